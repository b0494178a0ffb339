/*
 * Sends two user ids to the is_friends action as user_id1 and user_id2, with isParse answered
 * false.
 */
package com.brivilio.cotton.http.request;

import com.brivilio.cotton.http.BaseDataRequest;

import java.util.HashMap;
import java.util.Map;

public class FriendShipRequest extends BaseDataRequest<String> {
    public FriendShipRequest(String tag, Object... object) {
        super(tag, object);
    }

    @Override
    protected boolean isParse() {
        return false;
    }

    @Override
    protected Map<String, String> getParams() {
        // mParams[0] becomes user_id1 and mParams[1] becomes user_id2; both must be Strings, and a
        // call with one argument throws ArrayIndexOutOfBoundsException.
        String user_id1 = (String) mParams[0];
        String user_id2 = (String) mParams[1];
        Map<String, String> map = new HashMap<>();
        map.put("user_id1", user_id1);
        map.put("user_id2", user_id2);
        return map;
    }

    @Override
    protected String getApiPath() {
        return "http://www.shop.example/app/friends.php?act=is_friends";
    }
}
