/*
 * Tests the pager screen opened from the saved-images gallery, using the SavedImagesTest helpers
 * to save images, tap one and open the share screen. The first test steps through the images with
 * the arrow buttons, wrapping at both ends, and checks which Uri each share action carries. The
 * second deletes images through the confirm dialog and checks the result the screen returns once
 * no image is left.
 */
package com.garnomex.pipphoto.photoeffects.photocollage.photoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import media.MediaItem;

/** The share screen of "My creations": looping pager, sharing, deleting, the deleted list returned. */
public class ShareActivityTest extends SavedImagesTest {
    /**
     * Clicks an arrow and waits a second for the page change to settle before shared is read.
     */
    private void arrow(ShareActivity share, int id) {
        share.findViewById(id).performClick();
        idle(1000);
    }

    @Test
    public void arrowsLoopThroughTheImagesAndTheCurrentOneIsShared() throws Exception {
        save(3);
        List<MediaItem> items = tap(openGallery(3), 1);
        ShareActivity share = openShare();
        // Index 1 of 3 was tapped. Right moves 1 to 2, then wraps to 0. Left wraps 0 to 2, and two
        // more lefts go 2 to 1 to 0.
        assertEquals(uri(items.get(1)), shared(share));
        arrow(share, R.id.rightScreen);
        assertEquals(uri(items.get(2)), shared(share));
        arrow(share, R.id.rightScreen);
        assertEquals(uri(items.get(0)), shared(share));
        arrow(share, R.id.leftScreen);
        assertEquals(uri(items.get(2)), shared(share));
        arrow(share, R.id.leftScreen);
        arrow(share, R.id.leftScreen);
        assertEquals(uri(items.get(0)), shared(share));

        share.findViewById(R.id.facebook).performClick();
        Intent send = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.facebook.katana", send.getPackage());
        // The share text is the app name with a leading hash sign.
        assertEquals("#" + app.getString(R.string.app_name), send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(uri(items.get(0)), send.getParcelableExtra(Intent.EXTRA_STREAM));

        share.onBackPressed();
        assertTrue(share.isFinishing());
        // Back with nothing deleted finishes with RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(share).getResultCode());
    }

    @Test
    public void deletesOnlyAfterConfirmAndClosesWithTheDeletedListWhenNoneIsLeft() throws Exception {
        save(2);
        List<MediaItem> items = tap(openGallery(2), 0);
        ShareActivity share = openShare();
        // With false the dialog is dismissed without confirming, so the image stays stored and
        // still shown.
        delete(share, false);
        assertTrue(stored(uri(items.get(0))));
        assertEquals(uri(items.get(0)), shared(share));

        delete(share, true);
        assertEquals(app.getString(R.string.deleted_successfully), ShadowToast.getTextOfLatestToast());
        assertFalse(stored(uri(items.get(0))));
        assertEquals(uri(items.get(1)), shared(share));
        // With one image left, both arrows hide and the screen stays open.
        assertEquals(View.GONE, share.findViewById(R.id.leftScreen).getVisibility());
        assertEquals(View.GONE, share.findViewById(R.id.rightScreen).getVisibility());
        assertFalse(share.isFinishing());

        delete(share, true);
        assertFalse(stored(uri(items.get(1))));
        // Deleting the last image closes the screen with RESULT_OK. deleted_list holds both items
        // in the order they were deleted.
        assertTrue(share.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(share).getResultCode());
        ArrayList<MediaItem> deleted = shadowOf(share).getResultIntent().getParcelableArrayListExtra("deleted_list");
        assertEquals(2, deleted.size());
        assertEquals(items.get(0).getId(), deleted.get(0).getId());
        assertEquals(items.get(1).getId(), deleted.get(1).getId());
    }
}
