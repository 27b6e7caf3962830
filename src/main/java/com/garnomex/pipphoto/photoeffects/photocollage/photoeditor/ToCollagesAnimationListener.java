/*
 * Animation listener for MainActivity that acts only when the animation ends; the start and repeat
 * callbacks do nothing.
 */
package com.garnomex.pipphoto.photoeffects.photocollage.photoeditor;

import android.view.View;
import android.view.animation.Animation;

/**
 * After the bounce ends, it moves back to page 0 and swaps the arrows, matching onPageSelected for
 * page 0.
 */
class ToCollagesAnimationListener implements Animation.AnimationListener {
    final MainActivity activity;

    ToCollagesAnimationListener(MainActivity activity){
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The pager moves first. Then the right arrow is shown and the left one is set to GONE, so
        // the left arrow takes no space.
        MainActivity.getViewPager(activity).setCurrentItem(0);
        MainActivity.getRightScreen(activity).setVisibility(View.VISIBLE);
        MainActivity.getLeftScreen(activity).setVisibility(View.GONE);
    }
}
