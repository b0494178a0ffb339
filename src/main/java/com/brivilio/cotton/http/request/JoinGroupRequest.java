/*
 * Sends a qrcode_url to the qrcode action of the supplier endpoint, with isParse answered false
 * and the result typed as String.
 */
package com.brivilio.cotton.http.request;

import com.brivilio.cotton.http.BaseDataRequest;

import java.util.HashMap;
import java.util.Map;

public class JoinGroupRequest extends BaseDataRequest<String> {
    public JoinGroupRequest(String tag, Object... object) {
        super(tag, object);
    }

    @Override
    protected boolean isParse() {
        return false;
    }

    @Override
    protected Map<String, String> getParams() {
        // The first argument is sent unchanged as qrcode_url; this method does no URL parsing or
        // encoding.
        String qrcode_url = (String) mParams[0];
        Map<String, String> map = new HashMap<>();
        map.put("qrcode_url", qrcode_url);
        return map;
    }

    @Override
    protected String getApiPath() {
        return "http://www.shop.example/app/supplier.php?act=qrcode";
    }
}
