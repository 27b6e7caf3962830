/*
 * Shows the eight three-photo collage frames as image tiles in a two-column RecyclerView, with a
 * full-width native ad row in the same backing list. onCreate fills gridItems with drawable ids
 * and inserts the ad slot. When the ad loader delivers a newer ad, onNativeAdLoaded swaps it into
 * that slot. Tapping a tile maps its grid position to a frame index and plays a bounce animation.
 * When the animation ends, an interstitial step runs, then the gallery picker opens. The picked
 * image paths and the frame index are passed to ThreeCollageFrame.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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

import app.picker.AssetCatalog;

import media.DisplayOptions;
import media.MediaLoader;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import media.MediaItem;

import picker.DefaultMediaLoader;
import picker.PickerOptions;

/**
 * Lists three-photo collage frames in a two-column grid, with one full-width native ad row at
 * index adPosition, and opens the gallery picker for the chosen frame.
 */
public class ThreeCollageGrid extends AppCompatActivity {

    /**
     * Rebuilt on every tile click in showGallery and registered with GalleryPicker.init just
     * before the picker opens.
     */
    private PickerConfig pickerConfig;
    /**
     * Built once in onCreate and reused by every PickerConfig, together with mediaLoader.
     */
    private DisplayOptions displayOptions;
    private MediaLoader mediaLoader;


    /**
     * Set to 1000 in onCreate and passed to GalleryPicker.open; onSuccess receives a request code
     * but does not compare it.
     */
    private  Integer requestCode;
    private GalleryConfig galleryConfig;
    /**
     * Created in onCreate; each picker result clears it and refills it before the paths are copied
     * out.
     */
    private List<MediaItem> selectedItems;
    /**
     * The order here is the frame numbering: a tile's frame index, after skipping the ad row, is
     * its index in this array, and that index is sent to ThreeCollageFrame as "Position".
     */
    private final Integer[] collageThumbs = {R.drawable.thumb_collage_3_1 , R.drawable.thumb_collage_3_2,R.drawable.thumb_collage_3_3,
            R.drawable.thumb_collage_3_4, R.drawable.thumb_collage_3_5, R.drawable.thumb_collage_3_6, R.drawable.thumb_collage_3_7,
            R.drawable.thumb_collage_3_8};
    /**
     * After the ad is inserted, gridItems holds 9 entries: 0-5 are thumbnails, 6 is the ad, and 7-8
     * are thumbnails 7-8.
     */
    private static final int adPosition = 6;

    /**
     * Taken from the app-wide holder so the ad row can show something before this screen's own ad
     * request returns.
     */
    private NativeAd preloadedAd;

    /**
     * Set from framePosition in showGallery, just before the picker opens, and read in onSuccess
     * when the result arrives.
     */
    private Integer selectedPosition;

    /**
     * The ad requested by this screen through loadNativeAdWithId; this activity owns it and
     * destroys it in onDestroy.
     */
    private NativeAd loadedAd;
    /**
     * Most recently bound ad view; set while binding the ad row.
     */
    private NativeAdView adView;
    private NativeAdHolder nativeAdHolder;
    /**
     * Mixed list of Integer drawable ids and one NativeAd, or null, at adPosition. The adapter
     * holds the same list object.
     */
    private final List<Object> gridItems = new ArrayList<>();
    private AppCompatImageView backButton;

    /**
     * Bound to the back arrow in onCreate; finishing the activity returns to the previous screen.
     */
    private void onBackClicked(View v) {
        finish();
    }

    /**
     * Replaces the placeholder at adPosition with the freshly loaded ad.
     */
    private void onNativeAdLoaded(NativeAd ad) {
        // The activity is going away, so the ad is destroyed instead of shown.

        if(isDestroyed()
                || isFinishing()
                || isChangingConfigurations()){
            ad.destroy();
            return;
        }
        try{
            // set() replaces the slot instead of inserting, so the list keeps 9 entries and tiles
            // 7-8 keep their positions; notifyItemChanged rebinds only row 6.
            loadedAd = ad;
            gridItems.set(adPosition,ad);
            adapter.notifyItemChanged(adPosition);

        }catch(Exception e){
            e.printStackTrace();
        }
    }

    private ThreeCollageGridAdapter adapter;

    /**
     * Passed to GalleryPicker.open; turns a successful selection into a String[] of paths for the
     * frame editor.
     */
    private final GalleryPicker.ResultCallback selectionListener = new GalleryPicker.ResultCallback() {

        @Override
        public void onSuccess(int requestCode, @Nullable List<MediaItem> selectedItems) {

            // A null result opens nothing, and the grid stays as it is.
            if (selectedItems == null) {
                return;
            }

            ThreeCollageGrid.this.selectedItems.clear();
            ThreeCollageGrid.this.selectedItems.addAll(selectedItems);

            // The array is sized to the selection and keeps the picker's order; for example, three
            // picked images fill paths[0] to paths[2].
            String[] paths = new String[ThreeCollageGrid.this.selectedItems.size()];
            int index = 0;
            for(MediaItem item : ThreeCollageGrid.this.selectedItems){
                paths[index++] = item.getPath();
            }

            // The frame editor gets the frame index under "Position" (0-7) and the paths array
            // under "path".
            Intent open = new Intent(getApplicationContext(), ThreeCollageFrame.class);
            open.putExtra("Position",selectedPosition);
            open.putExtra("path",paths);
            startActivity(open);
        }

        @Override
        public void onError(int requestCode, @Nullable String message) {
            // Picker errors show only a short toast with the picker's message.
            Toast.makeText(getApplicationContext(),message,Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The window feature and fullscreen flags are set before super.onCreate and
        // setContentView, since a window feature must be requested before content is added.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.collage_grid_three);
        // May be null when the app-wide manager has no preloaded ad; the check below guards the
        // getNativeAd call.
        nativeAdHolder = PhotoCollageEditorApplication.getInstance().getAdsManager().getNativeAd();
        ImageView backgroundBlurLayer = findViewById(R.id.backgroundBlurLayer);
        backgroundBlurLayer.setImageResource(AssetCatalog.gradientBackground);
        RecyclerView recyclerView = findViewById(R.id.threeCollageRecyclerView);
        backButton = findViewById(R.id.three_collage_back);
        backButton.setOnClickListener(this::onBackClicked);
        // Appends the eight thumbnail ids at indices 0-7; the ad slot is inserted afterwards,
        // which moves the last two ids to 7-8.
        Collections.addAll(gridItems, collageThumbs);

        // The adapter shares this list, so later gridItems.set() calls are visible to it.
        adapter = new ThreeCollageGridAdapter(getApplicationContext(),gridItems);

        if(nativeAdHolder != null){
            preloadedAd = nativeAdHolder.getNativeAd();
        }

        // The slot is inserted even when preloadedAd is null, keeping the index layout fixed. A
        // null entry just leaves the ad row unfilled.
        gridItems.add(adPosition, preloadedAd);

        // Two columns: each thumbnail takes one span, and the ad row takes both.
        GridLayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 2);

        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int pos) {
                // Rows come out as (0,1), (2,3), (4,5), then the ad alone at 6, then (7,8).
                switch (adapter.getItemViewType(pos)) {

                    case 1:
                        return 2;
                    case 0:
                        return 1;
                    default:
                        return -1;
                }
            }
        });

        requestCode = 1000;
        // The request runs asynchronously; its result arrives in onNativeAdLoaded, which puts it
        // in slot 6 in place of preloadedAd.
        PhotoCollageEditorApplication.getInstance().getAdsManager().loadNativeAdWithId(getString(R.string.native_ad) ,this::onNativeAdLoaded);

        // Styles the picker screens with the app gradient for the title bar and preview and a
        // black background.
        displayOptions = new DisplayOptions.DisplayOptionsBuilder()
                .setTitleBarBackground(getApplicationContext().getResources().getDrawable(R.drawable.app_theme_gradient_background))
                .setPreviewBackground(getApplicationContext().getResources().getDrawable(R.drawable.app_theme_gradient_background))
                .setTitleColor(R.color.transpent)
                .setAccentColor(R.color.transpent)
                .setAccentColor(R.color.transpent)
                .setTitleColor(R.color.white)
                .setIconColor(R.color.transpent)
                .setBackgroundColor(Color.BLACK).build();

        mediaLoader = new DefaultMediaLoader();

        // Multi-select picker with camera, folders, preview and a count shown; videos, GIFs and
        // cropping are off, so only still images can be picked.
        galleryConfig = new GalleryConfig.Builder().setMultipleMode( true )
                .setEnableCamera( true ).setShowFolders( true ).setEnablePreview(true )
                .setShowCount( true ).setShowVideos( false ).setShowGif(false).setEnableCrop(false).build();

        // Created before the adapter can bind any tile, so selectionListener always has a list to
        // clear.
        selectedItems = new ArrayList<>();

        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        recyclerView.smoothScrollToPosition(0);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Returns true without inflating any menu items.
        return true;
    }

    /**
     * Only the ad loaded for this screen is destroyed. preloadedAd comes from the shared loader,
     * so only the reference is dropped.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A single try covers every release step, so an exception in one destroy skips the steps
        // after it instead of crashing teardown.
        try{

            if(nativeAdHolder != null) {
                nativeAdHolder = null;
            }
            if(loadedAd != null) {
                loadedAd.destroy();
                loadedAd = null;
            }
            // Destroys the last ad view bound by the adapter; earlier ones were destroyed when
            // they were replaced.
            if(adView != null) {
                adView.destroy();
                adView = null;
            }
            if(preloadedAd != null) {
                preloadedAd = null;
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

            // android.R.id.home is the action-bar up button; super is still called for every item.
            if (id == android.R.id.home) {
                finish();
            }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Two view types, chosen only by position: 0 for a thumbnail tile, 1 for the ad row at
     * adPosition.
     */
    public class ThreeCollageGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final Context context;
        private final List<Object> items;
        /**
         * One Animation instance is shared by every tile.
         */
        Animation bounceAnimation;
        /**
         * Frame index of the most recently clicked tile, with the ad row skipped.
         */
        int framePosition;

        public ThreeCollageGridAdapter(Context context, List<Object> items){
            this.context = context;
            this.items = items;
            bounceAnimation = AnimationUtils.loadAnimation(context, R.anim.animation_bounce);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

            // The holder's view type matches getItemViewType, so case 0 always gets an
            // ImageViewHolder and case 1 a NativeAdItemHolder.
            final int viewType = holder.getItemViewType();
            switch (viewType) {
                case 0: {

                    ImageViewHolder imgViewHolder = (ImageViewHolder) holder;
                    final ImageView imageView = imgViewHolder.imageView;

                    setFrameDescription(imageView, imgViewHolder.getAdapterPosition());

                    // Thumbnail entries are Integer drawable ids, so Glide loads a resource id
                    // here.
                    Glide.with(context).load(items.get(imgViewHolder.getAdapterPosition())).skipMemoryCache(false)
                            .into(imageView);
                    // The listener is set again on each bind, so a recycled view always refers to
                    // its current holder.
                    imageView.setOnClickListener(view -> onItemClicked(imgViewHolder,imageView,view));
                    break;
                }
                case 1:
                    try{
                        // A fresh ad layout is inflated on every bind of the ad row, for example
                        // after onNativeAdLoaded calls notifyItemChanged.
                        final NativeAdItemHolder adViewHolder = (NativeAdItemHolder) holder;
                        final ViewGroup container = adViewHolder.getAdContainer();
                        final View adLayout = LayoutInflater.from(context).inflate(R.layout.ad_unified_layout, container, false);

                        // Kept in a field so onDestroy can release the most recently bound ad
                        // view; the one it replaces is released here.
                        if (ThreeCollageGrid.this.adView != null)
                            ThreeCollageGrid.this.adView.destroy();
                        ThreeCollageGrid.this.adView = adLayout.findViewById(R.id.ad_view);
                        // A null slot, when no ad has arrived yet, leaves nativeAd null; the cast
                        // sits inside its own try.
                        NativeAd nativeAd = null;
                        try{
                            if(items.get(adViewHolder.getAdapterPosition()) != null) {
                                nativeAd = (NativeAd) (items.get(adViewHolder.getAdapterPosition()));
                            }
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                        // The container is cleared and filled only when there is an ad, so a null
                        // slot leaves the container as it was; 180 dp is converted to pixels for
                        // the populate call.
                        if(nativeAd != null) {
                            PhotoCollageEditorApplication.getInstance().getAdsManager().populateNativeAdView(nativeAd, ThreeCollageGrid.this.adView, AssetCatalog.dpToPx(180.0f, ThreeCollageGrid.this.getApplicationContext()));
                            container.removeAllViews();
                            container.addView(adLayout);
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                    }
            }
        }
        @Override
        @NonNull
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            switch (viewType) {
                case 1:
                    // Any type other than 1 gets the image tile layout.
                    View adItemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_ad_view, parent, false);
                    return new NativeAdItemHolder(adItemView);
                default:
                    View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.love_image, parent, false);
                    return new ImageViewHolder(layoutView);
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Only index 6 is an ad row; every other index, including 7 and 8, is a thumbnail.
            return position == adPosition ? 1 : 0;
        }

        /**
         * Index 6 is skipped because it is the ad row. For any unlisted position the view keeps
         * its previous description.
         */
        private void setFrameDescription(ImageView imageView,int position){
            if (position == 0) {
                imageView.setContentDescription(getString(R.string.three_collage_i_love_you_frame));
            } else if (position == 1) {
                imageView.setContentDescription(getString(R.string.three_collage_second_frame));
            } else if (position == 2) {
                imageView.setContentDescription(getString(R.string.three_collage_third_frame));
            } else if (position == 3) {
                imageView.setContentDescription(getString(R.string.three_collage_fourth_frame));
            } else if (position == 4) {
                imageView.setContentDescription(getString(R.string.three_collage_fifth_frame));
            } else if (position == 5) {
                imageView.setContentDescription(getString(R.string.three_collage_sixth_frame));
            } else if (position == 7) {
                imageView.setContentDescription(getString(R.string.three_collage_seventh_frame));
            } else if (position == 8) {
                imageView.setContentDescription(getString(R.string.three_collage_eighth_frame));
            }
        }

        private void onItemClicked(ImageViewHolder holder,ImageView imageView,View view){

            // The ad row has no ImageViewHolder, so position 6 never reaches this method.
            int position = holder.getAdapterPosition();

            // Positions after the ad tile are shifted back by one.
            if (position <= 5) {
                // For example, tapping grid index 8 gives framePosition 7, the eighth frame, while
                // index 3 stays 3.
                framePosition = position;
            } else if (position > 6) {
                framePosition = position - 1;
            }
            // The picker is opened only from onAnimationEnd, so it appears after the bounce
            // finishes.
            imageView.startAnimation(bounceAnimation);
            // All tiles share one Animation, so each click replaces the listener. framePosition is
            // read only when the gallery opens, so it holds the latest click.
            bounceAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {

                    try {
                        // showGallery is passed as the callback, so the picker opens through the
                        // ads manager's interstitial step, not directly here.
                        PhotoCollageEditorApplication.getInstance().getAdsManager().showInterstitial(this::showGallery, 1);

                    } catch(Exception e){
                        e.printStackTrace();
                    }
                }

                private void showGallery(){
                    // Copied when the picker opens, so onSuccess sends the frame chosen for this
                    // picker session.
                    selectedPosition = framePosition;
                    pickerConfig = new PickerConfig.Builder(getApplicationContext(), mediaLoader,displayOptions)
                            .setConfig(galleryConfig)
                            .setPickerOptions(new PickerOptions(false,true)).build();
                    // The picker config is rebuilt per click and registered before open().
                    GalleryPicker.init(pickerConfig);
                    // Opens the picker with request code 1000, the value 3 and selectionListener
                    // as the result callback.
                    GalleryPicker.open(requestCode,3,selectionListener);
                }
            });
        }

        /**
         * Sizes every thumbnail tile as a square half the screen wide.
         */
        public class ImageViewHolder extends RecyclerView.ViewHolder {
            ImageView imageView;
            CardView cardView;


            public ImageViewHolder(View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.img_pip);
                cardView = itemView.findViewById(R.id.cardView);
                DisplayMetrics displaymetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                // Both sides come from widthPixels / 2, with integer division; for example, a 1080
                // px wide screen gives 540x540 tiles, and 1081 px also gives 540.
                int height = displaymetrics.widthPixels/2;
                int width = displaymetrics.widthPixels/2;

                // RelativeLayout.LayoutParams are applied to the item's root view.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
                itemView.setLayoutParams(layoutParams);
            }
        }
    }
}
