/*
 * Plain stand-in for the push SDK's IUmengRegisterCallback (com.umeng.message).
 */
package com.umeng.message;

public interface IUmengRegisterCallback {
    void onRegistered(String registrationId);
}
