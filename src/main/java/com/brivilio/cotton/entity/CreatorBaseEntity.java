/*
 * Wrapper whose list of CreatorEntity is read by fastjson from the JSON key "channels", the same
 * key BaseEntity maps to MallEntity.
 */
package com.brivilio.cotton.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

public class CreatorBaseEntity {

    @JSONField(name = "channels")
    private ArrayList<CreatorEntity> list = new ArrayList<CreatorEntity>();

    public ArrayList<CreatorEntity> getList() {
        return list;
    }

    public void setList(ArrayList<CreatorEntity> list) {
        this.list = list;
    }
}
