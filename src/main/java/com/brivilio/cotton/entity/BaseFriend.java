/*
 * Wraps a list of FriendEntity named result; it starts empty rather than null, and setResult
 * replaces it whole.
 */
package com.brivilio.cotton.entity;

import java.util.ArrayList;

/**
 * 客户返利
 *
 */
public class BaseFriend {

    private ArrayList<FriendEntity> result = new ArrayList<FriendEntity>();

    public ArrayList<FriendEntity> getResult() {
        return result;
    }

    public void setResult(ArrayList<FriendEntity> result) {
        this.result = result;
    }
}
