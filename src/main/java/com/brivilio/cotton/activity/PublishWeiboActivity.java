/*
 * Lets the user write a post of text and images and upload it as a multipart POST. A grid backed
 * by PictureAdapter holds the chosen image paths. Tapping its "lastItem" entry opens a popup that
 * starts either the camera or ImageSelectActivity, and onActivityResult appends whatever comes
 * back to the adapter. The right navigation button calls uploadFiles, which compresses each image
 * and sends it with the author id and text, while the left button returns RESULT_OK and closes.
 * The camera path is kept in photoPath between starting the capture and reading its result.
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
import android.widget.EditText;
import android.widget.Toast;

import com.brivilio.cotton.App;
import com.brivilio.cotton.Code;
import com.brivilio.cotton.R;
import com.brivilio.cotton.Session;
import com.brivilio.cotton.activity.base.BaseActivity;
import com.brivilio.cotton.adapter.PictureAdapter;
import com.brivilio.cotton.utils.FileUtils;
import com.brivilio.cotton.utils.MycsLog;
import com.brivilio.cotton.widget.MyGridView;
import com.brivilio.cotton.widget.TopNavigationBar;
import com.brivilio.cotton.widget.popupWindows.UpdatePhotoPopupWindow;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.Header;

/**
 * Receives the navigation bar's two button callbacks itself, registered in initViews.
 */
public class PublishWeiboActivity extends BaseActivity implements TopNavigationBar.OnLeftBtnClickedListener, TopNavigationBar.OnRightBtnClickedListener {

    private static final String TAG = PublishWeiboActivity.class.getSimpleName();
    /**
     * Root of external storage with a trailing separator; uploadFiles writes compressed copies
     * here under each image's own file name.
     */
    public static final String CHATPHOTO_PATH = Environment.getExternalStorageDirectory() + File.separator;

    private TopNavigationBar topNavigationBar;
    private EditText et_content;
    private MyGridView gridView;
    private PictureAdapter adapter;
    private Handler handler = new Handler();
    // what == -1 means the file was not found
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.i(TAG, "handleMessage msg===" + msg);
            // Every value other than -1 is taken as success.
            if (msg.what == -1) {
                Toast.makeText(context, "未找到文件!", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(context, "上传成功!", Toast.LENGTH_LONG).show();
            }
        }
    };
    /**
     * Empty means no camera capture is pending; set just before the camera starts and checked in
     * onActivityResult before the path is added.
     */
    private String photoPath = "";

    private View mView;
    private UpdatePhotoPopupWindow mUpdatePhotoPopupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_weibo);
        initViews();
    }

    private void initViews(){
        // Inflated but never attached to this screen; its only use in this code is as the anchor
        // passed to the photo popup's show call.
        mView = getLayoutInflater().inflate(R.layout.activity_publish_bright, null);
        topNavigationBar = (TopNavigationBar) findViewById(R.id.top_navigation_bar);
        topNavigationBar.setLeftBtnOnClickedListener(this);
        topNavigationBar.setRightBtnOnClickedListener(this);
        et_content = (EditText) findViewById(R.id.et_content);
        gridView = (MyGridView) findViewById(R.id.gridView);
        gridView.setOnItemClickListener(new ItemClickListener());
        adapter = new PictureAdapter(context);
        gridView.setAdapter(adapter);
    }

    @Override
    public void onLeftBtnClicked() {
        // Hands back the launching intent with RESULT_OK whether or not anything was published.
        setResult(RESULT_OK, getIntent());
        finish();
    }

    @Override
    public void onRightBtnClicked() {
        uploadFiles();
    }



    /**
     * Posts through AsyncHttpClient: author and text go URL-encoded as UTF-8 in the query string,
     * and the original images go uncompressed as body parts.
     */
    private void uploadFiles1(){
        String loginUid = App.getInstance().getAccount().getUser_id();
        String content = getText(et_content);
        ArrayList<String> images = adapter.getList();
        // Text or images alone is enough; only when both are empty is the upload refused, before
        // any dialog is shown.
        if (TextUtils.isEmpty(content) && images.size() == 0){
            showToast("图片文字至少一个不为空", true);
            return;
        }
        showLoadingDialog();
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        String key, filePath;
        File file;
        try {
            for (int i = 0 ; i < images.size(); i ++ ){
                filePath=images.get(i);
                file= new File(filePath);
                MycsLog.i("info", "filePath:" + filePath);
                // Keys follow the list index, so skipped files leave gaps: if the second of three
                // images is missing, only file0 and file2 are sent.
                key="file"+i;
                if (file.exists() && file.length() > 0){
                    params.put(key, file);
                    MycsLog.i("===key:"+key);
                }
            }
            // URLEncoder.encode declares a checked encoding exception, which is one reason this is
            // inside the try.
            String url = "http://live.publisher.example/weibo/writev2?author="+URLEncoder.encode(loginUid, "UTF-8")+"&msg="+URLEncoder.encode(content, "UTF-8");
            client.post(url, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    super.onSuccess(statusCode, headers, responseBody);
                    Toast.makeText(context, "发表成功!", Toast.LENGTH_LONG).show();
                    MycsLog.i("info", "jsonText:" + new String(responseBody));
                    cancelLoadingDialog();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    super.onFailure(statusCode, headers, responseBody, error);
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


    /**
     * Sends author and msg as multipart body fields rather than in the URL, with each image first
     * compressed to a copy under CHATPHOTO_PATH. HttpUtils is built with 60000, a timeout in
     * milliseconds.
     */
    private void uploadFiles(){
        String loginUid = App.getInstance().getAccount().getUser_id();
        String content = getText(et_content);
        String main = "http://live.publisher.example/weibo/writev2?";
        ArrayList<String> images = adapter.getList();
        if (TextUtils.isEmpty(content) && images.size() == 0){
            showToast("图片文字至少一个不为空", true);
            return;
        }
        // The dialog is dismissed on each exit: request success, request failure, or an exception
        // while building the request.
        showLoadingDialog();
        HttpUtils httpUtils = new HttpUtils(60000);
        com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
        params.addBodyParameter("author",loginUid);
        params.addBodyParameter("msg", content);
        String key, filePath, compressPath;
        File file;
        try {
            for (int i = 0 ; i < images.size(); i ++ ){
                filePath=images.get(i);
                String fileName = FileUtils.getFileNameFromPath(filePath);
                // The returned path, not the original, is what gets uploaded; the result is
                // checked for existence and size before being added.
                compressPath = FileUtils.compressImage(filePath, CHATPHOTO_PATH +fileName, 30);
                file= new File(compressPath);
                // Keys follow the list index, so an image whose compressed file is missing or
                // empty leaves a gap in the numbering.
                key="file"+i;
                if (file.exists() && file.length() > 0){
                    MycsLog.i("info", "==key:" + key + "  file:" + file.length());
                    params.addBodyParameter(key, file);
                }
                // Logged for every image, including ones just skipped.
                MycsLog.i("info", "AbsolutePath:" + file.getAbsolutePath());
            }


            httpUtils.send(HttpRequest.HttpMethod.POST, main, params, new RequestCallBack<String>() {

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    Log.i("info", "responseInfo:" + responseInfo.result);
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



    private class ItemClickListener implements AdapterView.OnItemClickListener{
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Items are path strings, with the literal "lastItem" marking the add slot; taps on
            // real images do nothing.
            String path = (String) parent.getItemAtPosition(position);
            if (path.equals("lastItem")){
                showAddPhotoPoppup();
            }
        }
    }

    private void showAddPhotoPoppup() {
        // The popup and its two listeners are made once on first use; later taps reuse the same
        // instance.
        if (mUpdatePhotoPopupWindow == null) {
            mUpdatePhotoPopupWindow = new UpdatePhotoPopupWindow(context);
            mUpdatePhotoPopupWindow.setOnTakePhotoClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The capture target sits on external storage, so the camera is only started
                    // when that storage is mounted.
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        File dir = new File(Environment.getExternalStorageDirectory() + "/myimage/");
                        if (!dir.exists()){
                            dir.mkdirs();
                        }
                        Intent intent=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // Named from the current time in milliseconds, which keeps repeated
                        // captures from overwriting each other.
                        File file = new File(dir, String.valueOf(System.currentTimeMillis()) + ".jpg");
                        // Saved now because the camera writes to the EXTRA_OUTPUT location, and
                        // onActivityResult reads the path from this field.
                        photoPath = file.getPath();
                        Uri uri=Uri.fromFile(file);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
                        startActivityForResult(intent, Code.Request.TAKE_PHOTO);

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

    // 1015: images picked from the gallery, 1014: photo taken with the camera
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The gallery branch does not check resultCode; it adds the "images" list whenever result
        // data is present.
        if (requestCode == Code.Request.GET_PHOTO) {
            if (data != null) {
                ArrayList<String> images = data.getStringArrayListExtra("images");
                adapter.addDatas2(images);
            }
        } else if (requestCode == Code.Request.TAKE_PHOTO && resultCode == RESULT_OK && !photoPath.equals("")) {
            adapter.addItem2(photoPath);
        }
    }

    @Override
    protected void onDestroy() {
        // The session is told this activity is leaving before the superclass teardown runs.
        Session.getInstance().exitCurrentActivity();
        super.onDestroy();
    }
}
