/*
 * Covers leaving the home screen and the rate screen's store link. The first test opens the drawer
 * through MainActivityTest's helpers and presses back twice: the first press closes the drawer,
 * the second starts RateActivity and finishes home. The second test turns on activity resolution
 * so store uris have no handler. Web listing intents are given a handler instead, so the code's
 * fallback to the web can be checked from three entry points.
 */
package com.garnomex.pipphoto.photoeffects.photocollage.photoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.application.PhotoCollageEditorApplication;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;

/** Leaving: back on home closes the drawer, else opens the rate screen and ends home. */
public class RateActivityTest extends AppTest {

    @Test
    public void backClosesTheDrawerThenOpensRateWhichRatesOrExits() {
        MainActivity home = launch(MainActivity.class, new Intent(app, MainActivity.class));
        DrawerLayout drawer = home.findViewById(R.id.drawer);
        MainActivityTest.clickNavigation(home.findViewById(R.id.tool_bar));
        MainActivityTest.drawFrames(home);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));

        // With the drawer open, back only closes it: home keeps running and nothing is started.
        home.onBackPressed();
        MainActivityTest.drawFrames(home);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(home.isFinishing());
        assertNull(shadowOf(app).peekNextStartedActivity());

        // The second back starts the rate screen, finishes home, and leaves the ads manager
        // reporting the splash as shown.
        home.onBackPressed();
        RateActivity rate = follow(RateActivity.class);
        assertTrue(home.isFinishing());
        assertTrue(PhotoCollageEditorApplication.getInstance().getAdsManager().isSplashShown());

        // The rate button opens this app's store listing but keeps the rate screen open; only the
        // exit button finishes it.
        rate.findViewById(R.id.rate_button).performClick();
        assertEquals("market://details?id=" + app.getPackageName(), awaitStarted().getDataString());
        assertFalse(rate.isFinishing());
        rate.findViewById(R.id.exit_button).performClick();
        assertTrue(rate.isFinishing());
    }

    /** Without a store app the store listings open on the web: the rate screen, the drawer's rate, a promo tile. */
    @Test
    public void storeListingsFallBackToTheWeb() {
        String web = "http://play.google.com/store/apps/details?id=";
        String crazy = "com.garnomex.crazy.instasquare.photo.editor";
        // checkActivities(true) makes a start fail for an intent that nothing resolves, so the
        // store uris fail here. Registering a resolver for each http listing intent makes the web
        // fallback the one start that succeeds.
        shadowOf(app).checkActivities(true);
        for (String id : new String[]{app.getPackageName(), crazy}) {
            ResolveInfo browser = new ResolveInfo();
            browser.activityInfo = new ActivityInfo();
            browser.activityInfo.packageName = "browser";
            browser.activityInfo.name = "browser.Main";
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web + id)), browser);
        }
        RateActivity rate = launch(RateActivity.class, new Intent(app, RateActivity.class));
        rate.findViewById(R.id.rate_button).performClick();
        assertEquals(web + app.getPackageName(), awaitStarted().getDataString());

        MainActivity home = launch(MainActivity.class, new Intent(app, MainActivity.class));
        // Clears the rate screen's earlier start so awaitStarted reads the drawer's intent.
        shadowOf(app).clearNextStartedActivities();
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu()
                .performIdentifierAction(R.id.rate_app, 0);
        assertEquals(web + app.getPackageName(), awaitStarted().getDataString());
        home.findViewById(R.id.crazyLayout).performClick();
        assertEquals(web + crazy, awaitStarted().getDataString());
    }
}
