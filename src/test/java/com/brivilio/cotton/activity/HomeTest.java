/*
 * Robolectric tests drive MainActivity and SecretActivity against the test backend. Each test logs
 * a user in through TestAccount, and merchant tests also set supplier "1" and log in to chat. The
 * test then builds the screen, clicks its views, and checks the started intents, dialogs, popups,
 * toasts and list adapters. Server replies arrive later, so assertions come after Wait.until or
 * Wait.settle. The backend's version entry and the Session's observers outlive a test, so reset
 * restores both afterwards.
 */
package com.brivilio.cotton.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brivilio.cotton.App;
import com.brivilio.cotton.ChatLogin;
import com.brivilio.cotton.Gallery;
import com.brivilio.cotton.R;
import com.brivilio.cotton.Session;
import com.brivilio.cotton.TestAccount;
import com.brivilio.cotton.Wait;
import com.brivilio.cotton.activity.im.HomeChatActivity;
import com.brivilio.cotton.activity.live.LiveManagerActivity;
import com.brivilio.cotton.activity.live.LivesClassesActivity;
import com.brivilio.cotton.activity.unity.Unity3DActivity;
import com.brivilio.cotton.entity.MemoEntity;
import com.brivilio.cotton.entity.PersonEntity;
import com.brivilio.cotton.utils.PreferenceUtils;
import com.umeng.message.PushAgent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.Backend;
import backend.MemoApi;
import backend.ProfileApi;
import backend.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home screen (MainActivity) and my hub (SecretActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Preference key under which the home screen keeps the fetched region list; the tests only
     * read it, through PreferenceUtils.
     */
    private static final String REGION = "com.brivilio.cotton.region";

    /**
     * Runs after every test, so a screen left alive in one test cannot receive Session
     * notifications in the next.
     */
    @After
    public void reset() {
        Session.getInstance().deleteObservers();
        // Puts back "1.0" with force 0, undoing the update test's changes; under these values a
        // new home screen shows no update dialog.
        Backend.store().version().put("version", "1.0");
        Backend.store().version().put("force", 0);
    }

    /** A user of the seed's merchant, logged in. */
    private static User merchantUser(String phone) {
        User user = TestAccount.login(phone, "首页");
        // Supplier "1" is the merchant the tests expect: titled "棉花小铺", with background
        // images/supplier/1/image.jpg.
        user.login_supplier_id = "1";
        ChatLogin.as(user);
        return user;
    }

    private static MainActivity home() {
        // setup() takes the activity through create, start and resume, so its views exist and any
        // requests it sends on start are under way.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static String started(Activity activity) {
        // Pops the next queued started intent, so each call must follow the click that caused it;
        // with nothing queued the chained getComponent call throws.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void showsTheMerchantAndOpensEachArea() {
        User user = merchantUser("13600150001");
        MainActivity activity = home();
        assertEquals("棉花小铺", ((TextView) activity.findViewById(R.id.tv_boss)).getText().toString());
        // push registers with the user id as alias
        Wait.until(() -> user.user_id.equals(PushAgent.getInstance(activity).getAlias("QQ")));

        activity.findViewById(R.id.tv_boss).performClick();
        // The merchant title opens NavigationActivity carrying that merchant's title, supplier id
        // and background image path as extras.
        Intent boss = shadowOf(activity).getNextStartedActivity();
        assertEquals(NavigationActivity.class.getName(), boss.getComponent().getClassName());
        assertEquals("棉花小铺", boss.getStringExtra("title"));
        assertEquals("1", boss.getStringExtra("supplier_id"));
        assertEquals("images/supplier/1/image.jpg", boss.getStringExtra("bg_image"));
        // Pairs each button id with the activity class its click must start; the loop clicks them
        // in order and pops exactly one intent per click.
        Object[][] buttons = {
                {R.id.tv_secret, SecretActivity.class}, {R.id.tv_social, SocialGroupActivity.class},
                {R.id.rl_chat, HomeChatActivity.class}, {R.id.fl_chat, LivesClassesActivity.class},
                {R.id.tv_vr_game, Unity3DActivity.class}, {R.id.tv_weixuan, WeiboPagerActivity.class}};
        for (Object[] b : buttons) {
            activity.findViewById((Integer) b[0]).performClick();
            assertEquals(((Class<?>) b[1]).getName(), started(activity));
        }
    }

    @Test
    public void offersANewerVersionAndForcesItWhenTheServerSays() {
        merchantUser("13600150002");
        home();
        // Settling first makes the null check meaningful; without it the version reply might not
        // have come back yet.
        Wait.settle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // With the server on "1.1" instead of "1.0", a newly built home screen shows an update
        // offer that can be cancelled and has a negative button.
        Backend.store().version().put("version", "1.1");
        home();
        Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(offer).isCancelable());
        assertNotNull(offer.getButton(AlertDialog.BUTTON_NEGATIVE));

        // Clears the previous offer, so the next wait only succeeds once a new dialog appears.
        ShadowAlertDialog.reset();
        // force 1 turns the offer into a dialog that cannot be cancelled.
        Backend.store().version().put("force", 1);
        home();
        Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertFalse(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).isCancelable());
    }

    @Test
    public void fetchesTheRegionsOnceAndKeepsThem() {
        merchantUser("13600150003");
        MainActivity first = home();
        // The first home screen fetches the regions and stores them as one string; the wait ends
        // once it is non-empty.
        Wait.until(() -> !PreferenceUtils.getString(first, REGION, "").isEmpty());
        String kept = PreferenceUtils.getString(first, REGION, "");
        assertTrue(kept.contains("南山区"));

        // An extra region is added to the seed: if a second home screen fetched again, the stored
        // string would change, so an unchanged string shows it reused the kept one.
        JSONObject extra = new JSONObject();
        extra.put("region_id", "999999");
        extra.put("region_name", "新地区");
        Backend.store().seed().getJSONArray("regions").add(extra);
        try {
            home();
            Wait.settle();
            assertEquals(kept, PreferenceUtils.getString(first, REGION, ""));
        } finally {
            // Takes the extra region out even if an assertion fails, leaving the shared seed as
            // the other tests expect it.
            Backend.store().seed().getJSONArray("regions").remove(extra);
        }
    }

    @Test
    public void changesTheBackground() {
        User user = merchantUser("13600150004");
        MainActivity activity = home();
        // Tapping the background opens a popup menu; its "get photo" item starts a pick request
        // for a result.
        activity.findViewById(R.id.bg_panel).performClick();
        PopupWindow menu = shadowOf(activity.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.get_photo_tv).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        // Gallery.pick builds the result intent for this file under the cache directory.
        String path = activity.getCacheDir() + "/DCIM/bg.png";
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, Gallery.pick(path));
        // Both the server-side user and the toast must show success before going on; the local
        // account then carries the same background, and the view receives a bitmap.
        Wait.until(() -> !user.bgimg.isEmpty() && "上传成功!".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals(user.bgimg, App.getInstance().getAccount().getBgimg());
        ImageView bg = activity.findViewById(R.id.bg_panel);
        Wait.until(() -> bg.getDrawable() instanceof BitmapDrawable);

        // a picture the gallery gives no path for, then a photo the user does not take
        Intent noPath = Gallery.pick(path);
        // Clearing the URI path gives a picked item with no file path. The failure toast is
        // checked with no wait, and the progress dialog must no longer be showing.
        noPath.setData(noPath.getData().buildUpon().path(null).build());
        ShadowToast.reset();
        activity.findViewById(R.id.bg_panel).performClick();
        menu.getContentView().findViewById(R.id.get_photo_tv).performClick();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, noPath);
        assertEquals("上传失败!", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        Backend.store().newToken(user); // logged in on another phone: this one's token is refused
        String kept = user.bgimg;
        activity.findViewById(R.id.bg_panel).performClick();
        menu.getContentView().findViewById(R.id.get_photo_tv).performClick();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, Gallery.pick(path));
        // Resetting after the result is delivered still catches the failure, because this refusal
        // arrives later from the server; the user's background stays as it was.
        ShadowToast.reset();
        Wait.until(() -> ShadowToast.getLatestToast() != null);
        assertEquals("上传失败!", ShadowToast.getTextOfLatestToast());
        assertEquals(kept, user.bgimg);

        ShadowToast.reset();
        // Mounted external storage and a MediaStore provider are set up before the take-photo item
        // is used; cancelling the camera must then show no toast at all.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(WeiboProfileTest.Media.class, MediaStore.AUTHORITY);
        activity.findViewById(R.id.bg_panel).performClick();
        menu.getContentView().findViewById(R.id.take_photo_tv).performClick();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void closedScreensStopObservingTheSession() {
        User user = merchantUser("13600150008");
        // The profile converted to a PersonEntity is passed as "obj" to every screen in the loop,
        // and each screen is built and then destroyed.
        Intent intent = new Intent().putExtra("obj", JSON.parseObject(ProfileApi.profile(user).toJSONString(), PersonEntity.class));
        int before = Session.getInstance().countObservers();
        for (Class<? extends Activity> screen : List.of(MainActivity.class, SecretActivity.class,
                PacketManagerActivity.class, RechargeActivity.class, PersonCenterActivity.class)) {
            Robolectric.buildActivity(screen, intent).setup().destroy();
        }
        // The count must come back to where it started, so each screen must remove on destroy any
        // Session observer it added.
        assertEquals(before, Session.getInstance().countObservers());
    }

    // ---- my hub ----

    private static SecretActivity hub() {
        return Robolectric.buildActivity(SecretActivity.class).setup().get();
    }

    private static String row(ListView list, int position, int id) {
        // Builds a fresh row view for the position and reads one text. Position 0 is not a memo:
        // one memo gives a count of 2, and the newest memo sits at position 1.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void showsMyHeaderAndMemosPaged() {
        User user = TestAccount.login("13600150005", "私密者");
        // Sex "2" is expected to show as "女".
        user.sex = "2";
        for (int i = 1; i <= 12; i++) {
            MemoApi.add(user.user_id, "备忘" + i, "内容" + i);
        }
        SecretActivity activity = hub();
        ListView list = activity.findViewById(R.id.listView);
        TextView name = activity.findViewById(R.id.tv_name);
        // A count of 12 with 12 memos means position 0 plus 11 memos, newest first; the last memo
        // comes with the next page.
        Wait.until(() -> "私密者".equals(name.getText().toString()) && list.getAdapter().getCount() == 12);
        assertEquals("女", ((TextView) activity.findViewById(R.id.tv_sex)).getText().toString());
        assertEquals("备忘12", row(list, 1, R.id.tv_title));
        // This user has no supplier, and the store code stays hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.tv_store_code).getVisibility());

        // Selects the last row and idles the main looper so the list lays out at the bottom, then
        // reports an idle scroll state as the list would.
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        activity.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        activity.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE); // before the page comes
        // Waiting for 13 and then settling proves that the second idle report fetched no duplicate
        // page; the short last page also brings the "数据全部加载完!" toast.
        Wait.until(() -> list.getAdapter().getCount() == 13);
        Wait.settle();
        assertEquals(13, list.getAdapter().getCount());
        assertEquals("备忘1", row(list, 12, R.id.tv_title));
        assertEquals("数据全部加载完!", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.tv_person_center).performClick();
        assertEquals(PersonCenterActivity.class.getName(), started(activity));
    }

    @Test
    public void writesEditsAndDeletesMemosFromTheHub() {
        User user = TestAccount.login("13600150006", "备忘者");
        MemoApi.Memo old = MemoApi.add(user.user_id, "旧的", "1");
        SecretActivity activity = hub();
        ListView list = activity.findViewById(R.id.listView);
        // 2 rows: position 0 plus the single existing memo.
        Wait.until(() -> list.getAdapter().getCount() == 2);

        activity.findViewById(R.id.tv_private_memo).performClick();
        Intent write = shadowOf(activity).getNextStartedActivity();
        // The default passed here is true, so a false result proves the write button set
        // "iseditor" to false.
        assertFalse(write.getBooleanExtra("iseditor", true));
        // Saving in a MemoActivity built from that intent makes the hub reload through the
        // Session, putting the new memo at position 1.
        MemoActivity memo = Robolectric.buildActivity(MemoActivity.class, write).setup().get();
        ((TextView) memo.findViewById(R.id.et_title)).setText("新的");
        ((TextView) memo.findViewById(R.id.et_content)).setText("2");
        memo.findViewById(R.id.nav_right).performClick();
        Wait.until(() -> list.getAdapter().getCount() == 3);
        assertEquals("新的", row(list, 1, R.id.tv_title));
        // With every memo already loaded, stopping at the bottom adds no rows.
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        activity.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        Wait.settle();
        assertEquals(3, list.getAdapter().getCount());

        // Position 2 is the older memo, below the new one; clicking it opens the editor with that
        // memo's entity.
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertTrue(edit.getBooleanExtra("iseditor", false));
        assertEquals(old.mid, ((MemoEntity) edit.getSerializableExtra("obj")).getMid());

        // The delete button in the row removes the memo on the server, and the hub then drops back
        // to 2 rows.
        list.getAdapter().getView(2, null, list).findViewById(R.id.delete_item).performClick();
        Wait.until(() -> list.getAdapter().getCount() == 2);
        assertEquals(1, MemoApi.memos(user.user_id).size());
        assertEquals("新的", row(list, 1, R.id.tv_title));
    }

    @Test
    public void aBossSeesLiveAndStoreCode() {
        User user = merchantUser("13600150007");
        // Rank "88" together with supplier "1" makes the hub show the store code; ChatLogin.as is
        // called again after the rank changes.
        user.member_rank = "88";
        ChatLogin.as(user);
        SecretActivity activity = hub();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_store_code).getVisibility());
        activity.findViewById(R.id.tv_live_my).performClick();
        assertEquals(LiveManagerActivity.class.getName(), started(activity));
        activity.findViewById(R.id.tv_store_code).performClick();
        // The store code popup shows the merchant's name.
        PopupWindow code = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertEquals("棉花小铺", ((TextView) code.getContentView().findViewById(R.id.tv_name)).getText().toString());
    }
}
