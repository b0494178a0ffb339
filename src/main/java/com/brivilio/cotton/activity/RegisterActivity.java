/*
 * Registers a new account from a phone number, nickname, verification code and a password typed
 * twice. The fields are checked locally before a RegisterRequest is sent, and the screen closes on
 * success. A separate button asks the server to send a code to the phone. The server's JSON reply
 * carries an interval, which the Handler counts down on that button once per second before
 * enabling it again. interval is the state shared by bindData, which sets it, and the handler,
 * which decrements it.
 */
package com.brivilio.cotton.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.brivilio.cotton.R;
import com.brivilio.cotton.activity.base.BaseActivity;
import com.brivilio.cotton.http.BaseDataRequest;
import com.brivilio.cotton.http.request.RegisterCodeRequest;
import com.brivilio.cotton.http.request.RegisterRequest;
import com.brivilio.cotton.utils.MycsLog;
import com.brivilio.cotton.widget.TopNavigationBar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册
 */
public class RegisterActivity extends BaseActivity implements TopNavigationBar.OnLeftBtnClickedListener {

    private static final String TAG = RegisterActivity.class.getSimpleName();
    /**
     * Length of one countdown tick, in milliseconds.
     */
    private static final int DELAY_MILlIS = 1000;

    private TopNavigationBar topNavigationBar;
    private EditText etPhone, etNickeName, etPass1, etPass2, etVerifyCode;
    private Button btnSendCode, btnRegist;

    /**
     * Ticks left before the send-code button is usable again. A value of 0 means the next tick
     * resets the button.
     */
    private int interval = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        initViews();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        topNavigationBar = (TopNavigationBar) findViewById(R.id.top_navigation_bar);
        topNavigationBar.setLeftBtnOnClickedListener(this);
        etPhone = (EditText) findViewById(R.id.et_phone);
        etNickeName = (EditText) findViewById(R.id.et_account);//昵称
        etVerifyCode = (EditText) findViewById(R.id.et_code);//验证码
        etPass1 = (EditText) findViewById(R.id.et_input_pass);
        etPass2 = (EditText) findViewById(R.id.et_confirm_pass);
        // Brings up a numeric keypad for the phone field.
        etPhone.setInputType(InputType.TYPE_CLASS_NUMBER);

        btnRegist = (Button) findViewById(R.id.btn_register);

        btnSendCode = (Button) findViewById(R.id.btn_send_code);
        btnSendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCode();
            }
        });
        btnRegist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                register();
            }
        });
    }

    @Override
    public void onLeftBtnClicked() {
        finish();
    }

    /**
     * 注册
     */
    private void register() {
        String phone = getText(etPhone);
        String nickName = getText(etNickeName);
        String pass1 = getText(etPass1);
        String pass2 = getText(etPass2);
        String VerifyCode = getText(etVerifyCode);

        // The checks run in this order and stop at the first failure, so only one message is
        // shown; nickname is checked before phone. The two passwords must match exactly as
        // strings.
        if (TextUtils.isEmpty(nickName)) {
            showToast("昵称不能为空!", true);
            return;
        } else if (TextUtils.isEmpty(phone)) {
            showToast("手机号不能为空!", true);
            return;
        } else if (TextUtils.isEmpty(VerifyCode)) {
            showToast("验证码不能为空!", true);
            return;
        } else if (TextUtils.isEmpty(pass1)) {
            showToast("请输入密码!", true);
            return;
        } else if (TextUtils.isEmpty(pass2)) {
            showToast("请输入确认密码!", true);
            return;
        } else if (!pass1.equals(pass2)) {
            showToast("两次输入的密码不一致!", true);
            return;
        }

        showLoadingDialog();
        // The button stays disabled until one of the callbacks runs, which blocks a second
        // submission while the request is pending.
        btnRegist.setEnabled(false);

        // Only the first password is sent, since the two are equal by now. A fixed "0" is passed
        // as the fifth argument.
        RegisterRequest request = new RegisterRequest(TAG, phone, nickName, pass1, "0", VerifyCode);
        request.send(new BaseDataRequest.RequestCallback() {

            @Override
            public void onSuccess(Object pojo) {
                cancelLoadingDialog();
                btnRegist.setEnabled(true);
                showToast("注册成功!", true);
                finish();
            }

            @Override
            public void onFailure(String msg) {
                cancelLoadingDialog();
                btnRegist.setEnabled(true);
                showToast(msg, true);

            }
        });
    }

    /**
     * 发送验证码
     */
    private void sendCode() {
        // Only the phone is required to ask for a code. It is trimmed, so a field holding only
        // spaces counts as empty.
        String phone = etPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            showToast("手机号不能为空!", true);
            return;
        }
        showLoadingDialog();
        RegisterCodeRequest registerCodeRequest = new RegisterCodeRequest(TAG, phone);
        registerCodeRequest.send(new BaseDataRequest.RequestCallback<String>() {

            @Override
            public void onSuccess(String pojo) {
                cancelLoadingDialog();
                // The success value is a raw JSON string, and bindData reads the countdown length
                // from it.
                bindData(pojo);

            }

            @Override
            public void onFailure(String msg) {
                cancelLoadingDialog();
                showToast(msg, true);
            }
        });
    }

    /**
     * 绑定数据
     */
    private void bindData(String string) {
        MycsLog.i("info", "interval:" + string);
        try {
            JSONObject jsonObject = new JSONObject(string);
            interval = jsonObject.getInt("interval");
            btnSendCode.setEnabled(false);
            handler.sendEmptyMessageDelayed(0, DELAY_MILlIS);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Created on the thread that constructs the activity, so it runs on the main looper and can
     * change the button directly.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Trace with interval 60: the first tick shows "59秒". The 60th tick brings it
                    // to 0 and shows "0秒". The 61st tick restores the label and enables the
                    // button, about 61 seconds after the code was requested.
                    if (interval != 0) {
                        interval--;
                        btnSendCode.setText(String.valueOf(interval) + "秒");
                        handler.sendEmptyMessageDelayed(0, DELAY_MILlIS);
                    } else {
                        btnSendCode.setText("发送验证码");
                        btnSendCode.setEnabled(true);
                        // Drops any tick still queued, so no stray tick runs after the reset.
                        handler.removeMessages(0);
                    }
                    break;

            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
