/*
 * Requests all goods of one supplier by supplier_id, with the result typed as BaseGood and isParse
 * answered false.
 */
package com.brivilio.cotton.http.request;

import com.brivilio.cotton.entity.BaseGood;
import com.brivilio.cotton.http.BaseDataRequest;

import java.util.HashMap;
import java.util.Map;

public class GoodsRequest extends BaseDataRequest<BaseGood> {
    public GoodsRequest(String tag, Object... object) {
        super(tag, object);
    }

    @Override
    protected boolean isParse() {
        return false;
    }

    @Override
    protected Map<String, String> getParams() {
        // Only the first argument is read; it is the same supplier_id key that
        // ArticlesSupplierRequest sends first.
        String supplier_id = (String) mParams[0];
        Map<String, String> map = new HashMap<>();
        map.put("supplier_id", supplier_id);
        return map;
    }

    @Override
    protected String getApiPath() {
        return "http://www.shop.example/app/supplier.php?act=get_supplier_all_goods";
    }
}
