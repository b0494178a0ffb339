/*
 * Robolectric tests of the own profile: the settings screen whose ViewPager holds the posts,
 * following and fans pages, the details screen with its per-field editors, and the camera path
 * that changes the portrait. Editors are started by the details screen, built here from the
 * captured intent, and their results are handed back through the activity shadow. The portrait
 * test runs through the camera intent, a content provider answering MediaStore calls, the crop
 * screen and the upload into the Backend store. Session observers are counted before and after
 * full lifecycles to check that the screens detach.
 */
package com.brivilio.cotton.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brivilio.cotton.Gallery;
import com.brivilio.cotton.R;
import com.brivilio.cotton.Session;
import com.brivilio.cotton.TestAccount;
import com.brivilio.cotton.Wait;
import com.brivilio.cotton.WeiboServer;
import com.brivilio.cotton.activity.picture.CropPictureActivity;
import com.brivilio.cotton.entity.WeiBoJoke;
import com.brivilio.cotton.entity.WeiboUserInfo;
import com.brivilio.cotton.fragment.FansFragment;
import com.brivilio.cotton.fragment.FocusFragment;
import com.brivilio.cotton.fragment.WeiboFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

import backend.Backend;
import backend.User;
import backend.WeiboApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My weibo profile: WeiBoPersonSettingActivity, WbPersonDetailsActivity, WeiBoModifyActivity, the portrait. */
@RunWith(RobolectricTestRunner.class)
public class WeiboProfileTest {

    private static String text(Activity activity, int id) {
        return activity.<TextView>findViewById(id).getText().toString();
    }

    /** The nickname of the row users a FollowerAdapter list shows. */
    private static String firstUser(ListView listView) {
        // The forced layout creates the rows, the child at index 0 is the first user, and its
        // tv_title holds the nickname.
        return WeiboPagerActivityTest.layout(listView).getChildAt(0).<TextView>findViewById(R.id.tv_title)
                .getText().toString();
    }

    @Test
    public void showsMyProfilePostsFollowingAndFans() {
        User idol = TestAccount.login("13700074001", "偶像乙");
        User fan = TestAccount.login("13700074002", "粉丝乙");
        User me = TestAccount.login("13700074003", "博主");
        WeiboServer.call("profile", "login_user", me.user_id, "nickname", "博主", "gender", "男",
                "location", "北京", "signature", "每天一条");
        WeiboServer.post(me, "今天也更新了");
        WeiboServer.follow(me, idol);
        WeiboServer.follow(fan, me);

        // The controller is kept so that the same activity can be recreated later in the test.
        ActivityController<WeiBoPersonSettingActivity> controller =
                Robolectric.buildActivity(WeiBoPersonSettingActivity.class).setup();
        WeiBoPersonSettingActivity activity = controller.get();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        // The profile loads asynchronously, and the signature text shows that it is done.
        Wait.until(() -> text(activity, R.id.tv_sign).equals("每天一条"));
        assertEquals("博主", text(activity, R.id.tv_name));
        ListView posts = page(activity, WeiboFragment.class).findViewById(R.id.listView);
        Wait.until(() -> !WeiboPagerActivityTest.shown(posts).isEmpty());
        assertEquals(List.of("今天也更新了"), WeiboPagerActivityTest.shown(posts));
        // Position 0 is the only post, since this list has no header.
        posts.performItemClick(null, 0, 0);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(WeiBoDetailsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("今天也更新了", opened.<WeiBoJoke>getParcelableExtra("obj").getMsg());

        activity.findViewById(R.id.rl_focus).performClick();
        // Tapping the following block moves the pager to page 1.
        assertEquals(1, pager.getCurrentItem());
        assertEquals("偶像乙", firstUser(page(activity, FocusFragment.class).findViewById(R.id.listView)));
        activity.findViewById(R.id.rl_fans).performClick();
        // The fans page's list uses the lv_fans id rather than listView.
        assertEquals("粉丝乙", firstUser(page(activity, FansFragment.class).findViewById(R.id.lv_fans)));

        // turned: the pages the screen gets back show the lists again
        WeiBoPersonSettingActivity turned = controller.recreate().get();
        Wait.until(() -> text(turned, R.id.tv_sign).equals("每天一条"));
        turned.findViewById(R.id.rl_focus).performClick();
        assertEquals("偶像乙", firstUser(page(turned, FocusFragment.class).findViewById(R.id.listView)));
        turned.findViewById(R.id.rl_fans).performClick();
        assertEquals("粉丝乙", firstUser(page(turned, FansFragment.class).findViewById(R.id.lv_fans)));
    }

    @Test
    public void closedProfileScreensStopWatchingTheSession() {
        User me = TestAccount.login("13700074041", "来去");
        int observers = Session.getInstance().countObservers();
        // Both screens go through full lifecycles, so each must remove what it added to Session
        // for the count to match.
        Robolectric.buildActivity(WeiBoPersonSettingActivity.class).setup().pause().stop().destroy();
        Robolectric.buildActivity(WbPersonDetailsActivity.class, new Intent().putExtra("obj", WeiboServer.info(me)))
                .setup().pause().stop().destroy();
        assertEquals(observers, Session.getInstance().countObservers());
    }

    /** The view of the pager's page made by this fragment class. */
    private static View page(WeiBoPersonSettingActivity activity, Class<?> type) {
        // Running pending fragment transactions first puts every pager page's fragment into the
        // manager.
        ShadowLooper.idleMainLooper();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // An exact class match: a subclass of the requested type is not returned.
            if (f.getClass() == type) {
                return f.getView();
            }
        }
        throw new AssertionError("no page " + type);
    }

    private static WbPersonDetailsActivity details(User me) {
        Intent intent = new Intent().putExtra("obj", WeiboServer.info(me));
        return Robolectric.buildActivity(WbPersonDetailsActivity.class, intent).setup().get();
    }

    /** Opens the editor of a row, types the value and saves; the editor's answer goes back. */
    private static void edit(WbPersonDetailsActivity details, int row, int type, String value) {
        details.findViewById(row).performClick();
        Intent started = shadowOf(details).getNextStartedActivity();
        // Each row starts the editor with its own "type" code; the calls below use 1 for nickname,
        // 3 for location and 4 for signature.
        assertEquals(type, started.getIntExtra("type", 0));
        WeiBoModifyActivity modify = Robolectric.buildActivity(WeiBoModifyActivity.class, started).setup().get();
        // Every editor type shares the et_nick_name input field.
        modify.<EditText>findViewById(R.id.et_nick_name).setText(value);
        modify.findViewById(R.id.nav_right).performClick();
        Wait.until(modify::isFinishing);
        // The editor's result code and intent are handed to the details screen by hand through its
        // shadow, as they would arrive after the editor closed.
        shadowOf(details).receiveResult(started, shadowOf(modify).getResultCode(), shadowOf(modify).getResultIntent());
    }

    @Test
    public void changesNicknameGenderLocationAndSignature() {
        User me = TestAccount.login("13700074011", "旧名字");
        WbPersonDetailsActivity details = details(me);
        assertEquals("旧名字", text(details, R.id.tv_nick_name));

        edit(details, R.id.rl_nick_name, 1, "新名字");
        edit(details, R.id.rl_location, 3, "杭州");
        edit(details, R.id.rl_sign, 4, "换个签名");
        assertEquals("新名字", text(details, R.id.tv_nick_name));
        assertEquals("杭州", text(details, R.id.tv_location));
        assertEquals("换个签名", text(details, R.id.tv_sign));

        details.findViewById(R.id.rl_sex).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Choosing the female button closes the popup and must show and store "女".
        popup.getContentView().findViewById(R.id.rb_female).performClick();
        Wait.until(() -> !popup.isShowing());
        assertEquals("女", text(details, R.id.tv_sex));

        WeiboApi.Profile profile = WeiboApi.profile(me.user_id);
        assertEquals(List.of("新名字", "女", "杭州", "换个签名"),
                List.of(profile.nickname, profile.gender, profile.location, profile.signature));
    }

    @Test
    public void anEmptyNicknameIsCaught() {
        User me = TestAccount.login("13700074021", "留名");
        Intent intent = new Intent().putExtra("type", 1).putExtra("obj", WeiboServer.info(me));
        WeiBoModifyActivity modify = Robolectric.buildActivity(WeiBoModifyActivity.class, intent).setup().get();
        // Saving straight away with the field left empty is refused with a toast, and the stored
        // nickname does not change.
        modify.findViewById(R.id.nav_right).performClick();
        assertEquals("昵称不能为空!", ShadowToast.getTextOfLatestToast());
        assertEquals("留名", WeiboApi.profile(me.user_id).nickname);
    }

    /** The media store a camera intent's file address passes through: it keeps the file address. */
    public static class Media extends Gallery.Provider {
        /**
         * Answers any method name by treating arg as a file path and returning its file URI under
         * EXTRA_STREAM, so whatever path arrives comes straight back.
         */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }
    }

    @Test
    public void aNewPortraitFromTheCameraChangesTheAvatar() throws Exception {
        User me = TestAccount.login("13700074031", "换头像");
        WbPersonDetailsActivity details = details(me);

        // The camera option runs with external storage reported as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers Media under the MediaStore authority, so calls to that authority reach it.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        details.findViewById(R.id.header).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.take_photo_tv).performClick();
        Intent camera = shadowOf(details).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // the camera writes its photo where it was asked to
        File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // Copying a real picture there gives the crop screen an image it can decode.
        Files.copy(WeiboServer.picture().toPath(), photo.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // A null data intent, as a camera gives when it writes to EXTRA_OUTPUT; the photo is read
        // from the file.
        shadowOf(details).receiveResult(camera, Activity.RESULT_OK, null);

        Intent crop = shadowOf(details).getNextStartedActivity();
        assertEquals(CropPictureActivity.class.getName(), crop.getComponent().getClassName());
        // The crop screen is started with type 4.
        assertEquals(4, crop.getIntExtra("type", 0));
        CropPictureActivity activity = Robolectric.buildActivity(CropPictureActivity.class, crop).setup().get();
        // Waits until the image view holds a drawable, meaning the photo was decoded.
        Wait.until(() -> activity.findViewById(R.id.im).getMeasuredWidth() >= 0
                && ((android.widget.ImageView) activity.findViewById(R.id.im)).getDrawable() != null);
        // Confirming the crop uploads the picture, and the screen then finishes.
        activity.findViewById(R.id.tv_select).performClick();
        Wait.until(activity::isFinishing);

        String portrait = WeiboApi.profile(me.user_id).portrait;
        assertTrue(portrait, portrait.startsWith("http://live.app-host.example/upload/portrait/"));
        // The host prefix is stripped to get the store path, and the stored file must be
        // non-empty.
        assertTrue(Backend.store().file(portrait.substring("http://live.app-host.example/".length())).bytes.length > 0);
        // the open profile screen took the new portrait: its editors get it
        details.findViewById(R.id.rl_nick_name).performClick();
        // The info the open details screen passes to an editor must already carry the new
        // portrait.
        WeiboUserInfo info = shadowOf(details).getNextStartedActivity().getParcelableExtra("obj");
        assertEquals(portrait, info.getPortrait());
    }
}
