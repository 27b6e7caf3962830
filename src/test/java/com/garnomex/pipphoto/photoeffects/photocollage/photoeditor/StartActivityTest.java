/*
 * Tests the splash screen's hand-off to the home screen. The first test checks that the
 * application has its ads and consent managers. It then follows the splash to MainActivity and
 * writes a PNG of the home window to target/screenshots. The other tests launch the splash with
 * ads on or off and check that home starts exactly once. This must hold even when a sleep holds
 * the main thread while the splash's timer runs.
 */
package com.garnomex.pipphoto.photoeffects.photocollage.photoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.activity.StartActivity;
import com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.application.PhotoCollageEditorApplication;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;

/** The splash, also the README's start command: opens the home screen, whose screenshot is written out. */
public class StartActivityTest extends AppTest {
    @Test
    public void splashOpensHomeAndShowsIt() throws Exception {
        PhotoCollageEditorApplication application = PhotoCollageEditorApplication.getInstance();
        assertNotNull(application.getAdsManager());
        assertNotNull(application.getConsentManager());

        launch(StartActivity.class, new Intent(app, StartActivity.class));
        MainActivity home = follow(MainActivity.class);
        // Lets home lay out and load its views before the screenshot is taken.
        idle(2000);

        View root = home.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, so the capture covers the whole window.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        File out = new File("target/screenshots/home.png");
        // The folder must exist before the stream opens, or FileOutputStream throws.
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            assertTrue(shot.compress(Bitmap.CompressFormat.PNG, 100, stream));
        }
        System.out.println("home screen screenshot: " + out.getAbsolutePath());
    }

    /** With ads on, the splash waits for an app-open ad; the stand-in has none, so at the sixth tick the
     *  interstitial fallback (no ad either) opens home from its worker thread. */
    @Test
    public void withAdsOnTheSplashWaitsThenContinuesThroughTheInterstitial() {
        // Launching home first turns consent on, as the next line confirms, so the splash then
        // runs with ads enabled.
        launch(MainActivity.class, new Intent(app, MainActivity.class));
        assertTrue(PhotoCollageEditorApplication.getInstance().getConsentManager().isEnabled());

        launch(StartActivity.class, new Intent(app, StartActivity.class));
        // Three seconds of polling must find nothing started, because the splash is still waiting.
        // awaitStarted then waits for home.
        idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null, 3000);
        assertNull(shadowOf(app).peekNextStartedActivity());
        assertEquals(MainActivity.class.getName(), awaitStarted().getComponent().getClassName());
    }

    /** A busy main thread lets the timer count past the sixth tick before its posted checks run: home still
     *  opens, once. */
    @Test
    public void withAdsOnABusyMainThreadStillOpensHomeOnce() throws Exception {
        launch(MainActivity.class, new Intent(app, MainActivity.class));
        launch(StartActivity.class, new Intent(app, StartActivity.class));
        // 7500 ms of sleep on the test thread keeps the main looper from running its posted checks
        // while the timer keeps counting.
        Thread.sleep(7500);
        assertEquals(MainActivity.class.getName(), awaitStarted().getComponent().getClassName());
        // After home is taken from the queue, three more seconds must start nothing else, which is
        // where a second start of home would show.
        idle(3000);
        assertNull(shadowOf(app).peekNextStartedActivity());
    }

    /** The same without ads: the checks posted after the second tick open home only once. */
    @Test
    public void withAdsOffABusyMainThreadOpensHomeOnce() throws Exception {
        launch(StartActivity.class, new Intent(app, StartActivity.class));
        // 2500 ms passes the second tick while the main thread is held.
        Thread.sleep(2500);
        assertEquals(MainActivity.class.getName(), awaitStarted().getComponent().getClassName());
        idle(3000);
        assertNull(shadowOf(app).peekNextStartedActivity());
    }
}
