/*
 * Tests MyBrightActivity, the list of the user's own articles under a header with likes and unread
 * notices, and BrightNewsActivity, which lists those notices. Community posts articles for the
 * user and calls server endpoints as another user to like and comment. contents keeps only
 * ArticalEntity items, so article counts skip the header and footer rows. Paging, reload after a
 * result, and observer cleanup are all checked against the list and the Session.
 */
package com.brivilio.cotton.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.AbsListView;
import android.widget.ListView;

import com.brivilio.cotton.Community;
import com.brivilio.cotton.R;
import com.brivilio.cotton.Session;
import com.brivilio.cotton.Wait;
import com.brivilio.cotton.entity.ArticalEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.ArticleApi;
import backend.User;

import static com.brivilio.cotton.Community.text;
import static com.brivilio.cotton.Community.texts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyBrightActivityTest {

    /** The texts of the articles in the list (shown or not yet scrolled to). */
    static List<String> contents(ListView list) {
        // Items that are not ArticalEntity, null ones included, fail the instanceof check and are
        // left out.
        List<String> contents = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i) instanceof ArticalEntity) {
                contents.add(((ArticalEntity) list.getItemAtPosition(i)).getContent());
            }
        }
        return contents;
    }

    @Test
    public void pagesMyArticlesUnderTheLikesAndUnreadNotices() throws Exception {
        User me = Community.me("我自己");
        // The first post gets the like and comment; with 12 posts and newest first, the list opens
        // with "第12篇".
        ArticleApi.Article liked = Community.post(me, "1", "第1篇");
        for (int i = 2; i <= 12; i++) {
            Community.post(me, "1", "第" + i + "篇");
        }
        User fan = Community.other("粉丝");
        Community.call(fan, "praise_despise.php?act=act", "id_to", liked.id, "uid_to", me.user_id, "id_value", "1");
        // One like and one comment give a praise count of "1" and "2条新消息".
        Community.call(fan, "comments.php?act=add_comment", "id_to", liked.id, "uid_to", me.user_id, "content", "赞");

        MyBrightActivity activity = Robolectric.buildActivity(MyBrightActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.listView);
        // The first page holds 10 articles.
        Wait.until(() -> contents(list).size() == 10);
        assertEquals("我自己", text(activity, R.id.tv_name));
        assertEquals("1", text(activity, R.id.tv_praise_num));
        assertEquals("2条新消息", text(activity, R.id.tv_unread));
        assertEquals("第12篇", contents(list).get(0));

        list.setSelection(list.getCount() - 1);
        // Idles the main looper so the list lays out at the bottom before the scroll state is
        // reported.
        ShadowLooper.idleMainLooper();
        // stopped twice at the bottom before the next page comes: it is asked for and shown once
        activity.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        activity.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // Waits for the second page, then settles: exactly 12 means the second idle report brought
        // no duplicate.
        Wait.until(() -> contents(list).size() >= 12);
        Wait.settle();
        assertEquals(12, contents(list).size());

        // The unread notice opens BrightNewsActivity.
        activity.findViewById(R.id.tv_unread).performClick();
        assertEquals(BrightNewsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void reloadsAfterPublishingAndDropsADeletedArticle() {
        User me = Community.me("我自己");
        ArticleApi.Article first = Community.post(me, "1", "旧文章");
        // Observer count before the screen is built, compared after it is destroyed.
        int observers = Session.getInstance().countObservers();
        ActivityController<MyBrightActivity> controller = Robolectric.buildActivity(MyBrightActivity.class).setup();
        MyBrightActivity activity = controller.get();
        ListView list = activity.findViewById(R.id.listView);
        Wait.until(() -> contents(list).size() == 1);

        activity.findViewById(R.id.iv_write).performClick();
        Intent publish = shadowOf(activity).getNextStartedActivity();
        // The new article reaches the server before the publish result arrives, so the reload puts
        // it first.
        Community.post(me, "1", "新文章");
        shadowOf(activity).receiveResult(publish, Activity.RESULT_OK, new Intent());
        Wait.until(() -> contents(list).equals(Arrays.asList("新文章", "旧文章")));

        // Position 0 is the header, so position 2 is the old article.
        list.performItemClick(null, 2, 2);
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(first.id, details.getStringExtra("article_id"));
        // A result carrying that article_id removes its row without a reload; the count is checked
        // with no wait.
        shadowOf(activity).receiveResult(details, Activity.RESULT_OK, new Intent().putExtra("article_id", first.id));
        assertEquals(1, contents(list).size());

        // a changed article reloads the header and the first page, under the one footer
        list.performItemClick(null, 1, 1);
        details = shadowOf(activity).getNextStartedActivity();
        // The third article is posted before the refresh result, so the reloaded page holds all 3.
        Community.post(me, "1", "第三篇");
        shadowOf(activity).receiveResult(details, Activity.RESULT_OK, new Intent().putExtra("isRefresh", true));
        Wait.until(() -> contents(list).size() == 3);
        assertEquals(1, list.getFooterViewsCount());

        // Full teardown must remove every Session observer the screen added.
        controller.pause().stop().destroy();
        assertEquals(observers, Session.getInstance().countObservers());
    }

    @Test
    public void theNoticesTellWhoLikedOrCommented() throws Exception {
        User me = Community.me("我自己");
        ArticleApi.Article article = Community.post(me, "1", "文章");
        User fan = Community.other("粉丝");
        Community.call(fan, "praise_despise.php?act=act", "id_to", article.id, "uid_to", me.user_id, "id_value", "1");
        Community.call(fan, "comments.php?act=add_comment", "id_to", article.id, "uid_to", me.user_id, "content", "好");

        BrightNewsActivity activity = Robolectric.buildActivity(BrightNewsActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.listView);
        Wait.until(() -> list.getCount() == 2);
        // Newest notice first: the comment, then the like, both from the fan.
        assertEquals(Arrays.asList("评论了你的文章: 好", "赞了你的文章"), texts(list, R.id.tv_content));
        assertEquals(Arrays.asList("粉丝", "粉丝"), texts(list, R.id.tv_name));
        // Opening the notices leaves none of them unread on the server.
        assertEquals(0, ArticleApi.notices(me.user_id).stream().filter(n -> !n.read).count());

        // Clicking a notice starts a screen carrying the fan's user_id.
        list.performItemClick(null, 0, 0);
        assertEquals(fan.user_id, shadowOf(activity).getNextStartedActivity().getStringExtra("user_id"));
    }
}
