/*
 * Reports the device's active connection through ConnectivityManager. activeNetwork fetches the
 * NetworkInfo and yields null when the service is missing or the permission is denied. Both public
 * methods treat that null the same as a disconnected network. getNetConnectionType also maps
 * mobile subtypes to a generation label through mobileGeneration.
 */
package com.brivilio.cotton.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * 网络状态（需要 ACCESS_NETWORK_STATE 权限）
 */
public class NetworkUtil {
    private static final String TAG = NetworkUtil.class.getSimpleName();

    private NetworkUtil() {
    }

    private static NetworkInfo activeNetwork(Context context) {
        // Resolves through the application context, so any Context the caller holds reaches the
        // same service.
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return null;
        }
        try {
            return cm.getActiveNetworkInfo();
        } catch (SecurityException e) {
            MycsLog.i(TAG, "no network state permission");
            return null;
        }
    }

    /**
     * 当前是否有可用的网络连接
     */
    public static boolean networkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /**
     * 当前连接类型："WIFI"、"2G"、"3G"、"4G"、"MOBILE"、其他类型名，无连接时为 "NONE"
     */
    public static String getNetConnectionType(Context context) {
        NetworkInfo info = activeNetwork(context);
        // A network that exists but is still connecting, or is disconnected, also counts as
        // "NONE".
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return "WIFI";
            case ConnectivityManager.TYPE_MOBILE:
                return mobileGeneration(info.getSubtype());
            default:
                // Any other type, for example Ethernet, returns the platform's type name
                // unchanged.
                return info.getTypeName();
        }
    }

    private static String mobileGeneration(int subtype) {
        // Groups TelephonyManager subtype constants by generation, so NETWORK_TYPE_HSPAP gives
        // "3G" and NETWORK_TYPE_LTE gives "4G". Any subtype not listed, including unknown ones,
        // falls back to "MOBILE".
        switch (subtype) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4G";
            default:
                return "MOBILE";
        }
    }
}
