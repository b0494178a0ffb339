/*
 * Drives the chat screen under Robolectric against a backend started once for the class, covering
 * private and group chats from end to end. The home helper hosts a conversation list fragment in a
 * bare FragmentActivity. Tests click a row and read back the ChatActivity intent that the list
 * asked to start, then build that activity from the intent with the chat helper, which types and
 * sends each given text. The chat client's login is global, so each test logs in its own user
 * through ChatLogin first, and some later switch to another user to inspect the other side of the
 * chat.
 */
package com.brivilio.cotton.activity.im;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brivilio.cotton.ChatLogin;
import com.brivilio.cotton.R;
import com.brivilio.cotton.Session;
import com.brivilio.cotton.Wait;
import com.brivilio.cotton.activity.GroupAllMembersActivity;
import com.brivilio.cotton.fragment.ConversationListGroupFragment;
import com.brivilio.cotton.fragment.ConversationListPrivateFragment;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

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
public class ChatActivityTest {

    /**
     * Runs once before any test in the class, so all tests share one backend; each test therefore
     * uses its own phone numbers and group ids to keep their data apart.
     */
    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    /**
     * A conversation list in a screen of its own, as a HomeChatActivity tab.
     */
    private static ActivityController<FragmentActivity> home(Fragment list) {
        // setup() takes the activity through create, start and resume, so the fragment added below
        // attaches to a live, visible activity.
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentManager manager = controller.get().getSupportFragmentManager();
        manager.beginTransaction().add(android.R.id.content, list).commit();
        // Forces the commit to run now rather than later on the looper, so the fragment's list
        // view exists when the caller looks it up by id.
        manager.executePendingTransactions();
        return controller;
    }

    /**
     * Builds and shows a ChatActivity from the intent, then sends each text in the given order by
     * filling the input box and clicking send; with no texts it only opens the chat.
     */
    private static ChatActivity chat(Intent intent, String... texts) {
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        for (String text : texts) {
            ((EditText) chat.findViewById(R.id.et_sendmessage)).setText(text);
            chat.findViewById(R.id.btn_send).performClick();
        }
        return chat;
    }

    /**
     * In these tests chatType 1 is a private chat and 2 a group chat, and userId is the partner's
     * or group's chat id.
     */
    private static Intent chatIntent(String userId, int chatType) {
        return new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("chatType", chatType).putExtra("userId", userId);
    }

    @Test
    public void chatsWithAFriendFromTheConversationList() {
        // The friend is only stored, not logged in; logging in me afterwards leaves the chat
        // client acting as me for the rest of the test.
        User friend = Backend.store().addUser("13700040102", "小红", "pw");
        friend.avatar = "upload/avatar/7.jpg";
        User me = ChatLogin.login("13700040101", "小明");
        // The false flag marks a private message (the group tests pass true with a group id), so
        // the private list should show one row with one unread message.
        ChatLogin.say(friend, me.huanxin_id, false, "你好");

        ActivityController<FragmentActivity> home = home(new ConversationListPrivateFragment());
        ListView list = home.get().findViewById(R.id.list);
        // The list fills asynchronously, so the test waits for the row before reading it.
        Wait.until(() -> list.getAdapter().getCount() == 1);
        assertEquals("小红", rowText(list, 0, R.id.tv_name));
        assertEquals("你好", rowText(list, 0, R.id.tv_message));
        assertEquals("1", rowText(list, 0, R.id.tv_unread));

        click(list, 0);
        // Robolectric does not really start the chat; it only records the intent, which is read
        // back here to check its extras.
        Intent intent = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(friend.huanxin_id, intent.getStringExtra("userId"));
        assertEquals(friend.user_id, intent.getStringExtra("to_userid"));
        assertEquals("http://www.avatar-host.example/upload/avatar/7.jpg", intent.getStringExtra("to_avatar"));

        // Pausing home and resuming it after the chat finishes mimics leaving the tab and coming
        // back, and the wait below expects the row to then show the last text sent.
        home.pause();
        ChatActivity chat = chat(intent, "在吗", "晚上吃饭");
        ListView messages = chat.findViewById(R.id.message_list);
        // Three rows: the received greeting on the left at index 0, then the two sent texts on the
        // right, the last at index 2.
        assertEquals(3, messages.getAdapter().getCount());
        assertEquals("你好", rowText(messages, 0, R.id.tv_left_message));
        assertEquals("晚上吃饭", rowText(messages, 2, R.id.tv_right_message));
        chat.finish();
        home.resume();
        Wait.until(() -> "晚上吃饭".equals(rowText(list, 0, R.id.tv_message)));

        // Logging in as the friend shows the other side: both sent texts are unread there, and the
        // last one carries my nickname in its name attribute.
        EMClient.getInstance().login(friend.huanxin_id, friend.huanxin_psw, null);
        EMConversation theirs = EMClient.getInstance().chatManager().getConversation(me.huanxin_id);
        assertEquals(2, theirs.getUnreadMsgCount());
        assertEquals("小明", theirs.getLastMessage().getStringAttribute("name", ""));
    }

    @Test
    public void chatsInAGroupFromTheConversationList() {
        User me = ChatLogin.login("13700040111", "小明");
        // The tribe is created with a fixed chat group id and me joins before anything is said, so
        // the group list ends up with exactly one row.
        ChatState.Tribe tribe = ChatState.get().addTribe("周末羽毛球", "g-chat-1");
        ChatState.get().join(tribe.tribe_id, me.user_id);
        ChatLogin.say(me, tribe.huanxin_groupid, true, "大家好");

        ActivityController<FragmentActivity> home = home(new ConversationListGroupFragment());
        ListView list = home.get().findViewById(R.id.list);
        Wait.until(() -> list.getAdapter().getCount() == 1);
        assertEquals("周末羽毛球", rowText(list, 0, R.id.tv_name));
        // Group rows prefix the message with the sender's nickname, a colon and a space.
        assertEquals("小明: 大家好", rowText(list, 0, R.id.tv_message));

        click(list, 0);
        Intent intent = shadowOf(home.get()).getNextStartedActivity();
        // A group row starts a group chat: userId is the chat group id and to_userid the tribe id.
        assertEquals(2, intent.getIntExtra("chatType", 0));
        assertEquals("g-chat-1", intent.getStringExtra("userId"));
        assertEquals(tribe.tribe_id, intent.getStringExtra("to_userid"));

        home.pause();
        // Opens the chat, sends both texts and finishes it in one chain, since only the list is
        // checked afterwards.
        chat(intent, "周六几点", "下午三点").finish();
        home.resume();
        Wait.until(() -> "小明: 下午三点".equals(rowText(list, 0, R.id.tv_message)));
    }

    @Test
    public void aGroupChatLeadsToItsMembersItsNameAndMentions() {
        ChatLogin.login("13700040121", "小明");
        // No texts are sent; to_userid is the tribe id that the members and mention screens
        // receive, and to_name is the title passed to the rename screen.
        ChatActivity chat = chat(chatIntent("g-chat-2", 2).putExtra("to_userid", "1002").putExtra("to_name", "羽毛球"));
        ShadowActivity screen = shadowOf(chat);

        chat.findViewById(R.id.nav_right).performClick();
        Intent members = screen.getNextStartedActivity();
        assertEquals(GroupAllMembersActivity.class.getName(), members.getComponent().getClassName());
        assertEquals("1002", members.getStringExtra("tribe_id"));
        // nav_right opens the members screen with isShow false, while tv_delete_members opens the
        // same screen with isShow true.
        assertFalse(members.getBooleanExtra("isShow", true));
        chat.findViewById(R.id.tv_delete_members).performClick();
        assertTrue(screen.getNextStartedActivity().getBooleanExtra("isShow", false));

        chat.findViewById(R.id.tv_modify_name).performClick();
        // Rename and mention are started for a result, so receiveResult feeds the reply back into
        // the activity's result handling, which updates the title and the input box.
        Intent rename = screen.getNextStartedActivityForResult().intent;
        assertEquals("羽毛球", rename.getStringExtra("title"));
        screen.receiveResult(rename, Activity.RESULT_OK, new Intent().putExtra("group_name", "周末羽毛球"));
        assertEquals("周末羽毛球", ((TextView) chat.findViewById(R.id.nav_title)).getText().toString());

        chat.findViewById(R.id.btn_at).performClick();
        Intent at = screen.getNextStartedActivityForResult().intent;
        assertEquals("1002", at.getStringExtra("tribe_id"));
        screen.receiveResult(at, Activity.RESULT_OK, new Intent().putExtra("username", "小红"));
        // The picked member's name comes back as an at-sign mention followed by a space in the
        // input box.
        assertEquals("@小红 ", ((EditText) chat.findViewById(R.id.et_sendmessage)).getText().toString());
    }

    @Test
    public void aChatNotificationOpensItsChatInPlaceOfTheOpenOne() {
        User friend = Backend.store().addUser("13700040132", "小红", "pw");
        User me = ChatLogin.login("13700040131", "小明");
        ChatLogin.say(friend, me.huanxin_id, false, "你好");
        // The message is taken from my own conversation with the friend, so it can be carried by
        // the broadcast the way a notification tap would carry it.
        EMMessage message = EMClient.getInstance().chatManager().getConversation(friend.huanxin_id).getLastMessage();
        // A private chat with a different partner is open first; private chats hide the mention
        // button.
        ChatActivity open = chat(chatIntent("someone", 1));
        assertEquals(View.GONE, open.findViewById(R.id.btn_at).getVisibility());

        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("action_go_to_chating_pager").putExtra("msg", message));
        // The broadcast is delivered on the main looper, so idling it runs the receiver before the
        // checks below.
        ShadowLooper.idleMainLooper();

        // The open chat finishes and the new one is started from the application context, so the
        // intent is read from the application's shadow, not the activity's.
        assertTrue(open.isFinishing());
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("chatType", 0));
        assertEquals(friend.huanxin_id, started.getStringExtra("userId"));
        assertEquals("小红", started.getStringExtra("to_name"));
        assertEquals(me.user_id, started.getStringExtra("Id"));
    }

    @Test
    public void sendsNoEmptyTextAndNothingWithoutTheChatServer() {
        User friend = Backend.store().addUser("13700040142", "小红", "pw");
        User me = ChatLogin.login("13700040141", "小明");
        // Two spaces count as an empty message, so the send is refused with a toast.
        ChatActivity chat = chat(chatIntent(friend.huanxin_id, 1), "  ");
        assertEquals("不能发送空消息", ShadowToast.getTextOfLatestToast());

        // Once logged out of the chat client, a real text is refused too, with the connection
        // error toast.
        EMClient.getInstance().logout(false, null);
        ((EditText) chat.findViewById(R.id.et_sendmessage)).setText("在吗");
        chat.findViewById(R.id.btn_send).performClick();
        assertEquals("连接不到聊天服务器", ShadowToast.getTextOfLatestToast());

        // A conversation list built while logged out shows the error bar with the same text.
        ActivityController<FragmentActivity> home = home(new ConversationListPrivateFragment());
        assertEquals(View.VISIBLE, home.get().findViewById(R.id.fl_error_item).getVisibility());
        assertEquals("连接不到聊天服务器", ((TextView) home.get().findViewById(R.id.tv_connect_errormsg)).getText().toString());

        // Logging back in as me shows that neither refused send created a conversation with the
        // friend.
        ChatLogin.as(me);
        assertNull(EMClient.getInstance().chatManager().getConversation(friend.huanxin_id));
    }

    @Test
    public void session12ClosesTheChat() {
        ChatActivity chat = chat(chatIntent("someone", 1));
        // Session.closeChatActivity finishes the open chat from outside the activity.
        Session.getInstance().closeChatActivity();
        assertTrue(chat.isFinishing());
    }
}
