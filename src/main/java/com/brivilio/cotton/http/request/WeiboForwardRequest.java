/*
 * Describes forwarding a weibo post through BaseDataModel with a String result, sending the acting
 * user, a message and an origin value.
 */
package com.brivilio.cotton.http.request;

import com.brivilio.cotton.http.BaseDataModel;

import java.util.HashMap;
import java.util.Map;

public class WeiboForwardRequest extends BaseDataModel<String> {

    public WeiboForwardRequest(String tag, Object... object) {
        super(tag, object);
    }

    @Override
    protected Map<String, String> getParams() {
        // Order is user, message, then origin, and all three must be Strings or null.
        String userid = (String) mParams[0];
        String msg = (String) mParams[1];
        String origin = (String) mParams[2];
        Map<String, String> map = new HashMap<>();
        map.put("login_user", userid);
        map.put("msg", msg);
        map.put("origin", origin);
        return map;
    }

    @Override
    protected String getApiPath() {
        return "http://live.service.example/weibo/forward?";
    }
}
