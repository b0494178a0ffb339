/*
 * Builds the request that sends a new payment password and a verification code to the
 * HttpUrl.PAY_FIND_PWS path, and answers false to isParse.
 */
package com.brivilio.cotton.http.request;

import com.brivilio.cotton.http.BaseDataRequest;
import com.brivilio.cotton.http.HttpUrl;

import java.util.HashMap;
import java.util.Map;

/**
 * 找回(重置)支付密码
 */
public class PayFindPassRequest extends BaseDataRequest<String> {

    public PayFindPassRequest(String tag, Object... object) {
        super(tag, object);
    }

    @Override
    protected boolean isParse() {
        return false;
    }

    @Override
    protected Map<String, String> getParams() {
        // mParams must hold two Strings: the password at index 0 and the code at index 1. Fewer
        // entries throw ArrayIndexOutOfBoundsException, and another type throws
        // ClassCastException.
        String pay_password = (String) mParams[0];
        String verifycode = (String) mParams[1];
        Map<String, String> map = new HashMap<>();
        map.put("pay_password", pay_password);
        map.put("verifycode", verifycode);
        return map;
    }

    @Override
    protected String getApiPath() {
        return HttpUrl.PAY_FIND_PWS;
    }
}
