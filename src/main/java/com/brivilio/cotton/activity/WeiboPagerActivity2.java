package com.brivilio.cotton.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brivilio.cotton.App;
import com.brivilio.cotton.R;
import com.brivilio.cotton.activity.base.BaseActivity;
import com.brivilio.cotton.adapter.WeiBoJokeAdapter;
import com.brivilio.cotton.entity.AccountEntity;
import com.brivilio.cotton.entity.WbJoke;
import com.brivilio.cotton.entity.WeiBoJoke;
import com.brivilio.cotton.http.BaseDataModel;
import com.brivilio.cotton.http.request.WeiBoSquareRequest;
import com.brivilio.cotton.widget.TopNavigationBar;

import java.util.ArrayList;

public class WeiboPagerActivity2 extends BaseActivity implements TopNavigationBar.OnLeftBtnClickedListener,
        TopNavigationBar.OnRightBtnClickedListener {
    private static final String TAG = WeiboPagerActivity2.class.getSimpleName();

    private TopNavigationBar topNavigationBar;

    private AccountEntity account;

    private ListView listView;
    private WeiBoJokeAdapter adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weibo_pager);

        initViews();
    }

    /**
     * The square list is requested as soon as the screen opens.
     */
    private void initViews() {
        account = App.getInstance().getAccountEntity();

        topNavigationBar = (TopNavigationBar) findViewById(R.id.top_navigation_bar);
        topNavigationBar.setRightBtnOnClickedListener(this);
        topNavigationBar.setLeftBtnOnClickedListener(this);

        listView = (ListView) findViewById(R.id.listView);
        adapter = new WeiBoJokeAdapter(context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ItemClickListener());

        requestWeibos();
    }

    /**
     * Loads the square for the logged-in account. The loading dialog is closed on both outcomes.
     */
    private void requestWeibos() {
        showLoadingDialog();
        WeiBoSquareRequest request = new WeiBoSquareRequest(TAG, account.getUser_id());
        request.send(new BaseDataModel.RequestCallback<WbJoke>() {
            @Override
            public void onSuccess(WbJoke pojo) {
                cancelLoadingDialog();
                bindDatas(pojo);
            }

            @Override
            public void onFailure(String msg) {
                cancelLoadingDialog();
                showToast(msg, true);
            }
        });
    }

    /**
     * A null response or a null or empty list leaves the adapter's current contents untouched.
     */
    private void bindDatas(WbJoke wbJoke) {
        if (wbJoke != null) {
            ArrayList<WeiBoJoke> jokes = wbJoke.getData();
            if (jokes != null && jokes.size() != 0) {
                adapter.initData(jokes);
            }
        }
    }

    @Override
    public void onLeftBtnClicked() {
        finish();
    }

    /**
     * The right button opens the current user's profile screen.
     */
    @Override
    public void onRightBtnClicked() {
        openActivity(WeiBoPersonSettingActivity.class);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private class ItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
            WeiBoJoke weiBoJoke = (WeiBoJoke) parent.getItemAtPosition(position);
        }
    }
}
