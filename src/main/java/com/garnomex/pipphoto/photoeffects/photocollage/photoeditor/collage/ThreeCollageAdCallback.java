/*
 * Banner ad listener for ThreeCollageFrame. When an ad finishes loading, it places the frame's ad
 * view into its container and plays a slide-down animation on it.
 */
package com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.collage;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.google.android.gms.ads.AdListener;

import com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.R;

class ThreeCollageAdCallback extends AdListener {
    final ThreeCollageFrame frame;

    ThreeCollageAdCallback(ThreeCollageFrame frame) {
        super();
        this.frame = frame;
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        // Clearing first detaches the ad view if an earlier load already added it, since adding a
        // child that still has a parent throws.
        ThreeCollageFrame.getAdContainer(frame).removeAllViews();
        ThreeCollageFrame.getAdContainer(frame).addView(ThreeCollageFrame.getAdView(frame));
        Animation slDown = AnimationUtils.loadAnimation(frame.getApplicationContext(), R.anim.banner_ad_slide_down);
        slDown.setStartOffset(0);
        // The view is made visible right before the slide-down animation starts with no offset.
        ThreeCollageFrame.getAdView(frame).setVisibility(View.INVISIBLE);
        ThreeCollageFrame.getAdView(frame).setVisibility(View.VISIBLE);
        ThreeCollageFrame.getAdView(frame).startAnimation(slDown);
    }
}
