/*
 * Plain stand-in for the chat SDK's EMLog (com.hyphenate), whose SDK can't run here: hands on to
 * android.util.Log.
 */
package com.hyphenate.util;

import android.util.Log;

public class EMLog {

    private EMLog() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
