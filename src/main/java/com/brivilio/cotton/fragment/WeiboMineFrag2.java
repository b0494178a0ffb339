/*
 * Shows the signed-in user's own profile: a header with nickname, signature and portrait filled by
 * one request, above a three-page pager of list fragments inside a scroll view. Taps on the header
 * open the details screen with the loaded profile, and taps on the three tab labels switch pages
 * and return the scroll view to the offset last reported by sendDistanceY. That offset is compared
 * with header positions measured after layout to show or hide a pinned view. The fragment observes
 * Session from onCreateView until onDestroy and swaps the portrait when an avatar-refresh action
 * arrives. The pager adapter is built from the manager given to setFragmentManager, so that call
 * has to come before onViewCreated.
 */
package com.brivilio.cotton.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivilio.cotton.App;
import com.brivilio.cotton.R;
import com.brivilio.cotton.Session;
import com.brivilio.cotton.SessionInfo;
import com.brivilio.cotton.activity.WbPersonDetailsActivity;
import com.brivilio.cotton.entity.AccountEntity;
import com.brivilio.cotton.entity.WbBaseUser;
import com.brivilio.cotton.entity.WeiboUserInfo;
import com.brivilio.cotton.http.BaseDataModel;
import com.brivilio.cotton.http.request.WeiBoUserRequest;
import com.brivilio.cotton.widget.AutoHeightViewPager;
import com.brivilio.cotton.widget.CircleImageView;
import com.brivilio.cotton.widget.MyScrollView;
import com.brivilio.cotton.widget.TopNavigationBar;
import com.hyphenate.easeui.utils.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class WeiboMineFrag2 extends BaseFragment implements View.OnClickListener,
        Observer, CompoundButton.OnCheckedChangeListener,
        MyScrollView.MyScrollListener {
    /**
     * Tag passed to the profile request.
     */
    private static final String TAG = WeiboMineFrag2.class.getSimpleName();

    /**
     * Page indices that must match the order in which addData fills mFragments.
     */
    private static final int PAGE_COUNT = 3;
    private static final int VIEW_PAGER_PAGE_1 = 0;
    private static final int VIEW_PAGER_PAGE_2 = 1;
    private static final int VIEW_PAGER_PAGE_3 = 2;

    private View view;
    private TopNavigationBar topNavigationBar;
    private RadioGroup mBottomNavigationBar;
    private AutoHeightViewPager mViewPager;
    /**
     * Filled by addData and handed to PagerAdapter, which keeps this same list and reads pages
     * from it by index.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private FragmentManager fragmentManager;
    private WeiboFragment fragmentWeibo;
    private FocusFragment fragmentFocus;
    private FansFragment fragmentFans;
    private int currentTabIndex;

    // 资源
    private Resources resources;
    private TextView tv_focus, tv_caiqi, tv_fans;
    private TextView intro;
    private CircleImageView image;
    private AccountEntity account;
    private ImageLoader imageLoader;
    /**
     * Stays null until the profile request succeeds; onClick and update check it before use.
     */
    private WeiboUserInfo weiboUser;
    private RelativeLayout rlBar;
    private TextView name;
    private View move;
    private View head;
    /**
     * Measured height subtracted from topDistance in sendDistanceY; it is 0 until the posted
     * runnable runs.
     */
    private int height;
    private View stop;
    private MyScrollView myScrollView;
    /**
     * Top offset of the move view inside its parent; it is 0 until the posted runnable runs.
     */
    private int topDistance;
    /**
     * Last offset from sendDistanceY, so switching tabs keeps the reader's position instead of
     * jumping to the top.
     */
    private int scrollY = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registered here and removed in onDestroy, so update can still be called while no view
        // exists between onDestroyView and onDestroy.
        Session.getInstance().addObserver(this);
        return inflater.inflate(R.layout.fragment_weibo_person, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    @SuppressLint("WrongViewCast")
    private void initViews(View view) {
        resources = getResources();
        // Supplies the user id that requestWeiBo sends.
        account = App.getInstance().getAccountEntity();
        imageLoader = ImageLoaderUtils.createImageLoader(getActivity());
        // 获得滑动距离b
        move = view.findViewById(R.id.move);
        // scrollView
        myScrollView = (MyScrollView) view.findViewById(R.id.myScrollView);
        // Makes this fragment receive sendDistanceY for every scroll change.
        myScrollView.setMyScrollListener(this);
        tv_focus = (TextView) view.findViewById(R.id.tv_focus);
        tv_caiqi = (TextView) view.findViewById(R.id.tv_caiqi);
        tv_fans = (TextView) view.findViewById(R.id.tv_fans);
        rlBar = (RelativeLayout) view.findViewById(R.id.rl00);
        image = (CircleImageView) view.findViewById(R.id.image);
        name = (TextView) view.findViewById(R.id.tv_name);
        intro = (TextView) view.findViewById(R.id.tv_sign);
        // 设置点击事件
        tv_focus.setOnClickListener(this);
        tv_caiqi.setOnClickListener(this);
        tv_fans.setOnClickListener(this);
        rlBar.setOnClickListener(this);
        image.setOnClickListener(this);
        intro.setOnClickListener(this);
        // Read once the view has been laid out: before that both are 0.
        view.post(new Runnable() {
            @Override
            public void run() {
                // 获得屏幕上的滑动距离的值
                topDistance = move.getTop();
                // 获得heard的头
                height = head.getMeasuredHeight();
            }
        });
        // 添加数据
        addData();
        initViewPager(view);
        // Started last, after every header view it writes into has been looked up.
        requestWeiBo();
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    private void requestWeiBo() {
        showLoadingDialog();
        // The account's own id is passed as both ids, so the profile loaded is always the viewer's
        // own.
        WeiBoUserRequest request = new WeiBoUserRequest(TAG, account.getUser_id(), account.getUser_id());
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

    /**
     * A response without data leaves the header and weiboUser unchanged; otherwise the profile is
     * cached for the click handlers and avatar updates.
     */
    private void bindViews(WbBaseUser baseUser) {
        WeiboUserInfo weibo = baseUser.getData();
        if (weibo != null) {
            this.weiboUser = weibo;
            name.setText(weibo.getNickname());
            intro.setText(weibo.getSignature());
            imageLoader.displayImage(weibo.getPortrait(), image, ImageLoaderUtils.getDisplayImageOptions());
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    }

    /**
     * The list order sets the pager index: Focus is 0, Weibo is 1 and Fans is 2. onClick() and
     * setCurrentItem(VIEW_PAGER_PAGE_2) rely on this order.
     */
    private void addData() {
        mFragments.clear();
        fragmentWeibo = new WeiboFragment();
        fragmentFocus = new FocusFragment();
        fragmentFans = new FansFragment();
        mFragments.add(fragmentFocus);
        mFragments.add(fragmentWeibo);
        mFragments.add(fragmentFans);
    }

    private void initViewPager(View view) {
        mViewPager = (AutoHeightViewPager) view.findViewById(R.id.view_pager);
        PagerAdapter adapter = new PagerAdapter(fragmentManager, mFragments);
        // With the middle page selected, a limit of 1 keeps both neighbours, so all three pages
        // stay alive.
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.setAdapter(adapter);
        mViewPager.setOnPageChangeListener(new MyPageChangeListener());
        // Opens on index 1, which addData makes the Weibo list.
        mViewPager.setCurrentItem(VIEW_PAGER_PAGE_2);
        // Resets the outer scroll view to the top after the pager is set; called on the main
        // thread, runOnUiThread runs the action at once.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                myScrollView.smoothScrollTo(0, 0);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Portrait and signature taps both open the details screen, and only once the profile
            // has loaded; earlier taps do nothing.
            case R.id.image:
                if (weiboUser != null) {
                    Intent intent = new Intent(getActivity(), WbPersonDetailsActivity.class);
                    intent.putExtra("obj", weiboUser);
                    startActivity(intent);
                }
                break;
            case R.id.tv_sign:
                if (weiboUser != null) {
                    Intent intent = new Intent(getActivity(), WbPersonDetailsActivity.class);
                    intent.putExtra("obj", weiboUser);
                    startActivity(intent);
                }
                break;
            // Each tab switches the page and then scrolls back to the saved offset, since the
            // auto-height pager can change the content height.
            case R.id.tv_focus:
                mViewPager.setCurrentItem(VIEW_PAGER_PAGE_1);
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        myScrollView.smoothScrollTo(0, scrollY);
                    }
                });
                break;
            case R.id.tv_caiqi:
                mViewPager.setCurrentItem(VIEW_PAGER_PAGE_2);
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        myScrollView.smoothScrollTo(0, scrollY);
                    }
                });
                break;
            case R.id.tv_fans:
                mViewPager.setCurrentItem(VIEW_PAGER_PAGE_3);
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        myScrollView.smoothScrollTo(0, scrollY);
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    public void sendDistanceY(int scrollY) {
        this.scrollY = scrollY;
        if (scrollY >= topDistance - height) {
            stop.setVisibility(View.VISIBLE);
        } else {
            stop.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Unregistered here rather than in onDestroyView to match the registration made in
        // onCreateView for the fragment's whole life.
        Session.getInstance().deleteObserver(this);
        super.onDestroy();
    }

    @Override
    public void update(Observable observable, Object data) {
        // Actions other than the avatar refresh are ignored, as are a null or empty avatar string.
        SessionInfo sin = (SessionInfo) data;
        if (sin.getAction() == Session.ACTION_REFRESH_WEIBO_AVATAR) {
            String avatar = (String) sin.getData();
            if (avatar != null && !avatar.equals("")) {
                // Also updates the cached profile once it has loaded, so the details screen opened
                // later gets the new portrait.
                if (weiboUser != null) {
                    this.weiboUser.setPortrait(avatar);
                }
                imageLoader.displayImage(avatar, image, ImageLoaderUtils.getDisplayImageOptions());
            }
        }
    }

    /**
     * tab切换监听
     */
    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        /**
         * No page needs any action on selection; every position returns at once.
         */
        @Override
        public void onPageSelected(int position) {
            switch (position) {
                default:
                    return;
            }
        }
    }

    /**
     * 显示viewpage的适配器
     */
    private class PagerAdapter extends FragmentPagerAdapter {
        /**
         * The same list instance as mFragments, so getItem returns the fragments built in addData
         * instead of creating new ones.
         */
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
            return fragmentsList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentsList.size();
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }
    }
}
