/*
 * Sends one field value to the top action of the user_account endpoint; the result is typed as
 * BaseCoinEntity, but isParse is answered false.
 */
package com.brivilio.cotton.http.request;

import com.brivilio.cotton.entity.BaseCoinEntity;
import com.brivilio.cotton.http.BaseDataRequest;

import java.util.HashMap;
import java.util.Map;

public class CoinRecordFlowRequest extends BaseDataRequest<BaseCoinEntity> {
    public CoinRecordFlowRequest(String tag, Object... object) {
        super(tag, object);
    }

    @Override
    protected boolean isParse() {
        return false;
    }

    @Override
    protected Map<String, String> getParams() {
        // The single String argument is passed through as the value of field; this method does not
        // check which values are valid.
        String field = (String) mParams[0];
        Map<String, String> map = new HashMap<>();
        map.put("field", field);
        return map;
    }

    @Override
    protected String getApiPath() {
        return "http://www.shop.example/app/user_account.php?act=top";
    }
}
