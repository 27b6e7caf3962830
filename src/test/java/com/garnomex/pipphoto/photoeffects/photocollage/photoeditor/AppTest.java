/*
 * Subclasses call launch for the first screen, then follow or awaitStarted for each screen it
 * starts, and pick when a flow opens the picker. Every launched controller is remembered so that
 * closeScreens can tear it down. The main looper only runs when a test idles it, so all waiting
 * goes through idle and idleUntil, which also give worker threads time to progress.
 */
package com.garnomex.pipphoto.photoeffects.photocollage.photoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.GridView;

import com.garnomex.gallerylibrary.PickerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import host.HostMediaProvider;

/**
 * Base of the screen tests: sets up what a device has and Robolectric lacks (the libraries' providers, the media
 * provider, mounted storage, granted storage permissions), launches screens, follows started intents, picks
 * photos through the picker's own screen, and closes every screen after the test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {
    /**
     * JUnit deletes this folder, and the photos written into it, after each test.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    protected Application app;
    /**
     * Controllers in launch order; closeScreens tears them down in reverse.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    private HostMediaProvider media;

    @Before
    public void hostSetup() {
        app = RuntimeEnvironment.getApplication();
        // Robolectric starts no manifest providers itself, so the ones these libraries initialise
        // from are set up by hand.
        Robolectric.setupContentProvider(androidx.lifecycle.ProcessLifecycleOwnerInitializer.class);
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        // Registered under the media authority, so MediaStore uris and inserts reach this
        // provider.
        media = Robolectric.setupContentProvider(HostMediaProvider.class, "media");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Granting the newer image permission and the older storage ones lets permission checks
        // pass whichever of them a screen asks for.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void closeScreens() {
        // Closes the last opened screen first, so each screen is closed before the one that
        // started it.
        for (int i = opened.size() - 1; i >= 0; i--) {
            try {
                opened.get(i).pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // a screen that finished itself may already be gone
            }
        }
        // Lets work posted during teardown run before the provider it may use is shut down.
        idle(1000);
        media.shutdown();
        // the next test's media store gives out the same ids: no image may come from this test's cache
        com.bumptech.glide.Glide.tearDown();
    }

    protected <T extends Activity> T launch(Class<T> screen, Intent intent) {
        // setup runs create, start, postCreate and resume, and makes the window visible.
        ActivityController<T> c = Robolectric.buildActivity(screen, intent).setup();
        opened.add(c);
        // Gives the work the screen posts while starting 300 ms of looper time.
        idle(300);
        return c.get();
    }

    /** Launches the screen that was started last, after checking that it is the expected one. */
    protected <T extends Activity> T follow(Class<T> screen) {
        Intent next = awaitStarted();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return launch(screen, next);
    }

    /** Waits (running the main looper) for the next started screen, which some flows start from a worker thread. */
    protected Intent awaitStarted() {
        // Peeking leaves the intent queued, so the get below still returns it.
        idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null, 10_000);
        // getNextStartedActivity removes the intent, so each started screen is returned only once.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull("no screen was started", next);
        return next;
    }

    /** Picks the photos at the given rows of the picker screen that the flow just opened. */
    protected void pick(int... rows) {
        PickerActivity picker = follow(PickerActivity.class);
        // The picker fills its grid from a loader, so rows exist only after the loader has
        // delivered.
        idleUntil(() -> ((GridView) picker.findViewById(android.R.id.list)).getCount() > 0, 5_000);
        GridView grid = picker.findViewById(android.R.id.list);
        for (int row : rows) {
            // The view, position and id passed are the adapter's own, so the picker's click
            // listener sees what a real tap would give.
            grid.performItemClick(grid.getAdapter().getView(row, null, grid), row, grid.getAdapter().getItemId(row));
        }
        // In single select the first tap may already finish the picker, so the confirm button is
        // pressed only while the picker is still open.
        if (!picker.isFinishing()) {
            picker.findViewById(android.R.id.button1).performClick();
        }
        idle(500);
    }

    /** Puts a JPEG of one colour into the media store, in Pictures/folder, as a camera would. */
    protected Uri addPhoto(String folder, int color) throws Exception {
        // A 120 by 90 bitmap filled with one colour, compressed at quality 95.
        Bitmap bitmap = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawColor(color);
        // nanoTime keeps the names apart when one test adds several photos.
        File file = tmp.newFile("photo" + System.nanoTime() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return HostMediaProvider.addImage(app, file, folder);
    }

    protected static void idle(long ms) {
        // Advances the main looper's clock by ms and runs every task due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the main looper until done() holds or the timeout passes: loaders and ad callbacks use other threads. */
    protected static void idleUntil(BooleanSupplier done, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        // Checks done before every step, so it returns at once when the condition already holds.
        // On timeout it returns quietly, and the caller's own assertion then fails.
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // Runs 50 ms of looper time, then sleeps 20 ms of real time so worker threads can
            // progress.
            idle(50);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Keeps the interrupt flag set for the test runner and stops waiting.
                Thread.currentThread().interrupt();
                return;
            }
        }
    }
}
