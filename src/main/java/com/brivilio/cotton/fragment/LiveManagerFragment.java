/*
 * Lists the live streams the signed-in user manages and opens a chosen one in LiveCreatorActivity.
 * After the view is inflated, initViews reads the user id, wires the adapter and click listener,
 * and sends LiveManageRequest. Its success callback fills the adapter through bindDatas. refresh
 * sends the same request again, and tapping a row hands that row's stream JSON to the next screen.
 */
package com.brivilio.cotton.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brivilio.cotton.App;
import com.brivilio.cotton.Config;
import com.brivilio.cotton.R;
import com.brivilio.cotton.activity.live.LiveCreatorActivity;
import com.brivilio.cotton.adapter.LiveManageAdapter;
import com.brivilio.cotton.entity.CreatorBaseEntity;
import com.brivilio.cotton.entity.CreatorEntity;
import com.brivilio.cotton.http.BaseDataModel;
import com.brivilio.cotton.http.request.LiveManageRequest;

/**
 * 直播管理模块
 */
public class LiveManagerFragment extends BaseFragment {
    /**
     * Simple class name, handed to every request this fragment builds.
     */
    private static final String TAG = LiveManagerFragment.class.getSimpleName();
    private ListView listView;

    private LiveManageAdapter adapter;
    /**
     * Current user's id, captured once in initViews and reused by every later request, including
     * those sent from refresh.
     */
    private String userid;

    private String streamJson = "{\n" +
            "    \"createdAt\": \"\",\n" +
            "    \"disabled\": 0,\n" +
            "    \"disabledTill\": 0,\n" +
            "    \"hosts\": {\n" +
            "        \"live\": {\n" +
            "            \"hdl\": \"pili-live-hdl.stream.example\",\n" +
            "            \"hls\": \"pili-live-hls.stream.example\",\n" +
            "            \"http\": \"pili-live-hls.stream.example\",\n" +
            "            \"rtmp\": \"pili-live-rtmp.stream.example\"\n" +
            "        },\n" +
            "        \"play\": {\n" +
            "            \"http\": \"pili-live-hls.stream.example\",\n" +
            "            \"rtmp\": \"pili-live-rtmp.stream.example\"\n" +
            "        },\n" +
            "        \"playback\": {\n" +
            "            \"hls\": \"10000eb.playback1.z1.pili.qiniucdn.com\",\n" +
            "            \"http\": \"10000eb.playback1.z1.pili.qiniucdn.com\"\n" +
            "        },\n" +
            "        \"publish\": {\n" +
            "            \"rtmp\": \"pili-publish.stream.example\"\n" +
            "        }\n" +
            "    },\n" +
            "    \"hub\": \"examplehub\",\n" +
            "    \"id\": \"z1.examplehub.570477dbeb6f921c84045ce8\",\n" +
            "    \"publishKey\": \"PUBLISH_KEY_PLACEHOLDER\",\n" +
            "    \"publishSecurity\": \"static\",\n" +
            "    \"title\": \"570477dbeb6f921c84045ce8\",\n" +
            "    \"updatedAt\": \"\"\n" +
            "}";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_live_manager, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    /**
     * The user id and adapter must be set before request() runs, because the request uses userid
     * and its success callback writes into adapter.
     */
    private void initViews(View view) {
        userid = App.getInstance().getAccount().getUser_id();
        listView = (ListView) view.findViewById(R.id.listView);
        adapter = new LiveManageAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ItemClickListener());
        request();
    }

    /**
     * Public entry for a parent to reload the list; it shows the loading dialog again and resends
     * the request with the stored userid.
     */
    public void refresh() {
        request();
    }

    /**
     * Both callbacks close the loading dialog first, so it is dismissed whichever way the request
     * ends; a failure leaves the current rows in place and shows the message as a toast.
     */
    private void request() {
        showLoadingDialog();
        LiveManageRequest request = new LiveManageRequest(TAG, userid);
        request.send(new BaseDataModel.RequestCallback<CreatorBaseEntity>() {
            @Override
            public void onSuccess(CreatorBaseEntity entity) {
                cancelLoadingDialog();
                bindDatas(entity);
            }

            @Override
            public void onFailure(String msg) {
                cancelLoadingDialog();
                showToast(msg, true);
            }
        });
    }

    /**
     * A null or empty list returns early, so the adapter keeps whatever it had; for example, a
     * refresh that returns zero creators leaves the previous three rows on screen.
     */
    private void bindDatas(CreatorBaseEntity entity) {
        if (entity.getList() == null || entity.getList().size() == 0) {
            return;
        }
        adapter.initData(entity.getList());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private class ItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The tapped item is read back from the adapter and cast to CreatorEntity before its
            // JSON is taken.
            CreatorEntity entity = (CreatorEntity) parent.getItemAtPosition(position);
            String json = entity.getTojson();
            // Rows with null or empty stream JSON do nothing, so LiveCreatorActivity is only
            // started with a non-empty value under Config.EXTRA_KEY_STREAM_JSON.
            if (json == null || json.equals("")) {
                return;
            }
            Intent intent = new Intent(getActivity(), LiveCreatorActivity.class);
            intent.putExtra(Config.EXTRA_KEY_STREAM_JSON, json);
            getActivity().startActivity(intent);
        }
    }
}
