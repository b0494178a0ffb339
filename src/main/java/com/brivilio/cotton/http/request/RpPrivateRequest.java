/*
 * Fetches one-to-one red packet details as a RedPrivateEntity by packet id. It uses the same
 * HttpUrl.RED_PACKET_DETAILS path as RpGroupRequest, differs only in the result type, and answers
 * true to isParse.
 */
package com.brivilio.cotton.http.request;

import com.brivilio.cotton.entity.RedPrivateEntity;
import com.brivilio.cotton.http.BaseDataRequest;
import com.brivilio.cotton.http.HttpUrl;

import java.util.HashMap;
import java.util.Map;

/**
 * 单聊红包详情
 */
public class RpPrivateRequest extends BaseDataRequest<RedPrivateEntity> {

    public RpPrivateRequest(String tag, Object... object) {
        super(tag, object);
    }

    @Override
    protected boolean isParse() {
        return true;
    }

    @Override
    protected Map<String, String> getParams() {
        // The packet id must be a String at mParams[0].
        String packet_id = (String) mParams[0];
        Map<String, String> map = new HashMap<>();
        map.put("packet_id", packet_id);
        return map;
    }

    @Override
    protected String getApiPath() {
        return HttpUrl.RED_PACKET_DETAILS;
    }
}
