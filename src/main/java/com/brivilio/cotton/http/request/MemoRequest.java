/*
 * Describes a memo list call through BaseDataRequest, typed to BaseMemoEntity, with isParse on and
 * a single count parameter.
 */
package com.brivilio.cotton.http.request;

import com.brivilio.cotton.entity.BaseMemoEntity;
import com.brivilio.cotton.http.BaseDataRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取备忘录
 */
public class MemoRequest extends BaseDataRequest<BaseMemoEntity> {

    public MemoRequest(String tag, Object... object) {
        super(tag, object);
    }

    @Override
    protected boolean isParse() {
        return true;
    }

    @Override
    protected Map<String, String> getParams() {
        // Unboxing needs an Integer here, so a null first argument throws NullPointerException.
        // count + "" then yields decimal text, so 20 is sent as "20".
        int count = (Integer) mParams[0];
        Map<String, String> map = new HashMap<>();
        map.put("count", count + "");
        return map;
    }

    @Override
    protected String getApiPath() {
        return "http://www.service.example/app/memo.php?act=lists";
    }
}
