/*
 * Robolectric tests of the pay password screens against a test backend: setting a first password
 * on PayManagerActivity, changing it on PayUpdatePwsActivity, resetting it with an SMS code on
 * PayForgetPwsActivity and confirming a payment on PayPasswordActivity. Each test logs in its own
 * account through TestAccount.login and then reads the returned User to see what the backend
 * stored. The shared helpers fill an EditText by id and wait for a given text to become the latest
 * toast.
 */
package com.brivilio.cotton.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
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
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import backend.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * Pay password: set, change, recover by SMS, confirm a payment.
 */
@RunWith(RobolectricTestRunner.class)
public class PayPasswordTest {

    /**
     * Sets the text directly, so any TextWatcher on the field fires, with no key events or focus
     * involved.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Compares with the latest toast only, so a toast that was followed by another no longer
     * counts.
     */
    private static void toast(String text) {
        Wait.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void setsThePayPasswordThenChangesIt() {
        User user = TestAccount.login("13700030001", "付款人");
        PayManagerActivity manager = Robolectric.buildActivity(PayManagerActivity.class).setup().get();
        // A new account has no pay password, so the setting panel is visible; after the first save
        // a new manager shows the change panel instead.
        assertEquals(View.VISIBLE, manager.findViewById(R.id.rl_seting).getVisibility());
        type(manager, R.id.et_pws_new, "123456");
        type(manager, R.id.et_confirm_pass, "123456");
        manager.findViewById(R.id.nav_right).performClick();
        // The screen finishing marks the save as accepted; only then are the stored password and
        // the account flag checked.
        Wait.until(manager::isFinishing);
        assertEquals("123456", user.pay_password);
        // The cached account held by App is updated as well, not only the backend copy.
        assertEquals("1", App.getInstance().getAccountEntity().getIsset_paypassword());

        manager = Robolectric.buildActivity(PayManagerActivity.class).setup().get();
        assertEquals(View.VISIBLE, manager.findViewById(R.id.rl_change).getVisibility());
        manager.findViewById(R.id.tv_update_psw).performClick();
        // The change link only starts PayUpdatePwsActivity; the test builds that screen itself
        // from the captured intent.
        Intent next = shadowOf(manager).getNextStartedActivity();
        assertEquals(PayUpdatePwsActivity.class.getName(), next.getComponent().getClassName());

        PayUpdatePwsActivity update = Robolectric.buildActivity(PayUpdatePwsActivity.class, next).setup().get();
        // A wrong old password is tried first: the refusal toast appears and the stored value
        // stays as it was.
        type(update, R.id.et_pws_older, "999999");
        type(update, R.id.et_pws_new, "654321");
        type(update, R.id.et_confirm_pass, "654321");
        update.findViewById(R.id.btn_confirm_update).performClick();
        toast("原支付密码错误");
        assertEquals("123456", user.pay_password);

        // Only the old-password field is retyped; the new and confirmation fields still hold the
        // values typed above.
        type(update, R.id.et_pws_older, "123456");
        update.findViewById(R.id.btn_confirm_update).performClick();
        toast("修改成功!");
        assertEquals("654321", user.pay_password);
    }

    @Test
    public void recoversThePayPasswordBySmsCode() {
        User user = TestAccount.login("13700030002", "忘记了");
        // Gives the backend user a current pay password for the reset to replace.
        user.pay_password = "111111";
        PayForgetPwsActivity activity = Robolectric.buildActivity(PayForgetPwsActivity.class).setup().get();
        View send = activity.findViewById(R.id.btn_send_code);
        send.performClick();
        // The send button turning disabled is what marks the code request as made.
        Wait.until(() -> !send.isEnabled());

        // Reads the code the backend recorded for this user's phone, so it has to come after the
        // send step above.
        type(activity, R.id.et_code, Backend.store().smsCode(user.mobile_phone));
        type(activity, R.id.et_new_pws, "222222");
        type(activity, R.id.et_new_pws_confirm, "222222");
        activity.findViewById(R.id.nav_right).performClick();
        toast("重置密码成功!");
        assertEquals("222222", user.pay_password);
    }

    @Test
    public void confirmsAPaymentOnlyWithTheRightPayPassword() {
        User user = TestAccount.login("13700030003", "买家");
        user.pay_password = "123456";
        // No confirm click follows in this test: setting the text of gpv_input alone is enough to
        // trigger the check.
        Intent intent = new Intent(App.getInstance(), PayPasswordActivity.class).putExtra("cashes", "￥12.5");
        PayPasswordActivity activity = Robolectric.buildActivity(PayPasswordActivity.class, intent).setup().get();
        assertEquals("￥12.5", ((TextView) activity.findViewById(R.id.tv_caches)).getText().toString());

        type(activity, R.id.gpv_input, "000000");
        toast("支付密码错误");
        // A wrong entry leaves the screen open so another attempt can be made.
        assertFalse(activity.isFinishing());

        type(activity, R.id.gpv_input, "123456");
        Wait.until(activity::isFinishing);
        // A correct entry finishes the screen with RESULT_OK as the result its caller receives.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void refusesBadEntriesWithTheScreensTexts() {
        User user = TestAccount.login("13700030004", "新手");
        PayManagerActivity manager = Robolectric.buildActivity(PayManagerActivity.class).setup().get();
        type(manager, R.id.et_pws_new, "123456");
        // Differing digits are refused on the device, so the toast is read at once with no wait.
        type(manager, R.id.et_confirm_pass, "123465");
        manager.findViewById(R.id.nav_right).performClick();
        assertEquals("支付密码与确认密码不一致!", ShadowToast.getTextOfLatestToast());

        // the server wants six digits; the screen shows its own text for any refusal
        type(manager, R.id.et_pws_new, "12345");
        type(manager, R.id.et_confirm_pass, "12345");
        manager.findViewById(R.id.nav_right).performClick();
        toast("设置支付密码失败!");
        assertFalse(manager.isFinishing());
        // The failed set leaves the stored value empty, as the freshly logged-in account had it.
        assertEquals("", user.pay_password);

        PayForgetPwsActivity forget = Robolectric.buildActivity(PayForgetPwsActivity.class).setup().get();
        // No code was requested for this account, so the typed code is refused.
        type(forget, R.id.et_code, "000000");
        type(forget, R.id.et_new_pws, "222222");
        type(forget, R.id.et_new_pws_confirm, "222222");
        forget.findViewById(R.id.nav_right).performClick();
        toast("验证码错误");

        // This account never got a pay password, so even six digits are refused and the screen
        // stays open; an empty cashes extra is accepted.
        Intent intent = new Intent(App.getInstance(), PayPasswordActivity.class).putExtra("cashes", "");
        PayPasswordActivity pay = Robolectric.buildActivity(PayPasswordActivity.class, intent).setup().get();
        type(pay, R.id.gpv_input, "123456");
        toast("请先设置支付密码");
        assertFalse(pay.isFinishing());

        // Built with no intent extras at all: the amount view falls back to an empty string
        // instead of failing.
        PayPasswordActivity bare = Robolectric.buildActivity(PayPasswordActivity.class).setup().get(); // no extras
        assertEquals("", ((TextView) bare.findViewById(R.id.tv_caches)).getText().toString());
    }
}
