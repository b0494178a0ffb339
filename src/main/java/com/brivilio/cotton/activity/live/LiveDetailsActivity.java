/*
 * A player screen built on BasePlayerActivity; creating, pausing and finishing a video add nothing
 * to the base class behavior.
 */
package com.brivilio.cotton.activity.live;

import android.os.Bundle;

import com.brivilio.cotton.activity.base.BasePlayerActivity;

public class LiveDetailsActivity extends BasePlayerActivity {

	private String mVideoPath;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	private void init() {
	}
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onVideoComplete() {
	}

	

}
