/*
 * Shows a user's profile screen: a header with avatar, nickname and signature above a three-page
 * pager of weibo, following and follower lists. onCreate registers with the Session observable and
 * builds the views; initViews prepares the page fragments in a fixed order, hands them to the
 * pager, then requests the current account's user data. On success bindViews fills the header and
 * passes the following and follower lists to their fragments. The header opens a details screen
 * only after that data has arrived, and avatar-refresh notifications from Session update both the
 * picture and the cached user.
 */
package com.brivilio.cotton.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivilio.cotton.App;
import com.brivilio.cotton.R;
import com.brivilio.cotton.Session;
import com.brivilio.cotton.SessionInfo;
import com.brivilio.cotton.activity.base.BaseActivity;
import com.brivilio.cotton.entity.AccountEntity;
import com.brivilio.cotton.entity.WbBaseUser;
import com.brivilio.cotton.entity.WeiboUserInfo;
import com.brivilio.cotton.fragment.FansFragment;
import com.brivilio.cotton.fragment.FocusFragment;
import com.brivilio.cotton.fragment.WeiboFragment;
import com.brivilio.cotton.http.BaseDataModel;
import com.brivilio.cotton.http.request.WeiBoUserRequest;
import com.brivilio.cotton.widget.CircleImageView;
import com.brivilio.cotton.widget.TopNavigationBar;
import com.hyphenate.easeui.utils.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

/**
 * 用户主界面
 */
public class WeiBoPersonSettingActivity extends BaseActivity implements TopNavigationBar.OnLeftBtnClickedListener,
        View.OnClickListener, Observer{
    private static final String TAG = WeiBoPersonSettingActivity.class.getSimpleName();

    private ViewPager mViewPager;
    private static final int PAGE_COUNT = 3;

    /**
     * Page indices used by the tab clicks and by the fragment tag lookups; they must match the
     * order in which addData fills mFragments.
     */
    private static final int VIEW_PAGER_PAGE_1 = 0;
    private static final int VIEW_PAGER_PAGE_2 = 1;
    private static final int VIEW_PAGER_PAGE_3 = 2;

    private TopNavigationBar topNavigationBar;

    private AccountEntity account;
    private ImageLoader imageLoader;

    private CircleImageView image;
    private TextView name, intro;

    private LinearLayout rl_fans, rl_weibo, rl_focus;
    private RelativeLayout rlBar;

    private WeiboFragment fragmentWeibo;
    private FocusFragment fragmentFocus;
    private FansFragment fragmentFans;

    private ArrayList<Fragment> mFragments = new ArrayList<Fragment>();

    /**
     * Stays null until a request returns non-null data, so onClick and update both check it before
     * use.
     */
    private WeiboUserInfo weiboUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with deleteObserver in onDestroy, so Session stops calling update once this
        // activity is gone.
        Session.getInstance().addObserver(this);
        setContentView(R.layout.activity_weibo_person);

        initViews();
    }

    private void initViews() {
        account = App.getInstance().getAccountEntity();
        imageLoader = ImageLoaderUtils.createImageLoader(context);

        topNavigationBar = (TopNavigationBar) findViewById(R.id.top_navigation_bar);
        topNavigationBar.setLeftBtnOnClickedListener(this);

        rl_fans = (LinearLayout) findViewById(R.id.rl_fans);
        rl_weibo = (LinearLayout) findViewById(R.id.rl_weibo);
        rl_focus = (LinearLayout) findViewById(R.id.rl_focus);
        rlBar = (RelativeLayout) findViewById(R.id.rl00);
        rl_weibo.setOnClickListener(this);
        rl_fans.setOnClickListener(this);
        rl_focus.setOnClickListener(this);
        rlBar.setOnClickListener(this);
        image = (CircleImageView) findViewById(R.id.image);
        name = (TextView) findViewById(R.id.tv_name);
        intro = (TextView) findViewById(R.id.tv_sign);

        // addData must run before initViewPager, which hands mFragments to the adapter, and before
        // requestWeiBo, whose result is pushed into fragmentFocus and fragmentFans.
        addData();
        initViewPager();

        requestWeiBo();
    }

    @Override
    public void onLeftBtnClicked() {
        finish();
    }

    private void requestWeiBo() {
        // Both callbacks cancel this dialog, so it closes whether the request succeeds or fails.
        showLoadingDialog();
        WeiBoUserRequest request = new WeiBoUserRequest(TAG, account.getUser_id());
        request.send(new BaseDataModel.RequestCallback<WbBaseUser>() {
            @Override
            public void onSuccess(WbBaseUser pojo) {
                cancelLoadingDialog();
                bindViews(pojo);
            }

            @Override
            public void onFailure(String msg) {
                cancelLoadingDialog();
                showToast(msg, true);
            }
        });
    }

    private void bindViews(WbBaseUser baseUser) {
        WeiboUserInfo weibo = baseUser.getData();
        // A response with no data binds nothing and leaves weiboUser as it was, keeping the header
        // tap inactive if this is the first load.
        if (weibo != null) {
            weiboUser = weibo;
            name.setText(weibo.getNickname());
            intro.setText(weibo.getSignature());
            imageLoader.displayImage(weibo.getPortrait(), image, ImageLoaderUtils.getDisplayImageOptions());
            // These are the instances chosen in addData, which after a recreation are the ones the
            // manager restored, so the lists reach the fragments the pager actually shows.
            fragmentFocus.addDatas(weibo.getFollowing());
            fragmentFans.addDatas(weibo.getFollower());
        }
    }

    /**
     * The insertion order fixes the page indices: 0 weibo, 1 focus, 2 fans. VIEW_PAGER_PAGE_1..3
     * rely on this order. After a recreation the pager takes back the fragments the manager
     * restored under its page tags instead of calling getItem, so those are the ones kept here.
     */
    private void addData() {
        FragmentManager fm = getSupportFragmentManager();
        fragmentWeibo = new WeiboFragment();
        // The tag matches the name FragmentPagerAdapter gives a page when its item id equals its
        // position, which holds here because getItemId is not overridden; for page 1 it is
        // "android:switcher:" plus the pager id plus ":1".
        fragmentFocus = (FocusFragment) fm.findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + VIEW_PAGER_PAGE_2);
        if (fragmentFocus == null) {
            fragmentFocus = new FocusFragment();
        }
        fragmentFans = (FansFragment) fm.findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + VIEW_PAGER_PAGE_3);
        if (fragmentFans == null) {
            fragmentFans = new FansFragment();
        }
        mFragments.add(fragmentWeibo);
        mFragments.add(fragmentFocus);
        mFragments.add(fragmentFans);
    }

    private void initViewPager() {
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        PagerAdapter adapter = new PagerAdapter(getSupportFragmentManager(), mFragments);
        // With three pages, the middle page keeps both neighbours; from page 0 or 2 the far page's
        // view may be torn down, though FragmentPagerAdapter keeps its fragment detached rather
        // than removed.
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.setAdapter(adapter);
        mViewPager.setOnPageChangeListener(new MyPageChangeListener());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl00: {
                // The tap does nothing until user data has loaded, since the details screen needs
                // the object.
                if (weiboUser != null) {
                    Intent intent = new Intent(context, WbPersonDetailsActivity.class);
                    // Passing weiboUser as an extra requires WeiboUserInfo to be Serializable or
                    // Parcelable for this overload to compile.
                    intent.putExtra("obj", weiboUser);
                    startActivity(intent);
                }
                break;
            }
            case R.id.rl_weibo:
                mViewPager.setCurrentItem(VIEW_PAGER_PAGE_1);
                break;
            case R.id.rl_focus:
                mViewPager.setCurrentItem(VIEW_PAGER_PAGE_2);
                break;
            case R.id.rl_fans:
                mViewPager.setCurrentItem(VIEW_PAGER_PAGE_3);
                break;
        }
    }

    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            switch (position) {
                case VIEW_PAGER_PAGE_1:
                    break;
                case VIEW_PAGER_PAGE_2:
                    break;
                case VIEW_PAGER_PAGE_3:
                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    @Override
    public void update(Observable observable, Object data) {
        // Assumes every Session notification carries a SessionInfo; any other data type throws
        // ClassCastException here.
        SessionInfo sin = (SessionInfo) data;
        if (sin.getAction() == Session.ACTION_REFRESH_WEIBO_AVATAR) {
            String avatar = (String)sin.getData();
            // Null or empty avatar URLs are ignored; otherwise the cached user is updated too, so
            // a later tap on the header passes the new portrait to the details screen.
            if (avatar != null && !avatar.equals("")) {
                if (weiboUser != null) {
                    weiboUser.setPortrait(avatar);
                }
                imageLoader.displayImage(avatar, image, ImageLoaderUtils.getDisplayImageOptions());
            }
        }
    }

    private class PagerAdapter extends FragmentPagerAdapter {
        private ArrayList<Fragment> fragmentsList;

        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public PagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
            super(fm);
            fragmentsList = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            // Called only when the manager holds no fragment under this position's tag, so it
            // returns the instance prebuilt in addData.
            return fragmentsList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentsList.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // The default returns POSITION_UNCHANGED, so notifyDataSetChanged would keep existing
            // pages instead of recreating them.
            return super.getItemPosition(object);
        }
    }

    @Override
    protected void onDestroy() {
        Session.getInstance().deleteObserver(this);
        super.onDestroy();
    }
}
