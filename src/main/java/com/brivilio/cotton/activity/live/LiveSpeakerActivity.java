/*
 * A two-tab container that swaps LiveManagerFragment (index 0) and LiveCreateFragment (index 1)
 * inside replaced_layout. It switches tabs by hiding the current fragment and showing the chosen
 * one. checkFragment builds the list if it is empty, adds a fragment only the first time it is
 * shown, and records the new tab in currentTabIndex.
 */
package com.brivilio.cotton.activity.live;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivilio.cotton.R;
import com.brivilio.cotton.activity.base.BaseActivity;
import com.brivilio.cotton.fragment.BaseFragment;
import com.brivilio.cotton.fragment.LiveCreateFragment;
import com.brivilio.cotton.fragment.LiveManagerFragment;

import java.util.ArrayList;

public class LiveSpeakerActivity extends BaseActivity implements View.OnClickListener {

	private ImageView ivBack;
	private TextView liveManager,liveCreate;
	private ArrayList<BaseFragment> fragments = new ArrayList<BaseFragment>();
	private int index,currentTabIndex;
	private LiveManagerFragment liveManagerFragment;
	private LiveCreateFragment liveCreateFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Saved fragments are not restored, so the tabs shown are the ones built here.
		super.onCreate(null);
		setContentView(R.layout.activity_live_speaker);
		Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.replaced_layout);
		if (fragment == null) {
			initFragment();
		}
		initViews();
		// Starting with currentTabIndex 1 and index 0 makes the first checkFragment call see a
		// change, so it hides index 1 and then adds and shows the manager tab.
		currentTabIndex = 1;
		index = 0;
		checkFragment();
	}

	private void initViews() {
		ivBack = (ImageView) findViewById(R.id.iv_back);
		liveManager = (TextView) findViewById(R.id.tv_live_manager);
		liveCreate = (TextView) findViewById(R.id.tv_live_create);
		ivBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		liveManager.setOnClickListener(this);
		liveCreate.setOnClickListener(this);
	}

	private void checkFragment() {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if (fragments.size() == 0) {
			initFragment();
		}
		// Selecting the tab already shown commits no transaction.
		if (currentTabIndex != index) {
			transaction.hide(fragments.get(currentTabIndex));
			// Each fragment is added only on first display; after that it is just hidden and
			// shown, so it keeps its state.
			if (!fragments.get(index).isAdded()) {
				transaction.add(R.id.replaced_layout, fragments.get(index));
			}
			transaction.show(fragments.get(index)).commit();
		}
		currentTabIndex = index;
	}

	private void initFragment() {
		liveManagerFragment = new LiveManagerFragment();
		liveCreateFragment = new LiveCreateFragment();
		// The list order sets the indices onClick uses: 0 for the manager tab, 1 for the create
		// tab.
		fragments.add(liveManagerFragment);
		fragments.add(liveCreateFragment);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_live_manager:
			index = 0;
			checkFragment();
			// Reloads the manager tab every time it is tapped, even if it was already showing.
			liveManagerFragment.refresh();
			break;
		case R.id.tv_live_create:
			index = 1;
			checkFragment();
			break;

		default:
			break;
		}
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
