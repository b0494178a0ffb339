/*
 * Holds one receiver of a red packet as four text fields, each starting as "" so missing keys read
 * as empty rather than null.
 */
package com.brivilio.cotton.entity;

/**
 * 红包领取人 (one item of RedGroupEntity/RedPrivateEntity.receive_users).
 */
public class ReceiverEntity {

    private String user_name = "";
    private String avatar_thumb = "";
    /**
     * gold_amount and addtime stay as text; any sum or time sort must convert them first.
     */
    private String gold_amount = "";
    private String addtime = "";

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getAvatar_thumb() {
        return avatar_thumb;
    }

    public void setAvatar_thumb(String avatar_thumb) {
        this.avatar_thumb = avatar_thumb;
    }

    public String getGold_amount() {
        return gold_amount;
    }

    public void setGold_amount(String gold_amount) {
        this.gold_amount = gold_amount;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }
}
