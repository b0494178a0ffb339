/*
 * Plain stand-in for the chat SDK's EMCallBack (com.hyphenate), whose SDK can't run here (GUIDE.md).
 * The outcome of a login, logout or sent message.
 */
package com.hyphenate;

public interface EMCallBack {

    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
