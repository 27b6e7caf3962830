/*
 * When a banner ad loads for LicenseActivity, moves its AdView into the activity's bannerAdFrame
 * and slides it in. The frame is read as a field, and the AdView through LicenseActivity's static
 * getAdView, so the activity must have set up both before an ad can load.
 */
package com.garnomex.pipphoto.photoeffects.photocollage.photoeditor;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.google.android.gms.ads.AdListener;

class LicenseBannerAdListener extends AdListener {
    final LicenseActivity licenseActivity;

    LicenseBannerAdListener(LicenseActivity licenseActivity) {
        this.licenseActivity = licenseActivity;
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        // A view can have only one parent, so clearing the frame first keeps a repeated load from
        // adding the same AdView twice.
        licenseActivity.bannerAdFrame.removeAllViews();
        licenseActivity.bannerAdFrame.addView(LicenseActivity.getAdView(licenseActivity));
        final Animation animation = AnimationUtils.loadAnimation(licenseActivity.getApplicationContext(), R.anim.banner_ad_slide_down);
        // A zero offset starts the slide-down at once.
        animation.setStartOffset(0L);
        LicenseActivity.getAdView(licenseActivity).setVisibility(View.INVISIBLE);
        // The final state is VISIBLE, so the banner is drawn while the animation runs.
        LicenseActivity.getAdView(licenseActivity).setVisibility(View.VISIBLE);
        LicenseActivity.getAdView(licenseActivity).startAnimation(animation);
    }
}
