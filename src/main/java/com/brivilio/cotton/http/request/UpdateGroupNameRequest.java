/*
 * Describes renaming a tribe through BaseDataRequest with a String result, sending tribe_id and
 * tribe_name with isParse off.
 */
package com.brivilio.cotton.http.request;

import com.brivilio.cotton.http.BaseDataRequest;

import java.util.HashMap;
import java.util.Map;

//修改组名称
public class UpdateGroupNameRequest extends BaseDataRequest<String> {

    public UpdateGroupNameRequest(String tag, Object... object) {
        super(tag, object);
    }

    @Override
    protected boolean isParse() {
        return false;
    }

    @Override
    protected Map<String, String> getParams() {
        // Index 0 is the tribe id and index 1 the new name. The name is placed in the map
        // unchanged, so no trimming or length check happens here.
        String tribe_id = (String) mParams[0];
        String tribe_name = (String) mParams[1];
        Map<String, String> map = new HashMap<>();
        map.put("tribe_id", tribe_id);
        map.put("tribe_name", tribe_name);
        return map;
    }

    @Override
    protected String getApiPath() {
        return "http://www.service.example/app/tribe.php?act=edit_tribe_name";
    }
}
