/*
 * Finishes the right-arrow tap on the home screen: when the shared bounce animation ends, it moves
 * the pager to page 1 and shows the left arrow in place of the right one.
 */
package com.garnomex.pipphoto.photoeffects.photocollage.photoeditor;

import android.view.View;
import android.view.animation.Animation;

class ToEditorAnimationListener implements Animation.AnimationListener {
    final MainActivity activity;

    ToEditorAnimationListener(MainActivity activity) {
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
        MainActivity.getViewPager(activity).setCurrentItem(1);
        MainActivity.getRightScreen(activity).setVisibility(View.GONE);
        MainActivity.getLeftScreen(activity).setVisibility(View.VISIBLE);
    }
}
