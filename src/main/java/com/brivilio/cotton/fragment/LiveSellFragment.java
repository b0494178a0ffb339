/*
 * Shows live streams in a grid built from the lives, inits and stops groups of a MallEntity, with
 * group tabs and a search. onViewCreated wires the grid, then request() loads all groups through
 * LivesRequest, and bindDatas converts each group and concatenates them into alls.
 * requestSearchLives fills the separate searches list instead, so refreshPager can still switch
 * back to the full data. Tapping a tile opens LiveDetailsActivity with the entity and a video URL.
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

import com.brivilio.cotton.R;
import com.brivilio.cotton.activity.live.LiveDetailsActivity;
import com.brivilio.cotton.adapter.LiveAdapter;
import com.brivilio.cotton.entity.LiveEntity;
import com.brivilio.cotton.entity.MallEntity;
import com.brivilio.cotton.http.BaseDataModel;
import com.brivilio.cotton.http.request.AllSupplierLivesRequest;
import com.brivilio.cotton.http.request.LivesRequest;
import com.brivilio.cotton.utils.CommonUtils;

import java.util.ArrayList;

public class LiveSellFragment extends BaseFragment {
    private static final String TAG = LiveSellFragment.class.getSimpleName();
    private LiveAdapter adapter;
    private GridView gridView;


    /**
     * Per-group lists from the last bindDatas; they are replaced with new lists on every load and
     * stay null until the first response arrives.
     */
    private ArrayList<LiveEntity> lives;
    private ArrayList<LiveEntity> inits;
    private ArrayList<LiveEntity> stops;
    /**
     * A single list instance that is cleared and refilled on each load, so the adapter is handed
     * the same object every time.
     */
    private ArrayList<LiveEntity> alls = new ArrayList<>();
    /**
     * Kept apart from alls so that search results leave the unfiltered data, which refreshPager(0)
     * shows again, as it was.
     */
    private ArrayList<LiveEntity> searches = new ArrayList<>();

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
        gridView = (GridView) view.findViewById(R.id.gridView);
        adapter = new LiveAdapter(getActivity());
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new ItemClickListener());
    }

    /**
     * Appends rows to the adapter without touching alls or the per-group lists.
     */
    public void addDatas(ArrayList<LiveEntity> list) {
        adapter.addData(list);
    }

    private void request() {
        showLoadingDialog();
        LivesRequest request = new LivesRequest(TAG, "1");
        request.send(new BaseDataModel.RequestCallback<MallEntity>() {
            @Override
            public void onSuccess(MallEntity pojo) {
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
     * Results go through searchDatas rather than bindDatas, so the dialog and toast handling match
     * request() while the stored groups stay as they were.
     */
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
     * Groups are concatenated in a fixed order, lives then inits then stops, each first passed
     * through CommonUtils.changType with 0, 1 or 2. For example, 2 lives, 1 init and 3 stops give
     * alls positions 0–1, 2 and 3–5.
     */
    private void bindDatas(MallEntity entity) {
        lives = CommonUtils.changType(entity.getLives(), 0);
        inits = CommonUtils.changType(entity.getInits(), 1);
        stops = CommonUtils.changType(entity.getStops(), 2);
        alls.clear();
        alls.addAll(lives);
        alls.addAll(inits);
        alls.addAll(stops);
        adapter.initData(alls);
    }

    /**
     * Builds locals that shadow the fields, so a search leaves lives, inits and stops as the last
     * full load left them.
     */
    private void searchDatas(MallEntity entity) {
        searches.clear();
        ArrayList<LiveEntity> lives = CommonUtils.changType(entity.getLives(), 0);
        ArrayList<LiveEntity> inits = CommonUtils.changType(entity.getInits(), 1);
        ArrayList<LiveEntity> stops = CommonUtils.changType(entity.getStops(), 2);
        searches.addAll(lives);
        searches.addAll(inits);
        searches.addAll(stops);
        adapter.initData(searches);
    }

    /**
     * Maps a tab index to a list: 0 all, 1 lives, 2 inits, 3 stops. Any other value leaves the
     * adapter as it is.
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
            // The RTMP live URL wins over the HLS playback URL. Only when both are null or empty
            // is the activity not started; a toast then says the video address is empty.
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
