/*
 * Shows a Weibo profile passed in as the Parcelable "obj" extra and lets the user edit it. The
 * nickname, location and signature rows open WeiBoModifyActivity with a type that is also the
 * request code, and onActivityResult writes the returned text into both the model and its label.
 * Gender is picked in a full-screen radio popup that sends the whole profile to the server at
 * once. The avatar offers camera or gallery, both leading to a 200x200 crop; the new avatar URL
 * comes back through the Session observer, registered in onCreate and removed in onDestroy.
 */
package com.brivilio.cotton.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivilio.cotton.App;
import com.brivilio.cotton.Code;
import com.brivilio.cotton.R;
import com.brivilio.cotton.Session;
import com.brivilio.cotton.SessionInfo;
import com.brivilio.cotton.activity.base.BaseActivity;
import com.brivilio.cotton.entity.AccountEntity;
import com.brivilio.cotton.entity.WeiboUserInfo;
import com.brivilio.cotton.http.BaseDataModel;
import com.brivilio.cotton.http.request.WeiboModifyUserRequest;
import com.brivilio.cotton.utils.PageSwitch;
import com.brivilio.cotton.widget.CircleImageView;
import com.brivilio.cotton.widget.TopNavigationBar;
import com.brivilio.cotton.widget.cropimage.ImageCropSize;
import com.brivilio.cotton.widget.popupWindows.UpdatePhotoPopupWindow;
import com.hyphenate.easeui.utils.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class WbPersonDetailsActivity extends BaseActivity implements
        TopNavigationBar.OnLeftBtnClickedListener,View.OnClickListener, Observer {
    private static final String TAG = WeiBoModifyActivity.class.getSimpleName();
    private TopNavigationBar topNavigationBar;
    private RelativeLayout rl_nick_name;
    private RelativeLayout rl_sex;
    private RelativeLayout rl_location;
    private RelativeLayout rl_sign;
    private CircleImageView circleImage;
    /**
     * Radio button id preselected in the gender popup; set from the profile's gender in initViews
     * and updated on each choice.
     */
    private int mCheckedId;

    private PopupWindow popupWindow;
    private View mRootView;
    private ImageLoader imageLoader;
    private WeiboUserInfo UserInfo;
    private TextView tv_nick_name;
    private TextView tv_location;
    private TextView tv_sign;
    private View view;

    private TextView sex;
    private AccountEntity account;
    private UpdatePhotoPopupWindow mUpdatePhotoPopupWindow;
    /**
     * File the camera is told to write to; set just before the camera starts and read when its
     * TAKE_PHOTO result arrives.
     */
    private String photoPath = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with deleteObserver in onDestroy, so Session notifies this screen only while it
        // exists.
        Session.getInstance().addObserver(this);
        setContentView(R.layout.activity_weibo_details);
        initViews();
    }
    private void initViews() {
        account = App.getInstance().getAccountEntity();
        // mRootView anchors the gender popup and view anchors the avatar popup. Both are the
        // window's own decor view, which has the window token the popups need.
        mRootView = getWindow().getDecorView();
        view = getWindow().getDecorView();
        imageLoader = ImageLoaderUtils.createImageLoader(context);
        // Read once here; the edit handlers below change this same object, so later requests send
        // the edited values.
        UserInfo = getIntent().getParcelableExtra("obj");

        topNavigationBar = (TopNavigationBar) findViewById(R.id.top_navigation_bar);
        topNavigationBar.setLeftBtnOnClickedListener(this);
        rl_nick_name = (RelativeLayout)findViewById(R.id.rl_nick_name);
        rl_sex = (RelativeLayout)findViewById(R.id.rl_sex);
        rl_location = (RelativeLayout)findViewById(R.id.rl_location);
        rl_sign = (RelativeLayout)findViewById(R.id.rl_sign);
        // 头像
        circleImage = (CircleImageView) findViewById(R.id.header);
        tv_nick_name = (TextView)findViewById(R.id.tv_nick_name);
        sex = (TextView)findViewById(R.id.tv_sex);
        tv_location = (TextView)findViewById(R.id.tv_location);
        tv_sign = (TextView)findViewById(R.id.tv_sign);

        circleImage.setOnClickListener(this);
        rl_nick_name.setOnClickListener(this);
        rl_sex.setOnClickListener(this);
        rl_location.setOnClickListener(this);
        rl_sign.setOnClickListener(this);

        if (UserInfo != null) {
            tv_nick_name.setText(UserInfo.getNickname());
            sex.setText(UserInfo.getGender());
            tv_location.setText(UserInfo.getLocation());
            tv_sign.setText(UserInfo.getSignature());
            // The portrait URL is loaded into the round header view with the shared display
            // options.
            imageLoader.displayImage(
                    UserInfo.getPortrait(),
                    circleImage,
                    ImageLoaderUtils.getDisplayImageOptions());
            // Maps the stored gender text to a radio id; any value other than the two known ones
            // preselects the male button.
            if (UserInfo.getGender().equals("男")) {
                mCheckedId = R.id.rb_male;
            } else if(UserInfo.getGender().equals("女")){
                mCheckedId = R.id.rb_female;
            }else {
                mCheckedId = R.id.rb_male;
            }
        }

    }
    @Override
    public void onClick(View v) {
        // The intent and bundle are built for every click but only the nickname, location and
        // signature rows send them; each puts a type equal to its request code, so
        // onActivityResult tells the rows apart by requestCode alone.
        Intent intent = new Intent(context, WeiBoModifyActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("obj",UserInfo);
        switch (v.getId()) {
            case R.id.header:
                showUpdateAvatarPop();
                break;
            case R.id.rl_nick_name:
                bundle.putInt("type", 1);
                intent.putExtras(bundle);
                startActivityForResult(intent, 1);
                break;
            case R.id.rl_sex:
                // Opens the gender popup only when none is on screen; each opening builds a new
                // PopupWindow.
                if (popupWindow == null) {
                    showPop(context, mRootView);
                }else {
                    if (!popupWindow.isShowing()) {
                        showPop(context, mRootView);
                    }
                }
                break;
            case R.id.rl_location:
                bundle.putInt("type", 3);
                intent.putExtras(bundle);
                startActivityForResult(intent, 3);
                break;
            case R.id.rl_sign:
                bundle.putInt("type", 4);
                intent.putExtras(bundle);
                startActivityForResult(intent, 4);
                break;
        }
    }

    private void showPop(Context context, View parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popView = inflater.inflate(R.layout.popwindow_item_sex, null);
        // Both sizes MATCH_PARENT make the popup fill the window; focusable is set after
        // construction so it takes touches and key events.
        popupWindow = new PopupWindow(popView,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                false);
        popupWindow.setAnimationStyle(R.style.PopupTitleBarAnim);// 设置动画效果
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(getDrawableFromRes(R.drawable.bg_popwindow));

        RadioGroup radioGroup = (RadioGroup) popView.findViewById(R.id.radio_group);
        // Preselected before the listener is attached, so this check does not fire
        // onCheckedChanged and send a request.
        radioGroup.check(mCheckedId);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int radioButtonId = group.getCheckedRadioButtonId();
                // Remembered at once, so reopening the popup preselects this choice.
                mCheckedId = radioButtonId;
                // Stays empty if the checked id is neither button, and that empty value is still
                // sent.
                String sex = "";
                switch (radioButtonId) {
                    case R.id.rb_male:
                        sex = "男";
                        break;
                    case R.id.rb_female:
                        sex = "女";
                        break;
                }
                modifySex(sex);
            }
        });
        int[] location = new int[2];
        parent.getLocationOnScreen(location);
        // Anchored to the decor view at offset 0,0 with no gravity, so the full-size popup covers
        // the window.
        popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
    }

    /**
     * Decodes the resource as a bitmap, so it must be a bitmap image; BitmapFactory returns null
     * for a resource it cannot decode, such as an XML drawable.
     */
    private Drawable getDrawableFromRes(int resId) {
        Resources res = getResources();
        Bitmap bmp = BitmapFactory.decodeResource(res, resId);
        return new BitmapDrawable(bmp);
    }

    private void modifySex(final String parameter) {
        // The request carries the whole profile, so the unchanged nickname, location and signature
        // are sent along with the new gender.
        Map<String,String> map = new HashMap<>();
        map.put("login_user",account.getUser_id());
        map.put("nickname", UserInfo.getNickname());
        map.put("gender", parameter);
        map.put("location", UserInfo.getLocation());
        map.put("signature", UserInfo.getSignature());

        WeiboModifyUserRequest request = new WeiboModifyUserRequest(TAG,map);
        showLoadingDialog();
        request.send(new BaseDataModel.RequestCallback<String>() {
            @Override
            public void onSuccess(String pojo) {
                cancelLoadingDialog();
                showToast("修改成功!", true);
                // The local model and label change only after the server accepts, and the popup
                // closes then; on failure it stays open for another choice.
                UserInfo.setGender(parameter);
                sex.setText(parameter);
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }

            @Override
            public void onFailure(String msg) {
                cancelLoadingDialog();
                showToast(msg, true);
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is acted on; a cancelled edit or pick leaves everything as it was.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case 1:
                        if (data != null) {
                            String str = data.getExtras().getString("data", "");
                            // An empty or absent "data" extra means no change, so the model and
                            // label keep their values.
                            if (!str.equals("")) {
                                UserInfo.setNickname(str);
                                tv_nick_name.setText(str);
                            }
                        }
                        break;
                    case 2:
                        if (data != null) {
                            String str = data.getExtras().getString("data", "");
                            if (!str.equals("")) {
                                UserInfo.setGender(str);
                                sex.setText(str);
                            }
                        }
                        break;
                    case 3:
                        if (data != null) {
                            String str = data.getExtras().getString("data", "");
                            if (!str.equals("")) {
                                UserInfo.setLocation(str);
                                tv_location.setText(str);
                            }
                        }
                        break;
                    case 4:
                        if (data != null) {
                            String str = data.getExtras().getString("data", "");
                            if (!str.equals("")) {
                                UserInfo.setSignature(str);
                                tv_sign.setText(str);
                            }
                        }
                        break;
                    // The camera wrote the image to photoPath through EXTRA_OUTPUT, so the result
                    // intent is not read; that file goes to the 200x200 crop.
                    case Code.Request.TAKE_PHOTO:
                        PageSwitch.go2CropPictureActivity(this, new ImageCropSize(200, 200), photoPath, 4);
                        break;
                    case Code.Request.GET_PHOTO:
                        if (data != null) {

                            // The gallery returns a content Uri; the MediaStore DATA column of its
                            // row gives the file path the crop screen takes.
                            String[] proj = {MediaStore.Images.Media.DATA};


                            Uri originalUri = data.getData();
                            if (originalUri != null) {
                                CursorLoader loader = new CursorLoader(context, originalUri, proj, null, null, null);

                                // loadInBackground runs the query synchronously on this thread;
                                // moveToFirst puts the cursor on the picked row before the path is
                                // read.
                                Cursor cursor = loader.loadInBackground();
                                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                                cursor.moveToFirst();
                                String picPath = cursor.getString(column_index);
                                PageSwitch.go2CropPictureActivity(this, new ImageCropSize(200, 200), picPath, 4);
                            }
                        }
                        break;

                }
                break;
            case RESULT_CANCELED:
                break;
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        // Every Session notification must carry a SessionInfo, since data is cast without a check;
        // only the avatar refresh action is handled.
        SessionInfo sin = (SessionInfo) data;
        switch (sin.getAction()) {
            case Session.ACTION_REFRESH_WEIBO_AVATAR:
                String avatar = (String)sin.getData();
                // A null or empty URL is ignored, so the current portrait stays on screen and in
                // the model.
                if (avatar != null && !avatar.equals("")) {
                    UserInfo.setPortrait(avatar);
                    imageLoader.displayImage(
                            avatar,
                            circleImage,
                            ImageLoaderUtils.getDisplayImageOptions());
                }
                break;
        }
    }
    @Override
    public void onLeftBtnClicked() {
        this.finish();
    }
    // 显示修改头像的popwindow
    private void showUpdateAvatarPop() {

        // Built once and reused, so its two listeners are set only the first time.
        if (null == mUpdatePhotoPopupWindow) {
            mUpdatePhotoPopupWindow = new UpdatePhotoPopupWindow(context);
            mUpdatePhotoPopupWindow.setOnTakePhotoClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) { // 判断是否有SD卡
                        // The photo goes to a myimage folder on external storage, created when
                        // absent, named by the current millisecond time so each shot gets a new
                        // file.
                        File dir = new File(Environment.getExternalStorageDirectory() + "/myimage/");
                        if (!dir.exists()) {
                            dir.mkdirs();
                        }
                        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        File file = new File(dir, String.valueOf(System.currentTimeMillis()) + ".jpg");
                        // Saved before the camera starts because the TAKE_PHOTO branch of
                        // onActivityResult reads it to find the image.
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
            mUpdatePhotoPopupWindow.setOnGetPhotoClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the system picker over external images; the chosen Uri comes back
                    // under GET_PHOTO.
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, Code.Request.GET_PHOTO);
                }
            });
        }
        // Anchored to the window's decor view, which holds the window token the popup needs.
        mUpdatePhotoPopupWindow.show(view);
    }

    @Override
    protected void onDestroy() {
        // Removed before the activity is torn down so Session no longer holds or calls this
        // screen.
        Session.getInstance().deleteObserver(this);
        super.onDestroy();
    }
}
