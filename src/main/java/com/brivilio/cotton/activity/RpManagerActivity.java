/*
 * Lists the red packets that the signed-in account has sent or received. Which list is shown is
 * chosen by the launching intent's "type" extra, "send" or "receiver". Setup reads the account and
 * type, builds a list header for the account's avatar and name, sets the title, then fetches from
 * RpDeliversRequest or RpReceivesRequest. Both requests end in initDatas, which fills the header
 * and passes the entries to RpManagerAdapter. Any other type, or none, leaves the title as it is
 * and sends no request.
 */
package com.brivilio.cotton.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivilio.cotton.App;
import com.brivilio.cotton.R;
import com.brivilio.cotton.activity.base.BaseActivity;
import com.brivilio.cotton.adapter.RpManagerAdapter;
import com.brivilio.cotton.entity.AccountEntity;
import com.brivilio.cotton.entity.BaseRpSign;
import com.brivilio.cotton.entity.RpSignEntity;
import com.brivilio.cotton.http.BaseDataRequest;
import com.brivilio.cotton.http.request.RpDeliversRequest;
import com.brivilio.cotton.http.request.RpReceivesRequest;
import com.brivilio.cotton.widget.CircleImageView;
import com.hyphenate.easeui.utils.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 红包管理
 */

public class RpManagerActivity extends BaseActivity {

    private static final String TAG = RpManagerActivity.class.getSimpleName();

    /**
     * The account cached in App when the screen opens. The header is filled from this account, not
     * from the server reply.
     */
    private AccountEntity account;
    private ImageView ivBack;
    private TextView title;
    private ListView listView;
    private RpManagerAdapter adapter;
    private View header;
    private CircleImageView image;
    private TextView tvName, tvRpNum, tvCaches;
    /**
     * Stays "" when the intent carries no extras, and getString with a default returns "" when the
     * key is absent. The equals checks below therefore always have a value to compare.
     */
    private String type = "";

    private ImageLoader imageLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_red_manager);

        initViews();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        imageLoader = ImageLoaderUtils.createImageLoader(context);
        account = App.getInstance().getAccount();

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            type = bundle.getString("type", "");
        }

        ivBack = (ImageView) findViewById(R.id.iv_back);
        title = (TextView) findViewById(R.id.tv_title);
        // Inflated without a parent so it can be added as the list header. Its child views are
        // looked up now so initDatas can fill them later.
        header = getLayoutInflater().inflate(R.layout.item_red_packet_manger_header, null);
        image = (CircleImageView) header.findViewById(R.id.image);
        tvName = (TextView) header.findViewById(R.id.tv_name);
        tvRpNum = (TextView) header.findViewById(R.id.tv_num);
        tvCaches = (TextView) header.findViewById(R.id.tv_cache);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (!type.equals("")) {
            if (type.equals("send")) {
                title.setText("我发出的红包");
            } else if (type.equals("receiver")) {
                title.setText("我收到的红包");
            }
        }
        initListView();

    }

    /**
     * 初始化列表
     */
    private void initListView() {
        listView = (ListView) findViewById(R.id.listView);
        // The header is added before setAdapter, which older Android versions require.
        listView.addHeaderView(header);
        adapter = new RpManagerAdapter(context);
        listView.setAdapter(adapter);

        // Exactly one request is sent for a known type. Each request opens a loading dialog that
        // both of its callbacks close.
        if (!type.equals("")) {
            if (type.equals("send")) {
                deleiverRequest();
            } else if (type.equals("receiver")) {
                receiverRequest();
            }
        }
    }

    /**
     * 发出请求
     */
    private void deleiverRequest() {
        showLoadingDialog();
        RpDeliversRequest rpDeliversRequest = new RpDeliversRequest(TAG);
        rpDeliversRequest.send(new BaseDataRequest.RequestCallback<BaseRpSign>() {
            @Override
            public void onSuccess(BaseRpSign pojo) {
                cancelLoadingDialog();
                initDatas(pojo);
            }

            @Override
            public void onFailure(String msg) {
                cancelLoadingDialog();
                showToast(msg, true);
            }
        });

    }

    /**
     * 发出请求
     */
    private void receiverRequest() {
        showLoadingDialog();
        RpReceivesRequest rpReceivesRequest = new RpReceivesRequest(TAG);
        rpReceivesRequest.send(new BaseDataRequest.RequestCallback<BaseRpSign>() {

            @Override
            public void onSuccess(BaseRpSign pojo) {
                cancelLoadingDialog();
                initDatas(pojo);
            }

            @Override
            public void onFailure(String msg) {
                cancelLoadingDialog();
                showToast(msg, true);
            }
        });

    }

    /**
     * 初始数据
     */
    private void initDatas(BaseRpSign baseRpSign) {
        // The header is filled before the list is checked, so the avatar and name still appear
        // when there are no entries.
        if (account != null) {
            String avatar = account.getAvatar();
            // The stored avatar value is appended to a fixed image base URL.
            imageLoader.displayImage("http://www.images.example/" + avatar, image, ImageLoaderUtils.getDisplayImageOptions());
            // The name gets the "收到" suffix in both modes, including the sent list.
            tvName.setText(account.getUser_name() + "收到");
        }

        if (baseRpSign != null) {
            ArrayList<RpSignEntity> list = baseRpSign.getList();
            // A null reply, or one with a null or empty list, leaves the adapter untouched.
            if (list == null || list.size() == 0) {
                return;
            }
            adapter.initData(list);
        }
    }

}
