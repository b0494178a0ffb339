package com.brivilio.cotton.entity;

/**
 * 新建的群 (result of the create-tribe request). No caller reads it yet; the fields
 * follow the other tribe records.
 */
public class GroupEntity {

    private String tribe_id = "";
    private String name = "";
    private String image = "";
    private String huanxin_groupid = "";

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

    public String getHuanxin_groupid() {
        return huanxin_groupid;
    }

    public void setHuanxin_groupid(String huanxin_groupid) {
        this.huanxin_groupid = huanxin_groupid;
    }
}
