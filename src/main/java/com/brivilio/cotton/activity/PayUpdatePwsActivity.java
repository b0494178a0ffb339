/*
 * Lets the user change the transaction password from three fields: the old password, the new one
 * and its confirmation. The confirm button checks them locally before sending the old and new
 * values to the server. A loading dialog covers the request and is cancelled in both callbacks.
 * The screen stays open after a successful change; only the navigation bar's left button finishes
 * it.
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
import com.brivilio.cotton.http.request.PayModifyPwsRequest;
import com.brivilio.cotton.widget.TopNavigationBar;

/**
 * 交易密码修改
 *
 */
public class PayUpdatePwsActivity extends BaseActivity implements TopNavigationBar.OnLeftBtnClickedListener {

    private static final String TAG = PayUpdatePwsActivity.class.getSimpleName();

    private TopNavigationBar topNavigationBar;
    private Button btnConfirm;
    private EditText etOlder,etNew,etConfirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_pay_pws);
        initViews();
    }

    private void initViews() {
        topNavigationBar = (TopNavigationBar)findViewById(R.id.top_navigation_bar);
        topNavigationBar.setLeftBtnOnClickedListener(this);

        etOlder = (EditText)findViewById(R.id.et_pws_older);
        etNew = (EditText)findViewById(R.id.et_pws_new);
        etConfirm= (EditText)findViewById(R.id.et_confirm_pass);
        btnConfirm = (Button)findViewById(R.id.btn_confirm_update);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modifyPws();
            }
        });


    }

    /**
     * Checks run in field order and stop at the first failure, so only one message shows; for
     * example, an empty old password is reported even when the new fields also differ.
     */
    private void modifyPws() {
        String olderStr= getText(etOlder);
        String newStr = getText(etNew);
        String confirmStr = getText(etConfirm);
        if(TextUtils.isEmpty(olderStr)) {
            showToast("原始密码不能为空!",true);
            return;
        }
        if(TextUtils.isEmpty(newStr)) {
            showToast("新密码不能为空!",true);
            return;
        }
        if(TextUtils.isEmpty(confirmStr)) {
            showToast("确认密码不能为空!",true);
            return;
        }
        // Only the new password and its confirmation are compared here; the old one is sent as
        // typed for the server to judge.
        if(!newStr.equals(confirmStr)){
            showToast("新密码与确认密码不一致!",true);
            return;
        } else {
            showLoadingDialog();
            // The confirmation is not sent, since it was just proven equal to the new password.
            PayModifyPwsRequest request = new PayModifyPwsRequest(TAG,olderStr,newStr);
            request.send(new BaseDataRequest.RequestCallback<String>() {
                @Override
                public void onSuccess(String pojo) {
                    // On success the fields keep their text and the screen stays open.
                    cancelLoadingDialog();
                    showToast("修改成功!",true);
                }

                @Override
                public void onFailure(String msg) {
                    cancelLoadingDialog();
                    showToast(msg,true);
                }
            });

        }

    }

    /**
     * The only way this screen finishes itself.
     */
    @Override
    public void onLeftBtnClicked() {
        finish();
    }


}
