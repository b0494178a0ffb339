/*
 * Carries the two strings of an Alipay order as received; both start as "" and are stored and
 * returned unchanged.
 */
package com.brivilio.cotton.entity;

/**
 * 支付宝下单数据 (OrderEntity.alipay_data).
 */
public class PayAli {

    private String order_str = "";
    private String out_trade_no = "";

    public String getOrder_str() {
        return order_str;
    }

    public void setOrder_str(String order_str) {
        this.order_str = order_str;
    }

    public String getOut_trade_no() {
        return out_trade_no;
    }

    public void setOut_trade_no(String out_trade_no) {
        this.out_trade_no = out_trade_no;
    }
}
