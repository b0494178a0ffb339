/*
 * Login is two chained steps that share one loading dialog. When the server login succeeds, its
 * callback stores the account through App.setAccount. The chat login then uses that account's chat
 * id and password, and only its success opens MainActivity and closes this screen. The login
 * button stays disabled from the first request until one of the steps fails, so repeated taps
 * cannot start parallel logins. The register and forgot-password links just open their screens.
 */
package com.brivilio.cotton.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.brivilio.cotton.App;
import com.brivilio.cotton.R;
import com.brivilio.cotton.activity.base.BaseActivity;
import com.brivilio.cotton.entity.AccountEntity;
import com.brivilio.cotton.http.BaseDataRequest;
import com.brivilio.cotton.http.request.LoginRequest;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

/**
 * 登录: the launcher. Phone and password log in to the app's server, the account is kept, the
 * chat logs in with the account's chat id, then the home screen opens.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = LoginActivity.class.getSimpleName();

    private EditText etPhone, etPassword;
    private Button btnLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initViews();
    }

    private void initViews() {
        etPhone = (EditText) findViewById(R.id.et_phone);
        etPassword = (EditText) findViewById(R.id.et_password);
        btnLogin = (Button) findViewById(R.id.btn_login);
        btnLogin.setOnClickListener(this);
        findViewById(R.id.tv_register).setOnClickListener(this);
        findViewById(R.id.tv_forget_pass).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                login();
                break;
            case R.id.tv_register:
                openActivity(RegisterActivity.class);
                break;
            case R.id.tv_forget_pass:
                openActivity(ForgetPassActivity.class);
                break;
        }
    }

    private void login() {
        String phone = getText(etPhone);
        String password = getText(etPassword);
        // getText trims the input, so a phone number made only of spaces counts as empty. The
        // phone is checked before the password, and only the first problem is shown.
        if (TextUtils.isEmpty(phone)) {
            showToast("手机号不能为空!", true);
        } else if (TextUtils.isEmpty(password)) {
            showToast("请输入密码!", true);
        } else {
            showLoadingDialog();
            btnLogin.setEnabled(false);
            LoginRequest request = new LoginRequest(TAG, phone, password);
            request.send(new BaseDataRequest.RequestCallback<AccountEntity>() {
                @Override
                public void onSuccess(AccountEntity account) {
                    // The account is saved before the chat login starts, so it stays saved even if
                    // the chat login then fails.
                    App.getInstance().setAccount(account);
                    loginChat(account);
                }

                @Override
                public void onFailure(String msg) {
                    cancelLoadingDialog();
                    btnLogin.setEnabled(true);
                    showToast(msg, true);
                }
            });
        }
    }

    /**
     * 登录环信
     */
    private void loginChat(AccountEntity account) {
        // The chat client calls back off the UI thread, so each outcome switches to it before
        // touching the dialog, the button or the screen.
        EMClient.getInstance().login(account.getHuanxin_id(), account.getHuanxin_psw(), new EMCallBack() {
            @Override
            public void onSuccess() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        cancelLoadingDialog();
                        // Finishing takes the login screen off the back stack, so back from the
                        // home screen does not return here.
                        startActivity(new Intent(context, MainActivity.class));
                        finish();
                    }
                });
            }

            @Override
            public void onError(int code, final String message) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        cancelLoadingDialog();
                        // The button is enabled again so the user can retry. A retry runs the
                        // server login again before the chat login.
                        btnLogin.setEnabled(true);
                        showToast(message, true);
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }
}
