/*
 * Sends a liveid to the live service stopchan call, with the result typed as String.
 */
package com.brivilio.cotton.http.request;

import com.brivilio.cotton.http.BaseDataModel;

import java.util.HashMap;
import java.util.Map;

public class LiveStopRequest extends BaseDataModel<String> {
    public LiveStopRequest(String tag, Object... object) {
        super(tag, object);
    }

    @Override
    protected Map<String, String> getParams() {
        // It shares the liveid key and argument with LiveDeleteRequest; only the path differs.
        String liveid = (String) mParams[0];
        Map<String, String> map = new HashMap<>();
        map.put("liveid", liveid);
        return map;
    }

    @Override
    protected String getApiPath() {
        return "http://live.shop.example/api/stopchan?";
    }
}
