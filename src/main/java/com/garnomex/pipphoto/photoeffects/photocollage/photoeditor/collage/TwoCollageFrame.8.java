package com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.collage;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import ads.BannerAdView;
import colorpicker.ColorPicker;
import app.home.BlurEffects;
import loader.DisplayOptions;
import loader.MediaLoader;
import media.MediaItem;
import app.mediastore.ExifHelper;
import app.mediastore.MediaStoreUtils;
import app.picker.OptionItem;
import app.picker.ThumbnailItem;
import sticker.StickerView;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.garnomex.gallerylibrary.GalleryHelper;
import com.garnomex.gallerylibrary.GalleryPicker;
import com.garnomex.gridlibrary.TwoWayGridView;
import com.garnomex.masklibrary.MaskableFrameLayout;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Activity that shows two picked images side by side, each in its own zoomable view, with a
 * loading overlay while they are copied in.
 */
public class TwoCollageFrame extends AppCompatActivity implements ColorPicker.CollageEditorListener, BlurEffects.CategoryListener {

    private List<MediaItem> mediaItems;
    private TwoWayGridView categoryGrid;
    private TwoWayGridView gridView;
    private String backgroundPath;
    private String[] imagePaths;
    private String[] targetPaths;
    private ImageView backgroundView;
    ImageView firstThumb;
    private RelativeLayout leftPanel;
    private ImageView mainSelect2Image;
    private RelativeLayout rightPanel;
    private SubsamplingScaleImageView firstScaleView;
    private Boolean hasBackground;
    private SubsamplingScaleImageView secondScaleView;
    private FrameLayout backgroundFrameLayout;
    private ImageView backImage;
    private FrameLayout bannerAdFrameLayout;
    private ImageView backgroundBlurLayer;
    private ImageView imageWithoutTextBackground;
    private ImageView imageWithoutTextSticker;
    private Integer idLeft;
    private ImageView imageWithTextSticker;
    private Integer idRight;
    private ImageView imageWithTextOverlay;
    private ImageView imageWithTextBlur;
    private ImageView animatedImage;
    private ImageView eraseImage;
    private ThumbnailItem backgroundItem;
    private ImageView flipImage;
    private ThumbnailItem bottomLayer;
    private ImageView flipButton;
    private OptionItem activeSticker;
    private ImageView previewImage;
    private OptionItem previousSticker;
    private Animation fadeInAnim;
    private OptionItem selectedSticker;
    private Animation fadeOutAnim;
    private Animation clockwiseAnim;
    private Toolbar toolbar;
    private Animation animation;
    private RelativeLayout loadingOverlay;
    private Animation bounceAnimation;
    private ImageView spinnerTop;
    private Animation jumpAnimationF;
    private ImageView spinnerBottom;
    private LinearLayout cardViewSelect1;
    private LinearLayout cardViewSelect2;
    private StickerView activeSticker2;
    private LinearLayout cardViewSelect3;
    private BannerAdView bannerAdView;
    private LinearLayout cardViewSelect4;
    private SeekBar adjustSeekBar;
    private LinearLayout cardViewSelect5;
    private RecyclerView thumbnailList;
    private LinearLayout cardViewUnselect1;
    private ArrayList<Integer> drawableIds;
    private LinearLayout cardViewUnselect2;
    private MaskableFrameLayout firstMaskFrame;
    private LinearLayout cardViewUnselect3;
    private MaskableFrameLayout borderMask;
    private LinearLayout cardViewUnselect4;
    private FrameLayout blurOverlay;
    private boolean isLoading;
    private LinearLayout animationMenu;
    private boolean isCancelled;
    private LinearLayout alignMenu;
    private LinearLayout borderMenu;
    private int pendingCount;
    private ImageView borderImage;
    private int firstIndex;
    private GalleryHelper galleryHelper2;
    private Bitmap workingBitmap;
    private MediaLoader effectManager;
    private WeakReference<Activity> activityRef;
    private DisplayOptions displayOptions;
    private Boolean isReady;
    private Boolean frameSelector;
    private final ArrayList<OptionItem> frameCells;
    private final ArrayList<OptionItem> shapeItems;
    private final ArrayList<ThumbnailItem> gradientItems;
    private final ArrayList<OptionItem> stickerGridView;
    private final Boolean[] optionEnabled;
    private final ArrayList<View> hiddenViews;
    private int selectedIndex;
    private final GalleryPicker.Callback pickCallback;
    private final GalleryPicker.Callback cropCallback;

    @Override
    public void onColorsPicked(int i) {
    }

    /**
     * Copies each picked image to its target path off the UI thread, then shows the copies in the
     * two zoomable views.
     */
    public class ImageLoadTask extends AsyncTask<Void, Void, Void> {

        /**
         * These arrays are filled when the task object is created, so the views must already be
         * assigned by then or the entries stay null.
         */
        SubsamplingScaleImageView[] bigViews = {firstScaleView, secondScaleView};
        ImageView[] thumbViews = {firstThumb, mainSelect2Image};

        @Override
        protected Void doInBackground(Void... params) {
            int i = 0;
            // One failed copy ends the loop and leaves the remaining files uncopied, but
            // onPostExecute still runs for every index.
            try {
                // targetPaths must hold at least as many entries as imagePaths; entry i is the
                // destination for source i.
                while (i < imagePaths.length) {
                    String targetPath = TwoCollageFrame.this.targetPaths[i];
                    File input = new File(targetPath);
                    // Creates the parent folders and an empty destination file before copying, so
                    // the copy always has an existing file to write into.
                    if (!input.exists()) {
                        File folder = input.getParentFile();
                        if (folder != null && !folder.exists()) {
                            folder.mkdirs();
                        }

                        input.createNewFile();
                    }
                    // Content URIs can only be read through the ContentResolver; anything else is
                    // treated as a plain file path.
                    if (TwoCollageFrame.this.imagePaths[i].startsWith("content://")) {
                        Uri imageUri = Uri.parse(TwoCollageFrame.this.imagePaths[i]);
                        MediaStoreUtils.copyUriToFile(TwoCollageFrame.this.getContentResolver(), imageUri, input);
                    } else {
                        File imageFile = new File(TwoCollageFrame.this.imagePaths[i]);

                        MediaStoreUtils.copyFile(TwoCollageFrame.this.getApplicationContext(), imageFile, input);
                    }
                    i++;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;

        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            int i = 0;
            try {
                // Only two view slots exist, so at most the first two images are shown even if
                // more were copied.
                while (i < thumbViews.length) {
                    if (i < TwoCollageFrame.this.imagePaths.length) {
                        // Loads the copied file rather than the original source, with its EXIF
                        // orientation applied on the next line.
                        bigViews[i].setImage(ImageSource.m(targetPaths[i]));
                        bigViews[i].setOrientation(ExifHelper.getOrientation(targetPaths[i]));
                        bigViews[i].setVisibility(View.VISIBLE);
                        // The placeholder thumbnail is hidden once the zoomable view takes its
                        // place.
                        thumbViews[i].setVisibility(View.GONE);
                        // Hide the loading overlay once the last image has loaded
                        if (i == (TwoCollageFrame.this.imagePaths.length - 1)) {
                            (bigViews[i]).setOnImageEventListener(new SubsamplingScaleImageView.OnImageEventListener() {

                                // Runs only on the last image's view, so the overlay stays up
                                // until that image reports this event; with no images no listener
                                // is attached and the overlay is never hidden.
                                @Override
                                public void b() {

                                    // Both spinners are stopped before the overlay is hidden, so
                                    // no animation keeps running on a view that is gone.
                                    spinnerTop.clearAnimation();
                                    spinnerBottom.clearAnimation();

                                    loadingOverlay.setVisibility(View.GONE);
                                }

                                @Override
                                public void a(Exception e) {

                                }

                                @Override
                                public void c(Exception e) {
                                }

                                @Override
                                public void d() {

                                }

                                @Override
                                public void e(Exception e) {
                                }


                            });
                        }
                    }
                    i++;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }


        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Shows the overlay and starts the two spinners turning in opposite directions; they
            // stop only in the last image's listener.
            loadingOverlay.setVisibility(View.VISIBLE);
            Animation clockwiseAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
                    com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.R.anim.animation_rotate_clockwise);
            Animation antiClockwiseAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
                    com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.R.anim.animation_rotate_anti_clockwise);
            spinnerTop.startAnimation(clockwiseAnimation);
            spinnerBottom.startAnimation(antiClockwiseAnimation);
        }
    }

}
