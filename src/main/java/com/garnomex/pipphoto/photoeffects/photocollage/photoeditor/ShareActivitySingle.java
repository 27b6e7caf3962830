/*
 * Share screen for one saved image, taken from a MediaItem sent in the "media_object" extra or
 * restored from saved state when the activity is recreated. The image URI drives the preview, the
 * share buttons (fixed-package ACTION_SEND intents or an open chooser) and the launch of
 * FilterActivity, which runs after an interstitial and whose result reloads the preview. A native
 * ad fills the area below: an ad already held by AdsManager's holder is shown if present;
 * otherwise one is requested when online, or the whole area is hidden when offline. Ads that this
 * activity loads itself are destroyed in onDestroy, while the preloaded one is only dereferenced.
 */
package com.garnomex.pipphoto.photoeffects.photocollage.photoeditor;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;

import ads.NativeAdHolder;

import com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.ads.AdsManager;
import com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.application.PhotoCollageEditorApplication;
import com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.edit.FilterActivity;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import network.NetworkUtils;

import app.picker.AssetCatalog;

import com.bumptech.glide.Glide;

import media.MediaItem;

/**
 * This Activity is used to share a single image.*/
@SuppressLint({"SetTextI18n", "RestrictedApi"})
public class ShareActivitySingle extends AppCompatActivity {

    private ImageView backgroundBlurLayer;
    private ImageView shareImageView;
    // Parsed from mediaObject in onCreate; stays null when no MediaItem was supplied.
    private Uri imageUri;
    // Separate Animation instances per button, because each click replaces the animation's single
    // listener.
    private Animation filterAnimation;
    private ImageView facebookButton, instagramButton, whatsappButton, moreButton;

    /**
     * Media passed in under "media_object".
     */
    private MediaItem mediaObject;
    // Only used to forward the name to FilterActivity under the "fileName" extra.
    private String fileName;
    /**
     * Reference of {@link NativeAdHolder} instance.
     */
    private NativeAdHolder nativeAdProvider;
    /**
     * Reference of {@link NativeAd} instance.
     */
    private NativeAd preloadedNativeAd; // Ad already held by the ad loader.
    /**
     * Reference of {@link NativeAd} current instance.
     */
    private NativeAd currentNativeAd;
    /**
     * Reference of {@link NativeAdView} instance.
     */
    private NativeAdView adView;
    /**
     * Reference of {@link FrameLayout} instance.
     */
    private FrameLayout nativeAdContainer;

    private Animation homeAnimation;

    @Override
    public void onBackPressed() {
        // Back simply finishes this activity.
        finish();
    }

    // setPackage limits the send intent to that one app, and createChooser wraps it in a system
    // chooser titled "Share to".
    private void shareToFacebook(String type, Uri uri, String subject) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType(type);
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntent.putExtra(Intent.EXTRA_TEXT, "Made with #" + getResources().getString(R.string.save_name) + " android app");
        shareIntent.setPackage("com.facebook.katana");
        startActivity(Intent.createChooser(shareIntent, "Share to"));

    }

    private void shareToInstagram(String type, Uri uri, String subject) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType(type);
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntent.putExtra(Intent.EXTRA_TEXT, "Made with #" + getResources().getString(R.string.save_name) + " android app");
        shareIntent.setPackage("com.instagram.android");
        startActivity(Intent.createChooser(shareIntent, "Share to"));

    }

    // Unlike the other two fixed-package shares, the WhatsApp share uses the caller's text for
    // EXTRA_TEXT.
    private void shareToWhatsApp(String type, Uri uri, String subject) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType(type);
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntent.putExtra(Intent.EXTRA_TEXT, subject);
        shareIntent.setPackage("com.whatsapp");
        startActivity(Intent.createChooser(shareIntent, "Share to"));

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Menu items come from R.menu.share; this class has no onOptionsItemSelected of its own,
        // so selections fall to the default handling.
        this.getMenuInflater().inflate(R.menu.share, menu);
        return true;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // requestCode 0 matches the startActivityForResult call from the filter button.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            // Clearing the drawable first resets the view, so setImageURI decodes the file at
            // imageUri again instead of leaving the earlier image in place.
            shareImageView.setImageDrawable(null);
            shareImageView.setImageURI(imageUri);
            shareImageView.invalidate();
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the media lets onCreate rebuild imageUri and fileName after recreation without
        // the launching intent.
        outState.putParcelable("media_object", mediaObject);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // The holder and the preloaded ad only have their references dropped; only
            // currentNativeAd and adView are destroyed.
            if (nativeAdProvider != null) {
                nativeAdProvider = null;
            }
            if (preloadedNativeAd != null) {
                preloadedNativeAd = null;
            }
            if (currentNativeAd != null) {
                currentNativeAd.destroy();
                currentNativeAd = null;
            }
            if (adView != null) {
                adView.destroy();
                adView = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // AdsManager fills the adView field with the ad at the given height, then the container's old
    // content is replaced by adLayout; if filling throws, the container is left as it was.
    private void populateNativeAd(@NonNull NativeAd nativeAd, @NonNull View adLayout, @NonNull FrameLayout container, int height) {
        try {
            PhotoCollageEditorApplication.getInstance().getAdsManager().populateNativeAdView(nativeAd, adView, height);
            // Add the Ad View into the ad container.
            container.removeAllViews();
            container.addView(adLayout);
            container.invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The no-title feature and full-screen flags are requested before super.onCreate and
        // setContentView, as window features must precede content.
        this.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_single);
        try {
            // A fresh launch reads the intent extras; a recreation reads the bundle written by
            // onSaveInstanceState.
            if (savedInstanceState == null) {
                Bundle bundle = this.getIntent().getExtras();
                if (bundle != null) {
                    mediaObject = bundle.getParcelable("media_object");
                }
            } else {
                mediaObject = savedInstanceState.getParcelable("media_object");
            }
            // Parse data from the provided MediaObject.
            if (mediaObject != null) {
                // Uri.parse turns the stored string into the Uri used by Glide, the share intents
                // and FilterActivity.
                imageUri = Uri.parse(mediaObject.getUri());
                fileName = mediaObject.getName();
            }
            nativeAdProvider = PhotoCollageEditorApplication.getInstance().getAdsManager().getNativeAd();
            final LinearLayout nativeRootLayout = findViewById(R.id.nativeRootLayout);
            nativeAdContainer = findViewById(R.id.nativeParent);
            if (nativeAdProvider != null) {
                preloadedNativeAd = nativeAdProvider.getNativeAd();
            }
            // Two nested posts defer the ad work until the root and then the container have been
            // laid out, so getMeasuredHeight returns a real size.
            nativeRootLayout.post(new Runnable() {
                @Override
                public void run() {
                    // Load the ad now.
                    nativeAdContainer.post(new Runnable() {
                        // Shows a freshly loaded ad, or destroys it if the activity is going away.
                        private void showLoadedAd(int adHeight, NativeAd ad) {
                            try {
                                // The load callback can arrive after the user left or during a
                                // configuration change; the new ad is destroyed then instead of
                                // being attached to a dead view.
                                if (isDestroyed() || isFinishing() || isChangingConfigurations()) {
                                    ad.destroy();
                                    return;
                                }
                                // Storing the ad here hands its destruction to onDestroy.
                                currentNativeAd = ad;
                                // Inflate a layout and add it to the parent ViewGroup.
                                @SuppressLint("InflateParams") final LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
                                @SuppressLint("InflateParams") final View adLayout = inflater.inflate(R.layout.ad_unified_layout, nativeAdContainer, false);
                                // Locate the NativeAdView.
                                adView = adLayout.findViewById(R.id.ad_view);
                                // Populate the ad view and show it.
                                populateNativeAd(currentNativeAd, adLayout, nativeAdContainer, adHeight);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void run() {
                            // The ad gets the container height minus 110dp, e.g. a 600px container
                            // at density 2.0 gives 600 - 220 = 380px; a container shorter than
                            // 110dp yields a negative value.
                            final int adHeight = nativeAdContainer.getMeasuredHeight() - AssetCatalog.dpToPx(110.0F, getApplicationContext());
                            // If there is an ad loaded previously.
                            if (preloadedNativeAd != null) {
                                // Inflate a layout and add it to the parent ViewGroup.
                                @SuppressLint("InflateParams") final LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
                                @SuppressLint("InflateParams") final View adLayout = inflater.inflate(R.layout.ad_unified_layout, nativeAdContainer, false);
                                // Locate the NativeAdView.
                                adView = adLayout.findViewById(R.id.ad_view);
                                // Populate the ad view and show it.
                                populateNativeAd(preloadedNativeAd, adLayout, nativeAdContainer, adHeight);
                            } else {
                                // Otherwise, check if the user is connected to the Internet.
                                if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                                    // Request and load a native ad.
                                    PhotoCollageEditorApplication.getInstance().getAdsManager().loadNativeAdWithId(getString(R.string.native_ad), ad -> {
                                        // The callback only hands the ad to showLoadedAd, which
                                        // checks the activity state before using it.
                                        showLoadedAd(adHeight, ad);
                                    });
                                } else {
                                    // With no preloaded ad and no network, the whole
                                    // native area is hidden.
                                    nativeRootLayout.setVisibility(View.GONE);
                                }
                            }
                        }
                    });
                }
            });
            //animation
            homeAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.animation_bounce);
            filterAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.animation_bounce);
            facebookButton = findViewById(R.id.facebook);
            instagramButton = findViewById(R.id.instagram);
            whatsappButton = findViewById(R.id.whatsapp);
            moreButton = findViewById(R.id.more);
            backgroundBlurLayer = findViewById(R.id.backgroundBlurLayer);
            backgroundBlurLayer.setImageResource(AssetCatalog.gradientBackground);
            shareImageView = findViewById(R.id.img_share_single);
            // Glide is bound to the application context, so the load is not tied to this
            // activity's lifecycle.
            Glide.with(getApplicationContext()).load(imageUri).into(shareImageView);
            facebookButton.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    try {
                        // The caption is built here and passed as the subject of the share.
                        String message = "Made with #" + getResources().getString(R.string.save_name) + " android app";
                        shareToFacebook("image/*", imageUri, message);
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    }
                }
            });
            instagramButton.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    try {
                        String message = "Made with #" + getResources().getString(R.string.save_name) + " android app";
                        shareToInstagram("image/*", imageUri, message);
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    }
                }
            });
            whatsappButton.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    try {
                        String message = "Made with #" + getResources().getString(R.string.save_name) + " android app";
                        shareToWhatsApp("image/*", imageUri, message);
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    }
                }
            });
            moreButton.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("image/*");
                        intent.putExtra(Intent.EXTRA_STREAM, imageUri);
                        intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.save_name) );
                        startActivity(Intent.createChooser(intent, "Share photo"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            AppCompatImageView homeButton = findViewById(R.id.homeImageView);
            AppCompatImageView filterButton = findViewById(R.id.filterImageView);
            homeButton.setOnClickListener((new OnClickListener() {
                public void onClick(View v) {
                    // The listener is attached right after startAnimation, before the first frame
                    // runs, and replaces any listener from an earlier tap.
                    homeButton.startAnimation(homeAnimation);
                    homeAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            try {
                                // Navigation happens only after the bounce animation ends.
                                final Intent intent = new Intent(ShareActivitySingle.this, MainActivity.class);
                                // An existing MainActivity is reused, and the activities above it,
                                // this one included, are cleared.
                                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                }
            }));
            filterButton.setOnClickListener((new OnClickListener() {
                public void onClick(View v) {
                    try {
                        filterButton.startAnimation(filterAnimation);
                        filterAnimation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // Show AD
                                PhotoCollageEditorApplication.getInstance().getAdsManager().showInterstitial(new AdsManager.AdCallback() {
                                    @Override
                                    public void onFinished() {
                                        try {
                                            final Intent intent = new Intent(getApplicationContext(), FilterActivity.class);
                                            intent.putExtra("ImageUri", imageUri.toString());
                                            intent.putExtra("fileName", fileName);
                                            // Request code 0 is the one onActivityResult checks,
                                            // so an OK result from FilterActivity reloads the
                                            // preview.
                                            startActivityForResult(intent, 0);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }, 1);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }));
        } catch (Exception e) {
            // Any exception during setup is only printed and the remaining steps are skipped,
            // which can leave later buttons without listeners.
            e.printStackTrace();
        }
    }

}
