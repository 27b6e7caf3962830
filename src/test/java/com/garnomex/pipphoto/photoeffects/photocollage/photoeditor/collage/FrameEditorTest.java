/*
 * Helpers shared by the multi-cell frame editor tests. open starts an editor with up to six
 * generated photos and waits until they render. rendered and drawFrame keep drawing frames until
 * the photos load. cellColor and assertCell read what a cell shows. pick and tap drive the picker
 * and the tool grids, and save follows the save flow to the stored image. Cell i is expected to
 * show COLORS[i]. Most helpers idle after acting so that posted work has run before the next read.
 */
package com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.collage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.GridView;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.garnomex.gallerylibrary.PickerActivity;
import com.garnomex.gridlibrary.TwoWayGridView;
import com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.AppTest;
import com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.R;
import com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.ShareActivitySingle;

import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;

import media.MediaItem;

/** What the frame editor tests share: open a frame as its grid does, render it, read cells, save and read back. */
public abstract class FrameEditorTest extends AppTest {
    /**
     * CELLS, PHOTOS and PICKS run in parallel: index i names the mask container, the photo view
     * and the pick view of the same cell.
     */
    static final int[] CELLS = {R.id.frm_mask_animated1, R.id.frm_mask_animated2, R.id.frm_mask_animated3,
            R.id.frm_mask_animated4, R.id.frm_mask_animated5, R.id.frm_mask_animated6};
    static final int[] PHOTOS = {R.id.imageMain1, R.id.imageMain2, R.id.imageMain3, R.id.imageMain4, R.id.imageMain5, R.id.imageMain6};
    static final int[] PICKS = {R.id.img_main_select1, R.id.img_main_select2, R.id.img_main_select3,
            R.id.img_main_select4, R.id.img_main_select5, R.id.img_main_select6};
    static final int[] COLORS = {Color.RED, Color.BLUE, Color.GREEN, Color.YELLOW, Color.MAGENTA, Color.CYAN};

    /** Starts the editor with the extras its grid sends: "Position" boxed as the grid's Integer field, "path" the picked photos. */
    <T extends Activity> T open(Class<T> screen, int position, int photos) throws Exception {
        // More than six photos would run past COLORS and throw ArrayIndexOutOfBoundsException.
        // Zero sends an empty path array.
        String[] paths = new String[photos];
        for (int i = 0; i < photos; i++) {
            paths[i] = addPhoto("Camera", COLORS[i]).toString();
        }
        Intent intent = new Intent(app, screen);
        intent.putExtra("path", paths);
        // Integer.valueOf makes Java resolve to putExtra(String, Serializable) instead of the int
        // overload, so the extra is stored as a Serializable Integer.
        intent.putExtra("Position", Integer.valueOf(position));
        T frame = launch(screen, intent);
        rendered(frame);
        return frame;
    }

    /** Draws the screen as the device's frames would until every shown photo has loaded; returns the collage. */
    static Bitmap rendered(Activity frame) {
        idle(100);
        // Each poll draws one frame, then checks the photos. Absent views and views that are not
        // VISIBLE are skipped, so hidden cells never hold up the wait, which gives up after 10
        // seconds.
        idleUntil(() -> {
            drawFrame(frame);
            for (int id : PHOTOS) {
                SubsamplingScaleImageView photo = frame.findViewById(id);
                if (photo != null && photo.getVisibility() == View.VISIBLE && !photo.isImageLoaded()) return false;
            }
            return true;
        }, 10_000);
        return draw(frame.findViewById(R.id.fullImageRelativeLayout));
    }

    /** Draws the window at the current time, as the device's next frame does (which also runs view animations). */
    static void drawFrame(Activity screen) {
        View decor = screen.getWindow().getDecorView();
        // Stamping mDrawingTime in the attach info with the current uptime before drawing lets
        // running view animations advance to now during this draw.
        ReflectionHelpers.setField(ReflectionHelpers.getField(decor, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
        draw(decor);
    }

    /**
     * Uses the view's laid-out size. A view that has not been laid out has a zero width or height,
     * and createBitmap throws on that.
     */
    static Bitmap draw(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** The colour of cell i in a picture of the collage, taken off the cell's middle, away from the collage's middle where stickers go. */
    static int cellColor(Activity frame, Bitmap collage, int i) {
        int[] base = new int[2];
        int[] cell = new int[2];
        frame.findViewById(R.id.fullImageRelativeLayout).getLocationInWindow(base);
        View view = frame.findViewById(CELLS[i]);
        view.getLocationInWindow(cell);
        // x is the cell's horizontal centre in collage coordinates.
        int x = cell[0] - base[0] + view.getWidth() / 2;
        // Moves the sample a fifth of the cell width away from the collage's horizontal middle. On
        // a 600-wide collage, a 200-wide cell centred at 100 gives signum(200 - 600) = -1 and is
        // sampled at x 60. A cell centred exactly in the middle gets signum 0 and is sampled at
        // its centre.
        return collage.getPixel(x + Integer.signum(2 * x - collage.getWidth()) * view.getWidth() / 5, cell[1] - base[1] + view.getHeight() / 2);
    }

    static void assertColor(String what, int expected, int actual) {
        assertTrue(what + ": expected " + Integer.toHexString(expected) + " but was " + Integer.toHexString(actual), near(expected, actual));
    }

    /** Whether two colours are the same up to what JPEG and scaling change. */
    static boolean near(int one, int other) {
        // Alpha is ignored. Red, green and blue must each differ by less than 48, so a difference
        // of exactly 48 fails.
        return Math.abs(Color.red(one) - Color.red(other)) < 48 && Math.abs(Color.green(one) - Color.green(other)) < 48
                && Math.abs(Color.blue(one) - Color.blue(other)) < 48;
    }

    /** Checks which view cell i shows: its photo, or its "pick" view. */
    static void assertCell(Activity frame, int i, boolean photo) {
        // A filled cell has its photo VISIBLE and its pick view GONE, and an empty cell the
        // reverse. INVISIBLE would fail either check.
        assertEquals("photo of cell " + i, photo ? View.VISIBLE : View.GONE, frame.findViewById(PHOTOS[i]).getVisibility());
        assertEquals("pick view of cell " + i, photo ? View.GONE : View.VISIBLE, frame.findViewById(PICKS[i]).getVisibility());
    }

    static void longPress(View view) {
        // The up event reuses the down time so both events form one gesture. The hold of the
        // long-press timeout plus 100 ms lets the long-press callback fire before the finger
        // lifts.
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 2f, 0));
        idle(ViewConfiguration.getLongPressTimeout() + 100);
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, view.getWidth() / 2f, view.getHeight() / 2f, 0));
    }

    /** Picks that photo on the picker screen the editor just opened. */
    void pick(Uri photo) {
        PickerActivity picker = follow(PickerActivity.class);
        GridView grid = picker.findViewById(android.R.id.list);
        idleUntil(() -> grid.getCount() > 0, 5_000);
        for (int row = 0; row < grid.getCount(); row++) {
            // Matches rows by the item's URI string. Every matching row is clicked. If none
            // matches, the picker stays open and the assertion below fails.
            if (((MediaItem) grid.getItemAtPosition(row)).getUri().equals(photo.toString())) {
                grid.performItemClick(grid.getAdapter().getView(row, null, grid), row, row);
            }
        }
        assertTrue(picker.isFinishing());
        idle(300);
    }

    /** Taps item of a tool grid, as the user does. */
    static void tap(Activity screen, int grid, int item) {
        TwoWayGridView view = screen.findViewById(grid);
        assertEquals(View.VISIBLE, view.getVisibility());
        // Walks the grid to its items: the first child's first child holds them. Each item's first
        // child is clicked, so the click reaches that view's own listener, not the grid's item
        // listener.
        ViewGroup columns = (ViewGroup) ((ViewGroup) view.getChildAt(0)).getChildAt(0);
        ((ViewGroup) columns.getChildAt(item)).getChildAt(0).performClick();
        idle(300);
    }

    /** Saves through the toolbar's Save (or, with menu false, after back's Save was chosen); checks that the share screen opens with the saved image and returns that image as read back from the media provider. */
    Bitmap save(Activity frame, boolean menu) throws Exception {
        // With menu false nothing is clicked here. The caller must already have started the save.
        if (menu) {
            shadowOf(frame).clickMenuItem(R.id.save);
        }
        Intent share = awaitStarted();
        assertEquals(ShareActivitySingle.class.getName(), share.getComponent().getClassName());
        MediaItem saved = share.getParcelableExtra("media_object");
        assertNotNull(saved);
        // The share screen is checked first. The editor is then given up to 5 seconds to finish.
        idleUntil(frame::isFinishing, 5_000);
        assertTrue("the editor closes", frame.isFinishing());
        Uri uri = Uri.parse(saved.getUri());
        try (Cursor row = app.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.RELATIVE_PATH}, null, null, null)) {
            assertTrue(row.moveToFirst());
            // The stored image must sit in Pictures/<save_name>/. A missing row fails moveToFirst.
            assertEquals("Pictures/" + app.getString(R.string.save_name) + "/", row.getString(0));
        }
        try (InputStream in = app.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        }
    }
}
