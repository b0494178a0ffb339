/*
 * Fetches charge options from CHARGE_CELLS with no parameters of its own, so the form carries at
 * most login_user_id and token. With isParse true, the result field is converted to ChargeEntity
 * unless the callback names another type.
 */
package com.brivilio.cotton.http.request;

import com.brivilio.cotton.entity.ChargeEntity;
import com.brivilio.cotton.http.BaseDataRequest;
import com.brivilio.cotton.http.HttpUrl;

import java.util.HashMap;
import java.util.Map;

/**
 * 充值档位
 */
public class ChargeEntityRequest extends BaseDataRequest<ChargeEntity> {

    public ChargeEntityRequest(String tag, Object... object) {
        super(tag, object);
    }

    @Override
    protected boolean isParse() {
        return true;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> map = new HashMap<>();
        return map;
    }

    @Override
    protected String getApiPath() {
        return HttpUrl.CHARGE_CELLS;
    }
}
