/*
 * Robolectric tests of the nickname, login password and friend QR code screens, each run against
 * its own test account. A Session observer is added before and removed after every test and
 * records each SessionInfo it receives in told, so the nickname test can check the update that was
 * broadcast. changePassword fills the three password fields, clears earlier toasts and clicks
 * confirm, returning the screen so callers can check whether it finished.
 */
package com.brivilio.cotton.activity;

import android.widget.EditText;
import android.widget.ImageView;

import com.brivilio.cotton.ChatLogin;
import com.brivilio.cotton.R;
import com.brivilio.cotton.Session;
import com.brivilio.cotton.SessionInfo;
import com.brivilio.cotton.TestAccount;
import com.brivilio.cotton.Wait;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Observer;

import backend.ChatApi;
import backend.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The nickname, the login password and my friend QR code.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    private final List<SessionInfo> told = new ArrayList<>();
    /**
     * Every notification is cast to SessionInfo, so anything else sent to Session during a test
     * would throw here.
     */
    private final Observer observer = (o, data) -> told.add((SessionInfo) data);

    @Before
    public void listen() {
        Session.getInstance().addObserver(observer);
    }

    @After
    public void stopListening() {
        Session.getInstance().deleteObserver(observer);
    }

    private static void type(android.app.Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void changesTheNickname() {
        User user = TestAccount.login("13600130001", "旧名字");
        NickNameActivity activity = Robolectric.buildActivity(NickNameActivity.class).setup().get();
        activity.findViewById(R.id.nav_right).performClick();
        // An empty nickname is refused on the device, so the toast is already there with no wait.
        assertEquals("昵称不能为空!", ShadowToast.getTextOfLatestToast());

        type(activity, R.id.et_nick_name, "新名字");
        activity.findViewById(R.id.nav_right).performClick();
        Wait.until(activity::isFinishing);

        assertEquals("新名字", user.nickname);
        // The first notification must be the user-info refresh with tag 1 and the new name as
        // data.
        assertEquals(Session.ACTION_REFRSH_UPDATE_USER_INFOS, told.get(0).getAction());
        assertEquals(1, told.get(0).getTag());
        assertEquals("新名字", told.get(0).getData());
    }

    private static ModifyPwsActivity changePassword(String old, String now, String confirm) {
        ModifyPwsActivity activity = Robolectric.buildActivity(ModifyPwsActivity.class).setup().get();
        type(activity, R.id.et_pws_older, old);
        type(activity, R.id.et_pws_new, now);
        type(activity, R.id.et_confirm_pass, confirm);
        // Clears earlier toasts, so any toast seen after the click can only come from it.
        ShadowToast.reset();
        activity.findViewById(R.id.btn_confirm_update).performClick();
        return activity;
    }

    @Test
    public void changesThePasswordWithTheOldOne() {
        User user = TestAccount.login("13600130002", "改密码");
        changePassword("pw123456", "newpass", "newpass");
        // The reply comes after the click, so the test waits for any toast and then checks its
        // text.
        Wait.until(() -> ShadowToast.getLatestToast() != null);

        assertEquals("修改成功!", ShadowToast.getTextOfLatestToast());
        assertEquals("newpass", user.password);
    }

    @Test
    public void refusesAWrongOldPasswordAndAMismatch() {
        User user = TestAccount.login("13600130003", "改密码");
        changePassword("pw123456", "newpass", "other");
        // A mismatch is refused before any request, so the toast is checked without waiting.
        assertEquals("新密码与确认密码不一致!", ShadowToast.getTextOfLatestToast());

        ModifyPwsActivity activity = changePassword("wrong", "newpass", "newpass");
        Wait.until(() -> ShadowToast.getLatestToast() != null);

        assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
        // The stored password is unchanged and the screen stays open.
        assertEquals("pw123456", user.password);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void showsAndSavesMyQrCode() throws Exception {
        User user = TestAccount.login("13600130004", "二维码");
        // The account gets a friend QR code image on the backend and is logged into chat before
        // the screen is built.
        ChatApi.friendQrcode(user);
        ChatLogin.as(user);
        PersonQrCodeActivity activity = Robolectric.buildActivity(PersonQrCodeActivity.class).setup().get();
        ImageView code = activity.findViewById(R.id.iv_qr_code);
        // The image view gets its drawable only after the picture has loaded.
        Wait.until(() -> code.getDrawable() != null);

        ShadowToast.reset();
        activity.findViewById(R.id.nav_right).performClick();
        Wait.until(() -> ShadowToast.getLatestToast() != null);

        // The saved path is CHATPHOTO_PATH, a mycs folder and the file name of the backend image;
        // the toast shows that path after a fixed prefix.
        String saved = PersonQrCodeActivity.CHATPHOTO_PATH + "mycs" + File.separator
                + new File(user.qrcode_friend_img).getName();
        assertEquals("保存图片至：" + saved, ShadowToast.getTextOfLatestToast());
        assertTrue(new File(saved).length() > 0);

        // a file where the folder goes: the picture cannot be written
        File folder = new File(saved).getParentFile();
        new File(saved).delete();
        folder.delete();
        assertTrue(folder.createNewFile());
        ShadowToast.reset();
        activity.findViewById(R.id.nav_right).performClick();
        Wait.until(() -> ShadowToast.getLatestToast() != null);
        // The blocking file is removed before the assert, so a failing check does not leave it
        // behind for later runs.
        folder.delete();
        assertEquals("保存图片失败!", ShadowToast.getTextOfLatestToast());
    }
}
