package com.brivilio.cotton;

import android.content.pm.ActivityInfo;

/**
 * APP defaults configurations. Some runtime features settings are also stored here.
 *
 */
public class Config {

    public static final String EXTRA_KEY_STREAM_JSON = "stream_json_str";

    /**
     * Orientation changes take effect only after streaming is stopped and restarted.
     */
    public static final String HINT_ENCODING_ORIENTATION_CHANGED =
            "Encoding orientation had been changed. Stop streaming first and restart streaming will take effect";

    public static final int ENCODING_LEVEL = 1;
    /**
     * Enable non-realtime audio filter.
     */
    public static final boolean FILTER_ENABLED = false;
    /**
     * 定义是否屏幕旋转
     */
    public static final int SCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;//竖屏
    /**
     * 定义是否显示调试信息
     */
    public static final boolean DEBUG_MODE = false;

}
