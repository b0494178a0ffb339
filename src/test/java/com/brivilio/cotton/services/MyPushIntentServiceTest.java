/*
 * Delivers a push message body to MyPushIntentService under Robolectric and checks the
 * notification it posts. deliver() creates the service, starts it with the body as an extra, and
 * returns a shadow of the notification manager. The test polls that shadow until exactly one
 * notification shows.
 */
package com.brivilio.cotton.services;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.brivilio.cotton.App;
import com.brivilio.cotton.Wait;
import com.umeng.message.UmengBaseIntentService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyPushIntentServiceTest {

    private static ShadowNotificationManager deliver(String body) {
        Intent intent = new Intent(App.getInstance(), MyPushIntentService.class)
                .putExtra(UmengBaseIntentService.MESSAGE_BODY, body);
        // create() must come before startCommand, just as the system creates a service before
        // delivering its first start command.
        Robolectric.buildService(MyPushIntentService.class, intent).create().startCommand(0, 1);
        return shadowOf((NotificationManager) App.getInstance().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @Test
    public void showsAPushedMessageAsANotification() {
        ShadowNotificationManager manager = deliver("{\"alias\":\"12\",\"type\":\"chat\",\"content\":\"小明邀请你加为好友!\"}");
        // Waits instead of asserting at once, so the test still passes if the service posts the
        // notification off the calling thread.
        Wait.until(() -> manager.size() == 1);
        // The notification text is the JSON body's content field.
        assertEquals("小明邀请你加为好友!", shadowOf(manager.getAllNotifications().get(0)).getContentText());
    }
}
