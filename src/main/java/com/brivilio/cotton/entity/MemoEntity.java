/*
 * Holds one memo as six text fields, each starting as the empty string, so a key missing from the
 * reply reads as "" rather than null. The getters and setters only store and return values and do
 * no checking. Because the class is Serializable, any field added later must also be serializable,
 * or passing the object in an intent extra fails at run time.
 */
package com.brivilio.cotton.entity;

import java.io.Serializable;

/**
 * 备忘录 (one item of BaseMemoEntity.list). Serializable because MemoActivity receives
 * it through the "obj" extra.
 */
public class MemoEntity implements Serializable {

    private String mid = "";
    private String title = "";
    private String content = "";
    /**
     * new_date, new_time and week stay as the server sent them; nothing here parses or checks them
     * against each other.
     */
    private String new_date = "";
    private String new_time = "";
    private String week = "";

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getNew_date() {
        return new_date;
    }

    public void setNew_date(String new_date) {
        this.new_date = new_date;
    }

    public String getNew_time() {
        return new_time;
    }

    public void setNew_time(String new_time) {
        this.new_time = new_time;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }
}
