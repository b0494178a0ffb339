/*
 * Checks RegisterActivity against an in-process backend started once for the class. askCode builds
 * the screen, enters a phone and presses send, then waits until the button disables, which marks
 * the start of the countdown. The real SMS code is read from Backend.store(). The tests cover a
 * successful registration, a wrong code and a password mismatch caught before any request; each
 * uses its own phone number, so stored users and codes do not collide.
 */
package com.brivilio.cotton.activity;

import android.widget.Button;
import android.widget.EditText;

import com.brivilio.cotton.R;
import com.brivilio.cotton.Wait;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import backend.Backend;
import backend.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    @BeforeClass
    public static void startBackend() {
        // Starts the backend before any test, so that code requests and registrations have a
        // server to reach.
        Backend.start();
    }

    private static void type(RegisterActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static RegisterActivity askCode(String phone) {
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(activity, R.id.et_phone, phone);
        Button send = activity.findViewById(R.id.btn_send_code);
        send.performClick();
        // The button disables once the code request is accepted and the countdown runs, so this is
        // the point where the stored code exists.
        Wait.until(() -> !send.isEnabled());
        return activity;
    }

    private static void fill(RegisterActivity activity, String phone, String code) {
        type(activity, R.id.et_phone, phone);
        type(activity, R.id.et_account, "小棉");
        type(activity, R.id.et_input_pass, "secret1");
        type(activity, R.id.et_confirm_pass, "secret1");
        type(activity, R.id.et_code, code);
    }

    @Test
    public void registersWithTheSmsCode() {
        String phone = "13900000001";
        RegisterActivity activity = askCode(phone);
        Button send = activity.findViewById(R.id.btn_send_code);
        // One second on the main looper turns the label to "59秒", so the countdown starts at 60
        // and ticks once per second.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("59秒", send.getText().toString());

        // Uses the code the backend actually stored for this phone.
        fill(activity, phone, Backend.store().smsCode(phone));
        activity.findViewById(R.id.btn_register).performClick();
        Wait.until(activity::isFinishing);

        assertEquals("注册成功!", ShadowToast.getTextOfLatestToast());
        User user = Backend.store().user(phone);
        assertEquals("小棉", user.nickname);
        // The password is stored exactly as typed.
        assertEquals("secret1", user.password);
    }

    @Test
    public void refusesAWrongCode() {
        String phone = "13900000002";
        RegisterActivity activity = askCode(phone);
        String code = Backend.store().smsCode(phone);
        // Picks a code that surely differs from the stored one: "000000" unless that happens to be
        // the real code, then "111111".
        fill(activity, phone, code.equals("000000") ? "111111" : "000000");
        activity.findViewById(R.id.btn_register).performClick();
        // The register button is enabled again once the server's answer is handled, which is the
        // signal to check the result.
        Wait.until(() -> activity.findViewById(R.id.btn_register).isEnabled());

        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // A refused code must leave no user stored for the phone.
        assertNull(Backend.store().user(phone));
    }

    @Test
    public void checksThePasswordsMatchBeforeSending() {
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // No code was requested, so the mismatch has to be caught locally, and the button stays
        // enabled since nothing was sent.
        fill(activity, "13900000003", "123456");
        type(activity, R.id.et_confirm_pass, "other");
        activity.findViewById(R.id.btn_register).performClick();

        assertEquals("两次输入的密码不一致!", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.findViewById(R.id.btn_register).isEnabled());
    }
}
