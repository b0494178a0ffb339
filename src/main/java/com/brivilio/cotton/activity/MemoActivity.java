/*
 * Screen for writing a new memo or editing an existing one, with the mode taken from the
 * "iseditor" extra. Edit mode needs a serialized MemoEntity under "obj" to fill in its fields. The
 * right button checks that title and content are not empty, then sends an add or edit request. On
 * success it asks Session to refresh memos and closes; an edit with unchanged text closes without
 * a request.
 */
package com.brivilio.cotton.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.brivilio.cotton.R;
import com.brivilio.cotton.Session;
import com.brivilio.cotton.activity.base.BaseActivity;
import com.brivilio.cotton.entity.MemoEntity;
import com.brivilio.cotton.http.BaseDataRequest;
import com.brivilio.cotton.http.request.AddMemoRequest;
import com.brivilio.cotton.http.request.EditMemoRequest;
import com.brivilio.cotton.utils.TimeUtil;
import com.brivilio.cotton.widget.TopNavigationBar;

import java.util.Date;

public class MemoActivity extends BaseActivity implements TopNavigationBar.OnLeftBtnClickedListener, TopNavigationBar.OnRightBtnClickedListener {
	private static final String TAG = LoginActivity.class.getSimpleName();
	private TopNavigationBar topNavigationBar;
	private EditText et_title, et_content;
	private TextView tvDate, tvWeek, tvTime;
	private boolean isEdit;
	private MemoEntity memoEntity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_memo);
		initViews();
	}

	private void initViews() {
		// getExtras is used directly, so the launching intent must carry extras even in add mode.
		isEdit = getIntent().getExtras().getBoolean("iseditor", false);
		if (isEdit) {
			memoEntity = (MemoEntity) getIntent().getExtras().getSerializable("obj");
		}
		topNavigationBar = (TopNavigationBar) findViewById(R.id.top_navigation_bar);
		topNavigationBar.setLeftBtnOnClickedListener(this);
		topNavigationBar.setRightBtnOnClickedListener(this);
		et_title = (EditText) findViewById(R.id.et_title);
		et_content = (EditText) findViewById(R.id.et_content);
		tvDate = (TextView) findViewById(R.id.tv_date);
		tvWeek = (TextView) findViewById(R.id.tv_week);
		tvTime = (TextView) findViewById(R.id.tv_time);
		initDatas();
	}

	private void initDatas() {
		if (!isEdit) {
			// A new memo shows the current date, weekday and time, but these labels are display
			// only; the add request sends just the title and content.
			Long time = System.currentTimeMillis();
			tvDate.setText(TimeUtil.getMonthDay(time));
			tvWeek.setText(TimeUtil.getWeekOfDate(new Date()));
			tvTime.setText(TimeUtil.getHourMins(time));
		} else if (memoEntity != null) {
			tvDate.setText(memoEntity.getNew_date());
			tvWeek.setText(memoEntity.getWeek());
			tvTime.setText(memoEntity.getNew_time());
			et_title.setText(memoEntity.getTitle());
			et_content.setText(memoEntity.getContent());
		}
	}

	@Override
	public void onLeftBtnClicked() {
		finish();
	}

	@Override
	public void onRightBtnClicked() {
		if (!isEdit) {
			AddMemo();
		} else	{EditMemo();}
	}

	private void AddMemo() {
		String title = getText(et_title);
		String contnet = getText(et_content);
		if (TextUtils.isEmpty(title)) {
			showToast("标题不能为空!", true);
		} else if (TextUtils.isEmpty(contnet)) {
			showToast("内容不能为空!", true);
		} else {
			showLoadingDialog();
			AddMemoRequest request = new AddMemoRequest(TAG, title, contnet);
			request.send(new BaseDataRequest.RequestCallback<String>() {

				@Override
				public void onSuccess(String pojo) {
					cancelLoadingDialog();
					// Memos are refreshed through Session before finishing, so observers reload
					// while this screen closes.
					Session.getInstance().refreshMemos();
					finish();
				}

				@Override
				public void onFailure(String msg) {
					cancelLoadingDialog();
					showToast(msg, true);
				}
			});
		}
	}

	private void EditMemo() {
		String title = getText(et_title);
		String contnet = getText(et_content);
		if (TextUtils.isEmpty(title)) {
			showToast("标题不能为空!", true);
		} else if (TextUtils.isEmpty(contnet)) {
			showToast("内容不能为空!", true);
		} else if(title.equals(memoEntity.getTitle()) && contnet.equals(memoEntity.getContent())){
			finish();
		}else{
			showLoadingDialog();
			// The memo's mid tells the server which memo to overwrite.
			EditMemoRequest request = new EditMemoRequest(TAG, title, contnet, memoEntity.getMid());
			request.send(new BaseDataRequest.RequestCallback<String>() {

				@Override
				public void onSuccess(String pojo) {
					cancelLoadingDialog();
					Session.getInstance().refreshMemos();
					finish();
				}

				@Override
				public void onFailure(String msg) {
					cancelLoadingDialog();
					showToast(msg, true);
				}
			});
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}


}
