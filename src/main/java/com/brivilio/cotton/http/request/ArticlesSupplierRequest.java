/*
 * Sends a supplier id and two compare_ values to the tribe article_list_byid action and answers
 * isParse with false; all three values are passed on exactly as the caller gives them.
 */
package com.brivilio.cotton.http.request;

import com.brivilio.cotton.http.BaseDataRequest;

import java.util.HashMap;
import java.util.Map;

public class ArticlesSupplierRequest extends BaseDataRequest<String> {
    public ArticlesSupplierRequest(String tag, Object... object) {
        super(tag, object);
    }

    @Override
    protected boolean isParse() {
        return false;
    }

    @Override
    protected Map<String, String> getParams() {
        // The order is mParams[0] supplier_id, [1] compare_add_time, [2] compare_mark; all three
        // are Strings, so swapped arguments at the call site send values under the wrong keys
        // without any error.
        String supplier_id = (String) mParams[0];
        String compare_add_time = (String) mParams[1];
        String compare_mark = (String) mParams[2];
        Map<String, String> map = new HashMap<String, String>();
        map.put("supplier_id", supplier_id);
        map.put("compare_add_time", compare_add_time);
        map.put("compare_mark", compare_mark);
        return map;
    }

    @Override
    protected String getApiPath() {
        return "http://www.shop.example/app/tribe.php?act=article_list_byid";
    }
}
