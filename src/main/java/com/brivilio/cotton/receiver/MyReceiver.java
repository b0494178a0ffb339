/*
 * Logs the action of every broadcast it receives, and shares an image only for
 * action_share_unity_pager_image.
 */
package com.brivilio.cotton.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brivilio.cotton.utils.MycsLog;
import com.brivilio.cotton.utils.ShareUtils;

/**
 * 广播接收器
 * 
 */
public class MyReceiver extends BroadcastReceiver {
	
	
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
        MycsLog.i("info", "接受的广播Action:"+action);

		if (action.equals("action_share_unity_pager_image")) {//分享图片
			
			// The image string goes to ShareUtils unchanged, null if the extra was not set.
			String image = intent.getStringExtra("image");
			ShareUtils.share(context, image);

		}
		
	}



	

}
