/*
 * Holds one unread notice as five text fields, each starting as "" so an omitted key reads as an
 * empty string rather than null.
 */
package com.brivilio.cotton.entity;

/**
 * 未读消息 (one item of BaseUnread.result): who liked or commented, and what.
 */
public class UnReadEntity {

    private String user_id = "";
    private String user_name = "";
    private String avatar = "";
    private String content = "";
    /**
     * add_time_str is ready-made display text; nothing here parses it, so it cannot be used to
     * sort by time.
     */
    private String add_time_str = "";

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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAdd_time_str() {
        return add_time_str;
    }

    public void setAdd_time_str(String add_time_str) {
        this.add_time_str = add_time_str;
    }
}
