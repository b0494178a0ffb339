/*
 * Requests a page of a user's articles from GET_ARTICLE with three String arguments: user_id,
 * compare_add_time and compare_mark. A String callback gets the whole body.
 */
package com.brivilio.cotton.http.request;

import com.brivilio.cotton.http.BaseDataRequest;
import com.brivilio.cotton.http.HttpUrl;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户的文章列表(分页)
 */
public class ArticlesRequest extends BaseDataRequest<String> {

    public ArticlesRequest(String tag, Object... object) {
        super(tag, object);
    }

    @Override
    protected boolean isParse() {
        return false;
    }

    @Override
    protected Map<String, String> getParams() {
        String user_id = (String) mParams[0];
        // Any of the three that is null is dropped by encodeParams instead of being sent empty, so
        // callers can pass null to omit a field.
        String compare_add_time = (String) mParams[1];
        String compare_mark = (String) mParams[2];
        Map<String, String> map = new HashMap<>();
        map.put("user_id", user_id);
        map.put("compare_add_time", compare_add_time);
        map.put("compare_mark", compare_mark);
        return map;
    }

    @Override
    protected String getApiPath() {
        return HttpUrl.GET_ARTICLE;
    }
}
