/*
 * Shows the banner ad once it has loaded. It places the activity's AdView in the activity's banner
 * frame and plays a slide-down animation on it, reaching both views through the static accessors
 * of FilterActivity.
 */
package com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.edit;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.R;

import com.google.android.gms.ads.AdListener;

class BannerAdListener extends AdListener {
    final FilterActivity activity;

    BannerAdListener(FilterActivity activity){
        this.activity = activity;
    }
    @Override
    public void onAdLoaded() {
        super.onAdLoaded();

        // The frame is cleared first, so a second load event does not add the same AdView twice.
        // Android rejects adding a view that already has a parent.
        FilterActivity.getBannerFrame(activity).removeAllViews();
        FilterActivity.getBannerFrame(activity).addView(FilterActivity.getAdView(activity));

        final Animation slideDown = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.banner_ad_slide_down);
        slideDown.setStartOffset(0);

        FilterActivity.getAdView(activity).setVisibility(View.INVISIBLE);
        FilterActivity.getAdView(activity).setVisibility(View.VISIBLE);
        FilterActivity.getAdView(activity).startAnimation(slideDown);
    }

}
