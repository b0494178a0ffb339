/*
 * Holds a packet sender's name and thumbnail, both starting as "", so missing keys read as empty.
 */
package com.brivilio.cotton.entity;

/**
 * 红包发送人 (RedGroupEntity/RedPrivateEntity.user).
 */
public class UserEntity {

    private String user_name = "";
    private String avatar_thumb = "";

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
}
