package com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.collage;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.R;

import com.google.android.gms.ads.AdListener;

/**
 * Once the banner ad loads, puts the ad view into its container and slides it down.
 */
class TwoCollageFrameBannerCallback extends AdListener {

    final TwoCollageFrame frame;
    /**
     * Listener used for the banner ad.
     */
    TwoCollageFrameBannerCallback(TwoCollageFrame frame) {
        super();
        this.frame = frame;
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        // Clearing first means re-adding the ad view when it already sits in this container does not
        // hit the view-already-has-a-parent error.
        frame.getAdContainer().removeAllViews();
        frame.getAdContainer().addView(frame.getAdView());

        Animation animation;
        animation = AnimationUtils.loadAnimation(frame.getApplicationContext(), R.anim.banner_ad_slide_down);
        animation.setStartOffset(0);
        frame.getAdView().setVisibility(View.INVISIBLE);
        // The view is made visible before the animation starts so it shows while sliding.
        frame.getAdView().setVisibility(View.VISIBLE);
        frame.getAdView().startAnimation(animation);
    }
}
