/*
 * Small replacement for the chat UI kit's EaseNotifier (com.hyphenate.easeui), which no registry
 * serves: the chat's notification in the status bar.
 */
package com.hyphenate.easeui.model;

import android.app.NotificationManager;
import android.content.Context;

public class EaseNotifier {

    /**
     * The id of the chat notification.
     */
    private static final int NOTIFY_ID = 341;

    private final NotificationManager notificationManager;

    public EaseNotifier(Context context) {
        notificationManager = (NotificationManager) context.getApplicationContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Removes the chat notification, if one shows.
     */
    public void cancelNotificaton() {
        if (notificationManager != null) {
            notificationManager.cancel(NOTIFY_ID);
        }
    }
}
