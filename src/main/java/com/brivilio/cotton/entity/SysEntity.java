package com.brivilio.cotton.entity;

/**
 * 环信用户资料 (result of the huanxin-user lookup). No caller reads it yet; the fields
 * follow the other user records.
 */
public class SysEntity {

    private String user_id = "";
    private String user_name = "";
    private String avatar = "";
    private String huanxin_id = "";

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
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
}
