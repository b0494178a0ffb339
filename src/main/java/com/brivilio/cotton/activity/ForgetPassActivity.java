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
import com.brivilio.cotton.http.request.FindPassRequest;
import com.brivilio.cotton.http.request.ResetPwsRequest;
import com.brivilio.cotton.utils.MycsLog;
import com.brivilio.cotton.widget.TopNavigationBar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Password reset in two steps. First request a code for the phone number, then submit phone, code
 * and new password with the top bar's right button.
 */
public class ForgetPassActivity extends BaseActivity implements TopNavigationBar.OnLeftBtnClickedListener, TopNavigationBar.OnRightBtnClickedListener {
    private static final String TAG = ForgetPassActivity.class.getSimpleName();
    private TopNavigationBar topNavigationBar;
    private Button btnCode;
    /**
     * One countdown tick per second.
     */
    private static final int DELAY_MILlIS = 1000;
    /**
     * Seconds left before another code can be requested. It is loaded from the server's "interval"
     * and decremented by the handler.
     */
    private int interval = 0;
    private EditText etPhone,etCode,etNewPws,etConfirmPws;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pass);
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
                requestCode();
            }
        });

    }

    private void requestCode() {
        String phone =  etPhone.getText().toString().trim();
        if(TextUtils.isEmpty(phone)){
            showToast("手机号不能为空!", true);
        }else{
            showLoadingDialog();
            FindPassRequest request = new FindPassRequest(TAG,phone);
            request.send(new BaseDataRequest.RequestCallback<String>() {
                @Override
                public void onSuccess(String pojo) {
                    cancelLoadingDialog();
                    bindData(pojo);
                }

                @Override
                public void onFailure(String msg) {
                    cancelLoadingDialog();
                    showToast(msg,true);
                }
            });
        }
    }

    private void bindData(String json) {
        MycsLog.i("info","interval:" + json);
        try {
            // The server gives the wait in seconds. If "interval" is missing, the exception is
            // only logged and the button stays enabled.
            interval = new JSONObject(json).getInt("interval");
            btnCode.setEnabled(false);
            // The first tick comes one second later. With an interval of 60 the label goes from
            // "59秒" down to "0秒", and the button re-enables about 61 seconds after the reply.
            handler.sendEmptyMessageDelayed(0,DELAY_MILlIS);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each message decrements the interval, updates the label and schedules the next tick. At zero
     * it restores the label and enables the button. An interval of 0 restores the button on the
     * very first tick.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0:
                    if(interval != 0){
                        interval--;
                        btnCode.setText(String.valueOf(interval)+"秒");
                        handler.sendEmptyMessageDelayed(0,DELAY_MILlIS);
                    }else{
                        btnCode.setText("发送验证码");
                        btnCode.setEnabled(true);
                        // Drops any other pending tick so the countdown ends here.
                        handler.removeMessages(0);

                    }
            }
        }
    };

    @Override
    public void onLeftBtnClicked() {
        finish();
    }

    @Override
    public void onRightBtnClicked() {
        requestResetPws();
    }

    private void requestResetPws() {
        String phone = getText(etPhone);
        String code = getText(etCode);
        String pws = getText(etNewPws);
        String confirmPws = getText(etConfirmPws);

        // Checks run in order and only the first failing field is reported.
        if(TextUtils.isEmpty(phone)){
            showToast("手机号为空!",true);
        }else if(TextUtils.isEmpty(code)){
            showToast("验证码为空!",true);
        }else if(TextUtils.isEmpty(pws) || TextUtils.isEmpty(confirmPws)){
            if(TextUtils.isEmpty(pws)){
                showToast("新密码为空!",true);
            }else if(TextUtils.isEmpty(confirmPws)){
                showToast("确认密码为空!",true);
            }
        }else if(!pws.equals(confirmPws)){
            showToast("新密码与确认密码不一致!",true);
        }else{
            showLoadingDialog();
            ResetPwsRequest request = new ResetPwsRequest(TAG,phone,code,pws);
            request.send(new BaseDataRequest.RequestCallback<String>() {
                @Override
                public void onSuccess(String pojo) {
                    cancelLoadingDialog();
                    // On success the screen only shows a toast and stays open.
                    showToast("重置密码成功!",true);
                }

                @Override
                public void onFailure(String msg) {
                    cancelLoadingDialog();
                    showToast(msg,true);
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
