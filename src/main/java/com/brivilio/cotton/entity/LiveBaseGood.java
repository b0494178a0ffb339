/*
 * Wraps a list of GoodEntity under the property name goods_detail, starting empty so
 * getGoods_detail is non-null by default.
 */
package com.brivilio.cotton.entity;

import java.util.ArrayList;

/**
 * 直播篮子
 *
 */
public class LiveBaseGood {

    private ArrayList<GoodEntity> goods_detail = new ArrayList<GoodEntity>();

    public ArrayList<GoodEntity> getGoods_detail() {
        return goods_detail;
    }

    public void setGoods_detail(ArrayList<GoodEntity> goods_detail) {
        this.goods_detail = goods_detail;
    }
}
