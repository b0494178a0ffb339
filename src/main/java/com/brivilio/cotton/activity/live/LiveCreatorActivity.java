/*
 * Runs the broadcaster's side of a live room: onCreate builds the camera, microphone and stream
 * profile, hands them to the streaming manager, and then asks the server for room details. When
 * those details arrive, bindDatas loads the goods list and the coin balance and opens a WebSocket
 * chat connection. Text arriving on the socket is sorted into join, leave and chat messages, which
 * update the onLines map, the online-count label and the chat list. The red-packet flow runs from
 * a popup to PayPasswordActivity, then onActivityResult, a server request, and finally a
 * "<redevp-...>" socket message. Session observer events open or claim red packets, and onDestroy
 * disconnects the socket and reports the stop.
 */
package com.brivilio.cotton.activity.live;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.brivilio.cotton.App;
import com.brivilio.cotton.R;
import com.brivilio.cotton.Session;
import com.brivilio.cotton.SessionInfo;
import com.brivilio.cotton.activity.PayManagerActivity;
import com.brivilio.cotton.activity.PayPasswordActivity;
import com.brivilio.cotton.activity.StoreActivity;
import com.brivilio.cotton.activity.base.StreamingBaseActivity;
import com.brivilio.cotton.adapter.ChatAdapter;
import com.brivilio.cotton.adapter.GoodAdapter;
import com.brivilio.cotton.entity.AccountEntity;
import com.brivilio.cotton.entity.ChatEntity;
import com.brivilio.cotton.entity.CoinEntity;
import com.brivilio.cotton.entity.GoodEntity;
import com.brivilio.cotton.entity.LiveBaseGood;
import com.brivilio.cotton.entity.LiveDetailEntity;
import com.brivilio.cotton.entity.ResultEntity;
import com.brivilio.cotton.entity.RpLiveEntity;
import com.brivilio.cotton.entity.SendRpEntity;
import com.brivilio.cotton.http.BaseDataModel;
import com.brivilio.cotton.http.BaseDataRequest;
import com.brivilio.cotton.http.request.CoinRequest;
import com.brivilio.cotton.http.request.LiveDetailsRequest;
import com.brivilio.cotton.http.request.LiveRoomGoodsRequest;
import com.brivilio.cotton.http.request.LiveStopRequest;
import com.brivilio.cotton.http.request.SendLivesRpRequest;
import com.brivilio.cotton.utils.CommonDialogUtils;
import com.brivilio.cotton.utils.MycsLog;
import com.brivilio.cotton.utils.PreferenceUtils;
import com.brivilio.cotton.utils.RedPacketUtils;
import com.brivilio.cotton.utils.TimeUtil;
import com.brivilio.cotton.utils.UIUtils;
import com.brivilio.cotton.widget.gles.FBO;
import com.brivilio.cotton.widget.popupWindows.SharePopup;
import com.brivilio.cotton.widget.video.CameraPreviewFrameView;
import com.pili.pldroid.streaming.CameraStreamingManager;
import com.pili.pldroid.streaming.CameraStreamingSetting;
import com.pili.pldroid.streaming.FrameCapturedCallback;
import com.pili.pldroid.streaming.MicrophoneStreamingSetting;
import com.pili.pldroid.streaming.StreamStatusCallback;
import com.pili.pldroid.streaming.StreamingPreviewCallback;
import com.pili.pldroid.streaming.StreamingProfile;
import com.pili.pldroid.streaming.SurfaceTextureCallback;
import com.pili.pldroid.streaming.widget.AspectFrameLayout;
import com.qiniu.android.dns.DnsManager;
import com.qiniu.android.dns.IResolver;
import com.qiniu.android.dns.NetworkInfo;
import com.qiniu.android.dns.http.DnspodFree;
import com.qiniu.android.dns.local.AndroidDnsServer;
import com.qiniu.android.dns.local.Resolver;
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

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * 直播组件的直播界面
 */
public class LiveCreatorActivity extends StreamingBaseActivity implements View.OnLayoutChangeListener,
        StreamStatusCallback, StreamingPreviewCallback,SurfaceTextureCallback,View.OnClickListener,
        SharePopup.OnItemSelectedListener,Observer {
    /**
     * Used both as the log tag and as the tag passed to every HTTP request built here.
     */
    private static final String TAG = LiveCreatorActivity.class.getSimpleName();
    /**
     * Only startRecordVideo sets this, and it only ever sets it to true; the timer handler keeps
     * rescheduling itself while the flag stays true.
     */
    private boolean isRecording = false;//是否正在录制
    private boolean mIsTorchOn = false;
    private Button mTorchBtn;
    private Context mContext;
    private TextView mStreamStatus;
    /**
     * One reference is shared by the goods, chat and red-packet popups. Each show method replaces
     * it, and onClick checks it first so that a second tap on any of these buttons closes
     * whichever popup is open instead of stacking another.
     */
    private PopupWindow popupWindow;
    /**
     * Created when the activity is constructed, so onDestroy can call isConnected even if
     * startConnection never ran.
     */
    private WebSocket mConnection = new WebSocketConnection();//websocket连接对象
    private LiveDetailEntity liveDetail;
    /**
     * Stays null until CoinRequest succeeds; the red-packet popup shows the balance hint only when
     * this is set.
     */
    private CoinEntity coinEntity;//用户金币信息
    private View topBar, bottomBar;//顶部和底部bar
    private View mRootView;
    private ChatAdapter adapter;//聊天记录适配器
    private GoodAdapter mAdapter;//直播可用宝贝适配器
    /**
     * Stays null until the goods request succeeds; a tap on the goods label then shows a "no
     * goods" toast instead of the list.
     */
    private LiveBaseGood baseGood;//直播宝贝详情
    private AccountEntity account;
    private StreamingProfile mProfile;


    //直播计时消息
    private static final int TIME_NOTICE = 100;

    //七牛特效相关
    private FBO mFBO = new FBO();
    // preview
    private boolean mIsShow = false;
    /**
     * A runnable that captures one preview frame and writes it to external storage on a worker
     * thread.
     */
    private Screenshooter mScreenshooter = new Screenshooter();
    /**
     * Applies isEncOrientationPort to the profile and the screen; onDestroy removes any pending
     * post of it from mHandler.
     */
    private EncodingOrientationSwitcher mEncodingOrientationSwitcher = new EncodingOrientationSwitcher();

    /**
     * The wall-clock time in milliseconds when recording started; each timer tick subtracts it
     * from the current time to get the elapsed duration.
     */
    private long startTime;//记录开启时间
    /**
     * Created on the main thread as the activity is constructed, so its messages run on the UI
     * thread. Only TIME_NOTICE has a case in the switch below.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case TIME_NOTICE:
                    // Example: with startTime at 10,000 and the current time at 75,000,
                    // showTimeCount receives 65,000 ms, and the next tick is queued one second
                    // later, so the display refreshes about once per second.
                    if (isRecording) {
                        long ct = System.currentTimeMillis();
                        TimeUtil.showTimeCount(ct - startTime);
                        //每间隔1s展示直播时长
                        Message message = handler.obtainMessage(TIME_NOTICE);
                        handler.sendMessageDelayed(message,1000);
                    } else {
                        // When recording is off, dropping any queued ticks ends the
                        // self-rescheduling chain.
                        handler.removeMessages((TIME_NOTICE));
                    }
                    break;
            }
        }
    };

    /**
     * Read from the intent extras with "" as the default; it stays null when the intent carries no
     * extras at all. It is used as the room key in every request and in the socket URL.
     */
    private String liveid;//直播间 ID
    private TextView tvOnline, tvGoods;//顶部右侧两个属性
    private ListView lvChating;//聊天列表
    private FrameLayout fl_camera_switch, fl_toggle, fl_chatting, fl_close, fl_red_packet,fl_share_live;//右侧切换摄像头按钮和红包，聊天和退出直播间按钮
    private ImageView iv_startRecord;//开始录制挂件

    //红包发送框相关数据
    private String gold_amount, packet_amount, guestbook;
    //记录开播时备注的 用户名和 id
    private String name, userid;

    //定义切换
    private Switcher mSwitcher = new Switcher();
    private HashMap<String, String> modes = new HashMap<String, String>();

    //在线成员
    private Map<String, String> onLines = new HashMap<>();

    /**
     * Builds a DnsManager that tries three resolvers in the order r0, r1, r2. If creating the
     * third resolver throws IOException, the trace is printed and r2 stays null inside the array
     * passed on.
     */
    public static DnsManager getMyDnsManager() {
        IResolver r0 = new DnspodFree();
        IResolver r1 = AndroidDnsServer.defaultResolver();
        IResolver r2 = null;
        try {
            r2 = new Resolver(InetAddress.getByName("119.29.29.29"));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return new DnsManager(NetworkInfo.normal, new IResolver[]{r0, r1, r2});
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content view is added, so this runs ahead
        // of super.onCreate and every findViewById below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        } else {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        super.onCreate(savedInstanceState);
        mContext = this;
        // Registers for Session broadcasts handled in update(); onDestroy unregisters first, so
        // the singleton does not keep notifying a destroyed activity.
        Session.getInstance().addObserver(this);
        account = App.getInstance().getAccount();

        mRootView = findViewById(R.id.content);
        mRootView.addOnLayoutChangeListener(this);
        Bundle bundle = getIntent().getExtras();
        // The broadcaster's name and id come from the logged-in account, but only when extras
        // exist; startConnection later URL-encodes the name into the socket address.
        if(bundle != null){
            liveid = bundle.getString("liveid","");
            name = App.getInstance().getAccount().getUser_name();
            userid = App.getInstance().getAccount().getUser_id();
        }

        // 初始化 Camera widget view
        AspectFrameLayout afl = (AspectFrameLayout) findViewById(R.id.cameraPreview_afl);
        afl.setShowMode(AspectFrameLayout.SHOW_MODE.FULL);
        CameraPreviewFrameView cameraPreviewFrameView =
                (CameraPreviewFrameView) findViewById(R.id.cameraPreview_surfaceView);
        // The preview view reports touch gestures such as onSingleTapUp back to this activity.
        cameraPreviewFrameView.setListener(this);
        //初始化分享界面
        sharePopup = new SharePopup(context, mController);
        sharePopup.setOnItemSelectedListener(this);
        tvGoods = (TextView) findViewById(R.id.tv_good);
        tvOnline = (TextView) findViewById(R.id.tv_online);
        lvChating = (ListView) findViewById(R.id.listView);
        adapter = new ChatAdapter(this);
        lvChating.setAdapter(adapter);
        iv_startRecord = (ImageView) findViewById(R.id.iv_record_start);
        fl_camera_switch = (FrameLayout) findViewById(R.id.fl_cammer_switch);
        fl_toggle = (FrameLayout) findViewById(R.id.fl_toggle);
        //赋予默认标志，false 表示默认是关闭状态
        fl_toggle.setTag(false);
        fl_chatting = (FrameLayout) findViewById(R.id.fl_chatting);
        fl_close = (FrameLayout) findViewById(R.id.fl_close);
        fl_red_packet = (FrameLayout) findViewById(R.id.fl_red_packet);
        fl_share_live = (FrameLayout) findViewById(R.id.fl_share_live);

        iv_startRecord.setOnClickListener(this);
        tvGoods.setOnClickListener(this);
        fl_camera_switch.setOnClickListener(this);
        fl_toggle.setOnClickListener(this);
        fl_chatting.setOnClickListener(this);
        fl_close.setOnClickListener(this);
        fl_red_packet.setOnClickListener(this);
        fl_share_live.setOnClickListener(this);

        // 必须在开始直播之前调用
        // Step 1：配置 AVProfile
        StreamingProfile.AudioProfile aProfile = new StreamingProfile.AudioProfile(44100, 96 * 1024);
        StreamingProfile.VideoProfile vProfile = new StreamingProfile.VideoProfile(30, 1024 * 1000, 48);
        StreamingProfile.AVProfile avProfile = new StreamingProfile.AVProfile(vProfile, aProfile);
        //Step 2 配置 直播地址
        Log.i("info","mJSONObject:"+mJSONObject);
        // mJSONObject comes from the base class and supplies the publishing stream description.
        StreamingProfile.Stream stream = new StreamingProfile.Stream(mJSONObject);

        // Step 3: 使用 AVProfile 和 DNSManager 对象初始化 StreamingProfile
        mProfile = new StreamingProfile();
        // Attaches the resolver chain from getMyDnsManager together with the AV profile, so the
        // streaming library resolves hosts through it.
        mProfile.setVideoQuality(22)
                .setAudioQuality(11)
                .setEncodingSizeLevel(1)
                .setEncoderRCMode(StreamingProfile.EncoderRCModes.QUALITY_PRIORITY)
                .setStream(stream)
                .setAVProfile(avProfile)
                .setDnsManager(getMyDnsManager())
                .setStreamStatusConfig(new StreamingProfile.StreamStatusConfig(3))
                .setSendingBufferProfile(new StreamingProfile.SendingBufferProfile(0.2f, 0.8f, 3.0f, 20 * 1000));

        // Step 4: 使用 CameraStreamingSetting 类来配置 CameraStreamingManager 将要使用的
        // CameraSurfaceView 的参数。
        CameraStreamingSetting setting = new CameraStreamingSetting();
        // Starts on the back camera with continuous picture focus and a medium 16:9 preview; a
        // manual touch focus reverts to continuous focus after 3000 ms.
        setting.setCameraId(Camera.CameraInfo.CAMERA_FACING_BACK)
                .setContinuousFocusModeEnabled(true)
                .setRecordingHint(false)
                .setResetTouchFocusDelayInMs(3000)
                .setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)
                .setCameraPrvSizeLevel(CameraStreamingSetting.PREVIEW_SIZE_LEVEL.MEDIUM)
                .setCameraPrvSizeRatio(CameraStreamingSetting.PREVIEW_SIZE_RATIO.RATIO_16_9);


        // 麦克风配置对象
        MicrophoneStreamingSetting microphoneSetting = new MicrophoneStreamingSetting();
        // Audio is not routed through a Bluetooth headset's SCO channel.
        microphoneSetting.setBluetoothSCOEnabled(false);

        // Step 5: 使用 CameraStreamingManager 类来构建推流的 AVCodecType 实例

        mCameraStreamingManager = new CameraStreamingManager(this,
                afl,
                cameraPreviewFrameView,
                CameraStreamingManager.EncodingType.SW_VIDEO_WITH_SW_AUDIO_CODEC);
        // Passes the camera, microphone and profile settings built above in a single call.
        mCameraStreamingManager.prepare(setting, microphoneSetting, mProfile);

        setFocusAreaIndicator();
        // This activity acts as the manager's state, preview, surface-texture, session and status
        // listener; the surface callbacks below route each frame through mFBO.
        mCameraStreamingManager.setStreamingStateListener(this);
        mCameraStreamingManager.setStreamingPreviewCallback(this);
        mCameraStreamingManager.setSurfaceTextureCallback(this);
        mCameraStreamingManager.setStreamingSessionListener(this);
        mCameraStreamingManager.setStreamStatusCallback(this);

        //请求直播间详情
        handler.sendMessage(handler.obtainMessage(1));
        handler.sendMessageDelayed(handler.obtainMessage(2),5000);
        // Starts the chain: details, then goods, coins and the socket connection.
        requestDetails();

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // Back is swallowed in onKeyDown, so this button is how the room is left; finishing
            // leads to onDestroy, which disconnects and reports the stop.
            case R.id.fl_close://退出直播间按钮
                finish();
                break;
            case R.id.iv_record_start://开始录制
                // startRecordVideo does nothing once recording, so later taps are ignored.
                startRecordVideo();
                break;
            case R.id.tv_good://直播可用宝贝订单
                //检测当前显示是否需要关闭
                if(popupWindow != null && popupWindow.isShowing()){
                    popupWindow.dismiss();
                    return;
                }
                //请求直播可用宝贝
                if(baseGood != null){
                    ArrayList<GoodEntity> goods = baseGood.getGoods_detail();
                    if(goods == null || goods.size() == 0) {
                        showToast("没有相关宝贝!",true);
                        return;
                    }
                    showGoodsDialog(mRootView);
                }else{
                    showToast("没有相关宝贝!",true);
                }
                break;
            case R.id.fl_toggle://闪光灯切换
                // Example: with the tag false the light turns on and the tag becomes true; the
                // next tap turns it off again.
                boolean isOpenLight = (boolean) view.getTag();
                if(isOpenLight){
                    mCameraStreamingManager.turnLightOff();
                }else{
                    mCameraStreamingManager.turnLightOn();
                }
                view.setTag(!isOpenLight);
                break;
            case R.id.fl_cammer_switch:
                // Removing any queued switch before posting means several taps within 100 ms
                // produce only one camera switch.
                mHandler.removeCallbacks(mSwitcher);
                mHandler.postDelayed(mSwitcher, 100);
                break;
            case R.id.fl_share_live://分享直播间
                // Skips showing a popup on a window that is being torn down.
                if (!isFinishing()) {
                    if (sharePopup.isShowing()) {
                        sharePopup.dismiss();
                    } else {
                        sharePopup.show(mRootView);
                    }
                }
                break;
            case R.id.fl_chatting:
                //检测当前显示是否需要关闭
                if(popupWindow != null && popupWindow.isShowing()){
                    popupWindow.dismiss();
                    return;
                }
                showPopChat(mContext, mRootView);
                //展示直播间聊天
                break;
            case R.id.fl_red_packet:
                //检测当前显示是否需要关闭
                if(popupWindow != null && popupWindow.isShowing()){
                    popupWindow.dismiss();
                    return;
                }
                showSendRedPacketPop(mContext, mRootView);
                //展示发送红包页码
                break;


        }

    }



    private SharePopup sharePopup;
    //分享图像相关参数
    private String title, imageUrl,targetUrl,shareContent;

    //分享直播间接口
    @Override
    public void onItemSelected(SHARE_MEDIA share_media) {
        //准备分享的参数
        if(liveDetail != null){
            title = liveDetail.getTitle();
            imageUrl = liveDetail.getSnapshot();
            // The share link is built by appending the room's live id as a query parameter.
            targetUrl = "http://live.streaming.example/live.html?live_id="+liveDetail.getLiveid();
            shareContent = getResources().getString(R.string.live_share_content);
        }
        MycsLog.i("info","====title:"+title);
        MycsLog.i("info","====imageUrl:"+imageUrl);
        MycsLog.i("info","====targetUrl:"+targetUrl);
        UMediaObject uMediaObject = null;
        switch (share_media) {
            case WEIXIN: {
                // The share is abandoned with a toast when the client app for this channel is not
                // installed.
                if (!mController.getConfig().getSsoHandler(10086).isClientInstalled()) {
                    showToast(R.string.notice_weixin_not_install,false);
                    return;
                }
                WeiXinShareContent weixinContent = new WeiXinShareContent();
                weixinContent.setShareContent(shareContent);
                weixinContent.setTitle(title);
                weixinContent.setTargetUrl(targetUrl);
                if(imageUrl != null && !imageUrl.equals("")){
                    weixinContent.setShareImage(new UMImage(context, imageUrl));
                }else{
                    weixinContent.setShareImage(new UMImage(context, R.drawable.logo_circle));
                }
                uMediaObject = weixinContent;
                break;
            }
            case WEIXIN_CIRCLE: {
                if (!mController.getConfig().getSsoHandler(10086).isClientInstalled()) {
                    showToast(R.string.notice_weixin_not_install,false);
                    return;
                }
                // 设置朋友圈分享的内容
                CircleShareContent circleMedia = new CircleShareContent();
                circleMedia.setShareContent(shareContent);
                circleMedia.setTitle(title);
                circleMedia.setTargetUrl(targetUrl);
                // Unlike the other branches, this only falls back to the launcher icon when
                // imageUrl is null.
                if(imageUrl != null){
                    circleMedia.setShareImage(new UMImage(context, imageUrl));
                }else{
                    circleMedia.setShareImage(new UMImage(context, R.drawable.ic_launcher));
                }
                uMediaObject = circleMedia;
                break;
            }
            case QQ: {
                if (!mController.getConfig().getSsoHandler(5658).isClientInstalled()) {
                    showToast(R.string.notice_qq_not_install,false);
                    return;
                }
                QQShareContent qqShareContent = new QQShareContent();
                qqShareContent.setShareContent(shareContent);
                qqShareContent.setTitle(title);
                if(imageUrl != null && !imageUrl.equals("")) {
                    qqShareContent.setShareImage(new UMImage(context, imageUrl));
                }else{
                    qqShareContent.setShareImage(new UMImage(context, R.drawable.logo_circle));
                }
                qqShareContent.setTargetUrl(targetUrl);
                uMediaObject = qqShareContent;
                break;
            }
            // This branch checks for no installed client before building content.
            case QZONE: {
                QZoneShareContent qzone = new QZoneShareContent();
                qzone.setShareContent(shareContent);
                qzone.setTitle(title);
                qzone.setTargetUrl(targetUrl);
                if(imageUrl != null && !imageUrl.equals("")) {
                    qzone.setShareImage(new UMImage(context, imageUrl));
                }else{
                    qzone.setShareImage(new UMImage(context, R.drawable.logo_circle));
                }
                uMediaObject = qzone;
                break;
            }

        }
        // The content object picked above is set on the controller and then posted; the user is
        // told of success only when eCode is 200.
        mController.setShareMedia(uMediaObject);
        mController.postShare(context, share_media, new SocializeListeners.SnsPostListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int eCode, SocializeEntity entity) {
                if (eCode == 200) {
                    showToast("分享成功!",true);
                }
            }
        });
    }

    //请求获取直播间细节
    private void requestDetails() {
        // The loading dialog is cancelled in both callbacks, so it never outlives the request.
        showLoadingDialog();
        LiveDetailsRequest request = new LiveDetailsRequest(TAG, liveid);
        request.send(new BaseDataModel.RequestCallback<LiveDetailEntity>() {
            @Override
            public void onSuccess(LiveDetailEntity pojo) {
                cancelLoadingDialog();
                //保存数据，并开始加载其他数据
                bindDatas(pojo);
            }

            @Override
            public void onFailure(String msg) {
                cancelLoadingDialog();
                showToast("获取数据失败!",true);

            }
        });
    }
    private void bindDatas(LiveDetailEntity entity){
        // A response without a title is treated as unusable and stops here, so goods, coins and
        // the socket are never loaded for it.
        if(entity == null || entity.getTitle() == null){
            return;
        }
        entity.getState();
        liveDetail = entity;
        // The initial count comes from the server; join and leave messages later replace it with
        // the size of onLines.
        tvOnline.setText("在线人数:"+entity.getPersons());
        // These three start independently, and none waits for another.
        requestGoods();
        requestCaches();
        startConnection();


    }
    //加载可用商品数量
    private void requestGoods() {
        LiveRoomGoodsRequest request = new LiveRoomGoodsRequest(TAG, liveid);
        request.send(new BaseDataModel.RequestCallback<LiveBaseGood>() {
            @Override
            public void onSuccess(LiveBaseGood pojo) {
                initGoods(pojo);
            }

            @Override
            public void onFailure(String msg) {

            }
        });
    }
    //初始化宝贝数量,设置商品数量
    private void initGoods(LiveBaseGood liveBaseGood) {
        // Stored before the empty check, so a tap on the goods label can still tell an empty list
        // from a request that never succeeded.
        baseGood = liveBaseGood;
        //初始化数量
        ArrayList<GoodEntity> goods = liveBaseGood.getGoods_detail();
        if (goods == null || goods.size() == 0) {
            return;
        }
        int count = goods.size();
        // The label is capped: 12 goods show "宝贝(12)", and 150 goods show "宝贝(99+)".
        if (count < 100) {
            tvGoods.setText("宝贝" + "(" + count + ")");
        } else {
            tvGoods.setText("宝贝" + "(" + 99 + "+)");
        }
    }

    //请求用户金币数量
    private void requestCaches(){
        CoinRequest request = new CoinRequest(TAG);
        request.send(new BaseDataRequest.RequestCallback<CoinEntity>() {
            @Override
            public void onSuccess(CoinEntity pojo) {
                //数据请求成功，设置数据相应的数字
                coinEntity = pojo;
            }

            @Override
            public void onFailure(String msg) {
                //数据请求失败,提示消息
                showToast(msg,true);
            }
        });

    }

    //直播宝贝点击事件监听类
    private class ItemClickListener implements  AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            //根据position 拿到相应的宝贝
            GoodEntity goodEntity = (GoodEntity) parent.getItemAtPosition(position);
            Intent intent = new Intent(LiveCreatorActivity.this, StoreActivity.class);
            MycsLog.i("info","==============title:"+goodEntity.getGoods_name());
            intent.putExtra("isLive",true);
            intent.putExtra("title",goodEntity.getGoods_name());
            intent.putExtra("good_url",goodEntity.getGoods_url());
            startActivity(intent);
        }
    }

    //展示宝贝弹窗
    private void showGoodsDialog(View parent) {

        View view = View.inflate(this, R.layout.dialog_good_list, null);
        // A full-screen, focusable popup; a background drawable is set so that outside touches and
        // back can dismiss it.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
        popupWindow.setAnimationStyle(R.style.popwin_anim_style);       // 动画效果
        popupWindow.setOutsideTouchable(true);                          // 点击外部能隐藏
        popupWindow.setTouchable(true);                                 // 点击窗口可响应
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(getDrawableFromRes(R.drawable.bg_popwindow));
        ListView listView = (ListView) view.findViewById(R.id.listView);
        mAdapter = new GoodAdapter(this);
        listView.setOnItemClickListener(new ItemClickListener());
        listView.setAdapter(mAdapter);
        //设置数据
        if (baseGood != null) {
            ArrayList<GoodEntity> goods = baseGood.getGoods_detail();
            if (goods != null && goods.size() != 0) {
                //根据长度设置高度
                if(goods.size() > 4){
                    ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
                    layoutParams.height = UIUtils.getScreenHeight(this)/2-50;
                    listView.setLayoutParams(layoutParams);
                }
                // The adapter receives the same list instance held in baseGood.
                mAdapter.initData(goods);
            }
        }
        popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
    }

    //直播聊天界面
    private void showPopChat(Context context, View parent) {
        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.popwindow_item_direct_chat, null);
        // PopupWindow第一个参数为PopupWindow显示区域的宽，第二个为PopupWindow显示区域的高
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, false);
        //控制显示软键盘
        final InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        popupWindow.setAnimationStyle(R.style.popwin_anim_style);       // 动画效果
        int[] location = new int[2];
        parent.getLocationOnScreen(location);
        popupWindow.setOutsideTouchable(true);                          // 点击外部能隐藏
        popupWindow.setTouchable(true);                                 // 点击窗口可响应
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(getDrawableFromRes(R.drawable.bg_popwindow));
        final EditText editText = (EditText) view.findViewById(R.id.editText);
        final LinearLayout topArea = (LinearLayout) view.findViewById(R.id.top_area);
        // If the input method is active, the keyboard is toggled and then shown for the edit box.
        if (imm.isActive()) {
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            imm.showSoftInput(editText, 0);
        } else {
            //显示软键盘
            imm.showSoftInput((View) editText.getWindowToken(), InputMethodManager.SHOW_FORCED);
        }
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        // Touching the area above the input hides the keyboard and closes the popup; returning
        // false still lets the touch pass on.
        topArea.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //点击窗口之外，关闭弹窗并关闭软键盘
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                if(popupWindow.isShowing()){
                    popupWindow.dismiss();
                }
                return false;
            }
        });
        view.findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //获取编辑框文本,并发送
                //关闭键盘
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                // Text is trimmed and sent straight over the socket. Nothing is added locally
                // here: the chat list is filled only from socket messages, in receviceMsg and the
                // join and leave handlers.
                String msg = editText.getText().toString().trim();
                //走websocket 发送消息
                mConnection.sendTextMessage(msg);
                if(popupWindow.isShowing()){
                    popupWindow.dismiss();
                }
            }
        });
        popupWindow.showAtLocation(parent,  Gravity.BOTTOM, 0, 0);

    }

    //红包发送框
    private void showSendRedPacketPop(Context context, View parent) {
        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.popwindow_item_lives_send_rpacket, null);
        // Full width with wrapped height, shown centred over the root view.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popupWindow.setAnimationStyle(R.style.PopupTitleBarAnim); // 动画效果
        popupWindow.setOutsideTouchable(true); // 点击外部能隐藏
        popupWindow.setTouchable(true);        // 点击窗口可响应
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(getDrawableFromRes(R.drawable.bg_popwindow));
        ImageView close = (ImageView) view.findViewById(R.id.iv_close);
        final EditText etNum = (EditText) view.findViewById(R.id.et_num);
        final EditText etTotalCaches = (EditText) view.findViewById(R.id.et_caches);
        final EditText etGreatings = (EditText) view.findViewById(R.id.et_say);
        TextView tips1 = (TextView) view.findViewById(R.id.tv_tips);
        TextView tips2 = (TextView) view.findViewById(R.id.tv_tips2);
        Button btnSend = (Button) view.findViewById(R.id.btn_go);
        String onlineText = tvOnline.getText().toString().trim();
        // Reads the count back from the label text after the first colon, for example "在线人数:12"
        // gives "12". With no colon, indexOf gives -1, so the whole label is used.
        String num = onlineText.substring(onlineText.indexOf(":")+1,onlineText.length());
        if(!num.equals("")) {
            tips1.setText("目前在线"+num+"人");
        }
        if(coinEntity != null){
            tips2.setText("当前剩余"+coinEntity.getGold()+"金币");
        }
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //确认按钮逻辑处理
                String msg;
                //检测支付密码
                if(!account.getIsset_paypassword().equals("1")){
                    msg = "你未设置支付密码，要设置吗?";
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
                    }, context, msg);
                    return;
                }
                // Kept in fields for onActivityResult, since the payment screen runs as a separate
                // activity.
                gold_amount = getText(etTotalCaches);//获取总金额
                packet_amount = getText(etNum);//获取红包个数
                guestbook = getText(etGreatings);//祝贺语
                //跳出输入支付密码弹窗
                String cashes = "￥"+gold_amount;
                if(cashes == null || cashes.equals("")){
                    return;
                }
                Intent intent = new Intent(context, PayPasswordActivity.class);
                intent.putExtra("cashes", cashes);
                // Request code 0 pairs with case 0 in onActivityResult.
                startActivityForResult(intent, 0);
            }
        });
        int[] location = new int[2];
        parent.getLocationOnScreen(location);
        popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the pay-password screen proceeds. Gold and count must both be
        // non-empty, while the greeting may be empty.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0://支付密码弹窗逻辑处理
                    //请求通宝接口
                    if (gold_amount != null && !gold_amount.equals("") &&
                            packet_amount != null && !packet_amount.equals("")) {
                        sendRpRequest(gold_amount, packet_amount, guestbook);
                    }
                    break;
                default:
                    break;
            }


        }
    }

    //执行发送红包请求
    private void sendRpRequest(String gold_amount, String packet_amount, String guestbook) {
        if(TextUtils.isEmpty(packet_amount)){
            showToast("红包个数不能为空",true);
        }else if(TextUtils.isEmpty(gold_amount)){
            showToast("金币数量不能为空",true);
        }else{
            String greats;
            if(!TextUtils.isEmpty(guestbook)){
                greats = guestbook;
            }else{
                // An empty greeting is replaced by the default string resource.
                greats = getResources().getString(R.string.red_greets);
            }
            showLoadingDialog();
            // The server returns the packet id inside SendRpEntity, and sendRedPacket announces it
            // over the socket.
            SendLivesRpRequest request = new SendLivesRpRequest(TAG, "3", gold_amount, packet_amount, greats);
            request.send(new BaseDataRequest.RequestCallback<SendRpEntity>() {
                @Override
                public void onSuccess(SendRpEntity pojo) {
                    //解析红包id
                    cancelLoadingDialog();
                    // The red-packet popup is closed only after the server accepts the packet.
                    if(popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                    sendRedPacket(pojo);
                }

                @Override
                public void onFailure(String msg) {
                    cancelLoadingDialog();
                    showToast(msg,true);

                }
            });
        }
    }
    private void startRecordVideo(){
        // The first tap swaps the icon, records startTime, and queues the first tick one second
        // ahead.
        if(!isRecording){
            //开始录制
            iv_startRecord.setImageResource(R.drawable.direct_stop_live);
            isRecording = true;
            startTime = System.currentTimeMillis();
            Message msg = handler.obtainMessage(TIME_NOTICE);
            handler.sendMessageDelayed(msg,1000);

        }
    }
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

    }

    @Override
    public void notifyStreamStatusChanged(final StreamingProfile.StreamStatus streamStatus) {
    }
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {

    }
    @Override
    public boolean onPreviewFrame(byte[] data, int width, int height) {
        return false;
    }

    @Override
    public void onSurfaceCreated() {
        // The FBO is created when the GL surface exists, resized on each change, and released on
        // destroy; drawFrame relies on that order.
        mFBO.initialize(this);
    }

    @Override
    public void onSurfaceChanged(int width, int height) {
        mFBO.updateSurfaceSize(width, height);
    }

    @Override
    public void onSurfaceDestroyed() {
        mFBO.release();
    }

    @Override
    public int onDrawFrame(int texId, int texWidth, int texHeight) {
        // The texture id returned by the FBO replaces the camera texture for this frame.
        int newTexId = mFBO.drawFrame(texId, texWidth, texHeight);
        return newTexId;
    }


    private class Screenshooter implements Runnable {
        @Override
        public void run() {
            // The timestamp in the file name keeps successive captures from overwriting each
            // other.
            final String fileName = "PLStreaming_" + System.currentTimeMillis() + ".jpg";

            mCameraStreamingManager.captureFrame(0, 0, new FrameCapturedCallback() {
                private Bitmap bitmap;
                @Override
                public void onFrameCaptured(Bitmap bmp) {
                    // The bitmap is written on a new thread so compression stays off the capture
                    // callback; finally recycles it whether or not saving throws.
                    bitmap = bmp;

                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                saveToSDCard(fileName, bitmap);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }finally {
                                if(bitmap != null){
                                    bitmap.recycle();
                                    bitmap = null;
                                }
                            }
                        }
                    });

                    thread.start();
                }
            });
        }
    }
    public void saveToSDCard(String filename, Bitmap bmp) throws IOException {
        // The file is written only when external storage is mounted; otherwise the method returns
        // without writing and without an error.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File file = new File(Environment.getExternalStorageDirectory(), filename);
            BufferedOutputStream bos = null;
            try {
                bos = new BufferedOutputStream(new FileOutputStream(file));
                bmp.compress(Bitmap.CompressFormat.PNG, 90, bos);
                bmp.recycle();
            } finally {
                if (bos != null)
                    bos.close();
            }

            // Writing happens on the worker thread, so the toast is posted to the UI thread.
            final String info = "Save frame to:" + Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + filename;

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mContext, info, Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    private class Switcher implements Runnable {
        @Override
        public void run() {
            //切换摄像头
            mCameraStreamingManager.switchCamera();
        }
    }
    private class EncodingOrientationSwitcher implements Runnable {
        @Override
        public void run() {
            // isEncOrientationPort comes from the base class. The profile's orientation is updated
            // and reapplied to the manager, the screen is rotated to match, and the manager is
            // told the activity orientation changed; as the toast states, the change takes effect
            // on the next streaming start.
            Log.i(TAG, "isEncOrientationPort:" + isEncOrientationPort);
            mProfile.setEncodingOrientation(isEncOrientationPort ? StreamingProfile.ENCODING_ORIENTATION.PORT : StreamingProfile.ENCODING_ORIENTATION.LAND);
            mCameraStreamingManager.setStreamingProfile(mProfile);
            setRequestedOrientation(isEncOrientationPort ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            mCameraStreamingManager.notifyActivityOrientationChanged();
            Toast.makeText(mContext, "Encoding orientation had been changed. Stop streaming first and restart streaming will take effect", Toast.LENGTH_SHORT).show();
        }
    }

    private void setTorchEnabled(final boolean enabled) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The label names the action that is available: an enabled torch shows the
                // turn-off text.
                String flashlightText = enabled ? getString(R.string.flash_light_off) : getString(R.string.flash_light_on);
                mTorchBtn.setText(flashlightText);
            }
        });
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // When the preference lock is set, taps do nothing here. Otherwise taps alternate between
        // posting what=1 then what=2 after 5 s and posting what=0, and mIsShow flips each time.
        boolean isLocked = PreferenceUtils.getBoolean(mContext, "com.brivilio.mycs.direct.record.locked.tag",false);
        if(!isLocked){
            if(mIsShow){
                handler.sendMessage(handler.obtainMessage(1));
                handler.sendMessageDelayed(handler.obtainMessage(2),5000);
            }else{
                handler.sendMessage(handler.obtainMessage(0));
            }
            mIsShow = !mIsShow;
        }
        return super.onSingleTapUp(e);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes back, so the activity can only be closed from fl_close or by
        // code.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                //禁掉back按钮
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * 从资源文件解析图片，得到drawable
     */
    private Drawable getDrawableFromRes(int rid) {
        Resources res = getResources();
        // Decodes the resource into a Bitmap and wraps it so the popups get a non-null background.
        Bitmap bmp = BitmapFactory.decodeResource(res, rid);
        return new BitmapDrawable(bmp);
    }

    /**
     * 开始连接websocket地址
     */
    private void startConnection() {
        String wsuri = "";
        try {
            // The socket address carries the live id, the UTF-8 URL-encoded broadcaster name and
            // the user id. A null name makes encode throw, and the catch below only logs it, so no
            // connection is made.
            wsuri = "ws://live.streaming.example:8080/ws?liveid="+liveid+"&name="
                    +URLEncoder.encode(name, "UTF-8")+"&userid="+userid;
            MycsLog.i("info","wsuri:"+wsuri);
            mConnection.connect(wsuri,new WebSocketConnectionHandler(){

                //连接建立时
                @Override
                public void onOpen() {
                    showToast("建立连接!",true);
                }


                //收到信息
                @Override
                public void onTextMessage(String payload) {
                    // Every text frame goes through doHandlerReceiverMsg for classification.
                    doHandlerReceiverMsg(payload);
                }

                //连接关闭
                @Override
                public void onClose(int code, String reason) {
                    MycsLog.i("info","reason:"+reason);
                    // The close reason from the socket library is shown to the user directly.
                    showToast(reason,true);
                }
            });
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }

    }

    /**
     * 区分登录，退出，或者消息信息
     * @param  msg
     */
    private void doHandlerReceiverMsg(final String msg) {
        // Checked in order, so a message containing ":login:" is never treated as a logout or chat
        // message; for example "alice:login:" goes to loginMember.
        if(msg.contains(":login:")){
            //有成员登录
            loginMember(msg);
        }else if(msg.contains(":logout")){
            //有人退出
            logOutMember(msg);
        }else {
            receviceMsg(msg);
        }
    }

    /**
     * 成员登录处理
     * @param message
     */
    private void loginMember(String message) {
        // The text before the first colon is the member key, so "alice:login:" gives "alice". A
        // repeated join does not raise the count, but each one still adds a chat notice.
        String[]  users = message.split(":");
        if(!onLines.containsKey(users[0])){
            onLines.put(users[0],users[0]);
            // The count label is updated on the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tvOnline.setText("在线人数:"+onLines.size());
                }
            });

        }
        ChatEntity entity = new ChatEntity();
        entity.setContent(users[0]+"登录进来!");
        adapter.addItem(entity);

    }

    /**
     * 退出处理
     * @param message
     */
    private void logOutMember(String message) {
        // For example "bob:logout" gives the key "bob", which is removed only if present; a notice
        // is added either way.
        String[] users = message.split(":");
        if(onLines.containsKey(users[0])){
            onLines.remove(users[0]);
            tvOnline.setText("在线人数:"+onLines.size());

        }
        ChatEntity entity = new ChatEntity();
        entity.setContent(users[0]+"已经退出!");
        adapter.addItem(entity);

    }

    /**
     * 消息处理
     * @param message
     */
    private void receviceMsg(String message) {
        //消息中含有：则为普通消息，否则根据文字进行解析，
        // 该消息是否具备其他意义
        if(message.contains(":")){
            //分出用户id 和 姓名以及消息
            String userid = message.substring(0,message.indexOf(":"));
            // Parses "uid:name:content". "7:Ann:hi" gives uid 7, name "Ann" and content "hi";
            // "7:hi" has no second colon, so name is "" and content is "hi"; in "7:Ann:a:b" the
            // content keeps "a:b".
            int end = message.indexOf(":", message.indexOf(":")+1);
            String name = end < 0 ? "" : message.substring(message.indexOf(":")+1,end);
            String content = message.substring((end < 0 ? message.indexOf(":") : end)+1,message.length());
            ChatEntity entity = new ChatEntity();
            entity.setUid(userid);
            entity.setName(name);
            entity.setContent(content);
            adapter.addItem(entity);
        }else{
            // Text without a colon is shown as a system notice and may also change membership.
            ChatEntity entity = new ChatEntity();
            entity.setNotice(message);

            adapter.addItem(entity);
            if(message.contains("进入直播间")){
                //成员登录，成员数加1
                String uid = message.substring(0,message.indexOf(" "));
                if(!onLines.containsKey(uid)){
                    onLines.put(uid,uid);
                }
                tvOnline.setText("在线人数:"+onLines.size());

            }else if(message.contains("离开直播间")){
                String uid = message.substring(0,message.indexOf(" "));
                //根据消息开头的标识删除在线成员
                Iterator<Map.Entry<String, String>> it = onLines.entrySet().iterator();
                while(it.hasNext()){
                    Map.Entry<String,String> entry = it.next();
                    String key = entry.getKey();
                    if(key.equals(uid)){
                        it.remove();
                    }
                }
                tvOnline.setText("在线人数:"+onLines.size());
            }
        }

        //设置滚动默认
        ArrayList<ChatEntity> chats = (ArrayList<ChatEntity>) adapter.getData();

        // Scrolls to the newest entry after each message.
        if(chats != null && chats.size() != 0){
            lvChating.setSelection(chats.size() - 1);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clears every pending post on the base class's mHandler, including a queued camera switch
        // or orientation change.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void update(Observable observable, Object data) {
        // Observable calls back on the notifying thread, so the open action posts its UI work to
        // the main thread. The receipt action only sends a socket message and runs directly.
        final SessionInfo sin = (SessionInfo) data;
        if(sin.getAction() == Session.ACTION_LIVES_OPEN_RED_PACKET){
            //点击红包
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    RpLiveEntity entity = (RpLiveEntity) sin.getData();
                    //启动红包
                    RedPacketUtils.openLivesRedPacket(mContext,mRootView,entity);
                }
            });

        }else if(sin.getAction() == Session.ACTION_LIVES_RED_PACKET_RECEIPT){
            //直播间红包拆开
            RpLiveEntity entity = (RpLiveEntity) sin.getData();
            //触发拆开红包请求
            receiverRedPacket(entity);

        }
    }

    private void sendRedPacket(SendRpEntity entity) {
        ResultEntity result = entity.getResult();
        StringBuilder sb = new StringBuilder();
        // Builds "<redevp-s-userId-userName-packetId>"; for example user 12 named Ann sending
        // packet 99 gives "<redevp-s-12-Ann-99>". An empty id leaves the text ending in "-" just
        // before ">".
        sb.append("<redevp-");
        sb.append("s-");
        sb.append(account.getUser_id()+"-");
        sb.append(account.getUser_name()+"-");
        if(!result.getId().equals("")){
            sb.append(result.getId());
        }
        sb.append(">");
        String msg = sb.toString();
        mConnection.sendTextMessage(msg);

    }

    private void receiverRedPacket(RpLiveEntity model){
        // Claims a packet with "<redevp-r-senderId-sender-packetId>", echoing back the fields from
        // the opened packet.
        StringBuilder sb = new StringBuilder();
        sb.append("<redevp-");
        sb.append("r-");
        sb.append(model.getSendId()+"-");
        sb.append(model.getSender()+"-");
        sb.append(model.getPacketId());
        sb.append(">");
        String msg = sb.toString();
        mConnection.sendTextMessage(msg);

    }

    @Override
    protected void onDestroy() {
        // Unregisters and stops timers before tearing down the socket, reporting the stop to the
        // server and dropping the member map, and only then calls super.onDestroy.
        Session.getInstance().deleteObserver(this);
        handler.removeMessages(TIME_NOTICE);
        mHandler.removeCallbacks(mEncodingOrientationSwitcher);
        if(mConnection.isConnected()){
            mConnection.disconnect();
        }
        liveStopReuqest();
        onLines.clear();
        onLines = null;
        super.onDestroy();
    }
    private void liveStopReuqest(){
        // A fire-and-forget report that the broadcast has ended; both outcomes are ignored.
        LiveStopRequest request = new LiveStopRequest(TAG,liveid);
        request.send(new BaseDataModel.RequestCallback() {
            @Override
            public void onSuccess(Object pojo) {

            }

            @Override
            public void onFailure(String msg) {

            }
        });
    }

}
