/*
 * Creates a recharge order by posting amount and pay_type, the first two String arguments, to
 * CREATE_ORDER; the result field is parsed into an OrderEntity.
 */
package com.brivilio.cotton.http.request;

import com.brivilio.cotton.entity.OrderEntity;
import com.brivilio.cotton.http.BaseDataRequest;
import com.brivilio.cotton.http.HttpUrl;

import java.util.HashMap;
import java.util.Map;

/**
 * 创建充值订单，pay_type：1支付宝 2微信
 */
public class OrderRequest extends BaseDataRequest<OrderEntity> {

    public OrderRequest(String tag, Object... object) {
        super(tag, object);
    }

    @Override
    protected boolean isParse() {
        return true;
    }

    @Override
    protected Map<String, String> getParams() {
        String amount = (String) mParams[0];
        // Both values go out exactly as given; amount and pay_type are not checked here, and a
        // null one is left out of the form.
        String pay_type = (String) mParams[1];
        Map<String, String> map = new HashMap<>();
        map.put("amount", amount);
        map.put("pay_type", pay_type);
        return map;
    }

    @Override
    protected String getApiPath() {
        return HttpUrl.CREATE_ORDER;
    }
}
