package com.brivilio.cotton.activity.live;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brivilio.cotton.App;
import com.brivilio.cotton.R;
import com.brivilio.cotton.TestAccount;
import com.brivilio.cotton.Wait;
import com.brivilio.cotton.widget.DatePicker;
import com.brivilio.cotton.widget.wheel.WheelView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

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
        Backend.start();
    }

    /** The live of this owner with this title, or null. */
    static Lives.Live stored(User owner, String title) {
        for (Lives.Live l : Lives.get().all()) {
            if (l.ownerid.equals(owner.user_id) && l.title.equals(title)) {
                return l;
            }
        }
        return null;
    }

    /** A supplier's boss (rank 88) of the seed supplier 1, whose goods a live may carry. */
    static User boss(String phone) {
        User me = TestAccount.login(phone, "老板");
        App.getInstance().getAccount().setMember_rank("88");
        App.getInstance().getAccount().setLogin_supplier_id("1");
        return me;
    }

    @Test
    public void aScheduledLiveIsStoredWithItsDayTimeAndGoods() {
        User me = boss("13700090101");
        LiveCreateActivity form = Robolectric.buildActivity(LiveCreateActivity.class).setup().get();
        form.findViewById(R.id.btn_create).performClick();
        assertEquals("标题不能为空!", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.titleET)).setText("预约 P1");
        form.findViewById(R.id.btn_create).performClick();
        assertEquals("计划时间不能为空!", ShadowToast.getTextOfLatestToast());

        form.findViewById(R.id.TimeLabel).performClick();
        View popup = shadowOf(App.getInstance()).getLatestPopupWindow().getContentView();
        DatePicker day = popup.findViewById(R.id.dp_test);
        ((WheelView) day.getChildAt(0)).setCurrentItem(1);
        popup.findViewById(R.id.tv_ok).performClick();
        String time = ((TextView) form.findViewById(R.id.TimeLabel)).getText().toString();
        int nextYear = Calendar.getInstance().get(Calendar.YEAR) + 1;
        assertTrue(time, time.matches(nextYear + "-\\d\\d-\\d\\d \\d{1,2}:\\d\\d:\\d\\d"));

        form.findViewById(R.id.ll_goods).performClick();
        Intent pick = shadowOf(form).getNextStartedActivity();
        GoodsActivity goods = Robolectric.buildActivity(GoodsActivity.class, pick).setup().get();
        ListView list = goods.findViewById(R.id.listView);
        Wait.until(() -> list.getAdapter().getCount() == 3);
        list.performItemClick(null, 1, 1);
        goods.findViewById(R.id.nav_right).performClick();
        assertTrue(goods.isFinishing());
        shadowOf(form).receiveResult(pick, shadowOf(goods).getResultCode(), shadowOf(goods).getResultIntent());

        form.findViewById(R.id.btn_create).performClick();
        Wait.until(() -> "创建成功!".equals(ShadowToast.getTextOfLatestToast()));
        Lives.Live live = stored(me, "预约 P1");
        assertEquals(time, live.startime);
        assertEquals(Lives.INITED, live.state);
        assertEquals("1", live.shop);
        assertEquals("1", live.pub);
        assertEquals(Arrays.asList("2"), live.products);
    }

    @Test
    public void theSpeakersCreateTabSchedulesALiveThatItsListTabShows() {
        User me = TestAccount.login("13700090111", "主讲");
        LiveSpeakerActivity speaker = Robolectric.buildActivity(LiveSpeakerActivity.class).setup().get();
        speaker.findViewById(R.id.tv_live_create).performClick();
        ShadowLooper.idleMainLooper();
        speaker.findViewById(R.id.btn_option).performClick();
        assertEquals("标题不能为空!", ShadowToast.getTextOfLatestToast());
        ((EditText) speaker.findViewById(R.id.et_title)).setText("F1 讲座");
        ((EditText) speaker.findViewById(R.id.et_time)).setText("2030-01-02 20:00:00");
        speaker.findViewById(R.id.btn_option).performClick();
        Wait.until(() -> "创建成功!".equals(ShadowToast.getTextOfLatestToast()));
        Lives.Live live = stored(me, "F1 讲座");
        assertEquals("2030-01-02 20:00:00", live.startime);
        assertEquals(Lives.INITED, live.state);

        speaker.findViewById(R.id.tv_live_manager).performClick();
        ListView list = speaker.findViewById(R.id.listView);
        Wait.until(() -> list.getAdapter().getCount() == 1);
        list.performItemClick(null, 0, 0);
        Intent intent = shadowOf(speaker).getNextStartedActivity();
        assertEquals(LiveCreatorActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(live.tojson, intent.getStringExtra("stream_json_str"));
    }
}
