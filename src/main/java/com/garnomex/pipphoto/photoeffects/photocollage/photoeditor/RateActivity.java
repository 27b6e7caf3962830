/*
 * Inflates activity_rate and binds its rate and exit buttons. The store listing is built from
 * getPackageName, so it always points at the installed package's own id.
 */
package com.garnomex.pipphoto.photoeffects.photocollage.photoeditor;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The last screen on leaving the app: rate opens the app's store listing, exit closes the screen
 * and with it the app.
 */
public class RateActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rate);
        findViewById(R.id.rate_button).setOnClickListener(view -> {
            // Store app first, web listing as fallback, as the home screen's rate entry does.
            try {
                // The market scheme needs an installed app that handles it. Without one,
                // startActivity throws ActivityNotFoundException, and the web address is opened
                // instead.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
            } catch (ActivityNotFoundException ex) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
            }
        });
        findViewById(R.id.exit_button).setOnClickListener(view -> finish());
    }
}
