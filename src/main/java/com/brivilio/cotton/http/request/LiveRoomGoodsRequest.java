/*
 * Lists a live's products, typed as LiveBaseGood, by sending its liveid to the products call.
 */
package com.brivilio.cotton.http.request;

import com.brivilio.cotton.entity.LiveBaseGood;
import com.brivilio.cotton.http.BaseDataModel;

import java.util.HashMap;
import java.util.Map;

public class LiveRoomGoodsRequest extends BaseDataModel<LiveBaseGood> {
    public LiveRoomGoodsRequest(String tag, Object... object) {
        super(tag, object);
    }

    @Override
    protected Map<String, String> getParams() {
        // It takes one String liveid, the same as the delete, detail and stop requests.
        String liveid = (String) mParams[0];
        Map<String, String> map = new HashMap<>();
        map.put("liveid", liveid);
        return map;
    }

    @Override
    protected String getApiPath() {
        return "http://live.shop.example/api/products?";
    }
}
