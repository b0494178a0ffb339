/*
 * Exercises PublishWeiboActivity against the test backend: typing text and pressing nav_right
 * publishes, and WeiboApi.posts() lists posts newest first, so newest() reads index 0. The first
 * test opens the publisher from WeiboPagerActivity and hands its result back to that square,
 * checking that the new post then heads the list. The second test feeds a picture in through a
 * faked ImageSelectActivity result and checks that the stored address serves bytes. The third test
 * reuses PublishBrightActivityTest.cancelCamera to reach an empty publish.
 */
package com.brivilio.cotton.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.brivilio.cotton.R;
import com.brivilio.cotton.TestAccount;
import com.brivilio.cotton.Wait;
import com.brivilio.cotton.WeiboServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import backend.User;
import backend.WeiboApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PublishWeiboActivityTest {

    /**
     * The text may be empty or blank; checking it is left to the activity.
     */
    private static void send(PublishWeiboActivity activity, String text) {
        activity.<EditText>findViewById(R.id.et_content).setText(text);
        activity.findViewById(R.id.nav_right).performClick();
    }

    private static WeiboApi.Post newest() {
        // Relies on posts() being ordered newest first, which the first test also shows through
        // the square's list.
        return WeiboApi.posts().get(0);
    }

    @Test
    public void postsAWeiboThatLeadsTheSquare() {
        // Another account posts first, so the square has a row before publishing and the new post
        // must come ahead of it.
        WeiboServer.post(TestAccount.login("13700075001", "老人"), "早先的一条");
        User me = TestAccount.login("13700075002", "新人");
        WeiboPagerActivity square = Robolectric.buildActivity(WeiboPagerActivity.class).setup().get();
        ListView listView = square.findViewById(R.id.listView);
        // Waiting for the first page before tapping write means that the refresh checked later is
        // the one caused by the result.
        Wait.until(() -> !WeiboPagerActivityTest.shown(listView).isEmpty());

        square.findViewById(R.id.tv_write).performClick();
        Intent write = shadowOf(square).getNextStartedActivity();
        // The publisher is built from the square's own write intent, so the later receiveResult
        // matches the request the square made.
        PublishWeiboActivity activity = Robolectric.buildActivity(PublishWeiboActivity.class, write).setup().get();
        send(activity, "大家好");
        Wait.until(() -> "上传成功!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("大家好", newest().msg);
        assertEquals(me.user_id, newest().author);

        activity.findViewById(R.id.nav_left).performClick();
        // Activities built separately are not linked by Robolectric, so the publisher's result
        // code and intent are passed to the square by hand.
        shadowOf(square).receiveResult(write, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        Wait.until(() -> WeiboPagerActivityTest.shown(listView).get(0).equals("大家好"));
    }

    @Test
    public void postsAPicture() throws Exception {
        TestAccount.login("13700075011", "摄影");
        PublishWeiboActivity activity = Robolectric.buildActivity(PublishWeiboActivity.class).setup().get();
        // putStringArrayListExtra needs an ArrayList, so the path of the server's sample picture
        // is wrapped in one.
        ArrayList<String> picked = new ArrayList<>(List.of(WeiboServer.picture().getPath()));
        // the grid's last cell adds pictures: from the album, ImageSelectActivity
        GridView grid = activity.findViewById(R.id.gridView);
        grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.get_photo_tv).performClick();
        Intent select = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageSelectActivity.class.getName(), select.getComponent().getClassName());
        // The album step is skipped: the result carries the "images" extra that
        // ImageSelectActivity would return.
        shadowOf(activity).receiveResult(select, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("images", picked));

        // Empty text is accepted here because a picture is attached; the stored message is the
        // empty string.
        send(activity, "");
        Wait.until(() -> "上传成功!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", newest().msg);
        assertEquals(1, newest().pictures.size());
        // the picture is served at its address
        assertTrue(new URL(newest().pictures.get(0)).openStream().readAllBytes().length > 0);
    }

    @Test
    public void nothingAtAllIsCaught() {
        TestAccount.login("13700075021", "空白");
        PublishWeiboActivity activity = Robolectric.buildActivity(PublishWeiboActivity.class).setup().get();
        // The post count is taken before the attempt, so that the final assert proves nothing was
        // published.
        int before = WeiboApi.posts().size();
        PublishBrightActivityTest.cancelCamera(activity, activity.findViewById(R.id.gridView));

        // A lone space is refused just like empty text when there is no picture.
        send(activity, " ");
        assertEquals("图片文字至少一个不为空", ShadowToast.getTextOfLatestToast());
        assertEquals(before, WeiboApi.posts().size());
    }
}
