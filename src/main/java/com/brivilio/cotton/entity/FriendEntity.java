/*
 * Plain holder for one friend request or search result. Its six string fields all default to "",
 * and the class has no logic of its own.
 */
package com.brivilio.cotton.entity;

/**
 * 好友申请/搜索结果行 (one item of BaseFriend.result).
 */
public class FriendEntity {

    private String flid = "";
    private String uid_from = "";
    /**
     * user_id and uid_from are separate fields; this class never sets one from the other.
     */
    private String user_id = "";
    private String user_name = "";
    private String avatar = "";
    private String friend_note = "";

    public String getFlid() {
        return flid;
    }

    public void setFlid(String flid) {
        this.flid = flid;
    }

    public String getUid_from() {
        return uid_from;
    }

    public void setUid_from(String uid_from) {
        this.uid_from = uid_from;
    }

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

    public String getFriend_note() {
        return friend_note;
    }

    public void setFriend_note(String friend_note) {
        this.friend_note = friend_note;
    }
}
