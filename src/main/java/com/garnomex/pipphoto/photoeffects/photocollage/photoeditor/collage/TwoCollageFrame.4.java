package com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.collage;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.garnomex.gridlibrary.TwoWayGridView;
import com.garnomex.masklibrary.MaskableFrameLayout;
import com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.R;
import com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.application.PhotoCollageEditorApplication;

import colorpicker.ColorPicker;
import e5.f_2;
import e5.g_2;
import e5.i_2;
import app.home.BlurEffects;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;
import media.MediaItem;
import sticker.StickerView;

/**
 * Editor screen with two photo slots (firstScaleView and secondScaleView), each inside its own
 * mask frame, plus a sticker layer. The ColorPicker and BlurEffects callbacks are delivered to
 * this activity.
 */
public class TwoCollageFrame extends AppCompatActivity implements ColorPicker.CollageEditorListener, BlurEffects.CategoryListener {

    private List<MediaItem> frameItems;
    private TwoWayGridView categoryGrid;
    private TwoWayGridView gridView;
    private ImageView backgroundView;
    private ImageView firstThumb;
    private RelativeLayout backgroundRelativeLayout;
    private ImageView mainSelect2Image;
    private RelativeLayout blurRelativeLayout;
    private SubsamplingScaleImageView firstScaleView;
    private SubsamplingScaleImageView secondScaleView;
    private FrameLayout stickerLayout;
    private ImageView overlayImage;
    private FrameLayout bannerAdFrameLayout;
    private ImageView backImage;
    private ImageView imageWithoutTextBlur;
    private ImageView imageWithTextBlur;
    private ImageView imageWithoutTextFrames;
    private ImageView imageWithTextFrames;
    private RelativeLayout fullImageRelativeLayout;
    private ImageView imageWithoutTextSticker;
    private ImageView imageWithTextSticker;
    private ImageView imageWithoutTextBackground;
    private ImageView imageWithTextBackground;
    private ImageView imageWithoutTextOverlay;
    private ImageView imageWithTextOverlay;
    private Animation animation;
    private RelativeLayout processLayout;
    private ImageView bigGear;
    private ImageView smallGear;
    private LinearLayout cardViewSelect1;
    private StickerView activeSticker;
    private LinearLayout cardViewSelect2;
    private i_2 bannerAdView;
    private LinearLayout cardViewSelect3;
    private SeekBar adjustSeekBar;
    private LinearLayout cardViewSelect4;
    private RecyclerView thumbnailList;
    private LinearLayout cardViewSelect5;
    private LinearLayout cardViewSelect6;
    private MaskableFrameLayout firstMaskFrame;
    private LinearLayout cardViewUnselect1;
    private MaskableFrameLayout secondMaskFrame;
    private LinearLayout cardViewUnselect2;
    private FrameLayout backgroundFrameLayout;
    private LinearLayout cardViewUnselect3;
    private LinearLayout cardViewUnselect4;
    private boolean isCancelled;
    private LinearLayout cardViewUnselect5;
    private LinearLayout cardViewUnselect6;
    private ImageView backgroundBlurLayer;
    /**
     * Mirrors the StickerViews added to stickerLayout. Add and delete keep both in step, and onTop
     * reorders only this list.
     */
    private final ArrayList<View> stickerViews;

    /**
     * Any failure while building or attaching the sticker is logged and swallowed, so no sticker
     * is added and the current active sticker keeps edit mode.
     */
    private void addStickerFromResource(int resId) {
        // add sticker by resource id
        try {
            StickerView stickerView = new StickerView(this);
            stickerView.setImageResource(resId);
            stickerView.setOperationListener(new StickerView.OperationListener() {
                @Override
                public void onDelete() {
                    // Removes the sticker from both the list and the layout so the two stay
                    // consistent.
                    TwoCollageFrame.stickerViewsOf(TwoCollageFrame.this).remove(stickerView);
                    TwoCollageFrame.stickerLayoutOf(TwoCollageFrame.this).removeView(stickerView);
                }

                @Override
                public void onEdit(StickerView selected) {
                    // Only one sticker is in edit mode at a time, so the previous one is switched
                    // off before the new one is switched on.
                    if (TwoCollageFrame.activeStickerOf(TwoCollageFrame.this) != null) {
                        TwoCollageFrame.activeStickerOf(TwoCollageFrame.this).setInEdit(false);
                    }
                    TwoCollageFrame.assignActiveSticker(TwoCollageFrame.this, selected);
                    TwoCollageFrame.activeStickerOf(TwoCollageFrame.this).setInEdit(true);
                }

                @Override
                public void onTop(StickerView selected) {
                    int index = TwoCollageFrame.stickerViewsOf(TwoCollageFrame.this).indexOf(selected);
                    // Already the last entry, so there is nothing to move.
                    if (index == TwoCollageFrame.stickerViewsOf(TwoCollageFrame.this).size() - 1) {
                        return;
                    }
                    // Moves the sticker to the end of stickerViews. The child order in
                    // stickerLayout is not changed here.
                    StickerView moved = (StickerView) TwoCollageFrame.stickerViewsOf(TwoCollageFrame.this).remove(index);
                    TwoCollageFrame.stickerViewsOf(TwoCollageFrame.this).add(TwoCollageFrame.stickerViewsOf(TwoCollageFrame.this).size(), moved);
                }
            });
            // -1 is MATCH_PARENT for both width and height, so every sticker covers the whole
            // sticker layer.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -1);
            stickerLayout.addView(stickerView, layoutParams);
            stickerViews.add(stickerView);
            // A newly added sticker always becomes the active one, which takes edit mode away from
            // the previous sticker.
            setActiveSticker(stickerView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same wiring as addStickerFromResource, but exceptions are not caught here and reach the
     * caller.
     */
    private void addStickerFromBitmap(Bitmap bitmap) {
        StickerView stickerView = new StickerView(this);
        stickerView.setBitmap(bitmap);
        stickerView.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onDelete() {
                TwoCollageFrame.stickerViewsOf(TwoCollageFrame.this).remove(stickerView);
                TwoCollageFrame.stickerLayoutOf(TwoCollageFrame.this).removeView(stickerView);
            }

            @Override
            public void onEdit(StickerView selected) {
                if (TwoCollageFrame.activeStickerOf(TwoCollageFrame.this) != null) {
                    TwoCollageFrame.activeStickerOf(TwoCollageFrame.this).setInEdit(false);
                }
                TwoCollageFrame.assignActiveSticker(TwoCollageFrame.this, selected);
                TwoCollageFrame.activeStickerOf(TwoCollageFrame.this).setInEdit(true);
            }

            @Override
            public void onTop(StickerView selected) {
                int index = TwoCollageFrame.stickerViewsOf(TwoCollageFrame.this).indexOf(selected);
                if (index == TwoCollageFrame.stickerViewsOf(TwoCollageFrame.this).size() - 1) {
                    return;
                }
                StickerView moved = (StickerView) TwoCollageFrame.stickerViewsOf(TwoCollageFrame.this).remove(index);
                TwoCollageFrame.stickerViewsOf(TwoCollageFrame.this).add(TwoCollageFrame.stickerViewsOf(TwoCollageFrame.this).size(), moved);
            }
        });
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -1);
        stickerLayout.addView(stickerView, layoutParams);
        stickerViews.add(stickerView);
        setActiveSticker(stickerView);
    }

    private int dpToPx(float dp, Context context) {
        // densityDpi / 160 is the px-per-dp factor. For example, 10 dp at 480 dpi gives 10 * 3.0 =
        // 30 px. The cast truncates rather than rounds.
        return (int) (dp * (context.getResources().getDisplayMetrics().densityDpi / 160.0f));
    }

    // Scales the bitmap, then applies a stack blur with the given radius (horizontal pass, then vertical pass).
    private Bitmap fastBlur(Bitmap bitmap, float scale, int radius) {
        // The target size is rounded, so scale 0.25 on a 1001-px side gives 250. Passing false
        // skips bilinear filtering.
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), false);
        // setPixels further down needs a mutable bitmap, so the blur runs on a mutable copy.
        Bitmap copy = scaledBitmap.copy(scaledBitmap.getConfig(), true);
        // A radius below 1 returns null, so callers must handle a null result.
        if (radius < 1) {
            return null;
        }
        int width = copy.getWidth();
        int height = copy.getHeight();
        int pixelCount = width * height;
        int[] pixels = new int[pixelCount];
        Log.e("pix", width + " " + height + " " + pixelCount);
        copy.getPixels(pixels, 0, width, 0, 0, width, height);
        int maxX = width - 1;
        int maxY = height - 1;
        int div = radius + radius + 1;
        int[] red = new int[pixelCount];
        int[] green = new int[pixelCount];
        int[] blue = new int[pixelCount];
        // Shared by the horizontal pass (column offsets) and the vertical pass (row offsets), so
        // it is sized to the longer side.
        int[] edgeIndex = new int[Math.max(width, height)];
        // half is radius + 1, and divSum is the total of the triangle weights. For radius 2 the
        // weights are 1,2,3,2,1, giving divSum = 9.
        int half = (div + 1) >> 1;
        int divSum = half * half;
        int tableSize = divSum * 256;
        // Lookup table that turns a weighted sum into its average. The largest possible sum is 255
        // * divSum, which is below divSum * 256. For radius 2 that is 2295, which fits in 2304
        // entries.
        int[] divTable = new int[tableSize];
        for (int k = 0; k < tableSize; k++) {
            divTable[k] = k / divSum;
        }
        int[][] stack = (int[][]) Array.newInstance(int.class, div, 3);
        int radiusPlusOne = radius + 1;
        int index = 0;
        int rowStart = 0;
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
            // Seeds the window for the row start. Taps left of x = 0 clamp to the first pixel, and
            // taps past the row end clamp to maxX.
            for (int k = -radius; k <= radius; k++) {
                int pixel = pixels[index + Math.min(maxX, Math.max(k, 0))];
                int[] entry = stack[k + radius];
                // Alpha is dropped here and restored from the original pixel when the vertical
                // pass writes back.
                entry[0] = (pixel & 0xff0000) >> 16;
                entry[1] = (pixel & 0xff00) >> 8;
                entry[2] = pixel & 0xff;
                int weight = radiusPlusOne - Math.abs(k);
                redSum += entry[0] * weight;
                greenSum += entry[1] * weight;
                blueSum += entry[2] * weight;
                // inSum holds the taps right of centre. outSum holds the centre and the taps to
                // its left. Their difference is what shifts the weighted sum by one step.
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
            int stackPointer = radius;
            for (int x = 0; x < width; x++) {
                red[index] = divTable[redSum];
                green[index] = divTable[greenSum];
                blue[index] = divTable[blueSum];
                redSum -= redOutSum;
                greenSum -= greenOutSum;
                blueSum -= blueOutSum;
                // The slot leaving the window is the oldest one. It is reused for the incoming
                // pixel, so the stack never grows.
                int[] entry = stack[(stackPointer - radius + div) % div];
                redOutSum -= entry[0];
                greenOutSum -= entry[1];
                blueOutSum -= entry[2];
                // The clamped right-edge column is the same for every row, so it is computed only
                // while processing the first row.
                if (y == 0) {
                    edgeIndex[x] = Math.min(x + radius + 1, maxX);
                }
                // rowStart, not index, is the base here because index has already advanced within
                // the row.
                int pixel = pixels[rowStart + edgeIndex[x]];
                entry[0] = (pixel & 0xff0000) >> 16;
                entry[1] = (pixel & 0xff00) >> 8;
                entry[2] = pixel & 0xff;
                redInSum += entry[0];
                greenInSum += entry[1];
                blueInSum += entry[2];
                redSum += redInSum;
                greenSum += greenInSum;
                blueSum += blueInSum;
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
            rowStart += width;
        }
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
            // offset starts radius rows above the image. Math.max(0, offset) clamps those taps to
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
                // offset stops advancing at the last row, so when radius exceeds the height the
                // lower taps repeat the bottom row.
                if (k < maxY) {
                    offset += width;
                }
            }
            int stackPointer = radius;
            int pixelIndex = x;
            for (int y = 0; y < height; y++) {
                // Keeps the original alpha byte and replaces only the RGB bytes with the averaged
                // values.
                pixels[pixelIndex] = pixels[pixelIndex] & ~0xffffff | divTable[redSum] << 16 | divTable[greenSum] << 8 | divTable[blueSum];
                redSum -= redOutSum;
                greenSum -= greenOutSum;
                blueSum -= blueOutSum;
                int[] entry = stack[(stackPointer - radius + div) % div];
                redOutSum -= entry[0];
                greenOutSum -= entry[1];
                blueOutSum -= entry[2];
                if (x == 0) {
                    // Stored as a row offset (row * width) and computed once while processing the
                    // first column, because it is the same for every column.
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
                stackPointer = (stackPointer + 1) % div;
                entry = stack[stackPointer];
                redOutSum += entry[0];
                greenOutSum += entry[1];
                blueOutSum += entry[2];
                redInSum -= entry[0];
                greenInSum -= entry[1];
                blueInSum -= entry[2];
                pixelIndex += width;
            }
        }
        copy.setPixels(pixels, 0, width, 0, 0, width, height);
        return copy;
    }

    /**
     * If a cast fails, the exception is logged and every field after it stays null.
     */
    private void findViews() {
        try {
            this.backgroundFrameLayout = (FrameLayout) findViewById(R.id.backgroundFrameLayout);
            this.firstMaskFrame = findViewById(R.id.frm_mask_animated1);
            this.secondMaskFrame = findViewById(R.id.frm_mask_animated2);
            this.thumbnailList = findViewById(R.id.framesRecycler);
            this.adjustSeekBar = findViewById(R.id.blurredSeekbar);
            this.firstScaleView = findViewById(R.id.imageMain1);
            this.secondScaleView = findViewById(R.id.imageMain2);
            this.backgroundView = findViewById(R.id.imageBlur);
            this.firstThumb = findViewById(R.id.img_main_select1);
            this.mainSelect2Image = findViewById(R.id.img_main_select2);
            this.overlayImage = findViewById(R.id.overlay);
            this.categoryGrid = findViewById(R.id.gridViewForCategory);
            this.gridView = findViewById(R.id.gridViewForItems);
            this.backImage = findViewById(R.id.back);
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
            this.processLayout = findViewById(R.id.processLayout);
            this.bigGear = findViewById(R.id.bigGear);
            this.smallGear = findViewById(R.id.smallGear);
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
        g_2 adSize = PhotoCollageEditorApplication.getInstance().getAdsManager().getAdSize();
        // When no ad size is available, the frame is set to GONE so it takes no space.
        if (adSize != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bannerAdFrameLayout.getLayoutParams();
            // The frame height is set from the ad size before the ad view is created, so the
            // layout already holds the banner's space.
            layoutParams.height = adSize.c(getApplicationContext());
            bannerAdFrameLayout.setLayoutParams(layoutParams);

            bannerAdView = new i_2(getApplicationContext());
            bannerAdView.setAdUnitId(getString(R.string.ad_banner));
            bannerAdView.setAdSize(adSize);
            bannerAdView.setAdListener(new TwoCollageFrameBannerCallback(this));

            f_2 adRequest = new f_2.a_2().c();

            bannerAdView.b(adRequest);
        } else {
            bannerAdFrameLayout.setVisibility(View.GONE);
        }
    }

    private void rotateImage(int i) {
        SubsamplingScaleImageView[] subsamplingScaleImageViewArr = {this.firstScaleView, this.secondScaleView};
        // i must be 0 (first slot) or 1 (second slot). Any other value throws
        // ArrayIndexOutOfBoundsException.
        SubsamplingScaleImageView subsamplingScaleImageView = subsamplingScaleImageViewArr[i];
        // Orientation advances by 90 degrees and wraps, cycling 0, 90, 180, 270 and back to 0.
        subsamplingScaleImageView.setOrientation((subsamplingScaleImageView.getOrientation() + 90) % 360);
    }

    /**
     * Ensures a single sticker is in edit mode. A null argument throws inside the try, and the
     * exception is only logged.
     */
    private void setActiveSticker(StickerView stickerView) {
        try {
            if (this.activeSticker != null) {
                this.activeSticker.setInEdit(false);
            }
            this.activeSticker = stickerView;
            this.activeSticker.setInEdit(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
