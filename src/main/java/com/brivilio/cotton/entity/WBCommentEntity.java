/*
 * Mutable comment record holding the text, creation time, id, a supported flag, a supports count
 * stored as a String and a WeiboUser author.
 */
package com.brivilio.cotton.entity;

public class WBCommentEntity {

    private String creatime = "";
    private String comment = "";
    private String commentid = "";
    /**
     * The flag and the supports text are independent: toggling supported leaves supports
     * unchanged, so callers must update both.
     */
    private boolean supported = false;
    private String supports = "";

    /**
     * Null until setAuthor is called, so readers must check it before use.
     */
    private WeiboUser author = null;

    public String getCommentid() {
        return commentid;
    }

    public void setCommentid(String commentid) {
        this.commentid = commentid;
    }

    public boolean isSupported() {
        return supported;
    }

    public void setSupported(boolean supported) {
        this.supported = supported;
    }

    public String getSupports() {
        return supports;
    }

    public void setSupports(String supports) {
        this.supports = supports;
    }

    public String getComment() {
        return comment;
    }

    public String getCreatime() {
        return creatime;
    }

    public void setCreatime(String creatime) {
        this.creatime = creatime;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public WeiboUser getAuthor() {
        return author;
    }

    public void setAuthor(WeiboUser author) {
        this.author = author;
    }
}
