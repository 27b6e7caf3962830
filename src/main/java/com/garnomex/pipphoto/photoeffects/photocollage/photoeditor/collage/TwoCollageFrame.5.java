package com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.collage;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import com.garnomex.gallerylibrary.GalleryHelper;
import com.garnomex.gallerylibrary.GalleryPicker;
import com.garnomex.gridlibrary.TwoWayGridView;
import com.garnomex.masklibrary.MaskableFrameLayout;
import com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.R;
import com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.TextFormatActivity;
import com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.ads.AdsManager;
import com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.application.PhotoCollageEditorApplication;
import com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.edit.FilterActivity;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import app.mediastore.MediaStoreUtils;
import app.picker.OptionItem;
import app.picker.ThumbnailItem;
import picker.PickerOptions;
import transformations.ResizeTransformation;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import colorpicker.ColorPicker;

import imageloader.DisplayOptions;

import app.home.BlurEffects;

public class TwoCollageFrame extends AppCompatActivity
    implements ColorPicker.CollageEditorListener, BlurEffects.CategoryListener {

    private Toolbar toolbar;
	private DisplayOptions displayOptions;
    
	private RelativeLayout hintLayout;
	private MaskableFrameLayout firstMaskFrame;

	private MaskableFrameLayout borderMask;

    private FrameLayout backgroundFrameLayout;

	private int selectedPosition;

	private LinearLayout cardViewSelect1;
	private LinearLayout cardViewSelect2;
	private LinearLayout cardViewSelect3;

	// Animations
	private Animation animation;
	private Animation fadeOutAnim;
	private Animation jumpAnimationF;

    private RecyclerView thumbnailList;

	private ArrayList<Integer> drawableIds;

	private int stepSize;

	private int progressLevel;

	private String[] imagePaths;
    private String backgroundPath;

	private String[] targetPaths;

    private WeakReference<Activity> activityRef;

	private final ArrayList<OptionItem> frameCells;
	private final ArrayList<ThumbnailItem> gradientItems;
	private ThumbnailItem backgroundItem;

    private GalleryHelper galleryHelper;

    private final GalleryPicker.Callback pickCallback;
    private final GalleryPicker.Callback cropCallback;

	private TwoWayGridView gridView;

	private RelativeLayout leftPanel;

	private boolean isLoading;

	private final Boolean[] optionEnabled;

    /**
     * Opens primary context menu for a cell with: edit, change, delete, rotate.
     * Allows user to select an option.
     */
    public void showOptionsDialog(final int index) {
        // The position of each label here is the `which` value handled below, so reordering or
        // inserting an option changes which action runs.
        List<String> options = new ArrayList<String>();
        options.add("Edit");
        options.add("Change");
        options.add("Delete");
        options.add("Rotate");

        final CharSequence[] items = options.toArray(new String[options.size()]);
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Choose Option");

        builder.setItems(items, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
						// The filter screen opens only from the ad callback, after the
						// interstitial finishes. Any exception raised while doing that is printed
						// and swallowed, so the tap then does nothing.
						PhotoCollageEditorApplication.getInstance().getAdsManager().showInterstitial(new AdsManager.AdCallback() {
							@Override
							public void onFinished() {
								try{
									// Index 0 means the first cell; every other index is treated
									// as the second cell.
									if (index == 0) {
										Intent filterIntent = new Intent(getApplicationContext(), FilterActivity.class);
										filterIntent.putExtra("internal_path", getTargetPaths(TwoCollageFrame.this)[0]);
										// Request codes 10 and 11 tell the result handler which
										// cell the edited image belongs to, so they must stay
										// paired with target path 0 and 1.
										startActivityForResult(filterIntent, 10);
									} else {
										Intent filterIntent = new Intent(getApplicationContext(), FilterActivity.class);
										filterIntent.putExtra("internal_path", getTargetPaths(TwoCollageFrame.this)[1]);
										startActivityForResult(filterIntent, 11);
									}
								}catch (Exception e){
									e.printStackTrace();
								}
							}
						}, 1);
                        break;
                    case 1:
                        if (index == 0) {
                            // A new helper is built on every Change, and the picker is initialised
                            // with it before it is opened.
                            setGalleryHelper(TwoCollageFrame.this, new GalleryHelper.Builder(getApplicationContext(),
                                    getEffectManager(TwoCollageFrame.this),
                                    getPresetStore(TwoCollageFrame.this))
                                    .setSettings(getGalleryHelper2(TwoCollageFrame.this))
                                    .setPickerOptions(new PickerOptions(false, true))
                                    .build());

                            GalleryPicker.init(getGalleryHelper(TwoCollageFrame.this));
                            // The first or second index tells the shared pick callback which cell
                            // the chosen image replaces.
                            GalleryPicker.open(getFirstIndex(TwoCollageFrame.this), getGalleryHelper2(TwoCollageFrame.this), getPickCallback(TwoCollageFrame.this));
                        } else {
                            setGalleryHelper(TwoCollageFrame.this, new GalleryHelper.Builder(getApplicationContext(),
                                    getEffectManager(TwoCollageFrame.this),
                                    getPresetStore(TwoCollageFrame.this))
                                    .setSettings(getGalleryHelper2(TwoCollageFrame.this))
                                    .setPickerOptions(new PickerOptions(false, true))
                                    .build());

                            GalleryPicker.init(getGalleryHelper(TwoCollageFrame.this));
                            GalleryPicker.open(getSecondIndex(TwoCollageFrame.this), getGalleryHelper2(TwoCollageFrame.this), getPickCallback(TwoCollageFrame.this));
                        }

                        break;
                    case 2:
                        if (index == 0) {
                            // Delete only swaps views: the scaled image is hidden and the
                            // empty-cell thumbnail shown. No path or file is touched.
                            getFirstScaleView(TwoCollageFrame.this).setVisibility(View.GONE);
                            getFirstThumb(TwoCollageFrame.this).setVisibility(View.VISIBLE);
                        } else {
                            getSecondScaleView(TwoCollageFrame.this).setVisibility(View.GONE);
                            getSecondThumb(TwoCollageFrame.this).setVisibility(View.VISIBLE);
                        }
                        break;
					case 3:
						rotateImage(TwoCollageFrame.this, index);
						break;
                }
            }
        });

        final AlertDialog alert = builder.create();
        alert.show();
    }

	/**
	 * Opens the cell context menu that also offers using the cell's image as the blurred background.
	 */
	public void showBlurOptionsDialog(final int index) {
		// Inserting the blur option at position 2 shifts Delete to 3 and Rotate to 4. The switch
		// below is numbered for this list, not the one in showOptionsDialog.
		List<String> options = new ArrayList<String>();
		options.add("Edit");
		options.add("Change");
		options.add("Set as blur background");
		options.add("Delete");
		options.add("Rotate");

		final CharSequence[] items = options.toArray(new String[options.size()]);
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Choose Option");

		builder.setItems(items, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
					case 0:
						PhotoCollageEditorApplication.getInstance().getAdsManager().showInterstitial(new AdsManager.AdCallback() {
							@Override
							public void onFinished() {
								try{
									if (index == 0) {
										Intent filterIntent = new Intent(getApplicationContext(), FilterActivity.class);
										filterIntent.putExtra("internal_path", getTargetPaths(TwoCollageFrame.this)[0]);
										startActivityForResult(filterIntent, 10);
									} else {
										Intent filterIntent = new Intent(getApplicationContext(), FilterActivity.class);
										filterIntent.putExtra("internal_path", getTargetPaths(TwoCollageFrame.this)[1]);
										startActivityForResult(filterIntent, 11);
									}
								}catch (Exception e){
									e.printStackTrace();
								}
							}
						}, 1);
						break;
					case 1:
						if (index == 0) {
							setGalleryHelper(TwoCollageFrame.this, new GalleryHelper.Builder(getApplicationContext(),
									getEffectManager(TwoCollageFrame.this),
									getPresetStore(TwoCollageFrame.this))
									.setSettings(getGalleryHelper2(TwoCollageFrame.this))
									.setPickerOptions(new PickerOptions(false, true))
									.build());

							GalleryPicker.init(getGalleryHelper(TwoCollageFrame.this));
							GalleryPicker.open(getFirstIndex(TwoCollageFrame.this), getGalleryHelper2(TwoCollageFrame.this), getPickCallback(TwoCollageFrame.this));
						} else {
							setGalleryHelper(TwoCollageFrame.this, new GalleryHelper.Builder(getApplicationContext(),
									getEffectManager(TwoCollageFrame.this),
									getPresetStore(TwoCollageFrame.this))
									.setSettings(getGalleryHelper2(TwoCollageFrame.this))
									.setPickerOptions(new PickerOptions(false, true))
									.build());

							GalleryPicker.init(getGalleryHelper(TwoCollageFrame.this));
							GalleryPicker.open(getSecondIndex(TwoCollageFrame.this), getGalleryHelper2(TwoCollageFrame.this), getPickCallback(TwoCollageFrame.this));
						}

						break;
					case 2:
						// Unlike Edit, this indexes target paths with the raw cell index, so index
						// must be 0 or 1 here.
						String internalPath = getTargetPaths(TwoCollageFrame.this)[index];
						File sourceFile = new File(internalPath);
						File targetFile = new File(getOutputPath(TwoCollageFrame.this));
						try {
							// If the copy fails the error is only printed, and the steps below
							// still load whatever file is already at the output path.
							MediaStoreUtils.copyFile(getApplicationContext(), sourceFile, targetFile);
						} catch (IOException e) {
							e.printStackTrace();
						}

						// The preview is emptied first, so the old background is not shown while
						// the new one loads.
						getPreviewImage(TwoCollageFrame.this).setImageDrawable(null);
						// The level is reset to 50 only when no animation, touch or pending save
						// is in progress; otherwise the current level is kept.
						if (!isAnimating(TwoCollageFrame.this) && !isTouching(TwoCollageFrame.this) && !getPendingSave(TwoCollageFrame.this)) {
							setProgressLevel(TwoCollageFrame.this, 50);
						}
						// The step size is a tenth of the pending count, with a floor of 1. For
						// example, a count of 35 gives 3, and a count of 7 gives 0, which is
						// raised to 1.
						setStepSize(TwoCollageFrame.this, getPendingCount(TwoCollageFrame.this) / 10);
						if(getStepSize(TwoCollageFrame.this) == 0) setStepSize(TwoCollageFrame.this, 1);
						getOpacitySeekBar(TwoCollageFrame.this).setProgress(getPendingCount(TwoCollageFrame.this));
						// The step size is passed as both resize dimensions. NO_CACHE makes
						// Picasso skip its memory cache, so the file just rewritten at the same
						// path is decoded again instead of showing the cached earlier bitmap.
						Picasso.get().load(new File(getOutputPath(TwoCollageFrame.this)))
								.transform(new ResizeTransformation(getApplicationContext(), getStepSize(TwoCollageFrame.this), getStepSize(TwoCollageFrame.this)))
								.memoryPolicy(MemoryPolicy.NO_CACHE)
								.into(getPreviewImage(TwoCollageFrame.this));
						// These flags are set right after the load request, before the image
						// arrives. The spinners are stopped and the overlay hidden for the same
						// reason.
						setAnimating(TwoCollageFrame.this, true);
						setTouching(TwoCollageFrame.this, false);
						setPendingSave(TwoCollageFrame.this, Boolean.FALSE);
						getSpinnerTop(TwoCollageFrame.this).clearAnimation();
						getSpinnerBottom(TwoCollageFrame.this).clearAnimation();
						getLoadingOverlay(TwoCollageFrame.this).setVisibility(View.GONE);
						break;
					case 3:
						if (index == 0) {
							getFirstScaleView(TwoCollageFrame.this).setVisibility(View.GONE);
							getFirstThumb(TwoCollageFrame.this).setVisibility(View.VISIBLE);
						} else {
							getSecondScaleView(TwoCollageFrame.this).setVisibility(View.GONE);
							getSecondThumb(TwoCollageFrame.this).setVisibility(View.VISIBLE);
						}
						break;
					case 4:
						rotateImage(TwoCollageFrame.this, index);
						break;
				}
			}
		});

		final AlertDialog alert = builder.create();
		alert.show();
	}

    /**
     * Opens the text format screen with a fade transition.
     */
    public void openTextFormat() {
        Intent startIntent = new Intent(getApplicationContext(), TextFormatActivity.class);
        // Request code 1 is what identifies the text format result when this activity receives it
        // back.
        startActivityForResult(startIntent, 1);
        overridePendingTransition(R.anim.animation_fade_in, R.anim.animation_fade_out);
    }
}
