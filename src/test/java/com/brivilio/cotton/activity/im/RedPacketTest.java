/*
 * Robolectric tests that drive the app's red-packet screens in chat and check the backend's
 * results: packets sent to a friend or a group, opened or grabbed once, refused, and listed as
 * sent or received. Each UI test opens the chat, send and pay screens in turn and passes each
 * screen's result back to the one before it, because Robolectric does not deliver activity results
 * by itself. Other steps call the backend's endpoints directly through the post helper. Assertions
 * read the same User objects the helpers return, such as their gold, and the packet id that the
 * sent chat message carries in its "Bonus" attribute.
 */
package com.brivilio.cotton.activity.im;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brivilio.cotton.App;
import com.brivilio.cotton.ChatLogin;
import com.brivilio.cotton.R;
import com.brivilio.cotton.Wait;
import com.brivilio.cotton.activity.BossRedPacketActivity;
import com.brivilio.cotton.activity.PayManagerActivity;
import com.brivilio.cotton.activity.PayPasswordActivity;
import com.brivilio.cotton.activity.RpManagerActivity;
import com.brivilio.cotton.activity.WalletTest;
import com.brivilio.cotton.http.HttpUtil;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import backend.Backend;
import backend.ChatState;
import backend.RedPacketApi;
import backend.User;

import static com.brivilio.cotton.ChatLogin.click;
import static com.brivilio.cotton.ChatLogin.rowText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Red packets in the chat: send to a friend or a group, open and grab, details, my packets.
 */
@RunWith(RobolectricTestRunner.class)
public class RedPacketTest {

    /** A user with coins and the pay password 123456, logged in on the app and the chat. */
    private static User payer(String phone, String nickname, long gold) {
        // The tests later assert on this same object's gold, so sending 20 from 100 shows up as 80
        // on it.
        User user = ChatLogin.login(phone, nickname);
        user.gold = gold;
        user.pay_password = "123456";
        ChatLogin.as(user);
        return user;
    }

    /**
     * Tests pass chatType 1 for a friend chat and 2 for a group chat. The "name" extra reads the
     * app's current account, so a user must be logged in before the intent is built.
     */
    private static Intent chatIntent(String userId, int chatType, String toName) {
        return new Intent(App.getInstance(), ChatActivity.class).putExtra("chatType", chatType)
                .putExtra("userId", userId).putExtra("to_name", toName)
                .putExtra("name", App.getInstance().getAccount().getUser_name());
    }

    /**
     * Opens the chat, taps its red-packet button, fills the send screen (view id, text, …), pays
     * with the pay password and hands the packet back to the chat.
     */
    private static ChatActivity sendFromChat(Intent chatIntent, Object... fields) {
        // setup() takes the activity through create, start and resume, so its buttons are ready to
        // be clicked.
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, chatIntent).setup().get();
        chat.findViewById(R.id.btn_red_packet).performClick();
        ShadowActivity.IntentForResult sendFor = startedForResult(chat);
        // Any started class whose name does not end in "SingleActivity" is treated as the group
        // send screen.
        Class<? extends Activity> screen = sendFor.intent.getComponent().getClassName().endsWith("SingleActivity")
                ? SendRpSingleActivity.class : SendRpGroupActivity.class;
        Activity send = Robolectric.buildActivity(screen, sendFor.intent).setup().get();
        // The fields come in pairs of a view id (Integer) and its text (String). An odd count
        // throws ArrayIndexOutOfBoundsException, and mixed-up types throw ClassCastException.
        for (int i = 0; i < fields.length; i += 2) {
            ((EditText) send.findViewById((Integer) fields[i])).setText((String) fields[i + 1]);
        }
        send.findViewById(R.id.btn_go).performClick();
        ShadowActivity.IntentForResult payFor = startedForResult(send);
        assertEquals(PayPasswordActivity.class.getName(), payFor.intent.getComponent().getClassName());
        PayPasswordActivity pay = Robolectric.buildActivity(PayPasswordActivity.class, payFor.intent).setup().get();
        ((EditText) pay.findViewById(R.id.gpv_input)).setText("123456");
        // The pay screen finishes by itself once the six digits are entered; reading its result
        // before then would give nothing.
        Wait.until(pay::isFinishing);
        // The order matters. The send screen only finishes after it gets the pay result, and only
        // then can its own result be passed on to the chat, which posts the packet message.
        shadowOf(send).receiveResult(payFor.intent, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
        Wait.until(send::isFinishing);
        shadowOf(chat).receiveResult(sendFor.intent, shadowOf(send).getResultCode(), shadowOf(send).getResultIntent());
        return chat;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Taps a chat's message and waits for the red-packet popup it opens (a new one). */
    private static View tapPacket(ChatActivity chat, int position) {
        // The popup that was latest before the tap is kept, so the wait below notices a new one
        // even when an older popup is still recorded.
        PopupWindow before = shadowOf(App.getInstance()).getLatestPopupWindow();
        // Started screens left over from earlier steps are cleared, so that started(chat)
        // afterwards returns only what this tap opened.
        shadowOf(chat).clearNextStartedActivities();
        click((ListView) chat.findViewById(R.id.message_list), position);
        Wait.until(() -> shadowOf(App.getInstance()).getLatestPopupWindow() != before);
        return shadowOf(App.getInstance()).getLatestPopupWindow().getContentView();
    }

    /**
     * The screen the activity just started for a result, taken off the started screens as well, so
     * that {@link #started} waits for a later one.
     */
    private static ShadowActivity.IntentForResult startedForResult(Activity activity) {
        // Robolectric records a start-for-result in both queues. The plain queue is drained here
        // so it does not hand back this same intent later.
        shadowOf(activity).getNextStartedActivity();
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    /** Waits for the next screen the activity starts. */
    private static Intent started(Activity activity) {
        // The queue is peeked without consuming it until something is there, and only then taken.
        Wait.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static JSONObject post(User user, String url, String... params) throws Exception {
        // The login id and token go into every request. Because this is a HashMap, a params pair
        // with the same key would replace them (the last value wins).
        Map<String, String> map = new HashMap<>();
        map.put("login_user_id", user.user_id);
        map.put("token", user.token);
        // The params come in key/value pairs; an odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < params.length; i += 2) {
            map.put(params[i], params[i + 1]);
        }
        return JSON.parseObject(HttpUtil.post(url, map));
    }

    /**
     * Every packet sent this way has the greeting "大吉", which the received list later shows. The
     * new packet's id is read from the response's "result" object.
     */
    private static String sendByServer(User from, String type, String to, String gold, String count) throws Exception {
        return post(from, "http://www.service.example/app/red_packets.php", "receive_type", type, "receive_id", to,
                "gold_amount", gold, "packet_amount", count, "guestbook", "大吉").getJSONObject("result").getString("id");
    }

    private static JSONObject grabByServer(User user, String packetId) throws Exception {
        return post(user, "http://www.appserver.example/app/grab_red_packets.php", "packet_id", packetId);
    }

    @Test
    public void sendsAPacketToAFriendFromTheChat() {
        User friend = ChatLogin.login("13700050102", "小红");
        User me = payer("13700050101", "小明", 100);
        // This sends 20 coins with a greeting to the friend from a balance of 100, so 80 is
        // expected to be left.
        ChatActivity chat = sendFromChat(chatIntent(friend.huanxin_id, 1, "小红"),
                R.id.et_money, "20", R.id.et_say, "恭喜发财");

        ListView messages = chat.findViewById(R.id.message_list);
        // Row 0 is the sent packet, shown as "[红包]" followed by its greeting.
        assertEquals("[红包]恭喜发财", rowText(messages, 0, R.id.tv_right_message));
        EMMessage message = EMClient.getInstance().chatManager().getConversation(friend.huanxin_id).getLastMessage();
        // The message's "Bonus" attribute holds the packet id, and RedPacketApi looks the packet
        // up by that id.
        RedPacketApi.Packet packet = RedPacketApi.packet(message.getStringAttribute("Bonus", ""));
        assertEquals(me.user_id, packet.user_id);
        assertEquals("1", packet.receive_type);
        assertEquals(friend.huanxin_id, packet.receive_id);
        assertEquals(20, packet.gold_amount);
        assertEquals("恭喜发财", packet.guestbook);
        assertEquals(80, me.gold);
    }

    @Test
    public void withoutAPayPasswordTheSendScreenOffersToSetOne() {
        // This login does not go through payer, so the user has no pay password and the send
        // screen must offer to set one.
        ChatLogin.login("13700050111", "没密码");
        Intent intent = new Intent(App.getInstance(), SendRpSingleActivity.class).putExtra("receive_id", "u1");
        SendRpSingleActivity send = Robolectric.buildActivity(SendRpSingleActivity.class, intent).setup().get();
        ((EditText) send.findViewById(R.id.et_money)).setText("5");
        send.findViewById(R.id.btn_go).performClick();
        assertEquals("你未设置支付密码，要设置吗?", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_dialog_msg));
        // Confirming the dialog leads to PayManagerActivity rather than to the pay screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_confirm).performClick();
        assertEquals(PayManagerActivity.class.getName(),
                shadowOf(send).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void sendsAGroupPacketSplitInShares() {
        User me = payer("13700050121", "群主", 100);
        ChatState.Tribe tribe = ChatState.get().addTribe("红包群", "g-rp-1");
        ChatState.get().join(tribe.tribe_id, me.user_id);
        // The second member is only added to the store and never logs in. The group therefore has
        // two members, which the send screen later shows.
        ChatState.get().join(tribe.tribe_id, Backend.store().addUser("13700050122", "不说话", "pw").user_id);
        // This asks for 3 shares with a total of 10 and leaves no greeting, so the default
        // greeting is expected in the row.
        ChatActivity chat = sendFromChat(chatIntent("g-rp-1", 2, "红包群"), R.id.et_money, "3", R.id.et_total_money, "10");

        assertEquals("[红包]恭喜发财,大吉大利!", rowText(chat.findViewById(R.id.message_list), 0, R.id.tv_right_message));
        EMMessage message = EMClient.getInstance().chatManager().getConversation("g-rp-1").getLastMessage();
        RedPacketApi.Packet packet = RedPacketApi.packet(message.getStringAttribute("Bonus", ""));
        assertEquals("2", packet.receive_type);
        assertEquals(3, packet.shares.size());
        // The shares must add up to the total, each being at least 1 coin; for example 3, 3 and 4
        // for 10 coins in 3 shares.
        assertEquals(10, packet.shares.stream().mapToLong(Long::longValue).sum());
        assertTrue(packet.shares.stream().allMatch(share -> share >= 1));
        assertEquals(90, me.gold);

        // more than the balance: the server's refusal is shown and nothing is taken
        Intent intent = new Intent(App.getInstance(), SendRpGroupActivity.class)
                .putExtra("receive_id", "g-rp-1").putExtra("groupId", "g-rp-1");
        SendRpGroupActivity send = Robolectric.buildActivity(SendRpGroupActivity.class, intent).setup().get();
        // The test waits until the member count has loaded, which shows the group data has arrived
        // before the form is filled.
        Wait.until(() -> "本群共2人".equals(text(send.getWindow().getDecorView(), R.id.tv_group_num)));
        ((EditText) send.findViewById(R.id.et_money)).setText("2");
        ((EditText) send.findViewById(R.id.et_total_money)).setText("200");
        send.findViewById(R.id.btn_go).performClick();
        // The pay step is skipped by handing back RESULT_OK with no data. The server then refuses
        // 200 coins against a balance of 90.
        shadowOf(send).receiveResult(shadowOf(send).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        Wait.until(() -> "金币余额不足".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(90, me.gold);
    }

    @Test
    public void opensAndGrabsAFriendsPacketOnce() {
        User friend = ChatLogin.login("13700050132", "小红");
        User me = payer("13700050131", "小明", 100);
        // The sender's chat is finished before the test switches users, so only the friend's chat
        // stays open.
        sendFromChat(chatIntent(friend.huanxin_id, 1, "小红"), R.id.et_money, "20", R.id.et_say, "恭喜发财").finish();

        ChatLogin.as(friend);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, chatIntent(me.huanxin_id, 1, "小明")).setup().get();
        // Position 0 is the packet message the friend just received.
        View popup = tapPacket(chat, 0);
        assertEquals("小明", text(popup, R.id.tv_name));
        assertEquals("恭喜发财", text(popup, R.id.tv_notice));
        // Opening the packet grabs it and starts the details screen. The single share of 20 goes
        // to the friend.
        popup.findViewById(R.id.tv_open).performClick();

        Intent details = started(chat);
        assertEquals(1, details.getIntExtra("chatType", 0));
        assertEquals(20, friend.gold);
        RpDetailsActivity screen = Robolectric.buildActivity(RpDetailsActivity.class, details).setup().get();
        // The details load after the screen opens, so the test waits for the header before reading
        // the other fields.
        Wait.until(() -> text(screen.getWindow().getDecorView(), R.id.tv_name).equals("小明的红包"));
        assertEquals("1个红包共20个老板金币", text(screen.getWindow().getDecorView(), R.id.tv_tips));
        ListView receivers = screen.findViewById(R.id.listView);
        assertEquals("小红", rowText(receivers, 0, R.id.tv_title));
        assertEquals("20个老板金币", rowText(receivers, 0, R.id.tv_coin));
        // Grabbing also sends a notice message to the sender, naming the receiver in its
        // "money_receiver" attribute.
        EMMessage notice = EMClient.getInstance().chatManager().getConversation(me.huanxin_id).getLastMessage();
        assertEquals("小红", notice.getStringAttribute("money_receiver", ""));

        // A second tap shows that the packet was already taken and hides the open button, and the
        // friend's balance stays at 20.
        popup = tapPacket(chat, 0);
        assertEquals("你已领取过该红包", text(popup, R.id.tv_notice));
        assertEquals(View.GONE, popup.findViewById(R.id.tv_open).getVisibility());
        assertEquals(20, friend.gold);
    }

    @Test
    public void aPacketAllTakenOpensItsDetailsAndGrantsNothing() throws Exception {
        User first = ChatLogin.login("13700050142", "手快");
        User late = ChatLogin.login("13700050143", "手慢");
        User me = payer("13700050141", "群主", 100);
        ChatState.Tribe tribe = ChatState.get().addTribe("抢红包群", "g-rp-2");
        for (User u : new User[]{me, first, late}) {
            ChatState.get().join(tribe.tribe_id, u.user_id);
        }
        // One share of 5 coins, so a single grab takes all of it.
        sendFromChat(chatIntent("g-rp-2", 2, "抢红包群"), R.id.et_money, "1", R.id.et_total_money, "5").finish();
        String packetId = EMClient.getInstance().chatManager().getConversation("g-rp-2").getLastMessage()
                .getStringAttribute("Bonus", "");
        assertEquals("领取红包成功", grabByServer(first, packetId).getString("message"));
        assertEquals(5, first.gold);

        ChatLogin.as(late);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, chatIntent("g-rp-2", 2, "抢红包群")).setup().get();
        ListView messages = chat.findViewById(R.id.message_list);
        // The last row is the packet. Because it is already used up, the tap starts the details
        // screen directly instead of opening the grab popup.
        click(messages, messages.getAdapter().getCount() - 1);
        Intent details = started(chat);
        assertEquals(RpDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(2, details.getIntExtra("chatType", 0));
        assertEquals(packetId, details.getStringExtra("packetId"));
        // The late grab gets nothing, and a repeat grab by the first user is refused, so that user
        // stays at 5.
        assertEquals("手慢了,红包派完了", grabByServer(late, packetId).getString("message"));
        assertEquals(0, late.gold);
        assertEquals("你已领取过该红包", grabByServer(first, packetId).getString("message"));
        assertEquals(5, first.gold);
    }

    @Test
    public void onlyItsReceiverOpensAFriendsPacket() throws Exception {
        User friend = ChatLogin.login("13700050152", "收红包");
        User other = ChatLogin.login("13700050153", "路人");
        User me = payer("13700050151", "发红包", 10);
        // The whole balance of 10 goes into one share, which leaves 0.
        String packetId = sendByServer(me, "1", friend.huanxin_id, "10", "1");
        assertEquals(0, me.gold);

        // The status query is made before anyone grabs the packet, so the packet is still waiting.
        JSONObject status = post(me, "http://www.service.example/app/grab_red_packets.php?act=status", "packet_id", packetId);
        assertEquals(RedPacketApi.WAITING, status.getString("state"));
        // A friend packet is refused both to a bystander and to its own sender.
        assertEquals("这个红包不是发给你的", grabByServer(other, packetId).getString("message"));
        assertEquals("这个红包不是发给你的", grabByServer(me, packetId).getString("message"));
        assertEquals(0, other.gold);
        // With a balance of 0, even a 1-coin packet is refused.
        assertEquals("金币余额不足", post(me, "http://www.service.example/app/red_packets.php", "receive_type", "1",
                "receive_id", friend.huanxin_id, "gold_amount", "1", "packet_amount", "1").getString("message"));
        // 1 coin split into 2 shares breaks the rule of at least one coin per share.
        assertEquals("每个红包至少1个金币", post(friend, "http://www.service.example/app/red_packets.php",
                "receive_type", "3", "gold_amount", "1", "packet_amount", "2").getString("message"));
    }

    @Test
    public void listsMySentAndReceivedPackets() throws Exception {
        // The friend is also a payer, so it can send 7 coins back later.
        User friend = payer("13700050162", "好友", 50);
        User me = payer("13700050161", "老板", 100);
        ChatState.Tribe tribe = ChatState.get().addTribe("老板群", "g-rp-3");
        ChatState.get().join(tribe.tribe_id, me.user_id);
        sendFromChat(chatIntent(friend.huanxin_id, 1, "好友"), R.id.et_money, "30").finish();
        String toFriend = EMClient.getInstance().chatManager().getConversation(friend.huanxin_id).getLastMessage()
                .getStringAttribute("Bonus", "");
        // Nobody grabs this group packet, so the sent list shows 0 of its 4 shares taken.
        sendByServer(me, "2", "g-rp-3", "12", "4");
        grabByServer(friend, toFriend);
        // The friend grabs the 30-coin packet, then sends 7 coins back, which are grabbed at once.
        // This gives the "1/1" sent row and exactly one received packet.
        grabByServer(me, sendByServer(friend, "1", me.huanxin_id, "7", "1"));

        BossRedPacketActivity boss = Robolectric.buildActivity(BossRedPacketActivity.class,
                WalletTest.fromTheWalletMenu(R.id.tv_my_packets)).setup().get();
        boss.findViewById(R.id.tv_send_packet).performClick();
        RpManagerActivity sent = Robolectric.buildActivity(RpManagerActivity.class,
                shadowOf(boss).getNextStartedActivity()).setup().get();
        ListView list = sent.findViewById(R.id.listView);
        // The later group packet comes before the earlier friend packet, at rows 1 and 2 under the
        // header.
        Wait.until(() -> list.getAdapter().getCount() == 3); // the header and two packets
        assertEquals("我发出的红包", text(sent.getWindow().getDecorView(), R.id.tv_title));
        assertEquals("群红包 已领取0/4", rowText(list, 1, R.id.tv_type));
        assertEquals("12个老板金币", rowText(list, 1, R.id.tv_coin));
        assertEquals("个人红包 已领取1/1", rowText(list, 2, R.id.tv_type));

        boss.findViewById(R.id.tv_receive_packet).performClick();
        RpManagerActivity received = Robolectric.buildActivity(RpManagerActivity.class,
                shadowOf(boss).getNextStartedActivity()).setup().get();
        ListView rows = received.findViewById(R.id.listView);
        Wait.until(() -> rows.getAdapter().getCount() == 2);
        assertEquals("我收到的红包", text(received.getWindow().getDecorView(), R.id.tv_title));
        // A received row's title shows the packet's greeting, here the fixed one from
        // sendByServer.
        assertEquals("大吉", rowText(rows, 1, R.id.tv_title));
        assertEquals("7个老板金币", rowText(rows, 1, R.id.tv_coin));
    }
}
