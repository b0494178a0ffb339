/*
 * Tests SocialGroupActivity, a list whose header holds a ViewPager of the user's tribes, showing
 * members and a supplier name on each page, and whose rows are the articles of the tribe on the
 * current page. Community sets up the current user, other users, tribe membership and articles in
 * the backend, and texts collects the strings of every view with a given id under a view. The
 * tests cover switching pages, reloading after a return from publishing, a screen destroyed before
 * its reply arrives, paging articles at the list's end, a tribe with no supplier, joining by QR
 * code, and liking, disliking and commenting on an article.
 */
package com.brivilio.cotton.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brivilio.cotton.Community;
import com.brivilio.cotton.R;
import com.brivilio.cotton.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import backend.ArticleApi;
import backend.ChatState;
import backend.User;

import static com.brivilio.cotton.Community.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SocialGroupActivityTest {

    /**
     * Seeing the expected article means that both the tribes and the first article page have
     * loaded.
     */
    private static SocialGroupActivity open(String firstArticle) {
        SocialGroupActivity activity = Robolectric.buildActivity(SocialGroupActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.listView);
        Wait.until(() -> texts(list, R.id.tv_content).contains(firstArticle));
        return activity;
    }

    @Test
    public void pagesThroughMyTribesWithTheirMembersAndArticles() {
        // Tribes "1" and "2" show the supplier names "棉花小铺" and "白云布艺" in the asserts below.
        User me = Community.me("逛社区", "1", "2");
        User first = Community.other("甲", "1");
        User second = Community.other("乙", "2");
        Community.post(first, "1", "棉花小铺的新品");
        SocialGroupActivity activity = open("棉花小铺的新品");
        ListView list = activity.findViewById(R.id.listView);
        View header = list.getChildAt(0);
        // Only the first two names are compared: the other member comes before the current user,
        // and more entries may follow.
        assertEquals(Arrays.asList("甲", "逛社区"), texts(header, R.id.tvName).subList(0, 2));
        assertEquals(Arrays.asList("棉花小铺", "白云布艺"), texts(header, R.id.tv_supplier_name));

        ViewPager pager = header.findViewById(R.id.viewPager);
        // Page 1 is tribe 2, which has no articles yet, so the list shows none.
        pager.setCurrentItem(1);
        Wait.until(() -> texts(header, R.id.tvName).contains("乙"));
        assertEquals(Arrays.asList(), texts(list, R.id.tv_content));

        // The post is made after tribe 2 was shown; going to page 0 and back to page 1 is what
        // reloads tribe 2's articles.
        Community.post(second, "2", "白云布艺的新品");
        pager.setCurrentItem(0);
        Wait.until(() -> texts(list, R.id.tv_content).contains("棉花小铺的新品"));
        pager.setCurrentItem(1);
        Wait.until(() -> texts(list, R.id.tv_content).equals(Arrays.asList("白云布艺的新品")));
        assertEquals(Arrays.asList("乙", "逛社区"), texts(header, R.id.tvName).subList(0, 2));
        // The list keeps one footer view.
        assertEquals(1, list.getFooterViewsCount());

        // back from publishing with one tribe left: its pages replace both old ones
        ChatState.get().leave("2", me.user_id);
        activity.findViewById(R.id.nav_right).performClick();
        shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_send).performClick();
        // nav_right and then tv_send start publishing for a result; a RESULT_OK answer is what
        // makes the screen load its tribes again.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        Wait.until(() -> texts(pager, R.id.tv_supplier_name).equals(Arrays.asList("棉花小铺", "棉花小铺")));
    }

    @Test
    public void aScreenClosedBeforeItsTribesArriveStaysClosed() {
        Community.me("逛社区", "1");
        ActivityController<SocialGroupActivity> screen = Robolectric.buildActivity(SocialGroupActivity.class).setup();
        // Waits on the whole window, since the names sit in the pager inside the list header.
        Wait.until(() -> texts(screen.get().getWindow().getDecorView(), R.id.tv_supplier_name).contains("棉花小铺"));
        screen.get().findViewById(R.id.nav_right).performClick();
        shadowOf(screen.get().getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_send).performClick();
        shadowOf(screen.get()).receiveResult(shadowOf(screen.get()).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        // The screen is destroyed right after the result that starts a reload; the test has no
        // assert and fails only if handling the late reply throws.
        screen.pause().stop().destroy();
        // the refreshed tribes come after the screen is gone
        Wait.settle();
    }

    @Test
    public void stoppingTwiceAtTheEndAddsTheNextArticlesOnce() {
        User me = Community.me("翻页者", "1");
        // Eleven articles are posted, oldest first; the screen shows them newest first, and the
        // first page stops short of "翻页第1篇".
        for (int i = 1; i <= 11; i++) {
            Community.post(me, "1", "翻页第" + i + "篇");
        }
        SocialGroupActivity activity = open("翻页第11篇");
        ListView list = activity.findViewById(R.id.listView);
        // The last row is selected and the looper is idled, so the list is laid out at its end
        // before the idle scroll events.
        list.setSelection(list.getCount() - 1);
        ShadowLooper.idleMainLooper();
        activity.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // A second idle event arrives while the first page request is still pending; the count of
        // 11 below shows that the next page was added once.
        activity.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        Wait.until(() -> mine(list).contains("翻页第1篇"));
        Wait.settle();
        assertEquals(11, mine(list).size());
    }

    private static List<String> mine(ListView list) {
        // Only this test's articles are counted, since other tests post to the same backend.
        return MyBrightActivityTest.contents(list).stream().filter(c -> c.startsWith("翻页第")).collect(Collectors.toList());
    }

    @Test
    public void aTribeOfNoSupplierAsksForNoArticles() {
        // The tribe is created with no supplier, and its own name appears in the supplier name
        // view.
        Community.join(Community.me("无商家"), ChatState.get().addTribe("羽毛球", "g-social-1").tribe_id);
        SocialGroupActivity activity = Robolectric.buildActivity(SocialGroupActivity.class).setup().get();
        Wait.until(() -> texts(activity.getWindow().getDecorView(), R.id.tv_supplier_name).contains("羽毛球"));
        ListView list = activity.findViewById(R.id.listView);
        ShadowLooper.idleMainLooper();
        activity.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // Even at the list's end, a tribe with no supplier asks for no articles, so the list stays
        // empty.
        assertEquals(Arrays.asList(), texts(list, R.id.tv_content));
    }

    @Test
    public void showsAFirstTribeJoinedByItsQrCode() throws Exception {
        User me = Community.me("新成员");
        SocialGroupActivity activity = Robolectric.buildActivity(SocialGroupActivity.class).setup().get();
        activity.findViewById(R.id.nav_right).performClick();
        shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_scanning).performClick();
        Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        // CaptureActivity is built from the intent the scan entry started, is shown a QR code, and
        // its result code is passed back by hand.
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
        CaptureActivityTest.showQrCode(capture, "http://m.appserver.example/supplier.php?suppId=1&tribe_id=1");
        Wait.until(capture::isFinishing);

        shadowOf(activity).receiveResult(scan, shadowOf(capture).getResultCode(), null);
        Wait.until(() -> texts(activity.getWindow().getDecorView(), R.id.tv_supplier_name).contains("棉花小铺"));
        // The user's only tribe after the scan is tribe "1", which the pager shows as "棉花小铺".
        assertEquals(Arrays.asList("1"), Community.tribeIds(me));
    }

    @Test
    public void likesDislikesAndCommentsAnArticle() {
        User me = Community.me("逛社区", "1");
        ArticleApi.Article article = Community.post(Community.other("作者", "1"), "1", "要评论的文章");
        SocialGroupActivity activity = open("要评论的文章");
        // Child 1 is the first article row, since child 0 is the header.
        View row = ((ListView) activity.findViewById(R.id.listView)).getChildAt(1);
        TextView up = row.findViewById(R.id.tv_up);
        TextView down = row.findViewById(R.id.tv_down);
        TextView comments = row.findViewById(R.id.tv_comment);

        up.performClick();
        Wait.until(() -> up.getText().toString().equals("1"));
        down.performClick();
        Wait.until(() -> down.getText().toString().equals("1"));
        // One tap on each disables both buttons, and the backend records the same user as both a
        // praiser and a despiser.
        assertFalse(up.isEnabled() || down.isEnabled());
        assertTrue(article.praisers.contains(me.user_id) && article.despisers.contains(me.user_id));

        comments.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Sending an empty comment shows a toast, and the same dialog is used again after the text
        // is typed.
        dialog.findViewById(R.id.option).performClick();
        assertEquals("输入的评论不能为空!", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.et_content)).setText("支持");
        dialog.findViewById(R.id.option).performClick();
        Wait.until(() -> comments.getText().toString().equals("1"));
        // Comment rows read "nickname: content".
        assertEquals(Arrays.asList("逛社区: 支持"), texts(row.findViewById(R.id.lv_comment), R.id.tv_content));
        assertEquals("支持", article.comments.get(0).getString("content"));
    }
}
