/*
 * Describes loading comments for a weibo post through BaseDataModel, typed to WeiboBase, sending
 * the post id and a login_user value.
 */
package com.brivilio.cotton.http.request;

import com.brivilio.cotton.entity.WeiboBase;
import com.brivilio.cotton.http.BaseDataModel;

import java.util.HashMap;
import java.util.Map;

/**
 * 微博评论
 */
public class WeiBoCommentsRequest extends BaseDataModel<WeiboBase> {

    public WeiBoCommentsRequest(String tag, Object... object) {
        super(tag, object);
    }

    @Override
    protected Map<String, String> getParams() {
        // Unlike the other weibo requests here, the post id comes first and the user second.
        String weiboid = (String) mParams[0];
        String login_user = (String) mParams[1];
        Map<String, String> map = new HashMap<>();
        map.put("weiboid", weiboid);
        map.put("login_user", login_user);
        return map;
    }

    @Override
    protected String getApiPath() {
        return "http://live.service.example/weibo/checkcomment?";
    }
}
