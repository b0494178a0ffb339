/*
 * Covers the wallet screens: PacketManagerActivity for the balance and its menu, PacketActivity
 * for coin rankings, and RechargeRecordsActivity and RedPacketRecordActivity for paging. Data is
 * seeded by setting gold and silver on backend users, posting orders with HttpUtil, and recording
 * changes with WalletApi.change. shows lets the count-up animation run, row renders a row straight
 * from the adapter, and scrollToEnd imitates a fling ending at the bottom to ask for the next
 * page. fromTheWalletMenu is public and opens a screen from the wallet's menu.
 */
package com.brivilio.cotton.activity;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivilio.cotton.R;
import com.brivilio.cotton.TestAccount;
import com.brivilio.cotton.Wait;
import com.brivilio.cotton.activity.im.RedPacketRecordActivity;
import com.brivilio.cotton.http.HttpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import backend.User;
import backend.WalletApi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Balance, coin ranking, recharge records and the account log.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    /** Lets the count-up animation run a while, then compares the text. */
    private static boolean shows(View view, int id, String text) {
        // Each call moves the looper on 200 ms, so inside Wait.until the animation advances on
        // every poll until it reaches its final value.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return text.equals(((TextView) view.findViewById(id)).getText().toString());
    }

    /** The text of a view in the row the list's adapter draws at position. */
    private static String row(ListView list, int position, int id) {
        // A null convertView makes the adapter inflate a new row, so this works for positions that
        // are not on screen, such as 11.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Scrolls to the last row and stops there, as a fling ending at the bottom does. */
    private static void scrollToEnd(AbsListView.OnScrollListener screen, ListView list) {
        // Selecting the last row and idling lays out the list at its end before the idle event, so
        // the screen sees the bottom reached.
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        screen.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** Opens the wallet, taps 更多 and the row with this id; returns the screen it starts. */
    public static Intent fromTheWalletMenu(int row) {
        // nav_right opens a popup menu; the id chooses the entry, and the returned intent is the
        // screen it started.
        PacketManagerActivity wallet = Robolectric.buildActivity(PacketManagerActivity.class).setup().get();
        wallet.findViewById(R.id.nav_right).performClick();
        shadowOf(wallet.getApplication()).getLatestPopupWindow().getContentView().findViewById(row).performClick();
        return shadowOf(wallet).getNextStartedActivity();
    }

    @Test
    public void showsTheStoredGold() {
        User user = TestAccount.login("13700030101", "有钱人");
        // Gold is set before the screen opens, and the wait lets the count-up reach 520.
        user.gold = 520;
        PacketManagerActivity activity = Robolectric.buildActivity(PacketManagerActivity.class).setup().get();
        Wait.until(() -> shows(activity.getWindow().getDecorView(), R.id.tv_caches, "520"));

        activity.findViewById(R.id.btn_recharge).performClick();
        assertEquals(RechargeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.btn_deposit).performClick();
        // Deposit only shows a toast and starts nothing.
        assertEquals("此功能暂未开放!", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.nav_right).performClick();
        shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_pay_manager).performClick();
        assertEquals(PayManagerActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void ranksUsersByGoldAndBySilver() {
        User rich = TestAccount.login("13700030102", "金币王");
        // The gold values 9,000,002 and 9,000,001 are set high so these two rank first and second,
        // and 7,000,000 silver puts the second account first by silver.
        rich.gold = 9_000_002;
        User other = TestAccount.login("13700030103", "银币王");
        other.gold = 9_000_001;
        other.silver = 7_000_000;
        PacketActivity activity = Robolectric.buildActivity(PacketActivity.class,
                fromTheWalletMenu(R.id.tv_coin_rank)).setup().get();
        ListView list = activity.findViewById(R.id.lv_golden);
        Wait.until(() -> list.getCount() > 1);
        // tv_total_money shows 9000001, the gold of the account logged in last.
        Wait.until(() -> shows(activity.getWindow().getDecorView(), R.id.tv_total_money, "9000001"));
        assertEquals("金币王", row(list, 0, R.id.tv_name));
        assertEquals("9000002", row(list, 0, R.id.tv_amount));
        assertEquals("2", row(list, 1, R.id.tv_rank));

        activity.findViewById(R.id.btn_siliver).performClick();
        // Asserted with no wait, so the silver button must switch the adapter's rows at once.
        assertEquals("银币王", row(list, 0, R.id.tv_name));
        assertEquals("7000000", row(list, 0, R.id.tv_amount));
        activity.findViewById(R.id.btn_goden).performClick();
        assertEquals("金币王", row(list, 0, R.id.tv_name));
    }

    @Test
    public void pagesTheRechargeRecords() throws Exception {
        User user = TestAccount.login("13700030104", "常充值");
        Map<String, String> params = new HashMap<>();
        params.put("login_user_id", user.user_id);
        params.put("token", user.token);
        params.put("pay_type", "1");
        // Twelve Alipay orders of 1 to 12 are created through the order endpoint; only "amount"
        // changes in the shared map.
        for (int i = 1; i <= 12; i++) {
            params.put("amount", String.valueOf(i));
            HttpUtil.post("http://www.shop.example/app/charge.php?act=create_order", params);
        }
        RechargeRecordsActivity activity = Robolectric.buildActivity(RechargeRecordsActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.listView);
        Wait.until(() -> list.getAdapter().getCount() == 11); // ten orders and the loading footer
        // Newest first: the last order, 12, is row 0, and a created order is listed as unpaid.
        assertEquals("充值12元(支付宝)", row(list, 0, R.id.tv_desc));
        assertEquals("未支付", row(list, 0, R.id.tv_status));

        scrollToEnd(activity, list);
        activity.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE); // before the page comes
        Wait.until(() -> list.getAdapter().getCount() == 12); // twelve orders, no footer
        // Settling and counting again shows that the second idle event did not add the page twice.
        Wait.settle();
        assertEquals(12, list.getAdapter().getCount());
        assertEquals("充值1元(支付宝)", row(list, 11, R.id.tv_desc));
        // The toast at the end tells the user that no more records exist.
        assertEquals("数据全部加载完!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pagesTheAccountLog() {
        User user = TestAccount.login("13700030105", "记账人");
        user.gold = 100;
        // Change times are in seconds since the epoch.
        long now = System.currentTimeMillis() / 1000;
        for (int i = 1; i <= 12; i++) {
            // Odd entries take 10 off and even ones add 100; the time is now minus 3600 x (13 −
            // i), so "明细12" is one hour old and "明细1" twelve hours old.
            WalletApi.change(user, i % 2 == 0 ? 100 : -10, "明细" + i).addtime = now - 3600 * (13 - i);
        }
        RedPacketRecordActivity activity = Robolectric.buildActivity(RedPacketRecordActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.listView);
        // The first page holds ten rows, with no footer counted here.
        Wait.until(() -> list.getCount() == 10);
        assertEquals("明细12", row(list, 0, R.id.tv_name));
        // Row 0 is "明细12", an even entry, shown as "+100"; row 1 is "明细11", shown as "-10".
        assertEquals("+100", row(list, 0, R.id.tv_tips));
        assertEquals("-10", row(list, 1, R.id.tv_tips));

        scrollToEnd(activity, list);
        Wait.until(() -> list.getCount() == 12);
        assertEquals("明细1", row(list, 11, R.id.tv_name));
        // Scrolling to the end again with nothing left shows the all-loaded toast instead of
        // asking for more.
        scrollToEnd(activity, list);
        assertEquals("全部加载完!", ShadowToast.getTextOfLatestToast());
    }
}
