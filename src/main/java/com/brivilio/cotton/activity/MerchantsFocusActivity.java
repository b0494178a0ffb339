/*
 * Shows the supplier groups from the "suppliers" extra in a plain ListView through
 * MerchantAdapter, with no editing. Leaving through the top bar's left button always reports
 * RESULT_OK.
 */
package com.brivilio.cotton.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.brivilio.cotton.R;
import com.brivilio.cotton.activity.base.BaseActivity;
import com.brivilio.cotton.adapter.MerchantAdapter;
import com.brivilio.cotton.entity.SocialGroupEntity;
import com.brivilio.cotton.widget.TopNavigationBar;

import java.util.ArrayList;

public class MerchantsFocusActivity extends BaseActivity implements
		TopNavigationBar.OnLeftBtnClickedListener {
	private static final String TAG = MerchantsFocusActivity.class.getSimpleName();
	private TopNavigationBar topNavigationBar;
	private ListView listView;
	private ArrayList<SocialGroupEntity> suppliers;
	private MerchantAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_merchants_focus);
		initViews();
	}

	private void initViews() {
		suppliers = (ArrayList<SocialGroupEntity>) getIntent().getSerializableExtra("suppliers");
		topNavigationBar = (TopNavigationBar) findViewById(R.id.top_navigation_bar);
		topNavigationBar.setLeftBtnOnClickedListener(this);
		listView = (ListView) findViewById(R.id.listView);
		// With a null or empty list the ListView gets no adapter and stays blank.
		if (null == suppliers || suppliers.size() == 0)
			return;
		// The adapter is attached first and then filled through initData with the intent's list.
		adapter =new MerchantAdapter(context);
		listView.setAdapter(adapter);
		adapter.initData(suppliers);
	}

	@Override
	public void onLeftBtnClicked() {
		// The result is OK whatever the user did, so the caller cannot tell a view from a change.
		setResult(RESULT_OK); 
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
