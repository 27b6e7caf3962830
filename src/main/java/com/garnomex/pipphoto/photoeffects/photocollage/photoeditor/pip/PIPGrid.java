/*
 * Activity that shows picture-in-picture frame samples in a two-column grid with a full-width
 * native ad row at index 6, and turns a tap on a sample into an opened gallery picker and then a
 * PIPFrame screen. onCreate builds gridItems (ten sample drawables plus the ad slot), the adapter,
 * and the picker's display options, media loader and gallery config. A tap records the frame index
 * in the adapter and bounces the image; BounceEndListener then reads that configuration through
 * the static accessors, stores pickerConfig and selectedPosition, and opens GalleryPicker with
 * selectionListener, which forwards the first chosen image path and selectedPosition to PIPFrame.
 */
package com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.pip;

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

import app.picker.AssetCatalog;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import media.DisplayOptions;
import media.MediaLoader;

import media.MediaItem;

public class PIPGrid extends AppCompatActivity {
    private RecyclerView pipRecyclerView;

    private ImageView backgroundBlurLayer;
    private Integer requestCode;
    private PipGridAdapter pipAdapter;
    /**
     * Index of the ad slot in gridItems: onCreate inserts there, onNativeAdLoaded replaces there,
     * and getItemViewType and onPipItemClick use it to tell the ad row from samples and to map
     * grid positions to frame indexes.
     */
    private final int adPosition = 6;
    private MediaLoader mediaLoader;
    private NativeAdView adView;
    /**
     * Frame index of the tapped sample, written through setSelectedPosition before the picker
     * opens and sent to PIPFrame as the "position" extra; null until the first tap.
     */
    private Integer selectedPosition;
    private  AppCompatImageView backButton;
    private NativeAdHolder nativeAdHolder;
    private PickerConfig pickerConfig;
    private List<MediaItem> selectedItems;
    private GalleryConfig galleryConfig;
    private DisplayOptions displayOptions;
    /**
     * preloadedAd fills the ad slot at creation; loadedAd takes its place in the slot when this
     * activity's own load request returns.
     */
    private NativeAd preloadedAd;
    private NativeAd loadedAd;

    /**
     * Sample images in frame-index order: the index in this array is the frame index sent to
     * PIPFrame, and in the grid they sit at positions 0-5 and 7-10, around the ad slot.
     */
    public Integer[] pipSampleDrawables = new Integer[]{
            R.drawable.water_drop_pip_sample,
            R.drawable.pip_mobile_phone_photo_frame_sample,
            R.drawable.pip_bubble_photo_frame_sample,
            R.drawable.pip_water_glass_photo_frame_sample,
            R.drawable.pip_glass_bottle_photo_frame_sample,
            R.drawable.pip_television_photo_frame_sample,
            R.drawable.pip_camera_photo_frame_sample,
            R.drawable.pip_wine_glass_photo_frame_sample,
            R.drawable.pip_square_photo_frame_sample,
            R.drawable.pip_grid_photo_frame_sample, };
    /**
     * Adapter backing list, shared by reference with PipGridAdapter: Integer drawable ids for
     * samples and a NativeAd or null at adPosition, so it holds 11 entries after onCreate.
     */
    private final List<Object> gridItems = new ArrayList<>();


    /**
     * Looks up the list and background views, so it has to run after setContentView.
     */
    private void initViews() {
        pipRecyclerView = findViewById(R.id.pipRecyclerView);
        backgroundBlurLayer = findViewById(R.id.backgroundBlurLayer);
    }

    private void closeActivity(View view) {
        finish();
    }


    /**
     * Called with the result of loadNativeAdWithId from onCreate. set() can replace index 6
     * because onCreate always inserts that slot, and notifyItemChanged rebinds only that row, so
     * onBindViewHolder case 1 fills the ad view.
     */
    private void onNativeAdLoaded(NativeAd nativeAd) {
        // While the activity is going away the ad is not put into the grid; destroy() is called on it
        // and it is dropped.
        if (isDestroyed() || isFinishing() || isChangingConfigurations()) {
            nativeAd.destroy();
            return;
        }
        try {
            loadedAd = nativeAd;
            gridItems.set(adPosition, nativeAd);
            pipAdapter.notifyItemChanged(adPosition);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives the gallery picker's result; BounceEndListener opens the picker with this callback
     * right after setting selectedPosition.
     */
    private final GalleryPicker.ResultCallback selectionListener = new GalleryPicker.ResultCallback() {
        @Override
        public void onSuccess(int requestCode, List<MediaItem> items) {
            if (items == null) {
                return;
            }
            try {
                // selectedItems exists from onCreate on and is cleared so only this pick remains.
                // An empty list makes get(0) throw; the catch prints it and no screen opens.
                selectedItems.clear();
                selectedItems.addAll(items);
                String imagePath = selectedItems.get(0).getPath();
                Intent pipFrameIntent = new Intent(getApplicationContext(), PIPFrame.class);
                pipFrameIntent.putExtra("position", selectedPosition);
                pipFrameIntent.putExtra("path", imagePath);
                startActivity(pipFrameIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(int requestCode, String message) {
            // A picker error is only shown as a short toast; the grid stays as it is.
            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature and fullscreen flag are set before super.onCreate and
        // setContentView, since window features must be requested before content is added.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_art_grid);
        // The holder may be null, in which case preloadedAd stays null and the ad slot starts
        // empty.
        nativeAdHolder = PhotoCollageEditorApplication.getInstance().getAdsManager().getNativeAd();
        initViews();
        backButton = findViewById(R.id.pip_back);
        backButton.setOnClickListener(v -> {
            closeActivity(v);
        });

        // The ten samples fill indexes 0-9 first; inserting at adPosition then shifts samples 6-9
        // to grid positions 7-10.
        Collections.addAll(gridItems, pipSampleDrawables);
        if (nativeAdHolder != null) {
            preloadedAd = nativeAdHolder.getNativeAd();
        }
        // The slot is inserted even when preloadedAd is null, so positions never depend on
        // whether an ad was ready.
        gridItems.add(adPosition, preloadedAd);
        // The adapter keeps a reference to gridItems, so later set() calls in onNativeAdLoaded are
        // seen by it.
        pipAdapter = new PipGridAdapter(getApplicationContext(), gridItems);
        GridLayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 2);
        pipRecyclerView.setLayoutManager(layoutManager);
        // the ad row spans both columns
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // View types come from getItemViewType, which returns 0 for samples (one column)
                // and 1 for the ad slot (two columns), so the default branch is not reached.
                switch (pipAdapter.getItemViewType(position)) {
                    case 0:
                        return 1;
                    case 1:
                        return 2;
                    default:
                        return -1;
                }
            }
        });
        // The callback can arrive after the activity has begun to close; onNativeAdLoaded checks
        // for that before touching the grid.
        PhotoCollageEditorApplication.getInstance().getAdsManager().loadNativeAdWithId(getString(R.string.native_ad), nativeAd -> onNativeAdLoaded(nativeAd));
        // Passed to GalleryPicker.open by BounceEndListener.
        requestCode = 1000;

        backgroundBlurLayer.setImageResource(AssetCatalog.gradientBackground);
        // Display options, media loader and gallery config are read by BounceEndListener through
        // the static accessors to build a PickerConfig on each tap, so they must be set here
        // before any sample can be tapped.
        displayOptions = new DisplayOptions.DisplayOptionsBuilder().setTitleBarBackground(getApplicationContext().getResources().getDrawable(R.drawable.app_theme_gradient_background))
                .setPreviewBackground(getApplicationContext().getResources().getDrawable(R.drawable.app_theme_gradient_background)).setTitleColor(R.color.transpent)
                .setCheckColor(R.color.transpent).setAccentColor(R.color.transpent).setTitleColor(R.color.white).setAccentColor(R.color.transpent).setBackgroundColor(Color.BLACK).build();
        mediaLoader = new DefaultMediaLoader();

        // Camera, edit, crop, rotate and preview are enabled; cropping is offered but not forced,
        // and not fixed to a square.
        galleryConfig = new GalleryConfig.Builder().setEnableCamera(true).setEnableEdit(true).setEnableCrop(true).setEnableRotate(true).setEnablePreview(true).setCropSquare(false).setForceCrop(false).setForceCropEdit(false).build();
        selectedItems = new ArrayList<>();
        pipRecyclerView.setHasFixedSize(true);
        pipRecyclerView.setItemAnimator(new DefaultItemAnimator());
        pipRecyclerView.setAdapter(pipAdapter);
        pipRecyclerView.smoothScrollToPosition(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only loadedAd and adView get destroy() called; preloadedAd came from the shared
        // provider and is only dropped. Exceptions are printed and not rethrown.
        try {
            if (nativeAdHolder != null) {
                nativeAdHolder = null;
            }
            if (preloadedAd != null) {
                preloadedAd = null;
            }
            if (loadedAd != null) {
                loadedAd.destroy();
                loadedAd = null;
            }
            if (adView != null) {
                adView.destroy();
                adView = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The home/up item closes the grid; the event is still passed on to the superclass.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Static accessors through which BounceEndListener reads and writes this activity's private
     * picker state.
     */
    static Integer getRequestCode(PIPGrid grid) {
        return grid.requestCode;
    }

    static PickerConfig getPickerConfig(PIPGrid grid) {
        return grid.pickerConfig;
    }

    static GalleryConfig getGalleryConfig(PIPGrid grid) {
        return grid.galleryConfig;
    }

    static MediaLoader getMediaLoader(PIPGrid grid) {
        return grid.mediaLoader;
    }

    static GalleryPicker.ResultCallback getSelectionListener(PIPGrid grid) {
        return grid.selectionListener;
    }

    static DisplayOptions getDisplayOptions(PIPGrid grid) {
        return grid.displayOptions;
    }

    static void setPickerConfig(PIPGrid grid, PickerConfig config) {
        grid.pickerConfig = config;
    }

    static void setSelectedPosition(PIPGrid grid, Integer position) {
        grid.selectedPosition = position;
    }

    /**
     * Binds gridItems as two kinds of rows and turns a tap on a sample into the bounce animation
     * whose end, through BounceEndListener, opens the picker. clickedPosition holds the frame
     * index of the latest tap, and bounceAnimation is one instance shared by every row.
     */
    class PipGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final Context context;
        private final List<Object> items;
        int clickedPosition;
        Animation bounceAnimation;

        public PipGridAdapter(Context context, List<Object> itemList) {
            super();
            this.context = context;
            items = itemList;
            bounceAnimation = AnimationUtils.loadAnimation(context, R.anim.animation_bounce);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView;

            // Type 1 is the ad slot, wrapped in NativeAdItemHolder; every other type gets a square
            // sample card.
            if (viewType == 1) {
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.recycler_ad_view, parent, false);
                return new NativeAdItemHolder(itemView);
            }
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.love_image, parent, false);
            return new PipViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            switch (holder.getItemViewType()) {
                case 0:
                    final PipViewHolder pipViewHolder = (PipViewHolder) holder;
                    final ImageView imgPip = pipViewHolder.pipImage;
                    pipViewHolder.cardContainer.setCardBackgroundColor(context.getResources().getColor(R.color.less_white));
                    // Description and image both use the holder's adapter position; the item there
                    // is an Integer drawable id from gridItems, which Glide loads as a resource.
                    setSampleDescription(imgPip, pipViewHolder.getAdapterPosition());
                    Glide.with(context).load(items.get(pipViewHolder.getAdapterPosition())).skipMemoryCache(false).into(imgPip);

                    // The listener sits on the image rather than the whole card, so only taps on
                    // the image start the picker flow.
                    imgPip.setOnClickListener(v -> onPipItemClick(pipViewHolder, imgPip, v));
                    break;
                case 1:
                    try {
                        final NativeAdItemHolder nativeAdItemHolder = (NativeAdItemHolder) holder;
                        final ViewGroup container = nativeAdItemHolder.getAdContainer();
                        // A new ad layout is inflated on each bind but is only put into the
                        // container when the slot holds an ad.
                        View adLayout = LayoutInflater.from(context).inflate(R.layout.ad_unified_layout, container, false);
                        // Overwritten on every ad bind, so onDestroy only sees the most recent
                        // view; the one it replaces is released here.
                        if (adView != null)
                            adView.destroy();
                        adView = adLayout.findViewById(R.id.ad_view);
                        // The slot holds null until an ad is available; the inner catch prints a
                        // failed read or cast and leaves nativeAd null.
                        NativeAd nativeAd = null;
                        try {
                            if (items.get(nativeAdItemHolder.getAdapterPosition()) != null) {
                                nativeAd = (NativeAd) items
                                        .get(nativeAdItemHolder.getAdapterPosition());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // With no ad the container is left as it was, so on a first bind the row
                        // shows the plain recycler_ad_view layout.
                        if (nativeAd != null) {
                            // populateNativeAdView receives 180 dp converted to pixels for this
                            // device.
                            PhotoCollageEditorApplication.getInstance().getAdsManager().populateNativeAdView(nativeAd, adView, AssetCatalog.dpToPx(180.0F, getApplicationContext()));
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

        /**
         * Sets a content description for each sample by grid position; position 6 is the ad slot
         * and gets none, and positions 7-10 match samples 6-9 of pipSampleDrawables.
         */
        private void setSampleDescription(ImageView imgPip, int position) {
            if (position == 0) {
                imgPip.setContentDescription(getString(R.string.water_drop_pip_sample));
            } else if (position == 1) {
                imgPip
                        .setContentDescription(getString(R.string.pip_mobile_phone_photo_frame_sample));
            } else if (position == 2) {
                imgPip
                        .setContentDescription(getString(R.string.pip_bubble_photo_frame_sample));
            } else if (position == 3) {
                imgPip
                        .setContentDescription(getString(R.string.pip_water_glass_photo_frame_sample));
            } else if (position == 4) {
                imgPip.setContentDescription(
                        getString(R.string.pip_glass_bottle_photo_frame_sample));
            } else if (position == 5) {
                imgPip.setContentDescription(
                        getString(R.string.pip_television_photo_frame_sample));
            } else if (position == 7) {
                imgPip
                        .setContentDescription(getString(R.string.pip_camera_photo_frame_sample));
            } else if (position == 8) {
                imgPip.setContentDescription(
                        getString(R.string.pip_wine_glass_photo_frame_sample));
            } else if (position == 9) {
                imgPip
                        .setContentDescription(getString(R.string.pip_square_photo_frame_sample));
            } else if (position == 10) {
                imgPip.setContentDescription(getString(R.string.pip_grid_photo_frame_sample));
            }
        }

        private void onPipItemClick(PipViewHolder pipViewHolder, ImageView imgPip, View v) {
            try {
                int position = pipViewHolder.getAdapterPosition();
                // skip the ad slot when mapping to a frame index
                if (position <= adPosition - 1) {
                    // Example: tapping grid position 3 gives frame 3, and tapping position 9 (the
                    // square frame) gives 9 - 1 = 8, its index in pipSampleDrawables. Position 6
                    // is the ad row, which has no click listener.
                    clickedPosition = position;
                } else if (position > adPosition) {
                    clickedPosition = position - 1;
                }
                // The listener is attached after the animation starts and replaced on every tap,
                // so only the latest BounceEndListener gets the end callback and reads
                // clickedPosition at that moment.
                imgPip.startAnimation(bounceAnimation);
                bounceAnimation.setAnimationListener(new BounceEndListener(PipGridAdapter.this,PIPGrid.this));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Only adPosition is an ad row; this type also drives the span size lookup set in
         * onCreate.
         */
        @Override
        public int getItemViewType(int position) {
            if (position == adPosition) {
                return 1;
            }
            return 0;
        }

        /**
         * Card for one sample, sized to fill one grid column.
         */
        public class PipViewHolder extends RecyclerView.ViewHolder {
            ImageView pipImage;
            CardView cardContainer;

            public PipViewHolder(View itemView) {
                super(itemView);
                pipImage = itemView.findViewById(R.id.img_pip);
                cardContainer = itemView.findViewById(R.id.cardView);
                DisplayMetrics displaymetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                // Each card is half the screen width on both sides; for example, a 1080 px wide
                // screen gives 540 x 540 px cells, matching the two grid columns.
                int width = displaymetrics.widthPixels / 2;
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, width);
                itemView.setLayoutParams(layoutParams);
            }
        }
    }
}
