package com.garnomex.pipphoto.photoeffects.photocollage.photoeditor;

import android.view.View;
import android.view.animation.Animation;

/**
 * After the bounce ends, it moves back to page 0 and swaps the arrows, matching onPageSelected for
 * page 0.
 */
class ToCrazyAnimationListener implements Animation.AnimationListener {
    final MainActivity activity;

    ToCrazyAnimationListener(MainActivity activity){
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation arg0) {
    }

    @Override
    public void onAnimationRepeat(Animation arg0) {
    }

    @Override
    public void onAnimationEnd(Animation arg0) {
        MainActivity.getViewPager(activity).setCurrentItem(0);
        MainActivity.getRightScreen(activity).setVisibility(View.VISIBLE);
        MainActivity.getLeftScreen(activity).setVisibility(View.GONE);
    }
}
