/*
 * Describes a weibo write call through BaseDataModel with a String result, sending login_user and
 * concern to the writev2 endpoint.
 */
package com.brivilio.cotton.http.request;

import com.brivilio.cotton.http.BaseDataModel;

import java.util.HashMap;
import java.util.Map;

/**
 * 发布微博
 */
public class WeiBoWriteRequest extends BaseDataModel<String> {

    public WeiBoWriteRequest(String tag, Object... object) {
        super(tag, object);
    }

    @Override
    protected Map<String, String> getParams() {
        // The two arguments fill the same keys as in WeiBoFocusRequest, and only the endpoint
        // differs.
        String userid = (String) mParams[0];
        String concern = (String) mParams[1];
        Map<String, String> map = new HashMap<>();
        map.put("login_user", userid);
        map.put("concern", concern);
        return map;
    }

    @Override
    protected String getApiPath() {
        return "http://live.service.example/weibo/writev2?";
    }
}
