/*
 * Requests the unread message list, typed as BaseUnread, from HttpUrl.UN_READ_ with no parameters,
 * and answers false to isParse.
 */
package com.brivilio.cotton.http.request;

import com.brivilio.cotton.entity.BaseUnread;
import com.brivilio.cotton.http.BaseDataRequest;
import com.brivilio.cotton.http.HttpUrl;

import java.util.HashMap;
import java.util.Map;

/**
 * 未读消息列表
 */
public class UnreadNewsRequest extends BaseDataRequest<BaseUnread> {

    public UnreadNewsRequest(String tag, Object... object) {
        super(tag, object);
    }

    @Override
    protected boolean isParse() {
        return false;
    }

    @Override
    protected Map<String, String> getParams() {
        // Each call returns a new empty map; arguments are not read.
        Map<String, String> map = new HashMap<>();
        return map;
    }

    @Override
    protected String getApiPath() {
        return HttpUrl.UN_READ_;
    }
}
