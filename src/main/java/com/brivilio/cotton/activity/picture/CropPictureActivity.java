/*
 * Loads a picture from the intent's "image_url" into a cropping view, lets the user crop it, and
 * on confirmation writes the crop to a local PNG and uploads it to an endpoint chosen by the
 * intent's "type" extra. onCreate reads the crop size, builds a weak-referencing handler, then
 * wires up the view, the two click listeners and a hidden progress bar. The crop helper exists
 * only after the picture loader delivers a bitmap, so every crop, upload and rotate depends on
 * that callback having run. The upload responses are parsed to update LoginStatus and Session
 * state, and most outcomes end by finishing the activity.
 */
package com.brivilio.cotton.activity.picture;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.brivilio.cotton.App;
import com.brivilio.cotton.R;
import com.brivilio.cotton.Session;
import com.brivilio.cotton.activity.base.BaseActivity;
import com.brivilio.cotton.config.AppConfig;
import com.brivilio.cotton.config.LoginStatus;
import com.brivilio.cotton.picture.PictureLoader;
import com.brivilio.cotton.utils.FileUtils;
import com.brivilio.cotton.utils.MycsLog;
import com.brivilio.cotton.utils.UIUtils;
import com.brivilio.cotton.widget.cropimage.CropImageHelper;
import com.brivilio.cotton.widget.cropimage.CropImageView;
import com.brivilio.cotton.widget.cropimage.ImageCropSize;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the cancel and select buttons registered in registerListener.
 */
public class CropPictureActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = CropPictureActivity.class.getSimpleName();
    private CropImageView mImageView;
    private CropImageHelper mCropImageHelper;
    /**
     * Passed to CropImageHelper and used by hideProgressbar; it toggles the progress bar through
     * SHOW_PROGRESS and REMOVE_PROGRESS messages.
     */
    private MyHandler mHandler;
    /**
     * Read from the "image_size" parcelable extra and handed unchanged to each new
     * CropImageHelper; it is null when the extra is absent.
     */
    private ImageCropSize mCropSize;
    private ProgressBar mProgressBar;
    /**
     * Message codes switched on in MyHandler.handleMessage; messages with any other code are
     * ignored there.
     */
    public static final int SHOW_PROGRESS = 2000;
    public static final int REMOVE_PROGRESS = 2001;
    /**
     * External storage root with a trailing separator; updateAvatar appends a file name to it to
     * place the compressed upload copy.
     */
    public static final String CHATPHOTO_PATH = Environment.getExternalStorageDirectory()
            + File.separator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_picture);
        mCropSize = getIntent().getParcelableExtra("image_size");
        // Created before initCropImageView so that it is already set when resetImageView passes it
        // to the crop helper.
        mHandler = new MyHandler(this);

        initCropImageView();
        registerListener();
        // showProgressbar and hideProgressbar dereference mProgressBar, which is only assigned
        // here.
        addProgressbar();
    }

    @Override
    public void onClick(View v) {
        Bitmap cropedBitmap;
        switch (v.getId()) {
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.tv_select:
                // Stays null when no image has loaded yet, because the helper is only built in
                // resetImageView; each upload branch below then skips both the save and the
                // request.
                cropedBitmap = mCropImageHelper != null ? mCropImageHelper.cropAndSave() : null;
                // The type extra defaults to 0 when absent. Type 0 and values outside 1–4 take no
                // upload branch. Type 1 is the user avatar, 2 the background, 3 a group avatar
                // keyed by tribe_id, and 4 reuses the avatar file with a separate endpoint.
                if (getIntent().getIntExtra("type", 0) == 0) {
                }else{
                    if (getIntent().getIntExtra("type", 0) == 1) {//头像修改
                        MycsLog.i("info", "bitmap:" + cropedBitmap);
                        if (cropedBitmap != null) {
                            // The crop is written to disk first because each upload method reads
                            // the file back from the given path. Types 1, 3 and 4 all share this
                            // avatar path, so each overwrites the last.
                            saveBitmap(cropedBitmap, AppConfig.getAvatarPath().getPath());
                            updateAvatar(AppConfig.getAvatarPath().getPath());
                        }
                    } else {
                        if (getIntent().getIntExtra("type", 0) == 2) {//背景图片修改
                            if (cropedBitmap != null) {
                                saveBitmap(cropedBitmap, AppConfig.getBackgroundPath().getPath());
                                updateBackgroud(AppConfig.getBackgroundPath().getPath());
                            }
                        } else {
                            if (getIntent().getIntExtra("type", 0) == 3) {//群组修改头像修改
                                // Falls back to an empty string when the extras bundle has no
                                // tribe_id; it is still sent as a form field.
                                String tribe_id = getIntent().getExtras().getString("tribe_id",
                                        "");
                                if (cropedBitmap != null) {
                                    saveBitmap(cropedBitmap, AppConfig.getAvatarPath().getPath());
                                    updateGroupAvatar(AppConfig.getAvatarPath().getPath(), tribe_id);
                                }
                            } else {
                                if (getIntent().getIntExtra("type", 0) == 4) {//微博修改头像修改
                                    if (cropedBitmap != null) {
                                        saveBitmap(cropedBitmap, AppConfig.getAvatarPath().getPath());
                                        updateWeiboAvatar(AppConfig.getAvatarPath().getPath());
                                    }
                                }
                            }
                        }
                    }
                }
                break;
        }
    }

    /**
     * 将Bitmap图片保存到本地path路径下
     *
     */
    public void saveBitmap(Bitmap mBitmap, String path) {
        // Any existing file is deleted and recreated, so the write always replaces earlier
        // content. Failures in creating or opening the file are only logged or printed, and
        // execution continues to the compress call.
        File f = new File(path);
        if (f.exists()) {
            f.delete();
        }
        try {
            f.createNewFile();
        } catch (IOException e) {
            MycsLog.d("在保存图片时出错：" + e.toString());
        }
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(f);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // PNG is lossless, so the quality argument of 100 has no effect on the output.
        mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
        try {
            fOut.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            fOut.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Posts the avatar through xUtils with a 60000 ms timeout. The login user id and token come
     * from the App account, and a compressed copy of the image is attached. The response is
     * handled by parseJson on success; on failure a toast is shown and the activity finishes.
     */
    private void updateAvatar(String imagePath) {
        if (TextUtils.isEmpty(imagePath)) {
            showToast("图片路径为空!", true);
            return;
        }
        String url = "https://www.app-host.example/app/user.php?act=change_avatar";
        showLoadingDialog();
        String loginUid = App.getInstance().getAccount().getUser_id();
        String loginToken = App.getInstance().getAccount().getToken();
        HttpUtils httpUtils = new HttpUtils(60000);
        RequestParams params = new RequestParams();
        params.addBodyParameter("login_user_id", loginUid);
        params.addBodyParameter("token", loginToken);
        String fileName = FileUtils.getFileNameFromPath(imagePath);
        // Writes a compressed copy under CHATPHOTO_PATH named after the source file, with 30
        // passed through to FileUtils.compressImage. The returned path, not the original one, is
        // what gets uploaded.
        String compressPath = FileUtils.compressImage(imagePath, CHATPHOTO_PATH + fileName, 30);
        File file = new File(compressPath);
        // If the compressed copy is missing or empty, the request still goes out, carrying only
        // the user id and token.
        if (file.exists() && file.length() > 0) {
            params.addBodyParameter("avatar_path", file);
        }
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // Both callbacks close the loading dialog first, so it never stays up
                        // after a response or an error.
                        cancelLoadingDialog();
                        Log.i("info", "result:" + responseInfo.result);
                        parseJson(responseInfo.result);
                    }

                    @Override
                    public void onFailure(HttpException e, String msg) {
                        cancelLoadingDialog();
                        showToast("上传失败!", true);
                        finish();
                    }
                });

    }

    /**
     * Expects a body such as {"state":"1","result":{"avatar":"x"}}. On state "1" with a non-empty
     * avatar, it stores the value in LoginStatus and Session and finishes. Any other state shows a
     * failure toast but keeps the activity open, an empty avatar also keeps it open, and malformed
     * JSON is only printed.
     */
    private void parseJson(String json) {
        try {
            MycsLog.i("info", "json:" + json);
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.getString("state").equals("1")) {
                showToast("上传成功!", true);
                JSONObject result = jsonObject.getJSONObject("result");
                String image = result.getString("avatar");
                if (!image.equals("")) {
                    MycsLog.i("info", "image:" + image);
                    LoginStatus.getInstance().setAvatar(image);
                    //将头像地址存储到本地
                    Session.getInstance().updateUserInfos(5, image);
                    finish();
                }
            } else {
                showToast("上传失败!", true);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the background image through the loopj AsyncHttpClient as the "bgimg" form field. The
     * file check happens before any request: a missing or empty file closes the dialog, shows a
     * toast and returns without finishing.
     */
    private void updateBackgroud(String photoPath) {
        showLoadingDialog();
        AsyncHttpClient client = new AsyncHttpClient();
        String url = "http://www.app-host.example/app/user.php?act=change_bgimg";
        String loginUid = App.getInstance().getAccount().getUser_id();
        String loginToken = App.getInstance().getAccount().getToken();
        com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
        params.put("login_user_id", loginUid);
        params.put("token", loginToken);
        File file;
        try {
            file = new File(photoPath);
            if (file.exists() && file.length() > 0) {
                params.put("bgimg", file);
            } else {
                cancelLoadingDialog();
                showToast("找不到文件", true);
                return;
            }
            client.post(url, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    super.onSuccess(statusCode, headers, responseBody);
                    cancelLoadingDialog();
                    // The success toast appears on any successful HTTP response, before the body's
                    // state field is checked in parseBmgJson.
                    Toast.makeText(context, "上传成功!", Toast.LENGTH_LONG).show();
                    // Decodes the body with the platform default charset before it is parsed as
                    // JSON.
                    final String responseString = new String(responseBody);
                    parseBmgJson(responseString);

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                      Throwable error) {
                    super.onFailure(statusCode, headers, responseBody, error);
                    cancelLoadingDialog();
                    Toast.makeText(context, "上传失败!", Toast.LENGTH_LONG).show();
                    finish();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On state "1" with a non-empty "bgimg" in result, it updates LoginStatus and refreshes the
     * main pager background via Session, then finishes. Other states do nothing further here,
     * since the toast was already shown by the caller.
     */
    private void parseBmgJson(String json) {
        try {
            MycsLog.i("info", "json:" + json);
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.getString("state").equals("1")) {
                JSONObject result = jsonObject.getJSONObject("result");
                String image = result.getString("bgimg");
                if (!image.equals("")) {
                    MycsLog.i("info", "image:" + image);
                    LoginStatus.getInstance().setBg_image(image);
                    Session.getInstance().refreshMainPagerBmg(image);
                    finish();
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Same flow as updateBackgroud, but it also sends tribe_id and uses the "avatar" field.
     * Success finishes immediately without reading the response body.
     */
    private void updateGroupAvatar(String photoPath, String tribe_id) {
        showLoadingDialog();
        AsyncHttpClient client = new AsyncHttpClient();
        String url = "http://www.app-host.example/app/tribe.php?act=edit_tribe_avatar";
        String loginUid = App.getInstance().getAccount().getUser_id();
        String loginToken = App.getInstance().getAccount().getToken();
        com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
        params.put("login_user_id", loginUid);
        params.put("token", loginToken);
        params.put("tribe_id", tribe_id);
        File file;
        try {
            file = new File(photoPath);
            if (file.exists() && file.length() > 0) {
                params.put("avatar", file);
            } else {
                cancelLoadingDialog();
                showToast("找不到文件", true);
                return;
            }
            client.post(url, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    super.onSuccess(statusCode, headers, responseBody);
                    cancelLoadingDialog();
                    Toast.makeText(context, "上传成功!", Toast.LENGTH_LONG).show();
                    finish();

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                      Throwable error) {
                    super.onFailure(statusCode, headers, responseBody, error);
                    cancelLoadingDialog();
                    Toast.makeText(context, "上传失败!", Toast.LENGTH_LONG).show();
                    finish();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Sends only the "login_user" id, with no token, and attaches the image under the "file"
     * field. Successful responses go to parseWeiboJson.
     */
    private void updateWeiboAvatar(String photoPath) {
        showLoadingDialog();
        AsyncHttpClient client = new AsyncHttpClient();
        String url = "http://live.app-host.example/weibo/portrait?";
        String loginUid = App.getInstance().getAccount().getUser_id();
        com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
        params.put("login_user", loginUid);
        File file;
        try {
            file = new File(photoPath);
            if (file.exists() && file.length() > 0) {
                params.put("file", file);
            } else {
                cancelLoadingDialog();
                showToast("找不到文件", true);
                return;
            }
            client.post(url, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    super.onSuccess(statusCode, headers, responseBody);
                    cancelLoadingDialog();
                    Toast.makeText(context, "上传成功!", Toast.LENGTH_LONG).show();
                    final String responseString = new String(responseBody);
                    parseWeiboJson(responseString);

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                      Throwable error) {
                    super.onFailure(statusCode, headers, responseBody, error);
                    cancelLoadingDialog();
                    Toast.makeText(context, "上传失败!", Toast.LENGTH_LONG).show();
                    finish();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This endpoint signals success with "code" equal to "0" and puts the image string directly in
     * "data". Session is refreshed, and the activity finishes, only when that string is non-empty.
     */
    private void parseWeiboJson(String json) {
        try {
            MycsLog.i("info", "json:" + json);
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.getString("code").equals("0")) {
                String image = jsonObject.getString("data");
                if (!image.equals("")) {
                    Session.getInstance().refreshWeiBoAvatar(image);
                    finish();
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Single-method callback that carries a background image string.
     */
    public interface MyBackgroundListener {
        void setBackground(String backgroundImage);
    }


    /**
     * Loads the picture at the full screen size through loadImageNoLru. A null URL is only logged,
     * and a null bitmap in the callback is ignored. In both cases mCropImageHelper stays null, so
     * the select button produces no upload.
     */
    private void initCropImageView() {
        mImageView = (CropImageView) findViewById(R.id.im);
        String url = getIntent().getStringExtra("image_url");
        if (url != null) {
            MycsLog.d(url);
            Point point = new Point(UIUtils.getScreenWidth(this), UIUtils.getScreenHeight(this));
            PictureLoader.getInstance().loadImageNoLru(url, point, new PictureLoader.NativeImageCallBack() {
                @Override
                public void onImageLoader(final Bitmap b, final String name) {
                    if (b != null) {
                        resetImageView(b);
                    }
                }
            });
        } else {
            MycsLog.d("url is null");
        }
    }

    private void registerListener() {
        findViewById(R.id.tv_select).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
    }

    private void addProgressbar() {
        mProgressBar = new ProgressBar(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        addContentView(mProgressBar, params);
        mProgressBar.setVisibility(View.INVISIBLE);
    }

    /**
     * The view is cleared before the new bitmap is set. A fresh CropImageHelper is built on every
     * load, replacing any earlier one, and it starts cropping straight away.
     */
    private void resetImageView(Bitmap b) {
        mImageView.clear();
        mImageView.setImageBitmap(b);
        mImageView.setImageBitmapResetBase(b, true);
        mCropImageHelper = new CropImageHelper(this, mImageView, mHandler, mCropSize);
        mCropImageHelper.crop(b);

    }

    private void showProgressbar() {
        mProgressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgressbar() {
        // Drops any queued SHOW_PROGRESS message, so a show that was posted earlier cannot make
        // the bar visible again after this hide.
        mHandler.removeMessages(SHOW_PROGRESS);
        mProgressBar.setVisibility(View.INVISIBLE);
    }


    /**
     * Looks up a MediaStore image by its _ID and returns the DATA column of the first row, sorting
     * by bucket display name. It returns null when no row matches.
     */
    private String getImageUrl(int imId) {
        String path = null;
        ContentResolver contentResolver = getContentResolver();
        Cursor cursor = contentResolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                null,
                MediaStore.Images.Media._ID + "=?",
                new String[] { "" + imId },
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
        if(cursor.getCount() > 0){
            cursor.moveToFirst();
            path = cursor.getString(cursor
                    .getColumnIndex(MediaStore.Images.Media.DATA));
        }
        cursor.close();
        return path;
    }

    /**
     * Encodes the bitmap as JPEG at quality 100. Base64.DEFAULT wraps its output with line breaks,
     * so the result can span several lines.
     */
    private String bitmap2Base64(Bitmap bit){
        ByteArrayOutputStream bos=new ByteArrayOutputStream();
        bit.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        byte[] bytes=bos.toByteArray();
        return Base64.encodeToString(bytes, Base64.DEFAULT);
    }


    /**
     * Static and holding only a weak reference, so queued messages do not keep a finished activity
     * alive.
     */
    private static class MyHandler extends Handler {
        private WeakReference<CropPictureActivity> activity;

        public MyHandler(CropPictureActivity activity) {
            this.activity = new WeakReference<CropPictureActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after the activity has been collected are dropped here.
            if (activity.get() == null) {
                return;
            }
            switch (msg.what) {
                case SHOW_PROGRESS:
                    activity.get().showProgressbar();
                    break;
                case REMOVE_PROGRESS:
                    activity.get().hideProgressbar();
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Forwards the rotation angle in degrees to the crop helper; it does nothing until an image
     * has loaded and the helper exists.
     */
    private void roateImage(float degree) {
        if (mCropImageHelper != null) {
            mCropImageHelper.startRotate(degree);
        }
    }
}
