/*
 * Plain stand-in for the social share SDK's QZone handler (com.umeng.socialize). The app never looks
 * it up; 5657 is this stand-in's own code for it.
 */
package com.umeng.socialize.sso;

import android.app.Activity;

public class QZoneSsoHandler extends UMSsoHandler {

    public QZoneSsoHandler(Activity activity, String appId, String appKey) {
        super(5657);
    }
}
