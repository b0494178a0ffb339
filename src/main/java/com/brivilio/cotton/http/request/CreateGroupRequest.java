/*
 * Sends a member_ids string to the user_create_tribe action, with the result typed as GroupEntity
 * and isParse answered true.
 */
package com.brivilio.cotton.http.request;

import com.brivilio.cotton.entity.GroupEntity;
import com.brivilio.cotton.http.BaseDataRequest;

import java.util.HashMap;
import java.util.Map;

public class CreateGroupRequest extends BaseDataRequest<GroupEntity> {
    public CreateGroupRequest(String tag, Object... object) {
        super(tag, object);
    }

    @Override
    protected boolean isParse() {
        return true;
    }

    @Override
    protected Map<String, String> getParams() {
        // member_ids is one String taken from mParams[0]; if several ids must be combined, that
        // has to happen before the constructor call, because nothing here formats them.
        String member_ids = (String) mParams[0];
        Map<String, String> map = new HashMap<String, String>();
        map.put("member_ids", member_ids);
        return map;
    }

    @Override
    protected String getApiPath() {
        return "http://www.shop.example/app/tribe.php?act=user_create_tribe";
    }
}
