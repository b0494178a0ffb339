/*
 * Change-password form. It checks the old, new and confirmation fields on the button press, then
 * sends the old and new passwords with ModifyPwsRequest. Success and failure each close the
 * loading dialog and show a toast. The screen closes only through the left navigation button.
 */
package com.brivilio.cotton.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.brivilio.cotton.R;
import com.brivilio.cotton.activity.base.BaseActivity;
import com.brivilio.cotton.http.BaseDataRequest;
import com.brivilio.cotton.http.request.ModifyPwsRequest;
import com.brivilio.cotton.widget.TopNavigationBar;

public class ModifyPwsActivity extends BaseActivity implements TopNavigationBar.OnLeftBtnClickedListener {
	private static final String TAG = PersonCenterActivity.class.getSimpleName();
	private TopNavigationBar topNavigationBar;
	private EditText etOlder,etNew,etConfirm;
	private Button btnConfirm;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_pws);
		initViews();
	}

	private void initViews() {
		topNavigationBar =(TopNavigationBar) findViewById(R.id.top_navigation_bar);
		topNavigationBar.setLeftBtnOnClickedListener(this);
		etOlder =(EditText) findViewById(R.id.et_pws_older);
		etNew =(EditText)findViewById(R.id.et_pws_new);
		etConfirm =(EditText) findViewById(R.id.et_confirm_pass);
		btnConfirm =(Button) findViewById(R.id.btn_confirm_update);
		btnConfirm.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				modifyPws();
			}});
	}

	private void modifyPws() {
		String old_pws =getText(etOlder);
		String new_pws =getText(etNew);
		String confirm_pws =getText(etConfirm);
		// Checks run in a fixed order and only the first failure is shown. For example, an empty
		// old password hides a mismatch between the other two.
		if(TextUtils.isEmpty(old_pws)){
			showToast("原始密码不能为空!", true);
			
		}else if(TextUtils.isEmpty(new_pws)){
			showToast("新密码不能为空!", true);
		}else if(TextUtils.isEmpty(confirm_pws)){
			showToast("确认密码不能为空!", true);
		}else if(!new_pws.equals(confirm_pws)){
			showToast("新密码与确认密码不一致!", true);
		}else{
			showLoadingDialog();
			// The confirmation value is used only for the local check and is not sent.
			ModifyPwsRequest request = new ModifyPwsRequest(TAG, old_pws, new_pws);
			request.send(new BaseDataRequest.RequestCallback<String>() {

				@Override
				public void onSuccess(String pojo) {
					
					// After success the activity stays open and the fields keep their text.
					ModifyPwsActivity.this.cancelLoadingDialog();
					ModifyPwsActivity.this.showToast("修改成功!", true);
				}

				@Override
				public void onFailure(String msg) {
					ModifyPwsActivity.this.cancelLoadingDialog();
					ModifyPwsActivity.this.showToast(msg, true);
				}
			});
		}
	}

	@Override
	public void onLeftBtnClicked() {
		// Closes without setting a result, so the caller gets the default cancelled result.
		finish();
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
