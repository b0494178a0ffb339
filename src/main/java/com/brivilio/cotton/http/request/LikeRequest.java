/*
 * Sends three fields to the praise_despise endpoint, answering isParse with false, with the result
 * typed as String.
 */
package com.brivilio.cotton.http.request;

import com.brivilio.cotton.http.BaseDataRequest;

import java.util.HashMap;
import java.util.Map;

public class LikeRequest extends BaseDataRequest<String> {
    public LikeRequest(String tag, Object... object) {
        super(tag, object);
    }

    @Override
    protected boolean isParse() {
        return false;
    }

    @Override
    protected Map<String, String> getParams() {
        // The order here is id_to, uid_to, id_value, which is the reverse of
        // ArticalCommentRequest, where uid_to comes first; mixing up the two orders sends each id
        // under the other key.
        String id_to = (String) mParams[0];
        String uid_to = (String) mParams[1];
        String id_value = (String) mParams[2];
        Map<String, String> map = new HashMap<>();
        map.put("id_to", id_to);
        map.put("uid_to", uid_to);
        map.put("id_value", id_value);
        return map;
    }

    @Override
    protected String getApiPath() {
        return "http://www.shop.example/app/praise_despise.php?act=act";
    }
}
