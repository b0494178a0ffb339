/*
 * Holds the feed reply with a code, a message and a list of posts.
 */
package com.brivilio.cotton.entity;

import java.util.ArrayList;

/**
 * 微博列表 (whole reply of the feed requests).
 */
public class WbJoke {

    private String code = "";
    private String msg = "";
    /**
     * data starts as an empty list, so getData returns an empty list rather than null when the
     * reply has none, unless setData is given null.
     */
    private ArrayList<WeiBoJoke> data = new ArrayList<WeiBoJoke>();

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

    public ArrayList<WeiBoJoke> getData() {
        return data;
    }

    public void setData(ArrayList<WeiBoJoke> data) {
        this.data = data;
    }
}
