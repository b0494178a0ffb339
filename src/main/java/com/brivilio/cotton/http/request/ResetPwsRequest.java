/*
 * Describes a password reset through BaseDataRequest with a String result, sending phone,
 * verification code and new password to the step2 action over https with isParse off.
 */
package com.brivilio.cotton.http.request;

import com.brivilio.cotton.http.BaseDataRequest;

import java.util.HashMap;
import java.util.Map;

public class ResetPwsRequest extends BaseDataRequest<String> {
    public ResetPwsRequest(String tag, Object... object) {
        super(tag, object);
    }

    @Override
    protected boolean isParse() {
        return false;
    }

    @Override
    protected Map<String, String> getParams() {
        // Order is phone, code, then new password, and the code key here is verifycode rather than
        // the mobile_verifycode used in registration.
        String mobile_phone = (String) mParams[0];
        String verifycode = (String) mParams[1];
        String new_password = (String) mParams[2];

        Map<String, String> map = new HashMap<>();
        map.put("mobile_phone", mobile_phone);
        map.put("verifycode", verifycode);
        map.put("new_password", new_password);
        return map;
    }

    @Override
    protected String getApiPath() {
        return "https://www.service.example/app/resetpwd.php?act=step2";
    }
}
