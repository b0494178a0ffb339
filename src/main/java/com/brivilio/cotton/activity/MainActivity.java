/*
 * Home screen that binds its views and fills the background, logo and supplier name from the
 * account entity. It fetches the region once if none is cached, checks for an app update, and
 * enables push registration. Clicks open other screens, and tapping the background opens a popup
 * to take or pick a photo. That photo's path comes back through onActivityResult into uploadImage,
 * which posts it and then shows the local file. The activity observes the Session singleton to
 * close, refresh the background or supplier details, or share an image. photoPath and mPushAgent
 * are fields shared between the listeners, the callbacks and the lifecycle methods.
 */
package com.brivilio.cotton.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivilio.cotton.App;
import com.brivilio.cotton.Code;
import com.brivilio.cotton.R;
import com.brivilio.cotton.Session;
import com.brivilio.cotton.SessionInfo;
import com.brivilio.cotton.activity.base.BaseActivity;
import com.brivilio.cotton.activity.im.HomeChatActivity;
import com.brivilio.cotton.activity.live.LivesClassesActivity;
import com.brivilio.cotton.activity.unity.Unity3DActivity;
import com.brivilio.cotton.config.LoginStatus;
import com.brivilio.cotton.entity.AccountEntity;
import com.brivilio.cotton.entity.CountyEntity;
import com.brivilio.cotton.entity.UpdateInfoEntity;
import com.brivilio.cotton.http.BaseDataRequest;
import com.brivilio.cotton.http.request.CheckUpdateRequest;
import com.brivilio.cotton.http.request.RegionRequest;
import com.brivilio.cotton.picture.PictureLoader;
import com.brivilio.cotton.services.MyPushIntentService;
import com.brivilio.cotton.utils.AutoUpdateUtil;
import com.brivilio.cotton.utils.MycsLog;
import com.brivilio.cotton.utils.PreferenceUtils;
import com.brivilio.cotton.utils.UIUtils;
import com.brivilio.cotton.widget.popupWindows.UpdatePhotoPopupWindow;
import com.hyphenate.easeui.utils.ImageLoaderUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.IUmengUnregisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.UMImage;

import java.io.File;
import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements OnClickListener, Observer {
    private static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Read in initViews and re-read when a supplier refresh arrives; the boss click and the push
     * alias both use it.
     */
    private AccountEntity account;
    private ImageLoader imageLoader;
    /**
     * A second, detached inflation of the same layout; it is used only as the anchor handed to the
     * photo popup's show call.
     */
    private View view;
    private ImageView ivChat, ivBg, ivLogo;
    private TextView tvBoss, tvSecret, tvSocial, tvWeiXuan, tv_vr_game;
    private RelativeLayout rl_bg, rl_chat;
    private UpdatePhotoPopupWindow mUpdatePhotoPopupWindow;
    private FrameLayout fl_test, fl_chat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the activity's whole life; onDestroy removes it so Session stops calling
        // update on a finished screen.
        Session.getInstance().addObserver(this);
        setContentView(R.layout.activity_main);
        initViews();
    }

    protected void initViews() {
        // The account and its string getters are dereferenced with no null checks here and in
        // setUpViews, so a logged-in account must exist before this screen opens.
        account = App.getInstance().getAccountEntity();
        imageLoader = ImageLoaderUtils.createImageLoader(context);
        view = getLayoutInflater().inflate(R.layout.activity_main, null);
        imageLoader = ImageLoaderUtils.createImageLoader(context);
        rl_bg = (RelativeLayout) findViewById(R.id.rl_bg);
        rl_chat = (RelativeLayout) findViewById(R.id.rl_chat);
        ivChat = (ImageView) findViewById(R.id.iv_chatting);
        ivBg = (ImageView) findViewById(R.id.bg_panel);
        ivLogo = (ImageView) findViewById(R.id.iv_logo);
        tvBoss = (TextView) findViewById(R.id.tv_boss);
        tvSecret = (TextView) findViewById(R.id.tv_secret);
        tvSocial = (TextView) findViewById(R.id.tv_social);
        tvWeiXuan = (TextView) findViewById(R.id.tv_weixuan);
        tv_vr_game = (TextView) findViewById(R.id.tv_vr_game);
        fl_test = (FrameLayout) findViewById(R.id.fl_test);
        fl_chat = (FrameLayout) findViewById(R.id.fl_chat);
        fl_chat.setOnClickListener(this);
        fl_test.setOnClickListener(this);
        rl_chat.setOnClickListener(this);
        ivBg.setOnClickListener(this);
        tvBoss.setOnClickListener(this);
        tvSecret.setOnClickListener(this);
        tvSocial.setOnClickListener(this);
        tvWeiXuan.setOnClickListener(this);
        tv_vr_game.setOnClickListener(this);

        MycsLog.i("info", "userId:"+account.getUser_id());
        setUpViews();
        //umeng消息推送
        mPushAgent = PushAgent.getInstance(this);
        mPushAgent.enable(mRegisterCallback);
        mPushAgent.setPushIntentServiceClass(MyPushIntentService.class);
    }

    private void setUpViews() {
        // An empty string means the region was never fetched, so the request runs only until
        // requestRegion has stored a response under this same key.
        String region = PreferenceUtils.getString(context, "com.brivilio.cotton.region", "");
        if (region.equals("")) {
            requestRegion();
        }
        // The stored path is relative and is prefixed with the site's base address; an empty path
        // skips the load and leaves the layout's default background.
        String bgUrl = App.getInstance().getAccountEntity().getBgimg();
        if (!bgUrl.equals("")) {
            imageLoader.displayImage("http://www.app.example/" + bgUrl, ivBg, ImageLoaderUtils.getDisplayImageOptions());
        }
        String logoUrl = account.getLogin_supplier_logo();
        if (!logoUrl.equals("")) {
            imageLoader.displayImage("http://www.app.example/" + logoUrl, ivLogo, ImageLoaderUtils.getDisplayImageOptions());
        }
        String supplier_name = account.getLogin_supplier_name();
        if (!supplier_name.equals("")) {
            tvBoss.setText(supplier_name);
        }
        //检查更新
        checkUpdate();
    }

    /**
     * 检查APP自动更新
     */
    private void checkUpdate() {
        CheckUpdateRequest request = new CheckUpdateRequest(TAG);
        request.send(new BaseDataRequest.RequestCallback<UpdateInfoEntity>() {

            @Override
            public void onSuccess(UpdateInfoEntity response) {
                // A nonzero force value becomes true, so force 1 gives a forced update and force 0
                // an optional one.
                AutoUpdateUtil.update(response.getVersion(), MainActivity.this, response.getUrl(), response.getMsg(), response.getForce() != 0, false);
            }

            @Override
            public void onFailure(String msg) {
                showToast(msg, true);
            }
        });
    }


    /**
     * Builds a fixed list of two identical entries from literal name and id values; nothing is
     * fetched or read.
     */
    private ArrayList<CountyEntity> getCounts() {

        ArrayList<CountyEntity> countys = new ArrayList<CountyEntity>();
        CountyEntity entity = new CountyEntity();
        entity.setRegion_name("UUU");
        entity.setRegion_id("1008");

        CountyEntity entity1 = new CountyEntity();
        entity1.setRegion_name("UUU");
        entity1.setRegion_id("1008");
        countys.add(entity);
        countys.add(entity1);
        return countys;
    }

    /**
     * On success the raw response string is cached so later launches skip the call; failure stores
     * nothing, so the key stays empty and the next setUpViews asks again.
     */
    private void requestRegion() {
        RegionRequest regionRequest = new RegionRequest(TAG);
        regionRequest.send(new BaseDataRequest.RequestCallback<String>() {

            @Override
            public void onSuccess(String pojo) {
                MycsLog.i("info", "json:" + pojo);
                PreferenceUtils.putString(context, "com.brivilio.cotton.region", pojo);
            }

            @Override
            public void onFailure(String msg) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only tv_boss passes extras (supplier name, image and id); the other cases open their
        // screen bare, and fl_test, though given this listener, has no case and falls through to
        // default.
        switch (v.getId()) {
            case R.id.tv_boss:
            {
                Intent intent = new Intent(context, NavigationActivity.class);
                intent.putExtra("title", account.getLogin_supplier_name());
                intent.putExtra("bg_image", account.getLogin_supplier_img());
                intent.putExtra("supplier_id", account.getLogin_supplier_id());
                startActivity(intent);
            }
            break;
            case R.id.tv_secret:
                openActivity(SecretActivity.class);
                break;
            case R.id.bg_panel:
                showAddPhotoPoppup();
                break;
            case R.id.fl_chat:
                openActivity(LivesClassesActivity.class);
                break;
            case R.id.tv_social:
                openActivity(SocialGroupActivity.class);
                break;
            case R.id.rl_chat:
                openActivity(HomeChatActivity.class);
                break;
            case R.id.tv_vr_game:
                openActivity(Unity3DActivity.class);
                break;
            case R.id.tv_weixuan:
                openActivity(WeiboPagerActivity.class);
                break;
            default:
                break;
        }
    }

    private void showAddPhotoPoppup() {
        // The popup and its two listeners are built once on the first tap and reused on every
        // later tap.
        if (mUpdatePhotoPopupWindow == null) {
            mUpdatePhotoPopupWindow = new UpdatePhotoPopupWindow(context);
            //拍照
            mUpdatePhotoPopupWindow.setOnTakePhotoClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    //判断是否有存储卡
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        //指定路径存放相机拍摄的图片
                        File dir = new File(Environment.getExternalStorageDirectory() + "/myimage/");
                        //判断文件夹是否存在,不存在创建
                        if (!dir.exists()) {
                            dir.mkdirs();
                        }

                        //启动系统相机 ACTION_IMAGE_CAPTURE
                        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // The name is the current time in milliseconds, for example
                        // 1234567890123.jpg, so each capture gets a new file.
                        File file = new File(dir,
                                String.valueOf(System.currentTimeMillis()) + ".jpg");
                        // Saved before the camera starts, because the camera writes straight to
                        // EXTRA_OUTPUT and returns no path; onActivityResult later reads this
                        // field.
                        photoPath = file.getPath();
                        Uri imageUri = Uri.fromFile(file);
                        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                        openCameraIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
                        startActivityForResult(openCameraIntent, Code.Request.TAKE_PHOTO);
                    } else {
                        Toast.makeText(context, "没有储存卡", Toast.LENGTH_LONG).show();
                    }

                }
            });
            //选择照片
            mUpdatePhotoPopupWindow.setOnGetPhotoClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, Code.Request.GET_PHOTO);
                }
            });
        }

        mUpdatePhotoPopupWindow.show(view);
    }

    /**
     * Empty until a capture starts; uploadImage treats an empty path as a missing file.
     */
    private String photoPath = "";

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The pick branch does not check resultCode and relies on data being null when the user
        // backs out; the capture branch needs RESULT_OK because the file path was fixed
        // beforehand.
        if (requestCode == Code.Request.GET_PHOTO) {
            if (data != null) {
                // 得到图片的全路径
                String picPath = "";
                Uri uri = data.getData();

                if (uri != null) {
                    // Turns the content URI into a file path by reading its DATA column;
                    // loadInBackground runs the query directly on the calling thread here.
                    String[] proj = {MediaStore.Images.Media.DATA};
                    CursorLoader loader = new CursorLoader(context, uri, proj, null, null, null);
                    Cursor cursor = loader.loadInBackground();
                    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    cursor.moveToFirst();
                    picPath = cursor.getString(column_index);
                    uploadImage(picPath);
                }
            }
        } else if (requestCode == Code.Request.TAKE_PHOTO && resultCode == RESULT_OK) {
            uploadImage(photoPath);
        }
    }

    /**
     * A loading dialog opens first, and each outcome (HTTP success, HTTP failure, missing file,
     * thrown exception) closes it.
     */
    private void uploadImage(final String photoPath) {
        showLoadingDialog();
        AsyncHttpClient client = new AsyncHttpClient();
        // The user id and token come from getAccount, not from the account entity that backs the
        // screen.
        String loginUid = App.getInstance().getAccount().getUser_id();
        String loginToken = App.getInstance().getAccount().getToken();
        RequestParams params = new RequestParams();
        params.put("login_user_id", loginUid);
        params.put("token", loginToken);
        //上传修改的背景图
        try {
            File file = new File(photoPath);
            // A missing or zero-length file, such as an empty photoPath, ends with a "not found"
            // toast and no request.
            if (file.exists() && file.length() > 0) {
                // Putting a File can throw if it cannot be opened, which is why this block sits in
                // the try and ends in the catch below.
                params.put("bgimg", file);
                client.post("https://www.app.example/app/user.php?act=change_bgimg", params, new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        super.onSuccess(statusCode, headers, responseBody);
                        cancelLoadingDialog();
                        // An HTTP success alone is not enough; the body must parse with state "1",
                        // and then the local file, not the server copy, is shown.
                        if (parseJson(new String(responseBody))) {
                            imageLoader.displayImage("file://" + photoPath, ivBg, ImageLoaderUtils.getDisplayImageOptions());
                            Toast.makeText(context, "上传成功!", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(context, "上传失败!", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {
                        super.onFailure(statusCode, headers, responseBody, error);
                        cancelLoadingDialog();
                        Toast.makeText(context, "上传失败!", Toast.LENGTH_LONG).show();
                    }
                });
            } else {
                cancelLoadingDialog();
                showToast("找不到文件", true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            cancelLoadingDialog();
            showToast("上传失败!", true);
        }
    }

    /**
     * Returns true only when state reads as "1"; org.json's getString also turns a numeric 1 into
     * "1". For example, {"state":"1","result":{"bgimg":""}} returns true without touching
     * LoginStatus, while {"state":"0"}, bad JSON, or state 1 with no result all return false.
     */
    private boolean parseJson(String json) {
        try {
            MycsLog.i("info", "json:"+json);
            JSONObject object = new JSONObject(json);
            if (object.getString("state").equals("1")) {
                String image = object.getJSONObject("result").getString("bgimg");
                if (!image.equals("")) {
                    MycsLog.i("info", "image:"+image);
                    LoginStatus.getInstance().setBg_image(image);
                }
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Decodes a local image through PictureLoader, passing the screen width and height as a Point;
     * a null bitmap leaves the view as it is, and a null path is only logged.
     */
    private void loadBitmapFromUrl(final ImageView iv, String picPath) {
        if (picPath != null) {
            MycsLog.d(picPath);
            Point point = new Point(UIUtils.getScreenWidth(context), UIUtils.getScreenHeight(context));
            PictureLoader.getInstance().loadImageNoLru(picPath, point,
                    new PictureLoader.NativeImageCallBack() {
                        @Override
                        public void onImageLoader(Bitmap bitmap, String path) {
                            if (bitmap != null) {
                                iv.setImageBitmap(bitmap);
                            }
                        }
                    }
            );
        } else {
            MycsLog.d("url is null");
        }
    }


    @Override
    public void update(Observable observable, Object data) {
        // Every Session notification is cast to SessionInfo, so anything that notifies this
        // observer must pass one as the data.
        final SessionInfo sin = (SessionInfo) data;
        if (sin.getAction() == Session.ACTION_APPLICATION_EXIT) {
            finish();
        } else if (sin.getAction() == Session.ACTION_REFRESH_MAIN_PAGER_BMG) {
            // The background refresh carries a relative path, handled like the one in setUpViews;
            // null or empty data changes nothing.
            String bmgUrl = (String) sin.getData();
            if (bmgUrl != null && !bmgUrl.equals("")) {
                imageLoader.displayImage("http://www.app.example/" + bmgUrl, ivBg, ImageLoaderUtils.getDisplayImageOptions());
            }
        } else if (sin.getAction() == Session.ACTION_REFRESH_MAIN_PAGER_SUPPLIER) {
            // Re-read because the supplier was changed elsewhere; an empty logo or name keeps the
            // one already shown.
            account = App.getInstance().getAccountEntity();
            String logoUrl = account.getLogin_supplier_logo();
            if (!logoUrl.equals("")) {
                imageLoader.displayImage("http://www.app.example/" + logoUrl, ivLogo, ImageLoaderUtils.getDisplayImageOptions());
            }
            String supplier_name = account.getLogin_supplier_name();
            if (!supplier_name.equals("")) {
                tvBoss.setText(supplier_name);
            }
        } else if (sin.getAction() == Session.ACTION_SHARE_UNITY_PAGER) {
            // The share action carries a local file path, which shareQQ decodes from disk.
            String imageUrl = (String) sin.getData();
            MycsLog.i("info", "====image:" + imageUrl);
            shareQQ(imageUrl);
        }
    }

    /**
     * 分享到QQ
     */
    private void shareQQ(String imageUrl) {
        showToast(imageUrl, true);
        String targetUrl = "https://www.pgyer.com/sample";
        // Sharing goes ahead only when the SSO handler found under this key reports its client
        // installed; otherwise a not-installed toast appears.
        if (!mController.getConfig().getSsoHandler(5658).isClientInstalled()) {
            Toast.makeText(context, getResources().getString(R.string.notice_qq_not_install), Toast.LENGTH_LONG).show();
        } else {
            QQShareContent qqShareContent = new QQShareContent();
            qqShareContent.setShareContent("sdfsdfsd");
            qqShareContent.setTitle("示例应用");
            // A null or empty path falls back to the bundled logo_circle drawable instead of
            // decoding a file.
            if (imageUrl != null && !imageUrl.equals("")) {
                qqShareContent.setShareImage(new UMImage(context, BitmapFactory.decodeFile(imageUrl)));
            } else {
                qqShareContent.setShareImage(new UMImage(context, R.drawable.logo_circle));
            }
            qqShareContent.setTargetUrl(targetUrl);
            mController.setShareMedia(qqShareContent);
            mController.postShare(context, SHARE_MEDIA.QQ, new SocializeListeners.SnsPostListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
                    // Only code 200 shows the success toast; any other result ends silently.
                    if (eCode == 200) {
                        Toast.makeText(context, "分享成功!", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }

    /**
     * Created during field initialization, which happens on the main thread, so runnables posted
     * from push callbacks run there.
     */
    private Handler handler = new Handler();
    /**
     * Once registration succeeds, the handler moves the work to the main thread, which logs both
     * ids and starts AddAliasTask with the account's user id and the alias type "QQ".
     */
    public IUmengRegisterCallback mRegisterCallback = new IUmengRegisterCallback() {

        @Override
        public void onRegistered(final String registrationId) {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    Log.i("info", "registrationId:" + registrationId);
                    Log.i("info", "deviceToken:" + mPushAgent.getRegistrationId());
                    new AddAliasTask(account.getUser_id(), "QQ").execute();
                }
            });
        }
    };

    @Override
    protected void onDestroy() {
        // Removed before super.onDestroy so no Session update reaches the activity while it is
        // torn down.
        Session.getInstance().deleteObserver(this);
        super.onDestroy();
        // Push is turned off when it is enabled or the device is still registered; this reads
        // mPushAgent, which initViews set.
        if (mPushAgent.isEnabled() || UmengRegistrar.isRegistered(MainActivity.this)) {
            mPushAgent.disable(mUnregisterCallback);
        }
    }

    /**
     * On unregistration the callback only posts an empty runnable after 2000 ms.
     */
    public IUmengUnregisterCallback mUnregisterCallback = new IUmengUnregisterCallback() {

        @Override
        public void onUnregistered(String registrationId) {
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {

                }
            }, 2000);
        }
    };
    private PushAgent mPushAgent;

    /**
     * Runs addAlias off the main thread; any exception turns into false, and the result is only
     * logged.
     */
    class AddAliasTask extends AsyncTask<Void, Void, Boolean> {
        String alias, aliasType;

        public AddAliasTask(String aliasString, String aliasTypeString) {
            alias = aliasString;
            aliasType = aliasTypeString;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            Boolean isSuccess = false;
            try {
                isSuccess = mPushAgent.addAlias(alias, aliasType);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return isSuccess;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Comparing against Boolean.TRUE makes a null result count as failure instead of
            // throwing on unboxing.
            if (Boolean.TRUE.equals(result)) {
                Log.i(TAG, "alias was set successfully.");
            }
        }
    }
}
