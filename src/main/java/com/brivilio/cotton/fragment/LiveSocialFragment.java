/*
 * Shows live streams narrowed to the user's contact list, to which the user's own id is added, in
 * a grid with group tabs and a search. Loading takes two chained calls: LivesRequest stores its
 * MallEntity, then ContactsRequest fetches the contacts. Only once they are parsed can bindDatas
 * filter each group and fill alls. The contact list is kept in a field so searchDatas can apply
 * the same filter to search results; a search before contacts have loaded shows nothing. Tapping a
 * tile opens LiveDetailsActivity with the entity and a video URL.
 */
package com.brivilio.cotton.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.brivilio.cotton.App;
import com.brivilio.cotton.R;
import com.brivilio.cotton.activity.live.LiveDetailsActivity;
import com.brivilio.cotton.adapter.LiveAdapter;
import com.brivilio.cotton.entity.AccountEntity;
import com.brivilio.cotton.entity.BaseContact;
import com.brivilio.cotton.entity.ContactEntity;
import com.brivilio.cotton.entity.LiveEntity;
import com.brivilio.cotton.entity.MallEntity;
import com.brivilio.cotton.http.BaseDataModel;
import com.brivilio.cotton.http.BaseDataRequest;
import com.brivilio.cotton.http.request.AllSupplierLivesRequest;
import com.brivilio.cotton.http.request.ContactsRequest;
import com.brivilio.cotton.http.request.LivesRequest;
import com.brivilio.cotton.utils.CommonUtils;
import com.brivilio.cotton.utils.MycsLog;

import java.util.ArrayList;

/**
 * 联系人直播模块
 */
public class LiveSocialFragment extends BaseFragment {
    private static final String TAG = LiveSocialFragment.class.getSimpleName();
    private LiveAdapter adapter;
    private GridView gridView;
    private AccountEntity account;

    /**
     * Per-group lists after filtering, replaced on every load and null until bindDatas first runs.
     */
    private ArrayList<LiveEntity> lives;
    private ArrayList<LiveEntity> inits;
    private ArrayList<LiveEntity> stops;
    private ArrayList<LiveEntity> alls = new ArrayList<>();
    private ArrayList<LiveEntity> searches = new ArrayList<>();

    /**
     * Live data from the first call, held until the contacts response arrives in requestFriends.
     */
    private MallEntity mallEntity;
    /**
     * Parsed contacts plus the user's own entry, set in bindDatas. It is null until then, which
     * makes searchDatas produce an empty result.
     */
    private ArrayList<ContactEntity> list;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_lives, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        request();
    }

    private void initViews(View view) {
        account = App.getInstance().getAccount();
        gridView = (GridView) view.findViewById(R.id.gridView);
        adapter = new LiveAdapter(getActivity());
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new ItemClickListener());
    }

    public void addDatas(ArrayList<LiveEntity> list) {
        adapter.addData(list);
    }

    private void request() {
        showLoadingDialog();
        LivesRequest request = new LivesRequest(TAG, "0");
        request.send(new BaseDataModel.RequestCallback<MallEntity>() {
            @Override
            public void onSuccess(MallEntity pojo) {
                // The loading dialog is not closed here; it stays up through requestFriends and is
                // closed by whichever of that request's callbacks runs.
                mallEntity = pojo;
                requestFriends();
            }

            @Override
            public void onFailure(String msg) {
                cancelLoadingDialog();
                showToast(msg, true);
            }
        });
    }

    /**
     * Uses BaseDataRequest's callback with a raw String, which is parsed afterwards by
     * BaseContact.parseJson in dohandDatas.
     */
    private void requestFriends() {
        ContactsRequest request = new ContactsRequest(TAG);
        request.send(new BaseDataRequest.RequestCallback<String>() {
            @Override
            public void onSuccess(String pojo) {
                cancelLoadingDialog();
                dohandDatas(pojo);
            }

            @Override
            public void onFailure(String msg) {
                cancelLoadingDialog();
                showToast(msg, true);
            }
        });
    }

    /**
     * The local list is passed straight to bindDatas, and bindDatas is what stores it into the
     * field.
     */
    private void dohandDatas(String json) {
        ArrayList<ContactEntity> list = BaseContact.parseJson(json);
        bindDatas(mallEntity, list);
    }

    //搜索联系人直播
    public void requestSearchLives(String shop, String keyWords) {
        showLoadingDialog();
        AllSupplierLivesRequest request = new AllSupplierLivesRequest(TAG, shop, keyWords);
        request.send(new BaseDataModel.RequestCallback<MallEntity>() {
            @Override
            public void onSuccess(MallEntity pojo) {
                cancelLoadingDialog();
                searchDatas(pojo);
            }

            @Override
            public void onFailure(String msg) {
                cancelLoadingDialog();
                showToast(msg, true);
            }
        });
    }

    /**
     * Applies the same contact filter as bindDatas using the stored list, and writes to searches
     * so alls and the group fields are kept. With no stored list, the adapter is given the
     * cleared, empty searches.
     */
    private void searchDatas(MallEntity entity) {
        searches.clear();
        if (list != null) {
            ArrayList<LiveEntity> lives = CommonUtils.filterItems(CommonUtils.changType(entity.getLives(), 0), list);
            ArrayList<LiveEntity> inits = CommonUtils.filterItems(CommonUtils.changType(entity.getInits(), 1), list);
            ArrayList<LiveEntity> stops = CommonUtils.filterItems(CommonUtils.changType(entity.getStops(), 2), list);
            searches.addAll(lives);
            searches.addAll(inits);
            searches.addAll(stops);
        }
        adapter.initData(searches);
    }

    private void bindDatas(MallEntity entity, ArrayList<ContactEntity> list) {
        MycsLog.i("info", "============bindDatas()");
        // Adds an entry whose friend_id is the user's own id, so that id is among those handed to
        // filterItems. This changes the parsed list before it is stored.
        ContactEntity contact = new ContactEntity();
        contact.setFriend_id(account.getUser_id());
        list.add(contact);
        this.list = list;
        // Each group is converted with changType (0, 1, 2) and then narrowed by filterItems
        // against the contacts.
        lives = CommonUtils.filterItems(CommonUtils.changType(entity.getLives(), 0), list);
        inits = CommonUtils.filterItems(CommonUtils.changType(entity.getInits(), 1), list);
        stops = CommonUtils.filterItems(CommonUtils.changType(entity.getStops(), 2), list);
        // alls is rebuilt in group order; with 1 live, 0 inits and 2 stops after filtering, they
        // take positions 0 and 1–2.
        alls.clear();
        alls.addAll(lives);
        alls.addAll(inits);
        alls.addAll(stops);
        adapter.initData(alls);
    }

    /**
     * Tab index 0 shows all, 1 lives, 2 inits and 3 stops; other values change nothing.
     */
    public void refreshPager(int mType) {
        switch (mType) {
            case 0:
                adapter.initData(alls);
                break;
            case 1:
                adapter.initData(lives);
                break;
            case 2:
                adapter.initData(inits);
                break;
            case 3:
                adapter.initData(stops);
                break;
        }
    }

    private class ItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            LiveEntity entity = (LiveEntity) parent.getItemAtPosition(position);
            Intent intent = new Intent(getActivity(), LiveDetailsActivity.class);
            String Rtmp_url = entity.getRtmp_live_url();
            String videoPath = entity.getPlayback_hls_url();
            intent.putExtra("obj", entity);
            // Prefers the RTMP live URL and falls back to the HLS playback URL. It shows a toast
            // instead of opening details when both are null or empty.
            if (Rtmp_url != null && !Rtmp_url.equals("")) {
                intent.putExtra("videoPath", Rtmp_url);
                getActivity().startActivity(intent);
            } else if (videoPath != null && !videoPath.equals("")) {
                intent.putExtra("videoPath", videoPath);
                getActivity().startActivity(intent);
            } else {
                showToast("直播视频地址为空!", true);
            }
        }
    }
}
