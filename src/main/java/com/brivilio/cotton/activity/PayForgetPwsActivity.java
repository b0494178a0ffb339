/*
 * Lets the user reset the pay password with a verification code. The send-code button calls
 * requestCode, whose reply carries an interval in seconds. bindData then disables the button and
 * starts a Handler countdown that ticks once per second until the button is enabled again. The
 * right navigation button checks the code and both password fields locally and sends the reset
 * request only if every check passes.
 */
package com.brivilio.cotton.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.brivilio.cotton.R;
import com.brivilio.cotton.activity.base.BaseActivity;
import com.brivilio.cotton.http.BaseDataRequest;
import com.brivilio.cotton.http.request.PayFindPassCodeRequest;
import com.brivilio.cotton.http.request.PayFindPassRequest;
import com.brivilio.cotton.utils.MycsLog;
import com.brivilio.cotton.widget.TopNavigationBar;

import org.json.JSONException;
import org.json.JSONObject;

public class PayForgetPwsActivity extends BaseActivity implements
		TopNavigationBar.OnLeftBtnClickedListener, TopNavigationBar.OnRightBtnClickedListener {

	private static final String TAG = ForgetPassActivity.class.getSimpleName();
	/**
	 * Delay between countdown ticks, in milliseconds.
	 */
	private static final int DELAY_MILlIS = 1000;
	private TopNavigationBar topNavigationBar;
	private Button btnCode;
	private EditText etPhone;
	private EditText etCode;
	private EditText etNewPws;
	private EditText etConfirmPws;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_pay_pass);
		initViews();
	}

	private void initViews() {
		topNavigationBar = (TopNavigationBar) findViewById(R.id.top_navigation_bar);
		topNavigationBar.setLeftBtnOnClickedListener(this);
		topNavigationBar.setRightBtnOnClickedListener(this);

		btnCode = (Button) findViewById(R.id.btn_send_code);
		etPhone = (EditText) findViewById(R.id.et_phone);
		etCode = (EditText) findViewById(R.id.et_code);
		etNewPws = (EditText) findViewById(R.id.et_new_pws);
		etConfirmPws = (EditText) findViewById(R.id.et_new_pws_confirm);

		btnCode.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				requestCode();			}
		});
	}

	private void requestCode() {
		showLoadingDialog();
		PayFindPassCodeRequest req = new PayFindPassCodeRequest(TAG);
		req.send(new BaseDataRequest.RequestCallback<String>() {

			@Override
			public void onSuccess(String pojo) {
				cancelLoadingDialog();
				bindData(pojo);
			}

			@Override
			public void onFailure(String msg) {
				cancelLoadingDialog();
				showToast(msg, true);
			}
		});
	}
	
	private void bindData(String string){
		MycsLog.i("info","interval:"+string);    		
		try {
			// The reply must be JSON with an integer "interval" field; on a JSONException the
			// stack trace is printed, and the button stays enabled with no countdown.
			interval = new JSONObject(string).getInt("interval");
			btnCode.setEnabled(false);
			// The first tick fires one second later; until then the button keeps its old text.
			handler.sendEmptyMessageDelayed(0, DELAY_MILlIS);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Seconds left on the countdown, shared by bindData and the handler.
	 */
	private int interval = 0;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// Example: with interval 3, successive ticks show 2秒, 1秒 and 0秒, and the next tick
				// restores the button, so it is enabled again after interval + 1 seconds.
				if (interval != 0) {
					interval--;
					btnCode.setText(String.valueOf(interval) + "秒");
					handler.sendEmptyMessageDelayed(0, DELAY_MILlIS);
				} else {
					btnCode.setText("发送验证码");
					btnCode.setEnabled(true);
					// Removes any tick still queued, so the countdown stops here.
					handler.removeMessages(0);
				}
				break;
			}
		}
	};

	@Override
	public void onLeftBtnClicked() {
		finish();
	}

	@Override
	public void onRightBtnClicked() {
		requestResetPassword();
	}
	
	/**
	 * 重置支付密码
	 */
	private void requestResetPassword() {
		String code = getText(etCode);
		String pws = getText(etNewPws);
		String confirmPws = getText(etConfirmPws);
		// Checks run in order: code, new password, confirmation, then equality; only the first
		// failure shows a toast, and nothing is sent.
		if (TextUtils.isEmpty(code)) {
			showToast("验证码为空!", true);
		} else if (TextUtils.isEmpty(pws) || TextUtils.isEmpty(confirmPws)) {
			if (TextUtils.isEmpty(pws)) {
				showToast("新密码为空!", true);
			} else if (TextUtils.isEmpty(confirmPws)) {
				showToast("确认密码为空!", true);
			}
		} else if (!pws.equals(confirmPws)) {
			showToast("新密码与确认密码不一致!", true);
		} else {
			showLoadingDialog();
			// pws equals confirmPws at this point, so only one copy is sent with the code; the
			// activity stays open after success.
			PayFindPassRequest req = new PayFindPassRequest(TAG, pws, code);
			req.send(new BaseDataRequest.RequestCallback<String>() {

				@Override
				public void onSuccess(String pojo) {
					cancelLoadingDialog();
					showToast("重置密码成功!", true);
				}

				@Override
				public void onFailure(String msg) {
					cancelLoadingDialog();
					showToast(msg, true);
				}
			});
		}
	}
}
