/*
 * Plain holder for one stream the user created. It has seven string fields defaulting to "" and no
 * parsing or logic of its own.
 */
package com.brivilio.cotton.entity;

/**
 * 我创建的直播 (one item of CreatorBaseEntity.list, JSON "channels").
 * state "0" = created, not yet started; "2" = ended. tojson is the stream description as JSON
 * text, which LiveCreatorActivity receives as stream_json_str.
 */
public class CreatorEntity {

    private String liveid = "";
    private String title = "";
    /**
     * Kept as text and compared as text by callers; this class gives no meaning to values beyond
     * the two documented above.
     */
    private String state = "";
    private String snapshot = "";
    private String startime = "";
    private String playback_hls_url = "";
    /**
     * Kept as raw text; this class never parses it.
     */
    private String tojson = "";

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

    public String getPlayback_hls_url() {
        return playback_hls_url;
    }

    public void setPlayback_hls_url(String playback_hls_url) {
        this.playback_hls_url = playback_hls_url;
    }

    public String getTojson() {
        return tojson;
    }

    public void setTojson(String tojson) {
        this.tojson = tojson;
    }
}
