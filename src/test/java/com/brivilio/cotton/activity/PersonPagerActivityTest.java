/*
 * Robolectric tests of a user's home page, PersonPagerActivity, plus one of PersonalActivity,
 * built on users and posts made through the Community helper. open starts the page for a user id
 * and waits until the header shows that user's nickname, so later checks run on a page whose
 * header has loaded; rightButtonThen opens the nav menu popup and clicks one of its actions. The
 * tests cover the header's praise count, the order of the articles, a friend request, opening a
 * chat, and a list row reused for another article.
 */
package com.brivilio.cotton.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brivilio.cotton.Community;
import com.brivilio.cotton.R;
import com.brivilio.cotton.Wait;
import com.brivilio.cotton.activity.im.ChatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import backend.ChatState;
import backend.User;

import static com.brivilio.cotton.Community.text;
import static com.brivilio.cotton.Community.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PersonPagerActivityTest {

    private static PersonPagerActivity open(User user) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonPagerActivity.class)
                .putExtra("user_id", user.user_id);
        PersonPagerActivity activity = Robolectric.buildActivity(PersonPagerActivity.class, intent).setup().get();
        TextView name = activity.findViewById(R.id.tv_name);
        // Waiting on the name covers only the header; the tests wait for list contents separately.
        Wait.until(() -> name.getText().toString().equals(user.nickname));
        return activity;
    }

    private static void rightButtonThen(PersonPagerActivity activity, int action) {
        activity.findViewById(R.id.nav_right).performClick();
        // The menu is the application's most recent popup window; the action is looked up in its
        // content view by id.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(action).performClick();
    }

    @Test
    public void showsTheUsersHeaderAndArticles() throws Exception {
        Community.me("访客");
        User user = Community.other("小红");
        Community.post(user, "1", "小红的第一篇");
        String second = Community.post(user, "1", "小红的第二篇").id;
        // Another user likes the second post once, so the header's praise count reads 1.
        Community.call(Community.other("粉丝"), "praise_despise.php?act=act", "id_to", second, "id_value", "1");
        PersonPagerActivity activity = open(user);
        ListView list = activity.findViewById(R.id.listView);

        assertEquals("1", text(activity, R.id.tv_praise_num));
        // The newest article is listed first, so the second post comes before the first.
        Wait.until(() -> texts(list, R.id.tv_content).equals(Arrays.asList("小红的第二篇", "小红的第一篇")));
    }

    @Test
    public void personalActivityShowsTheUsersHeader() {
        Community.me("访客");
        User user = Community.other("小蓝");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonalActivity.class)
                .putExtra("userId", user.user_id);
        PersonalActivity activity = Robolectric.buildActivity(PersonalActivity.class, intent).setup().get();
        // The name view is checked for null before its text is read, as the wait may begin before
        // it exists.
        Wait.until(() -> activity.findViewById(R.id.tv_name) != null && text(activity, R.id.tv_name).equals("小蓝"));
        // A user none of whose posts are liked shows a praise count of 0.
        assertEquals("0", text(activity, R.id.tv_praise_num));
    }

    @Test
    public void asksAStrangerToBeAFriend() {
        User me = Community.me("访客");
        User user = Community.other("陌生人");
        PersonPagerActivity activity = open(user);
        rightButtonThen(activity, R.id.tv_add_friend);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.et_content)).setText("我是访客");
        // The option button sends the note typed above; the toast confirms success.
        dialog.findViewById(R.id.option).performClick();
        Wait.until(() -> "添加成功!".equals(ShadowToast.getTextOfLatestToast()));

        List<ChatState.FriendRequest> requests = ChatState.get().requestsTo(user.user_id);
        // The newest request to this user is the last in the list; its sender, receiver and note
        // must be the visitor, the stranger and the typed text.
        ChatState.FriendRequest request = requests.get(requests.size() - 1);
        assertEquals(Arrays.asList(me.user_id, user.user_id, "我是访客"),
                Arrays.asList(request.from, request.to, request.note));
    }

    @Test
    public void opensTheChatWithAFriend() {
        User me = Community.me("访客");
        User friend = Community.other("老朋友");
        // The two are made friends beforehand, unlike the stranger in the previous test.
        ChatState.get().befriend(me.user_id, friend.user_id);
        PersonPagerActivity activity = open(friend);
        rightButtonThen(activity, R.id.tv_send_msg);

        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat intent carries the friend's chat id, app user id and nickname, with my own user
        // id under Id.
        assertEquals(1, chat.getIntExtra("chatType", 0));
        assertEquals(Arrays.asList(friend.huanxin_id, friend.user_id, "老朋友", me.user_id),
                Arrays.asList(chat.getStringExtra("userId"), chat.getStringExtra("to_userid"),
                        chat.getStringExtra("to_name"), chat.getStringExtra("Id")));
    }

    @Test
    public void aReusedRowShowsItsOwnArticlesVotesAndComments() throws Exception {
        User me = Community.me("访客");
        User user = Community.other("小绿");
        Community.post(user, "1", "没赞过的");
        // Only one of the two posts is liked by me, so the rows differ in whether their up button
        // is enabled.
        String liked = Community.post(user, "1", "赞过的").id;
        Community.call(me, "praise_despise.php?act=act", "id_to", liked, "id_value", "1");
        ListView list = open(user).findViewById(R.id.listView);
        Wait.until(() -> texts(list, R.id.tv_content).size() == 2);
        // The adapter is driven by hand: the view built for position 1 is passed back as
        // convertView for position 2, as a ListView does when it recycles a row.
        View row = list.getAdapter().getView(1, null, list);
        TextView up = row.findViewById(R.id.tv_up);
        list.getAdapter().getView(2, row, list);
        // After rebinding to position 2 the up button is enabled, so no state from position 1 is
        // carried into the reused row.
        assertTrue(up.isEnabled());
        up.performClick();
        Wait.until(() -> "赞成功!".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(up.isEnabled());
        TextView comments = row.findViewById(R.id.tv_comment);
        comments.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.et_content)).setText("好文");
        dialog.findViewById(R.id.option).performClick();
        // The comment count on the row rises to 1 once the comment is posted.
        Wait.until(() -> comments.getText().toString().equals("1"));
        // Rebinding the same position from the adapter's data must keep one vote, one comment and
        // the disabled up button, so these were stored in the data and not only in the views.
        list.getAdapter().getView(2, row, list);
        assertEquals(Arrays.asList("1", "1"), Arrays.asList(up.getText().toString(), comments.getText().toString()));
        assertFalse(up.isEnabled());
    }
}
