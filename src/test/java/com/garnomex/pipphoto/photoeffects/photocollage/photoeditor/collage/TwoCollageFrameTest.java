/*
 * Robolectric tests that drive TwoCollageFrame end to end, with GPUImage replaced by
 * ShadowGPUImage and a GLES2 report set up before every test. Each test opens the frame through
 * the inherited open helper. It then works the tools, menus and picker the way a user would, with
 * clicks, grid taps and picks. It judges the result by pixels: cellColor on a rendered or saved
 * collage, the temp files written under .pipcollagetemp, or the drawable left on a view. The menu,
 * choose and bitmap helpers all work on the latest dialog or view state, so menu must run before
 * choose.
 */
package com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.collage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.R;
import com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.TextFormatActivity;
import com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.edit.FilterActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.picker.AssetCatalog;
import cn.pedant.SweetAlert.SweetAlertDialog;
import colorpicker.ColorPicker;
import host.ShadowGPUImage;
import sticker.StickerView;

/** The two-photo editor: the whole job, then its tools, its cells' long-press menu and per-cell picking in depth. */
@Config(shadows = ShadowGPUImage.class, instrumentedPackages = "jp.co.cyberagent.android.gpuimage")
public class TwoCollageFrameTest extends FrameEditorTest {
    @Before
    public void gles() {
        // Runs before every test, so the report is in place before open or launch creates an
        // activity.
        ShadowGPUImage.reportGles2(app);
    }

    /** Open with two photos (each in its own cell and temp file), add a sticker, save: the saved collage holds both photos. */
    @Test
    public void editsAndSavesTwoPhotoCollage() throws Exception {
        // With these arguments both cells come up filled, one red and one blue.
        TwoCollageFrame frame = open(TwoCollageFrame.class, 3, 2);
        assertCell(frame, 0, true);
        assertCell(frame, 1, true);
        Bitmap shown = rendered(frame);
        assertColor("cell 1", Color.RED, cellColor(frame, shown, 0));
        assertColor("cell 2", Color.BLUE, cellColor(frame, shown, 1));
        // The temp files are numbered from 1 while COLORS starts at 0, hence COLORS[i - 1].
        for (int i = 1; i <= 2; i++) {
            Bitmap copy = BitmapFactory.decodeFile(app.getExternalFilesDir(null) + "/.pipcollagetemp/IMGBACK" + i + ".jpeg");
            assertColor("temp copy " + i, COLORS[i - 1], copy.getPixel(60, 45));
        }

        // The fifth tool button; tapping the first category and then its first item adds
        // dogStickers[0], which is the sticker checked at the end.
        frame.findViewById(R.id.card_view_unselect5).performClick();
        tap(frame, R.id.gridViewForCategory, 0);
        tap(frame, R.id.gridViewForItems, 0);
        FrameLayout stickers = frame.findViewById(R.id.StickerLayout);
        assertEquals(1, stickers.getChildCount());

        // The saved bitmap must keep the on-screen width and both cell colours, so saving draws
        // the collage as shown rather than in another layout.
        Bitmap saved = save(frame, true);
        assertEquals(shown.getWidth(), saved.getWidth());
        assertColor("saved cell 1", Color.RED, cellColor(frame, saved, 0));
        assertColor("saved cell 2", Color.BLUE, cellColor(frame, saved, 1));
        Bitmap sticker = BitmapFactory.decodeResource(frame.getResources(), AssetCatalog.dogStickers[0]);
        // A new sticker sits in the middle of the sticker layer, so the centre of the saved image
        // must carry the sticker's centre pixel.
        assertColor("saved sticker", sticker.getPixel(sticker.getWidth() / 2, sticker.getHeight() / 2), saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2));
    }

    /** Background (asset set, blur level, colour, gallery), overlay, text and frame strip, each checked on the views it changes. */
    @Test
    public void toolsChangeTheCollage() throws Exception {
        // The gray photo is added before the frame opens, so it is in the gallery when the
        // background picker is used later.
        Uri gray = addPhoto("Camera", Color.GRAY);
        TwoCollageFrame frame = open(TwoCollageFrame.class, 3, 2);
        ImageView background = frame.findViewById(R.id.imageBlur);

        frame.findViewById(R.id.card_view_unselect3).performClick();
        // Category 2 of the background tool holds the pattern textures, and item 0 is
        // patternTemplates[0].
        tap(frame, R.id.gridViewForCategory, 2);
        tap(frame, R.id.gridViewForItems, 0);
        Bitmap texture = BitmapFactory.decodeResource(frame.getResources(), AssetCatalog.patternTemplates[0]);
        // The blurred background is built asynchronously, so the drawable is polled rather than
        // read at once.
        idleUntil(() -> background.getDrawable() != null, 5_000);
        // At the default level of 50 the texture is scaled down by 5; for example, a
        // 500-pixel-wide texture becomes 100 pixels wide.
        assertEquals("level 50 shrinks by 5", texture.getWidth() / 5, bitmap(background).getWidth());
        assertColor("texture background", texture.getPixel(0, 0), bitmap(background).getPixel(1, 1));

        frame.findViewById(R.id.card_view_unselect1).performClick();
        SeekBar level = frame.findViewById(R.id.blurredSeekbar);
        assertEquals(View.VISIBLE, level.getVisibility());
        assertEquals(50, level.getProgress());
        // setProgress only fires onProgressChanged, so the end of the drag is delivered by hand;
        // the reload hangs on that callback.
        level.setProgress(80);
        shadowOf(level).getOnSeekBarChangeListener().onStopTrackingTouch(level);
        // Level 80 scales by 8. The width check tells the new bitmap apart from the level-50 one
        // still showing while the reload runs.
        idleUntil(() -> background.getDrawable() != null && bitmap(background).getWidth() == texture.getWidth() / 8, 5_000);
        assertEquals("level 80 shrinks by 8", texture.getWidth() / 8, bitmap(background).getWidth());
        assertEquals(View.GONE, frame.findViewById(R.id.processLayout).getVisibility());

        frame.findViewById(R.id.card_view_unselect3).performClick();
        tap(frame, R.id.gridViewForCategory, 1);
        // The colour category opens the ColorPicker as a fragment tagged "d". Setting green to 255
        // and pressing OK must paint the background plain green.
        ColorPicker colors = (ColorPicker) frame.getFragmentManager().findFragmentByTag("d");
        ((SeekBar) colors.getView().findViewById(R.id.color_picker_green)).setProgress(255);
        colors.getView().findViewById(R.id.color_picker_ok).performClick();
        assertColor("colour background", Color.GREEN, bitmap(background).getPixel(5, 5));

        frame.findViewById(R.id.card_view_unselect3).performClick();
        tap(frame, R.id.gridViewForCategory, 0);
        pick(gray);
        // Polls until the blurred gallery photo, under 100 pixels wide, has replaced the previous
        // background.
        idleUntil(() -> background.getDrawable() != null && bitmap(background).getWidth() < 100, 5_000);
        assertColor("gallery background", Color.GRAY, bitmap(background).getPixel(2, 2));
        // Picking a gallery background also writes a copy to background.jpeg in the temp folder.
        assertColor("background copy", Color.GRAY, BitmapFactory.decodeFile(
                app.getExternalFilesDir(null) + "/.pipcollagetemp/background.jpeg").getPixel(5, 5));

        frame.findViewById(R.id.card_view_unselect4).performClick();
        // Overlay tool: category 1, item 0 sets overlays[0]. Going back and tapping category 0
        // resets the overlay to R.drawable.none.
        tap(frame, R.id.gridViewForCategory, 1);
        tap(frame, R.id.gridViewForItems, 0);
        ImageView overlay = frame.findViewById(R.id.overlay);
        assertEquals(AssetCatalog.overlays[0].intValue(), shadowOf(overlay.getDrawable()).getCreatedFromResId());
        frame.findViewById(R.id.back).performClick();
        tap(frame, R.id.gridViewForCategory, 0);
        assertEquals(R.drawable.none, shadowOf(overlay.getDrawable()).getCreatedFromResId());

        frame.findViewById(R.id.card_view_unselect6).performClick();
        // Each poll draws a frame before it looks for a started activity, so a start that happens
        // only after drawing is still caught.
        idleUntil(() -> {
            drawFrame(frame);
            return shadowOf(app).peekNextStartedActivity() != null;
        }, 5_000);
        Intent textRequest = awaitStarted();
        assertEquals(TextFormatActivity.class.getName(), textRequest.getComponent().getClassName());
        // The text screen is launched from the recorded intent, and its result is handed back with
        // receiveResult. That round trip must end in exactly one StickerView on the sticker layer.
        TextFormatActivity text = launch(TextFormatActivity.class, textRequest);
        shadowOf(text).clickMenuItem(R.id.action_save);
        assertEquals(Activity.RESULT_OK, shadowOf(text).getResultCode());
        shadowOf(frame).receiveResult(textRequest, Activity.RESULT_OK, shadowOf(text).getResultIntent());
        FrameLayout stickers = frame.findViewById(R.id.StickerLayout);
        assertEquals(1, stickers.getChildCount());
        assertTrue(stickers.getChildAt(0) instanceof StickerView);

        frame.findViewById(R.id.card_view_unselect2).performClick();
        RecyclerView strip = frame.findViewById(R.id.framesRecycler);
        assertEquals(View.VISIBLE, strip.getVisibility());
        // The holder for position 1 exists only after a scroll and a layout pass, hence the scroll
        // followed by idle.
        strip.scrollToPosition(1);
        idle(300);
        strip.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Frame 2 is applied as the foreground of backgroundFrameLayout. It has no blur, so both
        // the blur controls and the blurred image are hidden.
        assertEquals(R.drawable.two_obj_photo_frame_2,
                shadowOf(((FrameLayout) frame.findViewById(R.id.backgroundFrameLayout)).getForeground()).getCreatedFromResId());
        assertEquals(View.GONE, frame.findViewById(R.id.blurRelativeLayout).getVisibility());
        assertEquals(View.GONE, background.getVisibility());
        // Changing the frame must keep each photo in its own cell.
        Bitmap moved = rendered(frame);
        assertColor("cell 1 after the frame change", Color.RED, cellColor(frame, moved, 0));
        assertColor("cell 2 after the frame change", Color.BLUE, cellColor(frame, moved, 1));
    }

    /** A cell's long-press menu: Rotate, Set as blur background, Change, Edit in the filter screen, Delete then pick again. */
    @Test
    public void longPressMenuWorksOnItsCell() throws Exception {
        Uri green = addPhoto("Camera", Color.GREEN);
        Uri brown = addPhoto("Camera", Color.rgb(128, 96, 64));
        TwoCollageFrame frame = open(TwoCollageFrame.class, 3, 2);
        SubsamplingScaleImageView first = frame.findViewById(R.id.imageMain1);

        // For a frame opened with (3, 2) the menu has five entries. Index 4 is Rotate, and one
        // rotation turns the cell view to 90.
        assertEquals(Arrays.asList("Edit", "Change", "Set as blur background", "Delete", "Rotate"), menu(frame, 0));
        choose(4);
        assertEquals(90, first.getOrientation());

        menu(frame, 1);
        // Index 2, Set as blur background, on cell 2 must give a blue background.
        choose(2);
        ImageView background = frame.findViewById(R.id.imageBlur);
        idleUntil(() -> background.getDrawable() != null, 5_000);
        assertColor("blur background from cell 2", Color.BLUE, bitmap(background).getPixel(2, 2));

        menu(frame, 0);
        // Index 1, Change: the picked brown photo replaces cell 1 only.
        choose(1);
        pick(brown);
        Bitmap changed = rendered(frame);
        assertColor("changed cell 1", Color.rgb(128, 96, 64), cellColor(frame, changed, 0));
        assertColor("cell 2 kept", Color.BLUE, cellColor(frame, changed, 1));

        menu(frame, 0);
        choose(0);
        // Edit opens FilterActivity on the cell's own temp file through the "internal_path" extra,
        // so the filter writes straight back to that file.
        Intent edit = awaitStarted();
        assertEquals(FilterActivity.class.getName(), edit.getComponent().getClassName());
        String cellFile = app.getExternalFilesDir(null) + "/.pipcollagetemp/IMGBACK1.jpeg";
        assertEquals(cellFile, edit.getStringExtra("internal_path"));
        FilterActivity filter = launch(FilterActivity.class, edit);
        tap(filter, R.id.gridview1, 0);
        // Pack 0, filter 9 is the tone curve the FilterActivity tests show brightening a photo.
        // action_done then writes the result over the cell file.
        tap(filter, R.id.gridview, 9);
        assertTrue(((Toolbar) filter.findViewById(R.id.tool_bar)).getMenu().performIdentifierAction(R.id.action_done, 0));
        shadowOf(frame).receiveResult(edit, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        int edited = BitmapFactory.decodeFile(cellFile).getPixel(60, 45);
        // The file must no longer be near the brown it held, and the rendered cell must match the
        // file, which shows the frame reloaded the cell from disk.
        assertFalse("the filter changed the cell's file: " + Integer.toHexString(edited), near(Color.rgb(128, 96, 64), edited));
        assertColor("edited cell 1", edited, cellColor(frame, rendered(frame), 0));

        menu(frame, 1);
        // Index 3, Delete, empties cell 2 and brings back its pick view, which picks a photo for
        // that cell only.
        choose(3);
        assertCell(frame, 1, false);
        frame.findViewById(R.id.img_main_select2).performClick();
        pick(green);
        assertCell(frame, 1, true);
        assertColor("picked again", Color.GREEN, cellColor(frame, rendered(frame), 1));
    }

    /** A frame without blur: the empty cell shows its pick view and picks for itself; the menu has no blur entry; back asks to save or exit. */
    @Test
    public void emptyCellPicksForItselfAndBackAsksToSaveOrExit() throws Exception {
        Uri green = addPhoto("Camera", Color.GREEN);
        // With (0, 1) only the first cell is filled, and the frame has no blur entry in its menu.
        TwoCollageFrame frame = open(TwoCollageFrame.class, 0, 1);
        assertCell(frame, 0, true);
        assertCell(frame, 1, false);
        frame.findViewById(R.id.img_main_select2).performClick();
        pick(green);
        assertCell(frame, 1, true);
        Bitmap shown = rendered(frame);
        assertColor("cell 1", Color.RED, cellColor(frame, shown, 0));
        assertColor("picked cell 2", Color.GREEN, cellColor(frame, shown, 1));
        assertEquals(Arrays.asList("Edit", "Change", "Delete", "Rotate"), menu(frame, 1));
        // The menu is dismissed so that the next latest dialog is the one opened by back.
        ShadowDialog.getLatestDialog().dismiss();

        frame.onBackPressed();
        SweetAlertDialog ask = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Save", ((Button) ask.findViewById(cn.pedant.SweetAlert.R.id.confirm_button)).getText().toString());
        // Cancel is the exit choice: the frame finishes without starting another screen.
        ask.findViewById(cn.pedant.SweetAlert.R.id.cancel_button).performClick();
        assertTrue(frame.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** More photos than cells: the cells show the first ones and the loading overlay still goes away. */
    @Test
    public void morePhotosThanCellsStillHidesTheLoadingOverlay() throws Exception {
        TwoCollageFrame frame = open(TwoCollageFrame.class, 3, 3);
        // The overlay is hidden after loading ends, so it is polled before the check.
        idleUntil(() -> frame.findViewById(R.id.processLayout).getVisibility() == View.GONE, 5_000);
        assertEquals(View.GONE, frame.findViewById(R.id.processLayout).getVisibility());
        assertColor("cell 2", Color.BLUE, cellColor(frame, rendered(frame), 1));
    }

    /** A blur drag reloads the texture that was picked, even after another texture set was opened without a pick. */
    @Test
    public void blurDragReloadsThePickedTextureAfterAnotherSetOpens() throws Exception {
        TwoCollageFrame frame = open(TwoCollageFrame.class, 3, 2);
        ImageView background = frame.findViewById(R.id.imageBlur);
        frame.findViewById(R.id.card_view_unselect3).performClick();
        // Texture item 1 of category 2 is picked. Category 3 is then opened but nothing is picked
        // from it, and the blur drag must still reload patternTemplates[1].
        tap(frame, R.id.gridViewForCategory, 2);
        tap(frame, R.id.gridViewForItems, 1);
        frame.findViewById(R.id.back).performClick();
        tap(frame, R.id.gridViewForCategory, 3);
        frame.findViewById(R.id.card_view_unselect1).performClick();
        SeekBar level = frame.findViewById(R.id.blurredSeekbar);
        level.setProgress(80);
        shadowOf(level).getOnSeekBarChangeListener().onStopTrackingTouch(level);
        Bitmap texture = BitmapFactory.decodeResource(frame.getResources(), AssetCatalog.patternTemplates[1]);
        idleUntil(() -> background.getDrawable() != null && bitmap(background).getWidth() == texture.getWidth() / 8, 5_000);
        assertColor("picked texture", texture.getPixel(texture.getWidth() / 2, texture.getHeight() / 2),
                bitmap(background).getPixel(bitmap(background).getWidth() / 2, bitmap(background).getHeight() / 2));
    }

    /** A background photo handed back as a plain file path is blurred in as well. */
    @Test
    public void backgroundFromPlainFilePath() throws Exception {
        TwoCollageFrame frame = open(TwoCollageFrame.class, 3, 2);
        java.io.File photo = tmp.newFile("plain.jpg");
        Bitmap gray = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        new android.graphics.Canvas(gray).drawColor(Color.GRAY);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
            gray.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        media.MediaItem item = new media.MediaItem();
        item.setPath(photo.getPath());
        ((com.garnomex.gallerylibrary.GalleryPicker.ResultCallback) org.robolectric.util.ReflectionHelpers.getField(frame, "backgroundPickCallback"))
                .onSuccess(150, java.util.Collections.singletonList(item));
        ImageView background = frame.findViewById(R.id.imageBlur);
        idleUntil(() -> background.getDrawable() != null && near(Color.GRAY, bitmap(background).getPixel(2, 2)), 5_000);
        assertColor("background from the file", Color.GRAY, bitmap(background).getPixel(2, 2));
    }

    /** Long-presses the photo of cell i and returns the entries of the menu that opens. */
    static List<String> menu(Activity frame, int i) {
        // PHOTOS maps a cell index to the photo view that receives the long press.
        longPress(frame.findViewById(PHOTOS[i]));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        List<String> items = new ArrayList<>();
        // Entries are read from the list adapter, so rows that are not laid out still count.
        for (int k = 0; k < dialog.getListView().getCount(); k++) {
            items.add(dialog.getListView().getItemAtPosition(k).toString());
        }
        return items;
    }

    /**
     * Works on the dialog opened by the last menu call. The row at item must already be laid out,
     * or getChildAt returns null. The idle gives the chosen action time to run.
     */
    static void choose(int item) {
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        list.performItemClick(list.getChildAt(item), item, item);
        idle(300);
    }

    /**
     * Casts the view's drawable, so it throws if that drawable is not a BitmapDrawable or is
     * missing.
     */
    static Bitmap bitmap(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }
}
