/*
 * Plain stand-in for the social share SDK's QQ handler (com.umeng.socialize), request code 5658.
 */
package com.umeng.socialize.sso;

import android.app.Activity;

public class UMQQSsoHandler extends UMSsoHandler {

    public UMQQSsoHandler(Activity activity, String appId, String appKey) {
        super(5658);
    }
}
