/*
 * Plain stand-in for the streaming SDK's StreamingPreviewCallback (com.pili.pldroid.streaming):
 * where the camera's preview frames would be handed. The stand-in has no camera and hands none.
 */
package com.pili.pldroid.streaming;

import android.hardware.Camera;

public interface StreamingPreviewCallback {
    void onPreviewFrame(byte[] data, Camera camera);

    boolean onPreviewFrame(byte[] data, int width, int height);
}
