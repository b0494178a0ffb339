/*
 * Describes a red packet status query built on BaseModeRequest, typed to RedStatus, with isParse
 * off and a single packet_id parameter.
 */
package com.brivilio.cotton.http.request;

import com.brivilio.cotton.entity.RedStatus;
import com.brivilio.cotton.http.BaseModeRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 查询红包状态
 */
public class RedPacketStatusRequest extends BaseModeRequest<RedStatus> {

    public RedPacketStatusRequest(String tag, Object... object) {
        super(tag, object);
    }

    @Override
    protected boolean isParse() {
        return false;
    }

    @Override
    protected Map<String, String> getParams() {
        // The packet id must be passed as a String, not a number, because an Integer would throw
        // ClassCastException.
        String packet_id = (String) mParams[0];
        Map<String, String> map = new HashMap<>();
        map.put("packet_id", packet_id);
        return map;
    }

    @Override
    protected String getApiPath() {
        return "http://www.service.example/app/grab_red_packets.php?act=status";
    }
}
