/*
 * Tests the screen that shows one saved image and hands it on. savedImage adds a photo to the
 * media store before each test and keeps its Uri. open wraps that Uri in a MediaItem extra and
 * launches the screen, and shown waits for the image view to receive a bitmap. The tests check the
 * share intents, the home button, a round trip through FilterActivity that rewrites the image in
 * place, a write that fails, the ad area when offline, and recreation. GPUImage classes are
 * shadowed by ShadowGPUImage, so filtering runs without a real GL context.
 */
package com.garnomex.pipphoto.photoeffects.photocollage.photoeditor;

import static com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.edit.FilterActivityTest.PHOTO;
import static com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.edit.FilterActivityTest.assertBrighter;
import static com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.edit.FilterActivityTest.assertColor;
import static com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.edit.FilterActivityTest.assertDatesAreNow;
import static com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.edit.FilterActivityTest.awaitImage;
import static com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.edit.FilterActivityTest.chooseFilter;
import static com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.edit.FilterActivityTest.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.edit.FilterActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;

import host.ShadowGPUImage;
import media.MediaItem;

/** Share one image: the saved image shown and sent to apps, home, and filtered again in place. */
@Config(shadows = ShadowGPUImage.class, instrumentedPackages = "jp.co.cyberagent.android.gpuimage")
public class ShareActivitySingleTest extends AppTest {
    /**
     * Uri of the image added in savedImage. Every test shares, filters or queries this one row.
     */
    private Uri saved;

    @Before
    public void savedImage() throws Exception {
        ShadowGPUImage.reportGles2(app);
        saved = addPhoto(app.getString(R.string.save_name), PHOTO);
    }

    /**
     * Builds the MediaItem the screen reads from the media_object extra. The name set here is the
     * display name the filter test later expects the row to keep.
     */
    private ShareActivitySingle open() {
        MediaItem item = new MediaItem();
        item.setUri(saved.toString());
        item.setName("2024-01-02_03-04-05.jpeg");
        return launch(ShareActivitySingle.class, new Intent(app, ShareActivitySingle.class).putExtra("media_object", item));
    }

    private static Bitmap shown(ShareActivitySingle screen) {
        ImageView view = screen.findViewById(R.id.img_share_single);
        // Image loading does not finish at launch, so this polls for up to ten seconds for a
        // BitmapDrawable. The assert after it turns a timeout into a clear failure message.
        idleUntil(() -> view.getDrawable() instanceof BitmapDrawable, 10_000);
        assertTrue("no image shown", view.getDrawable() instanceof BitmapDrawable);
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    @Test
    public void showsTheImageAndSendsItToApps() {
        ShareActivitySingle screen = open();
        Bitmap shown = shown(screen);
        assertColor(PHOTO, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2), 6);

        // Buttons and expected target packages are paired by index. The last button, more, sends
        // with no package set, which leaves the choice of app open.
        int[] buttons = {R.id.facebook, R.id.instagram, R.id.whatsapp, R.id.more};
        String[] apps = {"com.facebook.katana", "com.instagram.android", "com.whatsapp", null};
        for (int i = 0; i < buttons.length; i++) {
            screen.findViewById(buttons[i]).performClick();
            // Each click starts one chooser. getNextStartedActivity removes it from the queue, so
            // the next pass of the loop reads the next button's intent.
            Intent chooser = shadowOf(app).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals("image/*", send.getType());
            assertEquals(saved, send.getParcelableExtra(Intent.EXTRA_STREAM));
            assertEquals(apps[i], send.getPackage());
        }
    }

    @Test
    public void homeGoesBackToTheHomeScreen() {
        ShareActivitySingle screen = open();
        screen.findViewById(R.id.homeImageView).performClick();
        Intent home = awaitStarted();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // Masks the flags down to these two, so extra flags the screen may add do not fail the
        // test. Both must be set, so an existing home is brought forward instead of stacked again.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP,
                home.getFlags() & (Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void filterOverwritesTheImageAndTheScreenShowsIt() throws Exception {
        ShareActivitySingle screen = open();
        Bitmap before = shown(screen);
        screen.findViewById(R.id.filterImageView).performClick();
        Intent request = awaitStarted();
        // The filter request carries the saved image's Uri as a string under ImageUri, and
        // FilterActivity is then launched with that same intent.
        assertEquals(saved.toString(), request.getStringExtra("ImageUri"));
        FilterActivity filter = launch(FilterActivity.class, request);
        awaitImage(filter);
        chooseFilter(filter, 0, 9);
        assertTrue(((Toolbar) filter.findViewById(R.id.tool_bar)).getMenu().performIdentifierAction(R.id.action_done, 0));
        assertTrue(filter.isFinishing());

        // Reads the row back after the write. The display name must be the one given in open and
        // IS_PENDING must be back at 0. The three date columns, starting at index 2, must be set
        // to the present.
        try (Cursor row = app.getContentResolver().query(saved, new String[]{MediaStore.MediaColumns.DISPLAY_NAME,
                MediaStore.MediaColumns.IS_PENDING, MediaStore.MediaColumns.DATE_ADDED,
                MediaStore.MediaColumns.DATE_MODIFIED, MediaStore.Images.Media.DATE_TAKEN}, null, null, null)) {
            assertTrue(row.moveToFirst());
            assertEquals("2024-01-02_03-04-05.jpeg", row.getString(0));
            assertEquals(0, row.getInt(1));
            assertDatesAreNow(row, 2);
        }
        // The bytes now in the store must be brighter than the bitmap first shown.
        assertBrighter(read(saved), before);
        // Robolectric does not pass results between activities, so the filter's result code and
        // intent are handed to the share screen by hand. The screen must then reload and show the
        // brighter image.
        shadowOf(screen).receiveResult(request, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        assertBrighter(shown(screen), before);
    }

    @Test
    public void filterThatCannotWriteTheImageLeavesItVisibleAndStaysOpen() {
        ShareActivitySingle screen = open();
        shown(screen);
        screen.findViewById(R.id.filterImageView).performClick();
        FilterActivity filter = launch(FilterActivity.class, awaitStarted());
        awaitImage(filter);
        // The store keeps the image's bytes in this file: a folder in its place cannot be opened for writing.
        File bytes = new File(app.getCacheDir(), "host-media/" + ContentUris.parseId(saved) + ".img");
        // Both delete and mkdir must succeed. If the file were absent, delete returns false and
        // the test fails here rather than passing for the wrong reason.
        assertTrue(bytes.delete() && bytes.mkdir());
        ((Toolbar) filter.findViewById(R.id.tool_bar)).getMenu().performIdentifierAction(R.id.action_done, 0);
        // A failed write keeps the filter screen open.
        assertFalse(filter.isFinishing());
        try (Cursor row = app.getContentResolver().query(saved, new String[]{MediaStore.MediaColumns.IS_PENDING},
                null, null, null)) {
            assertTrue(row.moveToFirst());
            // IS_PENDING must still be 0 after the failed write, so the image stays visible in the
            // store.
            assertEquals(0, row.getInt(0));
        }
    }

    @Test
    public void offlineHidesTheAdArea() {
        ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline before the screen is created.
        shadowOf(network).setActiveNetworkInfo(null);
        ShareActivitySingle screen = open();
        // Gives the screen time to react to having no network before the ad area is checked. The
        // image view must still be present afterwards.
        idle(500);
        assertEquals(View.GONE, screen.findViewById(R.id.nativeRootLayout).getVisibility());
        assertNotNull(screen.findViewById(R.id.img_share_single));
    }

    /** After a rotation or process death the screen reads the image back from its saved state. */
    @Test
    public void aRecreatedScreenStillSendsTheImage() {
        // No name is set on this item. Only the Uri has to survive recreation.
        MediaItem item = new MediaItem();
        item.setUri(saved.toString());
        // Built through an ActivityController rather than launch because recreate is needed. setup
        // drives the activity through create, start and resume.
        ActivityController<ShareActivitySingle> c = Robolectric.buildActivity(ShareActivitySingle.class,
                new Intent(app, ShareActivitySingle.class).putExtra("media_object", item)).setup();
        try {
            idle(300);
            // recreate saves the instance state, destroys the screen and builds a new one from
            // that state. c.get() returns the new instance from then on.
            c.recreate();
            idle(300);
            c.get().findViewById(R.id.more).performClick();
            Intent chooser = shadowOf(app).getNextStartedActivity();
            assertEquals(saved, chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM));
        } finally {
            // Tears the controller down even when an assert fails, so the activity does not carry
            // over into later tests.
            c.pause().stop().destroy();
        }
    }
}
