/*
 * Holds the parameters of a WeChat Pay order as text fields. Each starts as "", so a key absent
 * from the reply leaves an empty string rather than null. The accessors store and return values
 * unchanged, and nothing here builds or checks the signature.
 */
package com.brivilio.cotton.entity;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 微信下单数据 (OrderEntity.wxpay_data).
 */
public class PayWx {

    private String partnerid = "";
    private String prepayid = "";
    /**
     * The JSON key is "package", a Java keyword.
     */
    @JSONField(name = "package")
    private String packageValue = "";
    private String noncestr = "";
    /**
     * The timestamp is kept as text and is never converted to a number here.
     */
    private String timestamp = "";
    private String sign = "";
    private String out_trade_no = "";

    public String getPartnerid() {
        return partnerid;
    }

    public void setPartnerid(String partnerid) {
        this.partnerid = partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public void setPrepayid(String prepayid) {
        this.prepayid = prepayid;
    }

    public String getPackageValue() {
        return packageValue;
    }

    public void setPackageValue(String packageValue) {
        this.packageValue = packageValue;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public void setNoncestr(String noncestr) {
        this.noncestr = noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getOut_trade_no() {
        return out_trade_no;
    }

    public void setOut_trade_no(String out_trade_no) {
        this.out_trade_no = out_trade_no;
    }
}
