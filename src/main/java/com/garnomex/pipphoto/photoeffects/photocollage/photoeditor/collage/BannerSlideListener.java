/*
 * Once a banner ad has loaded, puts the frame's ad view into its ad container and slides it in
 * with the banner slide-down animation.
 */
package com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.collage;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.R;

import com.google.android.gms.ads.AdListener;

class BannerSlideListener extends AdListener {

    final OneCollageFrame frame;

    BannerSlideListener(OneCollageFrame frame) {
        this.frame = frame;
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();

        // Clearing the container first also detaches the ad view if an earlier load added it, so
        // addView is not given a view that already has a parent.
        OneCollageFrame.getAdFrameLayout(frame).removeAllViews();
        OneCollageFrame.getAdFrameLayout(frame).addView(OneCollageFrame.getAdView(frame));
        Animation slideDown = AnimationUtils.loadAnimation(frame.getApplicationContext(), R.anim.banner_ad_slide_down);
        slideDown.setStartOffset(0);

        OneCollageFrame.getAdView(frame).setVisibility(View.INVISIBLE);
        OneCollageFrame.getAdView(frame).setVisibility(View.VISIBLE);
        OneCollageFrame.getAdView(frame).startAnimation(slideDown);
    }
}
