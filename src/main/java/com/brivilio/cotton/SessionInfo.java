/*
 * Plain holder for the three values a session notice carries. The data object has no fixed type
 * and no checks, so it may be null and readers must cast it.
 */
package com.brivilio.cotton;

/**
 * Session 通知的内容：动作、标记和数据
 */
public class SessionInfo {

    private int action;
    private int tag;
    private Object data;

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
