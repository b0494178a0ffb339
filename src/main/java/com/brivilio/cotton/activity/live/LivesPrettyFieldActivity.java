/*
 * Shows a grid of live broadcasts. The user's followed suppliers are fetched first, then those
 * suppliers' lives, then all lives, and these are merged by status into the list the LiveAdapter
 * displays. Control runs through chained callbacks: requestSuppliers, then
 * requestFocusSuppliersLives, then requestAllSuppliersLives with an empty keyword, then initDatas.
 * Search mode reuses requestAllSuppliersLives with a keyword, and its result goes to searchDatas
 * instead. The right-hand title text acts as a mode flag: "筛选" opens the filter popup and "搜索"
 * submits the keyword. Tapping a grid item opens LiveDetailsActivity with either a live or a
 * playback URL.
 */
package com.brivilio.cotton.activity.live;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivilio.cotton.App;
import com.brivilio.cotton.R;
import com.brivilio.cotton.activity.base.BaseActivity;
import com.brivilio.cotton.adapter.LiveAdapter;
import com.brivilio.cotton.entity.BaseEntity;
import com.brivilio.cotton.entity.LiveEntity;
import com.brivilio.cotton.entity.MallEntity;
import com.brivilio.cotton.entity.SocialBaseGroup;
import com.brivilio.cotton.entity.SocialGroupEntity;
import com.brivilio.cotton.entity.SuppplierLiveEntity;
import com.brivilio.cotton.http.BaseDataModel;
import com.brivilio.cotton.http.BaseDataRequest;
import com.brivilio.cotton.http.request.AllSupplierLivesRequest;
import com.brivilio.cotton.http.request.FocusSupplierLivesRequest;
import com.brivilio.cotton.http.request.LivesRequest;
import com.brivilio.cotton.http.request.SocialGroupRequest;
import com.brivilio.cotton.utils.CommonUtils;
import com.brivilio.cotton.utils.MycsLog;
import com.brivilio.cotton.utils.UIUtils;
import com.brivilio.cotton.widget.popupWindows.AdvertisingPopWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 直播模块首页
 */
public class LivesPrettyFieldActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Passed as the first argument to every request built in this class.
     */
    private final static String TAG = LivesPrettyFieldActivity.class.getSimpleName();
    private ImageButton ibBack;//返回按钮
    private GridView gridView;//列表
    private static final int VIEW_PAGER_PAGE_1 = 0;
    private static final int VIEW_PAGER_PAGE_2 = 1;
    private static final int PAGE_COUNT = 2;
    /**
     * Filled in initViews from the current account's user id and sent by requestDatas.
     */
    private String ownerId;
    private ArrayList<Fragment> mFragments = new ArrayList<Fragment>();
    private TextView titleText;//标题
    private RelativeLayout rl_Search;//搜索框
    private RelativeLayout rl_topBar;//标题栏
    private EditText input_edt;//输入框
    private ImageButton search_btn;//搜索按钮
    private TextView rightText;//右上角按钮
    private ImageView ivSearch;//搜索图标
    /**
     * Built by initDatas by appending lives, then inits, then stops, so the grid shows status
     * groups in that order. The back button and the "all" filter restore this list.
     */
    private ArrayList<LiveEntity> alls = new ArrayList<LiveEntity>();//全部
    /**
     * These three lists stay null until initDatas runs; initDatas replaces each with a non-null
     * list.
     */
    private ArrayList<LiveEntity> lives;//正在播放
    private ArrayList<LiveEntity> inits;//开播中
    private ArrayList<LiveEntity> stops;//已结束
    /**
     * Cleared and refilled on each keyword search, so it only holds the latest results.
     */
    private ArrayList<LiveEntity> searchs = new ArrayList<LiveEntity>();//搜索结果
    private LiveAdapter adapter;
    /**
     * Set only when the followed-suppliers live request succeeds. initDatas treats null as "no
     * followed lives".
     */
    private SuppplierLiveEntity focusEntity;
    /**
     * Holds the latest AllSupplierLivesRequest response, for both the default load and keyword
     * searches.
     */
    private MallEntity allEntity;
    private AdvertisingPopWindow popWindow;//广告栏弹窗

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lives_pretty_field);
        initViews();
    }

    private void initViews() {
        // Needs a logged-in account, because getAccount() is dereferenced immediately.
        ownerId = App.getInstance().getAccount().getUser_id();
        ibBack = (ImageButton) findViewById(R.id.left_btn);
        ivSearch = (ImageView) findViewById(R.id.iv_search);
        rightText = (TextView) findViewById(R.id.right_tv);
        titleText = (TextView) findViewById(R.id.title_tv);
        rl_Search = (RelativeLayout) findViewById(R.id.search_layout);
        rl_topBar = (RelativeLayout)findViewById(R.id.rl_top);
        input_edt = (EditText) findViewById(R.id.input_edt);
        search_btn = (ImageButton) findViewById(R.id.search_btn);
        gridView = (GridView) findViewById(R.id.gridView);
        adapter = new LiveAdapter(context);
        gridView.setOnItemClickListener(new ItemClickListener());
        gridView.setAdapter(adapter);
        ibBack.setOnClickListener(this);
        ivSearch.setOnClickListener(this);
        rightText.setOnClickListener(this);
        search_btn.setOnClickListener(this);
        final ImageView ivLogo = (ImageView) findViewById(R.id.iv_logo);
        ViewTreeObserver vto = ivLogo.getViewTreeObserver();
        // Runs on every draw pass, since the listener is never removed. It stores the logo's
        // measured width in its tag; returning true lets the draw go ahead.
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
        // Created once and reused, so the logo click toggles the same popup between shown and
        // dismissed.
        popWindow = new AdvertisingPopWindow(context);
        ivLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popWindow != null) {
                    if(!popWindow.isShowing()){
                        popWindow.showPop(v);
                    }else{
                        popWindow.dismiss();
                    }
                }
            }
        });
        // Starts the loading chain. The dialog it opens is closed by the callbacks of that
        // request.
        requestSuppliers();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_search://搜索图标
                // The visibility of the search bar is the only search-mode state. Entering search
                // mode relabels the right text to "搜索", so tapping it submits the keyword instead
                // of opening the filter.
                if (!isSearch(rl_Search)) {
                    rightText.setText("搜索");
                    UIUtils.hindView(ivSearch);
                    UIUtils.showView(rl_Search);
                }else{
                    UIUtils.showView(ivSearch);
                    UIUtils.hindView(rl_Search);
                }
                break;
            case R.id.left_btn:
                // Outside search mode, back closes the screen. Inside it, back leaves search,
                // restores the "筛选" label and shows the full list again instead of the search
                // results.
                if(!isSearch(rl_Search)){
                    finish();
                }else{
                    rightText.setText("筛选");
                    adapter.initData(alls);
                    UIUtils.showView(ivSearch);
                    UIUtils.hindView(rl_Search);
                }
                break;
            case R.id.right_tv://筛选或搜索
                // The label text decides the action. Any other text falls through both branches
                // and does nothing.
                String str = getText(rightText);
                if(str.equals("筛选")){
                    // The filter popup is only shown when none is on screen, which stops a second
                    // popup from being opened over the first.
                    if(popupWindow==null){
                        showPop(context,rl_topBar);
                    }else{
                        if(!popupWindow.isShowing()){
                            showPop(context,rl_topBar);
                        }
                    }
                } else if (str.equals("搜索")) {
                    String keyWords = getText(input_edt);
                    // An empty keyword is rejected here because requestAllSuppliersLives treats ""
                    // as the default load and would route the result to initDatas.
                    if (!TextUtils.isEmpty(keyWords)) {
                        requestAllSuppliersLives(keyWords);
                    } else {
                        showToast("关键字不能为空!", true);
                    }
                }
                break;
        }
    }

    /**
     * 是否处于搜索状态
     *
     * @param view
     * @return
     */
    private boolean isSearch(View view) {
        // Only VISIBLE counts as searching. Both INVISIBLE and GONE report false.
        if (view.getVisibility() == View.VISIBLE) {
            return true;
        }
        return false;
    }

    /**
     * 请求网络数据
     */
    private void requestDatas() {
        // Fetches lives for ownerId and hands a successful response to bindDatas. A failure only
        // closes the dialog and shows a toast.
        showLoadingDialog();
        LivesRequest request = new LivesRequest(TAG, ownerId);
        request.send(new BaseDataModel.RequestCallback<BaseEntity>() {
            @Override
            public void onSuccess(BaseEntity entity) {
                showToast("请求成功!", true);
                cancelLoadingDialog();
                bindDatas(entity);
            }

            @Override
            public void onFailure(String msg) {
                cancelLoadingDialog();
                showToast("获取数据失败!", false);
            }
        });
    }

    /**
     * 请求我关注的商家
     */
    private void requestSuppliers() {
        // The dialog opened here is cancelled in either callback, before the next request in the
        // chain is sent.
        showLoadingDialog();
        SocialGroupRequest request = new SocialGroupRequest(TAG);
        request.send(new BaseDataRequest.RequestCallback<SocialBaseGroup>() {
            @Override
            public void onSuccess(SocialBaseGroup pojo) {
                cancelLoadingDialog();
                requestFocusSuppliersLives(pojo);
            }

            @Override
            public void onFailure(String msg) {
                cancelLoadingDialog();
                showToast(msg, true);
            }
        });
    }

    /**
     * 请求我关注的商家下的直播
     */
    private void requestFocusSuppliersLives(SocialBaseGroup baseGroup) {
        ArrayList<SocialGroupEntity> list = baseGroup.getResult();
        // When the user follows no supplier, only all lives are requested. The loading dialog was
        // already cancelled by the caller.
        if (list == null || list.size() == 0) {
            requestAllSuppliersLives("");
            return;
        }
        // The supplier ids are sent as one comma-joined string built by getIds.
        FocusSupplierLivesRequest request = new FocusSupplierLivesRequest(TAG, getIds(list));
        request.send(new BaseDataModel.RequestCallback<SuppplierLiveEntity>() {
            @Override
            public void onSuccess(SuppplierLiveEntity pojo) {
                // Stored before the all-lives request, so initDatas can merge the followed lives
                // with it. On failure, the all-lives request is not sent and the grid stays empty.
                focusEntity = pojo;
                // The empty keyword routes the result to initDatas and keeps a second loading
                // dialog from being shown.
                requestAllSuppliersLives("");
            }

            @Override
            public void onFailure(String msg) {
                cancelLoadingDialog();
                showToast(msg, true);
            }
        });
    }

    /**
     * 请求全部的直播数据
     */
    private void requestAllSuppliersLives(final String keyWords) {
        // Only keyword searches show a dialog. The default load arrives after requestSuppliers has
        // already cancelled its dialog.
        if (!keyWords.equals("")) {
            showLoadingDialog();
        }
        AllSupplierLivesRequest request = new AllSupplierLivesRequest(TAG, "", keyWords);
        request.send(new BaseDataModel.RequestCallback<MallEntity>() {
            @Override
            public void onSuccess(MallEntity pojo) {
                cancelLoadingDialog();
                allEntity = pojo;
                // The keyword captured by the callback decides the route: a non-empty keyword
                // replaces the grid with search results, and an empty one rebuilds the default
                // merged list.
                if (!keyWords.equals("")) {
                    searchDatas();
                } else {
                    initDatas();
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
     * 获取关注全部商家的IDS
     *
     * @param list
     */
    private String getIds(ArrayList<SocialGroupEntity> list) {
        // Joins supplier ids with commas and no trailing separator. For example, ids 12, 7, 30
        // give "12,7,30" and a single id gives "12". The caller never passes an empty list.
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < list.size(); i++) {
            SocialGroupEntity entity = list.get(i);
            if (i != 0) {
                sb.append("," + entity.getSupplier_user_id());
            } else {
                sb.append(entity.getSupplier_user_id());
            }
        }
        return sb.toString();
    }

    /**
     * 默认全部直播初始化数据
     */
    private void initDatas() {
        // getMaps returns an empty map when the followed suppliers have no channels, so these gets
        // can return null.
        if (focusEntity != null) {
            HashMap<String, ArrayList<LiveEntity>> maps = getMaps(focusEntity);
            lives = maps.get("live");
            inits = maps.get("init");
            stops = maps.get("stop");
        }
        // 关注的商家没有频道时列表为空
        if (lives == null) {
            lives = new ArrayList<LiveEntity>();
        }
        if (inits == null) {
            inits = new ArrayList<LiveEntity>();
        }
        if (stops == null) {
            stops = new ArrayList<LiveEntity>();
        }

        MycsLog.i("info", "lives1.size():" + lives.size());
        MycsLog.i("info", "inits1.size():" + inits.size());
        MycsLog.i("info", "stops1.size():" + stops.size());

        if (allEntity != null) {
            // changType is called with 0, 1 and 2 for live, init and stop, the same codes getMaps
            // uses for the followed channels.
            ArrayList<LiveEntity> allLives = CommonUtils.changType(allEntity.getLives(), 0);
            ArrayList<LiveEntity> allInits = CommonUtils.changType(allEntity.getInits(), 1);
            ArrayList<LiveEntity> allStops = CommonUtils.changType(allEntity.getStops(), 2);
            // Followed entries are kept ahead of the general ones and duplicates are dropped. For
            // example, followed [A, B] and all [B, C, A] give [A, B, C].
            lives = (ArrayList<LiveEntity>) sortList(lives, allLives);
            inits = (ArrayList<LiveEntity>) sortList(inits, allInits);
            stops = (ArrayList<LiveEntity>) sortList(stops, allStops);
        }

        MycsLog.i("info", "lives2.size():" + lives.size());
        MycsLog.i("info", "inits2.size():" + inits.size());
        MycsLog.i("info", "stops2.size():" + stops.size());

        // Appends to whatever alls already holds.
        alls.addAll(lives);
        alls.addAll(inits);
        alls.addAll(stops);

        adapter.initData(alls);
    }


    /**
     * 搜索列表数据
     */
    private void searchDatas() {
        // Ignores focusEntity. Search results are the three status groups of the keyword response,
        // in live, init, stop order, and they are not de-duplicated.
        if (allEntity != null) {
            searchs.clear();
            ArrayList<LiveEntity> lives = CommonUtils.changType(allEntity.getLives(), 0);
            ArrayList<LiveEntity> inits = CommonUtils.changType(allEntity.getInits(), 1);
            ArrayList<LiveEntity> stops = CommonUtils.changType(allEntity.getStops(), 2);
            searchs.addAll(lives);
            searchs.addAll(inits);
            searchs.addAll(stops);
            adapter.initData(searchs);
        }
    }
    /**
     * 处理数据生成不同的键值对
     */
    private HashMap<String, ArrayList<LiveEntity>> getMaps(SuppplierLiveEntity focusEntity) {
        // The three keys are only put when there is at least one channel. Otherwise an empty map
        // is returned.
        HashMap<String, ArrayList<LiveEntity>> maps = new HashMap<String, ArrayList<LiveEntity>>();
        ArrayList<LiveEntity> lives = new ArrayList<LiveEntity>();
        ArrayList<LiveEntity> inits = new ArrayList<LiveEntity>();
        ArrayList<LiveEntity> stops = new ArrayList<LiveEntity>();
        ArrayList<MallEntity> malls = focusEntity.getChannels();
        if (malls != null && malls.size() != 0) {
            for (int i = 0; i < malls.size(); i++) {
                MallEntity mall = malls.get(i);
                ArrayList<LiveEntity> itemLives = mall.getLives();
                ArrayList<LiveEntity> itemInits = mall.getInits();
                ArrayList<LiveEntity> itemStops = mall.getStops();
                // Each channel's three lists are expected to be non-null here, since size() is
                // called on them directly.
                if (itemLives.size() != 0) {
                    lives.addAll(CommonUtils.changType(itemLives, 0));
                }
                if (itemInits.size() != 0) {
                    inits.addAll(CommonUtils.changType(itemInits, 1));
                }
                if (itemStops.size() != 0) {
                    stops.addAll(CommonUtils.changType(itemStops, 2));
                }
            }
            maps.put("live", lives);
            maps.put("init", inits);
            maps.put("stop", stops);
        }
        return maps;
    }

    /**
     * 合并两个列表
     *
     * @param list
     * @param items
     */
    private List<LiveEntity> sortList(ArrayList<LiveEntity> list, ArrayList<LiveEntity> items) {
        // Mutates the passed list by appending items, then returns a new de-duplicated list rather
        // than the mutated one.
        list.addAll(items);
        return removeDuplicate(list);
    }

    /**
     * 移出ArrayList的重复值
     */
    private List<LiveEntity> removeDuplicate(List<LiveEntity> list) {
        // HashSet.add returns false for an element already seen, so only the first occurrence is
        // kept and the original order is preserved. Equality follows LiveEntity's equals and
        // hashCode.
        Set<LiveEntity> set = new HashSet<LiveEntity>();
        List<LiveEntity> newList = new ArrayList<LiveEntity>();
        for (Iterator<LiveEntity> iter = list.iterator(); iter.hasNext(); ) {
            LiveEntity element = iter.next();
            if (set.add(element))
                newList.add(element);
        }
        return newList;
    }

    /**
     * 网络直播数据按照直播状态分类
     *
     * @param entity
     */
    private void bindDatas(BaseEntity entity) {
        ArrayList<LiveEntity> lives = new ArrayList<LiveEntity>();//正在播放
        ArrayList<LiveEntity> inits = new ArrayList<LiveEntity>();//开播中
        ArrayList<LiveEntity> stops = new ArrayList<LiveEntity>();//已结束
        // Gathers across every MallEntity in the response. Null or empty status lists are skipped,
        // and these lists are local to the method.
        for (MallEntity mode : entity.getList()) {
            ArrayList<LiveEntity> itemLives = mode.getLives();
            ArrayList<LiveEntity> itemInits = mode.getInits();
            ArrayList<LiveEntity> itemStops = mode.getStops();
            if (itemLives != null && itemLives.size() != 0) {//正在播放
                lives.addAll(itemLives);
            }
            if (itemInits != null && itemInits.size() != 0) {//开播中
                inits.addAll(itemInits);
            }
            if (itemStops != null && itemStops.size() != 0) {//已结束
                stops.addAll(itemStops);
            }
        }
    }

    /**
     * Replaced with a new instance on each showPop call. onClick reads it to avoid opening a
     * second popup.
     */
    private PopupWindow popupWindow;

    private void showPop(Context context, View parent){
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.popwindow_item_pay_method, null);
        // Created non-focusable and then made focusable, touchable and outside-touchable, so a tap
        // outside it can dismiss it.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popupWindow.setAnimationStyle(R.style.PopupTitleBarAnim);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(getDrawableFromRes(R.drawable.bg_popwindow));

        // Each filter item swaps the adapter's data to one of the merged lists and then dismisses
        // the popup. There is no item here for the init list.
        view.findViewById(R.id.tv_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adapter.initData(alls);
                if(popupWindow.isShowing()){
                    popupWindow.dismiss();
                }
            }
        });
        view.findViewById(R.id.tv_playing).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adapter.initData(lives);
                if(popupWindow.isShowing()){
                    popupWindow.dismiss();
                }
            }
        });
        view.findViewById(R.id.tv_end).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adapter.initData(stops);
                if(popupWindow.isShowing()){
                    popupWindow.dismiss();
                }
            }
        });
        int[] location = new int[2];
        parent.getLocationOnScreen(location);
        // Drops down directly below the title bar passed in as parent.
        popupWindow.showAsDropDown(parent);
    }

    /**
     * 从资源图片生成Drawable
     */
    private Drawable getDrawableFromRes(int resId) {
        // Decodes the resource into a Bitmap and wraps it, for use as the filter popup's
        // background.
        Resources res = getResources();
        Bitmap bmp = BitmapFactory.decodeResource(res, resId);
        return new BitmapDrawable(bmp);
    }

    /**
     *  直播数据列表点击事件
     */
    private class ItemClickListener implements GridView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The item comes from the adapter, so it belongs to whichever list was last passed to
            // initData.
            LiveEntity entity = (LiveEntity) parent.getItemAtPosition(position);
            Intent intent = new Intent(context, LiveDetailsActivity.class);
            /**
             * 直播地址
             */
            String Rtmp_url = entity.getRtmp_live_url();
            /**
             * 回放地址
             */
            String videoPath = entity.getPlayback_hls_url();
            // The whole entity travels as the "obj" extra, so LiveEntity must be storable in an
            // Intent.
            intent.putExtra("obj", entity);
            // Prefers the RTMP live URL and falls back to the HLS playback URL. Null and empty
            // strings both count as missing, and the detail screen only opens when one URL exists.
            if (Rtmp_url != null && !Rtmp_url.equals("")) {//有直播视频播放直播视频
                intent.putExtra("videoPath", Rtmp_url);
                startActivity(intent);
            } else if (videoPath != null && !videoPath.equals("")) {//无直播视频播放回看视频
                intent.putExtra("videoPath", videoPath);
                startActivity(intent);
            } else {
                showToast("直播视频地址为空!", true);
            }
        }
    }

    /**
     * pageradapter
     */
    private class PagerAdapter extends FragmentPagerAdapter {
        /**
         * Only set by the two-argument constructor. With the one-argument constructor, getItem and
         * getCount would dereference null.
         */
        private ArrayList<Fragment> fragmentsList;

        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public PagerAdapter(FragmentManager fm, ArrayList<Fragment> mFragments) {
            super(fm);
            this.fragmentsList = mFragments;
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
            // Delegates to FragmentPagerAdapter, whose default reports every page as unchanged, so
            // existing fragments are not recreated on notifyDataSetChanged.
            return super.getItemPosition(object);
        }
    }
}
