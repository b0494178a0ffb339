/*
 * Robolectric tests of PersonCenterActivity, the profile screen, fed with the profile the test
 * backend returns for a newly logged-in user. Each test clicks a row, works the popup it opens
 * through the application's latest PopupWindow and waits for the screen's text to change. The
 * first test then builds a second copy from a fresh profile fetch to show the backend kept each
 * change. All Session observers are dropped after each test, so a screen from one test is not
 * notified by the next.
 */
package com.brivilio.cotton.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.brivilio.cotton.App;
import com.brivilio.cotton.Gallery;
import com.brivilio.cotton.R;
import com.brivilio.cotton.Session;
import com.brivilio.cotton.TestAccount;
import com.brivilio.cotton.Wait;
import com.brivilio.cotton.activity.picture.CropPictureActivity;
import com.brivilio.cotton.config.LoginStatus;
import com.brivilio.cotton.entity.PersonEntity;
import com.brivilio.cotton.widget.DateBirthPicker;
import com.brivilio.cotton.widget.region.WheelView;
import com.brivilio.cotton.widget.wheel.AbstractWheelView;
import com.hyphenate.chat.EMClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.ProfileApi;
import backend.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * PersonCenterActivity: each change shows at once and is what the server gives on a reload; the
 * avatar goes to the crop screen; log out.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonCenterTest {

    @After
    public void forgetScreens() {
        // Session is reached through getInstance and outlives each test, so observers added during
        // one test would otherwise remain.
        Session.getInstance().deleteObservers();
    }

    /** The screen as SecretActivity opens it, with my profile from user.php?act=info. */
    private static PersonCenterActivity open(User user) {
        // The profile JSON is converted with fastjson into the PersonEntity type the screen reads
        // from the obj extra.
        PersonEntity me = JSON.parseObject(ProfileApi.profile(user).toJSONString(), PersonEntity.class);
        return Robolectric.buildActivity(PersonCenterActivity.class, new Intent().putExtra("obj", me)).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static View popup(Activity activity) {
        // Takes the application's most recent popup, so calling this right after a click returns
        // the window that click opened.
        PopupWindow window = shadowOf(activity.getApplication()).getLatestPopupWindow();
        return window.getContentView();
    }

    private static void waitShown(Activity activity, int id, String text) {
        // The text may change after the click returns, so the check waits for the exact value.
        Wait.until(() -> text.equals(text(activity, id)));
    }

    @Test
    public void changesSexBirthdayAndResidence() {
        User user = TestAccount.login("13600140001", "资料");
        PersonCenterActivity activity = open(user);
        assertEquals("资料", text(activity, R.id.tv_nick_name));
        assertEquals("13600140001", text(activity, R.id.tv_phone));

        activity.findViewById(R.id.rl_sex).performClick();
        popup(activity).findViewById(R.id.rb_female).performClick();
        waitShown(activity, R.id.tv_sex, "女");

        activity.findViewById(R.id.rl_birth_day).performClick();
        // The picker's first three children are used as year, month and day wheels; with the year
        // counted from 1900, item 90 is 1990, month item 4 is May and day item 20 is the 21st,
        // giving 1990-05-21.
        DateBirthPicker picker = popup(activity).findViewById(R.id.dp_test);
        ((AbstractWheelView) picker.getChildAt(0)).setCurrentItem(1990 - 1900);
        ((AbstractWheelView) picker.getChildAt(1)).setCurrentItem(4);
        ((AbstractWheelView) picker.getChildAt(2)).setCurrentItem(20);
        popup(activity).findViewById(R.id.tv_ok).performClick();
        // The sign text is waited on first; once it shows, the date is checked with no further
        // wait.
        waitShown(activity, R.id.tv_xinzuo, "双子座");
        assertEquals("1990-05-21", text(activity, R.id.tv_birth));

        activity.findViewById(R.id.rl_live).performClick();
        // Province, city and area wheels are set by zero-based index (2, 1, 1), and the screen
        // shows the three names joined by two spaces.
        View region = popup(activity);
        ((WheelView) region.findViewById(R.id.id_province)).setCurrentItem(2);
        ((WheelView) region.findViewById(R.id.id_city)).setCurrentItem(1);
        ((WheelView) region.findViewById(R.id.id_area)).setCurrentItem(1);
        region.findViewById(R.id.tv_ok).performClick();
        waitShown(activity, R.id.tv_area, "广东省  深圳市  南山区");

        // A new screen built from a fresh profile fetch must show the same values, so each popup
        // change reached the backend and not only the view.
        PersonCenterActivity reloaded = open(user);
        assertEquals("女", text(reloaded, R.id.tv_sex));
        assertEquals("1990-05-21", text(reloaded, R.id.tv_birth));
        assertEquals("双子座", text(reloaded, R.id.tv_xinzuo));
        assertEquals("广东省  深圳市  南山区", text(reloaded, R.id.tv_area));
    }

    @Test
    public void opensTheNicknameScreenAndShowsTheNewName() {
        User user = TestAccount.login("13600140002", "旧名");
        PersonCenterActivity activity = open(user);
        activity.findViewById(R.id.rl_nick_name).performClick();
        assertEquals(NickNameActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The nickname screen is not run here; the test posts to Session the same update with tag
        // 1 that the nickname screen sends, and the open screen shows it with no wait.
        Session.getInstance().updateUserInfos(1, "新名");
        assertEquals("新名", text(activity, R.id.tv_nick_name));
    }

    @Test
    public void cropsTheAvatarPickedFromTheGallery() {
        User user = TestAccount.login("13600140003", "头像");
        PersonCenterActivity activity = open(user);
        activity.findViewById(R.id.header).performClick();
        popup(activity).findViewById(R.id.get_photo_tv).performClick();
        // The gallery is started for a result; the shadow returns that intent so the reply can be
        // matched to it.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        String path = activity.getCacheDir() + "/DCIM/me.png";
        // receiveResult delivers the data from Gallery.pick for the path to the activity as if the
        // gallery had answered.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, Gallery.pick(path));

        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals(CropPictureActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(path, crop.getStringExtra("image_url"));
        // The picked path is passed unchanged as image_url, with type 1 for the avatar crop.
        assertEquals(1, crop.getIntExtra("type", 0));
    }

    @Test
    public void aCancelledPhotoOrAnUnloadedPictureUploadsNothing() {
        User user = TestAccount.login("13600140005", "不拍");
        PersonCenterActivity activity = open(user);
        // Mounted storage and a provider for the MediaStore authority, WeiboProfileTest.Media, are
        // put in place before the camera option is clicked.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(WeiboProfileTest.Media.class, MediaStore.AUTHORITY);
        activity.findViewById(R.id.header).performClick();
        popup(activity).findViewById(R.id.take_photo_tv).performClick();
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(camera, Activity.RESULT_CANCELED, null);
        // the camera stays the last screen started: no crop screen after it
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(activity).getNextStartedActivity().getAction());

        // Each crop type from 1 to 4 is tried with no picture loaded; tapping select must neither
        // finish the screen nor show any toast.
        for (int type = 1; type <= 4; type++) {
            Intent intent = new Intent().putExtra("type", type).putExtra("tribe_id", "1");
            CropPictureActivity crop = Robolectric.buildActivity(CropPictureActivity.class, intent).setup().get();
            crop.findViewById(R.id.tv_select).performClick();
            assertFalse(crop.isFinishing());
            assertNull(ShadowToast.getLatestToast());
        }
    }

    @Test
    public void logsOut() {
        User user = TestAccount.login("13600140004", "注销");
        // The chat client is logged in too, so the test can check that logging out also ends that
        // session.
        EMClient.getInstance().login(user.huanxin_id, user.huanxin_psw, null);
        PersonCenterActivity activity = open(user);
        activity.findViewById(R.id.btn_exit).performClick();
        popup(activity).findViewById(R.id.tv_logout).performClick();
        // Logging out goes through a second popup, after which the screen finishes.
        Wait.until(activity::isFinishing);

        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Four places are cleared: the backend token, the App account, the saved login status and
        // the chat client's current user.
        assertEquals("", user.token);
        assertEquals("", App.getInstance().getAccount().getUser_id());
        assertEquals("", LoginStatus.getInstance().read().getUser_id());
        assertNull(EMClient.getInstance().getCurrentUser());
    }
}
