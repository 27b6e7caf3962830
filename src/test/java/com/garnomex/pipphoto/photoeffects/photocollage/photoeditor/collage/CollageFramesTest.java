/*
 * Runs one collage job per editor for three to six photos through job, using data and helpers from
 * FrameEditorTest. COLORS gives each cell's photo colour, and CELLS and PICKS give the cell and
 * pick view ids. job adds the last photo, opens the editor with one photo fewer than it has cells
 * and has the empty cell pick that photo. It then switches frame from the strip and compares each
 * cell's size and margins with a fresh inflation of that frame's layout. Finally it saves the
 * collage and reads it back. Each test passes its own start position, strip index, layout and
 * thumbnail.
 */
package com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.collage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * The editors for three to six photos, each through its whole job: opened with one photo fewer than it has cells, the
 * empty cell shows its pick view and picks for itself, another frame from the strip (its own thumbnails and layout)
 * re-places the cells with their photos, and the saved collage read back holds every photo.
 */
public class CollageFramesTest extends FrameEditorTest {
    @Test
    public void threePhotoCollage() throws Exception {
        // Arguments are the cell count, the starting frame position, the strip index to switch to,
        // that frame's layout and thumbnail, and whether to save through back.
        job(ThreeCollageFrame.class, 3, 0, 5, R.layout.three_collage_frame6, R.drawable.thumb_collage_3_6, false);
    }

    @Test
    public void fourPhotoCollage() throws Exception {
        job(FourCollageFrame.class, 4, 2, 7, R.layout.four_collage_frame8, R.drawable.thumb_collage_4_8, false);
    }

    @Test
    public void fivePhotoCollage() throws Exception {
        job(FiveCollageFrame.class, 5, 7, 3, R.layout.five_collage_frame4, R.drawable.thumb_collage_5_4, false);
    }

    /** Saved through back's "Save". */
    @Test
    public void sixPhotoCollage() throws Exception {
        job(SixCollageFrame.class, 6, 4, 1, R.layout.six_collage_frame2, R.drawable.thumb_collage_6_2, true);
    }

    private void job(Class<? extends TwoCollageFrame> screen, int cells, int position, int other, int otherLayout,
                     int otherThumb, boolean saveOnBack) throws Exception {
        // The photo for the last cell gets COLORS[cells - 1], so every cell has its own colour for
        // the final checks.
        Uri last = addPhoto("Camera", COLORS[cells - 1]);
        // Opened with cells - 1 photos, so the last cell starts empty. For four cells, cells 0 to
        // 2 are filled and cell 3 is not.
        TwoCollageFrame frame = open(screen, position, cells - 1);
        for (int i = 0; i < cells; i++) {
            assertCell(frame, i, i < cells - 1);
        }
        // When a larger editor exists in CELLS, this editor must not have that next cell.
        if (cells < CELLS.length) {
            assertNull("no cell " + (cells + 1), frame.findViewById(CELLS[cells]));
        }
        // The empty cell's pick view starts the picker, and pick answers it with the photo added
        // above.
        frame.findViewById(PICKS[cells - 1]).performClick();
        pick(last);
        assertCell(frame, cells - 1, true);
        assertCells(frame, rendered(frame), cells);

        frame.findViewById(R.id.card_view_unselect2).performClick();
        RecyclerView strip = frame.findViewById(R.id.framesRecycler);
        // The strip offers eight frames for every editor.
        assertEquals(8, strip.getAdapter().getItemCount());
        // Scrolls first so the holder exists, since an off-screen position returns null.
        strip.scrollToPosition(other);
        idle(300);
        View thumb = strip.findViewHolderForAdapterPosition(other).itemView;
        // The thumbnail must come from the expected drawable, so the strip shows this editor's own
        // thumbnails.
        assertEquals(otherThumb, shadowOf(((ImageView) thumb.findViewById(R.id.frame_thumb)).getDrawable()).getCreatedFromResId());
        thumb.performClick();
        // Inflating the target layout gives the expected width and margins for each cell to
        // compare with the re-placed cells.
        ViewGroup layout = (ViewGroup) frame.getLayoutInflater().inflate(otherLayout, null);
        for (int i = 0; i < cells; i++) {
            ViewGroup.MarginLayoutParams expected = (ViewGroup.MarginLayoutParams) layout.findViewById(CELLS[i]).getLayoutParams();
            ViewGroup.MarginLayoutParams placed = (ViewGroup.MarginLayoutParams) frame.findViewById(CELLS[i]).getLayoutParams();
            assertEquals("width of cell " + i, expected.width, placed.width);
            assertEquals("left of cell " + i, expected.leftMargin, placed.leftMargin);
            assertEquals("top of cell " + i, expected.topMargin, placed.topMargin);
            assertCell(frame, i, true);
        }
        Bitmap shown = rendered(frame);
        assertCells(frame, shown, cells);

        // With saveOnBack, back raises a SweetAlertDialog whose confirm button is pressed. save is
        // then called with false instead of true.
        if (saveOnBack) {
            frame.onBackPressed();
            ((SweetAlertDialog) ShadowDialog.getLatestDialog()).findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        }
        Bitmap saved = save(frame, !saveOnBack);
        // The saved collage must be as wide as what was shown, and every cell must still hold its
        // colour.
        assertEquals(shown.getWidth(), saved.getWidth());
        assertCells(frame, saved, cells);
    }

    /**
     * Checks cell i of the bitmap against COLORS[i]. The failure message numbers cells from 1.
     */
    private static void assertCells(Activity frame, Bitmap collage, int cells) {
        for (int i = 0; i < cells; i++) {
            assertColor("cell " + (i + 1), COLORS[i], cellColor(frame, collage, i));
        }
    }
}
