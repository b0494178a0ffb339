/*
 * Logs in by posting mobile_phone and password, the first two String arguments, to LOGIN; the
 * result field is parsed into an AccountEntity.
 */
package com.brivilio.cotton.http.request;

import com.brivilio.cotton.entity.AccountEntity;
import com.brivilio.cotton.http.BaseDataRequest;
import com.brivilio.cotton.http.HttpUrl;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录：手机号、密码，返回账号
 */
public class LoginRequest extends BaseDataRequest<AccountEntity> {

    public LoginRequest(String tag, Object... object) {
        super(tag, object);
    }

    @Override
    protected boolean isParse() {
        return true;
    }

    @Override
    protected Map<String, String> getParams() {
        // buildParams adds login_user_id and token only when a stored account already has a user
        // id, so a first login sends just these two fields.
        String phone = (String) mParams[0];
        String password = (String) mParams[1];
        Map<String, String> map = new HashMap<>();
        map.put("mobile_phone", phone);
        map.put("password", password);
        return map;
    }

    @Override
    protected String getApiPath() {
        return HttpUrl.LOGIN;
    }
}
