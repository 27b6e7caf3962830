/*
 * When the animation it is attached to finishes, asks the PIPFrame to open its text editor, then
 * takes the frame's active sticker, if any, out of edit mode; start and repeat do nothing.
 */
package com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.pip;

import android.view.animation.Animation;

class PIPFrameAnimationListener implements Animation.AnimationListener {
    final PIPFrame frame;

    PIPFrameAnimationListener(PIPFrame frame) {
        this.frame = frame;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        frame.openTextEditor();
        if (PIPFrame.getActiveSticker(frame) != null) {
            PIPFrame.getActiveSticker(frame).setInEdit(false);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
