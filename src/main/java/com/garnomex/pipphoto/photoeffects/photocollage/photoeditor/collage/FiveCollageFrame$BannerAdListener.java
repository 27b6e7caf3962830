/*
 * Moves the frame's banner ad view into its container when the ad finishes loading, then plays a
 * slide-down animation on it. The listener holds its FiveCollageFrame and reaches the container
 * and ad view only through that class's static accessors, so it does nothing until the frame has
 * created both.
 */
package com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.collage;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.R;

import com.google.android.gms.ads.AdListener;

/**
 * Ad listener that moves the frame's banner view into its container once the ad has loaded.
 */
class FiveCollageFrame$BannerAdListener extends AdListener {
    final FiveCollageFrame frame;

    FiveCollageFrame$BannerAdListener(FiveCollageFrame frame) {
        super();
        this.frame = frame;
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        // Clearing first removes any earlier copy of the ad view, so the addView below does not
        // fail with a child that already has a parent when the ad loads again.
        FiveCollageFrame.getAdContainer(frame).removeAllViews();
        FiveCollageFrame.getAdContainer(frame).addView(FiveCollageFrame.getAdView(frame));
        // A new animation is loaded on every load with a zero start offset, so the slide begins at
        // once.
        Animation animation = AnimationUtils.loadAnimation(frame.getApplicationContext(), R.anim.banner_ad_slide_down);
        animation.setStartOffset(0L);
        FiveCollageFrame.getAdView(frame).setVisibility(View.INVISIBLE);
        FiveCollageFrame.getAdView(frame).setVisibility(View.VISIBLE);
        FiveCollageFrame.getAdView(frame).startAnimation(animation);
    }
}
