package com.brivilio.cotton.widget.video;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * The host's camera preview: the GL surface the streaming manager draws the camera on. A tap on
 * it goes to the listener (the streaming screen focuses there).
 */
public class CameraPreviewFrameView extends GLSurfaceView {
    private static final String TAG = CameraPreviewFrameView.class.getSimpleName();

    public interface Listener {
        boolean onSingleTapUp(MotionEvent e);
    }

    private Listener mListener;
    private final GestureDetector mGestureDetector;

    public CameraPreviewFrameView(Context context) {
        this(context, null);
    }

    public CameraPreviewFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Takes the gesture, so that the rest of it (and the tap) comes here.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return mListener != null && mListener.onSingleTapUp(e);
            }
        });
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mGestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
