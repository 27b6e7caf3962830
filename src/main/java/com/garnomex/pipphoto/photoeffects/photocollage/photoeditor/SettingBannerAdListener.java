/*
 * Puts the loaded banner of SettingPrefrence into its bannerAdFrame and slides it in. The AdView
 * is read through the activity's static getBannerAdView each time it is used.
 */
package com.garnomex.pipphoto.photoeffects.photocollage.photoeditor;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.google.android.gms.ads.AdListener;

/**
 * Holds the activity so a loaded banner can be attached to its frame.
 */
class SettingBannerAdListener extends AdListener {
    final SettingPrefrence settingPrefrence;

    SettingBannerAdListener(SettingPrefrence settingPrefrence) {
        this.settingPrefrence = settingPrefrence;
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        // Clearing first detaches a banner left from an earlier load. Otherwise addView throws,
        // because that view would still have a parent.
        settingPrefrence.bannerAdFrame.removeAllViews();
        settingPrefrence.bannerAdFrame.addView(SettingPrefrence.getBannerAdView(settingPrefrence));
        // Animate Ad View
        final Animation animation = AnimationUtils.loadAnimation(settingPrefrence.getApplicationContext(), R.anim.banner_ad_slide_down);
        // A zero start offset begins the slide at once.
        animation.setStartOffset(0L);
        SettingPrefrence.getBannerAdView(settingPrefrence).setVisibility(View.INVISIBLE);
        // The view is VISIBLE when startAnimation runs, so the banner is drawn while it slides.
        SettingPrefrence.getBannerAdView(settingPrefrence).setVisibility(View.VISIBLE);
        SettingPrefrence.getBannerAdView(settingPrefrence).startAnimation(animation);
    }
}
