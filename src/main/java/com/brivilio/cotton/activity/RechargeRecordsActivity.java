/*
 * Shows the charge records one page at a time. Each page comes from ChargeRecordsRequest, and its
 * entries are appended to ChargeRecordAdapter under a "loading" footer row. The first page is
 * requested at startup. After that, each time scrolling stops with the last row visible, the next
 * page is requested. Page and isload are the paging state the methods share: requestRecords reads
 * them, dohandRecords advances or ends paging, and a failure reopens paging without moving Page,
 * so the same page is retried.
 */
package com.brivilio.cotton.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brivilio.cotton.R;
import com.brivilio.cotton.activity.base.BaseActivity;
import com.brivilio.cotton.adapter.ChargeRecordAdapter;
import com.brivilio.cotton.entity.BaseChargeRecord;
import com.brivilio.cotton.entity.ChargeRecord;
import com.brivilio.cotton.http.BaseDataRequest;
import com.brivilio.cotton.http.request.ChargeRecordsRequest;
import com.brivilio.cotton.widget.TopNavigationBar;

import java.util.ArrayList;

/**
 * 充值记录
 */
public class RechargeRecordsActivity extends BaseActivity implements TopNavigationBar.OnLeftBtnClickedListener, AbsListView.OnScrollListener {
    private static final String TAG = RechargeRecordsActivity.class.getSimpleName();

    private TopNavigationBar topNavigationBar;
    private ListView listView;

    private ProgressBar progressBar;
    private View rootView;
    private ChargeRecordAdapter adapter;
    private ChargeRecordsRequest request;

    /**
     * Number of the next page to ask for. It starts at 1 and is incremented only when a reply says
     * more pages remain, so a failed request leaves it unchanged.
     */
    private int Page = 1;
    /**
     * Cleared while a page is on its way and once the last page arrives; requestRecords does
     * nothing while it is false.
     */
    private boolean isload = true;

    /**
     * Wrap-content params, used both for the progress bar and for the inner row placed inside the
     * footer.
     */
    private LinearLayout.LayoutParams WClayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    private LinearLayout.LayoutParams FFlayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_records);

        initViews();
    }

    /**
     * 初始控件
     */
    private void initViews() {
        topNavigationBar = (TopNavigationBar) findViewById(R.id.top_navigation_bar);
        topNavigationBar.setLeftBtnOnClickedListener(this);
        listView = (ListView) findViewById(R.id.listView);
        // rootView must exist before initListView runs, because initListView adds it as the list
        // footer.
        initRootView();
        initListView();
        // Fetches page 1 straight away, since isload starts out true.
        requestRecords();
    }

    /**
     * 初始化rootView
     */
    private void initRootView() {
        LinearLayout linearlayout = new LinearLayout(this);
        linearlayout.setOrientation(LinearLayout.HORIZONTAL);
        progressBar = new ProgressBar(this);
        progressBar.setPadding(0, 0, 15, 0);
        linearlayout.addView(progressBar, WClayoutParams);
        TextView textView = new TextView(this);
        textView.setText("加载中...");
        textView.setGravity(Gravity.CENTER_VERTICAL);
        linearlayout.addView(textView, FFlayoutParams);
        linearlayout.setGravity(Gravity.CENTER);
        LinearLayout loadingView = new LinearLayout(this);
        loadingView.addView(linearlayout, WClayoutParams);
        loadingView.setGravity(Gravity.CENTER);
        // This centred spinner-plus-text row is the list footer, and dohandRecords removes it once
        // the last page has arrived.
        rootView = loadingView;
    }

    /**
     * 初始化listView
     */
    private void initListView() {
        // The footer is added before setAdapter, which older Android versions require. The footer
        // also counts in getCount, which is what the bottom check in onScrollStateChanged relies
        // on.
        listView.addFooterView(rootView);
        adapter = new ChargeRecordAdapter(context);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(this);

    }

    /**
     * 请求记录
     */
    private void requestRecords() {
        // Keeps at most one request in flight. The flag is cleared before sending and set again
        // only by a reply that has more pages or by a failure.
        if (isload) {
            isload = false;
            request = new ChargeRecordsRequest(TAG, Page, "");
            request.send(new BaseDataRequest.RequestCallback<BaseChargeRecord>() {

                @Override
                public void onSuccess(BaseChargeRecord pojo) {
                    dohandRecords(pojo);
                }

                @Override
                public void onFailure(String msg) {
                    // Page is not changed here, so the next stop at the bottom asks for the same
                    // page again.
                    isload = true;
                    showToast(msg, true);
                }
            });
        }


    }

    /**
     * Paging state is updated from end_mark before the entries are checked, so an empty page with
     * end_mark "0" still advances Page. For example, if page 1 returns "0" with 10 records, Page
     * becomes 2 and the 10 rows are appended. If page 2 then returns another mark, the footer is
     * removed and no further request is made.
     */
    private void dohandRecords(BaseChargeRecord baseChargeRecord) {
        String endmark = baseChargeRecord.getEnd_mark();
        ArrayList<ChargeRecord> list = baseChargeRecord.getList();
        // An end_mark of "0" means more pages remain and opens paging again. Any other value ends
        // paging, removes the loading footer and stops further requests.
        if (endmark.equals("0")) {
            Page++;
            isload = true;
        } else {
            isload = false;
            listView.removeFooterView(rootView);
            showToast("数据全部加载完!", true);
        }

        if (list == null || list.size() == 0) {
            return;
        }
        adapter.addData(list);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // With 10 records plus the footer, getCount() is 11, so a request fires when scrolling
        // stops with position 10 visible. After the last page this check can still pass, but
        // requestRecords does nothing because isload stays false.
        if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
            requestRecords();
        }
    }

    /**
     * Left empty; loading is driven only by scroll-state changes.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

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
