/*
 * Robolectric tests of the person centre screen, which opens with the "userid" and "isHomePager"
 * extras. open waits until the content container holds its one loaded page. The tests check the
 * profile texts and the posts list, the follow button's label and hiding, and the following and
 * followers records in WeiboApi after a follow and an unfollow.
 */
package com.brivilio.cotton.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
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

import java.util.List;

import backend.User;
import backend.WeiboApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WeiboPersonCenterActivityTest {

    /** Someone's page as a row's avatar opens it; waits until their posts show. */
    private static WeiboPersonCenterActivity open(User whose, boolean isHomePager) {
        // isHomePager true is the case used for opening from the followed feed; the second test
        // shows it makes the button offer 取消关注.
        Intent intent = new Intent().putExtra("userid", whose.user_id).putExtra("isHomePager", isHomePager);
        WeiboPersonCenterActivity activity = Robolectric.buildActivity(WeiboPersonCenterActivity.class, intent)
                .setup().get();
        // The page loads asynchronously, and one child in the container means the posts or list
        // page is in place.
        Wait.until(() -> activity.<ViewGroup>findViewById(R.id.content_container).getChildCount() == 1);
        return activity;
    }

    private static String text(WeiboPersonCenterActivity activity, int id) {
        return activity.<TextView>findViewById(id).getText().toString();
    }

    @Test
    public void showsTheirPageAndFollowsThenUnfollows() {
        User star = TestAccount.login("13700073001", "明星");
        WeiboServer.call("profile", "login_user", star.user_id, "nickname", "大明星", "gender", "女",
                "location", "上海", "signature", "唱歌的");
        WeiboServer.post(star, "第一条");
        WeiboServer.post(star, "第二条");
        User me = TestAccount.login("13700073002", "粉丝甲");

        // The viewer is the last account logged in, the fan, while the page shown is the star's.
        WeiboPersonCenterActivity activity = open(star, false);
        assertEquals("大明星", text(activity, R.id.tv_title));
        assertEquals("唱歌的", text(activity, R.id.tv_sign));
        ListView posts = activity.<ViewGroup>findViewById(R.id.content_container).getChildAt(0)
                .findViewById(R.id.listView);
        // Newest first: the second post tops the list.
        assertEquals(List.of("第二条", "第一条"), WeiboPagerActivityTest.shown(posts));

        TextView follow = activity.findViewById(R.id.tv_concern_state);
        assertEquals(View.VISIBLE, follow.getVisibility());
        assertEquals("关注", follow.getText().toString());
        follow.performClick();
        // After a successful follow the button hides rather than changing its label.
        Wait.until(() -> follow.getVisibility() == View.GONE);
        assertTrue(WeiboApi.following(me.user_id).contains(star.user_id));
        // their page counts me among their fans
        assertEquals("粉丝:1", text(open(star, false), R.id.tv_fans_tag));

        // from the followed feed the page offers to unfollow
        WeiboPersonCenterActivity followed = open(star, true);
        TextView unfollow = followed.findViewById(R.id.tv_concern_state);
        assertEquals("取消关注", unfollow.getText().toString());
        unfollow.performClick();
        Wait.until(() -> unfollow.getVisibility() == View.GONE);
        assertFalse(WeiboApi.following(me.user_id).contains(star.user_id));
        // Unfollowing clears both the fan's following list and the star's followers.
        assertTrue(WeiboApi.followers(star.user_id).isEmpty());
    }

    @Test
    public void myFollowingCountsOnMyPage() {
        User idol = TestAccount.login("13700073011", "偶像");
        User me = TestAccount.login("13700073012", "追星族");
        WeiboServer.follow(me, idol);
        WeiboServer.post(me, "我的动态");

        WeiboPersonCenterActivity activity = open(me, false);
        // Opening one's own page shows the following count, 1 after the single follow.
        assertEquals("关注：1", text(activity, R.id.tv_focus_tag));
        // The following list is read without a wait, so the container must swap to it and fill it
        // during the click itself.
        activity.findViewById(R.id.tv_focus).performClick();
        ListView following = activity.<ViewGroup>findViewById(R.id.content_container).getChildAt(0)
                .findViewById(R.id.listView);
        assertEquals("偶像", WeiboPagerActivityTest.layout(following).getChildAt(0)
                .<TextView>findViewById(R.id.tv_title).getText().toString());
    }
}
