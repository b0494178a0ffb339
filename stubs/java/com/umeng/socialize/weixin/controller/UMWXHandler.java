/*
 * Plain stand-in for the social share SDK's WeChat handler (com.umeng.socialize), request code
 * 10086 for WeChat and Moments alike.
 */
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.sso.UMSsoHandler;

public class UMWXHandler extends UMSsoHandler {

    private boolean toCircle;

    public UMWXHandler(Context context, String appId, String appSecret) {
        super(10086);
    }

    public void setToCircle(boolean toCircle) {
        this.toCircle = toCircle;
    }
}
