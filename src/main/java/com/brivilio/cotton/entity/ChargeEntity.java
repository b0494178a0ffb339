package com.brivilio.cotton.entity;

import java.util.ArrayList;

/**
 * 充值页数据: balance, upper limit and the preset amounts.
 */
public class ChargeEntity {

    /**
     * Highest amount one order may carry; 0 means no limit is shown.
     */
    private int max_price = 0;
    /**
     * Current balance as text; callers parse it as a float.
     */
    private String gold_total = "";
    /**
     * The preset amounts. RechargeActivity shows the first five.
     */
    private ArrayList<rechargeCell> lists = new ArrayList<rechargeCell>();

    public int getMax_price() {
        return max_price;
    }

    public void setMax_price(int max_price) {
        this.max_price = max_price;
    }

    public String getGold_total() {
        return gold_total;
    }

    public void setGold_total(String gold_total) {
        this.gold_total = gold_total;
    }

    public ArrayList<rechargeCell> getLists() {
        return lists;
    }

    public void setLists(ArrayList<rechargeCell> lists) {
        this.lists = lists;
    }
}
