package com.brivilio.cotton.entity;

/**
 * 芯币余额. gold is text that callers parse as a float.
 */
public class CoinEntity {

    private String gold = "";

    public String getGold() {
        return gold;
    }

    public void setGold(String gold) {
        this.gold = gold;
    }
}
