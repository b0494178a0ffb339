/*
 * Describes a payment password change through BaseDataRequest with a String result. It maps two
 * positional arguments to oldpay_password and pay_password for an https endpoint, with isParse
 * off.
 */
package com.brivilio.cotton.http.request;

import com.brivilio.cotton.http.BaseDataRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付密码修改
 */
public class PayModifyPwsRequest extends BaseDataRequest<String> {

    public PayModifyPwsRequest(String tag, Object... object) {
        super(tag, object);
    }

    @Override
    protected boolean isParse() {
        return false;
    }

    @Override
    protected Map<String, String> getParams() {
        // Index 0 must hold the current payment password and index 1 the replacement, and fewer
        // than two arguments throws ArrayIndexOutOfBoundsException.
        String oldpay_password = (String) mParams[0];
        String pay_password = (String) mParams[1];
        Map<String, String> map = new HashMap<>();
        map.put("oldpay_password", oldpay_password);
        map.put("pay_password", pay_password);
        return map;
    }

    @Override
    protected String getApiPath() {
        return "https://www.service.example/app/paypassword.php?act=editPswd";
    }
}
