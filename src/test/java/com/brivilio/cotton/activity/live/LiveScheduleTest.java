/*
 * Robolectric tests walk two ways to schedule a live. The first is the supplier boss's form,
 * reached from the home screen through the private hub and my lives; the second is the speaker
 * screen's create tab. The boss path logs in on the login screen, and tap() follows each started
 * intent into the next screen, checking the target class at every hop. The form is checked for its
 * empty-title and empty-time toasts, its date and time wheels, and goods picked on a separate
 * screen whose result is handed back by hand. The stored live is then looked up by owner and title
 * through stored().
 */
package com.brivilio.cotton.activity.live;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brivilio.cotton.App;
import com.brivilio.cotton.R;
import com.brivilio.cotton.TestAccount;
import com.brivilio.cotton.Wait;
import com.brivilio.cotton.activity.LoginActivity;
import com.brivilio.cotton.activity.LoginActivityTest;
import com.brivilio.cotton.activity.MainActivity;
import com.brivilio.cotton.activity.SecretActivity;
import com.brivilio.cotton.widget.DatePicker;
import com.brivilio.cotton.widget.TimePicker;
import com.brivilio.cotton.widget.wheel.WheelView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;

import backend.Backend;
import backend.Lives;
import backend.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Scheduling a live: the form with its date and time wheels and goods.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveScheduleTest {

    @BeforeClass
    public static void startBackend() {
        // Runs once before all tests of the class.
        Backend.start();
    }

    /** The live of this owner with this title, or null. */
    static Lives.Live stored(User owner, String title) {
        // Scans every stored live; the first match by owner and title wins, and null means nothing
        // was created.
        for (Lives.Live l : Lives.get().all()) {
            if (l.ownerid.equals(owner.user_id) && l.title.equals(title)) {
                return l;
            }
        }
        return null;
    }

    /** The README's boss of the seed supplier 1, whose goods a live may carry. */
    static final String BOSS = "13800009001";

    /** Logs in as the boss on the login screen, which opens the home screen; the boss as stored. */
    static User boss() {
        // A successful login finishes the login screen and starts the home screen; the user is
        // then read from the store under the login key.
        LoginActivity login = LoginActivityTest.login(BOSS, "boss9001");
        Wait.until(login::isFinishing);
        assertEquals(MainActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        return Backend.store().user(BOSS);
    }

    /** Taps a view and opens the screen it starts, which must be this one. */
    static <T extends Activity> T tap(Activity from, int id, Class<T> screen) {
        // The next screen is built from the intent the click started, so it gets the same extras a
        // real start would.
        from.findViewById(id).performClick();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The boss logged in, then 私密 on the home screen. */
    static SecretActivity hub() {
        boss();
        // Starts from the home screen, so the hub is reached through its own button.
        return tap(Robolectric.buildActivity(MainActivity.class).setup().get(), R.id.tv_secret, SecretActivity.class);
    }

    @Test
    public void theBossPlansALiveFromMyLivesWithARealTimeOnTheWheelsAndTheListShowsIt() throws Exception {
        LiveManagerActivity mine = tap(hub(), R.id.tv_live_my, LiveManagerActivity.class);
        LiveCreateActivity form = tap(mine, R.id.tv_live_schedule, LiveCreateActivity.class);
        // With nothing filled, the title is checked first and then the planned time, each refused
        // with its toast.
        form.findViewById(R.id.btn_create).performClick();
        assertEquals("标题不能为空!", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.titleET)).setText("预约 P1");
        form.findViewById(R.id.btn_create).performClick();
        assertEquals("计划时间不能为空!", ShadowToast.getTextOfLatestToast());

        // The first wheel of the date picker is the year one: item 1 makes the stored year next
        // year, as checked below.
        form.findViewById(R.id.TimeLabel).performClick();
        View popup = shadowOf(App.getInstance()).getLatestPopupWindow().getContentView();
        DatePicker day = popup.findViewById(R.id.dp_test);
        ((WheelView) day.getChildAt(0)).setCurrentItem(1);
        // the hour wheel counts on from now: one turn back is now + 23 (past 23 h unless at 0 h), the hour before
        TimePicker clock = popup.findViewById(R.id.tp_test);
        WheelView hours = (WheelView) clock.getChildAt(0);
        // E.g. item 0 reading "14" gives 13, and "00" gives 23.
        int hour = (Integer.parseInt(hours.getAdapter().getItem(0)) + 23) % 24;
        // setCurrentItem(-1) wraps round, so the current item shows that hour in two digits and
        // the picker's hour of day agrees.
        hours.setCurrentItem(-1);
        assertEquals(String.format("%02d", hour), hours.getAdapter().getItem(hours.getCurrentItem()));
        assertEquals(hour, clock.getHourOfDay());
        popup.findViewById(R.id.tv_ok).performClick();
        // The label text after OK is what must be stored as the start time.
        String time = ((TextView) form.findViewById(R.id.TimeLabel)).getText().toString();

        form.findViewById(R.id.ll_goods).performClick();
        Intent pick = shadowOf(form).getNextStartedActivity();
        GoodsActivity goods = Robolectric.buildActivity(GoodsActivity.class, pick).setup().get();
        ListView list = goods.findViewById(R.id.listView);
        // The goods screen lists three goods; the one at position 1 is picked and confirmed, which
        // finishes the screen.
        Wait.until(() -> list.getAdapter().getCount() == 3);
        list.performItemClick(null, 1, 1);
        goods.findViewById(R.id.nav_right).performClick();
        assertTrue(goods.isFinishing());
        // The picker's result code and intent are handed to the form against the pick intent, as
        // the finished screen would return them.
        shadowOf(form).receiveResult(pick, shadowOf(goods).getResultCode(), shadowOf(goods).getResultIntent());

        form.findViewById(R.id.btn_create).performClick();
        Wait.until(() -> "创建成功!".equals(ShadowToast.getTextOfLatestToast()));
        Lives.Live live = stored(Backend.store().user(BOSS), "预约 P1");
        // The stored start time equals the label text, parses strictly as yyyy-MM-dd HH:mm:ss, and
        // falls next year at the chosen hour.
        assertEquals(time, live.startime);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setLenient(false);
        Calendar at = Calendar.getInstance();
        at.setTime(format.parse(live.startime));
        assertEquals(Calendar.getInstance().get(Calendar.YEAR) + 1, at.get(Calendar.YEAR));
        assertEquals(hour, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(Lives.INITED, live.state);
        assertEquals("1", live.shop);
        assertEquals("1", live.pub);
        // Only product "2", the row picked, is carried; the live is not started yet and has shop
        // and pub "1".
        assertEquals(Arrays.asList("2"), live.products);

        // Back on the form sets its result, which is passed to my lives by hand; the list then
        // reloads and shows the new live as not started.
        form.findViewById(R.id.nav_left).performClick();
        shadowOf(mine).receiveResult(form.getIntent(), shadowOf(form).getResultCode(),
                shadowOf(form).getResultIntent());
        Wait.until(() -> LiveHostTest.rows(mine.findViewById(R.id.listView)).contains("预约 P1 未开始"));
    }

    @Test
    public void theSpeakersCreateTabSchedulesALiveThatItsListTabShows() {
        User me = TestAccount.login("13700090111", "主讲");
        ActivityController<LiveSpeakerActivity> controller = Robolectric.buildActivity(LiveSpeakerActivity.class).setup();
        // Rebuilt once so the check below covers restored fragments: exactly one must be added and
        // not hidden, so recreating does not leave tabs stacked.
        controller.recreate();
        LiveSpeakerActivity speaker = controller.get();
        int shown = 0;
        for (android.support.v4.app.Fragment f : speaker.getSupportFragmentManager().getFragments()) {
            shown += f != null && f.isAdded() && !f.isHidden() ? 1 : 0;
        }
        assertEquals(1, shown);
        speaker.findViewById(R.id.tv_live_create).performClick();
        // Runs the tab switch on the main looper before the create form's views are used.
        ShadowLooper.idleMainLooper();
        speaker.findViewById(R.id.btn_option).performClick();
        assertEquals("标题不能为空!", ShadowToast.getTextOfLatestToast());
        ((EditText) speaker.findViewById(R.id.et_title)).setText("F1 讲座");
        ((EditText) speaker.findViewById(R.id.et_time)).setText("2030-01-02 20:00:00");
        // With title and time filled the form creates the live, stored with the typed time and not
        // started.
        speaker.findViewById(R.id.btn_option).performClick();
        Wait.until(() -> "创建成功!".equals(ShadowToast.getTextOfLatestToast()));
        Lives.Live live = stored(me, "F1 讲座");
        assertEquals("2030-01-02 20:00:00", live.startime);
        assertEquals(Lives.INITED, live.state);

        // The manager tab lists this user's lives, one here; a click opens the creator screen with
        // the live's stored JSON under stream_json_str.
        speaker.findViewById(R.id.tv_live_manager).performClick();
        ListView list = speaker.findViewById(R.id.listView);
        Wait.until(() -> list.getAdapter().getCount() == 1);
        list.performItemClick(null, 0, 0);
        Intent intent = shadowOf(speaker).getNextStartedActivity();
        assertEquals(LiveCreatorActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(live.tojson, intent.getStringExtra("stream_json_str"));
    }
}
