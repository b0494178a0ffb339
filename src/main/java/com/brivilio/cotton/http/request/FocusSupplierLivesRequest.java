/*
 * Queries the live service by ownerid, extending BaseDataModel instead of BaseDataRequest; it
 * overrides only getParams and getApiPath and is typed to SuppplierLiveEntity.
 */
package com.brivilio.cotton.http.request;

import com.brivilio.cotton.entity.SuppplierLiveEntity;
import com.brivilio.cotton.http.BaseDataModel;

import java.util.HashMap;
import java.util.Map;

public class FocusSupplierLivesRequest extends BaseDataModel<SuppplierLiveEntity> {
    public FocusSupplierLivesRequest(String tag, Object... object) {
        super(tag, object);
    }

    @Override
    protected Map<String, String> getParams() {
        // ownerid comes from mParams[0] and must be a String, otherwise ClassCastException.
        String ownerid = (String) mParams[0];
        Map<String, String> map = new HashMap<>();
        map.put("ownerid", ownerid);
        return map;
    }

    @Override
    protected String getApiPath() {
        return "http://live.shop.example/api/query?";
    }
}
