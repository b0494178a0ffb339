/*
 * Plain holder of seven string fields for a conversation's user, each with a getter and setter; it
 * does no parsing of its own.
 */
package com.brivilio.cotton.entity;

/**
 * 会话公共部分: the user record the server returns for a conversation. The private and
 * group conversation entities extend it. attributes, unreadMsgCount and userName echo the
 * ParameterEntity values the client sent.
 */
public class BaseConversation {

    /**
     * Every field starts at "", so one whose setter is never called reads as an empty string, not
     * null.
     */
    private String user_id = "";
    /**
     * user_name and userName are separate fields with separate accessors; setting one leaves the
     * other unchanged.
     */
    private String user_name = "";
    private String avatar = "";
    private String huanxin_id = "";
    private String attributes = "";
    /**
     * Held as text even though it is a count; callers that need a number must parse it.
     */
    private String unreadMsgCount = "";
    private String userName = "";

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

    public String getAttributes() {
        return attributes;
    }

    public void setAttributes(String attributes) {
        this.attributes = attributes;
    }

    public String getUnreadMsgCount() {
        return unreadMsgCount;
    }

    public void setUnreadMsgCount(String unreadMsgCount) {
        this.unreadMsgCount = unreadMsgCount;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
