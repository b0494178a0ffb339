/*
 * Tests SocialMembersActivity, a grid of a tribe's members loaded page by page from the backend,
 * with a keyword search. names reads user names from the adapter's SocialMemberEntity items. The
 * first test fills tribe "3" with 17 members and checks the order, the count label, the search,
 * and which screen a tap opens. The second test makes the first page fail through an emptied
 * token, restores the token and lets the grid retry, then searches with no match and with many
 * matches.
 */
package com.brivilio.cotton.activity;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;

import com.brivilio.cotton.Community;
import com.brivilio.cotton.R;
import com.brivilio.cotton.Wait;
import com.brivilio.cotton.entity.SocialMemberEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.ChatState;
import backend.User;

import static com.brivilio.cotton.Community.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SocialMembersActivityTest {

    /**
     * Reads the adapter's data items, not views, so rows that are not laid out are counted too.
     */
    private static List<String> names(GridView grid) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getCount(); i++) {
            names.add(((SocialMemberEntity) grid.getItemAtPosition(i)).getUser_name());
        }
        return names;
    }

    @Test
    public void listsPageByPageAndSearchesTheMembers() {
        // tribe 3 is this test's own: 1 + 16 members, more than one page of 15
        Community.me("我", "3");
        for (int i = 1; i <= 14; i++) {
            Community.other("会员" + i, "3");
        }
        User wang = Community.other("王小二", "3");
        Community.other("王大锤", "3");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SocialMembersActivity.class)
                .putExtra("tribe_id", "3");
        SocialMembersActivity activity = Robolectric.buildActivity(SocialMembersActivity.class, intent).setup().get();
        GridView grid = activity.findViewById(R.id.gridView);
        // 17 members fill more than one page of 15, so this wait needs the second page to have
        // loaded.
        Wait.until(() -> grid.getCount() == 17);
        assertEquals("17", text(activity, R.id.tv_num));
        // The newest member comes first, and the current user, who joined first, is last at index
        // 16.
        assertEquals("王大锤", names(grid).get(0));
        assertEquals("我", names(grid).get(16));
        // Tapping a member starts MyBrightActivity.
        grid.performItemClick(null, 16, 16);
        assertEquals(MyBrightActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        ((EditText) activity.findViewById(R.id.et_key)).setText("王");
        activity.findViewById(R.id.rl_search).performClick();
        Wait.until(() -> grid.getCount() == 2);
        assertEquals(Arrays.asList("王大锤", "王小二"), names(grid));
        // The label after a search is padded with spaces, unlike "17", and the assert expects it
        // exactly so.
        assertEquals(" 2 ", text(activity, R.id.tv_num));

        // Position 1 is "王小二", and its user_id is passed as the "user_id" extra.
        grid.performItemClick(null, 1, 1);
        assertEquals(wang.user_id, shadowOf(activity).getNextStartedActivity().getStringExtra("user_id"));
    }

    @Test
    public void aFailedPageIsAskedAgainAndASearchPagesThroughItsOwnMatches() {
        User me = Community.me("我");
        String tribeId = ChatState.get().addTribe("会员群", "g-members-paging").tribe_id;
        Community.join(me, tribeId);
        for (int i = 1; i <= 16; i++) {
            Community.other("会员" + i, tribeId);
        }
        // the first page is refused, then asked again once the session is back
        String token = me.token;
        // With an empty token the backend refuses the first page and the screen shows "请先登录".
        me.token = "";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SocialMembersActivity.class)
                .putExtra("tribe_id", tribeId);
        SocialMembersActivity activity = Robolectric.buildActivity(SocialMembersActivity.class, intent).setup().get();
        GridView grid = activity.findViewById(R.id.gridView);
        Wait.until(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        me.token = token;
        // After the token is restored, the relayout is what this test uses to make the grid ask
        // again; the wait then needs all 17 members.
        grid.requestLayout();
        Wait.until(() -> grid.getCount() == 17);

        ((EditText) activity.findViewById(R.id.et_key)).setText("无此人");
        activity.findViewById(R.id.rl_search).performClick();
        // A search with no match empties the grid instead of keeping the old rows.
        Wait.until(() -> grid.getCount() == 0);
        ((EditText) activity.findViewById(R.id.et_key)).setText("会员");
        activity.findViewById(R.id.rl_search).performClick();
        // Sixteen names contain "会员", more than one page, and the oldest, "会员1", comes last, so
        // the matches were paged.
        Wait.until(() -> grid.getCount() == 16 && names(grid).get(15).equals("会员1"));
        ShadowLooper.idleMainLooper();
        // An extra idle after the matches arrive must not add further rows.
        assertEquals(16, grid.getCount());
    }
}
