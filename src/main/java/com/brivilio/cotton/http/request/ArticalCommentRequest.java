/*
 * Gives BaseDataRequest a fixed comment endpoint, three form fields and an isParse answer of
 * false, with the result typed as String.
 */
package com.brivilio.cotton.http.request;

import com.brivilio.cotton.http.BaseDataRequest;

import java.util.HashMap;
import java.util.Map;

public class ArticalCommentRequest extends BaseDataRequest<String> {
    public ArticalCommentRequest(String tag, Object... object) {
        super(tag, object);
    }

    @Override
    protected boolean isParse() {
        return false;
    }

    @Override
    protected Map<String, String> getParams() {
        // The arguments are read by position: mParams[0] is uid_to, [1] is id_to and [2] is
        // content; with fewer than three values this throws ArrayIndexOutOfBoundsException.
        String uid_to = (String) mParams[0], id_to = (String) mParams[1], content = (String) mParams[2];
        Map<String, String> map = new HashMap<>();
        map.put("uid_to", uid_to);
        map.put("id_to", id_to);
        map.put("content", content);
        return map;
    }

    @Override
    protected String getApiPath() {
        return "http://www.shop.example/app/comments.php?act=add_comment";
    }
}
