/*
 * Shows a payment password screen with the amount from the "cashes" extra and the current
 * account's avatar, and checks the entered password with the server. Input focus is forced as soon
 * as the views are set up. When the grid is full, the typed password is sent for validation. A
 * valid password ends the screen with RESULT_OK and an empty intent. A rejected one shows the
 * server message and leaves the screen open, and the close icon finishes without setting a result,
 * so the caller gets the default cancelled result.
 */
package com.brivilio.cotton.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivilio.cotton.App;
import com.brivilio.cotton.R;
import com.brivilio.cotton.activity.base.BaseActivity;
import com.brivilio.cotton.entity.AccountEntity;
import com.brivilio.cotton.http.BaseDataRequest;
import com.brivilio.cotton.http.request.PayValidationPwsRequest;
import com.brivilio.cotton.widget.gridpassword.GridPasswordView;
import com.hyphenate.easeui.utils.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 用于支付时验证密码的对话框
 *
 */
public class PayPasswordActivity extends BaseActivity {

    private static final String TAG = PayPasswordActivity.class.getSimpleName();

    private AccountEntity account;
    private ImageLoader imageLoader;
    private ImageView ivClose,ivAvatar;
    private TextView tvCashes;
    private GridPasswordView gridPasswordView;
    private String cashes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog_pay_password);
        initViews();
    }

    private void initViews() {
        account = App.getInstance().getAccountEntity();
        // Amount text from the launching intent; when it is absent or empty the amount view keeps
        // whatever text its layout gives it.
        cashes = getIntent().getStringExtra("cashes");
        imageLoader = ImageLoaderUtils.createImageLoader(this.context);

        ivClose = (ImageView)findViewById(R.id.iv_closee);
        ivAvatar = (ImageView)findViewById(R.id.iv_avatar);
        tvCashes = (TextView)findViewById(R.id.tv_caches);
        gridPasswordView = (GridPasswordView) findViewById(R.id.gpv);

        if(cashes != null && !cashes.equals("")) {
            tvCashes.setText(cashes);
        }
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The avatar path from the account is appended to a fixed host prefix; the account read
        // from the app singleton above must be non-null here, since its avatar is read without a
        // check.
        imageLoader.displayImage("http://www.pictures.example/"+account.getAvatar(),ivAvatar,ImageLoaderUtils.getDisplayImageOptions());
        // 强制启动输入
        gridPasswordView.forceInputViewGetFocus();
        // 监听输入完毕后
        gridPasswordView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public void onChanged(String psw) {

            }
            @Override
            public void onMaxLength(String psw) {
                // Runs only when the grid reaches its full length, so every request carries a
                // complete password; intermediate changes are ignored.
                requestCheckPassword(psw);

            }
        });
    }

    /*
    验证密码
     */
    private void requestCheckPassword(String password) {
        PayValidationPwsRequest request = new PayValidationPwsRequest(TAG,password);
        request.send(new BaseDataRequest.RequestCallback<String>() {
            @Override
            public void onSuccess(String pojo) {
                Intent intent = new Intent();
                // The empty intent carries no data; the caller only learns that validation passed.
                setResult(Activity.RESULT_OK,intent);
                finish();
            }

            @Override
            public void onFailure(String msg) {
                // No result is set on failure, so the screen stays open for another attempt.
                showToast(msg,true);
            }
        });
        
    }
}
