/*
 * Robolectric tests of the comment and forward screens. Both open with the "obj" entity for a
 * viewer and a post, take text in one field and send it with the top bar's right button. Each test
 * then checks the toast and the posts that WeiboApi stores. The forward test also opens the square
 * list to see the original inside the forward, and forwards a forward to check that the first post
 * stays the origin.
 */
package com.brivilio.cotton.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brivilio.cotton.R;
import com.brivilio.cotton.TestAccount;
import com.brivilio.cotton.Wait;
import com.brivilio.cotton.WeiboServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.User;
import backend.WeiboApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Comment on a weibo and forward it. */
@RunWith(RobolectricTestRunner.class)
public class WeiboCommentActivityTest {

    /**
     * Generic over the activity class, so WeiboCommentActivity and WeiboForwardActivity open with
     * the same kind of intent.
     */
    private static <T extends Activity> T open(Class<T> type, User viewer, String weiboid) {
        Intent intent = new Intent().putExtra("obj", WeiboServer.joke(viewer, weiboid));
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Types the text and presses the top bar's right button. */
    private static void send(Activity activity, int field, String text) {
        activity.<EditText>findViewById(field).setText(text);
        activity.findViewById(R.id.nav_right).performClick();
    }

    @Test
    public void commentsAWeibo() {
        User me = TestAccount.login("13700072001", "评论员");
        String id = WeiboServer.post(me, "欢迎评论");
        WeiboCommentActivity activity = open(WeiboCommentActivity.class, me, id);

        send(activity, R.id.et_comment, "第一条评论");
        // Sending is asynchronous, and the success toast marks the server write as done, so the
        // stored comment can be read right after.
        Wait.until(() -> "发表评论成功!".equals(ShadowToast.getTextOfLatestToast()));
        WeiboApi.Comment comment = WeiboPagerActivityTest.post(id).comments.get(0);
        assertEquals("第一条评论", comment.comment);
        assertEquals(me.user_id, comment.author);

        // Leaving by the left button after a successful comment must set RESULT_OK, which is the
        // result the details screen reloads its comments on.
        activity.findViewById(R.id.nav_left).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void anEmptyCommentIsCaught() {
        User me = TestAccount.login("13700072011", "沉默");
        String id = WeiboServer.post(me, "没人说话");
        WeiboCommentActivity activity = open(WeiboCommentActivity.class, me, id);

        // Text made only of spaces counts as empty: the toast appears at once without any wait,
        // and no comment reaches the server.
        send(activity, R.id.et_comment, "  ");
        assertEquals("评论的内容为空!", ShadowToast.getTextOfLatestToast());
        assertTrue(WeiboPagerActivityTest.post(id).comments.isEmpty());
    }

    @Test
    public void aForwardShowsTheOriginalInside() {
        User author = TestAccount.login("13700072021", "原作者");
        String id = WeiboServer.post(author, "值得一转");
        User me = TestAccount.login("13700072022", "转发者");
        WeiboForwardActivity activity = open(WeiboForwardActivity.class, me, id);
        assertEquals("原作者", activity.<TextView>findViewById(R.id.tv_title).getText().toString());
        assertEquals("值得一转", activity.<TextView>findViewById(R.id.tv_msg).getText().toString());

        send(activity, R.id.et_content, "转给大家");
        // The forward screen finishes itself on success, so finishing is the signal to check the
        // toast and the stored post.
        Wait.until(activity::isFinishing);
        assertEquals("转发成功!", ShadowToast.getTextOfLatestToast());
        // Index 0 relies on WeiboApi.posts() listing the newest post first.
        WeiboApi.Post forward = WeiboApi.posts().get(0);
        assertEquals("转给大家", forward.msg);
        // assertSame: the forward must point at the very stored original object.
        assertSame(WeiboPagerActivityTest.post(id), forward.origin);

        // in the square the forward carries the original
        WeiboPagerActivity square = Robolectric.buildActivity(WeiboPagerActivity.class).setup().get();
        ListView listView = square.findViewById(R.id.listView);
        Wait.until(() -> !WeiboPagerActivityTest.shown(listView).isEmpty());
        View row = WeiboPagerActivityTest.row(listView, "转给大家");
        TextView origin = row.findViewById(R.id.tv_origin);
        assertEquals(View.VISIBLE, origin.getVisibility());
        // The square row shows the original as "@", the author's name, ":" and the original text.
        assertEquals("@原作者:值得一转", origin.getText().toString());

        // forwarding the forward forwards the original again
        WeiboForwardActivity again = open(WeiboForwardActivity.class, author, forward.weiboid);
        send(again, R.id.et_content, "再转");
        Wait.until(again::isFinishing);
        // Forwarding a forward keeps the first post as origin rather than the forward, and the
        // original's resent count rises to 2 after the two forwards.
        assertSame(WeiboPagerActivityTest.post(id), WeiboApi.posts().get(0).origin);
        assertEquals(2, WeiboPagerActivityTest.post(id).resent);
    }
}
