/*
 * Gives BaseDataRequest the user_article info endpoint, a single article_id field and an isParse
 * answer of false, with a String result.
 */
package com.brivilio.cotton.http.request;

import com.brivilio.cotton.http.BaseDataRequest;

import java.util.HashMap;
import java.util.Map;

public class ArticleDetailsRequest extends BaseDataRequest<String> {
    public ArticleDetailsRequest(String tag, Object... object) {
        super(tag, object);
    }

    @Override
    protected boolean isParse() {
        return false;
    }

    @Override
    protected Map<String, String> getParams() {
        // A null first argument goes into the map as a null value, which HashMap accepts, so
        // nothing fails at this point.
        String article_id = (String) mParams[0];
        Map<String, String> map = new HashMap<>();
        map.put("article_id", article_id);
        return map;
    }

    @Override
    protected String getApiPath() {
        return "http://www.shop.example/app/user_article.php?act=info";
    }
}
