/*
 * Pay-password management screen that shows one of two layouts, chosen by the account's
 * pay-password flag. When the flag is "1" it shows links to the change and reset screens.
 * Otherwise it shows the entry fields and turns the right navigation button into a save action
 * that checks and submits the new password. On success it records the flag in LoginStatus and
 * closes.
 */
package com.brivilio.cotton.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivilio.cotton.App;
import com.brivilio.cotton.R;
import com.brivilio.cotton.activity.base.BaseActivity;
import com.brivilio.cotton.config.LoginStatus;
import com.brivilio.cotton.entity.AccountEntity;
import com.brivilio.cotton.http.BaseDataRequest;
import com.brivilio.cotton.http.request.PaySettingPwsRequest;
import com.brivilio.cotton.widget.TopNavigationBar;

public class PayManagerActivity extends BaseActivity implements
		TopNavigationBar.OnLeftBtnClickedListener, TopNavigationBar.OnRightBtnClickedListener {
	
	private static final String TAG = PayPasswordActivity.class .getSimpleName();
	private TopNavigationBar topNavigationBar;
	
	private RelativeLayout relativeLayout;//支付状态修改页面
	private RelativeLayout rlSeting;//设置支付状态
	private EditText etPass,etConfirmPass;
	private TextView tv_update_psw,tv_find_psw;
	private AccountEntity account;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_manager);
		initViews();
	}

	private void initViews() {
		// Read once on creation; getIsset_paypassword must not return null for the check below.
		account = App.getInstance().getAccountEntity();
		topNavigationBar = (TopNavigationBar) findViewById(R.id.top_navigation_bar);
		topNavigationBar.setLeftBtnOnClickedListener(this);
		relativeLayout = (RelativeLayout) findViewById(R.id.rl_change);
		rlSeting = (RelativeLayout) findViewById(R.id.rl_seting);
		etPass = (EditText) findViewById(R.id.et_pws_new);
		etConfirmPass = (EditText) findViewById(R.id.et_confirm_pass);
		tv_update_psw = (TextView) findViewById(R.id.tv_update_psw);
		tv_find_psw = (TextView) findViewById(R.id.tv_find_psw);
		// Only the exact string "1" counts as set; any other value shows the setup form.
		if(account.getIsset_paypassword().equals("1")){
			relativeLayout.setVisibility(View.VISIBLE);
			rlSeting.setVisibility(View.GONE);
		}else {
			// The right-button listener and its label are set only in the setup case.
			topNavigationBar.setRightBtnOnClickedListener(this);
			topNavigationBar.setRightTv("保存");
			relativeLayout.setVisibility(View.GONE);
			rlSeting.setVisibility(View.VISIBLE);
		}
		
		tv_update_psw.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openActivity(PayUpdatePwsActivity.class);		
			}
		});
		
		tv_find_psw.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openActivity(PayForgetPwsActivity.class);						
			}
		});
	}
	
	@Override
	public void onLeftBtnClicked() {
		finish();
	}

	@Override
	public void onRightBtnClicked() {
		requestSetPayPassword();
	}
	/**
	 * 设置支付密码
	 */
	private void requestSetPayPassword() {
		String newStr = getText(etPass);
		String confirmStr = getText(etConfirmPass);
		// Checks run in order: empty new password, empty confirmation, then mismatch; the first
		// failure shows a toast, and nothing is sent.
		if (TextUtils.isEmpty(newStr)) {
			showToast("支付密码不能为空!", true);
		} else if (TextUtils.isEmpty(confirmStr)) {
			showToast("确认密码不能为空!", true);
		} else if (!newStr.equals(confirmStr)) {
			showToast("支付密码与确认密码不一致!", true);
		} else {
			showLoadingDialog();
			PaySettingPwsRequest req = new PaySettingPwsRequest(TAG,
					confirmStr);
			req.send(new BaseDataRequest.RequestCallback<String>() {

				@Override
				public void onSuccess(String pojo) {
					cancelLoadingDialog();
					showToast("设置支付密码成功!", true);
					// Records the password as set in LoginStatus before the screen closes; the
					// account object read in initViews is left as it was.
					LoginStatus.getInstance().setIsset_pay_password("1");
					finish();
				}

				@Override
				public void onFailure(String msg) {
					cancelLoadingDialog();
					// The server's message is dropped; the user sees a fixed failure text, and the
					// form stays open for another try.
					showToast("设置支付密码失败!", true);
				}
			});
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
