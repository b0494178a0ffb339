/*
 * Plain stand-in for the push SDK's UmengRegistrar (com.umeng.message).
 */
package com.umeng.message;

import android.content.Context;

public class UmengRegistrar {

    private UmengRegistrar() {
    }

    public static boolean isRegistered(Context context) {
        return PushAgent.getInstance(context).getRegistrationId() != null;
    }
}
