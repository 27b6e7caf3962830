/*
 * Runs the home screen: a fullscreen toolbar with a navigation drawer, a two-page pager switched
 * by swipe or by two arrow images, storage or media permission requests, working folders, a native
 * ad and the ad consent flow. onCreate does all setup in one try block, in order, so an exception
 * stops the remaining steps but leaves the screen open. The native ad reaches nativeAdParent in
 * one of two ways: from the ads manager's cached holder, or from a fresh load whose callback runs
 * showNativeAd. Both paths set nativeAdView and then call populateAdView. When consent first
 * allows ads, the consent callback initialises ads and runs loadNativeAd again. onDestroy destroys
 * the freshly loaded ad and the ad view, then asks the ads manager to clear its native ads.
 */
package com.garnomex.pipphoto.photoeffects.photocollage.photoeditor;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import ads.NativeAdHolder;

import com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.application.PhotoCollageEditorApplication;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.material.navigation.NavigationView;
import com.google.android.ump.FormError;

import consent.ConsentManager;
import app.home.OneTabFragment;
import app.home.TwoTabFragment;
import app.mediastore.AndroidVersions;
import network.NetworkUtils;
import app.picker.AssetCatalog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

public class MainActivity extends AppCompatActivity {
    /**
     * Display labels for the rationale dialog ("Read Images", "Read Storage" or "Write Storage");
     * a label is added only when the matching permission helper returns false.
     */
    private List<String> missingPermissionNames;
    /**
     * Permission strings that are not yet granted; both the direct request and the dialog's OK
     * button send this whole list with permissionRequestCode.
     */
    private List<String> permissionsToRequest;
    private Toolbar toolBar;
    private AlertDialog.Builder permissionDialogBuilder;
    private ViewPager viewPager;
    private DrawerLayout drawerLayout;
    /**
     * The request code of both permission requests, which onRequestPermissionsResult compares
     * against.
     */
    private final int permissionRequestCode;
    private Animation slideAnimation;
    /**
     * Arrow images that switch pager pages; the page listener and the animation listeners make one
     * of them visible and the other gone.
     */
    private ImageView leftScreen, rightScreen;
    private ImageView backgroundBlurLayer;
    private String facebookUrl;
    private NativeAdView nativeAdView;
    private FrameLayout nativeAdParent;
    /**
     * Request code 1 is used by every permission request here, and facebookUrl is the page address
     * the Facebook menu entries open.
     */
    public MainActivity() {
        this.missingPermissionNames = new ArrayList<>();
        this.permissionsToRequest = new ArrayList<>();
        this.permissionRequestCode = 1;
        this.facebookUrl = "https://www.facebook.com/sampleapps/";
    }

    private NativeAdHolder nativeAdHolder;
    /**
     * Ad taken from the ads manager's cached holder; this activity only dereferences it in
     * onDestroy and never destroys it.
     */
    private NativeAd nativeAd;
    /**
     * Ad delivered by a fresh load through showNativeAd; this activity owns it and destroys it in
     * onDestroy.
     */
    private NativeAd pendingNativeAd;
    /**
     * Overlay shown while consent is being gathered, and hidden once a result arrives.
     */
    private FrameLayout consentLayout;
    @Override
    protected void onCreate(final Bundle bundle) {
        // Both window settings come before super.onCreate and setContentView, because a window
        // feature can only be requested before the content view is installed.
        this.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(bundle);
        this.setContentView(R.layout.activity_main);
        // Because one try covers all setup, an exception skips every later step, including the
        // pager and the consent form, while the activity stays open.
        try {
            // The banner size is stored in the ads manager before any ad request below.
            this.setAdSizeFromScreen();
            consentLayout = findViewById(R.id.consent_layout);
            this.toolBar = this.findViewById(R.id.tool_bar);
            this.setSupportActionBar(this.toolBar);
            this.getSupportActionBar().setTitle("PIP Camera Photo Frames Photo Collage Editor");
            this.toolBar.setTitleTextColor(Color.WHITE);
            this.rightScreen = this.findViewById(R.id.rightScreen);
            this.leftScreen = this.findViewById(R.id.leftScreen);
            // nativeAdParent must be found before loadNativeAd, which either inflates the ad into
            // it or hides it.
            nativeAdParent = findViewById(R.id.nativeParent);

            loadNativeAd();
            // This may show the rationale dialog or the system permission prompt during creation.
            this.requestStoragePermissions();
            final RelativeLayout videoToMp3Layout = this.findViewById(R.id.videoToMp3Layout);
            final RelativeLayout editorLayout = this.findViewById(R.id.editorLayout);
            final RelativeLayout crazyLayout = this.findViewById(R.id.crazyLayout);
            this.slideAnimation = AnimationUtils.loadAnimation(this, R.anim.animation_bounce);
            final NavigationView navigationView = this.findViewById(R.id.nav_view);
            this.drawerLayout = this.findViewById(R.id.drawer);
            try {
                final ActionBar supportActionBar = this.getSupportActionBar();
                if (supportActionBar != null) {
                    // The white-tinted menu icon replaces the up arrow, so the home button opens
                    // the drawer in onOptionsItemSelected.
                    final VectorDrawableCompat menuIcon = VectorDrawableCompat.create(this.getResources(), R.drawable.ic_menu, this.getTheme());
                    menuIcon.setTint(ResourcesCompat.getColor(this.getResources(), R.color.white, this.getTheme()));
                    supportActionBar.setHomeAsUpIndicator(menuIcon);
                    supportActionBar.setDisplayHomeAsUpEnabled(true);
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
            // A null tint keeps the drawer icons' own colours instead of the theme tint.
            navigationView.setItemIconTintList(null);
            navigationView.setNavigationItemSelectedListener(item -> this.onDrawerItemSelected(item));
            crazyLayout.setOnClickListener(this::openCrazyApp);
            videoToMp3Layout.setOnClickListener(this::openVideoToMp3App);
            editorLayout.setOnClickListener(this::openEntertainmentApp);

            // getExternalFilesDir(null) can return null when shared storage is unavailable; the
            // resulting exception is caught here, so the rest of onCreate still runs.
            try {
                File file = new File(getExternalFilesDir(null).getAbsolutePath()+"/PIP Camera Photo Frames Collage Editor");

                if (!file.exists())
                {
                    // mkdirs also creates any missing parent folders. The temp folder below uses
                    // mkdir because its parent is the app's external files directory itself.
                    file.mkdirs();
                }

                // The leading dot hides the temp folder from normal file listings, by the usual
                // dot-file convention.
                String tempPath = getExternalFilesDir(null).getAbsolutePath() + File.separator+".pipcollagetemp";
                file = new File(tempPath);

                if (!file.exists())
                {
                    file.mkdir();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            backgroundBlurLayer = this.findViewById(R.id.backgroundBlurLayer);
            backgroundBlurLayer.setImageResource(AssetCatalog.gradientBackground);
            this.viewPager = this.findViewById(R.id.viewpager);
            // The adapter is attached before the indicator is bound, so the indicator can see both
            // pages.
            this.setupViewPager(this.viewPager);
            ((CircleIndicator) this.findViewById(R.id.indicator)).setViewPager(viewPager);
            this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrollStateChanged(final int state) {
                }
                
                @Override
                public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
                }
                
                @Override
                public void onPageSelected(final int position) {
                    // Keeps the arrows in the same state that ToEditorAnimationListener and
                    // ToCollagesAnimationListener set, so swiping and tapping agree. Only pages 0 and
                    // 1 exist.
                    if (position == 0) {
                        MainActivity.this.leftScreen.setVisibility(View.GONE);
                        MainActivity.this.rightScreen.setVisibility(View.VISIBLE);
                    }
                    else if (position == 1) {
                        MainActivity.this.leftScreen.setVisibility(View.VISIBLE);
                        MainActivity.this.rightScreen.setVisibility(View.GONE);
                    }
                }
            });
            // Tapping an arrow plays the bounce animation; the listener set on that animation
            // changes the page when it ends.
            this.rightScreen.setOnClickListener(view -> this.onRightScreenClicked(view));
            this.leftScreen.setOnClickListener(view -> this.onLeftScreenClicked(view));

            // This runs last, after the ad load above; if consent only allows ads later, its
            // callback loads the ad again.
            loadConsentForm();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Callback of a fresh ad load, which can arrive after the activity has started closing. In
     * that case the ad is destroyed at once, because it is never stored in pendingNativeAd for
     * onDestroy to release.
     */
    private void showNativeAd(final NativeAd nativeAd) {
        try{
            if(this.isDestroyed() || this.isFinishing() || this.isChangingConfigurations()){
                nativeAd.destroy();
                return;
            }

            // The ad is stored first, so onDestroy destroys it even if populating the view fails.
            pendingNativeAd = nativeAd;
            final LayoutInflater inflater = LayoutInflater.from(this.getApplicationContext());
            final FrameLayout nativeAdParent = this.nativeAdParent;
            // The layout is inflated with the parent only for layout parameters; populateAdView
            // attaches it after clearing the parent.
            final View adLayout =  inflater.inflate(R.layout.ad_unified_layout, nativeAdParent, false);
            nativeAdView = adLayout.findViewById(R.id.ad_view);
            this.populateAdView(adLayout, nativeAdParent, pendingNativeAd);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Picks one permission by checking versions newest first, queues it if it is not granted, and
     * records a label when the helper returns false. Trace: on the Android 13 branch, with
     * READ_MEDIA_IMAGES not granted and no rationale due, the list gets that permission, the
     * labels get "Read Images", and the dialog reads "You need to grant access to Read Images".
     */
    private void requestStoragePermissions() {
        try{
            if(AndroidVersions.isAtLeastAndroid14()){
                if(!this.addMediaPermissionIfNotGranted(permissionsToRequest, Manifest.permission.READ_MEDIA_IMAGES)){
                    this.missingPermissionNames.add("Read Images");
                }
            }else if(AndroidVersions.isAtLeastAndroid13()){
                if(!this.addPermissionIfNotGranted(permissionsToRequest, Manifest.permission.READ_MEDIA_IMAGES)){
                    this.missingPermissionNames.add("Read Images");
                }
            }else if(AndroidVersions.isAtLeastAndroid11()){
                if(!this.addPermissionIfNotGranted(permissionsToRequest, Manifest.permission.READ_EXTERNAL_STORAGE)){
                    this.missingPermissionNames.add("Read Storage");
                }
            }else{
                if(!addPermissionIfNotGranted(permissionsToRequest, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    this.missingPermissionNames.add("Write Storage");
                }
            }

            // Nothing is requested when every checked permission is already granted, even if a
            // label was recorded.
            if (permissionsToRequest.size() > 0) {
                // With a label, the system prompt waits until the user taps OK; without one, the
                // permissions are requested directly below.
                if(missingPermissionNames.size() > 0){
                    String message = "You need to grant access to " + missingPermissionNames.get(0);

                    for (int i = 1; i < missingPermissionNames.size(); i++)
                        message = message + " for save and edit images";

                    permissionDialogBuilder =  new AlertDialog.Builder(this);
                    permissionDialogBuilder.setMessage(message);
                    permissionDialogBuilder.setPositiveButton("OK", (dialog, which) -> {
                        this.requestPermissionsFromDialog(dialog, which);
                    });

                    permissionDialogBuilder.setNegativeButton("Cancel", (dialog, which) -> {
                        MainActivity.onCancelClicked(dialog, which);
                    });

                    permissionDialogBuilder.show();
                    // Returning here keeps the direct request below from running alongside the
                    // dialog.
                    return;
                }

                ActivityCompat.requestPermissions(this, permissionsToRequest.toArray(new String[permissionsToRequest.size()]), permissionRequestCode);
            }
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Pages are added in order, so "One" is page 0 and "Two" is page 1, matching the arrow and
     * page-change logic.
     */
    private void setupViewPager(final ViewPager viewPager) {
        try {
            final TabPagerAdapter adapter = new TabPagerAdapter(this.getSupportFragmentManager());
            adapter.addFragment(new OneTabFragment(), "One");
            adapter.addFragment(new TwoTabFragment(), "Two");
            viewPager.setAdapter(adapter);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Relies on the caller having set nativeAdView from this same inflated layout. Clearing the
     * parent first means a later ad replaces the earlier one instead of stacking beside it.
     */
    private void populateAdView(final View view, final FrameLayout frameLayout, final NativeAd nativeAd) {
        try{
            // The size argument is 180 dp converted to pixels for the current screen density.
            PhotoCollageEditorApplication.getInstance().getAdsManager().populateNativeAdView(nativeAd, nativeAdView, AssetCatalog.dpToPx(180.0F, getApplicationContext()));
            frameLayout.removeAllViews();
            frameLayout.addView(view);
            frameLayout.invalidate();
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Uses the ad cached by the ads manager when its holder has one. Otherwise it loads a new ad
     * with the native ad unit id string when a network is available, and hides the ad area when
     * none is. It runs from onCreate and again from the consent callback.
     */
    private void loadNativeAd(){
        try{
            nativeAdHolder = PhotoCollageEditorApplication.getInstance().getAdsManager().getNativeAd();
            if(nativeAdHolder != null){
                nativeAd = nativeAdHolder.getNativeAd();
            }

            if(nativeAd != null){
                final LayoutInflater inflater = LayoutInflater.from(this.getApplicationContext());
                final FrameLayout nativeAdParent = this.nativeAdParent;
                final View adLayout =  inflater.inflate(R.layout.ad_unified_layout, nativeAdParent, false);
                nativeAdView = adLayout.findViewById(R.id.ad_view);
                this.populateAdView(adLayout, nativeAdParent, nativeAd);
            }else{
                if(NetworkUtils.isNetworkAvailable(getApplicationContext())){
                    PhotoCollageEditorApplication.getInstance().getAdsManager().loadNativeAdWithId(getString(R.string.native_ad), loadedAd -> {
                        this.showNativeAd(loadedAd);
                    });
                }else{
                    // Hiding the area leaves no empty ad slot on screen while offline.
                    nativeAdParent.setVisibility(View.GONE);
                }
            }
        }
        catch (Exception exception){
            exception.printStackTrace();
        }
    }

    /**
     * Returns true when the permission is already granted or when the system says a rationale
     * should be shown. Returns false only when the permission is missing and no rationale is due,
     * as on a first request or after a permanent denial. Any exception also ends in true.
     */
    private boolean addPermissionIfNotGranted(final List<String> list, final String permission) {
        try{
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                list.add(permission);
                return ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return true;
    }

    /**
     * Also queues READ_MEDIA_VISUAL_USER_SELECTED, the partial media access permission, when it is
     * not granted. Both rationale checks run even for granted permissions, so the result is true
     * only when both checks say a rationale should be shown.
     */
    private boolean addMediaPermissionIfNotGranted(final List<String> list, final String permission) {
        try{
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                list.add(permission);
            }
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED) != PackageManager.PERMISSION_GRANTED) {
                list.add(Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED);
            }
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                return false;
            }
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED)) {
                return false;
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return true;
    }

    /**
     * When ads cannot be requested yet, this shows the overlay and starts gathering consent. The
     * overlay is hidden on any result, whether or not there is a form error.
     */
    private void loadConsentForm(){
        try{
            if(!PhotoCollageEditorApplication.getInstance().getConsentManager().canRequestAds()){
                consentLayout.setVisibility(View.VISIBLE);
                PhotoCollageEditorApplication.getInstance().getConsentManager().gatherConsent(this, new ConsentManager.ConsentListener() {
                    @Override
                    public void onConsentResult(FormError formError) {
                        consentLayout.setVisibility(View.GONE);
                        if(PhotoCollageEditorApplication.getInstance().getConsentManager().canRequestAds()){
                            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                            // The stored flag makes initAds and the ad reload run only
                            // once. Once it is saved, later results skip this block.
                            boolean canRequestAds = preferences.getBoolean("can_request_ads", false);
                            if(!canRequestAds){
                                SharedPreferences.Editor editor = preferences.edit();
                                editor.putBoolean("can_request_ads", true);
                                editor.apply();
                                PhotoCollageEditorApplication.getInstance().getAdsManager().initAds();
                                loadNativeAd();
                            }
                        }
                    }
                });
            }else{
                consentLayout.setVisibility(View.GONE);
            }
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Converts the screen width to dp for the adaptive banner: a 1080 px wide screen at density
     * 2.625 gives 411.43, which is truncated to 411 dp.
     */
    private void setAdSizeFromScreen(){
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);
        PhotoCollageEditorApplication.getInstance().getAdsManager().setBannerAdSize(AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(getApplicationContext(), adWidth));
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        this.getMenuInflater().inflate(R.menu.setting, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the ad received through showNativeAd and the ad view are released here. The holder
        // and its ad are only dereferenced here; clearNativeAds below destroys that ad.
        if(nativeAdHolder != null){
            nativeAdHolder = null;
        }
        if(pendingNativeAd != null){
            pendingNativeAd.destroy();
            pendingNativeAd = null;
        }
        if(nativeAdView != null){
            nativeAdView.destroy();
            nativeAdView = null;
        }

        if(nativeAd != null){
            nativeAd = null;
        }
        PhotoCollageEditorApplication.getInstance().getAdsManager().clearNativeAds();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            this.drawerLayout.openDrawer(GravityCompat.START);
            return true;
        }
        if (itemId == R.id.facebook_like) {
            try {
                // Exceptions such as no app handling the intent are caught, so the menu tap does
                // not crash.
                this.startActivity(this.createFacebookIntent(this.getPackageManager(), this.facebookUrl));
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
            return false;
        }
        if (itemId == R.id.setting) {
            this.startActivity(new Intent(this.getApplicationContext(), SettingPrefrence.class));
            return false;
        }
        return super.onOptionsItemSelected(item);
    }
    
    /**
     * Drawer items open the Facebook page, the store listing, the publisher search or a share
     * chooser, then close the drawer. The method always returns true, which tells NavigationView
     * to show the item as selected.
     */
    private boolean onDrawerItemSelected(final MenuItem menuItem) {
        try{
            menuItem.setChecked(true);
            final int itemId = menuItem.getItemId();

            if (itemId == R.id.facebook_like) {
                try {
                    this.startActivity(this.createFacebookIntent(this.getPackageManager(), this.facebookUrl));
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            else if (itemId == R.id.rate_app) {
                try {
                    // The market scheme needs a store app; on ActivityNotFoundException the same
                    // listing opens as a web page instead. That fallback start is covered only by
                    // the outer catch.
                    this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + this.getPackageName())));
                }
                catch (ActivityNotFoundException ex) {
                    this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + this.getPackageName())));
                }
            }
            else if (itemId == R.id.more_app) {
                try {
                    this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:" + this.getResources().getString(R.string.develper_name))));
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            else if (itemId == R.id.share_app) {
                try {
                    final Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_TEXT, "Check out " + this.getResources().getString(R.string.app_name) + ", free app for creating best photo. https://play.google.com/store/apps/details?id=" + this.getPackageName());
                    this.startActivity(Intent.createChooser(intent, "Share " + this.getResources().getString(R.string.app_name)));
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            this.drawerLayout.closeDrawers();
        }
        catch(Exception ex){
            ex.printStackTrace();
        }

        return true;
    }

    /**
     * Opens a fixed store listing through the market scheme and falls back to the web listing when
     * no app handles that scheme; the next two handlers follow the same pattern.
     */
    private void openCrazyApp(final View view) {
        try {
            this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.garnomex.crazy.instasquare.photo.editor")));
        }
        catch (ActivityNotFoundException ex) {
            this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.garnomex.crazy.instasquare.photo.editor")));
        }
    }
    
    private void openVideoToMp3App(final View view) {
        try {
            this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=mp3videoconverter.videotomp3converter.mp3.cutter.merger.mixer.audioconverter")));
        }
        catch (ActivityNotFoundException ex) {
            this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=mp3videoconverter.videotomp3converter.mp3.cutter.merger.mixer.audioconverter")));
        }
    }

    private void openEntertainmentApp(final View view) {
        try {
            this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.garnomex.photo.entertainment")));
        }
        catch (ActivityNotFoundException ex) {
            this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.garnomex.photo.entertainment")));
        }
    }
    
    /**
     * The one shared animation holds whichever listener was set last, so each tap replaces the
     * other arrow's listener. The end callback comes on a later frame, after this listener is in
     * place.
     */
    private void onRightScreenClicked(final View view) {
        this.rightScreen.startAnimation(this.slideAnimation);
        this.slideAnimation.setAnimationListener(new ToEditorAnimationListener(this));
    }
    
    private void onLeftScreenClicked(final View view) {
        this.leftScreen.startAnimation(this.slideAnimation);
        this.slideAnimation.setAnimationListener(new ToCollagesAnimationListener(this));
    }
    
    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        if (requestCode == this.permissionRequestCode) {
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    
    /**
     * Cancel needs no work: the dialog closes on the button tap and no request is made.
     */
    private static void onCancelClicked(final DialogInterface dialogInterface, final int which) {
    }
    
    /**
     * Handles the rationale dialog's OK button by sending the same list that
     * requestStoragePermissions built.
     */
    private void requestPermissionsFromDialog(final DialogInterface dialogInterface, final int which) {
        try{
            ActivityCompat.requestPermissions(this, this.permissionsToRequest.toArray(new String[this.permissionsToRequest.size()]), this.permissionRequestCode);
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
    }
    
    /**
     * If the Facebook app is installed and enabled, the page address is prefixed with that app's
     * own scheme so the page opens there. If the app is missing, NameNotFoundException leaves the
     * plain web address. Either way an ACTION_VIEW intent is returned, and the caller handles a
     * failed start.
     */
    public Intent createFacebookIntent(final PackageManager packageManager, final String url) {
        Uri uri = Uri.parse(url);
        try {
            if (packageManager.getApplicationInfo("com.facebook.katana", 0).enabled) {
                uri = Uri.parse("fb://facewebmodal/f?href=" + url);
            }
        }
        catch (PackageManager.NameNotFoundException ex) {}
        return new Intent(Intent.ACTION_VIEW, uri);
    }
    
    @Override
    public void onBackPressed() {
        try{
            // The drawer state decides this branch. Otherwise back opens RateActivity, marks the
            // ads manager's splash as shown and finishes this screen.
            if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                drawerLayout.closeDrawer(GravityCompat.START);
            }
            else{
                startActivity(new Intent(this, RateActivity.class));
                PhotoCollageEditorApplication.getInstance().getAdsManager().setSplashShown(true);
                finish();
            }
        }
        catch(Exception exception){
            exception.printStackTrace();
        }
    }

    // Accessors used by the animation listeners.
    static ImageView getLeftScreen(MainActivity activity) {
        return activity.leftScreen;
    }

    static ImageView getRightScreen(MainActivity activity) {
        return activity.rightScreen;
    }

    static ViewPager getViewPager(MainActivity activity) {
        return activity.viewPager;
    }

    /**
     * Holds the pages in insertion order, with fragments and titles added in pairs so the two
     * lists keep equal length. getCount limits the pager to the added pages, and getItem throws
     * for any position past the end.
     */
    class TabPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments;
        private final List<String> fragmentTitles;
        
        public TabPagerAdapter(final FragmentManager fragmentManager) {
            super(fragmentManager);
            this.fragments = new ArrayList<Fragment>();
            this.fragmentTitles = new ArrayList<String>();
        }
        
        @Override
        public int getCount() {
            return this.fragments.size();
        }
        
        @Override
        public Fragment getItem(final int position) {
            return this.fragments.get(position);
        }
        
        public void addFragment(final Fragment fragment, final String title) {
            this.fragments.add(fragment);
            this.fragmentTitles.add(title);
        }
    }
}
