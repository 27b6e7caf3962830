/*
 * Runs when a collage frame's bounce animation ends. It asks the app's ads manager to show an
 * interstitial and passes openPicker as the callback, so the gallery picker opens from there.
 * openPicker stores the tapped frame index on the grid activity, builds a PickerConfig from the
 * grid's media loader, display options and gallery config, and opens GalleryPicker with the grid's
 * request code and result callback.
 */
package com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.collage;

import android.view.animation.Animation;

import com.garnomex.gallerylibrary.GalleryPicker;
import com.garnomex.gallerylibrary.PickerConfig;
import com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.application.PhotoCollageEditorApplication;

import picker.PickerOptions;

class AdapterAnimationListener implements Animation.AnimationListener {

    final FourCollageGrid.FourCollageAdapter adapter;

    AdapterAnimationListener(FourCollageGrid.FourCollageAdapter fourCollageAdapter) {
        adapter = fourCollageAdapter;
    }

    private void openPicker() {

        // Must run before the picker opens, because selectionListener reads selectedPosition when the
        // result arrives.
        FourCollageGrid.setSelectedPosition(adapter.grid, adapter.framePosition);

        FourCollageGrid.setPickerConfig(adapter.grid, new PickerConfig.Builder(adapter.grid.getApplicationContext(),
                FourCollageGrid.getMediaLoader(adapter.grid), FourCollageGrid.getDisplayOptions(adapter.grid))
                .setConfig(FourCollageGrid.getGalleryConfig(adapter.grid))
                .setPickerOptions(new PickerOptions(false, true))
                .build());

        GalleryPicker.init(FourCollageGrid.getPickerConfig(adapter.grid));
        // The request code is the one set in FourCollageGrid.onCreate, and the picked media come
        // back through the grid's selectionListener.
        GalleryPicker.open(FourCollageGrid.getRequestCode(adapter.grid), 4,
                FourCollageGrid.getSelectionListener(adapter.grid));
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {

        // If showInterstitial throws, the picker is not opened for this tap.
        try {
            PhotoCollageEditorApplication.getInstance()
                    .getAdsManager()
                    .showInterstitial(() -> openPicker(), 1);
        }
        catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
