/*
 * Shows the single-photo collage layouts as a two-column grid of thumbnails with one native ad
 * slot, then lets the user pick a photo for the tapped layout. The activity fills gridItems with
 * drawable ids, inserts the ad slot at index 6, and hands the same list to the adapter; when a
 * fresh native ad arrives, onNativeAdLoaded swaps it into that slot. A tap maps the grid position
 * to a layout index, bounces the cell, goes through the ads manager's interstitial call, then
 * opens a single-image gallery picker. The picker's success callback starts OneCollageFrame with
 * that index and the chosen path.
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
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DefaultItemAnimator;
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
import picker.PickerOptions;

import app.picker.AssetCatalog;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import media.DisplayOptions;
import media.MediaLoader;

import media.MediaItem;

public class OneCollageGrid extends AppCompatActivity {

    //Views
    private CollageGridAdapter adapter;
    private AppCompatImageView backButton;

    //Ads
    private NativeAdView adView;
    private NativeAdHolder nativeAdHolder;
    /**
     * Ad taken from the shared holder at startup, used only to fill the slot until
     * onNativeAdLoaded replaces it.
     */
    private NativeAd preloadedAd;
    /**
     * The ad delivered to onNativeAdLoaded, kept so onDestroy can release it.
     */
    private NativeAd loadedAd;

    //Library
    private Integer requestCode;
    /**
     * Picker settings built once in onCreate and combined into a new pickerConfig on every tap.
     */
    private DisplayOptions displayOptions;
    private MediaLoader mediaLoader;
    private GalleryConfig galleryConfig;
    private PickerConfig pickerConfig;

    //Data
    private Integer selectedPosition;
    private List<MediaItem> selectedItems;
    /**
     * Index of the ad slot in gridItems; the checks against 5, 6 and 7 in onItemClicked and the
     * cases in setDescriptionForIndex are written for this value, so changing it means changing
     * them too.
     */
    final private int adPosition = 6;
    /**
     * Holds Integer drawable ids for thumbnails plus one NativeAd or null at adPosition; the
     * adapter keeps this same list, so add and set calls here change what the grid shows.
     */
    private final List<Object> gridItems = new ArrayList<>();

    /**
     * Order defines the layout index: the thumbnail at array index i is sent as "Position" i, for
     * 0 to 7.
     */
    public Integer[] collageThumbs = {
            R.drawable.thumb_collage_1_1,
            R.drawable.thumb_collage_1_2,
            R.drawable.thumb_collage_1_3,
            R.drawable.thumb_collage_1_4,
            R.drawable.thumb_collage_1_5,
            R.drawable.thumb_collage_1_6,
            R.drawable.thumb_collage_1_7,
            R.drawable.thumb_collage_1_8,
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so both calls come ahead of
        // setContentView.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.collage_grid_one);

        // May be null, in which case no preloaded ad is read and the slot starts out null.
        nativeAdHolder = PhotoCollageEditorApplication.getInstance().getAdsManager().getNativeAd();

        // Load background image
        ((ImageView)findViewById(R.id.backgroundBlurLayer)).setImageResource(AssetCatalog.gradientBackground);

        final RecyclerView recyclerView = findViewById(R.id.oneCollageRecyclerView);

        backButton = findViewById(R.id.one_collage_back);
        backButton.setOnClickListener(v -> {
            //Perform Action for Back
            finish();
        });

        // After this the list holds 8 ids at indexes 0 to 7; the ad insert below shifts the last
        // two to 7 and 8, giving 9 items.
        Collections.addAll(gridItems, this.collageThumbs);
        // The adapter receives this same list, so the insert and later set calls on gridItems are
        // what it binds.
        adapter = new CollageGridAdapter(getApplicationContext(), gridItems);

        // Prepare for Native Ad
        if (nativeAdHolder != null) {
            preloadedAd = nativeAdHolder.getNativeAd();
        }

        // The slot is inserted even when preloadedAd is null so that index 6 is always the ad
        // position. add(6) needs at least six thumbnails already in the list.
        gridItems.add(adPosition, preloadedAd);

        // Two columns: thumbnails take one span each and the ad row takes both, so rows hold
        // indexes 0-1, 2-3, 4-5, then the ad at 6, then 7-8.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // getItemViewType only returns 0 or 1, so the default branch is not reached.
                switch(adapter.getItemViewType(position))
                {
                    case 0:
                        return 1;

                    case 1:
                        return 2;       // span all columns

                    default:
                        return -1;
                }
            }
        });

        // Requests a fresh native ad; the callback hands it to onNativeAdLoaded, which replaces
        // whatever the slot held.
        PhotoCollageEditorApplication.getInstance()
                .getAdsManager()
                .loadNativeAdWithId(getString(R.string.native_ad), ad -> {
                    onNativeAdLoaded(ad);
                });

        // Passed to GalleryPicker.open along with selectionListener when a layout is tapped.
        requestCode = 1000;
        displayOptions = new DisplayOptions.DisplayOptionsBuilder()
                .setTitleBarBackground(getApplicationContext().getResources().getDrawable(R.drawable.app_theme_gradient_background))
                .setPreviewBackground(getApplicationContext().getResources().getDrawable(R.drawable.app_theme_gradient_background))
                .setTitleColor(R.color.transpent)
                .setAccentColor(R.color.transpent)
                .setAccentColor(R.color.transpent)
                .setTitleColor(R.color.white)
                .setIconColor(R.color.transpent).setBackgroundColor(Color.BLACK).build();
        mediaLoader = new DefaultMediaLoader();
        // Single selection of images only, with camera and folders shown; onSuccess relies on this
        // by reading just the first returned item.
        galleryConfig = new GalleryConfig.Builder()
                .setEnableCamera(true)
                .setShowFolders(true)
                .setEnablePreview(true)
                .setShowImages(true)
                .setShowTitle(true)
                .setMultipleMode(false)
                .setShowVideos(false)
                .setShowGif(false)
                .build();
        // Reused on each picker result: cleared, then refilled.
        selectedItems = new ArrayList<>();

        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        recyclerView.smoothScrollToPosition(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // All steps share one try, so an exception from one destroy call is printed and the steps
        // after it do not run.
        try {
            if (nativeAdHolder != null) {
                nativeAdHolder = null;
            }
            if (preloadedAd != null) {
                preloadedAd = null;
            }
            // Only the ad this activity received through onNativeAdLoaded is handed to destroy(); the
            // preloaded ad is just dropped.
            if (loadedAd != null) {
                loadedAd.destroy();
                loadedAd = null;
            }
            if (adView != null) {
                adView.destroy();
                adView = null;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * If the activity is going away, the ad is passed to destroy() and never placed in the grid.
     */
    private void onNativeAdLoaded(NativeAd ad) {
        if (isDestroyed() || isFinishing() || isChangingConfigurations()) {
            ad.destroy();
            return;
        }

        try {
            // Stored before the slot is updated so onDestroy can release it; notifyItemChanged
            // then rebinds only position 6, which runs the ad branch of onBindViewHolder.
            loadedAd = ad;
            gridItems.set(adPosition, ad);
            adapter.notifyItemChanged(adPosition);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives the picker's result after openCollageFrame opens the gallery.
     */
    private final GalleryPicker.ResultCallback selectionListener = new GalleryPicker.ResultCallback() {

        @Override
        public void onSuccess(int requestCode, List<MediaItem> mediaItems) {
            if (mediaItems == null) {
                return;
            }

            selectedItems.clear();
            selectedItems.addAll(mediaItems);

            // With multiple mode off, the first item is the chosen photo.
            String path = selectedItems.get(0).getPath();

            // OneCollageFrame receives the layout index under "Position" and the file path under
            // "path".
            Intent intent = new Intent(getApplicationContext(), OneCollageFrame.class);
            intent.putExtra("Position", selectedPosition);
            intent.putExtra("path", path);

            startActivity(intent);
        }

        @Override
        public void onError(int requestCode, String errorMessage) {
            // Picker errors are only shown as a short toast; no activity is started.
            Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Binds two view types over the shared list: 0 for thumbnail cells and 1 for the ad row,
     * chosen by getItemViewType from the position alone.
     */
    class CollageGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final List<Object> items;
        private final Context context;
        /**
         * Layout index of the most recently tapped cell, shared by all cells and read when the
         * bounce ends.
         */
        int framePosition;
        /**
         * Loaded once and reused by every cell.
         */
        Animation bounceAnimation;

        public CollageGridAdapter(Context context, List<Object> items) {
            this.context = context;
            this.items = items;

            bounceAnimation = AnimationUtils.loadAnimation(context, R.anim.animation_bounce);
        }

        @Override
        public int getItemCount() {
            // Counts the ad slot too, so eight thumbnails give nine items.
            return items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final int itemType = holder.getItemViewType();

            switch (itemType) {
                case 0:
                    // Type 0 holders are created as GridImageHolder in onCreateViewHolder.
                    final GridImageHolder imageHolder = (GridImageHolder) holder;
                    final ImageView image = imageHolder.image;
                    image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    imageHolder.card.setCardBackgroundColor(context.getResources().getColor(R.color.less_white));
                    // Uses the adapter position, so descriptions follow grid indexes with the ad
                    // gap, not layout indexes.
                    setDescriptionForIndex(image, imageHolder.getAdapterPosition());

                    //Load Image
                    Glide.with(context).load(items.get(imageHolder.getAdapterPosition())).skipMemoryCache(false).into(image);

                    // The listener is set again on every bind, so a recycled view acts on its
                    // current holder.
                    image.setOnClickListener(v -> {
                        onItemClicked(imageHolder, image, v);
                    });
                    break;

                case 1:
                    try {
                        // Type 1 holders are created as NativeAdItemHolder; any exception in this
                        // branch is printed and the row is left as it was.
                        final NativeAdItemHolder adHolder = (NativeAdItemHolder) holder;
                        ViewGroup container = adHolder.getAdContainer();
                        // A new ad layout is inflated on each bind of the ad row.
                        View adLayout = LayoutInflater.from(context).inflate(R.layout.ad_unified_layout, container, false);
                        // Overwritten on every bind, so onDestroy only sees the last inflated ad
                        // view; the one it replaces is released here.
                        if (adView != null)
                            adView.destroy();
                        adView = adLayout.findViewById(R.id.ad_view);

                        NativeAd nativeAd = null;
                        try {
                            // The slot holds null when no preloaded ad existed and none has loaded
                            // yet; then nothing is populated and the container keeps its current
                            // children.
                            if (items.get(adHolder.getAdapterPosition()) != null) {
                                nativeAd = (NativeAd) items.get(adHolder.getAdapterPosition());
                            }
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (nativeAd != null) {
                            // The ads manager fills the inflated view from the ad, given a size of
                            // 180 dp converted to pixels.
                            PhotoCollageEditorApplication.getInstance().getAdsManager().populateNativeAdView(nativeAd, adView, AssetCatalog.dpToPx(180.0F, getApplicationContext()));

                            // Clearing first keeps at most one ad layout in the container when the
                            // row is rebound.
                            container.removeAllViews();
                            container.addView(adLayout);
                        }
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
            }
        }

        private void onItemClicked(final GridImageHolder imageHolder, ImageView image, View v) {
            // Example: index 3 gives framePosition 3, index 7 gives 6 and index 8 gives 7,
            // matching collageThumbs order.
            int index = imageHolder.getAdapterPosition();
            // Skip the ad slot at position 6 when mapping to a collage index
            if (index <= 5) {
                framePosition = index;
            } else if (index > 6) {
                framePosition = index - 1;
            }
            image.startAnimation(bounceAnimation);
            // All cells share one animation, so each click replaces the listener. The action uses
            // whatever framePosition holds when the animation ends.
            bounceAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    try {
                        // The frame-opening action is passed as the callback to the ads manager's
                        // interstitial call, so the picker opens only when that call runs it.
                        PhotoCollageEditorApplication.getInstance().getAdsManager().showInterstitial(() -> openCollageFrame(), 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                private void openCollageFrame() {
                    // selectionListener reads selectedPosition later to fill the "Position" extra, so it
                    // must be set before the picker opens.
                    selectedPosition = framePosition;
                    // A new picker config is built and installed with init on every tap, just
                    // before open.
                    pickerConfig = new PickerConfig.Builder(getApplicationContext(), mediaLoader, displayOptions)
                            .setConfig(galleryConfig)
                            .setPickerOptions(new PickerOptions(false, true))
                            .build();
                    GalleryPicker.init(pickerConfig);
                    GalleryPicker.open(requestCode, selectionListener);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Type 1 gets the ad row layout; every other type gets a thumbnail cell.
            if (viewType == 1) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_ad_view, parent, false);
                return new NativeAdItemHolder(view);
            }

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.love_image, parent, false);
            return new GridImageHolder(view);
        }

        @Override
        public int getItemViewType(int position) {
            // Only index 6 is the ad row; every other index reports a thumbnail.
            if (position == adPosition) {
                return 1;
            }
            else {
                return 0;
            }
        }

        public class GridImageHolder extends RecyclerView.ViewHolder {

            ImageView image;
            CardView card;

            public GridImageHolder(View view) {
                super(view);
                image = view.findViewById(R.id.img_pip);
                card = view.findViewById(R.id.cardView);

                // Make each cell a square of half the screen width
                DisplayMetrics displayMetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                // Example: a 1080-pixel-wide screen gives 540 by 540 cells, so two cells span the
                // screen width.
                int width = (displayMetrics.widthPixels) / 2;
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, width);
                view.setLayoutParams(layoutParams);
            }
        }

        /**
         * Index 6 has no entry because it is the ad row, which never binds as a thumbnail.
         */
        private void setDescriptionForIndex(ImageView image, int position) {
            if (position == 0) {
                image.setContentDescription(getString(R.string.vertical_one_collage));
            } else if (position == 1) {
                image.setContentDescription(getString(R.string.horizontal_one_collage));
            } else if (position == 2) {
                image.setContentDescription(getString(R.string.comic_one_collage));
            } else if (position == 3) {
                image.setContentDescription(getString(R.string.plain_photo_frame_one_collage));
            } else if (position == 4) {
                image.setContentDescription(getString(R.string.star_photo_frame_one_collage));
            } else if (position == 5) {
                image.setContentDescription(getString(R.string.love_photo_frame_one_collage));
            } else if (position == 7) {
                image.setContentDescription(getString(R.string.decent_wall_one_collage));
            } else if (position == 8) {
                image.setContentDescription(getString(R.string.photo_frame_one_collage));
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button finishes the activity, and the event still passes on to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
