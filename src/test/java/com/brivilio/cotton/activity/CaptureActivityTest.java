/*
 * Feeds the scan screen a camera preview frame drawn to hold a QR code, then checks what the
 * decoded text leads to. A supplier link carrying tribe_id joins that tribe, shows "加入成功" and
 * finishes the screen. Any other text shows "二维码无效" and joins nothing.
 */
package com.brivilio.cotton.activity;

import android.hardware.Camera;

import com.brivilio.cotton.Community;
import com.brivilio.cotton.Wait;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

import backend.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

    /** The camera (the device) shows a QR code holding text: one NV21 preview frame. */
    static void showQrCode(CaptureActivity activity, String text) throws Exception {
        Camera camera = Camera.open();
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The code is square with size.height on each side, so it fits the preview's height;
        // columns past its width stay light.
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.height, size.height);
        // NV21 is a full-size luminance plane followed by a half-size interleaved chroma plane, so
        // width*height*3/2 bytes; for example, 640x480 gives 460800.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // 128 is neutral chroma; every luminance byte is overwritten below, so only the chroma
        // keeps this value.
        Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                boolean dark = x < code.getWidth() && code.get(x, y);
                // Dark modules become luminance 0 and all else 255, at row y of the width-wide
                // luminance plane.
                frame[y * size.width + x] = (byte) (dark ? 0 : 255);
            }
        }
        // The frame goes straight to the activity's preview callback, as a camera delivery would.
        activity.onPreviewFrame(frame, camera);
        camera.release();
    }

    @Test
    public void joinsTheTribeOfTheQrCodeShown() throws Exception {
        User me = Community.me("扫码人", "1");
        CaptureActivity activity = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        showQrCode(activity, "http://m.appserver.example/supplier.php?suppId=2&tribe_id=2");
        Wait.until(activity::isFinishing);

        assertEquals("加入成功", ShadowToast.getTextOfLatestToast());
        // The user starts in tribe 1 and the code names tribe 2, so both ids are listed
        // afterwards, in that order.
        assertEquals(Arrays.asList("1", "2"), Community.tribeIds(me));
    }

    @Test
    public void aCodeOfNoTribeJoinsNothing() throws Exception {
        User me = Community.me("扫码人");
        CaptureActivity activity = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        showQrCode(activity, "http://example.org/other");
        Wait.until(() -> "二维码无效".equals(ShadowToast.getTextOfLatestToast()));

        assertFalse(activity.isFinishing());
        assertEquals(Collections.emptyList(), Community.tribeIds(me));
    }
}
