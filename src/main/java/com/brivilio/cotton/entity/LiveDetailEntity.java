/*
 * Holds one live room's details as eight string properties with empty-string defaults and plain
 * accessors.
 */
package com.brivilio.cotton.entity;

/**
 * 直播间详情实体
 *
 */
public class LiveDetailEntity {

    private String liveid = "";
    private String title = "";
    /**
     * state is text; the class defines no set of values, so callers compare it as a string.
     */
    private String state = "";//代表直播间状态
    /**
     * The RTMP live address and the HLS playback address are separate fields; which one a caller
     * uses is not decided here.
     */
    private String rtmp_live_url = "";// 用于直播
    private String playback_hls_url = "";// 用于看回看
    private String snapshot = "";// 用于直播间背景
    /**
     * persons and supports are counts stored as strings, so the default "" must be handled before
     * either is parsed as a number.
     */
    private String persons = "";//直播间人数
    private String supports = "";//直播间点赞数

    public String getLiveid() {
        return liveid;
    }

    public void setLiveid(String liveid) {
        this.liveid = liveid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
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

    public String getSnapshot() {
        return snapshot;
    }

    public void setSnapshot(String snapshot) {
        this.snapshot = snapshot;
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
}
