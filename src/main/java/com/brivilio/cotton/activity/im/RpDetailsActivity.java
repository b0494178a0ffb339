/*
 * Shows one red packet's details: the sender's name and avatar, the packet count and coin total,
 * and the list of users who received it. The intent extras chatType and packetId decide which
 * request is sent. A value of 1 selects the private-chat request and 2 the group-chat request.
 * Both paths show a loading dialog, fetch, then bind the same set of views. Tapping the notice
 * text opens the red packet record list.
 */
package com.brivilio.cotton.activity.im;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivilio.cotton.R;
import com.brivilio.cotton.activity.base.BaseActivity;
import com.brivilio.cotton.adapter.ReceiverAdapter;
import com.brivilio.cotton.entity.ReceiverEntity;
import com.brivilio.cotton.entity.RedGroupEntity;
import com.brivilio.cotton.entity.RedPrivateEntity;
import com.brivilio.cotton.http.BaseDataRequest;
import com.brivilio.cotton.http.request.RpGroupRequest;
import com.brivilio.cotton.http.request.RpPrivateRequest;
import com.brivilio.cotton.widget.CircleImageView;
import com.brivilio.cotton.widget.MyListView;
import com.hyphenate.easeui.utils.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class RpDetailsActivity extends BaseActivity {
    private static final String TAG = RpDetailsActivity.class.getSimpleName();
    private ImageLoader imageLoader;
    private CircleImageView circleImageView;
    private TextView tvName, tvTips, tvNotification;
    private ImageView ivBack;
    private MyListView listView;
    private ReceiverAdapter adapter;
    private int chatType;
    private String packetId;//红包ID
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rp_details);
        initViews();
    }

    private void initViews() {
        // Defaults to -1 when the extra is absent, so neither request branch runs and the screen
        // stays empty.
        chatType = getIntent().getExtras().getInt("chatType", -1);
        imageLoader = ImageLoaderUtils.createImageLoader(context);
        // Defaults to an empty string, which both request methods treat as "nothing to load" and
        // return before showing the dialog.
        packetId = getIntent().getExtras().getString("packetId", "");

        circleImageView = (CircleImageView) findViewById(R.id.image);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        listView = (MyListView) findViewById(R.id.listView);
        tvNotification = (TextView) findViewById(R.id.tv_notify);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvTips = (TextView) findViewById(R.id.tv_tips);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        adapter = new ReceiverAdapter(context);
        listView.setAdapter(adapter);
        tvNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the paged red packet record list.
                openActivity(RedPacketRecordActivity.class);
            }
        });

        // 1: 单聊, 2: 群聊
        if (chatType == 1) {
            requestDettails();
        } else if (chatType == 2) {
            requestGroupDetails();
        }


    }

    /**
     * 单聊数据接口
     */
    private void requestDettails() {
        // Returns before the loading dialog is shown, so an empty ID leaves no dialog to cancel.
        if (packetId.equals("")) return;
        showLoadingDialog();
        RpPrivateRequest request = new RpPrivateRequest(TAG, packetId);
        request.send(new BaseDataRequest.RequestCallback<RedPrivateEntity>() {
            @Override
            public void onSuccess(RedPrivateEntity pojo) {
                cancelLoadingDialog();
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
     * 群聊数据接口
     */
    private void requestGroupDetails() {
        if (packetId.equals("")) return;
        showLoadingDialog();
        RpGroupRequest request = new RpGroupRequest(TAG, packetId);
        request.send(new BaseDataRequest.RequestCallback<RedGroupEntity>() {
            @Override
            public void onSuccess(RedGroupEntity pojo) {
                cancelLoadingDialog();
                bindGroupData(pojo);
            }

            @Override
            public void onFailure(String msg) {
                cancelLoadingDialog();
                showToast(msg, true);
            }
        });
    }

    /**
     * 绑定单聊数据
     **/
    private void bindData(RedPrivateEntity entity) {
        // The avatar address is built by prefixing the server base to the thumbnail path the
        // response returns.
        tvName.setText(entity.getUser().getUser_name() + "的红包");
        imageLoader.displayImage("http://www.app-server.example/" + entity.getUser().getAvatar_thumb(), circleImageView, ImageLoaderUtils.getDisplayImageOptions());
        // For example, 3 packets holding 30 coins give "3个红包共30个老板金币".
        String tips = entity.getPacket_amount() + "个红包共" + entity.getGold_amount() + "个老板金币";
        tvTips.setText(tips);
        ArrayList<ReceiverEntity> list = entity.getReceive_users();
        // With no receiver list, the header stays filled but the adapter is left unchanged.
        if (list == null) return;
        adapter.initData(list);
    }

    /**
     * 绑定群聊数据
     **/
    private void bindGroupData(RedGroupEntity entity) {
        tvName.setText(entity.getUser().getUser_name() + "的红包");
        imageLoader.displayImage("http://www.app-server.example/" + entity.getUser().getAvatar_thumb(), circleImageView, ImageLoaderUtils.getDisplayImageOptions());
        String tips = entity.getPacket_amount() + "个红包共" + entity.getGold_amount() + "个老板金币";
        tvTips.setText(tips);
        ArrayList<ReceiverEntity> list = entity.getReceive_users();
        if(list == null) return;
        adapter.initData(list);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
