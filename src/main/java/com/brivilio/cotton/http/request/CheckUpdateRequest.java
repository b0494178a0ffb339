/*
 * Asks VERSION_UPDATE for update information with no parameters of its own. The result field
 * becomes an UpdateInfoEntity, and an empty or null result yields one with default fields instead
 * of null.
 */
package com.brivilio.cotton.http.request;

import com.brivilio.cotton.entity.UpdateInfoEntity;
import com.brivilio.cotton.http.BaseDataRequest;
import com.brivilio.cotton.http.HttpUrl;

import java.util.HashMap;
import java.util.Map;

/**
 * 检查版本更新
 */
public class CheckUpdateRequest extends BaseDataRequest<UpdateInfoEntity> {

    public CheckUpdateRequest(String tag, Object... object) {
        super(tag, object);
    }

    @Override
    protected boolean isParse() {
        return true;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> map = new HashMap<>();
        return map;
    }

    @Override
    protected String getApiPath() {
        return HttpUrl.VERSION_UPDATE;
    }
}
