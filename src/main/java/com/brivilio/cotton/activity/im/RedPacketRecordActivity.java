/*
 * Lists red packet flow records one page at a time, loading more when the user scrolls to the
 * bottom. The first request sends the current time in seconds as its cursor. Each response
 * supplies the next cursor (compare_add_time) and an end marker. Reaching the last row after
 * scrolling stops sends the stored cursor and appends the returned page. Loading continues only
 * while the end marker equals "0".
 */
package com.brivilio.cotton.activity.im;

import android.os.Bundle;
import android.widget.AbsListView;
import android.widget.ListView;

import com.brivilio.cotton.R;
import com.brivilio.cotton.activity.base.BaseActivity;
import com.brivilio.cotton.adapter.RpRecordAdapter;
import com.brivilio.cotton.entity.RpFlowEntity;
import com.brivilio.cotton.entity.RpRecordEntity;
import com.brivilio.cotton.http.BaseDataRequest;
import com.brivilio.cotton.http.request.RpFlowRequest;
import com.brivilio.cotton.widget.TopNavigationBar;

import java.util.ArrayList;

public class RedPacketRecordActivity extends BaseActivity implements TopNavigationBar.OnLeftBtnClickedListener,
        AbsListView.OnScrollListener {
    private static final String TAG = RedPacketRecordActivity.class.getSimpleName();
    /**
     * UI
     */
    private TopNavigationBar topNavigationBar;
    private ListView listView;
    /**
     * 数据
     */
    private RpRecordAdapter adapter;
    /**
     * Cursor for the next request: set from the clock at start, then replaced by each response's
     * value.
     */
    private String compare_add_time;
    /**
     * Set from each response; loadMore requests another page only while it is "0".
     */
    private String end_mark;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rp_records);
        initViews();
    }

    private void initViews() {
        topNavigationBar = (TopNavigationBar) findViewById(R.id.top_navigation_bar);
        topNavigationBar.setLeftBtnOnClickedListener(this);

        listView = (ListView) findViewById(R.id.listView);
        adapter = new RpRecordAdapter(context);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(this);
        requestInit();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            //当前屏幕停止滚动
            if (view.getLastVisiblePosition() == view.getCount() - 1) {
                loadMore();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    /**
     * 初始化请求
     */
    private void requestInit() {
        long time = System.currentTimeMillis();
        time = time / 1000;//秒
        // Milliseconds are divided down to whole seconds before being sent; for example, 5,250 ms
        // becomes "5".
        compare_add_time = String.valueOf((int) time);
        if (compare_add_time.equals("")) return;
        showLoadingDialog();
        // The same "2" argument is used here and in loadMore, so both pages come from the same
        // kind of record query.
        RpFlowRequest request = new RpFlowRequest(TAG, compare_add_time, "2");
        request.send(new BaseDataRequest.RequestCallback<RpFlowEntity>() {
            @Override
            public void onSuccess(RpFlowEntity pojo) {
                initDatas(pojo);
                cancelLoadingDialog();
            }

            @Override
            public void onFailure(String msg) {
                cancelLoadingDialog();
                showToast(msg, true);
            }
        });
    }

    private void initDatas(RpFlowEntity entity) {
        // Cursor and end marker are stored before the empty check, so an empty first page still
        // records whether more can be loaded.
        compare_add_time = entity.getCompare_add_time();
        end_mark = entity.getEnd_mark();
        ArrayList<RpRecordEntity> entities = entity.getList();
        if (entities == null || entities.size() == 0) return;
        adapter.initData(entities);
    }

    /**
     * 加载更多
     */
    private void loadMore() {
        // Stops with a toast when there is no cursor or the server has marked the end, and sends
        // no request.
        if (compare_add_time.equals("") || !end_mark.equals("0")) {
            showToast("全部加载完!", true);
            return;
        }
        // Unlike the first load, paging shows no loading dialog, and failures only show a toast.
        RpFlowRequest request = new RpFlowRequest(TAG, compare_add_time, "2");
        request.send(new BaseDataRequest.RequestCallback<RpFlowEntity>() {
            @Override
            public void onSuccess(RpFlowEntity pojo) {
                refreshDatas(pojo);
            }

            @Override
            public void onFailure(String msg) {
                showToast(msg, true);
            }
        });
    }

    private void refreshDatas(RpFlowEntity pojo) {
        // Same bookkeeping as initDatas, except that records are appended to the adapter instead
        // of replacing its data.
        compare_add_time = pojo.getCompare_add_time();
        end_mark = pojo.getEnd_mark();
        ArrayList<RpRecordEntity> entities = pojo.getList();
        if (entities == null || entities.size() == 0) return;
        adapter.addData(entities);
    }

    @Override
    public void onLeftBtnClicked() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
