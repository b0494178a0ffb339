/*
 * Logs each incoming-call broadcast it receives, but returns first without logging when DemoHelper
 * reports that no user is logged in.
 */
package com.brivilio.cotton.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brivilio.cotton.DemoHelper;
import com.hyphenate.util.EMLog;

/**
 * 拨打电话广播接收器
 */
public class CallReceiver extends BroadcastReceiver{
	@Override  
    public void onReceive(Context context, Intent intent) {  
        if(!DemoHelper.getInstance().isLoggedIn()){
            return;
        }
        // Each extra is null when the sender did not set it.
        String from = intent.getStringExtra("from");
        String type = intent.getStringExtra("type");
        EMLog.d("CallReceiver", "app received a incoming call");
    }  
}
