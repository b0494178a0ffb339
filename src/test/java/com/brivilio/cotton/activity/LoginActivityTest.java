/*
 * Tests LoginActivity against a backend started once for the class. login fills in the phone and
 * password and clicks the button, then returns before the server replies, so each test waits on a
 * visible sign. A good password finishes the screen, starts MainActivity, and stores the user's
 * token, id and chat user in App, LoginStatus and the chat client. A wrong one shows the server's
 * message and leaves the screen open.
 */
package com.brivilio.cotton.activity;

import android.content.Intent;
import android.widget.EditText;

import com.brivilio.cotton.App;
import com.brivilio.cotton.R;
import com.brivilio.cotton.Wait;
import com.brivilio.cotton.config.LoginStatus;
import com.hyphenate.chat.EMClient;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import backend.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @BeforeClass
    public static void startBackend() {
        // Runs once, before any test in the class, so every test's login request has a server to
        // reach.
        Backend.start();
    }

    /**
     * Returns as soon as the click is dispatched; the reply comes later, and callers must wait for
     * its effect.
     */
    public static LoginActivity login(String phone, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) activity.findViewById(R.id.et_password)).setText(password);
        activity.findViewById(R.id.btn_login).performClick();
        return activity;
    }

    @Test
    public void logsInAndOpensTheHomeScreen() {
        // The launcher entry must resolve to LoginActivity, so login is the first screen.
        Intent launcher = App.getInstance().getPackageManager().getLaunchIntentForPackage("com.brivilio.cotton");
        assertEquals(LoginActivity.class.getName(), launcher.getComponent().getClassName());
        User user = Backend.store().addUser("13600110001", "登录者", "pass001");

        LoginActivity activity = login("13600110001", "pass001");
        // Finishing is the sign that the login succeeded; only then is the started intent and the
        // stored account checked.
        Wait.until(activity::isFinishing);

        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(user.token, App.getInstance().getAccount().getToken());
        assertEquals(user.user_id, LoginStatus.getInstance().read().getUser_id());
        assertEquals(user.huanxin_id, EMClient.getInstance().getCurrentUser());
    }

    @Test
    public void aWrongPasswordShowsTheServersMessage() {
        Backend.store().addUser("13600110002", "登录者", "pass002");
        LoginActivity activity = login("13600110002", "wrong");
        // The login button being enabled again is the cue that the refused request has come back.
        Wait.until(() -> activity.findViewById(R.id.btn_login).isEnabled());

        assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // No screen was started, so nothing is queued.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void opensRegisterAndForgetPassword() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.findViewById(R.id.tv_register).performClick();
        assertEquals(RegisterActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.tv_forget_pass).performClick();
        assertEquals(ForgetPassActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
