/*
 * Looks for a QR code in camera preview frames and uses its text to join a group. The camera is
 * opened in onResume and released in onPause. The preview starts only once both the camera and the
 * surface holder exist; whichever arrives second calls startPreview. A frame goes to a single
 * background thread only while busy is false, and the result is posted back to the main thread.
 * There the code either clears busy so the next frame is accepted, or starts the join, which keeps
 * busy set until the request fails. A text whose join already failed is ignored, so the same code
 * is not sent again while it stays in view.
 */
package com.brivilio.cotton.activity;

import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.brivilio.cotton.R;
import com.brivilio.cotton.activity.base.BaseActivity;
import com.brivilio.cotton.http.BaseDataRequest;
import com.brivilio.cotton.http.request.JoinGroupRequest;
import com.brivilio.cotton.utils.MycsLog;
import com.brivilio.cotton.widget.TopNavigationBar;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 扫一扫：相机预览的画面里找二维码，找到就凭它加入社群(JoinGroupRequest)
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback,
        TopNavigationBar.OnLeftBtnClickedListener {
    private static final String TAG = CaptureActivity.class.getSimpleName();

    /**
     * A single thread decodes at most one frame at a time. It is shut down in onDestroy.
     */
    private final ExecutorService decoder = Executors.newSingleThreadExecutor();
    /**
     * Decode results are posted to the main thread, so busy, failedText and the UI are only
     * touched there. The camera was opened there too, so preview callbacks also arrive on it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Camera camera;
    private SurfaceHolder holder;
    /** 正在识别一帧或正在加入时，后来的画面不要 */
    private boolean busy;
    /** 加入失败的二维码，不再重试 */
    private String failedText = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        TopNavigationBar topNavigationBar = (TopNavigationBar) findViewById(R.id.top_navigation_bar);
        topNavigationBar.setLeftBtnOnClickedListener(this);
        ((SurfaceView) findViewById(R.id.surfaceView)).getHolder().addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // With no id, Camera.open returns null when the device has no back-facing camera. A
            // camera held by another app throws instead, so both cases end at the null check.
            camera = Camera.open();
        } catch (RuntimeException e) {
            MycsLog.i(TAG, "open camera failed:" + e);
        }
        if (camera == null) {
            showToast("无法打开相机", true);
            return;
        }
        // This rotates only the on-screen preview to portrait. The frame bytes given to
        // onPreviewFrame keep the sensor's orientation.
        camera.setDisplayOrientation(90);
        camera.setPreviewCallback(this);
        // Coming back from a pause, the surface already exists, so the preview starts here. On
        // first start, surfaceCreated starts it instead.
        if (holder != null) {
            startPreview();
        }
    }

    @Override
    protected void onPause() {
        if (camera != null) {
            // The callback is cleared before release, so no frame is delivered for a camera that
            // is being released.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Queued decodes are dropped. A decode already running may still post its result, and that
        // result then meets the isFinishing check.
        decoder.shutdownNow();
        super.onDestroy();
    }

    private void startPreview() {
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            MycsLog.i(TAG, "preview failed:" + e);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        holder = surfaceHolder;
        if (camera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        holder = null;
    }

    /** 预览的一帧(NV21)：交给识别线程 */
    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        // Frames that arrive during a decode or a join are dropped, not queued.
        if (busy || data == null) {
            return;
        }
        busy = true;
        // The size is read for each frame. The decoder reads only the first width*height bytes,
        // the luminance plane of the frame.
        Camera.Size size = camera.getParameters().getPreviewSize();
        final int width = size.width;
        final int height = size.height;
        decoder.execute(new Runnable() {
            @Override
            public void run() {
                final String text = decode(data, width, height);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Nothing found, the code that already failed, or a closing screen: busy
                        // is cleared so the next frame gets decoded. In every other case busy
                        // stays set through the join request.
                        if (text == null || text.equals(failedText) || isFinishing()) {
                            busy = false;
                        } else {
                            join(text);
                        }
                    }
                });
            }
        });
    }

    private static String decode(byte[] data, int width, int height) {
        try {
            // The whole frame is the crop area, and it is not mirrored.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0,
                    width, height, false);
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (ReaderException | IllegalArgumentException e) {
            return null;
        }
    }

    private void join(final String text) {
        showLoadingDialog();
        JoinGroupRequest request = new JoinGroupRequest(TAG, text);
        request.send(new BaseDataRequest.RequestCallback<String>() {
            @Override
            public void onSuccess(String pojo) {
                cancelLoadingDialog();
                String message = "加入成功!";
                try {
                    // The server's message replaces the default text only when the response is
                    // JSON with a message field.
                    message = new JSONObject(pojo).getString("message");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                showToast(message, true);
                // RESULT_OK tells the calling screen that a group was joined.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailure(String msg) {
                cancelLoadingDialog();
                showToast(msg, true);
                // The failed text is remembered so later frames with the same code are skipped. A
                // different code is still tried.
                failedText = text;
                busy = false;
            }
        });
    }

    @Override
    public void onLeftBtnClicked() {
        finish();
    }
}
