package com.brivilio.cotton.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brivilio.cotton.R;
import com.brivilio.cotton.activity.base.BaseActivity;

/**
 * Entry screen with two buttons that open RpManagerActivity. The only difference between them is
 * the "type" string put in the bundle.
 */
public class BossRedPacketActivity extends BaseActivity {

    private TextView tvBack;
    private TextView tvDeliver;
    private TextView tvReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_boss_red_packet);

        initViews();
    }

    private void initViews() {
        tvBack = (TextView) findViewById(R.id.tv_back);
        tvDeliver = (TextView) findViewById(R.id.tv_send_packet);
        tvReceiver = (TextView) findViewById(R.id.tv_receive_packet);

        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvDeliver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The sent-packets button passes "send". The received button below passes
                // "receiver" under the same key, so both values must stay in step with how
                // RpManagerActivity reads them.
                bundle.putString("type","send");
                openActivity(RpManagerActivity.class,bundle);

            }
        });
        tvReceiver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("type","receiver");
                openActivity(RpManagerActivity.class,bundle);

            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
