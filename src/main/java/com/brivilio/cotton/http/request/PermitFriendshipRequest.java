/*
 * Builds the request that answers a friend application at HttpUrl.HUANXIN_AGREE_REQUEST, sending
 * the application id and the chosen action as parameters, and answers false to isParse.
 */
package com.brivilio.cotton.http.request;

import com.brivilio.cotton.http.BaseDataRequest;
import com.brivilio.cotton.http.HttpUrl;

import java.util.HashMap;
import java.util.Map;

/**
 * 处理好友申请，action：agree/disagree
 */
public class PermitFriendshipRequest extends BaseDataRequest<String> {

    public PermitFriendshipRequest(String tag, Object... object) {
        super(tag, object);
    }

    @Override
    protected boolean isParse() {
        return false;
    }

    @Override
    protected Map<String, String> getParams() {
        String flid = (String) mParams[0];
        // The action is passed on unchecked, so the caller must give a value the server accepts;
        // flid comes first in mParams and action second.
        String action = (String) mParams[1];
        Map<String, String> map = new HashMap<>();
        map.put("flid", flid);
        map.put("action", action);
        return map;
    }

    @Override
    protected String getApiPath() {
        return HttpUrl.HUANXIN_AGREE_REQUEST;
    }
}
