/*
 * Lists the microblog posts fetched for the current user's id and opens a post's details on tap.
 * initViews calls setHomePager(true) on the adapter and then sends WeiBoMyRequest with the user
 * id. A non-empty response is handed to the adapter through bindDatas, and addDatas appends
 * further posts.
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
import com.brivilio.cotton.http.request.WeiBoMyRequest;
import com.brivilio.cotton.widget.MyListView;

import java.util.ArrayList;

//微博模块
public class WeiboFragment extends BaseFragment {
    private static final String TAG = WeiboFragment.class.getSimpleName();

    private MyListView listView;
    private WeiBoJokeAdapter adapter;
    private AccountEntity account;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_weibo, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void initViews(View view) {
        // The account is read before request(), which needs its user id.
        account = App.getInstance().getAccountEntity();
        listView = (MyListView) view.findViewById(R.id.listView);
        adapter = new WeiBoJokeAdapter(getActivity());
        listView.setAdapter(adapter);
        adapter.setHomePager(true);
        listView.setOnItemClickListener(new ItemClickListener());
        request();
    }

    /**
     * Null or empty data returns early and leaves the current rows in place.
     */
    private void bindDatas(WbJoke entity) {
        ArrayList<WeiBoJoke> jokes = entity.getData();
        if (jokes == null || jokes.size() == 0) {
            return;
        }
        adapter.initData(jokes);
    }

    /**
     * The loading dialog closes in both callbacks, and failures only show the message as a toast.
     */
    private void request() {
        showLoadingDialog();
        WeiBoMyRequest request = new WeiBoMyRequest(TAG, account.getUser_id());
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

    private class ItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            WeiBoJoke itemAtPosition = (WeiBoJoke) parent.getItemAtPosition(position);
            // The tapped post is passed whole under the "obj" extra.
            Intent intent = new Intent(getContext(), WeiBoDetailsActivity.class);
            intent.putExtra("obj", itemAtPosition);
            startActivity(intent);
        }
    }

    /**
     * Public hook to append posts after the first load; unlike bindDatas it does not check for an
     * empty list.
     */
    public void addDatas(ArrayList<WeiBoJoke> list) {
        adapter.addData(list);
    }
}
