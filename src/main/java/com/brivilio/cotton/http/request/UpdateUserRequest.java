/*
 * Sends changed profile fields to HttpUrl.MODIFY_USER_INFO. Unlike the other requests here, the
 * caller builds the parameter map itself and passes it as the first argument.
 */
package com.brivilio.cotton.http.request;

import com.brivilio.cotton.http.BaseDataRequest;
import com.brivilio.cotton.http.HttpUrl;

import java.util.Map;

/**
 * 修改用户信息，参数为要修改的字段：user_name / sex / birthday / province,city,district
 */
public class UpdateUserRequest extends BaseDataRequest<String> {

    public UpdateUserRequest(String tag, Object... object) {
        super(tag, object);
    }

    @Override
    protected boolean isParse() {
        return false;
    }

    @Override
    protected Map<String, String> getParams() {
        // This is an unchecked cast that hands on the caller's own map, so the caller's later
        // changes show up here; a non-Map argument throws ClassCastException.
        Map<String, String> map = (Map<String, String>) mParams[0];
        return map;
    }

    @Override
    protected String getApiPath() {
        return HttpUrl.MODIFY_USER_INFO;
    }
}
