/*
 * Plain holder for one friend in the contact list. BaseContact.addAll fills one from each entry of
 * the reply; every field is a string defaulting to "".
 */
package com.brivilio.cotton.entity;

/**
 * 好友 (one entry of the contact list, see BaseContact).
 */
public class ContactEntity {

    private String friend_id = "";
    private String user_name = "";
    private String avatar = "";
    private String huanxin_id = "";
    /**
     * BaseContact reads this from the entry's own "firstLetter" key and passes the letter group
     * the entry sat in as the fallback. For a flat array the fallback is "".
     */
    private String firstLetter = "";

    public String getFriend_id() {
        return friend_id;
    }

    public void setFriend_id(String friend_id) {
        this.friend_id = friend_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getHuanxin_id() {
        return huanxin_id;
    }

    public void setHuanxin_id(String huanxin_id) {
        this.huanxin_id = huanxin_id;
    }

    public String getFirstLetter() {
        return firstLetter;
    }

    public void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
    }
}
