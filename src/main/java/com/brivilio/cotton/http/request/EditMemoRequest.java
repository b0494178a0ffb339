/*
 * Updates a memo: title, content and memo_id, the first three String arguments, are posted to
 * MEMO_UPDATE, the same address AddMemoRequest uses without memo_id.
 */
package com.brivilio.cotton.http.request;

import com.brivilio.cotton.http.BaseDataRequest;
import com.brivilio.cotton.http.HttpUrl;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改备忘录
 */
public class EditMemoRequest extends BaseDataRequest<String> {

    public EditMemoRequest(String tag, Object... object) {
        super(tag, object);
    }

    @Override
    protected boolean isParse() {
        return false;
    }

    @Override
    protected Map<String, String> getParams() {
        String title = (String) mParams[0];
        String content = (String) mParams[1];
        // A null memo_id is dropped by encodeParams, which makes the form the same as
        // AddMemoRequest's.
        String memo_id = (String) mParams[2];
        Map<String, String> map = new HashMap<>();
        map.put("title", title);
        map.put("content", content);
        map.put("memo_id", memo_id);
        return map;
    }

    @Override
    protected String getApiPath() {
        return HttpUrl.MEMO_UPDATE;
    }
}
