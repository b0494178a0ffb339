package com.brivilio.cotton.entity;

import java.util.ArrayList;

/**
 * 未读列表
 *
 */
public class BaseUnread {

    /**
     * The list starts empty and is null only if null is set.
     */
    private ArrayList<UnReadEntity> result = new ArrayList<UnReadEntity>();

    public ArrayList<UnReadEntity> getResult() {
        return result;
    }

    public void setResult(ArrayList<UnReadEntity> result) {
        this.result = result;
    }
}
