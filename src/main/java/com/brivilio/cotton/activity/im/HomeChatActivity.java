/*
 * Shows a two-page swipeable screen with the private conversation list on page 0 and the group
 * conversation list on page 1. A radio group of tabs and the ViewPager keep each other in step:
 * checking a tab moves the pager, and landing on a page checks the matching tab. While the pager
 * scrolls, a cursor image under the tabs slides with it. The right navigation button opens a
 * different contact screen depending on the current page. Tapping the logo shows or hides an
 * advertising popup.
 */
package com.brivilio.cotton.activity.im;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.brivilio.cotton.R;
import com.brivilio.cotton.activity.base.BaseActivity;
import com.brivilio.cotton.fragment.ConversationListGroupFragment;
import com.brivilio.cotton.fragment.ConversationListPrivateFragment;
import com.brivilio.cotton.utils.MycsLog;
import com.brivilio.cotton.utils.UIUtils;
import com.brivilio.cotton.widget.TopNavigationBar;
import com.brivilio.cotton.widget.popupWindows.AdvertisingPopWindow;

import java.util.ArrayList;

public class HomeChatActivity extends BaseActivity implements TopNavigationBar.OnLeftBtnClickedListener, TopNavigationBar.OnRightBtnClickedListener {
    /**
     * 导航，游标
     */
    private ImageView mCursorIm;
    private RadioGroup mRadioGroup;
    private RadioButton mPrivate, mGroup;
    // pager滑动的宽度
    private int mCursorImWidth;
    /**
     * 底层导航
     */
    private ViewPager mViewPager;
    /**
     * Fragments in list order; the index in this list is the page index. The adapter holds this
     * same list, so fragments must be added before the pager asks for its count.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<Fragment>();
    /**
     * Page indices follow the order in which addData adds the fragments: private first, then
     * group.
     */
    private final static int PAGE_COUNT = 2;
    private final static int VIEW_PAGER_PAGE_1 = 0;
    private final static int VIEW_PAGER_PAGE_2 = 1;

    private ConversationListPrivateFragment privateFragment;
    private ConversationListGroupFragment groupFragment;
    private TopNavigationBar topNavigationBar;
    /**
     * 广告栏
     */
    private PopupWindow popupWindow;
    private AdvertisingPopWindow popWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_chat);
        initViews();
    }

    private void initViews() {
        topNavigationBar = (TopNavigationBar) findViewById(R.id.top_navigation_bar);
        topNavigationBar.setLeftBtnOnClickedListener(this);
        topNavigationBar.setRightBtnOnClickedListener(this);
        mCursorIm = (ImageView) findViewById(R.id.im_cursor);
        // The returned width is the distance the cursor moves per page, used by onPageScrolled to
        // place it.
        mCursorImWidth = UIUtils.setCursorIm(this, mCursorIm, PAGE_COUNT);

        mRadioGroup = (RadioGroup) findViewById(R.id.radio_group);
        mPrivate = (RadioButton) findViewById(R.id.rb_private);
        mGroup = (RadioButton) findViewById(R.id.rb_group);

        final ImageView ivLogo = (ImageView) findViewById(R.id.iv_logo);
        final ViewTreeObserver vto = ivLogo.getViewTreeObserver();
        // Runs before each draw while the listener is registered, logs the logo's measured size
        // and stores its width in the view's tag; returning true lets the draw go ahead.
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                int height = ivLogo.getMeasuredHeight();
                int width = ivLogo.getMeasuredWidth();
                MycsLog.i("info", "\n" + height + "," + width);
                ivLogo.setTag(width);
                return true;
            }
        });
        // Created once here so the logo click can toggle this same popup's visibility.
        popWindow = new AdvertisingPopWindow(context);

        ivLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the popup: it opens anchored to the logo when hidden and
                // dismisses when showing.
                if (popWindow != null) {
                    if (!popWindow.isShowing()) {
                        popWindow.showPop(v);
                    } else {
                        popWindow.dismiss();
                    }
                }
            }
        });

        //绑定
        mRadioGroup.setOnCheckedChangeListener(new CheckListener());


        // The fragment list must be filled before the adapter is attached, or the pager would
        // start with zero pages.
        addData();
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        PagerAdapter adapter = new PagerAdapter(getSupportFragmentManager(), mFragments);

        // With only two pages, a limit of 1 keeps the other page alive while this one is on
        // screen.
        mViewPager.setOffscreenPageLimit(1);//缓存界面个数
        mViewPager.setAdapter(adapter);
        mViewPager.addOnPageChangeListener(new MyPageChangeListener());
        mViewPager.setCurrentItem(0);//默认显示第一页


    }

    @Override
    public void onLeftBtnClicked() {
        finish();
    }

    @Override
    public void onRightBtnClicked() {
        // Page 0 opens the contact list, page 1 the group list; any other index does nothing.
        switch (mViewPager.getCurrentItem()) {
            case VIEW_PAGER_PAGE_1:
                openActivity(ContactListActivity.class);
                break;
            case VIEW_PAGER_PAGE_2:
                openActivity(ContactGroupListActivity.class);
                break;
        }
    }


    /**
     * Sets the navigation bar title for the checked tab and switches the pager to its page; this
     * also runs when onPageSelected checks a tab after a swipe, so swiping updates the title as
     * well.
     */
    private class CheckListener implements RadioGroup.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.rb_private:
                    topNavigationBar.setTitle("聊天");
                    mViewPager.setCurrentItem(VIEW_PAGER_PAGE_1);
                    break;
                case R.id.rb_group:
                    topNavigationBar.setTitle("群聊");
                    mViewPager.setCurrentItem(VIEW_PAGER_PAGE_2);
                    break;
            }
        }
    }

    /**
     * 添加Fragment
     */
    private void addData() {
        privateFragment = new ConversationListPrivateFragment();
        groupFragment = new ConversationListGroupFragment();
        // Adding in this order makes the private list page 0 and the group list page 1, matching
        // the page constants.
        mFragments.add(privateFragment);
        mFragments.add(groupFragment);
    }

    private class PagerAdapter extends FragmentPagerAdapter {

        private ArrayList<Fragment> fragmentsList;

        /**
         * This constructor leaves fragmentsList unset, so getItem and getCount can only be used
         * after the two-argument form.
         */
        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Keeps a reference to the caller's list, so getCount reflects whatever that list holds
         * when the pager asks.
         */
        public PagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
            super(fm);
            this.fragmentsList = fragments;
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
            // Defers to the base class, which treats existing fragments as staying in place.
            return super.getItemPosition(object);
        }
    }

    // 页面滑动时游标自适应移动
    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            //游标的设置
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mCursorIm.getLayoutParams();
            // The margin grows across a swipe; for example, with a width of 360, position 0 and
            // offset 0.5, the cursor sits at 180, and it reaches 360 once page 1 is settled.
            params.leftMargin = (int) (mCursorImWidth * position + mCursorImWidth * positionOffset);
            mCursorIm.setLayoutParams(params);
        }

        @Override
        public void onPageSelected(int position) {
            // Checking the tab for the new page fires CheckListener, which sets the title; because
            // the pager is already on that page, its setCurrentItem has no further effect.
            switch (position) {
                case VIEW_PAGER_PAGE_1:
                    mPrivate.setChecked(true);
                    break;
                case VIEW_PAGER_PAGE_2:
                    mGroup.setChecked(true);
                    break;
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
