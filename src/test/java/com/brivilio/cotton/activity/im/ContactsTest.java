/*
 * Covers the contact screens under Robolectric: the friend list grouped by initial, the group
 * list, searching for users, and sending, agreeing to and refusing friend requests. Each test sets
 * up its state directly in ChatState and the backend store, logs in a user with ChatLogin, builds
 * the screen and waits for its asynchronously filled lists before reading rows. Clicking a friend
 * or group row is checked through the ChatActivity intent that Robolectric records. Tests that
 * need both sides of a request switch the logged-in user with ChatLogin.as and check the pushes
 * ChatState records for each user.
 */
package com.brivilio.cotton.activity.im;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.brivilio.cotton.ChatLogin;
import com.brivilio.cotton.Community;
import com.brivilio.cotton.R;
import com.brivilio.cotton.Wait;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import backend.ChatState;
import backend.User;

import static com.brivilio.cotton.ChatLogin.click;
import static com.brivilio.cotton.ChatLogin.rowText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

    /**
     * Runs once before any test, so the shared backend keeps all users; each test uses its own
     * phone numbers and group ids.
     */
    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    /**
     * Only stores the user in the backend, without logging in, and gives every user the same
     * password.
     */
    private static User user(String phone, String nickname) {
        return Backend.store().addUser(phone, nickname, "pw");
    }

    @Test
    public void listsFriendsByInitialAndChatsWithOne() {
        User me = ChatLogin.login("13700041101", "小明");
        User zhang = user("13700041102", "张三");
        // Friendships are made directly in ChatState, not through requests, so the list has three
        // friends at once.
        for (User friend : new User[]{zhang, user("13700041103", "李四"), user("13700041104", "amy")}) {
            ChatState.get().befriend(me.user_id, friend.user_id);
        }
        ContactListActivity screen = Robolectric.buildActivity(ContactListActivity.class).setup().get();
        ListView friends = screen.findViewById(R.id.lv_friends);
        Wait.until(() -> friends.getAdapter().getCount() == 3);

        // Rows are sorted by initial letter: the Latin name under A first, then the two Chinese
        // names under L and Z.
        String[] names = {"amy", "李四", "张三"};
        String[] letters = {"A", "L", "Z"};
        for (int i = 0; i < 3; i++) {
            assertEquals(names[i], rowText(friends, i, R.id.tv_name));
            assertEquals(letters[i], rowText(friends, i, R.id.tv_letter));
        }
        // Index 2 is the Z row, so the intent must carry zhang's chat and user ids, and my own
        // user id as Id.
        click(friends, 2);
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("chatType", 0));
        assertEquals(zhang.huanxin_id, intent.getStringExtra("userId"));
        assertEquals(zhang.user_id, intent.getStringExtra("to_userid"));
        assertEquals(me.user_id, intent.getStringExtra("Id"));
    }

    @Test
    public void listsMyGroupsAndChatsInOne() {
        User me = ChatLogin.login("13700041111", "小明");
        ChatState.Tribe tribe = ChatState.get().addTribe("羽毛球", "g-contacts-1");
        ChatState.get().addTribe("不是我的群", "g-contacts-2");
        ChatState.get().join(tribe.tribe_id, me.user_id);

        ContactGroupListActivity screen = Robolectric.buildActivity(ContactGroupListActivity.class).setup().get();
        ListView groups = screen.findViewById(R.id.lv_groups);
        Wait.until(() -> groups.getAdapter().getCount() == 1);
        assertEquals("羽毛球", rowText(groups, 0, R.id.tv_name));
        // The letter shown is the initial of the group name.
        assertEquals("Y", rowText(groups, 0, R.id.tv_letter));

        click(groups, 0);
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(2, intent.getIntExtra("chatType", 0));
        assertEquals("g-contacts-1", intent.getStringExtra("userId"));
        assertEquals(tribe.tribe_id, intent.getStringExtra("to_userid"));
        assertEquals("羽毛球", intent.getStringExtra("to_name"));
    }

    @Test
    public void aFriendRequestFoundBySearchIsAgreedTo() {
        User me = ChatLogin.login("13700041121", "小明");
        // Logging in other second leaves the client as other, who then searches for me by my phone
        // number.
        User other = ChatLogin.login("13700041122", "小红");
        ContactListActivity search = Robolectric.buildActivity(ContactListActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.et_keywords)).setText("13700041121");
        search.findViewById(R.id.tv_search).performClick();
        ListView found = search.findViewById(R.id.lv_search);
        Wait.until(() -> found.getAdapter().getCount() == 1);
        // getView with a null convertView inflates a fresh row, whose add button can be clicked
        // directly.
        View row = found.getAdapter().getView(0, null, found);
        row.findViewById(R.id.btn_add_friend).performClick();
        // The add button opens a dialog whose text box holds the request message and whose option
        // button sends the request.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_content)).setText("我是小红");
        dialog.findViewById(R.id.option).performClick();
        Wait.until(() -> "添加成功!".equals(ShadowToast.getTextOfLatestToast()));
        // Sending the request also records one push for me, whose content names the requester.
        Wait.until(() -> ChatState.get().pushes(me.user_id).size() == 1);
        assertEquals("小红邀请你加为好友!", ChatState.get().pushes(me.user_id).get(0).getString("content"));

        // Switching to me, a fresh contacts screen lists the pending request with its sender and
        // message.
        ChatLogin.as(me);
        ListView requests = Robolectric.buildActivity(ContactListActivity.class).setup().get().findViewById(R.id.lv_requests);
        Wait.until(() -> requests.getAdapter().getCount() == 1);
        View request = requests.getAdapter().getView(0, null, requests);
        assertEquals("小红", rowText(requests, 0, R.id.name2));
        assertEquals("我是小红", rowText(requests, 0, R.id.tv_notify));
        Button agree = request.findViewById(R.id.btn_agree);
        agree.performClick();
        Wait.until(() -> "已同意".equals(agree.getText().toString()));
        // Agreeing makes the two friends, clears the pending request and records one push to the
        // requester.
        assertTrue(ChatState.get().areFriends(me.user_id, other.user_id));
        assertTrue(ChatState.get().requestsTo(me.user_id).isEmpty());
        Wait.until(() -> ChatState.get().pushes(other.user_id).size() == 1);
        assertEquals("小明已成为你的好友!", ChatState.get().pushes(other.user_id).get(0).getString("content"));
    }

    @Test
    public void aMemberWhoJoinedByTheQrCodeGetsTheGroupsMessagesUnread() throws Exception {
        User poster = user("13700041151", "老会员");
        // Tribe "2" is not added here, so it is already present in ChatState with its qrcode_url;
        // the poster joins it directly.
        ChatState.get().join("2", poster.user_id);
        User me = ChatLogin.login("13700041152", "新会员");
        ChatState.Tribe tribe = ChatState.get().tribe("2");
        Community.call(me, "supplier.php?act=qrcode", "qrcode_url", tribe.qrcode_url);
        // The post comes after my join, so it should reach me and show as one unread message.
        ChatLogin.say(poster, tribe.huanxin_groupid, true, "欢迎新人");

        // Reuses the HomeChatActivity helpers to get the group list from the real home screen.
        ListView groups = HomeChatActivityTest.list(HomeChatActivityTest.home(), true);
        Wait.until(() -> groups.getAdapter().getCount() == 1);
        assertEquals("白云布艺会员群", rowText(groups, 0, R.id.tv_name));
        assertEquals("老会员: 欢迎新人", rowText(groups, 0, R.id.tv_message));
        assertEquals("1", rowText(groups, 0, R.id.tv_unread));
    }

    @Test
    public void aRefusedFriendRequestIsDropped() {
        User me = ChatLogin.login("13700041131", "小明");
        User other = user("13700041132", "小红");
        // The request from other to me is created directly, without the search and dialog path.
        ChatState.get().request(other.user_id, me.user_id, "加个好友");

        ListView requests = Robolectric.buildActivity(ContactListActivity.class).setup().get().findViewById(R.id.lv_requests);
        Wait.until(() -> requests.getAdapter().getCount() == 1);
        // Refusing keeps the two apart and still clears the request.
        Button refuse = requests.getAdapter().getView(0, null, requests).findViewById(R.id.btn_refuse);
        refuse.performClick();
        Wait.until(() -> "已拒绝".equals(refuse.getText().toString()));
        assertFalse(ChatState.get().areFriends(me.user_id, other.user_id));
        assertTrue(ChatState.get().requestsTo(me.user_id).isEmpty());
    }

    @Test
    public void asksNoFriendTwiceAndSearchesForSomething() {
        User me = ChatLogin.login("13700041141", "小明");
        ChatState.get().befriend(me.user_id, user("13700041142", "小红").user_id);
        ContactListActivity screen = Robolectric.buildActivity(ContactListActivity.class).setup().get();
        // Searching with an empty keyword only shows a toast.
        screen.findViewById(R.id.tv_search).performClick();
        Wait.until(() -> "请输入搜索内容".equals(ShadowToast.getTextOfLatestToast()));

        ((EditText) screen.findViewById(R.id.et_keywords)).setText("13700041142");
        screen.findViewById(R.id.tv_search).performClick();
        ListView found = screen.findViewById(R.id.lv_search);
        Wait.until(() -> found.getAdapter().getCount() == 1);
        found.getAdapter().getView(0, null, found).findViewById(R.id.btn_add_friend).performClick();
        // The dialog is sent with no message; because the two are already friends, the screen
        // answers with a toast.
        ShadowAlertDialog.getLatestDialog().findViewById(R.id.option).performClick();
        Wait.until(() -> "你们已经是好友了".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aReusedRowShowsItsOwnUserAndRequest() {
        User me = ChatLogin.login("13700041161", "小明");
        user("13700041162", "复用甲");
        user("13700041163", "复用乙");
        ChatState.get().request(user("13700041164", "请求甲").user_id, me.user_id, "一");
        // Two users match the keyword and two requests are pending, so each list has two rows to
        // rebind into one view.
        ChatState.get().request(user("13700041165", "请求乙").user_id, me.user_id, "二");
        ContactListActivity screen = Robolectric.buildActivity(ContactListActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.et_keywords)).setText("复用");
        screen.findViewById(R.id.tv_search).performClick();
        ListView found = screen.findViewById(R.id.lv_search);
        Wait.until(() -> found.getAdapter().getCount() == 2);
        View row = found.getAdapter().getView(0, null, found);
        Button add = row.findViewById(R.id.btn_add_friend);
        add.performClick();
        ShadowAlertDialog.getLatestDialog().findViewById(R.id.option).performClick();
        // Sending the request disables row 0's add button; binding row 1 into the same view must
        // enable it again, as row 1's user has not been asked.
        Wait.until(() -> !add.isEnabled());
        found.getAdapter().getView(1, row, found);
        assertTrue(add.isEnabled());

        ListView requests = screen.findViewById(R.id.lv_requests);
        Wait.until(() -> requests.getAdapter().getCount() == 2);
        View request = requests.getAdapter().getView(0, null, requests);
        Button agree = request.findViewById(R.id.btn_agree);
        agree.performClick();
        Wait.until(() -> "已同意".equals(agree.getText().toString()));
        // Agreeing changes row 0's button text; rebinding row 1 into the same view must restore
        // the agree text and the enabled state.
        requests.getAdapter().getView(1, request, requests);
        assertEquals("同意", agree.getText().toString());
        assertTrue(agree.isEnabled());
    }
}
