/*
 * Drives RechargeActivity against WalletApi. open sets the user's gold to 100 and waits until the
 * price list has loaded, then each test picks an amount cell and a payment row. Orders are read
 * back with WalletApi.orders; both payment channels leave the order unpaid and the gold at 100, so
 * creating an order never credits coins here. The last test shows that the 1000 limit is enforced
 * on the screen before any order exists.
 */
package com.brivilio.cotton.activity;

import android.widget.EditText;
import android.widget.TextView;

import com.brivilio.cotton.App;
import com.brivilio.cotton.R;
import com.brivilio.cotton.TestAccount;
import com.brivilio.cotton.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.TimeUnit;

import backend.User;
import backend.WalletApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Recharge: the price list, orders paid with Alipay and WeChat (both answer unpaid here), the maximum.
 */
@RunWith(RobolectricTestRunner.class)
public class RechargeActivityTest {

    private static String text(RechargeActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static RechargeActivity open(User user) {
        // Gold is set before the screen is built, so every test can assert it is still 100 after
        // paying.
        user.gold = 100;
        RechargeActivity activity = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        // The fifth price reading "3280币" means the price list has arrived from the server.
        Wait.until(() -> text(activity, R.id.tv_top5).equals("3280币"));
        return activity;
    }

    /** The user's only order, once it is there. */
    private static WalletApi.Order order(User user) {
        // Orders are created asynchronously; each test logs in a fresh phone number, so exactly
        // one order means the one just placed.
        Wait.until(() -> WalletApi.orders(user).size() == 1);
        return WalletApi.orders(user).get(0);
    }

    @Test
    public void paysWithAlipayWhichAnswersUnpaid() {
        User user = TestAccount.login("13700030201", "支付宝用户");
        RechargeActivity activity = open(user);
        assertEquals("60币", text(activity, R.id.tv_top1));
        assertEquals("￥6", text(activity, R.id.tv_down1));
        assertEquals("最高1000元,实时", text(activity, R.id.tv_alipay_tips));

        // rl_02 selects the second price, 30 for 300 coins as asserted below, the same 10 coins
        // per unit as the first price, 6 for 60.
        activity.findViewById(R.id.rl_02).performClick();
        // The clock runs as in a session, so payV2 takes its real path, not its guard against a call too soon.
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        activity.findViewById(R.id.rl_ali_pay).performClick();
        Wait.until(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        WalletApi.Order order = order(user);
        assertEquals(30, order.amount);
        // pay_type is "1" for Alipay here and "2" for WeChat in the next test.
        assertEquals("1", order.pay_type);
        assertEquals(300, order.gold);
        assertFalse(order.paid);
        // The screen keeps the order's trade number on App, where a later payment check can find
        // it.
        assertEquals(order.out_trade_no, App.getTrade_no());
        assertEquals(100, user.gold);
    }

    @Test
    public void paysWithWechatWhichAnswersUnpaid() {
        User user = TestAccount.login("13700030202", "微信用户");
        RechargeActivity activity = open(user);
        activity.findViewById(R.id.rl_weixin_pay).performClick(); // the first amount is picked by the price list
        WalletApi.Order order = order(user);
        // For WeChat the trade number is stored on App after the order appears, so it is waited
        // for and not asserted at once.
        Wait.until(() -> order.out_trade_no.equals(App.getTrade_no()));
        assertEquals(6, order.amount);
        assertEquals("2", order.pay_type);
        assertFalse(order.paid);
        assertEquals(100, user.gold);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void catchesAnAmountOverTheMaximum() {
        User user = TestAccount.login("13700030203", "大手笔");
        RechargeActivity activity = open(user);
        // rl_06 is the custom amount: typing into et_top6 updates tv_down6 at once, with no wait.
        activity.findViewById(R.id.rl_06).performClick();
        ((EditText) activity.findViewById(R.id.et_top6)).setText("1001");
        assertEquals("￥1001", text(activity, R.id.tv_down6));
        // 1001 is refused with a toast and no order, while 1000 below is accepted, so the maximum
        // is inclusive.
        activity.findViewById(R.id.rl_ali_pay).performClick();
        assertEquals("已超过最大支付金额，请重新设定！", ShadowToast.getTextOfLatestToast());
        assertTrue(WalletApi.orders(user).isEmpty());

        ((EditText) activity.findViewById(R.id.et_top6)).setText("1000");
        activity.findViewById(R.id.rl_weixin_pay).performClick();
        assertEquals(1000, order(user).amount);
    }
}
