package com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.pip;

import android.view.animation.Animation;

import com.garnomex.gallerylibrary.GalleryPicker;
import com.garnomex.gallerylibrary.PickerConfig;
import com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.application.PhotoCollageEditorApplication;

import picker.PickerOptions;

/**
 * Opens the gallery picker once a tapped cell's bounce finishes, and records which frame was
 * tapped.
 */
class BounceEndListener implements Animation.AnimationListener {

    private final PIPGrid.PipGridAdapter adapter;
    private final PIPGrid grid;

    BounceEndListener(PIPGrid.PipGridAdapter pipGridAdapter, PIPGrid pipGrid) {
        adapter = pipGridAdapter;
        grid = pipGrid;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        try {
            // The picker starts from the ads manager's showInterstitial callback; any exception is
            // printed and the picker does not open.
            PhotoCollageEditorApplication.getInstance().getAdsManager().showInterstitial(() -> launchGalleryPicker(), 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void launchGalleryPicker(){
        // selectionListener sends this value to PIPFrame, so it must be the frame index, not the
        // grid position.
        PIPGrid.setSelectedPosition(grid,adapter.clickedPosition);
        PIPGrid.setPickerConfig(grid, new PickerConfig.Builder(grid.getApplicationContext(), PIPGrid.getMediaLoader(grid), PIPGrid.getDisplayOptions(grid))
                .setConfig(PIPGrid.getGalleryConfig(grid)).setPickerOptions(new PickerOptions(false, true)).build());
        GalleryPicker.init(PIPGrid.getPickerConfig(grid));
        GalleryPicker.open(PIPGrid.getRequestCode(grid), PIPGrid.getSelectionListener(grid));
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
