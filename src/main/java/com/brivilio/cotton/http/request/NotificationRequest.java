/*
 * Sends alias, type and content, the first three String arguments, to NOTIFICATION_LINK; the rest
 * of its request and response handling comes from BaseDataModel.
 */
package com.brivilio.cotton.http.request;

import com.brivilio.cotton.http.BaseDataModel;
import com.brivilio.cotton.http.HttpUrl;

import java.util.HashMap;
import java.util.Map;

/**
 * 推送通知，content为null时不发送该参数
 */
public class NotificationRequest extends BaseDataModel<String> {

    public NotificationRequest(String tag, Object... object) {
        super(tag, object);
    }

    @Override
    protected Map<String, String> getParams() {
        String alias = (String) mParams[0];
        String type = (String) mParams[1];
        // A null content stays in the map, but encodeParams skips null values, so the field is not
        // sent.
        String content = (String) mParams[2];
        Map<String, String> map = new HashMap<>();
        map.put("alias", alias);
        map.put("type", type);
        map.put("content", content);
        return map;
    }

    @Override
    protected String getApiPath() {
        return HttpUrl.NOTIFICATION_LINK;
    }
}
