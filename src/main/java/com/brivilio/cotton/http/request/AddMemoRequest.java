/*
 * Creates a memo by posting title and content, the first two String arguments, to MEMO_UPDATE;
 * with isParse false a String callback gets the full response body.
 */
package com.brivilio.cotton.http.request;

import com.brivilio.cotton.http.BaseDataRequest;
import com.brivilio.cotton.http.HttpUrl;

import java.util.HashMap;
import java.util.Map;

/**
 * 新建备忘录
 */
public class AddMemoRequest extends BaseDataRequest<String> {

    public AddMemoRequest(String tag, Object... object) {
        super(tag, object);
    }

    @Override
    protected boolean isParse() {
        return false;
    }

    @Override
    protected Map<String, String> getParams() {
        // No memo_id is sent, unlike EditMemoRequest, which uses the same address.
        String title = (String) mParams[0];
        String content = (String) mParams[1];
        Map<String, String> map = new HashMap<>();
        map.put("title", title);
        map.put("content", content);
        return map;
    }

    @Override
    protected String getApiPath() {
        return HttpUrl.MEMO_UPDATE;
    }
}
