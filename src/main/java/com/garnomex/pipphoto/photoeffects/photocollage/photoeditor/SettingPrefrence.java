/*
 * Settings screen that shows a HomeFragment under a toolbar with an up arrow, over a gradient
 * background, with an optional banner ad in a frame along the layout. onCreate builds the
 * full-screen window and views, then posts the ad load only when the network is available and
 * consent is enabled. loadBannerAd creates and loads the AdView and hands this activity to
 * SettingBannerAdListener, which can read the view through getBannerAdView. onDestroy clears the
 * frame and destroys that AdView.
 */
package com.garnomex.pipphoto.photoeffects.photocollage.photoeditor;

import android.app.FragmentManager;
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

import network.NetworkUtils;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import home.HomeFragment;

public class SettingPrefrence extends AppCompatActivity {

    ImageView backgroundBlurLayer;
    FrameLayout bannerAdFrame;
    Toolbar toolbar;
    /**
     * Created only in loadBannerAd, so it stays null when no ad was requested; onDestroy destroys
     * it and sets it back to null.
     */
    private AdView bannerAdView;

    /**
     * Must run after setContentView, because both lookups search the inflated layout.
     */
    private void initViews() {
        backgroundBlurLayer = findViewById(R.id.backgroundBlurLayer);

        bannerAdFrame = findViewById(R.id.banner_ad_frame_layout);
    }

    /**
     * The AdView is created, configured and loaded here but is not added to bannerAdFrame in this
     * method; only the frame's height is changed.
     */
    private void loadBannerAd() {
        final AdSize adSize = PhotoCollageEditorApplication.getInstance().getAdsManager().getBannerAdSize();
        if (adSize != null) {
            // The cast requires the frame's parent to be a RelativeLayout; any other parent type
            // would throw ClassCastException.
            final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bannerAdFrame.getLayoutParams();
            // The ad size is in dp, so the frame gets the pixel height for this screen, e.g. a
            // 50dp banner at density 2.0 gives 100px.
            layoutParams.height = adSize.getHeightInPixels(getApplicationContext());
            // Set banner frame layout height base on banner ad size.
            bannerAdFrame.setLayoutParams(layoutParams);

            //Create Ad View
            bannerAdView = new AdView(getApplicationContext());
            bannerAdView.setAdUnitId(getString(R.string.ad_banner));
            bannerAdView.setAdSize(adSize);

            // Ad listener
            bannerAdView.setAdListener(new SettingBannerAdListener(this));

            //Create Ad Request
            final AdRequest adRequest = new AdRequest.Builder().build();

            // Start loading the ad.
            bannerAdView.loadAd(adRequest);
        } else {
            // With no banner size available the frame is removed from layout entirely, so no empty
            // band is left.
            bannerAdFrame.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature and full-screen flags are set before super.onCreate and
        // setContentView, because requestWindowFeature must come before any content is added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

        // The theme is set before setContentView so the inflated views pick it up.
        setTheme(R.style.Theme_DarkText);
        setContentView(R.layout.activity_setting);
        toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Setting");
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        initViews();
        /* Load banner ad when the banner area is ready.*/
        if (NetworkUtils.isNetworkAvailable(getApplicationContext()) && PhotoCollageEditorApplication.getInstance().getConsentManager().isEnabled()) {
            // When this condition fails no ad is loaded and the frame keeps its layout height with
            // nothing in it.
            bannerAdFrame.post(() -> loadBannerAd());
        }

        // Finds the same view that initViews already assigned.
        backgroundBlurLayer = findViewById(R.id.backgroundBlurLayer);
        backgroundBlurLayer.setImageResource(AssetCatalog.gradientBackground);

        FragmentManager fragmentManager = getFragmentManager();
        // replace removes whatever fragment is already in content_frame, so each onCreate installs
        // a fresh HomeFragment.
        fragmentManager.beginTransaction().replace(R.id.content_frame, new HomeFragment()).commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (bannerAdFrame != null) {
                // The frame's children are removed before the AdView is destroyed.
                bannerAdFrame.removeAllViews();
            }
            if (bannerAdView != null) {
                bannerAdView.destroy();
                // Clearing the field makes getBannerAdView return null after destruction.
                bannerAdView = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the options menu holds no items.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow arrives as android.R.id.home and closes this screen; the event is
        // still passed on to super.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Static accessor that SettingBannerAdListener uses to reach the private bannerAdView.
     */
    static AdView getBannerAdView(SettingPrefrence settingPrefrence) {
        // Returns null before an ad was created or after onDestroy.
        return settingPrefrence.bannerAdView;
    }
}
