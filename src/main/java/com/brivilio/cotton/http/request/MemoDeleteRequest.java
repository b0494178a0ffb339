/*
 * Describes a memo deletion call through BaseDataRequest with a String result, sending one memo id
 * and turning the isParse hook off.
 */
package com.brivilio.cotton.http.request;

import com.brivilio.cotton.http.BaseDataRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 删除备忘录
 */
public class MemoDeleteRequest extends BaseDataRequest<String> {
    public MemoDeleteRequest(String tag, Object... object) {
        super(tag, object);
    }

    @Override
    protected boolean isParse() {
        return false;
    }

    @Override
    protected Map<String, String> getParams() {
        // The memo id is sent under the key memo_id, and a non-String first argument fails with
        // ClassCastException.
        String memoid = (String) mParams[0];
        Map<String, String> map = new HashMap<>();
        map.put("memo_id", memoid);
        return map;
    }

    @Override
    protected String getApiPath() {
        return "http://www.service.example/app/memo.php?act=delete";
    }
}
