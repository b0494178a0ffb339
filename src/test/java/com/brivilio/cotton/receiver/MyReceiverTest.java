/*
 * Sends the share-image broadcast with no VR screen open. It idles the main looper so the receiver
 * runs, then expects exactly one new QQ post through the App's controller. That post's image is
 * the logo_circle drawable resource, not a file.
 */
package com.brivilio.cotton.receiver;

import android.content.Intent;
import android.os.Looper;

import com.brivilio.cotton.App;
import com.brivilio.cotton.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyReceiverTest {

    @Test
    public void sharesTheLogoWhenNoVrScreenSetTheControllerOrImage() {
        List<UMSocialService.Post> posts = App.getInstance().getmController().getPosts();
        int before = posts.size();
        App.getInstance().sendBroadcast(new Intent("action_share_unity_pager_image"));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(before + 1, posts.size());
        assertEquals(SHARE_MEDIA.QQ, posts.get(before).platform);
        assertEquals(R.drawable.logo_circle, posts.get(before).image.getResId());
    }
}
