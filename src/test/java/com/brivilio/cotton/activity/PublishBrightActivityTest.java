/*
 * Drives PublishBrightActivity under Robolectric through its picture grid, its popup menu and
 * ImageSelectActivity, then checks what the backend stored. A stub media-store provider serves
 * image paths from a static list, which the first test fills with small PNG files written to a
 * temporary folder. pick replays the selection screen with the request the publisher sent and
 * returns its result intent, which is then handed back to the publisher by hand. cancelCamera
 * reaches the empty state through the camera path and is reused by PublishWeiboActivityTest. Each
 * test sets the current user through Community before building the screen.
 */
package com.brivilio.cotton.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;

import com.alibaba.fastjson.JSONObject;
import com.brivilio.cotton.App;
import com.brivilio.cotton.Community;
import com.brivilio.cotton.Gallery;
import com.brivilio.cotton.R;
import com.brivilio.cotton.Wait;
import com.brivilio.cotton.http.HttpUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import backend.ArticleApi;
import backend.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PublishBrightActivityTest {

    /**
     * JUnit gives each test a new folder and deletes it afterwards, so the picture paths exist
     * only while that test runs.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The device's media store: the pictures in PATHS, newest first. */
    public static class MediaStoreProvider extends Gallery.Provider {
        /**
         * Static so that the provider instance Robolectric creates sees what the test adds; the
         * test clears it first so that entries left by earlier runs stay out.
         */
        static final List<String> PATHS = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The cursor takes the caller's projection but each row holds only one value, so this
            // fits only a one-column projection, because MatrixCursor.addRow throws when the array
            // length differs from the column count. Selection and sortOrder are ignored, so rows
            // come back in list order.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String path : PATHS) {
                cursor.addRow(new Object[]{path});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI reports PNG, which matches the files that photo writes.
            return "image/png";
        }
    }

    /**
     * Writes an 8x6 RGB image, all black since a new BufferedImage starts zeroed, and returns its
     * path, so the upload has a real decodable file to send.
     */
    private String photo(String name) throws Exception {
        File file = folder.newFile(name);
        ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "png", file);
        return file.getPath();
    }

    /** Picks these pictures on ImageSelectActivity as PublishBrightActivity starts it. */
    private static Intent pick(Intent request, int... positions) {
        // setup runs create, start and resume, so the grid is filled from the provider before any
        // clicks; the clicks pass a null view and use the position as the id.
        ImageSelectActivity select = Robolectric.buildActivity(ImageSelectActivity.class, request).setup().get();
        GridView grid = select.findViewById(R.id.gridView);
        for (int position : positions) {
            grid.performItemClick(null, position, position);
        }
        // Confirming here and asserting RESULT_OK makes an empty or cancelled selection fail at
        // this point, not later in the publish flow.
        select.findViewById(R.id.nav_right).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        return shadowOf(select).getResultIntent();
    }

    @Test
    public void publishesTextWithTwoPictures() throws Exception {
        User me = Community.me("发布者", "1");
        App.getInstance().getAccount().setLogin_supplier_id("1");
        MediaStoreProvider.PATHS.clear();
        MediaStoreProvider.PATHS.addAll(Arrays.asList(photo("a.png"), photo("b.png"), photo("c.png")));
        // The authority "media" is the value of MediaStore.AUTHORITY, so the screen's media
        // queries reach this stub; it must be registered before the activity is built.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");

        PublishBrightActivity activity = Robolectric.buildActivity(PublishBrightActivity.class).setup().get();
        GridView grid = activity.findViewById(R.id.gridView);
        // On a fresh grid, position 0 is the only cell, the add cell; it opens a popup whose
        // get_photo_tv entry starts ImageSelectActivity.
        grid.performItemClick(null, 0, 0);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.get_photo_tv).performClick();
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageSelectActivity.class.getName(), request.getComponent().getClassName());
        // Positions 0 and 2 pick a.png and c.png, and the result lists them in that order.
        Intent picked = pick(request, 0, 2);
        assertEquals(Arrays.asList(MediaStoreProvider.PATHS.get(0), MediaStoreProvider.PATHS.get(2)),
                picked.getStringArrayListExtra("images"));
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, picked);
        // Three cells: the two picked pictures plus the add cell.
        assertEquals(3, grid.getCount());

        ((EditText) activity.findViewById(R.id.et_content)).setText("新到的棉被");
        activity.findViewById(R.id.nav_right).performClick();
        // Each poll moves the main looper on 100 ms so that posted callbacks and the toast run;
        // polling stops once the activity finishes itself after the upload.
        Wait.until(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return activity.isFinishing();
        });

        assertEquals("上传成功!", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        List<ArticleApi.Article> all = ArticleApi.articles();
        // The article just published is taken as the last one in the backend's list.
        ArticleApi.Article article = all.get(all.size() - 1);
        assertEquals(me.user_id, article.uid);
        assertEquals("1", article.supplier_id);
        assertEquals("新到的棉被", article.content);
        // The pictures are keyed a0 and a1 in upload order; comparing keySet as a list assumes the
        // map keeps insertion order.
        assertEquals(Arrays.asList("a0", "a1"), new ArrayList<>(article.pics.keySet()));
        JSONObject pic = article.pics.get("a1");
        // A non-empty body from the image host at the second picture's url_sql shows that the file
        // itself was stored, not just its name.
        assertFalse(HttpUtil.get("http://www.images.example/" + pic.getString("url_sql"),
                new HashMap<String, String>()).isEmpty());
    }

    /** Opens the camera from the grid's add cell and cancels it without a photo. */
    static void cancelCamera(Activity activity, GridView grid) {
        // Taking a photo needs mounted external storage, and WeiboProfileTest.Media answers at the
        // MediaStore authority where the camera output would be registered.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(WeiboProfileTest.Media.class, MediaStore.AUTHORITY);
        // The last cell is always the add cell; with no pictures yet it is position 0.
        grid.performItemClick(null, grid.getCount() - 1, 0);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.take_photo_tv).performClick();
        Intent camera = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // A cancelled camera returns no data, and the grid must stay at the single add cell with
        // no empty picture added.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_CANCELED, null);
        assertEquals(1, grid.getCount());
    }

    @Test
    public void nothingToPublishIsCaught() {
        // This user has no supplier ids, and no picture or text is given before publishing.
        Community.me("发布者");
        PublishBrightActivity activity = Robolectric.buildActivity(PublishBrightActivity.class).setup().get();
        cancelCamera(activity, activity.findViewById(R.id.gridView));
        // With neither text nor pictures, publishing is refused with a toast and the screen stays
        // open.
        activity.findViewById(R.id.nav_right).performClick();

        assertEquals("图片文字至少一个不为空", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
