/*
 * Fetches friend applications from HUANXIN_GET_FRIEND_REQUESTS with only the account fields.
 * Because isParse is false, the whole response body, not just result, is converted to BaseFriend
 * unless the callback asks for String or another type.
 */
package com.brivilio.cotton.http.request;

import com.brivilio.cotton.entity.BaseFriend;
import com.brivilio.cotton.http.BaseDataRequest;
import com.brivilio.cotton.http.HttpUrl;

import java.util.HashMap;
import java.util.Map;

/**
 * 好友申请列表: the requests other users sent me, not yet answered.
 */
public class FriendRequestsRequest extends BaseDataRequest<BaseFriend> {

    public FriendRequestsRequest(String tag, Object... object) {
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
        return HttpUrl.HUANXIN_GET_FRIEND_REQUESTS;
    }
}
