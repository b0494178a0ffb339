/*
 * Requests one user's posts as WbJoke items from HttpUrl.WEIBO_CHECK_MYSELF; it is built like
 * WeiBoHomeRequest and differs only in the path.
 */
package com.brivilio.cotton.http.request;

import com.brivilio.cotton.entity.WbJoke;
import com.brivilio.cotton.http.BaseDataModel;
import com.brivilio.cotton.http.HttpUrl;

import java.util.HashMap;
import java.util.Map;

/**
 * 某个用户发的微博
 */
public class WeiBoMyRequest extends BaseDataModel<WbJoke> {

    public WeiBoMyRequest(String tag, Object... object) {
        super(tag, object);
    }

    @Override
    protected Map<String, String> getParams() {
        // The id from mParams[0] is sent as login_user, the same key the home and square feeds
        // use.
        String userid = (String) mParams[0];
        Map<String, String> map = new HashMap<>();
        map.put("login_user", userid);
        return map;
    }

    @Override
    protected String getApiPath() {
        return HttpUrl.WEIBO_CHECK_MYSELF;
    }
}
