/*
 * Shows a Weibo-style user profile page: it reads the target user id and a home-page flag from the
 * launching intent, loads that user's profile, and only after that succeeds loads the user's
 * posts. The profile response fills the header (nickname, portrait, signature, follow counts,
 * follow button) and is kept in weiboUser. The posts response then builds three tab pages whose
 * list adapters take posts, followings, followers and recommendations. Only one tab page sits in
 * the content container at a time, and the tab labels swap it. The follow button sends a follow or
 * unfollow request, chosen by the stored concerned flag.
 */
package com.brivilio.cotton.activity;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivilio.cotton.App;
import com.brivilio.cotton.R;
import com.brivilio.cotton.activity.base.BaseActivity;
import com.brivilio.cotton.adapter.FollowerAdapter;
import com.brivilio.cotton.adapter.WeiBoJokeAdapter;
import com.brivilio.cotton.entity.AccountEntity;
import com.brivilio.cotton.entity.WbBaseUser;
import com.brivilio.cotton.entity.WbJoke;
import com.brivilio.cotton.entity.WeiBoJoke;
import com.brivilio.cotton.entity.WeiboUser;
import com.brivilio.cotton.entity.WeiboUserInfo;
import com.brivilio.cotton.http.BaseDataModel;
import com.brivilio.cotton.http.request.WeiBoFocusRequest;
import com.brivilio.cotton.http.request.WeiBoMyRequest;
import com.brivilio.cotton.http.request.WeiBoUnFocusRequest;
import com.brivilio.cotton.http.request.WeiBoUserRequest;
import com.brivilio.cotton.utils.UIUtils;
import com.brivilio.cotton.widget.CircleImageView;
import com.brivilio.cotton.widget.MyListView;
import com.hyphenate.easeui.utils.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class WeiboPersonCenterActivity extends BaseActivity implements
		View.OnClickListener {
	private static final String TAG = WeiboPersonCenterActivity.class.getSimpleName();
	/**
	 * Holds exactly one tab page at a time, because addView clears it before adding.
	 */
	private LinearLayout container;
	/**
	 * Tab pages stay null until initDatas runs after both requests succeed; the tab click handlers
	 * check for null, so taps before then do nothing.
	 */
	private View focusView, weiboView, fansView;
	private ImageView ivBack;
	private TextView tv_focus, tv_caiqi, tv_fans, tv_focus_tag, tv_fans_tag, tv_concern_state, tv_title;
	private AccountEntity account;
	private Resources res;
	private CircleImageView image;
	private TextView name;
	private TextView intro;
	private MyListView lv_focus, lv_weibo, lv_recomend, lv_fans;
	private WeiBoJokeAdapter weiBoJokeAdapter;
	private FollowerAdapter focusAdapter, fansAdapter, recomendAdapter;
	/**
	 * Set by bindViews from the profile response. It stays null when that response has no data,
	 * and then initDatas builds no tab content and the follow click does nothing.
	 */
	private WeiboUserInfo weiboUser;
	private RelativeLayout rlBar;
	// 区别是页面是别人的还是自己的主页
	private boolean isHomePager;
	private ImageLoader imageLoader;
	private String userid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weibo_person_center);
		initViews();
	}

	private void initViews() {
		res = getResources();
		account = App.getInstance().getAccountEntity();
		Bundle bundle = getIntent().getExtras();
		// Without extras, userid stays null, so requestWeiBo and the follow requests return early.
		if (bundle != null) {
			userid = bundle.getString("userid", "");
			isHomePager = bundle.getBoolean("isHomePager", false);
		}
		imageLoader = ImageLoaderUtils.createImageLoader(context);
		container = (LinearLayout) findViewById(R.id.content_container);
		ivBack = (ImageView) findViewById(R.id.iv_back);
		tv_focus = (TextView) findViewById(R.id.tv_focus);
		tv_caiqi = (TextView) findViewById(R.id.tv_caiqi);
		tv_fans = (TextView) findViewById(R.id.tv_fans);
		tv_focus_tag = (TextView) findViewById(R.id.tv_focus_tag);
		tv_fans_tag = (TextView) findViewById(R.id.tv_fans_tag);
		tv_concern_state = (TextView) findViewById(R.id.tv_concern_state);
		tv_title = (TextView) findViewById(R.id.tv_title);
		rlBar = (RelativeLayout) findViewById(R.id.rl00);
		image = (CircleImageView) findViewById(R.id.image);
		name = (TextView) findViewById(R.id.tv_name);
		intro = (TextView) findViewById(R.id.tv_sign);
		tv_concern_state.setOnClickListener(this);
		ivBack.setOnClickListener(this);
		tv_focus.setOnClickListener(this);
		tv_caiqi.setOnClickListener(this);
		tv_fans.setOnClickListener(this);
		rlBar.setOnClickListener(this);
		image.setOnClickListener(this);
		intro.setOnClickListener(this);
		requestWeiBo();
	}

	/**
	 * 从网络获得WeiBo数据
	 */
	private void requestWeiBo() {
		// The dialog is closed by this request's failure callback or by either callback of
		// requestMineWb, so on success it stays up across both requests.
		showLoadingDialog();
		if (userid == null || userid.equals(""))
			return;
		// Sends the viewed user's id together with the signed-in account's id.
		WeiBoUserRequest request = new WeiBoUserRequest(TAG, userid, account.getUser_id());
		request.send(new BaseDataModel.RequestCallback<WbBaseUser>() {

			@Override
			public void onSuccess(WbBaseUser pojo) {
				// The header is bound before the posts request starts, so initDatas can read
				// weiboUser.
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

	private void bindViews(WbBaseUser baseUser) {
		WeiboUserInfo weibo = baseUser.getData();
		if (weibo == null)
			return;
		weiboUser = weibo;
		name.setText(weibo.getNickname());
		imageLoader.displayImage(weibo.getPortrait(), image,
				ImageLoaderUtils.getDisplayImageOptions());
		ArrayList<WeiboUser> followers = weiboUser.getFollower();
		ArrayList<WeiboUser> followings = weiboUser.getFollowing();
		// Counts are written only for non-empty lists, so an empty or missing list leaves the
		// layout's default text.
		if (followings != null && followings.size() != 0) {
			// With three followings the label reads 关注：3; the fans label below uses an ASCII colon
			// instead.
			tv_focus_tag.setText("关注：" + followings.size());
		}
		if (followers != null && followers.size() != 0) {
			tv_fans_tag.setText("粉丝:" + followers.size());
		}
		boolean concerned = weibo.isConcerned();
		// The button is shown in only two cases: off the home page when not yet followed, labelled
		// 关注, and on the home page when already followed, labelled 取消关注; every other case hides
		// it.
		if (!isHomePager) {
			if (concerned) {// 已关注
				UIUtils.hindView(tv_concern_state);
			} else if (!concerned) {// 尚未关注
				UIUtils.showView(tv_concern_state);
				tv_concern_state.setText("关注");
			}
		} else {
			if (concerned) {// 已关注
				UIUtils.showView(tv_concern_state);
				tv_concern_state.setText("取消关注");
			} else if (!concerned) {// 尚未关注
				UIUtils.hindView(tv_concern_state);
			}
		}
		// Title and signature are overwritten only when non-empty, so the layout text stays
		// otherwise.
		String title = weibo.getNickname();
		if (title != null && !title.equals("")) {
			tv_title.setText(title);
		}
		String sign = weibo.getSignature();
		if (sign != null && !sign.equals("")) {
			intro.setText(sign);
		}
	}

	private void requestMineWb() {
		if (userid == null || userid.equals(""))
			return;
		WeiBoMyRequest request = new WeiBoMyRequest(TAG, userid);
		request.send(new BaseDataModel.RequestCallback<WbJoke>() {
			@Override
			public void onSuccess(WbJoke pojo) {
				// Closes the dialog opened in requestWeiBo; a null body leaves the container
				// empty.
				cancelLoadingDialog();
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

	private void initDatas(WbJoke pojo) {
		// focusView uses the fragment_weibo layout and weiboView uses fragment_focus; each list
		// below is looked up by the ids in its own layout.
		focusView = View.inflate(context, R.layout.fragment_weibo, null);
		weiboView = View.inflate(context, R.layout.fragment_focus, null);
		fansView = View.inflate(context, R.layout.fragment_fans, null);
		lv_focus = (MyListView) focusView.findViewById(R.id.listView);
		lv_weibo = (MyListView) weiboView.findViewById(R.id.listView);
		lv_recomend = (MyListView) fansView.findViewById(R.id.lv_recomend);
		lv_fans = (MyListView) fansView.findViewById(R.id.lv_fans);
		weiBoJokeAdapter = new WeiBoJokeAdapter(context);
		// The posts adapter gets fixed flags here, independent of the isHomePager field.
		weiBoJokeAdapter.setMine(true);
		weiBoJokeAdapter.setHomePager(false);
		focusAdapter = new FollowerAdapter(context);
		fansAdapter = new FollowerAdapter(context);
		recomendAdapter = new FollowerAdapter(context);
		// The pairing follows the tabs: tv_focus shows focusView with the follower adapter, and
		// tv_caiqi shows weiboView with the posts adapter.
		lv_focus.setAdapter(focusAdapter);
		lv_weibo.setAdapter(weiBoJokeAdapter);
		lv_recomend.setAdapter(recomendAdapter);
		lv_fans.setAdapter(fansAdapter);
		ArrayList<WeiBoJoke> list = pojo.getData();
		if (list != null && list.size() != 0) {
			weiBoJokeAdapter.initData(list);
		}
		if(weiboUser != null){
			ArrayList<WeiboUser> focus = weiboUser.getFollowing();
			ArrayList<WeiboUser> fans = weiboUser.getFollower();
			ArrayList<WeiboUser> recommends = weiboUser.getRecommend();
			if (focus != null && focus.size() != 0) {
				focusAdapter.initData(focus);
			}
			// Followers are shown with recommendations appended, but only when there is at least
			// one follower. For example, 2 followers and 3 recommendations give 5 rows in the fans
			// list and 3 in the recommend list, while 0 followers leave the fans list empty.
			if (fans != null && fans.size() != 0) {
				if(recommends != null && recommends.size() !=0){
					fans.addAll(recommends);
				}
				fansAdapter.initData(fans);
			}
			if (recommends != null && recommends.size() != 0) {
				recomendAdapter.initData(recommends);
			}
			// The posts tab (weiboView) is the default page. Its label is highlighted to match what
			// the tab handlers do.
			if (weiboView != null) {
				tv_focus.setTextColor(res.getColor(R.color.gray_normal));
				tv_caiqi.setTextColor(res.getColor(R.color.top_navigation_bar_bg));
				tv_fans.setTextColor(res.getColor(R.color.gray_normal));
				addView(weiboView);
			}
			addView(weiboView);
		}
	}

	private void addView(View view) {
		// Clearing first keeps a single tab page in the container; the page takes full width and a
		// height sized to its content.
		container.removeAllViews();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		container.addView(view, params);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_concern_state:
			if (weiboUser != null) {
				// The choice uses the flag from the profile response. The request callbacks do not
				// update that flag; on success they hide the button instead.
				boolean concerned = weiboUser.isConcerned();
				if (concerned) {
					// 已关注
					requestUnconcern();
				} else if (!concerned) {
					// 尚未关注
					requestConcern();
				}
			}
			break;
		case R.id.tv_focus:
			if (focusView != null) {
				// Each tab handler highlights its own label with the navigation bar colour, greys
				// the other two, and then swaps the page in.
				tv_focus.setTextColor(res.getColor(R.color.top_navigation_bar_bg));
				tv_caiqi.setTextColor(res.getColor(R.color.gray_normal));
				tv_fans.setTextColor(res.getColor(R.color.gray_normal));
				addView(focusView);
			}
			break;
		case R.id.tv_caiqi:
			if (weiboView != null) {
				tv_focus.setTextColor(res.getColor(R.color.gray_normal));
				tv_caiqi.setTextColor(res.getColor(R.color.top_navigation_bar_bg));
				tv_fans.setTextColor(res.getColor(R.color.gray_normal));
				addView(weiboView);
			}
			break;
		case R.id.tv_fans:
			if (fansView != null) {
				tv_focus.setTextColor(res.getColor(R.color.gray_normal));
				tv_caiqi.setTextColor(res.getColor(R.color.gray_normal));
				tv_fans.setTextColor(res.getColor(R.color.top_navigation_bar_bg));
				addView(fansView);
			}
			break;
		}
	}

	/**
	 * 关注用户
	 */
	private void requestConcern() {
		if (userid == null || userid.equals(""))
			return;
		showLoadingDialog();
		// The argument order here is signed-in account first, then viewed user, which is the
		// reverse of WeiBoUserRequest.
		WeiBoFocusRequest request = new WeiBoFocusRequest(
				TAG, account.getUser_id(),
				userid);
		request.send(new BaseDataModel.RequestCallback<String>() {

			@Override
			public void onSuccess(String pojo) {
				cancelLoadingDialog();
				// After following, the button is hidden rather than relabelled, so unfollowing
				// needs the page to be reloaded.
				UIUtils.hindView(tv_concern_state);
				showToast("关注成功!", true);
			}

			@Override
			public void onFailure(String msg) {
				cancelLoadingDialog();
				showToast(msg, true);
			}
		});
	}

	/**
	 * 取消关注用户
	 */
	private void requestUnconcern() {
		// Same guard and argument order as requestConcern; the success handler shows the toast
		// before hiding the button.
		if (userid == null || userid.equals(""))
			return;
		showLoadingDialog();
		WeiBoUnFocusRequest request = new WeiBoUnFocusRequest(
				TAG, account.getUser_id(),
				userid);
		request.send(new BaseDataModel.RequestCallback<String>() {

			@Override
			public void onSuccess(String pojo) {
				cancelLoadingDialog();
				showToast("取消关注成功!", true);
				UIUtils.hindView(tv_concern_state);
			}

			@Override
			public void onFailure(String msg) {
				cancelLoadingDialog();
				showToast(msg, true);
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Only delegates to the base class; this method does no request cleanup.
		super.onDestroy();
	}
}
