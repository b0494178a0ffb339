/*
 * Describes a login password change through BaseDataRequest with a String result. Two positional
 * arguments become the old_password and new_password fields sent to an https endpoint, and isParse
 * is off.
 */
package com.brivilio.cotton.http.request;

import com.brivilio.cotton.http.BaseDataRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改密码
 */
public class ModifyPwsRequest extends BaseDataRequest<String> {

    //修改密码
    public ModifyPwsRequest(String tag, Object... object) {
        super(tag, object);
    }

    @Override
    protected boolean isParse() {
        return false;
    }

    @Override
    protected Map<String, String> getParams() {
        // Order matters: index 0 is the current password and index 1 the new one, so swapping the
        // arguments swaps the fields.
        String old_password = (String) mParams[0];
        String new_password = (String) mParams[1];
        Map<String, String> map = new HashMap<>();
        map.put("old_password", old_password);
        map.put("new_password", new_password);
        return map;
    }

    @Override
    protected String getApiPath() {
        return "https://www.service.example/app/user.php?act=change_password";
    }
}
