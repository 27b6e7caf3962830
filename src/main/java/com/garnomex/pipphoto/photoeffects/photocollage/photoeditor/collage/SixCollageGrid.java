/*
 * Shows eight six-photo collage thumbnails in a two-column grid with a native ad slot at index 6,
 * and turns a tap on a thumbnail into a gallery pick whose result opens SixCollageFrame. onCreate
 * fills gridItems with the thumbnail ids and inserts the preloaded ad, which may be null, at index
 * 6, so the list holds nine entries. It also starts loading a fresh native ad whose callback later
 * replaces that slot. A tap bounces the thumbnail, and FrameAnimationListener, using the static
 * accessors, stores the frame index and a PickerConfig before opening the picker.
 * selectionListener then copies the picked items and starts the frame screen with their paths and
 * selectedPosition.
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

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import picker.DefaultMediaLoader;

import media.MediaItem;

import media.MediaLoader;
import media.DisplayOptions;

import app.picker.AssetCatalog;

public class SixCollageGrid extends AppCompatActivity {

    /**
     * Eight thumbnail drawable ids. Frame i appears at adapter position i when i is below 6 and at
     * position i + 1 otherwise, because the ad slot sits in between.
     */
    private final Integer[] collageThumbs = {R.drawable.thumb_collage_6_1, R.drawable.thumb_collage_6_2, R.drawable.thumb_collage_6_3, R.drawable.thumb_collage_6_4, R.drawable.thumb_collage_6_5, R.drawable.thumb_collage_6_6, R.drawable.thumb_collage_6_7, R.drawable.thumb_collage_6_8};

    private FrameAdapter adapter;
    private NativeAdHolder nativeAdHolder;
    /**
     * NativeAdView from the latest ad bind. It is destroyed before each rebind and in onDestroy.
     */
    private NativeAdView adView;
    /**
     * Ad taken from the shared holder at creation. It may be null, and then slot 6 stays null
     * until onNativeAdLoaded fills it.
     */
    private NativeAd preloadedAd;
    private AppCompatImageView backButton;
    /**
     * getItemViewType, the span lookup and onNativeAdLoaded all key on this index, and the frame
     * index math in onFrameClicked assumes it is 6.
     */
    private final int adPosition = 6;
    /**
     * Shared by reference with the adapter. It holds Integer drawable ids for frames and a
     * NativeAd, or null, at adPosition.
     */
    private final List<Object> gridItems = new ArrayList<>();
    /**
     * Ad delivered by loadNativeAdWithId, kept so onDestroy can destroy it.
     */
    private NativeAd loadedAd;
    private DisplayOptions displayOptions;
    private GalleryConfig galleryConfig;
    private List<MediaItem> selectedItems;
    /**
     * Frame index from 0 to 7, written just before the picker opens and sent as the "Position"
     * extra. It is null until the first tap.
     */
    private Integer selectedPosition;
    private PickerConfig pickerConfig;
    private Integer requestCode;
    private MediaLoader mediaLoader;
    /**
     * Receives the photos picked in the gallery and opens the collage frame
     * screen with their paths and the chosen frame position. Shows the
     * failure message as a toast.
     */
    private final GalleryPicker.ResultCallback selectionListener = new GalleryPicker.ResultCallback() {
        @Override
        public void onSuccess(int requestCode, List<MediaItem> selectedItems) {

            // A null result is ignored, so no frame screen opens.
            if (selectedItems != null) {

                // Clearing first makes a later pick replace the earlier one instead of appending
                // to it.
                SixCollageGrid.this.selectedItems.clear();
                SixCollageGrid.this.selectedItems.addAll(selectedItems);

                // The paths keep the picker's order. For example, three picked items give a
                // three-element array whose index 0 is the first item.
                int size = SixCollageGrid.this.selectedItems.size();
                String[] imagePaths = new String[size];
                for (int i = 0; i < size; i++) {
                    imagePaths[i] = SixCollageGrid.this.selectedItems.get(i).getPath();
                }

                Intent intent = new Intent(getApplicationContext(), SixCollageFrame.class);
                // The frame index of the last tapped thumbnail. For example, a tap at adapter
                // position 7 sends 6.
                intent.putExtra("Position", selectedPosition);
                intent.putExtra("path", imagePaths);
                startActivity(intent);
            }
        }

        @Override
        public void onError(int requestCode, String errorMessage) {
            // The picker's error message is shown as is.
            Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Handles back navigation from the collage grid screen.
     * Closes the current activity and returns to the previous screen.
     */
    private void onBackButtonClick(View v) {
        finish();
    }

    /**
     * Handles native ad load completion.
     * Safely attaches the loaded native ad to the 7th item in collage grid adapter,
     * ensuring activity lifecycle validity before UI update to prevent crashes.
     */
    private void onNativeAdLoaded(NativeAd ad) {
        // A callback that arrives while the screen is closing or being recreated destroys the ad
        // and never touches the adapter.
        if (isDestroyed() || isFinishing() || isChangingConfigurations()) {
            ad.destroy();
            return;
        }

        try {
            loadedAd = ad;
            // Add the native ad to position 7
            gridItems.set(adPosition, ad);
            // Rebinds only the ad slot, so onBindViewHolder case 1 reads the new ad from
            // gridItems.
            adapter.notifyItemChanged(adPosition);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before any content is set, so this precedes
        // setContentView.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.collage_grid_six);

        // May return null, which the check below handles.
        nativeAdHolder = PhotoCollageEditorApplication.getInstance().getAdsManager().getNativeAd();

        ImageView backgroundBlurLayer = findViewById(R.id.backgroundBlurLayer);
        backgroundBlurLayer.setImageResource(AssetCatalog.gradientBackground);

        RecyclerView recyclerView = findViewById(R.id.sixCollageRecyclerView);
        backButton = findViewById(R.id.six_collage_back);
        backButton.setOnClickListener(this::onBackButtonClick);

        // gridItems now holds eight Integer entries at indices 0 to 7.
        Collections.addAll(gridItems, collageThumbs); // Add all frame thumbnails to the item list
        // The adapter holds the same list, so it sees the ad entry inserted below without being
        // rebuilt.
        adapter = new FrameAdapter(getApplicationContext(), gridItems);

        if (nativeAdHolder != null) {
            preloadedAd = nativeAdHolder.getNativeAd();
        }

        // Ensure the ad is inserted at the 7th position (index 6)
        gridItems.add(adPosition, preloadedAd);

        // Two columns. FrameViewHolder sizes each frame to half the screen width to match.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Frames take one column and the ad takes the full row. For example, positions 0
                // to 5 fill three rows, 6 fills a row alone, and 7 and 8 share the last row.
                switch (adapter.getItemViewType(position)) {
                    case 0:
                        // Return 1 for normal items, i.e., 2 items in a row.
                        return 1;
                    case 1:
                        // Return 2 for ad items, i.e., 1 item in a row.
                        return 2;
                    default:
                        return -1;
                }
            }
        });
        // The callback may run long after onCreate returns, so onNativeAdLoaded checks the
        // activity state first.
        PhotoCollageEditorApplication.getInstance().getAdsManager().loadNativeAdWithId(getString(R.string.native_ad), this::onNativeAdLoaded);
        // Read by FrameAnimationListener and passed as the first argument to GalleryPicker.open.
        requestCode = 1000;
        // Stored so FrameAnimationListener can pass it to PickerConfig.Builder together with
        // mediaLoader and galleryConfig.
        displayOptions = new DisplayOptions.DisplayOptionsBuilder().setTitleBarBackground(getApplicationContext().getResources().getDrawable(R.drawable.app_theme_gradient_background)).setPreviewBackground(getApplicationContext().getResources().getDrawable(R.drawable.app_theme_gradient_background)).setTitleColor(R.color.transpent).setIconColor(R.color.transpent).setAccentColor(R.color.transpent).setTitleColor(R.color.white).setAccentColor(R.color.transpent).setBackgroundColor(Color.BLACK).build();
        mediaLoader = new DefaultMediaLoader();
        // Multiple mode allows several photos to be picked. The limit of six is passed separately
        // to GalleryPicker.open.
        galleryConfig = new GalleryConfig.Builder().setMultipleMode(true).setEnableCamera(true).setEnableEdit(true).setEnableCrop(true).setEnableRotate(true).setEnablePreview(false).setForceCrop(false).setCropSquare(false).build();
        // Must exist before any pick result arrives, because selectionListener clears and refills it.
        selectedItems = new ArrayList<>();
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        recyclerView.smoothScrollToPosition(0);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        try {
            // Only the holder reference is dropped here. loadedAd and adView are the ones
            // destroyed.
            if (nativeAdHolder != null) {
                nativeAdHolder = null;
            }

            // The ad from onNativeAdLoaded is released along with its view.
            if (loadedAd != null) {
                loadedAd.destroy();
                loadedAd = null;
            }

            if (adView != null) {
                adView.destroy();
                adView = null;
            }

            if (preloadedAd != null) {
                preloadedAd = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int itemId = item.getItemId();

        // The home button closes the screen, and the item is still passed to super.
        if (itemId == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    // Accessors for classes outside this activity, such as FrameAnimationListener

    static Integer getSelectedPosition(SixCollageGrid grid) {
        return grid.selectedPosition;
    }

    static Integer getRequestCode(SixCollageGrid grid) {
        return grid.requestCode;
    }

    static PickerConfig getPickerConfig(SixCollageGrid grid) {
        return grid.pickerConfig;
    }

    static FrameAdapter getAdapter(SixCollageGrid grid) {
        return grid.adapter;
    }

    static GalleryConfig getGalleryConfig(SixCollageGrid grid) {
        return grid.galleryConfig;
    }

    static MediaLoader getMediaLoader(SixCollageGrid grid) {
        return grid.mediaLoader;
    }

    static GalleryPicker.ResultCallback getSelectionListener(SixCollageGrid grid) {
        return grid.selectionListener;
    }

    static List<MediaItem> getSelectedItems(SixCollageGrid grid) {
        return grid.selectedItems;
    }

    static DisplayOptions getDisplayOptions(SixCollageGrid grid) {
        return grid.displayOptions;
    }

    /**
     * Set from the adapter's framePosition when the delayed picker task runs.
     */
    static void setSelectedPosition(SixCollageGrid grid, Integer position) {
        grid.selectedPosition = position;
    }

    /**
     * Read back right away by FrameAnimationListener for GalleryPicker.init.
     */
    static void setPickerConfig(SixCollageGrid grid, PickerConfig pickerConfig) {
        grid.pickerConfig = pickerConfig;
    }

    /**
     * Binds frame thumbnails and the single ad slot from the shared list. It also keeps the last
     * tapped frame index, which FrameAnimationListener reads through the grid field.
     */
    public class FrameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        // Outer activity, used by FrameAnimationListener
        final SixCollageGrid grid = SixCollageGrid.this;
        private final List<Object> items;
        private final Context context;
        /**
         * 0 until the first tap, and then the frame index of the latest tapped thumbnail.
         */
        int framePosition;
        /**
         * One animation instance is shared by all frames, and each tap gives it a new listener
         * bound to this adapter.
         */
        Animation bounceAnimation;

        public FrameAdapter(Context context, List<Object> items) {
            this.context = context;
            this.items = items;
            this.bounceAnimation = AnimationUtils.loadAnimation(context, R.anim.animation_bounce);
        }

        private void onFrameClicked(FrameViewHolder frameViewHolder, ImageView imageView, View view) {
            // Converts the adapter position to a frame index by skipping the ad slot. For example,
            // position 7 becomes frame 6 and position 8 becomes frame 7. Position 6 is the ad and
            // leaves framePosition unchanged.
            int position = frameViewHolder.getAdapterPosition();

            if (position <= 5) {
                framePosition = position;
            } else if (position > 6) {
                framePosition = position - 1;
            }

            imageView.startAnimation(bounceAnimation);
            // Setting the listener after the start still catches the end, because the animation
            // ends on a later frame.
            bounceAnimation.setAnimationListener(new FrameAnimationListener(this));
        }

        private void setFrameDescription(ImageView imageView, int position) {

            // Positions 0 to 5 and 7 to 8 get descriptions for frames one to eight. The ad
            // position 6 gets none.
            if (position == 0) {
                imageView.setContentDescription(getString(R.string.six_collage_first_frame));
            } else if (position == 1) {
                imageView.setContentDescription(getString(R.string.six_collage_second_frame));
            } else if (position == 2) {
                imageView.setContentDescription(getString(R.string.six_collage_third_frame));
            } else if (position == 3) {
                imageView.setContentDescription(getString(R.string.six_collage_fourth_frame));
            } else if (position == 4) {
                imageView.setContentDescription(getString(R.string.six_collage_fifth_frame));
            } else if (position == 5) {
                imageView.setContentDescription(getString(R.string.six_collage_sixth_frame));
            } else if (position == 7) {
                imageView.setContentDescription(getString(R.string.six_collage_seventh_frame));
            } else if (position == 8) {
                imageView.setContentDescription(getString(R.string.six_collage_eighth_frame));
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Type 1 comes only from adPosition and gets the ad container layout. Every other type
            // gets a frame view.
            if (viewType == 1) {
                View adItemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_ad_view, parent, false);
                return new NativeAdItemHolder(adItemView);
            }
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.love_image, parent, false);
            return new FrameViewHolder(view);
        }

        @Override
        public int getItemViewType(int position) {
            // Depends only on the index, not on whether gridItems holds an ad there yet.
            if (position == adPosition) {
                return 1;
            } else
                return 0;

        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            // The switch uses the holder's type, so each holder is cast to the class
            // onCreateViewHolder built for that type.
            int viewType = holder.getItemViewType();

            switch (viewType) {
                case 0: {

                    FrameViewHolder frameViewHolder = (FrameViewHolder) holder;

                    ImageView frameImage = frameViewHolder.pipImage;

                    setFrameDescription(frameImage, frameViewHolder.getAdapterPosition());

                    // The item is a drawable resource id from collageThumbs. This only holds because
                    // ad position 6 never reaches this case.
                    Glide.with(context).load(items.get(frameViewHolder.getAdapterPosition())).skipMemoryCache(false).into(frameImage);

                    // The listener is set again on every bind, and it reads the holder's position
                    // at click time, so recycled holders report their current frame.
                    frameImage.setOnClickListener(view -> onFrameClicked(frameViewHolder, frameImage, view));

                    break;
                }
                case 1:

                    try {
                        NativeAdItemHolder adHolder = (NativeAdItemHolder) holder;

                        ViewGroup container = adHolder.getAdContainer();
                        View adLayout = LayoutInflater.from(context).inflate(R.layout.ad_unified_layout, container, false);
                        // The ad view of an earlier bind is released before it is replaced.
                        if (SixCollageGrid.this.adView != null)
                            SixCollageGrid.this.adView.destroy();
                        SixCollageGrid.this.adView = adLayout.findViewById(R.id.ad_view);
                        NativeAd nativeAd = null;
                        try {
                            // A null slot leaves nativeAd null, so the container keeps what it had
                            // until a loaded ad triggers a rebind.
                            if (items.get(adHolder.getAdapterPosition()) != null) {
                                nativeAd = (NativeAd) items.get(adHolder.getAdapterPosition());
                            }
                        } catch (Exception e) {

                            e.printStackTrace();
                        }

                        if (nativeAd != null) {

                            // The media height is 180 dp converted to pixels for this screen.
                            PhotoCollageEditorApplication.getInstance().getAdsManager().populateNativeAdView(nativeAd, SixCollageGrid.this.adView, AssetCatalog.dpToPx(180.0F, getApplicationContext()));
                            // The previous ad layout is removed so the container holds only the
                            // newly populated one.
                            container.removeAllViews();
                            container.addView(adLayout);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;


                default:
                    break;
            }
        }

        public class FrameViewHolder extends RecyclerView.ViewHolder {
            ImageView pipImage;
            CardView cardView;

            public FrameViewHolder(View v) {
                super(v);
                pipImage = v.findViewById(R.id.img_pip);
                cardView = v.findViewById(R.id.cardView);

                DisplayMetrics displayMetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

                // Each frame is a square half the screen wide. For example, a 1080 px wide display
                // gives 540 by 540 frames.
                int width = displayMetrics.widthPixels / 2;

                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, width);
                itemView.setLayoutParams(layoutParams);
            }
        }
    }
}
