/*
 * Robolectric tests of the single-photo frame editor. Each test opens OneCollageFrame with one
 * generated photo of a solid colour. It then drives the editor's tools by taps, long presses and
 * seek-bar drags, and checks the result by sampling drawn pixels. Colours are compared per channel
 * within 12 levels. awaitShown, awaitText and the idle in each helper let posted and background
 * work finish before a check reads the screen. Photos added with addNewest sort first in the
 * picker, so picking index 0 takes the latest one.
 */
package com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.collage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.google.android.gms.ads.AdSize;
import com.garnomex.gridlibrary.TwoWayGridView;
import com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.AppTest;
import com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.R;
import com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.ShareActivitySingle;
import com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.TextFormatActivity;
import com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.ads.AdsManager;
import com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.application.PhotoCollageEditorApplication;
import com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.edit.FilterActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;

import app.home.BlurEffects;
import app.picker.AssetCatalog;
import cn.pedant.SweetAlert.SweetAlertDialog;
import host.ShadowGPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageView;
import media.MediaItem;
import sticker.StickerView;

/** One photo: OneCollageFrame opened as OneCollageGrid opens it, its tools, and saving. */
public class OneCollageFrameTest extends AppTest {
    static final int RED = Color.RED;
    static final int BLUE = Color.BLUE;
    /**
     * Counter that makes each addNewest date strictly later than the one before.
     */
    private long newest;

    /** Opens the editor with a photo of the colour from the media store, as OneCollageGrid does. */
    private OneCollageFrame open(int position, int color) throws Exception {
        // Here Position goes through the int overload, and path is a single String rather than an
        // array.
        Intent intent = new Intent(app, OneCollageFrame.class).putExtra("Position", position)
                .putExtra("path", addPhoto("Camera", color).toString());
        OneCollageFrame frame = launch(OneCollageFrame.class, intent);
        awaitShown(frame);
        return frame;
    }

    /** A photo that the picker lists first (the newest). */
    private Uri addNewest(int color) throws Exception {
        Uri uri = addPhoto("Camera", color);
        ContentValues values = new ContentValues();
        // DATE_ADDED is in seconds. Now plus 100 plus the counter dates the photo after any photo
        // added normally. A second call then lands one second after the first.
        values.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000 + 100 + ++newest);
        app.getContentResolver().update(uri, values, null, null);
        return uri;
    }

    @Test
    public void opensPhotoMaskedOverItsBlurWithFrameStrip() throws Exception {
        OneCollageFrame frame = open(0, RED);
        assertEquals("Photo Collage", ((Toolbar) frame.findViewById(R.id.tool_bar)).getTitle().toString());
        // The editor keeps working copies of the photo in this folder, and both copies must hold
        // the photo's colour.
        File temp = new File(frame.getExternalFilesDir(null), ".pipcollagetemp");
        assertColor(RED, centre(BitmapFactory.decodeFile(new File(temp, "IMGFRONT1.jpeg").getPath())));
        assertColor(RED, centre(BitmapFactory.decodeFile(new File(temp, "IMGBACK1.jpeg").getPath())));
        assertEquals(View.GONE, frame.findViewById(R.id.img_main_select).getVisibility());
        assertMasked(frame, R.drawable.pip_obj_f2_mask, RED);
        // The blur behind: the photo shrunk and blurred at level 5 (the seek bar's 50).
        assertEquals(View.VISIBLE, frame.findViewById(R.id.imageBlur).getVisibility());
        // The assertions treat the photo as 120 pixels wide, and the blur width is that width
        // divided by the level. Progress 50 is level 5, so the width is 24.
        assertEquals(120 / 5, blur(frame).getWidth());
        assertColor(RED, centre(blur(frame)));
        assertEquals(50, ((SeekBar) frame.findViewById(R.id.blurredSeekbar)).getProgress());

        // The second card opens the frame strip of eight frames with item 0 marked selected.
        tap(frame, R.id.card_view_unselect2);
        RecyclerView strip = frame.findViewById(R.id.framesRecycler);
        assertTrue(strip.getAdapter() instanceof BlurEffects);
        assertEquals(8, strip.getAdapter().getItemCount());
        assertTrue(strip.findViewHolderForAdapterPosition(0).itemView.isSelected());
        assertFalse(strip.findViewHolderForAdapterPosition(1).itemView.isSelected());
    }

    /**
     * Once consent is gathered, the banner slot takes the height of the size home sets, or is hidden without one;
     * the photo shows either way (the ad itself never fills here).
     */
    @Test
    public void bannerSlotIsReservedOrHidden() throws Exception {
        AdsManager ads = PhotoCollageEditorApplication.getInstance().getAdsManager();
        // Consent is gathered on a throwaway activity with an empty callback, and the idle lets
        // that settle before any banner size is set.
        PhotoCollageEditorApplication.getInstance().getConsentManager().gatherConsent(Robolectric.setupActivity(Activity.class), error -> { });
        idle(100);
        // With no banner size the slot is hidden.
        ads.setBannerAdSize(null);
        OneCollageFrame frame = open(0, RED);
        assertEquals(View.GONE, frame.findViewById(R.id.banner_ad_frame_layout).getVisibility());

        // With an adaptive size for a 360 dp width, the slot takes exactly that size's pixel
        // height but stays empty.
        ads.setBannerAdSize(AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(app, 360));
        frame = open(0, RED);
        FrameLayout slot = frame.findViewById(R.id.banner_ad_frame_layout);
        assertTrue(slot.getHeight() > 0);
        assertEquals(ads.getBannerAdSize().getHeightInPixels(frame), slot.getHeight());
        assertEquals(0, slot.getChildCount());
        // Clears the size so later tests do not inherit a banner.
        ads.setBannerAdSize(null);
    }

    @Test
    public void frameStripChangesMaskForegroundAndBlurLayers() throws Exception {
        // Position 2 opens a frame whose layout hides all blur layers.
        OneCollageFrame frame = open(2, RED);
        FrameLayout layers = frame.findViewById(R.id.backgroundFrameLayout);
        View blur = frame.findViewById(R.id.imageBlur);
        assertEquals(View.GONE, blur.getVisibility());
        assertEquals(View.GONE, frame.findViewById(R.id.blurRelativeLayout).getVisibility());
        assertEquals(View.GONE, frame.findViewById(R.id.backgroundRelativeLayout).getVisibility());
        // shows compares pixels, so the foreground must render exactly the frame's drawable.
        assertTrue(shows(frame, layers.getForeground(), R.drawable.one_obj_birthday_photo_frame));
        // Its long-press menu has no blur entry, so Rotate is the fourth.
        longPressMenu(frame, "Rotate");
        assertEquals(90, ((SubsamplingScaleImageView) frame.findViewById(R.id.img_main)).getOrientation());

        tap(frame, R.id.card_view_unselect2);
        chooseFrame(frame, 5);
        assertTrue(shows(frame, layers.getForeground(), R.drawable.one_obj_love_photo_frame));
        awaitShown(frame);
        // The love frame sizes the masked cell to 180 dp, within one pixel of rounding.
        assertEquals(frame.getResources().getDisplayMetrics().density * 180, frame.findViewById(R.id.frm_mask_animated).getWidth(), 1);
        assertMasked(frame, R.drawable.one_obj_love_photo_frame_mask, RED);

        chooseFrame(frame, 4);
        assertTrue(shows(frame, layers.getForeground(), R.drawable.one_obj_star_photo_frame));
        awaitShown(frame);
        assertMasked(frame, R.drawable.one_obj_star_photo_frame_mask, RED);
        // The star frame brings the blur layers back, filled from the same red photo.
        assertEquals(View.VISIBLE, blur.getVisibility());
        assertEquals(View.VISIBLE, frame.findViewById(R.id.blurRelativeLayout).getVisibility());
        assertEquals(View.VISIBLE, frame.findViewById(R.id.backgroundRelativeLayout).getVisibility());
        assertColor(RED, centre(blur(frame)));

        chooseFrame(frame, 0);
        // Frame 0 has no foreground drawable at all.
        assertNull(layers.getForeground());
    }

    @Test
    public void blurSeekBarSetsTheBlurLevel() throws Exception {
        OneCollageFrame frame = open(0, RED);
        tap(frame, R.id.card_view_unselect1);
        SeekBar bar = frame.findViewById(R.id.blurredSeekbar);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // Progress 90 is level 9, and 120 / 9 is 13 with integer division. The width is polled for
        // up to 5 seconds until the new blur is in place.
        drag(bar, 90);
        idleUntil(() -> blur(frame) != null && blur(frame).getWidth() == 120 / 9, 5_000);
        assertEquals(120 / 9, blur(frame).getWidth());
        // The busy overlay must be gone once the blur has been replaced.
        assertEquals(View.GONE, frame.findViewById(R.id.processLayout).getVisibility());
        // Below 10 the level is held at 1.
        drag(bar, 4);
        // Level 1 leaves the full 120-pixel width.
        idleUntil(() -> blur(frame) != null && blur(frame).getWidth() == 120, 5_000);
        assertEquals(120, blur(frame).getWidth());
    }

    static void drag(SeekBar bar, int progress) {
        // Calls the listener's start and stop around setProgress, as a finger drag would, so work
        // hooked to any of the three callbacks runs. setProgress reports the change itself.
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(bar);
        bar.setProgress(progress);
        listener.onStopTrackingTouch(bar);
        idle(300);
    }

    @Test
    public void backgroundFromGalleryPick() throws Exception {
        OneCollageFrame frame = open(0, RED);
        // Added before the tap so it is the newest photo the picker lists.
        addNewest(BLUE);
        tap(frame, R.id.card_view_unselect3);
        // The background category grid has five entries: gallery, colour, then three asset sets.
        assertEquals(5, ((TwoWayGridView) frame.findViewById(R.id.gridViewForCategory)).getAdapter().getCount());
        tapItem(frame, R.id.gridViewForCategory, 0);
        pick(0);
        // The blur turns blue while the masked cell keeps the red photo.
        idleUntil(() -> blurIs(frame, BLUE), 5_000);
        assertColor(BLUE, centre(blur(frame)));
        assertColor(RED, centre(shot(frame.findViewById(R.id.frm_mask_animated))));
        // Later drags blur the picked photo again.
        tap(frame, R.id.card_view_unselect1);
        // Progress 20 is level 2, width 60. What gets blurred again is the picked blue photo, not
        // the red cell photo.
        drag(frame.findViewById(R.id.blurredSeekbar), 20);
        idleUntil(() -> blur(frame) != null && blur(frame).getWidth() == 120 / 2, 5_000);
        assertColor(BLUE, centre(blur(frame)));
    }

    @Test
    public void backgroundFromColourAndAssetSets() throws Exception {
        OneCollageFrame frame = open(0, RED);
        tap(frame, R.id.card_view_unselect3);
        tapItem(frame, R.id.gridViewForCategory, 1);
        // The colour dialog is found by its fragment tag. Raising green to 255 and confirming must
        // make the blur green.
        DialogFragment picker = (DialogFragment) frame.getFragmentManager().findFragmentByTag("d");
        ((SeekBar) picker.getView().findViewById(R.id.color_picker_green)).setProgress(255);
        picker.getView().findViewById(R.id.color_picker_ok).performClick();
        idle(300);
        assertColor(Color.GREEN, centre(blur(frame)));

        // Category set + 2 selects these arrays in order, and each lists ten items.
        Integer[][] sets = {AssetCatalog.patternTemplates, AssetCatalog.woodAndMarbleBackgrounds, AssetCatalog.stoneBackgrounds};
        for (int set = 0; set < 3; set++) {
            tapItem(frame, R.id.gridViewForCategory, set + 2);
            // Opening a set hides the category grid, and back brings it back for the next round.
            assertEquals(View.GONE, frame.findViewById(R.id.gridViewForCategory).getVisibility());
            assertEquals(10, ((TwoWayGridView) frame.findViewById(R.id.gridViewForItems)).getAdapter().getCount());
            tapItem(frame, R.id.gridViewForItems, 1);
            // The expected colour is the centre pixel of the set's image at index 1, the item
            // tapped.
            int asset = centre(((BitmapDrawable) frame.getDrawable(sets[set][1])).getBitmap());
            idleUntil(() -> blurIs(frame, asset), 5_000);
            assertColor(asset, centre(blur(frame)));
            tap(frame, R.id.back);
        }
    }

    /** Opening another asset set without picking from it leaves the picked asset as the one a blur drag reloads. */
    @Test
    public void blurDragReloadsThePickedAssetAfterAnotherSetOpens() throws Exception {
        OneCollageFrame frame = open(0, RED);
        tap(frame, R.id.card_view_unselect3);
        // Item 1 of the pattern set is picked. The wood-and-marble set (category 3) is then only
        // opened, yet the drag must still blur the pattern again.
        tapItem(frame, R.id.gridViewForCategory, 2);
        tapItem(frame, R.id.gridViewForItems, 1);
        tap(frame, R.id.back);
        tapItem(frame, R.id.gridViewForCategory, 3);
        tap(frame, R.id.card_view_unselect1);
        drag(frame.findViewById(R.id.blurredSeekbar), 90);
        Bitmap asset = BitmapFactory.decodeResource(frame.getResources(), AssetCatalog.patternTemplates[1]);
        // The pattern's blur width is its own width over level 9.
        idleUntil(() -> blur(frame) != null && blur(frame).getWidth() == asset.getWidth() / 9, 5_000);
        assertColor(centre(asset), centre(blur(frame)));
    }

    /** A background photo the picker hands back as a plain file path is blurred in as well. */
    @Test
    public void backgroundFromPlainFilePath() throws Exception {
        OneCollageFrame frame = open(0, RED);
        // A 120 by 90 blue JPEG at quality 95 in the test's temporary folder.
        File photo = tmp.newFile("plain.jpg");
        Bitmap blue = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        new Canvas(blue).drawColor(BLUE);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
            blue.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        // The item carries only a path. The frame's private blurImageCallback is fetched by
        // reflection and called directly, bypassing the picker screen.
        MediaItem item = new MediaItem();
        item.setPath(photo.getPath());
        ((com.garnomex.gallerylibrary.GalleryPicker.ResultCallback) ReflectionHelpers.getField(frame, "blurImageCallback"))
                .onSuccess(150, java.util.Collections.singletonList(item));
        idleUntil(() -> blurIs(frame, BLUE), 5_000);
        assertColor(BLUE, centre(blur(frame)));
    }

    @Test
    public void overlayNoneAndTwoSets() throws Exception {
        OneCollageFrame frame = open(0, RED);
        ImageView overlay = frame.findViewById(R.id.overlay);
        tap(frame, R.id.card_view_unselect4);
        // Category 1 lists AssetCatalog.overlays, category 2 the nine shapeOverlays, and category
        // 0 sets the none drawable without opening a list.
        tapItem(frame, R.id.gridViewForCategory, 1);
        tapItem(frame, R.id.gridViewForItems, 0);
        assertTrue(shows(frame, overlay.getDrawable(), AssetCatalog.overlays[0]));
        tap(frame, R.id.back);
        tapItem(frame, R.id.gridViewForCategory, 2);
        assertEquals(9, ((TwoWayGridView) frame.findViewById(R.id.gridViewForItems)).getAdapter().getCount());
        tapItem(frame, R.id.gridViewForItems, 3);
        assertTrue(shows(frame, overlay.getDrawable(), AssetCatalog.shapeOverlays[3]));
        tap(frame, R.id.back);
        tapItem(frame, R.id.gridViewForCategory, 0);
        assertTrue(shows(frame, overlay.getDrawable(), R.drawable.none));
    }

    @Test
    public void stickersFromFourSetsAreSelectedMovedAndDeleted() throws Exception {
        OneCollageFrame frame = open(0, RED);
        ViewGroup layer = frame.findViewById(R.id.StickerLayout);
        tap(frame, R.id.card_view_unselect5);
        // Each of the four sticker categories adds its first sticker. Back returns to the category
        // grid between sets.
        for (int set = 0; set < 4; set++) {
            tapItem(frame, R.id.gridViewForCategory, set);
            tapItem(frame, R.id.gridViewForItems, 0);
            tap(frame, R.id.back);
        }
        assertEquals(4, layer.getChildCount());
        // The last sticker added, the top child, is the active one.
        assertSame(layer.getChildAt(3), OneCollageFrame.getActiveSticker(frame));

        // Drag the top sticker aside; a tap in the middle then selects the one beneath.
        int w = layer.getWidth(), h = layer.getHeight();
        // Down at the centre, a move by a third of the layer, then up drags the top sticker toward
        // the lower right, leaving the centre covered by the sticker beneath.
        touch(layer, MotionEvent.ACTION_DOWN, w / 2, h / 2);
        touch(layer, MotionEvent.ACTION_MOVE, w / 2 + w / 3, h / 2 + h / 3);
        touch(layer, MotionEvent.ACTION_UP, w / 2 + w / 3, h / 2 + h / 3);
        // A tap at the centre now lands on child 2 and makes it active.
        touch(layer, MotionEvent.ACTION_DOWN, w / 2, h / 2);
        touch(layer, MotionEvent.ACTION_UP, w / 2, h / 2);
        StickerView selected = (StickerView) layer.getChildAt(2);
        assertSame(selected, OneCollageFrame.getActiveSticker(frame));

        // The selected sticker's delete handle, at its top-left corner, removes it.
        Bitmap art = ((BitmapDrawable) frame.getDrawable(AssetCatalog.goggleStickers[0])).getBitmap();
        // Places the handle as if the sticker were fitted so its longer side is half the layer's
        // shorter side, then centred, using goggleStickers[0] as child 2's art. A 600 by 800 layer
        // and 100 by 50 art give scale 3 and a corner at (150, 325).
        float scale = Math.min(w, h) / 2f / Math.max(art.getWidth(), art.getHeight());
        float x = (w - art.getWidth() * scale) / 2, y = (h - art.getHeight() * scale) / 2;
        touch(layer, MotionEvent.ACTION_DOWN, x, y);
        touch(layer, MotionEvent.ACTION_UP, x, y);
        assertEquals(3, layer.getChildCount());
        // The deleted view is detached and the other three stay.
        assertEquals(-1, layer.indexOfChild(selected));
    }

    static void touch(View view, int action, float x, float y) {
        // Each call sends one event whose down time equals its event time. The 50 ms idle lets the
        // response run.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
        idle(50);
    }

    @Test
    public void textCardAddsTheReturnedTextAsSticker() throws Exception {
        OneCollageFrame frame = open(0, RED);
        ViewGroup layer = frame.findViewById(R.id.StickerLayout);
        tap(frame, R.id.card_view_unselect6);
        Intent request = awaitText(frame);
        // The text screen is started from the frame's own request intent, so it gets the frame's
        // extras.
        TextFormatActivity text = launch(TextFormatActivity.class, request);
        ((EditText) text.findViewById(R.id.previewEditText)).setText("Hello");
        ((Toolbar) text.findViewById(R.id.tool_bar)).getMenu().performIdentifierAction(R.id.action_save, 0);
        assertTrue(text.isFinishing());
        // The text screen's result code and data are handed back to the frame against the original
        // request.
        shadowOf(frame).receiveResult(request, shadowOf(text).getResultCode(), shadowOf(text).getResultIntent());
        idle(300);
        // The returned text becomes the only sticker and is active.
        assertEquals(1, layer.getChildCount());
        assertSame(layer.getChildAt(0), OneCollageFrame.getActiveSticker(frame));
    }

    /** The text card jumps, and when its animation has run (while drawn) the text screen is started. */
    public static Intent awaitText(Activity frame) {
        // shot never returns null, so that half of the condition only forces a draw each poll,
        // which runs the card's animation. The wait ends once an activity start is queued.
        idleUntil(() -> shot(frame.getWindow().getDecorView()) != null
                && shadowOf(frame.getApplication()).peekNextStartedActivity() != null, 5_000);
        // peek only looks; get removes the start so later checks do not see it again.
        Intent request = shadowOf(frame.getApplication()).getNextStartedActivity();
        assertEquals(TextFormatActivity.class.getName(), request.getComponent().getClassName());
        return request;
    }

    @Test
    @Config(shadows = ShadowGPUImage.class, instrumentedPackages = "jp.co.cyberagent.android.gpuimage")
    public void editFiltersThePhotoAndShowsTheWrittenBackFile() throws Exception {
        ShadowGPUImage.reportGles2(app);
        // A mid-range colour leaves room to rise: red 128, green 96, blue 64.
        int photo = Color.rgb(128, 96, 64);
        OneCollageFrame frame = open(0, photo);
        longPressMenu(frame, "Edit");
        Intent request = awaitStarted();
        assertEquals(FilterActivity.class.getName(), request.getComponent().getClassName());
        File front = new File(frame.getExternalFilesDir(null), ".pipcollagetemp/IMGFRONT1.jpeg");
        // The filter screen is given the path of the editor's IMGFRONT1 working copy.
        assertEquals(front.getPath(), request.getStringExtra("internal_path"));

        FilterActivity filter = launch(FilterActivity.class, request);
        GPUImageView image = filter.findViewById(R.id.img);
        // Filters are chosen only once the GPU image holds a bitmap in its private currentBitmap
        // field, waiting up to 10 seconds.
        idleUntil(() -> ReflectionHelpers.getField(image.getGPUImage(), "currentBitmap") != null, 10_000);
        filterItem(filter.findViewById(R.id.gridview1), 0).performClick();
        filterItem(filter.findViewById(R.id.gridview), 9).performClick();
        ((Toolbar) filter.findViewById(R.id.tool_bar)).getMenu().performIdentifierAction(R.id.action_done, 0);
        assertTrue(filter.isFinishing());
        shadowOf(frame).receiveResult(request, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        awaitShown(frame);
        int shown = centre(shot(frame.findViewById(R.id.frm_mask_animated)));
        // Shifts 0, 8 and 16 read blue, green and red. Each must end more than 30 above the
        // original, for example red above 158.
        for (int shift = 0; shift <= 16; shift += 8) {
            assertTrue(Integer.toHexString(shown), (shown >> shift & 0xff) - (photo >> shift & 0xff) > 30);
        }
    }

    static View filterItem(TwoWayGridView grid, int position) {
        // Same walk as the tool grids: the first child's first child holds the items, and each
        // item's first child is the clickable view.
        ViewGroup columns = (ViewGroup) ((ViewGroup) grid.getChildAt(0)).getChildAt(0);
        return ((ViewGroup) columns.getChildAt(position)).getChildAt(0);
    }

    @Test
    public void longPressRotateChangeDeleteAndSetAsBlur() throws Exception {
        OneCollageFrame frame = open(0, RED);
        SubsamplingScaleImageView main = frame.findViewById(R.id.img_main);
        View cell = frame.findViewById(R.id.frm_mask_animated);
        longPressMenu(frame, "Rotate");
        // Rotate sets the photo's orientation to 90.
        assertEquals(90, main.getOrientation());

        addNewest(BLUE);
        // Change replaces the cell's photo, and the blur is rebuilt from the new photo too.
        longPressMenu(frame, "Change");
        pick(0);
        awaitShown(frame);
        assertColor(BLUE, centre(shot(cell)));
        idleUntil(() -> blurIs(frame, BLUE), 5_000);
        assertColor(BLUE, centre(blur(frame)));

        // Back in the picker changes nothing.
        longPressMenu(frame, "Change");
        follow(com.garnomex.gallerylibrary.PickerActivity.class).onBackPressed();
        idle(300);
        assertColor(BLUE, centre(shot(cell)));

        // Delete empties the cell: the photo is hidden and the pick view is shown.
        longPressMenu(frame, "Delete");
        assertEquals(View.GONE, main.getVisibility());
        assertEquals(View.VISIBLE, frame.findViewById(R.id.img_main_select).getVisibility());
        addNewest(Color.GREEN);
        // Filling the empty cell through its pick view loads green into the cell but leaves the
        // blue blur as it was.
        tap(frame, R.id.img_main_select);
        pick(0);
        awaitShown(frame);
        assertEquals(View.VISIBLE, main.getVisibility());
        assertColor(Color.GREEN, centre(shot(cell)));
        assertColor(BLUE, centre(blur(frame)));

        // This entry rebuilds the blur from the cell's green photo.
        longPressMenu(frame, "Set as blur background");
        idleUntil(() -> blurIs(frame, Color.GREEN), 5_000);
        assertColor(Color.GREEN, centre(blur(frame)));
    }

    @Test
    public void saveFromMenuStoresTheFrameAndOpensShare() throws Exception {
        // Save is fired through the toolbar menu's item action.
        OneCollageFrame frame = open(0, RED);
        ((Toolbar) frame.findViewById(R.id.tool_bar)).getMenu().performIdentifierAction(R.id.save, 0);
        Intent share = awaitStarted();
        assertColor(RED, centre(savedAndShared(frame, share)));
        // The share screen launched from the saved intent stays open.
        assertFalse(launch(ShareActivitySingle.class, share).isFinishing());
    }

    @Test
    public void backAsksToSaveOrExit() throws Exception {
        OneCollageFrame frame = open(0, RED);
        frame.onBackPressed();
        // Back shows a SweetAlert dialog. Confirm saves and opens sharing; cancel closes without
        // saving.
        SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        assertColor(RED, centre(savedAndShared(frame, awaitStarted())));

        OneCollageFrame again = open(0, BLUE);
        again.onBackPressed();
        ((SweetAlertDialog) ShadowDialog.getLatestDialog()).findViewById(cn.pedant.SweetAlert.R.id.cancel_button).performClick();
        idle(300);
        assertTrue(again.isFinishing());
        // Cancel starts no activity.
        assertNull(shadowOf(app).getNextStartedActivity());
        try (Cursor rows = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            // Three images in the store: the red and blue source photos from the two opens, plus
            // the one image confirm saved. Cancel added none.
            assertEquals(3, rows.getCount());
        }
    }

    /**
     * Draws the window until the image view has drawn its photo (it reports ready then), the gears are gone and
     * the blur has arrived.
     */
    public static void awaitShown(Activity frame) {
        SubsamplingScaleImageView main = frame.findViewById(R.id.img_main);
        View busy = frame.findViewById(R.id.processLayout);
        // shot only forces a frame each poll. The wait ends when the image view is ready, the busy
        // overlay is GONE and the blur view has a bitmap, or after 10 seconds. Only the first two
        // are asserted afterwards.
        idleUntil(() -> shot(frame.getWindow().getDecorView()) != null && main.isReady()
                && busy.getVisibility() == View.GONE && blur(frame) != null, 10_000);
        assertTrue("photo not shown", main.isReady());
        assertEquals(View.GONE, busy.getVisibility());
    }

    static Bitmap shot(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static int centre(Bitmap bitmap) {
        // For even sizes this is the pixel just right of and below the exact middle.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    public static Bitmap blur(Activity frame) {
        Drawable drawable = ((ImageView) frame.findViewById(R.id.imageBlur)).getDrawable();
        // Null while the blur view has no image. Any drawable that is not a BitmapDrawable makes
        // the cast throw.
        return drawable == null ? null : ((BitmapDrawable) drawable).getBitmap();
    }

    static boolean blurIs(Activity frame, int color) {
        Bitmap blur = blur(frame);
        // True only when a blur exists and its centre is within 12 per channel.
        return blur != null && near(color, centre(blur), 12);
    }

    static boolean near(int expected, int actual, int tolerance) {
        for (int shift = 0; shift <= 16; shift += 8) {
            // Alpha is ignored, and a difference equal to the tolerance still passes.
            if (Math.abs((expected >> shift & 0xff) - (actual >> shift & 0xff)) > tolerance) return false;
        }
        return true;
    }

    public static void assertColor(int expected, int actual) {
        assertTrue(Integer.toHexString(actual), near(expected, actual, 12));
    }

    public static boolean shows(Activity frame, Drawable drawable, int res) {
        // sameAs needs equal size, config and pixels, so a scaled copy of the resource does not
        // match.
        return ((BitmapDrawable) drawable).getBitmap().sameAs(((BitmapDrawable) frame.getDrawable(res)).getBitmap());
    }

    /** The masked cell shows the photo in its middle and nothing where the mask drawable is transparent. */
    public static void assertMasked(Activity frame, int mask, int photo) {
        View layout = frame.findViewById(R.id.frm_mask_animated);
        Bitmap shown = shot(layout);
        // The mask is drawn at the cell's size to find where it is transparent.
        Bitmap expected = Bitmap.createBitmap(shown.getWidth(), shown.getHeight(), Bitmap.Config.ARGB_8888);
        Drawable drawable = frame.getDrawable(mask);
        drawable.setBounds(0, 0, shown.getWidth(), shown.getHeight());
        drawable.draw(new Canvas(expected));
        // Samples a 19 by 19 grid at twentieths of the size, skipping the edges; on a 400-wide
        // cell x runs 20, 40, up to 380. Where the mask is fully transparent the cell must be too.
        // Elsewhere nothing is checked.
        for (int x = 1; x < 20; x++) {
            for (int y = 1; y < 20; y++) {
                int px = shown.getWidth() * x / 20, py = shown.getHeight() * y / 20;
                if (Color.alpha(expected.getPixel(px, py)) == 0) assertEquals(0, Color.alpha(shown.getPixel(px, py)));
            }
        }
        assertColor(photo, centre(shown));
    }

    public static void tap(Activity frame, int id) {
        // performClick runs the click listener directly, without touch events.
        frame.findViewById(id).performClick();
        idle(300);
    }

    static void tapItem(Activity frame, int grid, int position) {
        TwoWayGridView view = frame.findViewById(grid);
        assertEquals(View.VISIBLE, view.getVisibility());
        // Fires the grid's item listener with a freshly built item view, passing the position as
        // the id too.
        view.performItemClick(view.getAdapter().getView(position, null, view), position, position);
        idle(300);
    }

    public static void chooseFrame(Activity frame, int position) {
        RecyclerView strip = frame.findViewById(R.id.framesRecycler);
        assertEquals(View.VISIBLE, strip.getVisibility());
        // Scrolling first so the position is laid out, since findViewHolderForAdapterPosition
        // returns null for positions that are not.
        strip.scrollToPosition(position);
        idle(300);
        strip.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle(300);
        // Looked up again after a fresh scroll and layout, so the check reads the view bound after
        // the click.
        strip.scrollToPosition(position);
        idle(300);
        assertTrue(strip.findViewHolderForAdapterPosition(position).itemView.isSelected());
    }

    /** Holds a finger on the photo until the long-press menu opens, then taps its entry. */
    static void longPressMenu(Activity frame, String entry) {
        View main = frame.findViewById(R.id.img_main);
        // The up event reuses the down time so both form one gesture. Waiting past the long-press
        // timeout opens the menu first.
        long t = SystemClock.uptimeMillis();
        main.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, main.getWidth() / 2f, main.getHeight() / 2f, 0));
        idle(ViewConfiguration.getLongPressTimeout() + 100);
        main.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP,
                main.getWidth() / 2f, main.getHeight() / 2f, 0));
        // The menu is the latest dialog, an AppCompat AlertDialog, and entries are matched by
        // their text.
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < list.getCount(); i++) {
            if (entry.equals(list.getAdapter().getItem(i).toString())) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                idle(300);
                return;
            }
        }
        throw new AssertionError("no menu entry " + entry);
    }

    /** Checks that the flow saved the frame and opened the share screen with it; returns the saved image. */
    public static Bitmap savedAndShared(Activity frame, Intent share) throws Exception {
        assertEquals(ShareActivitySingle.class.getName(), share.getComponent().getClassName());
        // The frame must already be finishing when the share intent is checked.
        assertTrue(frame.isFinishing());
        Uri saved = Uri.parse(((MediaItem) share.getParcelableExtra("media_object")).getUri());
        try (Cursor row = frame.getContentResolver().query(saved, new String[]{MediaStore.MediaColumns.RELATIVE_PATH}, null, null, null)) {
            assertTrue(row.moveToFirst());
            assertEquals("Pictures/" + frame.getString(R.string.save_name) + "/", row.getString(0));
        }
        try (InputStream in = frame.getContentResolver().openInputStream(saved)) {
            Bitmap image = BitmapFactory.decodeStream(in);
            // The saved image is as wide as the collage layout on screen.
            assertEquals(frame.findViewById(R.id.fullImageRelativeLayout).getWidth(), image.getWidth());
            return image;
        }
    }
}
