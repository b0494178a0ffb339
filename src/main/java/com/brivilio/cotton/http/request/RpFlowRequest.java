/*
 * Describes an account log query through BaseDataRequest, typed to RpFlowEntity with isParse on.
 * It sends the compare_add_time and compare_mark values, the same pair SocialMemberRequest sends.
 */
package com.brivilio.cotton.http.request;

import com.brivilio.cotton.entity.RpFlowEntity;
import com.brivilio.cotton.http.BaseDataRequest;

import java.util.HashMap;
import java.util.Map;

public class RpFlowRequest extends BaseDataRequest<RpFlowEntity> {

    public RpFlowRequest(String tag, Object... object) {
        super(tag, object);
    }

    @Override
    protected boolean isParse() {
        return true;
    }

    @Override
    protected Map<String, String> getParams() {
        // Both values are passed through unchanged as Strings, and a null stays null in the
        // HashMap.
        String compare_add_time = (String) mParams[0];
        String compare_mark = (String) mParams[1];
        Map<String, String> map = new HashMap<>();
        map.put("compare_add_time", compare_add_time);
        map.put("compare_mark", compare_mark);
        return map;
    }

    @Override
    protected String getApiPath() {
        return "http://www.service.example/app/user_account.php?act=account_log";
    }
}
