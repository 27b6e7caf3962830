/*
 * Drives the home activity through its lifecycle and widgets and checks what each one shows or
 * starts. Tests launch through AppTest and read started intents with awaitStarted. clickNavigation
 * and drawFrames are package-visible so RateActivityTest can open the drawer the same way. Some
 * checks read state outside the activity: the default shared preferences for consent, the
 * "appOpenAd" preferences for the ad load time stamp, and the ads manager's private
 * appInForeground field, read by reflection.
 */
package com.garnomex.pipphoto.photoeffects.photocollage.photoeditor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.viewpager.widget.ViewPager;

import com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.ads.AdsManager;
import com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.application.PhotoCollageEditorApplication;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

/** The home screen: consent overlay, permission prompt, pages and arrows, drawer, menu, promo tiles, ad slot. */
public class MainActivityTest extends AppTest {

    private MainActivity home() {
        return launch(MainActivity.class, new Intent(app, MainActivity.class));
    }

    /** The toolbar's navigation button (drawer toggle on home, up arrow elsewhere), clicked as a user does. */
    static void clickNavigation(Toolbar toolbar) {
        // The navigation button has no id to look it up by, so the toolbar's children are scanned.
        // The first ImageButton found is clicked, so any image button placed ahead of it in the
        // toolbar would be clicked instead.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
                idle(500);
                return;
            }
        }
        throw new AssertionError("toolbar has no navigation button");
    }

    /** Draws the screen as a device's frames do (the host draws none): the drawer's slide moves only while drawn. */
    static void drawFrames(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's size, so the window must already be laid out.
        // Bitmap.createBitmap rejects a zero width or height.
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        // Four rounds of a 300 ms idle followed by a draw give the drawer animation about 1.2 s of
        // drawn frames to reach its end.
        for (int i = 0; i < 4; i++) {
            idle(300);
            root.draw(canvas);
        }
    }

    @Test
    public void consentOverlayShowsUntilTheUpdateEndsThenAdsStart() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // Only created, not started: the overlay is up and no consent answer is stored yet.
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).create();
        View overlay = first.get().findViewById(R.id.consent_layout);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertFalse(prefs.contains("can_request_ads"));

        // Starting and resuming lets the consent update finish. The overlay goes away,
        // can_request_ads becomes true, and the consent manager is enabled.
        first.start().resume().visible();
        idle(300);
        assertEquals(View.GONE, overlay.getVisibility());
        assertTrue(prefs.getBoolean("can_request_ads", false));
        assertTrue(PhotoCollageEditorApplication.getInstance().getConsentManager().isEnabled());
        // initAds ran the ads manager's loads (it stamps their time); the stand-in gave no native ad: the slot is empty
        assertTrue(app.getSharedPreferences("appOpenAd", Context.MODE_PRIVATE).getLong("adsCalledTime", 0) > 0);
        // The ad slot stays visible but has no children, because no native ad was delivered.
        ViewGroup slot = first.get().findViewById(R.id.nativeParent);
        assertEquals(View.VISIBLE, slot.getVisibility());
        assertEquals(0, slot.getChildCount());
        first.pause().stop().destroy();

        // consent already given: the next home shows no overlay at all
        ActivityController<MainActivity> next = Robolectric.buildActivity(MainActivity.class).create();
        assertEquals(View.GONE, next.get().findViewById(R.id.consent_layout).getVisibility());
        next.destroy();
    }

    @Test
    public void permissionDialogAsksForTheMediaPermissionsOfThisSdk() throws Exception {
        // Denying READ_MEDIA_IMAGES makes the home screen show its explanation dialog before
        // asking for anything.
        shadowOf(app).denyPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        MainActivity home = home();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("You need to grant access to Read Images",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        String[] asked = shadowOf(home).getLastRequestedPermission().requestedPermissions;
        assertArrayEquals(new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED}, asked);
        // a device grants only what the manifest declares
        List<String> declared = Arrays.asList(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
        assertTrue(declared.containsAll(Arrays.asList(asked)));
    }

    @Test
    public void withEveryPermissionGrantedNothingIsAsked() {
        // Granting READ_MEDIA_VISUAL_USER_SELECTED alone is enough here for the home screen to
        // show no dialog and make no request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED);
        MainActivity home = home();
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(home).getLastRequestedPermission());
    }

    @Test
    public void pagesShowLabelledGridsAndArrowsFollowTapsAndSwipes() {
        MainActivity home = home();
        GridView one = home.findViewById(R.id.gridViewOfOne);
        GridView two = home.findViewById(R.id.gridViewOfTwo);
        assertEquals(6, one.getCount());
        assertEquals("PIP", ((TextView) one.getChildAt(0).findViewById(R.id.home_grid_cell_label)).getText().toString());
        assertEquals("Five Frame", ((TextView) one.getChildAt(5).findViewById(R.id.home_grid_cell_label)).getText().toString());
        assertEquals(6, two.getCount());
        assertEquals("Share App", ((TextView) two.getChildAt(5).findViewById(R.id.home_grid_cell_label)).getText().toString());

        ViewPager pager = home.findViewById(R.id.viewpager);
        View left = home.findViewById(R.id.leftScreen);
        View right = home.findViewById(R.id.rightScreen);
        // On page 0 the left arrow is hidden. The right arrow's page change is not immediate: the
        // pager is still on 0 right after the click and reaches 1 only after the idle.
        assertEquals(View.GONE, left.getVisibility());
        right.performClick();
        assertEquals(0, pager.getCurrentItem());
        idle(500);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.VISIBLE, left.getVisibility());
        assertEquals(View.GONE, right.getVisibility());

        // A drag from x 100 to 650 moves rightward and goes back to page 0. A drag from 650 to 100
        // goes forward to page 1. The arrows follow each swipe as they follow the taps.
        swipe(pager, 100, 650);
        assertEquals(0, pager.getCurrentItem());
        assertEquals(View.GONE, left.getVisibility());
        assertEquals(View.VISIBLE, right.getVisibility());
        swipe(pager, 650, 100);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.VISIBLE, left.getVisibility());

        left.performClick();
        idle(500);
        assertEquals(0, pager.getCurrentItem());
        assertEquals(View.VISIBLE, right.getVisibility());
    }

    /**
     * Sends one down event, four moves at 10 ms steps and an up event at 50 ms. For fromX 100 and
     * toX 650 the moves land at x 237.5, 375, 512.5 and 650. The 800 ms idle lets the pager settle
     * on its page.
     */
    private static void swipe(View view, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        // Touches at half the view's height so every event falls inside the pager.
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        for (int i = 1; i <= 4; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 4, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, toX, y, 0));
        idle(800);
    }

    @Test
    public void drawerMenuAndPromoTilesStartTheirIntents() {
        MainActivity home = home();
        DrawerLayout drawer = home.findViewById(R.id.drawer);
        NavigationView nav = home.findViewById(R.id.nav_view);

        // The drawer opens only after frames are drawn, so drawFrames must follow the click before
        // isDrawerOpen is checked.
        clickNavigation(home.findViewById(R.id.tool_bar));
        drawFrames(home);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        // Sharing from the drawer starts a chooser that wraps a send intent with the listing link.
        // It also closes the drawer, which again shows only after drawing.
        nav.getMenu().performIdentifierAction(R.id.share_app, 0);
        Intent chooser = awaitStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://play.google.com/store/apps/details?id=" + home.getPackageName()));
        drawFrames(home);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));

        nav.getMenu().performIdentifierAction(R.id.rate_app, 0);
        assertEquals("market://details?id=" + home.getPackageName(), awaitStarted().getDataString());
        nav.getMenu().performIdentifierAction(R.id.more_app, 0);
        assertEquals("market://search?q=pub:Garnomex", awaitStarted().getDataString());
        nav.getMenu().performIdentifierAction(R.id.facebook_like, 0);
        assertEquals("https://www.facebook.com/sampleapps/", awaitStarted().getDataString());

        Toolbar toolbar = home.findViewById(R.id.tool_bar);
        toolbar.getMenu().performIdentifierAction(R.id.setting, 0);
        assertEquals(SettingPrefrence.class.getName(), awaitStarted().getComponent().getClassName());

        // Each promo tile opens a store listing for its own package, not this app's.
        home.findViewById(R.id.crazyLayout).performClick();
        assertEquals("market://details?id=com.garnomex.crazy.instasquare.photo.editor", awaitStarted().getDataString());
        home.findViewById(R.id.videoToMp3Layout).performClick();
        assertTrue(awaitStarted().getDataString().startsWith("market://details?id=mp3videoconverter."));
        home.findViewById(R.id.editorLayout).performClick();
        assertEquals("market://details?id=com.garnomex.photo.entertainment", awaitStarted().getDataString());
    }

    @Test
    public void offlineTheNativeAdSlotHides() {
        // With no active network the home screen hides the native ad slot instead of leaving it
        // empty.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(View.GONE, home().findViewById(R.id.nativeParent).getVisibility());
    }

    /** Back in the foreground the ads manager tries its app-open ad; the stand-in has none, nothing shows. */
    @Test
    public void returnToForegroundShowsNoAppOpenAd() throws Exception {
        // setup runs create, start, resume and visible. The idle lets the ads manager's startup
        // work run before the field is read.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        idle(300);
        AdsManager ads = PhotoCollageEditorApplication.getInstance().getAdsManager();
        // Reads a private field by name, so renaming appInForeground in the ads manager makes this
        // test throw NoSuchFieldException.
        Field inForeground = AdsManager.class.getDeclaredField("appInForeground");
        inForeground.setAccessible(true);
        home.pause().stop();
        // The process lifecycle dispatches its stop after a delay. The 1000 ms idle lets it fall
        // to CREATED so the ads manager sees the app leave the foreground.
        idle(1000);
        assertEquals(Lifecycle.State.CREATED, ProcessLifecycleOwner.get().getLifecycle().getCurrentState());
        assertFalse(inForeground.getBoolean(ads));
        // Clears earlier starts so the null check below sees only what the return to the
        // foreground started.
        shadowOf(app).clearNextStartedActivities();

        home.restart().resume();
        idle(1000);
        assertTrue(inForeground.getBoolean(ads));
        assertFalse(ads.isAppOpenAdAvailable());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(home.get().isFinishing());
        home.pause().stop().destroy();
    }
}
