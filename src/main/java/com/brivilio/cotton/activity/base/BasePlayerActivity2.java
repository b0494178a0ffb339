/*
 * Base screen that plays one live or recorded stream and shows a chat overlay beside it. onCreate
 * inflates the layout, wires the controls and player callbacks, then fetches details for the live
 * passed in the "obj" extra. On success, bindDatas plays the RTMP URL for state "1" or the HLS
 * playback URL for state "2", then opens a WebSocket chat room whose incoming text is parsed into
 * ChatEntity rows. The chat popup's send button writes to that same connection. Play/pause and
 * mute state live in Boolean view tags, and onDestroy unregisters the screen receiver, unmutes if
 * muted, and disconnects.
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
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivilio.cotton.App;
import com.brivilio.cotton.R;
import com.brivilio.cotton.adapter.ChatAdapter;
import com.brivilio.cotton.entity.ChatEntity;
import com.brivilio.cotton.entity.LiveDetailEntity;
import com.brivilio.cotton.entity.LiveEntity;
import com.brivilio.cotton.http.BaseDataModel;
import com.brivilio.cotton.http.request.LiveDetailsRequest;
import com.brivilio.cotton.http.request.LivePraiseRequest;
import com.brivilio.cotton.utils.MycsLog;
import com.brivilio.cotton.utils.NetworkUtil;
import com.brivilio.cotton.widget.PhoneStateReceiver;
import com.brivilio.cotton.widget.TopNavigationBar;
import com.brivilio.cotton.widget.video.AppVideoView;

import de.tavendo.autobahn.WebSocket;
import de.tavendo.autobahn.WebSocketConnection;
import de.tavendo.autobahn.WebSocketConnectionHandler;

import java.net.URLEncoder;
import java.util.ArrayList;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Subclasses must implement onVideoComplete, which runs both on player completion and on the
 * controller's play-next event; onMediaPlayerPrepared is an optional hook that runs after the
 * loading layout is hidden.
 */
public abstract class BasePlayerActivity2 extends BaseActivity implements
        TopNavigationBar.OnLeftBtnClickedListener, View.OnClickListener {

    private static final String TAG = BasePlayerActivity2.class.getSimpleName();
    private AppVideoView mVideoView;
    private RelativeLayout mPlayLoadingLayout;
    private ProgressBar mLoadingProgressBar;
    private ImageView ivSpeaker,ivPlay,iv_commonts,ivRecording,ivShare;
    private TextView tvPraise;
    private TopNavigationBar topNavigationBar;
    private RelativeLayout menus;
    private RelativeLayout bottom;
    private ScreenBroadcastReceiver mScreenReceiver;
    /**
     * Null until the detail request succeeds and passes the title check in bindDatas; praiseVideo
     * reads its supports count.
     */
    private LiveDetailEntity liveDetail;
    private ListView listView;
    private ChatAdapter adapter;
    /**
     * The LiveEntity from the launching intent; its liveid keys both the detail request and the
     * praise request.
     */
    private LiveEntity entity;
    private PopupWindow popupWindow;
    private View mRootView;
    private AudioManager audioManager;
    /**
     * Created with the field, so onDestroy and the chat popup can reach it even if details never
     * load; startConnection connects this object and never replaces it.
     */
    private WebSocket mConnection = new WebSocketConnection();
    /**
     * These three are overwritten in startConnection before the socket URI is built.
     */
    private String liveid = "abc";
    private String name = "张三";
    private String userid = "1300";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player_video);
        initViews();
        requestDetails();
    }

    private void initViews() {
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // getExtras() returns null when the activity is started without extras, and the "obj"
        // extra must deserialize to a LiveEntity or the cast throws.
        entity = (LiveEntity) getIntent().getExtras().getSerializable("obj");
        topNavigationBar = (TopNavigationBar) findViewById(R.id.top_navigation_bar);
        topNavigationBar.setLeftBtnOnClickedListener(this);
        menus = (RelativeLayout) findViewById(R.id.ll_menus);
        bottom = (RelativeLayout) findViewById(R.id.bottom);
        mRootView = findViewById(R.id.content);
        iv_commonts = (ImageView) findViewById(R.id.iv_commonts);
        ivPlay = (ImageView) findViewById(R.id.iv_play);
        ivRecording = (ImageView) findViewById(R.id.iv_recording);
        ivShare = (ImageView) findViewById(R.id.iv_share);
        ivSpeaker = (ImageView) findViewById(R.id.iv_speaker);
        tvPraise = (TextView) findViewById(R.id.tv_praise);

        //初始化
        ivPlay.setTag(false);
        // Both tags must hold a Boolean before the first click, because playVideo, ForbiddenVolum
        // and onDestroy cast getTag() to boolean and a null tag would throw.
        ivSpeaker.setTag(false);

        iv_commonts.setOnClickListener(this);
        ivPlay.setOnClickListener(this);
        ivRecording.setOnClickListener(this);
        ivShare.setOnClickListener(this);
        ivSpeaker.setOnClickListener(this);
        tvPraise.setOnClickListener(this);
        listView = (ListView) findViewById(R.id.listView);
        adapter = new ChatAdapter(this);
        listView.setAdapter(adapter);
        // These two run before onCreate calls requestDetails, since bindDatas later uses
        // mVideoView and the loading views.
        initLoadingLayout();
        initVideoView();
        mScreenReceiver = new ScreenBroadcastReceiver();
        // Registered here and unregistered in onDestroy, so each create is paired with one
        // unregister.
        registerScreenReceiver();
    }

    private void initLoadingLayout() {
        mPlayLoadingLayout = (RelativeLayout) findViewById(R.id.rl_loading);
        mLoadingProgressBar = (ProgressBar) findViewById(R.id.loading_pb);
    }

    private void initVideoView() {
        mVideoView = (AppVideoView) findViewById(R.id.play_video_layout);
        mVideoView.setOnBackBtnListener(new MyOnBackBtnListener());
        mVideoView.setOnPreparedListener(new MyOnPreparedListener());
        mVideoView.setOnInfoListener(new MyOnInfoListener());
        mVideoView.setOnErrorListener(new MyOnErrorListener());
        mVideoView.setOnCompletionListener(new MyOnCompletionListener());
        mVideoView.setOnVideoStateListener(new MyOnVideoStateListener());
        mVideoView.setOnBufferingUpdateListener(new MyBufferingUpdateListener());
        mVideoView.setOnSeekCompleteListener(new MySeekCompleteListener());
    }

    /**
     * Both callbacks cancel the loading dialog first, so it closes on success and failure alike.
     */
    private void requestDetails() {
        showLoadingDialog();
        LiveDetailsRequest request = new LiveDetailsRequest(TAG, entity.getLiveid());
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

    /**
     * A null entity or null title skips everything, including the chat connection. A state other
     * than "1" or "2" plays nothing but still connects chat.
     */
    private void bindDatas(LiveDetailEntity entity) {
        if (entity == null || entity.getTitle() == null) {
            return;
        }
        liveDetail = entity;
        tvPraise.setText(entity.getSupports());
        String state = entity.getState();
        // The controller is hidden before playback starts, whichever URL is chosen.
        hideControllerView();
        if (state.equals("1")) {
            playerDirectVideo(entity.getRtmp_live_url());
        } else if (state.equals("2")) {
            playerDirectVideo(entity.getPlayback_hls_url());
        }
        startConnection(entity);
    }


    @Override
    public void onLeftBtnClicked() {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case  R.id.iv_play:
                playVideo(v);
                break;
            case R.id.iv_speaker:
                ForbiddenVolum(v);
                break;
            case R.id.tv_praise:
                praiseVideo();
                break;
            case R.id.iv_recording:
                FullScreen();
                break;
            case R.id.iv_commonts:
                // A tap while the popup is showing closes it; otherwise showPopChat builds a new
                // PopupWindow each time.
                if(popupWindow != null && popupWindow.isShowing()){
                    popupWindow.dismiss();
                }else {
                    showPopChat(context, mRootView);
                }
                break;
        }
    }

    /**
     * Worked example: the tag starts false, so the first tap sets the play image, calls
     * doStartPauseVideo(true) and stores true; the next tap sets the pause image, calls
     * doStartPauseVideo(false) and stores false.
     */
    private void playVideo( View view) {
        boolean isStop = (boolean)view.getTag();
        if(!isStop){
            ivPlay.setImageResource(R.drawable.play);
        }else {
            ivPlay.setImageResource(R.drawable.pause);
        }
        mVideoView.doStartPauseVideo(!isStop);
        view.setTag(!isStop);
    }

    /**
     * Hides the four surrounding views. Nothing in this class makes them visible again.
     */
    private void FullScreen() {
        topNavigationBar.setVisibility(View.GONE);
        menus.setVisibility(View.GONE);
        bottom.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
    }

    /**
     * A tag of false means not muted: the tap mutes STREAM_MUSIC, shows the mute icon and stores
     * true. The next tap reverses all three, and onDestroy reads the same tag.
     */
    private void ForbiddenVolum(View view) {
        boolean forbidded= (boolean)view.getTag();
        if(!forbidded){
            ivSpeaker.setImageResource(R.drawable.mute);
            audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
        }else {
            ivSpeaker.setImageResource(R.drawable.speaker);
            audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
        }
        view.setTag(!forbidded);
    }

    private void praiseVideo() {
        // The praise is sent for the live's id as the logged-in account, so App must hold an
        // account when this runs.
        LivePraiseRequest request = new LivePraiseRequest(TAG, entity.getLiveid(), App.getInstance().getAccount().getUser_id());
        request.send(new BaseDataModel.RequestCallback<String>() {
            @Override
            public void onSuccess(String pojo) {
                showToast("点赞成功!",true);
                // The count is taken from the loaded detail, which this method never updates, so a
                // detail value of "12" shows "13" after every success; without a loaded detail the
                // count is left as it is. A non-numeric value throws NumberFormatException.
                String paise=liveDetail == null ? null : liveDetail.getSupports();
                if(paise!=null&&!paise.equals("")){
                    int praiseNum=Integer.parseInt(paise);
                    praiseNum++;
                    tvPraise.setText(praiseNum+"");
                }
                // setCompoundDrawables draws only a drawable that has bounds, so the bounds are
                // set from its minimum size first.
                Drawable drawable= getResources().getDrawable(R.drawable.tolike);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tvPraise.setCompoundDrawables(drawable, null, null, null);
                tvPraise.setTextColor(getResources().getColor(R.color.top_navigation_bar_bg));
            }

            @Override
            public void onFailure(String msg) {
                showToast("点赞失败!",true);
            }
        });
    }

    private void showPopChat(Context context, View parent) {
        // The layout is inflated with no parent, and the PopupWindow becomes its container.
        View view = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popwindow_item_direct_chat, null);

        // Focusability is switched on below so the EditText can take keyboard input.
        popupWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, false);
        // Captured final so the touch and click listeners below can hide the keyboard.
        final InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        popupWindow.setAnimationStyle(R.style.popwin_anim_style);

        int[] location = new int[2];
        parent.getLocationOnScreen(location);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        // A background is set so that outside touches can dismiss the popup, which some platform
        // versions require.
        popupWindow.setBackgroundDrawable(getDrawableFromRes(R.drawable.bg_popwindow));
        final EditText editText = (EditText)view.findViewById(R.id.editText);
        LinearLayout topArea = (LinearLayout)view.findViewById(R.id.top_area);

        // If the input method is active, the keyboard is toggled and then asked to show for the
        // EditText; otherwise showing is forced.
        if(imm.isActive()){
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            imm.showSoftInput(editText,0);
        }else {
            imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
        }

        // Returning false leaves the EditText's own touch handling, such as focus and cursor
        // placement, in place.
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return false;
            }
        });

        // A touch on the area above the input box hides the keyboard and closes the popup.
        // Returning false lets the touch carry on.
        topArea.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                if(popupWindow.isShowing()){
                    popupWindow.dismiss();
                }
                return false;
            }
        });

        // The trimmed text is sent as it is, even when empty, and no local row is added here; rows
        // appear only through onTextMessage.
        view.findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                String msg=editText.getText().toString().trim();
                mConnection.sendTextMessage(msg);
                if(popupWindow.isShowing()){
                    popupWindow.dismiss();
                }
            }
        });

        // Anchored to the content view and aligned to the bottom of the screen.
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }



    /**
     * BitmapFactory.decodeResource returns null for resources that are not bitmaps, such as XML
     * drawables, so resId must name a bitmap image.
     */
    private Drawable getDrawableFromRes(int resId) {
        Resources res = getResources();
        Bitmap bmp = BitmapFactory.decodeResource(res,resId);
        return new BitmapDrawable(bmp);
    }

    /**
     * All three screen actions reach the receiver, but only SCREEN_ON triggers an action.
     */
    private void registerScreenReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        registerReceiver(mScreenReceiver, filter);
    }

    //防止播放音乐被屏幕事件打断
    private class ScreenBroadcastReceiver extends BroadcastReceiver {
        /**
         * Holds the action of the most recent broadcast only.
         */
        private String action = null;

        @Override
        public void onReceive(Context context, Intent intent) {
            action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                Log.i("info", "sadas");
                // When the screen comes back on, the inner video view is resumed. Screen-off and
                // user-present are received but ignored.
                mVideoView.getmVideoView().resume();
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {

            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {

            }
        }

    }

    private class MyOnBackBtnListener implements AppVideoView.OnBackBtnListener {

        @Override
        public void onClicked() {
            // Tells local receivers listening for local.CLEAN_DOWNLOAD to clean up before this
            // screen finishes.
            LocalBroadcastManager.getInstance(BasePlayerActivity2.this).sendBroadcast(new Intent("local.CLEAN_DOWNLOAD"));
            BasePlayerActivity2.this.finish();
        }
    }


    private class MyOnPreparedListener implements IMediaPlayer.OnPreparedListener {

        @Override
        public void onPrepared(IMediaPlayer iMediaPlayer) {
            // The loading layout is hidden before the subclass hook runs.
            showLoadingLayout(false);
            Log.i("info", "======onPrepared中====checkIfTime");
            onMediaPlayerPrepared();
        }
    }

    private class MyOnInfoListener implements IMediaPlayer.OnInfoListener {

        @Override
        public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
            // Returning false marks every info event as unhandled.
            return false;
        }
    }

    private class MyOnErrorListener implements IMediaPlayer.OnErrorListener {

        @Override
        public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
            // Every error code falls to default. The toast shown depends on whether the network is
            // available, and returning true reports the error as handled.
            switch (what) {
                default:
                    MycsLog.e("play video error: what:" + what + ", extra:" + extra);
                    if (NetworkUtil.networkAvailable(BasePlayerActivity2.this)) {
                        showToast(R.string.error_video_play_error, true);
                    } else {
                        showToast(R.string.error_network_unavailable, false);
                    }
                    break;
            }
            return true;
        }
    }

    private class MyOnCompletionListener implements IMediaPlayer.OnCompletionListener {

        @Override
        public void onCompletion(IMediaPlayer iMediaPlayer) {
            // Completion of the stream is passed straight to the subclass.
            onVideoComplete();
        }
    }

    private class MyBufferingUpdateListener implements IMediaPlayer.OnBufferingUpdateListener {

        @Override
        public void onBufferingUpdate(IMediaPlayer iMediaPlayer, int percent) {
        }
    }

    private class MySeekCompleteListener implements IMediaPlayer.OnSeekCompleteListener {

        @Override
        public void onSeekComplete(IMediaPlayer iMediaPlayer) {
        }
    }

    private class MyPhoneListener implements PhoneStateReceiver.PhoneListener {

        @Override
        public void idle() {

        }

        /**
         * During an incoming call, the position is recorded through recordVideoProgress before
         * pausing, and only when the player is in a playback state.
         */
        @Override
        public void calling() {
            if (mVideoView.isInPlaybackState()) {
                recordCurrentVideoPosition();
                mVideoView.pause();
            }
        }
    }

    private class MyOnVideoStateListener implements AppVideoView.OnVideoStateListener {

        @Override
        public void onStart() {
            // Start, like prepared and progress, always hides the loading layout.
            showLoadingLayout(false);
            Log.i("info", "======onStart()中====checkIfTime");
        }

        @Override
        public void onPause() {
            Log.i("info", "==================视频播放停止=============");
        }

        @Override
        public void onPlayNext() {
            // Play-next runs the same subclass hook as natural completion.
            onVideoComplete();
        }

        @Override
        public void onProgressChange(int progress) {
            // Any progress report means frames are moving, so the loading layout is hidden.
            showLoadingLayout(false);
        }
    }

    protected void onMediaPlayerPrepared() {
    }

    protected abstract void onVideoComplete();

    protected void hideControllerView() {
        mVideoView.hideController();
    }

    protected void playerDirectVideo(String videoPath) {
        mVideoView.PlayVideo(videoPath);
    }

    /**
     * Visibility and the spinner's indeterminate mode are switched together. Every caller in this
     * class passes false.
     */
    private void showLoadingLayout(boolean show) {
        mPlayLoadingLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        mLoadingProgressBar.setIndeterminate(show);
    }

    private void recordCurrentVideoPosition() {
        mVideoView.recordVideoProgress(mVideoView.getCurrentPosition());
    }


    private void startConnection(LiveDetailEntity entity){
        try {
            // The room is the loaded live's, joined as the logged-in user. The name is URL-encoded
            // because it may hold non-ASCII text, while liveid and userid are appended as they are
            // and must already be URL-safe. Encoding or connect failures are only logged, so the
            // screen keeps playing without chat.
            liveid = entity.getLiveid();
            name = App.getInstance().getAccount().getUser_name();
            userid = App.getInstance().getAccount().getUser_id();
            // For example, liveid "42", name "Ann Lee" and userid "7" give the query
            // liveid=42&name=Ann+Lee&userid=7, since URLEncoder turns spaces into '+'.
            final String wsuri = "ws://live.chat.example:8080/ws?liveid=" + liveid + "&name=" + URLEncoder.encode(name, "UTF-8") + "&userid=" + userid;
            // Opening the socket shows a toast, each text frame goes to doHandlerReceiverMsg, and
            // closing shows the close reason as a toast.
            mConnection.connect(wsuri, new WebSocketConnectionHandler() {
                @Override
                public void onOpen() {
                    showToast("建立连接!",true);
                }

                @Override
                public void onTextMessage(String payload) {
                    doHandlerReceiverMsg(payload);
                }

                @Override
                public void onClose(int code, String reason) {
                    showToast(reason,true);
                }
            });
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    /**
     * ":login:" is checked first, then ":logout" with no trailing colon, and anything else is
     * chat. A chat line whose text contains ":login:" is therefore shown as a login.
     */
    private void doHandlerReceiverMsg(String msg){
        if(msg.contains(":login:")){
            loginMember(msg);
        }else if(msg.contains(":logout")){
            logOutMember(msg);
        }else {
            receviceMsg(msg);
        }
    }

    private void loginMember(String msg){
        // Strs[0] is the text before the first colon, so "Ann:login:" yields "Ann" followed by the
        // login suffix. Unlike chat rows, login and logout rows do not scroll the list.
        String[] Strs=msg.split(":");
        ChatEntity entity=new ChatEntity();
        entity.setContent(Strs[0]+"登录进来!");
        adapter.addItem(entity);
    }

    private void logOutMember(String msg){
        String[] Strs=msg.split(":");
        ChatEntity entity=new ChatEntity();
        entity.setContent(Strs[0]+"已经退出!");
        adapter.addItem(entity);
    }

    /**
     * The text is split at the first colon only: "Ann:hi:there" gives name "Ann" and content
     * "hi:there". Text with no colon becomes a notice row.
     */
    private void receviceMsg(String msg){
        if(msg.contains(":")){
            String name=msg.substring(0,msg.indexOf(":"));
            String content=msg.substring(msg.indexOf(":")+1,msg.length());
            ChatEntity entity=new ChatEntity();
            entity.setName(name);
            entity.setContent(content);
            adapter.addItem(entity);
        }else {
            ChatEntity entity=new ChatEntity();
            entity.setNotice(msg);
            adapter.addItem(entity);
        }
        // After each chat or notice row, the list jumps to its last item so the newest message
        // stays visible.
        ArrayList<ChatEntity> chats= (ArrayList<ChatEntity>) adapter.getData();
        if(chats!=null&&chats.size()!=0){
            listView.setSelection(chats.size()-1);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerScreenReceiver in initViews.
        unregisterReceiver(mScreenReceiver);
        // A true tag means this screen muted STREAM_MUSIC. That mute affects the whole device, so
        // it is undone on exit.
        if ((boolean) ivSpeaker.getTag()) {
            audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
        }
        // The disconnect runs only when the socket is connected, so a failed or never-started
        // connection is left as it is.
        if(mConnection.isConnected()){
            mConnection.disconnect();
        }
    }
}
