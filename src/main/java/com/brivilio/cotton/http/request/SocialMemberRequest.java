/*
 * Describes a tribe member list query through BaseDataRequest, typed to SocialBaseMember with
 * isParse on, mapping five positional String arguments to form fields.
 */
package com.brivilio.cotton.http.request;

import com.brivilio.cotton.entity.SocialBaseMember;
import com.brivilio.cotton.http.BaseDataRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取组成员
 */
public class SocialMemberRequest extends BaseDataRequest<SocialBaseMember> {

    public SocialMemberRequest(String tag, Object... object) {
        super(tag, object);
    }

    @Override
    protected boolean isParse() {
        return true;
    }

    @Override
    protected Map<String, String> getParams() {
        // Every argument, including page_size, must already be a String. Passing an int such as 20
        // throws ClassCastException, unlike MemoRequest, which converts its count itself. Order is
        // tribe id, page size, the two compare values, then keywords.
        String tribe_id = (String) mParams[0];
        String page_size = (String) mParams[1];
        String compare_add_time = (String) mParams[2];
        String compare_mark = (String) mParams[3];
        String keywords = (String) mParams[4];
        Map<String, String> map = new HashMap<>();
        map.put("tribe_id", tribe_id);
        map.put("page_size", page_size);
        map.put("compare_add_time", compare_add_time);
        map.put("compare_mark", compare_mark);
        map.put("keywords", keywords);
        return map;
    }

    @Override
    protected String getApiPath() {
        return "http://www.service.example/app/tribe.php?act=tribe_user_list";
    }
}
