/*
 * Shows the user's coin balance and a list of coin record entries that can be switched between two
 * kinds, gold and silver, loaded through a chain of three requests. initViews wires the views and
 * starts requestCaches. Its success starts requestCoin, whose success starts requestSliver, whose
 * success calls bindData. A failure at any step closes the loading dialog, shows the message and
 * ends the chain. The responses stay in fields that the tab buttons read later, so a tab refreshes
 * the list only once its data has arrived.
 */
package com.brivilio.cotton.activity;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivilio.cotton.R;
import com.brivilio.cotton.activity.base.BaseActivity;
import com.brivilio.cotton.activity.im.RedPacketRecordActivity;
import com.brivilio.cotton.adapter.PacketAdapter;
import com.brivilio.cotton.entity.BaseCoinEntity;
import com.brivilio.cotton.entity.CoinEntity;
import com.brivilio.cotton.entity.CoinRecordEntity;
import com.brivilio.cotton.http.BaseDataRequest;
import com.brivilio.cotton.http.request.CoinRecordFlowRequest;
import com.brivilio.cotton.http.request.CoinRequest;
import com.brivilio.cotton.utils.UIUtils;
import com.brivilio.cotton.widget.MyListView;
import com.brivilio.cotton.widget.TopNavigationBar;

import java.util.ArrayList;

public class PacketActivity extends BaseActivity implements TopNavigationBar.OnLeftBtnClickedListener , TopNavigationBar.OnRightBtnClickedListener {
	
	private static final String TAG = PacketActivity.class.getSimpleName();
	private TopNavigationBar topNavigationBar;
	private TextView total_money;
	private ImageView arrowRight;
	private Button btn_gold;
	private Button btn_silver;
	private MyListView lv_gold;
	private Resources resources;
	/**
	 * Only adapter1 is attached to the list; the gold and silver tabs both feed it and tell their
	 * rows apart with setType(1) or setType(2).
	 */
	private PacketAdapter adapter1,adapter2;
	private CoinEntity coinEntity;
	/**
	 * Hold the responses of the type "1" and type "2" record requests; each stays null until its
	 * request succeeds.
	 */
	private BaseCoinEntity goldRecords,silverRecords;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_packet);
		initViews();
	}

	private void initViews() {
		resources = getResources();
		topNavigationBar = (TopNavigationBar) findViewById(R.id.top_navigation_bar);
		topNavigationBar.setLeftBtnOnClickedListener(this);
		topNavigationBar.setRightBtnOnClickedListener(this);
		total_money = (TextView) findViewById(R.id.tv_total_money);
		arrowRight = (ImageView) findViewById(R.id.iv_arrow_right);
		btn_gold= (Button) findViewById(R.id.btn_goden);
		btn_silver= (Button) findViewById(R.id.btn_siliver);
		lv_gold = (MyListView) findViewById(R.id.lv_golden);
		adapter1 = new PacketAdapter(context);
		adapter2 = new PacketAdapter(context);
		// The list starts on the gold tab, matching type 1 of the first record request.
		adapter1.setType(1);
		lv_gold.setAdapter(adapter1);
		
		btn_gold.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				btn_gold.setTextColor(resources.getColor(R.color.white));
				btn_gold.setBackgroundResource(R.color.black);
				btn_silver.setTextColor(resources.getColor(R.color.black));
				btn_silver.setBackgroundResource(R.color.white);
				// Until the record requests succeed, goldRecords is null and a tap only restyles the two
				// buttons.
				if(goldRecords!=null){
					adapter1.setType(1);
					ArrayList<CoinRecordEntity> list = goldRecords.getResult();
					// A missing or empty list returns early, so the adapter keeps whatever rows it
					// showed last.
					if(list==null||list.size()==0){
						return;
					}
					adapter1.initData(list);
				}
			}
		});	
		
		btn_silver.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				btn_silver.setTextColor(resources.getColor(R.color.white));
				btn_silver.setBackgroundResource(R.color.black);
				btn_gold.setTextColor(resources.getColor(R.color.black));
				btn_gold.setBackgroundResource(R.color.white);
				if(silverRecords!=null){
					// This is the same adapter as the gold tab; type 2 marks the rows as silver
					// before the silver records replace its data.
					adapter1.setType(2);
					ArrayList<CoinRecordEntity> list = silverRecords.getResult();
					if(list==null||list.size()==0){
						return;
					}
					adapter1.initData(list);
				}
			}
		});
		
		arrowRight.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				openActivity(PacketManagerActivity.class);
			}
		});
        requestCaches();
	}
	
	@Override
	public void onLeftBtnClicked() {
		finish();
	}

	@Override
	public void onRightBtnClicked() {
		openActivity(RedPacketRecordActivity.class);
	}
	
	/**
	 * 请求红包余额
	 */
	private void requestCaches() {
		// Shown once for the whole three-request chain and closed either in bindData or in
		// whichever request fails first.
		showLoadingDialog();
		CoinRequest req = new CoinRequest(TAG);
		req.send(new BaseDataRequest.RequestCallback<CoinEntity>() {

			@Override
			public void onSuccess(CoinEntity pojo) {
				coinEntity = pojo;
				// The record requests run one after another, so by the time bindData runs,
				// coinEntity, goldRecords and silverRecords have all been set.
				requestCoin();
			}

			@Override
			public void onFailure(String msg) {
				cancelLoadingDialog();
				showToast(msg, true);
			}
		});
	}
	/**
	 * 请求金币明细记录
	 */
	private void requestCoin(){
		// The second argument selects the record kind: "1" here for gold, "2" in requestSliver.
		CoinRecordFlowRequest req = new CoinRecordFlowRequest(TAG,"1");
		req.send(new BaseDataRequest.RequestCallback<BaseCoinEntity>() {

			@Override
			public void onSuccess(BaseCoinEntity pojo) {
				goldRecords = pojo;
				// If this request fails, silverRecords stays null and the silver tab shows nothing new.
				requestSliver();
				
			}

			@Override
			public void onFailure(String msg) {
				cancelLoadingDialog();
				showToast(msg, true);
			}
		});
		
	}
	
	/**
	 * 请求银币明细记录
	 */
	private void requestSliver(){
		CoinRecordFlowRequest req = new CoinRecordFlowRequest(TAG,"2");
		req.send(new BaseDataRequest.RequestCallback<BaseCoinEntity>() {

			@Override
			public void onSuccess(BaseCoinEntity pojo) {
				silverRecords = pojo;
				bindData();
			}

			@Override
			public void onFailure(String msg) {
				cancelLoadingDialog();
				showToast(msg, true);
			}
		});
	}
	
	private void bindData() {
		cancelLoadingDialog();
		if(coinEntity!=null){
			// getGold must hold a numeric string, or parseFloat throws NumberFormatException; the
			// label counts up from 0 to that value.
			UIUtils.autoIncrement(total_money, 0, Float.parseFloat(coinEntity.getGold()), 1400);
		}
		if(goldRecords!=null){
			ArrayList<CoinRecordEntity> list = goldRecords.getResult();
			// Only the gold list is bound here, matching the tab selected at start; silver rows
			// appear only after the silver button is tapped.
			if(list==null||list.size()==0){
				return;
			}
			adapter1.initData(list);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	

}
