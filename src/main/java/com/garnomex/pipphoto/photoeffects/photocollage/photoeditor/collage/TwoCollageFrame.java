package com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.collage;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.garnomex.gallerylibrary.GalleryHelper;
import com.garnomex.gallerylibrary.GalleryLauncher;
import com.garnomex.gallerylibrary.GalleryPicker;
import com.garnomex.gridlibrary.TwoWayGridView;
import com.garnomex.masklibrary.MaskableFrameLayout;
import com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.m_2;

import adapters.OptionAdapter;
import adapters.ThumbAdapter;
import category.CategoryAdapter;
import collageeditor.CollageEditor;
import display.DisplayOptions;
import loader.MediaLoader;
import app.mediastore.ExifHelper;
import app.mediastore.MediaStoreUtils;
import model.MediaItem;
import app.picker.OptionItem;
import app.picker.ThumbnailItem;
import transform.ResizeTransformation;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class TwoCollageFrame extends AppCompatActivity implements CollageEditor.CollageEditorListener, CategoryAdapter.CategoryListener {

    private ImageView backImage, flipImage, eraseImage, borderImage, bigGear, animatedImage, dragHandle;
    private RelativeLayout leftPanel, rightPanel, loadingOverlay, hintLayout;
    private FrameLayout backgroundFrameLayout, backgroundBlurLayer, blurOverlay;
    private Bitmap workingBitmap;
    private final int minIndex = 0;
    private ImageView imageWithTextSticker;
    private ImageView imageWithoutTextBackground;
    private ImageView imageWithTextBlur;
    private ImageView imageWithoutTextSticker;
    private ImageView imageWithTextOverlay;
    private LinearLayout cardViewSelect1, cardViewSelect2, cardViewSelect3, cardViewSelect4, cardViewSelect5, borderMenu, animationMenu, alignMenu;
    private LinearLayout cardViewUnselect1, cardViewUnselect2, cardViewUnselect3, cardViewUnselect4;

    private ImageView mainSelect2Image, firstThumb, secondThumb;
    private RecyclerView thumbnailList;
    private Animation animation;
    private SubsamplingScaleImageView firstScaleView, secondScaleView;
    private WeakReference<Activity> activityRef;
    private DisplayOptions displayOptions;
    private ArrayList<Integer> drawableIds;
    private MediaLoader effectManager;
    private final int galleryRequestCode = 150;
    private TwoWayGridView gridView, categoryGrid;
    private GalleryLauncher galleryHelper2;
    private ThumbAdapter thumbAdapter;
    private OptionAdapter optionAdapter;
    private Boolean frameSelector, isReady;
    private Animation fadeInAnim, fadeOutAnim, jumpAnimationF, clockwiseAnim, bounceAnimation;
    private ImageView previewImage, spinnerTop, spinnerBottom;
    private SeekBar opacitySeekBar;
    /**
     * pendingCount starts at -1 to mean that no level has been chosen yet.
     */
    private int pendingCount = -1, progressLevel, stepSize;
    private boolean isAnimating, isTouching;
    private String[] imagePaths, targetPaths;
    private String outputPath;
    private Integer firstIndex, secondIndex;

    private OptionItem selectedSticker, activeSticker, previousSticker;
    private final GalleryPicker.Callback cropCallback;
    private final GalleryPicker.Callback pickCallback;
    private final ArrayList<ThumbnailItem> borderItems = new ArrayList<>();
    private final ArrayList<OptionItem> frameCells = new ArrayList<>();
    private final ArrayList<ThumbnailItem> overlayItems = new ArrayList<>();
    private final ArrayList<OptionItem> shapeItems = new ArrayList<>();
    private final ArrayList<ThumbnailItem> gradientItems = new ArrayList<>();
    private final ArrayList<OptionItem> stickerGridView = new ArrayList<>();
    private final Boolean[] optionEnabled;
    private final ArrayList<View> hiddenViews = new ArrayList<>();
    private Toolbar toolbar;
    private GalleryHelper galleryHelper;
    private List<MediaItem> frameItems;

    private MaskableFrameLayout firstMaskFrame, secondMaskFrame;
    private ThumbnailItem borderItem , bottomLayer;

    private ThumbnailItem backgroundItem;

    private Boolean pendingSave;

    /**
     * Eight entries, listed in the same numbering as frameLayouts.
     */
    private final Integer[] thumbDrawables = {R.drawable.thumb_collage_2_1, R.drawable.thumb_collage_2_2, R.drawable.thumb_collage_2_3, R.drawable.thumb_collage_2_4, R.drawable.thumb_collage_2_5, R.drawable.thumb_collage_2_6, R.drawable.thumb_collage_2_7, R.drawable.thumb_collage_2_8};

    private final Integer[] frameLayouts = {R.layout.two_collage_frame1, R.layout.two_collage_photo_frame2, R.layout.two_collage_frame3, R.layout.two_collage_frame4
            ,R.layout.two_collage_frame5, R.layout.two_collage_frame6, R.layout.two_collage_frame7, R.layout.two_collage_frame8};

    /**
     * The two callbacks are final fields, so they have to be built here, and they read views and
     * paths that are only used once a pick comes back.
     */
    public TwoCollageFrame(){
        frameSelector = isReady = false;
        // The array copies the current value of frameSelector (false), so the first three entries
        // stay false even if frameSelector changes later; the other five start enabled.
        optionEnabled = new Boolean[]{frameSelector, frameSelector, frameSelector, true, true, true, true, true};
        // Loads the picked photo into the output file and shows it as the blurred preview
        cropCallback = new GalleryPicker.Callback() {
            @Override
            public void onPicked(int appId, List<MediaItem> mediaItemList) {
                frameItems.clear();
                frameItems.addAll(mediaItemList);
                // Only the first picked item is used, and an empty list throws
                // IndexOutOfBoundsException here.
                String imgPath = frameItems.get(minIndex).getPath();
                // Only results for galleryRequestCode (150) are handled, and other codes are
                // ignored after frameItems is replaced.
                if (appId == galleryRequestCode) {
                    String outPath = outputPath;
                    File outFile1 = new File(outPath);
                    try {
                        if (imgPath.startsWith("content://")) {
                            Uri imageUri = Uri.parse(imgPath);
                            MediaStoreUtils.copyUriToFile(getContentResolver(), imageUri, outFile1);
                        } else {
                            MediaStoreUtils.copyFile(getApplicationContext(), new File(imgPath), outFile1);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    isTouching = false;
                    pendingSave = false;
                    isAnimating = true;

                    // -1 marks an unset level, so the first pick starts at 50 and later picks
                    // reuse whatever pendingCount already holds.
                    if (pendingCount == -1){
                        pendingCount = 50;
                    }
                    // Integer division, e.g. 50 / 10 = 5; any level below 10 gives 0, which is
                    // raised to 1 so the transformation never gets a zero size.
                    stepSize = pendingCount/10;
                    if (stepSize == 0){
                        stepSize = 1;
                    }
                    opacitySeekBar.setProgress(pendingCount);
                    // Loads from the picked path, not the copy, so the preview still shows when
                    // the copy above failed.
                    Picasso.get().load(imgPath).transform(new ResizeTransformation(getApplicationContext(), stepSize, stepSize)).f(m_2.NO_CACHE).into(previewImage);
                    // Stops both spinners and hides the overlay once the preview load has been
                    // started.
                    spinnerTop.clearAnimation();
                    spinnerBottom.clearAnimation();
                    loadingOverlay.setVisibility(View.GONE);
                }

            }

            @Override
            public void onError(int appId, String msg) {
                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
            }



        };
        // Copies the picked photo into the file of the chosen cell and shows it there
        pickCallback = new GalleryPicker.Callback() {
            @Override
            public void onPicked(int appId, List<MediaItem> mediaItemList) {
                frameItems.clear();
                frameItems.addAll(mediaItemList);
                // Only the first picked item is used, and an empty list throws
                // IndexOutOfBoundsException here.
                String imgPath = frameItems.get(minIndex).getPath();
                Uri imageUri = Uri.parse(imgPath);
                String outPath;
                File outFile1;

                // firstIndex is an Integer and unboxes here, so it must be set before a pick
                // arrives or this throws NullPointerException; an appId matching neither index
                // does nothing.
                if (appId == firstIndex) {
                    try {
                        outPath = targetPaths[0];
                        outFile1 = new File(outPath);
                        // The parent folders and the empty target are created first so the copy
                        // always has a file to write into.
                        if (!outFile1.exists()) {
                            File parentDir = outFile1.getParentFile();
                            if (parentDir != null && !parentDir.exists()) {
                                parentDir.mkdirs();
                            }
                            outFile1.createNewFile();
                        }
                        try {
                            if (imgPath.startsWith("content://")) {
                                MediaStoreUtils.copyUriToFile(getContentResolver(), imageUri, outFile1);
                            } else {
                                MediaStoreUtils.copyFile(getApplicationContext(), new File(imgPath), outFile1);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // The placeholder thumbnail gives way to the zoomable view once a photo is
                        // set.
                        firstThumb.setVisibility(View.GONE);
                        firstScaleView.setVisibility(View.VISIBLE);
                        firstScaleView.r0();
                        // Shows the copy in targetPaths, and reads the EXIF orientation from that
                        // same file so the cell shows it upright.
                        firstScaleView.setImage(ImageSource.uri(targetPaths[0]));
                        firstScaleView.setOrientation(ExifHelper.getOrientation(targetPaths[0]));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (appId == secondIndex) {
                    try {
                        outPath = targetPaths[1];
                        outFile1 = new File(outPath);
                        if (!outFile1.exists()) {
                            File parentDir = outFile1.getParentFile();
                            if (parentDir != null && !parentDir.exists()) {
                                parentDir.mkdirs();
                            }
                            outFile1.createNewFile();
                        }
                        try {
                            if (imgPath.startsWith("content://")) {
                                MediaStoreUtils.copyUriToFile(getContentResolver(), imageUri, outFile1);
                            } else {
                                MediaStoreUtils.copyFile(getApplicationContext(), new File(imgPath), outFile1);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        secondThumb.setVisibility(View.GONE);
                        secondScaleView.setVisibility(View.VISIBLE);
                        secondScaleView.r0();
                        // Shows the copy in targetPaths, and reads the EXIF orientation from that
                        // same file so the cell shows it upright.
                        secondScaleView.setImage(ImageSource.uri(targetPaths[1]));
                        secondScaleView.setOrientation(ExifHelper.getOrientation(targetPaths[1]));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(int i, String str) {
                Toast.makeText(getApplicationContext(), str, Toast.LENGTH_SHORT).show();
            }
        };

    }

}
