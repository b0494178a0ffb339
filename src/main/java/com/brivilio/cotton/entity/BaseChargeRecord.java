/*
 * Holds a page of recharge records as ChargeRecord items with an end_mark string; both start
 * non-null, as "" and an empty list, until a setter replaces them.
 */
package com.brivilio.cotton.entity;

import java.util.ArrayList;

/**
 * 充值记录列
 *
 */
public class BaseChargeRecord {

    private String end_mark = "";
    private ArrayList<ChargeRecord> list = new ArrayList<ChargeRecord>();

    public String getEnd_mark() {
        return end_mark;
    }

    public void setEnd_mark(String end_mark) {
        this.end_mark = end_mark;
    }

    public ArrayList<ChargeRecord> getList() {
        return list;
    }

    public void setList(ArrayList<ChargeRecord> list) {
        this.list = list;
    }
}
