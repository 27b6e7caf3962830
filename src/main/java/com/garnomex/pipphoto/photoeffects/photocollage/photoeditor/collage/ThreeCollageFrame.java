/*
 * Three-photo collage editor that only supplies the cell count, eight frame layouts and their
 * thumbnails for TwoCollageFrame. A frame pick reapplies the chosen layout, and
 * ThreeCollageAdCallback uses the static accessors.
 */
package com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.collage;

import android.view.View;
import android.view.ViewGroup;

import com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.R;
import com.google.android.gms.ads.AdListener;

/**
 * The three-photo collage editor: TwoCollageFrame with three cells. The cells' sizes, masks and the
 * frame foreground of each frame are in its layout.
 */
public class ThreeCollageFrame extends TwoCollageFrame {

    {
        // An instance initializer runs after the TwoCollageFrame constructor, so these values are
        // in place for anything the base reads later, but not inside its own constructor.
        cellCount = 3;
        layoutIds = new Integer[]{R.layout.three_collage_frame1, R.layout.three_collage_frame2, R.layout.three_collage_frame3, R.layout.three_collage_frame4, R.layout.three_collage_frame5, R.layout.three_collage_frame6, R.layout.three_collage_frame7, R.layout.three_collage_frame8};
        thumbnailIds = new Integer[]{R.drawable.thumb_collage_3_1, R.drawable.thumb_collage_3_2, R.drawable.thumb_collage_3_3, R.drawable.thumb_collage_3_4, R.drawable.thumb_collage_3_5, R.drawable.thumb_collage_3_6, R.drawable.thumb_collage_3_7, R.drawable.thumb_collage_3_8};
    }

    @Override
    public void onCategorySelected(int position) {
        applyLayoutFromXml(position);
    }

    @Override
    AdListener newBannerListener() {
        return new ThreeCollageAdCallback(this);
    }

    /**
     * ThreeCollageAdCallback is given this editor and reads the ad container and ad view through
     * these accessors.
     */
    static ViewGroup getAdContainer(ThreeCollageFrame frame) {
        return frame.getAdContainer();
    }

    static View getAdView(ThreeCollageFrame frame) {
        return frame.getAdView();
    }
}
