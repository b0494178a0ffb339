/*
 * Shows a two-page screen of live-stream lists: a pager holds a sell fragment and a social
 * fragment, and a radio group and a sliding cursor image stay in step with it. The top bar
 * switches between a filter mode and a search mode, and the right label's text records which mode
 * is active. Filter picks and search keywords go to whichever fragment the pager is currently
 * showing. addData must fill the fragment list before the adapter is built, because the click
 * handlers reach the fragments through the fields it sets.
 */
package com.brivilio.cotton.activity.live;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivilio.cotton.App;
import com.brivilio.cotton.R;
import com.brivilio.cotton.activity.base.BaseActivity;
import com.brivilio.cotton.entity.BaseEntity;
import com.brivilio.cotton.entity.LiveEntity;
import com.brivilio.cotton.entity.MallEntity;
import com.brivilio.cotton.fragment.LiveSellFragment;
import com.brivilio.cotton.fragment.LiveSocialFragment;
import com.brivilio.cotton.http.BaseDataModel;
import com.brivilio.cotton.http.request.LivesRequest;
import com.brivilio.cotton.utils.UIUtils;
import com.brivilio.cotton.widget.TopNavigationBar;

import java.util.ArrayList;

/*
 * 首页直播带货/直播课堂界面
 */
public class LivesClassesActivity extends BaseActivity implements OnClickListener{
	private static final String TAG = LivesClassesActivity.class.getSimpleName();
	private String ownerId;//用户id
	private ImageButton ibBack;//返回按钮
	private ImageView ivSearch;//搜索按钮
	/**
	 * Its text is the mode flag: onClick reads it to decide whether a tap opens the filter popup
	 * or runs a search.
	 */
	private TextView rightText;//右上角按钮
	private TextView titleText;//标题文字
	private TopNavigationBar topNavigationBar;
	private ImageButton search_btn;
	private RelativeLayout rl_Search;//搜索框布局
	private EditText input_edt;//搜索框
	private RelativeLayout rl_topBar;
	private ImageView mCursorIm;// 动画图片
	/**
	 * Per-tab width returned by UIUtils.setCursorIm for PAGE_COUNT tabs; onPageScrolled uses it as
	 * the cursor's step per page.
	 */
	private int mCursorImWidth;//图片宽度
	private RadioGroup mRadioGroup;
	private RadioButton mSell;
	private RadioButton mSocial;
	/**
	 * These indexes match the order in which addData appends fragments, and CheckListener and
	 * MyPageChangeListener map radio buttons to them.
	 */
	private static final int VIEW_PAGER_PAGE_1 = 0;
	private static final int VIEW_PAGER_PAGE_2 = 1;
	private static final int PAGE_COUNT = 2;
	private ViewPager mViewPager;
	/**
	 * List order defines pager positions: index 0 is the sell fragment and index 1 is the social
	 * fragment.
	 */
	private ArrayList<Fragment> mFragments = new ArrayList<Fragment>();
	/**
	 * Null until the first filter tap; each showPop call replaces it with a new window.
	 */
	private PopupWindow popupWindow;
	/**
	 * Kept as fields so click handlers can call refreshPager and requestSearchLives on the live
	 * instances.
	 */
	private LiveSellFragment liveSellFragment;
	private LiveSocialFragment liveSocialFragment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Saved tab fragments are not restored: addData builds the ones the pager shows.
		super.onCreate(null);
		setContentView(R.layout.activity_lives);
		initViews();
	}

	private void initViews() {
		ownerId = App.getInstance().getAccount().getUser_id();	
		ibBack = (ImageButton) findViewById(R.id.left_btn);
		ivSearch = (ImageView) findViewById(R.id.iv_search);
		rightText = (TextView) findViewById(R.id.right_tv);
		titleText = (TextView) findViewById(R.id.title_tv);
		rl_Search = (RelativeLayout) findViewById(R.id.search_layout);
		rl_topBar = (RelativeLayout) findViewById(R.id.rl_top);
		input_edt = (EditText) findViewById(R.id.input_edt);
		search_btn = (ImageButton) findViewById(R.id.search_btn);

		ibBack.setOnClickListener(this);
		ivSearch.setOnClickListener(this);
		rightText.setOnClickListener(this);
		search_btn.setOnClickListener(this);

		// 动画图片
		mCursorIm = (ImageView) findViewById(R.id.im_cursor);
		// Must run before any scroll callback, since onPageScrolled multiplies by this width.
		mCursorImWidth = UIUtils.setCursorIm(this, mCursorIm, PAGE_COUNT);
		// 标签切换布局
		mRadioGroup = (RadioGroup) findViewById(R.id.radio_group);
		mSell = (RadioButton) findViewById(R.id.rb_sell);
		mSocial = (RadioButton) findViewById(R.id.rb_social);
		mRadioGroup.setOnCheckedChangeListener(new CheckListener());
		// 初始化页卡内容区
		addData();
		mViewPager = (ViewPager) findViewById(R.id.view_pager);
		// The adapter keeps a reference to mFragments, so addData has to have filled the list
		// before this line.
		PagerAdapter adapter = new PagerAdapter(getSupportFragmentManager(), mFragments);
		// A limit of 1 with two pages keeps both fragments alive, so neither is rebuilt when the
		// user switches tabs.
		mViewPager.setOffscreenPageLimit(PAGE_COUNT - 1);
		mViewPager.setAdapter(adapter);
		mViewPager.addOnPageChangeListener(new MyPageChangeListener());
		mViewPager.setCurrentItem(0);
	}

	//添加Fragment
	private void addData() {
		liveSellFragment = new LiveSellFragment();
		liveSocialFragment = new LiveSocialFragment();
		mFragments.add(liveSellFragment);
		mFragments.add(liveSocialFragment);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_search:
			// Search mode means the search box is visible; entering it relabels the right button
			// so its next tap searches instead of filtering.
			boolean isSearchFlag = isSearch(rl_Search);
			if(!isSearchFlag){
				rightText.setText("搜索");
				input_edt.setText("");
				UIUtils.hindView(ivSearch);
				UIUtils.showView(rl_Search);
			}else{
				UIUtils.showView(ivSearch);
				UIUtils.hindView(rl_Search);
			}
			break;
		case R.id.left_btn:
			// While searching, back leaves search mode instead of closing the screen, restores the
			// filter label and reloads the current tab with code 0.
			isSearchFlag = isSearch(rl_Search);
			if(!isSearchFlag){
				finish();
			}else{
				rightText.setText("筛选");
				UIUtils.showView(ivSearch);
				UIUtils.hindView(rl_Search);
				if(mViewPager.getCurrentItem() == VIEW_PAGER_PAGE_1){//携带货品
					liveSellFragment.refreshPager(0);
				}else{//社交直播
					liveSocialFragment.refreshPager(0);
				}
			}
			break;
		case R.id.right_tv:
			// Exact string comparison, so these cases depend on the labels set in the search and
			// back branches.
			String text = getText(rightText);
			if(text.equals("筛选")){
				// A popup is shown only when none exists or the existing one is hidden, which
				// prevents stacking a second window over a visible one.
				if(popupWindow == null){
					showPop(context,rl_topBar);
				}else{
					if(!popupWindow.isShowing()){
						showPop(context,rl_topBar);
					}
				}
			}else if(text.equals("搜索")){
				String keyWords = getText(input_edt);
				// An empty keyword shows a toast and sends no request; the tab decides which
				// category string goes with the keywords.
				if(!TextUtils.isEmpty(keyWords)){
					if(mViewPager.getCurrentItem() == VIEW_PAGER_PAGE_1){//携带货品
						liveSellFragment.requestSearchLives("1", keyWords);
					}else{//社交直播
						liveSocialFragment.requestSearchLives("0", keyWords);
					}
				}else{
					showToast("关键字不能为空!", true);
				}
			}
			break;
		}
	}

	/*
	 * 是否为搜索
	 */
	private boolean isSearch(View view) {
		// INVISIBLE and GONE both count as not searching.
		return view.getVisibility() == View.VISIBLE;
	}

	// 请求数据
	private void requestDatas() {
		// The loading dialog is closed in both callbacks, so it cannot stay up after either
		// result.
		showLoadingDialog();
		LivesRequest request = new LivesRequest(TAG,ownerId);
		request.send(new BaseDataModel.RequestCallback<BaseEntity>() {

			@Override
			public void onSuccess(BaseEntity data) {
				showToast("请求成功!",true);
				cancelLoadingDialog();
				bindDatas(data);
			}

			@Override
			public void onFailure(String errorMsg) {
				cancelLoadingDialog();
				showToast("获取数据失败!",false);
			}
		});
	}

	// 按状态汇总直播列表
	private void bindDatas(BaseEntity base) {
		// Merges each entry's three status lists into combined lists, skipping null or empty ones.
		// For example, two entries holding 2 and 3 lives give a lives list of 5 in response order.
		ArrayList<MallEntity> listModel = base.getList();
		ArrayList<LiveEntity> lives = new ArrayList<LiveEntity>();
		ArrayList<LiveEntity> inits = new ArrayList<LiveEntity>();
		ArrayList<LiveEntity> stops = new ArrayList<LiveEntity>();
		for (MallEntity mode : listModel) {
			ArrayList<LiveEntity> itemLives = mode.getLives();
			ArrayList<LiveEntity> itemInits = mode.getInits();
			ArrayList<LiveEntity> itemStops = mode.getStops();
			if (itemLives != null && itemLives.size() != 0) {
				lives.addAll(itemLives);
			}
			if (itemInits != null && itemInits.size() != 0) {
				inits.addAll(itemInits);
			}
			if (itemStops != null && itemStops.size() != 0) {
				stops.addAll(itemStops);
			}
		}
	}

	/**
	 * Inflates a fresh menu with three options; each option refreshes the current tab with code 0,
	 * 1 or 3, then dismisses the popup.
	 */
	private void showPop(Context context,View view){
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View contentView = inflater.inflate(R.layout.popwindow_item_pay_method, null);
		contentView.findViewById(R.id.tv_all).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mViewPager.getCurrentItem() == VIEW_PAGER_PAGE_1){//携带货品
					liveSellFragment.refreshPager(0);
				}else{//社交直播
					liveSocialFragment.refreshPager(0);
				}
				if(popupWindow.isShowing())
					popupWindow.dismiss();
			}
		});
		contentView.findViewById(R.id.tv_playing).setOnClickListener(new OnClickListener() {
					
			@Override
			public void onClick(View v) {
				if(mViewPager.getCurrentItem() == VIEW_PAGER_PAGE_1){//携带货品
					liveSellFragment.refreshPager(1);
				}else{//社交直播
					liveSocialFragment.refreshPager(1);
				}
				if(popupWindow.isShowing())
					popupWindow.dismiss();
					}
		});
		contentView.findViewById(R.id.tv_end).setOnClickListener(new OnClickListener() {
					
			@Override
			public void onClick(View v) {
				if(mViewPager.getCurrentItem() == VIEW_PAGER_PAGE_1){//携带货品
					liveSellFragment.refreshPager(3);
				}else{//社交直播
					liveSocialFragment.refreshPager(3);
				}
				if(popupWindow.isShowing())
					popupWindow.dismiss();
					}
		});
		// Created non-focusable, then made focusable and outside-touchable below, so a tap outside
		// the window closes it.
		popupWindow = new PopupWindow(contentView, 
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
		popupWindow.setAnimationStyle(R.style.PopupTitleBarAnim);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(getDrawableFromRes(R.drawable.bg_popwindow));
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		// Anchored under the top bar at full width; the screen location read just above does not
		// affect where the popup is placed.
		popupWindow.showAsDropDown(view);
	}
	
	/**
	 * Decodes the resource into a bitmap and wraps it, so the popup background is a bitmap
	 * drawable.
	 */
	private Drawable getDrawableFromRes(int srcResId){
		Resources res = getResources();
		Bitmap bmp = BitmapFactory.decodeResource(res, srcResId);
		return new BitmapDrawable(bmp);
	}
	
	/**
	 * 标签切换监听器
	 */
	private class CheckListener implements android.widget.RadioGroup.OnCheckedChangeListener {
		/**
		 * A tab tap moves the pager; the pager's onPageSelected then checks the matching button,
		 * which keeps the two in agreement.
		 */
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
			case R.id.rb_sell:
				mViewPager.setCurrentItem(VIEW_PAGER_PAGE_1);
				break;
			case R.id.rb_social:
				mViewPager.setCurrentItem(VIEW_PAGER_PAGE_2);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 页卡切换监听器
	 */
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		public void onPageScrollStateChanged(int state) {
			
		}
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) mCursorIm.getLayoutParams();
			// The cursor offset is (position + offset) times the tab width. With a width of 540,
			// position 0 and offset 0.5 give a margin of 270, halfway across.
			param.leftMargin = (int) (position * mCursorImWidth + positionOffset *mCursorImWidth);
			mCursorIm.setLayoutParams(param);
		}
		public void onPageSelected(int position) {
			
			switch (position) {
			case VIEW_PAGER_PAGE_1:
				// setChecked can fire CheckListener, which sets the pager to the page it already
				// shows.
				mSell.setChecked(true);
				break;
			case VIEW_PAGER_PAGE_2:
				mSocial.setChecked(true);
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Serves fragments straight from the list it was given, so its count and order follow
	 * mFragments.
	 */
	private class PagerAdapter extends FragmentPagerAdapter {
		private ArrayList<Fragment> fragmentsList;
		public PagerAdapter(FragmentManager fm) {
			super(fm);
		}

		public PagerAdapter(FragmentManager fm,ArrayList<Fragment> fragments) {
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
			return super.getItemPosition(object);
		}
	}

}
