/*
 * Plain stand-in for the social share SDK's platform handler (com.umeng.socialize). The platform's
 * client counts as installed; a test may say otherwise with setClientInstalled(false).
 */
package com.umeng.socialize.sso;

import com.umeng.socialize.bean.SocializeConfig;

public class UMSsoHandler {

    private final int requestCode;
    private boolean clientInstalled = true;

    public UMSsoHandler(int requestCode) {
        this.requestCode = requestCode;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public boolean isClientInstalled() {
        return clientInstalled;
    }

    public void setClientInstalled(boolean clientInstalled) {
        this.clientInstalled = clientInstalled;
    }

    public void addToSocialSDK() {
        SocializeConfig.addHandler(this);
    }
}
