/*
 * Reuses the one-photo editor with PIP data. The instance initializer sets ten frame layouts,
 * thumbnails and blur flags for the base class, and two private arrays supply each frame's mask
 * and foreground. onCreate copies the launch index into the extra the base reads before it calls
 * super, and a frame pick only swaps the foreground and the mask on views that are already
 * inflated. The static accessors and the two factory methods give the PIP listeners this editor's
 * banner frame, ad view, sticker and text editor.
 */
package com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.pip;

import android.os.Bundle;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.garnomex.masklibrary.MaskableFrameLayout;
import com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.R;
import com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.collage.OneCollageFrame;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;

import sticker.StickerView;

/**
 * Picture-in-picture editor: the one-photo editor with the ten PIP frames. The photo is blurred
 * behind the frame object and shown sharp inside its window. The frame comes from the "position"
 * extra and can be changed with the frame picker.
 */
public class PIPFrame extends OneCollageFrame {
    /**
     * frameMasks and frameForegrounds line up with frameLayouts; each pip_frameN layout carries the
     * same mask and foreground for the frame it opens with.
     */
    private final Integer[] frameMasks = {
            R.drawable.pip_obj_frame1_mask, R.drawable.pip_obj_frame2_mask, R.drawable.pip_obj_frame3_mask,
            R.drawable.pip_obj_frame4_mask, R.drawable.pip_obj_frame5_mask, R.drawable.pip_obj_frame6_mask,
            R.drawable.pip_obj_frame7_mask, R.drawable.pip_obj_frame8_mask, R.drawable.pip_obj_frame9_mask,
            R.drawable.pip_obj_frame10_mask
    };
    /**
     * Same order as frameMasks: index 0 belongs to pip_frame1 and index 9 to pip_frame10.
     */
    private final Integer[] frameForegrounds = {
            R.drawable.pip_obj_frame1, R.drawable.pip_obj_frame2, R.drawable.pip_obj_frame3, R.drawable.pip_obj_frame4,
            R.drawable.pip_obj_frame5, R.drawable.pip_obj_frame6, R.drawable.pip_obj_frame7, R.drawable.pip_obj_frame8,
            R.drawable.pip_obj_frame9, R.drawable.pip_obj_frame10
    };

    {
        // All three arrays hold ten entries in the same frame order as frameMasks and
        // frameForegrounds, so one index selects a matching set.
        frameLayouts = new Integer[]{
                R.layout.pip_frame1, R.layout.pip_frame2, R.layout.pip_frame3, R.layout.pip_frame4, R.layout.pip_frame5,
                R.layout.pip_frame6, R.layout.pip_frame7, R.layout.pip_frame8, R.layout.pip_frame9, R.layout.pip_frame10
        };
        frameThumbnails = new Integer[]{
                R.drawable.water_drop_pip_sample, R.drawable.pip_mobile_phone_photo_frame_sample,
                R.drawable.pip_bubble_photo_frame_sample, R.drawable.pip_water_glass_photo_frame_sample,
                R.drawable.pip_glass_bottle_photo_frame_sample, R.drawable.pip_television_photo_frame_sample,
                R.drawable.pip_camera_photo_frame_sample, R.drawable.pip_wine_glass_photo_frame_sample,
                R.drawable.pip_square_photo_frame_sample, R.drawable.pip_grid_photo_frame_sample
        };
        // Every PIP frame shows the blurred photo around the object.
        blurEnabledFlags = new Boolean[]{Boolean.TRUE, Boolean.TRUE, Boolean.TRUE, Boolean.TRUE, Boolean.TRUE,
                Boolean.TRUE, Boolean.TRUE, Boolean.TRUE, Boolean.TRUE, Boolean.TRUE};
    }

    /**
     * These accessors pass through to the base class's static ones, under names the PIP listeners
     * call.
     */
    static FrameLayout getBannerFrame(PIPFrame frame) {
        return getAdFrameLayout(frame);
    }

    static AdView getAdView(PIPFrame frame) {
        return OneCollageFrame.getAdView(frame);
    }

    static StickerView getActiveSticker(PIPFrame frame) {
        return OneCollageFrame.getActiveSticker(frame);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // PIPGrid sends the frame index as "position"; the editor reads it as "Position".
        getIntent().putExtra("Position", getIntent().getIntExtra("position", 0));
        // The copy comes before super.onCreate so the base already sees "Position". With no
        // "position" extra, the index copied is 0.
        super.onCreate(savedInstanceState);
    }

    /**
     * Called by the frame picker with the PIP frame index 0..9. The mask fills the frame area, so
     * the mask and foreground drawables carry the frame's geometry.
     */
    @Override
    public void onCategorySelected(int position) {
        // Only the foreground and the mask change, while the layout inflated at start stays. A
        // position outside 0..9 throws ArrayIndexOutOfBoundsException before either view is
        // touched.
        FrameLayout backgroundFrame = findViewById(R.id.backgroundFrameLayout);
        MaskableFrameLayout maskLayout = findViewById(R.id.frm_mask_animated);
        backgroundFrame.setForeground(getResources().getDrawable(frameForegrounds[position]));
        maskLayout.setMask(frameMasks[position]);
    }

    void openTextEditor() {
        // Lets classes in this package open the base editor's text editor.
        openTextFormat();
    }

    @Override
    protected AdListener newBannerListener() {
        // The listener is given this editor and reaches its banner through the static accessors
        // above.
        return new PIPFrameSlideInTask(this);
    }

    @Override
    protected Animation.AnimationListener newTextAnimationListener() {
        // The text animation listener is given this editor and uses the same accessors and
        // openTextEditor.
        return new PIPFrameAnimationListener(this);
    }
}
