/*
 * Shows the signed-in account's home feed as a list of posts that can be pulled to refresh. Once
 * the view exists, it reads the account from App, connects a WeiBoJokeAdapter to the
 * RefreshListView and fetches the feed with WeiBoHomeRequest, keyed by the account's user id. The
 * first load shows a loading dialog. A pull to refresh arrives through onRefresh without a dialog
 * and must end with refreshComplete on the list. Both paths fill the same adapter, and tapping a
 * row opens WeiBoDetailsActivity with that row's post.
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
import com.brivilio.cotton.http.request.WeiBoHomeRequest;
import com.brivilio.cotton.widget.RefreshListView;

import java.util.ArrayList;

public class WeiboHomePagerFrag extends BaseFragment implements RefreshListView.OnRefreshListener {
    /**
     * Passed as the first argument of every request this fragment sends.
     */
    private static final String TAG = WeiboHomePagerFrag.class.getSimpleName();
    /**
     * Read from App in initViews each time the view is created; both request methods read its user
     * id.
     */
    private AccountEntity account;
    private RefreshListView listView;
    private WeiBoJokeAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_weibo_home_pager, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    /**
     * The adapter and listeners are in place before requestFocusWeibos runs, so a response always
     * has an adapter to fill.
     */
    private void initViews(View view) {
        account = App.getInstance().getAccountEntity();
        listView = (RefreshListView) view.findViewById(R.id.listView);
        adapter = new WeiBoJokeAdapter(getActivity());
        adapter.setMine(false);
        adapter.setHomePager(true);
        adapter.setRootView(getView());
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(this);
        listView.setOnItemClickListener(new ItemClickListener());
        requestFocusWeibos();
    }

    /**
     * The loading dialog opened here is closed in both callbacks, before the data is bound or the
     * error toast is shown.
     */
    private void requestFocusWeibos() {
        showLoadingDialog();
        WeiBoHomeRequest request = new WeiBoHomeRequest(TAG, account.getUser_id());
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
     * A null response or a null or empty list leaves the adapter's rows as they are. For example,
     * a response whose list has size 0 keeps whatever was shown before.
     */
    private void bindDatas(WbJoke wbJoke) {
        if (wbJoke != null) {
            ArrayList<WeiBoJoke> jokes = wbJoke.getData();
            if (jokes != null && jokes.size() != 0) {
                adapter.initData(jokes);
            }
        }
    }

    /**
     * Refresh path with no loading dialog. The failure branch ends the refresh itself, while on
     * success refreshDatas does it.
     */
    private void refreshFocusWeibos() {
        WeiBoHomeRequest request = new WeiBoHomeRequest(TAG, account.getUser_id());
        request.send(new BaseDataModel.RequestCallback<WbJoke>() {
            @Override
            public void onSuccess(WbJoke pojo) {
                refreshDatas(pojo);
            }

            @Override
            public void onFailure(String msg) {
                listView.refreshComplete();
                showToast(msg, true);
            }
        });
    }

    /**
     * Unlike bindDatas, this also ends the list's refresh state, but only for a non-null response;
     * a null WbJoke does not reach refreshComplete.
     */
    private void refreshDatas(WbJoke wbJoke) {
        if (wbJoke != null) {
            ArrayList<WeiBoJoke> jokes = wbJoke.getData();
            if (jokes != null && jokes.size() != 0) {
                adapter.initData(jokes);
            }
            listView.refreshComplete();
        }
    }

    @Override
    public void onRefresh() {
        refreshFocusWeibos();
    }


    private class ItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The cast requires every row item to be a WeiBoJoke, and putExtra requires it to be
            // storable in an Intent.
            WeiBoJoke joke = (WeiBoJoke) parent.getItemAtPosition(position);
            Intent intent = new Intent(getContext(), WeiBoDetailsActivity.class);
            intent.putExtra("obj", joke);
            startActivity(intent);
        }
    }
}
