package com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.collage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.garnomex.gallerylibrary.FunctionConfig;
import com.garnomex.gallerylibrary.GalleryConfig;
import com.garnomex.gallerylibrary.GalleryPicker;
import com.garnomex.gridlibrary.TwoWayGridView;
import com.garnomex.masklibrary.MaskableFrameLayout;
import com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.R;
import com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.application.PhotoCollageEditorApplication;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import ads.AdView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.mediastore.ExifHelper;
import app.mediastore.ShareHelper;
import app.home.BlurEffects;
import app.picker.AssetCatalog;
import app.picker.OptionItem;
import app.picker.ThumbnailItem;

import imageloader.DefaultMediaLoader;
import imageloader.PickerOptions;

import sticker.StickerView;

import colorpicker.ColorPicker;

import dialog.ConfirmDialog;

import display.DisplayOptions;
import display.MediaLoader;

import transformation.ResizeTransformation;

import media.MediaItem;

import callback.LoadCallback;

/**
 * Two-photo collage editor. The layout, the thumbnail strip and whether the side panels show all
 * come from the "Position" intent extra, which must be a valid index into layoutIds and
 * optionEnabled.
 */
public class TwoCollageFrame extends AppCompatActivity implements ColorPicker.CollageEditorListener, BlurEffects.CategoryListener {
    private GalleryConfig galleryHelper;
    private List<MediaItem> frameItems;
    private TwoWayGridView gridView;
    private String backgroundPath;
    private String[] imagePaths;
    private String[] targetPaths;
    private ImageView backgroundView;
    private ImageView firstThumb;
    private RelativeLayout leftPanel;
    private ImageView mainSelect2Image;
    private RelativeLayout rightPanel;
    private SubsamplingScaleImageView firstScaleView;
    private Boolean hasBackground;
    private SubsamplingScaleImageView secondScaleView;
    private FrameLayout bannerAdFrameLayout;
    private Integer firstIndex;
    private Integer idRight;
    private RelativeLayout fullImageRelativeLayout;
    private ThumbnailItem backgroundItem;
    private OptionItem activeSticker;
    private OptionItem previousSticker;
    private Animation clockwiseAnim;
    private Animation animation;
    private Animation fadeInAnim;
    private Toolbar toolbar;
    private Animation fadeOutAnim;
    private RelativeLayout hintLayout;
    private Animation bounceAnimation;
    private Animation jumpAnimationF;
    private ImageView backgroundImage;
    private LinearLayout cardViewSelect1;
    private StickerView activeSticker2;
    private LinearLayout cardViewSelect2;
    private AdView bannerAdView;
    private LinearLayout cardViewSelect3;
    private SeekBar adjustSeekBar;
    private LinearLayout cardViewSelect4;
    private RecyclerView thumbnailList;
    private LinearLayout cardViewSelect5;
    private ArrayList<Integer> drawableIds;
    private LinearLayout borderMenu;
    private MaskableFrameLayout firstMaskFrame;
    private MaskableFrameLayout secondMaskFrame;
    private FrameLayout backgroundFrameLayout;
    private boolean isLoading;
    private boolean isCancelled;
    private int cropHelper;
    private ImageView backgroundBlurLayer;
    private int selectedIndex;
    private FunctionConfig galleryHelper2;
    private Bitmap workingBitmap;
    private MediaLoader effectManager;
    private WeakReference<Activity> activityRef;
    private DisplayOptions displayOptions;
    private Boolean isReady;
    private Boolean frameSelector;
    private final ArrayList<ThumbnailItem> gradientItems;
    private final ArrayList<OptionItem> shapeItems;
    private final ArrayList<ThumbnailItem> overlayItems;
    private final ArrayList<OptionItem> frameCells;
    private final ArrayList<ThumbnailItem> borderItems;
    private final Boolean[] optionEnabled;
    private int pendingCount;
    private final GalleryPicker.OnPickListener cropCallback;

    @Override
    public void onColorSelected(int position, int colorCode) {
        // -1 means no seek bar value has been stored yet, so a default of 50 is used.
        if (pendingCount == -1) {
            pendingCount = 50;
        }

        // Level derived from the seek bar value, never below 1. For example 50 gives 5, while 9
        // gives 0 and is raised to 1.
        cropHelper = pendingCount / 10;
        if (cropHelper == 0) cropHelper = 1;

        // Fill a bitmap with the picked color and show it blurred as the background
        if (workingBitmap != null) workingBitmap.recycle();
        // The bitmap matches the background view's current size, so this needs the view to be laid
        // out already. A width or height of 0 makes createBitmap throw.
        workingBitmap = Bitmap.createBitmap(backgroundView.getWidth(), backgroundView.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(workingBitmap);
        canvas.drawColor(colorCode);
        // The old drawable is detached before the blurred bitmap is set.
        backgroundView.setImageDrawable(null);
        backgroundView.setImageBitmap(fastBlur(workingBitmap, 0.3f, 10));
        // Picking a color counts as a ready background, and any loading or cancelled state is
        // cleared.
        isReady = true;
        isLoading = false;
        isCancelled = false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                // Request 1 returns a bitmap as encoded bytes under "Bitmap". If the bytes don't
                // decode, no sticker is added.
                byte[] byteArray = data.getByteArrayExtra("Bitmap");
                Bitmap mask = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
                if (mask != null) {
                    addStickerFromBitmap(mask);
                }
            }
        } else {
            // Requests 10 and 11 reload the first and second photo from targetPaths[0] and
            // targetPaths[1], applying the file's EXIF orientation. Any failure is only logged, so
            // the view keeps its previous image.
            if (requestCode == 10) {
                try{
                    firstScaleView.setImage(ImageSource.uri(targetPaths[0]));
                    firstScaleView.setOrientation(ExifHelper.getOrientation(targetPaths[0]));

                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }
            else if (requestCode == 11){
                try{
                    secondScaleView.setImage(ImageSource.uri(targetPaths[1]));
                    secondScaleView.setOrientation(ExifHelper.getOrientation(targetPaths[1]));

                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }

        }

    }

    @Override
    public void onBackPressed() {
        // When frameSelector is true, back does nothing at all, because the superclass is not
        // called.
        if (!frameSelector) {
            new ConfirmDialog(this, 3).setTitleText("Are you sure?").setContentText("Won't be able to recover this file!").setConfirmText("Save").setConfirmClickListener(new ConfirmDialog.ClickListener() {
                @Override
                public void onClick(ConfirmDialog sweetAlertDialog) {
                    // The dialog is dismissed only if sharing the collage layout does not throw.
                    try {
                        ShareHelper.shareView((Activity) getActivityRef(TwoCollageFrame.this).get(), fullImageRelativeLayout, 1);
                        sweetAlertDialog.cancel();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).setCancelText("Exit").setCancelClickListener(new ConfirmDialog.ClickListener() {
                @Override
                public void onClick(ConfirmDialog sweetAlertDialog) {
                    // Exit closes the editor without saving.
                    finish();
                }
            }).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before the content view is set, so this stays ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(layoutIds[getIntent().getIntExtra("Position", 0)]);

        try {

            this.activityRef = new WeakReference<>(this);
            // Temporary files live in the app's external files directory under ".pipcollagetemp".
            // IMGBACK1 and IMGBACK2 are the files that requests 10 and 11 reload.
            this.backgroundPath = getExternalFilesDir(null).getAbsolutePath() + File.separator + ".pipcollagetemp" + File.separator + "background.jpeg";
            this.targetPaths = new String[]{getExternalFilesDir(null).getAbsolutePath() + File.separator + ".pipcollagetemp" + File.separator + "IMGBACK" + 1 + ".jpeg",
                    getExternalFilesDir(null).getAbsolutePath() + File.separator + ".pipcollagetemp" + File.separator + "IMGBACK" + 2 + ".jpeg"};
            this.hasBackground = optionEnabled[getIntent().getIntExtra("Position", 0)];
            toolbar=findViewById(R.id.tool_bar);
            toolbar.setTitleTextColor(Color.WHITE);
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle("Photo Collage");
            findViews();
            setupClickListeners();
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            // Tapping the background takes the current sticker out of edit mode.
            backgroundBlurLayer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(activeSticker2!=null){
                        activeSticker2.setInEdit(false);
                    }
                }
            });
            if(PhotoCollageEditorApplication.getInstance().getAnalytics().getAdsManager()) {
                // Posted so the banner loads after its container has been laid out.
                bannerAdFrameLayout.post(this::loadBannerAd);
            }
            imagePaths = getIntent().getStringArrayExtra("path");
            backgroundBlurLayer.setImageResource(AssetCatalog.gradientBackground);
            // For positions whose option flag is off, both side panels are hidden.
            if (!optionEnabled[getIntent().getIntExtra("Position", 0)]) {
                leftPanel.setVisibility(View.GONE);
                rightPanel.setVisibility(View.GONE);
            }
            frameItems=new ArrayList<>();
            frameItems.clear();
            {

            {
                new ImageLoadTask().execute();
            }


            }
            firstIndex=1000;
            idRight =2000;
            final Animation rotateClockwise = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.animation_rotate_clockwise);
            final Animation rotateAntiClockwise = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.animation_rotate_anti_clockwise);
            adjustSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // While the thumb moves, the value is only stored and the spinner shown. The
                    // image is reloaded once, when the drag ends.
                    if (isAnimating(TwoCollageFrame.this) || isTouching(TwoCollageFrame.this) || getPendingSave(TwoCollageFrame.this)) {

                        {
                            getLoadingOverlay(TwoCollageFrame.this).setVisibility(View.VISIBLE);
                            getSpinnerTop(TwoCollageFrame.this).startAnimation(rotateClockwise);
                            getSpinnerBottom(TwoCollageFrame.this).startAnimation(rotateAntiClockwise);
                            pendingCount = progress;
                        }

                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    if (isAnimating(TwoCollageFrame.this) || isTouching(TwoCollageFrame.this) || getPendingSave(TwoCollageFrame.this)) {
                        // Values below 10 are raised to 11, so the size passed below (value / 10)
                        // is at least 1. For example, 7 becomes 11, which gives 1.
                        if(getPendingCount(TwoCollageFrame.this)<10){
                            pendingCount = 11;
                        }

                        // With a save pending, the spinner is simply stopped and nothing is
                        // reloaded.
                        if(getPendingSave(TwoCollageFrame.this)){
                            try {

                                getSpinnerTop(TwoCollageFrame.this).clearAnimation();
                                getSpinnerBottom(TwoCollageFrame.this).clearAnimation();
                                getLoadingOverlay(TwoCollageFrame.this).setVisibility(View.GONE);
                            }
                            catch (Exception aut)
                            {
                                aut.printStackTrace();
                            }
                        }
                        else if(isTouching(TwoCollageFrame.this)){
                            try {
                                // Reloads the selected option's image resized by value / 10; for
                                // example, 55 gives 5. NO_CACHE forces a fresh decode for each new
                                // value instead of reusing the last result.
                                Picasso.get().load(((OptionItem) getOptionList(TwoCollageFrame.this).get(selectedIndex)).getPath()).transform(new ResizeTransformation(getApplicationContext(), getPendingCount(TwoCollageFrame.this)/10, getPendingCount(TwoCollageFrame.this)/10)).memoryPolicy(MemoryPolicy.NO_CACHE).into(getPreviewImage(TwoCollageFrame.this), new LoadCallback() {
                                    @Override
                                    public void onError(Exception e) {
                                        // Both callbacks stop the spinner, so a failed load never
                                        // leaves the overlay showing.
                                        getSpinnerTop(TwoCollageFrame.this).clearAnimation();
                                        getSpinnerBottom(TwoCollageFrame.this).clearAnimation();
                                        getLoadingOverlay(TwoCollageFrame.this).setVisibility(View.GONE);
                                    }

                                    @Override
                                    public void onSuccess() {
                                        getSpinnerTop(TwoCollageFrame.this).clearAnimation();
                                        getSpinnerBottom(TwoCollageFrame.this).clearAnimation();
                                        getLoadingOverlay(TwoCollageFrame.this).setVisibility(View.GONE);
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                        else
                        { try {
                                // Otherwise the preview is rebuilt from the output file with the
                                // same value / 10 resize.
                                Picasso.get().load(new File(getOutputPath(TwoCollageFrame.this))).transform(new ResizeTransformation(getApplicationContext(), getPendingCount(TwoCollageFrame.this)/10, getPendingCount(TwoCollageFrame.this)/10)).memoryPolicy(MemoryPolicy.NO_CACHE).into(getPreviewImage(TwoCollageFrame.this), new LoadCallback() {
                                    @Override
                                    public void onError(Exception e) {
                                        getSpinnerTop(TwoCollageFrame.this).clearAnimation();
                                        getSpinnerBottom(TwoCollageFrame.this).clearAnimation();
                                        getLoadingOverlay(TwoCollageFrame.this).setVisibility(View.GONE);
                                    }

                                    @Override
                                    public void onSuccess() {
                                        getSpinnerTop(TwoCollageFrame.this).clearAnimation();
                                        getSpinnerBottom(TwoCollageFrame.this).clearAnimation();
                                        getLoadingOverlay(TwoCollageFrame.this).setVisibility(View.GONE);
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // Reached when none of the three states holds, meaning no background has
                        // been chosen yet.
                        Toast.makeText(TwoCollageFrame.this, "Please select a background from background option", Toast.LENGTH_SHORT).show();
                    }

                }
            });
            // drawableIds is created here and filled from thumbnailIds before the adapter below
            // reads it.
            Collections.addAll(drawableIds = new ArrayList<>(), thumbnailIds);


            final BlurEffects blurAdapter = new BlurEffects(getApplicationContext(), getIntent().getIntExtra("Position", 0), drawableIds, false,2);
            thumbnailList.setHasFixedSize(true);
            thumbnailList.setItemAnimator(new DefaultItemAnimator());
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            thumbnailList.setLayoutManager(layoutManager);
            thumbnailList.setAdapter(blurAdapter);
            thumbnailList.g1(getIntent().getIntExtra("Position", 0));
            blurAdapter.setCategoryListener(this);
            // All option panels start hidden.
            cardViewSelect1.setVisibility(View.GONE);
            cardViewSelect2.setVisibility(View.GONE);
            cardViewSelect3.setVisibility(View.GONE);
            cardViewSelect4.setVisibility(View.GONE);
            cardViewSelect5.setVisibility(View.GONE);
            borderMenu.setVisibility(View.GONE);
            displayOptions = new DisplayOptions.DisplayOptionsBuilder()
                    .setTitleBarDrawable(getApplicationContext().getResources().getDrawable(R.drawable.app_theme_gradient_background))
                    .setBottomBarDrawable(getApplicationContext().getResources().getDrawable(R.drawable.app_theme_gradient_background))
                    .setTextColorRes(R.color.transpent)
                    .setCheckColorRes(R.color.transpent)
                    .setIconColorRes(R.color.transpent)
                    .setTextColorRes(R.color.white)
                    .setFabColorRes(R.color.transpent)
                    .setBackgroundColor(Color.BLACK)
                    .build();
            this.effectManager = new DefaultMediaLoader();
            // The gallery function config is built once and shared by both photo pickers.
            this.galleryHelper2 = new FunctionConfig.Builder().setEnableCamera(true).setEnableEdit(true).setEnableCrop(true).setEnableRotate(true).setCropSquare(true).setEnablePreview(false).setForceCrop(false).setForceCropEdit(false).build();
            clockwiseAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.animation_jump);
            animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.animation_jump);
            bounceAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.animation_jump);
            jumpAnimationF = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.animation_jump);
            fadeInAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.animation_jump);
            fadeOutAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.animation_jump);
            firstThumb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The gallery config is rebuilt and re-initialised on each tap before the
                    // picker opens. The two pickers differ only in the request index they pass.
                    galleryHelper=new GalleryConfig.Builder(getApplicationContext(), effectManager,displayOptions).setFunctionConfig(galleryHelper2).setPickerOptions(new PickerOptions(false, true)).build();
                    GalleryPicker.init(galleryHelper);
                    GalleryPicker.openGallery(getFirstIndex(TwoCollageFrame.this), galleryHelper2, getPickCallback(TwoCollageFrame.this));
                }
            });
            mainSelect2Image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    galleryHelper=new GalleryConfig.Builder(getApplicationContext(), effectManager,displayOptions).setFunctionConfig(galleryHelper2).setPickerOptions(new PickerOptions(false, true)).build();
                    GalleryPicker.init(galleryHelper);
                    GalleryPicker.openGallery(getSecondIndex(TwoCollageFrame.this), galleryHelper2, getPickCallback(TwoCollageFrame.this));

                }
            });
            // Long-pressing a photo opens the blur options when locked, otherwise the general
            // options. Index 0 is the first photo.
            final GestureDetector gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public void onLongPress(MotionEvent e) {
                    if(getLocked(TwoCollageFrame.this))
                    {

                            showBlurOptionsDialog(0);

                    }
                else
                    {

                        {
                            showOptionsDialog(0);

                        }
                    }
                }
            });
            // Same as above for the second photo, index 1.
            final GestureDetector gestureDetector2 = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public void onLongPress(MotionEvent e) {
                    if(getLocked(TwoCollageFrame.this))
                    {
                        {
                            showBlurOptionsDialog(1);

                        }
                    }
                    else
                    {

                        {
                            showOptionsDialog(1);

                        }
                    }
                }
            });
            firstScaleView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // The detector's result decides whether the touch is consumed, so events it
                    // does not handle still reach the scale view.
                    return gestureDetector.onTouchEvent(event);
                }
            });
            secondScaleView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return gestureDetector2.onTouchEvent(event);
                }
            });
        } catch (Exception e) {
            // Any failure during setup is only logged, so the activity stays open with whatever
            // views were wired before the exception.
            e.printStackTrace();
        }


    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.save, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        // The superclass runs first. The clean-up below is wrapped so that an exception cannot
        // escape onDestroy.
        super.onDestroy();
        try {
            // Drop the activity reference to prevent memory leaks
            if (activityRef != null) {
                activityRef.clear();
                activityRef = null;
            }

            // Clean ad views
            if (bannerAdFrameLayout != null) {
                // The container is emptied before the banner is destroyed, so the destroyed view
                // is no longer attached.
                bannerAdFrameLayout.removeAllViews();
            }

            // Release the banner ad
            if (bannerAdView != null) {
                bannerAdView.destroy();
                bannerAdView = null;
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.save) {
            try {
                // The sticker leaves edit mode before the layout is captured for sharing.
                if(activeSticker2!=null) {
                    activeSticker2.setInEdit(false);
                }
                ShareHelper.shareView(activityRef.get(), fullImageRelativeLayout, 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returns false even after handling save.
            return false;
        }

        return super.onOptionsItemSelected(item);
    }
}
