package com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.pip;

import android.view.animation.Animation;

import com.garnomex.gallerylibrary.Gallery;
import com.garnomex.gallerylibrary.GallerySettings;
import com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.application.PhotoCollageEditorApplication;

import g4.PickerOptions;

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
            // The picker starts from the ads manager's runAfterAd callback; any exception is
            // printed and the picker does not open.
            PhotoCollageEditorApplication.getInstance().getAdsManager().runAfterAd(() -> launchGalleryPicker(), 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void launchGalleryPicker(){
        PIPGrid.setGalleryHelper(grid, new GallerySettings.Builder(grid.getApplicationContext(), PIPGrid.getPipAdsHelper(grid), PIPGrid.getThemeConfig(grid))
                .setSelectionConfig(PIPGrid.getGalleryConfig(grid)).setPickerOptions(new PickerOptions(false, true)).build());
        Gallery.init(PIPGrid.getGalleryHelper(grid));
        Gallery.openGallery(PIPGrid.getAdLoadTimeout(grid), PIPGrid.getGalleryCallback(grid));
        // galleryCallback sends this value to PIPFrame, so it must be the frame index, not the
        // grid position.
        PIPGrid.setSelectedPosition(grid,adapter.clickedPosition);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
