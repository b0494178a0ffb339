/*
 * Describes a registration SMS code request through BaseDataRequest with a String result, sending
 * one phone number with isParse off.
 */
package com.brivilio.cotton.http.request;

import com.brivilio.cotton.http.BaseDataRequest;

import java.util.HashMap;
import java.util.Map;

public class RegisterCodeRequest extends BaseDataRequest<String> {

    public RegisterCodeRequest(String tag, Object... object) {
        super(tag, object);
    }

    @Override
    protected Map<String, String> getParams() {
        // The phone number from index 0 goes out under the key mobile_phone, the same key
        // RegisterRequest uses.
        String phone = (String) mParams[0];
        Map<String, String> map = new HashMap<>();
        map.put("mobile_phone", phone);

        return map;
    }

    @Override
    protected boolean isParse() {
        return false;
    }

    @Override
    protected String getApiPath() {
        return "http://www.service.example/app/sms.php?act=reg";
    }
}
