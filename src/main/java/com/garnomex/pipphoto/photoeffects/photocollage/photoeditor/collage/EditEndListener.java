package com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.collage;

import android.view.animation.Animation;

/**
 * When the animation ends, opens the text screen and takes the active sticker, if any, out of
 * edit mode.
 */
class EditEndListener implements Animation.AnimationListener {

    final OneCollageFrame frame;

    EditEndListener(OneCollageFrame frame) {
        this.frame = frame;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        frame.openTextFormat();
        if (OneCollageFrame.getActiveSticker(frame) != null) {
            OneCollageFrame.getActiveSticker(frame).setInEdit(false);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
