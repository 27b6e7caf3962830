/*
 * Drives the gallery screen through the helpers of SavedImagesTest and AppTest: images are saved,
 * the screen is opened, and the test acts on grid cells, the delete dialog and the share screen's
 * result. Each check compares what the grid shows with what the media store still holds.
 */
package com.garnomex.pipphoto.photoeffects.photocollage.photoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import media.MediaItem;

/** "My creations": the grid of saved images, its selection mode, and what the share screen deleted. */
public class GalleryActivityTest extends SavedImagesTest {
    /**
     * Visibility of the view with the given id: View.VISIBLE, INVISIBLE or GONE.
     */
    private static int shown(Activity screen, int id) {
        return screen.findViewById(id).getVisibility();
    }

    private static RecyclerView grid(GalleryActivity gallery) {
        return gallery.findViewById(R.id.creationsRecyclerView);
    }

    @Test
    public void listsTheSavedImagesAndDropsWhatTheShareScreenDeleted() throws Exception {
        // The camera photo added next is not one of the saved images, so the grid's count of 3
        // shows that it is left out.
        List<Uri> saved = save(3);
        addPhoto("Camera", Color.BLUE);
        GalleryActivity gallery = openGallery(3);
        assertEquals(3, grid(gallery).getAdapter().getItemCount());
        assertEquals(2, ((GridLayoutManager) grid(gallery).getLayoutManager()).getSpanCount());
        assertEquals(View.GONE, shown(gallery, R.id.empty));

        // The list that tap returns for position 2 must hold exactly the saved images, in whatever
        // order the grid shows them.
        List<MediaItem> items = tap(gallery, 2);
        Set<Uri> listed = new HashSet<>();
        for (MediaItem item : items) listed.add(uri(item));
        assertEquals(new HashSet<>(saved), listed);

        // The image deleted on the share screen is items.get(2), the one at the tapped position,
        // as the later stored check shows.
        ShareActivity share = openShare();
        delete(share, true);
        share.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(share).getResultCode());
        // The share screen was launched apart from the gallery, so its result is handed over by
        // hand, with shareRequest as the request code.
        shadowOf(gallery).receiveResult(shareRequest, Activity.RESULT_OK, shadowOf(share).getResultIntent());
        idleUntil(() -> grid(gallery).getChildCount() == 2, 5_000);
        assertEquals(2, grid(gallery).getAdapter().getItemCount());
        assertFalse(stored(uri(items.get(2))));

        // The two images left keep their ids and their order, so the reload drops only the deleted
        // image.
        List<MediaItem> left = tap(gallery, 1);
        assertEquals(2, left.size());
        assertEquals(items.get(0).getId(), left.get(0).getId());
        assertEquals(items.get(1).getId(), left.get(1).getId());
    }

    @Test
    public void selectionModeCountsCancelsAndDeletesOnlyAfterConfirm() throws Exception {
        save(3);
        GalleryActivity gallery = openGallery(3);
        TextView count = gallery.findViewById(R.id.delete_count);
        // A long click enters selection mode with that cell already selected.
        cell(gallery, 0).performLongClick();
        assertEquals(View.VISIBLE, shown(gallery, R.id.delete_image_view));
        assertEquals(View.GONE, shown(gallery, R.id.creations_text_view));
        assertEquals("1", count.getText().toString());
        assertEquals(View.VISIBLE, cell(gallery, 0).findViewById(R.id.done_image_view).getVisibility());
        // A click in selection mode toggles the cell, so two clicks on cell 1 take the count from
        // 1 to 2 and back.
        cell(gallery, 1).performClick();
        assertEquals("2", count.getText().toString());
        cell(gallery, 1).performClick();
        assertEquals("1", count.getText().toString());

        // Cancel leaves selection mode and clears every tick.
        gallery.findViewById(R.id.cancel_image_view).performClick();
        idle(500);
        assertEquals(View.GONE, shown(gallery, R.id.delete_image_view));
        assertEquals(View.VISIBLE, shown(gallery, R.id.creations_text_view));
        assertEquals(View.GONE, cell(gallery, 0).findViewById(R.id.done_image_view).getVisibility());
        List<MediaItem> items = tap(gallery, 0);

        cell(gallery, 2).performLongClick();
        gallery.findViewById(R.id.delete_image_view).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Answering no closes the dialog, deletes nothing and keeps the selection, so the count
        // still reads 1.
        dialog.findViewById(R.id.no_text).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(stored(uri(items.get(2))));
        assertEquals("1", count.getText().toString());

        gallery.findViewById(R.id.delete_image_view).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes_text).performClick();
        // Waits for the grid to drop to two cells, since the delete finishes on another thread.
        idleUntil(() -> grid(gallery).getChildCount() == 2, 5_000);
        assertFalse(stored(uri(items.get(2))));
        // Only the selected image is deleted; cell 0's image, selected and then cancelled earlier,
        // stays.
        assertTrue(stored(uri(items.get(0))));
        assertEquals(2, grid(gallery).getAdapter().getItemCount());
        assertEquals(View.GONE, shown(gallery, R.id.delete_image_view));
        assertEquals(app.getString(R.string.deleted_successfully), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void showsNothingWithoutSavedImagesOrWithoutStorage() throws Exception {
        // Only a camera photo exists, and it is not a saved image, so the empty view shows.
        addPhoto("Camera", Color.BLUE);
        GalleryActivity gallery = launch(GalleryActivity.class, new Intent(app, GalleryActivity.class));
        idleUntil(() -> shown(gallery, R.id.empty) == View.VISIBLE, 5_000);
        assertEquals(View.VISIBLE, shown(gallery, R.id.empty));
        assertNull(grid(gallery).getAdapter());
        assertEquals(View.GONE, shown(gallery, R.id.banner_ad_frame_layout));

        // One saved image now exists, yet the unmounted storage state makes the screen show the
        // error toast and build no adapter.
        save(1);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        GalleryActivity unmounted = launch(GalleryActivity.class, new Intent(app, GalleryActivity.class));
        idle(1000);
        assertEquals("Error! No SDCARD Found!", ShadowToast.getTextOfLatestToast());
        assertNull(grid(unmounted).getAdapter());
    }

    /** The delete task leaves the list and the grid's state to the main thread, where the grid reads them. */
    @Test
    public void aDeleteChangesTheGridStateOnTheMainThread() throws Exception {
        save(2);
        GalleryActivity gallery = openGallery(2);
        ArtGridAdapter adapter = (ArtGridAdapter) grid(gallery).getAdapter();
        cell(gallery, 0).performLongClick();
        gallery.findViewById(R.id.delete_image_view).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes_text).performClick();
        // A real sleep lets the worker thread finish while the main looper stands still. Selection
        // mode still being on shows the task has not changed it from its own thread.
        Thread.sleep(1000);
        assertTrue(adapter.isSelectionMode());
        // Once the looper runs, the posted update ends selection mode and leaves one item.
        idleUntil(() -> grid(gallery).getChildCount() == 1, 5_000);
        assertFalse(adapter.isSelectionMode());
        assertEquals(1, adapter.getItemCount());
    }
}
