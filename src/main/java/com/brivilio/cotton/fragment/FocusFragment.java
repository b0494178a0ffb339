/*
 * Shows a list of users and lets data arrive before or after the view exists. addDatas appends to
 * users and passes the list to the adapter only when one exists. initViews then passes the whole
 * list to a new adapter each time the view is built.
 */
package com.brivilio.cotton.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivilio.cotton.R;
import com.brivilio.cotton.adapter.FollowerAdapter;
import com.brivilio.cotton.entity.WeiboUser;
import com.brivilio.cotton.widget.MyListView;

import java.util.ArrayList;

/**
 * 关注的人。addDatas可以在页面建好之前调用，数据留到页面建好时显示
 */
public class FocusFragment extends BaseFragment {
    private static final String TAG = FocusFragment.class.getSimpleName();

    protected int layoutId = R.layout.fragment_focus;
    protected int listId = R.id.listView;

    /**
     * Owned by the fragment, not the view, so it outlives view destruction; each addDatas call
     * appends, and duplicates are not removed.
     */
    private ArrayList<WeiboUser> users = new ArrayList<WeiboUser>();
    private FollowerAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(layoutId, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void initViews(View view) {
        MyListView listView = (MyListView) view.findViewById(listId);
        adapter = new FollowerAdapter(getActivity());
        listView.setAdapter(adapter);
        // Passes everything gathered so far, including items that addDatas stored while no view
        // existed.
        adapter.initData(users);
    }

    public void addDatas(ArrayList<WeiboUser> list) {
        users.addAll(list);
        // When adapter is null, the items are only stored, and the next initViews shows them.
        if (adapter != null) {
            adapter.initData(users);
        }
    }

    @Override
    public void onDestroyView() {
        // Cleared here so that a later addDatas call does not feed an adapter whose list view has
        // been destroyed.
        adapter = null;
        super.onDestroyView();
    }
}
