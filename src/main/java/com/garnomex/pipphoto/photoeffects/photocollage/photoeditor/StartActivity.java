/*
 * Shows a fullscreen splash screen, starts the ads SDK and an interstitial load, then runs a timer
 * task every second until the main screen is opened. The timer, pause flag and tick count are
 * shared between the lifecycle callbacks and tryLaunchMain. A null timer marks that the main
 * screen has already been launched, which stops further launches and stops onResume from
 * restarting the timer.
 */
package com.garnomex.pipphoto.photoeffects.photocollage.photoeditor;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.ads.InterstitialAds;
import com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.ads.AppServices;
import com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.utils.AdReadiness;
import com.google.android.gms.ads.MobileAds;

import java.util.Timer;

public class StartActivity extends AppCompatActivity {
    /**
     * Non-null while the splash is still waiting; the launch paths cancel it and set it to null.
     */
    private Timer timer;

    /**
     * Set in onPause and never cleared, so every resume after the first pause restarts the timer.
     */
    private boolean paused;

    /**
     * Counts tryLaunchMain calls and is not reset on resume, so the wait limits count ticks from
     * before a pause too.
     */
    private int ticks;

    public StartActivity() {
        this.timer = new Timer();
        this.ticks = 0;
    }

    // Runs once per timer tick: waits for the interstitial (at most 8 ticks) before opening the main screen,
    // or opens it after 2 ticks when ads cannot be shown.
    final void tryLaunchMain() {
        try {
            this.ticks++;
            this.runOnUiThread(() -> {
                if (AdReadiness.canShowAds(this)) {
                    // ticks starts at 0 and the first tick runs at once, so tick 8 comes about 7
                    // seconds after start. The timer is cancelled and cleared right after, and
                    // checks posted before that find no timer, so this fires only once.
                    if (this.timer != null && (InterstitialAds.isLoaded() || this.ticks >= 8)) {
                        try {
                            if (this.timer != null) {
                                this.timer.cancel();
                                this.timer = null;
                            }
                            InterstitialAds.show(this, () -> {
                                this.startActivity(new Intent(this, MainActivity.class));
                                // Finishing the splash after starting MainActivity keeps it out of
                                // the back stack; the finish is delayed two seconds.
                                new Handler(Looper.getMainLooper()).postDelayed(StartActivity.this::finish, 2000L);
                            }, 0);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                } else {
                    try {
                        // On this path the first tick at delay 0 makes ticks 1 and the next, one
                        // second later, makes it 2, so the main screen opens after about one
                        // second.
                        if (this.ticks >= 2 && this.timer != null) {
                            if (this.timer != null) {
                                this.timer.cancel();
                                this.timer = null;
                            }
                            this.startActivity(new Intent(this, MainActivity.class));
                            new Handler(Looper.getMainLooper()).postDelayed(StartActivity.this::finish, 2000L);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        MobileAds.initialize(this, this.getResources().getString(R.string.admob_app_id));
        // The interstitial load starts here so it can finish while the splash waits.
        InterstitialAds.load(this);
        this.setContentView(R.layout.splash_screen);

        try {
            AppServices.getInstance().init(this.getApplicationContext());
            // The first run is immediate and later runs follow every 1000 ms.
            this.timer.schedule(new StartTask(this), 0L, 1000L);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();

        try {
            this.paused = true;
            if (this.timer != null) {
                // A cancelled Timer cannot be scheduled again, so onResume replaces it; the field
                // stays non-null to show that waiting must resume.
                this.timer.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        if (this.paused) {
            try {
                if (this.timer != null) {
                    // If the main screen was already launched the field is null, so no new timer
                    // is started.
                    this.timer = new Timer();
                }

                if (this.timer != null) {
                    this.timer.schedule(new ResumeTask(this), 0L, 1000L);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }
}
