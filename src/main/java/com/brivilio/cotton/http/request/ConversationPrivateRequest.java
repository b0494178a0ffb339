/*
 * Sends a private list string to the Android action of the private list endpoint, with the result
 * typed as ConversationBasePrivate and isParse false.
 */
package com.brivilio.cotton.http.request;

import com.brivilio.cotton.entity.ConversationBasePrivate;
import com.brivilio.cotton.http.BaseDataRequest;

import java.util.HashMap;
import java.util.Map;

public class ConversationPrivateRequest extends BaseDataRequest<ConversationBasePrivate> {
    public ConversationPrivateRequest(String tag, Object... object) {
        super(tag, object);
    }

    @Override
    protected boolean isParse() {
        return false;
    }

    @Override
    protected Map<String, String> getParams() {
        // This mirrors ConversationGroupRequest: one String in mParams[0] is sent unchanged, here
        // under the key private_list.
        String privateList = (String) mParams[0];
        Map<String, String> map = new HashMap<>();
        map.put("private_list", privateList);
        return map;
    }

    @Override
    protected String getApiPath() {
        return "http://www.shop.example/app/hxprivatelist.php?act=get_android";
    }
}
