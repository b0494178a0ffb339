/*
 * Robolectric tests drive the live lobby and the screen that puts followed suppliers first,
 * against an in-process backend started once per class. The lobby has two grid tabs: the goods tab
 * holds lives with shop "1", and the social tab holds lives with shop "0". Each test seeds lives
 * through live() and builds the screen. It then polls until the grid rows with its own title
 * prefix match, and afterwards uses the filter popup, the search bar, an item click or a view
 * rebuild and checks the rows again. tab() finds a tab's grid through the view pager's fragment
 * tag, rows() reads what each row renders, and indexOf() turns a title into the adapter position
 * used for clicks.
 */
package com.brivilio.cotton.activity.live;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.brivilio.cotton.App;
import com.brivilio.cotton.R;
import com.brivilio.cotton.TestAccount;
import com.brivilio.cotton.Wait;
import com.brivilio.cotton.entity.LiveEntity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.Backend;
import backend.ChatState;
import backend.Lives;
import backend.User;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The live lists: the goods and social tabs of the lobby with their filter and search, and the
 * lobby that puts followed suppliers' lives first.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveListTest {

    @BeforeClass
    public static void startBackend() {
        // Runs once before all tests of the class, so lives added by one test can still be in the
        // store for the next; that is why each test reads only rows with its own title prefix.
        Backend.start();
    }

    /** A stored live; state "1" on air, "0" not started, "2" ended. */
    static Lives.Live live(String ownerid, String title, String state, String shop, String pub) {
        // The fields set below are the ones the lists go by, as the tests show: state for the
        // filter and the state label, shop for the tab, and pub for whether a stranger sees the
        // live on the social tab.
        Lives.Live live = Lives.get().add(ownerid);
        live.title = title;
        live.state = state;
        live.shop = shop;
        live.pub = pub;
        return live;
    }

    /** "title state" of the rows a list shows whose title starts with the prefix, in order. */
    static List<String> rows(AbsListView list, String prefix) {
        List<String> rows = new ArrayList<>();
        // Each row view is made fresh from the adapter with no convert view, so the check reads
        // what the adapter renders for position i, in adapter order, without the grid being laid
        // out.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            String title = ((TextView) row.findViewById(R.id.tv_title)).getText().toString();
            // Rows without the prefix are skipped rather than failed, since other tests' lives may
            // sit in the same adapter; a kept row reads e.g. "G1 在播 直播中", the title then the state
            // label.
            if (title.startsWith(prefix)) {
                rows.add(title + " " + ((TextView) row.findViewById(R.id.tv_state)).getText());
            }
        }
        return rows;
    }

    /** The grid of the lobby's tab (0 goods, 1 social). */
    static AbsListView tab(LivesClassesActivity lobby, int page) {
        // The view pager's fragment adapter tags its pages "android:switcher:" + pager id + ":" +
        // position, so page 0 is the goods tab and page 1 the social one; the page's view must
        // already exist or getView() is null here.
        return (AbsListView) lobby.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + page)
                .getView().findViewById(R.id.gridView);
    }

    private static void filter(LivesClassesActivity lobby, int option) {
        // Outside search mode the right text view opens the filter popup (it reads 筛选 then); the
        // option is clicked in the application's latest popup, so this must follow the tap that
        // shows it.
        lobby.findViewById(R.id.right_tv).performClick();
        shadowOf(App.getInstance()).getLatestPopupWindow().getContentView().findViewById(option).performClick();
    }

    @Test
    public void goodsTabListsShopLivesByStateFiltersAndOpensOne() {
        TestAccount.login("13700080101", "看直播");
        // Three of the four lives have shop "1", one of them with pub "0", and all three belong on
        // the goods tab; the live with shop "0" must stay off it.
        Lives.Live on = live("501", "G1 在播", "1", "1", "1");
        live("501", "G1 已结束", "2", "1", "1");
        live("502", "G1 未开", "0", "1", "0");
        live("502", "G1 社交", "1", "0", "1");
        LivesClassesActivity lobby = Robolectric.buildActivity(LivesClassesActivity.class).setup().get();
        AbsListView grid = tab(lobby, 0);
        // The order is on air, not started, ended (states 1, 0, 2), not the order the lives were
        // added (1, 2, 0), so the tab sorts by state this way.
        List<String> all = Arrays.asList("G1 在播 直播中", "G1 未开 未开始", "G1 已结束 已结束");
        // The grid fills after an asynchronous load, so the full list is polled for; the filter
        // checks after it are made right after each click, without waiting.
        Wait.until(() -> rows(grid, "G1").equals(all));

        // Each filter narrows the same grid in place: tv_playing keeps state 1, tv_end keeps state
        // 2, and tv_all brings back the three rows in the first order.
        filter(lobby, R.id.tv_playing);
        assertEquals(Arrays.asList("G1 在播 直播中"), rows(grid, "G1"));
        filter(lobby, R.id.tv_end);
        assertEquals(Arrays.asList("G1 已结束 已结束"), rows(grid, "G1"));
        filter(lobby, R.id.tv_all);
        assertEquals(all, rows(grid, "G1"));

        // The position comes from the adapter items, not from rows(), whose indexes skip other
        // tests' lives and would not match the adapter position.
        grid.performItemClick(null, indexOf(grid, "G1 在播"), 0);
        // The click starts the room with the LiveEntity under "obj" and the live's RTMP url under
        // "videoPath"; the room tests build their intents the same way.
        Intent intent = shadowOf(lobby).getNextStartedActivity();
        assertEquals(LiveDetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(on.liveid, ((LiveEntity) intent.getSerializableExtra("obj")).getLiveid());
        assertEquals(on.rtmp_live_url, intent.getStringExtra("videoPath"));
    }

    /**
     * Looks at every adapter item, prefix or not; a missing title throws with the title in the
     * message instead of returning a position that would click a wrong row.
     */
    static int indexOf(AbsListView list, String title) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((LiveEntity) list.getAdapter().getItem(i)).getTitle().equals(title)) {
                return i;
            }
        }
        throw new AssertionError("no row " + title);
    }

    @Test
    public void socialTabShowsPublicLivesAndThoseOfFriends() {
        User me = TestAccount.login("13700080111", "我");
        User friend = Backend.store().addUser("13700080112", "好友", "pw");
        // The friendship lets the friend's private live (pub "0") show on the social tab, while a
        // stranger's private live must not.
        ChatState.get().befriend(me.user_id, friend.user_id);
        live("503", "S2 公开", "1", "0", "1");
        live(friend.user_id, "S2 好友", "0", "0", "0");
        live("503", "S2 陌生人", "1", "0", "0");
        live(me.user_id, "S2 自己", "2", "0", "0");
        live("503", "S2 带货", "1", "1", "1");
        LivesClassesActivity lobby = Robolectric.buildActivity(LivesClassesActivity.class).setup().get();
        ((RadioButton) lobby.findViewById(R.id.rb_social)).setChecked(true);
        // Page 1 is the social tab, shown now through the radio button, so the filter below acts
        // on its grid.
        AbsListView grid = tab(lobby, 1);

        // Kept: the public live, the friend's private one and this user's own ended one; left out:
        // the stranger's private live and the live with shop "1". The order is again state 1, 0,
        // 2.
        Wait.until(() -> rows(grid, "S2").equals(Arrays.asList("S2 公开 直播中", "S2 好友 未开始", "S2 自己 已结束")));
        // Only this user's ended live is left once the ended filter applies to the social tab.
        filter(lobby, R.id.tv_end);
        assertEquals(Arrays.asList("S2 自己 已结束"), rows(grid, "S2"));
    }

    @Test
    public void searchShowsTheTabsLivesWithTheKeywordAndBackShowsAllAgain() {
        TestAccount.login("13700080121", "搜直播");
        // Two K3 lives per tab: the shop "1" pair goes to the goods tab and the shop "0" pair to
        // the social one, one of each pair holding the keyword.
        live("504", "K3 棉花 带货", "1", "1", "1");
        live("504", "K3 其他", "1", "1", "1");
        live("504", "K3 棉花 社交", "1", "0", "1");
        live("504", "K3 社交其他", "1", "0", "1");
        LivesClassesActivity lobby = Robolectric.buildActivity(LivesClassesActivity.class).setup().get();
        AbsListView goods = tab(lobby, 0);
        Wait.until(() -> rows(goods, "K3").size() == 2);

        // The search icon turns the right text view into the search button (label 搜索), so the same
        // view now submits a search.
        lobby.findViewById(R.id.iv_search).performClick();
        TextView right = lobby.findViewById(R.id.right_tv);
        assertEquals("搜索", right.getText().toString());
        right.performClick();
        // An empty keyword is refused with a toast.
        assertEquals("关键字不能为空!", ShadowToast.getTextOfLatestToast());
        ((EditText) lobby.findViewById(R.id.input_edt)).setText("K3 棉花");
        // The whole adapter drops to one item, not just the K3 rows, so the result replaces the
        // tab's list rather than filtering what it held.
        right.performClick();
        Wait.until(() -> goods.getAdapter().getCount() == 1);
        assertEquals(Arrays.asList("K3 棉花 带货 直播中"), rows(goods, "K3"));

        // The back button leaves search mode: the filter label returns, the search bar is hidden
        // and the tab shows both K3 lives again, checked at once.
        lobby.findViewById(R.id.left_btn).performClick();
        assertEquals("筛选", right.getText().toString());
        assertEquals(View.GONE, lobby.findViewById(R.id.search_layout).getVisibility());
        assertEquals(2, rows(goods, "K3").size());

        ((RadioButton) lobby.findViewById(R.id.rb_social)).setChecked(true);
        AbsListView social = tab(lobby, 1);
        // Search works on the tab that is shown, so the same keyword on the social tab finds only
        // the social live.
        lobby.findViewById(R.id.iv_search).performClick();
        ((EditText) lobby.findViewById(R.id.input_edt)).setText("K3 棉花");
        right.performClick();
        Wait.until(() -> social.getAdapter().getCount() == 1);
        assertEquals(Arrays.asList("K3 棉花 社交 直播中"), rows(social, "K3"));
    }

    @Test
    public void prettyFieldShowsFollowedSuppliersLivesFirst() {
        User me = TestAccount.login("13700080131", "粉丝");
        // the seed supplier 1 (its boss account 9001) has the tribe 1
        ChatState.get().join("1", me.user_id);
        // Two of the three lives belong to the followed supplier; state still ranks first, so the
        // followed on-air live comes before the other on-air live, and the followed ended live
        // comes last.
        live("505", "P4 别人", "1", "1", "1");
        live("9001", "P4 关注", "1", "1", "1");
        live("9001", "P4 关注回看", "2", "1", "1");
        LivesPrettyFieldActivity screen = Robolectric.buildActivity(LivesPrettyFieldActivity.class).setup().get();
        AbsListView grid = screen.findViewById(R.id.gridView);

        Wait.until(() -> rows(grid, "P4").equals(Arrays.asList("P4 关注 直播中", "P4 别人 直播中", "P4 关注回看 已结束")));
    }

    @Test
    public void aRecreatedLobbyFiltersTheTabItShows() {
        TestAccount.login("13700080141", "转屏");
        live("506", "R5 在播", "1", "1", "1");
        live("506", "R5 已结束", "2", "1", "1");
        // The lobby is loaded once before recreate(), so the rebuilt one starts from a screen
        // whose tabs were already filled.
        ActivityController<LivesClassesActivity> controller = Robolectric.buildActivity(LivesClassesActivity.class).setup();
        Wait.until(() -> rows(tab(controller.get(), 0), "R5").size() == 2);
        // recreate() rebuilds the activity and its fragments, so the grid is looked up again on
        // controller.get(), and the filter must reach the new tab rather than the old one.
        controller.recreate();
        AbsListView grid = tab(controller.get(), 0);
        Wait.until(() -> rows(grid, "R5").size() == 2);
        filter(controller.get(), R.id.tv_end);
        assertEquals(Arrays.asList("R5 已结束 已结束"), rows(grid, "R5"));
    }

    @Test
    public void tabsWhoseViewsAreMadeAgainListEachLiveOnce() {
        TestAccount.login("13700080161", "回来");
        live("508", "V7 带货", "1", "1", "1");
        live("508", "V7 社交", "1", "0", "1");
        LivesClassesActivity lobby = Robolectric.buildActivity(LivesClassesActivity.class).setup().get();
        // Both tabs must hold their live before the views are torn down, so a missing row later
        // comes from the rebuild.
        Wait.until(() -> rows(tab(lobby, 0), "V7").size() == 1 && rows(tab(lobby, 1), "V7").size() == 1);

        // the fragments stay, their views go and come back
        FragmentManager manager = lobby.getSupportFragmentManager();
        // Detach then attach each pager fragment, running pending transactions after each step, so
        // its view is destroyed and made again while the fragment stays added.
        for (int page = 0; page < 2; page++) {
            Fragment fragment = manager.findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + page);
            manager.beginTransaction().detach(fragment).commit();
            manager.executePendingTransactions();
            manager.beginTransaction().attach(fragment).commit();
            manager.executePendingTransactions();
        }
        // After the rebuild each tab must show its live exactly once, so a load into a view made
        // again must not add a second copy to rows already held.
        Wait.until(() -> !rows(tab(lobby, 0), "V7").isEmpty() && !rows(tab(lobby, 1), "V7").isEmpty());
        assertEquals(Arrays.asList("V7 带货 直播中"), rows(tab(lobby, 0), "V7"));
        assertEquals(Arrays.asList("V7 社交 直播中"), rows(tab(lobby, 1), "V7"));
    }

    @Test
    public void prettyFieldShowsAllLivesToAUserWhoFollowsNoSupplier() {
        TestAccount.login("13700080151", "不关注");
        live("507", "P6 别人", "1", "1", "1");
        LivesPrettyFieldActivity screen = Robolectric.buildActivity(LivesPrettyFieldActivity.class).setup().get();
        AbsListView grid = screen.findViewById(R.id.gridView);
        // A user in no tribe follows no supplier, and the screen still lists other lives rather
        // than staying empty.
        Wait.until(() -> rows(grid, "P6").equals(Arrays.asList("P6 别人 直播中")));
    }
}
