package com.brivilio.cotton.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brivilio.cotton.App;
import com.brivilio.cotton.R;
import com.brivilio.cotton.activity.base.BaseActivity;
import com.brivilio.cotton.adapter.UnreadNewsAdapter;
import com.brivilio.cotton.entity.AccountEntity;
import com.brivilio.cotton.entity.BaseUnread;
import com.brivilio.cotton.entity.UnReadEntity;
import com.brivilio.cotton.http.BaseDataRequest;
import com.brivilio.cotton.http.request.UnreadNewsRequest;
import com.brivilio.cotton.widget.TopNavigationBar;

import java.util.ArrayList;

/**
 * Lists unread notifications. Tapping an entry opens that user's page, or MyBrightActivity when
 * the entry belongs to the logged-in account.
 */
public class BrightNewsActivity extends BaseActivity implements TopNavigationBar.OnLeftBtnClickedListener {
    private static final String TAG = BrightNewsActivity.class.getSimpleName();
    private TopNavigationBar topNavigationBar;
    private UnreadNewsAdapter adapter;
    private ListView listView;
    private AccountEntity account;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bright_new);
        initViews();

    }

    private void initViews() {
        // The account is read once here and is used only to compare user ids when an entry is
        // tapped.
        account= App.getInstance().getAccount();
        topNavigationBar = (TopNavigationBar) findViewById(R.id.top_navigation_bar);
        topNavigationBar.setLeftBtnOnClickedListener(this);
        listView = (ListView) findViewById(R.id.listView);
        adapter = new UnreadNewsAdapter(context);
        listView.setOnItemClickListener(new ItemClickListener());
        listView.setAdapter(adapter);
        requestNews();

    }

    private void requestNews() {
        showLoadingDialog();
        UnreadNewsRequest request = new UnreadNewsRequest(TAG);
        request.send(new BaseDataRequest.RequestCallback<BaseUnread>() {
            @Override
            public void onSuccess(BaseUnread pojo) {
                cancelLoadingDialog();
                bindDatas(pojo);
            }
            @Override
            public void onFailure(String msg) {
                cancelLoadingDialog();
                showToast(msg,true);
            }
        });
    }

    private void bindDatas(BaseUnread unread) {
        ArrayList<UnReadEntity> list = unread.getResult();
        // A null or empty result leaves the adapter untouched, so the list stays empty.
        if(list != null && list.size() != 0){
            adapter.initData(list);
        }
    }

    @Override
    public void onLeftBtnClicked() {
        finish();
    }
    private class ItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            UnReadEntity member = (UnReadEntity)parent.getItemAtPosition(position);
            // Matching is by user id string. Your own entries open MyBrightActivity without a
            // "user_id" extra, and other users' entries pass theirs to PersonPagerActivity.
            if(!member.getUser_id().equals(account.getUser_id())){
                Intent intent = new Intent(context, PersonPagerActivity.class);
                intent.putExtra("user_id",member.getUser_id());
                startActivity(intent);
            }else{
                Intent intent = new Intent(context, MyBrightActivity.class);
                startActivity(intent);
            }


        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
