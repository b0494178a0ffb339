/*
 * Composes a post from text plus a grid of picked images and uploads it as a multipart POST,
 * optionally repeating the upload to a second endpoint. Images enter the grid adapter either from
 * the camera, whose output path is held in photoPath until onActivityResult, or as a list from
 * ImageSelectActivity; a grid item equal to "lastItem" opens the picker popup. The right button
 * calls uploadFiles with the checkbox state; on success it either chains into uploadWeibo or waits
 * one second on handler before finishing with RESULT_OK.
 */
package com.brivilio.cotton.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Toast;

import com.brivilio.cotton.App;
import com.brivilio.cotton.Code;
import com.brivilio.cotton.R;
import com.brivilio.cotton.activity.base.BaseActivity;
import com.brivilio.cotton.adapter.PictureAdapter;
import com.brivilio.cotton.utils.CommonDialogUtils;
import com.brivilio.cotton.utils.FileUtils;
import com.brivilio.cotton.utils.MycsLog;
import com.brivilio.cotton.widget.TopNavigationBar;
import com.brivilio.cotton.widget.popupWindows.UpdatePhotoPopupWindow;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.ArrayList;

public class PublishBrightActivity extends BaseActivity implements TopNavigationBar.OnLeftBtnClickedListener, TopNavigationBar.OnRightBtnClickedListener {

    private static final String TAG = PublishBrightActivity.class.getSimpleName();
    /**
     * Compressed copies of the chosen images are written directly under the external storage root
     * using this prefix.
     */
    public static final String CHATPHOTO_PATH = Environment.getExternalStorageDirectory() + File.separator;

    private TopNavigationBar topNavigationBar;

    private CheckBox checkBox;
    private EditText et_content;
    private GridView gridView;
    private PictureAdapter adapter;

    /**
     * A second, detached inflation of the same layout, used only as the view passed to the popup's
     * show call.
     */
    private View mView;
    private UpdatePhotoPopupWindow mUpdatePhotoPopupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_bright);
        initViews();
    }

    private void initViews () {
        mView = getLayoutInflater().inflate(R.layout.activity_publish_bright, null);

        topNavigationBar = (TopNavigationBar) findViewById(R.id.top_navigation_bar);
        topNavigationBar.setLeftBtnOnClickedListener(this);
        topNavigationBar.setRightBtnOnClickedListener(this);

        checkBox = (CheckBox) findViewById(R.id.checkbox);
        et_content = (EditText) findViewById(R.id.et_content);
        gridView = (GridView) findViewById(R.id.gridView);
        gridView.setOnItemClickListener(new ItemClickListener());

        adapter = new PictureAdapter(context);
        gridView.setAdapter(adapter);
    }

    @Override
    public void onLeftBtnClicked() {
        // The caller receives RESULT_OK with the incoming intent even when nothing was published.
        setResult(RESULT_OK, getIntent());
        finish();
    }

    @Override
    public void onRightBtnClicked() {
        // The checkbox decides whether the post is also sent to the second endpoint after the
        // first upload succeeds.
        uploadFiles(checkBox.isChecked());
    }

    /**
     * Confirmation dialog: the first listener uploads without the second endpoint, the second
     * listener with it; both dismiss the dialog before uploading.
     */
    private void showPublishTips () {
        String msg = "确定所发内容同步到才气微博?";
        CommonDialogUtils.showDialog(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonDialogUtils.dismiss();
                uploadFiles(false);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonDialogUtils.dismiss();
                uploadFiles(true);
            }
        }, context, msg);
    }

    /**
     * Sends login id, token, text and supplier id plus one file part per image. At least text or
     * one image is required; when both are empty only a toast is shown and nothing is sent.
     */
    private void uploadFiles (final boolean isSynchron) {
        String loginUid = App.getInstance().getAccount().getUser_id();
        String loginToken = App.getInstance().getAccount().getToken();
        String content = getText(et_content);
        String main = "https://www.site.example/app/user_article.php?act=add";
        String supplier_id = App.getInstance().getAccount().getLogin_supplier_id();
        ArrayList<String> images = adapter.getList();
        if (TextUtils.isEmpty(content) && images.size() == 0) {
            showToast("图片文字至少一个不为空",true);
        } else {
            showLoadingDialog();
            // Timeout in milliseconds: 60 * 1000 gives one minute.
            HttpUtils httpUtils = new HttpUtils(60 * 1000);
            RequestParams params = new RequestParams();
            params.addBodyParameter("login_user_id", loginUid);
            params.addBodyParameter("token", loginToken);
            params.addBodyParameter("content", content);
            params.addBodyParameter("supplier_id", supplier_id);

            try {
                for (int i = 0; i < images.size(); i++) {
                    String path = images.get(i);
                    String fileName = FileUtils.getFileNameFromPath(path);
                    // The compressed copy, not the original, is what gets uploaded; two picks with
                    // the same file name map to the same copy path.
                    String compressPath = FileUtils.compressImage(path, CHATPHOTO_PATH + fileName, 30);
                    File file = new File(compressPath);
                    // Parts are keyed by list index, e.g. three images give a0, a1, a2; a copy
                    // that is missing or empty is skipped without renumbering, so the keys can
                    // have gaps such as a0, a2.
                    String key = "a" + i;
                    if (file.exists() && file.length() > 0) {
                        MycsLog.i("info", "==key:" + key + "  file:" + file.length());
                        params.addBodyParameter(key, file);
                    }
                    MycsLog.i("info", "AbsolutePath:" + file.getAbsolutePath());
                }

                // send is asynchronous, so the loading dialog shown above stays open until one of
                // the callbacks cancels it.
                httpUtils.send(HttpRequest.HttpMethod.POST, main, params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.i("info", "responseInfo:" + responseInfo.result);
                        // When syncing, uploadWeibo takes over the still-open dialog and the
                        // activity stays open; only the other branch finishes.
                        if (isSynchron) {
                            uploadWeibo();
                        } else {
                            /*
                            延迟主线程1秒去Toast显示上传成功
                             */
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Runs on the main thread after the delay, closing the dialog
                                    // before the toast and the finish.
                                    cancelLoadingDialog();
                                    Toast.makeText(context, "上传成功!", Toast.LENGTH_LONG).show();
                                    Intent intent = new Intent();
                                    // setResult has to come before finish, or the caller would not
                                    // receive RESULT_OK.
                                    setResult(RESULT_OK, intent);
                                    finish();
                                }
                            }, 1000);
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // Transport and HTTP errors land here; the dialog is cancelled and the
                        // activity stays open so the post can be sent again.
                        Toast.makeText(context, "上传失败!", Toast.LENGTH_LONG).show();
                        cancelLoadingDialog();
                    }
                });
            } catch (Exception e) {
                // Catches failures while compressing images or building parts before the request
                // goes out, giving the same toast as a network failure.
                e.printStackTrace();
                Toast.makeText(context, "上传失败!", Toast.LENGTH_LONG).show();
                cancelLoadingDialog();
            }
        }
    }
    /**
     * Posts author id and text with parts file0, file1 and so on to the second endpoint. It
     * re-reads the text and image list at call time and repeats the empty check the caller already
     * passed.
     */
    private void uploadWeibo() {
        String loginUid = App.getInstance().getAccount().getUser_id();
        String content = getText(et_content);
        String main = "http://live.site.example/weibo/writev2?";
        ArrayList<String> images = adapter.getList();
        if (TextUtils.isEmpty(content) && images.size() == 0) {
            showToast("图片文字至少一个不为空",true);
        } else {
            HttpUtils httpUtils = new HttpUtils(60 * 1000);
            RequestParams params = new RequestParams();
            params.addBodyParameter("author",loginUid);
            params.addBodyParameter("msg", content);

            try {
                for (int i = 0; i < images.size(); i++) {
                    String path = images.get(i);
                    String fileName = FileUtils.getFileNameFromPath(path);
                    String compressPath = FileUtils.compressImage(path, CHATPHOTO_PATH + fileName, 30);
                    File file = new File(compressPath);
                    String key = "file" + i;
                    if (file.exists() && file.length() > 0) {
                /*
                上传key:file值 后台接收时会使用key值来进行对应数据拼接
                PS:例如一张照片时key必须写成file0
                两张以上时，前面的key改为file1 & file2 & file3 & file4 依此类推
                 */
                        MycsLog.i("info", "==key:" + key + "  file:" + file.length());
                        params.addBodyParameter(key, file);
                    }
                    MycsLog.i("info", "AbsolutePath:" + file.getAbsolutePath());
                }

                httpUtils.send(HttpRequest.HttpMethod.POST, main, params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.i("info", "responseInfo:" + responseInfo.result);
                        // Ends the sync path: the dialog closes but the activity is not finished
                        // and no result is set.
                        Toast.makeText(context, "上传成功!", Toast.LENGTH_LONG).show();
                        cancelLoadingDialog();
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        Toast.makeText(context, "上传失败!", Toast.LENGTH_LONG).show();
                        cancelLoadingDialog();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(context, "上传失败!", Toast.LENGTH_LONG).show();
                cancelLoadingDialog();
            }
        }
    }

    /**
     * Bound to the main thread; used only for the delayed finish after a plain upload.
     */
    private Handler handler = new Handler();
    /**
     * what == -1 shows a file-not-found toast; any other value shows the success toast.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            Log.i(TAG, "handleMessage msg===" + msg);
            if (msg.what == -1) {
                Toast.makeText(context, "未找到文件!", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(context, "上传成功!", Toast.LENGTH_LONG).show();
            }
        }
    };

    /**
     * Grid items are path strings plus the "lastItem" entry; tapping a real image does nothing.
     */
    private class ItemClickListener implements AdapterView.OnItemClickListener{

        @Override
        public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
            String item = (String) (parent.getItemAtPosition(position));
            if(item.equals("lastItem")){
                showAddPhotoPoppup();
            }
        }
    }

    /**
     * Path of the file the camera was told to write; stays empty until a capture is started.
     */
    private String photoPath = "";
    private void showAddPhotoPoppup() {
        // The popup and its two listeners are built once and reused on later taps.
        if (mUpdatePhotoPopupWindow == null) {
            mUpdatePhotoPopupWindow = new UpdatePhotoPopupWindow(context);
            mUpdatePhotoPopupWindow.setOnTakePhotoClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        File dir = new File(Environment.getExternalStorageDirectory() + "/myimage/");
                        if (!dir.exists()) {
                            dir.mkdirs(); // 创建文件夹
                        }
                        // 开启相机
                        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // Named after the current time in milliseconds plus ".jpg", so successive
                        // captures do not overwrite each other.
                        File file = new File(dir, String.valueOf(System.currentTimeMillis()) + ".jpg");
                        // Stored before launching because with EXTRA_OUTPUT the camera writes to
                        // the given file and returns no path; onActivityResult reads it back.
                        photoPath = file.getPath();
                        //通过文件创建一个uri
                        Uri imageUri = Uri.fromFile(file);
                        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                        openCameraIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
                        // 开启一个带有返回值的Activity
                        startActivityForResult(openCameraIntent, Code.Request.TAKE_PHOTO);
                    } else {
                        Toast.makeText(context, "没有储存卡", Toast.LENGTH_LONG).show();
                    }
                }
            });
            mUpdatePhotoPopupWindow.setOnGetPhotoClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openActvityForResult(ImageSelectActivity.class, Code.Request.GET_PHOTO);
                }
            });
        }
        mUpdatePhotoPopupWindow.show(mView);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Picked images are added whenever data is present, without checking resultCode, while a
        // camera shot needs RESULT_OK.
        if (requestCode == Code.Request.GET_PHOTO) {
            if (data != null) {
                ArrayList<String> images = data.getStringArrayListExtra("images");
                adapter.addDatas(images);
            }
        } else if (requestCode == Code.Request.TAKE_PHOTO && resultCode == RESULT_OK) {
            if (!photoPath.equals("")) {
                adapter.addItem(photoPath);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
