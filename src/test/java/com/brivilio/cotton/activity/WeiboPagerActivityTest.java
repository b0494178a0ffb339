/*
 * Robolectric tests of the pager screen's three tabs: the square list held by the activity, the
 * followed feed in WeiboHomePagerFrag and the user's own page in WeiboMineFrag. The public static
 * helpers shown, row, layout and post are reused by the other screen tests. shown reads the post
 * texts from an adapter. layout gives a ListView a fixed tall size so that its rows exist as
 * children, row finds a child by its tv_content text, and post looks a post up in WeiboApi. pull
 * fakes a downward drag to refresh the feed, and the remaining tests check likes, follows, Session
 * observer cleanup and the reset of a reused row.
 */
package com.brivilio.cotton.activity;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brivilio.cotton.App;
import com.brivilio.cotton.R;
import com.brivilio.cotton.Session;
import com.brivilio.cotton.TestAccount;
import com.brivilio.cotton.Wait;
import com.brivilio.cotton.WeiboServer;
import com.brivilio.cotton.entity.WeiBoJoke;
import com.brivilio.cotton.fragment.WeiboHomePagerFrag;
import com.brivilio.cotton.fragment.WeiboMineFrag;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.User;
import backend.WeiboApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WeiboPagerActivityTest {

    /** The posts a weibo list shows, top first. */
    public static List<String> shown(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        // Lists with a header wrap their real adapter, and unwrapping keeps header items out of
        // the result, because they would not cast to WeiBoJoke.
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        List<String> msgs = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Every item must be a WeiBoJoke; any other item type fails the cast with
            // ClassCastException.
            msgs.add(((WeiBoJoke) adapter.getItem(i)).getMsg());
        }
        return msgs;
    }

    /** The row of the post with this text; the list is laid out first. */
    public static View row(ListView listView, String msg) {
        // A ListView creates child views only for rows that fit once it is laid out, so the layout
        // has to happen before the children are scanned.
        layout(listView);
        // Children are on-screen rows, so their indexes differ from adapter positions when a
        // header is present; rows without a tv_content view, such as a header of another kind, are
        // skipped.
        for (int i = 0; i < listView.getChildCount(); i++) {
            View child = listView.getChildAt(i);
            TextView content = child.findViewById(R.id.tv_content);
            if (content != null && content.getText().toString().equals(msg)) {
                return child;
            }
        }
        throw new AssertionError("no row " + msg);
    }

    /** Lays the list out on a tall screen, so its rows exist as children. */
    public static ListView layout(ListView listView) {
        // Exactly 480 by 4000 pixels: if the rows' total height passes 4000, the later rows get no
        // child views and row cannot find them.
        listView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        listView.layout(0, 0, 480, 4000);
        return listView;
    }

    private static WeiboPagerActivity open() {
        WeiboPagerActivity activity = Robolectric.buildActivity(WeiboPagerActivity.class).setup().get();
        // The square loads asynchronously, so a test that calls this needs at least one post on
        // the server for the wait to succeed.
        Wait.until(() -> !shown(activity.findViewById(R.id.listView)).isEmpty());
        return activity;
    }

    @Test
    public void showsTheSquareTheFollowedFeedAndMyPosts() {
        User friend = TestAccount.login("13700070001", "朋友");
        User stranger = TestAccount.login("13700070002", "路人");
        User me = TestAccount.login("13700070003", "我");
        WeiboServer.post(friend, "朋友的微博");
        WeiboServer.post(stranger, "路人的微博");
        WeiboServer.post(me, "我的微博");
        WeiboServer.follow(me, friend);

        WeiboPagerActivity activity = open();
        List<String> square = shown(activity.findViewById(R.id.listView));
        // Newest first: "我的微博" was posted last, so it tops the square.
        assertEquals("我的微博", square.get(0));
        assertTrue(square.containsAll(List.of("朋友的微博", "路人的微博")));

        activity.findViewById(R.id.tv_home_tab).performClick();
        Wait.until(() -> feed(activity).size() == 2);
        assertEquals(List.of("我的微博", "朋友的微博"), feed(activity));
        // Switching to the home tab hides the square list and shows only the posts of the viewer
        // and of followed users, here 2 of the 3, newest first.
        assertEquals(View.GONE, activity.findViewById(R.id.listView).getVisibility());

        // pull the followed feed down: it loads again
        WeiboServer.post(friend, "朋友的新微博");
        // After a new post by the followed friend, the pull must reload the feed, which grows to 3
        // with the new post on top.
        pull(feedView(activity));
        Wait.until(() -> feed(activity).size() == 3);
        assertEquals("朋友的新微博", feed(activity).get(0));

        activity.findViewById(R.id.tv_mine_tab).performClick();
        View mine = fragment(activity, WeiboMineFrag.class).getView();
        ViewGroup page = mine.findViewById(R.id.content_container);
        // The own page adds its content asynchronously, and a single child means the list of own
        // posts is in place.
        Wait.until(() -> page.getChildCount() == 1);
        assertEquals("我", mine.<TextView>findViewById(R.id.tv_name).getText().toString());
        // The follow count of 1 comes from the one follow made above.
        assertEquals("关注：1", mine.<TextView>findViewById(R.id.tv_focus_tag).getText().toString());
        assertEquals(List.of("我的微博"), shown(page.getChildAt(0).findViewById(R.id.listView)));
    }

    private static Fragment fragment(WeiboPagerActivity activity, Class<?> type) {
        // Idling the main looper runs pending fragment transactions, so the fragment for the tab
        // just clicked is in the manager before the lookup.
        ShadowLooper.idleMainLooper();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // isInstance also matches subclasses of the requested type.
            if (type.isInstance(f)) {
                return f;
            }
        }
        throw new AssertionError("no " + type);
    }

    private static ListView feedView(WeiboPagerActivity activity) {
        return fragment(activity, WeiboHomePagerFrag.class).getView().findViewById(R.id.listView);
    }

    private static List<String> feed(WeiboPagerActivity activity) {
        return shown(feedView(activity));
    }

    /** A finger pulls the list down from its top. */
    private static void pull(ListView listView) {
        // A 480 by 800 layout gives the drag below room inside the list.
        listView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        listView.layout(0, 0, 480, 800);
        long t = SystemClock.uptimeMillis();
        // Down at y 10 near the top, moves to 200 and then 400, and up at 400: a 390 pixel drag
        // downward from the top, with event times 50 ms apart from the shared down time t.
        listView.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        listView.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 200, 0));
        listView.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 400, 0));
        listView.onTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 400, 0));
    }

    @Test
    public void aFeedWhosePullFailedCanBePulledAgain() {
        User me = TestAccount.login("13700070031", "再拉");
        WeiboServer.post(me, "第一条");
        WeiboPagerActivity activity = open();
        activity.findViewById(R.id.tv_home_tab).performClick();
        Wait.until(() -> feed(activity).size() == 1);

        // the server no longer knows the account: the pull fails
        App.getInstance().getAccount().setUser_id("0");
        pull(feedView(activity));
        Wait.until(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));

        // The real id is restored so that the second pull can succeed.
        App.getInstance().getAccount().setUser_id(me.user_id);
        WeiboServer.post(me, "第二条");
        pull(feedView(activity));
        Wait.until(() -> feed(activity).size() == 2);
    }

    @Test
    public void aClosedPagerStopsWatchingTheSession() {
        TestAccount.login("13700070041", "关上");
        // The baseline is taken after login, so only observers added by the pager and its
        // fragments are compared.
        int observers = Session.getInstance().countObservers();
        ActivityController<WeiboPagerActivity> controller = Robolectric.buildActivity(WeiboPagerActivity.class).setup();
        controller.get().findViewById(R.id.tv_mine_tab).performClick();
        ViewGroup page = fragment(controller.get(), WeiboMineFrag.class).getView().findViewById(R.id.content_container);
        // Waiting until the own page has loaded means its observers are registered before the
        // screen is closed.
        Wait.until(() -> page.getChildCount() == 1);
        // A full pause, stop and destroy must remove every observer those screens added, or the
        // count will not match the baseline.
        controller.pause().stop().destroy();
        assertEquals(observers, Session.getInstance().countObservers());
    }

    @Test
    public void aSquareRowOpensTheWeibo() {
        User me = TestAccount.login("13700070011", "看客");
        WeiboServer.post(me, "点开看看");
        WeiboPagerActivity activity = open();
        ListView listView = activity.findViewById(R.id.listView);

        listView.performItemClick(row(listView, "点开看看"), 0, 0);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WeiBoDetailsActivity.class.getName(), started.getComponent().getClassName());
        // The details screen gets the clicked post as a parcelable under "obj".
        assertEquals("点开看看", ((WeiBoJoke) started.getParcelableExtra("obj")).getMsg());
    }

    @Test
    public void likesUnlikesAndFollowsFromTheSquare() {
        User author = TestAccount.login("13700070021", "作者");
        String id = WeiboServer.post(author, "给我点赞");
        User me = TestAccount.login("13700070022", "读者");
        WeiboPagerActivity activity = open();
        ListView listView = activity.findViewById(R.id.listView);

        TextView praise = row(listView, "给我点赞").findViewById(R.id.tv_praise);
        assertEquals("赞", praise.getText().toString());
        praise.performClick();
        // The row is looked up on each poll, since the adapter rebinds its views after the like.
        Wait.until(() -> row(listView, "给我点赞").<TextView>findViewById(R.id.tv_praise).getText().toString().equals("1"));
        assertTrue(post(id).supporters.contains(me.user_id));

        row(listView, "给我点赞").findViewById(R.id.tv_praise).performClick();
        Wait.until(() -> row(listView, "给我点赞").<TextView>findViewById(R.id.tv_praise).getText().toString().equals("赞"));
        // A second click on the same label unlikes: the label goes back to 赞 and the reader leaves
        // the supporters.
        assertFalse(post(id).supporters.contains(me.user_id));

        // the follow mark of an author I don't follow offers 关注
        View indicator = row(listView, "给我点赞").findViewById(R.id.iv_indicator);
        assertEquals(View.VISIBLE, indicator.getVisibility());
        indicator.performClick();
        // The popup is found through the application's shadow as the latest one shown.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        TextView option = popup.getContentView().findViewById(R.id.tv_focus_tag);
        assertEquals("关注", option.getText().toString());
        option.performClick();
        Wait.until(() -> !popup.isShowing());
        assertTrue(WeiboApi.following(me.user_id).contains(author.user_id));
        // Once the popup closes, the follow must be stored on the server and the indicator must
        // hide for the now-followed author.
        assertEquals(View.GONE, row(listView, "给我点赞").findViewById(R.id.iv_indicator).getVisibility());
    }

    @Test
    public void aReusedRowHidesTheOriginalsToggleOfAPlainPost() {
        User author = TestAccount.login("13700070031", "长文作者");
        // A 120-character post that is forwarded, and a short plain post, give one row type with
        // the origin toggle and one without.
        String id = WeiboServer.post(author, "长".repeat(120));
        WeiboServer.call("forward", "login_user", author.user_id, "origin", id, "msg", "转一下");
        WeiboServer.post(author, "短的");
        ListView listView = open().findViewById(R.id.listView);
        ListAdapter adapter = listView.getAdapter();
        List<String> shown = shown(listView);
        // Binding the forward with no old view builds a fresh row, and its tv_qure_origin toggle
        // is visible.
        View row = adapter.getView(shown.indexOf("转一下"), null, listView);
        View toggle = row.findViewById(R.id.tv_qure_origin);
        assertEquals(View.VISIBLE, toggle.getVisibility());
        // Rebinding the same row object to the plain post, as list recycling does, must hide the
        // toggle again; otherwise the forward's visibility would carry over.
        adapter.getView(shown.indexOf("短的"), row, listView);
        assertEquals(View.GONE, toggle.getVisibility());
    }

    /**
     * A linear search of WeiboApi.posts() by weiboid; a missing id fails the test rather than
     * returning null.
     */
    static WeiboApi.Post post(String id) {
        for (WeiboApi.Post p : WeiboApi.posts()) {
            if (p.weiboid.equals(id)) {
                return p;
            }
        }
        throw new AssertionError("no post " + id);
    }
}
