package com.brivilio.cotton.utils;

/**
 * 偏好设置里面的key
 */
public class PrefKey {
    /**
     * This prefix is shared by every preference key, giving com.brivilio.cotton.region.
     */
    private static final String
            MAIN = "com.brivilio.cotton.";


    /**
     * 选择行政大区
     */
    public static final String REGION = MAIN + "region";
}
