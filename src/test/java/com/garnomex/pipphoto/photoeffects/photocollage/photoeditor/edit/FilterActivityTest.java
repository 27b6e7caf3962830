/*
 * Robolectric tests of FilterActivity in its two entry modes. In the first, a photo picked from
 * the home screen is filtered, saved into MediaStore and passed to ShareActivitySingle. In the
 * second, a file named by "internal_path" is turned upright, filtered and written back in place
 * with action_done. Other tests cover a failed capture leaving the file untouched, Up leaving
 * without saving, and every filter changing a grey ramp. chooseFilter, item and awaitImage drive
 * the pack and filter grids and read the GPU image. The assert helpers compare colours per channel
 * and ignore alpha.
 */
package com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.appcompat.widget.Toolbar;
import androidx.exifinterface.media.ExifInterface;
import androidx.viewpager.widget.ViewPager;

import com.garnomex.gridlibrary.TwoWayGridView;
import com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.AppTest;
import com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.MainActivity;
import com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.R;
import com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.ShareActivitySingle;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import host.ShadowGPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageToneCurveFilter;
import media.MediaItem;

/** Photo edit: a picked photo through a tone curve into a new image; a frame's cell written back. */
@Config(shadows = ShadowGPUImage.class, instrumentedPackages = "jp.co.cyberagent.android.gpuimage")
public class FilterActivityTest extends AppTest {
    /**
     * The photo colour used throughout; it is compared with a tolerance because JPEG does not keep
     * colours exactly.
     */
    public static final int PHOTO = Color.rgb(128, 96, 64);

    @Before
    public void gles() {
        ShadowGPUImage.reportGles2(app);
    }

    @Test
    public void photoEditFiltersPickedPhotoIntoNewImage() throws Exception {
        addPhoto("Camera", PHOTO);
        MainActivity home = launch(MainActivity.class, new Intent(app, MainActivity.class));
        ((ViewPager) home.findViewById(R.id.viewpager)).setCurrentItem(1, false);
        idle(500);
        GridView page2 = home.findViewById(R.id.gridViewOfTwo);
        page2.performItemClick(page2.getChildAt(1), 1, 1);
        idle(1000);
        pick(0);
        FilterActivity screen = follow(FilterActivity.class);

        Bitmap shown = awaitImage(screen);
        // A tolerance of 6 per channel allows for the JPEG round trip of the picked photo.
        assertColor(PHOTO, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2), 6);
        chooseFilter(screen, 0, 9);

        Toolbar bar = screen.findViewById(R.id.tool_bar);
        // In this mode the toolbar offers save and not action_done; the cell-file mode is the
        // reverse.
        assertNull(bar.getMenu().findItem(R.id.action_done));
        assertNotNull(bar.getMenu().findItem(R.id.save));
        bar.getMenu().performIdentifierAction(R.id.save, 0);
        Intent share = awaitStarted();
        assertEquals(ShareActivitySingle.class.getName(), share.getComponent().getClassName());
        MediaItem item = share.getParcelableExtra("media_object");
        assertTrue(screen.isFinishing());

        Uri saved = Uri.parse(item.getUri());
        // The saved row must sit under Pictures/<save_name>/ and carry a timestamp display name
        // such as 2024-01-31_12-00-00.jpeg. IS_PENDING must be 0, meaning the image is published,
        // and all dates must be current.
        try (Cursor row = app.getContentResolver().query(saved, new String[]{MediaStore.MediaColumns.RELATIVE_PATH,
                MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.IS_PENDING, MediaStore.MediaColumns.DATE_ADDED,
                MediaStore.MediaColumns.DATE_MODIFIED, MediaStore.Images.Media.DATE_TAKEN}, null, null, null)) {
            assertTrue(row.moveToFirst());
            assertEquals("Pictures/" + app.getString(R.string.save_name) + "/", row.getString(0));
            assertEquals(item.getName(), row.getString(1));
            assertTrue(row.getString(1).matches("\\d{4}-\\d\\d-\\d\\d_\\d\\d-\\d\\d-\\d\\d\\.jpeg"));
            assertEquals(0, row.getInt(2));
            assertDatesAreNow(row, 3);
        }
        assertBrighter(read(saved), shown);
    }

    @Test
    public void frameCellIsUprightedFilteredAndWrittenBack() throws Exception {
        // A frame's cell: a file with EXIF rotation 90, as a camera writes it; no "module", so mode 0.
        File cell = tmp.newFile("IMGFRONT1.jpeg");
        Bitmap source = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        new Canvas(source).drawColor(PHOTO);
        try (FileOutputStream out = new FileOutputStream(cell)) {
            source.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        // The EXIF tag alone marks the pixels as rotated, so the screen must turn a 120x90 file
        // into a 90x120 image.
        ExifInterface exif = new ExifInterface(cell.getAbsolutePath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();

        FilterActivity screen = launch(FilterActivity.class,
                new Intent(app, FilterActivity.class).putExtra("internal_path", cell.getAbsolutePath()));
        Bitmap shown = awaitImage(screen);
        assertEquals(90, shown.getWidth());
        assertEquals(120, shown.getHeight());

        View back = screen.findViewById(R.id.ic_back_filter);
        // Opening pack 6 and pressing back must show the pack grid again and hide the back button.
        item(screen.findViewById(R.id.gridview1), 6).performClick();
        back.performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.gridview1).getVisibility());
        assertEquals(View.GONE, back.getVisibility());
        chooseFilter(screen, 0, 9);

        Toolbar bar = screen.findViewById(R.id.tool_bar);
        // Writing back keeps the upright 90-pixel width, so the rotation is baked into the file.
        assertNull(bar.getMenu().findItem(R.id.save));
        assertTrue(bar.getMenu().performIdentifierAction(R.id.action_done, 0));
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Bitmap written = BitmapFactory.decodeFile(cell.getAbsolutePath());
        assertEquals(90, written.getWidth());
        assertBrighter(written, shown);
    }

    @Test
    public void failedCaptureLeavesTheFrameCellAsItWas() throws Exception {
        File cell = tmp.newFile("IMGFRONT2.jpeg");
        try (FileOutputStream out = new FileOutputStream(cell)) {
            Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        // The length is recorded so the test can prove the file was not rewritten.
        long length = cell.length();
        FilterActivity screen = launch(FilterActivity.class,
                new Intent(app, FilterActivity.class).putExtra("internal_path", cell.getAbsolutePath()));
        awaitImage(screen);
        // The render stand-in has no CPU render for this filter, so capturing the picture throws.
        ((GPUImageView) screen.findViewById(R.id.img)).setFilter(new GPUImageSepiaToneFilter());
        // The menu action is still handled, but the screen stays open and the file keeps its
        // length.
        assertTrue(((Toolbar) screen.findViewById(R.id.tool_bar)).getMenu().performIdentifierAction(R.id.action_done, 0));
        assertFalse(screen.isFinishing());
        assertEquals(length, cell.length());
    }

    @Test
    public void upLeavesWithoutSaving() throws Exception {
        Uri photo = addPhoto("Camera", PHOTO);
        // Mode 1 with an "image" Uri goes through the save path when saved; here Up is used
        // instead.
        FilterActivity screen = launch(FilterActivity.class, new Intent(app, FilterActivity.class)
                .putExtra("image", photo.toString()).putExtra("module", 1));
        awaitImage(screen);
        chooseFilter(screen, 1, 0);
        shadowOf(screen).clickMenuItem(android.R.id.home);
        idle(500);
        assertTrue(screen.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
        // Only the photo added at the start remains in MediaStore, so nothing was saved.
        try (Cursor rows = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                null, null, null, null)) {
            assertEquals(1, rows.getCount());
        }
    }

    @Test
    public void everyFilterOfEveryPackChangesThePicture() throws Exception {
        // An 8x8 blank file only gives the screen a picture to load; the filters are checked on
        // the ramp instead.
        File cell = tmp.newFile("cell.jpeg");
        try (FileOutputStream out = new FileOutputStream(cell)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        FilterActivity screen = launch(FilterActivity.class,
                new Intent(app, FilterActivity.class).putExtra("internal_path", cell.getAbsolutePath()));
        GPUImageView view = screen.findViewById(R.id.img);
        // A 256-pixel ramp with every grey level, so a tone curve that moves any level changes the
        // output.
        int[] greys = new int[256];
        for (int i = 0; i < 256; i++) {
            greys[i] = Color.rgb(i, i, i);
        }
        Bitmap ramp = Bitmap.createBitmap(greys, 256, 1, Bitmap.Config.ARGB_8888);
        for (int pack = 0; pack < 8; pack++) {
            // Pack 7 holds 12 filters and the others hold 10, matching the count chooseFilter
            // asserts.
            for (int filter = 0; filter < (pack == 7 ? 12 : 10); filter++) {
                chooseFilter(screen, pack, filter);
                int[] out = new int[256];
                view.getGPUImage().getBitmapWithFilterApplied(ramp).getPixels(out, 0, 256, 0, 0, 256, 1);
                assertFalse("pack " + (pack + 1) + " filter " + (filter + 1), java.util.Arrays.equals(greys, out));
                // Back brings the pack grid back, which the next chooseFilter needs before it can
                // tap a pack.
                screen.findViewById(R.id.ic_back_filter).performClick();
            }
        }
    }

    /** Taps the pack, checks the grids swap, taps the filter and checks it is the tone curve set on the view. */
    public static void chooseFilter(Activity screen, int pack, int filter) {
        TwoWayGridView packs = screen.findViewById(R.id.gridview1);
        TwoWayGridView filters = screen.findViewById(R.id.gridview);
        item(packs, pack).performClick();
        assertEquals(View.GONE, packs.getVisibility());
        assertEquals(View.VISIBLE, filters.getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ic_back_filter).getVisibility());
        assertEquals(pack == 7 ? 12 : 10, filters.getAdapter().getCount());
        item(filters, filter).performClick();
        assertTrue(((GPUImageView) screen.findViewById(R.id.img)).getFilter() instanceof GPUImageToneCurveFilter);
    }

    /** The item view at position of the grid, as the user sees it (one item per column). */
    public static View item(TwoWayGridView grid, int position) {
        // The grid's first child holds a row of columns, one column per item. The grid must be
        // laid out, or these children are missing.
        ViewGroup columns = (ViewGroup) ((ViewGroup) grid.getChildAt(0)).getChildAt(0);
        return ((ViewGroup) columns.getChildAt(position)).getChildAt(0);
    }

    /** Waits for the photo to reach the GPU image, and returns the bitmap it renders. */
    public static Bitmap awaitImage(Activity screen) {
        GPUImageView view = screen.findViewById(R.id.img);
        // The loaded bitmap sits in GPUImage's private currentBitmap field, which is polled for up
        // to 10 seconds.
        idleUntil(() -> ReflectionHelpers.getField(view.getGPUImage(), "currentBitmap") != null, 10_000);
        Bitmap shown = ReflectionHelpers.getField(view.getGPUImage(), "currentBitmap");
        assertNotNull("the photo never reached the GPU image", shown);
        return shown;
    }

    /**
     * Decodes the whole stream from the content Uri; BitmapFactory returns null for data it cannot
     * decode.
     */
    public static Bitmap read(Uri uri) throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    /** Pack 1's tenth curve lifts the mid-tones by about 60: every channel of the result is much brighter. */
    public static void assertBrighter(Bitmap result, Bitmap source) {
        int before = source.getPixel(source.getWidth() / 2, source.getHeight() / 2);
        int after = result.getPixel(result.getWidth() / 2, result.getHeight() / 2);
        // Shifts 0, 8 and 16 pick out blue, green and red, so alpha is never compared.
        for (int shift = 0; shift <= 16; shift += 8) {
            int gain = (after >> shift & 0xff) - (before >> shift & 0xff);
            assertTrue("channel gained " + gain + ": " + Integer.toHexString(after), gain > 30);
        }
    }

    /** The date columns from first on: added and modified in seconds, taken in milliseconds, all about now. */
    public static void assertDatesAreNow(Cursor row, int first) {
        long now = System.currentTimeMillis();
        // DATE_ADDED and DATE_MODIFIED are compared with now/1000 within 600 seconds. DATE_TAKEN
        // is in milliseconds, so it gets the same ten minutes as 600000.
        assertTrue("added " + row.getLong(first), Math.abs(row.getLong(first) - now / 1000) < 600);
        assertTrue("modified " + row.getLong(first + 1), Math.abs(row.getLong(first + 1) - now / 1000) < 600);
        assertTrue("taken " + row.getLong(first + 2), Math.abs(row.getLong(first + 2) - now) < 600_000);
    }

    public static void assertColor(int expected, int actual, int tolerance) {
        // Each of red, green and blue may differ by at most tolerance. For example, expected
        // 0x806040 and actual 0x846040 differ by 4 in red, which passes with a tolerance of 6.
        for (int shift = 0; shift <= 16; shift += 8) {
            assertFalse(Integer.toHexString(actual), Math.abs((expected >> shift & 0xff) - (actual >> shift & 0xff)) > tolerance);
        }
    }
}
