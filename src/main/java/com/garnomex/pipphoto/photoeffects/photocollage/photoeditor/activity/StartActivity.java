/*
 * Shows a fullscreen splash screen and decides when to move on to MainActivity, either directly or
 * through an app-open ad or the splash interstitial. A java.util.Timer ticks once a second on its
 * own thread. Each tick raises attempts and posts checkReady to the main thread, which either
 * hands the splash to the ads manager or opens MainActivity itself. The timer field is shared
 * state: cancelling and nulling it marks that the hand-off has happened, and onPause and onResume
 * stop and restart ticking only while it is non-null. Ad loading starts in onCreate only when the
 * consent manager is enabled.
 */
package com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;
import android.view.WindowManager;

import com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.MainActivity;
import com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.R;
import com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.application.PhotoCollageEditorApplication;

import network.NetworkUtils;

import java.util.Timer;
import java.util.TimerTask;

public class StartActivity extends Activity {
    /**
     * Number of timer ticks so far. It is raised before each readiness check, so the first check
     * already sees 1.
     */
    private int attempts = 0;
    /**
     * Ticks once per second. It becomes null once the splash has handed off, and later checks and
     * onResume read null as done.
     */
    private Timer timer = new Timer();
    /**
     * Set in onPause so that onResume restarts ticking only after a real pause, not on the first
     * resume that follows onCreate.
     */
    private boolean paused;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // fullscreen
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN,  WindowManager.LayoutParams.FLAG_FULLSCREEN);

        if (!isTaskRoot()) {
            try {
                // a launcher start on top of an existing task just closes the splash
                Intent intent = getIntent();
                String action = intent.getAction();
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action != null && action.equals(Intent.ACTION_MAIN)) {
                    finish();
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Ads start loading here only when the consent manager allows ads. The remaining ads load
        // as well once the splash flag is set.
        if (PhotoCollageEditorApplication.getInstance().getConsentManager().isEnabled()) {
            try {
                PhotoCollageEditorApplication.getInstance().getAdsManager().loadAppOpenAd();
                if (PhotoCollageEditorApplication.getInstance().getAdsManager().isSplashShown()) {
                    PhotoCollageEditorApplication.getInstance().getAdsManager().loadAllAds();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // initialize the gui...
        setContentView(R.layout.splash_screen);

        try {
            // Delay 0 and period 1000 ms: the first tick runs at once on the Timer's own thread,
            // then one follows each second.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    timerTick(StartActivity.this);
                }
            }, 0, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decides on the main thread whether to leave the splash. Without consent, or with consent but
     * no network, MainActivity opens at the second tick, about 1 s in. With consent and network,
     * an available app-open ad is handed to the ads manager at once. Otherwise the splash
     * interstitial is tried from the sixth tick, about 5 s in.
     */
    private void checkReady() {
        if (PhotoCollageEditorApplication.getInstance().getConsentManager().isEnabled()) {
            if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                // got to wait for ads
                if (PhotoCollageEditorApplication.getInstance().getAdsManager().isAppOpenAdAvailable()) {
                    // show app open
                    PhotoCollageEditorApplication.getInstance().getAdsManager().showAppOpenAdIfReady();
                    // destroy timer
                    try {
                        // Ticking stops because the ads manager now decides when MainActivity
                        // opens and when this activity finishes.
                        if (timer != null) {
                            timer.cancel();
                            timer = null;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Fires only once: this branch cancels and clears the timer, so checks that
                    // were posted before it ran find no timer.
                    if (attempts >= 6 && timer != null) {
                        try {
                            if (timer != null) {
                                timer.cancel();
                                timer = null;
                            }
                            // Screen 0 picks the splash interstitial. openMainActivity runs after
                            // that ad is dismissed or fails to show, or at once if no ad is shown,
                            // in each case on a new background thread.
                            PhotoCollageEditorApplication.getInstance().getAdsManager().showInterstitial(() -> openMainActivity(), 0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                // no network so just open app
                try {
                    if (attempts >= 2 && timer != null) {
                        if (timer != null) {
                            timer.cancel();
                            timer = null;
                        }
                        openMainActivity();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            try {
                if (attempts >= 2 && timer != null) {
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    openMainActivity();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Starts MainActivity, then finishes the splash 2000 ms later on the main looper, so the
     * splash stays behind while the new screen comes up.
     */
    private void openMainActivity() {
        try {
            // open app + close splash with delay
            startActivity(new Intent(getApplicationContext(), MainActivity.class));
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(this::finish, 2000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the Timer thread. The count is raised here, and checkReady is posted to the UI
     * thread because it starts activities and shows ads.
     */
    private void advanceCounter() {
        // increment timer attempts
        try {
            attempts++;
            runOnUiThread(() -> checkReady());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static bridge called by both TimerTask bodies, the one from onCreate and the one from
     * onResume.
     */
    static void timerTick(StartActivity activity) {
        activity.advanceCounter();
    }

    /**
     * Cancels ticking but keeps the reference, so onResume can tell a pause apart from a finished
     * splash, whose timer is null.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // managing timer
        try {
            paused = true;
            if (timer != null) {
                timer.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // managing timer
        if (paused) {
            try {
                // A cancelled Timer cannot take new tasks, so a fresh one replaces it. A null
                // timer means the hand-off already happened, and nothing restarts.
                if (timer != null) {
                    timer = new Timer();
                }
                if (timer != null) {
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            timerTick(StartActivity.this);
                        }
                    }, 0, 1000);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
