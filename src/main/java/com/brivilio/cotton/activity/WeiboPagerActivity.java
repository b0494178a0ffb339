/*
 * Microblog hub with three tabs over one content area. The square tab is a ListView of posts
 * loaded from the server for the logged-in user. The home and mine tabs are fragments added on
 * their first tap and after that only hidden and shown. Tapping a post opens its detail screen
 * with the post attached. The write button opens the publish screen for a result, and a successful
 * return reloads the square. The right title button opens the profile settings screen.
 */
package com.brivilio.cotton.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivilio.cotton.App;
import com.brivilio.cotton.R;
import com.brivilio.cotton.activity.base.BaseActivity;
import com.brivilio.cotton.adapter.WeiBoJokeAdapter;
import com.brivilio.cotton.entity.AccountEntity;
import com.brivilio.cotton.entity.WbJoke;
import com.brivilio.cotton.entity.WeiBoJoke;
import com.brivilio.cotton.fragment.WeiboHomePagerFrag;
import com.brivilio.cotton.fragment.WeiboMineFrag;
import com.brivilio.cotton.http.BaseDataModel;
import com.brivilio.cotton.http.request.WeiBoSquareRequest;
import com.brivilio.cotton.widget.TopNavigationBar;

import java.util.ArrayList;

public class WeiboPagerActivity extends BaseActivity implements TopNavigationBar.OnLeftBtnClickedListener,
        TopNavigationBar.OnRightBtnClickedListener, View.OnClickListener {
    private static final String TAG = WeiboPagerActivity.class.getSimpleName();

    private TopNavigationBar topNavigationBar;

    /**
     * Read once in initViews. Its user id keys every square request.
     */
    private AccountEntity account;

    private ListView listView;
    private WeiBoJokeAdapter adapter;

    // 关注的人的微博、我的主页，第一次点到时才建
    private TextView tvHomeTab, tvSquareTab, tvMineTab;
    private WeiboHomePagerFrag homePagerFrag;
    private WeiboMineFrag mineFrag;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weibo_pager);

        initViews();
    }

    /**
     * The square list is requested as soon as the screen opens.
     */
    private void initViews() {
        // This is the same account object that App keeps for the logged-in user.
        account = App.getInstance().getAccountEntity();

        topNavigationBar = (TopNavigationBar) findViewById(R.id.top_navigation_bar);
        topNavigationBar.setRightBtnOnClickedListener(this);
        topNavigationBar.setLeftBtnOnClickedListener(this);

        listView = (ListView) findViewById(R.id.listView);
        adapter = new WeiBoJokeAdapter(context);
        adapter.setRootView(listView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ItemClickListener());

        tvHomeTab = (TextView) findViewById(R.id.tv_home_tab);
        tvSquareTab = (TextView) findViewById(R.id.tv_square_tab);
        tvMineTab = (TextView) findViewById(R.id.tv_mine_tab);
        tvHomeTab.setOnClickListener(this);
        tvSquareTab.setOnClickListener(this);
        tvMineTab.setOnClickListener(this);
        findViewById(R.id.tv_write).setOnClickListener(this);

        requestWeibos();
    }

    /**
     * Loads the square for the logged-in account. The loading dialog is closed on both outcomes.
     */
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
     * A null response or a null or empty list leaves the adapter's current contents untouched.
     */
    private void bindDatas(WbJoke wbJoke) {
        if (wbJoke != null) {
            ArrayList<WeiBoJoke> jokes = wbJoke.getData();
            if (jokes != null && jokes.size() != 0) {
                adapter.initData(jokes);
            }
        }
    }

    @Override
    public void onLeftBtnClicked() {
        finish();
    }

    /**
     * The right button opens the current user's profile screen.
     */
    @Override
    public void onRightBtnClicked() {
        openActivity(WeiBoPersonSettingActivity.class);
    }

    @Override
    public void onClick(View v) {
        // The write button switches no tab. Its result comes back in onActivityResult under
        // request code 0.
        if (v.getId() == R.id.tv_write) {
            openActvityForResult(PublishWeiboActivity.class, 0);
            return;
        }
        // Every tab tap hides both fragments first and then shows at most one. The list is visible
        // only for the square tab, so the square shows the list with both fragments hidden.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        hide(transaction, homePagerFrag);
        hide(transaction, mineFrag);
        listView.setVisibility(v.getId() == R.id.tv_square_tab ? View.VISIBLE : View.GONE);
        if (v.getId() == R.id.tv_home_tab) {
            // The fragment is created and added only once. Later taps just show it, so its state
            // is kept between tabs.
            if (homePagerFrag == null) {
                homePagerFrag = new WeiboHomePagerFrag();
                transaction.add(R.id.fl_content, homePagerFrag);
            }
            transaction.show(homePagerFrag);
        } else if (v.getId() == R.id.tv_mine_tab) {
            if (mineFrag == null) {
                mineFrag = new WeiboMineFrag();
                transaction.add(R.id.fl_content, mineFrag);
            }
            transaction.show(mineFrag);
        }
        transaction.commit();
        // The tapped tab gets the title bar colour and the other two turn gray. v is compared by
        // identity with each tab view.
        tvHomeTab.setTextColor(getResources().getColor(v == tvHomeTab ? R.color.top_navigation_bar_bg : R.color.gray_normal));
        tvSquareTab.setTextColor(getResources().getColor(v == tvSquareTab ? R.color.top_navigation_bar_bg : R.color.gray_normal));
        tvMineTab.setTextColor(getResources().getColor(v == tvMineTab ? R.color.top_navigation_bar_bg : R.color.gray_normal));
    }

    /**
     * The fragments stay null until their tab is first tapped, and a null fragment is not hidden.
     */
    private void hide(FragmentTransaction transaction, Fragment fragment) {
        if (fragment != null) {
            transaction.hide(fragment);
        }
    }

    /**
     * Back from the write screen: the square is loaded again, so a new post leads it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 0 is the request code of the write screen. Other codes and cancelled writes change
        // nothing.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            requestWeibos();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private class ItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
            // The item at the tapped position is a WeiBoJoke. It travels to the detail screen as
            // the obj extra, so it has to be something an Intent can carry.
            WeiBoJoke weiBoJoke = (WeiBoJoke) parent.getItemAtPosition(position);
            Intent intent = new Intent(context, WeiBoDetailsActivity.class);
            intent.putExtra("obj", weiBoJoke);
            startActivity(intent);
        }
    }
}
