/*
 * Shows the second home-screen tab as a six-item grid: a six-frame collage, photo editing through
 * a gallery picker, saved creations, rating, more apps and sharing. onCreateView builds the grid,
 * and a click plays a shared bounce animation whose end runs a switch on the clicked position.
 * Some cases first request an interstitial through the application's AdsManager and continue in
 * its callback. The creations case runs a MediaStore count on an RxJava io thread and receives the
 * result on the main thread; its subscription is kept in a CompositeDisposable that onDestroy
 * clears. A picked photo comes back through galleryListener, which passes its path on to
 * FilterActivity.
 */
package app.home;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.garnomex.gallerylibrary.GalleryPicker;
import com.garnomex.gallerylibrary.GalleryConfig;
import com.garnomex.gallerylibrary.PickerConfig;
import com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.GalleryActivity;
import com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.R;
import com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.ads.AdsManager;
import com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.application.PhotoCollageEditorApplication;
import com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.collage.SixCollageGrid;
import com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.edit.FilterActivity;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import media.DisplayOptions;
import media.MediaLoader;
import media.MediaItem;
import picker.DefaultMediaLoader;
import picker.PickerOptions;

public class TwoTabFragment extends Fragment {

    GridView gridView;
    CollageGridAdapter adapter;

    /**
     * Grid position i is tabLabels[i]; the switch in onAnimationEnd depends on this exact order,
     * for example index 3 "Rate Us" is case 3.
     */
    private String[] tabLabels = {"Six Frame", "Photo Edit", "Creations", "Rate Us", "More App", "Share App"};
    /**
     * Must match tabLabels one to one in length and order.
     */
    private Integer[] tabIcons = {R.drawable.ic_six_collage, R.drawable.ic_edit, R.drawable.ic_gallary, R.drawable.ic_rateus, R.drawable.ic_moreapp, R.drawable.ic_shareapp};

    Animation bounceAnimation;
    /**
     * Shared by the launch paths and rebuilt before each start; case 5 also builds its share
     * intent in this field.
     */
    Intent launchIntent;

    Integer defaultLimit;
    PickerConfig pickerConfig;
    /**
     * Passed to GalleryPicker.open and handed back as requestCode to galleryListener.
     */
    Integer pickRequestCode;
    DisplayOptions displayOptions;
    PickerOptions pickerOptions;

    MediaLoader mediaLoader;

    /**
     * The picker in case 1 is built from galleryConfig, which sets no maximum selection;
     * galleryConfigLimited differs only by a maximum of 10.
     */
    GalleryConfig galleryConfigLimited, galleryConfig;
    /**
     * Holds the most recent picker result; galleryListener refills it on each success.
     */
    private List<MediaItem> items;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        defaultLimit = 1000;
        // Both numbers are set before the try block, so they keep their values even if option
        // building throws.
        pickRequestCode = 2000;
        try {

            // Needs the attached activity for its resources; if any step in this block throws, the
            // exception is printed and later fields stay null.
            displayOptions = new DisplayOptions.DisplayOptionsBuilder()
                    .setTitleBarBackground(this.getActivity().getResources().getDrawable(R.drawable.app_theme_gradient_background))
                    .setPreviewBackground(this.getActivity().getResources().getDrawable(R.drawable.app_theme_gradient_background))
                    .setTitleColor(R.color.transpent)
                    .setIconColor(R.color.transpent)
                    .setCheckColor(R.color.transpent)
                    .setTitleColor(R.color.white)
                    .setAccentColor(R.color.transpent)
                    .setBackgroundColor(Color.BLACK)
                    .build();

            mediaLoader = new DefaultMediaLoader();

            pickerOptions = new PickerOptions(false, true);

            galleryConfigLimited = new GalleryConfig.Builder()
                    .setEnableCamera(true)
                    .setEnableEdit(true)
                    .setEnableCrop(true)
                    .setEnableRotate(true)
                    .setCropSquare(false)
                    .setEnablePreview(false)
                    .setMaxSelection(10)
                    .build();


            galleryConfig = new GalleryConfig.Builder()
                    .setEnableCamera(true)
                    .setEnableEdit(true)
                    .setEnableCrop(true)
                    .setEnableRotate(true)
                    .setCropSquare(false)
                    .setEnablePreview(false)
                    .build();


            items = new ArrayList<>();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    // Returns true when at least one image exists in the app's save folders
    private boolean hasPipImages(String bucketName) {
        // Any exception from the query is printed and ends in the false result below.
        try {
            // Only IDs and names are requested, since just the row count is used.
            String[] projection = new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME};
            // The selection ORs two bucket names, and selectionArgs fills the two ? placeholders in
            // the same order.
            String selection = MediaStore.Images.Media.BUCKET_DISPLAY_NAME + "=? OR " + MediaStore.Images.Media.BUCKET_DISPLAY_NAME + "=? " ;
            String[] selectionArgs = {"PIP Camera Photo Frames Collage Editor", "PIP Photo Frames Collage Editor" };
            // The sort order does not change the count; it only orders the rows the cursor holds.
            String sortOrder = MediaStore.Images.Media.DATE_TAKEN + " DESC";
            // gridView is assigned in onCreateView before any click can lead here; this call runs
            // on the io thread in the creations flow.
            Cursor cursor = gridView.getContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, sortOrder);
            int count = 0;
            // A null cursor leaves count at 0, giving false; a non-null cursor is closed once its
            // count is read.
            if(cursor != null){
                count = cursor.getCount();
                cursor.close();
            }
            if (count > 0){
                return  true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Emits the single string "CreationsTask" and completes; the string only triggers the map step
     * that runs the query.
     */
    private static Observable<String> createCreationsTask() {
        return Observable.just("CreationsTask");
    }

    /**
     * The grid and its click handler are created inside a try block; a failure is printed and the
     * inflated view is still returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.two_tab_fragment_home_activity, container, false);

        try {
            bounceAnimation = AnimationUtils.loadAnimation(this.getActivity(), R.anim.animation_bounce);

            gridView = view.findViewById(R.id.gridViewOfTwo);
            // The adapter receives both arrays together with the value 2.
            adapter = new CollageGridAdapter(this.getActivity(), tabLabels, tabIcons, 2);
            gridView.setAdapter(adapter);

            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, final View view,
                                        final int position, long id) {
                    view.startAnimation(bounceAnimation);
                    // A new listener is set on the shared animation at each click, so the latest
                    // click's position decides the action at animation end.
                    bounceAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {

                            // Cases 0, 1 and, when creations exist, 2 wait for the interstitial
                            // callback; cases 3, 4 and 5 act as soon as the animation ends.
                            switch (position) {

                                case 0:
                                    // The six-frame screen opens only from onFinished, after the
                                    // ad manager hands control back.
                                    PhotoCollageEditorApplication.getInstance().getAdsManager().showInterstitial(new AdsManager.AdCallback() {
                                        @Override
                                        public void onFinished() {
                                            try {
                                                launchIntent = new Intent(getActivity(), SixCollageGrid.class);
                                                startActivity(launchIntent);

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }, 1);
                                    break;
                                case 1:

                                    // The try block only covers the showInterstitial call; an
                                    // exception thrown later inside onFinished is not caught here.
                                    try {

                                        // The picker is built and opened only inside onFinished,
                                        // so GalleryPicker.init always runs before open, and both
                                        // run after the ad manager hands back.
                                        PhotoCollageEditorApplication.getInstance().getAdsManager().showInterstitial(new AdsManager.AdCallback() {
                                            @Override
                                            public void onFinished() {
                                                // A fresh PickerConfig is built on each click from
                                                // the fields prepared in onCreate.
                                                pickerConfig = new PickerConfig.Builder(getActivity(), mediaLoader, displayOptions)
                                                        .setConfig(galleryConfig)
                                                        .setPickerOptions(new PickerOptions(false, true))
                                                        .build();

                                                GalleryPicker.init(pickerConfig);
                                                GalleryPicker.open(pickRequestCode, galleryListener);
                                            }
                                        }, 1);

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    break;
                                case 2:
                                    // Checks for saved creations in the background, then opens the gallery
                                    subscriptions.add(
                                            TwoTabFragment.createCreationsTask()
                                                    .map(s -> hasPipImages(s))
                                                    .subscribeOn(Schedulers.io())
                                                    .observeOn(AndroidSchedulers.mainThread())
                                                    .subscribeWith(new DisposableObserver<Boolean>() {
                                                        @Override
                                                        public void onNext(Boolean hasImages) {
                                                            // With saved images an interstitial is requested
                                                            // before the gallery; with none, the gallery opens
                                                            // at once, with no ad request.
                                                            if(hasImages) {
                                                                PhotoCollageEditorApplication.getInstance().getAdsManager().showInterstitial(new AdsManager.AdCallback() {
                                                                    @Override
                                                                    public void onFinished() {
                                                                        try {
                                                                            launchIntent = new Intent(getActivity(), GalleryActivity.class);
                                                                            startActivity(launchIntent);

                                                                        } catch (Exception e) {
                                                                            e.printStackTrace();
                                                                        }
                                                                    }
                                                                }, 1);
                                                            } else {
                                                                try {
                                                                    launchIntent = new Intent(getActivity(), GalleryActivity.class);
                                                                    startActivity(launchIntent);

                                                                } catch (Exception e) {
                                                                    e.printStackTrace();
                                                                }
                                                            }
                                                        }

                                                        @Override
                                                        public void onComplete() {

                                                        }
                                                        // Errors are ignored, so nothing opens on failure;
                                                        // hasPipImages already catches its own exceptions
                                                        // and returns false.
                                                        @Override
                                                        public void onError(Throwable e) {
                                                        }
                                                    })
                                    );
                                    break;
                                case 3:
                                    try {
                                        // The market URI is tried first; if no app can handle it,
                                        // ActivityNotFoundException switches to the web page for
                                        // the same package name.
                                        startActivity(new Intent(Intent.ACTION_VIEW,
                                                Uri.parse("market://details?id=" + getActivity().getPackageName())));
                                    } catch (android.content.ActivityNotFoundException e) {
                                        // This fallback start has no catch of its own, so a
                                        // failure here is not handled in this case.
                                        startActivity(new Intent(Intent.ACTION_VIEW,
                                                Uri.parse("http://play.google.com/store/apps/details?id=" + getActivity().getPackageName())));
                                    }
                                    break;

                                case 4:
                                    // Opens a store search for the publisher named by the
                                    // develper_name string resource; if no app handles the intent,
                                    // the exception is printed.
                                    try {
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri
                                                .parse("market://search?q=pub:"
                                                        + getResources().getString(R.string.develper_name))));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    break;

                                case 5:
                                    try {
                                        // Builds a plain-text send intent whose text is the app
                                        // name plus a store link built from this app's package
                                        // name.
                                        launchIntent = new Intent();
                                        launchIntent.setAction(Intent.ACTION_SEND);
                                        launchIntent.setType("text/plain");
                                        String shareBody = "Check out " + getResources().getString(R.string.app_name) + ", free app for creating best photo. https://play.google.com/store/apps/details?id=" + getActivity().getPackageName();
                                        launchIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                                        // The chooser lets the user pick the target app, and its
                                        // title is "Share " followed by the app name.
                                        Intent chooser = Intent.createChooser(launchIntent, "Share " + getResources().getString(R.string.app_name));
                                        startActivity(chooser);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    break;

                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

    /**
     * Holds the creations query subscription so onDestroy can drop it.
     */
    private CompositeDisposable subscriptions = new CompositeDisposable();

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A media query still running is dropped with the fragment, so its callback never runs.
        subscriptions.clear();
    }

    /**
     * Receives the result of GalleryPicker.open from case 1.
     */
    private GalleryPicker.ResultCallback galleryListener = new GalleryPicker.ResultCallback() {
        @Override
        public void onSuccess(int requestCode, List<MediaItem> items) {
            // A null list is ignored, and nothing opens.
            if (items != null) {
                try {
                    // The existing list is cleared and refilled rather than replaced, so the items
                    // field keeps the same list object.
                    TwoTabFragment.this.items.clear();
                    TwoTabFragment.this.items.addAll(items);
                    // Only the first picked item is used; an empty list makes get(0) throw, which
                    // is caught and printed, and no screen opens.
                    String imagePath = TwoTabFragment.this.items.get(0).getPath();
                    Intent filterIntent = new Intent(getActivity(), FilterActivity.class);
                    filterIntent.putExtra("image", imagePath);
                    // FilterActivity receives the path under "image" and the number 1 under
                    // "module".
                    filterIntent.putExtra("module", 1);
                    startActivity(filterIntent);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }

        // The picker's error text is shown in a short toast.
        @Override
        public void onError(int requestCode, String error) {
            //Error while picking files
            Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
        }
    };
}
