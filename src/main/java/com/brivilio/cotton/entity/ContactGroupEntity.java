/*
 * Describes one group in the contacts list as ten string properties, each with a plain getter and
 * setter and an empty-string default.
 */
package com.brivilio.cotton.entity;

/**
 * 通讯录群组实体
 *
 */
public class ContactGroupEntity {

    /**
     * BaseGroupContact.parseJson fills tribe_id, name, image, group_avatar, supplier_id,
     * huanxin_groupid and firstLetter from each JSON group object.
     */
    private String tribe_id = "";
    private String name = "";
    private String image = "";
    private String group_avatar = "";
    private String supplier_id = "";
    private String huanxin_groupid = "";
    /**
     * parseJson never sets supplier_user_id, cover_pic or user_count, so groups built there keep
     * "" in these three fields.
     */
    private String supplier_user_id = "";
    private String cover_pic = "";
    /**
     * user_count is kept as text, so any arithmetic on it needs parsing first, and the default ""
     * will not parse as a number.
     */
    private String user_count = "";
    /**
     * firstLetter is copied from the item's own "firstLetter" key, not from the key of the array
     * that held it, so the two can differ.
     */
    private String firstLetter = "";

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

    public String getGroup_avatar() {
        return group_avatar;
    }

    public void setGroup_avatar(String group_avatar) {
        this.group_avatar = group_avatar;
    }

    public String getSupplier_id() {
        return supplier_id;
    }

    public void setSupplier_id(String supplier_id) {
        this.supplier_id = supplier_id;
    }

    public String getHuanxin_groupid() {
        return huanxin_groupid;
    }

    public void setHuanxin_groupid(String huanxin_groupid) {
        this.huanxin_groupid = huanxin_groupid;
    }

    public String getSupplier_user_id() {
        return supplier_user_id;
    }

    public void setSupplier_user_id(String supplier_user_id) {
        this.supplier_user_id = supplier_user_id;
    }

    public String getCover_pic() {
        return cover_pic;
    }

    public void setCover_pic(String cover_pic) {
        this.cover_pic = cover_pic;
    }

    public String getUser_count() {
        return user_count;
    }

    public void setUser_count(String user_count) {
        this.user_count = user_count;
    }

    public String getFirstLetter() {
        return firstLetter;
    }

    public void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
    }
}
