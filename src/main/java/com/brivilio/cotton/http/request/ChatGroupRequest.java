/*
 * Looks up a user by huanxin_id at the user endpoint, with the result typed as SysEntity and
 * isParse answered true.
 */
package com.brivilio.cotton.http.request;

import com.brivilio.cotton.entity.SysEntity;
import com.brivilio.cotton.http.BaseDataRequest;

import java.util.HashMap;
import java.util.Map;

public class ChatGroupRequest extends BaseDataRequest<SysEntity> {
    public ChatGroupRequest(String tag, Object... object) {
        super(tag, object);
    }

    @Override
    protected boolean isParse() {
        return true;
    }

    @Override
    protected Map<String, String> getParams() {
        // Only mParams[0] is read and it must be a String; the value is sent unchanged under the
        // key huanxin_id.
        String huanxin_id = (String) mParams[0];
        Map<String, String> map = new HashMap<>();
        map.put("huanxin_id", huanxin_id);
        return map;
    }

    @Override
    protected String getApiPath() {
        return "http://www.shop.example/app/user.php?act=huanxinGetUser";
    }
}
