/*
 * Shows one image in a GPUImageView and applies tone-curve filters to it. A tap in the pack grid
 * picks a pair of matching arrays: thumbnails for the filter grid and .acv asset names. A tap in
 * the filter grid then reads the curve file at the same position and renders it. onCreate picks
 * the image source from the intent extras "image", "internal_path" or "ImageUri", in that order.
 * The "module" extra sets mode: mode 1 saves a new image in the background and opens the share
 * screen, and mode 0 writes the result back and returns RESULT_OK. A banner ad is loaded only when
 * consent is enabled, and BannerAdListener reads bannerFrame and adView through the static
 * accessors at the end.
 */
package com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.edit;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.mediastore.ExifHelper;
import app.mediastore.MediaStoreUtils;
import app.mediastore.ShareHelper;
import async.AsyncRunner;
import app.picker.AssetCatalog;

import adapter.ThumbnailAdapter;

import com.garnomex.gridlibrary.TwoWayAdapterView;
import com.garnomex.gridlibrary.TwoWayGridView;
import com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.R;
import com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.ShareActivitySingle;
import com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.application.PhotoCollageEditorApplication;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import media.MediaItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageToneCurveFilter;

public class FilterActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private TwoWayGridView filterGridView,packGridView;
    private GPUImageToneCurveFilter gpuFilter;
    /**
     * Holds the stream for the curve file of the last filter tap. The tap handler opens it, lets
     * the filter read it, then closes it.
     */
    private InputStream assetStream=null;
    private GPUImageView gpuImageView;
    private ImageView backgroundBlurLayer,backButton;
    /**
     * fileName and imageUri are set only in the "ImageUri" branch of onCreate. The mode 0 done
     * action uses both to update that media store entry.
     */
    private String fileName;
    private Uri imageUri;
    /**
     * Non-null only while a save is pending. Both callbacks of the task set it back to null.
     */
    private AsyncRunner.Task<Uri> saveTask;
    /**
     * Created in loadBannerAd, then destroyed and set to null in onDestroy. It stays null when no
     * ad was requested.
     */
    private AdView adView;
    private FrameLayout bannerFrame;
    /**
     * One thumbnail per pack, eight in all. Each is the first thumbnail of its pack, and position
     * i here matches branch i in setupPackGridView.
     */
    final private Integer[] packThumbnails = {R.drawable.thumb_photo_filter_pack_1_1
            ,R.drawable.thumb_photo_filter_pack_2_1
            ,R.drawable.thumb_photo_filter_pack_3_1
            ,R.drawable.thumb_photo_filter_pack_4_1
            ,R.drawable.thumb_photo_filter_pack_5_1
            ,R.drawable.thumb_photo_filter_pack_6_1
            ,R.drawable.thumb_photo_filter_pack_7_1
            ,R.drawable.thumb_photo_filter_pack_8_1
    };

    /**
     * Position i in each packNThumbnails array shows the filter that the matching
     * packNFileNames[i] loads. Each pair must have the same length, because the filter-grid tap
     * indexes the file names with the thumbnail position.
     */
    final private Integer[] pack1Thumbnails = {R.drawable.thumb_photo_filter_pack_1_1
            ,R.drawable.thumb_photo_filter_pack_1_2
            ,R.drawable.thumb_photo_filter_pack_1_3
            ,R.drawable.thumb_photo_filter_pack_1_4
            ,R.drawable.thumb_photo_filter_pack_1_5
            ,R.drawable.thumb_photo_filter_pack_1_6
            ,R.drawable.thumb_photo_filter_pack_1_7
            ,R.drawable.thumb_photo_filter_pack_1_8
            ,R.drawable.thumb_photo_filter_pack_1_9
            ,R.drawable.thumb_photo_filter_pack_1_10
    };

    final private Integer[] pack2Thumbnails = {R.drawable.thumb_photo_filter_pack_2_1
            ,R.drawable.thumb_photo_filter_pack_2_2
            ,R.drawable.thumb_photo_filter_pack_2_3
            ,R.drawable.thumb_photo_filter_pack_2_4
            ,R.drawable.thumb_photo_filter_pack_2_5
            ,R.drawable.thumb_photo_filter_pack_2_6
            ,R.drawable.thumb_photo_filter_pack_2_7
            ,R.drawable.thumb_photo_filter_pack_2_8
            ,R.drawable.thumb_photo_filter_pack_2_9
            ,R.drawable.thumb_photo_filter_pack_2_10
    };

    final private Integer[] pack3Thumbnails = {R.drawable.thumb_photo_filter_pack_3_1
            ,R.drawable.thumb_photo_filter_pack_3_2
            ,R.drawable.thumb_photo_filter_pack_3_3
            ,R.drawable.thumb_photo_filter_pack_3_4
            ,R.drawable.thumb_photo_filter_pack_3_5
            ,R.drawable.thumb_photo_filter_pack_3_6
            ,R.drawable.thumb_photo_filter_pack_3_7
            ,R.drawable.thumb_photo_filter_pack_3_8
            ,R.drawable.thumb_photo_filter_pack_3_9
            ,R.drawable.thumb_photo_filter_pack_3_10
    };
    final private Integer[] pack4Thumbnails = {
             R.drawable.thumb_photo_filter_pack_4_1
            ,R.drawable.thumb_photo_filter_pack_4_2
            ,R.drawable.thumb_photo_filter_pack_4_3
            ,R.drawable.thumb_photo_filter_pack_4_4
            ,R.drawable.thumb_photo_filter_pack_4_5
            ,R.drawable.thumb_photo_filter_pack_4_6
            ,R.drawable.thumb_photo_filter_pack_4_7
            ,R.drawable.thumb_photo_filter_pack_4_8
            ,R.drawable.thumb_photo_filter_pack_4_9
            ,R.drawable.thumb_photo_filter_pack_4_10
    };
    final private Integer[] pack5Thumbnails = {R.drawable.thumb_photo_filter_pack_5_1
            ,R.drawable.thumb_photo_filter_pack_5_2
            ,R.drawable.thumb_photo_filter_pack_5_3
            ,R.drawable.thumb_photo_filter_pack_5_4
            ,R.drawable.thumb_photo_filter_pack_5_5
            ,R.drawable.thumb_photo_filter_pack_5_6
            ,R.drawable.thumb_photo_filter_pack_5_7
            ,R.drawable.thumb_photo_filter_pack_5_8
            ,R.drawable.thumb_photo_filter_pack_5_9
            ,R.drawable.thumb_photo_filter_pack_5_10
    };
    final private Integer[] pack6Thumbnails = {
             R.drawable.thumb_photo_filter_pack_6_1
            ,R.drawable.thumb_photo_filter_pack_6_2
            ,R.drawable.thumb_photo_filter_pack_6_3
            ,R.drawable.thumb_photo_filter_pack_6_4
            ,R.drawable.thumb_photo_filter_pack_6_5
            ,R.drawable.thumb_photo_filter_pack_6_6
            ,R.drawable.thumb_photo_filter_pack_6_7
            ,R.drawable.thumb_photo_filter_pack_6_8
            ,R.drawable.thumb_photo_filter_pack_6_9
            ,R.drawable.thumb_photo_filter_pack_6_10
    };

    final private Integer[] pack7Thumbnails = {R.drawable.thumb_photo_filter_pack_7_1
            ,R.drawable.thumb_photo_filter_pack_7_2
            ,R.drawable.thumb_photo_filter_pack_7_3
            ,R.drawable.thumb_photo_filter_pack_7_4
            ,R.drawable.thumb_photo_filter_pack_7_5
            ,R.drawable.thumb_photo_filter_pack_7_6
            ,R.drawable.thumb_photo_filter_pack_7_7
            ,R.drawable.thumb_photo_filter_pack_7_8
            ,R.drawable.thumb_photo_filter_pack_7_9
            ,R.drawable.thumb_photo_filter_pack_7_10
    };

    /**
     * Pack 8 holds twelve filters, where the other packs hold ten. Its file-name array has twelve
     * entries to match.
     */
    final private Integer[] pack8Thumbnails = {R.drawable.thumb_photo_filter_pack_8_1
            ,R.drawable.thumb_photo_filter_pack_8_2
            ,R.drawable.thumb_photo_filter_pack_8_3
            ,R.drawable.thumb_photo_filter_pack_8_4
            ,R.drawable.thumb_photo_filter_pack_8_5
            ,R.drawable.thumb_photo_filter_pack_8_6
            ,R.drawable.thumb_photo_filter_pack_8_7
            ,R.drawable.thumb_photo_filter_pack_8_8
            ,R.drawable.thumb_photo_filter_pack_8_9
            ,R.drawable.thumb_photo_filter_pack_8_10
            ,R.drawable.thumb_photo_filter_pack_8_11
            ,R.drawable.thumb_photo_filter_pack_8_12
    };

    /**
     * Names of .acv tone-curve files, opened from the app's assets by the filter-grid tap handler.
     */
    final private String[] pack1FileNames = {
             "photo_filter_pack1_1.acv"
            ,"photo_filter_pack1_2.acv"
            ,"photo_filter_pack1_3.acv"
            ,"photo_filter_pack1_4.acv"
            ,"photo_filter_pack1_5.acv"
            ,"photo_filter_pack1_6.acv"
            ,"photo_filter_pack1_7.acv"
            ,"photo_filter_pack1_8.acv"
            ,"photo_filter_pack1_9.acv"
            ,"photo_filter_pack1_10.acv"
    };

    final private String[] pack2FileNames = {
             "photo_filter_pack2_1.acv"
            ,"photo_filter_pack2_2.acv"
            ,"photo_filter_pack2_3.acv"
            ,"photo_filter_pack2_4.acv"
            ,"photo_filter_pack2_5.acv"
            ,"photo_filter_pack2_6.acv"
            ,"photo_filter_pack2_7.acv"
            ,"photo_filter_pack2_8.acv"
            ,"photo_filter_pack2_9.acv"
            ,"photo_filter_pack2_10.acv"
    };
    final private String[] pack3FileNames = {
             "photo_filter_pack3_1.acv"
            ,"photo_filter_pack3_2.acv"
            ,"photo_filter_pack3_3.acv"
            ,"photo_filter_pack3_4.acv"
            ,"photo_filter_pack3_5.acv"
            ,"photo_filter_pack3_6.acv"
            ,"photo_filter_pack3_7.acv"
            ,"photo_filter_pack3_8.acv"
            ,"photo_filter_pack3_9.acv"
            ,"photo_filter_pack3_10.acv"
    };
    final private String[] pack4FileNames = {
             "photo_filter_pack4_1.acv"
            ,"photo_filter_pack4_2.acv"
            ,"photo_filter_pack4_3.acv"
            ,"photo_filter_pack4_4.acv"
            ,"photo_filter_pack4_5.acv"
            ,"photo_filter_pack4_6.acv"
            ,"photo_filter_pack4_7.acv"
            ,"photo_filter_pack4_8.acv"
            ,"photo_filter_pack4_9.acv"
            ,"photo_filter_pack4_10.acv"
    };

    /**
     * Position 5 of this pack loads photo_filters.acv, not a pack5-numbered file.
     */
    final private String[] pack5FileNames = {
             "photo_filter_pack5_1.acv"
            ,"photo_filter_pack5_2.acv"
            ,"photo_filter_pack5_3.acv"
            ,"photo_filter_pack5_4.acv"
            ,"photo_filter_pack5_5.acv"
            ,"photo_filters.acv"
            ,"photo_filter_pack5_7.acv"
            ,"photo_filter_pack5_8.acv"
            ,"photo_filter_pack5_9.acv"
            ,"photo_filter_pack5_10.acv"
    };
    final private String[] pack6FileNames = {
             "photo_filter_pack6_1.acv"
            ,"photo_filter_pack6_2.acv"
            ,"photo_filter_pack6_3.acv"
            ,"photo_filter_pack6_4.acv"
            ,"photo_filter_pack6_5.acv"
            ,"photo_filter_pack6_6.acv"
            ,"photo_filter_pack6_7.acv"
            ,"photo_filter_pack6_8.acv"
            ,"photo_filter_pack6_9.acv"
            ,"photo_filter_pack6_10.acv"
    };

    final private String[] pack7FileNames = {
             "photo_filter_pack7_1.acv"
            ,"photo_filter_pack7_2.acv"
            ,"photo_filter_pack7_3.acv"
            ,"photo_filter_pack7_4.acv"
            ,"photo_filter_pack7_5.acv"
            ,"photo_filter_pack7_6.acv"
            ,"photo_filter_pack7_7.acv"
            ,"photo_filter_pack7_8.acv"
            ,"photo_filter_pack7_9.acv"
            ,"photo_filter_pack7_10.acv"
    };

    final private String[] pack8FileNames = {
             "photo_filter_pack8_1.acv"
            ,"photo_filter_pack8_2.acv"
            ,"photo_filter_pack8_3.acv"
            ,"photo_filter_pack8_4.acv"
            ,"photo_filter_pack8_5.acv"
            ,"photo_filter_pack8_6.acv"
            ,"photo_filter_pack8_7.acv"
            ,"photo_filter_pack8_8.acv"
            ,"photo_filter_pack8_9.acv"
            ,"photo_filter_pack8_10.acv"
            ,"photo_filter_pack8_11.acv"
            ,"photo_filter_pack8_12.acv"
    };


    /**
     * Fills the pack grid and maps pack positions 0 to 7 to their file-name and thumbnail arrays.
     * After any pack tap, the pack grid hides and the filter grid and back button show. The back
     * button's handler in onCreate reverses this swap.
     */
    private void setupPackGridView()
    {
        try {
            packGridView.setAdapter(new ThumbnailAdapter(this, packThumbnails));
            packGridView.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(TwoWayAdapterView parentView, View v, int position, long id) {
                    // A position outside 0..7 would match no branch and keep the previous
                    // assetFiles, but the adapter holds exactly eight packs.
                    if (position == 0) {
                        assetFiles = pack1FileNames;
                        filterGridView.setAdapter(new ThumbnailAdapter(FilterActivity.this, pack1Thumbnails));
                    } else if (position == 1) {
                        assetFiles = pack2FileNames;
                        filterGridView.setAdapter(new ThumbnailAdapter(FilterActivity.this, pack2Thumbnails));
                    } else if (position == 2) {
                        assetFiles = pack3FileNames;
                        filterGridView.setAdapter(new ThumbnailAdapter(FilterActivity.this, pack3Thumbnails));
                    } else if (position == 3) {
                        assetFiles = pack4FileNames;
                        filterGridView.setAdapter(new ThumbnailAdapter(FilterActivity.this, pack4Thumbnails));
                    } else if (position == 4) {
                        assetFiles = pack5FileNames;
                        filterGridView.setAdapter(new ThumbnailAdapter(FilterActivity.this, pack5Thumbnails));
                    } else if (position == 5) {
                        assetFiles = pack6FileNames;
                        filterGridView.setAdapter(new ThumbnailAdapter(FilterActivity.this, pack6Thumbnails));
                    } else if (position == 6) {
                        assetFiles = pack7FileNames;
                        filterGridView.setAdapter(new ThumbnailAdapter(FilterActivity.this, pack7Thumbnails));
                    } else if (position == 7) {
                        assetFiles = pack8FileNames;
                        filterGridView.setAdapter(new ThumbnailAdapter(FilterActivity.this, pack8Thumbnails));
                    }
                    packGridView.setVisibility(View.GONE);
                    filterGridView.setVisibility(View.VISIBLE);
                    backButton.setVisibility(View.VISIBLE);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Replaced on each pack tap. It must always hold the file names for the thumbnails currently
     * in the filter grid, because the filter tap indexes it with the grid position.
     */
    private String[] assetFiles;
    /**
     * Stays 0 unless the "module" extra is present. Mode 1 shows the save menu and runs the
     * save-and-share flow. Mode 0 shows the edit menu and writes the result back. Any other value
     * shows the edit menu, and onOptionsItemSelected then acts only through super.
     */
    private Integer mode=0;

    /**
     * Builds the task that saves the rendered image and opens the share screen. Both onPostExecute
     * and onError clear the field, so the next save tap builds a fresh task.
     */
    private void initSaveTask(){
        saveTask = new AsyncRunner.Task<Uri>(){
            private String savedFileName;

            @Override
            public void onError(Throwable tr) {
                // Clearing the field here lets a later tap on save start a new attempt after a
                // failure.
                super.onError(tr);
                saveTask = null;
            }

            @Override
            public Uri doInBackground() {
                try {
                    // Renders the image with the current filter into a new bitmap. With no filter
                    // chosen yet, the result is the image as it is shown.
                    Bitmap bitmap = gpuImageView.getGPUImage().getBitmapWithFilterApplied();

                    final Date date = new Date();
                    // The name comes from the current time with the pattern yyyy-MM-dd_HH-mm-ss
                    // plus ".jpeg", giving year-month-day_hour-minute-second.jpeg. The locale
                    // comes from ShareHelper, not the device default.
                    final SimpleDateFormat sdf = new SimpleDateFormat(
                            "yyyy-MM-dd_HH-mm-ss", ShareHelper.getLocale(getApplicationContext()));
                    // Written here on the worker thread and read later in onPostExecute to name the
                    // shared item.
                    savedFileName = sdf.format(date) + ".jpeg";
                    // The Uri returned here, or null, is what onPostExecute receives.
                    return MediaStoreUtils.saveBitmap(
                            getApplicationContext(), bitmap, System.currentTimeMillis(), savedFileName);

                } catch (Exception e) {
                    e.printStackTrace();
                    // A null result reaches onPostExecute, which shows the error toast instead of
                    // opening the share screen.
                    return null;
                }
            }

            @Override
            public void onPostExecute(Uri uri) {
                try {
                    // The field is cleared before anything else, so a failure while opening the
                    // share screen still allows another save.
                    saveTask = null;
                    if (uri != null) {
                        try{
                            final MediaItem mediaItem = new MediaItem();
                            mediaItem.setUri(uri.toString());
                            mediaItem.setName(savedFileName);
                            final Intent intent = new Intent(getApplicationContext(), ShareActivitySingle.class);

                            final Bundle extra = new Bundle();
                            // The share screen receives the saved item under "media_object", plus
                            // "filter" set to true. finish() closes this screen, so going back
                            // from the share screen does not return here.
                            extra.putParcelable("media_object", mediaItem);
                            intent.putExtras(extra);
                            intent.putExtra("filter",true);
                            startActivity(intent);
                            finish();
                        }  catch(Exception e){
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "Error occurred", Toast.LENGTH_SHORT).show();
                    }
                }  catch(Exception e){
                    e.printStackTrace();
                }

            }
        };
    }

    /**
     * Must run after setContentView, since it looks the views up in activity_filter. CENTER_INSIDE
     * fits the whole image inside the view without cropping.
     */
    private void bindViews(){
        bannerFrame =  findViewById(R.id.banner_ad_frame_layout);
        gpuImageView = findViewById(R.id.img);
        gpuImageView.setScaleType(GPUImage.ScaleType.CENTER_INSIDE);
        backButton = findViewById(R.id.ic_back_filter);
        filterGridView = findViewById(R.id.gridview);
        packGridView = findViewById(R.id.gridview1);
        backgroundBlurLayer = findViewById(R.id.backgroundBlurLayer);
    }

    /**
     * Runs through bannerFrame.post in onCreate, after the frame is attached, so its layout params
     * exist. The cast assumes the frame's parent is a RelativeLayout. A null size from the ads
     * manager hides the frame, and no AdView is made. Otherwise the frame is sized to the ad's
     * pixel height before the request, so space is held for it. BannerAdListener then inserts the
     * AdView once it loads.
     */
    private void loadBannerAd(){
        AdSize adSize = PhotoCollageEditorApplication.getInstance().getAdsManager().getBannerAdSize();
        if(adSize!=null){
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)bannerFrame.getLayoutParams();
            params.height = adSize.getHeightInPixels(getApplicationContext());
            bannerFrame.setLayoutParams(params);

            adView = new AdView(getApplicationContext());
            adView.setAdUnitId(getString(R.string.ad_banner));
            adView.setAdSize(adSize);
            adView.setAdListener(new BannerAdListener(FilterActivity.this));
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        } else {
            bannerFrame.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both window changes come before setContentView. Android refuses a window feature request
        // once content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    	this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);

        try {
            //Toolbar
            toolbar = findViewById(R.id.tool_bar);
            toolbar.setTitleTextColor(Color.WHITE);
            setSupportActionBar(toolbar);
            handleToolbar();

            bindViews();

            // Three sources are tried in order: "image" (a content URI or file path),
            // "internal_path" (a file path whose bitmap is passed directly), and "ImageUri". In
            // the "image" and "ImageUri" cases the decoded bitmap only sets the aspect ratio, and
            // the view loads the image itself.
            if(getIntent().hasExtra("image")) {
                try {
                    String imagePath = getIntent().getStringExtra("image");
                    Bitmap bmp = null;
                    if (imagePath.startsWith("content://")) {
                        Uri uri = Uri.parse(imagePath);
                        try {
                            // An OutOfMemoryError leaves bmp null. The ratio is then not set, but
                            // the view is still given the URI.
                            bmp = ExifHelper.decodeBitmapFromUri(getApplicationContext(), uri);
                        } catch (OutOfMemoryError oomError) {
                            oomError.printStackTrace();
                        }
                        if (bmp != null) {
                            float width = bmp.getWidth();
                            float height = bmp.getHeight();
                            int rotation = ExifHelper.getRotationFromUri(getApplicationContext(), uri);
                            // An EXIF rotation of 90 or 270 means the stored pixels are sideways,
                            // so the ratio uses height over width. For example, a 4000x3000 bitmap
                            // with rotation 90 gets ratio 3000/4000 = 0.75.
                            boolean landScape = rotation == 90 || rotation == 270;
                            gpuImageView.setRatio(landScape ? height / width : width / height);
                        }
                        gpuImageView.setImage(uri);
                    } else {
                        try {
                            bmp = ExifHelper.decodeBitmapFromPath(imagePath);
                        } catch(OutOfMemoryError oomError)
                        {
                            oomError.printStackTrace();
                        }
                        if(bmp!=null) {
                            float width = bmp.getWidth();
                            float height = bmp.getHeight();
                            // The same rule as the content-URI branch, with rotation read from the
                            // file path instead.
                            int rotation = ExifHelper.getRotationFromPath(imagePath);
                            boolean landScape = rotation == 90 || rotation == 270;
                            gpuImageView.setRatio(landScape ? height / width : width / height);
                        }
                        gpuImageView.setImage(new File(imagePath));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            else {
                // Here the bitmap itself goes to the view, so it is turned upright in code.
                // Rotation 180 keeps width over height for the ratio, but is still rotated.
                if(getIntent().hasExtra("internal_path"))
                {
                    String path = getIntent().getStringExtra("internal_path");

                    Bitmap bitmap = null;
                    try {
                        bitmap = ExifHelper.decodeBitmapFromPath(path);
                    }
                    catch(OutOfMemoryError oomError)
                    {
                        oomError.printStackTrace();
                    }
                    if(bitmap!=null) {
                        float width = bitmap.getWidth();
                        float height = bitmap.getHeight();
                       int rotation = ExifHelper.getRotationFromPath(path);

                        boolean landScape = rotation == 90 || rotation == 270;
                        gpuImageView.setRatio(landScape ? height / width : width / height);

                        if(rotation == 270 || rotation == 180 || rotation == 90){
                            Matrix matrix = new Matrix();

                            matrix.setRotate(rotation);
                            try {
                                // The last argument, true, filters the pixels while rotating.
                                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                            }
                            catch(OutOfMemoryError oomError)
                            {
                                // The retry shrinks to half scale on top of the rotation. For
                                // example, 4000x3000 rotated 90 becomes 1500x2000. If that also
                                // runs out of memory, the unrotated bitmap is shown.
                                oomError.printStackTrace();
                                try {
                                    matrix.postScale(0.5f, 0.5f);
                                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                                }
                                catch(OutOfMemoryError oomError2)
                                {
                                    oomError2.printStackTrace();
                                }
                            }
                            catch(Exception e){
                                e.printStackTrace();
                            }
                        }
                    }
                    gpuImageView.setImage(bitmap);
                }
                else {
                    try {
                        // This branch reads no EXIF rotation. The ratio is plain width over
                        // height, so a 3000x4000 bitmap gives 0.75. An IOException while decoding
                        // only skips the ratio, and the view still loads the URI.
                        imageUri = Uri.parse(getIntent().getStringExtra("ImageUri"));
                        fileName = getIntent().getStringExtra("fileName");
                        Bitmap bitmap = null;
                        try {
                            bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        if(bitmap!=null) {
                            float ratio = (float) bitmap.getWidth() / (float) bitmap.getHeight();
                            gpuImageView.setRatio(ratio);
                        }
                        gpuImageView.setImage(imageUri);
                    }  catch(Exception e){
                        e.printStackTrace();
                    }
                }
            }

            // Read after the image is set up and before the menu is built. onCreateOptionsMenu
            // uses mode to pick which menu to inflate.
            if(getIntent().hasExtra("module"))
                mode=getIntent().getIntExtra("module",1);


            // The ad runs only when the consent manager reports it is enabled. post() defers
            // loadBannerAd until the frame has been attached.
            if(PhotoCollageEditorApplication.getInstance().getConsentManager().isEnabled()) {
                bannerFrame.post(() -> loadBannerAd());
            }

            backgroundBlurLayer = findViewById(R.id.backgroundBlurLayer);
            // The backdrop is filled with the gradient drawable from AssetCatalog.
            backgroundBlurLayer.setImageResource(AssetCatalog.gradientBackground);

            // Returns from the filter list to the pack list. The filter already applied stays on
            // the image.
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    packGridView.setVisibility(View.VISIBLE);
                    filterGridView.setVisibility(View.GONE);
                    backButton.setVisibility(View.GONE);
                }
            });

            filterGridView.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener()  {
                @Override
                public void onItemClick(TwoWayAdapterView parentView, View v, int position, long id) {
                    // Each tap builds a new filter from the curve file at the tapped position in
                    // assetFiles. An IOException is only logged, and the new filter is still set
                    // on the view.
                    gpuFilter = new GPUImageToneCurveFilter();
                    try {
                        assetStream = getApplicationContext().getAssets().open(assetFiles[position]);
                        gpuFilter.setFromCurveFileInputStream(assetStream);
                        assetStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    gpuImageView.setFilter(gpuFilter);
                    // The view is asked to redraw so the new filter shows at once.
                    gpuImageView.requestRender();
                }
            });

            setupPackGridView();
        } catch(Exception e){
            e.printStackTrace();
        }

    }

    /**
     * The up arrow enabled here arrives in onOptionsItemSelected as android.R.id.home, which
     * finishes the activity in both modes.
     */
    private void handleToolbar(){
        getSupportActionBar().setTitle("Image Filter");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Returning true shows the menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if(mode==1)
            getMenuInflater().inflate(R.menu.save, menu);
        else
            getMenuInflater().inflate(R.menu.edit, menu);
        return true;
    }

    /**
     * The frame is cleared and the AdView destroyed. Null checks cover runs where loadBannerAd
     * never made an AdView, either because consent was off or because no ad size was available.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if(bannerFrame!=null) {
                bannerFrame.removeAllViews();
            }
            if(adView!=null){
                adView.destroy();
                adView = null;
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Behaviour depends on mode. In mode 1, save starts the background task. In mode 0, done
     * writes the filtered image back and returns RESULT_OK to the caller.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            final int id = item.getItemId();
            if(mode==1){
                try {
                    if (id == R.id.save) {
                        // onPostExecute and onError reset this field to null, so a finished task is
                        // never reused, and a tap while a save runs starts no second one.
                        if(saveTask==null) {
                            initSaveTask();
                            AsyncRunner.execute(saveTask);
                        }
                    }
                    else if(id ==  android.R.id.home){
                        finish();
                    }
                }
                catch(Exception e){
                    e.printStackTrace();
                }
            }
            else if(mode==0)
            {
                if (id == R.id.action_done) {
                    try{
                        // For "internal_path", the file at that path is overwritten with the
                        // filtered image. The caller gets RESULT_OK with an empty intent and has
                        // to read the file again.
                        if(getIntent().hasExtra("internal_path"))
                        {
                            String imagePath = getIntent().getStringExtra("internal_path");

                            // The bitmap is captured before opening the stream truncates the
                            // source file. The image is written as JPEG at quality 90.
                            Bitmap bitmap = gpuImageView.getGPUImage().getBitmapWithFilterApplied();
                            try (FileOutputStream fo = new FileOutputStream(imagePath)) {
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fo);
                            }
                            Intent result = new Intent();
                            setResult(RESULT_OK, result);
                            finish();
                        }
                        else {
                            // Otherwise the filtered bitmap replaces the media store entry named
                            // by fileName and imageUri. Those fields are set only when the
                            // activity was opened with "ImageUri".
                            Bitmap bitmap = gpuImageView.getGPUImage().getBitmapWithFilterApplied();
                            MediaStoreUtils.updateBitmap(getApplicationContext(), bitmap, fileName, imageUri);

                            Intent result = new Intent();
                            setResult(RESULT_OK, result);
                            finish();
                        }
                    }  catch(Exception e){
                        e.printStackTrace();
                    }
                    // Done is reported as handled even when writing failed. The failure is only
                    // logged and the activity stays open.
                    return true;
                }
                else if(id ==  android.R.id.home){
                    finish();
                }
            }
        }  catch(Exception e){
            e.printStackTrace();
        }
        // Other items reach here, including save, which returns nothing early, and home after
        // finish().
        return super.onOptionsItemSelected(item);
    }

    /**
     * Static accessors let BannerAdListener, in the same package, reach the private ad views of a
     * given activity.
     */
    static FrameLayout getBannerFrame(FilterActivity activity) {
        return activity.bannerFrame;
    }

    static AdView getAdView(FilterActivity activity) {
        return activity.adView;
    }

}
