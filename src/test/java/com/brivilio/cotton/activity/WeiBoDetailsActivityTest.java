/*
 * Robolectric tests of the screen that shows one post, its pictures and its comments. Each test
 * logs accounts in through TestAccount and builds a post with its comments and likes through
 * WeiboServer. It then launches WeiBoDetailsActivity with that post under the "obj" extra and
 * reads the views. The post sits in the list's header and the comments sit in the wrapped adapter,
 * so the helpers unwrap the adapter to count comments and force a layout to reach the header and
 * rows. Loads run asynchronously, so every check of fresh data waits with Wait.until first, and
 * final state is also checked against WeiboApi's stored posts.
 */
package com.brivilio.cotton.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brivilio.cotton.R;
import com.brivilio.cotton.TestAccount;
import com.brivilio.cotton.Wait;
import com.brivilio.cotton.WeiboServer;
import com.brivilio.cotton.entity.WBCommentEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import backend.User;
import backend.WeiboApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WeiBoDetailsActivityTest {

    private static WeiBoDetailsActivity open(User viewer, String weiboid) {
        // The entity WeiboServer.joke builds for this viewer and post id goes under "obj", and
        // setup drives the activity through create, start and resume before it is returned.
        Intent intent = new Intent().putExtra("obj", WeiboServer.joke(viewer, weiboid));
        return Robolectric.buildActivity(WeiBoDetailsActivity.class, intent).setup().get();
    }

    private static int comments(WeiBoDetailsActivity activity) {
        ListView listView = activity.findViewById(R.id.listView);
        // Counts only the wrapped adapter's items, so the header row holding the post is left out:
        // with one comment this gives 1, while the ListView's own adapter count would also include
        // the header.
        return ((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter().getCount();
    }

    /** The forward / comment / like bar below the list (comment rows use the same ids). */
    private static View bar(Activity activity) {
        // Depends on layout order: the bar must be the child at index 2 of the list's parent, so
        // moving views in that layout breaks this lookup.
        return ((ViewGroup) activity.findViewById(R.id.listView).getParent()).getChildAt(2);
    }

    /** The post, the list's header. */
    private static View header(Activity activity) {
        // Child 0 is the header only once the list is laid out and scrolled to its top, which the
        // forced layout provides.
        return WeiboPagerActivityTest.layout(activity.findViewById(R.id.listView)).getChildAt(0);
    }

    private static String text(View view, int id) {
        return view.<TextView>findViewById(id).getText().toString();
    }

    @Test
    public void showsThePostItsPicturesAndComments() {
        User author = TestAccount.login("13700071001", "摄影师");
        String id = WeiboServer.postWithPicture(author, "今天的晚霞");
        User fan = TestAccount.login("13700071002", "影迷");
        WeiboServer.call("comment", "login_user", fan.user_id, "weiboid", id, "comment", "真好看");
        WeiboServer.call("support", "login_user", fan.user_id, "weiboid", id);

        WeiBoDetailsActivity activity = open(fan, id);
        // Comments arrive asynchronously, and waiting for the count keeps the reads below from
        // racing the load.
        Wait.until(() -> comments(activity) == 1);
        assertEquals("今天的晚霞", text(header(activity), R.id.tv_content));
        assertEquals("摄影师", text(header(activity), R.id.tv_name));
        ListView listView = activity.findViewById(R.id.listView);
        // Position 1 because position 0 of the list is the header post.
        assertEquals("真好看", ((WBCommentEntity) listView.getItemAtPosition(1)).getComment());
        // the bar shows the counts and that I already like it
        assertEquals("1", text(bar(activity), R.id.tv_comment));
        assertEquals("1", text(bar(activity), R.id.tv_praise));

        GridView grid = header(activity).findViewById(R.id.gridView);
        assertEquals(1, grid.getAdapter().getCount());
        // A null view with position and id 0 is enough: the click must start the big image viewer
        // with index 0.
        grid.performItemClick(null, 0, 0);
        Intent big = shadowOf(activity).getNextStartedActivity();
        assertEquals(BigImageActivity.class.getName(), big.getComponent().getClassName());
        assertEquals(0, big.getIntExtra("index", -1));
        List<String> images = big.getStringArrayListExtra("images");
        // The viewer must get the stored post's picture list, in the same order.
        assertEquals(WeiboPagerActivityTest.post(id).pictures, images);
    }

    @Test
    public void likesThePostAndAComment() {
        User author = TestAccount.login("13700071011", "写手");
        String id = WeiboServer.post(author, "求赞");
        WeiboServer.call("comment", "login_user", author.user_id, "weiboid", id, "comment", "自己顶");
        User me = TestAccount.login("13700071012", "路过");
        WeiBoDetailsActivity activity = open(me, id);
        Wait.until(() -> comments(activity) == 1);
        // Before any like, the bar shows the 赞 label rather than a count of zero.
        assertEquals("赞", text(bar(activity), R.id.tv_praise));

        bar(activity).findViewById(R.id.tv_praise).performClick();
        // The like reaches the server asynchronously, so the label is polled until it turns into
        // the count "1".
        Wait.until(() -> text(bar(activity), R.id.tv_praise).equals("1"));
        assertTrue(WeiboPagerActivityTest.post(id).supporters.contains(me.user_id));

        ListView listView = activity.findViewById(R.id.listView);
        // Child 1 is the first comment row because child 0 is the header, and comment rows reuse
        // the bar's tv_praise id.
        View row = WeiboPagerActivityTest.layout(listView).getChildAt(1);
        row.findViewById(R.id.tv_praise).performClick();
        // The row is looked up again on each poll, since a rebind after the like may swap the
        // child view.
        Wait.until(() -> text(WeiboPagerActivityTest.layout(listView).getChildAt(1), R.id.tv_praise).equals("1"));
        WeiboApi.Comment comment = WeiboPagerActivityTest.post(id).comments.get(0);
        assertTrue(comment.supporters.contains(me.user_id));
    }

    @Test
    public void aPostedCommentReloadsTheList() {
        User me = TestAccount.login("13700071021", "话痨");
        String id = WeiboServer.post(me, "说点什么");
        WeiBoDetailsActivity activity = open(me, id);
        // Waiting for the header text makes sure the post has loaded and the screen is still open
        // before the bar is used.
        Wait.until(() -> !activity.isFinishing() && text(header(activity), R.id.tv_content).equals("说点什么"));

        bar(activity).findViewById(R.id.tv_comment).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WeiboCommentActivity.class.getName(), started.getComponent().getClassName());
        // The comment is written on the server directly rather than through WeiboCommentActivity,
        // so only the RESULT_OK delivered next can make the list fetch again, and the wait below
        // checks that it does.
        WeiboServer.call("comment", "login_user", me.user_id, "weiboid", id, "comment", "沙发");
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, new Intent());

        Wait.until(() -> comments(activity) == 1);
    }
}
