/*
 * Tests the group member screens (all members, picking a member, the contacts book and renaming)
 * against ChatState. Each test logs a user in through ChatLogin, builds a tribe whose members join
 * in a set order, and opens a screen with the tribe_id extra. Results are read back from ChatState
 * or from the activity's result. The lists show ten rows a page, newest joiner first, and ask for
 * the next page when scrolled to the end and idle, which scrollToTheEnd imitates.
 */
package com.brivilio.cotton.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

import com.brivilio.cotton.ChatLogin;
import com.brivilio.cotton.R;
import com.brivilio.cotton.Wait;
import com.brivilio.cotton.activity.im.ContactsBookActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.Backend;
import backend.ChatState;
import backend.User;

import static com.brivilio.cotton.ChatLogin.click;
import static com.brivilio.cotton.ChatLogin.rowText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GroupMembersTest {

    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    private static User user(String phone, String nickname) {
        return Backend.store().addUser(phone, nickname, "pw");
    }

    /**
     * A new group with these members, in the order they join.
     */
    private static String group(User... members) {
        // The second argument is built from the first member's id, so different groups get
        // different values; members[0] is read, so at least one member is needed.
        ChatState.Tribe tribe = ChatState.get().addTribe("羽毛球", "g-members-" + members[0].user_id);
        for (User member : members) {
            // Members join in argument order, and that order decides the newest-first order the
            // screens list and page through.
            ChatState.get().join(tribe.tribe_id, member.user_id);
        }
        return tribe.tribe_id;
    }

    /**
     * Member ids in ChatState's order, used to check who is left after a removal.
     */
    private static List<String> memberIds(String tribeId) {
        List<String> ids = new ArrayList<>();
        for (ChatState.Member member : ChatState.get().members(tribeId)) {
            ids.add(member.user_id);
        }
        return ids;
    }

    private static Intent intent(Class<?> screen, String tribeId) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("tribe_id", tribeId);
    }

    /** GroupAllMembersActivity, shown. */
    private static GroupAllMembersActivity allMembers(String tribeId, boolean isShow) {
        return Robolectric.buildActivity(GroupAllMembersActivity.class,
                intent(GroupAllMembersActivity.class, tribeId).putExtra("isShow", isShow)).setup().get();
    }

    /**
     * Counts data rows only, because the adapter also counts footer views; for example, ten
     * members with the loading footer give an adapter count of 11 and 10 rows.
     */
    private static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    /**
     * Selecting the last adapter position and idling the looper lays the list out at its end.
     * Calling the screen's own scroll listener with SCROLL_STATE_IDLE then makes it check for a
     * next page. The cast needs the screen to implement OnScrollListener.
     */
    private static void scrollToTheEnd(Activity screen, ListView list) {
        list.setSelection(list.getAdapter().getCount() - 1);
        ShadowLooper.idleMainLooper();
        ((AbsListView.OnScrollListener) screen).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /**
     * Searches a name no one has: no rows; then 组员 (组员01 to 组员11, more than a page) and
     * stops twice at the end before the next page comes: only the matches show, once.
     */
    private static void searchesPageByPage(Activity screen, ListView list) {
        ((EditText) screen.findViewById(R.id.et_keywords)).setText("无此人");
        screen.findViewById(R.id.iv_search).performClick();
        // A search with no match must leave zero rows, clearing the page already shown.
        Wait.until(() -> rows(list) == 0);
        ((EditText) screen.findViewById(R.id.et_keywords)).setText("组员");
        screen.findViewById(R.id.iv_search).performClick();
        // Eleven members match "组员", so the first page holds ten, newest first, starting with
        // 组员11; the eleventh needs a second page.
        Wait.until(() -> rows(list) == 10 && rowText(list, 0, R.id.tv_name).equals("组员11"));
        scrollToTheEnd(screen, list);
        // A second stop at the end, before the next page arrives, must still add that page only
        // once. settle gives a duplicate page half a second to show up before the count is
        // checked.
        scrollToTheEnd(screen, list);
        Wait.until(() -> rows(list) >= 11);
        Wait.settle();
        assertEquals(11, rows(list));
        // The last row is the earliest joiner, 组员01.
        assertEquals("组员01", rowText(list, 10, R.id.tv_name));
    }

    @Test
    public void listsPagesAndSearchesTheMembersAndAddsFromTheContactsBook() {
        User me = ChatLogin.login("13700042101", "小明");
        List<User> members = new ArrayList<>();
        members.add(me);
        for (int i = 1; i <= 11; i++) {
            // For i from 1 to 11, the phones run 13700042111 to 13700042121, and %02d gives names
            // 组员01 to 组员11.
            members.add(user("137000421" + (10 + i), String.format("组员%02d", i)));
        }
        String tribeId = group(members.toArray(new User[0]));

        Activity screen = allMembers(tribeId, false);
        ListView list = screen.findViewById(R.id.listView);
        // Twelve members fill a first page of ten, newest first; the logged-in user joined first,
        // so comes last.
        Wait.until(() -> rows(list) == 10);
        assertEquals("组员11", rowText(list, 0, R.id.tv_name));
        // A click at position 10, past the ten data rows, starts no screen.
        list.performItemClick(null, 10, 10);
        assertNull(shadowOf(screen).getNextStartedActivity());
        scrollToTheEnd(screen, list);
        // The second page brings the last two rows, ending with the first joiner. With every
        // member loaded, no footer is left.
        Wait.until(() -> rows(list) == 12);
        assertEquals("小明", rowText(list, 11, R.id.tv_name));
        assertEquals(0, list.getFooterViewsCount());

        ((EditText) screen.findViewById(R.id.et_keywords)).setText("组员0");
        screen.findViewById(R.id.iv_search).performClick();
        // "组员0" matches 组员01 to 组员09, nine rows, which fit in one page.
        Wait.until(() -> rows(list) == 9);

        screen.findViewById(R.id.nav_right).performClick();
        // nav_right starts the contacts book for a result, passing the tribe, the add flag and the
        // ids in user_ids.
        Intent book = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(ContactsBookActivity.class.getName(), book.getComponent().getClassName());
        assertEquals(tribeId, book.getStringExtra("tribe_id"));
        assertTrue(book.getBooleanExtra("isAddMember", false));
        // members.get(9) is 组员09, row 0 of the current newest-first search result, so user_ids
        // follows the list's rows in display order.
        assertTrue(book.getStringExtra("user_ids").startsWith(members.get(9).user_id + ","));
        searchesPageByPage(screen, list);
    }

    @Test
    public void removesTheCheckedMembers() {
        User me = ChatLogin.login("13700042201", "小明");
        // both member screens remove in delete mode
        for (int i = 0; i < 2; i++) {
            // The phone digits change with i, so round 0 adds users ending 202 to 204 and round 1
            // ends 212 to 214; each round gets fresh users.
            User a = user("137000422" + i + "2", "组员1");
            User b = user("137000422" + i + "3", "组员2");
            User c = user("137000422" + i + "4", "组员3");
            String tribeId = group(me, a, b, c);

            Class<? extends Activity> kind = i == 0 ? GroupAllMembersActivity.class : GroupAddsActivity.class;
            Activity screen = Robolectric.buildActivity(kind, intent(kind, tribeId).putExtra("isShow", true)).setup().get();
            ListView list = screen.findViewById(R.id.listView);
            // The user plus three joiners give four rows, newest first: c, b, a, then the
            // logged-in user.
            Wait.until(() -> rows(list) == 4);
            screen.findViewById(R.id.nav_right).performClick();
            // Confirming with nothing checked only shows the toast and removes no one.
            assertEquals("请选择群成员!", ShadowToast.getTextOfLatestToast());

            // Rows 1 and 2 are b and a; removing them leaves c and the logged-in user, which
            // memberIds lists in that order.
            click(list, 1);
            click(list, 2);
            screen.findViewById(R.id.nav_right).performClick();
            Wait.until(screen::isFinishing);
            assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
            assertEquals(List.of(c.user_id, me.user_id), memberIds(tribeId));
        }
    }

    @Test
    public void theContactsBookAddsTheCheckedFriendsWhoAreNoMembers() {
        User me = ChatLogin.login("13700042301", "小明");
        User member = user("13700042302", "阿强");
        User friend = user("13700042303", "小红");
        ChatState.get().befriend(me.user_id, member.user_id);
        ChatState.get().befriend(me.user_id, friend.user_id);
        String tribeId = group(me, member);

        // user_ids names the tribe's current members, and the book shows only friends not among
        // them; of the two friends, only the non-member is listed.
        Intent intent = intent(ContactsBookActivity.class, tribeId)
                .putExtra("user_ids", member.user_id + "," + me.user_id).putExtra("isAddMember", true);
        ContactsBookActivity book = Robolectric.buildActivity(ContactsBookActivity.class, intent).setup().get();
        ListView friends = book.findViewById(R.id.lv_friends);
        Wait.until(() -> friends.getAdapter().getCount() == 1);
        assertEquals("小红", rowText(friends, 0, R.id.tv_name));
        book.findViewById(R.id.nav_right).performClick();
        // Confirming with no friend checked only shows the toast.
        assertEquals("请选择好友!", ShadowToast.getTextOfLatestToast());

        click(friends, 0);
        book.findViewById(R.id.nav_right).performClick();
        Wait.until(book::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(book).getResultCode());
        // After the confirm, the checked friend is a member of the tribe.
        assertTrue(ChatState.get().isMember(tribeId, friend.user_id));
    }

    @Test
    public void picksAMemberOtherThanMe() {
        User me = ChatLogin.login("13700042401", "小明");
        String tribeId = group(me, user("13700042402", "小红"));

        GroupAddsActivity screen = Robolectric.buildActivity(GroupAddsActivity.class, intent(GroupAddsActivity.class, tribeId)).setup().get();
        ListView list = screen.findViewById(R.id.listView);
        // Two rows, newest first: the other member at 0 and the logged-in user at 1.
        Wait.until(() -> rows(list) == 2);
        // Clicking one's own row picks no one and leaves the screen open. Clicking the other
        // member finishes with RESULT_OK and that member's name as username.
        click(list, 1);
        assertFalse(screen.isFinishing());
        click(list, 0);
        ShadowActivity shadow = shadowOf(screen);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("小红", shadow.getResultIntent().getStringExtra("username"));
    }

    @Test
    public void picksFromTheSearchedPagesAndTheFooterPicksNoOne() {
        // One early joiner, eleven 组员 members, then the logged-in user joins last, so thirteen
        // members span two pages.
        List<User> members = new ArrayList<>();
        members.add(user("13700042602", "阿强"));
        for (int i = 1; i <= 11; i++) {
            members.add(user("137000426" + (10 + i), String.format("组员%02d", i)));
        }
        members.add(ChatLogin.login("13700042601", "小明"));
        String tribeId = group(members.toArray(new User[0]));

        GroupAddsActivity screen = Robolectric.buildActivity(GroupAddsActivity.class, intent(GroupAddsActivity.class, tribeId)).setup().get();
        ListView list = screen.findViewById(R.id.listView);
        Wait.until(() -> rows(list) == 10);
        // Position 10 lies past the ten data rows, on the footer, and picks no one, so the screen
        // stays open.
        list.performItemClick(null, 10, 10);
        assertFalse(screen.isFinishing());
        // After the search, the list holds only the eleven 组员 rows, so row 0 is 组员11 and clicking
        // it returns that name.
        searchesPageByPage(screen, list);
        click(list, 0);
        assertEquals("组员11", shadowOf(screen).getResultIntent().getStringExtra("username"));
    }

    @Test
    public void aScreenWithNoTribeAsksForNoNextPage() {
        ChatLogin.login("13700042701", "小明");
        for (Class<? extends Activity> kind : List.of(GroupAllMembersActivity.class, GroupAddsActivity.class)) {
            // Toasts are cleared each round, so the wait below only sees the toast from this
            // screen's own load.
            ShadowToast.reset();
            // Without a tribe_id extra, the load ends in a toast; scrolling to the end afterwards
            // must ask for no page, leaving zero rows.
            Activity screen = Robolectric.buildActivity(kind, new Intent(RuntimeEnvironment.getApplication(), kind)).setup().get();
            Wait.until(() -> ShadowToast.getTextOfLatestToast() != null);
            ListView list = screen.findViewById(R.id.listView);
            scrollToTheEnd(screen, list);
            assertEquals(0, rows(list));
        }
    }

    @Test
    public void renamesTheGroupButNotToNothing() {
        User me = ChatLogin.login("13700042501", "小明");
        String tribeId = group(me);
        Intent intent = intent(ModifyGroupNameActivity.class, tribeId).putExtra("title", "羽毛球");
        ModifyGroupNameActivity screen = Robolectric.buildActivity(ModifyGroupNameActivity.class, intent).setup().get();
        EditText name = screen.findViewById(R.id.et_name);
        assertEquals("羽毛球", name.getText().toString());

        // A name of only spaces counts as empty: the toast shows and nothing is sent.
        name.setText(" ");
        screen.findViewById(R.id.nav_right).performClick();
        assertEquals("群名称不能为空!", ShadowToast.getTextOfLatestToast());

        name.setText("周末羽毛球");
        screen.findViewById(R.id.nav_right).performClick();
        // A non-empty name finishes the screen, returns it as group_name and renames the tribe in
        // ChatState.
        Wait.until(screen::isFinishing);
        assertEquals("周末羽毛球", shadowOf(screen).getResultIntent().getStringExtra("group_name"));
        assertEquals("周末羽毛球", ChatState.get().tribe(tribeId).name);
    }
}
