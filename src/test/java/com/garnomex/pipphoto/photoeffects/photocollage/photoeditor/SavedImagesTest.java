/*
 * Helpers shared by the gallery tests. save puts images in the media store under the app's save
 * folder. openGallery waits for the grid to show them. tap opens the share screen from a cell and
 * keeps its intent in shareRequest, which openShare then launches. shared and delete drive the
 * share screen's buttons, and stored checks whether a uri still has its media store row. openShare
 * and the share-screen helpers depend on tap having run first, since they use shareRequest.
 */
package com.garnomex.pipphoto.photoeffects.photocollage.photoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import media.MediaItem;

/** Shared steps of the "My creations" tests: saved images in the media store, the gallery grid, its share screen. */
abstract class SavedImagesTest extends AppTest {
    /** The intent the gallery started the share screen with, as the gallery sent it. */
    protected Intent shareRequest;

    /** Puts count images into the app's save folder; returns their content uris. */
    protected List<Uri> save(int count) throws Exception {
        List<Uri> uris = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // i % 3 picks a shift of 0, 8 or 16 bits, so i = 0, 1, 2 get 0xff00003f, 0xff003f00,
            // 0xff3f0000. Colors repeat from i = 3 on.
            uris.add(addPhoto(app.getString(R.string.save_name), 0xff000000 | (0x3f << (8 * (i % 3)))));
        }
        return uris;
    }

    protected GalleryActivity openGallery(int expected) {
        GalleryActivity gallery = launch(GalleryActivity.class, new Intent(app, GalleryActivity.class));
        RecyclerView grid = gallery.findViewById(R.id.creationsRecyclerView);
        // Waits for the adapter and for exactly the expected number of laid-out cells. A count
        // larger than fits on screen would never be reached and would run into the ten-second
        // limit.
        idleUntil(() -> grid.getAdapter() != null && grid.getChildCount() == expected, 10_000);
        return gallery;
    }

    protected static View cell(GalleryActivity gallery, int position) {
        RecyclerView grid = gallery.findViewById(R.id.creationsRecyclerView);
        // Returns the view of a cell only while it is laid out; an off-screen position gives a
        // null holder and this throws.
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the grid cell; returns (a copy of) the list the share screen gets, after checking it opens at that cell. */
    protected ArrayList<MediaItem> tap(GalleryActivity gallery, int position) {
        cell(gallery, position).performClick();
        shareRequest = awaitStarted();
        assertEquals(ShareActivity.class.getName(), shareRequest.getComponent().getClassName());
        assertEquals(position, shareRequest.getIntExtra("imagePosition", -1));
        // The returned list is a new ArrayList, so callers can change it without changing the list
        // held in the intent's extras.
        return new ArrayList<>(shareRequest.<MediaItem>getParcelableArrayListExtra("media_list"));
    }

    /** Opens the share screen with a copy of the request, as a device hands it over. */
    protected ShareActivity openShare() {
        // Writing the intent to a parcel and reading it back makes the share screen unmarshal its
        // MediaItem list, as on a device, rather than receive the gallery's objects. recycle
        // returns the parcel after the copy is made.
        Parcel parcel = Parcel.obtain();
        shareRequest.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return launch(ShareActivity.class, copy);
    }

    /** Taps the share screen's "more" button; returns the image uri it sends. */
    protected Uri shared(ShareActivity share) {
        share.findViewById(R.id.more).performClick();
        // getNextStartedActivity consumes the intent, so each call to shared reads the next start
        // after the chooser opened by the more button.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        return send.getParcelableExtra(Intent.EXTRA_STREAM);
    }

    /** Taps the share screen's delete button and answers its confirm dialog; a confirmed delete ends in its toast. */
    protected void delete(ShareActivity share, boolean confirm) {
        // Counts toasts before the tap so the wait below can see a new one. A cancelled delete
        // shows no toast, so its condition is true at once and only the fixed idles run.
        int toasts = ShadowToast.shownToastCount();
        share.findViewById(R.id.deleteImageView).performClick();
        idle(1000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((SweetAlertDialog) dialog).getButton(confirm
                ? SweetAlertDialog.BUTTON_CONFIRM : SweetAlertDialog.BUTTON_CANCEL).performClick();
        idleUntil(() -> !confirm || ShadowToast.shownToastCount() > toasts, 5_000);
        idle(500);
    }

    protected boolean stored(Uri uri) {
        try (Cursor c = app.getContentResolver().query(uri, null, null, null, null)) {
            // A uri still in the media store yields exactly one row; a deleted one yields none.
            return c.getCount() == 1;
        }
    }

    protected static Uri uri(MediaItem item) {
        return Uri.parse(item.getUri());
    }
}
