/*
 * Holds the update check reply; the three strings start as "" and force starts at 0.
 */
package com.brivilio.cotton.entity;

/**
 * 版本更新信息. force != 0 means the update is mandatory.
 */
public class UpdateInfoEntity {

    private String version = "";
    private String url = "";
    private String msg = "";
    /**
     * When the reply has no force key, it stays 0 and the update counts as optional.
     */
    private int force = 0;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getForce() {
        return force;
    }

    public void setForce(int force) {
        this.force = force;
    }
}
