/*
 * Plain stand-in for the streaming SDK's FrameCapturedCallback (com.pili.pldroid.streaming): the
 * answer to CameraStreamingManager.captureFrame. See CameraStreamingManager.
 */
package com.pili.pldroid.streaming;

import android.graphics.Bitmap;

public interface FrameCapturedCallback {
    /** @param bmp the captured frame, or null when there is none */
    void onFrameCaptured(Bitmap bmp);
}
