/*
 * Loads the user's groups from HUANXIN_JOIN_GROUPS, posting only the account fields. With isParse
 * false, a String callback gets the complete response text to parse itself.
 */
package com.brivilio.cotton.http.request;

import com.brivilio.cotton.http.BaseDataRequest;
import com.brivilio.cotton.http.HttpUrl;

import java.util.HashMap;
import java.util.Map;

/**
 * 通讯录群组: the groups I belong to, by initial (read with BaseGroupContact.parseJson).
 */
public class GroupContactsRequest extends BaseDataRequest<String> {

    public GroupContactsRequest(String tag, Object... object) {
        super(tag, object);
    }

    @Override
    protected boolean isParse() {
        return false;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> map = new HashMap<>();
        return map;
    }

    @Override
    protected String getApiPath() {
        return HttpUrl.HUANXIN_JOIN_GROUPS;
    }
}
