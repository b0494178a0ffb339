/*
 * Robolectric tests open the live room with the same intent extras the lobby uses and check
 * playback, sharing, chat, likes, goods and what a stopped or destroyed room does, against an
 * in-process backend. room() builds the intent from a stored live. Tests poll the player's last
 * started url or the chat rows to learn that the room has loaded. Viewer is a second chat client
 * on its own websocket that records every message it gets, so a test can check both what the room
 * shows and what another viewer receives. lines() renders each chat row from the adapter and reads
 * its notice or its name and content.
 */
package com.brivilio.cotton.activity.live;

import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brivilio.cotton.App;
import com.brivilio.cotton.R;
import com.brivilio.cotton.Session;
import com.brivilio.cotton.TestAccount;
import com.brivilio.cotton.Wait;
import com.brivilio.cotton.activity.StoreActivity;
import com.brivilio.cotton.entity.LiveEntity;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import backend.Backend;
import backend.Lives;
import backend.User;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

import static com.brivilio.cotton.activity.live.LiveListTest.indexOf;
import static com.brivilio.cotton.activity.live.LiveListTest.live;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A live room: watching a live or its replay, the room chat, likes and goods.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomTest {

    @BeforeClass
    public static void startBackend() {
        // Runs once before all tests of the class; each test uses its own owner ids and title
        // prefixes.
        Backend.start();
    }

    /** The room of a live, opened as the live lists open it. */
    private static LiveDetailsActivity open(Lives.Live live) {
        return room(live).get();
    }

    private static ActivityController<LiveDetailsActivity> room(Lives.Live live) {
        // Only the live id is set on the entity; the room fetches the rest from the backend, as
        // the replay test shows by playing the replay url when videoPath holds the RTMP one.
        LiveEntity entity = new LiveEntity();
        entity.setLiveid(live.liveid);
        Intent intent = new Intent(App.getInstance(), LiveDetailsActivity.class)
                .putExtra("obj", entity).putExtra("videoPath", live.rtmp_live_url);
        // setup() runs create, start and resume; the returned controller lets a test drive later
        // lifecycle steps.
        return Robolectric.buildActivity(LiveDetailsActivity.class, intent).setup();
    }

    /** Another viewer of the room, on a websocket of its own; what the room sent it is kept. */
    static class Viewer extends WebSocketClient {
        /**
         * Filled from the websocket's own thread and read by the test thread in Wait.until, which
         * is why the list is copy-on-write.
         */
        final List<String> heard = new CopyOnWriteArrayList<>();

        Viewer(Lives.Live live, String userid, String name) throws Exception {
            // The room is picked by liveid; the name is URL-encoded because it may hold spaces or
            // non-ASCII text, e.g. "乙 同学", and userid is the id that join and leave notices show.
            super(new URI("ws://player.example:8080/ws?liveid=" + live.liveid + "&name="
                    + URLEncoder.encode(name, "UTF-8") + "&userid=" + userid));
            // connectBlocking waits for the handshake, so the viewer is in the room before the
            // test opens its own; a failed connect fails the test here.
            assertTrue(connectBlocking());
        }

        /**
         * Only received messages matter to the tests, so open, close and error events are ignored.
         */
        @Override
        public void onOpen(ServerHandshake handshake) {
        }

        @Override
        public void onMessage(String message) {
            heard.add(message);
        }

        @Override
        public void onClose(int code, String reason, boolean remote) {
        }

        @Override
        public void onError(Exception ex) {
        }
    }

    /** The chat lines the room shows: "name:content" or the notice. */
    private static List<String> lines(LiveDetailsActivity room) {
        ListView list = room.findViewById(R.id.listView);
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView notice = row.findViewById(R.id.notice);
            // The notice's visibility decides the row kind. Name and content are joined with
            // nothing between, so a line like "甲:大家好" takes its colon from the name view, as the
            // content check in the chat test shows.
            lines.add(notice.getVisibility() == View.VISIBLE ? notice.getText().toString()
                    : ((TextView) row.findViewById(R.id.name)).getText() + "" + ((TextView) row.findViewById(R.id.content)).getText());
        }
        return lines;
    }

    private static View popup() {
        // Reads the application's latest popup window, so it must follow the tap that opens the
        // popup.
        return shadowOf(App.getInstance()).getLatestPopupWindow().getContentView();
    }

    @Test
    public void tappingALiveOpensItsRoomAndPlaysTheLiveStream() {
        TestAccount.login("13700080201", "看直播");
        Lives.Live live = live("601", "W1 在播", "1", "1", "1");
        LivesClassesActivity lobby = Robolectric.buildActivity(LivesClassesActivity.class).setup().get();
        AbsListView grid = LiveListTest.tab(lobby, 0);
        Wait.until(() -> LiveListTest.rows(grid, "W1").size() == 1);
        // Opens the room from the very intent the lobby's item click started, not from a
        // hand-built one.
        grid.performItemClick(null, indexOf(grid, "W1 在播"), 0);
        Intent intent = shadowOf(lobby).getNextStartedActivity();

        LiveDetailsActivity room = Robolectric.buildActivity(LiveDetailsActivity.class, intent).setup().get();
        // For a live on air the player starts the RTMP url, and no video controller is shown.
        Wait.until(() -> live.rtmp_live_url.equals(IjkMediaPlayer.lastStarted()));
        assertEquals(View.GONE, room.findViewById(R.id.video_controller).getVisibility());
        // Joining shows up in the chat as the user id plus a notice; the online count then reads
        // 1, this viewer alone.
        Wait.until(() -> lines(room).contains(App.getInstance().getAccount().getUser_id() + " 进入直播间"));
        assertEquals("在线人数:1", ((TextView) room.findViewById(R.id.tv_online)).getText().toString());
    }

    @Test
    public void sharesTheRoom() {
        TestAccount.login("13700080241", "分享者");
        Lives.Live live = live("605", "W3 分享", "1", "1", "1");
        LiveDetailsActivity room = open(live);
        Wait.until(() -> live.rtmp_live_url.equals(IjkMediaPlayer.lastStarted()));
        // The QR frame opens the share popup; the QQ zone target posts through the social service,
        // and the last post carries a link with the live id and the live's title.
        room.findViewById(R.id.fl_qr_code).performClick();
        popup().findViewById(R.id.share_qzone).performClick();

        List<UMSocialService.Post> posts = UMServiceFactory.getUMSocialService("com.umeng.share").getPosts();
        UMSocialService.Post post = posts.get(posts.size() - 1);
        assertEquals("http://player.example/live.html?live_id=" + live.liveid, post.link);
        assertEquals("W3 分享", post.title);
        assertEquals("分享成功!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEndedLivePlaysItsReplayAndAnUnknownOneFails() {
        TestAccount.login("13700080211", "看回放");
        Lives.Live ended = live("602", "W2 回放", "2", "1", "1");
        LiveDetailsActivity room = open(ended);
        // An ended live (state "2") plays its replay HLS url although videoPath holds the RTMP
        // one, and the video controller is shown.
        Wait.until(() -> ended.playback_hls_url.equals(IjkMediaPlayer.lastStarted()));
        assertEquals(View.VISIBLE, room.findViewById(R.id.video_controller).getVisibility());

        // An id the backend does not know, with no videoPath: the room's load fails and it shows
        // the failure toast.
        LiveEntity entity = new LiveEntity();
        entity.setLiveid("no-such-live");
        Robolectric.buildActivity(LiveDetailsActivity.class,
                new Intent(App.getInstance(), LiveDetailsActivity.class).putExtra("obj", entity)).setup();
        Wait.until(() -> "获取数据失败!".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aLineTypedInTheRoomReachesEveryViewerAndTheirsShowToo() throws Exception {
        User me = TestAccount.login("13700080221", "甲");
        Lives.Live live = live("603", "C3 聊天", "1", "0", "1");
        // The other viewer joins first, so it hears this user's join notice once the room opens.
        Viewer other = new Viewer(live, "777", "乙 同学");
        LiveDetailsActivity room = open(live);
        Wait.until(() -> other.heard.contains(me.user_id + " 进入直播间"));

        // The chat frame opens the input popup; the text has spaces on both sides and must show
        // and arrive trimmed.
        room.findViewById(R.id.fl_chatting).performClick();
        ((EditText) popup().findViewById(R.id.editText)).setText(" 大家好 ");
        popup().findViewById(R.id.btn_send).performClick();
        Wait.until(() -> lines(room).contains("甲:大家好"));
        // Other viewers get a line as user id, name and text joined by colons, e.g. me.user_id +
        // ":甲:大家好".
        Wait.until(() -> other.heard.contains(me.user_id + ":甲:大家好"));

        other.send("你好呀");
        Wait.until(() -> lines(room).contains("乙 同学:你好呀"));
        // A line with its own colon, "10:00 开讲", must not be split there, so the last row's
        // content is checked whole.
        other.send("10:00 开讲");
        Wait.until(() -> lines(room).contains("乙 同学:10:00 开讲"));
        ListView list = room.findViewById(R.id.listView);
        View row = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        assertEquals("10:00 开讲", ((TextView) row.findViewById(R.id.content)).getText().toString());
        // Closing the socket makes the room post a leave notice with the viewer's user id.
        other.closeBlocking();
        Wait.until(() -> lines(room).contains("777 离开直播间"));
    }

    @Test
    public void aLikeCountsOnceAndTheGoodsOpenTheirShopPage() {
        User me = TestAccount.login("13700080231", "买家");
        Lives.Live live = live("604", "L4 带货", "1", "1", "1");
        // Product ids "1" and "2" on the live make the goods label read a count of 2.
        live.products.add("1");
        live.products.add("2");
        LiveDetailsActivity room = open(live);
        TextView goods = room.findViewById(R.id.tv_good);
        Wait.until(() -> "宝贝(2)".equals(goods.getText().toString()));

        // The first like adds this user to the supporters; a second one is refused with a toast
        // and the set keeps one entry.
        room.findViewById(R.id.fl_praise).performClick();
        Wait.until(() -> "点赞成功!".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(live.supporters.contains(me.user_id));
        room.findViewById(R.id.fl_praise).performClick();
        Wait.until(() -> "您已经赞过了!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, live.supporters.size());

        goods.performClick();
        // The goods popup's window sits at y 0.
        assertEquals(0, ((WindowManager.LayoutParams) popup().getRootView().getLayoutParams()).y);
        ListView list = popup().findViewById(R.id.listView);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("棉麻围巾", ((TextView) row.findViewById(R.id.tv_good)).getText().toString());
        // Row 1 is the second product, id "2"; clicking it opens the store page with the live
        // flag, its title and the goods page for that id.
        list.performItemClick(row, 1, 1);
        Intent intent = shadowOf(room).getNextStartedActivity();
        assertEquals(StoreActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("isLive", false));
        assertEquals("棉麻围巾", intent.getStringExtra("title"));
        assertEquals("http://m.appserver.example/goods.php?id=2", intent.getStringExtra("good_url"));
    }

    @Test
    public void aRoomInTheBackgroundStaysStillWhenTheScreenTurnsOnAndClosedRoomsLeaveTheSession() {
        TestAccount.login("13700080251", "后台");
        // The observer count before any room exists; it must be back to this at the end, so each
        // destroyed room has removed itself from the session.
        int observers = Session.getInstance().countObservers();
        Lives.Live first = live("606", "B5 后台", "1", "1", "1");
        Lives.Live second = live("606", "B5 另一个", "1", "1", "1");
        ActivityController<LiveDetailsActivity> back = room(first);
        Wait.until(() -> first.rtmp_live_url.equals(IjkMediaPlayer.lastStarted()));
        // The first room is paused and stopped but not destroyed; the second one plays and is
        // destroyed, leaving its url as the last one started.
        back.pause().stop();
        ActivityController<LiveDetailsActivity> other = room(second);
        Wait.until(() -> second.rtmp_live_url.equals(IjkMediaPlayer.lastStarted()));
        other.pause().stop().destroy();

        // On screen-on, once the main looper has run the broadcast, the stopped room must not
        // restart its player, so the last started url stays the second live's.
        App.getInstance().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        ShadowLooper.idleMainLooper();
        assertEquals(second.rtmp_live_url, IjkMediaPlayer.lastStarted());
        back.destroy();
        assertEquals(observers, Session.getInstance().countObservers());
    }
}
