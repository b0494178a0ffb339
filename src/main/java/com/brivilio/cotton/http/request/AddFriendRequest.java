/*
 * Sends a friend application: the first two String arguments go to HUANXIN_FRIEND_REQUEST as
 * friend_id and friend_note. With isParse false, a String callback gets the whole response body.
 */
package com.brivilio.cotton.http.request;

import com.brivilio.cotton.http.BaseDataRequest;
import com.brivilio.cotton.http.HttpUrl;

import java.util.HashMap;
import java.util.Map;

/**
 * 添加好友(发送好友申请)
 */
public class AddFriendRequest extends BaseDataRequest<String> {

    public AddFriendRequest(String tag, Object... object) {
        super(tag, object);
    }

    @Override
    protected boolean isParse() {
        return false;
    }

    @Override
    protected Map<String, String> getParams() {
        // mParams needs at least two elements; a null note is not sent.
        String friend_id = (String) mParams[0];
        String friend_note = (String) mParams[1];
        Map<String, String> map = new HashMap<>();
        map.put("friend_id", friend_id);
        map.put("friend_note", friend_note);
        return map;
    }

    @Override
    protected String getApiPath() {
        return HttpUrl.HUANXIN_FRIEND_REQUEST;
    }
}
