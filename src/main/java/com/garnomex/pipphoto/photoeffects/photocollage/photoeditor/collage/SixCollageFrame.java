/*
 * Six-photo collage editor that only supplies the cell count, eight frame layouts and their
 * thumbnails for TwoCollageFrame. A frame pick reapplies the chosen layout, and
 * SixCollageAdListener uses the static accessors.
 */
package com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.collage;

import android.view.View;
import android.view.ViewGroup;

import com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.R;
import com.google.android.gms.ads.AdListener;

/**
 * The six-photo collage editor: TwoCollageFrame with six cells. The cells' sizes, masks and the
 * frame foreground of each frame are in its layout.
 */
public class SixCollageFrame extends TwoCollageFrame {

    {
        // An instance initializer runs after the TwoCollageFrame constructor, so these values are
        // in place for anything the base reads later, but not inside its own constructor.
        cellCount = 6;
        layoutIds = new Integer[]{R.layout.six_collage_frame1, R.layout.six_collage_frame2, R.layout.six_collage_frame3, R.layout.six_collage_frame4, R.layout.six_collage_frame5, R.layout.six_collage_frame6, R.layout.six_collage_frame7, R.layout.six_collage_frame8};
        thumbnailIds = new Integer[]{R.drawable.thumb_collage_6_1, R.drawable.thumb_collage_6_2, R.drawable.thumb_collage_6_3, R.drawable.thumb_collage_6_4, R.drawable.thumb_collage_6_5, R.drawable.thumb_collage_6_6, R.drawable.thumb_collage_6_7, R.drawable.thumb_collage_6_8};
    }

    @Override
    public void onCategorySelected(int position) {
        applyLayoutFromXml(position);
    }

    @Override
    AdListener newBannerListener() {
        return new SixCollageAdListener(this);
    }

    /**
     * SixCollageAdListener is given this editor and reads the ad container and ad view through
     * these accessors.
     */
    static ViewGroup getAdContainer(SixCollageFrame frame) {
        return frame.getAdContainer();
    }

    static View getAdView(SixCollageFrame frame) {
        return frame.getAdView();
    }
}
