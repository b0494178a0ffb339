/*
 * Reads and writes single values in the app's default SharedPreferences. Each call looks the store
 * up again, so callers can pass any Context and need not hold a reference to the store.
 */
package com.brivilio.cotton.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * 偏好设置读写（应用默认的 SharedPreferences），key 见 PrefKey / KeyUtil
 */
public class PreferenceUtils {
    private static final String TAG = PreferenceUtils.class.getSimpleName();

    private PreferenceUtils() {
    }

    private static SharedPreferences prefs(Context context) {
        // Goes through the application context, so a short-lived Context such as an Activity is
        // never passed on to the preference lookup.
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        // apply() updates the in-memory values at once and writes to disk in the background. A get
        // right after the put sees the new value, but a disk write failure is not reported to the
        // caller.
        prefs(context).edit().putString(key, value).apply();
    }

    public static int getInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }
}
