/*
 * Runs a collage editor in which each cell of the chosen layout shows a photo in a zoomable masked
 * view over an optional blurred photo, texture or colour background, with an overlay and stickers
 * on top. onCreate reads the "Position" and "path" extras, builds one temp file and one picker
 * request code per cell, copies the incoming images in ImageLoadTask and wires the tool tabs, seek
 * bar and cell gestures. The background, overlay and sticker tools share two grids, and each setup
 * method replaces both grids' adapters and listeners. Callbacks, dialogs and activity results
 * reach a cell by one index into targetPaths, bigViews, thumbViews and cellRequestCodes, which are
 * all cellCount long.
 */
package com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.collage;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.garnomex.gallerylibrary.GalleryConfig;
import com.garnomex.gallerylibrary.GalleryPicker;
import com.garnomex.gallerylibrary.PickerConfig;
import com.garnomex.gridlibrary.TwoWayAdapterView;
import com.garnomex.gridlibrary.TwoWayGridView;
import com.garnomex.masklibrary.MaskableFrameLayout;
import com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.R;
import com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.TextFormatActivity;
import com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.ads.AdsManager;
import com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.application.PhotoCollageEditorApplication;
import com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.edit.FilterActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import app.home.BlurEffects;
import app.mediastore.ExifHelper;
import app.mediastore.MediaStoreUtils;
import app.mediastore.ShareHelper;
import app.picker.AssetCatalog;
import app.picker.OptionItem;
import app.picker.PickerAdapter;
import app.picker.StickerAdapter;
import app.picker.ThumbnailItem;
import colorpicker.ColorPicker;
import media.DisplayOptions;
import media.MediaItem;
import media.MediaLoader;
import picker.DefaultMediaLoader;
import picker.PickerOptions;
import sticker.StickerView;
import transform.ResizeTransformation;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Two-photo collage editor. The layout, the thumbnail strip and whether the side panels show all
 * come from the "Position" intent extra, which must be a valid index into layoutIds and
 * backgroundEnabled. ThreeCollageFrame .. SixCollageFrame reuse it with more cells.
 *
 * The visibility of its tab views doubles as its state: the
 * click handlers read which tabs are VISIBLE to decide which icon animations to play, then rewrite
 * that visibility.
 */
public class TwoCollageFrame extends AppCompatActivity implements ColorPicker.CollageEditorListener, BlurEffects.CategoryListener {

    /**
     * Ids of the six masked cell containers, indexed by cell number. applyLayoutFromXml looks up
     * the current cell and the newly inflated cell by the same index. With the two arrays below,
     * this caps cellCount at six, because findViews and applyLayoutFromXml read entries up to
     * cellCount - 1.
     */
    private static final int[] MASK_IDS = {R.id.frm_mask_animated1, R.id.frm_mask_animated2, R.id.frm_mask_animated3, R.id.frm_mask_animated4, R.id.frm_mask_animated5, R.id.frm_mask_animated6};
    /**
     * Ids of the zoomable photo view inside each cell, in the same cell order as MASK_IDS.
     * findViews resolves entry i into bigViews[i].
     */
    private static final int[] BIG_VIEW_IDS = {R.id.imageMain1, R.id.imageMain2, R.id.imageMain3, R.id.imageMain4, R.id.imageMain5, R.id.imageMain6};
    /**
     * Ids of each cell's placeholder view, in the same order. A cell shows either this placeholder
     * or its photo view. pickCallback, onPostExecute and the Delete options swap the two by
     * setting one GONE and the other VISIBLE.
     */
    private static final int[] THUMB_VIEW_IDS = {R.id.img_main_select1, R.id.img_main_select2, R.id.img_main_select3, R.id.img_main_select4, R.id.img_main_select5, R.id.img_main_select6};

    /**
     * backButton leaves the item grid for the category grid, and every setup method makes it
     * VISIBLE whenever it fills the item grid. overlayView shows the chosen overlay drawable, or
     * R.drawable.none after category 0 of the overlay list.
     */
    private ImageView backButton, overlayView;
    /**
     * The collage frame. onCategorySelected and applyLayoutFromXml set its foreground, and
     * applyLayoutFromXml swaps its cell children in place, keeping each child's index.
     */
    private FrameLayout backgroundFrameLayout;
    /**
     * Set in onCreate to AssetCatalog.gradientBackground. A tap on it takes the current sticker
     * out of edit mode.
     */
    private ImageView backgroundBlurLayer;
    /**
     * Holds the banner. loadBannerAd sets its height from the ad size or hides it when there is no
     * size, and onDestroy empties it.
     */
    private FrameLayout bannerAdFrameLayout;
    /**
     * Parent of every sticker view. The two add methods append to it and onDeleteClick removes
     * from it, which keeps it in step with stickerViews.
     */
    private FrameLayout stickerLayout;
    /**
     * The view that ShareHelper.shareView receives on save, both from the menu item and from the
     * back-press dialog.
     */
    private RelativeLayout fullImageRelativeLayout;
    /**
     * This panel and blurRelativeLayout are hidden for layouts whose backgroundEnabled entry is
     * false. onCreate, onCategorySelected and applyLayoutFromXml all apply that rule.
     */
    private RelativeLayout backgroundRelativeLayout;
    private RelativeLayout blurRelativeLayout;
    /**
     * Shown with spinnerTop and spinnerBottom rotating while work is pending. Every path that ends
     * that work clears both spinner animations and then sets this overlay GONE.
     */
    private RelativeLayout loadingOverlay;
    private ImageView spinnerTop;
    private ImageView spinnerBottom;
    /**
     * The last solid-colour bitmap built by onColorSelected. It is recycled before the next one is
     * made, so only one is held at a time.
     */
    private Bitmap colorBitmap;
    /**
     * Index of the picked item that the two picker callbacks read. Only the first of the returned
     * media items is used.
     */
    private final int minIndex = 0;
    /**
     * Each tool has a pair of icons. The "WithText" icon animates in the handler that opens the
     * tool. The "WithoutText" icon animates when the tool is closed, either by its own selected
     * tab or by another tool opening.
     */
    private ImageView imageWithoutTextBlur;
    private ImageView imageWithTextBlur;
    private ImageView imageWithoutTextFrames;
    private ImageView imageWithTextFrames;
    private ImageView imageWithoutTextSticker;
    private ImageView imageWithTextSticker;
    private ImageView imageWithoutTextBackground;
    private ImageView imageWithTextBackground;
    private ImageView imageWithoutTextOverlay;
    private ImageView imageWithTextOverlay;
    /**
     * Highlighted tab of each tool, in accessor order: blur, frames, background, overlay, sticker,
     * text. A VISIBLE one marks its tool as open, and the tab handlers read these to decide which
     * close animations to play.
     */
    private LinearLayout cardViewSelect1;
    private LinearLayout cardViewSelect2;
    private LinearLayout cardViewSelect3;
    private LinearLayout cardViewSelect4;
    private LinearLayout cardViewSelect5;
    private LinearLayout cardViewSelect6;
    /**
     * Plain tab of each tool, in the same order. Tapping one opens that tool. The handlers close
     * every tool by showing all the plain tabs.
     */
    private LinearLayout cardViewUnselect1;
    private LinearLayout cardViewUnselect2;
    private LinearLayout cardViewUnselect3;
    private LinearLayout cardViewUnselect4;
    private LinearLayout cardViewUnselect5;
    private LinearLayout cardViewUnselect6;

    /**
     * The zoomable view and the "pick" placeholder of each cell, in cell order.
     */
    private SubsamplingScaleImageView[] bigViews;
    /**
     * This array and bigViews are sized to cellCount in findViews, so cellCount must hold its
     * final value before onCreate calls findViews.
     */
    private ImageView[] thumbViews;
    /**
     * Horizontal strip of layout thumbnails fed by a BlurEffects adapter. A choice comes back
     * through onCategorySelected, because onCreate registers this activity as the adapter's
     * category listener.
     */
    private RecyclerView frameStrip;
    /**
     * Loaded in onCreate from the same jump resource as the other five tool animations. Each tool
     * gets its own instance.
     */
    private Animation framesJumpAnim;
    /**
     * Weak reference to this activity, handed to ShareHelper on save. onDestroy clears it and sets
     * the field to null.
     */
    private WeakReference<Activity> activityRef;
    /**
     * Picker styling built once in onCreate and passed to every PickerConfig that the cell and
     * background pickers build.
     */
    private DisplayOptions displayOptions;
    /**
     * thumbnailIds copied into a list in onCreate for the BlurEffects adapter.
     */
    private ArrayList<Integer> drawableIds;
    private MediaLoader mediaLoader;
    /**
     * Request code of the background photo pick. It differs from the cell codes 1000, 2000 and so
     * on, and from code 1 and codes 10 and up, which onActivityResult handles.
     */
    private final int galleryRequestCode = 150;
    /**
     * Shared by the background, overlay and sticker tools. categoryGrid lists the categories and
     * itemGrid lists the items of the tapped category.
     */
    private TwoWayGridView itemGrid, categoryGrid;
    /**
     * Built once in onCreate and passed to every GalleryPicker.open call, together with a freshly
     * built PickerConfig.
     */
    private GalleryConfig galleryConfig;
    /**
     * Assigned false in the constructor and not reassigned in this class. onBackPressed shows its
     * dialog only while it is false.
     */
    private Boolean frameSelector;
    private Animation backgroundJumpAnim;
    private Animation overlayJumpAnim;
    private Animation textJumpAnim;
    private Animation blurJumpAnim;
    private Animation stickerJumpAnim;
    /**
     * The background image view. Picasso loads resized photos and textures into it, and
     * onColorSelected sets a blurred colour bitmap on it.
     */
    private ImageView backgroundView;
    /**
     * Its progress is the blur level. Setting it from code also calls the listener set in onCreate
     * whenever the value changes.
     */
    private SeekBar blurSeekBar;
    /**
     * blurLevel starts at -1 to mean that no level has been chosen yet.
     */
    private int blurLevel = -1;
    /**
     * Resize factor derived as blurLevel / 10 with a floor of 1, and passed as both
     * ResizeTransformation arguments.
     */
    private int blurRadius;
    private int colorBlurRadius;
    /**
     * Drawable of the last texture tapped in the item grid. onStopTrackingTouch reloads it at the
     * new blur level.
     */
    private int selectedResourceId;
    /**
     * Each background choice sets one of these flags or hasColorBackground to true and clears the
     * others. The seek bar acts only while at least one is true, and the blur-level resets happen
     * only while all are false.
     */
    private boolean hasPhotoBackground, hasTextureBackground;
    private String[] imagePaths;
    /**
     * Temp file of each cell, built in onCreate. Picks, edits and the blur-background option all
     * read or write the cell's file here.
     */
    private String[] targetPaths;
    /**
     * Temp file holding the photo used as the blurred background. The seek bar reloads the preview
     * from this file.
     */
    private String backgroundPath;
    /**
     * The picker request code of each cell, in cell order.
     */
    private Integer[] cellRequestCodes;
    /**
     * Whether the current layout shows a background. It is read on a long press to choose between
     * the two option dialogs, and is unboxed there, so onCreate sets it before any long press can
     * happen.
     */
    private Boolean hasBackground;

    /**
     * Scratch fields. Each one is reassigned to a new item on every loop pass, before the item
     * goes into its list.
     */
    private OptionItem stickerItem, textureItem, overlayItem;
    /**
     * Both callbacks are created in the constructor and stay the same for the activity's life.
     * They read fields such as pickedItems at call time, so onCreate must have run before a pick
     * returns.
     */
    private final GalleryPicker.ResultCallback backgroundPickCallback;
    private final GalleryPicker.ResultCallback pickCallback;
    /**
     * Category lists for the three tools. Each setup method clears its list before refilling it,
     * so reopening a tool does not duplicate entries.
     */
    private final ArrayList<ThumbnailItem> backgroundCategories = new ArrayList<>();
    private final ArrayList<ThumbnailItem> overlayCategories = new ArrayList<>();
    private final ArrayList<ThumbnailItem> stickerCategories = new ArrayList<>();
    /**
     * Item lists for the item grid. Each is cleared and refilled when a category is tapped, and
     * itemGrid's handler indexes the list with the tapped position.
     */
    private final ArrayList<OptionItem> textureItems = new ArrayList<>();
    private final ArrayList<OptionItem> overlayItems = new ArrayList<>();
    private final ArrayList<OptionItem> stickerItems = new ArrayList<>();
    /**
     * Indexed by the same position that onCategorySelected receives. Each entry is unboxed, so the array
     * must be at least as long as the highest position passed, and no entry may be null.
     */
    private final Boolean[] backgroundEnabled;
    /**
     * Stickers in stack order; onTop moves a sticker to the end of this list. The list holds View,
     * so onTop casts entries back to StickerView.
     */
    private final ArrayList<View> stickerViews = new ArrayList<>();
    /**
     * The sticker in edit mode, or null. Opening another tool, tapping the gradient layer or
     * saving takes it out of edit mode.
     */
    private StickerView currentSticker;
    /**
     * Created in loadBannerAd, then destroyed and set to null in onDestroy.
     */
    private AdView bannerAdView;
    private Toolbar toolbar;
    /**
     * Rebuilt before each GalleryPicker.open and passed to GalleryPicker.init first.
     */
    private PickerConfig pickerConfig;
    /**
     * Created in onCreate. The picker callbacks clear it and copy the returned items into it.
     */
    private List<MediaItem> pickedItems;

    /**
     * The first two cells. onCategorySelected resizes and masks only these two.
     */
    private MaskableFrameLayout firstMaskFrame;
    private MaskableFrameLayout secondMaskFrame;
    private ThumbnailItem backgroundCategory , stickerCategory;

    private ThumbnailItem overlayCategory;

    /**
     * Boxed flag read through hasColorBackground, which returns a Boolean that callers unbox in
     * their conditions. It must therefore not be null, and the constructor sets it to false.
     */
    private Boolean hasColorBackground;

    /**
     * The number of cells; the subclasses for more photos set it with their layouts and thumbnails.
     */
    protected int cellCount = 2;

    /**
     * Eight entries, listed in the same numbering as layoutIds.
     */
    protected Integer[] thumbnailIds = {R.drawable.thumb_collage_2_1, R.drawable.thumb_collage_2_2, R.drawable.thumb_collage_2_3, R.drawable.thumb_collage_2_4, R.drawable.thumb_collage_2_5, R.drawable.thumb_collage_2_6, R.drawable.thumb_collage_2_7, R.drawable.thumb_collage_2_8};

    /**
     * Layout of each "Position" value. onCreate passes the entry for Position to setContentView,
     * and applyLayoutFromXml inflates an entry to copy its cells. Positions 0 to 7 are valid here.
     */
    protected Integer[] layoutIds = {R.layout.two_collage_frame1, R.layout.two_collage_photo_frame2, R.layout.two_collage_frame3, R.layout.two_collage_frame4
            ,R.layout.two_collage_frame5, R.layout.two_collage_frame6, R.layout.two_collage_frame7, R.layout.two_collage_frame8};

    /**
     * Runs before onCreate, so it only sets fields that need no views: the background table and
     * both picker callbacks. The callback bodies touch views and pickedItems only when a pick
     * returns.
     */
    public TwoCollageFrame(){
        // Chained assignment that makes both fields false. backgroundEnabled below reads
        // frameSelector, so positions 0 to 2 get no background and positions 3 to 7 get one.
        frameSelector = hasColorBackground = false;
        backgroundEnabled = new Boolean[]{frameSelector, frameSelector, frameSelector, true, true, true, true, true};
        // Loads the picked photo into the output file and shows it as the blurred preview
        backgroundPickCallback = new GalleryPicker.ResultCallback() {
            @Override
            public void onSuccess(int requestCode, List<MediaItem> mediaItems) {
                // pickedItems is created in onCreate. If mediaItems is empty, the get below
                // throws, because it sits outside any try.
                pickedItems.clear();
                pickedItems.addAll(mediaItems);
                String imgPath = pickedItems.get(minIndex).getPath();
                // Only results for galleryRequestCode (150) are handled, and other codes are
                // ignored after pickedItems is replaced.
                if (requestCode == galleryRequestCode) {
                    // The copy into backgroundPath is what the seek bar later reloads from. A
                    // failed copy is only logged, and the preview below still loads, because it
                    // reads imgPath and not the copy.
                    String outPath = backgroundPath;
                    File outFile = new File(outPath);
                    try {
                        if (imgPath.startsWith("content://")) {
                            Uri imageUri = Uri.parse(imgPath);
                            MediaStoreUtils.copyUriToFile(getContentResolver(), imageUri, outFile);
                        } else {
                            MediaStoreUtils.copyFile(getApplicationContext(), new File(imgPath), outFile);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // These three assignments come before setProgress below, because the seek bar
                    // listener reacts only while a background flag is true.
                    hasTextureBackground = false;
                    hasColorBackground = false;
                    hasPhotoBackground = true;

                    // -1 marks an unset level, so the first pick starts at 50 and later picks
                    // reuse whatever blurLevel already holds.
                    if (blurLevel == -1){
                        blurLevel = 50;
                    }
                    // Example: the first pick sets blurLevel to 50, giving a radius of 5. A level
                    // of 8 gives 0, which becomes 1.
                    blurRadius = blurLevel/10;
                    if (blurRadius == 0){
                        blurRadius = 1;
                    }
                    // If the progress changes, setProgress calls onProgressChanged. With
                    // hasPhotoBackground now true, that shows the loading overlay and starts the
                    // spinners. The three calls after the load undo this, so they must stay after
                    // this line.
                    blurSeekBar.setProgress(blurLevel);
                    Picasso.get().load(imgPath.startsWith("content://") ? Uri.parse(imgPath) : Uri.fromFile(new File(imgPath))).transform(new ResizeTransformation(getApplicationContext(), blurRadius, blurRadius)).memoryPolicy(MemoryPolicy.NO_CACHE).into(backgroundView);
                    spinnerTop.clearAnimation();
                    spinnerBottom.clearAnimation();
                    loadingOverlay.setVisibility(View.GONE);
                }

            }

            @Override
            public void onError(int requestCode, String message) {
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
            }



        };
        // Copies the picked photo into the file of the chosen cell and shows it there
        pickCallback = new GalleryPicker.ResultCallback() {
            @Override
            public void onSuccess(int requestCode, List<MediaItem> mediaItems) {
                // The same replace step as in backgroundPickCallback, and the same empty-list case
                // applies to the get below.
                pickedItems.clear();
                pickedItems.addAll(mediaItems);
                String imgPath = pickedItems.get(minIndex).getPath();
                // Parsed for every path, but used only in the content branch below.
                Uri imageUri = Uri.parse(imgPath);
                String outPath;
                File outFile;

                // The cell is the one whose request code came back; cellRequestCodes must be set before
                // a pick arrives, and an requestCode matching no cell does nothing.
                int cell = Arrays.asList(cellRequestCodes).indexOf(requestCode);
                if (cell >= 0) {
                    try {
                        // When the cell's temp file does not exist yet, this creates its parent
                        // folders and an empty file, so the copy below has a target.
                        outPath = targetPaths[cell];
                        outFile = new File(outPath);
                        if (!outFile.exists()) {
                            File parentDir = outFile.getParentFile();
                            if (parentDir != null && !parentDir.exists()) {
                                parentDir.mkdirs();
                            }
                            outFile.createNewFile();
                        }
                        // An inner try, so a failed copy is only logged and the view below is
                        // still refreshed from whatever the file now holds.
                        try {
                            if (imgPath.startsWith("content://")) {
                                MediaStoreUtils.copyUriToFile(getContentResolver(), imageUri, outFile);
                            } else {
                                MediaStoreUtils.copyFile(getApplicationContext(), new File(imgPath), outFile);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // The placeholder is hidden and the photo view shown. recycle drops the
                        // view's current image before the new source is set from the same path.
                        thumbViews[cell].setVisibility(View.GONE);
                        bigViews[cell].setVisibility(View.VISIBLE);
                        bigViews[cell].recycle();
                        bigViews[cell].setImage(ImageSource.uri(targetPaths[cell]));
                        // Orientation is read from the copy's EXIF data. An exception caught by
                        // the outer handler is logged and leaves the cell in whatever state it
                        // reached.
                        bigViews[cell].setOrientation(ExifHelper.getOrientation(targetPaths[cell]));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(int requestCode, String message) {
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
            }
        };

    }

    // Wires up the click listeners of the bottom tool tabs and the panels they open and close.
    private void setupClickListeners()
    {
        // Reloads the category list for the first VISIBLE tab among background, overlay and sticker, checked
        // in that order. Only one list is loaded per click, and if none of the three is VISIBLE
        // the click does nothing.
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tab set to INVISIBLE counts as not shown in every check in this method.
                if (TwoCollageFrame.getBackgroundTabSelected(TwoCollageFrame.this).getVisibility() == View.VISIBLE) {
                    // The item grid and back button are hidden first, so afterwards only the open
                    // tool's category list is on screen.
                    TwoCollageFrame.getItemGrid(TwoCollageFrame.this).setVisibility(View.GONE);
                    TwoCollageFrame.getBackButton(TwoCollageFrame.this).setVisibility(View.GONE);
                    // The category grid is made visible before its items are loaded, and the item
                    // grid and back button are hidden so only one list shows.
                    TwoCollageFrame.getCategoryGrid(TwoCollageFrame.this).setVisibility(View.VISIBLE);
                    // loadBackgroundItems rebuilds the category list and reinstalls the background
                    // listeners on both grids.
                    TwoCollageFrame.loadBackgroundItems(TwoCollageFrame.this);
                } else if (TwoCollageFrame.getOverlayTabSelected(TwoCollageFrame.this).getVisibility() == View.VISIBLE) {
                    TwoCollageFrame.getItemGrid(TwoCollageFrame.this).setVisibility(View.GONE);
                    TwoCollageFrame.getBackButton(TwoCollageFrame.this).setVisibility(View.GONE);
                    TwoCollageFrame.getCategoryGrid(TwoCollageFrame.this).setVisibility(View.VISIBLE);
                    // Same steps with the overlay setup, which replaces both grids' listeners with
                    // the overlay handlers.
                    TwoCollageFrame.loadOverlayItems(TwoCollageFrame.this);
                } else if (TwoCollageFrame.getStickerTabSelected(TwoCollageFrame.this).getVisibility() == View.VISIBLE) {
                    TwoCollageFrame.getItemGrid(TwoCollageFrame.this).setVisibility(View.GONE);
                    TwoCollageFrame.getBackButton(TwoCollageFrame.this).setVisibility(View.GONE);
                    TwoCollageFrame.getCategoryGrid(TwoCollageFrame.this).setVisibility(View.VISIBLE);
                    // Same steps with the sticker setup, which installs the sticker handlers on
                    // both grids.
                    TwoCollageFrame.loadStickerItems(TwoCollageFrame.this);
                }
            }
        });

        // Each cardViewSelect button hides one tab and plays that tab's paired icon animation. The
        // pairs are: blur with imageWithoutTextBlur and blurJumpAnim, frames with imageWithoutTextFrames and framesJumpAnim,
        // background with imageWithoutTextBackground and backgroundJumpAnim, overlay with imageWithoutTextOverlay and overlayJumpAnim, sticker with imageWithoutTextSticker and
        // stickerJumpAnim. The menu handlers below play the same pairs, so a change to one pair must be
        // made in every handler.
        this.cardViewSelect1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The close animation plays on the blur "WithoutText" icon before the tabs change.
                TwoCollageFrame.getImageWithoutTextBlur(TwoCollageFrame.this).startAnimation(TwoCollageFrame.getBlurJumpAnim(TwoCollageFrame.this));
                // Hiding the selected blur tab and showing every plain tab leaves no tool marked
                // open. The next Unselect handler then finds no VISIBLE selected tab and plays no
                // close animation.
                TwoCollageFrame.getBlurTabSelected(TwoCollageFrame.this).setVisibility(View.GONE);
                TwoCollageFrame.getBlurTab(TwoCollageFrame.this).setVisibility(View.VISIBLE);
                TwoCollageFrame.getFramesTab(TwoCollageFrame.this).setVisibility(View.VISIBLE);
                TwoCollageFrame.getBackgroundTab(TwoCollageFrame.this).setVisibility(View.VISIBLE);
                TwoCollageFrame.getOverlayTab(TwoCollageFrame.this).setVisibility(View.VISIBLE);
                TwoCollageFrame.getStickerTab(TwoCollageFrame.this).setVisibility(View.VISIBLE);
                TwoCollageFrame.getTextTab(TwoCollageFrame.this).setVisibility(View.VISIBLE);
                // Collapses the grids, back button and blur seek bar so no panel from the
                // previous tool stays on screen.
                TwoCollageFrame.getItemGrid(TwoCollageFrame.this).setVisibility(View.GONE);
                TwoCollageFrame.getBackButton(TwoCollageFrame.this).setVisibility(View.GONE);
                TwoCollageFrame.getCategoryGrid(TwoCollageFrame.this).setVisibility(View.GONE);
                // Unlike the other select handlers, this one does not set frameStrip's visibility.
                TwoCollageFrame.getBlurSeekBar(TwoCollageFrame.this).setVisibility(View.GONE);
            }
        });

        // Same pattern as cardViewSelect1 for the frames tab. It also hides the frame strip.
        this.cardViewSelect2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the frames tool: its "WithoutText" icon animates, then its selected tab
                // hides.
                TwoCollageFrame.getImageWithoutTextFrames(TwoCollageFrame.this).startAnimation(TwoCollageFrame.getFramesJumpAnim(TwoCollageFrame.this));
                TwoCollageFrame.getFramesTabSelected(TwoCollageFrame.this).setVisibility(View.GONE);
                TwoCollageFrame.getFramesTab(TwoCollageFrame.this).setVisibility(View.VISIBLE);
                TwoCollageFrame.getBlurTab(TwoCollageFrame.this).setVisibility(View.VISIBLE);
                TwoCollageFrame.getBackgroundTab(TwoCollageFrame.this).setVisibility(View.VISIBLE);
                TwoCollageFrame.getOverlayTab(TwoCollageFrame.this).setVisibility(View.VISIBLE);
                TwoCollageFrame.getStickerTab(TwoCollageFrame.this).setVisibility(View.VISIBLE);
                TwoCollageFrame.getTextTab(TwoCollageFrame.this).setVisibility(View.VISIBLE);
                TwoCollageFrame.getItemGrid(TwoCollageFrame.this).setVisibility(View.GONE);
                TwoCollageFrame.getBackButton(TwoCollageFrame.this).setVisibility(View.GONE);
                TwoCollageFrame.getCategoryGrid(TwoCollageFrame.this).setVisibility(View.GONE);
                TwoCollageFrame.getBlurSeekBar(TwoCollageFrame.this).setVisibility(View.GONE);
                TwoCollageFrame.getFrameStrip(TwoCollageFrame.this).setVisibility(View.GONE);
            }
        });

        // Closes the background tool with the same steps, using the background icon and animation.
        this.cardViewSelect3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TwoCollageFrame.getImageWithoutTextBackground(TwoCollageFrame.this).startAnimation(TwoCollageFrame.getBackgroundJumpAnim(TwoCollageFrame.this));
                TwoCollageFrame.getBackgroundTabSelected(TwoCollageFrame.this).setVisibility(View.GONE);
                TwoCollageFrame.getBackgroundTab(TwoCollageFrame.this).setVisibility(View.VISIBLE);
                TwoCollageFrame.getBlurTab(TwoCollageFrame.this).setVisibility(View.VISIBLE);
                TwoCollageFrame.getFramesTab(TwoCollageFrame.this).setVisibility(View.VISIBLE);
                TwoCollageFrame.getOverlayTab(TwoCollageFrame.this).setVisibility(View.VISIBLE);
                TwoCollageFrame.getStickerTab(TwoCollageFrame.this).setVisibility(View.VISIBLE);
                TwoCollageFrame.getTextTab(TwoCollageFrame.this).setVisibility(View.VISIBLE);
                TwoCollageFrame.getItemGrid(TwoCollageFrame.this).setVisibility(View.GONE);
                TwoCollageFrame.getBackButton(TwoCollageFrame.this).setVisibility(View.GONE);
                TwoCollageFrame.getCategoryGrid(TwoCollageFrame.this).setVisibility(View.GONE);
                TwoCollageFrame.getBlurSeekBar(TwoCollageFrame.this).setVisibility(View.GONE);
                TwoCollageFrame.getFrameStrip(TwoCollageFrame.this).setVisibility(View.GONE);
            }
        });

        // Closes the overlay tool with the same steps, using the overlay icon and animation.
        this.cardViewSelect4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TwoCollageFrame.getImageWithoutTextOverlay(TwoCollageFrame.this).startAnimation(TwoCollageFrame.getOverlayJumpAnim(TwoCollageFrame.this));
                TwoCollageFrame.getOverlayTabSelected(TwoCollageFrame.this).setVisibility(View.GONE);
                TwoCollageFrame.getOverlayTab(TwoCollageFrame.this).setVisibility(View.VISIBLE);
                TwoCollageFrame.getBlurTab(TwoCollageFrame.this).setVisibility(View.VISIBLE);
                TwoCollageFrame.getFramesTab(TwoCollageFrame.this).setVisibility(View.VISIBLE);
                TwoCollageFrame.getBackgroundTab(TwoCollageFrame.this).setVisibility(View.VISIBLE);
                TwoCollageFrame.getStickerTab(TwoCollageFrame.this).setVisibility(View.VISIBLE);
                TwoCollageFrame.getTextTab(TwoCollageFrame.this).setVisibility(View.VISIBLE);
                TwoCollageFrame.getItemGrid(TwoCollageFrame.this).setVisibility(View.GONE);
                TwoCollageFrame.getBackButton(TwoCollageFrame.this).setVisibility(View.GONE);
                TwoCollageFrame.getCategoryGrid(TwoCollageFrame.this).setVisibility(View.GONE);
                TwoCollageFrame.getBlurSeekBar(TwoCollageFrame.this).setVisibility(View.GONE);
                TwoCollageFrame.getFrameStrip(TwoCollageFrame.this).setVisibility(View.GONE);
            }
        });

        // Closes the sticker tool with the same steps, using the sticker icon and animation.
        this.cardViewSelect5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TwoCollageFrame.getImageWithoutTextSticker(TwoCollageFrame.this).startAnimation(TwoCollageFrame.getStickerJumpAnim(TwoCollageFrame.this));
                TwoCollageFrame.getStickerTabSelected(TwoCollageFrame.this).setVisibility(View.GONE);
                TwoCollageFrame.getStickerTab(TwoCollageFrame.this).setVisibility(View.VISIBLE);
                TwoCollageFrame.getBlurTab(TwoCollageFrame.this).setVisibility(View.VISIBLE);
                TwoCollageFrame.getFramesTab(TwoCollageFrame.this).setVisibility(View.VISIBLE);
                TwoCollageFrame.getBackgroundTab(TwoCollageFrame.this).setVisibility(View.VISIBLE);
                TwoCollageFrame.getOverlayTab(TwoCollageFrame.this).setVisibility(View.VISIBLE);
                TwoCollageFrame.getTextTab(TwoCollageFrame.this).setVisibility(View.VISIBLE);
                TwoCollageFrame.getItemGrid(TwoCollageFrame.this).setVisibility(View.GONE);
                TwoCollageFrame.getBackButton(TwoCollageFrame.this).setVisibility(View.GONE);
                TwoCollageFrame.getCategoryGrid(TwoCollageFrame.this).setVisibility(View.GONE);
                TwoCollageFrame.getBlurSeekBar(TwoCollageFrame.this).setVisibility(View.GONE);
                TwoCollageFrame.getFrameStrip(TwoCollageFrame.this).setVisibility(View.GONE);
            }
        });

        // Opens the blur seek bar. First it plays the paired animation for each of the frames,
        // background, overlay and sticker tabs that is still VISIBLE. More than one can play if several
        // tabs are VISIBLE. The blur tab is not checked because this handler makes it VISIBLE.
        this.cardViewUnselect1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // These checks must run before the setVisibility(View.GONE) calls further down. If they
                // ran after, every check would be false and no animation would play.
                if (TwoCollageFrame.getFramesTabSelected(TwoCollageFrame.this).getVisibility() == View.VISIBLE) {
                    TwoCollageFrame.getImageWithoutTextFrames(TwoCollageFrame.this).startAnimation(TwoCollageFrame.getFramesJumpAnim(TwoCollageFrame.this));
                }
                if (TwoCollageFrame.getBackgroundTabSelected(TwoCollageFrame.this).getVisibility() == View.VISIBLE) {
                    TwoCollageFrame.getImageWithoutTextBackground(TwoCollageFrame.this).startAnimation(TwoCollageFrame.getBackgroundJumpAnim(TwoCollageFrame.this));
                }
                if (TwoCollageFrame.getOverlayTabSelected(TwoCollageFrame.this).getVisibility() == View.VISIBLE) {
                    TwoCollageFrame.getImageWithoutTextOverlay(TwoCollageFrame.this).startAnimation(TwoCollageFrame.getOverlayJumpAnim(TwoCollageFrame.this));
                }
                if (TwoCollageFrame.getStickerTabSelected(TwoCollageFrame.this).getVisibility() == View.VISIBLE) {
                    TwoCollageFrame.getImageWithoutTextSticker(TwoCollageFrame.this).startAnimation(TwoCollageFrame.getStickerJumpAnim(TwoCollageFrame.this));
                }
                // The seek bar is shown, the blur tab hidden and the selected blur tab shown. Together
                // these mark this tool as the open one for the next handler's checks.
                TwoCollageFrame.getBlurSeekBar(TwoCollageFrame.this).setVisibility(View.VISIBLE);
                // The blur tool's own "WithText" icon jumps, separately from the close animations
                // above.
                TwoCollageFrame.getImageWithTextBlur(TwoCollageFrame.this).startAnimation(TwoCollageFrame.getBlurJumpAnim(TwoCollageFrame.this));
                // Hiding the plain blur tab and showing its selected tab is what the other
                // handlers' checks read as the blur tool being open.
                TwoCollageFrame.getBlurTab(TwoCollageFrame.this).setVisibility(View.GONE);
                TwoCollageFrame.getBlurTabSelected(TwoCollageFrame.this).setVisibility(View.VISIBLE);
                TwoCollageFrame.getItemGrid(TwoCollageFrame.this).setVisibility(View.GONE);
                TwoCollageFrame.getBackButton(TwoCollageFrame.this).setVisibility(View.GONE);
                TwoCollageFrame.getFrameStrip(TwoCollageFrame.this).setVisibility(View.GONE);
                TwoCollageFrame.getCategoryGrid(TwoCollageFrame.this).setVisibility(View.GONE);
                // The other plain tabs are shown here and their selected tabs hidden below,
                // including the text one. After this handler, the blur tab is the only VISIBLE
                // selected tab.
                TwoCollageFrame.getFramesTab(TwoCollageFrame.this).setVisibility(View.VISIBLE);
                TwoCollageFrame.getBackgroundTab(TwoCollageFrame.this).setVisibility(View.VISIBLE);
                TwoCollageFrame.getOverlayTab(TwoCollageFrame.this).setVisibility(View.VISIBLE);
                TwoCollageFrame.getStickerTab(TwoCollageFrame.this).setVisibility(View.VISIBLE);
                TwoCollageFrame.getTextTab(TwoCollageFrame.this).setVisibility(View.VISIBLE);
                TwoCollageFrame.getFramesTabSelected(TwoCollageFrame.this).setVisibility(View.GONE);
                TwoCollageFrame.getBackgroundTabSelected(TwoCollageFrame.this).setVisibility(View.GONE);
                TwoCollageFrame.getOverlayTabSelected(TwoCollageFrame.this).setVisibility(View.GONE);
                TwoCollageFrame.getStickerTabSelected(TwoCollageFrame.this).setVisibility(View.GONE);
                TwoCollageFrame.getTextTabSelected(TwoCollageFrame.this).setVisibility(View.GONE);
                // activeStickerOf can return null. setInEdit(false) is called only when a view
                // exists, to drop its edit state when another tool opens.
                if (TwoCollageFrame.activeStickerOf(TwoCollageFrame.this) != null) {
                    TwoCollageFrame.activeStickerOf(TwoCollageFrame.this).setInEdit(false);
                }
            }
        });

        // Opens the frame strip. It plays the paired animation for each of the blur,
        // background, overlay and sticker tabs still VISIBLE, then hides the frames tab and shows the
        // selected frames tab.
        this.cardViewUnselect2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Close animations for any tool still marked open. These are read before the
                // visibility writes below.
                if (TwoCollageFrame.getBlurTabSelected(TwoCollageFrame.this).getVisibility() == View.VISIBLE) {
                    TwoCollageFrame.getImageWithoutTextBlur(TwoCollageFrame.this).startAnimation(TwoCollageFrame.getBlurJumpAnim(TwoCollageFrame.this));
                }
                if (TwoCollageFrame.getBackgroundTabSelected(TwoCollageFrame.this).getVisibility() == View.VISIBLE) {
                    TwoCollageFrame.getImageWithoutTextBackground(TwoCollageFrame.this).startAnimation(TwoCollageFrame.getBackgroundJumpAnim(TwoCollageFrame.this));
                }
                if (TwoCollageFrame.getOverlayTabSelected(TwoCollageFrame.this).getVisibility() == View.VISIBLE) {
                    TwoCollageFrame.getImageWithoutTextOverlay(TwoCollageFrame.this).startAnimation(TwoCollageFrame.getOverlayJumpAnim(TwoCollageFrame.this));
                }
                if (TwoCollageFrame.getStickerTabSelected(TwoCollageFrame.this).getVisibility() == View.VISIBLE) {
                    TwoCollageFrame.getImageWithoutTextSticker(TwoCollageFrame.this).startAnimation(TwoCollageFrame.getStickerJumpAnim(TwoCollageFrame.this));
                }
                // Frame strip shown before the other panels are collapsed. Nothing later in
                // this handler hides it again.
                TwoCollageFrame.getFrameStrip(TwoCollageFrame.this).setVisibility(View.VISIBLE);
                TwoCollageFrame.getImageWithTextFrames(TwoCollageFrame.this).startAnimation(TwoCollageFrame.getFramesJumpAnim(TwoCollageFrame.this));
                // Hiding the plain frames tab and showing its selected tab marks the frames tool
                // as open.
                TwoCollageFrame.getFramesTab(TwoCollageFrame.this).setVisibility(View.GONE);
                TwoCollageFrame.getFramesTabSelected(TwoCollageFrame.this).setVisibility(View.VISIBLE);
                TwoCollageFrame.getItemGrid(TwoCollageFrame.this).setVisibility(View.GONE);
                TwoCollageFrame.getBackButton(TwoCollageFrame.this).setVisibility(View.GONE);
                TwoCollageFrame.getBlurSeekBar(TwoCollageFrame.this).setVisibility(View.GONE);
                TwoCollageFrame.getCategoryGrid(TwoCollageFrame.this).setVisibility(View.GONE);
                // The other plain tabs are shown and their selected tabs hidden, leaving only the
                // frames tool marked open.
                TwoCollageFrame.getBlurTab(TwoCollageFrame.this).setVisibility(View.VISIBLE);
                TwoCollageFrame.getBackgroundTab(TwoCollageFrame.this).setVisibility(View.VISIBLE);
                TwoCollageFrame.getOverlayTab(TwoCollageFrame.this).setVisibility(View.VISIBLE);
                TwoCollageFrame.getStickerTab(TwoCollageFrame.this).setVisibility(View.VISIBLE);
                TwoCollageFrame.getTextTab(TwoCollageFrame.this).setVisibility(View.VISIBLE);
                TwoCollageFrame.getBlurTabSelected(TwoCollageFrame.this).setVisibility(View.GONE);
                TwoCollageFrame.getBackgroundTabSelected(TwoCollageFrame.this).setVisibility(View.GONE);
                TwoCollageFrame.getOverlayTabSelected(TwoCollageFrame.this).setVisibility(View.GONE);
                TwoCollageFrame.getStickerTabSelected(TwoCollageFrame.this).setVisibility(View.GONE);
                TwoCollageFrame.getTextTabSelected(TwoCollageFrame.this).setVisibility(View.GONE);
                // Same edit-state drop as in the blur handler.
                if (TwoCollageFrame.activeStickerOf(TwoCollageFrame.this) != null) {
                    TwoCollageFrame.activeStickerOf(TwoCollageFrame.this).setInEdit(false);
                }
            }
        });

        // Opens the background list. It plays the paired animation for each of the blur, frames,
        // overlay and sticker tabs still VISIBLE, hides the background tab and shows its selected tab.
        this.cardViewUnselect3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The blur level is reset to -1 only when no photo, texture or colour background
                // is chosen. A chosen background keeps its current level.
                if (!TwoCollageFrame.hasPhotoBackground(TwoCollageFrame.this) && !TwoCollageFrame.hasTextureBackground(TwoCollageFrame.this)
                        && !TwoCollageFrame.hasColorBackground(TwoCollageFrame.this)) {
                    TwoCollageFrame.setBlurLevel(TwoCollageFrame.this, -1);
                }
                // Close animations, checked before any visibility is rewritten below.
                if (TwoCollageFrame.getBlurTabSelected(TwoCollageFrame.this).getVisibility() == View.VISIBLE) {
                    TwoCollageFrame.getImageWithoutTextBlur(TwoCollageFrame.this).startAnimation(TwoCollageFrame.getBlurJumpAnim(TwoCollageFrame.this));
                }
                if (TwoCollageFrame.getFramesTabSelected(TwoCollageFrame.this).getVisibility() == View.VISIBLE) {
                    TwoCollageFrame.getImageWithoutTextFrames(TwoCollageFrame.this).startAnimation(TwoCollageFrame.getFramesJumpAnim(TwoCollageFrame.this));
                }
                if (TwoCollageFrame.getOverlayTabSelected(TwoCollageFrame.this).getVisibility() == View.VISIBLE) {
                    TwoCollageFrame.getImageWithoutTextOverlay(TwoCollageFrame.this).startAnimation(TwoCollageFrame.getOverlayJumpAnim(TwoCollageFrame.this));
                }
                if (TwoCollageFrame.getStickerTabSelected(TwoCollageFrame.this).getVisibility() == View.VISIBLE) {
                    TwoCollageFrame.getImageWithoutTextSticker(TwoCollageFrame.this).startAnimation(TwoCollageFrame.getStickerJumpAnim(TwoCollageFrame.this));
                }
                // The background tool's own icon jumps, then its plain tab hides and its selected
                // tab shows.
                TwoCollageFrame.getImageWithTextBackground(TwoCollageFrame.this).startAnimation(TwoCollageFrame.getBackgroundJumpAnim(TwoCollageFrame.this));
                TwoCollageFrame.getBackgroundTab(TwoCollageFrame.this).setVisibility(View.GONE);
                TwoCollageFrame.getBackgroundTabSelected(TwoCollageFrame.this).setVisibility(View.VISIBLE);
                TwoCollageFrame.getItemGrid(TwoCollageFrame.this).setVisibility(View.GONE);
                TwoCollageFrame.getBackButton(TwoCollageFrame.this).setVisibility(View.GONE);
                TwoCollageFrame.getBlurSeekBar(TwoCollageFrame.this).setVisibility(View.GONE);
                TwoCollageFrame.getFrameStrip(TwoCollageFrame.this).setVisibility(View.GONE);
                // The grid is made visible before loadBackgroundItems fills it.
                TwoCollageFrame.getCategoryGrid(TwoCollageFrame.this).setVisibility(View.VISIBLE);
                // Replaces both grids' adapters and listeners with the background handlers, so
                // grid taps now apply backgrounds.
                TwoCollageFrame.loadBackgroundItems(TwoCollageFrame.this);
                // The other tools' plain tabs are shown and their selected tabs hidden, so only
                // the background tool is marked open.
                TwoCollageFrame.getBlurTab(TwoCollageFrame.this).setVisibility(View.VISIBLE);
                TwoCollageFrame.getFramesTab(TwoCollageFrame.this).setVisibility(View.VISIBLE);
                TwoCollageFrame.getOverlayTab(TwoCollageFrame.this).setVisibility(View.VISIBLE);
                TwoCollageFrame.getStickerTab(TwoCollageFrame.this).setVisibility(View.VISIBLE);
                TwoCollageFrame.getTextTab(TwoCollageFrame.this).setVisibility(View.VISIBLE);
                TwoCollageFrame.getBlurTabSelected(TwoCollageFrame.this).setVisibility(View.GONE);
                TwoCollageFrame.getFramesTabSelected(TwoCollageFrame.this).setVisibility(View.GONE);
                TwoCollageFrame.getOverlayTabSelected(TwoCollageFrame.this).setVisibility(View.GONE);
                TwoCollageFrame.getStickerTabSelected(TwoCollageFrame.this).setVisibility(View.GONE);
                TwoCollageFrame.getTextTabSelected(TwoCollageFrame.this).setVisibility(View.GONE);
                if (TwoCollageFrame.activeStickerOf(TwoCollageFrame.this) != null) {
                    TwoCollageFrame.activeStickerOf(TwoCollageFrame.this).setInEdit(false);
                }
            }
        });

        // Opens the overlay list. It plays the paired animation for each of the blur, frames,
        // background and sticker tabs still VISIBLE, hides the overlay tab and shows its selected tab.
        this.cardViewUnselect4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Close animations for any tool still marked open.
                if (TwoCollageFrame.getBlurTabSelected(TwoCollageFrame.this).getVisibility() == View.VISIBLE) {
                    TwoCollageFrame.getImageWithoutTextBlur(TwoCollageFrame.this).startAnimation(TwoCollageFrame.getBlurJumpAnim(TwoCollageFrame.this));
                }
                if (TwoCollageFrame.getFramesTabSelected(TwoCollageFrame.this).getVisibility() == View.VISIBLE) {
                    TwoCollageFrame.getImageWithoutTextFrames(TwoCollageFrame.this).startAnimation(TwoCollageFrame.getFramesJumpAnim(TwoCollageFrame.this));
                }
                if (TwoCollageFrame.getBackgroundTabSelected(TwoCollageFrame.this).getVisibility() == View.VISIBLE) {
                    TwoCollageFrame.getImageWithoutTextBackground(TwoCollageFrame.this).startAnimation(TwoCollageFrame.getBackgroundJumpAnim(TwoCollageFrame.this));
                }
                if (TwoCollageFrame.getStickerTabSelected(TwoCollageFrame.this).getVisibility() == View.VISIBLE) {
                    TwoCollageFrame.getImageWithoutTextSticker(TwoCollageFrame.this).startAnimation(TwoCollageFrame.getStickerJumpAnim(TwoCollageFrame.this));
                }
                // The overlay tool's own icon jumps, then its tabs swap to mark it as open.
                TwoCollageFrame.getImageWithTextOverlay(TwoCollageFrame.this).startAnimation(TwoCollageFrame.getOverlayJumpAnim(TwoCollageFrame.this));
                TwoCollageFrame.getOverlayTab(TwoCollageFrame.this).setVisibility(View.GONE);
                TwoCollageFrame.getOverlayTabSelected(TwoCollageFrame.this).setVisibility(View.VISIBLE);
                TwoCollageFrame.getItemGrid(TwoCollageFrame.this).setVisibility(View.GONE);
                TwoCollageFrame.getBackButton(TwoCollageFrame.this).setVisibility(View.GONE);
                TwoCollageFrame.getBlurSeekBar(TwoCollageFrame.this).setVisibility(View.GONE);
                TwoCollageFrame.getFrameStrip(TwoCollageFrame.this).setVisibility(View.GONE);
                // The grid is made visible before loadOverlayItems fills it.
                TwoCollageFrame.getCategoryGrid(TwoCollageFrame.this).setVisibility(View.VISIBLE);
                TwoCollageFrame.loadOverlayItems(TwoCollageFrame.this);
                // Shows the other tools' plain tabs and hides their selected tabs, leaving only
                // the overlay tool marked open.
                TwoCollageFrame.getBlurTab(TwoCollageFrame.this).setVisibility(View.VISIBLE);
                TwoCollageFrame.getFramesTab(TwoCollageFrame.this).setVisibility(View.VISIBLE);
                TwoCollageFrame.getBackgroundTab(TwoCollageFrame.this).setVisibility(View.VISIBLE);
                TwoCollageFrame.getStickerTab(TwoCollageFrame.this).setVisibility(View.VISIBLE);
                TwoCollageFrame.getTextTab(TwoCollageFrame.this).setVisibility(View.VISIBLE);
                TwoCollageFrame.getBlurTabSelected(TwoCollageFrame.this).setVisibility(View.GONE);
                TwoCollageFrame.getFramesTabSelected(TwoCollageFrame.this).setVisibility(View.GONE);
                TwoCollageFrame.getBackgroundTabSelected(TwoCollageFrame.this).setVisibility(View.GONE);
                TwoCollageFrame.getStickerTabSelected(TwoCollageFrame.this).setVisibility(View.GONE);
                TwoCollageFrame.getTextTabSelected(TwoCollageFrame.this).setVisibility(View.GONE);
                if (TwoCollageFrame.activeStickerOf(TwoCollageFrame.this) != null) {
                    TwoCollageFrame.activeStickerOf(TwoCollageFrame.this).setInEdit(false);
                }
            }
        });

        // Opens the sticker list. It plays the paired animation for each of the blur, frames,
        // background and overlay tabs still VISIBLE, hides the sticker tab and shows its selected tab.
        this.cardViewUnselect5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Close animations for the other tools still marked open.
                if (TwoCollageFrame.getBlurTabSelected(TwoCollageFrame.this).getVisibility() == View.VISIBLE) {
                    TwoCollageFrame.getImageWithoutTextBlur(TwoCollageFrame.this).startAnimation(TwoCollageFrame.getBlurJumpAnim(TwoCollageFrame.this));
                }
                if (TwoCollageFrame.getFramesTabSelected(TwoCollageFrame.this).getVisibility() == View.VISIBLE) {
                    TwoCollageFrame.getImageWithoutTextFrames(TwoCollageFrame.this).startAnimation(TwoCollageFrame.getFramesJumpAnim(TwoCollageFrame.this));
                }
                if (TwoCollageFrame.getBackgroundTabSelected(TwoCollageFrame.this).getVisibility() == View.VISIBLE) {
                    TwoCollageFrame.getImageWithoutTextBackground(TwoCollageFrame.this).startAnimation(TwoCollageFrame.getBackgroundJumpAnim(TwoCollageFrame.this));
                }
                if (TwoCollageFrame.getOverlayTabSelected(TwoCollageFrame.this).getVisibility() == View.VISIBLE) {
                    TwoCollageFrame.getImageWithoutTextOverlay(TwoCollageFrame.this).startAnimation(TwoCollageFrame.getOverlayJumpAnim(TwoCollageFrame.this));
                }
                // imageWithTextSticker with stickerJumpAnim is this handler's own animation, separate from the
                // imageWithoutTextSticker and stickerJumpAnim pair used when the sticker tab is checked.
                TwoCollageFrame.getImageWithTextSticker(TwoCollageFrame.this).startAnimation(TwoCollageFrame.getStickerJumpAnim(TwoCollageFrame.this));
                TwoCollageFrame.getStickerTab(TwoCollageFrame.this).setVisibility(View.GONE);
                TwoCollageFrame.getStickerTabSelected(TwoCollageFrame.this).setVisibility(View.VISIBLE);
                TwoCollageFrame.getItemGrid(TwoCollageFrame.this).setVisibility(View.GONE);
                TwoCollageFrame.getBackButton(TwoCollageFrame.this).setVisibility(View.GONE);
                TwoCollageFrame.getBlurSeekBar(TwoCollageFrame.this).setVisibility(View.GONE);
                TwoCollageFrame.getFrameStrip(TwoCollageFrame.this).setVisibility(View.GONE);
                // The category grid becomes visible, and the sticker setup fills it and replaces
                // both grids' listeners with the sticker handlers.
                TwoCollageFrame.getCategoryGrid(TwoCollageFrame.this).setVisibility(View.VISIBLE);
                TwoCollageFrame.loadStickerItems(TwoCollageFrame.this);
                // The other plain tabs are shown and their selected tabs hidden, leaving only the
                // sticker tool marked open.
                TwoCollageFrame.getBlurTab(TwoCollageFrame.this).setVisibility(View.VISIBLE);
                TwoCollageFrame.getFramesTab(TwoCollageFrame.this).setVisibility(View.VISIBLE);
                TwoCollageFrame.getBackgroundTab(TwoCollageFrame.this).setVisibility(View.VISIBLE);
                TwoCollageFrame.getOverlayTab(TwoCollageFrame.this).setVisibility(View.VISIBLE);
                TwoCollageFrame.getTextTab(TwoCollageFrame.this).setVisibility(View.VISIBLE);
                TwoCollageFrame.getBlurTabSelected(TwoCollageFrame.this).setVisibility(View.GONE);
                TwoCollageFrame.getFramesTabSelected(TwoCollageFrame.this).setVisibility(View.GONE);
                TwoCollageFrame.getBackgroundTabSelected(TwoCollageFrame.this).setVisibility(View.GONE);
                TwoCollageFrame.getOverlayTabSelected(TwoCollageFrame.this).setVisibility(View.GONE);
                TwoCollageFrame.getTextTabSelected(TwoCollageFrame.this).setVisibility(View.GONE);
                if (TwoCollageFrame.activeStickerOf(TwoCollageFrame.this) != null) {
                    TwoCollageFrame.activeStickerOf(TwoCollageFrame.this).setInEdit(false);
                }
            }
        });

        // Animates the text tab and defers the rest of the work to the animation's end. None
        // of the tab or grid visibility is changed here.
        this.cardViewUnselect6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The animation starts before its listener is set, which still works because the
                // end callback fires on a later frame. setAnimationListener replaces any listener
                // from an earlier tap, so repeated taps do not pile up listeners on this shared
                // instance.
                TwoCollageFrame.getTextTab(TwoCollageFrame.this).startAnimation(TwoCollageFrame.getTextJumpAnim(TwoCollageFrame.this));
                TwoCollageFrame.getTextJumpAnim(TwoCollageFrame.this).setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Runs only once the animation has ended, so the text format screen opens
                        // after the text tab has moved.
                        TwoCollageFrame.this.openTextFormat();
                        // After the text screen is started, the current sticker leaves edit mode.
                        if (TwoCollageFrame.activeStickerOf(TwoCollageFrame.this) != null) {
                            TwoCollageFrame.activeStickerOf(TwoCollageFrame.this).setInEdit(false);
                        }
                    }
                });
            }
        });
    }

    // Category 0 opens the gallery, 1 the color picker, 2 to 4 list texture sets in the item grid.
    private void setupBackgroundOptions() {
        // Cleared first, so each call rebuilds the list from AssetCatalog instead of appending to
        // the earlier one.
        backgroundCategories.clear();
        for (int i = 0; i < AssetCatalog.backgroundCategoryIcons.length; i++) {
            backgroundCategory = new ThumbnailItem();
            // Each category carries its icon and its index as a string label.
            backgroundCategory.setDrawableId(AssetCatalog.backgroundCategoryIcons[i]);
            backgroundCategory.setLoadImage(true);
            backgroundCategory.setLabel("" + i);
            backgroundCategories.add(backgroundCategory);
        }
        // A new adapter on every call. The "B" argument is passed to PickerAdapter as given.
        PickerAdapter pickerAdapter = new PickerAdapter(getApplicationContext(), backgroundCategories, "B");

        categoryGrid.setAdapter(pickerAdapter);
        // Each setup method replaces the adapter and click listener on categoryGrid and itemGrid.
        // Only the handlers of the most recently called setup stay active.
        categoryGrid.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(TwoWayAdapterView<?> adapterView, View view, int position, long id) {
                // Category 0 opens the gallery. The picker config is rebuilt from the current
                // loader, options and gallery config, and passed to init before open.
                if (position == 0) {
                    pickerConfig = new PickerConfig.Builder(getApplicationContext(), mediaLoader, displayOptions)
                            .setConfig(galleryConfig)
                            .setPickerOptions(new PickerOptions(false, true))
                            .build();

                    GalleryPicker.init(pickerConfig);
                    // The picked image comes back through backgroundPickCallback.
                    GalleryPicker.open(galleryRequestCode, galleryConfig, backgroundPickCallback);
                } else if (position == 1) {
                    // Category 1 opens the colour dialog through the framework FragmentManager,
                    // which matches its android.app.DialogFragment type. This activity implements
                    // ColorPicker.CollageEditorListener, whose onColorSelected applies a chosen
                    // colour.
                    DialogFragment colorDialog = ColorPicker.newInstance(0, null, null, Color.BLACK, true);
                    colorDialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_AppCompat_Light_Dialog);
                    colorDialog.show(getFragmentManager(), "d");
                } else if (position == 2) {
                    // textureItems is emptied first, so switching texture sets replaces the items
                    // instead of appending. itemGrid's handler reads this same list.
                    textureItems.clear();
                    // j indexes the thumbnail array and the full-size array together, so the
                    // full-size array must be at least as long as the thumbnail array.
                    for (int j = 0; j < AssetCatalog.patternTemplateThumbs.length; j++) {
                        textureItem = new OptionItem();
                        textureItem.setTitle("0");
                        textureItem.setSelected(true);
                        textureItem.setThumbnailId(AssetCatalog.patternTemplateThumbs[j]);
                        textureItem.setResourceId(AssetCatalog.patternTemplates[j]);
                        textureItems.add(textureItem);
                    }
                    // The category grid is swapped for the item grid, and backButton becomes
                    // visible alongside it.
                    categoryGrid.setVisibility(View.GONE);
                    // The tapped category position is passed to StickerAdapter as given.
                    itemGrid.setAdapter(new StickerAdapter(getApplicationContext(), textureItems, position));
                    itemGrid.setVisibility(View.VISIBLE);
                    backButton.setVisibility(View.VISIBLE);
                } else if (position == 3) {
                    textureItems.clear();
                    // Same build for this texture set. The item grid handler below reads
                    // textureItems whichever set filled it.
                    for (int j = 0; j < AssetCatalog.woodAndMarbleBackgroundSamples.length; j++) {
                        textureItem = new OptionItem();
                        textureItem.setTitle("0");
                        textureItem.setSelected(true);
                        textureItem.setThumbnailId(AssetCatalog.woodAndMarbleBackgroundSamples[j]);
                        textureItem.setResourceId(AssetCatalog.woodAndMarbleBackgrounds[j]);
                        textureItems.add(textureItem);
                    }
                    categoryGrid.setVisibility(View.GONE);
                    itemGrid.setAdapter(new StickerAdapter(getApplicationContext(), textureItems, position));
                    itemGrid.setVisibility(View.VISIBLE);
                    backButton.setVisibility(View.VISIBLE);
                } else if (position == 4) {
                    textureItems.clear();
                    // Same build for this texture set, with a different title string.
                    for (int j = 0; j < AssetCatalog.stoneBackgroundSamples.length; j++) {
                        textureItem = new OptionItem();
                        textureItem.setTitle("1");
                        textureItem.setSelected(true);
                        textureItem.setThumbnailId(AssetCatalog.stoneBackgroundSamples[j]);
                        textureItem.setResourceId(AssetCatalog.stoneBackgrounds[j]);
                        textureItems.add(textureItem);
                    }
                    categoryGrid.setVisibility(View.GONE);
                    itemGrid.setAdapter(new StickerAdapter(getApplicationContext(), textureItems, position));
                    itemGrid.setVisibility(View.VISIBLE);
                    backButton.setVisibility(View.VISIBLE);
                }
            }
        });
        // Tapping an item applies that texture. This listener stays in place until another setup
        // method replaces it.
        itemGrid.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(TwoWayAdapterView<?> adapterView, View view, int position, long id) {
                try {
                    // The tapped position is an index into textureItems, which the category grid last
                    // filled. A tap before any texture set was chosen, or an index past the list's
                    // end, throws and only gets logged.
                    if (textureItems.get(position).isSelected()) {
                        // Kept so that onStopTrackingTouch can reload the same texture at a new
                        // blur level.
                        selectedResourceId = textureItems.get(position).getResourceId();
                        // The texture becomes the background, and the photo and colour flags are
                        // cleared.
                        hasTextureBackground = true;
                        hasColorBackground = false;
                        hasPhotoBackground = false;
                        // Clearing first means the previous background does not stay on screen
                        // while Picasso loads the texture.
                        backgroundView.setImageDrawable(null);
                        // -1 marks an unset level, so the first pick starts at 50.
                        if (blurLevel == -1) {
                            blurLevel = 50;
                        }
                        // The preview size follows the seek bar value, never below 1.
                        blurRadius = blurLevel / 10;

                        // Integer division truncates. A value of 5 gives 0 and is raised to 1, and 120
                        // gives 12.
                        if (blurRadius == 0) {
                            blurRadius = 1;
                        }
                        // As in backgroundPickCallback, setProgress can trigger the seek bar
                        // listener, which shows the overlay and spinners. The three clears after
                        // the load undo that, so they must come after this line.
                        blurSeekBar.setProgress(blurLevel);
                        // Loads the drawable resource itself, scaled by the same factor for width
                        // and height.
                        Picasso.get().load(textureItems.get(position).getResourceId()).transform(new ResizeTransformation(getApplicationContext(), blurRadius, blurRadius)).memoryPolicy(MemoryPolicy.NO_CACHE).into(backgroundView);
                        spinnerTop.clearAnimation();
                        spinnerBottom.clearAnimation();
                        loadingOverlay.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // Category 0 clears the overlay, 1 and 2 list overlay sets in the item grid.
    private void setupOverlayOptions() {
        // Cleared before rebuilding, so repeated calls do not duplicate categories.
        overlayCategories.clear();

        for (int i = 0; i < AssetCatalog.overlayCategoryIcons.length; i++) {
            overlayCategory = new ThumbnailItem();
            overlayCategory.setDrawableId(AssetCatalog.overlayCategoryIcons[i]);
            overlayCategory.setLoadImage(true);
            overlayCategory.setLabel("" + i);
            overlayCategories.add(overlayCategory);
        }
        // A new adapter, with the "O" argument passed as given.
        PickerAdapter pickerAdapter = new PickerAdapter(getApplicationContext(), overlayCategories, "O");

        categoryGrid.setAdapter(pickerAdapter);
        categoryGrid.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(TwoWayAdapterView<?> adapterView, View view, int position, long id) {
                if (position == 0) {
                    // Category 0 replaces the overlay with R.drawable.none instead of opening an
                    // item list.
                    overlayView.setImageResource(R.drawable.none);
                } else if (position == 1) {
                    // overlayItems is emptied before refilling, so the item grid only holds the
                    // chosen overlay set.
                    overlayItems.clear();
                    // j indexes the thumbnails and the full overlays together, so the overlay
                    // array must be at least as long as the sample array.
                    for (int j = 0; j < AssetCatalog.overlaySamples.length; j++) {
                        overlayItem = new OptionItem();
                        overlayItem.setTitle("0");
                        overlayItem.setSelected(true);
                        overlayItem.setThumbnailId(AssetCatalog.overlaySamples[j]);
                        overlayItem.setResourceId(AssetCatalog.overlays[j]);
                        overlayItems.add(overlayItem);
                    }
                    categoryGrid.setVisibility(View.GONE);
                    // The item grid shows this set, and the back button returns to the categories.
                    itemGrid.setAdapter(new StickerAdapter(getApplicationContext(), overlayItems, position));
                    itemGrid.setVisibility(View.VISIBLE);
                    backButton.setVisibility(View.VISIBLE);
                } else if (position == 2) {
                    overlayItems.clear();
                    // Same build for the shape overlays, titled "1".
                    for (int j = 0; j < AssetCatalog.shapeOverlaySamples.length; j++) {
                        overlayItem = new OptionItem();
                        overlayItem.setTitle("1");
                        overlayItem.setSelected(true);
                        overlayItem.setSelected(true);
                        overlayItem.setThumbnailId(AssetCatalog.shapeOverlaySamples[j]);
                        overlayItem.setResourceId(AssetCatalog.shapeOverlays[j]);
                        overlayItems.add(overlayItem);
                    }
                    categoryGrid.setVisibility(View.GONE);
                    itemGrid.setAdapter(new StickerAdapter(getApplicationContext(), overlayItems, position));
                    itemGrid.setVisibility(View.VISIBLE);
                    backButton.setVisibility(View.VISIBLE);

                }

            }
        });
        // Tapping an item sets that overlay drawable directly. No blur or background flag changes.
        itemGrid.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(TwoWayAdapterView<?> adapterView, View view, int position, long id) {
                try {
                    // The position indexes overlayItems as last filled. A bad index is caught
                    // and logged, and the tap changes nothing.
                    if (overlayItems.get(position).isSelected()) {
                        overlayView.setImageResource(overlayItems.get(position).getResourceId());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // Categories 0 to 3 list sticker sets in the item grid; picking an item applies that sticker.
    private void setupStickerOptions() {
        // Cleared before rebuilding, like the other category lists.
        stickerCategories.clear();
        for (int i = 0; i < AssetCatalog.stickerCategoryIcons.length; i++) {
            stickerCategory = new ThumbnailItem();
            stickerCategory.setDrawableId(AssetCatalog.stickerCategoryIcons[i]);
            stickerCategory.setLoadImage(true);
            stickerCategory.setLabel("" + i);
            stickerCategories.add(stickerCategory);
        }
        // A new adapter, with the "S" argument passed as given.
        PickerAdapter pickerAdapter = new PickerAdapter(getApplicationContext(), stickerCategories, "S");

        categoryGrid.setAdapter(pickerAdapter);
        categoryGrid.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(TwoWayAdapterView<?> adapterView, View view, int position, long id) {
                // stickerItems is emptied on every category tap, before the index is checked,
                // including taps on positions with no sticker set.
                stickerItems.clear();
                if (position == 0) {
                    // j indexes the sticker thumbnails and the full stickers together, so the
                    // second array must be at least as long as the first.
                    for (int j = 0; j < AssetCatalog.dogStickerList.length; j++) {
                        stickerItem = new OptionItem();
                        stickerItem.setTitle("0");
                        stickerItem.setSelected(true);
                        stickerItem.setThumbnailId(AssetCatalog.dogStickerList[j]);
                        stickerItem.setResourceId(AssetCatalog.dogStickers[j]);
                        stickerItems.add(stickerItem);
                    }
                    categoryGrid.setVisibility(View.GONE);
                    itemGrid.setAdapter(new StickerAdapter(getApplicationContext(), stickerItems, position));
                    itemGrid.setVisibility(View.VISIBLE);
                    backButton.setVisibility(View.VISIBLE);
                } else if (position == 1) {
                    // Here the thumbnail and resource come from emojiStickerList and
                    // emojiStickerSamples, read as given.
                    for (int j = 0; j < AssetCatalog.emojiStickerList.length; j++) {
                        stickerItem = new OptionItem();
                        stickerItem.setTitle("1");
                        stickerItem.setSelected(true);
                        stickerItem.setThumbnailId(AssetCatalog.emojiStickerList[j]);
                        stickerItem.setResourceId(AssetCatalog.emojiStickerSamples[j]);
                        stickerItems.add(stickerItem);
                    }
                    categoryGrid.setVisibility(View.GONE);

                    itemGrid.setAdapter(new StickerAdapter(getApplicationContext(), stickerItems, position));
                    itemGrid.setVisibility(View.VISIBLE);
                    backButton.setVisibility(View.VISIBLE);

                } else if (position == 2) {
                    // The same array supplies the loop bound and the thumbnail here, and
                    // goggleStickers supplies the resources.
                    for (int j = 0; j < AssetCatalog.goggleStickerSamples.length; j++) {
                        stickerItem = new OptionItem();
                        stickerItem.setTitle("2");
                        stickerItem.setSelected(true);
                        stickerItem.setThumbnailId(AssetCatalog.goggleStickerSamples[j]);
                        stickerItem.setResourceId(AssetCatalog.goggleStickers[j]);
                        stickerItems.add(stickerItem);
                    }
                    categoryGrid.setVisibility(View.GONE);

                    itemGrid.setAdapter(new StickerAdapter(getApplicationContext(), stickerItems, position));
                    itemGrid.setVisibility(View.VISIBLE);
                    backButton.setVisibility(View.VISIBLE);
                } else if (position == 3) {
                    // Same build for the fourth sticker set.
                    for (int j = 0; j < AssetCatalog.girlStickerList.length; j++) {
                        stickerItem = new OptionItem();
                        stickerItem.setTitle("3");
                        stickerItem.setSelected(true);
                        stickerItem.setThumbnailId(AssetCatalog.girlStickerList[j]);
                        stickerItem.setResourceId(AssetCatalog.girlStickers[j]);
                        stickerItems.add(stickerItem);
                    }
                    categoryGrid.setVisibility(View.GONE);

                    itemGrid.setAdapter(new StickerAdapter(getApplicationContext(), stickerItems, position));
                    itemGrid.setVisibility(View.VISIBLE);
                    backButton.setVisibility(View.VISIBLE);
                }
            }

        });
        // Every tap adds a new sticker, so tapping the same item twice adds a second copy.
        itemGrid.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(TwoWayAdapterView<?> adapterView, View view, int position, long id) {
                try {
                    // The position indexes stickerItems as last filled. An exception from the lookup
                    // or from addStickerFromResource is logged, and the tap is dropped.
                    addStickerFromResource(stickerItems.get(position).getResourceId());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


    }

    /**
     * Creates one StickerView for a drawable resource, stacks it on the sticker layer and makes it
     * the sticker in edit mode. Any exception is logged, and a failure before the list add leaves
     * stickerViews unchanged.
     */
    private void addStickerFromResource(int resId) {
        // add sticker by resource id
        try {
            // Each sticker gets its own listener, which captures this stickerView for deletion.
            StickerView stickerView = new StickerView(this);
            stickerView.setImageResource(resId);
            stickerView.setOperationListener(new StickerView.OperationListener() {
                @Override
                public void onDeleteClick() {
                    // Removes the sticker from both the list and the layer, so the two stay in
                    // step.
                    TwoCollageFrame.stickerViewsOf(TwoCollageFrame.this).remove(stickerView);
                    TwoCollageFrame.stickerLayoutOf(TwoCollageFrame.this).removeView(stickerView);
                }

                @Override
                public void onEdit(StickerView selected) {
                    // Only one sticker is in edit mode at a time: the previous one leaves edit
                    // mode before the selected one is assigned and put into edit mode.
                    if (TwoCollageFrame.activeStickerOf(TwoCollageFrame.this) != null) {
                        TwoCollageFrame.activeStickerOf(TwoCollageFrame.this).setInEdit(false);
                    }
                    TwoCollageFrame.assignActiveSticker(TwoCollageFrame.this, selected);
                    TwoCollageFrame.activeStickerOf(TwoCollageFrame.this).setInEdit(true);
                }

                @Override
                public void onTop(StickerView selected) {
                    // Moves the selected sticker to the end of stickerViews. When it is already
                    // last, index equals size - 1 and nothing changes. Only the list order changes
                    // here, not stickerLayout's child order.
                    int index = TwoCollageFrame.stickerViewsOf(TwoCollageFrame.this).indexOf(selected);
                    if (index == TwoCollageFrame.stickerViewsOf(TwoCollageFrame.this).size() - 1) {
                        return;
                    }
                    StickerView moved = (StickerView) TwoCollageFrame.stickerViewsOf(TwoCollageFrame.this).remove(index);
                    // Adding at index size() appends, so the sticker becomes last in the list.
                    TwoCollageFrame.stickerViewsOf(TwoCollageFrame.this).add(TwoCollageFrame.stickerViewsOf(TwoCollageFrame.this).size(), moved);
                }
            });
            // MATCH_PARENT for both width and height, so every sticker covers the whole
            // sticker layer.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // The sticker is added to the layer before the list, then made current, which takes
            // the previous sticker out of edit mode.
            stickerLayout.addView(stickerView, layoutParams);
            stickerViews.add(stickerView);
            setActiveSticker(stickerView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as addStickerFromResource, but for a decoded bitmap such as the text bitmap returned
     * under request code 1. There is no try here, so exceptions reach the caller.
     */
    private void addStickerFromBitmap(Bitmap bitmap) {
        StickerView stickerView = new StickerView(this);
        stickerView.setBitmap(bitmap);
        stickerView.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onDeleteClick() {
                // Removes the sticker from the list and the layer, as for resource stickers.
                TwoCollageFrame.stickerViewsOf(TwoCollageFrame.this).remove(stickerView);
                TwoCollageFrame.stickerLayoutOf(TwoCollageFrame.this).removeView(stickerView);
            }

            @Override
            public void onEdit(StickerView selected) {
                // Same rule as for resource stickers: only one sticker is in edit mode at a time.
                if (TwoCollageFrame.activeStickerOf(TwoCollageFrame.this) != null) {
                    TwoCollageFrame.activeStickerOf(TwoCollageFrame.this).setInEdit(false);
                }
                TwoCollageFrame.assignActiveSticker(TwoCollageFrame.this, selected);
                TwoCollageFrame.activeStickerOf(TwoCollageFrame.this).setInEdit(true);
            }

            @Override
            public void onTop(StickerView selected) {
                // Moves the sticker to the end of the list; if it is already last, nothing
                // changes.
                int index = TwoCollageFrame.stickerViewsOf(TwoCollageFrame.this).indexOf(selected);
                if (index == TwoCollageFrame.stickerViewsOf(TwoCollageFrame.this).size() - 1) {
                    return;
                }
                StickerView moved = (StickerView) TwoCollageFrame.stickerViewsOf(TwoCollageFrame.this).remove(index);
                TwoCollageFrame.stickerViewsOf(TwoCollageFrame.this).add(TwoCollageFrame.stickerViewsOf(TwoCollageFrame.this).size(), moved);
            }
        });
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Full-size layout params, the same as for resource stickers.
        stickerLayout.addView(stickerView, layoutParams);
        stickerViews.add(stickerView);
        setActiveSticker(stickerView);
    }

    /**
     * Converts dp to pixels by multiplying by densityDpi / 160 and truncating toward zero.
     * Example: 138 dp at 420 dpi gives 138 × 2.625 = 362.25, so 362 px.
     */
    private int dpToPx(float dp, Context context) {
        return (int) (dp * (context.getResources().getDisplayMetrics().densityDpi / 160.0f));
    }

    // Scales the bitmap, then applies a stack blur with the given radius (horizontal pass, then vertical pass).
    private Bitmap fastBlur(Bitmap bitmap, float scale, int radius) {
        // The bitmap is first scaled by scale with filtering off, rounding each side.
        // onColorSelected passes 0.3, so a 1000 × 800 view becomes 300 × 240 before blurring.
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), false);
        // A mutable copy, so setPixels at the end can write into it.
        Bitmap copy = scaledBitmap.copy(scaledBitmap.getConfig(), true);
        // A radius below 1 returns null, after the scale and copy are made.
        if (radius < 1) {
            return null;
        }
        int width = copy.getWidth();
        int height = copy.getHeight();
        int pixelCount = width * height;
        int[] pixels = new int[pixelCount];
        // Logs the working size at error level under the "pix" tag on every call.
        Log.e("pix", width + " " + height + " " + pixelCount);
        // pixels holds packed ARGB values, row by row.
        copy.getPixels(pixels, 0, width, 0, 0, width, height);
        int maxX = width - 1;
        int maxY = height - 1;
        // div is the window width, 2 × radius + 1 pixels; radius 10 gives 21.
        int div = radius + radius + 1;
        // Per-channel results of the horizontal pass, which the vertical pass reads.
        int[] red = new int[pixelCount];
        int[] green = new int[pixelCount];
        int[] blue = new int[pixelCount];
        // edgeIndex caches, per column and then per row, where the incoming edge of the window
        // lies. It is sized to the larger side so both passes fit.
        int[] edgeIndex = new int[Math.max(width, height)];
        // Weights rise from 1 at the window ends to radius + 1 at the centre, so they sum to
        // (radius + 1)². half is radius + 1 and divSum is that sum; radius 10 gives 11 and 121.
        int half = (div + 1) >> 1;
        int divSum = half * half;
        // The largest weighted sum is 255 × divSum, which is below tableSize = 256 × divSum, so
        // every lookup stays in range. For radius 10 that is 30855 against 30976.
        int tableSize = divSum * 256;
        int[] divTable = new int[tableSize];
        // Precomputes sum / divSum for every reachable sum, so each output pixel costs a table
        // lookup instead of a division.
        for (int k = 0; k < tableSize; k++) {
            divTable[k] = k / divSum;
        }
        // Ring buffer of div entries, each holding the r, g and b values of one window pixel.
        int[][] stack = (int[][]) Array.newInstance(int.class, div, 3);
        int radiusPlusOne = radius + 1;
        int index = 0;
        int rowStart = 0;
        // Horizontal pass: each row is swept left to right with a running weighted sum.
        for (int y = 0; y < height; y++) {
            int redSum = 0;
            int greenSum = 0;
            int blueSum = 0;
            int redOutSum = 0;
            int greenOutSum = 0;
            int blueOutSum = 0;
            int redInSum = 0;
            int greenInSum = 0;
            int blueInSum = 0;
            // Fills the first window around x = 0. Offsets left of the row clamp to column 0 and
            // offsets past the end clamp to maxX, so edge pixels repeat. Entries with k > 0 go
            // into the in sums; the centre and left entries go into the out sums.
            for (int k = -radius; k <= radius; k++) {
                int pixel = pixels[index + Math.min(maxX, Math.max(k, 0))];
                int[] entry = stack[k + radius];
                entry[0] = (pixel & 0xff0000) >> 16;
                entry[1] = (pixel & 0xff00) >> 8;
                entry[2] = pixel & 0xff;
                int weight = radiusPlusOne - Math.abs(k);
                redSum += entry[0] * weight;
                greenSum += entry[1] * weight;
                blueSum += entry[2] * weight;
                if (k > 0) {
                    redInSum += entry[0];
                    greenInSum += entry[1];
                    blueInSum += entry[2];
                } else {
                    redOutSum += entry[0];
                    greenOutSum += entry[1];
                    blueOutSum += entry[2];
                }
            }
            // stackPointer marks the ring slot of the window centre.
            int stackPointer = radius;
            for (int x = 0; x < width; x++) {
                // Writes the normalised weighted sum for the current pixel.
                red[index] = divTable[redSum];
                green[index] = divTable[greenSum];
                blue[index] = divTable[blueSum];
                // Moving right lowers each left-side weight by one, which subtracting the out sum
                // does in one step.
                redSum -= redOutSum;
                greenSum -= greenOutSum;
                blueSum -= blueOutSum;
                // The slot radius places before the centre holds the leftmost pixel, which leaves
                // the window. Its value comes out of the out sums, and the slot is reused for the
                // incoming pixel.
                int[] entry = stack[(stackPointer - radius + div) % div];
                redOutSum -= entry[0];
                greenOutSum -= entry[1];
                blueOutSum -= entry[2];
                // Incoming column indices depend only on x, so they are computed on the first row
                // and reused. x + radius + 1 clamps to maxX near the right edge.
                if (y == 0) {
                    edgeIndex[x] = Math.min(x + radius + 1, maxX);
                }
                // rowStart plus the cached column gives the pixel entering on the right.
                int pixel = pixels[rowStart + edgeIndex[x]];
                entry[0] = (pixel & 0xff0000) >> 16;
                entry[1] = (pixel & 0xff00) >> 8;
                entry[2] = pixel & 0xff;
                // The new pixel joins the in sums, and adding the in sums raises each right-side
                // weight by one.
                redInSum += entry[0];
                greenInSum += entry[1];
                blueInSum += entry[2];
                redSum += redInSum;
                greenSum += greenInSum;
                blueSum += blueInSum;
                // The centre advances one slot, and the pixel now at the centre moves from the in
                // sums to the out sums.
                stackPointer = (stackPointer + 1) % div;
                entry = stack[stackPointer % div];
                redOutSum += entry[0];
                greenOutSum += entry[1];
                blueOutSum += entry[2];
                redInSum -= entry[0];
                greenInSum -= entry[1];
                blueInSum -= entry[2];
                index++;
            }
            // rowStart steps a full row, while index has already advanced once per pixel.
            rowStart += width;
        }
        // Vertical pass over the channel arrays, column by column, writing the final colour back
        // into pixels.
        for (int x = 0; x < width; x++) {
            int k = -radius;
            int redSum = 0;
            int greenSum = 0;
            int blueSum = 0;
            int redOutSum = 0;
            int greenOutSum = 0;
            int blueOutSum = 0;
            int redInSum = 0;
            int greenInSum = 0;
            int blueInSum = 0;
            // offset starts radius rows above the top, and Math.max clamps rows above the image to
            // row 0.
            int offset = k * width;
            for (; k <= radius; k++) {
                int sourceIndex = Math.max(0, offset) + x;
                int[] entry = stack[k + radius];
                entry[0] = red[sourceIndex];
                entry[1] = green[sourceIndex];
                entry[2] = blue[sourceIndex];
                int weight = radiusPlusOne - Math.abs(k);
                redSum += red[sourceIndex] * weight;
                greenSum += green[sourceIndex] * weight;
                blueSum += blue[sourceIndex] * weight;
                if (k > 0) {
                    redInSum += entry[0];
                    greenInSum += entry[1];
                    blueInSum += entry[2];
                } else {
                    redOutSum += entry[0];
                    greenOutSum += entry[1];
                    blueOutSum += entry[2];
                }
                // offset stops advancing once k reaches maxY, so when the image is shorter than
                // the window, the lower rows repeat the last row. Example: with height 5 and
                // radius 10, offsets past row 4 stay at row 4.
                if (k < maxY) {
                    offset += width;
                }
            }
            int stackPointer = radius;
            int pixelIndex = x;
            for (int y = 0; y < height; y++) {
                // & ~0xffffff keeps the original alpha byte, and the three table lookups replace
                // red, green and blue.
                pixels[pixelIndex] = pixels[pixelIndex] & ~0xffffff | divTable[redSum] << 16 | divTable[greenSum] << 8 | divTable[blueSum];
                redSum -= redOutSum;
                greenSum -= greenOutSum;
                blueSum -= blueOutSum;
                int[] entry = stack[(stackPointer - radius + div) % div];
                redOutSum -= entry[0];
                greenOutSum -= entry[1];
                blueOutSum -= entry[2];
                // Incoming row offsets depend only on y, so they are computed on column 0 and
                // reused. y + radius + 1 clamps to maxY and is stored already multiplied by width.
                if (x == 0) {
                    edgeIndex[y] = Math.min(y + radiusPlusOne, maxY) * width;
                }
                int sourceIndex = edgeIndex[y] + x;
                entry[0] = red[sourceIndex];
                entry[1] = green[sourceIndex];
                entry[2] = blue[sourceIndex];
                redInSum += entry[0];
                greenInSum += entry[1];
                blueInSum += entry[2];
                redSum += redInSum;
                greenSum += greenInSum;
                blueSum += blueInSum;
                // Same ring advance as in the horizontal pass. The value is already below div, so
                // no second modulo is needed here.
                stackPointer = (stackPointer + 1) % div;
                entry = stack[stackPointer];
                redOutSum += entry[0];
                greenOutSum += entry[1];
                blueOutSum += entry[2];
                redInSum -= entry[0];
                greenInSum -= entry[1];
                blueInSum -= entry[2];
                // Steps one row down in the same column.
                pixelIndex += width;
            }
        }
        // The blurred pixels go into the mutable copy, which is returned. The bitmap passed in is
        // not written to.
        copy.setPixels(pixels, 0, width, 0, 0, width, height);
        return copy;
    }

    /**
     * Binds every view field from the layout that onCreate set, and builds the per-cell view
     * arrays.
     */
    private void findViews() {
        // findViewById returns null for an id missing from the layout rather than throwing. The
        // try therefore mainly catches a cellCount above six indexing past the id arrays, which
        // leaves the fields after the loop unset.
        try {
            this.backgroundFrameLayout = findViewById(R.id.backgroundFrameLayout);
            // Only the first two mask cells are kept as fields. Layouts with more cells reach
            // theirs through MASK_IDS.
            this.firstMaskFrame = findViewById(R.id.frm_mask_animated1);
            this.secondMaskFrame = findViewById(R.id.frm_mask_animated2);
            this.frameStrip = findViewById(R.id.framesRecycler);
            this.blurSeekBar = findViewById(R.id.blurredSeekbar);
            this.bigViews = new SubsamplingScaleImageView[cellCount];
            this.thumbViews = new ImageView[cellCount];
            // Each cell's photo view and placeholder are looked up by the same index.
            for (int i = 0; i < cellCount; i++) {
                this.bigViews[i] = findViewById(BIG_VIEW_IDS[i]);
                this.thumbViews[i] = findViewById(THUMB_VIEW_IDS[i]);
            }
            this.backgroundView = findViewById(R.id.imageBlur);
            this.overlayView = findViewById(R.id.overlay);
            this.categoryGrid = findViewById(R.id.gridViewForCategory);
            this.itemGrid = findViewById(R.id.gridViewForItems);
            this.backButton = findViewById(R.id.back);
            this.fullImageRelativeLayout = findViewById(R.id.fullImageRelativeLayout);
            this.cardViewSelect1 = findViewById(R.id.card_view_select1);
            this.cardViewSelect2 = findViewById(R.id.card_view_select2);
            this.cardViewSelect3 = findViewById(R.id.card_view_select3);
            this.cardViewSelect4 = findViewById(R.id.card_view_select4);
            this.cardViewSelect5 = findViewById(R.id.card_view_select5);
            this.cardViewSelect6 = findViewById(R.id.card_view_select6);
            this.cardViewUnselect1 = findViewById(R.id.card_view_unselect1);
            this.cardViewUnselect2 = findViewById(R.id.card_view_unselect2);
            this.cardViewUnselect3 = findViewById(R.id.card_view_unselect3);
            this.cardViewUnselect4 = findViewById(R.id.card_view_unselect4);
            this.cardViewUnselect5 = findViewById(R.id.card_view_unselect5);
            this.cardViewUnselect6 = findViewById(R.id.card_view_unselect6);
            this.backgroundBlurLayer = findViewById(R.id.backgroundBlurLayer);
            this.stickerLayout = findViewById(R.id.StickerLayout);
            this.backgroundRelativeLayout = findViewById(R.id.backgroundRelativeLayout);
            this.blurRelativeLayout = findViewById(R.id.blurRelativeLayout);
            // The loading overlay and its two spinners, shared by the image task, the background
            // loads and the seek bar.
            this.loadingOverlay = findViewById(R.id.processLayout);
            this.spinnerTop = findViewById(R.id.bigGear);
            this.spinnerBottom = findViewById(R.id.smallGear);
            this.bannerAdFrameLayout = findViewById(R.id.banner_ad_frame_layout);
            this.imageWithoutTextBlur = findViewById(R.id.imageWithoutTextBlur);
            this.imageWithTextBlur = findViewById(R.id.imageWithTextBlur);
            this.imageWithoutTextFrames = findViewById(R.id.imageWithoutTextFrames);
            this.imageWithTextFrames = findViewById(R.id.imageWithTextFrames);
            this.imageWithoutTextSticker = findViewById(R.id.imageWithoutTextSticker);
            this.imageWithTextSticker = findViewById(R.id.imageWithTextSticker);
            this.imageWithoutTextBackground = findViewById(R.id.imageWithoutTextBackground);
            this.imageWithTextBackground = findViewById(R.id.imageWithTextBackground);
            this.imageWithoutTextOverlay = findViewById(R.id.imageWithoutTextOverlay);
            this.imageWithTextOverlay = findViewById(R.id.imageWithTextOverlay);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadBannerAd() {
        // The size comes from the app's ads manager. A null size hides the container and requests
        // no ad.
        AdSize adSize = PhotoCollageEditorApplication.getInstance().getAdsManager().getBannerAdSize();
        if (adSize != null) {
            // The cast requires the container's layout params to be RelativeLayout.LayoutParams,
            // which they are when its parent is a RelativeLayout.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bannerAdFrameLayout.getLayoutParams();
            // The container is sized to the ad's height in pixels before the ad view exists, so
            // the space is reserved.
            layoutParams.height = adSize.getHeightInPixels(getApplicationContext());
            bannerAdFrameLayout.setLayoutParams(layoutParams);

            // The ad view is created but not added to bannerAdFrameLayout here. The listener from
            // newBannerListener receives its events.
            bannerAdView = new AdView(getApplicationContext());
            bannerAdView.setAdUnitId(getString(R.string.ad_banner));
            bannerAdView.setAdSize(adSize);
            bannerAdView.setAdListener(newBannerListener());

            AdRequest adRequest = new AdRequest.Builder().build();

            // Loads the ad with a default request.
            bannerAdView.loadAd(adRequest);
        } else {
            bannerAdFrameLayout.setVisibility(View.GONE);
        }
    }

    private void rotateImage(int cell) {
        // cell must be the index of a cell. Any other value throws
        // ArrayIndexOutOfBoundsException.
        SubsamplingScaleImageView photoView = bigViews[cell];
        // Adds 90 degrees and wraps, so 270 becomes 0 and four calls return the photo to its
        // starting orientation.
        photoView.setOrientation((photoView.getOrientation() + 90) % 360);
    }

    private void setActiveSticker(StickerView stickerView) {
        // A null stickerView makes setInEdit throw after the previous sticker has left edit mode.
        // The exception is logged, and currentSticker is left null.
        try {
            if (this.currentSticker != null) {
                this.currentSticker.setInEdit(false);
            }
            this.currentSticker = stickerView;
            this.currentSticker.setInEdit(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens primary context menu for a cell with: edit, change, delete, rotate.
     * Allows user to select an option.
     */
    public void showOptionsDialog(final int index) {
        // The order here fixes the switch cases below: 0 Edit, 1 Change, 2 Delete, 3 Rotate.
        List<String> options = new ArrayList<String>();
        options.add("Edit");
        options.add("Change");
        options.add("Delete");
        options.add("Rotate");

        // toArray into a sized String array gives the CharSequence items the builder needs.
        final CharSequence[] items = options.toArray(new String[options.size()]);
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Choose Option");

        builder.setItems(items, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        // The filter screen starts only in onFinished, once the ads manager
                        // reports the interstitial step as done. The second argument is passed as
                        // given.
                        PhotoCollageEditorApplication.getInstance().getAdsManager().showInterstitial(new AdsManager.AdCallback() {
                            @Override
                            public void onFinished() {
                                try{
                                    Intent filterIntent = new Intent(getApplicationContext(), FilterActivity.class);
                                    filterIntent.putExtra("internal_path", getTargetPaths(TwoCollageFrame.this)[index]);
                                    // Request code 10 + index tells the result handler which
                                    // cell the edited image belongs to, so it must stay
                                    // paired with target path index.
                                    startActivityForResult(filterIntent, 10 + index);
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        }, 1);
                        break;
                    case 1:
                        // Change rebuilds the picker config, initialises the picker with it and
                        // opens it with this cell's request code.
                        setPickerConfig(TwoCollageFrame.this, new PickerConfig.Builder(getApplicationContext(),
                                getMediaLoader(TwoCollageFrame.this),
                                getDisplayOptions(TwoCollageFrame.this))
                                .setConfig(getGalleryConfig(TwoCollageFrame.this))
                                .setPickerOptions(new PickerOptions(false, true))
                                .build());

                        GalleryPicker.init(getPickerConfig(TwoCollageFrame.this));
                        // The cell's index tells the shared pick callback which cell
                        // the chosen image replaces.
                        GalleryPicker.open(cellRequestCodes[index], getGalleryConfig(TwoCollageFrame.this), getPickCallback(TwoCollageFrame.this));

                        break;
                    case 2:
                        // Delete only swaps back to the placeholder. The cell's temp file and the
                        // photo view's image source stay as they were.
                        bigViews[index].setVisibility(View.GONE);
                        thumbViews[index].setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        // Rotate turns the cell's photo by 90 degrees.
                        rotateImage(index);
                        break;
                }
            }
        });

        final AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Opens the cell context menu that also offers using the cell's image as the blurred background.
     */
    public void showBlurOptionsDialog(final int index) {
        // The extra third entry shifts Delete to case 3 and Rotate to case 4.
        List<String> options = new ArrayList<String>();
        options.add("Edit");
        options.add("Change");
        options.add("Set as blur background");
        options.add("Delete");
        options.add("Rotate");

        final CharSequence[] items = options.toArray(new String[options.size()]);
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Choose Option");

        builder.setItems(items, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        PhotoCollageEditorApplication.getInstance().getAdsManager().showInterstitial(new AdsManager.AdCallback() {
                            @Override
                            public void onFinished() {
                                try{
                                    Intent filterIntent = new Intent(getApplicationContext(), FilterActivity.class);
                                    filterIntent.putExtra("internal_path", getTargetPaths(TwoCollageFrame.this)[index]);
                                    // Same request code as in showOptionsDialog, so the result
                                    // reaches onActivityResult's cell range the same way.
                                    startActivityForResult(filterIntent, 10 + index);
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        }, 1);
                        break;
                    case 1:
                        setPickerConfig(TwoCollageFrame.this, new PickerConfig.Builder(getApplicationContext(),
                                getMediaLoader(TwoCollageFrame.this),
                                getDisplayOptions(TwoCollageFrame.this))
                                .setConfig(getGalleryConfig(TwoCollageFrame.this))
                                .setPickerOptions(new PickerOptions(false, true))
                                .build());

                        GalleryPicker.init(getPickerConfig(TwoCollageFrame.this));
                        // Change works as in showOptionsDialog.
                        GalleryPicker.open(cellRequestCodes[index], getGalleryConfig(TwoCollageFrame.this), getPickCallback(TwoCollageFrame.this));

                        break;
                    case 2:
                        // Like Edit, this indexes target paths with the cell index.
                        String internalPath = getTargetPaths(TwoCollageFrame.this)[index];
                        File sourceFile = new File(internalPath);
                        // The cell's file is copied over backgroundPath, the same file the
                        // background pick writes and the seek bar reloads.
                        File targetFile = new File(getBackgroundPath(TwoCollageFrame.this));
                        try {
                            // A failed copy is logged, and the load below reads whatever
                            // backgroundPath holds.
                            MediaStoreUtils.copyFile(getApplicationContext(), sourceFile, targetFile);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        // Cleared so the previous background does not remain on screen while
                        // Picasso loads.
                        getBackgroundView(TwoCollageFrame.this).setImageDrawable(null);
                        // The level is reset to 50 only when no photo, texture or colour background
                        // is chosen; otherwise the current level is kept.
                        if (!hasPhotoBackground(TwoCollageFrame.this) && !hasTextureBackground(TwoCollageFrame.this) && !hasColorBackground(TwoCollageFrame.this)) {
                            setBlurLevel(TwoCollageFrame.this, 50);
                        }
                        // The blur radius is a tenth of the blur level, with a floor of 1. For
                        // example, a count of 35 gives 3, and a count of 7 gives 0, which is
                        // raised to 1.
                        setBlurRadius(TwoCollageFrame.this, getBlurLevel(TwoCollageFrame.this) / 10);
                        if(getBlurRadius(TwoCollageFrame.this) == 0) setBlurRadius(TwoCollageFrame.this, 1);
                        // If a background flag is already true, a changed progress calls the seek
                        // bar listener, which shows the overlay and spinners. The three clears at
                        // the end of this case come after it.
                        getBlurSeekBar(TwoCollageFrame.this).setProgress(getBlurLevel(TwoCollageFrame.this));
                        // The blur radius is passed as both resize arguments. NO_CACHE makes
                        // Picasso skip its memory cache, so the file just rewritten at the same
                        // path is decoded again instead of showing the cached earlier bitmap.
                        Picasso.get().load(new File(getBackgroundPath(TwoCollageFrame.this)))
                                .transform(new ResizeTransformation(getApplicationContext(), getBlurRadius(TwoCollageFrame.this), getBlurRadius(TwoCollageFrame.this)))
                                .memoryPolicy(MemoryPolicy.NO_CACHE)
                                .into(getBackgroundView(TwoCollageFrame.this));
                        // The flags are set after the load starts. Only the photo flag is left
                        // true.
                        setPhotoBackground(TwoCollageFrame.this, true);
                        setTextureBackground(TwoCollageFrame.this, false);
                        setColorBackground(TwoCollageFrame.this, Boolean.FALSE);
                        getSpinnerTop(TwoCollageFrame.this).clearAnimation();
                        getSpinnerBottom(TwoCollageFrame.this).clearAnimation();
                        getLoadingOverlay(TwoCollageFrame.this).setVisibility(View.GONE);
                        break;
                    case 3:
                        // Delete swaps back to the placeholder, as in showOptionsDialog.
                        bigViews[index].setVisibility(View.GONE);
                        thumbViews[index].setVisibility(View.VISIBLE);
                        break;
                    case 4:
                        rotateImage(index);
                        break;
                }
            }
        });

        final AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Opens the text format screen with a fade transition.
     */
    public void openTextFormat() {
        // Request code 1 is the one onActivityResult reads as a text result, taking the bitmap
        // bytes from the "Bitmap" extra.
        Intent startIntent = new Intent(getApplicationContext(), TextFormatActivity.class);
        startActivityForResult(startIntent, 1);
        // Called after startActivityForResult, so it applies to this transition.
        overridePendingTransition(R.anim.animation_fade_in, R.anim.animation_fade_out);
    }

    /*
     * Applies the chosen frame option: the frame foreground, then the masks, sizes
     * and margins of both photo frames for the current screen size.
     */
    @Override
    public void onCategorySelected(int position) {
        // backgroundEnabled[position] is unboxed, so position must index a non-null entry, which
        // means 0 to 7 here. A position whose entry is false hides the background views and gets
        // one of three frame foregrounds.
        if(backgroundEnabled[position] == false) {
            hasBackground = false;
            backgroundRelativeLayout.setVisibility(View.GONE);
            blurRelativeLayout.setVisibility(View.GONE);
            backgroundView.setVisibility(View.GONE);
            // frame stays null for any position other than 0, 1 or 2, and setForeground(null) then
            // clears the foreground.
            Drawable frame = null;
            if(position == 0)
                frame = getResources().getDrawable(R.drawable.two_obj_photo_frame);
            else if(position == 1)
                frame = getResources().getDrawable(R.drawable.two_obj_photo_frame_2);
            else if(position == 2)
                frame = getResources().getDrawable(R.drawable.two_obj_photo_frame_3);
            backgroundFrameLayout.setForeground(frame);
        } else {
            // Layouts with a background show all three background views and drop the foreground,
            // and the loading overlay is dismissed.
            hasBackground = true;
            backgroundRelativeLayout.setVisibility(View.VISIBLE);
            blurRelativeLayout.setVisibility(View.VISIBLE);
            backgroundView.setVisibility(View.VISIBLE);
            backgroundFrameLayout.setForeground(null);
            backgroundView.setVisibility(View.VISIBLE);
            // Animations are cleared before the loading overlay is hidden.
            spinnerTop.clearAnimation();
            spinnerBottom.clearAnimation();
            loadingOverlay.setVisibility(View.GONE);
        }

        // The rest picks sizes by screen size bucket: large, normal, small and xlarge, each with
        // its own dp values for the same eight positions. Any other bucket leaves the two cells as
        // they are.
        if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
            // Positions 0 to 2 set the frame foreground again and centre both cells, shifting them
            // with margins. Positions 3 to 7 keep the foreground set above.
            if (position == 0) {
                Drawable frame = getResources().getDrawable(R.drawable.two_obj_photo_frame);
                backgroundFrameLayout.setForeground(frame);
                // Bare LayoutParams is FrameLayout.LayoutParams through the import. Example at 320
                // dpi, where densityDpi / 160 is 2: 256 × 230 dp gives 512 × 460 px.
                FrameLayout.LayoutParams firstParams = new LayoutParams(dpToPx(256.0F, this), dpToPx(230.0F, this));
                // With CENTER gravity, margins push the cell off centre: the bottom and right
                // margins here move the first cell up and to the left.
                firstParams.gravity = Gravity.CENTER;
                firstParams.bottomMargin = dpToPx(20.0F, this);
                firstParams.rightMargin = dpToPx(32.0F, this);
                firstMaskFrame.setMask(R.drawable.two_obj_photo_frame_mask1);
                firstMaskFrame.setLayoutParams(firstParams);
                // The second cell uses top and left margins, which move it down and to the right,
                // so the two cells sit on a diagonal.
                FrameLayout.LayoutParams secondParams = new FrameLayout.LayoutParams(dpToPx(217.0F, this), dpToPx(185.0F, this));
                secondParams.gravity = Gravity.CENTER;
                secondParams.topMargin = dpToPx(9.0F, this);
                secondParams.leftMargin = dpToPx(55.0F, this);
                secondMaskFrame.setMask(R.drawable.two_obj_photo_frame_mask2);
                secondMaskFrame.setLayoutParams(secondParams);
            } else if (position == 1) {
                // Position 1: two cells of equal size, pushed apart by the first cell's right
                // margin and the second cell's left margin.
                Drawable frame = getResources().getDrawable(R.drawable.two_obj_photo_frame_2);
                backgroundFrameLayout.setForeground(frame);
                FrameLayout.LayoutParams firstParams = new LayoutParams(dpToPx(115.0F, this), dpToPx(175.0F, this));
                firstParams.gravity = Gravity.CENTER;
                firstParams.bottomMargin = dpToPx(7.0F, this);
                firstParams.rightMargin = dpToPx(100.0F, this);
                firstMaskFrame.setMask(R.drawable.pip_obj_f2_mask);
                firstMaskFrame.setLayoutParams(firstParams);
                FrameLayout.LayoutParams secondParams = new FrameLayout.LayoutParams(dpToPx(115.0F, this), dpToPx(175.0F, this));
                secondParams.gravity = Gravity.CENTER;
                secondParams.leftMargin = dpToPx(100.0F, this);
                secondParams.bottomMargin = dpToPx(7.0F, this);
                secondMaskFrame.setMask(R.drawable.pip_obj_f2_mask);
                secondMaskFrame.setLayoutParams(secondParams);
            } else if (position == 2) {
                // Position 2: equal cells with the pentagon mask. One is moved up by a bottom
                // margin and the other down by a top margin, and both are moved left by right
                // margins.
                Drawable frame = getResources().getDrawable(R.drawable.two_obj_photo_frame_3);
                backgroundFrameLayout.setForeground(frame);
                FrameLayout.LayoutParams firstParams = new LayoutParams(dpToPx(200.0F, this), dpToPx(178.0F, this));
                firstParams.gravity = Gravity.CENTER;
                firstParams.bottomMargin = dpToPx(90.0F, this);
                firstParams.rightMargin = dpToPx(66.0F, this);
                firstMaskFrame.setMask(R.drawable.two_obj_photo_frame_pentagon_mask);
                firstMaskFrame.setLayoutParams(firstParams);
                FrameLayout.LayoutParams secondParams = new LayoutParams(dpToPx(200.0F, this), dpToPx(178.0F, this));
                secondParams.gravity = Gravity.CENTER;
                secondParams.rightMargin = dpToPx(65.0F, this);
                secondParams.topMargin = dpToPx(93.0F, this);
                secondMaskFrame.setMask(R.drawable.two_obj_photo_frame_pentagon_mask);
                secondMaskFrame.setLayoutParams(secondParams);
            } else if (position == 3) {
                // Position 3: two full-height cells, one at the left edge and one at the right,
                // each inset by margins.
                FrameLayout.LayoutParams firstParams = new LayoutParams(dpToPx(192.0F, this), ViewGroup.LayoutParams.MATCH_PARENT);
                firstParams.gravity = Gravity.LEFT;
                firstParams.bottomMargin = dpToPx(12.0F, this);
                firstParams.leftMargin = dpToPx(12.0F, this);
                firstParams.topMargin = dpToPx(12.0F, this);
                firstMaskFrame.setMask(R.drawable.pip_obj_f2_mask);
                firstMaskFrame.setLayoutParams(firstParams);
                FrameLayout.LayoutParams secondParams = new LayoutParams(dpToPx(192.0F, this), ViewGroup.LayoutParams.MATCH_PARENT);
                secondParams.gravity = Gravity.RIGHT;
                secondParams.bottomMargin = dpToPx(12.0F, this);
                secondParams.rightMargin = dpToPx(12.0F, this);
                secondParams.topMargin = dpToPx(12.0F, this);
                secondMaskFrame.setMask(R.drawable.pip_obj_f2_mask);
                secondMaskFrame.setLayoutParams(secondParams);
            } else if (position == 4) {
                // Position 4: two full-width cells, one at the top and one at the bottom, each
                // inset by margins.
                FrameLayout.LayoutParams firstParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(192.0F, this));
                firstParams.gravity = Gravity.TOP;
                firstParams.leftMargin = dpToPx(12.0F, this);
                firstParams.rightMargin = dpToPx(12.0F, this);
                firstParams.topMargin = dpToPx(12.0F, this);
                firstMaskFrame.setMask(R.drawable.pip_obj_f2_mask);
                firstMaskFrame.setLayoutParams(firstParams);
                FrameLayout.LayoutParams secondParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(192.0F, this));
                secondParams.gravity = Gravity.BOTTOM;
                secondParams.bottomMargin = dpToPx(12.0F, this);
                secondParams.leftMargin = dpToPx(12.0F, this);
                secondParams.rightMargin = dpToPx(12.0F, this);
                secondMaskFrame.setMask(R.drawable.pip_obj_f2_mask);
                secondMaskFrame.setLayoutParams(secondParams);
            } else if (position == 5) {
                // Position 5: full-height cells of different widths at the left and right, each
                // with its own mask and no margins.
                FrameLayout.LayoutParams firstParams = new LayoutParams(dpToPx(277.0F, this), ViewGroup.LayoutParams.MATCH_PARENT);
                firstParams.gravity = Gravity.LEFT;
                firstMaskFrame.setMask(R.drawable.two_obj_photo_frame_6_mask1);
                firstMaskFrame.setLayoutParams(firstParams);
                FrameLayout.LayoutParams secondParams = new LayoutParams(dpToPx(291.0F, this), ViewGroup.LayoutParams.MATCH_PARENT);
                secondParams.gravity = Gravity.RIGHT;
                secondMaskFrame.setMask(R.drawable.two_obj_photo_frame_6_mask2);
                secondMaskFrame.setLayoutParams(secondParams);
            } else if (position == 6) {
                // Position 6: like position 3, but the first cell has the larger bottom margin and
                // the second the larger top margin, so the two are staggered.
                FrameLayout.LayoutParams firstParams = new LayoutParams(dpToPx(192.0F, this), ViewGroup.LayoutParams.MATCH_PARENT);
                firstParams.gravity = Gravity.LEFT;
                firstParams.bottomMargin = dpToPx(74.0F, this);
                firstParams.leftMargin = dpToPx(12.0F, this);
                firstParams.topMargin = dpToPx(42.0F, this);
                firstMaskFrame.setMask(R.drawable.pip_obj_f2_mask);
                firstMaskFrame.setLayoutParams(firstParams);
                FrameLayout.LayoutParams secondParams = new LayoutParams(dpToPx(192.0F, this), ViewGroup.LayoutParams.MATCH_PARENT);
                secondParams.gravity = Gravity.RIGHT;
                secondParams.bottomMargin = dpToPx(42.0F, this);
                secondParams.rightMargin = dpToPx(12.0F, this);
                secondParams.topMargin = dpToPx(74.0F, this);
                secondMaskFrame.setMask(R.drawable.pip_obj_f2_mask);
                secondMaskFrame.setLayoutParams(secondParams);
            } else if (position == 7) {
                // Position 7: like position 4, with the left and right margins swapped between the
                // cells so they are staggered sideways.
                FrameLayout.LayoutParams firstParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(192.0F, this));
                firstParams.gravity = Gravity.TOP;
                firstParams.leftMargin = dpToPx(42.0F, this);
                firstParams.rightMargin = dpToPx(74.0F, this);
                firstParams.topMargin = dpToPx(12.0F, this);
                firstMaskFrame.setMask(R.drawable.pip_obj_f2_mask);
                firstMaskFrame.setLayoutParams(firstParams);
                FrameLayout.LayoutParams secondParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(192.0F, this));
                secondParams.gravity = Gravity.BOTTOM;
                secondParams.bottomMargin = dpToPx(12.0F, this);
                secondParams.leftMargin = dpToPx(74.0F, this);
                secondParams.rightMargin = dpToPx(42.0F, this);
                secondMaskFrame.setMask(R.drawable.pip_obj_f2_mask);
                secondMaskFrame.setLayoutParams(secondParams);
            }
        } else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
            if (position == 0) {
                Drawable frame = getResources().getDrawable(R.drawable.two_obj_photo_frame);
                backgroundFrameLayout.setForeground(frame);
                // Example: 183 × 164 dp at 420 dpi gives 480 × 430 px after truncation.
                FrameLayout.LayoutParams firstParams = new LayoutParams(dpToPx(183.0F, this), dpToPx(164.0F, this));
                firstParams.gravity = Gravity.CENTER;
                firstParams.bottomMargin = dpToPx(15.0F, this);
                firstParams.rightMargin = dpToPx(26.0F, this);
                firstMaskFrame.setMask(R.drawable.two_obj_photo_frame_mask1);
                firstMaskFrame.setLayoutParams(firstParams);
                FrameLayout.LayoutParams secondParams = new FrameLayout.LayoutParams(dpToPx(155.0F, this), dpToPx(132.0F, this));
                secondParams.gravity = Gravity.CENTER;
                secondParams.topMargin = dpToPx(7.0F, this);
                secondParams.leftMargin = dpToPx(39.0F, this);
                secondMaskFrame.setMask(R.drawable.two_obj_photo_frame_mask2);
                secondMaskFrame.setLayoutParams(secondParams);
            } else if (position == 1) {
                Drawable frame = getResources().getDrawable(R.drawable.two_obj_photo_frame_2);
                backgroundFrameLayout.setForeground(frame);
                FrameLayout.LayoutParams firstParams = new LayoutParams(dpToPx(85.0F, this), dpToPx(125.0F, this));
                firstParams.gravity = Gravity.CENTER;
                firstParams.bottomMargin = dpToPx(6.0F, this);
                firstParams.rightMargin = dpToPx(70.0F, this);
                firstMaskFrame.setMask(R.drawable.pip_obj_f2_mask);
                firstMaskFrame.setLayoutParams(firstParams);
                FrameLayout.LayoutParams secondParams = new FrameLayout.LayoutParams(dpToPx(85.0F, this), dpToPx(125.0F, this));
                secondParams.gravity = Gravity.CENTER;
                secondParams.leftMargin = dpToPx(72.0F, this);
                secondParams.bottomMargin = dpToPx(6.0F, this);
                secondMaskFrame.setMask(R.drawable.pip_obj_f2_mask);
                secondMaskFrame.setLayoutParams(secondParams);
            } else if (position == 2) {
                Drawable frame = getResources().getDrawable(R.drawable.two_obj_photo_frame_3);
                backgroundFrameLayout.setForeground(frame);
                FrameLayout.LayoutParams firstParams = new LayoutParams(dpToPx(145.0F, this), dpToPx(129.0F, this));
                firstParams.gravity = Gravity.CENTER;
                firstParams.bottomMargin = dpToPx(64.0F, this);
                firstParams.rightMargin = dpToPx(46.0F, this);
                firstMaskFrame.setMask(R.drawable.two_obj_photo_frame_pentagon_mask);
                firstMaskFrame.setLayoutParams(firstParams);
                FrameLayout.LayoutParams secondParams = new LayoutParams(dpToPx(145.0F, this), dpToPx(130.0F, this));
                secondParams.gravity = Gravity.CENTER;
                secondParams.rightMargin = dpToPx(45.0F, this);
                secondParams.topMargin = dpToPx(66.0F, this);
                secondMaskFrame.setMask(R.drawable.two_obj_photo_frame_pentagon_mask);
                secondMaskFrame.setLayoutParams(secondParams);
            } else if (position == 3) {
                FrameLayout.LayoutParams firstParams = new LayoutParams(dpToPx(138.0F, this), ViewGroup.LayoutParams.MATCH_PARENT);
                firstParams.gravity = Gravity.LEFT;
                firstParams.bottomMargin = dpToPx(8.0F, this);
                firstParams.leftMargin = dpToPx(8.0F, this);
                firstParams.topMargin = dpToPx(8.0F, this);
                firstMaskFrame.setMask(R.drawable.pip_obj_f2_mask);
                firstMaskFrame.setLayoutParams(firstParams);
                FrameLayout.LayoutParams secondParams = new LayoutParams(dpToPx(138.0F, this), ViewGroup.LayoutParams.MATCH_PARENT);
                secondParams.gravity = Gravity.RIGHT;
                secondParams.bottomMargin = dpToPx(8.0F, this);
                secondParams.rightMargin = dpToPx(8.0F, this);
                secondParams.topMargin = dpToPx(8.0F, this);
                secondMaskFrame.setMask(R.drawable.pip_obj_f2_mask);
                secondMaskFrame.setLayoutParams(secondParams);
            } else if (position == 4) {
                FrameLayout.LayoutParams firstParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(138.0F, this));
                firstParams.gravity = Gravity.TOP;
                firstParams.leftMargin = dpToPx(8.0F, this);
                firstParams.rightMargin = dpToPx(8.0F, this);
                firstParams.topMargin = dpToPx(8.0F, this);
                firstMaskFrame.setMask(R.drawable.pip_obj_f2_mask);
                firstMaskFrame.setLayoutParams(firstParams);
                FrameLayout.LayoutParams secondParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(138.0F, this));
                secondParams.gravity = Gravity.BOTTOM;
                secondParams.bottomMargin = dpToPx(8.0F, this);
                secondParams.leftMargin = dpToPx(8.0F, this);
                secondParams.rightMargin = dpToPx(8.0F, this);
                secondMaskFrame.setMask(R.drawable.pip_obj_f2_mask);
                secondMaskFrame.setLayoutParams(secondParams);
            } else if (position == 5) {
                FrameLayout.LayoutParams firstParams = new LayoutParams(dpToPx(198.0F, this), ViewGroup.LayoutParams.MATCH_PARENT);
                firstParams.gravity = Gravity.LEFT;
                firstMaskFrame.setMask(R.drawable.two_obj_photo_frame_6_mask1);
                firstMaskFrame.setLayoutParams(firstParams);
                FrameLayout.LayoutParams secondParams = new LayoutParams(dpToPx(208.0F, this), ViewGroup.LayoutParams.MATCH_PARENT);
                secondParams.gravity = Gravity.RIGHT;
                secondMaskFrame.setMask(R.drawable.two_obj_photo_frame_6_mask2);
                secondMaskFrame.setLayoutParams(secondParams);
            } else if (position == 6) {
                FrameLayout.LayoutParams firstParams = new LayoutParams(dpToPx(138.0F, this), ViewGroup.LayoutParams.MATCH_PARENT);
                firstParams.gravity = Gravity.LEFT;
                firstParams.bottomMargin = dpToPx(64.0F, this);
                firstParams.leftMargin = dpToPx(8.0F, this);
                firstParams.topMargin = dpToPx(32.0F, this);
                firstMaskFrame.setMask(R.drawable.pip_obj_f2_mask);
                firstMaskFrame.setLayoutParams(firstParams);
                FrameLayout.LayoutParams secondParams = new LayoutParams(dpToPx(138.0F, this), ViewGroup.LayoutParams.MATCH_PARENT);
                secondParams.gravity = Gravity.RIGHT;
                secondParams.bottomMargin = dpToPx(32.0F, this);
                secondParams.rightMargin = dpToPx(8.0F, this);
                secondParams.topMargin = dpToPx(64.0F, this);
                secondMaskFrame.setMask(R.drawable.pip_obj_f2_mask);
                secondMaskFrame.setLayoutParams(secondParams);
            } else if (position == 7) {
                FrameLayout.LayoutParams firstParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(138.0F, this));
                firstParams.gravity = Gravity.TOP;
                firstParams.leftMargin = dpToPx(32.0F, this);
                firstParams.rightMargin = dpToPx(64.0F, this);
                firstParams.topMargin = dpToPx(8.0F, this);
                firstMaskFrame.setMask(R.drawable.pip_obj_f2_mask);
                firstMaskFrame.setLayoutParams(firstParams);
                FrameLayout.LayoutParams secondParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(138.0F, this));
                secondParams.gravity = Gravity.BOTTOM;
                secondParams.bottomMargin = dpToPx(8.0F, this);
                secondParams.leftMargin = dpToPx(64.0F, this);
                secondParams.rightMargin = dpToPx(32.0F, this);
                secondMaskFrame.setMask(R.drawable.pip_obj_f2_mask);
                secondMaskFrame.setLayoutParams(secondParams);
            }
        } else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
            if (position == 0) {
                Drawable frame = getResources().getDrawable(R.drawable.two_obj_photo_frame);
                backgroundFrameLayout.setForeground(frame);
                FrameLayout.LayoutParams firstParams = new LayoutParams(dpToPx(121.0F, this), dpToPx(108.0F, this));
                firstParams.gravity = Gravity.CENTER;
                firstParams.bottomMargin = dpToPx(10.0F, this);
                firstParams.rightMargin = dpToPx(15.0F, this);
                firstMaskFrame.setMask(R.drawable.two_obj_photo_frame_mask1);
                firstMaskFrame.setLayoutParams(firstParams);
                FrameLayout.LayoutParams secondParams = new FrameLayout.LayoutParams(dpToPx(100.0F, this), dpToPx(84.0F, this));
                secondParams.gravity = Gravity.CENTER;
                secondParams.topMargin = dpToPx(9.0F, this);
                secondParams.leftMargin = dpToPx(27.0F, this);
                secondMaskFrame.setMask(R.drawable.two_obj_photo_frame_mask2);
                secondMaskFrame.setLayoutParams(secondParams);
            } else if (position == 1) {
                Drawable frame = getResources().getDrawable(R.drawable.two_obj_photo_frame_2);
                backgroundFrameLayout.setForeground(frame);
                FrameLayout.LayoutParams firstParams = new LayoutParams(dpToPx(57.0F, this), dpToPx(83.0F, this));
                firstParams.gravity = Gravity.CENTER;
                firstParams.bottomMargin = dpToPx(4.0F, this);
                firstParams.rightMargin = dpToPx(46.0F, this);
                firstMaskFrame.setMask(R.drawable.pip_obj_f2_mask);
                firstMaskFrame.setLayoutParams(firstParams);
                FrameLayout.LayoutParams secondParams = new FrameLayout.LayoutParams(dpToPx(57.0F, this), dpToPx(83.0F, this));
                secondParams.gravity = Gravity.CENTER;
                secondParams.leftMargin = dpToPx(49.0F, this);
                secondParams.bottomMargin = dpToPx(4.0F, this);
                secondMaskFrame.setMask(R.drawable.pip_obj_f2_mask);
                secondMaskFrame.setLayoutParams(secondParams);
            } else if (position == 2) {
                Drawable frame = getResources().getDrawable(R.drawable.two_obj_photo_frame_3);
                backgroundFrameLayout.setForeground(frame);
                FrameLayout.LayoutParams firstParams = new LayoutParams(dpToPx(100.0F, this), dpToPx(87.0F, this));
                firstParams.gravity = Gravity.CENTER;
                firstParams.bottomMargin = dpToPx(40.0F, this);
                firstParams.rightMargin = dpToPx(30.0F, this);
                firstMaskFrame.setMask(R.drawable.two_obj_photo_frame_pentagon_mask);
                firstMaskFrame.setLayoutParams(firstParams);
                FrameLayout.LayoutParams secondParams = new LayoutParams(dpToPx(100.0F, this), dpToPx(87.0F, this));
                secondParams.gravity = Gravity.CENTER;
                secondParams.rightMargin = dpToPx(30.0F, this);
                secondParams.topMargin = dpToPx(46.0F, this);
                secondMaskFrame.setMask(R.drawable.two_obj_photo_frame_pentagon_mask);
                secondMaskFrame.setLayoutParams(secondParams);
            } else if (position == 3) {
                FrameLayout.LayoutParams firstParams = new LayoutParams(dpToPx(88.0F, this), ViewGroup.LayoutParams.MATCH_PARENT);
                firstParams.gravity = Gravity.LEFT;
                firstParams.bottomMargin = dpToPx(8.0F, this);
                firstParams.leftMargin = dpToPx(8.0F, this);
                firstParams.topMargin = dpToPx(8.0F, this);
                firstMaskFrame.setMask(R.drawable.pip_obj_f2_mask);
                firstMaskFrame.setLayoutParams(firstParams);
                FrameLayout.LayoutParams secondParams = new LayoutParams(dpToPx(88.0F, this), ViewGroup.LayoutParams.MATCH_PARENT);
                secondParams.gravity = Gravity.RIGHT;
                secondParams.bottomMargin = dpToPx(8.0F, this);
                secondParams.rightMargin = dpToPx(8.0F, this);
                secondParams.topMargin = dpToPx(8.0F, this);
                secondMaskFrame.setMask(R.drawable.pip_obj_f2_mask);
                secondMaskFrame.setLayoutParams(secondParams);
            } else if (position == 4) {
                FrameLayout.LayoutParams firstParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(88.0F, this));
                firstParams.gravity = Gravity.TOP;
                firstParams.leftMargin = dpToPx(8.0F, this);
                firstParams.rightMargin = dpToPx(8.0F, this);
                firstParams.topMargin = dpToPx(8.0F, this);
                firstMaskFrame.setMask(R.drawable.pip_obj_f2_mask);
                firstMaskFrame.setLayoutParams(firstParams);
                FrameLayout.LayoutParams secondParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(88.0F, this));
                secondParams.gravity = Gravity.BOTTOM;
                secondParams.bottomMargin = dpToPx(8.0F, this);
                secondParams.leftMargin = dpToPx(8.0F, this);
                secondParams.rightMargin = dpToPx(8.0F, this);
                secondMaskFrame.setMask(R.drawable.pip_obj_f2_mask);
                secondMaskFrame.setLayoutParams(secondParams);
            } else if (position == 5) {
                FrameLayout.LayoutParams firstParams = new LayoutParams(dpToPx(130.0F, this), ViewGroup.LayoutParams.MATCH_PARENT);
                firstParams.gravity = Gravity.LEFT;
                firstMaskFrame.setMask(R.drawable.two_obj_photo_frame_6_mask1);
                firstMaskFrame.setLayoutParams(firstParams);
                FrameLayout.LayoutParams secondParams = new LayoutParams(dpToPx(140.0F, this), ViewGroup.LayoutParams.MATCH_PARENT);
                secondParams.gravity = Gravity.RIGHT;
                secondMaskFrame.setMask(R.drawable.two_obj_photo_frame_6_mask2);
                secondMaskFrame.setLayoutParams(secondParams);
            } else if (position == 6) {
                FrameLayout.LayoutParams firstParams = new LayoutParams(dpToPx(88.0F, this), ViewGroup.LayoutParams.MATCH_PARENT);
                firstParams.gravity = Gravity.LEFT;
                firstParams.bottomMargin = dpToPx(64.0F, this);
                firstParams.leftMargin = dpToPx(8.0F, this);
                firstParams.topMargin = dpToPx(32.0F, this);
                firstMaskFrame.setMask(R.drawable.pip_obj_f2_mask);
                firstMaskFrame.setLayoutParams(firstParams);
                FrameLayout.LayoutParams secondParams = new LayoutParams(dpToPx(88.0F, this), ViewGroup.LayoutParams.MATCH_PARENT);
                secondParams.gravity = Gravity.RIGHT;
                secondParams.bottomMargin = dpToPx(32.0F, this);
                secondParams.rightMargin = dpToPx(8.0F, this);
                secondParams.topMargin = dpToPx(64.0F, this);
                secondMaskFrame.setMask(R.drawable.pip_obj_f2_mask);
                secondMaskFrame.setLayoutParams(secondParams);
            } else if (position == 7) {
                FrameLayout.LayoutParams firstParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(88.0F, this));
                firstParams.gravity = Gravity.TOP;
                firstParams.leftMargin = dpToPx(32.0F, this);
                firstParams.rightMargin = dpToPx(64.0F, this);
                firstParams.topMargin = dpToPx(8.0F, this);
                firstMaskFrame.setMask(R.drawable.pip_obj_f2_mask);
                firstMaskFrame.setLayoutParams(firstParams);
                FrameLayout.LayoutParams secondParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(88.0F, this));
                secondParams.gravity = Gravity.BOTTOM;
                secondParams.bottomMargin = dpToPx(8.0F, this);
                secondParams.leftMargin = dpToPx(64.0F, this);
                secondParams.rightMargin = dpToPx(32.0F, this);
                secondMaskFrame.setMask(R.drawable.pip_obj_f2_mask);
                secondMaskFrame.setLayoutParams(secondParams);
            }
        } else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            if (position == 0) {
                Drawable frame = getResources().getDrawable(R.drawable.two_obj_photo_frame);
                backgroundFrameLayout.setForeground(frame);
                // Example: at 160 dpi, densityDpi / 160 is 1, so 396 dp stays 396 px.
                FrameLayout.LayoutParams firstParams = new LayoutParams(dpToPx(396.0F, this), dpToPx(356.0F, this));
                firstParams.gravity = Gravity.CENTER;
                firstParams.bottomMargin = dpToPx(29.0F, this);
                firstParams.rightMargin = dpToPx(48.0F, this);
                firstMaskFrame.setMask(R.drawable.two_obj_photo_frame_mask1);
                firstMaskFrame.setLayoutParams(firstParams);
                FrameLayout.LayoutParams secondParams = new FrameLayout.LayoutParams(dpToPx(336.0F, this), dpToPx(286.0F, this));
                secondParams.gravity = Gravity.CENTER;
                secondParams.topMargin = dpToPx(15.0F, this);
                secondParams.leftMargin = dpToPx(85.0F, this);
                secondMaskFrame.setMask(R.drawable.two_obj_photo_frame_mask2);
                secondMaskFrame.setLayoutParams(secondParams);
            } else if (position == 1) {
                Drawable frame = getResources().getDrawable(R.drawable.two_obj_photo_frame_2);
                backgroundFrameLayout.setForeground(frame);
                FrameLayout.LayoutParams firstParams = new LayoutParams(dpToPx(185.0F, this), dpToPx(275.0F, this));
                firstParams.gravity = Gravity.CENTER;
                firstParams.bottomMargin = dpToPx(13.0F, this);
                firstParams.rightMargin = dpToPx(155.0F, this);
                firstMaskFrame.setMask(R.drawable.pip_obj_f2_mask);
                firstMaskFrame.setLayoutParams(firstParams);
                FrameLayout.LayoutParams secondParams = new FrameLayout.LayoutParams(dpToPx(185.0F, this), dpToPx(275.0F, this));
                secondParams.gravity = Gravity.CENTER;
                secondParams.leftMargin = dpToPx(159.0F, this);
                secondParams.bottomMargin = dpToPx(13.0F, this);
                secondMaskFrame.setMask(R.drawable.pip_obj_f2_mask);
                secondMaskFrame.setLayoutParams(secondParams);
            } else if (position == 2) {
                Drawable frame = getResources().getDrawable(R.drawable.two_obj_photo_frame_3);
                backgroundFrameLayout.setForeground(frame);
                FrameLayout.LayoutParams firstParams = new LayoutParams(dpToPx(315.0F, this), dpToPx(275.0F, this));
                firstParams.gravity = Gravity.CENTER;
                firstParams.bottomMargin = dpToPx(138.0F, this);
                firstParams.rightMargin = dpToPx(102.0F, this);
                firstMaskFrame.setMask(R.drawable.two_obj_photo_frame_pentagon_mask);
                firstMaskFrame.setLayoutParams(firstParams);
                FrameLayout.LayoutParams secondParams = new LayoutParams(dpToPx(315.0F, this), dpToPx(275.0F, this));
                secondParams.gravity = Gravity.CENTER;
                secondParams.rightMargin = dpToPx(102.0F, this);
                secondParams.topMargin = dpToPx(145.0F, this);
                secondMaskFrame.setMask(R.drawable.two_obj_photo_frame_pentagon_mask);
                secondMaskFrame.setLayoutParams(secondParams);
            } else if (position == 3) {
                FrameLayout.LayoutParams firstParams = new LayoutParams(dpToPx(298.0F, this), ViewGroup.LayoutParams.MATCH_PARENT);
                firstParams.gravity = Gravity.LEFT;
                firstParams.bottomMargin = dpToPx(18.0F, this);
                firstParams.leftMargin = dpToPx(18.0F, this);
                firstParams.topMargin = dpToPx(18.0F, this);
                firstMaskFrame.setMask(R.drawable.pip_obj_f2_mask);
                firstMaskFrame.setLayoutParams(firstParams);
                FrameLayout.LayoutParams secondParams = new LayoutParams(dpToPx(298.0F, this), ViewGroup.LayoutParams.MATCH_PARENT);
                secondParams.gravity = Gravity.RIGHT;
                secondParams.bottomMargin = dpToPx(18.0F, this);
                secondParams.rightMargin = dpToPx(18.0F, this);
                secondParams.topMargin = dpToPx(18.0F, this);
                secondMaskFrame.setMask(R.drawable.pip_obj_f2_mask);
                secondMaskFrame.setLayoutParams(secondParams);
            } else if (position == 4) {
                FrameLayout.LayoutParams firstParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(298.0F, this));
                firstParams.gravity = Gravity.TOP;
                firstParams.leftMargin = dpToPx(18.0F, this);
                firstParams.rightMargin = dpToPx(18.0F, this);
                firstParams.topMargin = dpToPx(18.0F, this);
                firstMaskFrame.setMask(R.drawable.pip_obj_f2_mask);
                firstMaskFrame.setLayoutParams(firstParams);
                FrameLayout.LayoutParams secondParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(298.0F, this));
                secondParams.gravity = Gravity.BOTTOM;
                secondParams.bottomMargin = dpToPx(18.0F, this);
                secondParams.leftMargin = dpToPx(18.0F, this);
                secondParams.rightMargin = dpToPx(18.0F, this);
                secondMaskFrame.setMask(R.drawable.pip_obj_f2_mask);
                secondMaskFrame.setLayoutParams(secondParams);
            } else if (position == 5) {
                FrameLayout.LayoutParams firstParams = new LayoutParams(dpToPx(429.0F, this), ViewGroup.LayoutParams.MATCH_PARENT);
                firstParams.gravity = Gravity.LEFT;
                firstMaskFrame.setMask(R.drawable.two_obj_photo_frame_6_mask1);
                firstMaskFrame.setLayoutParams(firstParams);
                FrameLayout.LayoutParams secondParams = new LayoutParams(dpToPx(450.0F, this), ViewGroup.LayoutParams.MATCH_PARENT);
                secondParams.gravity = Gravity.RIGHT;
                secondMaskFrame.setMask(R.drawable.two_obj_photo_frame_6_mask2);
                secondMaskFrame.setLayoutParams(secondParams);
            } else if (position == 6) {
                FrameLayout.LayoutParams firstParams = new LayoutParams(dpToPx(298.0F, this), ViewGroup.LayoutParams.MATCH_PARENT);
                firstParams.gravity = Gravity.LEFT;
                firstParams.bottomMargin = dpToPx(94.0F, this);
                firstParams.leftMargin = dpToPx(18.0F, this);
                firstParams.topMargin = dpToPx(62.0F, this);
                firstMaskFrame.setMask(R.drawable.pip_obj_f2_mask);
                firstMaskFrame.setLayoutParams(firstParams);
                FrameLayout.LayoutParams secondParams = new LayoutParams(dpToPx(298.0F, this), ViewGroup.LayoutParams.MATCH_PARENT);
                secondParams.gravity = Gravity.RIGHT;
                secondParams.bottomMargin = dpToPx(62.0F, this);
                secondParams.rightMargin = dpToPx(18.0F, this);
                secondParams.topMargin = dpToPx(94.0F, this);
                secondMaskFrame.setMask(R.drawable.pip_obj_f2_mask);
                secondMaskFrame.setLayoutParams(secondParams);
            } else if (position == 7) {
                FrameLayout.LayoutParams firstParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(298.0F, this));
                firstParams.gravity = Gravity.TOP;
                firstParams.leftMargin = dpToPx(62.0F, this);
                firstParams.rightMargin = dpToPx(94.0F, this);
                firstParams.topMargin = dpToPx(18.0F, this);
                firstMaskFrame.setMask(R.drawable.pip_obj_f2_mask);
                firstMaskFrame.setLayoutParams(firstParams);
                FrameLayout.LayoutParams secondParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(298.0F, this));
                secondParams.gravity = Gravity.BOTTOM;
                secondParams.bottomMargin = dpToPx(18.0F, this);
                secondParams.leftMargin = dpToPx(94.0F, this);
                secondParams.rightMargin = dpToPx(62.0F, this);
                secondMaskFrame.setMask(R.drawable.pip_obj_f2_mask);
                secondMaskFrame.setLayoutParams(secondParams);
            }
        }
    }

    @Override
    public void onColorSelected(int position, int colorCode) {
        // An unset level starts at 50, as in the other background pickers.
        if (blurLevel == -1) {
            blurLevel = 50;
        }

        // Same tenth-with-floor rule as blurRadius, so 50 gives 5.
        colorBlurRadius = blurLevel / 10;
        if (colorBlurRadius == 0) colorBlurRadius = 1;

        // Fill a bitmap with the picked color and show it blurred as the background
        if (colorBitmap != null) colorBitmap.recycle();
        // Sized to backgroundView's current size. createBitmap throws for a zero width or height,
        // which a view that has not been laid out reports.
        colorBitmap = Bitmap.createBitmap(backgroundView.getWidth(), backgroundView.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(colorBitmap);
        // Fills every pixel with the picked colour.
        canvas.drawColor(colorCode);
        backgroundView.setImageDrawable(null);
        // The blurred bitmap is 30 percent of the view's size on each side, blurred with radius
        // 10, and the ImageView scales it up. Since the weights sum to divSum, a uniform colour
        // comes out unchanged.
        backgroundView.setImageBitmap(fastBlur(colorBitmap, 0.3f, 10));
        // Picking a color makes it the background, and the photo and texture background flags are
        // cleared.
        hasColorBackground = true;
        hasPhotoBackground = false;
        hasTextureBackground = false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK is dropped before the request code is read.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                // decodeByteArray returns null for bytes it cannot decode, and then no sticker is
                // added.
                byte[] byteArray = data.getByteArrayExtra("Bitmap");
                Bitmap textBitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
                if (textBitmap != null) {
                    // The text comes back as an image and becomes a sticker.
                    addStickerFromBitmap(textBitmap);
                }
            }
        } else {
            // Requests 10, 11, ... reload the photo of cell 0, 1, ... from its targetPaths entry,
            // applying the file's EXIF orientation. Any failure is only logged, so
            // the view keeps its previous image.
            if (requestCode >= 10 && requestCode < 10 + cellCount) {
                try{
                    bigViews[requestCode - 10].setImage(ImageSource.uri(targetPaths[requestCode - 10]));
                    bigViews[requestCode - 10].setOrientation(ExifHelper.getOrientation(targetPaths[requestCode - 10]));

                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }

        }

    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the activity closes only through the dialog's Exit
        // button. While frameSelector is true, a back press does nothing.
        if (!frameSelector) {
            new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE).setTitleText("Are you sure?").setContentText("Won't be able to recover this file!").setConfirmText("Save").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    try {
                        // Save shares the collage view through ShareHelper and closes the dialog.
                        // It does not finish the activity.
                        ShareHelper.shareView(getActivityRef(TwoCollageFrame.this).get(), fullImageRelativeLayout, 1);
                        sweetAlertDialog.cancel();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).setCancelText("Exit").setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    // Exit finishes the activity without saving.
                    finish();
                }
            }).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, so this call and the fullscreen
        // flag come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // Position defaults to 0 when absent. This line is outside the try, so a value outside
        // layoutIds throws out of onCreate.
        setContentView(layoutIds[getIntent().getIntExtra("Position", 0)]);

        try {

            // Everything from here on is in one try. An exception is logged, and the remaining
            // setup steps are skipped.
            this.activityRef = new WeakReference<>(this);
            // Temporary files live in the app's external files directory under ".pipcollagetemp".
            // IMGBACK1, IMGBACK2, ... are the files of the cells, which requests 10, 11, ... reload;
            // the cells' picker request codes are 1000, 2000, ...
            this.backgroundPath = getExternalFilesDir(null).getAbsolutePath() + File.separator + ".pipcollagetemp" + File.separator + "background.jpeg";
            this.targetPaths = new String[cellCount];
            this.cellRequestCodes = new Integer[cellCount];
            for (int i = 0; i < cellCount; i++) {
                this.targetPaths[i] = getExternalFilesDir(null).getAbsolutePath() + File.separator + ".pipcollagetemp" + File.separator + "IMGBACK" + (i + 1) + ".jpeg";
                this.cellRequestCodes[i] = 1000 * (i + 1);
            }
            // Same table lookup as in onCategorySelected, for the starting layout.
            this.hasBackground = backgroundEnabled[getIntent().getIntExtra("Position", 0)];
            toolbar=findViewById(R.id.tool_bar);
            toolbar.setTitleTextColor(Color.WHITE);
            // The toolbar becomes the action bar, so onCreateOptionsMenu inflates the save item
            // into it.
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle("Photo Collage");
            // Views are bound before any listener setup, because setupClickListeners and the code
            // below call methods on these fields.
            findViews();
            setupClickListeners();
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            // Tapping the gradient layer ends sticker editing.
            backgroundBlurLayer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(currentSticker!=null){
                        currentSticker.setInEdit(false);
                    }
                }
            });
            if(PhotoCollageEditorApplication.getInstance().getConsentManager().isEnabled()) {
                // post runs loadBannerAd after the container is attached, when its layout params
                // can be read. The ad is requested only when the consent manager reports enabled.
                bannerAdFrameLayout.post(this::loadBannerAd);
            }
            imagePaths = getIntent().getStringArrayExtra("path");
            backgroundBlurLayer.setImageResource(AssetCatalog.gradientBackground);
            // Layouts without a background hide both background panels from the start.
            if (!backgroundEnabled[getIntent().getIntExtra("Position", 0)]) {
                backgroundRelativeLayout.setVisibility(View.GONE);
                blurRelativeLayout.setVisibility(View.GONE);
            }
            // Created before ImageLoadTask starts and before any picker can return.
            pickedItems=new ArrayList<>();
            // onPreExecute shows the loading overlay at once. The copies run off the UI thread,
            // and onPostExecute then shows them in the cells.
            new ImageLoadTask().execute();
            // Spinner animations for the seek bar, loaded once and reused on every change.
            final Animation rotateClockwise = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.animation_rotate_clockwise);
            final Animation rotateAntiClockwise = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.animation_rotate_anti_clockwise);
            blurSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Runs for user drags and for setProgress calls from code. With no background
                    // flag set it does nothing, so blurLevel keeps its value.
                    if (hasPhotoBackground(TwoCollageFrame.this) || hasTextureBackground(TwoCollageFrame.this) || hasColorBackground(TwoCollageFrame.this)) {
                        getLoadingOverlay(TwoCollageFrame.this).setVisibility(View.VISIBLE);
                        getSpinnerTop(TwoCollageFrame.this).startAnimation(rotateClockwise);
                        getSpinnerBottom(TwoCollageFrame.this).startAnimation(rotateAntiClockwise);
                        blurLevel = progress;
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    if (hasPhotoBackground(TwoCollageFrame.this) || hasTextureBackground(TwoCollageFrame.this) || hasColorBackground(TwoCollageFrame.this)) {
                        // Levels below 10 become 11, so value / 10 is at least 1 for the reload: a
                        // drag to 4 gives 11 and a resize factor of 1. The bar itself keeps
                        // showing the dragged value.
                        if(getBlurLevel(TwoCollageFrame.this)<10){
                            blurLevel = 11;
                        }

                        // With a colour background, the spinner is simply stopped and nothing is
                        // reloaded.
                        if(hasColorBackground(TwoCollageFrame.this)){
                            try {

                                getSpinnerTop(TwoCollageFrame.this).clearAnimation();
                                getSpinnerBottom(TwoCollageFrame.this).clearAnimation();
                                getLoadingOverlay(TwoCollageFrame.this).setVisibility(View.GONE);
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                        else if(hasTextureBackground(TwoCollageFrame.this)){
                            try {
                                // Reloads the texture resource at level / 10 for both sizes. Both
                                // callbacks stop the spinners and hide the overlay, whether the
                                // load succeeds or fails.
                                Picasso.get().load(selectedResourceId).transform(new ResizeTransformation(getApplicationContext(), getBlurLevel(TwoCollageFrame.this)/10, getBlurLevel(TwoCollageFrame.this)/10)).memoryPolicy(MemoryPolicy.NO_CACHE).into(getBackgroundView(TwoCollageFrame.this), new Callback() {
                                    @Override
                                    public void onError(Exception e) {
                                        getSpinnerTop(TwoCollageFrame.this).clearAnimation();
                                        getSpinnerBottom(TwoCollageFrame.this).clearAnimation();
                                        getLoadingOverlay(TwoCollageFrame.this).setVisibility(View.GONE);
                                    }

                                    @Override
                                    public void onSuccess() {
                                        getSpinnerTop(TwoCollageFrame.this).clearAnimation();
                                        getSpinnerBottom(TwoCollageFrame.this).clearAnimation();
                                        getLoadingOverlay(TwoCollageFrame.this).setVisibility(View.GONE);
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                        else
                        { try {
                                // Otherwise the preview is rebuilt from the background file with the
                                // same value / 10 resize.
                                Picasso.get().load(new File(getBackgroundPath(TwoCollageFrame.this))).transform(new ResizeTransformation(getApplicationContext(), getBlurLevel(TwoCollageFrame.this)/10, getBlurLevel(TwoCollageFrame.this)/10)).memoryPolicy(MemoryPolicy.NO_CACHE).into(getBackgroundView(TwoCollageFrame.this), new Callback() {
                                    @Override
                                    public void onError(Exception e) {
                                        getSpinnerTop(TwoCollageFrame.this).clearAnimation();
                                        getSpinnerBottom(TwoCollageFrame.this).clearAnimation();
                                        getLoadingOverlay(TwoCollageFrame.this).setVisibility(View.GONE);
                                    }

                                    @Override
                                    public void onSuccess() {
                                        getSpinnerTop(TwoCollageFrame.this).clearAnimation();
                                        getSpinnerBottom(TwoCollageFrame.this).clearAnimation();
                                        getLoadingOverlay(TwoCollageFrame.this).setVisibility(View.GONE);
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // No background flag is set, so nothing is reloaded and a toast asks for a
                        // background first.
                        Toast.makeText(TwoCollageFrame.this, "Please select a background from background option", Toast.LENGTH_SHORT).show();
                    }

                }
            });
            // Builds drawableIds from thumbnailIds, so the thumbnails in that field are what the
            // strip shows.
            Collections.addAll(drawableIds = new ArrayList<>(), thumbnailIds);


            // The adapter gets the current position, the thumbnails and cellCount. The boolean is
            // passed as given.
            final BlurEffects frameStripAdapter = new BlurEffects(getApplicationContext(), getIntent().getIntExtra("Position", 0), drawableIds, false, cellCount);
            frameStrip.setHasFixedSize(true);
            frameStrip.setItemAnimator(new DefaultItemAnimator());
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            frameStrip.setLayoutManager(layoutManager);
            frameStrip.setAdapter(frameStripAdapter);
            // Scrolls the strip so the current layout's thumbnail is in view.
            frameStrip.scrollToPosition(getIntent().getIntExtra("Position", 0));
            // Frame choices come back to onCategorySelected.
            frameStripAdapter.setCategoryListener(this);
            // All selected tabs start hidden, so no tool reads as open until a plain tab is
            // tapped.
            cardViewSelect1.setVisibility(View.GONE);
            cardViewSelect2.setVisibility(View.GONE);
            cardViewSelect3.setVisibility(View.GONE);
            cardViewSelect4.setVisibility(View.GONE);
            cardViewSelect5.setVisibility(View.GONE);
            cardViewSelect6.setVisibility(View.GONE);
            // Picker styling. Each setter in the chain takes effect in call order.
            displayOptions = new DisplayOptions.DisplayOptionsBuilder()
                    .setTitleBarBackground(getApplicationContext().getResources().getDrawable(R.drawable.app_theme_gradient_background))
                    .setPreviewBackground(getApplicationContext().getResources().getDrawable(R.drawable.app_theme_gradient_background))
                    .setTitleColor(R.color.transpent)
                    .setCheckColor(R.color.transpent)
                    .setIconColor(R.color.transpent)
                    .setTitleColor(R.color.white)
                    .setAccentColor(R.color.transpent)
                    .setBackgroundColor(Color.BLACK)
                    .build();
            // The loader and gallery config that every picker below uses.
            this.mediaLoader = new DefaultMediaLoader();
            // The gallery function config is built once and shared by the cells' photo pickers.
            this.galleryConfig = new GalleryConfig.Builder().setEnableCamera(true).setEnableEdit(true).setEnableCrop(true).setEnableRotate(true).setCropSquare(true).setEnablePreview(false).setForceCrop(false).setForceCropEdit(false).build();
            // Six instances from one resource, so each tool's icon has its own animation object.
            blurJumpAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.animation_jump);
            framesJumpAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.animation_jump);
            stickerJumpAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.animation_jump);
            textJumpAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.animation_jump);
            backgroundJumpAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.animation_jump);
            overlayJumpAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.animation_jump);
            // cell is a final copy of i, so each listener opens the picker or dialog for its own
            // cell.
            for (int i = 0; i < cellCount; i++) {
                final int cell = i;
                thumbViews[cell].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The gallery config is rebuilt and re-initialised on each tap before the
                        // picker opens. The cells' pickers differ only in the request index they pass.
                        pickerConfig=new PickerConfig.Builder(getApplicationContext(), mediaLoader,displayOptions).setConfig(galleryConfig).setPickerOptions(new PickerOptions(false, true)).build();
                        GalleryPicker.init(pickerConfig);
                        GalleryPicker.open(cellRequestCodes[cell], galleryConfig, getPickCallback(TwoCollageFrame.this));
                    }
                });
                // Long-pressing a photo opens the blur options when the layout has a background, otherwise the general
                // options, for the photo's cell.
                final GestureDetector gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public void onLongPress(MotionEvent e) {
                        if(hasBackground(TwoCollageFrame.this))
                        {
                            showBlurOptionsDialog(cell);
                        }
                        else
                        {
                            showOptionsDialog(cell);
                        }
                    }
                });
                // The listener returns the detector's result. For a down event that is false, so
                // the view's own touch handling still runs and pan and zoom keep working while the
                // detector watches for a long press.
                bigViews[cell].setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return gestureDetector.onTouchEvent(event);
                    }
                });
            }
        } catch (Exception e) {
            // Any exception in setup is logged, and the later steps are left undone.
            e.printStackTrace();
        }


    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.save, menu);
        // Returning true shows the menu.
        return true;
    }

    @Override
    protected void onDestroy() {
        // super is called first. The cleanup below is wrapped in a try, so a failure is only
        // logged.
        super.onDestroy();
        try {
            // Drop the activity reference to prevent memory leaks
            if (activityRef != null) {
                // The reference is cleared and the field set to null, so getActivityRef returns
                // null afterwards.
                activityRef.clear();
                activityRef = null;
            }

            // Clean ad views
            if (bannerAdFrameLayout != null) {
                // Removes any views added to the ad container before the ad view is destroyed.
                bannerAdFrameLayout.removeAllViews();
            }

            // Release the banner ad
            if (bannerAdView != null) {
                bannerAdView.destroy();
                bannerAdView = null;
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.save) {
            try {
                // The current sticker leaves edit mode before the view is captured.
                if(currentSticker!=null) {
                    currentSticker.setInEdit(false);
                }
                // activityRef.get() supplies the activity, as in the back-press dialog.
                ShareHelper.shareView(activityRef.get(), fullImageRelativeLayout, 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returns false after handling save.
            return false;
        }

        // Other items go to the default handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDialogDismissed(int dialogId) {
    }

    /**
     * Copies each picked image to its target path off the UI thread, then shows the copies in the
     * cells' zoomable views.
     */
    public class ImageLoadTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            // Copies imagePaths[i] to targetPaths[i] in order. A failure stops the loop, and
            // images already copied stay. With more paths than cells, targetPaths[i] throws at the
            // first extra path and the rest are skipped.
            int i = 0;
            try {
                while (i < imagePaths.length) {
                    String targetPath = TwoCollageFrame.this.targetPaths[i];
                    File target = new File(targetPath);
                    // Creates the parent folders and an empty target file when they are missing.
                    if (!target.exists()) {
                        File folder = target.getParentFile();
                        if (folder != null && !folder.exists()) {
                            folder.mkdirs();
                        }

                        target.createNewFile();
                    }
                    if (TwoCollageFrame.this.imagePaths[i].startsWith("content://")) {
                        Uri imageUri = Uri.parse(TwoCollageFrame.this.imagePaths[i]);
                        MediaStoreUtils.copyUriToFile(TwoCollageFrame.this.getContentResolver(), imageUri, target);
                    } else {
                        File imageFile = new File(TwoCollageFrame.this.imagePaths[i]);

                        MediaStoreUtils.copyFile(TwoCollageFrame.this.getApplicationContext(), imageFile, target);
                    }
                    i++;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            // No result value is needed; onPostExecute reads the files by path.
            return null;

        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Walks the cells, not the paths, so a cell without a path keeps its placeholder.
            int i = 0;
            try {
                // Only one view slot per cell exists, so at most that many images are shown even if
                // more were copied.
                while (i < thumbViews.length) {
                    if (i < TwoCollageFrame.this.imagePaths.length) {
                        // The photo view shows the copy and reads its EXIF orientation.
                        bigViews[i].setImage(ImageSource.uri(targetPaths[i]));
                        bigViews[i].setOrientation(ExifHelper.getOrientation(targetPaths[i]));
                        bigViews[i].setVisibility(View.VISIBLE);
                        thumbViews[i].setVisibility(View.GONE);
                        // Hide the loading overlay once the last shown image has loaded
                        if (i == Math.min(TwoCollageFrame.this.imagePaths.length, thumbViews.length) - 1) {
                            (bigViews[i]).setOnImageEventListener(new SubsamplingScaleImageView.DefaultOnImageEventListener() {

                                @Override
                                public void onImageLoaded() {

                                    // Clears the spinners when the last shown image has loaded;
                                    // the overlay does not wait on the earlier cells.
                                    spinnerTop.clearAnimation();
                                    spinnerBottom.clearAnimation();

                                    loadingOverlay.setVisibility(View.GONE);
                                }
                            });
                        }
                    }
                    i++;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }


        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Runs on the UI thread before the copy starts, so the overlay and spinners are up for
            // the whole copy.
            loadingOverlay.setVisibility(View.VISIBLE);
            Animation clockwiseAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
                    com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.R.anim.animation_rotate_clockwise);
            Animation antiClockwiseAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
                    com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.R.anim.animation_rotate_anti_clockwise);
            spinnerTop.startAnimation(clockwiseAnimation);
            spinnerBottom.startAnimation(antiClockwiseAnimation);
        }
    }

    /**
     * The frame strip of the collages with more cells: the chosen position's layout holds the
     * cells' sizes and masks and the frame foreground, so its cells take the place of the current
     * ones and receive their photos.
     */
    protected void applyLayoutFromXml(int position) {
        // Takes the background setting of the new position. The position must index both
        // backgroundEnabled and layoutIds.
        hasBackground = backgroundEnabled[position];
        backgroundRelativeLayout.setVisibility(hasBackground ? View.VISIBLE : View.GONE);
        blurRelativeLayout.setVisibility(hasBackground ? View.VISIBLE : View.GONE);
        backgroundView.setVisibility(hasBackground ? View.VISIBLE : View.GONE);
        // The layout is inflated with no parent, only as a source for the foreground and the new
        // cells.
        View layout = getLayoutInflater().inflate(layoutIds[position], null);
        // Copies the new layout's frame foreground. The view it finds there must be a FrameLayout.
        backgroundFrameLayout.setForeground(((FrameLayout) layout.findViewById(R.id.backgroundFrameLayout)).getForeground());
        for (int i = 0; i < cellCount; i++) {
            ViewGroup cell = findViewById(MASK_IDS[i]);
            // The new cell is found by the same mask id as the current one.
            ViewGroup newCell = layout.findViewById(MASK_IDS[i]);
            ((ViewGroup) newCell.getParent()).removeView(newCell);
            // The new cell's own children are dropped, so it ends up holding only the moved views.
            newCell.removeAllViews();
            // Moves every child of the current cell, in order, into the new cell. bigViews and
            // thumbViews still point at these same views, so their photos and listeners carry
            // over.
            while (cell.getChildCount() > 0) {
                View child = cell.getChildAt(0);
                cell.removeViewAt(0);
                newCell.addView(child);
            }
            // The new cell replaces the old one at the same child index, which keeps the drawing
            // order.
            int index = backgroundFrameLayout.indexOfChild(cell);
            backgroundFrameLayout.removeViewAt(index);
            backgroundFrameLayout.addView(newCell, index);
        }
    }

    /**
     * Builds the banner listener as a TwoCollageFrameBannerCallback for this activity.
     */
    AdListener newBannerListener() {
        return new TwoCollageFrameBannerCallback(this);
    }

    /**
     * Package-private getters for the ad container and the ad view.
     */
    FrameLayout getAdContainer() {
        return bannerAdFrameLayout;
    }

    AdView getAdView() {
        return bannerAdView;
    }

    // Accessors used by the listeners above.
    static LinearLayout getBlurTabSelected(TwoCollageFrame frame) { return frame.cardViewSelect1; }
    /**
     * The tab getters map each tool to its tab field: Selected to cardViewSelect and plain to
     * cardViewUnselect, numbered blur 1, frames 2, background 3, overlay 4, sticker 5, text 6.
     */
    static LinearLayout getFramesTabSelected(TwoCollageFrame frame) { return frame.cardViewSelect2; }
    static LinearLayout getBackgroundTabSelected(TwoCollageFrame frame) { return frame.cardViewSelect3; }
    static LinearLayout getOverlayTabSelected(TwoCollageFrame frame) { return frame.cardViewSelect4; }
    static LinearLayout getStickerTabSelected(TwoCollageFrame frame) { return frame.cardViewSelect5; }
    static LinearLayout getTextTabSelected(TwoCollageFrame frame) { return frame.cardViewSelect6; }
    static LinearLayout getBlurTab(TwoCollageFrame frame) { return frame.cardViewUnselect1; }
    static LinearLayout getFramesTab(TwoCollageFrame frame) { return frame.cardViewUnselect2; }
    static LinearLayout getBackgroundTab(TwoCollageFrame frame) { return frame.cardViewUnselect3; }
    static LinearLayout getOverlayTab(TwoCollageFrame frame) { return frame.cardViewUnselect4; }
    static LinearLayout getStickerTab(TwoCollageFrame frame) { return frame.cardViewUnselect5; }
    static LinearLayout getTextTab(TwoCollageFrame frame) { return frame.cardViewUnselect6; }
    /**
     * Icons and animations paired by tool, used by the tab handlers.
     */
    static ImageView getImageWithoutTextBlur(TwoCollageFrame frame) { return frame.imageWithoutTextBlur; }
    static ImageView getImageWithoutTextFrames(TwoCollageFrame frame) { return frame.imageWithoutTextFrames; }
    static ImageView getImageWithoutTextBackground(TwoCollageFrame frame) { return frame.imageWithoutTextBackground; }
    static ImageView getImageWithoutTextOverlay(TwoCollageFrame frame) { return frame.imageWithoutTextOverlay; }
    static ImageView getImageWithoutTextSticker(TwoCollageFrame frame) { return frame.imageWithoutTextSticker; }
    static ImageView getImageWithTextBlur(TwoCollageFrame frame) { return frame.imageWithTextBlur; }
    static ImageView getImageWithTextFrames(TwoCollageFrame frame) { return frame.imageWithTextFrames; }
    static ImageView getImageWithTextBackground(TwoCollageFrame frame) { return frame.imageWithTextBackground; }
    static ImageView getImageWithTextOverlay(TwoCollageFrame frame) { return frame.imageWithTextOverlay; }
    static ImageView getImageWithTextSticker(TwoCollageFrame frame) { return frame.imageWithTextSticker; }
    static Animation getBlurJumpAnim(TwoCollageFrame frame) { return frame.blurJumpAnim; }
    static Animation getFramesJumpAnim(TwoCollageFrame frame) { return frame.framesJumpAnim; }
    static Animation getBackgroundJumpAnim(TwoCollageFrame frame) { return frame.backgroundJumpAnim; }
    static Animation getOverlayJumpAnim(TwoCollageFrame frame) { return frame.overlayJumpAnim; }
    static Animation getStickerJumpAnim(TwoCollageFrame frame) { return frame.stickerJumpAnim; }
    static Animation getTextJumpAnim(TwoCollageFrame frame) { return frame.textJumpAnim; }
    static TwoWayGridView getCategoryGrid(TwoCollageFrame frame) { return frame.categoryGrid; }
    static TwoWayGridView getItemGrid(TwoCollageFrame frame) { return frame.itemGrid; }
    static ImageView getBackButton(TwoCollageFrame frame) { return frame.backButton; }
    static RecyclerView getFrameStrip(TwoCollageFrame frame) { return frame.frameStrip; }
    static SeekBar getBlurSeekBar(TwoCollageFrame frame) { return frame.blurSeekBar; }
    /**
     * Returns null when no sticker has been added or selected.
     */
    static StickerView activeStickerOf(TwoCollageFrame frame) { return frame.currentSticker; }
    /**
     * Sets the current sticker without changing edit state; callers change the edit state
     * themselves.
     */
    static void assignActiveSticker(TwoCollageFrame frame, StickerView stickerView) { frame.currentSticker = stickerView; }
    static ArrayList<View> stickerViewsOf(TwoCollageFrame frame) { return frame.stickerViews; }
    static FrameLayout stickerLayoutOf(TwoCollageFrame frame) { return frame.stickerLayout; }
    /**
     * These three rebuild a tool's category list and reinstall both grids' listeners.
     */
    static void loadBackgroundItems(TwoCollageFrame frame) { frame.setupBackgroundOptions(); }
    static void loadOverlayItems(TwoCollageFrame frame) { frame.setupOverlayOptions(); }
    static void loadStickerItems(TwoCollageFrame frame) { frame.setupStickerOptions(); }
    static boolean hasPhotoBackground(TwoCollageFrame frame) { return frame.hasPhotoBackground; }
    static void setPhotoBackground(TwoCollageFrame frame, boolean photoBackground) { frame.hasPhotoBackground = photoBackground; }
    static boolean hasTextureBackground(TwoCollageFrame frame) { return frame.hasTextureBackground; }
    static void setTextureBackground(TwoCollageFrame frame, boolean textureBackground) { frame.hasTextureBackground = textureBackground; }
    /**
     * Returns the boxed field, which callers unbox in conditions.
     */
    static Boolean hasColorBackground(TwoCollageFrame frame) { return frame.hasColorBackground; }
    static void setColorBackground(TwoCollageFrame frame, Boolean hasColorBackground) { frame.hasColorBackground = hasColorBackground; }
    /**
     * blurLevel is -1 while no level has been chosen.
     */
    static int getBlurLevel(TwoCollageFrame frame) { return frame.blurLevel; }
    static void setBlurLevel(TwoCollageFrame frame, int blurLevel) { frame.blurLevel = blurLevel; }
    static int getBlurRadius(TwoCollageFrame frame) { return frame.blurRadius; }
    static void setBlurRadius(TwoCollageFrame frame, int blurRadius) { frame.blurRadius = blurRadius; }
    static String[] getTargetPaths(TwoCollageFrame frame) { return frame.targetPaths; }
    static String getBackgroundPath(TwoCollageFrame frame) { return frame.backgroundPath; }
    static ImageView getBackgroundView(TwoCollageFrame frame) { return frame.backgroundView; }
    static ImageView getSpinnerTop(TwoCollageFrame frame) { return frame.spinnerTop; }
    static ImageView getSpinnerBottom(TwoCollageFrame frame) { return frame.spinnerBottom; }
    static RelativeLayout getLoadingOverlay(TwoCollageFrame frame) { return frame.loadingOverlay; }
    /**
     * The picker config last built.
     */
    static PickerConfig getPickerConfig(TwoCollageFrame frame) { return frame.pickerConfig; }
    static void setPickerConfig(TwoCollageFrame frame, PickerConfig pickerConfig) { frame.pickerConfig = pickerConfig; }
    static GalleryConfig getGalleryConfig(TwoCollageFrame frame) { return frame.galleryConfig; }
    static MediaLoader getMediaLoader(TwoCollageFrame frame) { return frame.mediaLoader; }
    static DisplayOptions getDisplayOptions(TwoCollageFrame frame) { return frame.displayOptions; }
    /**
     * The pick callback shared by every cell.
     */
    static GalleryPicker.ResultCallback getPickCallback(TwoCollageFrame frame) { return frame.pickCallback; }
    /**
     * Returns null after onDestroy.
     */
    static WeakReference<Activity> getActivityRef(TwoCollageFrame frame) { return frame.activityRef; }
    /**
     * Boxed flag of whether the current layout shows a background.
     */
    static Boolean hasBackground(TwoCollageFrame frame) { return frame.hasBackground; }
    /**
     * The texture list the item grid last filled.
     */
    static ArrayList<OptionItem> getTextureItems(TwoCollageFrame frame) { return frame.textureItems; }
}
