/*
 * Shows the signed-in user's profile header above a paged, swipeable list of memos, and keeps both
 * in step with app-wide Session events. onCreate registers the activity as an observer of the
 * Session singleton, then initViews builds the header, a loading footer and the list, and sends
 * two requests: one for the user's profile and one for the first memo page. Paging state lives in
 * Page and isload, which requestMemos, dohandMemos, refreshMemos and initMemos all share.
 * Scrolling to the footer appends pages, while a Session refresh event restarts from page 1 and
 * replaces the rows; other events patch profile fields, drop a memo or close the screen.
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brivilio.cotton.App;
import com.brivilio.cotton.R;
import com.brivilio.cotton.Session;
import com.brivilio.cotton.SessionInfo;
import com.brivilio.cotton.activity.base.BaseActivity;
import com.brivilio.cotton.activity.live.LiveManagerActivity;
import com.brivilio.cotton.adapter.MemoAdapter;
import com.brivilio.cotton.entity.AccountEntity;
import com.brivilio.cotton.entity.BaseMemoEntity;
import com.brivilio.cotton.entity.MemoEntity;
import com.brivilio.cotton.entity.PersonEntity;
import com.brivilio.cotton.http.BaseDataRequest;
import com.brivilio.cotton.http.request.MemoRequest;
import com.brivilio.cotton.http.request.UserInfoRequest;
import com.brivilio.cotton.utils.MycsLog;
import com.brivilio.cotton.utils.UIUtils;
import com.brivilio.cotton.widget.CircleImageView;
import com.brivilio.cotton.widget.SwipeListView;
import com.brivilio.cotton.widget.TopNavigationBar;
import com.brivilio.cotton.widget.popupWindows.AdvertisingPopWindow;
import com.hyphenate.easeui.utils.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

/**
 * The activity is its own navigation-bar, scroll and Session listener, so every callback works
 * directly on the fields below.
 */
public class SecretActivity extends BaseActivity implements TopNavigationBar.OnLeftBtnClickedListener,
        TopNavigationBar.OnRightBtnClickedListener, AbsListView.OnScrollListener, Observer {
    /**
     * Passed as the tag of each memo and profile request this screen sends.
     */
    private static final String TAG = SecretActivity.class.getSimpleName();
    private TopNavigationBar topNavigationBar;
    private ImageLoader imageLoader;
    /**
     * QR-code popup. It stays null until the first tap on tvQrCode, and showCodePop replaces it
     * with a new window each time it runs.
     */
    private PopupWindow popupWindow;
    private MemoAdapter adapter;
    private SwipeListView listview;
    private MemoRequest request;
    /**
     * Null until the profile request succeeds; the header click handlers check it before opening
     * the profile screen.
     */
    private PersonEntity personEntity;
    /**
     * Read from the current account; if it is null or empty, request() sends no profile request.
     */
    private String userid;
    /**
     * headerView holds the inflated profile header and rootView the loading footer; dohandMemos
     * and initMemos remove the footer once the last page has arrived.
     */
    private View headerView;
    private View rootView;
    private ProgressBar progressBar;
    private TextView tvName, tvXinZuo, tvArea, tvSex, tvPersonCenter, tvLiveMy, tvSecretMemo, tvQrCode;
    private AdvertisingPopWindow popWindow;
    private CircleImageView circleImageView;
    /**
     * Page is the number of the next memo page to ask for, starting at 1.
     */
    private int PageCount = 10, Page = 1, visibleLastIndex = 0, visibleItemCount;
    private AccountEntity accountEntity;
    /**
     * Shared wrap-content params, used for both the footer's progress bar and its inner row.
     */
    private LinearLayout.LayoutParams WClayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT);
    private LinearLayout.LayoutParams FFlayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
            LinearLayout.LayoutParams.FILL_PARENT);
    /**
     * True while another memo page may be requested; false while a page request is in flight and
     * after the server reports the last page.
     */
    private boolean isload = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any request is sent so profile and memo events are not missed;
        // onDestroy unregisters it.
        Session.getInstance().addObserver(this);
        setContentView(R.layout.activity_secret);
        initViews();
    }

    private void initViews() {
        userid = App.getInstance().getAccount().getUser_id();
        imageLoader = ImageLoaderUtils.createImageLoader(context);
        accountEntity = App.getInstance().getAccount();
        topNavigationBar = (TopNavigationBar) findViewById(R.id.top_navigation_bar);
        topNavigationBar.setLeftBtnOnClickedListener(this);
        topNavigationBar.setRightBtnOnClickedListener(this);
        listview = (SwipeListView) findViewById(R.id.listView);
        final ImageView ivLogo = (ImageView) findViewById(R.id.iv_logo);
        ViewTreeObserver vto = ivLogo.getViewTreeObserver();
        // Returning true lets each frame draw; the listener is never removed, so it stores the
        // logo's measured width as its tag on every pre-draw pass.
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            public boolean onPreDraw() {
                int height = ivLogo.getMeasuredHeight();
                int width = ivLogo.getMeasuredWidth();
                MycsLog.i("info", "\n" + height + "," + width);
                ivLogo.setTag(width);
                return true;
            }
        });
        // Created once here; the logo click toggles the same window between shown and dismissed.
        popWindow = new AdvertisingPopWindow(this.context);
        ivLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popWindow != null) {
                    if (!popWindow.isShowing()) {
                        popWindow.showPop(v);
                    } else {
                        popWindow.dismiss();
                    }
                }
            }
        });

        // Order matters: the header and footer views must exist before initListView adds them, and
        // the adapter must be set before either request's result reaches it.
        initHeaderView();
        initRootView();
        initListView();
        request();
        requestMemos();
    }

    private void initHeaderView() {
        // Inflated with no parent because the list adds it later as a header row.
        View view = getLayoutInflater().inflate(R.layout.item_header, null);
        circleImageView = (CircleImageView) view.findViewById(R.id.header);
        tvName = (TextView) view.findViewById(R.id.tv_name);
        tvXinZuo = (TextView) view.findViewById(R.id.tv_xingzuo);
        tvArea = (TextView) view.findViewById(R.id.tv_area);
        tvSex = (TextView) view.findViewById(R.id.tv_sex);
        tvPersonCenter = (TextView) view.findViewById(R.id.tv_person_center);
        tvLiveMy = (TextView) view.findViewById(R.id.tv_live_my);
        tvSecretMemo = (TextView) view.findViewById(R.id.tv_private_memo);
        tvQrCode = (TextView) view.findViewById(R.id.tv_store_code);

        // Only for member rank "88" are the live and QR-code rows made visible; for any other rank
        // the QR row is hidden and the live row keeps the visibility set in its layout.
        if (accountEntity.getMember_rank().equals("88")) {
            UIUtils.showView(tvLiveMy);
            UIUtils.showView(tvQrCode);
        } else {
            UIUtils.hindView(tvQrCode);
        }
        circleImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The profile screen opens only after bindUserDatas has stored the entity; earlier
                // taps do nothing.
                if (personEntity != null) {
                    Intent intent = new Intent(context, PersonCenterActivity.class);
                    intent.putExtra("obj", personEntity);
                    startActivity(intent);
                }
            }
        });
        tvPersonCenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (personEntity != null) {
                    Intent intent = new Intent(context, PersonCenterActivity.class);
                    intent.putExtra("obj", personEntity);
                    startActivity(intent);
                }
            }
        });
        tvLiveMy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(LiveManagerActivity.class);
            }
        });
        tvSecretMemo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MemoActivity.class);
                // Sends iseditor false and no memo, unlike a list-row tap, which sends true
                // together with the tapped memo.
                intent.putExtra("iseditor", false);
                startActivity(intent);
            }
        });
        tvQrCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new popup is built only when none exists or the current one is closed, so
                // repeated taps don't stack windows.
                if (popupWindow == null) {
                    showCodePop(context, topNavigationBar);
                } else {
                    if (!popupWindow.isShowing()) {
                        showCodePop(context, topNavigationBar);
                    }
                }
            }
        });
        headerView = view;
    }

    /**
     * Builds the footer row: a progress bar with right padding next to a loading label, centred
     * inside an outer layout.
     */
    private void initRootView() {
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        progressBar = new ProgressBar(this);
        progressBar.setPadding(0, 0, 15, 0);
        layout.addView(progressBar, WClayoutParams);
        TextView textView = new TextView(this);
        textView.setText("加载中...");
        textView.setGravity(Gravity.CENTER_VERTICAL);
        layout.addView(textView, FFlayoutParams);
        layout.setGravity(Gravity.CENTER);
        LinearLayout loadingView = new LinearLayout(this);
        loadingView.addView(layout, WClayoutParams);
        loadingView.setGravity(Gravity.CENTER);
        rootView = loadingView;
    }

    private void initListView() {
        // Header and footer are added before setAdapter, which older ListView versions require.
        // They also shift row positions by one, which the item listener handles through
        // getItemAtPosition.
        listview.addHeaderView(headerView);
        listview.addFooterView(rootView);
        adapter = new MemoAdapter(this.context);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new ItemClickListener());
        listview.setOnScrollListener(this);
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        // getCount() includes the header and footer, so this fires once the footer (the loading
        // row) is fully scrolled into view and scrolling stops. It fires again on each later stop
        // at the bottom; requestMemos() ignores it while a page is on its way and once isload is
        // false.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                && absListView.getLastVisiblePosition() == absListView.getCount() - 1) {
            requestMemos();
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    /**
     * isload is cleared before sending, so scroll stops during the request cannot fire a second
     * request for the same page. On failure it is set back, and the next stop at the footer
     * retries the same Page.
     */
    private void requestMemos() {
        if (isload) {
            isload = false;
            request = new MemoRequest(TAG, Page);
            request.send(new BaseDataRequest.RequestCallback<BaseMemoEntity>() {
                @Override
                public void onSuccess(BaseMemoEntity pojo) {
                    dohandMemos(pojo);
                }

                @Override
                public void onFailure(String msg) {
                    isload = true;
                    showToast(msg, true);
                }
            });
        }
    }

    /**
     * Handles a page fetched by requestMemos; its rows are added after the ones already in the
     * adapter.
     */
    private void dohandMemos(BaseMemoEntity memo) {
        String endMark = memo.getEnd_mark();
        ArrayList<MemoEntity> list = memo.getList();
        // An end_mark of "0" means more pages follow, so Page advances and paging opens again. For
        // example, after pages 1 and 2 both return "0", the next request asks for page 3. Any
        // other value ends paging: isload stays false and the loading footer is removed.
        if (endMark.equals("0")) {
            Page++;
            isload = true;
        } else {
            isload = false;
            listview.removeFooterView(rootView);
            showToast("数据全部加载完!", true);
        }
        // A null or empty list leaves the rows unchanged, but the end-mark handling above has
        // already updated Page and isload.
        if (list != null && list.size() != 0) {
            adapter.addData(list);
        }
    }

    /**
     * Starts paging over from page 1. isload is set to true at once, and initMemos later replaces
     * the adapter's rows instead of appending to them.
     */
    private void refreshMemos() {
        Page = 1;
        isload = true;
        request = new MemoRequest(TAG, Page);
        request.send(new BaseDataRequest.RequestCallback<BaseMemoEntity>() {
            @Override
            public void onSuccess(BaseMemoEntity pojo) {
                initMemos(pojo);
            }

            @Override
            public void onFailure(String msg) {
                showToast(msg, true);
            }
        });
    }

    /**
     * Follows the same end-mark rule as dohandMemos but shows no toast, and isload keeps the true
     * value that refreshMemos set. For example, a refresh answered with "0" leaves Page at 2, so
     * the next scroll to the footer asks for page 2.
     */
    private void initMemos(BaseMemoEntity memo) {
        String endMark = memo.getEnd_mark();
        ArrayList<MemoEntity> list = memo.getList();
        if (endMark.equals("0")) {
            Page++;
        } else {
            isload = false;
            listview.removeFooterView(rootView);
        }
        // With a null or empty list the old rows stay in place, even after a refresh.
        if (list != null && list.size() != 0) {
            adapter.initData(list);
        }
    }

    /**
     * The loading dialog is shown only when a request is actually sent, and it is cancelled on
     * both success and failure.
     */
    private void request() {
        MycsLog.i("info", "user_id:" + userid);
        if (userid != null && !userid.equals("")) {
            showLoadingDialog();
            final UserInfoRequest request = new UserInfoRequest(TAG, userid);
            request.send(new BaseDataRequest.RequestCallback<PersonEntity>() {
                @Override
                public void onSuccess(PersonEntity pojo) {
                    cancelLoadingDialog();
                    bindUserDatas(pojo);
                }

                @Override
                public void onFailure(String msg) {
                    cancelLoadingDialog();
                    showToast(msg, true);
                }
            });
        }
    }

    /**
     * Stores the entity so the header clicks and update() can use it later, then fills the header
     * texts.
     */
    private void bindUserDatas(PersonEntity entity) {
        personEntity = entity;
        tvName.setText(entity.getUser_name());
        tvXinZuo.setText(entity.getXingzuo());
        tvArea.setText(entity.getNow_live());
        tvSex.setText(entity.getSex_str());
        // The avatar value is a path that is appended to the server's base address before loading.
        imageLoader.displayImage("http://www.app-host.example/" + entity.getAvatar(), circleImageView, ImageLoaderUtils.getDisplayImageOptions());
    }

    private void bindMeomoDatas(PersonEntity entity) {

    }

    @Override
    public void onLeftBtnClicked() {
        this.finish();
    }

    @Override
    public void onRightBtnClicked() {
        // The right navigation button opens PacketManagerActivity.
        openActivity(PacketManagerActivity.class);
    }

    // Action 2 updates a profile field (tag picks the field), 3 reloads memos, 4 removes a memo, 5 closes the screen
    @Override
    public void update(Observable observable, Object data) {
        // Every notification from Session is assumed to carry a SessionInfo, and its action picks
        // the branch.
        SessionInfo sin = (SessionInfo) data;
        if (sin.getAction() == Session.ACTION_REFRSH_UPDATE_USER_INFOS) {
            // Tags 1 to 4 write the text into both the stored entity and the matching header
            // field, so a later trip to the profile screen shows the new value; any other tag is
            // ignored.
            int type = sin.getTag();
            String msg = (String) sin.getData();
            switch (type) {
                case 1:
                    personEntity.setUser_name(msg);
                    tvName.setText(msg);
                    break;
                case 2:
                    personEntity.setSex_str(msg);
                    tvSex.setText(msg);
                    break;
                case 3:
                    personEntity.setXingzuo(msg);
                    tvXinZuo.setText(msg);
                    break;
                case 4:
                    personEntity.setNow_live(msg);
                    tvArea.setText(msg);
                    break;
                case 5:
                    // An empty path keeps the current avatar.
                    if (!msg.equals("")) {
                        personEntity.setAvatar(msg);
                        imageLoader.displayImage("http://www.app-host.example/" + msg, circleImageView, ImageLoaderUtils.getDisplayImageOptions());
                    }
                    break;
            }
        } else if (sin.getAction() == Session.ACTION_REFRSH_UPDATE_MEMOS) {
            refreshMemos();
        } else if (sin.getAction() == Session.ACTION_REFRSH_DELETE_CURRENT_MEMO) {
            String memoid = (String) sin.getData();
            deleteItem(memoid);
        } else if (sin.getAction() == Session.ACTION_APPLICATION_EXIT) {
            this.finish();
        }
    }

    /**
     * Linear search by mid that removes only the first match. The break ends the loop right after
     * removal, so iteration does not continue over a list that has just been modified.
     */
    private void deleteItem(String memoid) {
        ArrayList<MemoEntity> memos = (ArrayList<MemoEntity>) adapter.getData();
        for (MemoEntity memo : memos) {
            if (memo.getMid().equals(memoid)) {
                adapter.remove(memo);
                break;
            }
        }
    }

    /**
     * Builds a new popup on every call and stores it in popupWindow, so both the close button and
     * the tvQrCode check refer to the latest window.
     */
    private void showCodePop(Context context, View parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.popwindow_item_person_code, null);
        // Created as not focusable, then setFocusable(true) below makes it focusable before it is
        // shown.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popupWindow.setAnimationStyle(R.style.PopupTitleBarAnim);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        // Setting a background lets the outside-touch setting dismiss the popup on older Android
        // versions.
        popupWindow.setBackgroundDrawable(getDrawableFromRes(R.drawable.bg_popwindow));

        ImageView ivClose = (ImageView) view.findViewById(R.id.iv_close);
        CircleImageView image = (CircleImageView) view.findViewById(R.id.image);
        TextView tvName = (TextView) view.findViewById(R.id.tv_name);
        ImageView ivCode = (ImageView) view.findViewById(R.id.iv_qr_code);
        String avatar = accountEntity.getAvatar(), qrCode = accountEntity.getLogin_supplier_qrcode();
        // Empty avatar or QR paths skip loading, and those views keep the image from their layout.
        if (!avatar.equals("")) {
            imageLoader.displayImage("http://www.app-host.example/" + avatar, image, ImageLoaderUtils.getDisplayImageOptions());
        }
        if (!qrCode.equals("")) {
            imageLoader.displayImage("http://www.app-host.example/" + qrCode, ivCode, ImageLoaderUtils.getDisplayImageOptions());
        }
        tvName.setText(accountEntity.getLogin_supplier_name());
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                }
            }
        });
        int[] location = new int[2];
        parent.getLocationOnScreen(location);
        // Full-width popup dropped down directly below the navigation bar.
        popupWindow.showAsDropDown(parent);
    }

    /**
     * Decodes the resource into a bitmap and wraps it in a drawable for the popup background.
     */
    private Drawable getDrawableFromRes(int resId) {
        Resources res = getResources();
        Bitmap bmp = BitmapFactory.decodeResource(res, resId);
        return new BitmapDrawable(bmp);
    }

    /**
     * getItemAtPosition maps the raw list position past the header row. Header and footer taps
     * return null and are ignored, so only memo rows open MemoActivity in edit mode with the
     * tapped memo.
     */
    private class ItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            MemoEntity memo = (MemoEntity) adapterView.getItemAtPosition(position);
            if (memo != null) {
                Intent intent = new Intent(context, MemoActivity.class);
                intent.putExtra("iseditor", true);
                intent.putExtra("obj", memo);
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The observer is removed before super.onDestroy so the Session stops calling into an
        // activity whose views are going away.
        Session.getInstance().deleteObserver(this);
        super.onDestroy();
    }
}
