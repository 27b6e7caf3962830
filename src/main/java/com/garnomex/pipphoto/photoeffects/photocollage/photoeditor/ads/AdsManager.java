/*
 * Owns the app's AdMob ads: one app-open ad, a splash interstitial, a collage interstitial, and
 * native ads for layouts and for the gallery adapter. It registers for both activity and process
 * lifecycle callbacks. Through these it tracks the last started activity as the target for
 * full-screen ads, and it shows the app-open ad when the process returns to the foreground. The
 * splash activity hands control here, and openMainAndFinishSplash opens MainActivity only while
 * that splash is still the current activity. A timestamp in the appOpenAd preferences, written
 * after each dismissed full-screen ad, gives a cooldown of about 60 seconds that both ad kinds
 * check. The constructor, foreground start, showInterstitial and the native-ad paths check that
 * the consent manager is enabled.
 */
package com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.ads;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import adapter.GalleryAdapter;
import ads.NativeAdHolder;

import com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.MainActivity;
import com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.R;
import com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.application.PhotoCollageEditorApplication;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.VideoOptions;

import com.google.android.gms.ads.nativead.NativeAdOptions;

import java.util.Collections;
import java.util.Date;

import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class AdsManager implements DefaultLifecycleObserver, Application.ActivityLifecycleCallbacks {

    /**
     * Target for full-screen ads: the most recently started activity. It is left unchanged while
     * an app-open ad shows and cleared when that activity is destroyed.
     */
    private Activity currentActivity;
    private PhotoCollageEditorApplication application;
    /**
     * Holder for the ad from loadNativeAd. It is null until the first load and after
     * clearNativeAds, and is reused across loads.
     */
    private NativeAdHolder nativeAdHolder;

    //splash ads start
    private InterstitialAd splashInterstitial;
    //splash ads end

    //collage screen ads start
    private SharedPreferences prefs;
    private NativeAdHolder secondaryNativeAdHolder;
    private InterstitialAd collageInterstitial;
    //collage screen ads end


    private boolean splashShown;
    /**
     * Loaded app-open ad. It is null until a load succeeds and again after each dismissal.
     */
    private AppOpenAd appOpenAd = null;
    /**
     * True from just before show until dismissal or a show failure. While true, onActivityStarted
     * does not retarget currentActivity, and showAppOpenAdIfReady does not show a second ad.
     */
    private boolean appOpenShowing = false;
    /**
     * Set when an interstitial appears and cleared when it is dismissed. While true, a return to
     * the foreground shows no app-open ad.
     */
    private boolean fullScreenAdShowing;
    /**
     * Prevents a second app-open load from starting before the first one reports success or
     * failure.
     */
    private boolean appOpenLoading = false;
    /**
     * Follows process start and stop. A dismissed collage interstitial is reloaded only while this
     * is true.
     */
    private boolean appInForeground;
    private AdSize bannerAdSize;
    private int adCount = 0;
    /**
     * Wall-clock time in ms of the last successful app-open load, used for the four-hour freshness
     * check.
     */
    private long appOpenLoadTime = 0;

    /**
     * Completion hook for showInterstitial, run on a new background thread once the ad is
     * dismissed, fails to show, or is skipped.
     */
    public interface AdCallback {
        void onFinished();
    }

    /**
     * Registers for activity and process lifecycle events, opens the appOpenAd preferences, and
     * loads ads through initAds only when consent is enabled. The application's consent manager is
     * read here, so it must exist before this constructor runs.
     */
    public AdsManager(PhotoCollageEditorApplication app) {
        try {
            this.application = app;
            application.registerActivityLifecycleCallbacks(this);
            ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
            prefs = application.getSharedPreferences("appOpenAd", Context.MODE_PRIVATE);
            if (application.getConsentManager().isEnabled()) {
                initAds();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //splash ads method start
    public void loadSplashInterstitial() {
        // A held splash ad is kept, so repeated calls start no new request until that ad is shown
        // or dropped.
        if (hasSplashInterstitial()) return;
        try {
            InterstitialAdLoadCallback adLoadCallback = new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(InterstitialAd interstitialAd) {
                    splashInterstitial = interstitialAd;
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    // A failed load leaves the slot empty, so the next call requests again.
                    splashInterstitial = null;
                }
            };
            AdRequest adRequest = createAdRequest();
            InterstitialAd.load(application,
                    application.getString(R.string.splash_interstitial),
                    adRequest,
                    adLoadCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean hasSplashInterstitial() {
        return splashInterstitial != null;
    }

    /**
     * Reflects setSplashShown. initAds sets it false, and StartActivity loads all ads at startup
     * only when it is true.
     */
    public boolean isSplashShown() {
        return splashShown;
    }
    //splash ads method end

    //collage ads method start
    public void loadAllAds() {
        // Each interstitial loader skips its work when an ad is already held. loadNativeAd has no
        // such check and requests a fresh native ad on every call.
        try {
            loadSplashInterstitial();
            loadCollageInterstitial();
            loadNativeAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadNativeAd() {
        try {
            AdLoader.Builder builder = new AdLoader.Builder(application, application.getString(R.string.native_ad));
            // Each loaded ad goes to storeNativeAd, which destroys the previously held ad first.
            builder.forNativeAd(ad -> storeNativeAd(ad));
            configureAdLoader(builder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadCollageInterstitial() {
        // Same rule as the splash slot: a held collage ad is kept until it is shown or dropped.
        if (hasCollageInterstitial()) return;
        try {
            InterstitialAdLoadCallback adLoadCallback = new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(InterstitialAd interstitialAd) {
                    collageInterstitial = interstitialAd;
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    collageInterstitial = null;
                }
            };
            AdRequest adRequest = createAdRequest();
            InterstitialAd.load(application,
                    application.getString(R.string.collage_interstitial),
                    adRequest,
                    adLoadCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadNativeAdWithId(String adUnitId, GalleryAdapter listener) {
        try {
            // Without consent nothing is requested, and the adapter receives no ad.
            if (application.getConsentManager().isEnabled()) {
                AdLoader.Builder builder = new AdLoader.Builder(application,
                        adUnitId);
                // Every loaded ad is passed straight to the adapter, and no reference is kept in
                // this class.
                builder.forNativeAd(ad -> deliverNativeAd(listener, ad));
                VideoOptions videoOption = new VideoOptions.Builder()
                        .setStartMuted(true)
                        .build();

                NativeAdOptions adOptions = new NativeAdOptions.Builder()
                        .setVideoOptions(videoOption)
                        .build();

                builder.withNativeAdOptions(adOptions);

                AdLoader loader = builder
                        .withAdListener(new AdListener() {
                            // Failures are ignored, so the adapter is simply never called for a
                            // failed load.
                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                            }
                        })
                        .build();
                RequestConfiguration requestConfiguration = new RequestConfiguration.Builder()
                        .setTestDeviceIds(Collections.singletonList(application.getString(R.string.test_device)))
                        .build();
                // The process-wide request configuration is set again on every call, with the same
                // test device as initAds.
                MobileAds.setRequestConfiguration(requestConfiguration);
                AdRequest request = new AdRequest.Builder().build();
                loader.loadAd(request);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The primary ad is destroyed before its holder is dropped. The secondary holder is only set
     * to null.
     */
    public void clearNativeAds() {
        try {
            if (nativeAdHolder != null) {
                nativeAdHolder.getNativeAd().destroy();
                nativeAdHolder = null;
            }
            if (secondaryNativeAdHolder != null) {
                secondaryNativeAdHolder = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //collage ads method end

    private void storeNativeAd(NativeAd ad) {
        try {
            // An existing holder is reused after the ad it held is destroyed, so this class keeps
            // only the newest native ad.
            if (nativeAdHolder != null) {
                nativeAdHolder.getNativeAd().destroy();
            } else {
                nativeAdHolder = new NativeAdHolder();
            }
            nativeAdHolder.setNativeAd(ad);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onCreate(owner);
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        // Only the current activity clears the reference, and ad activities whose class name
        // contains "google" do not, so the activity underneath stays the target for later ads.
        if (activity == currentActivity && !activity.getLocalClassName().contains("google")) {
            currentActivity = null;
        }
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {

    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }

    /**
     * Every activity start becomes the ad target, except while an app-open ad is showing.
     */
    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        try {
            if (!appOpenShowing) {
                currentActivity = activity;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onPause(owner);
    }

    @Override
    public void onResume(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onResume(owner);
    }

    /**
     * Runs when the whole process comes to the foreground, not for each activity.
     */
    @Override
    public void onStart(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStart(owner);
        try {
            // show app open ad when the app comes back to the foreground
            appInForeground = true;
            // No app-open ad is shown over a running interstitial, before any activity has
            // started, or over the splash, which requests its own ad through checkReady.
            if (!fullScreenAdShowing) {
                if (currentActivity != null && !currentActivity.getLocalClassName().equals("activity.StartActivity")) {
                    if (application.getConsentManager().isEnabled()) {
                        showAppOpenAdIfReady();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStop(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStop(owner);
        appInForeground = false;
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onDestroy(owner);
    }

    /**
     * Returns early while a load is pending or a fresh ad is held. The flag is cleared in both
     * load callbacks, so only one request is in flight at a time.
     */
    public void loadAppOpenAd() {
        if (appOpenLoading) return;
        if (isAppOpenAdAvailable()) return;
        appOpenLoading = true;
        AdRequest request = createAdRequest();
        AppOpenAd.load(application,
                application.getString(R.string.ad_app_open),
                request,
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull AppOpenAd ad) {
                        super.onAdLoaded(ad);
                        try {
                            appOpenAd = ad;
                            // The load time starts the four-hour validity window that
                            // isAppOpenAdAvailable checks.
                            appOpenLoadTime = (new Date()).getTime();
                            appOpenLoading = false;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        appOpenLoading = false;
                    }
                }
        );
    }

    public boolean isAppOpenAdAvailable() {
        // 4 hours is 14,400,000 ms. An ad loaded longer ago counts as unavailable even though the
        // reference is still held.
        return appOpenAd != null && wasAppOpenAdLoadedWithinXHours(4);
    }

    /**
     * True when fewer than numHours times 3,600,000 ms have passed since appOpenLoadTime.
     */
    private boolean wasAppOpenAdLoadedWithinXHours(long numHours) {
        long currentTime = (new Date()).getTime();
        long dateDifference = currentTime - appOpenLoadTime;
        long numMilliSecondsPerHour = 3600000;
        return (dateDifference < (numMilliSecondsPerHour * numHours));
    }

    /**
     * With a fresh ad and none already showing, this either shows the ad or, during the cooldown,
     * skips it and only hands the splash over. In every other case it starts a load for the next
     * call.
     */
    public void showAppOpenAdIfReady() {
        if (!appOpenShowing && isAppOpenAdAvailable()) {
            try {
                // 0.01667 h is 60,012 ms. Example: if an ad was dismissed 30 s ago the cooldown is
                // on, and no ad is shown; after 61 s the ad shows. After setSplashShown(true) the
                // stored time is 0, so the cooldown is off.
                if (isInterstitialCooldown(0.01667, prefs.getLong("interstitialAppOpenTime", 0))) {
                    openMainAndFinishSplash();
                } else {
                    showAppOpenAd();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (application.getConsentManager().isEnabled()) {
                // loadAppOpenAd returns early when a load is pending or the held ad is fresh, so
                // this call does nothing while a fresh ad is showing.
                loadAppOpenAd();
            }
        }
    }

    /**
     * Does nothing unless the current activity is the splash. Dismissing an app-open ad shown on a
     * foreground return therefore leaves the user on the screen they were on.
     */
    private void openMainAndFinishSplash() {
        try {
            if (currentActivity != null) {
                if (currentActivity.getLocalClassName().equals("activity.StartActivity")) {
                    // The splash is captured in a one-element array, so the delayed finish acts on
                    // that activity even if currentActivity changes during the 2000 ms wait.
                    Activity[] currentActivities = new Activity[]{currentActivity};
                    Intent intent = new Intent(currentActivity, MainActivity.class);
                    currentActivity.startActivity(intent);
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(() -> finishActivity(currentActivities), 2000);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finishes the captured activity, then clears the slot so the array holds no reference
     * afterwards.
     */
    private static void finishActivity(Activity[] currentActivities) {
        currentActivities[0].finish();
        currentActivities[0] = null;
    }

    /**
     * Shows only when there is a target activity. With none, nothing happens and appOpenShowing
     * stays false.
     */
    private void showAppOpenAd() {
        try {
            if (currentActivity != null) {
                FullScreenContentCallback fullScreenContentCallback =
                        new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                try {
                                    // The splash is handed over first. appOpenAd must be null
                                    // before loadAppOpenAd runs, or its availability check would
                                    // return early. The stored time then starts the shared
                                    // cooldown.
                                    openMainAndFinishSplash();
                                    appOpenAd = null;
                                    appOpenShowing = false;
                                    loadAppOpenAd();
                                    SharedPreferences.Editor editor = prefs.edit();
                                    editor.putLong("interstitialAppOpenTime", (new Date()).getTime());
                                    editor.apply();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                try {
                                    // The flag is cleared so a later call can try again. The ad
                                    // itself is not cleared here.
                                    appOpenShowing = false;
                                    openMainAndFinishSplash();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                            }
                        };
                appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
                // The flag is set before show, so the start of the ad's own activity does not
                // become currentActivity.
                appOpenShowing = true;
                appOpenAd.show(currentActivity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers the test device, then loads all ads only if this path has not done so within
     * 0.002778 h, which is about 10,001 ms. Example: a second call 4 s after the first skips
     * loading. The time is stored before loading starts.
     */
    public void initAds() {
        try {
            RequestConfiguration requestConfiguration = new RequestConfiguration.Builder()
                    .setTestDeviceIds(Collections.singletonList(application.getString(R.string.test_device)))
                    .build();
            MobileAds.setRequestConfiguration(requestConfiguration);
            boolean hasRecentAdCall = isAdCallRecent(0.002778, prefs.getLong("adsCalledTime", 0));
            if (!hasRecentAdCall) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putLong("adsCalledTime", new Date().getTime());
                editor.apply();
                loadAllAds();
            }
            // setSplashShown(false) writes nothing to the preferences; only a value of true resets
            // the cooldown time.
            setSplashShown(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets up a native loader: video starts muted, and failures are ignored, so the previous
     * native ad stays in its holder. A plain request is then sent.
     */
    private void configureAdLoader(AdLoader.Builder builder) {
        try {
            VideoOptions videoOption = new VideoOptions.Builder()
                    .setStartMuted(true)
                    .build();

            NativeAdOptions adOptions = new NativeAdOptions.Builder()
                    .setVideoOptions(videoOption)
                    .build();

            builder.withNativeAdOptions(adOptions);

            AdLoader loader = builder
                    .withAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                        }
                    })
                    .build();
            AdRequest request = new AdRequest.Builder().build();
            loader.loadAd(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True when fewer than hours times 3,600,000 ms have passed since lastAdCallTime. A stored 0
     * compares against the full epoch time and gives false. A time later than now gives a negative
     * difference and counts as recent.
     */
    public boolean isAdCallRecent(double hours, long lastAdCallTime) {
        long currentTime = new Date().getTime();
        long dateDifference = currentTime - lastAdCallTime;
        long numMilliSecondsPerHour = 3600000;
        return (dateDifference < (numMilliSecondsPerHour * hours));
    }

    /**
     * Same test as isAdCallRecent, applied to the shared interstitialAppOpenTime to decide whether
     * a full-screen ad is skipped.
     */
    public boolean isInterstitialCooldown(double hours, long lastInterstitialTime) {
        long currentTime = new Date().getTime();
        long dateDifference = currentTime - lastInterstitialTime;
        long numMilliSecondsPerHour = 3600000;
        return (dateDifference < (numMilliSecondsPerHour * hours));
    }

    /**
     * Exceptions from the adapter are printed here, so a failing accept does not reach the ad
     * loader.
     */
    private static void deliverNativeAd(GalleryAdapter listener,
                                        NativeAd ad) {
        try {
            listener.accept(ad);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asset views are bound before setNativeAd so the ad can register them. A missing asset hides
     * its view, and a missing view in the layout skips that asset. maxHeight limits the height when
     * sizing video.
     */
    public void populateNativeAdView(NativeAd nativeAd,
                                     NativeAdView adView,
                                     int maxHeight) {
        try {
            if (application.getConsentManager().isEnabled()) {
                // Kept in a local because the hierarchy listener below needs it for resizing.
                MediaView mediaView = adView.findViewById(R.id.ad_media);
                adView.setMediaView(mediaView);
                adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
                adView.setBodyView(adView.findViewById(R.id.ad_body));
                adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
                adView.setIconView(adView.findViewById(R.id.ad_icon));
                // The headline has no hide branch. The headline and body views must be TextViews
                // and the action view a Button; otherwise the cast throws, the outer catch prints
                // the exception, and setNativeAd is never reached.
                if (adView.getHeadlineView() != null) {
                    ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
                }
                if (nativeAd.getBody() == null) {
                    if (adView.getBodyView() != null) {
                        adView.getBodyView().setVisibility(View.GONE);
                    }
                } else {
                    if (adView.getBodyView() != null) {
                        adView.getBodyView().setVisibility(View.VISIBLE);
                        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
                    }
                }
                if (nativeAd.getCallToAction() == null) {
                    if (adView.getCallToActionView() != null) {
                        adView.getCallToActionView().setVisibility(View.GONE);
                    }
                } else {
                    if (adView.getCallToActionView() != null) {
                        adView.getCallToActionView().setVisibility(View.VISIBLE);
                        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
                    }
                }
                if (nativeAd.getIcon() == null) {
                    if (adView.getIconView() != null) {
                        adView.getIconView().setVisibility(View.GONE);
                    }
                } else {
                    if (adView.getIconView() != null) {
                        ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
                        adView.getIconView().setVisibility(View.VISIBLE);
                    }
                }
                // An image child only needs wrap_content bounds. Any other child is sized in a
                // posted task, after layout, so the parent's measured width is available; that
                // sizing applies only to video content.
                mediaView.setOnHierarchyChangeListener(
                        new ViewGroup.OnHierarchyChangeListener() {
                            @Override
                            public void onChildViewAdded(View parent, View child) {
                                if (child instanceof ImageView) {
                                    ViewGroup.LayoutParams p = mediaView.getLayoutParams();
                                    p.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                                    p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                                    mediaView.setLayoutParams(p);
                                    ImageView img = (ImageView) child;
                                    img.setAdjustViewBounds(true);
                                } else {
                                    try {
                                        parent.post(() -> sizeMedia(nativeAd, parent, maxHeight, mediaView));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                            @Override
                            public void onChildViewRemoved(View parent, View child) {
                            }

                            private void sizeMedia(NativeAd nativeAd,
                                                   View rootView,
                                                   int maxHeight,
                                                   MediaView mediaView) {
                                try {
                                    if (nativeAd.getMediaContent() != null) {
                                        if (nativeAd.getMediaContent().hasVideoContent()) {
                                            // The ratio is width over height, as both sizing
                                            // helpers use it, so 1.778 is wider than tall.
                                            float mediaAspectRatio = nativeAd.getMediaContent().getAspectRatio();
                                            int vwidth = rootView.getMeasuredWidth(); // viewport width
                                            // The larger of width and maxHeight picks the fitting
                                            // mode. When they are equal the aspect ratio decides,
                                            // and a square ratio takes the full box.
                                            if (vwidth > maxHeight) {
                                                sizeMediaForLandscape(vwidth, maxHeight, mediaAspectRatio, mediaView);
                                            } else if (maxHeight > vwidth) {
                                                sizeMediaForPortrait(vwidth, maxHeight, mediaAspectRatio, mediaView);
                                            } else {
                                                if (mediaAspectRatio > 1) {
                                                    sizeMediaForLandscape(vwidth, maxHeight, mediaAspectRatio, mediaView);
                                                } else if (mediaAspectRatio < 1) {
                                                    sizeMediaForPortrait(vwidth, maxHeight, mediaAspectRatio, mediaView);
                                                } else {
                                                    try {
                                                        ViewGroup.LayoutParams vp = mediaView.getLayoutParams();
                                                        vp.width = vwidth;
                                                        vp.height = maxHeight;
                                                        mediaView.setLayoutParams(vp);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                adView.setNativeAd(nativeAd);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fits by width first. Example: width 1080 and ratio 0.5 give height 2160. With maxHeight 1200
     * the height is clamped to 1200, and the width becomes 600.
     */
    private void sizeMediaForPortrait(int vwidth, int maxHeight, float mediaAspectRatio, MediaView mediaView) {
        float wfactor = vwidth;
        float hfactor = wfactor / mediaAspectRatio; // portrait so larger h for smaller w
        try {
            if (hfactor <= maxHeight) {
                // could be w=fillparent, h=wrap
                ViewGroup.LayoutParams vp = mediaView.getLayoutParams();
                // Casts truncate toward zero. Example: width 1080 and ratio 0.75 give height 1440,
                // which fits a maxHeight of 1500, so the media is sized 1080 by 1440.
                vp.width = (int) wfactor;
                vp.height = (int) hfactor;
                mediaView.setLayoutParams(vp);
            } else { // hfactor > maxHeight
                // could be w=wrap, h=fillparent
                hfactor = maxHeight;
                wfactor = hfactor * mediaAspectRatio;
                ViewGroup.LayoutParams vp = mediaView.getLayoutParams();
                vp.width = (int) wfactor;
                vp.height = (int) hfactor;
                mediaView.setLayoutParams(vp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fits by height first. Example: maxHeight 600 and ratio 1.778 give width 1066, which fits
     * 1080. With width 900 the width becomes 900, and the height becomes 506.
     */
    private void sizeMediaForLandscape(int vwidth, int maxHeight, float mediaAspectRatio, MediaView mediaView) {
        float hfactor = maxHeight; // fill the height first, width follows the aspect ratio
        float wfactor = mediaAspectRatio * hfactor;
        try {
            if (wfactor <= vwidth) {
                // could be h=fillparent, w=wrap
                ViewGroup.LayoutParams vp = mediaView.getLayoutParams();
                // Casts truncate, so 1.778 times 600, which is 1066.8, is stored as 1066.
                vp.width = (int) wfactor;
                vp.height = (int) hfactor;
                mediaView.setLayoutParams(vp);
            } else {
                // could be h=wrap, w=fillparent
                wfactor = vwidth;
                hfactor = wfactor / mediaAspectRatio;
                ViewGroup.LayoutParams vp = mediaView.getLayoutParams();
                vp.width = (int) wfactor;
                vp.height = (int) hfactor;
                mediaView.setLayoutParams(vp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {

    }

    public AdSize getBannerAdSize() {
        return bannerAdSize;
    }

    public void setBannerAdSize(AdSize bannerAdSize) {
        this.bannerAdSize = bannerAdSize;
    }

    /**
     * A value of true writes 0 as the last full-screen ad time, which ends any cooldown so the
     * next app-open ad or interstitial may show at once. A value of false only updates the flag.
     */
    public void setSplashShown(boolean splashShown) {
        if (splashShown) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putLong("interstitialAppOpenTime", 0);
            editor.apply();
        }
        this.splashShown = splashShown;
    }

    /**
     * Returns the holder, not the ad. It is null before the first native load and after
     * clearNativeAds.
     */
    public NativeAdHolder getNativeAd() {
        return nativeAdHolder;
    }

    /**
     * Screen 0 uses the splash interstitial and 1 the collage one; any other value shows nothing
     * and never runs the callback. Without consent, during the cooldown, or when the chosen ad is
     * not loaded, the callback runs at once instead.
     */
    public void showInterstitial(AdCallback callback, int screen) {
        try {
            if (application.getConsentManager().isEnabled()) {
                if (isInterstitialCooldown(0.01667, prefs.getLong("interstitialAppOpenTime", 0))) {
                    if (callback != null) {
                        // Every callback here starts on a new Thread, so the callback code runs
                        // off the main thread.
                        new Thread(callback::onFinished).start();
                    }
                } else {
                    if (screen == 0) {
                        if (hasSplashInterstitial()) {
                            splashInterstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    try {
                                        // The callback runs from dismissal, or from a show
                                        // failure, which also drops the ad.
                                        fullScreenAdShowing = false;
                                        if (callback != null) {
                                            new Thread(callback::onFinished).start();
                                        }
                                        SharedPreferences.Editor editor = prefs.edit();
                                        // The dismissal time starts the cooldown that also holds
                                        // back the app-open ad. Unlike the collage ad, the splash
                                        // ad is not reloaded here.
                                        editor.putLong("interstitialAppOpenTime", (new Date()).getTime());
                                        editor.apply();
                                        splashInterstitial.setFullScreenContentCallback(null);
                                        splashInterstitial = null;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                    try {
                                        splashInterstitial = null;
                                        if (callback != null) {
                                            new Thread(callback::onFinished).start();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    // Set once the ad is on screen, so a foreground start in the
                                    // meantime shows no app-open ad.
                                    fullScreenAdShowing = true;
                                }
                            });
                            // Shown on currentActivity as tracked by onActivityStarted.
                            splashInterstitial.show(currentActivity);
                        } else {
                            if (callback != null) new Thread(callback::onFinished).start();
                        }
                    } else if (screen == 1) {
                        if (hasCollageInterstitial()) {
                            collageInterstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    try {
                                        fullScreenAdShowing = false;
                                        if (callback != null) {
                                            new Thread(callback::onFinished).start();
                                        }
                                        SharedPreferences.Editor editor = prefs.edit();
                                        editor.putLong("interstitialAppOpenTime", (new Date()).getTime());
                                        editor.apply();
                                        collageInterstitial.setFullScreenContentCallback(null);
                                        collageInterstitial = null;

                                        // A new collage ad is requested only while the app is in
                                        // the foreground. Otherwise the slot stays empty until
                                        // loadAllAds runs again.
                                        if (appInForeground) {
                                            loadCollageInterstitial();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                    try {
                                        // A show failure drops the ad without reloading it and
                                        // leaves fullScreenAdShowing as it was.
                                        collageInterstitial = null;
                                        if (callback != null) {
                                            new Thread(callback::onFinished).start();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    fullScreenAdShowing = true;
                                }
                            });
                            collageInterstitial.show(currentActivity);
                        } else {
                            if (callback != null) new Thread(callback::onFinished).start();
                        }
                    }
                }
            } else {
                if (callback != null) new Thread(callback::onFinished).start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A plain request with no extras, used by the interstitial and app-open loads.
     */
    private AdRequest createAdRequest() {
        return new AdRequest.Builder().build();
    }

    private boolean hasCollageInterstitial() {
        return collageInterstitial != null;
    }
}
