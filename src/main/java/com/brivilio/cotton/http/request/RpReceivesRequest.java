/*
 * Lists the red packets the user received, typed as BaseRpSign, from HttpUrl.RED_PACKET_MY_ROB. It
 * sends no parameters and answers true to isParse, mirroring RpDeliversRequest.
 */
package com.brivilio.cotton.http.request;

import com.brivilio.cotton.entity.BaseRpSign;
import com.brivilio.cotton.http.BaseDataRequest;
import com.brivilio.cotton.http.HttpUrl;

import java.util.HashMap;
import java.util.Map;

/**
 * 我收到的红包
 */
public class RpReceivesRequest extends BaseDataRequest<BaseRpSign> {

    public RpReceivesRequest(String tag, Object... object) {
        super(tag, object);
    }

    @Override
    protected boolean isParse() {
        return true;
    }

    @Override
    protected Map<String, String> getParams() {
        // Constructor arguments are ignored, and each call returns a new empty map.
        Map<String, String> map = new HashMap<>();
        return map;
    }

    @Override
    protected String getApiPath() {
        return HttpUrl.RED_PACKET_MY_ROB;
    }
}
