/*
 * Sends tribe_id and user_id to the tribe_del_user action and answers isParse with true, unlike
 * most String-typed requests in this package.
 */
package com.brivilio.cotton.http.request;

import com.brivilio.cotton.http.BaseDataRequest;

import java.util.HashMap;
import java.util.Map;

public class CancelMemberRequest extends BaseDataRequest<String> {
    public CancelMemberRequest(String tag, Object... object) {
        super(tag, object);
    }

    @Override
    protected boolean isParse() {
        return true;
    }

    @Override
    protected Map<String, String> getParams() {
        // mParams[0] is tribe_id and mParams[1] is user_id; GroupAddMemberRequest uses the same
        // two keys in the same order.
        String tribe_id = (String) mParams[0];
        String user_id = (String) mParams[1];
        Map<String, String> map = new HashMap<>();
        map.put("tribe_id", tribe_id);
        map.put("user_id", user_id);
        return map;
    }

    @Override
    protected String getApiPath() {
        return "http://www.shop.example/app/tribe.php?act=tribe_del_user";
    }
}
