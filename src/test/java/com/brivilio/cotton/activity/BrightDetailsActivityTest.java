/*
 * Drives the article detail screen, which is opened by the article_id extra, against the backend.
 * Articles are made and changed directly through the Community helpers. Each test can then check
 * the screen's effect on the article's praisers, despisers, comments and deleted fields. Server
 * answers come back on a worker thread, so every step that waits on the server goes through
 * Wait.until.
 */
package com.brivilio.cotton.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.brivilio.cotton.Community;
import com.brivilio.cotton.R;
import com.brivilio.cotton.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import backend.ArticleApi;
import backend.User;

import static com.brivilio.cotton.Community.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BrightDetailsActivityTest {

    /**
     * Opens the screen for an article and returns only once tv_content has text, the sign that the
     * article's first load has reached the screen.
     */
    private static BrightDetailsActivity open(ArticleApi.Article article) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrightDetailsActivity.class)
                .putExtra("article_id", article.id);
        BrightDetailsActivity activity = Robolectric.buildActivity(BrightDetailsActivity.class, intent).setup().get();
        TextView content = activity.findViewById(R.id.tv_content);
        Wait.until(() -> content.getText().length() > 0);
        return activity;
    }

    /**
     * One picture entry with the same relative path as both full-size and thumbnail url; the
     * screen puts the image host in front, as the started intent's urls show.
     */
    private static JSONObject pic(String path) {
        JSONObject pic = new JSONObject();
        pic.put("url_sql", path);
        pic.put("url_thumb", path);
        return pic;
    }

    @Test
    public void readsTheTextPicturesAndComments() {
        Community.me("读者");
        User author = Community.other("作者");
        ArticleApi.Article article = Community.post(author, "1", "今天上新");
        // Pictures and a comment are added to the backend's article before the screen opens, so
        // the first load already returns them.
        article.pics.put("a0", pic("upload/article/p0.jpg"));
        article.pics.put("a1", pic("upload/article/p1.jpg"));
        JSONObject comment = new JSONObject();
        comment.put("user_name", "路人");
        comment.put("content", "好看");
        article.comments.add(comment);
        BrightDetailsActivity activity = open(article);

        assertEquals("作者", text(activity, R.id.tv_name));
        assertEquals("今天上新", text(activity, R.id.tv_content));
        // The comment count text reads 1, matching the one comment added above.
        assertEquals("1", text(activity, R.id.tv_comment));
        ListView comments = activity.findViewById(R.id.lv_comment);
        assertEquals(1, comments.getCount());
        GridView pictures = activity.findViewById(R.id.gridView);
        assertEquals(2, pictures.getCount());

        // Clicking position 1, the second picture, must start the viewer with index 1 and both
        // full urls, each built from the image host plus url_sql.
        pictures.performItemClick(null, 1, 1);
        Intent big = shadowOf(activity).getNextStartedActivity();
        assertEquals(1, big.getIntExtra("index", -1));
        assertEquals(Arrays.asList("http://www.images.example/upload/article/p0.jpg",
                "http://www.images.example/upload/article/p1.jpg"), big.getStringArrayListExtra("images"));
        BigImageActivity viewer = Robolectric.buildActivity(BigImageActivity.class, big).setup().get();
        assertEquals(1, ((ViewPager) viewer.findViewById(R.id.viewPager)).getCurrentItem());
        // Index 1 is shown one-based against the count of two, giving "2/2".
        assertEquals("2/2", text(viewer, R.id.tv_index));
    }

    @Test
    public void likesDislikesAndComments() {
        User me = Community.me("读者");
        ArticleApi.Article article = Community.post(Community.other("作者"), "1", "新品");
        BrightDetailsActivity activity = open(article);

        activity.findViewById(R.id.tv_up).performClick();
        // Each click goes to the server and is waited on until the count reads 1; afterwards the
        // backend lists the same user in both praisers and despisers.
        Wait.until(() -> text(activity, R.id.tv_up).equals("1"));
        activity.findViewById(R.id.tv_down).performClick();
        Wait.until(() -> text(activity, R.id.tv_down).equals("1"));
        assertTrue(article.praisers.contains(me.user_id));
        assertTrue(article.despisers.contains(me.user_id));

        activity.findViewById(R.id.tv_comment).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // With the field empty, the click only shows the empty-comment toast; the dialog stays
        // open and nothing is sent.
        dialog.findViewById(R.id.option).performClick();
        assertEquals("输入的评论不能为空!", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.et_content)).setText("写得好");
        dialog.findViewById(R.id.option).performClick();
        ListView comments = activity.findViewById(R.id.lv_comment);
        // The list reaches one row only after the server has taken the comment; the count text and
        // the backend's first comment then agree.
        Wait.until(() -> comments.getCount() == 1);
        assertEquals("1", text(activity, R.id.tv_comment));
        assertEquals("写得好", article.comments.get(0).getString("content"));

        // Going back returns RESULT_OK with isRefresh true, telling the caller to reload.
        activity.findViewById(R.id.nav_left).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("isRefresh", false));
    }

    @Test
    public void aCommentOnAnArticleThatDidNotLoadIsNotSent() {
        Community.me("读者");
        ArticleApi.Article gone = Community.post(Community.other("作者"), "1", "删掉了");
        // Marking the article deleted makes the load fail with "文章不存在". tv_content then never
        // fills, so open() would time out and the screen is built here instead.
        gone.deleted = true;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrightDetailsActivity.class)
                .putExtra("article_id", gone.id);
        BrightDetailsActivity activity = Robolectric.buildActivity(BrightDetailsActivity.class, intent).setup().get();
        Wait.until(() -> "文章不存在".equals(ShadowToast.getTextOfLatestToast()));

        activity.findViewById(R.id.tv_comment).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.et_content)).setText("还在吗");
        dialog.findViewById(R.id.option).performClick();
        // With no article loaded, the comment is not sent: the screen stays open and the backend
        // article gets no comment.
        assertFalse(activity.isFinishing());
        assertTrue(gone.comments.isEmpty());
    }

    /**
     * Opens the nav_right menu and clicks its tv_delete item; the menu is a popup window, reached
     * as the application's latest one.
     */
    private static void delete(BrightDetailsActivity activity) {
        activity.findViewById(R.id.nav_right).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_delete).performClick();
    }

    @Test
    public void deletesOnlyMyOwnArticle() {
        User me = Community.me("作者");
        ArticleApi.Article mine = Community.post(me, "1", "我的");
        BrightDetailsActivity activity = open(mine);
        delete(activity);
        // Deleting one's own article marks it deleted and finishes the screen, returning the
        // article's id as article_id.
        Wait.until(activity::isFinishing);
        assertTrue(mine.deleted);
        assertEquals(mine.id, shadowOf(activity).getResultIntent().getStringExtra("article_id"));

        ArticleApi.Article theirs = Community.post(Community.other("别人"), "1", "别人的");
        BrightDetailsActivity other = open(theirs);
        delete(other);
        // For another user's article, the refusal arrives as the "只能删除自己的文章" toast; the screen
        // stays open and the article is kept.
        Wait.until(() -> "只能删除自己的文章".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(other.isFinishing());
        assertFalse(theirs.deleted);
    }
}
