package com.brivilio.cotton.activity.base;

import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.TextView;

import com.brivilio.cotton.Config;
import com.brivilio.cotton.R;
import com.brivilio.cotton.utils.MycsLog;
import com.brivilio.cotton.widget.video.CameraPreviewFrameView;
import com.pili.pldroid.streaming.CameraStreamingManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the host's streaming screen: sets the layout activity_live_creator, reads the stream
 * the live server gave (extra Config.EXTRA_KEY_STREAM_JSON) into mJSONObject, and runs the camera
 * streaming manager that the subclass builds in its onCreate: the camera opens on resume and
 * closes on pause; as soon as it is ready the stream is pushed. Each state shows in the status
 * line. A tap on the preview focuses there.
 */
public abstract class StreamingBaseActivity extends BaseActivity implements
        CameraPreviewFrameView.Listener,
        CameraStreamingManager.StreamingStateListener,
        CameraStreamingManager.StreamingSessionListener {
    private static final String TAG = StreamingBaseActivity.class.getSimpleName();

    private static final int MSG_START_STREAMING = 0;

    /** The stream to push to, null when the extra is missing or not JSON. */
    protected JSONObject mJSONObject;
    protected CameraStreamingManager mCameraStreamingManager;
    /** Whether the picture is encoded upright (portrait) or landscape. */
    protected boolean isEncOrientationPort = true;
    private TextView mStatusTextView;

    protected Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_START_STREAMING:
                    // Connecting may take a while: not on the main thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if (!mCameraStreamingManager.startStreaming()) {
                                setStatus(getString(R.string.stream_failed));
                            }
                        }
                    }).start();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isEncOrientationPort = Config.SCREEN_ORIENTATION == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        setRequestedOrientation(Config.SCREEN_ORIENTATION);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_live_creator);
        mStatusTextView = (TextView) findViewById(R.id.tv_stream_status);
        String stream = getIntent().getStringExtra(Config.EXTRA_KEY_STREAM_JSON);
        try {
            mJSONObject = stream == null ? null : new JSONObject(stream);
        } catch (JSONException e) {
            MycsLog.i(TAG, "stream json: " + e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mCameraStreamingManager.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mCameraStreamingManager.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mCameraStreamingManager.destroy();
    }

    @Override
    public void onStateChanged(int state, Object extra) {
        switch (state) {
            case CameraStreamingManager.STATE.PREPARING:
                setStatus(getString(R.string.stream_preparing));
                break;
            case CameraStreamingManager.STATE.READY:
                setStatus(getString(R.string.stream_ready));
                mHandler.sendEmptyMessage(MSG_START_STREAMING);
                break;
            case CameraStreamingManager.STATE.CONNECTING:
                setStatus(getString(R.string.stream_connecting));
                break;
            case CameraStreamingManager.STATE.STREAMING:
                setStatus(getString(R.string.stream_streaming));
                break;
            case CameraStreamingManager.STATE.SHUTDOWN:
                setStatus(getString(R.string.stream_shutdown));
                break;
            case CameraStreamingManager.STATE.CAMERA_SWITCHED:
                setStatus(getString(Integer.valueOf(Camera.CameraInfo.CAMERA_FACING_FRONT).equals(extra)
                        ? R.string.camera_front : R.string.camera_back));
                break;
        }
    }

    /** Hands the focus mark of the layout to the streaming manager, which shows it where a tap focuses. */
    protected void setFocusAreaIndicator() {
        mCameraStreamingManager.setFocusAreaIndicator(findViewById(R.id.focus_indicator));
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return mCameraStreamingManager.doSingleTapUp((int) e.getX(), (int) e.getY());
    }

    private void setStatus(final String status) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mStatusTextView.setText(status);
            }
        });
    }
}
