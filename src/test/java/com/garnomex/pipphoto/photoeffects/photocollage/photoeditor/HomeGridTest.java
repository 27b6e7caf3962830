/*
 * Checks that each cell on the two home grid pages opens the right screen or store intent. Each
 * test launches the home activity through the AppTest helpers and taps cells with tap, which
 * clicks and then lets the looper run. It reads each started intent with awaitStarted and compares
 * its class name or data. Page two is reached by moving the ViewPager to index 1 first. A photo is
 * put into the media store beforehand so the photo-edit cell has an image to pick.
 */
package com.garnomex.pipphoto.photoeffects.photocollage.photoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.widget.GridView;

import androidx.viewpager.widget.ViewPager;

import com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.collage.FiveCollageGrid;
import com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.collage.FourCollageGrid;
import com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.collage.OneCollageGrid;
import com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.collage.SixCollageGrid;
import com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.collage.ThreeCollageGrid;
import com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.collage.TwoCollageGrid;
import com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.edit.FilterActivity;
import com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.pip.PIPGrid;

import org.junit.Test;

/**
 * Every home cell bounces, then opens its screen; the screen openers pass through
 * AdsManager.showInterstitial, whose callback runs on a worker thread.
 */
public class HomeGridTest extends AppTest {

    /**
     * performItemClick is passed the cell's view from getChildAt, which indexes only laid-out
     * children, so this works only while the tapped cell is on screen, as all six are here. The
     * 400 ms idle lets the bounce finish before the screen starts.
     */
    private static void tap(GridView grid, int position) {
        grid.performItemClick(grid.getChildAt(position), position, position);
        idle(400);
    }

    private static String startedScreen(Intent intent) {
        // Compares by class name because these openers start explicit intents. An implicit intent
        // would have no component here, and the call would throw.
        return intent.getComponent().getClassName();
    }

    @Test
    public void pageOneCellsOpenPipAndTheOneToFiveGrids() {
        MainActivity home = launch(MainActivity.class, new Intent(app, MainActivity.class));
        GridView grid = home.findViewById(R.id.gridViewOfOne);
        // Array order matches cell order on page one: screens[i] is the screen cell i must start.
        Class<?>[] screens = {PIPGrid.class, OneCollageGrid.class, TwoCollageGrid.class, ThreeCollageGrid.class,
                FourCollageGrid.class, FiveCollageGrid.class};
        for (int i = 0; i < screens.length; i++) {
            tap(grid, i);
            assertEquals(screens[i].getName(), startedScreen(awaitStarted()));
        }
    }

    @Test
    public void pageTwoCellsOpenSixGridPhotoEditCreationsAndTheStore() throws Exception {
        Uri photo = addPhoto("Camera", Color.RED);
        MainActivity home = launch(MainActivity.class, new Intent(app, MainActivity.class));
        ((ViewPager) home.findViewById(R.id.viewpager)).setCurrentItem(1);
        // setCurrentItem animates the page change. The 500 ms idle lets page two settle so its
        // grid has laid-out children to tap.
        idle(500);
        GridView grid = home.findViewById(R.id.gridViewOfTwo);

        tap(grid, 0);
        assertEquals(SixCollageGrid.class.getName(), startedScreen(awaitStarted()));

        tap(grid, 1);
        // pick(0) chooses the first image in the picker, which is the only photo added, so the
        // edit intent must carry that photo's uri and module 1.
        pick(0);
        Intent edit = awaitStarted();
        assertEquals(FilterActivity.class.getName(), startedScreen(edit));
        assertEquals(photo.toString(), edit.getStringExtra("image"));
        assertEquals(1, edit.getIntExtra("module", 0));

        // My creations opens the gallery with no saved image, and (through the ad) with one
        tap(grid, 2);
        assertEquals(GalleryActivity.class.getName(), startedScreen(awaitStarted()));
        // Saving an image under the save name switches the creations cell to its other branch;
        // both branches must still end in the gallery.
        addPhoto(app.getString(R.string.save_name), Color.BLUE);
        tap(grid, 2);
        assertEquals(GalleryActivity.class.getName(), startedScreen(awaitStarted()));

        // Cells 3 and 4 open store uris, one for this package's listing and one for the publisher
        // search. Cell 5 opens a chooser whose wrapped send intent mentions this package's
        // listing.
        tap(grid, 3);
        assertEquals("market://details?id=" + home.getPackageName(), awaitStarted().getDataString());
        tap(grid, 4);
        assertEquals("market://search?q=pub:Garnomex", awaitStarted().getDataString());
        tap(grid, 5);
        Intent chooser = awaitStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=" + home.getPackageName()));
    }
}
