/*
 * Describes a user search through BaseDataRequest, typed to BaseFriend, with isParse off, sending
 * a supplier id and a keyword.
 */
package com.brivilio.cotton.http.request;

import com.brivilio.cotton.entity.BaseFriend;
import com.brivilio.cotton.http.BaseDataRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 搜索用户请求
 */
public class SearchUserRequest extends BaseDataRequest<BaseFriend> {

    public SearchUserRequest(String tag, Object... object) {
        super(tag, object);
    }

    @Override
    protected boolean isParse() {
        return false;
    }

    @Override
    protected Map<String, String> getParams() {
        // The supplier id from index 0 is sent as login_supplier_id, not the supplier_id key that
        // RegisterRequest uses. The keyword from index 1 goes out as keyword.
        String supplier_id = (String) mParams[0];
        String keyWords = (String) mParams[1];
        Map<String, String> map = new HashMap<>();
        map.put("login_supplier_id", supplier_id);
        map.put("keyword", keyWords);
        return map;
    }

    @Override
    protected String getApiPath() {
        return "http://www.service.example/app/user.php?act=search";
    }
}
