/*
 * Plain stand-in for the push SDK's IUmengUnregisterCallback (com.umeng.message).
 */
package com.umeng.message;

public interface IUmengUnregisterCallback {
    void onUnregistered(String registrationId);
}
