/*
 * Requests the list of joined communities, typed as SocialBaseGroup, from
 * HttpUrl.JOIN_COMMUNITIES; it sends no parameters and answers false to isParse.
 */
package com.brivilio.cotton.http.request;

import com.brivilio.cotton.entity.SocialBaseGroup;
import com.brivilio.cotton.http.BaseDataRequest;
import com.brivilio.cotton.http.HttpUrl;

import java.util.HashMap;
import java.util.Map;

/**
 * 我加入的版块(关注的商家)
 */
public class SocialGroupRequest extends BaseDataRequest<SocialBaseGroup> {

    public SocialGroupRequest(String tag, Object... object) {
        super(tag, object);
    }

    @Override
    protected boolean isParse() {
        return false;
    }

    @Override
    protected Map<String, String> getParams() {
        // Each call returns a new empty map; any arguments passed to the constructor are not read.
        Map<String, String> map = new HashMap<>();
        return map;
    }

    @Override
    protected String getApiPath() {
        return HttpUrl.JOIN_COMMUNITIES;
    }
}
