/*
 * Describes a weibo profile update through BaseDataModel with fields chosen by the caller.
 */
package com.brivilio.cotton.http.request;

import com.brivilio.cotton.http.BaseDataModel;

import java.util.Map;

/**
 * 修改微博个人信息
 */
public class WeiboModifyUserRequest extends BaseDataModel<String> {

    public WeiboModifyUserRequest(String tag, Object... object) {
        super(tag, object);
    }

    @Override
    protected Map<String, String> getParams() {
        // The caller's own map is returned uncopied. The cast is unchecked, so wrong value types
        // surface only when a value is read.
        Map<String, String> map = (Map<String, String>) mParams[0];
        return map;
    }

    @Override
    protected String getApiPath() {
        return "http://live.service.example/weibo/profile?";
    }
}
