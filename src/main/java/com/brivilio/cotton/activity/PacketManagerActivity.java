/*
 * Wallet screen that shows the coin balance, opens recharge and offers a drop-down menu of related
 * screens. On creation it registers as an Observer of the Session singleton and loads the balance
 * behind a loading dialog. When the session later broadcasts ACTION_REFRSH_CASHES_PAGER, update
 * reloads the balance quietly through refreshCaches. Both paths end in bindDatas, which animates
 * the balance label. The registration must be matched by deleteObserver in onDestroy; without it
 * the session would keep a reference to the finished activity and keep calling update on it.
 */
package com.brivilio.cotton.activity;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brivilio.cotton.R;
import com.brivilio.cotton.Session;
import com.brivilio.cotton.SessionInfo;
import com.brivilio.cotton.activity.base.BaseActivity;
import com.brivilio.cotton.activity.im.RedPacketRecordActivity;
import com.brivilio.cotton.entity.CoinEntity;
import com.brivilio.cotton.http.BaseDataRequest;
import com.brivilio.cotton.http.request.CoinRequest;
import com.brivilio.cotton.utils.UIUtils;
import com.brivilio.cotton.widget.TopNavigationBar;

import java.util.Observable;
import java.util.Observer;

public class PacketManagerActivity extends BaseActivity implements
		TopNavigationBar.OnLeftBtnClickedListener, TopNavigationBar.OnRightBtnClickedListener, View.OnClickListener,Observer{
	
	private static final String TAG = PacketActivity.class.getSimpleName();
	private TopNavigationBar topNavigationBar;
	private TextView tvCaches;
	private Button btn_recharge;
	private Button btn_deposit;
    /**
     * A new window is built by each showPop call; the field is kept so onRightBtnClicked can tell
     * whether a menu is already showing.
     */
    private PopupWindow popupWindow;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Session.getInstance().addObserver(this);
		setContentView(R.layout.activity_packet_manager);
		initViews();
	}

	private void initViews() {
		topNavigationBar = (TopNavigationBar) findViewById(R.id.top_navigation_bar);
		topNavigationBar.setLeftBtnOnClickedListener(this);
        topNavigationBar.setRightBtnOnClickedListener(this);
		tvCaches = (TextView) findViewById(R.id.tv_caches);
		btn_recharge = (Button)findViewById(R.id.btn_recharge);
		btn_deposit = (Button)findViewById(R.id.btn_deposit);
		
		btn_recharge.setOnClickListener(this);
		btn_deposit.setOnClickListener(this);
		requestCaches();
	}
	
	/**
	 * 请求红包余额
	 */
	private void requestCaches() {
		showLoadingDialog();
		CoinRequest req = new CoinRequest(TAG);
		req.send(new BaseDataRequest.RequestCallback<CoinEntity>() {

			@Override
			public void onSuccess(CoinEntity pojo) {
				cancelLoadingDialog();
				// The dialog is closed before binding, so an exception thrown in bindDatas cannot
				// leave it open.
				bindDatas(pojo);
			}

			@Override
			public void onFailure(String msg) {
				cancelLoadingDialog();
				showToast(msg, true);
			}
		});
	}
	
	private void bindDatas(CoinEntity entity){
		if(entity != null){
			// getGold must be a numeric string for parseFloat; the label animates up from 0 every
			// time, refreshes included.
			UIUtils.autoIncrement(tvCaches, 0, Float.parseFloat(entity.getGold()), 1400);
		}
	}
	/**
	 * 刷新余额
	 */
	private void refreshCaches(){
		// Unlike requestCaches this shows no loading dialog, so a refresh triggered through update
		// runs without blocking the screen, and failures only show a toast.
		CoinRequest req = new CoinRequest(TAG);
		req.send(new BaseDataRequest.RequestCallback<CoinEntity>() {

			@Override
			public void onSuccess(CoinEntity pojo) {
				bindDatas(pojo);
			}

			@Override
			public void onFailure(String msg) {
				showToast(msg, true);
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Only the recharge button leads to another screen; the deposit button just shows a toast.
		switch (v.getId()) {
		case R.id.btn_recharge:
			openActivity(RechargeActivity.class);
			break;
		case R.id.btn_deposit:
			showToast("此功能暂未开放!", true);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		Session.getInstance().deleteObserver(this);
		super.onDestroy();
	}

	@Override
	public void update(Observable observable, Object data) {
		// Every notification from Session is assumed to carry a SessionInfo; any other payload
		// throws ClassCastException here, and a null one fails at getAction.
		SessionInfo sin = (SessionInfo) data;
		if(sin.getAction() == Session.ACTION_REFRSH_CASHES_PAGER){//刷新余额
			refreshCaches();
		}
	}
	@Override
	public void onLeftBtnClicked() {
		finish();
	}

	@Override
	public void onRightBtnClicked() {
		// The menu opens only when none exists yet or the last one is hidden, so repeated taps
		// don't stack menus.
		if (popupWindow == null) {
			showPop(context, topNavigationBar);
		} else if (!popupWindow.isShowing()) {
			showPop(context, topNavigationBar);
		}
	}
	
	private void showPop(final Context context, View parent) {
        LayoutInflater inflater = (LayoutInflater)context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.popwindow_wallet_menu, null);
        // The window is created without focus; focus, outside touch and a background are set just
        // before it is shown.
        popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,false);
        popupWindow.setAnimationStyle(R.style.PopupTitleBarAnim1);
        
        /*******************************************pop响应*****************************************************/
        layout.findViewById(R.id.tv_detail_records).setOnClickListener(new View.OnClickListener() {
            
            @SuppressWarnings("unchecked")
            @Override
            public void onClick(View arg0) {
            	//"账户明细"
            	if(popupWindow != null && popupWindow.isShowing()){
            		popupWindow.dismiss();
            	}
            	openActivity(RedPacketRecordActivity.class);
            }
        });
        layout.findViewById(R.id.tv_pay_manager).setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void onClick(View arg0) {
            	//"支付管理"
            	if(popupWindow != null && popupWindow.isShowing()){
            		popupWindow.dismiss();
            	}
				openActivity(PayManagerActivity.class);
            }
        });
        layout.findViewById(R.id.tv_my_packets).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
            	//"我的红包"
            	if(popupWindow != null && popupWindow.isShowing()){
            		popupWindow.dismiss();
            	}
				openActivity(BossRedPacketActivity.class);
            }
        });
        layout.findViewById(R.id.tv_coin_rank).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
            	//"金币排行"
            	if(popupWindow != null && popupWindow.isShowing()){
            		popupWindow.dismiss();
            	}
				// Opens the gold and silver record screen.
				openActivity(PacketActivity.class);
            }
        });
        int[] location = new int[2];
        parent.getLocationOnScreen(location);
        
        // With outside touch enabled and a background drawable set, a tap outside the menu closes
        // it.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(getDrawableFromRes(R.drawable.bg_popwindow));
        // The menu is anchored directly below the navigation bar.
        popupWindow.showAsDropDown(parent);
    }
	
	/**
    * 将图片资源转成图片
    */
	private Drawable getDrawableFromRes(int id) {
        Resources res = getResources();
        // The resource is decoded to a bitmap and wrapped, giving the popup the non-null
        // background drawable it needs.
        Bitmap bmp = BitmapFactory.decodeResource(res, id);
        return new BitmapDrawable(bmp);
    }
}
