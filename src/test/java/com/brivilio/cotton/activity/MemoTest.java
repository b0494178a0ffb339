/*
 * Tests saving memos in MemoActivity and deleting one through MemoAdapter's row button, checking
 * both the backend's memo list and the Session notification. An observer added before each test
 * and removed after it records every SessionInfo the Session sends. open fills in the title and
 * content and clicks save. entity copies a backend memo into a MemoEntity with a fixed date
 * string.
 */
package com.brivilio.cotton.activity;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brivilio.cotton.R;
import com.brivilio.cotton.Session;
import com.brivilio.cotton.SessionInfo;
import com.brivilio.cotton.TestAccount;
import com.brivilio.cotton.Wait;
import com.brivilio.cotton.adapter.MemoAdapter;
import com.brivilio.cotton.entity.MemoEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Observer;

import backend.MemoApi;
import backend.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Writing, editing and deleting memos (MemoActivity, MemoAdapter's swipe menu).
 */
@RunWith(RobolectricTestRunner.class)
public class MemoTest {

    /**
     * Notifications in the order they arrive; the tests read the first.
     */
    private final List<SessionInfo> told = new ArrayList<>();
    /**
     * The cast assumes every Session notification carries a SessionInfo.
     */
    private final Observer observer = (o, data) -> told.add((SessionInfo) data);

    @Before
    public void listen() {
        Session.getInstance().addObserver(observer);
    }

    @After
    public void stopListening() {
        // Removes the same instance added in listen, so the shared Session stops holding this
        // test's list.
        Session.getInstance().deleteObserver(observer);
    }

    private static MemoActivity open(Intent intent, String title, String content) {
        MemoActivity activity = Robolectric.buildActivity(MemoActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.et_title)).setText(title);
        ((EditText) activity.findViewById(R.id.et_content)).setText(content);
        activity.findViewById(R.id.nav_right).performClick();
        return activity;
    }

    private static MemoEntity entity(MemoApi.Memo memo) {
        MemoEntity e = new MemoEntity();
        e.setMid(memo.mid);
        e.setTitle(memo.title);
        e.setContent(memo.content);
        // A fixed date string, checked later as shown unchanged in tv_date.
        e.setNew_date("03月08日");
        return e;
    }

    @Test
    public void writesAMemo() {
        User user = TestAccount.login("13600120001", "写备忘");
        // "iseditor" false means a new memo; finishing is the sign the save went through.
        MemoActivity activity = open(new Intent().putExtra("iseditor", false), "买菜", "土豆 白菜");
        Wait.until(activity::isFinishing);

        List<MemoApi.Memo> memos = MemoApi.memos(user.user_id);
        assertEquals(1, memos.size());
        assertEquals("买菜", memos.get(0).title);
        assertEquals("土豆 白菜", memos.get(0).content);
        assertEquals(Session.ACTION_REFRSH_UPDATE_MEMOS, told.get(0).getAction());
    }

    @Test
    public void editsAMemo() {
        User user = TestAccount.login("13600120002", "改备忘");
        MemoApi.Memo memo = MemoApi.add(user.user_id, "开会", "下午三点");
        Intent intent = new Intent().putExtra("iseditor", true).putExtra("obj", entity(memo));
        // This first screen only checks that the fields are filled in from the entity, then is
        // finished; open builds a second screen from the same intent to save.
        MemoActivity activity = Robolectric.buildActivity(MemoActivity.class, intent).setup().get();
        assertEquals("开会", ((TextView) activity.findViewById(R.id.et_title)).getText().toString());
        assertEquals("03月08日", ((TextView) activity.findViewById(R.id.tv_date)).getText().toString());
        activity.finish();

        MemoActivity edit = open(intent, "开会", "下午四点");
        Wait.until(edit::isFinishing);

        // The user still has just that one memo, and the backend object itself now holds the new
        // content.
        assertEquals(Collections.singletonList(memo), MemoApi.memos(user.user_id));
        assertEquals("下午四点", memo.content);
        assertEquals(Session.ACTION_REFRSH_UPDATE_MEMOS, told.get(0).getAction());
    }

    @Test
    public void catchesAnEmptyTitle() {
        User user = TestAccount.login("13600120003", "空标题");
        // A title of only spaces is refused on the spot: the toast is checked with no wait, and no
        // memo reaches the server.
        MemoActivity activity = open(new Intent().putExtra("iseditor", false), "  ", "内容");

        assertEquals("标题不能为空!", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertTrue(MemoApi.memos(user.user_id).isEmpty());
    }

    @Test
    public void deletesAMemoFromItsSwipeMenu() {
        User user = TestAccount.login("13600120004", "删备忘");
        MemoApi.Memo kept = MemoApi.add(user.user_id, "留着", "1");
        MemoApi.Memo gone = MemoApi.add(user.user_id, "删掉", "2");
        MemoActivity host = Robolectric.buildActivity(MemoActivity.class,
                new Intent().putExtra("iseditor", false)).setup().get();
        MemoAdapter adapter = new MemoAdapter(host);
        // gone is placed first, so position 0 is the memo deleted below.
        adapter.initData(new ArrayList<>(List.of(entity(gone), entity(kept))));
        ListView list = new ListView(host);
        list.setAdapter(adapter);

        adapter.getView(0, null, list).findViewById(R.id.delete_item).performClick();
        // The delete is confirmed by the Session notification, whose data is the deleted memo's
        // mid.
        Wait.until(() -> !told.isEmpty());

        assertEquals(Collections.singletonList(kept), MemoApi.memos(user.user_id));
        assertEquals(Session.ACTION_REFRSH_DELETE_CURRENT_MEMO, told.get(0).getAction());
        assertEquals(gone.mid, told.get(0).getData());
        assertEquals("删除成功!", ShadowToast.getTextOfLatestToast());
    }
}
