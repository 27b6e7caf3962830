/*
 * Handles load events for a SixCollageFrame banner ad: once the ad loads, it empties the frame's
 * ad container, adds the frame's ad view to it, makes that view visible and plays a slide-down
 * animation on it. The container and view are reached through static accessors on SixCollageFrame,
 * passing the frame given at construction.
 */
package com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.collage;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.R;

import com.google.android.gms.ads.AdListener;

class SixCollageAdListener extends AdListener {
    //Parent Class
    final SixCollageFrame frame;

    SixCollageAdListener(SixCollageFrame frame) {
        this.frame = frame;
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();

        SixCollageFrame.getAdContainer(frame).removeAllViews();
        SixCollageFrame.getAdContainer(frame).addView(SixCollageFrame.getAdView(frame));
        Animation slideDown = AnimationUtils.loadAnimation(frame.getApplicationContext(), R.anim.banner_ad_slide_down);
        slideDown.setStartOffset(0);
        SixCollageFrame.getAdView(frame).setVisibility(View.INVISIBLE);
        SixCollageFrame.getAdView(frame).setVisibility(View.VISIBLE);
        SixCollageFrame.getAdView(frame).startAnimation(slideDown);
    }
}
