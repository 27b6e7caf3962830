/*
 * Shows a two-column grid of eight four-photo collage thumbnails with a full-width native ad tile
 * at index 6 of gridItems, nine items in all. Tapping a thumbnail bounces it, and
 * AdapterAnimationListener, through the static accessors below, records the frame index and opens
 * the gallery picker with this activity's configuration. selectionListener then receives the
 * picked media and starts FourCollageFrame with that index and the file paths. The ad slot starts
 * with the ad the ads manager had preloaded, or null, and is replaced when a freshly loaded native
 * ad arrives; onDestroy destroys the loaded ad and the last bound ad view.
 */
package com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.collage;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ads.NativeAdHolder;
import ads.NativeAdItemHolder;

import com.garnomex.gallerylibrary.GalleryConfig;
import com.garnomex.gallerylibrary.GalleryPicker;
import com.garnomex.gallerylibrary.PickerConfig;
import com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.R;
import com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.application.PhotoCollageEditorApplication;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import picker.DefaultMediaLoader;

import app.picker.AssetCatalog;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import media.DisplayOptions;
import media.DisplayOptions.DisplayOptionsBuilder;
import media.MediaLoader;

import media.MediaItem;

public class FourCollageGrid extends AppCompatActivity {
    private NativeAdView adView;
    private FourCollageAdapter adapter;
    private AppCompatImageView backButton;
    private DisplayOptions displayOptions;
    private GalleryConfig galleryConfig;
    private MediaLoader mediaLoader;
    private PickerConfig pickerConfig;
    /**
     * Frame index from 0 to 7 with the ad slot skipped, set by AdapterAnimationListener before the
     * picker opens and sent to FourCollageFrame as the "Position" extra.
     */
    private Integer selectedPosition;
    private List<MediaItem> selectedItems;
    private NativeAdHolder nativeAdHolder;
    /**
     * Fresh ad from loadNativeAdWithId; this activity destroys it in onDestroy.
     */
    private NativeAd loadedAd;
    /**
     * Ad taken from the shared NativeAdHolder; onDestroy only drops this reference and does not
     * call destroy on it.
     */
    private NativeAd preloadedAd;
    private Integer requestCode;
    /**
     * Thumbnail drawables in display order; Glide loads each resource id straight from gridItems.
     */
    private final Integer[] collageThumbs = {
            R.drawable.thumb_collage_4_1,
            R.drawable.thumb_collage_4_2,
            R.drawable.thumb_collage_4_3,
            R.drawable.thumb_collage_4_4,
            R.drawable.thumb_collage_4_5,
            R.drawable.thumb_collage_4_6,
            R.drawable.thumb_collage_4_7,
            R.drawable.thumb_collage_4_8
    };
    /**
     * Index of the ad slot in gridItems. getItemViewType, onFrameClicked and setFrameDescription all
     * assume it is 6, so changing it means changing their index mapping too.
     */
    private final int adPosition = 6;
    /**
     * Mixed list: Integer drawable ids at indexes 0–5 and 7–8, and at index 6 a NativeAd or null.
     * onCreate adds the eight ids, then inserts the ad slot at 6, which shifts the last two ids to
     * 7 and 8.
     */
    private final List<Object> gridItems = new ArrayList<>();
    /**
     * Runs when the picker returns. It replaces selectedItems with the result, copies each item's
     * path into a String array in the same order, and starts FourCollageFrame with
     * selectedPosition and the paths. A null result does nothing, while an empty list still starts
     * the screen with an empty array.
     */
    private final GalleryPicker.ResultCallback selectionListener =
            new GalleryPicker.ResultCallback() {
                @Override
                public void onSuccess(int requestCode, List<MediaItem> resultList) {
                    if (resultList != null) {
                        selectedItems.clear();
                        selectedItems.addAll(resultList);
                        int size = selectedItems.size();
                        String[] paths = new String[size];
                        for (int i = 0; i < size; i++) {
                            paths[i] = selectedItems.get(i).getPath();
                        }
                        Intent intent = new Intent(getApplicationContext(), FourCollageFrame.class);
                        intent.putExtra("Position", selectedPosition);
                        intent.putExtra("path", paths);
                        startActivity(intent);
                    }
                }

                @Override
                public void onError(int requestCode, String errorMsg) {
                    // Picker errors only show a short toast with the message; nothing is started
                    // and selectedItems is left unchanged.
                    Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
                }
            };

    private void onBackClick(View backIcon) {
        finish();
    }

    /**
     * Callback for loadNativeAdWithId. It can arrive after the activity has begun closing, which
     * is why the state checks come first.
     */
    private void onNativeAdLoaded(NativeAd ad) {
        // Show the ad while the activity is active; otherwise, destroy it
        if (
            isDestroyed()
            || isFinishing()
            || isChangingConfigurations()) {
            // Nothing else holds this ad yet, since onDestroy only destroys the loadedAd field, so
            // it has to be destroyed here.
            ad.destroy();
            return;
        }

        try {
            // Kept in the field so onDestroy can destroy it.
            loadedAd = ad;
            // set, not add: slot 6 already holds preloadedAd or null, so the list stays nine
            // items long.
            gridItems.set(adPosition, loadedAd);
            // Only the ad row is rebound, and onBindViewHolder reads the new ad from items at that
            // position.
            adapter.notifyItemChanged(adPosition);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Hide the title bar and the status bar
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );

        super.onCreate(savedInstanceState);
        setContentView(R.layout.collage_grid_four);

        // May be null; the ad slot then starts empty until a fresh ad loads.
        nativeAdHolder = PhotoCollageEditorApplication.getInstance().
                getAdsManager().getNativeAd();
        RecyclerView recyclerView = this.findViewById(R.id.fourCollageRecyclerView);

        ImageView backgroundLayer = this.findViewById(R.id.backgroundBlurLayer);
        backgroundLayer.setImageResource(AssetCatalog.gradientBackground);

        backButton = this.findViewById(R.id.four_collage_back);
        backButton.setOnClickListener(backIcon -> this.onBackClick(backIcon));

        Collections.addAll(gridItems, collageThumbs);
        // The adapter keeps a reference to gridItems itself, so the ad inserted next and the later
        // set in onNativeAdLoaded reach it without passing the list again.
        adapter = new FourCollageAdapter(this.getApplicationContext(), gridItems);
        if (nativeAdHolder != null)
            preloadedAd = nativeAdHolder.getNativeAd();

        // Inserts rather than sets at index 6, so the list grows from eight to nine items. This
        // runs before the adapter is attached to the RecyclerView, so no notify call is needed.
        gridItems.add(adPosition, preloadedAd);

        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);
        // Two spans per row: a thumbnail takes one span, so two sit side by side, and the ad row
        // takes both. With the ad at 6, positions 0–5 form three rows, the ad fills the fourth,
        // and 7–8 form the fifth.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                switch (adapter.getItemViewType(position)) {
                    case 0:
                        // Half-width for image tiles
                        return 1;
                    case 1:
                        // Full-width for the ad tile
                        return 2;
                    default:
                        return -1;
                }
            }
        });

        // Load a native ad
        PhotoCollageEditorApplication.getInstance()
                .getAdsManager()
                .loadNativeAdWithId(getString(R.string.native_ad), this::onNativeAdLoaded);

        // Passed by AdapterAnimationListener as the first argument to
        // GalleryPicker.open.
        requestCode = 1000;
        // Display options for the picker screens, read by AdapterAnimationListener when it builds
        // the PickerConfig.
        displayOptions = new DisplayOptionsBuilder().setTitleBarBackground(getApplicationContext().getResources().
                getDrawable(R.drawable.app_theme_gradient_background))
                .setPreviewBackground(getApplicationContext().getResources().
                        getDrawable(R.drawable.app_theme_gradient_background))
                .setTitleColor(R.color.transpent).setAccentColor(R.color.transpent).setIconColor(R.color.transpent).setTitleColor(R.color.white).
                        setAccentColor(R.color.transpent).setBackgroundColor(Color.BLACK).build();
        mediaLoader = new DefaultMediaLoader();
        // Turns on camera, edit, crop, rotate and preview in the picker, with cropping neither
        // forced nor square.
        galleryConfig = new GalleryConfig.Builder().setEnableCamera(true).setEnableEdit(true).setEnableCrop(true)
                .setEnableRotate(true).setEnablePreview(true).setCropSquare(false).setForceCrop(false)
                .setForceCropEdit(false).build();
        // Must exist before any picker result arrives, because selectionListener clears and
        // refills it.
        selectedItems = new ArrayList<>();

        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        recyclerView.smoothScrollToPosition(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // At teardown loadedAd and adView are destroyed, while nativeAdHolder and preloadedAd only
        // have their references cleared.
        try {
            if (nativeAdHolder != null){
                nativeAdHolder = null;
            }

            if (loadedAd != null) {
                loadedAd.destroy();
                loadedAd = null;
            }

            if (adView != null) {
                adView.destroy();
                adView = null;
            }

            if (preloadedAd != null){
                preloadedAd = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    // Accessors used by AdapterAnimationListener
    static Integer getRequestCode(FourCollageGrid grid) {
        return grid.requestCode;
    }

    static PickerConfig getPickerConfig(FourCollageGrid grid) {
        return grid.pickerConfig;
    }

    static GalleryConfig getGalleryConfig(FourCollageGrid grid) {
        return grid.galleryConfig;
    }

    static MediaLoader getMediaLoader(FourCollageGrid grid) {
        return grid.mediaLoader;
    }

    static GalleryPicker.ResultCallback getSelectionListener(FourCollageGrid grid) {
        return grid.selectionListener;
    }

    static DisplayOptions getDisplayOptions(FourCollageGrid grid) {
        return grid.displayOptions;
    }

    static void setSelectedPosition(FourCollageGrid grid, Integer position) {
        grid.selectedPosition = position;
    }

    static void setPickerConfig(FourCollageGrid grid, PickerConfig pickerConfig) {
        grid.pickerConfig = pickerConfig;
    }

    /**
     * Binds gridItems with view type 1 for the ad slot and 0 for thumbnails. Holders are created
     * per type, so onBindViewHolder can cast by the holder's type.
     */
    public class FourCollageAdapter
            extends RecyclerView.Adapter<
            RecyclerView.ViewHolder> {

        final FourCollageGrid grid = FourCollageGrid.this;
        private final Context context;
        private final List<Object> items;
        /**
         * Frame index with the ad slot skipped, set on each tap and read by
         * AdapterAnimationListener.
         */
        int framePosition;

        /**
         * Loaded once and shared by all tiles; each tap attaches a new AdapterAnimationListener to
         * it.
         */
        Animation bounceAnimation;

        // Provide a suitable constructor (depends on the kind of dataset)
        public FourCollageAdapter(Context context, List<Object> data) {
            this.context = context;
            items = data;

            bounceAnimation = AnimationUtils.loadAnimation(context, R.anim.animation_bounce);
        }

        // Create new views (invoked by the layout manager)
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // create a new view
            if (viewType == 1) {
                // Type 1 comes only from getItemViewType at adPosition, so this layout is used for
                // the ad row alone.
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_ad_view, parent, false);
                return new NativeAdItemHolder(view);
            }

            // Every other row gets a thumbnail holder, which its constructor sizes as a square
            // half the screen width.
            View view = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.love_image, parent, false);
            return new FourCollageImageHolder(view);
        }

        // Return the size of your dataset (invoked by the layout manager)
        @Override
        public int getItemCount() {
            return items.size();
        }

        // Replace the contents of a view (invoked by the layout manager)
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // - get element from your dataset at this position
            // - replace the contents of the view with that element
            switch (holder.getItemViewType()) {
                case 0:
                    FourCollageImageHolder imageHolder = (FourCollageImageHolder) holder;
                    ImageView frameImage = imageHolder.imageView;

                    // The same value indexes items, so each description matches the thumbnail
                    // loaded with it.
                    setFrameDescription(frameImage, imageHolder.getAdapterPosition());
                    // Load the thumbnail into the frame view
                   Glide.with(context)
                            .load(items.get(imageHolder.getAdapterPosition()))
                           .skipMemoryCache(false)
                            .into(frameImage);

                    // Bounce the frame on click, then open the picker
                    frameImage.setOnClickListener((View view) -> onFrameClicked(imageHolder, frameImage, view));
                    break;
                case 1:
                    // Any failure while building the ad row is printed, and the row keeps what it
                    // showed before.
                    try {
                        NativeAdItemHolder adItemHolder = (NativeAdItemHolder)holder;

                        ViewGroup container =  adItemHolder.getAdContainer();
                        LayoutInflater inflater = LayoutInflater.from(context);
                        // A new ad layout is inflated on every bind, but it is attached to the
                        // container only when an ad is available.
                        View adLayout = inflater.inflate(R.layout.ad_unified_layout, container, false);

                        // The field keeps the most recently
                        // bound ad view so onDestroy can destroy it; the one it replaces is
                        // released here.
                        if (FourCollageGrid.this.adView != null)
                            FourCollageGrid.this.adView.destroy();
                        FourCollageGrid.this.adView = adLayout.findViewById(R.id.ad_view);

                        // Stays null when slot 6 holds null, meaning no preloaded ad and no fresh
                        // ad yet; the container is then left untouched.
                        NativeAd nativeAd = null;
                        try {
                            if (items.get(adItemHolder.getAdapterPosition()) != null){
                                nativeAd = (NativeAd) items.get(adItemHolder.getAdapterPosition());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (nativeAd != null) {
                            // The last argument is 180 dp converted to pixels for the current
                            // screen density.
                            PhotoCollageEditorApplication.getInstance()
                                    .getAdsManager()
                                    .populateNativeAdView(nativeAd, FourCollageGrid.this.adView,
                                            AssetCatalog.dpToPx(180, getApplicationContext()));
                            // Removing first keeps a single ad layout in the container when the
                            // row is rebound, for example after notifyItemChanged.
                            container.removeAllViews();
                            container.addView(adLayout);
                        }
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Only index 6 is the ad; every other index, including 7 and 8, is a thumbnail.
            if (position == adPosition) {
                return 1;
            }
            return 0;
        }

        private void onFrameClicked(FourCollageImageHolder imageHolder, ImageView frame, View view) {
            // Maps adapter position to frame index by skipping the ad slot: positions 0–5 keep
            // their value, 7 becomes 6 and 8 becomes 7. Position 6 is never a thumbnail, so it
            // matches neither branch.
            int position = imageHolder.getAdapterPosition();
            if (position <= 5) {
                framePosition = position;
            }
            else if (position > 6) {
                framePosition = position - 1;
            }

            // The picker opens from AdapterAnimationListener.onAnimationEnd, after the bounce
            // finishes and the interstitial step has run.
            frame.startAnimation(bounceAnimation);
            bounceAnimation.setAnimationListener(new AdapterAnimationListener(this));
        }

        /**
         * Positions 0–5 and 7–8 map to the first through eighth frame descriptions; position 6,
         * the ad slot, gets none.
         */
        private void setFrameDescription(ImageView frameImage, int position) {
            // Set accessibility for the frame
            if (position == 0) {
                frameImage.setContentDescription(getString(R.string.four_collage_first_frame));
            } else if (position == 1) {
                frameImage.setContentDescription(getString(R.string.four_collage_second_frame));
            } else if (position == 2) {
                frameImage.setContentDescription(getString(R.string.four_collage_third_frame));
            } else if (position == 3) {
                frameImage.setContentDescription(getString(R.string.four_collage_fourth_frame));
            } else if (position == 4) {
                frameImage.setContentDescription(getString(R.string.four_collage_fifth_frame));
            }
            else if (position == 5) {
                frameImage.setContentDescription(getString(R.string.four_collage_sixth_frame));
            }
            else if (position == 7) {
                frameImage.setContentDescription(getString(R.string.four_collage_seventh_frame));
            }
            else if (position == 8) {
                frameImage.setContentDescription(getString(R.string.four_collage_eighth_frame));
            }
        }

        // Provide a reference to the views for each data item
        // Complex data items may need more than one view per item, and
        // you provide access to all the views for a data item in a view holder
        public class FourCollageImageHolder extends RecyclerView.ViewHolder {
            // each data item is a thumbnail resource id in this case
            ImageView imageView;
            androidx.cardview.widget.CardView cardView;

            public FourCollageImageHolder(View v) {
                super(v);
                imageView = v.findViewById(R.id.img_pip);
                cardView = v.findViewById(R.id.cardView);

                // Each tile is a square half the display width, matching the two-column grid; for
                // example, a 1080 px wide display gives 540 by 540 tiles.
                DisplayMetrics displayMetrics = new DisplayMetrics();
                FourCollageGrid.this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                int width = displayMetrics.widthPixels/2;

                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width,width);
                itemView.setLayoutParams(layoutParams);
            }
        }
    }
}
