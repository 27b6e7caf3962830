/*
 * Shows a two-column grid of eight five-photo collage thumbnails with one native ad row at
 * position 6, and opens the photo picker when a thumbnail is tapped. onCreate fills the shared
 * gridItems list with drawable ids plus a cached ad, then requests a fresh native ad that
 * onNativeAdLoaded swaps into the same slot. A tap plays a bounce, then hands applyFrameSelection
 * to the ads manager's interstitial call, which builds a picker config and opens GalleryPicker.
 * The picker's result callback collects the chosen file paths and starts FiveCollageFrame with the
 * frame index and paths. FrameAdapter reads the same list the activity changes, so slot 6 must
 * stay the ad entry.
 */
package com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.collage;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.picker.AssetCatalog;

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

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import media.DisplayOptions;
import media.MediaLoader;

import media.MediaItem;

public class FiveCollageGrid extends AppCompatActivity {
    /**
     * Index of the ad row in gridItems. getItemViewType, the span lookup and onNativeAdLoaded key
     * off this field, while onFrameClick and setFrameDescription hard-code the same 6.
     */
    private final int adPosition = 6;
    /**
     * Mixed list shared with FrameAdapter: Integer drawable ids for frames and a NativeAd or null
     * at adPosition. After onCreate it holds nine entries.
     */
    private final List<Object> gridItems = new ArrayList<>();
    /**
     * Eight thumbnails. After the ad is inserted at 6, they occupy positions 0 to 5 and 7 to 8.
     */
    private final Integer[] collageThumbs = {R.drawable.thumb_collage_5_1,
            R.drawable.thumb_collage_5_2,
            R.drawable.thumb_collage_5_3,
            R.drawable.thumb_collage_5_4,
            R.drawable.thumb_collage_5_5,
            R.drawable.thumb_collage_5_6,
            R.drawable.thumb_collage_5_7,
            R.drawable.thumb_collage_5_8};
    private AppCompatImageView backButton;
    private FrameAdapter adapter;
    private NativeAdHolder nativeAdHolder;
    /**
     * Ad taken from the application-wide holder and shown until a fresh one arrives.
     */
    private NativeAd preloadedAd;
    /**
     * Ad delivered to onNativeAdLoaded. This activity destroys it in onDestroy.
     */
    private NativeAd loadedAd;
    private NativeAdView adView;
    private PickerConfig pickerConfig;
    private MediaLoader mediaLoader;
    private DisplayOptions displayOptions;
    private GalleryConfig galleryConfig;
    /**
     * Frame index 0 to 7, copied at pick time and sent to FiveCollageFrame as "Position".
     */
    private Integer selectedPosition;
    private Integer requestCode;
    private List<MediaItem> selectedItems;
    /**
     * On success, copies the items into selectedItems, pulls out each path in the picker's order
     * and starts FiveCollageFrame. A null list does nothing, so the user stays on the grid.
     */
    private final GalleryPicker.ResultCallback selectionListener = new GalleryPicker.ResultCallback() {
        @Override
        public void onSuccess(int requestCode, List<MediaItem> mediaItems) {
            if (mediaItems != null) {
                selectedItems.clear();
                selectedItems.addAll(mediaItems);
                int count = selectedItems.size();
                String[] selectedPaths = new String[count];
                for (int i = 0; i < count; i++) {
                    selectedPaths[i] = selectedItems.get(i).getPath();
                }
                Intent intent = new Intent(getApplicationContext(), FiveCollageFrame.class);
                intent.putExtra("Position", selectedPosition);
                intent.putExtra("path", selectedPaths);
                startActivity(intent);
            }
        }

        @Override
        public void onError(int requestCode, String errorMessage) {
            // Picker failures are only shown as a short toast with the picker's message.
            Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
        }
    };

    private void onBackClick(View v) {
        finish();
    }

    /**
     * Called by the ads manager with a freshly loaded ad. If the activity is finishing, destroyed
     * or being recreated, the ad is destroyed at once so a dead screen does not hold it. Otherwise
     * it replaces whatever sits at adPosition, either the preloaded ad or null, and only that row
     * is rebound.
     */
    private void onNativeAdLoaded(NativeAd ad) {
        if (isDestroyed() || isFinishing() || isChangingConfigurations()) {
            ad.destroy();
        } else {
            try {
                loadedAd = ad;
                // Using set rather than add keeps the list at nine entries, so frame positions do
                // not shift.
                gridItems.set(adPosition, ad);
                adapter.notifyItemChanged(adPosition);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this runs ahead of
        // setContentView.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.collage_grid_five);
        // Cached ad holder from the ads manager. It may be null, and then the ad slot starts
        // empty.
        nativeAdHolder = PhotoCollageEditorApplication.getInstance().getAdsManager().getNativeAd();
        ImageView backgroundImage = this.findViewById(R.id.backgroundBlurLayer);
        backgroundImage.setImageResource(AssetCatalog.gradientBackground);
        RecyclerView fiveCollageRecyclerView = this.findViewById(R.id.fiveCollageRecyclerView);

        backButton = this.findViewById(R.id.five_collage_back);
        backButton.setOnClickListener(this::onBackClick);

        // Frames go in first, then the ad is inserted so it lands between the sixth and seventh
        // thumbnails.
        java.util.Collections.addAll(gridItems, collageThumbs);
        adapter = new FrameAdapter(getApplicationContext(), gridItems);
        if (nativeAdHolder != null) {
            preloadedAd = nativeAdHolder.getNativeAd();
        }
        // Inserted even when null, which keeps index 6 reserved. The ad row then shows nothing
        // until onNativeAdLoaded fills it. Example: adding at 6 into the 8 ids gives ids at 0 to
        // 5, the ad at 6 and ids at 7 to 8.
        gridItems.add(adPosition, preloadedAd);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        fiveCollageRecyclerView.setLayoutManager(gridLayoutManager);

        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Frames take one column, the native ad row takes both.
                switch (adapter.getItemViewType(position)) {
                    case 0:
                        return 1;
                    case 1:
                        return 2;
                    default:
                        return -1;
                }
            }
        });

        // Requested after gridItems already has nine entries, so the set at adPosition in
        // onNativeAdLoaded has a slot to replace.
        PhotoCollageEditorApplication.getInstance().getAdsManager().loadNativeAdWithId(this.getString(R.string.native_ad), this::onNativeAdLoaded);

        // Passed to GalleryPicker.open and handed back to the callback, which does not check it.
        requestCode = 1000;

        // Picker styling, loader and gallery options are built once here and reused by every
        // applyFrameSelection call.
        displayOptions = new DisplayOptions.DisplayOptionsBuilder()
                .setTitleBarBackground(this.getApplicationContext().getResources()
                        .getDrawable(R.drawable.app_theme_gradient_background))
                .setPreviewBackground(this.getApplicationContext().getResources()
                        .getDrawable(R.drawable.app_theme_gradient_background))
                .setTitleColor(R.color.transpent)
                .setIconColor(R.color.transpent)
                .setAccentColor(R.color.transpent)
                .setTitleColor(R.color.white)
                .setAccentColor(R.color.transpent)
                .setBackgroundColor(Color.BLACK)
                .build();

        mediaLoader = new DefaultMediaLoader();

        // Multiple selection of still images only, with the camera and a folder view, and no
        // cropping step.
        galleryConfig = new GalleryConfig.Builder()
                .setEnableCamera(true)
                .setShowFolders(true)
                .setMultipleMode(true)
                .setShowCount(true)
                .setShowCount(true)
                .setShowVideos(false)
                .setShowGif(false)
                .setEnableCrop(false)
                .build();

        selectedItems = new ArrayList<>();
        fiveCollageRecyclerView.setHasFixedSize(true);
        fiveCollageRecyclerView.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
        fiveCollageRecyclerView.setAdapter(adapter);
        // Starts the list at its first frame.
        fiveCollageRecyclerView.smoothScrollToPosition(0);
    }

    @Override
    protected void onDestroy() {
        // Only the ad received in onNativeAdLoaded and the bound ad view are destroyed. The cached
        // preloadedAd reference is just dropped.
        super.onDestroy();

        try {
            if (nativeAdHolder != null) {
                // The holder belongs to the ads manager, so only this activity's reference is
                // dropped.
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
            if (preloadedAd != null) {
                preloadedAd = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button closes the screen like the back button does.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    public class FrameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * A single animation instance, loaded once and shared by all frame items.
         */
        Animation bounceAnimation;
        /**
         * Frame index 0 to 7, derived from the adapter position and read later when the bounce
         * ends.
         */
        int framePosition;
        private final Context context;
        private final List<Object> items;

        public FrameAdapter(Context ctx, List<Object> items) {
            this.context = ctx;
            this.items = items;
            bounceAnimation = AnimationUtils.loadAnimation(ctx, R.anim.animation_bounce);
        }

        private void onFrameClick(FrameViewHolder holder, ImageView image, View view) {
            int index = holder.getAdapterPosition();
            // Position 6 holds the native ad, so later positions shift back by one.
            if (index <= 5) {
                framePosition = index;
            } else if (index > 6) {
                framePosition = index - 1;
            }
            image.startAnimation(bounceAnimation);
            // The animation and this listener are shared by every item, and each click replaces
            // the listener. framePosition is read only when the animation ends, so the latest
            // click decides which frame opens.
            bounceAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    try {
                        // Any exception here is only logged, and then the picker is not opened for
                        // this tap.
                        PhotoCollageEditorApplication.getInstance().getAdsManager().showInterstitial(() -> applyFrameSelection(), 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                // A new picker is built on each selection with the shared style, loader and
                // config, then handed to GalleryPicker before opening.
                private void applyFrameSelection() {
                    // Copies the current framePosition so the result callback can send it after
                    // the picker closes.
                    selectedPosition = framePosition;
                    pickerConfig = (new PickerConfig.Builder(
                            getApplicationContext(),
                            mediaLoader,
                            displayOptions))
                            .setConfig(galleryConfig)
                            .setPickerOptions(new PickerOptions(false, true))
                            .build();
                    GalleryPicker.init(pickerConfig);
                    // GalleryPicker.init must run first, so the picker uses this config.
                    GalleryPicker.open(requestCode, 5, selectionListener);
                }
            });
        }

        /**
         * Positions 0 to 5 and 7 to 8 map to the first through eighth frame descriptions. Position
         * 6 is the ad row and gets none, and neither does any other index.
         */
        private void setFrameDescription(ImageView image, int index) {
            if (index == 0) {
                image.setContentDescription(FiveCollageGrid.this.getString(R.string.five_collage_first_frame));
            } else if (index == 1) {
                image.setContentDescription(FiveCollageGrid.this.getString(R.string.five_collage_second_frame));
            } else if (index == 2) {
                image.setContentDescription(FiveCollageGrid.this.getString(R.string.five_collage_third_frame));
            } else if (index == 3) {
                image.setContentDescription(FiveCollageGrid.this.getString(R.string.five_collage_fourth_frame));
            } else if (index == 4) {
                image.setContentDescription(FiveCollageGrid.this.getString(R.string.five_collage_fifth_frame));
            } else if (index == 5) {
                image.setContentDescription(FiveCollageGrid.this.getString(R.string.five_collage_sixth_frame));
            } else if (index == 7) {
                image.setContentDescription(FiveCollageGrid.this.getString(R.string.five_collage_seventh_frame));
            } else if (index == 8) {
                image.setContentDescription(FiveCollageGrid.this.getString(R.string.five_collage_eighth_frame));
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            // Dispatches on the type from getItemViewType: 1 is the ad row and 0 is a frame.
            switch (viewHolder.getItemViewType()) {
                case 1:
                    try {
                        NativeAdItemHolder adHolder = (NativeAdItemHolder) viewHolder;
                        ViewGroup container = adHolder.getAdContainer();
                        // A new ad layout is inflated on every bind, and it replaces the
                        // container's content only if an ad is present.
                        View adLayout = LayoutInflater.from(context).inflate(R.layout.ad_unified_layout, container, false);
                        // Kept on the activity so onDestroy can destroy it. Each rebind releases
                        // and overwrites it.
                        if (FiveCollageGrid.this.adView != null)
                            FiveCollageGrid.this.adView.destroy();
                        FiveCollageGrid.this.adView = adLayout.findViewById(R.id.ad_view);

                        NativeAd nativeAd = null;
                        try {
                            // Reads by adapter position. A null in the ad slot leaves nativeAd
                            // null, and any cast or index exception is caught and logged.
                            if (items.get(adHolder.getAdapterPosition()) != null) {
                                nativeAd = (NativeAd) items.get(adHolder.getAdapterPosition());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // With no ad yet, the container keeps what it already shows.
                        if (nativeAd != null) {
                            // The media height is 180dp, converted to pixels for this device.
                            PhotoCollageEditorApplication.getInstance().getAdsManager().populateNativeAdView(nativeAd,
                                    FiveCollageGrid.this.adView, AssetCatalog.dpToPx(180.0F, getApplicationContext()));
                            container.removeAllViews();
                            container.addView(adLayout);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 0:
                    FrameViewHolder imageHolder = (FrameViewHolder) viewHolder;
                    ImageView frameImage = imageHolder.image;
                    setFrameDescription(frameImage, imageHolder.getAdapterPosition());
                    // For frame positions the item is a drawable resource id from collageThumbs.
                    Glide.with(context)
                            .load(items.get(imageHolder.getAdapterPosition()))
                            .skipMemoryCache(false)
                            .into(frameImage);
                    // The listener is set again on each bind, so it captures the current holder
                    // and reads its position at click time.
                    frameImage.setOnClickListener(view -> onFrameClick(imageHolder, frameImage, view));
                    break;
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Type 1 inflates the ad row layout, and any other type inflates a frame cell.
            if (viewType == 1) {
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_ad_view, parent, false);
                return new NativeAdItemHolder(itemView);
            } else {
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.love_image, parent, false);
                return new FrameViewHolder(itemView);
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Only position 6 is the ad row.
            return position == adPosition ? 1 : 0;
        }

        public class FrameViewHolder extends RecyclerView.ViewHolder {
            ImageView image;
            CardView cardView;

            public FrameViewHolder(View view) {
                super(view);
                image = view.findViewById(R.id.img_pip);
                cardView = view.findViewById(R.id.cardView);
                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                // Square cells half the screen width, so two fill a row. Example: a 1080 px wide
                // display gives 540 by 540 cells.
                int width = metrics.widthPixels / 2, height = metrics.widthPixels / 2;
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
                itemView.setLayoutParams(layoutParams);
            }
        }
    }

}
