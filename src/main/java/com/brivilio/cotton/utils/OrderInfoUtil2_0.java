/*
 * Builds the public request parameters for an Alipay app payment and turns them into a query
 * string. buildOrderParamMap fills a map and adds a JSON biz_content with a freshly generated
 * out_trade_no. buildOrderParam sorts the keys and URL-encodes each value. The map's own iteration
 * order doesn't matter, because the keys are sorted on output.
 */
package com.brivilio.cotton.utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * 支付宝 App 支付的订单参数拼装（公共请求参数 + biz_content）。
 * 这里不做签名：实际支付用的是服务端下发并签好名的 order_str。
 */
public class OrderInfoUtil2_0 {
    private static final String TAG = OrderInfoUtil2_0.class.getSimpleName();

    private static final String CHARSET = "utf-8";

    private OrderInfoUtil2_0() {
    }

    /**
     * 按 app id 生成订单参数：app_id、method、charset、timestamp、version 和 biz_content
     * （biz_content 含本地生成的商户订单号 out_trade_no、product_code、timeout_express）。
     */
    public static Map<String, String> buildOrderParamMap(String appId) {
        Map<String, String> params = new HashMap<>();
        // A null app id becomes an empty value rather than the key being left out.
        params.put("app_id", appId == null ? "" : appId);
        params.put("method", "alipay.trade.app.pay");
        params.put("charset", CHARSET);
        params.put("format", "JSON");
        // The timestamp is formatted at call time in the device's default time zone.
        params.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        params.put("version", "1.0");

        JSONObject biz = new JSONObject();
        try {
            biz.put("out_trade_no", newOutTradeNo());
            biz.put("product_code", "QUICK_MSECURITY_PAY");
            biz.put("timeout_express", "30m");
        } catch (JSONException e) {
            // On failure the exception is only logged, and biz_content carries whatever keys were
            // put before the failure.
            MycsLog.i(TAG, "biz_content:" + e.toString());
        }
        params.put("biz_content", biz.toString());
        return params;
    }

    /**
     * 把参数按 key 升序拼成 "k1=v1&k2=v2"，value 做 UTF-8 URL 编码
     */
    public static String buildOrderParam(Map<String, String> map) {
        if (map == null || map.isEmpty()) {
            return "";
        }
        List<String> keys = new ArrayList<>(map.keySet());
        // Keys use natural String order, which is case-sensitive and compares by character code.
        // For example, "app_id" sorts before "biz_content", which sorts before "charset".
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            String value = map.get(key);
            // Only values are encoded; keys are written raw. URLEncoder turns a space into '+' and
            // ':' into "%3A", so the timestamp's space and colons are escaped.
            sb.append(key).append('=').append(encode(value == null ? "" : value));
        }
        return sb.toString();
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, CHARSET);
        } catch (UnsupportedEncodingException e) {
            // If the charset were reported unsupported, the value would be appended unencoded.
            return value;
        }
    }

    /**
     * 商户订单号：时间 (yyyyMMddHHmmss) + 6 位随机数
     */
    private static String newOutTradeNo() {
        String time = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
        // nextInt(900000) yields 0 to 899999, so adding 100000 always gives six digits, from
        // 100000 to 999999. Together with the 14-digit time, the order number is 20 characters
        // long.
        int random = new Random().nextInt(900000) + 100000;
        return time + random;
    }
}
