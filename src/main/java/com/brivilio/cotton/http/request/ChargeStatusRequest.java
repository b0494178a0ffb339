/*
 * Checks one order at the charge check_order action by its out_trade_no, answering isParse with
 * true even though the result is typed as String.
 */
package com.brivilio.cotton.http.request;

import com.brivilio.cotton.http.BaseDataRequest;

import java.util.HashMap;
import java.util.Map;

public class ChargeStatusRequest extends BaseDataRequest<String> {
    public ChargeStatusRequest(String tag, Object... object) {
        super(tag, object);
    }

    @Override
    protected boolean isParse() {
        return true;
    }

    @Override
    protected Map<String, String> getParams() {
        // The trade number is the first argument and the only one read; any further arguments are
        // ignored.
        String out_trade_no = (String) mParams[0];
        Map<String, String> map = new HashMap<>();
        map.put("out_trade_no", out_trade_no);
        return map;
    }

    @Override
    protected String getApiPath() {
        return "http://www.shop.example/app/charge.php?act=check_order";
    }
}
