/*
 * Checks that clicking tv_copy puts the "msg" extra, passed as a SpannableString, on the clipboard
 * as plain text, and that the screen then finishes.
 */
package com.brivilio.cotton.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;

import com.brivilio.cotton.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CopyTextActivityTest {

    @Test
    public void copiesTheTextToTheClipboard() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CopyTextActivity.class)
                .putExtra("msg", new SpannableString("@棉花:今天上新"));
        CopyTextActivity activity = Robolectric.buildActivity(CopyTextActivity.class, intent).setup().get();
        activity.findViewById(R.id.tv_copy).performClick();

        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip's first item holds the copied text; toString compares characters only, with no
        // spans.
        assertEquals("@棉花:今天上新", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(activity.isFinishing());
    }
}
