/*
 * Wraps a list of GoodEntity named result, starting empty; setResult stores the caller's list
 * reference directly.
 */
package com.brivilio.cotton.entity;

import java.util.ArrayList;

/**
 * 商品实体
 *
 */
public class BaseGood {

    private ArrayList<GoodEntity> result = new ArrayList<GoodEntity>();

    public ArrayList<GoodEntity> getResult() {
        return result;
    }

    public void setResult(ArrayList<GoodEntity> result) {
        this.result = result;
    }
}
