/*
 * Edits one field of the user's profile (nickname, gender, location or signature, chosen by the
 * int extra "type" 1 to 4) in a single text box. initViews sets the hint and title from type. The
 * right button sends all four fields, with the typed text for the chosen one and the current
 * values from the "obj" WeiboUserInfo for the others. On success the typed text goes back to the
 * caller under "data" with RESULT_OK and the screen closes.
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
import com.brivilio.cotton.entity.WeiboUserInfo;
import com.brivilio.cotton.http.BaseDataModel;
import com.brivilio.cotton.http.request.WeiboModifyUserRequest;
import com.brivilio.cotton.widget.TopNavigationBar;
import com.brivilio.cotton.widget.popupWindows.UpdatePhotoPopupWindow;

import java.util.HashMap;
import java.util.Map;

public class WeiBoModifyActivity extends BaseActivity implements TopNavigationBar.OnLeftBtnClickedListener, TopNavigationBar.OnRightBtnClickedListener {

    private static final String TAG = WeiBoModifyActivity.class.getSimpleName();

    private AccountEntity account;

    private TopNavigationBar topNavigationBar;
    private EditText etName;

    private UpdatePhotoPopupWindow mUpdatePhotoPopupWindow;
    /**
     * Current profile values; request reads three of its four fields to fill in the ones not being
     * edited.
     */
    private WeiboUserInfo userInfo;
    /**
     * 1 nickname, 2 gender, 3 location, 4 signature; stays 0 when the intent has no extras, and
     * then no hint or title is set.
     */
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nick_name);
        initViews();
    }

    private void initViews() {
        account = App.getInstance().getAccountEntity();

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            type = bundle.getInt("type", 0);
            userInfo = getIntent().getParcelableExtra("obj");
        }

        topNavigationBar = findViewById(R.id.top_navigation_bar);
        topNavigationBar.setLeftBtnOnClickedListener(this);
        topNavigationBar.setRightBtnOnClickedListener(this);

        etName = findViewById(R.id.et_nick_name);

        switch (type) {
            case 1:
                etName.setHint("请输入昵称");

                topNavigationBar.setTitle("昵称");
                break;
            case 2:
                etName.setHint("请输入性别");

                topNavigationBar.setTitle("性别");
                break;
            case 3:
                etName.setHint("请输入地址");

                topNavigationBar.setTitle("地址");
                break;
            case 4:
                etName.setHint("请输入标签");

                topNavigationBar.setTitle("标签");
                break;
        }

    }

    @Override
    public void onLeftBtnClicked() {
        WeiBoModifyActivity.this.finish();
    }

    @Override
    public void onRightBtnClicked() {
        request();
    }

    private void request() {
        // Empty input shows a toast for the current type and sends nothing; with type 0 it sends
        // nothing and shows no toast.
        final String parameter = getText(etName);
        if (TextUtils.isEmpty(parameter)) {
            switch (type) {
                case 1:
                    showToast("昵称不能为空!", true);
                    break;
                case 2:
                    showToast("性别不能为空!", true);
                    break;
                case 3:
                    showToast("地址不能为空!", true);
                    break;
                case 4:
                    showToast("签名不能为空!", true);
                    break;
            }
        } else {
            // The request always carries all four fields plus login_user. For example, type 3 with
            // input "X" sends the nickname, gender and signature from userInfo and "X" as
            // location.
            Map<String, String> map = new HashMap<>();
            map.put("login_user", account.getUser_id());

            switch (type) {
                case 1:
                    map.put("nickname", parameter);
                    map.put("gender", userInfo.getGender());
                    map.put("location", userInfo.getLocation());
                    map.put("signature", userInfo.getSignature());
                    break;
                case 2:
                    map.put("nickname", userInfo.getNickname());
                    map.put("gender", parameter);
                    map.put("location", userInfo.getLocation());
                    map.put("signature", userInfo.getSignature());
                    break;
                case 3:
                    map.put("nickname", userInfo.getNickname());
                    map.put("gender", userInfo.getGender());
                    map.put("location", parameter);
                    map.put("signature", userInfo.getSignature());
                    break;
                case 4:
                    map.put("nickname", userInfo.getNickname());
                    map.put("gender", userInfo.getGender());
                    map.put("location", userInfo.getLocation());
                    map.put("signature", parameter);
                    break;
            }

            WeiboModifyUserRequest request = new WeiboModifyUserRequest(TAG, map);
            // The dialog opens before sending, and each callback closes it before showing its
            // toast.
            showLoadingDialog();
            request.send(new BaseDataModel.RequestCallback<String>() {
                @Override
                public void onSuccess(String pojo) {
                    cancelLoadingDialog();

                    showToast("修改成功!", true);
                    Intent intent = new Intent();
                    // The caller receives only the new text under "data", not the whole profile.
                    intent.putExtra("data", parameter);
                    WeiBoModifyActivity.this.setResult(RESULT_OK, intent);
                    WeiBoModifyActivity.this.finish();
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
