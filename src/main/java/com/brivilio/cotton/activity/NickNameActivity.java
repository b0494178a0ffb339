/*
 * Edits the user's nickname. The right navigation button sends the entered text as user_name in an
 * update request, and only after the server accepts it is the new name stored in Session and the
 * screen closed. An empty entry shows a toast and sends nothing, and a failure shows the server
 * message while keeping the screen open for another try.
 */
package com.brivilio.cotton.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.brivilio.cotton.R;
import com.brivilio.cotton.Session;
import com.brivilio.cotton.activity.base.BaseActivity;
import com.brivilio.cotton.http.BaseDataRequest;
import com.brivilio.cotton.http.request.UpdateUserRequest;
import com.brivilio.cotton.widget.TopNavigationBar;

import java.util.HashMap;
import java.util.Map;

public class NickNameActivity extends BaseActivity implements TopNavigationBar.OnLeftBtnClickedListener,
		TopNavigationBar.OnRightBtnClickedListener{
	private static final String TAG=NickNameActivity.class.getSimpleName();
    private TopNavigationBar topNavigationBar;
    private EditText etName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.activity_nick_name);
		initViews();
	}
	
	private void initViews(){
		topNavigationBar=(TopNavigationBar)findViewById(R.id.top_navigation_bar);
		topNavigationBar.setLeftBtnOnClickedListener(this);
		topNavigationBar.setRightBtnOnClickedListener(this);
		etName=(EditText)findViewById(R.id.et_nick_name);
	}
	
	@Override
	public void onLeftBtnClicked() {
		 finish();
	}
	@Override
	public void onRightBtnClicked() {
		request();
	}
	
	private void request() {
		// Declared final so the callback can pass the exact name that was sent to changSuccesed.
		final  String nickName=getText(etName);	
		if(TextUtils.isEmpty(nickName)){
		showToast("昵称不能为空!",true);
		}else{
		showLoadingDialog();
		Map<String,String> map=new HashMap<>();
		map.put("user_name",nickName);		
		UpdateUserRequest request=new UpdateUserRequest(TAG,map);
		request.send(new BaseDataRequest.RequestCallback<String>() {
			@Override
			public void onSuccess(String pojo) {
				cancelLoadingDialog();
				showToast("修改昵称成功!",true);
				changSuccesed(nickName);
			}

			@Override
			public void onFailure(String msg) {
				cancelLoadingDialog();
				showToast(msg,true);
			}
		});
		}	
	}
	
	private void changSuccesed(String name){
		// Session is updated only on success and before finish, so it never holds a name the
		// server rejected.
		Session.getInstance().updateUserInfos(1,name);
		finish();
		}


	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
