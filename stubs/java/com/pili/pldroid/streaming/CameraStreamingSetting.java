/*
 * Plain stand-in for the streaming SDK's CameraStreamingSetting (com.pili.pldroid.streaming): the
 * camera's settings. The stand-in keeps the camera to open; it has no lens to focus or size.
 */
package com.pili.pldroid.streaming;

public class CameraStreamingSetting {

    public enum PREVIEW_SIZE_LEVEL { MEDIUM }

    public enum PREVIEW_SIZE_RATIO { RATIO_16_9 }

    private int cameraId;

    /** @param cameraId Camera.CameraInfo.CAMERA_FACING_BACK or CAMERA_FACING_FRONT */
    public CameraStreamingSetting setCameraId(int cameraId) {
        this.cameraId = cameraId;
        return this;
    }

    public int getCameraId() {
        return cameraId;
    }

    public CameraStreamingSetting setContinuousFocusModeEnabled(boolean enabled) {
        return this;
    }

    public CameraStreamingSetting setRecordingHint(boolean hint) {
        return this;
    }

    public CameraStreamingSetting setResetTouchFocusDelayInMs(int delay) {
        return this;
    }

    public CameraStreamingSetting setFocusMode(String mode) {
        return this;
    }

    public CameraStreamingSetting setCameraPrvSizeLevel(PREVIEW_SIZE_LEVEL level) {
        return this;
    }

    public CameraStreamingSetting setCameraPrvSizeRatio(PREVIEW_SIZE_RATIO ratio) {
        return this;
    }
}
