/*
 * Describes a tribe sort order update through BaseDataRequest with a String result, sending one
 * sort_order value with isParse off.
 */
package com.brivilio.cotton.http.request;

import com.brivilio.cotton.http.BaseDataRequest;

import java.util.HashMap;
import java.util.Map;

public class SortOrderRequest extends BaseDataRequest<String> {

    public SortOrderRequest(String tag, Object... object) {
        super(tag, object);
    }

    @Override
    protected boolean isParse() {
        return false;
    }

    @Override
    protected Map<String, String> getParams() {
        // The value is sent as given, so any formatting of the order is up to the caller.
        String sort_order = (String) mParams[0];
        Map<String, String> map = new HashMap<>();
        map.put("sort_order", sort_order);
        return map;
    }

    @Override
    protected String getApiPath() {
        return "http://www.service.example/app/tribe.php?act=sort_order";
    }
}
