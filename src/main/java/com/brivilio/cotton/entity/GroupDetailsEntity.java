/*
 * Holds one group's details: seven string properties plus a list of SocialMemberEntity members,
 * all reached through plain getters and setters.
 */
package com.brivilio.cotton.entity;

import java.util.ArrayList;

/**
 * 群详情实体
 *
 */
public class GroupDetailsEntity {

    private String tribe_id = "";
    private String name = "";
    private String image = "";
    private String group_type = "";
    private String huanxin_groupid = "";
    /**
     * user_id is stored with no link enforced to the member list.
     */
    private String user_id = "";
    /**
     * user_total is a string kept apart from userlist; it is not taken from userlist.size(), so
     * the two can disagree.
     */
    private String user_total = "";

    /**
     * Starts as an empty list, so getUserlist is non-null by default; setUserlist stores the given
     * reference itself, so later changes to that list show up here.
     */
    private ArrayList<SocialMemberEntity> userlist = new ArrayList<SocialMemberEntity>();

    public String getTribe_id() {
        return tribe_id;
    }

    public void setTribe_id(String tribe_id) {
        this.tribe_id = tribe_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getGroup_type() {
        return group_type;
    }

    public void setGroup_type(String group_type) {
        this.group_type = group_type;
    }

    public String getHuanxin_groupid() {
        return huanxin_groupid;
    }

    public void setHuanxin_groupid(String huanxin_groupid) {
        this.huanxin_groupid = huanxin_groupid;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_total() {
        return user_total;
    }

    public void setUser_total(String user_total) {
        this.user_total = user_total;
    }

    public ArrayList<SocialMemberEntity> getUserlist() {
        return userlist;
    }

    public void setUserlist(ArrayList<SocialMemberEntity> userlist) {
        this.userlist = userlist;
    }
}
