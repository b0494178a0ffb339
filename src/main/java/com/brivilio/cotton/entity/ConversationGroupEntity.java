/*
 * A group conversation built on BaseConversation that adds the group's id, name, image and
 * huanxin_groupid, each a string defaulting to "".
 */
package com.brivilio.cotton.entity;

/**
 * 群会话实体
 *
 */
public class ConversationGroupEntity extends BaseConversation {

    private String tribe_id = "";//群实体ID
    private String tribe_name = "";//群名称
    private String tribe_image = "";//群头像
    /**
     * Stored apart from tribe_id; nothing here keeps the two identifiers in step, so both must be
     * set.
     */
    private String huanxin_groupid = "";//环信ID

    public String getTribe_id() {
        return tribe_id;
    }

    public void setTribe_id(String tribe_id) {
        this.tribe_id = tribe_id;
    }

    public String getTribe_name() {
        return tribe_name;
    }

    public void setTribe_name(String tribe_name) {
        this.tribe_name = tribe_name;
    }

    public String getTribe_image() {
        return tribe_image;
    }

    public void setTribe_image(String tribe_image) {
        this.tribe_image = tribe_image;
    }

    public String getHuanxin_groupid() {
        return huanxin_groupid;
    }

    public void setHuanxin_groupid(String huanxin_groupid) {
        this.huanxin_groupid = huanxin_groupid;
    }

}
