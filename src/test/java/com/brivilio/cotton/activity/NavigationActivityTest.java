/*
 * Robolectric tests of the supplier navigation screen and the store web view. The first test
 * builds NavigationActivity from intent extras, checks its title and background picture, clicks
 * enter and follows the started intent into StoreActivity. The second opens StoreActivity directly
 * for a live room's good. Both use loadedUrl to read which address the store's WebView was told to
 * load.
 */
package com.brivilio.cotton.activity;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivilio.cotton.Community;
import com.brivilio.cotton.R;
import com.brivilio.cotton.http.HttpUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NavigationActivityTest {

    /**
     * Builds and sets up a StoreActivity for the given intent, then asks the WebView shadow for
     * the last URL handed to it; the shadow records load calls, so the result shows only what the
     * activity chose to load.
     */
    private static String loadedUrl(Intent intent) {
        StoreActivity store = Robolectric.buildActivity(StoreActivity.class, intent).setup().get();
        return shadowOf((WebView) store.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    @Test
    public void showsTheSupplierAndOpensItsStore() throws Exception {
        Community.me("逛店");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NavigationActivity.class)
                .putExtra("title", "棉花小铺").putExtra("bg_image", "images/supplier/1/cover.jpg")
                .putExtra("supplier_id", "1");
        // Only create() runs here, not setup(), so the assertions see the screen as onCreate left
        // it.
        NavigationActivity activity = Robolectric.buildActivity(NavigationActivity.class, intent).create().get();

        assertEquals("棉花小铺", ((TextView) activity.findViewById(R.id.nav_title)).getText().toString());
        // the loader's key of the picture: its address and the size it is loaded for
        assertTrue(ImageLoader.getInstance().getLoadingUriForView((ImageView) activity.findViewById(R.id.iv_bg))
                .startsWith("http://www.images.example/images/supplier/1/cover.jpg_"));

        // getNextStartedActivity removes the intent from the shadow's queue, so a second call
        // would not return the same store intent.
        activity.findViewById(R.id.fl_enter).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(StoreActivity.class.getName(), store.getComponent().getClassName());
        assertEquals("棉花小铺", store.getStringExtra("title"));
        // The store intent carries the title but no address; the expected page ends with suppId
        // equal to the supplier_id extra, 1.
        String url = loadedUrl(store);
        assertEquals("http://m.appserver.example/supplier.php?suppId=1", url);
        // Fetches the same address with an empty parameter map; the returned page must contain
        // both the supplier's title and its address line.
        String page = HttpUtil.get(url, new HashMap<String, String>());
        assertTrue(page.contains("棉花小铺") && page.contains("上海市黄浦区南京东路1号"));
    }

    @Test
    public void aLiveRoomsGoodOpensItsOwnPage() {
        // With isLive set, the good_url extra is loaded exactly as given and no supplier_id is
        // passed at all.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoreActivity.class)
                .putExtra("isLive", true).putExtra("title", "棉被").putExtra("good_url", "http://m.appserver.example/goods.php?id=7");
        assertEquals("http://m.appserver.example/goods.php?id=7", loadedUrl(intent));
    }
}
