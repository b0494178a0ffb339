/*
 * Wrapper whose list of MallEntity is filled by fastjson from the JSON key "channels" rather than
 * from the field name.
 */
package com.brivilio.cotton.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

public class BaseEntity {

    @JSONField(name = "channels")
    private ArrayList<MallEntity> list = new ArrayList<MallEntity>();

    public ArrayList<MallEntity> getList() {
        return list;
    }

    public void setList(ArrayList<MallEntity> list) {
        this.list = list;
    }
}
