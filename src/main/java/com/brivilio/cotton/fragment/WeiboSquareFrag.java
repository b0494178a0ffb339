/*
 * Shows the public square feed in a pull-to-refresh list. The first load shows a loading dialog
 * and fills the adapter; a pull sends the same request without the dialog and ends the refresh
 * indicator. Both loads send the signed-in account's user id, and tapping a row opens the details
 * screen with that item.
 */
package com.brivilio.cotton.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.brivilio.cotton.App;
import com.brivilio.cotton.R;
import com.brivilio.cotton.activity.WeiBoDetailsActivity;
import com.brivilio.cotton.adapter.WeiBoJokeAdapter;
import com.brivilio.cotton.entity.AccountEntity;
import com.brivilio.cotton.entity.WbJoke;
import com.brivilio.cotton.entity.WeiBoJoke;
import com.brivilio.cotton.http.BaseDataModel;
import com.brivilio.cotton.http.request.WeiBoSquareRequest;
import com.brivilio.cotton.widget.RefreshListView;

import java.util.ArrayList;

public class WeiboSquareFrag extends BaseFragment implements RefreshListView.OnRefreshListener {
    private static final String TAG = WeiboHomePagerFrag.class.getSimpleName();

    private AccountEntity account;
    private RefreshListView listView;
    private WeiBoJokeAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_weibo_square, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void initViews(View view) {
        account = App.getInstance().getAccountEntity();
        listView = (RefreshListView) view.findViewById(R.id.listView);
        adapter = new WeiBoJokeAdapter(getActivity());
        // Both flags false set the adapter for other users' posts, not the own-posts or home-pager
        // modes.
        adapter.setMine(false);
        adapter.setHomePager(false);
        // getView is usable here because initViews runs from onViewCreated, after onCreateView has
        // returned the view.
        adapter.setRootView(this.getView());
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(this);
        listView.setOnItemClickListener(new ItemClickListener());
        // First load; later loads go through onRefresh.
        requestWeibos();
    }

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
     * A null or empty list leaves the rows already shown instead of clearing them.
     */
    private void bindDatas(WbJoke wbJoke) {
        if (wbJoke != null) {
            ArrayList<WeiBoJoke> jokes = wbJoke.getData();
            if(jokes != null && jokes.size() != 0) {
                adapter.initData(jokes);
            }
        }
    }

    /**
     * Same filtering as bindDatas, and it also ends the pull-to-refresh animation when a response
     * arrives.
     */
    private void refreshDatas(WbJoke wbJoke) {
        if (wbJoke != null) {
            ArrayList<WeiBoJoke> jokes = wbJoke.getData();
            if(jokes != null && jokes.size() != 0) {
                adapter.initData(jokes);
            }
            listView.refreshComplete();
        }
    }

    /**
     * No loading dialog here because the list's own refresh indicator shows progress.
     */
    private void refreshWeibos() {
        WeiBoSquareRequest request = new WeiBoSquareRequest(TAG, account.getUser_id());
        request.send(new BaseDataModel.RequestCallback<WbJoke>() {
            @Override
            public void onSuccess(WbJoke pojo) {
                refreshDatas(pojo);
            }

            @Override
            public void onFailure(String msg) {
                cancelLoadingDialog();
                // Ending the refresh on failure keeps the list from staying stuck in its
                // refreshing state.
                listView.refreshComplete();
                showToast(msg, true);
            }
        });
    }

    @Override
    public void onRefresh() {
        refreshWeibos();
    }

    /**
     * 监听每条动态的点击事件
     */
    private class ItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The row is looked up through the list view, so the position is mapped by the view
            // rather than indexed into the adapter directly.
            WeiBoJoke joke = (WeiBoJoke) parent.getItemAtPosition(position);
            Intent intent = new Intent(getContext(), WeiBoDetailsActivity.class);
            intent.putExtra("obj", joke);
            startActivity(intent);
        }
    }
}
