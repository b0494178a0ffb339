/*
 * Lists the current user's lives, opens the right screen for a tapped item, and shares a live to
 * social platforms. request sends a LiveManageRequest, and bindDatas fills the LiveManageAdapter;
 * any child activity that returns RESULT_OK triggers a fresh request. As an Observer of the
 * Session singleton, it removes an item when told to delete one. For a share action it stores the
 * live's title, snapshot and link, then toggles SharePopup. Picking a platform there calls
 * onItemSelected, which builds the matching share content from those stored fields and posts it
 * through mController.
 */
package com.brivilio.cotton.activity.live;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.brivilio.cotton.App;
import com.brivilio.cotton.Config;
import com.brivilio.cotton.R;
import com.brivilio.cotton.Session;
import com.brivilio.cotton.SessionInfo;
import com.brivilio.cotton.activity.base.BaseActivity;
import com.brivilio.cotton.adapter.LiveManageAdapter;
import com.brivilio.cotton.entity.CreatorBaseEntity;
import com.brivilio.cotton.entity.CreatorEntity;
import com.brivilio.cotton.http.BaseDataModel;
import com.brivilio.cotton.http.request.LiveManageRequest;
import com.brivilio.cotton.utils.MycsLog;
import com.brivilio.cotton.widget.SwipeListView;
import com.brivilio.cotton.widget.TopNavigationBar;
import com.brivilio.cotton.widget.popupWindows.SharePopup;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMediaObject;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class LiveManagerActivity extends BaseActivity implements
		TopNavigationBar.OnLeftBtnClickedListener,
		TopNavigationBar.OnRightBtnClickedListener,SharePopup.OnItemSelectedListener,Observer {

	private static final String TAG = LiveManagerActivity.class
			.getSimpleName();

	private TopNavigationBar topNavigationBar;
	private LiveManageAdapter adapter;
	private SwipeListView swipeListView;

	private String userid;
	private SharePopup sharePopup;
	/**
	 * Loaded once from resources and used as the body text of every share.
	 */
	private String shareContent;
	/**
	 * A detached copy of the layout, inflated only to be passed to sharePopup.show.
	 */
	private View view;
	/**
	 * imageUrl, title and targetUrl are set by update for a share action and read by
	 * onItemSelected, so they always describe the last live that asked to be shared.
	 */
	private String imageUrl;

	private String title;

	private String targetUrl;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Observable keeps a reference to each added observer, so onDestroy must call
		// deleteObserver to release this activity.
		Session.getInstance().addObserver(this);
		setContentView(R.layout.activity_live_manager);
		
		initViews();
	}

	private void initViews() {
		userid = App.getInstance().getAccount().getUser_id();
		view = this.getLayoutInflater().inflate(R.layout.activity_live_manager, null);
		shareContent = getResources().getString(R.string.live_share_content);
		topNavigationBar = (TopNavigationBar) findViewById(R.id.top_navigation_bar);
		topNavigationBar.setLeftBtnOnClickedListener(this);
		topNavigationBar.setRightBtnOnClickedListener(this);
		findViewById(R.id.tv_live_schedule).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Request code 0 is never checked in onActivityResult; only the result code
				// decides whether to reload.
				startActivityForResult(new Intent(context, LiveCreateActivity.class), 0);
			}
		});
		// mController is the share controller used both by SharePopup and by onItemSelected.
		sharePopup = new SharePopup(context, mController);
		sharePopup.setOnItemSelectedListener(this);
		swipeListView = (SwipeListView) findViewById(R.id.listView);
		adapter = new LiveManageAdapter(this);
		swipeListView.setAdapter(adapter); 		
		swipeListView.setOnItemClickListener(new ItemClickListener());
		
		// The first load happens during onCreate, behind a loading dialog.
		request();

	}

	private void request() {
		showLoadingDialog();
		LiveManageRequest request = new LiveManageRequest(TAG, userid);
		request.send(new BaseDataModel.RequestCallback<CreatorBaseEntity>() {

			@Override
			public void onSuccess(CreatorBaseEntity pojo) {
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

	private void bindDatas(CreatorBaseEntity entity) {
		// A null or empty list leaves the adapter's previous items in place, so a reload that
		// returns nothing does not clear the screen.
		if (entity.getList() != null) {
			if (entity.getList().size() != 0) {
				adapter.initData(entity.getList());
			} 
		} 
	}

	private class ItemClickListener implements
			AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Routing depends on the state string, which must be non-null: "0" with non-empty
			// stream JSON opens LiveCreatorActivity, "2" with a playback URL opens
			// LiveDetailsActivity, "2" without one shows a toast, and anything else does nothing.
			CreatorEntity entity = (CreatorEntity) parent.getItemAtPosition(position);
			String json = entity.getTojson();
			String state = entity.getState();
			if (state.equals("0") && json != null && !json.equals("")) {
				Intent intent = new Intent(context,LiveCreatorActivity.class);
				intent.putExtra(Config.EXTRA_KEY_STREAM_JSON, json);
				intent.putExtra("liveid", entity.getLiveid());
				startActivity(intent);
			} else if (state.equals("2")) {
				String videoPath = entity.getPlayback_hls_url();
				if (videoPath != null && !videoPath.equals("")) {
					Intent intent = new Intent(context,LiveDetailsActivity.class);
					intent.putExtra("videoPath", videoPath);
					intent.putExtra("liveid", entity.getLiveid());
					startActivity(intent);
				} else {
					showToast("直播视频地址为空!", true);
				}
			}

		}

	}

	@Override
	public void onLeftBtnClicked() {
		finish();
	}

	@Override
	public void onRightBtnClicked() {
		// This screen also uses request code 0 and the same reload-on-RESULT_OK path.
		Intent intent = new Intent(context,CreateLiveActivity.class);	
		startActivityForResult(intent, 0);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Switches on resultCode rather than requestCode, so every started activity shares one
		// reload path.
		switch (resultCode) {
		case RESULT_OK:
			request();
			break;

		default:
			break;
		}
		
	}

	@Override
	public void update(Observable observable, Object data) {
		// Every Session notification must carry a SessionInfo; any other data would fail this
		// cast.
		SessionInfo sin = (SessionInfo)data;
		if (sin.getAction() == Session.ACTION_REFRSH_DELETE_CURRENT_ITEM) {
			// The delete payload is a live id string; null or empty ids are ignored.
			String liveid = (String)sin.getData();
			if (liveid != null && !liveid.equals("")) {
				deleteItem(liveid);
			}
			
		} else if(sin.getAction() == Session.ACTION_LIVES_SHARE_CURRENT_ITEM) {
			// The share payload is a CreatorEntity; its fields are kept for onItemSelected, which
			// runs only after the user picks a platform.
			CreatorEntity creator =  (CreatorEntity)sin.getData();
			title = creator.getTitle();
			imageUrl = creator.getSnapshot();
			// The share link carries the live id as its live_id query parameter.
			targetUrl = "http://live.example/live.html?live_id=" + creator.getLiveid();
			// Observable calls update on whichever thread notified it, and the popup has to be
			// touched on the UI thread.
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					// Skips the popup once the activity is finishing, because its window can no
					// longer host one.
					if (!isFinishing()) {
						// A second share notification while the popup is open closes it instead of
						// opening it again.
						if (sharePopup.isShowing()) {
							sharePopup.dismiss();
						} else {
							sharePopup.show(view);
						}
					}
				}
			});
		}
	}

	@Override
	public void onItemSelected(SHARE_MEDIA platform) {
		UMediaObject media=null;
		MycsLog.i("info", "====title:"+title);
		MycsLog.i("info", "====targetUrl:"+targetUrl);
		// Each case builds content from shareContent, title, targetUrl and imageUrl; a missing
		// image URL falls back to a bundled drawable.
		switch (platform) {
		// WEIXIN, WEIXIN_CIRCLE and QQ first check that the matching client is installed and
		// return with a toast if it is not; QZONE posts without that check.
		case WEIXIN: {
			// 设置微信好友分享
			if (!mController.getConfig()
					.getSsoHandler(10086)
					.isClientInstalled()) {
				showToast(R.string.notice_weixin_not_install, false);
				return;
			}
			WeiXinShareContent weixinContent = new WeiXinShareContent();
			weixinContent.setShareContent(shareContent);
			weixinContent.setTitle(title);
			weixinContent.setTargetUrl(targetUrl);
			if (imageUrl != null && !imageUrl.equals("")) {
				weixinContent
						.setShareImage(new UMImage(context, imageUrl));
			} else {
				weixinContent.setShareImage(new UMImage(
						context, R.drawable.logo_circle));
			}
			media = weixinContent;
		}
			break;
		case WEIXIN_CIRCLE: {
			// 设置朋友圈分享
			if (!mController.getConfig()
					.getSsoHandler(10086)
					.isClientInstalled()) {
				showToast(R.string.notice_weixin_not_install, false);
				return;
			}
			CircleShareContent circleMedia = new CircleShareContent();
			circleMedia.setShareContent(shareContent);
			circleMedia.setTitle(title);
			circleMedia.setTargetUrl(targetUrl);
			if (imageUrl != null) {
				circleMedia
						.setShareImage(new UMImage(context, imageUrl));
			} else {
				circleMedia.setShareImage(new UMImage(context,
						R.drawable.ic_launcher));
			}
			media = circleMedia;
		}
			break;
		case QQ: {

			if (!mController.getConfig()
					.getSsoHandler(5658)
					.isClientInstalled()) {
				showToast(R.string.notice_qq_not_install, false);
				return;
			}
			QQShareContent qqShareContent = new QQShareContent();
			qqShareContent.setShareContent(shareContent);
			qqShareContent.setTitle(title);
			if (imageUrl != null && !imageUrl.equals("")) {
				qqShareContent
				.setShareImage(new UMImage(context, imageUrl));
			} else {
				qqShareContent.setShareImage(new UMImage(
						context, R.drawable.logo_circle));
			}
			qqShareContent.setTargetUrl(targetUrl);
			media = qqShareContent;
		}
			break;
		case QZONE: {
			QZoneShareContent qzone = new QZoneShareContent();
			qzone.setShareContent(shareContent);
			qzone.setTitle(title);
			qzone.setTargetUrl(targetUrl);
			if (imageUrl != null && !imageUrl.equals("")) {
				qzone
						.setShareImage(new UMImage(context, imageUrl));
			} else {
				qzone.setShareImage(new UMImage(
						context, R.drawable.logo_circle));
			}
			media = qzone;
		}
			break;

		}
		// Reached by every platform that did not return early, with media set by the switch.
		mController.setShareMedia(media);
		mController.postShare(context, platform, new SocializeListeners.SnsPostListener() {

			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode,
					SocializeEntity entity) {
				// Only code 200 produces a toast; other completion codes pass silently.
				if (eCode == 200) {
					showToast("分享成功!", true);
				}
			}
		});
	}
	
	private void deleteItem(String liveid) {
		// Relies on getData returning an ArrayList of CreatorEntity, since the result is cast to
		// one.
		ArrayList<CreatorEntity> creators = (ArrayList<CreatorEntity>) adapter.getData();
		for (CreatorEntity creator : creators) {
			// Stops at the first match, so each notification removes at most one item; the break
			// also ends the loop right after the list changes.
			if (creator.getLiveid().equals(liveid)) {
				adapter.remove(creator);
				break;
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with addObserver in onCreate.
		Session.getInstance().deleteObserver(this);
	}
}
