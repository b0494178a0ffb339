/*
 * Screen for scheduling a new live broadcast: it collects a title, a start time picked in a popup,
 * the selected goods and an on/off switch, then sends them in one LiveCreateRequest. Tapping the
 * time label opens a PopupWindow whose date and time pickers keep rewriting selectDate and
 * selectTime. Its OK button copies those strings into the label, and requestCreateLive later reads
 * the label text as the start time. The goods row starts GoodsActivity for result 0, and
 * onActivityResult stores the returned id string in goodIds. The back button finishes with
 * RESULT_OK, which makes LiveManagerActivity reload its list.
 */
package com.brivilio.cotton.activity.live;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brivilio.cotton.App;
import com.brivilio.cotton.R;
import com.brivilio.cotton.activity.base.BaseActivity;
import com.brivilio.cotton.entity.AccountEntity;
import com.brivilio.cotton.http.BaseDataModel;
import com.brivilio.cotton.http.request.LiveCreateRequest;
import com.brivilio.cotton.utils.MycsLog;
import com.brivilio.cotton.widget.CheckView;
import com.brivilio.cotton.widget.DatePicker;
import com.brivilio.cotton.widget.TimePicker;
import com.brivilio.cotton.widget.TopNavigationBar;

import java.util.Calendar;

public class LiveCreateActivity extends BaseActivity implements TopNavigationBar.OnLeftBtnClickedListener {

	/**
	 * Replaced by a new popup on each showTimeDialog call; the OK and cancel handlers dismiss
	 * whichever popup is current.
	 */
	private PopupWindow pw;

	private DatePicker dp_test;
	private TimePicker tp_test;
	private TextView tv_ok;
	private TextView tv_cancel;
	private int currentHour;
	private int currentMinute;
	private Calendar calendar;
	private int currentDay;

	private int selectHour;
	private int selectMinute;
	private int currentSecond;
	private AccountEntity account;
	private String selectedEndTime;

	private TopNavigationBar topNavigationBar;
	private EditText etTopic;
	private LinearLayout linearLayout;
	private TextView TimeLabel;
	/**
	 * Sent both to GoodsActivity and in the create request; starts empty and is replaced by the
	 * string GoodsActivity returns, which is null if that extra is missing.
	 */
	private String goodIds = "";

	private static final String TAG = LiveCreateActivity.class.getSimpleName();
	protected CheckView checkView;


	/**
	 * Created when the object is built, so initCheckView can attach it during onCreate.
	 */
	private SettingCheckedChangeListener mCheckedChangeListener = new SettingCheckedChangeListener();
	private EditText etName;
	private Button btnCreate;
	private Button btn_naozhong;
	private String userid;

	protected InputMethodManager inputManager;
	private String selectTime;
	private String selectDate;
	private int selectDay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_live_create);
		initViews();
	}

	private void initViews() {
		// Requires App to hold an account: getUser_id here and getMember_rank in requestCreateLive
		// are called on it without a null check.
		account = App.getInstance().getAccount();
		userid = account.getUser_id();
		inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		topNavigationBar = (TopNavigationBar) findViewById(R.id.top_navigation_bar);
		topNavigationBar.setLeftBtnOnClickedListener(this);
		linearLayout = (LinearLayout) findViewById(R.id.ll_goods);
		TimeLabel = (TextView) findViewById(R.id.TimeLabel);;
		etName = (EditText) findViewById(R.id.titleET);
		etTopic = (EditText) findViewById(R.id.titleET2);
		btnCreate = (Button) findViewById(R.id.btn_create);
		// Starts checked, so a request sent without touching the switch carries is_alarm "1".
		checkView = initCheckView(R.id.cv_is_public, true);
		
		linearLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Passes the current selection under "goodIds"; the reply comes back under a
				// different key, "good_ids", and request code 0 is matched in onActivityResult.
				Intent intent = new Intent(context, GoodsActivity.class);
				intent.putExtra("goodIds", goodIds);
				startActivityForResult(intent, 0);
			}
		});
		
		btnCreate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				requestCreateLive();
			}
		});
		
		TimeLabel.setOnClickListener(new View.OnClickListener() {
			
			
			
			@Override
			public void onClick(View v) {
				hideKeyboard();
				 // btnCreate only supplies the window the popup attaches to.
				 showTimeDialog(btnCreate);

			}
		});
		
	}

	/**
	 * Tagging each CheckView with its own resource id lets the shared listener tell them apart in
	 * its switch.
	 */
	private CheckView initCheckView(int resId, boolean checked) {
		CheckView cv = (CheckView) findViewById(resId);
 		cv.setChecked(checked);
		cv.setCheckBoxTag(resId);
		cv.setOnCheckedChangeListener(mCheckedChangeListener);
		return cv;
	}
	



	
	private void showTimeDialog(View root) {


		// Each opening resets both selections to the current moment, so pressing OK without moving
		// the pickers writes the current time into the label.
		calendar = Calendar.getInstance();
		View view = View.inflate(this, R.layout.dialog_select_time, null);
        // Calendar months count from zero, hence the +1; this first string is not zero-padded,
        // while the date picker listener pads month and day.
        selectDate = calendar.get(Calendar.YEAR)+"-"+(calendar.get(Calendar.MONTH) + 1)+"-"+calendar.get(Calendar.DAY_OF_MONTH);        
         selectDay = currentDay = calendar.get(Calendar.DAY_OF_MONTH);
         selectMinute = currentMinute = calendar.get(Calendar.MINUTE);
         currentSecond = calendar.get(Calendar.SECOND);
         selectHour = currentHour = calendar.get(Calendar.HOUR_OF_DAY);
       
        // The hour stays unpadded while minutes and seconds below 10 get a leading zero: 9 h 5 min
        // 7 s gives "9:05:07".
        selectTime = currentHour+":"+
        ((currentMinute < 10) ? ("0" + currentMinute) : (currentMinute+""))+":"+
	((currentSecond < 10) ? ("0" + currentSecond)
			: (currentSecond+""));



		dp_test = (DatePicker) view.findViewById(R.id.dp_test);
		tp_test = (TimePicker) view.findViewById(R.id.tp_test);
		tv_ok = (TextView) view.findViewById(R.id.tv_ok);
		tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
		dp_test.setOnChangeListener(dp_onchanghelistener);
		tp_test.setOnChangeListener(tp_onchanghelistener);
		// The true argument makes the popup focusable, so it takes key and touch input while it is
		// open.
		pw = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true);
		pw.showAtLocation(root, Gravity.NO_GRAVITY, 0, Gravity.END);

		tv_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// This combined text becomes the start time that requestCreateLive checks and
				// sends.
				TimeLabel.setText(selectDate+" "+selectTime);
				pw.dismiss();
			}
		});

		tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel keeps the label's previous text and discards the reset selections.
                pw.dismiss();
            }
        });
	}
	
	/* 选择器变化事件 */
	DatePicker.OnChangeListener dp_onchanghelistener = new DatePicker.OnChangeListener() {
		// The parameters shadow the same-named fields; only selectDay and selectDate change. Month
		// 3 and day 7 become "03" and "07".
		public void onChange(int currentYear, int currentMonth, int currentDay) {

			selectDay = currentDay;
			selectDate = currentYear
					+ "-"
					+ ((currentMonth < 10) ? ("0" + currentMonth)
							: (currentMonth))
					+ "-"
					+ ((currentDay < 10) ? ("0" + currentDay)
							: (currentDay+""));
		}
	};
	
	/* 选择器变化事件 */
	TimePicker.OnChangeListener tp_onchanghelistener = new TimePicker.OnChangeListener() {
		// The parameters shadow the fields, which keep the values captured when the popup opened.
		public void onChange(int currentHour, int currentMinute,
				int currentSecond) {
			MycsLog.i("info","second:" + currentSecond);

			selectTime =
			" "+currentHour+":"+
					((currentMinute < 10) ? ("0" + currentMinute) : (currentMinute+""))+":"+
							((currentSecond < 10) ? ("0" + currentSecond)
									: (currentSecond+""));
			selectHour = currentHour;
			selectMinute = currentMinute;

		}

	};

	/**
	 * 隐藏键盘
	 */
	protected void hideKeyboard() {
		// Acts only when the window's soft input mode differs from the hidden state, and needs a
		// focused view to supply the window token.
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getCurrentFocus() != null)
				inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * 请求创建直播
	 * 
	 */
	private void requestCreateLive() {
		// Trimming means whitespace-only input counts as empty and fails the checks below.
		String title = etName.getText().toString().trim();
		String startime = TimeLabel.getText().toString().trim();
		String pwd = "";
		String desc = etTopic.getText().toString().trim();
		if (TextUtils.isEmpty(title)) {
			showToast("标题不能为空!", true);
		} else if (TextUtils.isEmpty(startime)) {
			showToast("计划时间不能为空!", true);
		} else {
			showLoadingDialog();
			MycsLog.i("info", "goodIds:" + goodIds);
			String shop;
			// The shop flag comes from the account's member rank string: "1" when it equals "88",
			// otherwise "0".
			if (account.getMember_rank().equals("88")) {
				shop = "1";
			} else {
				shop = "0";
			}
			String is_alarm;
			if (checkView.isChecked()) {
				is_alarm = "1";
			} else {
				is_alarm = "0";
			}
			// The password is always sent as an empty string.
			LiveCreateRequest request = new LiveCreateRequest(TAG, userid,
					title, startime, shop, pwd, goodIds, is_alarm);
			request.send(new BaseDataModel.RequestCallback<String>() {

				@Override
				public void onSuccess(String pojo) {
					// On success the screen stays open; only the loading dialog closes and a toast
					// shows.
					cancelLoadingDialog();
					showToast("创建成功!", true);
				}

				@Override
				public void onFailure(String msg) {
					cancelLoadingDialog();
					showToast("创建失败!", true);
				}
			});
		}
	}

	@Override
	public void onLeftBtnClicked() {
		// An empty intent with RESULT_OK is enough, because LiveManagerActivity reloads on any
		// RESULT_OK.
		setResult(RESULT_OK, new Intent());
		finish();
	}

	private class SettingCheckedChangeListener implements
			CompoundButton.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton view, final boolean isChecked) {
			// Expects the tag to be an Integer resource id as set by initCheckView; a null tag
			// would fail when unboxed by the switch.
			Integer id = (Integer) view.getTag();
			switch (id) {
			case R.id.cv_is_public:
				if (isChecked) {
					 showToast("打开",true);
				} else {
					 showToast("关闭",true);
				}
				break;
			default:
				break;
			}

		}
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		// A canceled result keeps the previous goodIds.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 0:
				if (intent != null) {
					goodIds = intent.getStringExtra("good_ids");
					MycsLog.i("info", "onActivityResult() goodIds" + goodIds);
				}
				break;

			default:
				break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
