package com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.collage;

import android.view.animation.Animation;

import com.garnomex.gallerylibrary.GalleryPicker;
import com.garnomex.gallerylibrary.PickerConfig;
import com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.application.PhotoCollageEditorApplication;

import picker.PickerOptions;

/**
 * Opens the gallery picker after a frame's bounce animation finishes.
 */
class FrameAnimationListener implements Animation.AnimationListener {
    final SixCollageGrid.FrameAdapter adapter;

    FrameAnimationListener(SixCollageGrid.FrameAdapter frameAdapter) {
        adapter = frameAdapter;
    }

    /**
     * When the bounce animation ends, schedules the gallery picker setup:
     * stores the chosen frame position, builds the picker configuration
     * and opens the picker for six photos.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        try {

            PhotoCollageEditorApplication.getInstance().getAdsManager().showInterstitial(()-> {
                // framePosition is read when the delayed task runs, so a click on another frame
                // before then changes which frame is sent.
                SixCollageGrid.setSelectedPosition(adapter.grid, adapter.framePosition);

                final PickerConfig pickerConfig = new PickerConfig.Builder(adapter.grid.getApplicationContext(), SixCollageGrid.getMediaLoader(adapter.grid), SixCollageGrid.getDisplayOptions(adapter.grid)).setConfig(SixCollageGrid.getGalleryConfig(adapter.grid)).setPickerOptions(new PickerOptions(false, true)).build();


                // Stored on the activity and read back for GalleryPicker.init. The two must stay
                // the same object.
                SixCollageGrid.setPickerConfig(adapter.grid, pickerConfig);

                GalleryPicker.init(SixCollageGrid.getPickerConfig(adapter.grid));
                // Six is the number of photos the picker asks for, one per collage cell.
                GalleryPicker.open(SixCollageGrid.getRequestCode(adapter.grid), 6, SixCollageGrid.getSelectionListener(adapter.grid));
            }, 1);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
