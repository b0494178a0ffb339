/*
 * Describes account registration through BaseDataRequest with a String result. Five positional
 * String arguments are mapped to form fields and sent to an https endpoint with isParse off.
 */
package com.brivilio.cotton.http.request;

import com.brivilio.cotton.http.BaseDataRequest;

import java.util.HashMap;
import java.util.Map;

public class RegisterRequest extends BaseDataRequest<String> {

    public RegisterRequest(String tag, Object... object) {
        super(tag, object);
    }

    @Override
    protected Map<String, String> getParams() {
        // Argument order is fixed: phone, nickname, password, supplier id, then the SMS code.
        // Fewer than five arguments throws ArrayIndexOutOfBoundsException before any map is built.
        String phone = (String) mParams[0];
        String nickname = (String) mParams[1];
        String pass = (String) mParams[2];
        String supplier_id = (String) mParams[3];
        String verifycode = (String) mParams[4];

        Map<String, String> map = new HashMap<>();
        map.put("mobile_phone", phone);
        map.put("nickname", nickname);
        map.put("password", pass);
        map.put("supplier_id", supplier_id);
        map.put("mobile_verifycode", verifycode);

        return map;
    }

    @Override
    protected boolean isParse() {
        return false;
    }

    @Override
    protected String getApiPath() {
        return "https://www.service.example/app/reg.php?act=insert";
    }
}
