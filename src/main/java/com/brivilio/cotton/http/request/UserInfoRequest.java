/*
 * Fetches one user's profile as a PersonEntity by user id through the HttpUrl.GET_SECRET path, and
 * answers true to isParse.
 */
package com.brivilio.cotton.http.request;

import com.brivilio.cotton.entity.PersonEntity;
import com.brivilio.cotton.http.BaseDataRequest;
import com.brivilio.cotton.http.HttpUrl;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取用户信息
 */
public class UserInfoRequest extends BaseDataRequest<PersonEntity> {

    public UserInfoRequest(String tag, Object... object) {
        super(tag, object);
    }

    @Override
    protected boolean isParse() {
        return true;
    }

    @Override
    protected Map<String, String> getParams() {
        // The user id must be a String at mParams[0]; it is sent under the key user_id.
        String user_id = (String) mParams[0];
        Map<String, String> map = new HashMap<>();
        map.put("user_id", user_id);
        return map;
    }

    @Override
    protected String getApiPath() {
        return HttpUrl.GET_SECRET;
    }
}
