/*
 * Carries an order's payment data as a PayWx and a PayAli object, both null until their setters
 * run.
 */
package com.brivilio.cotton.entity;

public class OrderEntity {

	private PayWx wxpay_data;
	private PayAli alipay_data;

	public PayWx getWxpay_data() {
		return wxpay_data;
	}

	public void setWxpay_data(PayWx wxpay_data) {
		this.wxpay_data = wxpay_data;
	}

	public PayAli getAlipay_data() {
		return alipay_data;
	}

	public void setAlipay_data(PayAli alipay_data) {
		this.alipay_data = alipay_data;
	}

}
