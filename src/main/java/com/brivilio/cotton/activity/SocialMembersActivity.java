/*
 * Lists the members of one community, given by the tribe_id extra, in a paging grid and lets the
 * user filter them by keyword. The grid pages through the server with a cursor: compare_add_time
 * starts at the current time in seconds and each response replaces it, while an end_mark of "1"
 * stops further pages. A search resets the cursor and replaces the grid's items through initDatas;
 * later pages go through loadMore and refreshDatas, which append and reuse the stored keyword.
 * Tapping a member opens that user's page, or the signed-in user's own screen.
 */
package com.brivilio.cotton.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivilio.cotton.App;
import com.brivilio.cotton.R;
import com.brivilio.cotton.activity.base.BaseActivity;
import com.brivilio.cotton.adapter.MembersAdapter;
import com.brivilio.cotton.entity.SocialBaseMember;
import com.brivilio.cotton.entity.SocialMemberEntity;
import com.brivilio.cotton.http.BaseDataRequest;
import com.brivilio.cotton.http.request.SocialMemberRequest;
import com.brivilio.cotton.utils.MycsLog;
import com.brivilio.cotton.utils.UIUtils;
import com.brivilio.cotton.widget.TopNavigationBar;
import com.paging.gridview.PagingGridView;

import java.util.ArrayList;

/**
 * 社群成员
 */
public class SocialMembersActivity extends BaseActivity implements
        TopNavigationBar.OnLeftBtnClickedListener {
    private static final String TAG = MyBrightActivity.class.getSimpleName();
    private TopNavigationBar topNavigationBar;
    private PagingGridView gridView;
    private MembersAdapter memberAdapter;
    private TextView tvNum;
    /**
     * The signed-in user's id, compared in the item click handler to choose which profile screen
     * opens.
     */
    private String userid;
    private LinearLayout linearLayout;
    private EditText etKeywords;
    private RelativeLayout rl_search;
    /**
     * Paging cursor sent with each request; set to the current time in seconds before a fresh
     * list, then replaced by the value each response returns.
     */
    private String compare_add_time;
    /**
     * Server flag for the last page: "1" means no more pages, any other value lets the grid keep
     * asking. Starts as "0".
     */
    private String end_mark;
    private String tribe_id="";
    /**
     * The keyword of the last search ("" for none), sent again by loadMore for the next page.
     */
    private String keywords="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social_members);
        initViews();
    }

    private void initViews() {
        // The starting intent must carry extras, since getExtras() is read without a check; a
        // missing key gives an empty tribe_id.
        tribe_id = getIntent().getExtras().getString("tribe_id","");
        userid = App.getInstance().getAccount().getUser_id();
        topNavigationBar = (TopNavigationBar) findViewById(R.id.top_navigation_bar);
        topNavigationBar.setLeftBtnOnClickedListener(this);
        linearLayout = (LinearLayout) findViewById(R.id.ll);
        etKeywords = (EditText)findViewById(R.id.et_key);
        rl_search = (RelativeLayout)findViewById(R.id.rl_search);
        tvNum = (TextView)findViewById(R.id.tv_num);
        gridView = (PagingGridView) findViewById(R.id.gridView);
        memberAdapter = new MembersAdapter(context);
        gridView.setAdapter(memberAdapter);
        gridView.setOnItemClickListener(new ItemClickListener());
        // Paging is on from the start, so the grid may call onLoadMoreItems before any search;
        // with end_mark "0" that goes to loadMore with the current-time cursor and an empty
        // keyword.
        gridView.setHasMoreItems(true);
        // Seconds since the epoch, e.g. 12345678 ms / 1000 = 12345, kept below as a decimal
        // string.
        long time = System.currentTimeMillis() / 1000;
        compare_add_time = String.valueOf((int)time);
        end_mark = "0";
        gridView.setPagingableListener(new PagingGridView.Pagingable() {
            @Override
            public void onLoadMoreItems() {
                // Once the server has reported the last page, the grid is told to stop without
                // another request being sent.
                if (end_mark.equals("1")) {
                    gridView.onFinishLoading(false, null);
                    return;
                }else {
                    loadMore();
                }
            }
        });

        // 搜索成员
        rl_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String keyWords = getText(etKeywords);
                searchDatas(keyWords);
            }
        });
    }
    private class ItemClickListener implements AdapterView.OnItemClickListener{
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            SocialMemberEntity member =(SocialMemberEntity) parent.getItemAtPosition(position);
            // Another member opens PersonPagerActivity with that member's id; the signed-in user
            // opens MyBrightActivity with no extras.
            if (!member.getUser_id().equals(userid)) {
                Intent intent = new Intent(context, PersonPagerActivity.class);
                intent.putExtra("user_id", member.getUser_id());
                startActivity(intent);
            } else {
                Intent intent = new Intent(context, MyBrightActivity.class);
                startActivity(intent);
            }
        }
    }
    @Override
    public void onLeftBtnClicked() {
        finish();
    }

    /**
     * 获取社群成员
     */
    private void requestSocialMembers(String tribe_id) {
        // The dialog opened here is closed by initDatas on success or by onFailure.
        showLoadingDialog();
        // Resets the cursor to now so the list starts fresh, with an empty keyword, and passes
        // "20" where search and loadMore pass "15". The response replaces the grid through
        // initDatas.
        long time = System.currentTimeMillis() / 1000;
        compare_add_time = String.valueOf((int)time);
        SocialMemberRequest request = new SocialMemberRequest(TAG,tribe_id,"20", compare_add_time,"2","");
        request.send(new BaseDataRequest.RequestCallback<SocialBaseMember>() {
            @Override
            public void onSuccess(SocialBaseMember pojo) {
                initDatas(pojo);
            }

            @Override
            public void onFailure(String msg) {
                cancelLoadingDialog();
                showToast(msg, true);
            }
        });
    }

    /**
     * 处理数据
     * @param baseMember
     */
    private void initDatas(SocialBaseMember baseMember) {
        // A null response only closes the dialog. A count of 0 hides the header instead of showing
        // the number. An empty or null list empties the grid.
        cancelLoadingDialog();
        if (baseMember != null) {
            // Takes the cursor and end flag from the response so the next loadMore continues after
            // these items.
            compare_add_time = baseMember.getCompare_add_time();
            end_mark = baseMember.getEnd_mark();
            if(baseMember.getCount() != 0) {
                tvNum.setText(" "+baseMember.getCount() + " ");
            }else {
                UIUtils.hindView(linearLayout);
            }
            // A search starts the pages again, so one with more pages lets the grid ask for them.
            if (end_mark.equals("1")) {
                gridView.onFinishLoading(false, null);
            } else {
                gridView.setHasMoreItems(true);
            }
            ArrayList<SocialMemberEntity> list = baseMember.getList();
            if (list == null || list.size() == 0) {
                memberAdapter.removeAllItems();
                return;
            }
            // Clearing before adding makes the result replace the current grid rather than add to
            // it.
            memberAdapter.removeAllItems();
            memberAdapter.addMoreItems(list);
        }
    }

    /**
     * 搜索
     */
    private void searchDatas(String keywords){
        // The dialog is closed by initDatas on success or by onFailure.
        showLoadingDialog();
        // Stored so that later pages from loadMore keep the same filter; whatever the field held
        // is sent, an empty string included.
        this.keywords = keywords;
        long time = System.currentTimeMillis() / 1000;
        // The cursor restarts at now, so a search begins at the first page of its results.
        compare_add_time = String.valueOf((int)time);
        SocialMemberRequest request = new SocialMemberRequest(TAG,tribe_id,"15", compare_add_time,"2",keywords);
        request.send(new BaseDataRequest.RequestCallback<SocialBaseMember>() {
            @Override
            public void onSuccess(SocialBaseMember pojo) {
                initDatas(pojo);
            }

            @Override
            public void onFailure(String msg) {
                cancelLoadingDialog();
                showToast(msg, true);
            }
        });
    }

    //加载更多
    private void loadMore() {
        MycsLog.i("info","loadMore():compare_add_time:"+compare_add_time+"   end_mark"+end_mark);
        // An empty cursor sends no request. The keyword is the last search's.
        if (!compare_add_time.equals("")) {
            // Sends the current cursor and stored keyword with "15"; refreshDatas appends the
            // reply rather than replacing the grid.
            SocialMemberRequest request = new SocialMemberRequest(TAG,tribe_id,"15", compare_add_time,"2",keywords);
            request.send(new BaseDataRequest.RequestCallback<SocialBaseMember>() {
                @Override
                public void onSuccess(SocialBaseMember pojo) {
                    refreshDatas(pojo);
                }
                @Override
                public void onFailure(String msg) {
                    cancelLoadingDialog();
                    showToast(msg, true);
                    // The page stays to be asked for again at the next scroll.
                    gridView.onFinishLoading(true, null);
                }
            });
        }
    }

    /**
     * Handles a loadMore reply: it moves the cursor and end flag forward, updates the count label
     * when nonzero, and appends the page to the grid.
     */
    private void refreshDatas(SocialBaseMember entity){
        compare_add_time = entity.getCompare_add_time();
        end_mark = entity.getEnd_mark();
        int count = entity.getCount();
        if (count != 0) {
            tvNum.setText(""+count);
        }
        MycsLog.i("info","end_mark:"+end_mark);
        ArrayList<SocialMemberEntity> entities = entity.getList();
        // Passing true with the page appends it and keeps paging on; an empty page appends
        // nothing.
        if (entities!=null&&entities.size()!=0) {
            gridView.onFinishLoading(true, entities);
        }
        // Checked after appending, so the last page's items are shown before paging is switched
        // off.
        if (end_mark.equals("1")) {
            gridView.onFinishLoading(false, null);
        }
    }
}
