/*
 * Sends liveid and userid to the live service support call, with the result typed as String.
 */
package com.brivilio.cotton.http.request;

import com.brivilio.cotton.http.BaseDataModel;

import java.util.HashMap;
import java.util.Map;

public class LivePraiseRequest extends BaseDataModel<String> {
    public LivePraiseRequest(String tag, Object... object) {
        super(tag, object);
    }

    @Override
    protected Map<String, String> getParams() {
        // mParams[0] is the live id and mParams[1] is the user id; both must be Strings.
        String liveId = (String) mParams[0];
        String userid = (String) mParams[1];
        Map<String, String> map = new HashMap<>();
        map.put("liveid", liveId);
        map.put("userid", userid);
        return map;
    }

    @Override
    protected String getApiPath() {
        return "http://live.shop.example/api/support?";
    }
}
