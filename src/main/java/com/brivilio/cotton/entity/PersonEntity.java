/*
 * Holds one user's profile as text fields, each starting as "", so any key the reply omits reads
 * as an empty string rather than null. The getters and setters only store and return values. Since
 * the class is Serializable, any field added later must be serializable too for the object to pass
 * through an intent extra.
 */
package com.brivilio.cotton.entity;

import java.io.Serializable;

/**
 * 用户资料 (any user, not only the logged-in one). Serializable because
 * PersonCenterActivity receives it through the "obj" extra.
 */
public class PersonEntity implements Serializable {

    private String user_id = "";
    private String user_name = "";
    private String avatar = "";
    /**
     * sex_str and birthday_str hold display text as received; nothing here parses a date or maps
     * the sex to a code.
     */
    private String sex_str = "";
    private String xingzuo = "";
    private String birthday_str = "";
    private String now_live = "";
    private String mobile_phone = "";
    /**
     * huanxin_id is stored apart from user_id, and nothing here links or checks the two.
     */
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

    public String getSex_str() {
        return sex_str;
    }

    public void setSex_str(String sex_str) {
        this.sex_str = sex_str;
    }

    public String getXingzuo() {
        return xingzuo;
    }

    public void setXingzuo(String xingzuo) {
        this.xingzuo = xingzuo;
    }

    public String getBirthday_str() {
        return birthday_str;
    }

    public void setBirthday_str(String birthday_str) {
        this.birthday_str = birthday_str;
    }

    public String getNow_live() {
        return now_live;
    }

    public void setNow_live(String now_live) {
        this.now_live = now_live;
    }

    public String getMobile_phone() {
        return mobile_phone;
    }

    public void setMobile_phone(String mobile_phone) {
        this.mobile_phone = mobile_phone;
    }

    public String getHuanxin_id() {
        return huanxin_id;
    }

    public void setHuanxin_id(String huanxin_id) {
        this.huanxin_id = huanxin_id;
    }
}
