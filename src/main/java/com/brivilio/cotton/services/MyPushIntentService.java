/*
 * Turns each pushed message into a system notification that shows the message's content field. A
 * message that is missing, cannot be parsed or has no content produces only a log line or nothing
 * at all.
 */
package com.brivilio.cotton.services;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.brivilio.cotton.R;
import com.brivilio.cotton.utils.MycsLog;
import com.umeng.message.UmengBaseIntentService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送消息服务：a message is what the app's servers push (umeng/send: alias, type, content); its
 * content is shown as a notification. A message without content shows nothing.
 */
public class MyPushIntentService extends UmengBaseIntentService {
    private static final String TAG = MyPushIntentService.class.getSimpleName();

    @Override
    protected void onMessage(Context context, Intent intent) {
        String body = intent.getStringExtra(MESSAGE_BODY);
        // The raw body is logged before any checks, so dropped messages still appear in the log.
        MycsLog.i(TAG, "推送消息:" + body);
        if (body == null) {
            return;
        }
        try {
            JSONObject message = new JSONObject(body);
            // optString returns "" when the key is absent, so a message without a content field
            // stops here, just like one with empty content.
            String content = message.optString("content");
            if (content.equals("")) {
                return;
            }
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setContentTitle(context.getString(R.string.app_name))
                    .setContentText(content)
                    .setAutoCancel(true);
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // The id comes from the current time cast to int, so each message gets its own
            // notification instead of replacing the last one; two messages in the same millisecond
            // would share an id.
            manager.notify((int) System.currentTimeMillis(), builder.build());
        } catch (JSONException e) {
            // A body that is not a JSON object, such as plain text or an array, ends here with
            // nothing shown.
            MycsLog.e(TAG, "推送消息无法解析", e);
        }
    }
}
