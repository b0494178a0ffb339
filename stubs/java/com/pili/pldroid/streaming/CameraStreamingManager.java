/*
 * Plain stand-in for the streaming SDK's CameraStreamingManager (com.pili.pldroid.streaming): the
 * camera, the encoders and the RTMP push, a device that is not served. It captures, encodes and
 * sends nothing and draws nothing on the preview view. It walks through the states the app
 * listens to, each reported on the main thread: resume() opens the camera (PREPARING, then READY),
 * startStreaming() connects to the stream's publish address (CONNECTING, then STREAMING; false
 * when not READY or the profile has no stream to push to), stopStreaming() and pause() end it
 * (SHUTDOWN), switchCamera() turns to the other camera (CAMERA_SWITCHED with its id). A tap
 * focuses at once: the focus indicator is shown where it fell; there is no torch to light.
 * pushing() tells tests where the stream of this process goes now.
 */
package com.pili.pldroid.streaming;

import android.content.Context;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.pili.pldroid.streaming.widget.AspectFrameLayout;

public class CameraStreamingManager {

    public enum EncodingType { SW_VIDEO_WITH_SW_AUDIO_CODEC }

    /** The states reported to the StreamingStateListener. */
    public static class STATE {
        public static final int PREPARING = 0;
        public static final int READY = 1;
        public static final int CONNECTING = 2;
        public static final int STREAMING = 3;
        public static final int SHUTDOWN = 4;
        public static final int CAMERA_SWITCHED = 5;
    }

    public interface StreamingStateListener {
        /** @param extra for CAMERA_SWITCHED the camera now open (Integer), else null */
        void onStateChanged(int state, Object extra);
    }

    /** Where an app handles a broken session; the stand-in's sessions never break. */
    public interface StreamingSessionListener {
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private StreamingProfile mProfile;
    private StreamingStateListener mStateListener;
    private View mFocusIndicator;
    private int mCameraId;
    private boolean mOpen;
    private boolean mStreaming;
    private static volatile String sPushing;

    public CameraStreamingManager(Context context, AspectFrameLayout layout, GLSurfaceView preview,
                                  EncodingType type) {
    }

    public boolean prepare(CameraStreamingSetting setting, MicrophoneStreamingSetting microphone,
                           StreamingProfile profile) {
        mCameraId = setting.getCameraId();
        mProfile = profile;
        return true;
    }

    public void setStreamingProfile(StreamingProfile profile) {
        mProfile = profile;
    }

    public void setStreamingStateListener(StreamingStateListener listener) {
        mStateListener = listener;
    }

    public void setStreamingSessionListener(StreamingSessionListener listener) {
    }

    public void setStreamingPreviewCallback(StreamingPreviewCallback callback) {
    }

    public void setSurfaceTextureCallback(SurfaceTextureCallback callback) {
    }

    public void setStreamStatusCallback(StreamStatusCallback callback) {
    }

    /** Opens the camera. */
    public synchronized void resume() {
        if (!mOpen) {
            mOpen = true;
            report(STATE.PREPARING, null);
            report(STATE.READY, null);
        }
    }

    /** Closes the camera, ending the stream. */
    public synchronized void pause() {
        stopStreaming();
        mOpen = false;
    }

    public synchronized void destroy() {
        pause();
        mStateListener = null;
    }

    /** @return false when the camera is not open or there is no stream to push to */
    public synchronized boolean startStreaming() {
        if (!mOpen || mProfile == null || mProfile.getStream() == null
                || mProfile.getStream().getPublishUrl() == null) {
            return false;
        }
        if (!mStreaming) {
            mStreaming = true;
            sPushing = mProfile.getStream().getPublishUrl();
            report(STATE.CONNECTING, null);
            report(STATE.STREAMING, null);
        }
        return true;
    }

    public synchronized boolean stopStreaming() {
        if (!mStreaming) {
            return false;
        }
        mStreaming = false;
        sPushing = null;
        report(STATE.SHUTDOWN, null);
        return true;
    }

    /** The publish address of the stream being pushed in this process, or null. */
    public static String pushing() {
        return sPushing;
    }

    public synchronized boolean switchCamera() {
        mCameraId = mCameraId == Camera.CameraInfo.CAMERA_FACING_BACK
                ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        report(STATE.CAMERA_SWITCHED, mCameraId);
        return true;
    }

    public boolean turnLightOn() {
        return false;
    }

    public boolean turnLightOff() {
        return false;
    }

    /** The stand-in has no frame: the callback gets null. */
    public void captureFrame(int width, int height, final FrameCapturedCallback callback) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFrameCaptured(null);
            }
        });
    }

    /** Nothing to turn: the stand-in encodes no picture. */
    public void notifyActivityOrientationChanged() {
    }

    public void setFocusAreaIndicator(View indicator) {
        mFocusIndicator = indicator;
    }

    /** Focuses where the preview was tapped; false when there is no indicator to show it. */
    public boolean doSingleTapUp(int x, int y) {
        if (mFocusIndicator == null) {
            return false;
        }
        mFocusIndicator.setX(x - mFocusIndicator.getWidth() / 2f);
        mFocusIndicator.setY(y - mFocusIndicator.getHeight() / 2f);
        mFocusIndicator.setVisibility(View.VISIBLE);
        return true;
    }

    private void report(final int state, final Object extra) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                StreamingStateListener listener = mStateListener;
                if (listener != null) {
                    listener.onStateChanged(state, extra);
                }
            }
        });
    }
}
