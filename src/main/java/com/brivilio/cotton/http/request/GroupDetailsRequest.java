/*
 * Fetches a tribe's details from the tribe_detail action, with the result typed as
 * GroupDetailsEntity and isParse answered true.
 */
package com.brivilio.cotton.http.request;

import com.brivilio.cotton.entity.GroupDetailsEntity;
import com.brivilio.cotton.http.BaseDataRequest;

import java.util.HashMap;
import java.util.Map;

public class GroupDetailsRequest extends BaseDataRequest<GroupDetailsEntity> {
    public GroupDetailsRequest(String tag, Object... object) {
        super(tag, object);
    }

    @Override
    protected boolean isParse() {
        return true;
    }

    @Override
    protected Map<String, String> getParams() {
        // It takes the same single tribe_id as the exit and join requests, but unlike them it
        // answers isParse with true.
        String tribe_id = (String) mParams[0];
        Map<String, String> map = new HashMap<>();
        map.put("tribe_id", tribe_id);
        return map;
    }

    @Override
    protected String getApiPath() {
        return "http://www.shop.example/app/tribe.php?act=tribe_detail";
    }
}
