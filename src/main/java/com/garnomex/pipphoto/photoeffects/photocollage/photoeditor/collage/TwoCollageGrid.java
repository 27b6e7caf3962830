/*
 * Shows a two-column grid of eight two-photo collage thumbnails with a native ad slot at list
 * index 6, then sends the chosen layout and the picked photo paths to TwoCollageFrame. onCreate
 * builds the item list, the grid layout and the picker settings, and asks the ads manager for a
 * fresh native ad that replaces the preloaded one in the ad slot. Tapping a thumbnail records its
 * frame index in the adapter and plays a bounce animation. When the animation ends, launchGallery
 * is handed to showInterstitial, and launchGallery opens the gallery picker. The picker callback
 * starts the frame screen with the paths and the saved index, and onDestroy releases the loaded ad
 * and the last bound ad view.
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
import androidx.recyclerview.widget.DefaultItemAnimator;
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

public class TwoCollageGrid extends AppCompatActivity
{
    private FrameAdapter adapter;
    private AppCompatImageView backButton;
    /**
     * Taken from the application's ads manager in onCreate and may be null, which leaves
     * preloadedAd null.
     */
    private NativeAdHolder nativeAdHolder;
    /**
     * The ad delivered by loadNativeAdWithId; kept so onDestroy can destroy it.
     */
    private NativeAd loadedAd;
    /**
     * Ad taken from nativeAdHolder at creation and placed in the ad slot until a newer ad replaces
     * it; onDestroy only clears this reference.
     */
    private NativeAd preloadedAd;
    /**
     * The most recently bound ad view; onDestroy destroys it.
     */
    private NativeAdView adView;
    /**
     * Frame index copied from the adapter when the gallery opens, then sent to TwoCollageFrame as
     * the "Position" extra.
     */
    private Integer selectedPosition;
    private Integer requestCode;
    private PickerConfig pickerConfig;
    private MediaLoader mediaLoader;
    private DisplayOptions displayOptions;
    private GalleryConfig galleryConfig;
    /**
     * Created in onCreate; each picker result replaces its whole contents.
     */
    private List<MediaItem> selectedItems;
    /**
     * Holds the eight Integer drawable ids plus one NativeAd or null at adPosition, nine entries
     * in all; the adapter works on this same list.
     */
    private final List<Object> gridItems = new ArrayList<>();
    /**
     * Must stay between 0 and 8, the list size before insertion, for the add in onCreate to
     * succeed; onItemClicked and setFrameDescription also hard-code 5, 6 and 7 around this value.
     */
    private final int adPosition = 6;
    /**
     * The order sets the frame index sent on: thumbnail k (0-based) becomes framePosition k, so
     * thumb_collage_2_8 is index 7.
     */
    private final Integer[] collageThumbs =
            {
                    R.drawable.thumb_collage_2_1,
                    R.drawable.thumb_collage_2_2,
                    R.drawable.thumb_collage_2_3,
                    R.drawable.thumb_collage_2_4,
                    R.drawable.thumb_collage_2_5,
                    R.drawable.thumb_collage_2_6,
                    R.drawable.thumb_collage_2_7,
                    R.drawable.thumb_collage_2_8
            };

    private final GalleryPicker.ResultCallback selectionListener = new GalleryPicker.ResultCallback()
    {
        @Override
        public void onSuccess(int requestCode, List<MediaItem> mediaItems)
        {
            // A null result does nothing, and the screen stays on the grid.
            if (mediaItems != null)
            {
                // Clearing first keeps only the latest selection, never a mix with an earlier one.
                selectedItems.clear();
                selectedItems.addAll(mediaItems);
                // Collects each item's path in picker order; two picked images give a two-element
                // array.
                int count = selectedItems.size();
                String[] selectedPaths = new String[count];
                for (int index = 0; index < count; ++index)
                {
                    selectedPaths[index] = selectedItems.get(index).getPath();
                }

                Intent frame = new Intent(getApplicationContext(), TwoCollageFrame.class);
                frame.putExtra("path", selectedPaths);
                frame.putExtra("Position", selectedPosition);
                TwoCollageGrid.this.startActivity(frame);
            }
        }

        @Override
        public void onError(int errorCode, String errorMessage)
        {
            // On failure the picker's message is shown briefly and no screen is started.
            Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The title feature and full-screen flags are set before super.onCreate and
        // setContentView, since window features have to be requested before content is added.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.collage_grid_two);

        nativeAdHolder = PhotoCollageEditorApplication.getInstance().getAdsManager().getNativeAd();

        ImageView backgroundBlurLayer = findViewById(R.id.backgroundBlurLayer);
        backgroundBlurLayer.setImageResource(AssetCatalog.gradientBackground);

        RecyclerView frameRecyclerview = findViewById(R.id.twoCollageRecyclerView);
        backButton = findViewById(R.id.two_collage_back);
        backButton.setOnClickListener(v -> onBackClicked(v));

        // The thumbnails fill indices 0 to 7 first, so the insert below can shift the last two.
        Collections.addAll(gridItems, collageThumbs);
        if (nativeAdHolder != null)
        {
            preloadedAd = nativeAdHolder.getNativeAd();
        }
        // Inserting at 6 moves the seventh and eighth thumbnails to positions 7 and 8. The slot is
        // added even when preloadedAd is null, because the item's view type depends only on its
        // position.
        gridItems.add(adPosition, preloadedAd);
        adapter = new FrameAdapter(getApplicationContext(), gridItems);
        int SPAN_COUNT = 2;
        GridLayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), SPAN_COUNT);
        frameRecyclerview.setLayoutManager(layoutManager);
        // the ad row spans the full width, frames take one column each
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup()
        {
            @Override
            public int getSpanSize(int position)
            {
                // With positions 0 to 8 the rows are 0–1, 2–3, 4–5, then 6 alone, then 7–8.
                // getItemViewType only returns 0 or 1, so the default branch is never reached.
                int viewType = adapter.getItemViewType(position);
                switch (viewType)
                {
                    case 0:
                        return 1;
                    case 1:
                        return 2;
                    default:
                        return -1;
                }
            }
        });

        // Requests a new native ad; onNativeAdLoaded puts it in the ad slot when it arrives.
        PhotoCollageEditorApplication.getInstance().getAdsManager().loadNativeAdWithId(getString(R.string.native_ad), ad -> onNativeAdLoaded(ad));

        // Passed to GalleryPicker.open; picker callbacks receive it back as their requestCode.
        requestCode = 1000;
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
        // The loader, display options and galleryConfig built here are reused by launchGallery
        // each time the picker opens.
        mediaLoader = new DefaultMediaLoader();
        galleryConfig = new GalleryConfig.Builder()
                .setEnableCamera(true)
                .setEnableEdit(true)
                .setEnableCrop(true)
                .setEnableRotate(true)
                .setEnablePreview(true)
                .setCropSquare(false)
                .setForceCrop(false)
                .setForceCropEdit(false)
                .build();
        // Created before any tap can open the picker, so the picker callback can fill it.
        selectedItems = new ArrayList<>();

        frameRecyclerview.setHasFixedSize(true);
        frameRecyclerview.setItemAnimator(new DefaultItemAnimator());
        frameRecyclerview.setAdapter(adapter);
        frameRecyclerview.smoothScrollToPosition(0);
    }

    private void onBackClicked(View view)
    {
        finish();
    }

    /**
     * Runs when loadNativeAdWithId delivers an ad, which can happen after the screen is closing.
     */
    private void onNativeAdLoaded(NativeAd ad)
    {
        // If the activity is gone or being torn down, the ad is destroyed at once rather than
        // stored where nothing would release it.
        if (isDestroyed() || isFinishing() || isChangingConfigurations())
        {
            ad.destroy();
            return;
        }
        try
        {
            loadedAd = ad;
            // Replaces whatever the slot held, the preloaded ad or null, and rebinds only that
            // row. The replaced preloaded ad is not destroyed here.
            gridItems.set(adPosition, ad);
            adapter.notifyItemChanged(adPosition);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Shows frame thumbnails and the one ad row from the shared gridItems list, so a set on
     * gridItems shows up after notifyItemChanged.
     */
    class FrameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
    {
        private final List<Object> items;
        Animation bounceAnimation;
        private final Context context;
        /**
         * Thumbnail index of the last tap; it starts at 0 and is read by FrameAnimationListener.
         */
        int framePosition;

        public FrameAdapter(Context applicationContext, List<Object> arrayList)
        {
            context = applicationContext;
            items = arrayList;
            bounceAnimation = AnimationUtils.loadAnimation(context, R.anim.animation_bounce);
        }

        private void onItemClicked(FrameViewHolder holder, ImageView imageView, View view)
        {
            // positions after the ad slot are shifted back by one
            int position = holder.getAdapterPosition();
            // Maps an adapter position to a thumbnail index by skipping the ad slot: position 4
            // gives 4, position 8 gives 7.
            if (position <= 5)
            {
                framePosition = position;
            } else if (position > 6)
            {
                framePosition = position - 1;
            }

            // One bounceAnimation is shared by every item; each tap sets a new listener on it,
            // replacing the previous one, and that listener acts when the animation ends.
            imageView.startAnimation(bounceAnimation);
            bounceAnimation.setAnimationListener(new FrameAnimationListener(this));
        }

        private void setFrameDescription(ImageView frameImage, int position)
        {
            // Keyed by adapter position, so 6, the ad slot, is skipped and 7 and 8 describe the
            // seventh and eighth frames.
            switch (position)
            {
                case 0:
                    frameImage.setContentDescription(getString(R.string.two_collage_first_frame));
                    break;
                case 1:
                    frameImage.setContentDescription(getString(R.string.two_collage_second_frame));
                    break;
                case 2:
                    frameImage.setContentDescription(getString(R.string.two_collage_for_like_ever_frame));
                    break;
                case 3:
                    frameImage.setContentDescription(getString(R.string.two_collage_fourth_frame));
                    break;
                case 4:
                    frameImage.setContentDescription(getString(R.string.two_collage_fifth_frame));
                    break;
                case 5:
                    frameImage.setContentDescription(getString(R.string.two_collage_lines_frame));
                    break;
                case 7:
                    frameImage.setContentDescription(getString(R.string.two_collage_seventh_frame));
                    break;
                case 8:
                    frameImage.setContentDescription(getString(R.string.two_collage_eighth_frame));
                    break;
            }
        }

        @Override
        public int getItemCount()
        {
            return items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
        {
            int viewType = holder.getItemViewType();
            switch (viewType)
            {
                case 0:
                    final FrameViewHolder frameViewHolder = (FrameViewHolder) holder;
                    ImageView frameImage = frameViewHolder.image;
                    // Uses the holder's current adapter position, not the position argument, for
                    // both the description and the image.
                    setFrameDescription(frameImage, frameViewHolder.getAdapterPosition());
                    // The item here is an Integer drawable id, which Glide loads as a resource.
                    Glide.with(context).load(items.get(frameViewHolder.getAdapterPosition())).skipMemoryCache(false).into(frameImage);
                    // The click listener is set again on every bind, so a recycled view always
                    // reports its current holder.
                    frameImage.setOnClickListener(view -> onItemClicked(frameViewHolder, frameImage, view));
                    break;
                case 1:
                    try
                    {
                        NativeAdItemHolder adHolder = (NativeAdItemHolder) holder;
                        ViewGroup container = adHolder.getAdContainer();
                        // Only the most recently bound ad view is kept in adView, and that is the
                        // one onDestroy releases. The one it replaces is released here.
                        if (adView != null)
                            adView.destroy();
                        // A new ad layout is inflated on every bind of the ad row.
                        View adLayout = LayoutInflater.from(context).inflate(R.layout.ad_unified_layout, container, false);
                        adView = adLayout.findViewById(R.id.ad_view);
                        NativeAd nativeAd = null;
                        try
                        {
                            // A null slot, for example before any ad has loaded, leaves nativeAd
                            // null, so the container keeps its existing children.
                            if (items.get(adHolder.getAdapterPosition()) != null)
                                nativeAd = (NativeAd) items.get(adHolder.getAdapterPosition());
                        } catch (Exception e)
                        {
                            e.printStackTrace();
                        }

                        if (nativeAd != null)
                        {
                            // Fills the view from the ad, passing 180 dp converted to pixels by
                            // AssetCatalog.dpToPx.
                            PhotoCollageEditorApplication.getInstance().getAdsManager().populateNativeAdView(nativeAd, adView,
                                    AssetCatalog.dpToPx(180.0F, getApplicationContext()));

                            // Removing old children first stops repeated binds from stacking ad
                            // layouts in the container.
                            container.removeAllViews();
                            container.addView(adLayout);
                        }
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    break;
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            // Type 1, only returned for adPosition, gets the ad container layout; everything else
            // gets a frame cell.
            if (viewType == 1)
            {
                View adView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_ad_view, parent, false);
                return new NativeAdItemHolder(adView);
            } else
            {
                View itemView = LayoutInflater.from(parent
                        .getContext())
                        .inflate(R.layout.love_image, parent, false);
                return new FrameViewHolder(itemView);
            }
        }

        @Override
        public int getItemViewType(int position)
        {
            return position == adPosition ? 1 : 0;
        }

        public class FrameViewHolder extends RecyclerView.ViewHolder
        {
            ImageView image;
            CardView cardView;

            public FrameViewHolder(View itemView)
            {
                super(itemView);
                image = itemView.findViewById(R.id.img_pip);
                cardView = itemView.findViewById(R.id.cardView);

                // Each cell is a square half the screen width; a 1080-pixel-wide display gives 540
                // by 540 pixels.
                DisplayMetrics displaymetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                int width = displaymetrics.widthPixels / 2;

                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, width);
                this.itemView.setLayoutParams(layoutParams);
            }
        }

    }// end of adapter

    /**
     * Destroys loadedAd and the last adView. nativeAdHolder and preloadedAd are only set to null,
     * not destroyed.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        try
        {
            if (nativeAdHolder != null)
                nativeAdHolder = null;
            if (loadedAd != null)
            {
                loadedAd.destroy();
                loadedAd = null;
            }

            if (adView != null)
            {
                adView.destroy();
                adView = null;
            }

            if (preloadedAd != null)
                preloadedAd = null;
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The home button closes the screen, and the item is still passed on to the superclass.
        if (item.getItemId() == android.R.id.home)
        {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Returning true shows a menu with no items added here.
        return true;
    }

    /**
     * Links the end of a tap's bounce animation to the interstitial and then the picker, reading
     * the tapped index from the adapter.
     */
    private class FrameAnimationListener implements Animation.AnimationListener
    {

        final TwoCollageGrid.FrameAdapter adapter;

        FrameAnimationListener(TwoCollageGrid.FrameAdapter adapter)
        {
            this.adapter = adapter;
        }

        private void launchGallery()
        {
            // Copied at launch time, so the index sent to TwoCollageFrame is the one tapped just
            // before the picker opened.
            TwoCollageGrid.this.selectedPosition = adapter.framePosition;
            // The picker config is rebuilt on each launch from the loader, display options and
            // galleryConfig prepared in onCreate.
            TwoCollageGrid.this.pickerConfig = new PickerConfig.Builder(getApplicationContext(), mediaLoader, displayOptions)
                    .setConfig(galleryConfig)
                    .setPickerOptions(new PickerOptions(false, true)).build();

            // init is called before open so the picker uses this config; results go to
            // selectionListener.
            GalleryPicker.init(TwoCollageGrid.this.pickerConfig);
            GalleryPicker.open(requestCode, 2, selectionListener);
        }

        @Override
        public void onAnimationRepeat(Animation animation)
        {

        }

        @Override
        public void onAnimationStart(Animation animation)
        {

        }

        @Override
        public void onAnimationEnd(Animation animation)
        {

            try
            {
                // launchGallery is handed to showInterstitial as its callback, with 1 as the
                // second argument; if the call throws, the trace is printed and the gallery is not
                // opened.
                PhotoCollageEditorApplication.getInstance().getAdsManager().showInterstitial(() -> launchGallery(), 1);
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }
}
