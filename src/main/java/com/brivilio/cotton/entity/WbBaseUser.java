package com.brivilio.cotton.entity;

/**
 * 微博用户资料 (whole reply of the user-info request).
 */
public class WbBaseUser {

    private String code = "";
    private String msg = "";
    /**
     * Null until set; callers check it.
     */
    private WeiboUserInfo data = null;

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

    public WeiboUserInfo getData() {
        return data;
    }

    public void setData(WeiboUserInfo data) {
        this.data = data;
    }
}
