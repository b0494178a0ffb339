/*
 * Lets the user write a comment on the weibo passed in the "obj" extra and send it under the
 * current account's id. The right navigation button sends; the left one finishes with RESULT_OK
 * and an empty intent. A successful send only shows a toast, leaving the screen and its text in
 * place.
 */
package com.brivilio.cotton.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.brivilio.cotton.App;
import com.brivilio.cotton.R;
import com.brivilio.cotton.activity.base.BaseActivity;
import com.brivilio.cotton.entity.AccountEntity;
import com.brivilio.cotton.entity.WeiBoJoke;
import com.brivilio.cotton.http.BaseDataModel;
import com.brivilio.cotton.http.request.WeiboCommentRequest;
import com.brivilio.cotton.widget.TopNavigationBar;

public class WeiboCommentActivity extends BaseActivity implements TopNavigationBar.OnLeftBtnClickedListener,
        TopNavigationBar.OnRightBtnClickedListener {
    private static final String TAG = WeiboCommentActivity.class.getSimpleName();

    private TopNavigationBar topNavigationBar;

    private AccountEntity account;

    private WeiBoJoke weiBoJoke;

    private EditText editText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weibo_comment);

        initViews();
    }

    private void initViews() {
        account = App.getInstance().getAccountEntity();

        // May be null if the caller passed no "obj" extra; requestComment then does nothing at
        // all.
        weiBoJoke = getIntent().getParcelableExtra("obj");

        topNavigationBar = (TopNavigationBar) findViewById(R.id.top_navigation_bar);
        topNavigationBar.setLeftBtnOnClickedListener(this);
        topNavigationBar.setRightBtnOnClickedListener(this);

        editText = (EditText) findViewById(R.id.et_comment);
    }

    @Override
    public void onLeftBtnClicked() {
        Intent intent = new Intent();
        // The result is RESULT_OK with no extras whether or not a comment was sent.
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onRightBtnClicked() {
        requestComment();
    }

    private void requestComment() {
        if (weiBoJoke != null) {
            String content = getText(editText);
            // TextUtils.isEmpty rejects null and "", but whitespace-only text such as "  " still
            // passes and is sent.
            if (TextUtils.isEmpty(content)) {
                showToast("评论的内容为空!", true);
            } else {
                showLoadingDialog();
                WeiboCommentRequest request = new WeiboCommentRequest(TAG, account.getUser_id(),
                        weiBoJoke.getWeiboid(), content);
                request.send(new BaseDataModel.RequestCallback() {
                    @Override
                    public void onSuccess(Object pojo) {
                        cancelLoadingDialog();
                        // Unlike the forward screen, this one stays open after success, with the
                        // typed text still in the field.
                        showToast("发表评论成功!", true);
                    }

                    @Override
                    public void onFailure(String msg) {
                        cancelLoadingDialog();
                        showToast(msg, true);
                    }
                });
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
