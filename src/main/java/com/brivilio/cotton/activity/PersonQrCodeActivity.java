/*
 * Displays the logged-in account's friend QR code image from the site and saves a copy to external
 * storage when the right button is pressed. InitViews builds saveUrl and hands it to the image
 * loader; onRightBtnClicked starts LoadTaskThread, which downloads that URL with getbitmap, writes
 * it with saveMyBitmap and reports to handler. The handler runs on the main thread: message 0
 * carries the saved path for the success toast, and message 1 signals failure.
 */
package com.brivilio.cotton.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.brivilio.cotton.App;
import com.brivilio.cotton.R;
import com.brivilio.cotton.activity.base.BaseActivity;
import com.brivilio.cotton.entity.AccountEntity;
import com.brivilio.cotton.widget.TopNavigationBar;
import com.hyphenate.easeui.utils.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 个人二维码
 */
public class PersonQrCodeActivity extends BaseActivity implements TopNavigationBar.OnLeftBtnClickedListener, TopNavigationBar.OnRightBtnClickedListener {

    /**
     * External storage root ending in a separator; the save folder and every saved file path are
     * built by appending to it.
     */
    public static final String CHATPHOTO_PATH = Environment.getExternalStorageDirectory() + File.separator;

    private TopNavigationBar topNavigationBar;
    private ImageView imageView;

    private ImageLoader imageLoader;
    private String saveUrl;
    private AccountEntity accountEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_qrcode);
        InitViews();
    }

    private void InitViews() {
        accountEntity = App.getInstance().getAccount();
        topNavigationBar = (TopNavigationBar) findViewById(R.id.top_navigation_bar);
        topNavigationBar.setLeftBtnOnClickedListener(this);
        topNavigationBar.setRightBtnOnClickedListener(this);

        imageView = (ImageView) findViewById(R.id.iv_qr_code);
        imageLoader = ImageLoaderUtils.createImageLoader(context);

        // create the directory for saved images
        File savedir = new File(CHATPHOTO_PATH);
        if (!savedir.exists()) {
            savedir.mkdirs();
        }

        String qrCode = accountEntity.getQrcode_friend_img();
        // An empty code leaves saveUrl null and the view blank; a later save then fails inside
        // getbitmap and ends with message 1.
        if (!qrCode.equals("")) {
            saveUrl = "http://www.site.example/" + qrCode;
            imageLoader.displayImage("http://www.site.example/" + qrCode, imageView, ImageLoaderUtils.getDisplayImageOptions());
        }
    }

    public static String getFileName(String path) {
        int index = path.lastIndexOf("/");
        return path.substring(index + 1);
    }

    /**
     * Blocking download, so it runs on LoadTaskThread; any exception (bad URL, network, decode) is
     * swallowed and null is returned, which the caller treats as failure.
     */
    public static Bitmap getbitmap(String iamgeurl) {
        Bitmap bitmap = null;
        try {
            URL url = new URL(iamgeurl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inScaled = true;
            bitmap = BitmapFactory.decodeStream(is, null, opts);
            is.close();
        } catch (Exception e) {
        }
        return bitmap;
    }

    /**
     * Writes to CHATPHOTO_PATH/mycs/bitName, overwriting any file of that name, and returns true
     * only when the PNG was compressed, flushed and closed; both exception branches fall through
     * to false.
     */
    public boolean saveMyBitmap(Bitmap bitmap, String bitName) {
        // 将Bitmap写入路径
        File f = new File(CHATPHOTO_PATH + "mycs" + File.separator + bitName);
        try {
            f.getParentFile().mkdirs();
            f.createNewFile();
            FileOutputStream fOut;
            fOut = new FileOutputStream(f);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            fOut.flush();
            fOut.close();
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e1) {
        }
        return false;
    }

    @Override
    public void onLeftBtnClicked() {
        finish();
    }

    @Override
    public void onRightBtnClicked() { // 保存图片
        String path = CHATPHOTO_PATH + "mycs" + File.separator;
        Thread thread = new LoadTaskThread(saveUrl, path);
        thread.start();
    }

    /**
     * Created with the activity on the main thread, so handleMessage runs there and can show
     * toasts on behalf of the worker thread.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    showToast("保存图片至：" + msg.obj.toString(), false);
                    break;
                case 1:
                    showToast("保存图片失败!", false);
                    break;
            }
        }
    };

    private class LoadTaskThread extends Thread {
        private String imageUrl;
        private String path;

        public LoadTaskThread(String imageUrl, String path) {
            this.imageUrl = imageUrl;
            this.path = path;
        }

        @Override
        public void run() {
            super.run();
            Bitmap bitmap = getbitmap(imageUrl);
            // Short-circuits on a null bitmap, so getFileName is never reached with a null
            // saveUrl.
            if (null != bitmap && saveMyBitmap(bitmap, getFileName(saveUrl))) {
                Message msg = handler.obtainMessage(0);
                // Same mycs folder that saveMyBitmap writes to, so the toast shows the real saved
                // location.
                msg.obj = path + getFileName(saveUrl);
                handler.sendMessage(msg);
            } else {
                handler.sendMessage(handler.obtainMessage(1));
            }
        }
    }

}
