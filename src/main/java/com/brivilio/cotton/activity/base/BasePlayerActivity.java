/*
 * Runs a live or replay video room. onCreate registers with the Session observable, wires the
 * views and player listeners, then fetches room details; bindDatas picks a stream by state and
 * starts the goods, coin and WebSocket setup. Socket text is routed by doHandlerReceiverMsg into
 * the ChatAdapter and online counter. The chat, goods and red packet popups share one popupWindow
 * field and report back over the socket or through PayPasswordActivity and onActivityResult.
 * mContext is set in onResume and cleared in onPause and onDestroy, and onDestroy undoes the
 * observer, screen receiver and socket.
 */
package com.brivilio.cotton.activity.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivilio.cotton.App;
import com.brivilio.cotton.R;
import com.brivilio.cotton.Session;
import com.brivilio.cotton.SessionInfo;
import com.brivilio.cotton.activity.PayManagerActivity;
import com.brivilio.cotton.activity.PayPasswordActivity;
import com.brivilio.cotton.activity.StoreActivity;
import com.brivilio.cotton.adapter.ChatAdapter;
import com.brivilio.cotton.adapter.GoodAdapter;
import com.brivilio.cotton.entity.AccountEntity;
import com.brivilio.cotton.entity.ChatEntity;
import com.brivilio.cotton.entity.CoinEntity;
import com.brivilio.cotton.entity.GoodEntity;
import com.brivilio.cotton.entity.LiveBaseGood;
import com.brivilio.cotton.entity.LiveDetailEntity;
import com.brivilio.cotton.entity.LiveEntity;
import com.brivilio.cotton.entity.ResultEntity;
import com.brivilio.cotton.entity.RpLiveEntity;
import com.brivilio.cotton.entity.SendRpEntity;
import com.brivilio.cotton.http.BaseDataModel;
import com.brivilio.cotton.http.BaseDataRequest;
import com.brivilio.cotton.http.request.CoinRequest;
import com.brivilio.cotton.http.request.LiveDetailsRequest;
import com.brivilio.cotton.http.request.LivePraiseRequest;
import com.brivilio.cotton.http.request.LiveRoomGoodsRequest;
import com.brivilio.cotton.http.request.SendLivesRpRequest;
import com.brivilio.cotton.utils.CommonDialogUtils;
import com.brivilio.cotton.utils.MycsLog;
import com.brivilio.cotton.utils.NetworkUtil;
import com.brivilio.cotton.utils.QRCodeUtil;
import com.brivilio.cotton.utils.RedPacketUtils;
import com.brivilio.cotton.utils.UIUtils;
import com.brivilio.cotton.widget.PhoneStateReceiver;
import com.brivilio.cotton.widget.TopNavigationBar;
import com.brivilio.cotton.widget.popupWindows.SharePopup;
import com.brivilio.cotton.widget.video.AppVideoView;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMediaObject;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import de.tavendo.autobahn.WebSocket;
import de.tavendo.autobahn.WebSocketConnection;
import de.tavendo.autobahn.WebSocketConnectionHandler;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 视频播放页面基类
 */
public abstract class BasePlayerActivity extends BaseActivity implements TopNavigationBar.OnLeftBtnClickedListener,
		View.OnClickListener, SharePopup.OnItemSelectedListener, Observer {

	/**
	 * Passed as the first argument to every request built in this class.
	 */
	private static final String TAG = BasePlayerActivity.class.getSimpleName();
	/**
	 * Folder on external storage where saveQrCode writes images; file names are appended straight
	 * after the trailing slash, so a name like "qr_5.jpg" lands inside this folder.
	 */
	public static final String RootPath =  Environment.getExternalStorageDirectory()+"/LiveApp/";
	/**
	 * The four share fields keep their previous values: onItemSelected only refreshes them when
	 * liveDetail has been loaded, otherwise older values or null are shared.
	 */
	private String imageUrl;
	private String title;
	private String targetUrl;
	private String shareContent;
	/**
	 * Non-null only between onResume and onPause; the screen receiver and update() use it to tell
	 * whether the activity is in the foreground.
	 */
	private Context mContext;
	/**
	 * Red packet inputs captured when the send button is pressed, held across the
	 * PayPasswordActivity round trip and read again in onActivityResult.
	 */
	private String gold_amount;
	private String packet_amount;
	private String guestbook;
	private AudioManager audioManager;
	private AppVideoView mVideoView;
	private ListView listView;
	private View mRootView;
	private TextView tvOnline;
	private TextView tvGoods;
	/**
	 * Coin balance from requestCaches; while it is null the red packet popup leaves its balance
	 * tip as laid out.
	 */
	private CoinEntity coinEntity;
	private ImageView iv_praise;
	/**
	 * Goods from requestGoods; null until that request succeeds, which onClick treats the same as
	 * an empty list.
	 */
	private LiveBaseGood baseGood;
	private GoodAdapter mAdapter;
	/**
	 * Set only by bindDatas once details arrive; sharing reads the title, snapshot and live id
	 * from it.
	 */
	private LiveDetailEntity liveDetail;

	// live chat
	private ChatAdapter adapter;
	/**
	 * One socket per activity, connected in startConnection and disconnected in onDestroy; chat
	 * text, red packet sends and red packet claims all go through it.
	 */
	private WebSocket mConnection = new WebSocketConnection();
	/**
	 * Shared by the chat, goods and red packet popups; each show replaces this reference, and
	 * onClick dismisses whichever popup is showing before opening another.
	 */
	private PopupWindow popupWindow;
	private FrameLayout fl_close;
	private FrameLayout fl_chatting;
	private FrameLayout fl_qr_code;
	private FrameLayout fl_red_packet;
	private FrameLayout fl_praise;
	/**
	 * Room passed as the "obj" extra; when it is absent, the room id is read from the "liveid"
	 * extra instead.
	 */
	private LiveEntity entity;
	private AccountEntity account;
	// 记录在线用户
	private Map<String,String> onLines = new HashMap<String, String>();

	/**
	 * Created and registered in initViews, unregistered in onDestroy.
	 */
	private ScreenBroadcastReceiver mScreenReceiver;
	private RelativeLayout mPlayLoadingLayout;
	private ProgressBar mLoadingProgressBar;
	private SharePopup sharePopup;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MycsLog.i("info", "===========onCreate()===========");
		// Until onDestroy removes it, every Session notification reaches update().
		Session.getInstance().addObserver(this);
		setContentView(R.layout.activity_player_video);
		// initViews must follow setContentView because it looks up views in this layout, and
		// requestDetails comes last because its callback writes to tvOnline and to the player set
		// up in initViews.
		initViews();
		requestDetails();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MycsLog.i("info", "===========onResume()===========");
		mContext = this;
	}

	private void initViews(){

		// The account's user id and name are later read by the praise request, the red packet
		// messages and the socket URL.
		account = App.getInstance().getAccount();
		audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
		entity = (LiveEntity)getIntent().getExtras().getSerializable("obj");
		mRootView = getWindow().getDecorView();
		iv_praise = (ImageView)findViewById(R.id.iv_praise);
		tvGoods = (TextView)findViewById(R.id.tv_good);
		tvOnline = (TextView)findViewById(R.id.tv_online);
		fl_praise = (FrameLayout)findViewById(R.id.fl_praise);
		fl_close = (FrameLayout)findViewById(R.id.fl_close);
		fl_chatting = (FrameLayout)findViewById(R.id.fl_chatting);
		fl_qr_code = (FrameLayout)findViewById(R.id.fl_qr_code);
		fl_red_packet = (FrameLayout)findViewById(R.id.fl_red_packet);
		// SharePopup reports the chosen platform back to onItemSelected.
		sharePopup = new SharePopup(context, mController);
		sharePopup.setOnItemSelectedListener(this);
		tvGoods.setOnClickListener(this);
		fl_chatting.setOnClickListener(this);
		fl_close.setOnClickListener(this);
		fl_praise.setOnClickListener(this);
		fl_qr_code.setOnClickListener(this);
		fl_red_packet.setOnClickListener(this);
		listView = (ListView)findViewById(R.id.listView);
		adapter = new ChatAdapter(this);
		listView.setAdapter(adapter);
		// The player is set up before the screen receiver is registered, because a screen-on event
		// resumes mVideoView.
		initLoadingLayout();
		initVideoView();

		mScreenReceiver = new ScreenBroadcastReceiver();
		registerScreenReceiver();
	}

	private void initLoadingLayout() {
		mPlayLoadingLayout = (RelativeLayout) findViewById(R.id.rl_loading);
		mLoadingProgressBar = (ProgressBar) findViewById(R.id.loading_pb);
	}

	private void initVideoView() {
		mVideoView = (AppVideoView) findViewById(R.id.play_video_layout);
		// Each listener is an inner class that reads this activity's fields; the controller is
		// also made draggable.
		mVideoView.setOnBackBtnListener(new MyOnBackBtnListener());
		mVideoView.setOnPreparedListener(new MyOnPreparedListener());
		mVideoView.setOnInfoListener(new MyOnInfoListener());
		mVideoView.setOnErrorListener(new MyOnErrorListener());
		mVideoView.setOnCompletionListener(new MyOnCompletionListener());
		mVideoView.setOnVideoStateListener(new MyOnVideoStateListener());
		mVideoView.setOnBufferingUpdateListener(new MyBufferingUpdateListener());
		mVideoView.setOnSeekCompleteListener(new MySeekCompleteListener());
		mVideoView.setVideoControllerDraggable(true);
	}

	/**
	 * Hook for subclasses, called from MyOnPreparedListener after the loading layout has been
	 * hidden; does nothing by default.
	 */
	protected void onMediaPlayerPrepared() {

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Clearing mContext first makes the screen-on handler and red packet opening ignore events
		// while paused.
		mContext = null;
		// Hands the current position to the view's recordVideoProgress each time the activity
		// leaves the foreground.
		recordCurrentVideoPosition();
	}
	
	protected void hideControllerView(){
		mVideoView.hideController();
	}

	protected void playerDirectVideo(String videoPath) {
		mVideoView.PlayVideo(videoPath);
	}

	private class MyOnBackBtnListener implements AppVideoView.OnBackBtnListener {
		@Override
		public void onClicked() {
			// Sent before finish; it reaches only receivers registered with LocalBroadcastManager
			// in this process for "local.CLEAN_DOWNLOAD".
			LocalBroadcastManager.getInstance(BasePlayerActivity.this).sendBroadcast(new Intent("local.CLEAN_DOWNLOAD"));
			finish();
		}
	}
	
	private void showLoadingLayout(boolean show) {
		// Indeterminate mode is switched together with visibility, so the progress bar animates
		// only while shown.
		mPlayLoadingLayout.setVisibility(show?View.VISIBLE:View.GONE);
		mLoadingProgressBar.setIndeterminate(show);
	}
	
	private class MyOnPreparedListener implements IMediaPlayer.OnPreparedListener {
		@Override
		public void onPrepared(IMediaPlayer mediaPlayer) {
			showLoadingLayout(false);
			Log.i("info", "======onPrepared中====checkIfTime");
            onMediaPlayerPrepared();
		}
	}

	private class MyOnInfoListener implements IMediaPlayer.OnInfoListener{
		@Override
		public boolean onInfo(IMediaPlayer mediaPlayer, int what, int extra){
			// Returning false leaves every info event unhandled.
			return false;
		}
	}

	private class MyOnErrorListener implements IMediaPlayer.OnErrorListener {
		@Override
		public boolean onError(IMediaPlayer mediaPlayer, int what, int extra) {
			// Every error code takes the default branch; the toast depends only on whether a
			// network is currently reachable.
			switch (what) {
			default:
				MycsLog.e("play video error: what:" + what + ", extra:" + extra);
				if (NetworkUtil.networkAvailable(BasePlayerActivity.this)) {
					showToast(R.string.error_video_play_error, true);
				} else {
					showToast(R.string.error_network_unavailable, false);
				}
				break;
			}
			// Returning true marks the error as handled; under the MediaPlayer-style contract
			// IMediaPlayer follows, false would also fire the completion listener and so
			// onVideoComplete.
			return true;
		}
	}
	
	private void recordCurrentVideoPosition() {
		mVideoView.recordVideoProgress(mVideoView.getCurrentPosition());
	}

	private class MyOnCompletionListener implements IMediaPlayer.OnCompletionListener {
		@Override
		public void onCompletion(IMediaPlayer mediaPlayer) {
			// What happens at the end of a stream is left to the subclass.
			onVideoComplete();
		}
	}
	
	private class MyOnVideoStateListener implements AppVideoView.OnVideoStateListener {

		@Override
		public void onStart() {
			showLoadingLayout(false);
			Log.i("info", "======onStart()中====checkIfTime");
		}

		@Override
		public void onPause() {
			Log.i("info", "==================视频播放停止=============");
		}

		@Override
		public void onPlayNext() {
			// A play-next request from the controller takes the same path as natural completion.
			onVideoComplete();
		}
		
		@Override
		public void onProgressChange(int progress) {
			// Any progress change is taken as proof that playback is running, so the loading
			// layout is hidden.
			showLoadingLayout(false);
		}
	}

	private class MyBufferingUpdateListener implements IMediaPlayer.OnBufferingUpdateListener{
		@Override
		public void onBufferingUpdate(IMediaPlayer mediaPlayer, int percent) {}
	}
	
	private class MySeekCompleteListener implements IMediaPlayer.OnSeekCompleteListener{
		@Override
		public void onSeekComplete(IMediaPlayer mediaPlayer) {}
	}

	/**
	 * 电话状态监听器
	 */
	private class MyPhoneListener implements PhoneStateReceiver.PhoneListener {
		
		@Override
		public void idle() {}

		@Override
		public void calling() {
			// Pauses only when the view reports a playback state, so a call arriving before
			// preparation or after an error leaves the player untouched.
			if (mVideoView.isInPlaybackState()) {
				recordCurrentVideoPosition();
				mVideoView.pause();
			}
		}
	}
	
	/**
	 * 视频播放完毕回调
	 */
	protected abstract void onVideoComplete();

	private void requestDetails() {
		// The loading dialog is closed by whichever callback fires.
		showLoadingDialog();
		// Same id lookup as praiseVideo, praiseInit and requestGoods: the LiveEntity id first,
		// else the "liveid" extra, defaulting to empty.
		String liveid = "";
		if(entity != null){
			liveid = entity.getLiveid();
		}else{
			liveid = getIntent().getExtras().getString("liveid", "");
		}
		// A null or empty id ends here and no request is sent.
		if(liveid == null || liveid.equals(""))
			return;
		LiveDetailsRequest request = new LiveDetailsRequest(TAG,liveid);
		request.send(new BaseDataModel.RequestCallback<LiveDetailEntity>() {
			@Override
			public void onSuccess(LiveDetailEntity pojo) {
				cancelLoadingDialog();
				bindDatas(pojo);
			}
			@Override
			public void onFailure(String msg) {
				cancelLoadingDialog();
				showToast("获取数据失败!",true);
			}
		});
	}

	private void bindDatas(LiveDetailEntity entity) {
		if(entity == null || entity.getTitle() == null)
			return;
		liveDetail = entity;
		// 1 直播 2 回看
		String state = entity.getState();
		tvOnline.setText("在线人数:" + entity.getPersons());
		// State "1" plays the RTMP live URL with the controller hidden, "2" plays the HLS replay
		// URL; any other value skips playback but still loads goods, coins and chat.
		if(state.equals("1")) {
			hideControllerView();
			playerDirectVideo(entity.getRtmp_live_url());
		}else if(state.equals("2")){
			playerDirectVideo(entity.getPlayback_hls_url());
		}
		// The goods and coin requests run independently; startConnection uses the detail entity's
		// id and not the one from the intent.
		requestGoods();
		requestCaches();
		startConnection(entity);
	}

	@Override
	public void onLeftBtnClicked() {
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.fl_close:
				finish();
				break;
			case R.id.tv_good:
				// A tap on any popup button first closes whatever popup is open and returns, so
				// its own popup opens only when none is showing.
				if(popupWindow != null && popupWindow.isShowing()){
					popupWindow.dismiss();
					return;
				}
				// The goods popup opens only when a non-empty goods list has been loaded;
				// otherwise a toast is shown.
				if(baseGood == null){
					showToast("没有相关宝贝!", true);
					return;
				}
				ArrayList<GoodEntity> goods = baseGood.getGoods_detail();
				if(goods == null || goods.size() == 0){
					showToast("没有相关宝贝!",true);
					return;
				}
				showGoodsDialog(mRootView);
				break;
			case R.id.fl_chatting:
				if(popupWindow != null && popupWindow.isShowing()){
					popupWindow.dismiss();
					return;
				}
				showPopChat(context, mRootView);
				break;
			case R.id.fl_red_packet:
				if(popupWindow != null && popupWindow.isShowing()){
					popupWindow.dismiss();
					return;
				}
				showSendRedPacketPop(context, mRootView);
			    break;
			case R.id.fl_qr_code:
				// Skipped while finishing; a second tap closes the share popup.
				if(isFinishing()) return;
				if(sharePopup.isShowing()){
					sharePopup.dismiss();
					return;
				}
				sharePopup.show(mRootView);
				break;
			case R.id.fl_praise:
				praiseVideo();
				break;
		}
	}

	@Override
	public void onItemSelected(SHARE_MEDIA shareMedia) {
		// Share values come from the loaded room; the target URL is built from the live id.
		if(liveDetail != null){
			title = liveDetail.getTitle();
			imageUrl = liveDetail.getSnapshot();
			targetUrl="http://player.example/live.html?live_id="+ liveDetail.getLiveid();
			shareContent = getResources().getString(R.string.live_share_content);
		}
		MycsLog.i("info", "====title:"+title);
		MycsLog.i("info", "====imageUrl:"+imageUrl);
		MycsLog.i("info", "====targetUrl:"+targetUrl);
		UMediaObject uMediaObject = null;
		switch (shareMedia){
			case WEIXIN:
				// 判断客户端是否安装
				if (!mController.getConfig().getSsoHandler(10086).isClientInstalled()) {
					showToast(R.string.notice_weixin_not_install,false);
					return;
				}
				WeiXinShareContent weixinContent = new WeiXinShareContent();
				weixinContent.setShareContent(shareContent);
				weixinContent.setTitle(title);
				weixinContent.setTargetUrl(targetUrl);
				// A null or empty snapshot URL falls back to the bundled logo_circle image.
				if(imageUrl != null && !imageUrl.equals("")){
					weixinContent.setShareImage(new UMImage(context, imageUrl));
				}else{
					weixinContent.setShareImage(new UMImage(context, R.drawable.logo_circle));
				}
				uMediaObject = weixinContent;
				break;
			case WEIXIN_CIRCLE:
				if (!mController.getConfig().getSsoHandler(10086).isClientInstalled()) {
					showToast(R.string.notice_weixin_not_install,false);
					return;
				}
				CircleShareContent circleMedia = new CircleShareContent();
				circleMedia.setShareContent(shareContent);
				circleMedia.setTitle(title);
				circleMedia.setTargetUrl(targetUrl);
				// Here only a null URL selects the fallback ic_launcher image; an empty string is
				// passed to UMImage as it is.
				if(imageUrl != null){
					circleMedia.setShareImage(new UMImage(context, imageUrl));
				}else{
					circleMedia.setShareImage(new UMImage(context, R.drawable.ic_launcher));
				}
				uMediaObject = circleMedia;
				break;
			case QQ:
				if (!mController.getConfig().getSsoHandler(5658).isClientInstalled()) {
					showToast(R.string.notice_qq_not_install,false);
					return;
				}
				QQShareContent qqShareContent = new QQShareContent();
				qqShareContent.setShareContent(shareContent);
				qqShareContent.setTitle(title);
				if(imageUrl != null && !imageUrl.equals(""))
					qqShareContent.setShareImage(new UMImage(context, imageUrl));
				else
					qqShareContent.setShareImage(new UMImage(context, R.drawable.logo_circle));
				qqShareContent.setTargetUrl(targetUrl);
				uMediaObject = qqShareContent;
				break;
			// QZONE posts without a client installation check.
			case QZONE:
				QZoneShareContent qzone = new QZoneShareContent();
				qzone.setShareContent(shareContent);
				qzone.setTitle(title);
				qzone.setTargetUrl(targetUrl);
				if(imageUrl != null && !imageUrl.equals(""))
					qzone.setShareImage(new UMImage(context,imageUrl));
				else
					qzone.setShareImage(new UMImage(context, R.drawable.logo_circle));
				uMediaObject = qzone;
				break;
		}
		// The prepared content must be set on the controller before postShare uses it.
		mController.setShareMedia(uMediaObject);
		mController.postShare(context, shareMedia, new SocializeListeners.SnsPostListener() {
			@Override
			public void onStart() {}
			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
				// Only result code 200 produces a toast; other codes finish silently.
				if (eCode == 200) {
					showToast("分享成功!", true);
				}
			}
		});
	}

	private void saveQrCode(LiveDetailEntity entity){
		// The millisecond timestamp in the name keeps repeated saves from overwriting each other.
		final String fileName = "qr_" + System.currentTimeMillis() + ".jpg";
		final String liveUrl ="http://player.example/live.html?live_id="+ entity.getLiveid();
		// QR generation runs on a new thread; the outcome is posted back through runOnUiThread so
		// the toast and broadcast are issued on the UI thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// An 800 by 800 image with logo_circle decoded as the overlay; the returned flag
				// decides which toast follows.
				final boolean success = QRCodeUtil.createQRImage(liveUrl, 800, 800,
						BitmapFactory.decodeResource(getResources(), R.drawable.logo_circle),
						RootPath,fileName);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (success) {
							showToast("二维码保存至本地成功!", true);
							// The media scanner broadcast makes the new file visible to gallery
							// apps.
							context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + RootPath + fileName)));
						} else {
							showToast("二维码保存至本地失败!", true);
						}
					}
				});
			}
		}).start();
	}

	private void praiseVideo() {
		String liveid = "";
		if(entity != null){
			liveid = entity.getLiveid();
		}else{
			liveid = getIntent().getExtras().getString("liveid", "");
		}
		if(liveid == null || liveid.equals(""))
			return;
		// Same id lookup as requestDetails; the praise is sent with the current user's id.
		LivePraiseRequest request = new LivePraiseRequest(TAG,liveid,account.getUser_id());
		request.send(new BaseDataModel.RequestCallback<String>() {
			@Override
			public void onSuccess(String pojo) {
				showToast("点赞成功!",true);
				// The icon switches only on success; on failure the server message is shown
				// instead.
				iv_praise.setImageResource(R.drawable.tolove);
			}
			@Override
			public void onFailure(String msg) {
				showToast(msg, true);
			}
		});
	}

	private void requestCaches(){
		CoinRequest request = new CoinRequest(TAG);
		request.send(new BaseDataRequest.RequestCallback<CoinEntity>() {
			@Override
			public void onSuccess(CoinEntity pojo) {
				// Kept for the red packet popup's balance tip; failures only show the message.
				coinEntity = pojo;
			}
			@Override
			public void onFailure(String msg) {
				showToast(msg, true);
			}
		});
	}

	private void requestGoods() {
		String liveid = "";
		if(entity != null){
			liveid = entity.getLiveid();
		}else{
			liveid = getIntent().getExtras().getString("liveid", "");
		}
		if(liveid == null || liveid.equals(""))
			return;
		LiveRoomGoodsRequest request = new LiveRoomGoodsRequest(TAG,liveid);
		request.send(new BaseDataModel.RequestCallback<LiveBaseGood>() {
			@Override
			public void onSuccess(LiveBaseGood pojo) {
				   // Failures are ignored, so the goods label keeps its layout text.
				   initGoods(pojo);
			}
			@Override
			public void onFailure(String msg) {}
		});
	}
	
	private void initGoods(LiveBaseGood liveBaseGood){
		baseGood = liveBaseGood;
		ArrayList<GoodEntity> goods = liveBaseGood.getGoods_detail();
		// A null list counts as 0 and leaves the label unchanged; 5 goods show "宝贝(5)", 99 show
		// "宝贝(99)", and 100 or more show "宝贝(99+)".
		int count = goods != null ? goods.size() : 0;
		if(goods != null && count != 0){
			if(count < 100){
				tvGoods.setText("宝贝("+count+")");
			}else{
				tvGoods.setText("宝贝(99+)");
			}
		}
	}
	
	/**
	 * Sends the same praise request as praiseVideo, but silently: success only switches the icon
	 * and failures are ignored.
	 */
	private void praiseInit() {
		String liveid = "";
		if(entity != null){
			liveid = entity.getLiveid();
		}else{
			liveid = getIntent().getExtras().getString("liveid", "");
		}
		if(liveid == null || liveid.equals(""))
			return;
		LivePraiseRequest request = new LivePraiseRequest(TAG,liveid,account.getUser_id());
		request.send(new BaseDataModel.RequestCallback<String>() {
			@Override
			public void onSuccess(String pojo) {
				iv_praise.setImageResource(R.drawable.tolove);
			}
			@Override
			public void onFailure(String msg) {}
		});
	}
	
	private void showPopChat(Context context,View parent) {
		View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popwindow_item_direct_chat, null);
		// Full-screen popup created non-focusable, then made focusable below so its EditText can
		// take input.
		popupWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,false);
		final InputMethodManager imm = (InputMethodManager) context.getSystemService(INPUT_METHOD_SERVICE);
		popupWindow.setAnimationStyle(R.style.popwin_anim_style);
		int[] location = new int[2];
		parent.getLocationOnScreen(location);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(getDrawableFromRes(R.drawable.bg_popwindow));
		final EditText editText = (EditText) view.findViewById(R.id.editText);
		LinearLayout topArea = (LinearLayout)view.findViewById(R.id.top_area);
		// When an input method is active the keyboard is toggled and then shown for the EditText;
		// otherwise it is forced open.
		if (imm.isActive()) {
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			imm.showSoftInput(editText, 0);
		} else {
			imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
		}
		editText.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				// Returning false lets the EditText handle the touch itself (focus, cursor).
				return false;
			}
		});
		// Touching the area above the input hides the keyboard and closes the popup, acting as a
		// tap outside.
		topArea.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				return false;
			}
		});
		view.findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				// The trimmed text, empty or not, is sent as one raw text frame; the popup closes
				// afterwards.
				String msg = editText.getText().toString().trim();
				mConnection.sendTextMessage(msg);
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
			}
		});
		popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}
	
	private void showGoodsDialog(View parent){
		View view = View.inflate(context, R.layout.dialog_good_list, null);
		// Replaces any previous popup reference; a fresh GoodAdapter is built each time the list
		// opens.
		popupWindow = new PopupWindow(view,WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.MATCH_PARENT,false);
		popupWindow.setAnimationStyle(R.style.popwin_anim_style);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(getDrawableFromRes(R.drawable.bg_popwindow));
		ListView listView = (ListView)view.findViewById(R.id.listView);
		mAdapter = new GoodAdapter(context);
		listView.setOnItemClickListener(new ItemClickListener());
		listView.setAdapter(mAdapter);
		if(baseGood != null){
			ArrayList<GoodEntity> goods = baseGood.getGoods_detail();
			if(goods != null && goods.size() != 0){
				// With more than four goods the list height is capped at a quarter of
				// UIUtils.getScreenHeight, e.g. 1920 gives 480.
				if(goods.size() > 4){
					ViewGroup.LayoutParams layoutParams =  listView.getLayoutParams();
					layoutParams.height = UIUtils.getScreenHeight(context)/4;
					listView.setLayoutParams(layoutParams);
				}
				mAdapter.initData(goods);
			}
		}
		popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
	}

	private class ItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The tapped GoodEntity's name and URL open StoreActivity with "isLive" set to true.
			GoodEntity goodEntity = (GoodEntity)parent.getItemAtPosition(position);
			Intent intent = new Intent(context,StoreActivity.class);
			intent.putExtra("isLive", true);
			intent.putExtra("title",goodEntity.getGoods_name());
			intent.putExtra("good_url", goodEntity.getGoods_url());
			startActivity(intent);
		}
	}

	private void showSendRedPacketPop(Context parentContext, View parent) {

		View view = ((LayoutInflater) parentContext.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.popwindow_item_lives_send_rpacket, null);
		// Full width, content height, shown centred at the end of this method.
		popupWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT,false);
		popupWindow.setAnimationStyle(R.style.PopupTitleBarAnim);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(getDrawableFromRes(R.drawable.bg_popwindow));

		ImageView close = (ImageView)view.findViewById(R.id.iv_close);
		final EditText etNum = (EditText)view.findViewById(R.id.et_num);
		final EditText etTotalCaches = (EditText)view.findViewById(R.id.et_caches);
		final EditText etGreatings = (EditText)view.findViewById(R.id.et_say);
		TextView tips1 = (TextView)view.findViewById(R.id.tv_tips);
		TextView tips2 = (TextView)view.findViewById(R.id.tv_tips2);
		Button btnSend = (Button)view.findViewById(R.id.btn_go);
		String str = tvOnline.getText().toString().trim();
		// The online count is cut from the label after its colon, e.g. "在线人数:12" gives "12"; with
		// no colon indexOf returns -1 and the whole text is used.
		String num = str.substring(str.indexOf(":")+1, str.length());
		if(!num.equals("")){
			tips1.setText("目前在线"+num+"人");
		}
		// The balance tip is filled only once requestCaches has succeeded.
		if(coinEntity != null){
			tips2.setText("当前剩余"+coinEntity.getGold()+"金币");
		}
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(popupWindow.isShowing()){
					popupWindow.dismiss();
				}
			}
		});
		btnSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only "1" counts as a payment password being set; any other value shows a dialog
				// whose confirm button opens PayManagerActivity, and nothing is sent.
				if(!account.getIsset_paypassword().equals("1")){
					String msg = "你未设置支付密码，要设置吗?";
					CommonDialogUtils.showDialog(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							CommonDialogUtils.dismiss();
						}
					}, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context, PayManagerActivity.class);
							startActivity(intent);
							CommonDialogUtils.dismiss();
						}
					},context, msg);
					return;
				}
				// Inputs go into fields because the request is sent only after PayPasswordActivity
				// returns a result.
				gold_amount = getText(etTotalCaches);
				packet_amount = getText(etNum);
				guestbook = getText(etGreatings);
				// The amount gets a yuan sign prefix for display, e.g. "50" becomes "￥50", and is
				// passed as the "cashes" extra.
				String cashes = "￥" + gold_amount;
				if (cashes == null || cashes.equals("")) {
					return;
				}
				Intent intent = new Intent(context,PayPasswordActivity.class);
				intent.putExtra("cashes", cashes);
				// Request code 0 matches the case handled in onActivityResult.
				startActivityForResult(intent,0);
			}
		});

		int[] location = new int[2];
		parent.getLocationOnScreen(location);
		popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Sends only on RESULT_OK for request 0 with both amounts non-empty; the greeting may
		// still be empty.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 0:
				if (gold_amount != null && !gold_amount.equals("") && packet_amount != null
						&& !packet_amount.equals("")) {
					sendRpRequest(gold_amount, packet_amount, guestbook);
				}
				break;
			}
		}

	}

	/**
	 * 发送Rp
	 */
	private void sendRpRequest(String gold_amount, String packet_amount, String guestbook) {
		// Each empty count or amount shows its own toast and stops before any request.
		if (TextUtils.isEmpty(packet_amount)) {
			showToast("红包个数不能为空", true);
			return;
		}
		if (TextUtils.isEmpty(gold_amount)) {
			showToast("金币数量不能为空", true);
			return;
		}
		String greats = "";
		// An empty greeting is replaced by the red_greets resource string.
		if (!TextUtils.isEmpty(guestbook)) {
			greats = guestbook;
		} else {
			greats = getResources().getString(R.string.red_greets);
		}
		showLoadingDialog();
		SendLivesRpRequest request = new SendLivesRpRequest(TAG,"3", gold_amount,
				packet_amount, greats);
		request.send(new BaseDataRequest.RequestCallback<SendRpEntity>() {
			@Override
			public void onSuccess(SendRpEntity pojo) {
				cancelLoadingDialog();
				// On success the popup closes and the server result is announced to the room over
				// the socket.
				if(popupWindow.isShowing()){
					popupWindow.dismiss();
				}
				sendRedPacket(pojo);
			}

			@Override
			public void onFailure(String msg) {
				cancelLoadingDialog();
				showToast(msg, true);
			}
		});
	}

	private void sendRedPacket(SendRpEntity entity) {
		ResultEntity result = entity.getResult();
		StringBuilder sb = new StringBuilder();
		sb.append("<redevp-");
		sb.append("s-");
		// Builds "<redevp-s-USERID-NAME-ID>", e.g. user 7 named Tom with result id 99 gives
		// "<redevp-s-7-Tom-99>"; an empty id leaves "<redevp-s-7-Tom->".
		sb.append(account.getUser_id() + "-");
		sb.append(account.getUser_name() + "-");
		if (!result.getId().equals("")) {
			sb.append(result.getId());
		}
		sb.append(">");
		String msg = sb.toString();
		mConnection.sendTextMessage(msg);
	}

	/**
	 * 领取红包
	 */
	private void receiverRedPacket(RpLiveEntity model) {

		String sendId = model.getSendId() + "-";
		String sender = model.getSender() + "-";
		// Claim message in the same shape with "r", e.g. sender id 7, sender Tom, packet 99 gives
		// "<redevp-r-7-Tom-99>".
		String msg = "<redevp-r-" + sendId + sender + model.getPacketId() + ">";
		mConnection.sendTextMessage(msg);
	}

	private Drawable getDrawableFromRes(int id) {
		Resources res = getResources();
		// Decodes the resource into a bitmap and wraps it as a drawable, used as each popup's
		// background.
		Bitmap bmp = BitmapFactory.decodeResource(res, id);
		return new BitmapDrawable(bmp);
	}

	private class ScreenBroadcastReceiver extends BroadcastReceiver {
		private String action = null;
		@Override
		public void onReceive(Context context, Intent intent) {
			action = intent.getAction();
			// Only screen-on while the activity is in the foreground resumes the inner video view;
			// screen-off and user-present do nothing.
			if (Intent.ACTION_SCREEN_ON.equals(action) && mContext != null) {
				Log.i("info", "sadas");
				mVideoView.getmVideoView().resume();
			} else if (Intent.ACTION_SCREEN_OFF.equals(action)) {

			} else if (Intent.ACTION_USER_PRESENT.equals(action)) {
			} 
		}
	}

	/**
	 * Screen on and off broadcasts are delivered only to receivers registered at run time, so the
	 * filter is built here and paired with unregisterReceiver in onDestroy.
	 */
	private void registerScreenReceiver() {
		final IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_USER_PRESENT);
		registerReceiver(mScreenReceiver, filter);
	}
	
	// live chat & red packet

	private void startConnection(final LiveDetailEntity entity) {
		try {
			// The user name is URL-encoded as UTF-8 so spaces and non-ASCII names survive the
			// query string; the live id and user id are appended as they are.
			String wsuri = "ws://player.example:8080/ws?liveid="+entity.getLiveid()+"&name="+ URLEncoder.encode(account.getUser_name(), "UTF-8") +"&userid="+account.getUser_id();
			mConnection.connect(wsuri, new WebSocketConnectionHandler() {
				@Override
				public void onOpen() {
					showToast("建立连接!",true);
				}
				@Override
				public void onTextMessage(String payload) {
					// Every text frame goes through doHandlerReceiverMsg.
					doHandlerReceiverMsg(payload);
				}
				@Override
				public void onClose(int code, String reason) {
					MycsLog.i("info", "======msg:" + reason);

				}
			});
		} catch (Exception e) {
			// Encoding and connection errors both end here and are only logged, leaving the room
			// without chat.
			Log.d(TAG, e.toString());
		}
	}

	/**
	 * 消息处理
	 *
	 * @param msg
	 */
	private void doHandlerReceiverMsg(String msg) {

		// Plain substring tests in order, first match wins: "Tom:login:x" is a login, "Tom:logout"
		// a logout, and anything else goes to receviceMsg.
		if (msg.contains(":login:")) {
			loginMember(msg);
		} else if (msg.contains(":logout")) {
			logOutMember(msg);
		} else {
			receviceMsg(msg);
		}

	}

	/**
	 * 用户登录
	 *
	 * @param str
	 */
	private void loginMember(String str) {
		// Only the text before the first colon is shown, e.g. "Tom:login:x" shows "Tom" followed
		// by the joined notice.
		String[] parts = str.split(":");
		ChatEntity entity = new ChatEntity();
		entity.setContent(parts[0] + "登录进来!");
		adapter.addItem(entity);
	}

	/**
	 * 用户退出
	 *
	 * @param str
	 */
	private void logOutMember(String str) {
		// As in loginMember, the part before the first colon names the user who left.
		String[] parts = str.split(":");
		ChatEntity entity = new ChatEntity();
		entity.setContent(parts[0] + "已经退出!");
		adapter.addItem(entity);
	}

	/**
	 * 消息接收
	 *
	 * @param str
	 */
	private void receviceMsg(String str) {
		// 接收到的是用户消息
		if (str.contains(":")) {
			// For "42:Tom:hello" the first colon is at 2 and the second at 6, giving id "42", name
			// "Tom" and content "hello"; for "42:hi" there is no second colon, so the name is
			// empty and content is "hi".
			String userid = str.substring(0, str.indexOf(":"));
			int end = str.indexOf(":", str.indexOf(":") + 1);
			String name = end < 0 ? "" : str.substring(str.indexOf(":") + 1, end);
			String content = str.substring((end < 0 ? str.indexOf(":") : end) + 1,str.length());
			ChatEntity entity = new ChatEntity();
			entity.setUid(userid);
			entity.setName(name);
			entity.setContent(content);
			adapter.addItem(entity);

		} else {
			// Text without any colon is shown as a notice.
			ChatEntity entity = new ChatEntity();
			entity.setNotice(str);
			adapter.addItem(entity);
			if (str.contains("进入直播间")) {
				// The user id is the text before the first space of the notice.
				String uid = str.substring(0, str.indexOf(" "));
				// onLines works as a set of ids, so repeated entries count once; the label then
				// shows the number of distinct ids seen entering, replacing the count from the
				// details request.
				if (!onLines.containsKey(uid)) {
					onLines.put(uid, uid);
				}
				tvOnline.setText("在线人数:" + onLines.size());

			} else if (str.contains("离开直播间")) {
				String uid = str.substring(0, str.indexOf(" "));
				// 移除离开的用户
				Iterator<Map.Entry<String, String>> it = onLines.entrySet().iterator();
				while (it.hasNext()) {
					Map.Entry<String, String> entry = it.next();
					String key = entry.getKey();
					if (key.equals(uid)) {
						it.remove();
					}
				}
				tvOnline.setText("在线人数:" + onLines.size());
			}

		}
		// After every message the list scrolls to the newest entry; an empty adapter skips this.
		ArrayList<ChatEntity> chats = (ArrayList<ChatEntity>) adapter.getData();
		if (chats == null || chats.size() == 0) {
			return;
		}
		listView.setSelection(chats.size() - 1);
	}

	@Override
	public void update(Observable observable, Object data) {
		// Every notification is cast to SessionInfo; actions other than the two below are ignored.
		SessionInfo sessionInfo = (SessionInfo) data;
		if (sessionInfo.getAction() == Session.ACTION_LIVES_OPEN_RED_PACKET) {
			RpLiveEntity model = (RpLiveEntity) sessionInfo.getData();
			// The red packet opening UI is shown only while in the foreground, whereas a receipt
			// is always sent over the socket.
			if (mContext != null) {
				RedPacketUtils.openLivesRedPacket(mContext, mRootView, model);
			}

		} else if (sessionInfo.getAction() == Session.ACTION_LIVES_RED_PACKET_RECEIPT) {
			RpLiveEntity model = (RpLiveEntity) sessionInfo.getData();
			receiverRedPacket(model);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mContext = null;
		// Removing the observer stops Session from calling update() on a destroyed activity; the
		// socket is disconnected only if it is still connected.
		Session.getInstance().deleteObserver(this);
		unregisterReceiver(mScreenReceiver);
		if(mConnection.isConnected()){
			mConnection.disconnect();
		}
	}
}
