/*
 * Describes a live-list query for the BaseDataModel machinery, typed to MallEntity, by supplying
 * one shop parameter and a fixed endpoint.
 */
package com.brivilio.cotton.http.request;

import com.brivilio.cotton.entity.MallEntity;
import com.brivilio.cotton.http.BaseDataModel;

import java.util.HashMap;
import java.util.Map;

/**
 * 直播列表请求
 */
public class LivesRequest extends BaseDataModel<MallEntity> {

    public LivesRequest(String tag, Object... object) {
        super(tag, object);
    }

    /**
     * 参数
     */
    @Override
    protected Map<String, String> getParams() {
        // The first argument must be a String or null, and a call with no arguments throws
        // ArrayIndexOutOfBoundsException here.
        String shop = (String) mParams[0];
        Map<String, String> map = new HashMap<>();
        map.put("shop", shop);
        return map;
    }

    /**
     * 请求地址
     */
    @Override
    protected String getApiPath() {
        return "http://live.service.example/api/queryall?";
    }
}
