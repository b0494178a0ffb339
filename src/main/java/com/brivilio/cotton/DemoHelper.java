/*
 * Wraps the chat client's login check and logout and keeps one notifier for chat messages. Both
 * the helper and the notifier are created on first use. logout cancels the shown chat notification
 * before it asks the chat client to log out, so no stale notification stays behind.
 */
package com.brivilio.cotton;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.model.EaseNotifier;

/**
 * 环信帮助类: the chat account's state and the chat notification.
 */
public class DemoHelper {
    private static final String TAG = DemoHelper.class.getSimpleName();

    private static DemoHelper instance;
    private EaseNotifier notifier;

    private DemoHelper() {
    }

    /**
     * Synchronized, so two threads calling it first cannot each create their own instance.
     */
    public static synchronized DemoHelper getInstance() {
        if (instance == null) {
            instance = new DemoHelper();
        }
        return instance;
    }

    /**
     * 是否登录过环信
     */
    public boolean isLoggedIn() {
        return EMClient.getInstance().isLoggedInBefore();
    }

    /**
     * 退出环信登录; the callback reports the outcome.
     */
    public void logout(boolean unbindDeviceToken, EMCallBack callback) {
        getNotifier().cancelNotificaton();
        EMClient.getInstance().logout(unbindDeviceToken, callback);
    }

    /**
     * Built on App.getInstance(), so it needs App.onCreate to have run first. Synchronized like
     * getInstance, so only one notifier is made.
     */
    public synchronized EaseNotifier getNotifier() {
        if (notifier == null) {
            notifier = new EaseNotifier(App.getInstance());
        }
        return notifier;
    }
}
