/*
 * Shows the author avatar, nickname and text of the weibo passed in the "obj" extra, and sends the
 * typed message as a forward of it. When that weibo has an origin, the request targets the
 * origin's id rather than its own, so forwarding a forward points at the weibo it came from. The
 * right navigation button sends; a successful forward shows a toast and closes the screen, while a
 * failure leaves it open for another try.
 */
package com.brivilio.cotton.activity;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivilio.cotton.App;
import com.brivilio.cotton.R;
import com.brivilio.cotton.activity.base.BaseActivity;
import com.brivilio.cotton.entity.AccountEntity;
import com.brivilio.cotton.entity.WeiBoJoke;
import com.brivilio.cotton.entity.WeiboOrigin;
import com.brivilio.cotton.entity.WeiboUser;
import com.brivilio.cotton.http.BaseDataModel;
import com.brivilio.cotton.http.request.WeiboForwardRequest;
import com.brivilio.cotton.utils.MycsLog;
import com.brivilio.cotton.widget.TopNavigationBar;
import com.hyphenate.easeui.utils.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

public class WeiboForwardActivity extends BaseActivity implements TopNavigationBar.OnLeftBtnClickedListener,
        TopNavigationBar.OnRightBtnClickedListener {
    private static final String TAG = WeiboForwardActivity.class.getSimpleName();

    private TopNavigationBar topNavigationBar;

    private EditText etContent;
    private ImageView image;

    private WeiBoJoke weiBoJoke;
    private AccountEntity account;
    private ImageLoader imageLoader;

    private TextView tvTitle, tvMsg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forward);

        initViews();
    }

    private void initViews() {
        weiBoJoke = getIntent().getParcelableExtra("obj");

        account = App.getInstance().getAccountEntity();
        imageLoader = ImageLoaderUtils.createImageLoader(context);

        topNavigationBar = (TopNavigationBar) findViewById(R.id.top_navigation_bar);
        topNavigationBar.setLeftBtnOnClickedListener(this);
        topNavigationBar.setRightBtnOnClickedListener(this);
        etContent = (EditText) findViewById(R.id.et_content);
        image = (ImageView) findViewById(R.id.iv_image);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvMsg = (TextView) findViewById(R.id.tv_msg);

        bindDatas();
    }

    private void bindDatas() {
        // Without the extra the header and message views stay empty.
        if (weiBoJoke != null) {
            WeiboUser user = weiBoJoke.getUser();
            if (user != null) {
                // The author's portrait is loaded into the ImageView with the shared display
                // options.
                imageLoader.displayImage(user.getPortrait(), image, ImageLoaderUtils.getDisplayImageOptions());
                tvTitle.setText(user.getNickname());
            }
            tvMsg.setText(weiBoJoke.getMsg());
        }
    }

    @Override
    public void onLeftBtnClicked() {
        finish();
    }

    @Override
    public void onRightBtnClicked() {
        requestForward();
    }

    private void requestForward() {
        String msg = getText(etContent);
        // A null or empty message returns without a toast or request, so the button appears to do
        // nothing.
        if (msg != null && !msg.equals("")) {
            showLoadingDialog();
            //获取源微博id
            String weiboId;
            // Example: the shown weibo has its own id A and an origin with id B; the request is
            // sent for B, whereas a weibo with no origin is forwarded by its own id A.
            WeiboOrigin origin = weiBoJoke.getOrigin();
            MycsLog.i("info", "====origin:" + origin);
            if (origin != null) {
                weiboId = origin.getWeiboid();
                MycsLog.i("info", "====weiboId:" + weiboId);
            } else {
                weiboId = weiBoJoke.getWeiboid();
            }
            WeiboForwardRequest request = new WeiboForwardRequest(TAG, account.getUser_id(), msg,
                    weiboId);
            request.send(new BaseDataModel.RequestCallback<String>() {
                @Override
                public void onSuccess(String pojo) {
                    cancelLoadingDialog();
                    showToast("转发成功!", true);
                    // Closing only on success means a failed attempt keeps the typed message for a
                    // retry.
                    finish();
                }

                @Override
                public void onFailure(String msg) {
                    cancelLoadingDialog();
                    // The msg parameter shadows the outer message text; this toast shows the
                    // server's failure message.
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
