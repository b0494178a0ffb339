package com.brivilio.cotton.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * 直播间 (one item of MallEntity's live, inited and stopped lists). Serializable because the
 * player screens receive it through the "obj" extra.
 */
public class LiveEntity implements Serializable {

    private String liveid = "";
    private String ownerid = "";
    private String title = "";
    private String snapshot = "";
    private String startime = "";
    private String persons = "";
    private String supports = "";
    private String rtmp_live_url = "";
    private String playback_hls_url = "";
    /**
     * "1" = public, "0" = friends only. The JSON key is "public", a Java keyword.
     */
    @JSONField(name = "public")
    private String pub = "";
    /**
     * Client-only list the stream came from: 0 live, 1 not started, 2 ended (set by
     * CommonUtils.changType).
     */
    private int mType = 0;

    public String getLiveid() {
        return liveid;
    }

    public void setLiveid(String liveid) {
        this.liveid = liveid;
    }

    public String getOwnerid() {
        return ownerid;
    }

    public void setOwnerid(String ownerid) {
        this.ownerid = ownerid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSnapshot() {
        return snapshot;
    }

    public void setSnapshot(String snapshot) {
        this.snapshot = snapshot;
    }

    public String getStartime() {
        return startime;
    }

    public void setStartime(String startime) {
        this.startime = startime;
    }

    public String getPersons() {
        return persons;
    }

    public void setPersons(String persons) {
        this.persons = persons;
    }

    public String getSupports() {
        return supports;
    }

    public void setSupports(String supports) {
        this.supports = supports;
    }

    public String getRtmp_live_url() {
        return rtmp_live_url;
    }

    public void setRtmp_live_url(String rtmp_live_url) {
        this.rtmp_live_url = rtmp_live_url;
    }

    public String getPlayback_hls_url() {
        return playback_hls_url;
    }

    public void setPlayback_hls_url(String playback_hls_url) {
        this.playback_hls_url = playback_hls_url;
    }

    public String getPub() {
        return pub;
    }

    public void setPub(String pub) {
        this.pub = pub;
    }

    public int getmType() {
        return mType;
    }

    public void setmType(int mType) {
        this.mType = mType;
    }

    /**
     * One live is one liveid: LivesPrettyFieldActivity drops a live of the full list that the
     * followed suppliers' list already holds.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof LiveEntity && liveid.equals(((LiveEntity) o).liveid);
    }

    @Override
    public int hashCode() {
        return liveid.hashCode();
    }
}
