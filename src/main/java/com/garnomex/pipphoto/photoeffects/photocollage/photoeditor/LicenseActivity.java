/*
 * Shows a full-screen license screen with a white-titled toolbar whose Up arrow closes it, a
 * gradient background image and an optional banner ad. When the consent manager is enabled, ad
 * loading is posted to the banner frame. The frame is then sized to the application's banner size
 * and handed to a listener that reaches the private ad view through getAdView. onDestroy detaches
 * and destroys that ad view.
 */
package com.garnomex.pipphoto.photoeffects.photocollage.photoeditor;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.application.PhotoCollageEditorApplication;

import app.picker.AssetCatalog;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class LicenseActivity extends AppCompatActivity {

    /**
     * Stays null unless loadBannerAd runs with a non-null ad size, and is reset to null in
     * onDestroy, so getAdView can return null.
     */
    private AdView adView;
    Toolbar toolbar;
    FrameLayout bannerAdFrame;

    ImageView backgroundBlurView;

    private void loadBannerAd() {

        // Retrieve the banner ad size from the application's ads manager.
        final AdSize adSize = PhotoCollageEditorApplication.getInstance().getAdsManager().getBannerAdSize();

        if (adSize != null) {
            // Expand the height of the bannerAdFrame to the height of the AdSize instance
            // in pixels.
            final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bannerAdFrame.getLayoutParams();
            layoutParams.height = adSize.getHeightInPixels(getApplicationContext());
            bannerAdFrame.setLayoutParams(layoutParams);

            // Instantiate an AdView and set the ad unit ID.
            adView = new AdView(getApplicationContext());
            adView.setAdUnitId(getString(R.string.ad_banner));

            // Set the ad size on the ad view.
            adView.setAdSize(adSize);

            // Show the ad view in the frame once an ad has loaded.
            adView.setAdListener(new LicenseBannerAdListener(this));

            // Create an ad request.
            final AdRequest adRequest = new AdRequest.Builder().build();

            adView.loadAd(adRequest);
        } else {
            // A null size hides the frame so it takes no space in the layout.
            this.bannerAdFrame.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so these calls come ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_license);

        toolbar = findViewById(R.id.tool_bar);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("License");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        bannerAdFrame = findViewById(R.id.banner_ad_frame_layout);
        if (PhotoCollageEditorApplication.getInstance().getConsentManager().isEnabled()) {
            // Posting defers loading until after the frame's pending layout pass. With consent
            // disabled, the frame keeps its inflated size and visibility.
            bannerAdFrame.post(this::loadBannerAd);
        }

        backgroundBlurView = findViewById(R.id.backgroundBlurLayer);
        backgroundBlurView.setImageResource(AssetCatalog.gradientBackground);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true lets the menu show even though no items are added. The toolbar's Up arrow
        // is handled separately in onOptionsItemSelected.
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Any failure while tearing down the ad is printed and swallowed, so activity destruction
        // still completes.
        try {
            if (bannerAdFrame != null) {
                bannerAdFrame.removeAllViews();
            }

            if (adView != null) {
                adView.destroy();
                adView = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up closes the screen, and the item is still passed on to super.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Gives LicenseBannerAdListener access to the private adView.
     */
    static AdView getAdView(LicenseActivity activity) {
        return activity.adView;
    }
}
