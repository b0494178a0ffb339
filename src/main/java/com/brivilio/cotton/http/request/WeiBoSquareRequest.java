/*
 * Requests the public square feed as WbJoke items from HttpUrl.WEIBO_SQUARE; it is built like the
 * other BaseDataModel feed requests.
 */
package com.brivilio.cotton.http.request;

import com.brivilio.cotton.entity.WbJoke;
import com.brivilio.cotton.http.BaseDataModel;
import com.brivilio.cotton.http.HttpUrl;

import java.util.HashMap;
import java.util.Map;

/**
 * 微博广场
 */
public class WeiBoSquareRequest extends BaseDataModel<WbJoke> {

    public WeiBoSquareRequest(String tag, Object... object) {
        super(tag, object);
    }

    @Override
    protected Map<String, String> getParams() {
        // A String user id is required at mParams[0], even for this public feed.
        String userid = (String) mParams[0];
        Map<String, String> map = new HashMap<>();
        map.put("login_user", userid);
        return map;
    }

    @Override
    protected String getApiPath() {
        return HttpUrl.WEIBO_SQUARE;
    }
}
