/*
 * Posts to LOGOUT with no parameters of its own, so the form holds only the current login_user_id
 * and token; a String callback gets the whole response body.
 */
package com.brivilio.cotton.http.request;

import com.brivilio.cotton.http.BaseDataRequest;
import com.brivilio.cotton.http.HttpUrl;

import java.util.HashMap;
import java.util.Map;

/**
 * 退出登录
 */
public class LogoutRequest extends BaseDataRequest<String> {

    public LogoutRequest(String tag, Object... object) {
        super(tag, object);
    }

    @Override
    protected boolean isParse() {
        return false;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> map = new HashMap<>();
        return map;
    }

    @Override
    protected String getApiPath() {
        return HttpUrl.LOGOUT;
    }
}
