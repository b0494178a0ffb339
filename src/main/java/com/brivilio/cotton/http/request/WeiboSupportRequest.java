/*
 * Describes liking a weibo post through BaseDataModel with a String result, sending login_user and
 * weiboid.
 */
package com.brivilio.cotton.http.request;

import com.brivilio.cotton.http.BaseDataModel;

import java.util.HashMap;
import java.util.Map;

/**
 * 微博点赞
 */
public class WeiboSupportRequest extends BaseDataModel<String> {

    public WeiboSupportRequest(String tag, Object... object) {
        super(tag, object);
    }

    @Override
    protected Map<String, String> getParams() {
        // Takes the same two arguments as WeiboUnSupportRequest, and only the endpoint differs:
        // support versus unsupport.
        String userid = (String) mParams[0];
        String weiboid = (String) mParams[1];
        Map<String, String> map = new HashMap<>();
        map.put("login_user", userid);
        map.put("weiboid", weiboid);
        return map;
    }

    @Override
    protected String getApiPath() {
        return "http://live.service.example/weibo/support?";
    }
}
