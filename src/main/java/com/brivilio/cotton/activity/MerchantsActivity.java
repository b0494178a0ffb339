/*
 * Shows the supplier groups passed in the "suppliers" extra as a drag-sortable list and saves the
 * user's new order to the server. The right navigation button works as a two-step toggle. Its
 * first press turns on drag ordering. Its second press submits the order, asking for confirmation
 * first unless the account's member rank is "88". getParameters turns the adapter's current list
 * into a JSON array and remembers its first entry in firstEntity. After a successful save, that
 * entry becomes the login supplier in LoginStatus, and the activity finishes with RESULT_OK.
 */
package com.brivilio.cotton.activity;

import android.os.Bundle;
import android.view.View;

import com.brivilio.cotton.App;
import com.brivilio.cotton.R;
import com.brivilio.cotton.Session;
import com.brivilio.cotton.activity.base.BaseActivity;
import com.brivilio.cotton.adapter.DragListAdapter;
import com.brivilio.cotton.config.LoginStatus;
import com.brivilio.cotton.entity.AccountEntity;
import com.brivilio.cotton.entity.SocialGroupEntity;
import com.brivilio.cotton.http.BaseDataRequest;
import com.brivilio.cotton.http.request.SortOrderRequest;
import com.brivilio.cotton.utils.CommonDialogUtils;
import com.brivilio.cotton.utils.MycsLog;
import com.brivilio.cotton.widget.DragListView;
import com.brivilio.cotton.widget.TopNavigationBar;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MerchantsActivity extends BaseActivity implements
		TopNavigationBar.OnLeftBtnClickedListener, TopNavigationBar.OnRightBtnClickedListener {
	private static final String TAG = MerchantsActivity.class.getSimpleName();
	private TopNavigationBar topNavigationBar;
	private DragListView listView;
	private String orderStr = "";
	/**
	 * Supplier list from the launching intent; the adapter works on it and returns the reordered
	 * result through getList.
	 */
	private ArrayList<SocialGroupEntity> suppliers;
	private DragListAdapter mAdapter = null;
	private AccountEntity accountEntity;
	/**
	 * Set only by getParameters and read only by the success callback, so it always holds the top
	 * item of the order that was just sent.
	 */
	private SocialGroupEntity firstEntity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_merchants);
		initViews();
	}

	private void initViews() {
		suppliers = (ArrayList<SocialGroupEntity>) getIntent()
				.getSerializableExtra("suppliers");
		accountEntity= App.getInstance().getAccountEntity();
		topNavigationBar = (TopNavigationBar) findViewById(R.id.top_navigation_bar);
		topNavigationBar.setLeftBtnOnClickedListener(this);
		topNavigationBar.setRightBtnOnClickedListener(this);
		listView = (DragListView) findViewById(R.id.drag_list_view);
		// With no suppliers the adapter stays null, so getParameters later returns null and a
		// "done" press sends nothing.
		if (null == suppliers || suppliers.size() == 0)
			return;
		mAdapter = new DragListAdapter(context, suppliers);
		listView.setAdapter(mAdapter);
	}

	@Override
	public void onLeftBtnClicked() {
		finish();
	}

	@Override
	public void onRightBtnClicked() {
		// The button's own label is the toggle state: "排序" enables dragging, and "完成" submits.
		String tvStr = topNavigationBar.getRightTv();
		if (tvStr.equals("排序")) {
			listView.setOrder(true);
			topNavigationBar.setRightTv("完成");
		} else if (tvStr.equals("完成")) {
			// For rank "88" the order is sent directly; any other rank first sees a dialog warning
			// that the owning merchant may change.
			if(accountEntity.getMember_rank().equals("88")){
				requestMerchants();
			}else{
				String content="此操作可能会更改您的归属商家,你确定么?";
				CommonDialogUtils.showDialog(new  View.OnClickListener() {
					@Override
					public void onClick(View v) {
						CommonDialogUtils.dismiss();
					}
				}, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						requestMerchants();
						CommonDialogUtils.dismiss();
					}
				}, context, content);
			}
		}
	}

	private void requestMerchants() {
		// For a list [A, B, C] the body is
		// [{"tribe_id":A,"sort_order":0},{"tribe_id":B,"sort_order":1},{"tribe_id":C,"sort_order":2}];
		// a null or empty body cancels before the loading dialog appears.
		String json = getParameters();
		if (json == null || json.equals(""))
			return;
		showLoadingDialog();
		SortOrderRequest request = new SortOrderRequest(MerchantsActivity.TAG,
				json);
		request.send(new BaseDataRequest.RequestCallback<String>() {

			@Override
			public void onSuccess(String pojo) {
				try {
					// Mirrors the dialog condition: only non-"88" ranks have their owning supplier
					// replaced by the top entry, and the main pager is then told to refresh it.
					if(!MerchantsActivity.this.accountEntity.getMember_rank().equals("88")){
						// 刷新主页面归属商家信息
						LoginStatus.getInstance().setLogin_supplier_id(
								firstEntity.getSupplier_id());
						LoginStatus.getInstance().setLogin_supplier_name(
								firstEntity.getName());
						LoginStatus.getInstance().setLogin_supplier_img(
								firstEntity.getImage());
						LoginStatus.getInstance()
								.setLogin_supplier_logo(
										firstEntity.getSupplier_logo());
						LoginStatus
								.getInstance()
								.setLogin_supplier_qrcode(
										firstEntity.getTuiguang_qrcode());

						Session.getInstance().refreshMainPagerSupplier();
					}
					
					// Waits one second before closing the dialog; if interrupted, the toast,
					// result and finish are all skipped.
					Thread.sleep(1000);
					MerchantsActivity.this.cancelLoadingDialog();
					MerchantsActivity.this.showToast("排序成功!", true);
					MerchantsActivity.this.setResult(RESULT_OK);
					MerchantsActivity.this.finish();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(String msg) {
				// On failure the activity stays open in ordering mode, so the user can press the
				// button again.
				MerchantsActivity.this.showToast(msg, true);
				MerchantsActivity.this.cancelLoadingDialog();
			}
		});
	}

	/**
	 * Builds the request body from the adapter's current order, not the original extra. It returns
	 * null when there is no adapter, the list is empty, or JSON building throws.
	 */
	private String getParameters() {
		if (null == mAdapter)
			return null;
		ArrayList<SocialGroupEntity> list = (ArrayList<SocialGroupEntity>) mAdapter
				.getList();
		if (null == list || list.size() == 0)
			return null;

		JSONArray groupArray = null;
		try {
			groupArray = new JSONArray();
			for (int i = 0; i < list.size(); i++) {
				SocialGroupEntity entity = list.get(i);
				if(i == 0){
					firstEntity =entity;
				}
				JSONObject groupObject = new JSONObject();
				groupObject.put("tribe_id", entity.getTribe_id());
				// The sort value is simply the row position, starting at 0.
				groupObject.put("sort_order", i);
				MycsLog.i("info", "json:" + groupObject.toString());
				groupArray.put(groupObject);
			}
			return groupArray.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
