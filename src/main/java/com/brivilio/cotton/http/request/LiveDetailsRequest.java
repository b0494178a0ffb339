/*
 * Fetches one live's details, typed as LiveDetailEntity, by sending its id under the key liveid.
 */
package com.brivilio.cotton.http.request;

import com.brivilio.cotton.entity.LiveDetailEntity;
import com.brivilio.cotton.http.BaseDataModel;

import java.util.HashMap;
import java.util.Map;

public class LiveDetailsRequest extends BaseDataModel<LiveDetailEntity> {
    public LiveDetailsRequest(String tag, Object... object) {
        super(tag, object);
    }

    @Override
    protected Map<String, String> getParams() {
        // The local liveId is sent under the lowercase key liveid, matching the other live
        // requests.
        String liveId = (String) mParams[0];
        Map<String, String> map = new HashMap<>();
        map.put("liveid", liveId);
        return map;
    }

    @Override
    protected String getApiPath() {
        return "http://live.shop.example/api/detail?";
    }
}
