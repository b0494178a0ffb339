/*
 * Loads and shows the signed-in account's profile through two chained requests. WeiBoUserRequest
 * fetches the user record with its follower, following and recommended lists, and only when that
 * succeeds does WeiBoMyRequest fetch the account's own posts. One loading dialog covers both
 * requests and is closed by the second request's callbacks or by the first request's failure. The
 * second response builds the tab views and fills their lists from the stored weiboUser, and
 * onClick swaps one view into the container at a time while recoloring the three tab labels.
 * Session notifications reach update between onCreateView and onDestroy, and they refresh the
 * portrait.
 */
package com.brivilio.cotton.fragment;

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
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivilio.cotton.App;
import com.brivilio.cotton.R;
import com.brivilio.cotton.Session;
import com.brivilio.cotton.SessionInfo;
import com.brivilio.cotton.activity.WbPersonDetailsActivity;
import com.brivilio.cotton.activity.WeiBoDetailsActivity;
import com.brivilio.cotton.adapter.FollowerAdapter;
import com.brivilio.cotton.adapter.WeiBoJokeAdapter;
import com.brivilio.cotton.entity.AccountEntity;
import com.brivilio.cotton.entity.WbBaseUser;
import com.brivilio.cotton.entity.WbJoke;
import com.brivilio.cotton.entity.WeiBoJoke;
import com.brivilio.cotton.entity.WeiboUser;
import com.brivilio.cotton.entity.WeiboUserInfo;
import com.brivilio.cotton.http.BaseDataModel;
import com.brivilio.cotton.http.request.WeiBoMyRequest;
import com.brivilio.cotton.http.request.WeiBoUserRequest;
import com.brivilio.cotton.widget.CircleImageView;
import com.brivilio.cotton.widget.MyListView;
import com.brivilio.cotton.widget.VerticalScrollView;
import com.hyphenate.easeui.utils.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

/**
 * Profile page of the signed-in account. It has a header with name, portrait and counts, and a
 * container that shows one of three inflated views, switched by the tv_focus/tv_caiqi/tv_fans
 * tabs. Portrait changes arrive through Session.
 */
public class WeiboMineFrag extends BaseFragment implements View.OnClickListener, Observer, CompoundButton.OnCheckedChangeListener {
    /**
     * Page indices 0 to 2, compared against the selected position in MyPageChangeListener.
     */
    private static final int VIEW_PAGER_PAGE_1 = 0;
    private static final int VIEW_PAGER_PAGE_2 = 1;
    private static final int VIEW_PAGER_PAGE_3 = 2;
    /**
     * Holds the fragments that addData creates, in the order that PagerAdapter would page through
     * them.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<Fragment>();
    private WeiboFragment fragmentWeibo;
    private FocusFragment fragmentFocus;
    private FansFragment fragmentFans;
    private FragmentManager fragmentManager;
    private static final String TAG = WeiboMineFrag.class.getSimpleName();
    private AccountEntity account;
    private RelativeLayout rlBar;
    private int height;
    private int scrollY = 0;
    private int topDistance;
    private CircleImageView image;
    private TextView name;
    private TextView intro;
    private TextView tv_focus;
    private TextView tv_caiqi;
    private TextView tv_fans;
    private Resources res;
    private View focusView;
    private View weiboView;
    private View fansView;
    private LinearLayout container;
    private MyListView lv_focus;
    private MyListView lv_weibo;
    private MyListView lv_recomend;
    private MyListView lv_fans;
    private WeiBoJokeAdapter weiBoJokeAdapter;
    private FollowerAdapter focusAdapter;
    private FollowerAdapter recomendAdapter;
    private FollowerAdapter fansAdapter;
    private ImageLoader imageLoader;
    private VerticalScrollView verticalScrollView;
    /**
     * Set only by bindViews when the first response carries data. initDatas, onClick and update
     * all check it for null, so after a failed or empty profile response, taps on the portrait and
     * intro do nothing.
     */
    private WeiboUserInfo weiboUser;
    private TextView tv_focus_tag;
    private TextView tv_fans_tag;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Paired with deleteObserver in onDestroy, so update can be called for as long as the
        // fragment exists, not only while its view does.
        Session.getInstance().addObserver(this);
        return inflater.inflate(R.layout.fragment_weibo_person, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    /**
     * Finds the header views and sends taps on the tabs, portrait and intro to onClick, then
     * starts the request chain that fills them.
     */
    private void initViews(View view) {
        res = getResources();
        account = App.getInstance().getAccountEntity();
        imageLoader = ImageLoaderUtils.createImageLoader(getActivity());
        container = (LinearLayout) view.findViewById(R.id.content_container);
        tv_focus = (TextView) view.findViewById(R.id.tv_focus);
        tv_caiqi = (TextView) view.findViewById(R.id.tv_caiqi);
        tv_fans = (TextView) view.findViewById(R.id.tv_fans);
        tv_focus_tag = (TextView) view.findViewById(R.id.tv_focus_tag);
        tv_fans_tag = (TextView) view.findViewById(R.id.tv_fans_tag);
        rlBar = (RelativeLayout) view.findViewById(R.id.rl00);
        image = (CircleImageView) view.findViewById(R.id.image);
        name = (TextView) view.findViewById(R.id.tv_name);
        intro = (TextView) view.findViewById(R.id.tv_sign);


        tv_focus.setOnClickListener(this);
        tv_caiqi.setOnClickListener(this);
        tv_fans.setOnClickListener(this);
        rlBar.setOnClickListener(this);
        image.setOnClickListener(this);
        intro.setOnClickListener(this);
        requestWeiBo();
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    /**
     * First step of the chain; both id arguments are the account's own user id. On success the
     * header is bound before requestMineWb starts, so weiboUser is already set when initDatas
     * reads its lists. On failure the dialog is closed here, because the second request never
     * runs.
     */
    private void requestWeiBo() {
        showLoadingDialog();
        WeiBoUserRequest request = new WeiBoUserRequest(TAG, account.getUser_id(), account.getUser_id());
        request.send(new BaseDataModel.RequestCallback<WbBaseUser>() {
            @Override
            public void onSuccess(WbBaseUser pojo) {
                bindViews(pojo);
                requestMineWb();
            }

            @Override
            public void onFailure(String msg) {
                cancelLoadingDialog();
                showToast(msg, true);
            }
        });
    }

    /**
     * baseUser is dereferenced without a check, so the callback must not pass null. A count
     * replaces its tag text only when its list has at least one entry, so a null or empty list
     * leaves the layout's own text. For example, three followings set tv_focus_tag to "关注：3".
     */
    private void bindViews(WbBaseUser baseUser) {
        WeiboUserInfo weibo = baseUser.getData();
        if (weibo != null) {
            weiboUser = weibo;
            name.setText(weibo.getNickname());
            imageLoader.displayImage(weibo.getPortrait(), image, ImageLoaderUtils.getDisplayImageOptions());
            ArrayList<WeiboUser> followers = weiboUser.getFollower();
            ArrayList<WeiboUser> followings = weiboUser.getFollowing();
            if (followings != null && followings.size() != 0) {
                tv_focus_tag.setText("关注：" + followings.size());
            }
            if (followers != null && followers.size() != 0) {
                tv_fans_tag.setText("粉丝:" + followers.size());
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    }

    /**
     * Second step, started only from the success of requestWeiBo; it closes the loading dialog
     * that the first step opened, in both outcomes.
     */
    private void requestMineWb() {
        WeiBoMyRequest request = new WeiBoMyRequest(TAG, account.getUser_id());
        request.send(new BaseDataModel.RequestCallback<WbJoke>() {
            @Override
            public void onSuccess(WbJoke pojo) {
                cancelLoadingDialog();
                // With a null response focusView to fansView stay null, so the tab clicks in
                // onClick do nothing.
                if (pojo != null) {
                    initDatas(pojo);
                }
            }

            @Override
            public void onFailure(String msg) {
                cancelLoadingDialog();
                showToast(msg, true);
            }
        });
    }

    /**
     * Each call creates three new fragments and appends them, so the list grows by three every
     * time it runs.
     */
    private void addData() {
        fragmentWeibo = new WeiboFragment();
        fragmentFocus = new FocusFragment();
        fragmentFans = new FansFragment();
        // The order is focus, weibo, fans, so index 0 to 2 line up with tv_focus, tv_caiqi and
        // tv_fans.
        mFragments.add(fragmentFocus);
        mFragments.add(fragmentWeibo);
        mFragments.add(fragmentFans);
    }

    /**
     * The three tab views are inflated again on each successful response, replacing any earlier
     * ones. focusView holds the follow list, weiboView the account's own posts, and fansView both
     * the recommendations and the fans list.
     */
    private void initDatas(WbJoke pojo) {
        // The fragment_weibo and fragment_focus layouts must each contain a MyListView with id
        // listView, and fragment_fans must contain lv_recomend and lv_fans, or the lookups below
        // return null.
        focusView = View.inflate(getActivity(), R.layout.fragment_weibo, null);
        weiboView = View.inflate(getActivity(), R.layout.fragment_focus, null);
        fansView = View.inflate(getActivity(), R.layout.fragment_fans, null);
        lv_focus = (MyListView) focusView.findViewById(R.id.listView);
        lv_weibo = (MyListView) weiboView.findViewById(R.id.listView);
        lv_recomend = (MyListView) fansView.findViewById(R.id.lv_recomend);
        lv_fans = (MyListView) fansView.findViewById(R.id.lv_fans);
        // The posts adapter is marked as mine, while the home feed's adapter passes false.
        weiBoJokeAdapter = new WeiBoJokeAdapter(getActivity());
        weiBoJokeAdapter.setMine(true);
        weiBoJokeAdapter.setHomePager(true);
        focusAdapter = new FollowerAdapter(getActivity());
        recomendAdapter = new FollowerAdapter(getActivity());
        fansAdapter = new FollowerAdapter(getActivity());
        lv_focus.setAdapter(focusAdapter);
        lv_weibo.setAdapter(weiBoJokeAdapter);
        lv_recomend.setAdapter(recomendAdapter);
        lv_fans.setAdapter(fansAdapter);
        // Only the posts list opens details on a tap; the three follower lists get no item
        // listener here.
        lv_weibo.setOnItemClickListener(new ItemClickListener());
        ArrayList<WeiBoJoke> list = pojo.getData();
        if (list != null && list.size() != 0) {
            weiBoJokeAdapter.initData(list);
        }
        // The follower lists and the first tab shown depend on weiboUser from the first response.
        // If it is null, the views are inflated and the posts are bound, but no view is added to
        // the container.
        if (weiboUser != null) {
            ArrayList<WeiboUser> fans = weiboUser.getFollower();
            ArrayList<WeiboUser> focus = weiboUser.getFollowing();
            ArrayList<WeiboUser> recommends = weiboUser.getRecommend();
            if (focus != null && focus.size() != 0) {
                focusAdapter.initData(focus);
            }
            if (fans != null && fans.size() != 0) {
                fansAdapter.initData(fans);
            }
            if (recommends != null && recommends.size() != 0) {
                recomendAdapter.initData(recommends);
            }
            // The posts tab, tv_caiqi with weiboView, is the one highlighted and shown first.
            if(weiboView!= null){
                tv_focus.setTextColor(res.getColor(R.color.gray_normal));
                tv_caiqi.setTextColor(res.getColor(R.color.top_navigation_bar_bg));
                tv_fans.setTextColor(res.getColor(R.color.gray_normal));
                addView(weiboView);
            }
            addView(weiboView);
        }
    }

    /**
     * Sends the tapped WeiBoJoke to WeiBoDetailsActivity under the "obj" extra, the same way the
     * home feed does.
     */
    private class ItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            WeiBoJoke joke = (WeiBoJoke) parent.getItemAtPosition(position);
            Intent intent = new Intent(getContext(), WeiBoDetailsActivity.class);
            intent.putExtra("obj", joke);
            startActivity(intent);
        }
    }


    /**
     * removeAllViews keeps exactly one tab view in the container. It also detaches the view when
     * it is the one already shown, because adding a view that still has a parent throws
     * IllegalStateException. The view is full width, and its height wraps to its content, so the
     * container grows with the list.
     */
    private void addView(View view) {
        container.removeAllViews();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        container.addView(view, params);
    }


    @Override
    public void onClick(View v) {
        // The portrait and intro cases do the same thing. Each tab case colors its own label with
        // top_navigation_bar_bg, grays the other two and shows its view, but only once initDatas
        // has inflated it.
        switch (v.getId()) {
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
            case R.id.tv_focus:
                if(focusView!= null){
                    tv_focus.setTextColor(res.getColor(R.color.top_navigation_bar_bg));
                    tv_caiqi.setTextColor(res.getColor(R.color.gray_normal));
                    tv_fans.setTextColor(res.getColor(R.color.gray_normal));
                    addView(focusView);
                }
                break;
            case R.id.tv_caiqi:
                if(weiboView!= null){
                    tv_focus.setTextColor(res.getColor(R.color.gray_normal));
                    tv_caiqi.setTextColor(res.getColor(R.color.top_navigation_bar_bg));
                    tv_fans.setTextColor(res.getColor(R.color.gray_normal));
                    addView(weiboView);
                }
                break;
            case R.id.tv_fans:
                if(fansView!= null){
                    tv_focus.setTextColor(res.getColor(R.color.gray_normal));
                    tv_caiqi.setTextColor(res.getColor(R.color.gray_normal));
                    tv_fans.setTextColor(res.getColor(R.color.top_navigation_bar_bg));
                    addView(fansView);
                }
                break;
        }
    }


    /**
     * Only the two-argument constructor sets fragmentsList; getItem and getCount read it directly,
     * so it must be non-null before the pager asks for pages.
     */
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


    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        /**
         * The last case label works out to 0 + 1 + 2 = 3, a fourth position beyond the three page
         * constants.
         */
        @Override
        public void onPageSelected(int position) {
            switch (position) {
                case VIEW_PAGER_PAGE_1:

                    break;
                case VIEW_PAGER_PAGE_2:

                    break;
                case VIEW_PAGER_PAGE_3:
                    break;
                case VIEW_PAGER_PAGE_1 + VIEW_PAGER_PAGE_2 + VIEW_PAGER_PAGE_3:
                    break;
            }
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Removing the observer here stops Session from calling update after the fragment is
        // destroyed.
        Session.getInstance().deleteObserver(this);
        super.onDestroy();
    }

    @Override
    public void update(Observable observable, Object data) {
        // The cast requires every notification from Session to carry a SessionInfo; a null data
        // argument would throw at getAction.
        SessionInfo sin = (SessionInfo) data;
        // Action 15 carries the new portrait URL
        if (sin.getAction() == Session.ACTION_REFRESH_WEIBO_AVATAR) {
            String avatar = (String) sin.getData();
            // A null or empty URL is ignored, leaving both the stored user and the header
            // unchanged. The new URL is also written into weiboUser, so a later tap on the
            // portrait passes it to WbPersonDetailsActivity.
            if (avatar != null && !avatar.equals("")) {
                if (weiboUser != null) {
                    weiboUser.setPortrait(avatar);
                }
                imageLoader.displayImage(avatar, image, ImageLoaderUtils.getDisplayImageOptions());
            }
        }
    }
}
