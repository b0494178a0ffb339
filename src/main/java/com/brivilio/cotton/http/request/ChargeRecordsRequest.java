/*
 * Requests charge records typed as BaseChargeRecord, with isParse true, and sends a count and a
 * page size as text fields.
 */
package com.brivilio.cotton.http.request;

import com.brivilio.cotton.entity.BaseChargeRecord;
import com.brivilio.cotton.http.BaseDataRequest;

import java.util.HashMap;
import java.util.Map;

public class ChargeRecordsRequest extends BaseDataRequest<BaseChargeRecord> {
    public ChargeRecordsRequest(String tag, Object... object) {
        super(tag, object);
    }

    @Override
    protected boolean isParse() {
        return true;
    }

    @Override
    protected Map<String, String> getParams() {
        // mParams[0] must be a boxed Integer, because the cast unboxes it; a Long or String throws
        // ClassCastException and a null throws NullPointerException.
        int count = (int) mParams[0];
        String page_size = (String) mParams[1];
        Map<String, String> map = new HashMap<>();
        // Concatenating with "" turns the number into text, so 20 becomes "20"; for page_size, a
        // null String would become "null".
        map.put("count", count + "");
        map.put("page_size", page_size + "");
        return map;
    }

    @Override
    protected String getApiPath() {
        return "http://www.shop.example/app/charge.php?act=charge_record";
    }
}
