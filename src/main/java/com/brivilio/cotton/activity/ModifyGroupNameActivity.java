/*
 * Renames a group. It reads "tribe_id" and "title" from the intent, pre-fills the name field, and
 * sends UpdateGroupNameRequest when the right button is pressed. parseJson reads the reply. Only
 * state "1" finishes the activity, returning the server's "groupname" under "group_name" with
 * RESULT_OK.
 */
package com.brivilio.cotton.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.brivilio.cotton.R;
import com.brivilio.cotton.activity.base.BaseActivity;
import com.brivilio.cotton.http.BaseDataRequest;
import com.brivilio.cotton.http.request.UpdateGroupNameRequest;
import com.brivilio.cotton.widget.TopNavigationBar;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyGroupNameActivity extends BaseActivity implements
		TopNavigationBar.OnLeftBtnClickedListener, TopNavigationBar.OnRightBtnClickedListener {
	private static final String TAG = ModifyGroupNameActivity.class
			.getSimpleName();
	private TopNavigationBar topNavigationBar;
	private EditText editText;
	private String group_id;
	private String title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_group_name);
		initViews();
	}

	private void initViews() {
		// Missing keys default to an empty string, but the intent must carry an extras bundle.
		group_id = getIntent().getExtras().getString("tribe_id", "");
		title = getIntent().getExtras().getString("title", "");
		topNavigationBar = (TopNavigationBar) findViewById(R.id.top_navigation_bar);
		topNavigationBar.setLeftBtnOnClickedListener(this);
		topNavigationBar.setRightBtnOnClickedListener(this);
		editText = (EditText) findViewById(R.id.et_name);
		editText.setText(title);
		// Puts the cursor after the existing name so the user can append or delete from the end.
		if(null!=title&&!title.equals("")){
			editText.setSelection(title.length());
		}
	}

	@Override
	public void onLeftBtnClicked() {
		finish();
	}

	@Override
	public void onRightBtnClicked() {
		updateGroupReuqest();
	}

	private void updateGroupReuqest() {
		String groupname =getText(editText);
		// A null or empty name is rejected locally, and no request is made.
		if(TextUtils.isEmpty(groupname)){
			showToast("群名称不能为空!", true);
		}else{
			showLoadingDialog();
			UpdateGroupNameRequest request =new UpdateGroupNameRequest(TAG, group_id, groupname);
			request.send(new BaseDataRequest.RequestCallback<String>() {

				@Override
				public void onSuccess(String pojo) {
					// The loading dialog is closed before parsing, so it goes away whether or not
					// the reply is usable.
					ModifyGroupNameActivity.this.cancelLoadingDialog();
					ModifyGroupNameActivity.this.parseJson(pojo);
				}

				@Override
				public void onFailure(String msg) {
					ModifyGroupNameActivity.this.cancelLoadingDialog();
					ModifyGroupNameActivity.this.showToast(msg, true);
				}
			});
		}
	}
	
	private void parseJson(String json) {
		try {
			JSONObject jsonObject = new JSONObject(json);
			// Missing "state" or "message" keys throw JSONException, which is only printed; the
			// user sees nothing and the screen stays open.
			String state = jsonObject.getString("state");
			String message = jsonObject.getString("message");
			// Any state other than "1" leaves the activity open without showing the server's
			// message.
			if (state.equals("1")) {
				JSONObject resultObject = jsonObject.getJSONObject("result");
				String group_name = resultObject.getString("groupname");
				Intent intent =new Intent();
				// The caller receives the name echoed by the server, not the text typed into the
				// field.
				intent.putExtra("group_name", group_name);
				setResult(RESULT_OK, intent);
				showToast(message, true);
				finish();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
