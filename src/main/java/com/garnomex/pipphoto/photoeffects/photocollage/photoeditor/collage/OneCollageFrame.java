/*
 * Runs the single-photo collage screen: the incoming picture is copied into two temporary files,
 * the front one shown as the main photo inside a masked frame and the back one loaded through
 * ResizeTransformation, at a level taken from the seek bar, into the layer behind it. Tool cards
 * along the bottom switch between the blur seek bar, a list of eight frame layouts, and
 * background, overlay and sticker tools that share one category grid and one item grid, rebinding
 * both on each switch. Background choices set isItemBackground, isColorBackground and
 * blurBackgroundSet, which decide what a later seek bar release reloads and whether a new main
 * photo also replaces the back file. Gallery picks, the filter and text screens and the colour
 * picker return through callbacks and onActivityResult, which rewrite the temp files and reload
 * the views. onCreate must set the file paths, views and listeners before LoadImagesTask runs, and
 * saving hands the whole composed layout to ShareHelper.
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
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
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
import com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.application.PhotoCollageEditorApplication;
import com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.edit.FilterActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import cn.pedant.SweetAlert.SweetAlertDialog;

import colorpicker.ColorPicker;

import picker.DefaultMediaLoader;
import picker.PickerOptions;

import app.home.BlurEffects;

import media.DisplayOptions;
import media.MediaItem;
import media.MediaLoader;

import app.mediastore.ExifHelper;
import app.mediastore.MediaStoreUtils;
import app.mediastore.ShareHelper;

import app.picker.AssetCatalog;
import app.picker.OptionItem;
import app.picker.PickerAdapter;
import app.picker.StickerAdapter;
import app.picker.ThumbnailItem;

import sticker.StickerView;

import transform.ResizeTransformation;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OneCollageFrame extends AppCompatActivity implements ColorPicker.CollageEditorListener, BlurEffects.CategoryListener {
    /**
     * Built in onCreate together with displayOptions and galleryConfig below; each time a gallery
     * opens, these three go into a freshly built PickerConfig.
     */
    private MediaLoader mediaLoader;
    private DisplayOptions displayOptions;
    private GalleryConfig galleryConfig;
    /**
     * Temporary copy that feeds the blurred background: seek bar releases, the set-as-blur menu
     * entry, showMainImage's reload and LoadImagesTask all load this file into imageBlur. Set in
     * onCreate under the app's external files directory.
     */
    private String backImagePath;
    /**
     * Temporary copy of the main photo, shown in mainImage and handed to FilterActivity; when a
     * filtered result returns and no blur background is set yet, it is also copied over
     * backImagePath.
     */
    private String frontImagePath;
    /**
     * Parent of every sticker made by addStickerFromResource and addStickerFromBitmap; each
     * sticker is added to fill it completely.
     */
    private FrameLayout stickerLayout;
    private RelativeLayout backgroundRelativeLayout;
    private RelativeLayout blurRelativeLayout;
    /**
     * Set in onCreate from blurEnabledFlags for the starting frame and changed by
     * onCategorySelected. It picks which long-press dialog opens and whether onReady marks the
     * blur background as set; being boxed, it must be assigned before onReady or onLongPress
     * unboxes it.
     */
    private Boolean blurEnabled;
    private FrameLayout adFrameLayout;
    private ImageView imageWithoutTextBlur;
    private ImageView imageWithTextBlur;
    private ImageView imageBlur;
    private ImageView imageWithoutTextFrames;
    private ImageView selectMainImage;
    private ImageView imageWithTextFrames;
    /**
     * Shows frontImagePath; its onReady listener, replaced by each showMainImage call and by
     * LoadImagesTask, is what hides the spinner after a load.
     */
    private SubsamplingScaleImageView mainImage;
    private ImageView imageWithoutTextSticker;
    private ImageView imageWithTextSticker;
    /**
     * Receives the chosen overlay resource; overlay category 0 resets it to the none drawable.
     */
    private ImageView overlayImage;
    private ImageView imageWithoutTextBackground;
    private ImageView backButton;
    private ImageView imageWithTextBackground;
    /**
     * The view passed to ShareHelper.shareView on save, so what is drawn inside it is what gets
     * saved or shared.
     */
    private RelativeLayout fullImageLayout;
    private ImageView imageWithoutTextOverlay;
    private ImageView imageWithTextOverlay;
    private OptionItem backgroundItem;
    /**
     * Each card has its own instance of the same jump animation, so the card being closed and the
     * card being opened can animate at the same time.
     */
    private Animation blurAnimation;
    private OptionItem overlayItem;
    private Animation frameAnimation;
    private OptionItem stickerItem;
    private Animation backgroundAnimation;
    /**
     * Spinner overlay holding the two gear images; it is shown when a blur change starts and
     * hidden after the load is queued, finishes or fails.
     */
    private RelativeLayout processLayout;
    private Animation overlayAnimation;
    private ImageView bigGear;
    private Animation stickerAnimation;
    private ImageView smallGear;
    private Animation textAnimation;
    /**
     * Each tool has a selected and an unselected card; the click handlers show one card of each
     * pair and the selected card of at most one tool at a time.
     */
    private LinearLayout blurCardSelected;
    private LinearLayout frameCardSelected;
    /**
     * The sticker in edit mode, or null before any sticker is added. It is taken out of edit mode
     * before shareView runs and whenever another tool card or the background layer is tapped.
     */
    private StickerView currentSticker;
    private LinearLayout backgroundCardSelected;
    private AdView adView;
    private LinearLayout overlayCardSelected;
    private SeekBar blurSeekbar;
    private LinearLayout stickerCardSelected;
    private RecyclerView framesRecycler;
    private LinearLayout textCardSelected;
    private MaskableFrameLayout maskLayout;
    private LinearLayout blurCardUnselected;
    private FrameLayout backgroundFrame;
    private LinearLayout frameCardUnselected;
    /**
     * True once the main image loads with blur enabled (set in onReady) or when onCategorySelected
     * switches to a blur frame; cleared when an asset background is picked. While true, a new main
     * image replaces only the front file and a filtered image is not copied to the back file.
     */
    private boolean blurBackgroundSet;
    private LinearLayout backgroundCardUnselected;
    /**
     * With isColorBackground, records what imageBlur now shows so onStopTrackingTouch knows what
     * to reload: nothing for a colour, the asset under selectedBackgroundId for an item, and the
     * back file otherwise.
     */
    private boolean isItemBackground;
    private LinearLayout overlayCardUnselected;
    private LinearLayout stickerCardUnselected;
    /**
     * blurProgress / 10, raised to 1 when that comes out 0: progress 50 gives 5 and progress 7
     * gives 1. It is passed as both numbers to ResizeTransformation.
     */
    private int blurLevel;
    private LinearLayout textCardUnselected;
    /**
     * The resource id of the background item last tapped, not its index, because
     * backgroundItems is rebuilt each time a background category opens.
     */
    private int selectedBackgroundId;
    private ImageView backgroundBlurLayer;
    /**
     * The solid colour bitmap made by onColorSelected; the previous one is recycled before the
     * next is created.
     */
    private Bitmap blurBitmap;
    /**
     * A weak handle passed to ShareHelper.shareView, cleared in onDestroy.
     */
    private WeakReference<Activity> activityRef;
    /**
     * Shared by the background, overlay and sticker tools: each setup method rebinds its adapter
     * and click listener, so a tap goes to whichever tool was set up last.
     */
    private TwoWayGridView categoryGrid;
    /**
     * Shows the entries of the chosen category; its click listener is rebound together with
     * categoryGrid's, and the list it shows is rebuilt on each category tap.
     */
    private TwoWayGridView itemGrid;
    /**
     * Boxed Integer; the picker callbacks unbox it in their request code checks, so it must be set
     * in onCreate before any pick can return.
     */
    private Integer galleryRequestCode;
    /**
     * The path or content URI string from the launching intent's path extra; LoadImagesTask copies
     * it into both temp files.
     */
    private String imagePath;
    /**
     * Refilled by every picker callback with the picked items; only the first item's path is used.
     */
    private List<MediaItem> selectedImages;
    private PickerConfig pickerConfig;
    /**
     * The Position extra (default 0) picks one of these eight layouts in onCreate; a Position
     * outside 0 to 7 throws there, and onCreate's catch prints it and skips the rest of setup.
     */
    protected Integer[] frameLayouts = {
            R.layout.one_collage_frame1, R.layout.one_collage_frame2, R.layout.one_collage_frame3, R.layout.one_collage_frame4,
            R.layout.one_collage_frame5, R.layout.one_collage_frame6, R.layout.one_collage_frame7, R.layout.one_collage_frame8
    };
    /**
     * Copied into a list for the BlurEffects adapter shown in the frames recycler.
     */
    protected Integer[] frameThumbnails = {
            R.drawable.thumb_collage_1_1, R.drawable.thumb_collage_1_2, R.drawable.thumb_collage_1_3, R.drawable.thumb_collage_1_4,
            R.drawable.thumb_collage_1_5, R.drawable.thumb_collage_1_6, R.drawable.thumb_collage_1_7, R.drawable.thumb_collage_1_8
    };
    private final int defaultPosition = 0;
    /**
     * The request code of background photo picks: onBackgroundCategoryClick opens the gallery with
     * it and blurImageCallback answers it.
     */
    private final int blurImageRequestCode = 150;
    /**
     * Boxed; set to TRUE only by onColorSelected, while the other background choices reset it to
     * FALSE.
     */
    private Boolean isColorBackground = Boolean.FALSE;
    /**
     * These lists are rebuilt by the setup and category methods each time a tool or category
     * opens; the adapters are given these lists, and item clicks index into them by grid position.
     */
    private final ArrayList<ThumbnailItem> backgroundCategories = new ArrayList<>();
    private final ArrayList<OptionItem> backgroundItems = new ArrayList<>();
    private final ArrayList<ThumbnailItem> overlayCategories = new ArrayList<>();
    private final ArrayList<OptionItem> overlayItems = new ArrayList<>();
    private final ArrayList<ThumbnailItem> stickerCategories = new ArrayList<>();
    private final ArrayList<OptionItem> stickerItems = new ArrayList<>();
    // Whether each frame layout supports a blurred background.
    protected Boolean[] blurEnabledFlags = new Boolean[]{Boolean.TRUE, Boolean.TRUE, Boolean.FALSE, Boolean.FALSE,
            Boolean.TRUE, Boolean.FALSE, Boolean.FALSE, Boolean.TRUE};
    /**
     * Stickers in the order kept by onTop, which moves a sticker to the end; deleting a sticker
     * removes it here and from stickerLayout.
     */
    private final ArrayList<View> stickerViews = new ArrayList<>();
    /**
     * Last seek bar value; -1 means none yet, and the first image load turns it into 50.
     * onStopTrackingTouch raises values under 10 to 11.
     */
    private int blurProgress = -1;

    /**
     * Answers a pick made from the empty main-image placeholder. The picked file or content URI is
     * copied into the front file, and when no blur background is set yet also into the back file,
     * so the background has a source.
     */
    private final GalleryPicker.ResultCallback mainImageCallback = new GalleryPicker.ResultCallback() {
        @Override
        public void onSuccess(int requestCode, List<MediaItem> items) {
            // selectedImages is refilled even for a result carrying another request code, before
            // the check below.
            selectedImages.clear();
            selectedImages.addAll(items);
            if (requestCode == galleryRequestCode) {
                try {
                    File frontFile = new File(frontImagePath);
                    String path = selectedImages.get(0).getPath();
                    // Content URIs are copied through the ContentResolver; any other string is
                    // treated as a filesystem path.
                    if (path.startsWith("content://")) {
                        MediaStoreUtils.copyUriToFile(getContentResolver(), Uri.parse(path), frontFile);
                    } else {
                        MediaStoreUtils.copyFile(getApplicationContext(), new File(path), frontFile);
                    }
                    // With a blur background already set, only the front image changes and the
                    // existing background stays as it is.
                    if (blurBackgroundSet) {
                        selectMainImage.setVisibility(View.GONE);
                        mainImage.setVisibility(View.VISIBLE);
                    } else {
                        File backFile = new File(backImagePath);
                        if (path.startsWith("content://")) {
                            MediaStoreUtils.copyUriToFile(getContentResolver(), Uri.parse(path), backFile);
                        } else {
                            MediaStoreUtils.copyFile(getApplicationContext(), new File(path), backFile);
                        }
                        selectMainImage.setVisibility(View.GONE);
                        mainImage.setVisibility(View.VISIBLE);
                        // recycle() drops the view's previous image before showMainImage loads the
                        // new front file.
                        mainImage.recycle();
                    }
                    // false: the blurred background is not reloaded here, though onReady still
                    // marks it set when the frame has blur.
                    showMainImage(false);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onError(int requestCode, String message) {
            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Answers the Change entry of both long-press menus: the picked image replaces both temp
     * files, so photo and background change together.
     */
    private final GalleryPicker.ResultCallback changeImageCallback = new GalleryPicker.ResultCallback() {
        @Override
        public void onSuccess(int requestCode, List<MediaItem> items) {
            selectedImages.clear();
            selectedImages.addAll(items);
            if (requestCode == galleryRequestCode) {
                try {
                    File backFile = new File(backImagePath);
                    File frontFile = new File(frontImagePath);
                    String path = selectedImages.get(0).getPath();
                    if (path.startsWith("content://")) {
                        // Each copy pair has its own catch, so a failed copy is printed and the
                        // view still reloads from whatever the files now hold.
                        try {
                            MediaStoreUtils.copyUriToFile(getContentResolver(), Uri.parse(path), backFile);
                            MediaStoreUtils.copyUriToFile(getContentResolver(), Uri.parse(path), frontFile);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            MediaStoreUtils.copyFile(getApplicationContext(), new File(path), backFile);
                            MediaStoreUtils.copyFile(getApplicationContext(), new File(path), frontFile);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    selectMainImage.setVisibility(View.GONE);
                    mainImage.setVisibility(View.VISIBLE);
                    mainImage.recycle();
                    // true: both files were replaced, so once the image view calls its onReady listener
                    // the blurred background is reloaded from the new back file.
                    showMainImage(true);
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

    /**
     * Answers background-photo picks: only the back file is replaced, so the main photo stays and
     * the blurred layer shows the new picture.
     */
    private final GalleryPicker.ResultCallback blurImageCallback = new GalleryPicker.ResultCallback() {
        @Override
        public void onSuccess(int requestCode, List<MediaItem> items) {
            selectedImages.clear();
            selectedImages.addAll(items);
            // onBackgroundCategoryClick passes this request code when it opens the gallery for a
            // background photo.
            if (requestCode == blurImageRequestCode) {
                try {
                    File backFile = new File(backImagePath);
                    String path = selectedImages.get(0).getPath();
                    if (path.startsWith("content://")) {
                        MediaStoreUtils.copyUriToFile(getContentResolver(), Uri.parse(path), backFile);
                    } else {
                        MediaStoreUtils.copyFile(getApplicationContext(), new File(path), backFile);
                    }
                    // The background now comes from the back file, so a later seek bar release
                    // reloads that file.
                    isItemBackground = false;
                    isColorBackground = Boolean.FALSE;
                    // Before any image has loaded blurProgress is -1, and -1 / 10 is 0 in Java
                    // because integer division truncates toward zero, so the level still ends up
                    // 1.
                    blurLevel = blurProgress / 10;
                    if (blurLevel == 0) {
                        blurLevel = 1;
                    }
                    blurSeekbar.setProgress(blurProgress);
                    // NO_CACHE keeps Picasso from serving a memory-cached result, since the back
                    // file keeps the same path while its contents are overwritten.
                    Picasso.get().load(backFile)
                            .transform(new ResizeTransformation(getApplicationContext(), blurLevel, blurLevel))
                            .memoryPolicy(MemoryPolicy.NO_CACHE).into(imageBlur);
                    // The spinner is stopped right after the load is queued, not when Picasso
                    // finishes it.
                    bigGear.clearAnimation();
                    smallGear.clearAnimation();
                    processLayout.setVisibility(View.GONE);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onError(int requestCode, String message) {
            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Tapping the open blur card closes it: its selected card hides, every unselected card comes
     * back, and the grids, back button and seek bar are hidden.
     */
    private void onBlurCardSelectedClick(View view) {
        imageWithoutTextBlur.startAnimation(blurAnimation);
        blurCardSelected.setVisibility(View.GONE);
        blurCardUnselected.setVisibility(View.VISIBLE);
        frameCardUnselected.setVisibility(View.VISIBLE);
        backgroundCardUnselected.setVisibility(View.VISIBLE);
        overlayCardUnselected.setVisibility(View.VISIBLE);
        stickerCardUnselected.setVisibility(View.VISIBLE);
        textCardUnselected.setVisibility(View.VISIBLE);
        itemGrid.setVisibility(View.GONE);
        backButton.setVisibility(View.GONE);
        categoryGrid.setVisibility(View.GONE);
        blurSeekbar.setVisibility(View.GONE);
    }

    /**
     * Closes the frame tool the same way and also hides the frames list.
     */
    private void onFrameCardSelectedClick(View view) {
        imageWithoutTextFrames.startAnimation(frameAnimation);
        frameCardSelected.setVisibility(View.GONE);
        frameCardUnselected.setVisibility(View.VISIBLE);
        blurCardUnselected.setVisibility(View.VISIBLE);
        backgroundCardUnselected.setVisibility(View.VISIBLE);
        overlayCardUnselected.setVisibility(View.VISIBLE);
        stickerCardUnselected.setVisibility(View.VISIBLE);
        textCardUnselected.setVisibility(View.VISIBLE);
        itemGrid.setVisibility(View.GONE);
        backButton.setVisibility(View.GONE);
        categoryGrid.setVisibility(View.GONE);
        blurSeekbar.setVisibility(View.GONE);
        framesRecycler.setVisibility(View.GONE);
    }

    /**
     * Closes the background tool, hiding its grids and the back button so no category or item list
     * stays on screen.
     */
    private void onBackgroundCardSelectedClick(View view) {
        imageWithoutTextBackground.startAnimation(backgroundAnimation);
        backgroundCardSelected.setVisibility(View.GONE);
        backgroundCardUnselected.setVisibility(View.VISIBLE);
        blurCardUnselected.setVisibility(View.VISIBLE);
        frameCardUnselected.setVisibility(View.VISIBLE);
        overlayCardUnselected.setVisibility(View.VISIBLE);
        stickerCardUnselected.setVisibility(View.VISIBLE);
        textCardUnselected.setVisibility(View.VISIBLE);
        itemGrid.setVisibility(View.GONE);
        backButton.setVisibility(View.GONE);
        categoryGrid.setVisibility(View.GONE);
        blurSeekbar.setVisibility(View.GONE);
        framesRecycler.setVisibility(View.GONE);
    }

    /**
     * Closes the overlay tool; the overlay already applied stays on the image.
     */
    private void onOverlayCardSelectedClick(View view) {
        imageWithoutTextOverlay.startAnimation(overlayAnimation);
        overlayCardSelected.setVisibility(View.GONE);
        overlayCardUnselected.setVisibility(View.VISIBLE);
        blurCardUnselected.setVisibility(View.VISIBLE);
        frameCardUnselected.setVisibility(View.VISIBLE);
        backgroundCardUnselected.setVisibility(View.VISIBLE);
        stickerCardUnselected.setVisibility(View.VISIBLE);
        textCardUnselected.setVisibility(View.VISIBLE);
        itemGrid.setVisibility(View.GONE);
        backButton.setVisibility(View.GONE);
        categoryGrid.setVisibility(View.GONE);
        blurSeekbar.setVisibility(View.GONE);
        framesRecycler.setVisibility(View.GONE);
    }

    /**
     * Closes the sticker tool; stickers already added stay in stickerLayout.
     */
    private void onStickerCardSelectedClick(View view) {
        imageWithoutTextSticker.startAnimation(stickerAnimation);
        stickerCardSelected.setVisibility(View.GONE);
        stickerCardUnselected.setVisibility(View.VISIBLE);
        blurCardUnselected.setVisibility(View.VISIBLE);
        frameCardUnselected.setVisibility(View.VISIBLE);
        backgroundCardUnselected.setVisibility(View.VISIBLE);
        overlayCardUnselected.setVisibility(View.VISIBLE);
        textCardUnselected.setVisibility(View.VISIBLE);
        itemGrid.setVisibility(View.GONE);
        backButton.setVisibility(View.GONE);
        categoryGrid.setVisibility(View.GONE);
        blurSeekbar.setVisibility(View.GONE);
        framesRecycler.setVisibility(View.GONE);
    }

    /**
     * Category 0 opens the gallery for a background photo, 1 opens a colour picker, and 2 to 4
     * fill backgroundItems from an asset list and swap the category grid for the item grid.
     * Positions above 4 do nothing.
     */
    private void onBackgroundCategoryClick(TwoWayAdapterView parent, View view, int position, long id) {
        if (position == 0) {
            // The picker is re-initialised with a fresh config before it opens, and its result
            // comes back to blurImageCallback.
            pickerConfig = new PickerConfig.Builder(getApplicationContext(), mediaLoader, displayOptions)
                    .setConfig(galleryConfig).setPickerOptions(new PickerOptions(false, true)).build();
            GalleryPicker.init(pickerConfig);
            GalleryPicker.open(blurImageRequestCode, galleryConfig, blurImageCallback);
        } else if (position == 1) {
            // The picker opens on black. The chosen colour comes back through onColorSelected.
            DialogFragment fragment = ColorPicker.newInstance(0, null, null, Color.BLACK, true);
            fragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_AppCompat_Light_Dialog);
            // Shown through the platform FragmentManager because this picker is a platform
            // DialogFragment, not an AndroidX one.
            fragment.show(getFragmentManager(), "d");
        } else {
            if (position == 2) {
                // Cleared first, so the list holds only this category's entries and grid positions
                // match list indexes.
                backgroundItems.clear();
                for (int i = 0; i < AssetCatalog.patternTemplates.length; i++) {
                    backgroundItem = new OptionItem();
                    backgroundItem.setTitle("0");
                    // Marked selectable, which onBackgroundItemClick checks before applying an
                    // item.
                    backgroundItem.setSelected(Boolean.TRUE);
                    backgroundItem.setResourceId(AssetCatalog.patternTemplates[i]);
                    backgroundItem.setThumbnailId(AssetCatalog.patternTemplateThumbs[i]);
                    backgroundItems.add(backgroundItem);
                }
                categoryGrid.setVisibility(View.GONE);
                itemGrid.setAdapter(new StickerAdapter(getApplicationContext(), backgroundItems, position));
                itemGrid.setVisibility(View.VISIBLE);
                backButton.setVisibility(View.VISIBLE);
                // The return skips the later category checks; the last branch simply falls off the
                // end of the method.
                return;
            }
            if (position == 3) {
                backgroundItems.clear();
                for (int i = 0; i < AssetCatalog.woodAndMarbleBackgrounds.length; i++) {
                    backgroundItem = new OptionItem();
                    backgroundItem.setTitle("0");
                    backgroundItem.setSelected(Boolean.TRUE);
                    backgroundItem.setResourceId(AssetCatalog.woodAndMarbleBackgrounds[i]);
                    backgroundItem.setThumbnailId(AssetCatalog.woodAndMarbleBackgroundSamples[i]);
                    backgroundItems.add(backgroundItem);
                }
                categoryGrid.setVisibility(View.GONE);
                itemGrid.setAdapter(new StickerAdapter(getApplicationContext(), backgroundItems, position));
                itemGrid.setVisibility(View.VISIBLE);
                backButton.setVisibility(View.VISIBLE);
                return;
            }
            if (position == 4) {
                backgroundItems.clear();
                for (int i = 0; i < AssetCatalog.stoneBackgrounds.length; i++) {
                    backgroundItem = new OptionItem();
                    backgroundItem.setTitle("1");
                    backgroundItem.setSelected(Boolean.TRUE);
                    backgroundItem.setResourceId(AssetCatalog.stoneBackgrounds[i]);
                    backgroundItem.setThumbnailId(AssetCatalog.stoneBackgroundSamples[i]);
                    backgroundItems.add(backgroundItem);
                }
                categoryGrid.setVisibility(View.GONE);
                itemGrid.setAdapter(new StickerAdapter(getApplicationContext(), backgroundItems, position));
                itemGrid.setVisibility(View.VISIBLE);
                backButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Applies an asset background: the flags switch later seek bar reloads to
     * selectedBackgroundId, the current blur is dropped and the asset is loaded at the level from
     * blurProgress.
     */
    private void onBackgroundItemClick(TwoWayAdapterView parent, View view, int position, long id) {
        try {
            // Only available items are applied. Its resource id is stored so later seek bar drags reload
            // the same asset at the new level.
            if (backgroundItems.get(position).isSelected()) {
                selectedBackgroundId = backgroundItems.get(position).getResourceId();
                isItemBackground = true;
                isColorBackground = Boolean.FALSE;
                // With blurBackgroundSet cleared, the next main-image pick or filtered result also
                // overwrites the back file.
                blurBackgroundSet = false;
                // Clears the old image so it is not left showing while Picasso loads the asset.
                imageBlur.setImageDrawable(null);
                blurLevel = blurProgress / 10;
                if (blurLevel == 0) {
                    blurLevel = 1;
                }
                blurSeekbar.setProgress(blurProgress);
                Picasso.get().load(backgroundItems.get(position).getResourceId())
                        .transform(new ResizeTransformation(getApplicationContext(), blurLevel, blurLevel))
                        .memoryPolicy(MemoryPolicy.NO_CACHE).into(imageBlur);
                bigGear.clearAnimation();
                smallGear.clearAnimation();
                processLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Category 0 removes the overlay by showing the none drawable; 1 and 2 list plain or shape
     * overlays in the item grid. Other positions do nothing.
     */
    private void onOverlayCategoryClick(TwoWayAdapterView parent, View view, int position, long id) {
        if (position == 0) {
            overlayImage.setImageResource(R.drawable.none);
        } else {
            if (position == 1) {
                overlayItems.clear();
                for (int i = 0; i < AssetCatalog.overlays.length; i++) {
                    overlayItem = new OptionItem();
                    overlayItem.setTitle("0");
                    overlayItem.setSelected(Boolean.TRUE);
                    overlayItem.setResourceId(AssetCatalog.overlays[i]);
                    overlayItem.setThumbnailId(AssetCatalog.overlaySamples[i]);
                    overlayItems.add(overlayItem);
                }
                categoryGrid.setVisibility(View.GONE);
                itemGrid.setAdapter(new StickerAdapter(getApplicationContext(), overlayItems, position));
                itemGrid.setVisibility(View.VISIBLE);
                backButton.setVisibility(View.VISIBLE);
                return;
            }
            if (position == 2) {
                overlayItems.clear();
                for (int i = 0; i < AssetCatalog.shapeOverlays.length; i++) {
                    overlayItem = new OptionItem();
                    overlayItem.setTitle("1");
                    overlayItem.setSelected(Boolean.TRUE);
                    overlayItem.setResourceId(AssetCatalog.shapeOverlays[i]);
                    overlayItem.setThumbnailId(AssetCatalog.shapeOverlaySamples[i]);
                    overlayItems.add(overlayItem);
                }
                categoryGrid.setVisibility(View.GONE);
                itemGrid.setAdapter(new StickerAdapter(getApplicationContext(), overlayItems, position));
                itemGrid.setVisibility(View.VISIBLE);
                backButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Sets the overlay straight from the resource; if that runs out of memory, the resource is
     * decoded again with every second pixel in each direction and set as a bitmap.
     */
    private void onOverlayItemClick(TwoWayAdapterView parent, View view, int position, long id) {
        try {
            if (overlayItems.get(position).isSelected()) {
                overlayImage.setImageResource(overlayItems.get(position).getResourceId());
            }
        } catch (OutOfMemoryError e) {
            // decodeSampledResource returns null when decoding throws an Exception, which leaves
            // the overlay empty.
            overlayImage.setImageBitmap(decodeSampledResource(overlayItems.get(position).getResourceId()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Positions 0 to 3 each list one sticker set in the item grid; stickerItems is cleared first,
     * so a higher position leaves the list empty and the grids unchanged.
     */
    private void onStickerCategoryClick(TwoWayAdapterView parent, View view, int position, long id) {
        stickerItems.clear();
        if (position == 0) {
            for (int i = 0; i < AssetCatalog.dogStickers.length; i++) {
                stickerItem = new OptionItem();
                stickerItem.setTitle("0");
                stickerItem.setSelected(Boolean.TRUE);
                stickerItem.setResourceId(AssetCatalog.dogStickers[i]);
                stickerItem.setThumbnailId(AssetCatalog.dogStickerList[i]);
                stickerItems.add(stickerItem);
            }
            categoryGrid.setVisibility(View.GONE);
            itemGrid.setAdapter(new StickerAdapter(getApplicationContext(), stickerItems, position));
            itemGrid.setVisibility(View.VISIBLE);
            backButton.setVisibility(View.VISIBLE);
            return;
        }
        if (position == 1) {
            // For this set the large images come from emojiStickerSamples and the thumbnails from
            // emojiStickerList.
            for (int i = 0; i < AssetCatalog.emojiStickerSamples.length; i++) {
                stickerItem = new OptionItem();
                stickerItem.setTitle("1");
                stickerItem.setSelected(Boolean.TRUE);
                stickerItem.setResourceId(AssetCatalog.emojiStickerSamples[i]);
                stickerItem.setThumbnailId(AssetCatalog.emojiStickerList[i]);
                stickerItems.add(stickerItem);
            }
            categoryGrid.setVisibility(View.GONE);
            itemGrid.setAdapter(new StickerAdapter(getApplicationContext(), stickerItems, position));
            itemGrid.setVisibility(View.VISIBLE);
            backButton.setVisibility(View.VISIBLE);
            return;
        }
        if (position == 2) {
            for (int i = 0; i < AssetCatalog.goggleStickers.length; i++) {
                stickerItem = new OptionItem();
                stickerItem.setTitle("2");
                stickerItem.setSelected(Boolean.TRUE);
                stickerItem.setResourceId(AssetCatalog.goggleStickers[i]);
                stickerItem.setThumbnailId(AssetCatalog.goggleStickerSamples[i]);
                stickerItems.add(stickerItem);
            }
            categoryGrid.setVisibility(View.GONE);
            itemGrid.setAdapter(new StickerAdapter(getApplicationContext(), stickerItems, position));
            itemGrid.setVisibility(View.VISIBLE);
            backButton.setVisibility(View.VISIBLE);
            return;
        }
        if (position == 3) {
            for (int i = 0; i < AssetCatalog.girlStickers.length; i++) {
                stickerItem = new OptionItem();
                stickerItem.setTitle("3");
                stickerItem.setSelected(Boolean.TRUE);
                stickerItem.setResourceId(AssetCatalog.girlStickers[i]);
                stickerItem.setThumbnailId(AssetCatalog.girlStickerList[i]);
                stickerItems.add(stickerItem);
            }
            categoryGrid.setVisibility(View.GONE);
            itemGrid.setAdapter(new StickerAdapter(getApplicationContext(), stickerItems, position));
            itemGrid.setVisibility(View.VISIBLE);
            backButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each tap adds a new sticker, so tapping the same entry twice gives two stickers.
     */
    private void onStickerItemClick(TwoWayAdapterView parent, View view, int position, long id) {
        try {
            addStickerFromResource(stickerItems.get(position).getResourceId());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens FilterActivity on the front file; its result arrives in onActivityResult under request
     * code 11, which reloads the main image.
     */
    private void startFilterFromBlurMenu() {
        try {
            Intent intent = new Intent(getApplicationContext(), FilterActivity.class);
            intent.putExtra("internal_path", frontImagePath);
            startActivityForResult(intent, 11);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * which follows the order of showBlurOptionsDialog's list: 0 Edit, 1 Change, 2 Set as blur
     * background, 3 Delete, 4 Rotate.
     */
    private void onBlurMenuOptionSelected(DialogInterface dialog, int which) {
        if (which != 0) {
            if (which != 1) {
                if (which != 2) {
                    if (which != 3) {
                        if (which == 4) {
                            // Turns the view a quarter turn: orientation 270 becomes (270 + 90) %
                            // 360 = 0.
                            mainImage.setOrientation((mainImage.getOrientation() + 90) % 360);
                        }
                    } else {
                        // Delete only swaps the photo for the picker placeholder; the temp files
                        // stay as they are.
                        mainImage.setVisibility(View.GONE);
                        selectMainImage.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Set as blur background: the front image is copied over the back file and the
                    // background is reloaded from it; a failed copy is printed and the old back
                    // file is loaded instead.
                    File frontFile = new File(frontImagePath);
                    File backFile = new File(backImagePath);
                    try {
                        MediaStoreUtils.copyFile(getApplicationContext(), frontFile, backFile);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    isItemBackground = false;
                    isColorBackground = Boolean.FALSE;
                    imageBlur.setImageDrawable(null);
                    blurLevel = blurProgress / 10;
                    if (blurLevel == 0) {
                        blurLevel = 1;
                    }
                    blurSeekbar.setProgress(blurProgress);
                    Picasso.get().load(new File(backImagePath))
                            .transform(new ResizeTransformation(getApplicationContext(), blurLevel, blurLevel))
                            .memoryPolicy(MemoryPolicy.NO_CACHE).into(imageBlur);
                    bigGear.clearAnimation();
                    smallGear.clearAnimation();
                    processLayout.setVisibility(View.GONE);
                }
            } else {
                pickerConfig = new PickerConfig.Builder(getApplicationContext(), mediaLoader, displayOptions)
                        .setConfig(galleryConfig).setPickerOptions(new PickerOptions(false, true)).build();
                GalleryPicker.init(pickerConfig);
                GalleryPicker.open(galleryRequestCode, galleryConfig, changeImageCallback);
            }
        } else {
            // Edit goes through the ads manager, which is handed startFilterFromBlurMenu as the
            // callback that opens the filter screen.
            PhotoCollageEditorApplication.getInstance().getAdsManager().showInterstitial(() -> startFilterFromBlurMenu(), 1);
        }
    }

    /**
     * Same launch as startFilterFromBlurMenu, used by the dialog for frames without blur.
     */
    private void startFilterFromMenu() {
        try {
            Intent intent = new Intent(getApplicationContext(), FilterActivity.class);
            intent.putExtra("internal_path", frontImagePath);
            startActivityForResult(intent, 11);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * which follows showOptionsDialog's list, which has no blur entry: 0 Edit, 1 Change, 2 Delete,
     * 3 Rotate.
     */
    private void onMenuOptionSelected(DialogInterface dialog, int which) {
        if (which != 0) {
            if (which != 1) {
                if (which != 2) {
                    if (which == 3) {
                        mainImage.setOrientation((mainImage.getOrientation() + 90) % 360);
                    }
                } else {
                    mainImage.setVisibility(View.GONE);
                    selectMainImage.setVisibility(View.VISIBLE);
                }
            } else {
                pickerConfig = new PickerConfig.Builder(getApplicationContext(), mediaLoader, displayOptions)
                        .setConfig(galleryConfig).setPickerOptions(new PickerOptions(false, true)).build();
                GalleryPicker.init(pickerConfig);
                GalleryPicker.open(galleryRequestCode, galleryConfig, changeImageCallback);
            }
        } else {
            // Edit is routed through the ads manager with startFilterFromMenu as its callback, as
            // in the blur menu.
            PhotoCollageEditorApplication.getInstance().getAdsManager().showInterstitial(() -> startFilterFromMenu(), 1);
        }
    }

    /**
     * Sticker editing is switched off before saving. The dialog closes only if shareView returns
     * without throwing.
     */
    private void onSaveConfirmed(SweetAlertDialog dialog) {
        try {
            if (currentSticker != null) {
                currentSticker.setInEdit(false);
            }
            ShareHelper.shareView(activityRef.get(), fullImageLayout, 1);
            dialog.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Exit closes the activity without saving.
     */
    private void onExitConfirmed(SweetAlertDialog dialog) {
        finish();
    }

    /**
     * With a size from the ads manager, the frame is made exactly as tall as the banner and an ad
     * is requested; with none, the frame is hidden. The AdView is not added to the frame here; its
     * load events go to the listener from newBannerListener.
     */
    private void loadBannerAd() {
        AdSize adSize = PhotoCollageEditorApplication.getInstance().getAdsManager().getBannerAdSize();
        if (adSize != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) adFrameLayout.getLayoutParams();
            layoutParams.height = adSize.getHeightInPixels(getApplicationContext());
            adFrameLayout.setLayoutParams(layoutParams);
            adView = new AdView(getApplicationContext());
            adView.setAdUnitId(getString(R.string.ad_banner));
            adView.setAdSize(adSize);
            adView.setAdListener(newBannerListener());
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        } else {
            adFrameLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Tapping the background layer ends sticker editing.
     */
    private void onBackgroundBlurLayerClick(View view) {
        if (currentSticker != null) {
            currentSticker.setInEdit(false);
        }
    }

    /**
     * Opens the gallery from the empty placeholder; the pick goes to mainImageCallback.
     */
    private void onSelectMainImageClick(View view) {
        pickerConfig = new PickerConfig.Builder(getApplicationContext(), mediaLoader, displayOptions)
                .setConfig(galleryConfig).setPickerOptions(new PickerOptions(false, true)).build();
        GalleryPicker.init(pickerConfig);
        GalleryPicker.open(galleryRequestCode, galleryConfig, mainImageCallback);
    }

    /**
     * Passes every touch on the main image to the detector, whose long press opens an options
     * dialog, and returns the detector's result as the touch result.
     */
    private static boolean onMainImageTouch(GestureDetector detector, View view, MotionEvent event) {
        return detector.onTouchEvent(event);
    }

    /**
     * Moves edit mode from the previous sticker to this one; when both are the same view it is
     * switched off and straight back on.
     */
    private void selectSticker(StickerView sticker) {
        try {
            StickerView previous = currentSticker;
            if (previous != null) {
                previous.setInEdit(false);
            }
            currentSticker = sticker;
            sticker.setInEdit(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wires the back button and eleven of the twelve tool cards; the selected text card gets no
     * listener.
     */
    private void setupCardClickListeners() {
        backButton.setOnClickListener(view -> onBackClick(view));
        blurCardSelected.setOnClickListener(view -> onBlurCardSelectedClick(view));
        frameCardSelected.setOnClickListener(view -> onFrameCardSelectedClick(view));
        backgroundCardSelected.setOnClickListener(view -> onBackgroundCardSelectedClick(view));
        overlayCardSelected.setOnClickListener(view -> onOverlayCardSelectedClick(view));
        stickerCardSelected.setOnClickListener(view -> onStickerCardSelectedClick(view));
        blurCardUnselected.setOnClickListener(view -> onBlurCardClick(view));
        frameCardUnselected.setOnClickListener(view -> onFrameCardClick(view));
        backgroundCardUnselected.setOnClickListener(view -> onBackgroundCardClick(view));
        overlayCardUnselected.setOnClickListener(view -> onOverlayCardClick(view));
        stickerCardUnselected.setOnClickListener(view -> onStickerCardClick(view));
        textCardUnselected.setOnClickListener(view -> onTextCardClick(view));
    }

    /**
     * Builds one thumbnail per category icon, named by its index, and points the grids' click
     * listeners at the background handlers.
     */
    private void setupBackgroundCategories() {
        backgroundCategories.clear();
        for (int i = 0; i < AssetCatalog.backgroundCategoryIcons.length; i++) {
            ThumbnailItem item = new ThumbnailItem();
            item.setDrawableId(AssetCatalog.backgroundCategoryIcons[i]);
            item.setLoadImage(Boolean.TRUE);
            item.setLabel("" + i);
            backgroundCategories.add(item);
        }
        categoryGrid.setAdapter(new PickerAdapter(getApplicationContext(), backgroundCategories, "B"));
        // Rebinding here is what routes item-grid taps to onBackgroundItemClick rather than to the
        // overlay or sticker handler.
        categoryGrid.setOnItemClickListener((parent, view, position, id) -> onBackgroundCategoryClick(parent, view, position, id));
        itemGrid.setOnItemClickListener((parent, view, position, id) -> onBackgroundItemClick(parent, view, position, id));
    }

    /**
     * Same as setupBackgroundCategories for overlays: rebinds both shared grids to the overlay
     * handlers.
     */
    private void setupOverlayCategories() {
        overlayCategories.clear();
        for (int i = 0; i < AssetCatalog.overlayCategoryIcons.length; i++) {
            ThumbnailItem item = new ThumbnailItem();
            item.setDrawableId(AssetCatalog.overlayCategoryIcons[i]);
            item.setLoadImage(Boolean.TRUE);
            item.setLabel("" + i);
            overlayCategories.add(item);
        }
        categoryGrid.setAdapter(new PickerAdapter(getApplicationContext(), overlayCategories, "O"));
        categoryGrid.setOnItemClickListener((parent, view, position, id) -> onOverlayCategoryClick(parent, view, position, id));
        itemGrid.setOnItemClickListener((parent, view, position, id) -> onOverlayItemClick(parent, view, position, id));
    }

    /**
     * Same for stickers: rebinds both shared grids to the sticker handlers.
     */
    private void setupStickerCategories() {
        stickerCategories.clear();
        for (int i = 0; i < AssetCatalog.stickerCategoryIcons.length; i++) {
            ThumbnailItem item = new ThumbnailItem();
            item.setDrawableId(AssetCatalog.stickerCategoryIcons[i]);
            item.setLoadImage(Boolean.TRUE);
            item.setLabel("" + i);
            stickerCategories.add(item);
        }
        categoryGrid.setAdapter(new PickerAdapter(getApplicationContext(), stickerCategories, "S"));
        categoryGrid.setOnItemClickListener((parent, view, position, id) -> onStickerCategoryClick(parent, view, position, id));
        itemGrid.setOnItemClickListener((parent, view, position, id) -> onStickerItemClick(parent, view, position, id));
    }

    /**
     * Creates a sticker from a drawable resource, wires its delete, edit and bring-to-top
     * callbacks, adds it to stickerLayout and stickerViews, then puts it in edit mode so the
     * previous sticker leaves it.
     */
    private void addStickerFromResource(int resId) {
        try {
            StickerView sticker = new StickerView(this);
            sticker.setImageResource(resId);
            sticker.setOperationListener(new StickerView.OperationListener() {
                @Override
                public void onDeleteClick() {
                    // Delete removes the sticker from both the list and the layout.
                    stickerViews.remove(sticker);
                    stickerLayout.removeView(sticker);
                }

                @Override
                public void onEdit(StickerView view) {
                    // Mirrors selectSticker for a sticker that asks to be edited.
                    if (currentSticker != null) {
                        currentSticker.setInEdit(false);
                    }
                    currentSticker = view;
                    currentSticker.setInEdit(true);
                }

                @Override
                public void onTop(StickerView view) {
                    // onTop reorders stickerViews only: with [A, B, C], onTop(A) finds index 0,
                    // removes it to get [B, C] and appends it to get [B, C, A]; a sticker already
                    // last returns early.
                    int index = stickerViews.indexOf(view);
                    if (index == stickerViews.size() - 1) {
                        return;
                    }
                    View removed = stickerViews.remove(index);
                    stickerViews.add(stickerViews.size(), removed);
                }
            });
            // Each sticker view spans the whole sticker layer.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            stickerLayout.addView(sticker, params);
            stickerViews.add(sticker);
            selectSticker(sticker);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as addStickerFromResource for a bitmap, used for the images returned by
     * TextFormatActivity; it has no try/catch, so a failure reaches the caller.
     */
    private void addStickerFromBitmap(Bitmap bitmap) {
        StickerView sticker = new StickerView(this);
        sticker.setBitmap(bitmap);
        sticker.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onDeleteClick() {
                stickerViews.remove(sticker);
                stickerLayout.removeView(sticker);
            }

            @Override
            public void onEdit(StickerView view) {
                if (currentSticker != null) {
                    currentSticker.setInEdit(false);
                }
                currentSticker = view;
                currentSticker.setInEdit(true);
            }

            @Override
            public void onTop(StickerView view) {
                int index = stickerViews.indexOf(view);
                if (index == stickerViews.size() - 1) {
                    return;
                }
                View removed = stickerViews.remove(index);
                stickerViews.add(stickerViews.size(), removed);
            }
        });
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        stickerLayout.addView(sticker, params);
        stickerViews.add(sticker);
        selectSticker(sticker);
    }

    /**
     * Scales by densityDpi / 160 and truncates: 250 dp at 480 dpi is 250 × 3.0 = 750 px, and 10 dp
     * at 420 dpi is 26.25, cast to 26.
     */
    private int dpToPx(float dp, Context context) {
        return (int) (dp * (context.getResources().getDisplayMetrics().densityDpi / 160.0F));
    }

    // Stack blur on a scaled copy of the bitmap.
    public static Bitmap fastBlur(Bitmap sentBitmap, float scale, int radius) {
        // The bitmap is shrunk first (scale 0.3 turns 1000 × 800 into 300 × 240) and copied as
        // mutable, because setPixels at the end needs a mutable bitmap.
        Bitmap scaled = Bitmap.createScaledBitmap(sentBitmap, Math.round(sentBitmap.getWidth() * scale),
                Math.round(sentBitmap.getHeight() * scale), false);
        Bitmap bitmap = scaled.copy(scaled.getConfig(), true);
        // A radius below 1 returns null instead of a bitmap.
        if (radius < 1) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int wh = w * h;
        int[] pix = new int[wh];
        // Logs the scaled size at error level on each call.
        Log.e("pix", w + " " + h + " " + wh);
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);
        int wm = w - 1;
        int hm = h - 1;
        // div is the window width: radius 10 gives 21 pixels, the centre plus 10 on each side.
        int div = radius + radius + 1;
        int[] r = new int[wh];
        int[] g = new int[wh];
        int[] b = new int[wh];
        int[] vmin = new int[Math.max(w, h)];
        // Weights rise from 1 at the window edge to radius + 1 at the centre and sum to (radius +
        // 1)², so radius 10 gives divsum 11 × 11 = 121. dv turns any weighted sum up to 255 × 121
        // back into a channel value by dividing by 121: dv[30855] is 255.
        int divsum = div + 1 >> 1;
        divsum *= divsum;
        int dvLength = divsum * 256;
        int[] dv = new int[dvLength];
        for (int i = 0; i < dvLength; i++) {
            dv[i] = i / divsum;
        }
        // stack is a ring of the div pixels now in the window; stackpointer tracks its centre as
        // the window slides.
        int[][] stack = new int[div][3];
        int r1 = radius + 1;
        int yi = 0;
        int yw = 0;
        // First pass: blurs each row left to right, writing channel values into r, g and b without
        // touching pix.
        for (int y = 0; y < h; y++) {
            int rinsum = 0;
            int ginsum = 0;
            int binsum = 0;
            int routsum = 0;
            int goutsum = 0;
            int boutsum = 0;
            int rsum = 0;
            int gsum = 0;
            int bsum = 0;
            // Fills the window for x = 0: pixels left of the edge are clamped to column 0 and any
            // past the right edge to the last column; the left half and centre go into the out
            // sums, the right half into the in sums.
            for (int i = -radius; i <= radius; i++) {
                int p = pix[yi + Math.min(wm, Math.max(i, 0))];
                int[] sir = stack[i + radius];
                sir[0] = (p & 0xff0000) >> 16;
                sir[1] = (p & 0xff00) >> 8;
                sir[2] = p & 0xff;
                // rbs is the weight: 11 at the centre and 1 at either end for radius 10.
                int rbs = r1 - Math.abs(i);
                rsum += sir[0] * rbs;
                gsum += sir[1] * rbs;
                bsum += sir[2] * rbs;
                if (i > 0) {
                    rinsum += sir[0];
                    ginsum += sir[1];
                    binsum += sir[2];
                } else {
                    routsum += sir[0];
                    goutsum += sir[1];
                    boutsum += sir[2];
                }
            }
            int stackpointer = radius;
            for (int x = 0; x < w; x++) {
                // Writes the current weighted average, then slides the window one pixel right:
                // subtracting the out sum lowers every left-side weight by one and the oldest
                // pixel leaves.
                r[yi] = dv[rsum];
                g[yi] = dv[gsum];
                b[yi] = dv[bsum];
                rsum -= routsum;
                gsum -= goutsum;
                bsum -= boutsum;
                int[] sir = stack[(stackpointer - radius + div) % div];
                routsum -= sir[0];
                goutsum -= sir[1];
                boutsum -= sir[2];
                // vmin caches, on the first row only, the column entering the window for each x,
                // clamped to the last column; later rows reuse it.
                if (y == 0) {
                    vmin[x] = Math.min(x + radius + 1, wm);
                }
                int p = pix[yw + vmin[x]];
                sir[0] = (p & 0xff0000) >> 16;
                sir[1] = (p & 0xff00) >> 8;
                sir[2] = p & 0xff;
                rinsum += sir[0];
                ginsum += sir[1];
                binsum += sir[2];
                // The entering pixel joins the in sum, which is added to raise every right-side
                // weight by one; the new centre then moves from the in sums to the out sums.
                rsum += rinsum;
                gsum += ginsum;
                bsum += binsum;
                stackpointer++;
                stackpointer %= div;
                sir = stack[stackpointer % div];
                routsum += sir[0];
                goutsum += sir[1];
                boutsum += sir[2];
                rinsum -= sir[0];
                ginsum -= sir[1];
                binsum -= sir[2];
                yi++;
            }
            yw += w;
        }
        // Second pass: blurs each column of r, g and b top to bottom and writes the result into
        // pix.
        for (int x = 0; x < w; x++) {
            int rinsum = 0;
            int ginsum = 0;
            int binsum = 0;
            int routsum = 0;
            int goutsum = 0;
            int boutsum = 0;
            int rsum = 0;
            int gsum = 0;
            int bsum = 0;
            // yp starts radius rows above the top; Math.max clamps those rows to row 0.
            int yp = -radius * w;
            for (int i = -radius; i <= radius; i++) {
                int index = Math.max(0, yp) + x;
                int[] sir = stack[i + radius];
                sir[0] = r[index];
                sir[1] = g[index];
                sir[2] = b[index];
                int rbs = r1 - Math.abs(i);
                rsum += r[index] * rbs;
                gsum += g[index] * rbs;
                bsum += b[index] * rbs;
                if (i > 0) {
                    rinsum += sir[0];
                    ginsum += sir[1];
                    binsum += sir[2];
                } else {
                    routsum += sir[0];
                    goutsum += sir[1];
                    boutsum += sir[2];
                }
                // yp stops advancing once i reaches hm, so window rows past the bottom reuse the
                // last row.
                if (i < hm) {
                    yp += w;
                }
            }
            int stackpointer = radius;
            int index = x;
            for (int y = 0; y < h; y++) {
                // Keeps each pixel's alpha byte and replaces its colour bytes with the averaged r,
                // g and b.
                pix[index] = pix[index] & ~0xffffff | dv[rsum] << 16 | dv[gsum] << 8 | dv[bsum];
                rsum -= routsum;
                gsum -= goutsum;
                bsum -= boutsum;
                int[] sir = stack[(stackpointer - radius + div) % div];
                routsum -= sir[0];
                goutsum -= sir[1];
                boutsum -= sir[2];
                if (x == 0) {
                    // Here vmin holds the offset (row × w) of the row entering the window, clamped
                    // to the last row; it is filled on the first column and reused.
                    vmin[y] = Math.min(y + r1, hm) * w;
                }
                int p = vmin[y] + x;
                sir[0] = r[p];
                sir[1] = g[p];
                sir[2] = b[p];
                rinsum += sir[0];
                ginsum += sir[1];
                binsum += sir[2];
                rsum += rinsum;
                gsum += ginsum;
                bsum += binsum;
                stackpointer++;
                stackpointer %= div;
                sir = stack[stackpointer];
                routsum += sir[0];
                goutsum += sir[1];
                boutsum += sir[2];
                rinsum -= sir[0];
                ginsum -= sir[1];
                binsum -= sir[2];
                index += w;
            }
        }
        // Writes the blurred pixels into the mutable copy; the bitmap passed in is only read.
        bitmap.setPixels(pix, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * Fallback decode after an OutOfMemoryError: inSampleSize 2 keeps every second pixel in each
     * direction, a quarter of the pixels. System.gc() only asks the runtime for a collection
     * first.
     */
    private Bitmap decodeSampledResource(Integer resId) {
        System.gc();
        Bitmap bitmap;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 2;
            bitmap = BitmapFactory.decodeResource(getResources(), resId, options);
        } catch (Exception e) {
            e.printStackTrace();
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * Must run after setContentView, since findViewById searches the inflated frame layout.
     */
    private void findViews() {
        backgroundFrame = findViewById(R.id.backgroundFrameLayout);
        maskLayout = findViewById(R.id.frm_mask_animated);
        framesRecycler = findViewById(R.id.framesRecycler);
        blurSeekbar = findViewById(R.id.blurredSeekbar);
        mainImage = findViewById(R.id.img_main);
        imageBlur = findViewById(R.id.imageBlur);
        selectMainImage = findViewById(R.id.img_main_select);
        overlayImage = findViewById(R.id.overlay);
        categoryGrid = findViewById(R.id.gridViewForCategory);
        itemGrid = findViewById(R.id.gridViewForItems);
        fullImageLayout = findViewById(R.id.fullImageRelativeLayout);
        backButton = findViewById(R.id.back);
        blurCardSelected = findViewById(R.id.card_view_select1);
        frameCardSelected = findViewById(R.id.card_view_select2);
        backgroundCardSelected = findViewById(R.id.card_view_select3);
        overlayCardSelected = findViewById(R.id.card_view_select4);
        stickerCardSelected = findViewById(R.id.card_view_select5);
        textCardSelected = findViewById(R.id.card_view_select6);
        blurCardUnselected = findViewById(R.id.card_view_unselect1);
        frameCardUnselected = findViewById(R.id.card_view_unselect2);
        backgroundCardUnselected = findViewById(R.id.card_view_unselect3);
        overlayCardUnselected = findViewById(R.id.card_view_unselect4);
        stickerCardUnselected = findViewById(R.id.card_view_unselect5);
        textCardUnselected = findViewById(R.id.card_view_unselect6);
        backgroundBlurLayer = findViewById(R.id.backgroundBlurLayer);
        backgroundRelativeLayout = findViewById(R.id.backgroundRelativeLayout);
        blurRelativeLayout = findViewById(R.id.blurRelativeLayout);
        stickerLayout = findViewById(R.id.StickerLayout);
        processLayout = findViewById(R.id.processLayout);
        bigGear = findViewById(R.id.bigGear);
        smallGear = findViewById(R.id.smallGear);
        adFrameLayout = findViewById(R.id.banner_ad_frame_layout);
        imageWithoutTextBlur = findViewById(R.id.imageWithoutTextBlur);
        imageWithTextBlur = findViewById(R.id.imageWithTextBlur);
        imageWithoutTextFrames = findViewById(R.id.imageWithoutTextFrames);
        imageWithTextFrames = findViewById(R.id.imageWithTextFrames);
        imageWithoutTextSticker = findViewById(R.id.imageWithoutTextSticker);
        imageWithTextSticker = findViewById(R.id.imageWithTextSticker);
        imageWithoutTextBackground = findViewById(R.id.imageWithoutTextBackground);
        imageWithTextBackground = findViewById(R.id.imageWithTextBackground);
        imageWithoutTextOverlay = findViewById(R.id.imageWithoutTextOverlay);
        imageWithTextOverlay = findViewById(R.id.imageWithTextOverlay);
    }

    /**
     * Opens the blur tool: the icon of whichever tool was open plays its jump animation, the seek
     * bar appears, every other tool goes back to its unselected card and sticker editing ends.
     */
    private void onBlurCardClick(View view) {
        // Only a selected card that is showing animates, marking the tool being closed.
        if (frameCardSelected.getVisibility() == View.VISIBLE) {
            imageWithoutTextFrames.startAnimation(frameAnimation);
        }
        if (backgroundCardSelected.getVisibility() == View.VISIBLE) {
            imageWithoutTextBackground.startAnimation(backgroundAnimation);
        }
        if (overlayCardSelected.getVisibility() == View.VISIBLE) {
            imageWithoutTextOverlay.startAnimation(overlayAnimation);
        }
        if (stickerCardSelected.getVisibility() == View.VISIBLE) {
            imageWithoutTextSticker.startAnimation(stickerAnimation);
        }
        blurSeekbar.setVisibility(View.VISIBLE);
        imageWithTextBlur.startAnimation(blurAnimation);
        blurCardUnselected.setVisibility(View.GONE);
        blurCardSelected.setVisibility(View.VISIBLE);
        itemGrid.setVisibility(View.GONE);
        backButton.setVisibility(View.GONE);
        framesRecycler.setVisibility(View.GONE);
        categoryGrid.setVisibility(View.GONE);
        frameCardUnselected.setVisibility(View.VISIBLE);
        backgroundCardUnselected.setVisibility(View.VISIBLE);
        overlayCardUnselected.setVisibility(View.VISIBLE);
        stickerCardUnselected.setVisibility(View.VISIBLE);
        textCardUnselected.setVisibility(View.VISIBLE);
        frameCardSelected.setVisibility(View.GONE);
        backgroundCardSelected.setVisibility(View.GONE);
        overlayCardSelected.setVisibility(View.GONE);
        stickerCardSelected.setVisibility(View.GONE);
        textCardSelected.setVisibility(View.GONE);
        if (currentSticker != null) {
            currentSticker.setInEdit(false);
        }
    }

    /**
     * Opens the frames list in the same way, hiding the seek bar and grids.
     */
    private void onFrameCardClick(View view) {
        if (blurCardSelected.getVisibility() == View.VISIBLE) {
            imageWithoutTextBlur.startAnimation(blurAnimation);
        }
        if (backgroundCardSelected.getVisibility() == View.VISIBLE) {
            imageWithoutTextBackground.startAnimation(backgroundAnimation);
        }
        if (overlayCardSelected.getVisibility() == View.VISIBLE) {
            imageWithoutTextOverlay.startAnimation(overlayAnimation);
        }
        if (stickerCardSelected.getVisibility() == View.VISIBLE) {
            imageWithoutTextSticker.startAnimation(stickerAnimation);
        }
        framesRecycler.setVisibility(View.VISIBLE);
        imageWithTextFrames.startAnimation(frameAnimation);
        frameCardUnselected.setVisibility(View.GONE);
        frameCardSelected.setVisibility(View.VISIBLE);
        itemGrid.setVisibility(View.GONE);
        backButton.setVisibility(View.GONE);
        blurSeekbar.setVisibility(View.GONE);
        categoryGrid.setVisibility(View.GONE);
        blurCardUnselected.setVisibility(View.VISIBLE);
        backgroundCardUnselected.setVisibility(View.VISIBLE);
        overlayCardUnselected.setVisibility(View.VISIBLE);
        stickerCardUnselected.setVisibility(View.VISIBLE);
        textCardUnselected.setVisibility(View.VISIBLE);
        blurCardSelected.setVisibility(View.GONE);
        backgroundCardSelected.setVisibility(View.GONE);
        overlayCardSelected.setVisibility(View.GONE);
        stickerCardSelected.setVisibility(View.GONE);
        textCardSelected.setVisibility(View.GONE);
        if (currentSticker != null) {
            currentSticker.setInEdit(false);
        }
    }

    /**
     * Opens the background tool and rebinds the shared grids to its categories.
     */
    private void onBackgroundCardClick(View view) {
        if (blurCardSelected.getVisibility() == View.VISIBLE) {
            imageWithoutTextBlur.startAnimation(blurAnimation);
        }
        if (frameCardSelected.getVisibility() == View.VISIBLE) {
            imageWithoutTextFrames.startAnimation(frameAnimation);
        }
        if (overlayCardSelected.getVisibility() == View.VISIBLE) {
            imageWithoutTextOverlay.startAnimation(overlayAnimation);
        }
        if (stickerCardSelected.getVisibility() == View.VISIBLE) {
            imageWithoutTextSticker.startAnimation(stickerAnimation);
        }
        imageWithTextBackground.startAnimation(backgroundAnimation);
        backgroundCardUnselected.setVisibility(View.GONE);
        backgroundCardSelected.setVisibility(View.VISIBLE);
        itemGrid.setVisibility(View.GONE);
        backButton.setVisibility(View.GONE);
        blurSeekbar.setVisibility(View.GONE);
        framesRecycler.setVisibility(View.GONE);
        categoryGrid.setVisibility(View.VISIBLE);
        setupBackgroundCategories();
        blurCardUnselected.setVisibility(View.VISIBLE);
        frameCardUnselected.setVisibility(View.VISIBLE);
        overlayCardUnselected.setVisibility(View.VISIBLE);
        stickerCardUnselected.setVisibility(View.VISIBLE);
        textCardUnselected.setVisibility(View.VISIBLE);
        blurCardSelected.setVisibility(View.GONE);
        frameCardSelected.setVisibility(View.GONE);
        overlayCardSelected.setVisibility(View.GONE);
        stickerCardSelected.setVisibility(View.GONE);
        textCardSelected.setVisibility(View.GONE);
        if (currentSticker != null) {
            currentSticker.setInEdit(false);
        }
    }

    /**
     * Opens the overlay tool and rebinds the shared grids to its categories.
     */
    private void onOverlayCardClick(View view) {
        if (blurCardSelected.getVisibility() == View.VISIBLE) {
            imageWithoutTextBlur.startAnimation(blurAnimation);
        }
        if (frameCardSelected.getVisibility() == View.VISIBLE) {
            imageWithoutTextFrames.startAnimation(frameAnimation);
        }
        if (backgroundCardSelected.getVisibility() == View.VISIBLE) {
            imageWithoutTextBackground.startAnimation(backgroundAnimation);
        }
        if (stickerCardSelected.getVisibility() == View.VISIBLE) {
            imageWithoutTextSticker.startAnimation(stickerAnimation);
        }
        imageWithTextOverlay.startAnimation(overlayAnimation);
        overlayCardUnselected.setVisibility(View.GONE);
        overlayCardSelected.setVisibility(View.VISIBLE);
        itemGrid.setVisibility(View.GONE);
        backButton.setVisibility(View.GONE);
        blurSeekbar.setVisibility(View.GONE);
        framesRecycler.setVisibility(View.GONE);
        categoryGrid.setVisibility(View.VISIBLE);
        setupOverlayCategories();
        blurCardUnselected.setVisibility(View.VISIBLE);
        frameCardUnselected.setVisibility(View.VISIBLE);
        backgroundCardUnselected.setVisibility(View.VISIBLE);
        stickerCardUnselected.setVisibility(View.VISIBLE);
        textCardUnselected.setVisibility(View.VISIBLE);
        blurCardSelected.setVisibility(View.GONE);
        frameCardSelected.setVisibility(View.GONE);
        backgroundCardSelected.setVisibility(View.GONE);
        stickerCardSelected.setVisibility(View.GONE);
        textCardSelected.setVisibility(View.GONE);
        if (currentSticker != null) {
            currentSticker.setInEdit(false);
        }
    }

    /**
     * Opens the sticker tool and rebinds the shared grids to its categories.
     */
    private void onStickerCardClick(View view) {
        if (blurCardSelected.getVisibility() == View.VISIBLE) {
            imageWithoutTextBlur.startAnimation(blurAnimation);
        }
        if (frameCardSelected.getVisibility() == View.VISIBLE) {
            imageWithoutTextFrames.startAnimation(frameAnimation);
        }
        if (backgroundCardSelected.getVisibility() == View.VISIBLE) {
            imageWithoutTextBackground.startAnimation(backgroundAnimation);
        }
        if (overlayCardSelected.getVisibility() == View.VISIBLE) {
            imageWithoutTextOverlay.startAnimation(overlayAnimation);
        }
        imageWithTextSticker.startAnimation(stickerAnimation);
        stickerCardUnselected.setVisibility(View.GONE);
        stickerCardSelected.setVisibility(View.VISIBLE);
        itemGrid.setVisibility(View.GONE);
        backButton.setVisibility(View.GONE);
        blurSeekbar.setVisibility(View.GONE);
        framesRecycler.setVisibility(View.GONE);
        categoryGrid.setVisibility(View.VISIBLE);
        setupStickerCategories();
        blurCardUnselected.setVisibility(View.VISIBLE);
        frameCardUnselected.setVisibility(View.VISIBLE);
        backgroundCardUnselected.setVisibility(View.VISIBLE);
        overlayCardUnselected.setVisibility(View.VISIBLE);
        textCardUnselected.setVisibility(View.VISIBLE);
        blurCardSelected.setVisibility(View.GONE);
        frameCardSelected.setVisibility(View.GONE);
        backgroundCardSelected.setVisibility(View.GONE);
        overlayCardSelected.setVisibility(View.GONE);
        textCardSelected.setVisibility(View.GONE);
        if (currentSticker != null) {
            currentSticker.setInEdit(false);
        }
    }

    /**
     * Plays the jump animation on the text card and gives it the listener from
     * newTextAnimationListener; the text card does not switch to its selected form here.
     */
    private void onTextCardClick(View view) {
        textCardUnselected.startAnimation(textAnimation);
        textAnimation.setAnimationListener(newTextAnimationListener());
    }

    /**
     * Returns from an item grid to the category grid of whichever of the three tools shows its
     * selected card, re-running its setup to rebind the grids; with none showing it does nothing.
     */
    private void onBackClick(View view) {
        if (backgroundCardSelected.getVisibility() == View.VISIBLE) {
            itemGrid.setVisibility(View.GONE);
            backButton.setVisibility(View.GONE);
            categoryGrid.setVisibility(View.VISIBLE);
            setupBackgroundCategories();
        } else if (overlayCardSelected.getVisibility() == View.VISIBLE) {
            itemGrid.setVisibility(View.GONE);
            backButton.setVisibility(View.GONE);
            categoryGrid.setVisibility(View.VISIBLE);
            setupOverlayCategories();
        } else if (stickerCardSelected.getVisibility() == View.VISIBLE) {
            itemGrid.setVisibility(View.GONE);
            backButton.setVisibility(View.GONE);
            categoryGrid.setVisibility(View.VISIBLE);
            setupStickerCategories();
        }
    }

    /**
     * Shows the front image. When reloadBlur is true and the frame has blur, the blurred
     * background is reloaded from backImagePath once the view calls onReady.
     */
    public void showMainImage(boolean reloadBlur) {
        // The image event listener set below replaces any earlier one, so only this call's onReady
        // runs.
        mainImage.setImage(ImageSource.uri(frontImagePath));
        // Orientation comes from ExifHelper reading the front file's metadata.
        mainImage.setOrientation(ExifHelper.getOrientation(frontImagePath));
        // Before the blur background is set, a first call turns blurProgress from -1 to 50; the
        // seek bar gets blurProgress in both branches.
        if (!blurBackgroundSet) {
            if (blurProgress == -1) {
                blurProgress = 50;
            }
            blurSeekbar.setProgress(blurProgress);
        } else {
            if (blurLevel == 0) {
                blurLevel = 1;
            }
            blurSeekbar.setProgress(blurProgress);
        }
        mainImage.setOnImageEventListener(new SubsamplingScaleImageView.DefaultOnImageEventListener() {
            @Override
            public void onReady() {
                // Only frames with blur mark the background as set; the level is recomputed from
                // blurProgress here.
                if (blurEnabled) {
                    blurBackgroundSet = true;
                    blurLevel = blurProgress / 10;
                    if (reloadBlur) {
                        isItemBackground = false;
                        isColorBackground = Boolean.FALSE;
                        Picasso.get().load(new File(backImagePath))
                                .transform(new ResizeTransformation(getApplicationContext(), blurLevel, blurLevel))
                                .memoryPolicy(MemoryPolicy.NO_CACHE).into(imageBlur);
                    }
                }
                // The spinner is hidden whether or not the frame has blur.
                bigGear.clearAnimation();
                smallGear.clearAnimation();
                processLayout.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onCategorySelected(int position) {
        // Position must be 0 to 7, the length of blurEnabledFlags. Frames flagged FALSE (2, 3, 5
        // and 6) hide the blur layers and each gets its frame drawable as foreground.
        if (!blurEnabledFlags[position]) {
            blurEnabled = Boolean.FALSE;
            backgroundRelativeLayout.setVisibility(View.GONE);
            blurRelativeLayout.setVisibility(View.GONE);
            imageBlur.setVisibility(View.GONE);
            Drawable drawable = position == 2
                    ? getResources().getDrawable(R.drawable.one_obj_birthday_photo_frame)
                    : position == 3
                    ? getResources().getDrawable(R.drawable.one_obj_photo_frame)
                    : position == 5
                    ? getResources().getDrawable(R.drawable.one_obj_love_photo_frame)
                    : position == 6
                    ? getResources().getDrawable(R.drawable.one_obj_flower_decorative_photo_frame)
                    : null;
            // setForeground on a FrameLayout draws the drawable over its children, so the frame
            // art sits above the photo.
            backgroundFrame.setForeground(drawable);
        } else {
            // Blur frames show the layers and clear the foreground; positions 4 and 7 get theirs
            // back in the size block below, while 0 and 1 keep none.
            blurEnabled = Boolean.TRUE;
            backgroundRelativeLayout.setVisibility(View.VISIBLE);
            blurRelativeLayout.setVisibility(View.VISIBLE);
            imageBlur.setVisibility(View.VISIBLE);
            backgroundFrame.setForeground(null);
            // A blur frame counts as having its background set from here on.
            if (!blurBackgroundSet) {
                blurBackgroundSet = true;
            }
            imageBlur.setVisibility(View.VISIBLE);
            bigGear.clearAnimation();
            smallGear.clearAnimation();
            processLayout.setVisibility(View.GONE);
        }
        // The screen size bucket (small, normal, large, xlarge) picks the sizes: each bucket sizes
        // the same eight frames with its own dp values. Any other value leaves the mask layout as
        // it was.
        if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
            if (position == 0) {
                // Position 0 is a centred column 250dp wide at full height; position 1 is a
                // full-width band 250dp high.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(dpToPx(250.0F, this), ViewGroup.LayoutParams.MATCH_PARENT);
                params.gravity = Gravity.CENTER;
                maskLayout.setMask(R.drawable.pip_obj_f2_mask);
                maskLayout.setLayoutParams(params);
            } else if (position == 1) {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(250.0F, this));
                params.gravity = Gravity.CENTER;
                maskLayout.setMask(R.drawable.pip_obj_f2_mask);
                maskLayout.setLayoutParams(params);
            } else if (position == 2) {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(dpToPx(245.0F, this), dpToPx(245.0F, this));
                params.gravity = Gravity.CENTER;
                params.bottomMargin = dpToPx(10.0F, this);
                Drawable drawable = getResources().getDrawable(R.drawable.one_obj_birthday_photo_frame);
                backgroundFrame.setForeground(drawable);
                maskLayout.setMask(R.drawable.pip_obj_f2_mask);
                maskLayout.setLayoutParams(params);
            } else if (position == 3) {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(dpToPx(251.0F, this), dpToPx(250.0F, this));
                params.gravity = Gravity.CENTER;
                params.bottomMargin = dpToPx(15.0F, this);
                params.rightMargin = dpToPx(3.0F, this);
                Drawable drawable = getResources().getDrawable(R.drawable.one_obj_photo_frame);
                backgroundFrame.setForeground(drawable);
                maskLayout.setMask(R.drawable.pip_obj_f2_mask);
                maskLayout.setLayoutParams(params);
            } else if (position == 4) {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(dpToPx(291.0F, this), dpToPx(278.0F, this));
                params.gravity = Gravity.CENTER;
                params.bottomMargin = dpToPx(21.0F, this);
                params.rightMargin = dpToPx(4.0F, this);
                Drawable drawable = getResources().getDrawable(R.drawable.one_obj_star_photo_frame);
                backgroundFrame.setForeground(drawable);
                maskLayout.setMask(R.drawable.one_obj_star_photo_frame_mask);
                maskLayout.setLayoutParams(params);
            } else if (position == 5) {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(dpToPx(257.0F, this), dpToPx(241.0F, this));
                params.gravity = Gravity.CENTER;
                params.leftMargin = dpToPx(6.0F, this);
                params.topMargin = dpToPx(5.0F, this);
                Drawable drawable = getResources().getDrawable(R.drawable.one_obj_love_photo_frame);
                backgroundFrame.setForeground(drawable);
                maskLayout.setMask(R.drawable.one_obj_love_photo_frame_mask);
                maskLayout.setLayoutParams(params);
            } else if (position == 6) {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(dpToPx(200.0F, this), dpToPx(270.0F, this));
                params.gravity = Gravity.CENTER;
                params.leftMargin = dpToPx(48.0F, this);
                params.topMargin = dpToPx(7.0F, this);
                Drawable drawable = getResources().getDrawable(R.drawable.one_obj_flower_decorative_photo_frame);
                backgroundFrame.setForeground(drawable);
                maskLayout.setMask(R.drawable.one_obj_flower_decorative_photo_frame_mask);
                maskLayout.setLayoutParams(params);
            } else if (position == 7) {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(dpToPx(205.0F, this), dpToPx(290.0F, this));
                params.gravity = Gravity.CENTER;
                Drawable drawable = getResources().getDrawable(R.drawable.one_obj_chain_photo_frame);
                backgroundFrame.setForeground(drawable);
                maskLayout.setMask(R.drawable.pip_obj_f2_mask);
                maskLayout.setLayoutParams(params);
            }
        } else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
            // Same eight positions with normal-size values, for example 180 dp instead of 250 dp
            // for positions 0 and 1.
            if (position == 0) {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(dpToPx(180.0F, this), ViewGroup.LayoutParams.MATCH_PARENT);
                params.gravity = Gravity.CENTER;
                maskLayout.setMask(R.drawable.pip_obj_f2_mask);
                maskLayout.setLayoutParams(params);
            } else if (position == 1) {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(180.0F, this));
                params.gravity = Gravity.CENTER;
                maskLayout.setMask(R.drawable.pip_obj_f2_mask);
                maskLayout.setLayoutParams(params);
            } else if (position == 2) {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(dpToPx(175.0F, this), dpToPx(175.0F, this));
                params.gravity = Gravity.CENTER;
                params.bottomMargin = dpToPx(10.0F, this);
                Drawable drawable = getResources().getDrawable(R.drawable.one_obj_birthday_photo_frame);
                backgroundFrame.setForeground(drawable);
                maskLayout.setMask(R.drawable.pip_obj_f2_mask);
                maskLayout.setLayoutParams(params);
            } else if (position == 3) {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(dpToPx(181.0F, this), dpToPx(180.0F, this));
                params.gravity = Gravity.CENTER;
                params.bottomMargin = dpToPx(15.0F, this);
                params.rightMargin = dpToPx(3.0F, this);
                Drawable drawable = getResources().getDrawable(R.drawable.one_obj_photo_frame);
                backgroundFrame.setForeground(drawable);
                maskLayout.setMask(R.drawable.pip_obj_f2_mask);
                maskLayout.setLayoutParams(params);
            } else if (position == 4) {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(dpToPx(208.0F, this), dpToPx(199.0F, this));
                params.gravity = Gravity.CENTER;
                params.bottomMargin = dpToPx(15.0F, this);
                params.rightMargin = dpToPx(3.0F, this);
                Drawable drawable = getResources().getDrawable(R.drawable.one_obj_star_photo_frame);
                backgroundFrame.setForeground(drawable);
                maskLayout.setMask(R.drawable.one_obj_star_photo_frame_mask);
                maskLayout.setLayoutParams(params);
            } else if (position == 5) {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(dpToPx(180.0F, this), dpToPx(171.0F, this));
                params.gravity = Gravity.CENTER;
                params.leftMargin = dpToPx(6.0F, this);
                params.topMargin = dpToPx(4.0F, this);
                Drawable drawable = getResources().getDrawable(R.drawable.one_obj_love_photo_frame);
                backgroundFrame.setForeground(drawable);
                maskLayout.setMask(R.drawable.one_obj_love_photo_frame_mask);
                maskLayout.setLayoutParams(params);
            } else if (position == 6) {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(dpToPx(142.0F, this), dpToPx(198.0F, this));
                params.gravity = Gravity.CENTER;
                params.leftMargin = dpToPx(33.0F, this);
                params.topMargin = dpToPx(3.0F, this);
                Drawable drawable = getResources().getDrawable(R.drawable.one_obj_flower_decorative_photo_frame);
                backgroundFrame.setForeground(drawable);
                maskLayout.setMask(R.drawable.one_obj_flower_decorative_photo_frame_mask);
                maskLayout.setLayoutParams(params);
            } else if (position == 7) {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(dpToPx(145.0F, this), dpToPx(210.0F, this));
                params.gravity = Gravity.CENTER;
                Drawable drawable = getResources().getDrawable(R.drawable.one_obj_chain_photo_frame);
                backgroundFrame.setForeground(drawable);
                maskLayout.setMask(R.drawable.pip_obj_f2_mask);
                maskLayout.setLayoutParams(params);
            }
        } else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
            // Same eight positions with small-size values, 120 dp for positions 0 and 1.
            if (position == 0) {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(dpToPx(120.0F, this), ViewGroup.LayoutParams.MATCH_PARENT);
                params.gravity = Gravity.CENTER;
                maskLayout.setMask(R.drawable.pip_obj_f2_mask);
                maskLayout.setLayoutParams(params);
            } else if (position == 1) {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(120.0F, this));
                params.gravity = Gravity.CENTER;
                maskLayout.setMask(R.drawable.pip_obj_f2_mask);
                maskLayout.setLayoutParams(params);
            } else if (position == 2) {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(dpToPx(120.0F, this), dpToPx(120.0F, this));
                params.gravity = Gravity.CENTER;
                params.bottomMargin = dpToPx(4.0F, this);
                Drawable drawable = getResources().getDrawable(R.drawable.one_obj_birthday_photo_frame);
                backgroundFrame.setForeground(drawable);
                maskLayout.setMask(R.drawable.pip_obj_f2_mask);
                maskLayout.setLayoutParams(params);
            } else if (position == 3) {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(dpToPx(122.0F, this), dpToPx(121.0F, this));
                params.gravity = Gravity.CENTER;
                params.bottomMargin = dpToPx(8.0F, this);
                params.rightMargin = dpToPx(1.0F, this);
                Drawable drawable = getResources().getDrawable(R.drawable.one_obj_photo_frame);
                backgroundFrame.setForeground(drawable);
                maskLayout.setMask(R.drawable.pip_obj_f2_mask);
                maskLayout.setLayoutParams(params);
            } else if (position == 4) {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(dpToPx(158.0F, this), dpToPx(149.0F, this));
                params.gravity = Gravity.CENTER;
                params.bottomMargin = dpToPx(11.0F, this);
                params.rightMargin = dpToPx(1.0F, this);
                Drawable drawable = getResources().getDrawable(R.drawable.one_obj_star_photo_frame);
                backgroundFrame.setForeground(drawable);
                maskLayout.setMask(R.drawable.one_obj_star_photo_frame_mask);
                maskLayout.setLayoutParams(params);
            } else if (position == 5) {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(dpToPx(120.0F, this), dpToPx(117.0F, this));
                params.gravity = Gravity.CENTER;
                params.leftMargin = dpToPx(4.0F, this);
                params.topMargin = dpToPx(4.0F, this);
                Drawable drawable = getResources().getDrawable(R.drawable.one_obj_love_photo_frame);
                backgroundFrame.setForeground(drawable);
                maskLayout.setMask(R.drawable.one_obj_love_photo_frame_mask);
                maskLayout.setLayoutParams(params);
            } else if (position == 6) {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(dpToPx(98.0F, this), dpToPx(128.0F, this));
                params.gravity = Gravity.CENTER;
                params.leftMargin = dpToPx(22.0F, this);
                params.topMargin = dpToPx(4.0F, this);
                Drawable drawable = getResources().getDrawable(R.drawable.one_obj_flower_decorative_photo_frame);
                backgroundFrame.setForeground(drawable);
                maskLayout.setMask(R.drawable.one_obj_flower_decorative_photo_frame_mask);
                maskLayout.setLayoutParams(params);
            } else if (position == 7) {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(dpToPx(96.0F, this), dpToPx(136.0F, this));
                params.gravity = Gravity.CENTER;
                Drawable drawable = getResources().getDrawable(R.drawable.one_obj_chain_photo_frame);
                backgroundFrame.setForeground(drawable);
                maskLayout.setMask(R.drawable.pip_obj_f2_mask);
                maskLayout.setLayoutParams(params);
            }
        } else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            // Same eight positions with extra-large values, 400 dp for positions 0 and 1.
            if (position == 0) {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(dpToPx(400.0F, this), ViewGroup.LayoutParams.MATCH_PARENT);
                params.gravity = Gravity.CENTER;
                maskLayout.setMask(R.drawable.pip_obj_f2_mask);
                maskLayout.setLayoutParams(params);
            } else if (position == 1) {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(400.0F, this));
                params.gravity = Gravity.CENTER;
                maskLayout.setMask(R.drawable.pip_obj_f2_mask);
                maskLayout.setLayoutParams(params);
            } else if (position == 2) {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(dpToPx(375.0F, this), dpToPx(375.0F, this));
                params.gravity = Gravity.CENTER;
                params.bottomMargin = dpToPx(10.0F, this);
                Drawable drawable = getResources().getDrawable(R.drawable.one_obj_birthday_photo_frame);
                backgroundFrame.setForeground(drawable);
                maskLayout.setMask(R.drawable.pip_obj_f2_mask);
                maskLayout.setLayoutParams(params);
            } else if (position == 3) {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(dpToPx(401.0F, this), dpToPx(400.0F, this));
                params.gravity = Gravity.CENTER;
                params.bottomMargin = dpToPx(15.0F, this);
                params.rightMargin = dpToPx(3.0F, this);
                Drawable drawable = getResources().getDrawable(R.drawable.one_obj_photo_frame);
                backgroundFrame.setForeground(drawable);
                maskLayout.setMask(R.drawable.pip_obj_f2_mask);
                maskLayout.setLayoutParams(params);
            } else if (position == 4) {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(dpToPx(451.0F, this), dpToPx(431.0F, this));
                params.gravity = Gravity.CENTER;
                params.bottomMargin = dpToPx(31.0F, this);
                params.rightMargin = dpToPx(7.0F, this);
                Drawable drawable = getResources().getDrawable(R.drawable.one_obj_star_photo_frame);
                backgroundFrame.setForeground(drawable);
                maskLayout.setMask(R.drawable.one_obj_star_photo_frame_mask);
                maskLayout.setLayoutParams(params);
            } else if (position == 5) {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(dpToPx(393.0F, this), dpToPx(367.0F, this));
                params.gravity = Gravity.CENTER;
                params.leftMargin = dpToPx(10.0F, this);
                params.topMargin = dpToPx(9.0F, this);
                Drawable drawable = getResources().getDrawable(R.drawable.one_obj_love_photo_frame);
                backgroundFrame.setForeground(drawable);
                maskLayout.setMask(R.drawable.one_obj_love_photo_frame_mask);
                maskLayout.setLayoutParams(params);
            } else if (position == 6) {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(dpToPx(304.0F, this), dpToPx(413.0F, this));
                params.gravity = Gravity.CENTER;
                params.leftMargin = dpToPx(74.0F, this);
                params.topMargin = dpToPx(10.0F, this);
                Drawable drawable = getResources().getDrawable(R.drawable.one_obj_flower_decorative_photo_frame);
                backgroundFrame.setForeground(drawable);
                maskLayout.setMask(R.drawable.one_obj_flower_decorative_photo_frame_mask);
                maskLayout.setLayoutParams(params);
            } else if (position == 7) {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(dpToPx(315.0F, this), dpToPx(450.0F, this));
                params.gravity = Gravity.CENTER;
                Drawable drawable = getResources().getDrawable(R.drawable.one_obj_chain_photo_frame);
                backgroundFrame.setForeground(drawable);
                maskLayout.setMask(R.drawable.pip_obj_f2_mask);
                maskLayout.setLayoutParams(params);
            }
        }
    }

    /**
     * Long-press menu for frames with blur; the chosen index goes to onBlurMenuOptionSelected, so
     * this list's order and that method's indexes must change together.
     */
    public void showBlurOptionsDialog(int position) {
        List<String> list = new ArrayList<>();
        list.add("Edit");
        list.add("Change");
        list.add("Set as blur background");
        list.add("Delete");
        list.add("Rotate");
        CharSequence[] items = list.toArray(new String[list.size()]);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Choose Option");
        builder.setItems(items, (dialog, which) -> onBlurMenuOptionSelected(dialog, which));
        builder.create().show();
    }

    /**
     * Long-press menu for frames without blur; its order matches the indexes in
     * onMenuOptionSelected.
     */
    public void showOptionsDialog(int position) {
        List<String> list = new ArrayList<>();
        list.add("Edit");
        list.add("Change");
        list.add("Delete");
        list.add("Rotate");
        CharSequence[] items = list.toArray(new String[list.size()]);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Choose Option");
        builder.setItems(items, (dialog, which) -> onMenuOptionSelected(dialog, which));
        builder.create().show();
    }

    /**
     * Paints the chosen colour into a bitmap the size of imageBlur and shows a blurred, scaled
     * copy: a 1000 × 800 view gives a 300 × 240 result at scale 0.3 and radius 10.
     */
    @Override
    public void onColorSelected(int dialogId, int color) {
        if (blurBitmap != null) {
            blurBitmap.recycle();
        }
        // Needs imageBlur laid out, because Bitmap.createBitmap throws for a zero width or height.
        blurBitmap = Bitmap.createBitmap(imageBlur.getWidth(), imageBlur.getHeight(), Bitmap.Config.ARGB_8888);
        new Canvas(blurBitmap).drawColor(color);
        imageBlur.setImageDrawable(null);
        // fastBlur returns a new bitmap, so recycling blurBitmap on the next colour leaves the
        // displayed image alone.
        imageBlur.setImageBitmap(fastBlur(blurBitmap, 0.3F, 10));
        // Makes the seek bar's release handler skip reloading, as a colour has no source to
        // reload.
        isColorBackground = Boolean.TRUE;
    }

    /**
     * Results other than RESULT_OK return first, so the inner resultCode checks always pass.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        // 1 comes from openTextFormat: the byte array under Bitmap is decoded and added as a
        // sticker.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                byte[] byteArrayExtra = data.getByteArrayExtra("Bitmap");
                Bitmap bitmap = BitmapFactory.decodeByteArray(byteArrayExtra, 0, byteArrayExtra.length);
                if (bitmap != null) {
                    addStickerFromBitmap(bitmap);
                }
            }
        } else if (requestCode == 10) {
            if (resultCode == RESULT_OK) {
                Uri uri = Uri.parse(data.getStringExtra("ImageUri"));
                imageBlur.setImageDrawable(null);
                imageBlur.setImageURI(uri);
                isItemBackground = false;
                isColorBackground = Boolean.FALSE;
            }
        } else if (requestCode == 11) {
            try {
                if (!blurBackgroundSet) {
                    File backFile = new File(backImagePath);
                    if (!backFile.exists()) {
                        File parentFile = backFile.getParentFile();
                        if (parentFile != null && !parentFile.exists()) {
                            parentFile.mkdirs();
                        }
                        backFile.createNewFile();
                    }
                    MediaStoreUtils.copyFile(getApplicationContext(), new File(frontImagePath), backFile);
                }
                showMainImage(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Back shows a dialog instead of closing: Save shares the layout and Exit finishes the
     * activity.
     */
    @Override
    public void onBackPressed() {
        new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE).setTitleText("Are you sure?").setContentText("Won't be able to recover this file!")
                .setConfirmText("Save").setConfirmClickListener(dialog -> onSaveConfirmed(dialog))
                .setCancelText("Exit").setCancelClickListener(dialog -> onExitConfirmed(dialog)).show();
    }

    /**
     * The window feature and fullscreen flag come before super.onCreate and setContentView, the
     * temp paths and imagePath are set before LoadImagesTask starts, and findViews runs before any
     * listener is wired.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must come before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        try {
            // The same Position index reads blurEnabledFlags below and scrolls the frames list.
            setContentView(frameLayouts[getIntent().getIntExtra("Position", 0)]);
            activityRef = new WeakReference<>(this);
            // getExternalFilesDir(null) returns null when shared storage is unavailable; the
            // exception then lands in the catch below and setup stops.
            String absolutePath = getExternalFilesDir(null).getAbsolutePath();
            String separator = File.separator;
            // Both temp files sit in a hidden .pipcollagetemp folder, which LoadImagesTask creates
            // if missing.
            backImagePath = absolutePath + separator + ".pipcollagetemp" + separator + "IMGBACK1.jpeg";
            frontImagePath = getExternalFilesDir(null).getAbsolutePath() + separator + ".pipcollagetemp" + separator
                    + "IMGFRONT1.jpeg";
            blurEnabled = blurEnabledFlags[getIntent().getIntExtra("Position", 0)];
            Toolbar toolbar = findViewById(R.id.tool_bar);
            toolbar.setTitleTextColor(Color.WHITE);
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle("Photo Collage");
            findViews();
            setupCardClickListeners();
            // The banner loads only when the consent manager is enabled; post runs loadBannerAd
            // later on the UI thread, after onCreate returns.
            if (PhotoCollageEditorApplication.getInstance().getConsentManager().isEnabled()) {
                adFrameLayout.post(() -> loadBannerAd());
            }
            imagePath = getIntent().getStringExtra("path");
            // 1000 is the request code for main-image picks, and the callbacks compare against it.
            // Background photo picks use blurImageRequestCode instead.
            galleryRequestCode = 1000;
            // The gradient drawable is the default background layer; tapping it ends sticker
            // editing.
            backgroundBlurLayer.setImageResource(AssetCatalog.gradientBackground);
            backgroundBlurLayer.setOnClickListener(view -> onBackgroundBlurLayerClick(view));
            // Frames without blur hide both background layers from the start.
            if (!blurEnabledFlags[getIntent().getIntExtra("Position", 0)]) {
                backgroundRelativeLayout.setVisibility(View.GONE);
                blurRelativeLayout.setVisibility(View.GONE);
            }
            // Copies the intent's image into the temp files off the UI thread and shows it when
            // done.
            new LoadImagesTask().execute();
            Animation rotateClockwise = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.animation_rotate_clockwise);
            Animation rotateAntiClockwise = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.animation_rotate_anti_clockwise);
            // One listener serves all blur changes; fromUser is not checked, so setProgress calls
            // elsewhere also start the spinner and update blurProgress.
            blurSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                    processLayout.setVisibility(View.VISIBLE);
                    bigGear.startAnimation(rotateClockwise);
                    smallGear.startAnimation(rotateAntiClockwise);
                    blurProgress = progress;
                }

                // Runs when a drag ends and reloads the current background at level blurProgress /
                // 10: a release at 5 becomes 11, level 1, and a release at 73 gives level 7.
                @Override
                public void onStopTrackingTouch(SeekBar bar) {
                    if (blurProgress < 10) {
                        blurProgress = 11;
                    }
                    // The flags are checked in this order. A colour background has nothing to
                    // reload, so only the spinner stops. An asset background is reloaded by
                    // selectedBackgroundId. Anything else reloads from the file at
                    // backImagePath.
                    if (isColorBackground) {
                        try {
                            bigGear.clearAnimation();
                            smallGear.clearAnimation();
                            processLayout.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (isItemBackground) {
                        try {
                            Picasso.get().load(selectedBackgroundId)
                                    .transform(new ResizeTransformation(getApplicationContext(), blurProgress / 10, blurProgress / 10))
                                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                                    .into(imageBlur, new Callback() {
                                        @Override
                                        public void onError(Exception e) {
                                            bigGear.clearAnimation();
                                            smallGear.clearAnimation();
                                            processLayout.setVisibility(View.GONE);
                                        }

                                        @Override
                                        public void onSuccess() {
                                            bigGear.clearAnimation();
                                            smallGear.clearAnimation();
                                            processLayout.setVisibility(View.GONE);
                                        }
                                    });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            Picasso.get().load(new File(backImagePath))
                                    .transform(new ResizeTransformation(getApplicationContext(), blurProgress / 10, blurProgress / 10))
                                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                                    .into(imageBlur, new Callback() {
                                        @Override
                                        public void onError(Exception e) {
                                            bigGear.clearAnimation();
                                            smallGear.clearAnimation();
                                            processLayout.setVisibility(View.GONE);
                                        }

                                        @Override
                                        public void onSuccess() {
                                            bigGear.clearAnimation();
                                            smallGear.clearAnimation();
                                            processLayout.setVisibility(View.GONE);
                                        }
                                    });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar bar) {
                }
            });
            // The frames list opens scrolled to the frame from the Position extra; this activity
            // is registered as the adapter's CategoryListener, whose method here is
            // onCategorySelected.
            ArrayList<Integer> thumbnails = new ArrayList<>();
            Collections.addAll(thumbnails, frameThumbnails);
            BlurEffects frameAdapter = new BlurEffects(getApplicationContext(), getIntent().getIntExtra("Position", 0), thumbnails, true, 1);
            framesRecycler.setHasFixedSize(true);
            framesRecycler.setItemAnimator(new DefaultItemAnimator());
            LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            framesRecycler.setLayoutManager(manager);
            framesRecycler.setAdapter(frameAdapter);
            framesRecycler.scrollToPosition(getIntent().getIntExtra("Position", 0));
            frameAdapter.setCategoryListener(this);
            // Every selected card starts hidden, so the screen opens with no tool open.
            blurCardSelected.setVisibility(View.GONE);
            frameCardSelected.setVisibility(View.GONE);
            backgroundCardSelected.setVisibility(View.GONE);
            overlayCardSelected.setVisibility(View.GONE);
            stickerCardSelected.setVisibility(View.GONE);
            textCardSelected.setVisibility(View.GONE);
            selectedImages = new ArrayList<>();
            displayOptions = new DisplayOptions.DisplayOptionsBuilder()
                    .setTitleBarBackground(getApplicationContext().getResources().getDrawable(R.drawable.app_theme_gradient_background))
                    .setPreviewBackground(getApplicationContext().getResources().getDrawable(R.drawable.app_theme_gradient_background))
                    .setTitleColor(R.color.transpent)
                    .setIconColor(R.color.transpent)
                    .setCheckColor(R.color.transpent)
                    .setTitleColor(R.color.white)
                    .setAccentColor(R.color.transpent)
                    .setBackgroundColor(Color.BLACK)
                    .build();
            mediaLoader = new DefaultMediaLoader();
            // Camera and videos are off; multiple mode is on, but each callback uses only the
            // first picked item.
            galleryConfig = new GalleryConfig.Builder().setShowFolders(true).setMultipleMode(true).setShowGif(true)
                    .setShowCount(true).setEnableCrop(true).setEnableCamera(false).setShowVideos(false).setEnablePreview(false).build();
            blurAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.animation_jump);
            frameAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.animation_jump);
            stickerAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.animation_jump);
            textAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.animation_jump);
            backgroundAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.animation_jump);
            overlayAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.animation_jump);
            selectMainImage.setOnClickListener(view -> onSelectMainImageClick(view));
            // A long press on the main image opens the blur or plain options dialog, depending on
            // blurEnabled at that moment.
            GestureDetector detector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public void onLongPress(MotionEvent event) {
                    if (blurEnabled) {
                        showBlurOptionsDialog(0);
                    } else {
                        showOptionsDialog(0);
                    }
                }
            });
            mainImage.setOnTouchListener((view, event) -> onMainImageTouch(detector, view, event));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inflates the menu holding the save item handled in onOptionsItemSelected.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.save, menu);
        return true;
    }

    /**
     * super.onDestroy runs first; then the weak reference is cleared and the banner is removed
     * from its frame and destroyed, so the AdView does not outlive the activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (activityRef != null) {
                activityRef.clear();
                activityRef = null;
            }
            if (adFrameLayout != null) {
                adFrameLayout.removeAllViews();
            }
            if (adView != null) {
                adView.destroy();
                adView = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Save ends sticker editing, then hands the full layout to ShareHelper.shareView; the method
     * returns false even after handling the item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.save) {
            try {
                if (currentSticker != null) {
                    currentSticker.setInEdit(false);
                }
                ShareHelper.shareView(activityRef.get(), fullImageLayout, 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens the text editor under request code 1, whose bitmap result onActivityResult turns into
     * a sticker, with a fade transition.
     */
    public void openTextFormat() {
        startActivityForResult(new Intent(getApplicationContext(), TextFormatActivity.class), 1);
        overridePendingTransition(R.anim.animation_fade_in, R.anim.animation_fade_out);
    }

    /**
     * Closing the colour picker needs no action.
     */
    @Override
    public void onDialogDismissed(int dialogId) {
    }

    /**
     * On load, replaces whatever is in the ad frame with the banner view.
     */
    private class BannerAdListener extends AdListener {
        @Override
        public void onAdLoaded() {
            adFrameLayout.removeAllViews();
            adFrameLayout.addView(adView);
        }
    }
    /**
     * Opens the text editor once the animation ends.
     */
    private class TextAnimationListener implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            openTextFormat();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    /**
     * The banner's load listener and the text card's animation listener. PIPFrame gives its own
     * twins of these.
     */
    protected AdListener newBannerListener() {
        return new BannerSlideListener(this);
    }

    protected Animation.AnimationListener newTextAnimationListener() {
        return new EditEndListener(this);
    }

    // Accessors for the listeners above and for PIPFrame's.
    protected static FrameLayout getAdFrameLayout(OneCollageFrame frame) {
        return frame.adFrameLayout;
    }

    protected static AdView getAdView(OneCollageFrame frame) {
        return frame.adView;
    }

    protected static StickerView getActiveSticker(OneCollageFrame frame) {
        return frame.currentSticker;
    }

    // Copies the picked image into the temporary back/front files and shows it.
    public class LoadImagesTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            // Runs on a worker thread: creates the temp folder and empty files if missing, then
            // copies imagePath into both, through the ContentResolver for content URIs and as a
            // file otherwise. A null imagePath throws into the catch and leaves the files as they
            // were.
            try {
                File backFile = new File(backImagePath);
                if (!backFile.exists()) {
                    File parentFile = backFile.getParentFile();
                    if (parentFile != null && !parentFile.exists()) {
                        parentFile.mkdirs();
                    }
                    backFile.createNewFile();
                }
                File frontFile = new File(frontImagePath);
                if (!frontFile.exists()) {
                    File parentFile = frontFile.getParentFile();
                    if (parentFile != null && !parentFile.exists()) {
                        parentFile.mkdirs();
                    }
                    frontFile.createNewFile();
                }
                if (imagePath.startsWith("content://")) {
                    Uri uri = Uri.parse(imagePath);
                    MediaStoreUtils.copyUriToFile(getContentResolver(), uri, backFile);
                    MediaStoreUtils.copyUriToFile(getContentResolver(), uri, frontFile);
                } else {
                    MediaStoreUtils.copyFile(getApplicationContext(), new File(imagePath), backFile);
                    MediaStoreUtils.copyFile(getApplicationContext(), new File(imagePath), frontFile);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                // Back on the UI thread: shows the front file and swaps the placeholder for it;
                // the blur is loaded once the view reports onReady.
                mainImage.setImage(ImageSource.uri(frontImagePath));
                mainImage.setOrientation(ExifHelper.getOrientation(frontImagePath));
                mainImage.setVisibility(View.VISIBLE);
                selectMainImage.setVisibility(View.GONE);
                mainImage.setOnImageEventListener(new SubsamplingScaleImageView.DefaultOnImageEventListener() {
                    @Override
                    public void onReady() {
                        try {
                            // With blur, the background counts as set and later seek bar releases
                            // reload the back file; without it the blur view is hidden, though the
                            // back file is still loaded into it.
                            if (blurEnabled) {
                                blurBackgroundSet = true;
                                isItemBackground = false;
                                isColorBackground = Boolean.FALSE;
                            } else {
                                imageBlur.setVisibility(View.GONE);
                            }
                            // The first load turns blurProgress into 50, so the level is 50 / 10 =
                            // 5.
                            if (blurProgress == -1) {
                                blurProgress = 50;
                            }
                            blurSeekbar.setProgress(blurProgress);
                            Picasso.get().load(new File(backImagePath))
                                    .transform(new ResizeTransformation(getApplicationContext(), blurProgress / 10, blurProgress / 10))
                                    .memoryPolicy(MemoryPolicy.NO_CACHE).into(imageBlur);
                            bigGear.clearAnimation();
                            smallGear.clearAnimation();
                            processLayout.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The spinner runs from here until the image view's onReady listener hides it.
            processLayout.setVisibility(View.VISIBLE);
            // Fresh gear animations for this load; onReady clears them.
            Animation rotateClockwise = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.animation_rotate_clockwise);
            Animation rotateAntiClockwise = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.animation_rotate_anti_clockwise);
            bigGear.startAnimation(rotateClockwise);
            smallGear.startAnimation(rotateAntiClockwise);
        }
    }
}
