/*
 * Shows the first home-screen tab as a six-item grid that starts the picture-in-picture screen or
 * the one- to five-frame collage screens. onCreate prepares the picker options, and onCreateView
 * builds the grid with CollageGridAdapter. A click plays a shared bounce animation. When that
 * animation ends, the clicked position is matched in a switch, an interstitial is requested
 * through the application's AdsManager, and the matching screen is started from the ad callback.
 * The position reaches the switch unchanged, so the order of tabLabels, tabIcons and the switch
 * cases must stay in step.
 */
package app.home;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import com.garnomex.gallerylibrary.GalleryConfig;
import com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.R;
import com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.ads.AdsManager;
import com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.application.PhotoCollageEditorApplication;
import com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.collage.FiveCollageGrid;
import com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.collage.FourCollageGrid;
import com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.collage.OneCollageGrid;
import com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.collage.ThreeCollageGrid;
import com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.collage.TwoCollageGrid;
import com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.pip.PIPGrid;

import java.util.ArrayList;
import java.util.List;

import media.DisplayOptions;
import media.MediaLoader;
import media.MediaItem;
import picker.DefaultMediaLoader;
import picker.PickerOptions;

public class OneTabFragment extends Fragment {
    GridView gridView;
    CollageGridAdapter adapter;
    /**
     * Position i in the grid is tabLabels[i]; for example "Two Frame" sits at index 2 and opens
     * TwoCollageGrid in case 2.
     */
    private String[] tabLabels = {"PIP", "One Frame", "Two Frame", "Three Frame", "Four Frame","Five Frame"};
    /**
     * Must have the same length and order as tabLabels, since both arrays go to the adapter
     * together.
     */
    private Integer[] tabIcons = {R.drawable.ic_pip_photo, R.drawable.ic_one_collage, R.drawable.ic_two_collage,R.drawable.ic_three_collage,R.drawable.ic_four_collage,R.drawable.ic_five_collage};

    /**
     * One Animation instance shared by every cell, loaded in onCreateView.
     */
    Animation bounceAnimation;


    /**
     * Overwritten on each launch; it only holds the most recent intent built in a callback.
     */
    Intent launchIntent;
    DisplayOptions displayOptions;

    Integer defaultLimit;
    PickerOptions pickerOptions;
    MediaLoader mediaLoader;
    GalleryConfig galleryConfig;
    private List<MediaItem> items;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the try block, so it has its value even if building the options below throws.
        defaultLimit = 1000;
        try {

            // Uses getActivity(), so the host activity must already be attached when onCreate
            // runs; any exception in this block is printed, and the fields after the failing step
            // stay null.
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

            // Uses the same arguments as the PickerOptions built in TwoTabFragment.
            pickerOptions = new PickerOptions(false, true);

            // Enables camera, edit, crop and rotate, does not force a square crop, and turns
            // preview off.
            galleryConfig = new GalleryConfig.Builder()
                    .setEnableCamera(true)
                    .setEnableEdit(true)
                    .setEnableCrop(true)
                    .setEnableRotate(true)
                    .setCropSquare(false)
                    .setEnablePreview(false)
                    .build();



            // Starts empty so code using the list does not meet null.
            items = new ArrayList<>();
        } catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated outside the try block, so a view is returned even if the grid setup below
        // fails.
        View view = inflater.inflate(R.layout.one_tab_fragment_home_activity, container, false);
        try {
            bounceAnimation = AnimationUtils.loadAnimation(this.getActivity(), R.anim.animation_bounce);

            gridView = view.findViewById(R.id.gridViewOfOne);
            // The adapter receives the label and icon arrays together with the value 1.
            adapter = new CollageGridAdapter(this.getActivity(), tabLabels, tabIcons, 1);

            gridView.setAdapter(adapter);

            // The click handler is the only path from the grid to the collage screens.
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, final View view,
                                        final int position, long id) {
                    // The listener is attached right after startAnimation; this works because the
                    // animation ends on a later frame, not inside startAnimation.
                    view.startAnimation(bounceAnimation);


                    // Opens the chosen screen once the bounce animation has finished
                    bounceAnimation.setAnimationListener(new Animation.AnimationListener() {
                        // Each click replaces the listener on the shared animation, so the
                        // listener from the latest click, holding that click's position, decides
                        // which screen opens.
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {

                            // Only positions 0 to 5 have cases, matching the six labels; any other
                            // position falls through and nothing opens.
                            switch (position) {

                                case 0:
                                    // The screen starts only from onFinished, so it opens after
                                    // the ad manager hands control back, not at the moment the
                                    // animation ends.
                                    PhotoCollageEditorApplication.getInstance().getAdsManager().showInterstitial(new AdsManager.AdCallback() {
                                        @Override
                                        public void onFinished() {
                                            launchIntent = new Intent(getActivity(), PIPGrid.class);
                                            startActivity(launchIntent);
                                        }
                                    }, 1);
                                    break;
                                // From here on, each case wraps the start in a try block, so a
                                // failed start is printed instead of thrown out of the ad
                                // callback.
                                case 1:

                                    // Every case passes the same second argument, 1, to
                                    // showInterstitial.
                                    PhotoCollageEditorApplication.getInstance().getAdsManager().showInterstitial(new AdsManager.AdCallback() {
                                        @Override
                                        public void onFinished() {
                                            try {
                                                // getActivity() is read when the callback runs, not
                                                // at click time.
                                                launchIntent = new Intent(getActivity(), OneCollageGrid.class);
                                                startActivity(launchIntent);

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }, 1);
                                    break;
                                case 2:
                                    PhotoCollageEditorApplication.getInstance().getAdsManager().showInterstitial(new AdsManager.AdCallback() {
                                        @Override
                                        public void onFinished() {
                                            try {

                                            launchIntent = new Intent(getActivity(), TwoCollageGrid.class);
                                            startActivity(launchIntent);

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }, 1);
                                    break;

                                case 3:
                                    PhotoCollageEditorApplication.getInstance().getAdsManager().showInterstitial(new AdsManager.AdCallback() {
                                        @Override
                                        public void onFinished() {
                                            try {
                                                launchIntent = new Intent(getActivity(), ThreeCollageGrid.class);
                                                startActivity(launchIntent);

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }, 1);
                                    break;
                                case 4:
                                    PhotoCollageEditorApplication.getInstance().getAdsManager().showInterstitial(new AdsManager.AdCallback() {
                                        @Override
                                        public void onFinished() {
                                            try {
                                                launchIntent = new Intent(getActivity(), FourCollageGrid.class);
                                                startActivity(launchIntent);

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }, 1);
                                    break;
                                case 5:
                                    PhotoCollageEditorApplication.getInstance().getAdsManager().showInterstitial(new AdsManager.AdCallback() {
                                        @Override
                                        public void onFinished() {
                                            try {
                                                launchIntent = new Intent(getActivity(), FiveCollageGrid.class);
                                                startActivity(launchIntent);

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }, 1);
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
            // A failure while building the grid is printed; the view is still returned, but it may
            // have no adapter or click handler.
            e.printStackTrace();
        }

        return view;
    }
}
