/*
 * Tests sorting followed merchants in MerchantsActivity and unfollowing one in
 * MerchantsFocusActivity. suppliers builds the "suppliers" extra from the tribes the chat state
 * holds for the user, each converted to a SocialGroupEntity through JSON. dragSecondToTop clicks
 * nav_right, drags the second row onto the first with touch events built in the test, checks the
 * new order, and clicks nav_right again. After that, a plain buyer is asked to confirm and gets a
 * new home merchant, while a rank "88" boss with a supplier sorts with no confirm dialog and keeps
 * the home merchant.
 */
package com.brivilio.cotton.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.brivilio.cotton.App;
import com.brivilio.cotton.Community;
import com.brivilio.cotton.R;
import com.brivilio.cotton.Wait;
import com.brivilio.cotton.adapter.DragListAdapter;
import com.brivilio.cotton.entity.SocialGroupEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import backend.ChatState;
import backend.TribeApi;
import backend.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MerchantsActivityTest {

    /** My tribes as SocialGroupActivity hands them on. */
    private static Intent suppliers(Class<?> screen, User me) {
        ArrayList<SocialGroupEntity> list = new ArrayList<>();
        for (ChatState.Tribe tribe : ChatState.get().tribesOf(me.user_id)) {
            list.add(JSON.parseObject(TribeApi.group(tribe).toJSONString(), SocialGroupEntity.class));
        }
        // The intent names the screen explicitly, as the tests build it with Robolectric.
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("suppliers", list);
    }

    private static void touch(View view, int action, View row) {
        // Touches land at the centre of the given row: x is half its width, y its top plus half
        // its height.
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same instant, and no meta keys are pressed.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, row.getWidth() / 2f, y, 0));
    }

    private static MerchantsActivity dragSecondToTop(User me) {
        MerchantsActivity activity = Robolectric.buildActivity(MerchantsActivity.class,
                suppliers(MerchantsActivity.class, me)).setup().get();
        // The first nav_right click comes before the drag and the second after it; the test
        // expects the order to be saved by the second.
        activity.findViewById(R.id.nav_right).performClick();
        ListView list = activity.findViewById(R.id.drag_list_view);
        View first = list.getChildAt(0);
        View second = list.getChildAt(1);
        touch(list, MotionEvent.ACTION_DOWN, second);
        touch(list, MotionEvent.ACTION_MOVE, first);
        touch(list, MotionEvent.ACTION_UP, first);
        // Tribe "2" now heads the adapter, so the drag moved the second row to the top.
        assertEquals("2", ((SocialGroupEntity) list.getAdapter().getItem(0)).getTribe_id());
        activity.findViewById(R.id.nav_right).performClick();
        return activity;
    }

    @Test
    public void theMerchantDraggedFirstBecomesTheHomeMerchant() {
        // The buyer follows tribes "1" and "2".
        User me = Community.me("买家", "1", "2");
        MerchantsActivity activity = dragSecondToTop(me);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_confirm).performClick();
        Wait.until(activity::isFinishing);

        assertEquals("排序成功!", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Confirming makes tribe "2", "白云布艺", the home merchant in both the local account and the
        // server user, and the server holds the new order.
        assertEquals("2", App.getInstance().getAccount().getLogin_supplier_id());
        assertEquals("白云布艺", App.getInstance().getAccount().getLogin_supplier_name());
        assertEquals(Arrays.asList("2", "1"), Community.tribeIds(me));
        assertEquals("2", me.login_supplier_id);
    }

    @Test
    public void aSuppliersBossSortsWithoutAskingAndKeepsTheHomeMerchant() {
        User me = Community.me("老板", "1", "2");
        // Rank and supplier are set on both the server user and the local account, so both sides
        // see a boss of supplier "1".
        me.member_rank = "88";
        me.login_supplier_id = "1";
        App.getInstance().getAccount().setMember_rank("88");
        App.getInstance().getAccount().setLogin_supplier_id("1");
        // Clears earlier dialogs so the check below sees only those shown during this sort.
        ShadowDialog.reset();
        MerchantsActivity activity = dragSecondToTop(me);
        Wait.until(activity::isFinishing);

        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // No dialog shown during the sort has a confirm button.
            assertNull(dialog.findViewById(R.id.tv_dialog_confirm));
        }
        assertEquals(Arrays.asList("2", "1"), Community.tribeIds(me));
        assertEquals("1", App.getInstance().getAccount().getLogin_supplier_id());
        assertEquals("1", me.login_supplier_id);
    }

    @Test
    public void unfollowingAMerchantRemovesItsRowAndTribe() {
        User me = Community.me("买家", "1", "2");
        MerchantsFocusActivity activity = Robolectric.buildActivity(MerchantsFocusActivity.class,
                suppliers(MerchantsFocusActivity.class, me)).setup().get();
        ListView list = activity.findViewById(R.id.listView);
        // The first row's follow button unfollows that merchant, leaving one row and tribe "2" on
        // the server.
        list.getChildAt(0).findViewById(R.id.tv_focus).performClick();
        Wait.until(() -> list.getCount() == 1);

        assertEquals("取消关注成功!", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("2"), Community.tribeIds(me));
        // Going back returns RESULT_OK to the caller.
        activity.findViewById(R.id.nav_left).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
