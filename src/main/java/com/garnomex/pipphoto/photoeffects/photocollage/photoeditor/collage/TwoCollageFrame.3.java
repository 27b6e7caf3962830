package com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.collage;

import android.app.Activity;
import android.app.DialogFragment;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.garnomex.gallerylibrary.GalleryConfig;
import com.garnomex.gallerylibrary.GalleryPicker;
import com.garnomex.gridlibrary.TwoWayAdapterView;
import com.garnomex.gridlibrary.TwoWayGridView;
import com.garnomex.masklibrary.MaskableFrameLayout;
import com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.m_2;
import ads.AdView;
import app.home.BlurEffects;
import app.picker.AssetCatalog;
import app.picker.OptionItem;
import app.picker.PickerAdapter;
import app.picker.StickerAdapter;
import app.picker.ThumbnailItem;
import gallery.PickerOptions;
import sticker.StickerView;
import transform.ResizeTransformation;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import colorpicker.ColorPicker;

public class TwoCollageFrame extends AppCompatActivity implements ColorPicker.CollageEditorListener, BlurEffects.CategoryListener {
    private GalleryConfig galleryHelper;
    private TwoWayGridView categoryGrid;
    private TwoWayGridView gridView;
    private String backgroundPath;
    private SubsamplingScaleImageView subsamplingImage;
    private ThumbnailItem borderItem;
    private ThumbnailItem backgroundItem;
    private ImageView frameImageView;
    private ThumbnailItem bottomLayer;
    private ImageView borderImage;
    private OptionItem activeSticker2;
    private ImageView animatedImage;
    private OptionItem previousSticker;
    private OptionItem selectedSticker;
    private Animation animation;
    private Animation fadeOutAnim;
    private Animation fadeInAnim;
    private ImageView imageWithTextOverlay;
    private LinearLayout layersLayout;
    private StickerView activeSticker2Sticker;
    private AdView bannerAdView;
    private LinearLayout borderLayout;
    private SeekBar opacitySeekBar;
    private RecyclerView thumbnailList;
    private ArrayList<Integer> drawableIds;
    private MaskableFrameLayout borderMask;
    private FrameLayout backgroundFrameLayout;
    private boolean animating;
    private int stepSize;
    private int selectedIndex;
    private Bitmap workingBitmap;
    private WeakReference<Activity> activityRef;
    private Boolean pendingSave;
    private final ArrayList<ThumbnailItem> borderItems;
    private final ArrayList<OptionItem> activeSticker;
    private final ArrayList<ThumbnailItem> overlayItems;
    private final ArrayList<ThumbnailItem> gradientItems;
    private final ArrayList<OptionItem> stickerHistory;
    private int progressLevel;
    private final GalleryPicker.Callback pickCallback;
    private final GalleryPicker.Callback cropCallback;

    // Category 0 opens the gallery, 1 the color picker, 2 to 4 list texture sets in the item grid.
    private void setupBorderOptions() {
        // The list is cleared before it is refilled, so opening this tab again does not duplicate
        // the category icons.
        borderItems.clear();
        for (int i = 0; i < AssetCatalog.backgroundCategoryIcons.length; i++) {
            borderItem = new ThumbnailItem();
            borderItem.setDrawableId(AssetCatalog.backgroundCategoryIcons[i]);
            borderItem.setLoadImage(true);
            // The label holds the category index as text.
            borderItem.setLabel("" + i);
            borderItems.add(borderItem);
        }
        PickerAdapter picterAdapter = new PickerAdapter(getApplicationContext(), borderItems, "B");

        categoryGrid.setAdapter(picterAdapter);
        // Each setup method replaces the adapter and click listener on categoryGrid and gridView.
        // Only the handlers of the most recently called setup stay active.
        categoryGrid.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(TwoWayAdapterView<?> adapterView, View view, int i, long l) {
                // The tapped position matches the index into backgroundCategoryIcons. Positions
                // above 4 do nothing.
                if (i == 0) {
                    // The gallery config is rebuilt on every tap, and init must run before open so
                    // the picker uses it.
                    galleryHelper = new GalleryConfig.Builder(getApplicationContext(), effectManager, presetStore)
                            .setSession(galleryHelper2)
                            .setOptions(new PickerOptions(false, true))
                            .build();

                    GalleryPicker.init(galleryHelper);
                    // The picked image comes back through cropCallback.
                    GalleryPicker.open(150, galleryHelper2, cropCallback);
                } else if (i == 1) {
                    DialogFragment colorDialog = ColorPicker.newInstance(0, null, null, Color.BLACK, true);
                    colorDialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_AppCompat_Light_Dialog);
                    colorDialog.show(getFragmentManager(), "d");
                } else if (i == 2) {
                    // activeSticker is emptied first, so switching texture sets replaces the items
                    // instead of appending. gridView's handler reads this same list.
                    activeSticker.clear();
                    // Index j pairs each thumbnail with its full-size texture. patternTemplates
                    // must be at least as long as patternTemplateThumbs, or the loop throws.
                    for (int j = 0; j < AssetCatalog.patternTemplateThumbs.length; j++) {
                        activeSticker2 = new OptionItem();
                        activeSticker2.setTitle("0");
                        activeSticker2.setSelected(true);
                        activeSticker2.setThumbnailId(AssetCatalog.patternTemplateThumbs[j]);
                        activeSticker2.setResourceId(AssetCatalog.patternTemplates[j]);
                        activeSticker.add(activeSticker2);
                    }
                    // The category grid is swapped for the item grid, and cropImage becomes
                    // visible alongside it.
                    firstGrid.setVisibility(View.GONE);
                    secondGrid.setAdapter(new StickerAdapter(getApplicationContext(), activeSticker, i));
                    secondGrid.setVisibility(View.VISIBLE);
                    cropImage.setVisibility(View.VISIBLE);
                } else if (i == 3) {
                    activeSticker.clear();
                    // woodAndMarbleBackgrounds must be at least as long as the samples array,
                    // because j indexes both.
                    for (int j = 0; j < AssetCatalog.woodAndMarbleBackgroundSamples.length; j++) {
                        activeSticker2 = new OptionItem();
                        activeSticker2.setTitle("0");
                        activeSticker2.setSelected(true);
                        activeSticker2.setThumbnailId(AssetCatalog.woodAndMarbleBackgroundSamples[j]);
                        activeSticker2.setResourceId(AssetCatalog.woodAndMarbleBackgrounds[j]);
                        activeSticker.add(activeSticker2);
                    }
                    firstGrid.setVisibility(View.GONE);
                    secondGrid.setAdapter(new StickerAdapter(getApplicationContext(), activeSticker, i));
                    secondGrid.setVisibility(View.VISIBLE);
                    cropImage.setVisibility(View.VISIBLE);
                } else if (i == 4) {
                    activeSticker.clear();
                    // stoneBackgrounds must be at least as long as stoneBackgroundSamples, because
                    // j indexes both.
                    for (int j = 0; j < AssetCatalog.stoneBackgroundSamples.length; j++) {
                        activeSticker2 = new OptionItem();
                        activeSticker2.setTitle("1");
                        activeSticker2.setSelected(true);
                        activeSticker2.setThumbnailId(AssetCatalog.stoneBackgroundSamples[j]);
                        activeSticker2.setResourceId(AssetCatalog.stoneBackgrounds[j]);
                        activeSticker.add(activeSticker2);
                    }
                    firstGrid.setVisibility(View.GONE);
                    secondGrid.setAdapter(new StickerAdapter(getApplicationContext(), activeSticker, i));
                    secondGrid.setVisibility(View.VISIBLE);
                    cropImage.setVisibility(View.VISIBLE);
                }
            }
        });
        gridView.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(TwoWayAdapterView<?> adapterView, View view, int i, long l) {
                try {
                    // The index i is a position in activeSticker, which the category grid last
                    // filled. A tap before any texture set was chosen, or an index past the list's
                    // end, throws and only gets logged.
                    if (activeSticker.get(i).isSelected()) {
                        selectedIndex = i;
                        isTouching = true;
                        pendingSave = false;
                        animating = false;
                        // The old preview is cleared first, so it does not stay on screen while
                        // the new resource loads.
                        previewImage.setImageDrawable(null);
                        // This only sets progressLevel. The step size below is still worked out
                        // from pendingCount.
                        if (pendingCount == -1) {
                            progressLevel = 50;
                        }
                        // The preview size follows the seek bar value, never below 1.
                        stepSize = pendingCount / 10;

                        // Integer division truncates. A value of 5 gives 0 and is raised to 1, 120
                        // gives 12, and -1 also gives 0 and becomes 1.
                        if (stepSize == 0) {
                            stepSize = 1;
                        }
                        // The seek bar is set before the load, so it shows the same value the
                        // resize step was taken from.
                        opacitySeekBar.setProgress(pendingCount);
                        Picasso.get().load(activeSticker.get(i).getResourceId()).i(new ResizeTransformation(getApplicationContext(), stepSize, stepSize)).f(m_2.NO_CACHE).into(previewImage);
                        // Once the preview load has started, the loading spinners stop and the
                        // overlay hides.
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
        // The list is cleared so repeated setup does not duplicate the overlay category icons.
        overlayItems.clear();

        for (int i = 0; i < AssetCatalog.overlayCategoryIcons.length; i++) {
            backgroundItem = new ThumbnailItem();
            backgroundItem.setDrawableId(AssetCatalog.overlayCategoryIcons[i]);
            backgroundItem.setLoadImage(true);
            backgroundItem.setLabel("" + i);
            overlayItems.add(backgroundItem);
        }
        PickerAdapter picterAdapter = new PickerAdapter(getApplicationContext(), overlayItems, "O");

        categoryGrid.setAdapter(picterAdapter);
        categoryGrid.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(TwoWayAdapterView<?> adapterView, View view, int i, long l) {
                // Category 0 removes the overlay by showing the none drawable.
                if (i == 0) {
                    dragHandle.setImageResource(R.drawable.none);
                } else if (i == 1) {
                    // stickerHistory is emptied before refilling, so the item grid only holds the
                    // chosen overlay set.
                    stickerHistory.clear();
                    // overlays must be at least as long as overlaySamples, because j indexes both.
                    for (int j = 0; j < AssetCatalog.overlaySamples.length; j++) {
                        previousSticker = new OptionItem();
                        previousSticker.setTitle("0");
                        previousSticker.setSelected(true);
                        previousSticker.setThumbnailId(AssetCatalog.overlaySamples[j]);
                        previousSticker.setResourceId(AssetCatalog.overlays[j]);
                        stickerHistory.add(previousSticker);
                    }
                    firstGrid.setVisibility(View.GONE);
                    secondGrid.setAdapter(new StickerAdapter(getApplicationContext(), stickerHistory, i));
                    secondGrid.setVisibility(View.VISIBLE);
                    cropImage.setVisibility(View.VISIBLE);
                } else if (i == 2) {
                    stickerHistory.clear();
                    // shapeOverlays must be at least as long as shapeOverlaySamples, because j
                    // indexes both.
                    for (int j = 0; j < AssetCatalog.shapeOverlaySamples.length; j++) {
                        previousSticker = new OptionItem();
                        previousSticker.setTitle("1");
                        previousSticker.setSelected(true);
                        previousSticker.setSelected(true);
                        previousSticker.setThumbnailId(AssetCatalog.shapeOverlaySamples[j]);
                        previousSticker.setResourceId(AssetCatalog.shapeOverlays[j]);
                        stickerHistory.add(previousSticker);
                    }
                    firstGrid.setVisibility(View.GONE);
                    secondGrid.setAdapter(new StickerAdapter(getApplicationContext(), stickerHistory, i));
                    secondGrid.setVisibility(View.VISIBLE);
                    cropImage.setVisibility(View.VISIBLE);

                }

            }
        });
        gridView.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(TwoWayAdapterView<?> adapterView, View view, int i, long l) {
                try {
                    // The position indexes stickerHistory as last filled. A bad index is caught
                    // and logged, and the tap changes nothing.
                    if (stickerHistory.get(i).isSelected()) {
                        dragHandle.setImageResource(stickerHistory.get(i).getResourceId());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // Categories 0 to 3 list sticker sets in the item grid; picking an item applies that sticker.
    private void setupStickerOptions() {
        // The list is cleared so repeated setup does not duplicate the sticker category icons.
        gradientItems.clear();
        for (int i = 0; i < AssetCatalog.stickerCategoryIcons.length; i++) {
            bottomLayer = new ThumbnailItem();
            bottomLayer.setDrawableId(AssetCatalog.stickerCategoryIcons[i]);
            bottomLayer.setLoadImage(true);
            bottomLayer.setLabel("" + i);
            gradientItems.add(bottomLayer);
        }
        PickerAdapter picterAdapter = new PickerAdapter(getApplicationContext(), gradientItems, "S");

        categoryGrid.setAdapter(picterAdapter);
        categoryGrid.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(TwoWayAdapterView<?> adapterView, View view, int i, long l) {
                // redoList is emptied on every category tap, before the index is checked,
                // including taps on positions with no sticker set.
                redoList.clear();
                if (i == 0) {
                    // dogStickers must be at least as long as dogStickerList, because j indexes
                    // both.
                    for (int j = 0; j < AssetCatalog.dogStickerList.length; j++) {
                        selectedSticker = new OptionItem();
                        selectedSticker.setTitle("0");
                        selectedSticker.setSelected(true);
                        selectedSticker.setThumbnailId(AssetCatalog.dogStickerList[j]);
                        selectedSticker.setResourceId(AssetCatalog.dogStickers[j]);
                        redoList.add(selectedSticker);
                    }
                    firstGrid.setVisibility(View.GONE);
                    secondGrid.setAdapter(new StickerAdapter(getApplicationContext(), redoList, i));
                    secondGrid.setVisibility(View.VISIBLE);
                    cropImage.setVisibility(View.VISIBLE);
                } else if (i == 1) {
                    // emojiStickerSamples must be at least as long as emojiStickerList, because j
                    // indexes both.
                    for (int j = 0; j < AssetCatalog.emojiStickerList.length; j++) {
                        selectedSticker = new OptionItem();
                        selectedSticker.setTitle("1");
                        selectedSticker.setSelected(true);
                        selectedSticker.setThumbnailId(AssetCatalog.emojiStickerList[j]);
                        selectedSticker.setResourceId(AssetCatalog.emojiStickerSamples[j]);
                        redoList.add(selectedSticker);
                    }
                    firstGrid.setVisibility(View.GONE);

                    secondGrid.setAdapter(new StickerAdapter(getApplicationContext(), redoList, i));
                    secondGrid.setVisibility(View.VISIBLE);
                    cropImage.setVisibility(View.VISIBLE);

                } else if (i == 2) {
                    // goggleStickers must be at least as long as goggleStickerSamples, because j
                    // indexes both.
                    for (int j = 0; j < AssetCatalog.goggleStickerSamples.length; j++) {
                        selectedSticker = new OptionItem();
                        selectedSticker.setTitle("2");
                        selectedSticker.setSelected(true);
                        selectedSticker.setThumbnailId(AssetCatalog.goggleStickerSamples[j]);
                        selectedSticker.setResourceId(AssetCatalog.goggleStickers[j]);
                        redoList.add(selectedSticker);
                    }
                    firstGrid.setVisibility(View.GONE);

                    secondGrid.setAdapter(new StickerAdapter(getApplicationContext(), redoList, i));
                    secondGrid.setVisibility(View.VISIBLE);
                    cropImage.setVisibility(View.VISIBLE);
                } else if (i == 3) {
                    // girlStickers must be at least as long as girlStickerList, because j indexes
                    // both.
                    for (int j = 0; j < AssetCatalog.girlStickerList.length; j++) {
                        selectedSticker = new OptionItem();
                        selectedSticker.setTitle("3");
                        selectedSticker.setSelected(true);
                        selectedSticker.setThumbnailId(AssetCatalog.girlStickerList[j]);
                        selectedSticker.setResourceId(AssetCatalog.girlStickers[j]);
                        redoList.add(selectedSticker);
                    }
                    firstGrid.setVisibility(View.GONE);

                    secondGrid.setAdapter(new StickerAdapter(getApplicationContext(), redoList, i));
                    secondGrid.setVisibility(View.VISIBLE);
                    cropImage.setVisibility(View.VISIBLE);
                }
            }

        });
        gridView.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(TwoWayAdapterView<?> adapterView, View view, int i, long l) {
                try {
                    // The position indexes redoList as last filled. An exception from the lookup
                    // or from applySticker is logged, and the tap is dropped.
                    applySticker(redoList.get(i).getResourceId());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


    }

}
