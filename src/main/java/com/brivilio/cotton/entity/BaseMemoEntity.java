/*
 * Holds a page of MemoEntity items with an end_mark string; both start non-null, as an empty list
 * and "", until a setter replaces them.
 */
package com.brivilio.cotton.entity;

import java.util.ArrayList;

/**
 * 备忘录列表
 *
 */
public class BaseMemoEntity {


    private String end_mark = "";

    private ArrayList<MemoEntity> list = new ArrayList<MemoEntity>();

    public ArrayList<MemoEntity> getList() {
        return list;
    }

    public void setList(ArrayList<MemoEntity> list) {
        this.list = list;
    }

    public String getEnd_mark() {
        return end_mark;
    }

    public void setEnd_mark(String end_mark) {
        this.end_mark = end_mark;
    }
}
