/*
 * Ad listener for a PIPFrame that, once a banner ad has loaded, puts the frame's ad view into its
 * banner container and slides it in with the banner_ad_slide_down animation.
 */
package com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.pip;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.R;

import com.google.android.gms.ads.AdListener;

class PIPFrameSlideInTask extends AdListener {
    final PIPFrame frame;

    PIPFrameSlideInTask(PIPFrame frame) {
        this.frame = frame;
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        // Emptying the container first detaches the ad view if an earlier load added it, so
        // addView does not get a child that already has this parent.
        PIPFrame.getBannerFrame(frame).removeAllViews();
        PIPFrame.getBannerFrame(frame).addView(PIPFrame.getAdView(frame));
        Animation anim = AnimationUtils.loadAnimation(frame.getApplicationContext(), R.anim.banner_ad_slide_down);
        // A zero offset makes the slide start at once, whatever the animation resource sets.
        anim.setStartOffset(0L);
        PIPFrame.getAdView(frame).setVisibility(View.INVISIBLE);
        PIPFrame.getAdView(frame).setVisibility(View.VISIBLE);
        PIPFrame.getAdView(frame).startAnimation(anim);
    }
}
