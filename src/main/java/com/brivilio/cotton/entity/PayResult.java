package com.brivilio.cotton.entity;

import java.util.Map;

/**
 * 支付宝支付结果, read from the map the Alipay SDK returns (keys resultStatus, result, memo).
 * resultStatus "9000" means the payment went through; the server still has to confirm it.
 */
public class PayResult {

    private String resultStatus = "";
    private String result = "";
    private String memo = "";

    /**
     * A null map, or missing keys, leave "".
     */
    public PayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        resultStatus = valueOf(rawResult, "resultStatus");
        result = valueOf(rawResult, "result");
        memo = valueOf(rawResult, "memo");
    }

    private static String valueOf(Map<String, String> map, String key) {
        String value = map.get(key);
        return value == null ? "" : value;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }
}
