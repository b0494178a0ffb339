/*
 * Wraps android.util.Log so that every message goes out under one default tag when no tag is
 * given. Info and debug output can be switched off with a compile-time flag, while errors always
 * log.
 */
package com.brivilio.cotton.utils;

import android.text.TextUtils;
import android.util.Log;

/**
 * 日志工具：统一的日志出口，可通过 ENABLED 关闭 i/d 级别的输出。
 */
public class MycsLog {
    private static final String TAG = "MycsLog";

    /**
     * i/d 级别日志开关；e 级别始终输出。
     */
    private static final boolean ENABLED = true;

    private MycsLog() {
    }

    public static void i(String tag, String msg) {
        if (ENABLED) {
            // String.valueOf turns a null message into "null", so Log never receives a null
            // message.
            Log.i(tagOf(tag), String.valueOf(msg));
        }
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void d(String msg) {
        if (ENABLED) {
            // Debug messages always use the default tag, never a caller's tag.
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tagOf(tag), String.valueOf(msg), tr);
    }

    /**
     * 空 tag（如 UncaughtExceptionHandler 传入的 ""）换成默认 tag。
     */
    private static String tagOf(String tag) {
        return TextUtils.isEmpty(tag) ? TAG : tag;
    }
}
