/*
 * Describes setting a payment password through BaseDataRequest with a String result, sending a
 * single pay_password field to an https endpoint with isParse off.
 */
package com.brivilio.cotton.http.request;

import com.brivilio.cotton.http.BaseDataRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 设置支付密码
 */
public class PaySettingPwsRequest extends BaseDataRequest<String> {

    public PaySettingPwsRequest(String tag, Object... object) {
        super(tag, object);
    }

    @Override
    protected boolean isParse() {
        return false;
    }

    @Override
    protected Map<String, String> getParams() {
        // Only index 0 is read, and any extra arguments are ignored.
        String pay_password = (String) mParams[0];
        Map<String, String> map = new HashMap<>();
        map.put("pay_password", pay_password);
        return map;
    }

    @Override
    protected String getApiPath() {
        return "https://www.service.example/app/paypassword.php?act=setPswd";
    }
}
