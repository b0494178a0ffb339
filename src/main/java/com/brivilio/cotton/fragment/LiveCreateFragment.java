/*
 * Lets the user create a live session. initViews reads the account's user id, finds the form
 * fields and hooks the option button to request. request shows a loading dialog, checks that the
 * title and planned time are filled, and only then sends a LiveCreateRequest. Every path ends by
 * cancelling the dialog and showing a toast.
 */
package com.brivilio.cotton.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.brivilio.cotton.App;
import com.brivilio.cotton.R;
import com.brivilio.cotton.http.BaseDataModel;
import com.brivilio.cotton.http.request.LiveCreateRequest;

public class LiveCreateFragment extends BaseFragment {
    private static final String TAG = LiveCreateFragment.class.getSimpleName();
    private Button              btnOption, btnCancel;
    private EditText            etTitle, etTime, etIntro, etFuture;
    /**
     * Captured once when the view is built, so it reflects the account at that moment.
     */
    private String              userid;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_live_create, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);

    }

    private void initViews(View v) {
        // Requires a logged-in account, since getAccount() is dereferenced directly here.
        userid = App.getInstance().getAccount().getUser_id();
        btnOption = (Button) v.findViewById(R.id.btn_option);
        btnCancel = (Button) v.findViewById(R.id.btn_cancel);
        etTitle = (EditText) v.findViewById(R.id.et_title);
        etTime = (EditText) v.findViewById(R.id.et_time);
        etIntro = (EditText) v.findViewById(R.id.et_intro);
        etFuture = (EditText) v.findViewById(R.id.et_feature);

        // 设置点击事件
        btnOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                request();
            }
        });
    }


    /**
     * 请求开播
     */
    private void request() {
        // The dialog goes up before validation, so each rejected branch must cancel it before
        // showing its toast.
        showLoadingDialog();
        // Both fields are trimmed, so input of only spaces counts as empty.
        String title = etTitle.getText().toString().trim();
        String startime = etTime.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            cancelLoadingDialog();
            showToast("标题不能为空!", true);
        } else if (TextUtils.isEmpty(startime)) {
            cancelLoadingDialog();
            showToast("计划时间不能为空!", true);
        } else {
            // Only the title and start time come from the form; the remaining arguments are fixed
            // values.
            LiveCreateRequest request = new LiveCreateRequest(TAG, userid, title, startime, "", "", "", "1");
            request.send(new BaseDataModel.RequestCallback<String>() {
                @Override
                public void onSuccess(String pojo) {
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
    public void onDestroy() {
        super.onDestroy();
    }
}
