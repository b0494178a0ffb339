/*
 * Tests that the VR screen shares its content by running it under Robolectric. Each test opens a
 * new screen, sets the fields the engine would fill, and then either clicks through the share
 * popup or invokes the private broadcast method. It checks the result against the posts list kept
 * by the screen's UMSocialService controller and against the latest toast. One test marks the QQ
 * client as missing on handler 5658, so the @After method sets it back to installed.
 */
package com.brivilio.cotton.activity.unity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;

import com.brivilio.cotton.App;
import com.brivilio.cotton.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/**
 * The VR screen, opened as MainActivity's VR button opens it (that button is tested with the home
 * screen). The VR engine that would set what to share and call the screen's broadcast is not
 * here; the tests do its part by reflection.
 */
@RunWith(RobolectricTestRunner.class)
public class Unity3DActivityTest {

    private Unity3DActivity activity;

    /**
     * setup() takes the activity through its create, start and resume steps, so its views exist
     * and findViewById works before any test body runs.
     */
    @Before
    public void openVrScreen() {
        Intent intent = new Intent(App.getInstance(), Unity3DActivity.class);
        activity = Robolectric.buildActivity(Unity3DActivity.class, intent).setup().get();
    }

    /**
     * Runs after every test, including sharesNothingWithoutTheQqClient, which sets the flag to
     * false. Without this, later shares to QQ could fail with the missing-client toast.
     */
    @After
    public void qqInstalledAgain() {
        activity.mController.getConfig().getSsoHandler(5658).setClientInstalled(true);
    }

    /**
     * getDeclaredField finds only fields that Unity3DActivity itself declares, not inherited ones.
     * A misspelled name throws NoSuchFieldException, and that exception fails the calling test.
     */
    private void setByEngine(String field, Object value) throws Exception {
        Field f = Unity3DActivity.class.getDeclaredField(field);
        f.setAccessible(true);
        f.set(activity, value);
    }

    /**
     * Writes an 8×8 PNG to a temp file and returns its path. The file is a real, decodable image,
     * so post.image.getBitmap() can return non-null. The try block closes the stream before the
     * path is handed on.
     */
    private static String imageFile() throws Exception {
        File file = File.createTempFile("vr_image", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /**
     * Opens the share popup, clicks the chosen item inside the latest popup window, and checks
     * that picking an item dismissed the popup.
     */
    private void pick(int item) {
        activity.findViewById(R.id.tv_vr_share).performClick();
        PopupWindow popup = shadowOf(App.getInstance()).getLatestPopupWindow();
        popup.getContentView().findViewById(item).performClick();
        assertFalse(popup.isShowing());
    }

    @Test
    public void sharesTheVrContentToEachPlatform() throws Exception {
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_vr_placeholder).getVisibility());
        setByEngine("title", "VR展厅");
        setByEngine("targetUrl", "https://vr.example/hall");
        setByEngine("imageUrl", imageFile());
        // items and platforms are parallel by index. For example, round 2 clicks share_qq and
        // expects SHARE_MEDIA.QQ.
        int[] items = {R.id.share_weixin, R.id.share_weixin_circle, R.id.share_qq, R.id.share_qzone};
        SHARE_MEDIA[] platforms = {SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE};
        List<UMSocialService.Post> posts = activity.mController.getPosts();
        for (int i = 0; i < items.length; i++) {
            // before is read again each round, so each click must add exactly one post, and that
            // post is read at index before. Resetting ShadowToast makes sure the toast checked
            // belongs to this round.
            int before = posts.size();
            ShadowToast.reset();
            pick(items[i]);
            assertEquals(before + 1, posts.size());
            UMSocialService.Post post = posts.get(before);
            assertEquals(platforms[i], post.platform);
            assertEquals("VR展厅", post.title);
            assertEquals("https://vr.example/hall", post.link);
            assertNotNull(post.image.getBitmap());
            assertEquals("分享成功!", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void sharesNothingWithoutTheQqClient() {
        // With the QQ client marked missing, picking QQ should only show a toast and leave the
        // posts list unchanged.
        activity.mController.getConfig().getSsoHandler(5658).setClientInstalled(false);
        int before = activity.mController.getPosts().size();
        pick(R.id.share_qq);
        assertEquals("您还没有安装QQ客户端", ShadowToast.getTextOfLatestToast());
        assertEquals(before, activity.mController.getPosts().size());
    }

    @Test
    public void itsImageBroadcastSharesToQqThroughAppsController() throws Exception {
        setByEngine("imageUrl", imageFile());
        // getDeclaredMethod with setAccessible lets the test call this private method directly.
        Method send = Unity3DActivity.class.getDeclaredMethod("sendBroadCastReceiver");
        send.setAccessible(true);
        List<UMSocialService.Post> posts = App.getInstance().getmController().getPosts();
        int before = posts.size();
        send.invoke(activity);
        // Idling the main looper delivers the broadcast sent by send.invoke. Without it, no post
        // would be recorded yet.
        shadowOf(Looper.getMainLooper()).idle();

        assertSame(activity.mController, App.getInstance().getmController());
        assertEquals(before + 1, posts.size());
        UMSocialService.Post post = posts.get(before);
        assertEquals(SHARE_MEDIA.QQ, post.platform);
        // This title and link are not among the fields this test sets; only imageUrl is set.
        assertEquals("示例应用", post.title);
        assertEquals("https://download.example/app", post.link);
        assertNotNull(post.image.getBitmap());
        assertEquals("分享成功!", ShadowToast.getTextOfLatestToast());
    }
}
