package com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.collage;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.R;

import com.google.android.gms.ads.AdListener;

/**
 * Once the banner task finishes, puts the effect engine into the loading frame and slides it down.
 */
class TwoCollageFrameBannerCallback extends AdListener {

    final TwoCollageFrame frame;
    /**
     * Callback used for the banner ad.
     */
    TwoCollageFrameBannerCallback(TwoCollageFrame frame) {
        super();
        this.frame = frame;
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        // Clearing first means re-adding the engine when it already sits in this frame does not
        // hit the view-already-has-a-parent error.
        frame.getLoadingFrame().removeAllViews();
        frame.getLoadingFrame().addView(frame.getEffectEngine());

        Animation animation;
        animation = AnimationUtils.loadAnimation(frame.getApplicationContext(), R.anim.banner_ad_slide_down);
        animation.setStartOffset(0);
        frame.getEffectEngine().setVisibility(View.INVISIBLE);
        // The view is made visible before the animation starts so it shows while sliding.
        frame.getEffectEngine().setVisibility(View.VISIBLE);
        frame.getEffectEngine().startAnimation(animation);
    }
}
