/*
 * Sends a group list string to the Android action of the group list endpoint, with the result
 * typed as ConversationBaseGroup and isParse false.
 */
package com.brivilio.cotton.http.request;

import com.brivilio.cotton.entity.ConversationBaseGroup;
import com.brivilio.cotton.http.BaseDataRequest;

import java.util.HashMap;
import java.util.Map;

public class ConversationGroupRequest extends BaseDataRequest<ConversationBaseGroup> {
    public ConversationGroupRequest(String tag, Object... object) {
        super(tag, object);
    }

    @Override
    protected boolean isParse() {
        return false;
    }

    @Override
    protected Map<String, String> getParams() {
        // The list arrives as one String in mParams[0] and is sent unchanged as group_list;
        // nothing here splits or validates it.
        String groupList = (String) mParams[0];
        Map<String, String> map = new HashMap<>();
        map.put("group_list", groupList);
        return map;
    }

    @Override
    protected String getApiPath() {
        return "http://www.shop.example/app/hxgrouplist.php?act=get_android";
    }
}
