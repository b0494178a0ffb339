/*
 * Holds the comment-list reply with a code, a message and a list of comments.
 */
package com.brivilio.cotton.entity;

import java.util.ArrayList;

/**
 * 微博评论列表 (whole reply of the comment-list request).
 */
public class WeiboBase {

    private String code = "";
    private String msg = "";
    /**
     * data starts as an empty list, so getData returns an empty list rather than null when the
     * reply has no comments, unless setData is given null.
     */
    private ArrayList<WBCommentEntity> data = new ArrayList<WBCommentEntity>();

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public ArrayList<WBCommentEntity> getData() {
        return data;
    }

    public void setData(ArrayList<WBCommentEntity> data) {
        this.data = data;
    }
}
