/*
 * Tests the password reset screen against the backend, with a user and known password added once
 * for the class. In the first test, the screen asks for an SMS code. The code the backend stored
 * for that phone is typed back with a new password, and direct logins then show which password
 * works. The second test checks that a mismatched confirmation is caught before any request.
 */
package com.brivilio.cotton.activity;

import android.widget.EditText;

import com.brivilio.cotton.R;
import com.brivilio.cotton.Wait;
import com.brivilio.cotton.http.HttpUrl;
import com.brivilio.cotton.http.HttpUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import backend.Backend;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ForgetPassActivityTest {

    private static final String PHONE = "13900000011";

    /**
     * Runs once for the class, so both tests share one user; only the first test changes its
     * password, and only that test logs in.
     */
    @BeforeClass
    public static void startBackend() {
        Backend.start();
        Backend.store().addUser(PHONE, "老用户", "oldpass");
    }

    private static void type(ForgetPassActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Posts the login form straight to HttpUrl.LOGIN and returns its state field; the assertions
     * below read 1 as accepted and 0 as refused.
     */
    private static int login(String password) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("mobile_phone", PHONE);
        params.put("password", password);
        String body = HttpUtil.post(HttpUrl.LOGIN, params);
        return new org.json.JSONObject(body).getInt("state");
    }

    @Test
    public void resetsThePasswordBySmsCode() throws Exception {
        ForgetPassActivity activity = Robolectric.buildActivity(ForgetPassActivity.class).setup().get();
        type(activity, R.id.et_phone, PHONE);
        activity.findViewById(R.id.btn_send_code).performClick();
        // The send button turns disabled once the code request is made; only after that wait does
        // the test read the backend's stored code.
        Wait.until(() -> !activity.findViewById(R.id.btn_send_code).isEnabled());

        type(activity, R.id.et_code, Backend.store().smsCode(PHONE));
        type(activity, R.id.et_new_pws, "newpass");
        type(activity, R.id.et_new_pws_confirm, "newpass");
        activity.findViewById(R.id.nav_right).performClick();
        Wait.until(() -> "重置密码成功!".equals(ShadowToast.getTextOfLatestToast()));

        // After the reset, the old password is refused and the new one accepted.
        assertEquals(0, login("oldpass"));
        assertEquals(1, login("newpass"));
    }

    @Test
    public void catchesAMismatchedConfirmation() {
        ForgetPassActivity activity = Robolectric.buildActivity(ForgetPassActivity.class).setup().get();
        type(activity, R.id.et_phone, PHONE);
        type(activity, R.id.et_code, "123456");
        type(activity, R.id.et_new_pws, "newpass");
        type(activity, R.id.et_new_pws_confirm, "other");
        activity.findViewById(R.id.nav_right).performClick();

        // No wait is needed: the mismatch toast appears at once, before any request.
        assertEquals("新密码与确认密码不一致!", ShadowToast.getTextOfLatestToast());
    }
}
