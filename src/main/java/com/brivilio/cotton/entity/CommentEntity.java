/*
 * Holds one comment on an article and builds it from an org.json object. ArticalEntity.parseJson
 * calls parseJson for each entry of its "comments" value. All seven fields are strings defaulting
 * to "", filled only through HttpUtil.getString.
 */
package com.brivilio.cotton.entity;

import com.brivilio.cotton.http.HttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 头条评论. to_user_name is empty for a plain comment and names the user replied to otherwise.
 */
public class CommentEntity {

    private String id = "";
    private String uid = "";
    private String user_name = "";
    private String avatar = "";
    private String content = "";
    private String add_time_str = "";
    private String to_user_name = "";

    /**
     * Missing or null keys leave "". Throws only when json itself is unusable.
     */
    public static CommentEntity parseJson(JSONObject json) throws JSONException {
        // A fresh object per call, so comments parsed from one reply never share state.
        CommentEntity comment = new CommentEntity();
        comment.setId(HttpUtil.getString(json, "id"));
        comment.setUid(HttpUtil.getString(json, "uid"));
        comment.setUser_name(HttpUtil.getString(json, "user_name"));
        comment.setAvatar(HttpUtil.getString(json, "avatar"));
        comment.setContent(HttpUtil.getString(json, "content"));
        comment.setAdd_time_str(HttpUtil.getString(json, "add_time_str"));
        // Read like the other keys; an empty result marks a plain comment rather than a reply.
        comment.setTo_user_name(HttpUtil.getString(json, "to_user_name"));
        return comment;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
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

    public String getTo_user_name() {
        return to_user_name;
    }

    public void setTo_user_name(String to_user_name) {
        this.to_user_name = to_user_name;
    }
}
