/*
 * Asks the HttpUrl.PRAISE_NUM path for one user's praise count, with the user id as the only
 * parameter; isParse answers false and the result type is String.
 */
package com.brivilio.cotton.http.request;

import com.brivilio.cotton.http.BaseDataRequest;
import com.brivilio.cotton.http.HttpUrl;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户的点赞数
 */
public class PraiseResultRequest extends BaseDataRequest<String> {

    public PraiseResultRequest(String tag, Object... object) {
        super(tag, object);
    }

    @Override
    protected boolean isParse() {
        return false;
    }

    @Override
    protected Map<String, String> getParams() {
        // The user id must be a String at mParams[0]; with no argument this throws
        // ArrayIndexOutOfBoundsException.
        String user_id = (String) mParams[0];
        Map<String, String> map = new HashMap<>();
        map.put("user_id", user_id);
        return map;
    }

    @Override
    protected String getApiPath() {
        return HttpUrl.PRAISE_NUM;
    }
}
