/*
 * Builds the live service create call from seven positional String arguments, extending
 * BaseDataModel, and leaves out three optional keys when their values are empty.
 */
package com.brivilio.cotton.http.request;

import com.brivilio.cotton.http.BaseDataModel;

import java.util.HashMap;
import java.util.Map;

public class LiveCreateRequest extends BaseDataModel<String> {
    public LiveCreateRequest(String tag, Object... object) {
        super(tag, object);
    }

    @Override
    protected Map<String, String> getParams() {
        // The order is ownerid, title, start time, shop, snapshot, products and the public flag;
        // all seven must be present and must be Strings.
        String ownerid = (String) mParams[0];
        String title = (String) mParams[1];
        String starttime = (String) mParams[2];
        String shop = (String) mParams[3];
        String snapshot = (String) mParams[4];
        String products = (String) mParams[5];
        String pub = (String) mParams[6];
        Map<String, String> map = new HashMap<>();
        map.put("ownerid", ownerid);
        map.put("title", title);
        map.put("startime", starttime);
        // An empty string leaves the key out, so shop "" with products "12" sends products but no
        // shop; a null value throws NullPointerException at equals.
        if (!shop.equals("")) {
            map.put("shop", shop);
        }
        if (!snapshot.equals("")) {
            map.put("snapshot", snapshot);
        }
        if (!products.equals("")) {
            map.put("products", products);
        }
        // public is always sent, even when empty.
        map.put("public", pub);
        return map;
    }

    @Override
    protected String getApiPath() {
        return "http://live.shop.example/api/create?";
    }
}
