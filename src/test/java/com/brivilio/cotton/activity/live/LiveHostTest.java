/*
 * Robolectric tests for a host's lives: the my-lives list with its delete and share actions,
 * creating a live with goods, streaming from the host screen, and red packets sent into a live
 * room. Lives are put straight into the backend's Lives store and then read back through the
 * screens, with waits for the data that loads later. Room members outside the app are played by
 * LiveRoomTest.Viewer, whose heard lines are checked. Several tests count the Session's observers
 * before a screen opens and again after it is destroyed, to check that the screen unregisters.
 * Red-packet tests give the user a pay password and 100 coins, fill the room's popup and fake the
 * pay screen's result.
 */
package com.brivilio.cotton.activity.live;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.brivilio.cotton.App;
import com.brivilio.cotton.R;
import com.brivilio.cotton.Session;
import com.brivilio.cotton.TestAccount;
import com.brivilio.cotton.Wait;
import com.brivilio.cotton.activity.PayPasswordActivity;
import com.brivilio.cotton.activity.SecretActivity;
import com.brivilio.cotton.entity.LiveEntity;
import com.brivilio.cotton.widget.SwitchView;
import com.pili.pldroid.streaming.CameraStreamingManager;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.Backend;
import backend.Lives;
import backend.RedPacketApi;
import backend.User;
import backend.WalletApi;

import static com.brivilio.cotton.activity.live.LiveScheduleTest.BOSS;
import static com.brivilio.cotton.activity.live.LiveScheduleTest.boss;
import static com.brivilio.cotton.activity.live.LiveScheduleTest.hub;
import static com.brivilio.cotton.activity.live.LiveScheduleTest.stored;
import static com.brivilio.cotton.activity.live.LiveScheduleTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Hosting lives: my lives, creating one, streaming it with its room, and room red packets.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveHostTest {

    @BeforeClass
    public static void startBackend() {
        // The backend is started once, before any test in the class.
        Backend.start();
    }

    private static Lives.Live live(User owner, String title, String state) {
        // The live is added to the shared store and its title and state are set afterwards, so the
        // screens read them from the store.
        Lives.Live live = Lives.get().add(owner.user_id);
        live.title = title;
        live.state = state;
        return live;
    }

    /** "title state" of my lives' rows, in order. */
    static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built fresh through the adapter with no view to reuse, so the text comes
            // from the adapter's data rather than from what is on screen.
            View row = list.getAdapter().getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.tv_title)).getText() + " "
                    + ((TextView) row.findViewById(R.id.tv_state)).getText());
        }
        return rows;
    }

    /** A room's chat lines: the notice, "name:content", or "name:[红包 id]". */
    private static List<String> lines(Activity room) {
        ListView list = room.findViewById(R.id.listView);
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            View packet = row.findViewById(R.id.iv_red_packet);
            TextView notice = row.findViewById(R.id.notice);
            // No separator is added between the name and the content, so any ":" seen in the lines
            // comes from the name view's own text. A packet row shows the id kept in the image's
            // tag.
            lines.add(notice.getVisibility() == View.VISIBLE ? notice.getText().toString()
                    : ((TextView) row.findViewById(R.id.name)).getText() + (packet.getVisibility() == View.VISIBLE
                    ? "[红包 " + packet.getTag(R.id.tag_packet_id) + "]"
                    : ((TextView) row.findViewById(R.id.content)).getText().toString()));
        }
        return lines;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static View popup() {
        return shadowOf(App.getInstance()).getLatestPopupWindow().getContentView();
    }

    /** The host's screen of a live, as my lives and the create screen open it. */
    private static ActivityController<LiveCreatorActivity> host(Lives.Live live) {
        // The same two extras are used when my lives and the create screen open the host screen:
        // the live's stream JSON and its id.
        Intent intent = new Intent(App.getInstance(), LiveCreatorActivity.class)
                .putExtra("stream_json_str", live.tojson).putExtra("liveid", live.liveid);
        return Robolectric.buildActivity(LiveCreatorActivity.class, intent).setup();
    }

    @Test
    public void myLivesShowTheirStatesAndASwipeRowDeletesOrSharesOne() {
        User me = boss();
        Lives.Live planned = live(me, "M1 预约", Lives.INITED);
        Lives.Live ended = live(me, "M1 结束", Lives.STOPPED);
        live(Backend.store().addUser("13700090202", "别人", "pw"), "M1 别人的", Lives.INITED);
        // Observers are counted before the screen opens, so the count can be compared again after
        // it is destroyed.
        int observers = Session.getInstance().countObservers();
        ActivityController<LiveManagerActivity> controller = Robolectric.buildActivity(LiveManagerActivity.class).setup();
        LiveManagerActivity screen = controller.get();
        ListView list = screen.findViewById(R.id.listView);
        // The list can hold other lives, so only its first two rows are checked; the ended live,
        // added last, comes first.
        Wait.until(() -> rows(list).size() > 2
                && rows(list).subList(0, 2).equals(Arrays.asList("M1 结束 已结束", "M1 预约 未开始")));
        assertFalse(rows(list).contains("M1 别人的 未开始"));

        // Deleting row 0 removes the ended live from the store as well, and the planned live moves
        // up to row 0.
        list.getAdapter().getView(0, null, list).findViewById(R.id.delete_item).performClick();
        Wait.until(() -> rows(list).get(0).equals("M1 预约 未开始"));
        assertEquals("删除成功!", ShadowToast.getTextOfLatestToast());
        assertNull(Lives.get().live(ended.liveid));

        list.getAdapter().getView(0, null, list).findViewById(R.id.iv_share).performClick();
        popup().findViewById(R.id.share_qzone).performClick();
        // The share service records each post it is given, and the last one belongs to this share.
        List<UMSocialService.Post> posts = UMServiceFactory.getUMSocialService("com.umeng.share").getPosts();
        UMSocialService.Post post = posts.get(posts.size() - 1);
        assertEquals("http://live.example/live.html?live_id=" + planned.liveid, post.link);
        assertEquals("M1 预约", post.title);
        assertEquals("分享成功!", ShadowToast.getTextOfLatestToast());
        screen.finish();
        // Destroying the screen must remove the Session observer it added, which brings the count
        // back to its first value.
        controller.pause().stop().destroy();
        assertEquals(observers, Session.getInstance().countObservers());
    }

    @Test
    public void aPlannedLiveOpensTheHostScreenAndAnEndedOneItsReplay() {
        User me = boss();
        Lives.Live planned = live(me, "M2 预约", Lives.INITED);
        Lives.Live ended = live(me, "M2 结束", Lives.STOPPED);
        LiveManagerActivity screen = Robolectric.buildActivity(LiveManagerActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.listView);
        Wait.until(() -> rows(list).size() > 2
                && rows(list).subList(0, 2).equals(Arrays.asList("M2 结束 已结束", "M2 预约 未开始")));

        // Row 1 is the planned live, which opens the host screen with that live's JSON and id.
        list.performItemClick(null, 1, 1);
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(LiveCreatorActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(planned.tojson, intent.getStringExtra("stream_json_str"));
        assertEquals(planned.liveid, intent.getStringExtra("liveid"));

        // Row 0 is the ended live, which opens its replay with the playback HLS URL.
        list.performItemClick(null, 0, 0);
        intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(LiveDetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(ended.playback_hls_url, intent.getStringExtra("videoPath"));
        assertEquals(ended.liveid, intent.getStringExtra("liveid"));
        screen.finish();
    }

    @Test
    public void theBossCreatesALiveWithGoodsFromMyLivesStreamsItAndMyLivesShowItEnded() {
        SecretActivity hub = hub();
        User me = Backend.store().user(BOSS);
        LiveManagerActivity mine = tap(hub, R.id.tv_live_my, LiveManagerActivity.class);
        CreateLiveActivity form = tap(mine, R.id.nav_right, CreateLiveActivity.class);
        Dialog before = ShadowDialog.getLatestDialog();
        // Submitting the empty form opens no new dialog, so the latest dialog stays the same one.
        form.findViewById(R.id.btn_create).performClick();
        assertSame(before, ShadowDialog.getLatestDialog());

        form.findViewById(R.id.ll_goods).performClick();
        Intent pick = shadowOf(form).getNextStartedActivity();
        GoodsActivity goods = Robolectric.buildActivity(GoodsActivity.class, pick).setup().get();
        ListView list = goods.findViewById(R.id.listView);
        Wait.until(() -> list.getAdapter().getCount() == 3);
        // Goods at positions 0 and 2 are picked, which are stored as products "1" and "3".
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 2, 2);
        goods.findViewById(R.id.nav_right).performClick();
        // The goods screen's result is passed back by hand, since Robolectric does not deliver it.
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, shadowOf(goods).getResultIntent());
        assertEquals(2, ((GridView) form.findViewById(R.id.gridView)).getAdapter().getCount());

        ((EditText) form.findViewById(R.id.et_title)).setText("C1 带货");
        ((SwitchView) form.findViewById(R.id.cv_is_public)).setChecked(false);
        form.findViewById(R.id.btn_create).performClick();
        // The create button then asks about opening QQ. Cancelling the prompt still creates the
        // live, finishes the form and starts the host screen.
        assertEquals("将要打开qq?", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_msg)).getText());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_cancel).performClick();
        Wait.until(() -> shadowOf(form).peekNextStartedActivity() != null);
        Lives.Live live = stored(me, "C1 带货");
        assertEquals(Arrays.asList("1", "3"), live.products);
        assertEquals("1", live.shop);
        // The public switch was turned off, so the live is stored with pub "0".
        assertEquals("0", live.pub);
        assertTrue(form.isFinishing());
        Intent intent = shadowOf(form).getNextStartedActivity();
        assertEquals(LiveCreatorActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<LiveCreatorActivity> host =
                Robolectric.buildActivity(LiveCreatorActivity.class, intent).setup();
        // Opening the host screen starts the stream, which puts the live into the LIVE state, and
        // the host's own join line appears in the room chat.
        Wait.until(() -> "直播中".equals(text(host.get(), R.id.tv_stream_status)));
        Wait.until(() -> lines(host.get()).contains(me.user_id + " 进入直播间"));
        assertEquals(Lives.LIVE, live.state);

        host.get().findViewById(R.id.fl_close).performClick();
        host.pause().stop().destroy();
        // Closing the screen and destroying it ends the live, and my lives then show it as ended.
        Wait.until(() -> Lives.STOPPED.equals(live.state));
        ListView lives = tap(hub, R.id.tv_live_my, LiveManagerActivity.class).findViewById(R.id.listView);
        Wait.until(() -> rows(lives).contains("C1 带货 已结束"));
    }

    @Test
    public void theHostStreamsChatsWithTheRoomSwitchesCameraAndClosingEndsTheLive() throws Exception {
        User me = boss();
        Lives.Live live = live(me, "H1 开播", Lives.INITED);
        live.products.add("1");
        int observers = Session.getInstance().countObservers();
        ActivityController<LiveCreatorActivity> controller = host(live);
        LiveCreatorActivity host = controller.get();
        // The push URL combines the live's id with the publishKey from its stream JSON. pushing()
        // gives the URL being pushed, or null once streaming stops.
        String key = JSON.parseObject(live.tojson).getString("publishKey");
        Wait.until(() -> ("rtmp://pili-publish.stream.example/cotton/live" + live.liveid + "?key=" + key)
                .equals(CameraStreamingManager.pushing()));
        Wait.until(() -> "直播中".equals(text(host, R.id.tv_stream_status)));
        Wait.until(() -> lines(host).contains(me.user_id + " 进入直播间"));
        assertEquals(Lives.LIVE, live.state);
        // The goods count reflects the one product added before the screen opened.
        Wait.until(() -> "宝贝(1)".equals(text(host, R.id.tv_good)));
        ImageView record = host.findViewById(R.id.iv_record_start);
        record.performClick();
        // The record button's image is checked through the resource it was created from.
        assertEquals(R.drawable.direct_stop_live, shadowOf(record.getDrawable()).getCreatedFromResId());

        LiveRoomTest.Viewer viewer = new LiveRoomTest.Viewer(live, "779", "观众");
        // The viewer joining makes two people online: the host and the viewer.
        Wait.until(() -> "在线人数:2".equals(text(host, R.id.tv_online)));
        viewer.send("主播好");
        Wait.until(() -> lines(host).contains("观众:主播好"));
        host.findViewById(R.id.fl_chatting).performClick();
        ((EditText) popup().findViewById(R.id.editText)).setText("欢迎");
        popup().findViewById(R.id.btn_send).performClick();
        // Lines that reach a viewer have the form "user id:nickname:text".
        Wait.until(() -> viewer.heard.contains(me.user_id + ":" + me.nickname + ":欢迎"));

        host.findViewById(R.id.fl_cammer_switch).performClick();
        // The camera switch updates its status later, so the main looper runs 200 ms before the
        // status is read.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertEquals("前置摄像头", text(host, R.id.tv_stream_status));

        host.findViewById(R.id.fl_close).performClick();
        // The close button finishes the screen itself. The controller then finishes the lifecycle,
        // which stops the live, clears the push URL and removes the observer.
        assertTrue(host.isFinishing());
        controller.pause().stop().destroy();
        Wait.until(() -> Lives.STOPPED.equals(live.state));
        assertNull(CameraStreamingManager.pushing());
        assertEquals(observers, Session.getInstance().countObservers());
        Wait.until(() -> viewer.heard.contains(me.user_id + " 离开直播间"));
        viewer.closeBlocking();
    }

    /** Fills the room's red-packet popup, sends it and passes the pay password. */
    private static void sendPacket(Activity room, String count, String total, String greeting) {
        // The form takes the share count, the total coins and the greeting.
        View form = popup();
        ((EditText) form.findViewById(R.id.et_num)).setText(count);
        ((EditText) form.findViewById(R.id.et_caches)).setText(total);
        ((EditText) form.findViewById(R.id.et_say)).setText(greeting);
        form.findViewById(R.id.btn_go).performClick();
        Intent pay = shadowOf(room).getNextStartedActivity();
        assertEquals(PayPasswordActivity.class.getName(), pay.getComponent().getClassName());
        // The pay screen is shown the total as "￥" followed by the total, and its result is faked
        // as RESULT_OK with no data.
        assertEquals("￥" + total, pay.getStringExtra("cashes"));
        shadowOf(room).receiveResult(pay, Activity.RESULT_OK, null);
    }

    /** The logged-in user, given a pay password and 100 coins. */
    private static User payer(User me) {
        me.pay_password = "pw";
        // The password is set on the backend user, and the app's account is marked as having one.
        App.getInstance().getAccount().setIsset_paypassword("1");
        // The store's lock is held while the balance changes, so this does not interleave with
        // other code that locks the same store.
        synchronized (Backend.store()) {
            WalletApi.change(me, 100, "充值");
        }
        return me;
    }

    /** The packet id of the line "<redevp-s-UID-NAME-ID>" a room member heard, or null. */
    private static String packetHeard(LiveRoomTest.Viewer viewer, User sender) {
        // matches() needs the whole line. For example, with user id 5 and nickname 老板, the line
        // "5:老板:<redevp-s-5-老板-42>" gives "42".
        Pattern line = Pattern.compile(sender.user_id + ":[^:]*:<redevp-s-" + sender.user_id + "-"
                + sender.nickname + "-(\\d+)>");
        for (String s : viewer.heard) {
            Matcher m = line.matcher(s);
            if (m.matches()) {
                return m.group(1);
            }
        }
        return null;
    }

    @Test
    public void theHostSendsARoomRedPacketAnyoneMayGrab() throws Exception {
        User me = payer(boss());
        // The balance is read first, so the test can check that exactly the packet's 10 coins were
        // taken.
        long gold = me.gold;
        Lives.Live live = live(me, "R1 红包", Lives.INITED);
        LiveCreatorActivity host = host(live).get();
        Wait.until(() -> lines(host).contains(me.user_id + " 进入直播间"));
        LiveRoomTest.Viewer viewer = new LiveRoomTest.Viewer(live, "780", "观众");

        host.findViewById(R.id.fl_red_packet).performClick();
        // This asks for 2 shares with a total of 10 coins.
        sendPacket(host, "2", "10", "恭喜");
        Wait.until(() -> packetHeard(viewer, me) != null);
        RedPacketApi.Packet packet = RedPacketApi.packet(packetHeard(viewer, me));
        assertEquals("3", packet.receive_type);
        assertEquals(10, packet.gold_amount);
        assertEquals(2, packet.shares.size());
        assertEquals("恭喜", packet.guestbook);
        assertEquals(gold - 10, me.gold);
        // The host's own room chat also shows the packet line with the packet's id.
        Wait.until(() -> lines(host).contains(me.nickname + ":[红包 " + packet.id + "]"));

        // The heard lines are cleared, so the next match can only be the second packet.
        viewer.heard.clear();
        host.findViewById(R.id.fl_red_packet).performClick();
        // An empty greeting makes the packet carry the default greeting.
        sendPacket(host, "1", "5", "");
        Wait.until(() -> packetHeard(viewer, me) != null);
        assertEquals("恭喜发财,大吉大利!", RedPacketApi.packet(packetHeard(viewer, me)).guestbook);
        viewer.closeBlocking();
    }

    @Test
    public void aViewerSendsARoomRedPacketAndAnEmptyCountOrTotalSendsNone() throws Exception {
        User me = payer(TestAccount.login("13700090701", "看客"));
        // The live belongs to another user and is already LIVE, so this user joins it as a viewer.
        Lives.Live live = live(Backend.store().addUser("13700090702", "主播", "pw"), "R2 红包", Lives.LIVE);
        LiveEntity entity = new LiveEntity();
        entity.setLiveid(live.liveid);
        // The room opens from a LiveEntity that carries only the live's id.
        LiveDetailsActivity room = Robolectric.buildActivity(LiveDetailsActivity.class,
                new Intent(App.getInstance(), LiveDetailsActivity.class).putExtra("obj", entity)).setup().get();
        Wait.until(() -> lines(room).contains(me.user_id + " 进入直播间"));
        LiveRoomTest.Viewer other = new LiveRoomTest.Viewer(live, "781", "别人");

        room.findViewById(R.id.fl_red_packet).performClick();
        // The first two sends each leave the count or the total empty. Only the third packet, 30
        // coins in 3 shares, is heard, leaving 100 - 30 = 70 coins, and neither check's toast is
        // shown.
        sendPacket(room, "", "10", "恭喜");
        sendPacket(room, "2", "", "恭喜");
        sendPacket(room, "3", "30", "");
        Wait.until(() -> packetHeard(other, me) != null);
        RedPacketApi.Packet packet = RedPacketApi.packet(packetHeard(other, me));
        assertEquals("3", packet.receive_type);
        assertEquals(30, packet.gold_amount);
        assertEquals("恭喜发财,大吉大利!", packet.guestbook);
        assertEquals(70, me.gold);
        assertFalse(ShadowToast.showedToast("红包个数须为正整数"));
        assertFalse(ShadowToast.showedToast("金币数量须为正整数"));
        other.closeBlocking();
    }
}
