/*
 * Sends a phone number to the reset_psw action of the sms endpoint, answering isParse with false.
 */
package com.brivilio.cotton.http.request;

import com.brivilio.cotton.http.BaseDataRequest;

import java.util.HashMap;
import java.util.Map;

public class FindPassRequest extends BaseDataRequest<String> {
    public FindPassRequest(String tag, Object... object) {
        super(tag, object);
    }

    @Override
    protected Map<String, String> getParams() {
        // The first argument is sent under the key mobile_phone, so the field name the server sees
        // differs from the local variable name.
        String phone = (String) mParams[0];
        Map<String, String> params = new HashMap<String, String>();
        params.put("mobile_phone", phone);
        return params;
    }

    @Override
    protected boolean isParse() {
        return false;
    }

    @Override
    protected String getApiPath() {
        return "http://www.shop.example/app/sms.php?act=reset_psw";
    }
}
