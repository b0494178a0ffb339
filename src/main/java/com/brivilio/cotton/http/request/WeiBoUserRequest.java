/*
 * Looks up a user's profile as WbBaseUser at HttpUrl.WEIBO_QUEARY_USER_MSG, sending both the id of
 * the user being viewed and the id of the logged-in user.
 */
package com.brivilio.cotton.http.request;

import com.brivilio.cotton.entity.WbBaseUser;
import com.brivilio.cotton.http.BaseDataModel;
import com.brivilio.cotton.http.HttpUrl;

import java.util.HashMap;
import java.util.Map;

/**
 * 微博用户信息：(要查看的用户id[, 当前登录用户id])，只传一个时查看自己
 */
public class WeiBoUserRequest extends BaseDataModel<WbBaseUser> {

    public WeiBoUserRequest(String tag, Object... object) {
        super(tag, object);
    }

    @Override
    protected Map<String, String> getParams() {
        String userid = (String) mParams[0];
        // With one argument, login_user falls back to userid, so ("42") sends userid=42 and
        // login_user=42. A second argument, when present, must be a String.
        String login_user = mParams.length > 1 ? (String) mParams[1] : userid;
        Map<String, String> map = new HashMap<>();
        map.put("userid", userid);
        map.put("login_user", login_user);
        return map;
    }

    @Override
    protected String getApiPath() {
        return HttpUrl.WEIBO_QUEARY_USER_MSG;
    }
}
