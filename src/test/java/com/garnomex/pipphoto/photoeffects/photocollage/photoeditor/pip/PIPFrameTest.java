/*
 * Tests the PIP editor end to end. Each test opens it on a frame index with the path of a freshly
 * added, solid red photo and waits until it is shown. It then checks the frame overlay, the masked
 * photo and the blurred backdrop, or goes through the text card to TextFormatActivity and back
 * before saving. The launching, waiting and pixel checks come from the AppTest and
 * OneCollageFrameTest helpers; the tests only pick positions, tap views and read them. Because the
 * photo is one flat colour, the checks of the blur and the saved image compare pixels with red.
 */
package com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.pip;

import static com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.collage.OneCollageFrameTest.assertColor;
import static com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.collage.OneCollageFrameTest.assertMasked;
import static com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.collage.OneCollageFrameTest.awaitShown;
import static com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.collage.OneCollageFrameTest.awaitText;
import static com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.collage.OneCollageFrameTest.blur;
import static com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.collage.OneCollageFrameTest.centre;
import static com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.collage.OneCollageFrameTest.chooseFrame;
import static com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.collage.OneCollageFrameTest.savedAndShared;
import static com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.collage.OneCollageFrameTest.shows;
import static com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.collage.OneCollageFrameTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.AppTest;
import com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.R;
import com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.TextFormatActivity;

import org.junit.Test;

/** PIPFrame, the one-photo editor over the ten PIP frames, opened as PIPGrid opens it. */
public class PIPFrameTest extends AppTest {
    /**
     * The frame index goes in the "position" extra and the new photo's path, as a string, under
     * "path". awaitShown runs before returning, so every test starts from an editor that has been
     * shown.
     */
    private PIPFrame open(int position) throws Exception {
        PIPFrame frame = launch(PIPFrame.class, new Intent(app, PIPFrame.class).putExtra("position", position)
                .putExtra("path", addPhoto("Camera", Color.RED).toString()));
        awaitShown(frame);
        return frame;
    }

    @Test
    public void opensOnChosenPipFrameAndSwitchesFrames() throws Exception {
        // Index 3 is expected to show pip_obj_frame4 and its mask, so frame positions count from
        // zero while the drawables are numbered from one.
        PIPFrame frame = open(3);
        FrameLayout layers = frame.findViewById(R.id.backgroundFrameLayout);
        assertTrue(shows(frame, layers.getForeground(), R.drawable.pip_obj_frame4));
        assertMasked(frame, R.drawable.pip_obj_frame4_mask, Color.RED);
        assertEquals(View.VISIBLE, frame.findViewById(R.id.imageBlur).getVisibility());
        // The blurred backdrop comes from the same red photo, so its centre pixel must still be
        // red.
        assertColor(Color.RED, centre(blur(frame)));

        // The tap on card_view_unselect2 comes before the frame strip is read; the strip must hold
        // all ten frames.
        tap(frame, R.id.card_view_unselect2);
        RecyclerView strip = frame.findViewById(R.id.framesRecycler);
        assertEquals(10, strip.getAdapter().getItemCount());
        // Scrolling to the opening index first makes its holder bound, so
        // findViewHolderForAdapterPosition gives a holder rather than null and the opening frame
        // can be checked as selected.
        strip.scrollToPosition(3);
        assertTrue(strip.findViewHolderForAdapterPosition(3).itemView.isSelected());
        // Choosing index 7 must swap the overlay to pip_obj_frame8, again one above the index.
        // awaitShown runs again before the mask is checked against the new frame's mask, and the
        // blur must stay visible.
        chooseFrame(frame, 7);
        assertTrue(shows(frame, layers.getForeground(), R.drawable.pip_obj_frame8));
        awaitShown(frame);
        assertMasked(frame, R.drawable.pip_obj_frame8_mask, Color.RED);
        assertEquals(View.VISIBLE, frame.findViewById(R.id.imageBlur).getVisibility());
    }

    @Test
    public void textCardAddsStickerAndSaveShares() throws Exception {
        // Frame 0 is opened. The tap on card_view_unselect6 must lead to a request intent, which
        // is then launched as TextFormatActivity.
        PIPFrame frame = open(0);
        tap(frame, R.id.card_view_unselect6);
        Intent request = awaitText(frame);
        TextFormatActivity text = launch(TextFormatActivity.class, request);
        ((Toolbar) text.findViewById(R.id.tool_bar)).getMenu().performIdentifierAction(R.id.action_save, 0);
        // Robolectric does not carry an activity result back by itself, so the text screen's
        // result code and intent are handed to the editor through receiveResult, with the same
        // request.
        shadowOf(frame).receiveResult(request, shadowOf(text).getResultCode(), shadowOf(text).getResultIntent());
        idle(300);
        ViewGroup layer = frame.findViewById(R.id.StickerLayout);
        // Exactly one view must be in StickerLayout, and it must be the same object that PIPFrame
        // reports as the active sticker.
        assertEquals(1, layer.getChildCount());
        assertSame(layer.getChildAt(0), PIPFrame.getActiveSticker(frame));

        ((Toolbar) frame.findViewById(R.id.tool_bar)).getMenu().performIdentifierAction(R.id.save, 0);
        // savedAndShared gets the intent from awaitStarted, the activity started after the save
        // action. The pixel is read at four fifths of the height, for example row 800 of a
        // 1000-pixel-tall image, so it lies below the centred sticker.
        Bitmap saved = savedAndShared(frame, awaitStarted());
        // The photo below the text sticker, which sits in the middle.
        assertColor(Color.RED, saved.getPixel(saved.getWidth() / 2, saved.getHeight() * 4 / 5));
    }
}
