/*
 * Puts GalleryActivity's banner AdView into its frame when an ad finishes loading, then plays the
 * slide-down animation on it. Every view is reached through GalleryActivity's static accessors, so
 * the listener holds only the activity.
 */
package com.garnomex.pipphoto.photoeffects.photocollage.photoeditor;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.google.android.gms.ads.AdListener;

/**
 * When onAdLoaded() is called, the activity's banner frame is emptied, the ad view is put in its
 * place, and the ad view is slid in.
 */
class GalleryBannerAdListener extends AdListener {
    final GalleryActivity galleryActivity;

    GalleryBannerAdListener(GalleryActivity activity) {
        this.galleryActivity = activity;
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        // Clearing the frame first keeps the ad view from being added twice.
        GalleryActivity.getBannerFrame(galleryActivity).removeAllViews();
        GalleryActivity.getBannerFrame(galleryActivity).addView(GalleryActivity.getAdView(galleryActivity));
        Animation slideDownAnimation = AnimationUtils.loadAnimation(galleryActivity.getApplicationContext(), R.anim.banner_ad_slide_down);
        // A zero start offset begins the slide at once.
        slideDownAnimation.setStartOffset(0L);
        GalleryActivity.getAdView(galleryActivity).setVisibility(View.INVISIBLE);
        // The view is VISIBLE when startAnimation runs, so the slide is drawn from its first
        // frame.
        GalleryActivity.getAdView(galleryActivity).setVisibility(View.VISIBLE);
        GalleryActivity.getAdView(galleryActivity).startAnimation(slideDownAnimation);
    }
}
