/*
 * Sends live-stream search parameters for all suppliers to LIVES_LIST. requestType reads the
 * MallEntity target from the BaseDataModel<MallEntity> superclass.
 */
package com.brivilio.cotton.http.request;

import com.brivilio.cotton.entity.MallEntity;
import com.brivilio.cotton.http.BaseDataModel;
import com.brivilio.cotton.http.HttpUrl;

import java.util.HashMap;
import java.util.Map;

/**
 * 搜索全部商家的直播，shop为空时不区分商城/社交
 */
public class AllSupplierLivesRequest extends BaseDataModel<MallEntity> {

    public AllSupplierLivesRequest(String tag, Object... object) {
        super(tag, object);
    }

    @Override
    protected Map<String, String> getParams() {
        String shop = (String) mParams[0];
        String keyword = (String) mParams[1];
        Map<String, String> map = new HashMap<>();
        // A null or empty shop or keyword is left out completely, so passing "" sends no shop
        // field at all.
        if (shop != null && !shop.equals("")) {
            map.put("shop", shop);
        }
        if (keyword != null && !keyword.equals("")) {
            map.put("keyword", keyword);
        }
        return map;
    }

    @Override
    protected String getApiPath() {
        return HttpUrl.LIVES_LIST;
    }
}
