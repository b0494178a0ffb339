package com.brivilio.cotton.entity;

/**
 * 充值档位 (one item of ChargeEntity.lists). price must be plain integer text, as
 * the selected price is sent back as the order amount.
 */
public class rechargeCell {

    private String count = "";
    private String price = "";
    /**
     * 1 = this preset starts selected.
     */
    private int is_select = 0;

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getIs_select() {
        return is_select;
    }

    public void setIs_select(int is_select) {
        this.is_select = is_select;
    }
}
