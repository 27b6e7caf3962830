/*
 * Five-photo collage editor that only supplies the per-count data the TwoCollageFrame base reads:
 * the cell count, eight frame layouts and their thumbnails. A frame pick reapplies the chosen
 * layout, and the banner listener reaches this editor through the static accessors.
 */
package com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.collage;

import android.view.View;
import android.view.ViewGroup;

import com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.R;
import com.google.android.gms.ads.AdListener;

/**
 * The five-photo collage editor: TwoCollageFrame with five cells. The cells' sizes, masks and the
 * frame foreground of each frame are in its layout.
 */
public class FiveCollageFrame extends TwoCollageFrame {

    {
        // An instance initializer runs after the TwoCollageFrame constructor, so these values are
        // in place for anything the base reads later, but not inside its own constructor.
        cellCount = 5;
        layoutIds = new Integer[]{R.layout.five_collage_frame1, R.layout.five_collage_frame2, R.layout.five_collage_frame3, R.layout.five_collage_frame4, R.layout.five_collage_frame5, R.layout.five_collage_frame6, R.layout.five_collage_frame7, R.layout.five_collage_frame8};
        thumbnailIds = new Integer[]{R.drawable.thumb_collage_5_1, R.drawable.thumb_collage_5_2, R.drawable.thumb_collage_5_3, R.drawable.thumb_collage_5_4, R.drawable.thumb_collage_5_5, R.drawable.thumb_collage_5_6, R.drawable.thumb_collage_5_7, R.drawable.thumb_collage_5_8};
    }

    @Override
    public void onCategorySelected(int position) {
        applyLayoutFromXml(position);
    }

    @Override
    AdListener newBannerListener() {
        return new FiveCollageFrame$BannerAdListener(this);
    }

    /**
     * The banner listener is given this editor and reads the ad container and ad view through
     * these accessors.
     */
    static ViewGroup getAdContainer(FiveCollageFrame frame) {
        return frame.getAdContainer();
    }

    static View getAdView(FiveCollageFrame frame) {
        return frame.getAdView();
    }
}
