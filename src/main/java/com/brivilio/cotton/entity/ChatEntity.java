package com.brivilio.cotton.entity;

/**
 * 直播聊天行 (built on the client from chat-room messages, not read from JSON).
 * An empty notice means an ordinary line showing name and content; a non-empty notice is
 * shown alone as a system line.
 */
public class ChatEntity {

    private String uid = "";
    private String name = "";
    private String content = "";
    private String notice = "";

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }
}
