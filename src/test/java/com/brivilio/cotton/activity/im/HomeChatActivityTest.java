/*
 * Checks HomeChatActivity, which holds the private and the group conversation lists, switches
 * between them with radio buttons over a ViewPager, and opens the matching contacts screen from
 * its nav button. The home and list helpers are package-visible so that ContactsTest can reuse
 * them, and the last test checks that destroying the screen leaves the session's observer count
 * unchanged.
 */
package com.brivilio.cotton.activity.im;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.brivilio.cotton.ChatLogin;
import com.brivilio.cotton.R;
import com.brivilio.cotton.Session;
import com.brivilio.cotton.Wait;
import com.brivilio.cotton.fragment.ConversationListGroupFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;
import backend.ChatState;
import backend.User;

import static com.brivilio.cotton.ChatLogin.rowText;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeChatActivityTest {

    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    /** HomeChatActivity, shown. */
    static FragmentActivity home() {
        return Robolectric.buildActivity(HomeChatActivity.class).setup().get();
    }

    /**
     * Returns the list of the first fragment that is a ConversationListGroupFragment when group is
     * true, or the first that is not one when false; fails the test if none matches.
     */
    static ListView list(FragmentActivity home, boolean group) {
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ConversationListGroupFragment == group) {
                return fragment.getView().findViewById(R.id.list);
            }
        }
        throw new AssertionError("no conversation list");
    }

    @Test
    public void showsThePrivateAndTheGroupConversationsAndTheirContacts() {
        User friend = Backend.store().addUser("13700043102", "小红", "pw");
        User me = ChatLogin.login("13700043101", "小明");
        ChatState.Tribe tribe = ChatState.get().addTribe("羽毛球", "g-home-1");
        ChatState.get().join(tribe.tribe_id, me.user_id);
        ChatLogin.say(friend, me.huanxin_id, false, "你好");
        ChatLogin.say(me, tribe.huanxin_groupid, true, "大家好");

        FragmentActivity home = home();
        ListView friends = list(home, false);
        ListView groups = list(home, true);
        // Both lists load asynchronously, so the test waits until each has its one row.
        Wait.until(() -> friends.getAdapter().getCount() == 1 && groups.getAdapter().getCount() == 1);
        assertEquals("小红", rowText(friends, 0, R.id.tv_name));
        assertEquals("羽毛球", rowText(groups, 0, R.id.tv_name));

        // The group radio button moves the pager to page 1 and retitles the bar, after which
        // nav_right opens the group contacts screen.
        home.findViewById(R.id.rb_group).performClick();
        assertEquals(1, ((ViewPager) home.findViewById(R.id.view_pager)).getCurrentItem());
        assertEquals("群聊", ((TextView) home.findViewById(R.id.nav_title)).getText().toString());
        home.findViewById(R.id.nav_right).performClick();
        Intent contacts = shadowOf(home).getNextStartedActivity();
        assertEquals(ContactGroupListActivity.class.getName(), contacts.getComponent().getClassName());

        // Switching back to private makes nav_right open the friend contacts screen instead.
        home.findViewById(R.id.rb_private).performClick();
        home.findViewById(R.id.nav_right).performClick();
        contacts = shadowOf(home).getNextStartedActivity();
        assertEquals(ContactListActivity.class.getName(), contacts.getComponent().getClassName());
    }

    @Test
    public void aClosedChatHomeStopsWatchingTheSession() {
        ChatLogin.login("13700043111", "关门");
        // The count is taken after login, and the home screen then runs through its whole
        // lifecycle; destroying it must leave the count as it was, so any observer it added is
        // removed.
        int observers = Session.getInstance().countObservers();
        Robolectric.buildActivity(HomeChatActivity.class).setup().pause().stop().destroy();
        assertEquals(observers, Session.getInstance().countObservers());
    }
}
