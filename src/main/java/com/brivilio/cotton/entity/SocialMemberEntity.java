/*
 * Holds one group member, with three text fields from the reply that start as "". It also holds
 * one selection flag.
 */
package com.brivilio.cotton.entity;

/**
 * 群成员 (SocialBaseMember.list, GroupDetailsEntity.userlist).
 */
public class SocialMemberEntity {

    private String user_id = "";
    private String user_name = "";
    private String avatar = "";
    /**
     * Client-only selection flag, not in the JSON.
     */
    private boolean checked = false;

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

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
