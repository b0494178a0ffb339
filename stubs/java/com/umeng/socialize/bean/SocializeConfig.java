/*
 * Plain stand-in for the social share SDK's configuration (com.umeng.socialize), as returned by
 * UMSocialService.getConfig(): the platform handlers, by request code. Handlers added with
 * addToSocialSDK() are shared by every service; a code nobody added gets a plain handler.
 */
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

import java.util.HashMap;
import java.util.Map;

public class SocializeConfig {

    private static final Map<Integer, UMSsoHandler> sHandlers = new HashMap<Integer, UMSsoHandler>();

    public static synchronized void addHandler(UMSsoHandler handler) {
        sHandlers.put(handler.getRequestCode(), handler);
    }

    public synchronized UMSsoHandler getSsoHandler(int requestCode) {
        UMSsoHandler handler = sHandlers.get(requestCode);
        if (handler == null) {
            handler = new UMSsoHandler(requestCode);
            sHandlers.put(requestCode, handler);
        }
        return handler;
    }
}
