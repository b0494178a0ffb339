/*
 * Shows one community screen: a swipeable strip of supplier cards sits above a list of articles,
 * with a row of member avatars between them. Startup fetches the supplier groups and builds one
 * pager page per group. It then sets up the list and pager and, for the current page, chains a
 * member request into a first article request whose result fills both the avatar row and the list.
 * Stopping the scroll at the bottom fetches the next article page using the time cursor and end
 * mark from the previous response, and selecting another page restarts the member-then-articles
 * chain. Screens opened from the title-bar menu that return OK trigger a silent supplier refresh
 * that rebuilds the pages in place.
 */
package com.brivilio.cotton.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brivilio.cotton.App;
import com.brivilio.cotton.Code;
import com.brivilio.cotton.R;
import com.brivilio.cotton.activity.base.BaseActivity;
import com.brivilio.cotton.adapter.MemberAdapter;
import com.brivilio.cotton.adapter.SocialGroupAdapter;
import com.brivilio.cotton.entity.ArticalEntity;
import com.brivilio.cotton.entity.BaseArtical;
import com.brivilio.cotton.entity.PersonEntity;
import com.brivilio.cotton.entity.SocialBaseGroup;
import com.brivilio.cotton.entity.SocialBaseMember;
import com.brivilio.cotton.entity.SocialGroupEntity;
import com.brivilio.cotton.entity.SocialMemberEntity;
import com.brivilio.cotton.http.BaseDataRequest;
import com.brivilio.cotton.http.request.ArticlesSupplierRequest;
import com.brivilio.cotton.http.request.SocialGroupRequest;
import com.brivilio.cotton.http.request.SocialMemberRequest;
import com.brivilio.cotton.utils.MycsLog;
import com.brivilio.cotton.utils.UIUtils;
import com.brivilio.cotton.widget.TopNavigationBar;
import com.brivilio.cotton.widget.popupWindows.AdvertisingPopWindow;
import com.hyphenate.easeui.utils.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 微社区,点击某个商家
 */

public class SocialGroupActivity extends BaseActivity implements TopNavigationBar.OnLeftBtnClickedListener,
        TopNavigationBar.OnRightBtnClickedListener, AbsListView.OnScrollListener {
    /**
     * Tag handed to every request built in this class.
     */
    private static final String TAG = MyBrightActivity.class.getSimpleName();
    private TopNavigationBar topNavigationBar;
    private ViewPager viewPager;
    private ImageView ivPrev, ivNext;
    private LinearLayout linearLayout;
    private PopupWindow popupWindow;
    private AdvertisingPopWindow popWindow;
    /**
     * Pager pages, one per supplier, shared with MyAdapter by index; cleared and rebuilt on each
     * supplier load and set to null in onDestroy.
     */
    private ArrayList<View> views;
    private ListView listView;
    /**
     * Layout params for the loading footer built in initRootView: the progress bar wraps its
     * content while the text fills the rest.
     */
    private LinearLayout.LayoutParams WClayoutParams = new LinearLayout.LayoutParams(ViewGroup
            .LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    private LinearLayout.LayoutParams FFlayoutParams = new LinearLayout.LayoutParams(ViewGroup
            .LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
    /**
     * rootView is the loading footer added to and removed from the list; header holds the pager,
     * arrows and member row and becomes the list's header view.
     */
    private View rootView, header;
    private ProgressBar progressBar;
    private SocialGroupAdapter mAdapter;
    /**
     * Last non-empty supplier list, passed whole as an extra to the merchants and focus screens.
     */
    private ArrayList<SocialGroupEntity> Suppliers;
    private MemberAdapter memberAdapter;
    private SocialBaseGroup groupEntity;
    /**
     * Member response kept until the article response arrives, because bindDatas draws members and
     * articles together.
     */
    private SocialBaseMember baseMember;
    /**
     * tribe_id is set by requestSocialMembers and read by the member-row click, while supplier_id
     * is set by requestInitArticals and read by loadMore. compare_add_time starts as the current
     * time in seconds and is then replaced by the server's cursor. end_mark comes from the last
     * article response.
     */
    private String tribe_id, supplier_id, user_id, end_mark, compare_add_time;
    /**
     * True while a next page of articles is on its way, so a second stop at the bottom asks for
     * nothing.
     */
    private boolean isLoading;
    private MyAdapter pageAdapter;
    private PersonEntity personEntity;
    /**
     * Width of one member cell in pixels, recomputed in refreshMembers.
     */
    private int width;
    private ImageLoader imageLoader;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social_group);
        // All setup happens here, and it ends by starting the first supplier request.
        initViews();
    }

    private void initViews() {
        user_id = App.getInstance().getAccount().getUser_id();
        imageLoader= ImageLoaderUtils.createImageLoader(context);
        topNavigationBar = (TopNavigationBar) findViewById(R.id.top_navigation_bar);
        topNavigationBar.setLeftBtnOnClickedListener(this);
        topNavigationBar.setRightBtnOnClickedListener(this);
        // Inflated without a parent so initListView can attach it as the list header later.
        header = getLayoutInflater().inflate(R.layout.item_social_group_header, null);
        linearLayout = (LinearLayout) header.findViewById(R.id.ll);
        ivPrev = (ImageView) header.findViewById(R.id.iv_prev);
        ivNext = (ImageView) header.findViewById(R.id.iv_next);
        viewPager = (ViewPager) header.findViewById(R.id.viewPager);
        views = new ArrayList<View>();
        // Opens the members screen for whichever tribe_id the last member request stored.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SocialMembersActivity.class);
                intent.putExtra("tribe_id", tribe_id);
                startActivity(intent);
            }
        });
        // Looked up in the activity layout, not in the header.
        final ImageView ivLogo= (ImageView) findViewById(R.id.iv_logo);
        ViewTreeObserver vto = ivLogo.getViewTreeObserver();
        // Stores the measured width as the view's tag; returning true lets each draw proceed, and
        // the listener stays registered, so the tag follows every pass.
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                int height=ivLogo.getMeasuredHeight();
                int width=ivLogo.getMeasuredWidth();
                MycsLog.i("info","\n"+height+","+width);
                ivLogo.setTag(width);
                return true;
            }
        });
        // Built once; the logo click toggles this same window between showing and dismissed.
        popWindow=new AdvertisingPopWindow(context);
        ivLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(popWindow!=null){
                    if(!popWindow.isShowing()){
                        popWindow.showPop(v);
                    }else{
                        popWindow.dismiss();
                    }
                }
            }
        });
        // The footer must exist before any article response, because bindDatas may add it to the
        // list.
        initRootView();
        requestSuppliers();
    }
    private void initListView() {
        listView = (ListView) findViewById(R.id.listView);
        // The header is added before setAdapter, which older ListView versions require.
        listView.addHeaderView(header);
        mAdapter = new SocialGroupAdapter(context);
        listView.setOnItemClickListener(new ItemClickListener());
        listView.setAdapter(mAdapter);
        listView.setOnScrollListener(this);
    }

    /**
     * Runs on the first non-empty supplier answer, or from refreshTopViews while the pager has no
     * adapter yet; it builds the pages, then sets up the list and pager.
     */
    private void initTopViews(SocialBaseGroup groupEntity) {
        // views is null once the screen is destroyed, so a late answer is dropped.
        if (views == null) return;
        ArrayList<SocialGroupEntity> datas = groupEntity.getResult();
        if (datas == null || datas.size() == 0) return;
        Suppliers = datas;
        if (views.size() != 0){
            views.clear();
        }
        for (int i = 0; i < datas.size(); i++) {
            SocialGroupEntity mode = datas.get(i);
            addViews(mode);
        }
        // A single supplier is added twice, so one group gives two pages; views.size() > 1 then
        // holds and the member request is made.
        if (datas.size() < 2) {
            for (int i = 0; i < datas.size(); i++) {
                SocialGroupEntity mode = datas.get(i);
                addViews(mode);
            }
        }
        // The list gets its adapter only here, so until suppliers arrive it shows nothing.
        initListView();
        initViewPager();
    }

    /**
     * Builds one card page, sets its name, count and background, and tags it with the tribe and
     * supplier ids so later code can read them back by pager position.
     */
    private void addViews(final SocialGroupEntity mode) {
        View view = getLayoutInflater().inflate(R.layout.item_social_header, null);
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.ll);
        TextView tvName = (TextView) view.findViewById(R.id.tv_supplier_name);
        TextView tvNum = (TextView) view.findViewById(R.id.tv_num);
        ImageView ivBg = (ImageView) view.findViewById(R.id.iv_bg);
        tvName.setText(mode.getName());
        tvNum.setText(mode.getUser_count());
        imageLoader.displayImage("http://www.images.example/"+mode.getImage(),
                ivBg, ImageLoaderUtils.getDisplayImageOptions());
        view.setTag(R.id.tag_first, mode.getTribe_id());
        view.setTag(R.id.tag_second, mode.getSupplier_id());
        // Tapping the card body opens the navigation screen with this supplier's name, cover
        // picture and id.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context, NavigationActivity.class);
                intent.putExtra("title",mode.getName());
                intent.putExtra("bg_image",mode.getCover_pic());
                intent.putExtra("supplier_id",mode.getSupplier_id());
                startActivity(intent);
            }
        });
        views.add(view);
    }


    /**
     * Installs the pager adapter and page listener, then starts the member and article chain for
     * the current item, which is 0 on first setup. Because initTopViews always leaves at least two
     * pages, the size check passes when reached from there.
     */
    private void initViewPager() {
        pageAdapter = new MyAdapter();
        viewPager.setAdapter(pageAdapter);
        viewPager.setOnPageChangeListener(new MyPageChangeListener());
        if (views.size() > 1) {
            int position = viewPager.getCurrentItem();
            View view = views.get(position);
            String tribe_id = (String) view.getTag(R.id.tag_first);
            String supplier_id = (String) view.getTag(R.id.tag_second);
            requestSocialMembers(tribe_id, supplier_id);
        }
    }

    @Override
    public void onLeftBtnClicked() {
        finish();
    }

    /**
     * A new popup is built each time it opens; a popup that is already showing is left alone.
     */
    @Override
    public void onRightBtnClicked() {
        if (popupWindow == null) {
            showPop(context, topNavigationBar);
        } else if (!popupWindow.isShowing()) {
            showPop(context, topNavigationBar);
        }
    }

    /**
     * Builds the four-entry title-bar menu. Each entry first dismisses the menu and then opens its
     * screen with request code 0, so an OK result comes back through onActivityResult as a
     * supplier refresh.
     */
    private void showPop(final Context context, View parent) {
        View popup = ((LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.popwindow_item_select, null);
        popupWindow = new PopupWindow(popup,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popupWindow.setAnimationStyle(R.style.PopupTitleBarAnim1);
        popup.findViewById(R.id.tv_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                }
                openActvityForResult(PublishBrightActivity.class, 0);
            }
        });
        popup.findViewById(R.id.tv_order).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                }
                Intent intent = new Intent(context, MerchantsActivity.class);
                intent.putExtra("suppliers", Suppliers);
                startActivityForResult(intent, 0);
            }
        });
        popup.findViewById(R.id.tv_scanning).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                }
                openActvityForResult(CaptureActivity.class, 0);
            }
        });
        popup.findViewById(R.id.tv_unfocus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                }
                Intent intent = new Intent(context, MerchantsFocusActivity.class);
                intent.putExtra("suppliers", Suppliers);
                startActivityForResult(intent, 0);
            }
        });
        int[] position = new int[2];
        parent.getLocationOnScreen(position);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        // Giving the window a background together with outside-touchable lets a touch outside
        // dismiss it on older platforms.
        popupWindow.setBackgroundDrawable(getDrawableFromRes(R.drawable.bg_popwindow));
        popupWindow.showAsDropDown(parent);
    }

    /**
     * Decodes the resource into a bitmap and wraps it for use as the popup background.
     */
    private Drawable getDrawableFromRes(int resId) {
        Resources res = getResources();
        Bitmap bmp = BitmapFactory.decodeResource(res, resId);
        return new BitmapDrawable(bmp);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 0 triggers a refresh; it comes from the popup's publish, merchants,
        // scan and focus entries. Results for code 1016 from article details are ignored.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 0:
                refreshSuppliers();
                break;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Fires only when the scroll comes to rest. getCount includes the header and footer, so
        // with a header, 10 articles and a footer the count is 12, and a last visible position of
        // 11 triggers loadMore.
        if (scrollState == SCROLL_STATE_IDLE) {
            if (view.getLastVisiblePosition() == view.getCount() - 1) {
                loadMore();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    /**
     * Builds the list footer: a horizontal row holding a spinner and a text label, centered inside
     * an outer layout.
     */
    private void initRootView() {
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        progressBar = new ProgressBar(this);
        progressBar.setPadding(0, 0, 15, 0);
        linearLayout.addView(progressBar, WClayoutParams);

        TextView textView = new TextView(this);
        textView.setText("加载中...");
        textView.setGravity(Gravity.CENTER_VERTICAL);
        linearLayout.addView(textView, FFlayoutParams);

        linearLayout.setGravity(Gravity.CENTER);
        LinearLayout layout = new LinearLayout(this);
        layout.addView(linearLayout, WClayoutParams);
        layout.setGravity(Gravity.CENTER);
        rootView = layout;
    }

    private void requestSuppliers() {
        // The dialog opened here is cancelled by whichever callback ends the request chain.
        showLoadingDialog();
        SocialGroupRequest request = new SocialGroupRequest(TAG);
        request.send(new BaseDataRequest.RequestCallback<SocialBaseGroup>() {
            @Override
            public void onSuccess(SocialBaseGroup pojo) {
                cancelLoadingDialog();
                initTopViews(pojo);
            }

            @Override
            public void onFailure(String msg) {
                cancelLoadingDialog();
                showToast(msg, true);
            }
        });
    }

    /**
     * Same request as requestSuppliers but without a loading dialog, and it updates the existing
     * pages instead of building the screen.
     */
    private void refreshSuppliers() {
        SocialGroupRequest request = new SocialGroupRequest(TAG);
        request.send(new BaseDataRequest.RequestCallback<SocialBaseGroup>() {
            @Override
            public void onSuccess(SocialBaseGroup pojo) {
                refreshTopViews(pojo);
            }

            @Override
            public void onFailure(String msg) {
                showToast(msg, true);
            }
        });
    }

    private void refreshTopViews(SocialBaseGroup groupEntity) {
        if (views == null) return;
        // With no pager adapter, the first setup never completed, so the full setup path runs
        // instead.
        if (pageAdapter == null) {
            initTopViews(groupEntity);
            return;
        }
        ArrayList<SocialGroupEntity> datas = groupEntity.getResult();
        if (datas == null || datas.size() == 0) return;
        Suppliers = datas;
        if (views.size() != 0){
            views.clear();
        }
        for (int i = 0; i < datas.size(); i++) {
            SocialGroupEntity mode = datas.get(i);
            addViews(mode);
        }
        if (datas.size() < 2) {
            for (int i = 0; i < datas.size(); i++) {
                SocialGroupEntity mode = datas.get(i);
                addViews(mode);
            }
        }
        // MyAdapter returns POSITION_NONE, so this call makes the pager drop every old page and
        // instantiate the rebuilt ones.
        pageAdapter.notifyDataSetChanged();
        if (views.size() > 1) {
            // The pager keeps its current index across the rebuild, and that index picks the page
            // whose ids are fetched.
            int position = viewPager.getCurrentItem();
            View view = views.get(position);
            String tribe_id = (String) view.getTag(R.id.tag_first);
            String supplier_id = (String) view.getTag(R.id.tag_second);
            requestSocialMembers(tribe_id, supplier_id);
        }
    }

    private Handler handler = new Handler();

    /**
     * First link of the chain: it stores tribe_id, sets the cursor to the current time in seconds,
     * and on success keeps the member response and moves on to articles for the given supplier.
     */
    private void requestSocialMembers(String tribe_id, final String supplier_id) {
        this.tribe_id = tribe_id;
        long currentTime = System.currentTimeMillis() / 1000;
        compare_add_time = String.valueOf((int) currentTime);
        SocialMemberRequest request = new SocialMemberRequest(TAG, tribe_id, "5", compare_add_time, "2", "");
        request.send(new BaseDataRequest.RequestCallback<SocialBaseMember>() {
            @Override
            public void onSuccess(SocialBaseMember pojo) {
                baseMember = pojo;
                requestInitArticals(supplier_id);
            }

            @Override
            public void onFailure(String msg) {
                cancelLoadingDialog();
                showToast(msg, true);
            }
        });
    }

    /**
     * An empty supplier id ends the chain here. Otherwise the first article page is requested from
     * the current time.
     */
    private void requestInitArticals(String supplier_id) {
        if (supplier_id.equals("")) return;
        this.supplier_id = supplier_id;
        long currentTime = System.currentTimeMillis() / 1000;
        compare_add_time = String.valueOf((int) currentTime);
        ArticlesSupplierRequest request = new ArticlesSupplierRequest(TAG, supplier_id, compare_add_time, "2");
        request.send(new BaseDataRequest.RequestCallback<String>() {
            @Override
            public void onSuccess(String string) {
                cancelLoadingDialog();
                bindDatas(string);
            }

            @Override
            public void onFailure(String msg) {
                cancelLoadingDialog();
                showToast(msg, true);
            }
        });
    }

    /**
     * Draws the member row when members arrived, then replaces the list's articles with this first
     * page and stores the cursor and end mark for loadMore.
     */
    private void bindDatas(String string) {
        if (baseMember != null) {
            ArrayList<SocialMemberEntity> datas = baseMember.getList();
            if (datas != null && datas.size() != 0) {
                refreshMembers(datas);
            }
        }
        BaseArtical baseArtical = BaseArtical.parseJson(string);
        if (baseArtical != null) {
            compare_add_time = baseArtical.getCompare_add_time();
            end_mark = baseArtical.getEnd_mark();
            ArrayList<ArticalEntity> datas = baseArtical.getList();
            if (datas != null && datas.size() != 0) {
                // The footer is added when a first page with articles is bound and none is shown,
                // and it is removed when that page is empty.
                if (listView.getFooterViewsCount() == 0) listView.addFooterView(rootView);
                // initData replaces the adapter's contents, unlike addData in refreshDatas, which
                // appends.
                mAdapter.initData(datas);
            } else {
                listView.removeFooterView(rootView);
                mAdapter.initData(datas);
            }
        }
    }

    private void refreshMembers(ArrayList<SocialMemberEntity> datas) {
        // Old avatars are removed first, so switching pages never stacks two member sets.
        linearLayout.removeAllViews();
        // Five cells share the screen width minus 5dp. On a 1080-pixel screen where 5dp is 15
        // pixels, each cell is (1080 - 15) / 5 = 213 pixels wide.
        width = (UIUtils.getScreenWidth(context) - UIUtils.dip2px(context, 5)) / 5;
        for (int i = 0; i < datas.size(); i++) {
            SocialMemberEntity mode = datas.get(i);
            View view = View.inflate(context, R.layout.item_mem, null);
            ImageView image = (ImageView) view.findViewById(R.id.image);
            TextView name = (TextView) view.findViewById(R.id.tvName);
            imageLoader.displayImage("http://www.images.example/"+mode.getAvatar(),
                    image, ImageLoaderUtils.getDisplayImageOptions());
            name.setText(mode.getUser_name());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
            linearLayout.addView(view, layoutParams);
        }
    }

    private void loadMore() {
        // Paging continues only while a cursor time is known and the last response set end_mark to
        // "0", one page at a time. The cursor and end mark both come from the previous articles
        // response; before one is bound end_mark is still null.
        if (compare_add_time.equals("") || !"0".equals(end_mark)) return;
        if (supplier_id.equals("") || isLoading) return;
        // Set before sending and cleared in both callbacks, so a failed page does not block later
        // attempts.
        isLoading = true;
        ArticlesSupplierRequest request = new ArticlesSupplierRequest(TAG, supplier_id, compare_add_time, "2");
        request.send(new BaseDataRequest.RequestCallback<String>() {
            @Override
            public void onSuccess(String string) {
                isLoading = false;
                cancelLoadingDialog();
                refreshDatas(string);
            }

            @Override
            public void onFailure(String msg) {
                isLoading = false;
                cancelLoadingDialog();
                showToast(msg, true);
            }
        });
    }

    /**
     * Appends a further page, advances the cursor and end mark, and removes the footer once the
     * end mark reads "1".
     */
    private void refreshDatas(String string) {
        BaseArtical baseArtical = BaseArtical.parseJson(string);
        if (baseArtical == null) return;
        compare_add_time = baseArtical.getCompare_add_time();
        end_mark = baseArtical.getEnd_mark();
        ArrayList<ArticalEntity> datas = baseArtical.getList();
        if (datas != null && datas.size() != 0) {
            mAdapter.addData(datas);
        }
        if (end_mark.equals("1")) {
            listView.removeFooterView(rootView);
        }
    }

    /**
     * Updates the arrow hints and reloads members and articles for the page that comes into view.
     */
    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            MycsLog.i("info", "onPageSelected():" + position);
            // With three pages, page 0 hides only the previous arrow, page 2 hides only the next
            // arrow, and page 1 shows both.
            if (views.size() > 1) {
                if (position == 0) {
                    UIUtils.hindView(ivPrev);
                    UIUtils.showView(ivNext);
                } else if (position == views.size() - 1) {
                    UIUtils.showView(ivPrev);
                    UIUtils.hindView(ivNext);
                } else {
                    UIUtils.showView(ivPrev);
                    UIUtils.showView(ivNext);
                }
            } else {
                UIUtils.hindView(ivPrev);
                UIUtils.hindView(ivNext);
            }
            // The ids tagged in addViews identify the selected supplier, and they restart the
            // member-then-articles chain.
            View view = views.get(position);
            String tribe_id = (String) view.getTag(R.id.tag_first);
            String supplier_id = (String) view.getTag(R.id.tag_second);
            requestSocialMembers(tribe_id, supplier_id);

        }


    }

    /**
     * Serves the views list directly, so it must only be told about changes after views has been
     * rebuilt.
     */
    public class MyAdapter extends PagerAdapter {


        @Override
        public int getCount() {

            return views.size();
        }

        @Override
        public int getItemPosition(Object object) {

            // Reporting every page as gone makes notifyDataSetChanged recreate all pages instead
            // of keeping stale ones.
            return POSITION_NONE;
        }


        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {

            // Each page view doubles as its own key object, as returned by instantiateItem.
            return arg0 == arg1;
        }


        @Override
        public void destroyItem(View container, int position, Object object) {

            // The page is removed by its own object: after a refresh views holds the new pages.
            ((ViewPager) container).removeView((View) object);
        }


        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // Adds the shared page view itself, so a page can be in the pager only once at a time.
            container.addView(views.get(position));
            return views.get(position);
        }
    }

    private class ItemClickListener implements android.widget.AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Positions count the header; the header and footer rows carry no data item, so they
            // yield null and are skipped.
            ArticalEntity entity = (ArticalEntity) parent.getItemAtPosition(position);
            if (entity == null) return;
            Intent intent = new Intent(context, BrightDetailsActivity.class);
            intent.putExtra("article_id", entity.getId());
            startActivityForResult(intent, Code.Request.DELETE_ITEM);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After this, callbacks that are still pending find views null and stop.
        views.clear();
        views = null;
    }
}
