/*
 * Each test feeds tapAndPick one grid screen's ids and numbers, then checks the frame intent it
 * returns. The numbers are the item count, the tapped position, the picker maximum and how many
 * photos to add. The frame's position is the tapped one, less one when the tap lies past the ad
 * row at 6. So taps 0, 2 and 5 keep their index, while taps 7, 8 and 10 drop to 6, 7 and 9. photos
 * collects the uris added, and every path extra must come from it.
 */
package com.garnomex.pipphoto.photoeffects.photocollage.photoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnomex.gallerylibrary.GalleryPicker;
import com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.ads.AdsManager;
import com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.application.PhotoCollageEditorApplication;
import com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.collage.FiveCollageFrame;
import com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.collage.FiveCollageGrid;
import com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.collage.FourCollageFrame;
import com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.collage.FourCollageGrid;
import com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.collage.OneCollageFrame;
import com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.collage.OneCollageGrid;
import com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.collage.SixCollageFrame;
import com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.collage.SixCollageGrid;
import com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.collage.ThreeCollageFrame;
import com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.collage.ThreeCollageGrid;
import com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.collage.TwoCollageFrame;
import com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.collage.TwoCollageGrid;
import com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.pip.PIPFrame;
import com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.pip.PIPGrid;

import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.nativead.NativeAd;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * Each layout grid shows its thumbnails in two columns with the ad row at index 6,
 * and a tap on a layout picks photos through the picker's screen and starts that layout's frame screen with the
 * layout's index (the ad slot skipped) and the picked paths; the back button closes the grid.
 */
public class GridsTest extends AppTest {

    @Test
    public void oneCollageGridOpensOneCollageFrameWithOnePhoto() throws Exception {
        // Nine items, tap 7, single select with two photos in the store: the frame gets one path,
        // and position 6 because 7 lies after the ad row.
        Intent frame = tapAndPick(OneCollageGrid.class, R.id.oneCollageRecyclerView, R.id.one_collage_back, 9, 7, 1, 2);
        assertFrame(frame, OneCollageFrame.class, "Position", 6);
        assertTrue(photos.contains(frame.getStringExtra("path")));
    }

    @Test
    public void twoCollageGridOpensTwoCollageFrameWithUpToTwoPhotos() throws Exception {
        // Tap 2 comes before the ad row, so the position stays 2; three photos picked with a
        // maximum of two leave two distinct paths.
        assertPaths(tapAndPick(TwoCollageGrid.class, R.id.twoCollageRecyclerView, R.id.two_collage_back, 9, 2, 2, 3),
                TwoCollageFrame.class, 2, 2);
    }

    @Test
    public void threeCollageGridOpensThreeCollageFrameWithUpToThreePhotos() throws Exception {
        // Tap 8 maps to 7; four photos are picked and three kept.
        assertPaths(tapAndPick(ThreeCollageGrid.class, R.id.threeCollageRecyclerView, R.id.three_collage_back, 9, 8, 3, 4),
                ThreeCollageFrame.class, 7, 3);
    }

    @Test
    public void fourCollageGridOpensFourCollageFrameWithUpToFourPhotos() throws Exception {
        // Tap 5 keeps 5; five photos are picked and four kept.
        assertPaths(tapAndPick(FourCollageGrid.class, R.id.fourCollageRecyclerView, R.id.four_collage_back, 9, 5, 4, 5),
                FourCollageFrame.class, 5, 4);
    }

    @Test
    public void fiveCollageGridOpensFiveCollageFrameWithUpToFivePhotos() throws Exception {
        // Tap 0 keeps 0; six photos are picked and five kept.
        assertPaths(tapAndPick(FiveCollageGrid.class, R.id.fiveCollageRecyclerView, R.id.five_collage_back, 9, 0, 5, 6),
                FiveCollageFrame.class, 0, 5);
    }

    @Test
    public void sixCollageGridOpensSixCollageFrameWithFewerThanSixPhotos() throws Exception {
        // Only three photos exist for a maximum of six, so all three pass through, and tap 7 gives
        // position 6.
        assertPaths(tapAndPick(SixCollageGrid.class, R.id.sixCollageRecyclerView, R.id.six_collage_back, 9, 7, 6, 3),
                SixCollageFrame.class, 6, 3);
    }

    @Test
    public void pipGridOpensPipFrameWithOnePhoto() throws Exception {
        // The PIP grid has eleven items; tap 10 maps to 9, and its intent key is lowercase
        // position.
        Intent frame = tapAndPick(PIPGrid.class, R.id.pipRecyclerView, R.id.pip_back, 11, 10, 1, 2);
        assertFrame(frame, PIPFrame.class, "position", 9);
        assertTrue(photos.contains(frame.getStringExtra("path")));
    }

    /** Once consent is gathered (as home does), the ad row shows the ad the ads manager gives (its preloaded one). */
    @Test
    public void adRowShowsTheAdsManagersAd() throws Exception {
        // A bare Activity is enough to host the consent request, and the empty listener ignores
        // the outcome.
        PhotoCollageEditorApplication.getInstance().getConsentManager().gatherConsent(Robolectric.setupActivity(Activity.class), error -> { });
        idle(100);
        // storeNativeAd is private, so it is called through reflection to hand the manager a ready
        // ad without loading one.
        Method store = AdsManager.class.getDeclaredMethod("storeNativeAd", NativeAd.class);
        store.setAccessible(true);
        store.invoke(PhotoCollageEditorApplication.getInstance().getAdsManager(), new TestAd());
        SixCollageGrid grid = launch(SixCollageGrid.class, new Intent(app, SixCollageGrid.class));
        RecyclerView list = grid.findViewById(R.id.sixCollageRecyclerView);
        // The ad row is at position 6. With an ad stored it holds one child, the ad view, unlike
        // the empty row that tapAndPick checks.
        ViewGroup adRow = (ViewGroup) list.findViewHolderForAdapterPosition(6).itemView;
        assertEquals(1, adRow.getChildCount());
        assertEquals("Test ad", ((TextView) adRow.findViewById(R.id.ad_view).findViewById(R.id.ad_headline)).getText().toString());
    }

    /**
     * Native ad that gives a headline only; every other part is null and destroy does nothing.
     */
    private static class TestAd extends NativeAd {
        public String getHeadline() { return "Test ad"; }
        public String getBody() { return null; }
        public String getCallToAction() { return null; }
        public Image getIcon() { return null; }
        public MediaContent getMediaContent() { return null; }
        public void destroy() { }
    }

    /**
     * Uris of the photos this test added, as strings, for comparing with the frame's path extras.
     */
    private final List<String> photos = new ArrayList<>();

    /**
     * Launches the grid with the given number of photos in the media store, checks its two columns, thumbnails
     * and empty ad row, taps (and bounces) the layout at the given grid position, checks the picker request (code
     * 1000, single select for max 1, else up to max), taps every photo in the picker (single select returns the first
     * tap, multi-select keeps at most max), and returns the started frame screen; then checks the back button.
     */
    private Intent tapAndPick(Class<? extends Activity> screen, int recyclerId, int backId, int items, int tapped,
                              int max, int photoCount) throws Exception {
        for (int i = 0; i < photoCount; i++) {
            // OR-ing 0xFF000000 makes each colour opaque whatever the product's high bits are, and
            // the multiples give every photo its own colour.
            photos.add(addPhoto("Camera", 0xFF000000 | (0x3355AA * (i + 1))).toString());
        }
        Activity grid = launch(screen, new Intent(app, screen));
        RecyclerView list = grid.findViewById(recyclerId);
        GridLayoutManager layout = (GridLayoutManager) list.getLayoutManager();
        assertEquals(2, layout.getSpanCount());
        assertEquals(items, list.getAdapter().getItemCount());
        // The ad row spans both columns, while the tapped layout spans only one.
        assertEquals(2, layout.getSpanSizeLookup().getSpanSize(6));
        assertEquals(1, layout.getSpanSizeLookup().getSpanSize(tapped));
        // Thumbnails load asynchronously, so the test waits for the first cell's image before
        // checking it.
        idleUntil(() -> ((ImageView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img_pip))
                .getDrawable() != null, 5_000);
        assertNotNull(((ImageView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img_pip)).getDrawable());
        assertEquals(0, ((ViewGroup) list.findViewHolderForAdapterPosition(6).itemView).getChildCount());

        // findViewHolderForAdapterPosition returns null for rows that are not laid out, so the
        // tapped row is scrolled into view first.
        list.scrollToPosition(tapped);
        idle(300);
        View cell = list.findViewHolderForAdapterPosition(tapped).itemView.findViewById(R.id.img_pip);
        cell.performClick();
        // A set animation shows that the tap started its bounce before the picker opened.
        assertNotNull(cell.getAnimation());
        // Rows 0 to photoCount - 1, so every photo in the store is tapped.
        int[] rows = new int[photoCount];
        for (int i = 0; i < photoCount; i++) {
            rows[i] = i;
        }
        pick(rows);
        assertEquals(1000, pickerRequest("requestCode"));
        // A maximum of one means single select, which pickerRequest reports as 0; anything larger
        // means multi-select.
        assertEquals(max > 1 ? 1 : 0, pickerRequest("multipleMode"));
        assertEquals(max, pickerRequest("maxSelection"));
        // The next started screen after the picker is the frame; it is returned unlaunched for the
        // caller's checks.
        Intent frame = awaitStarted();

        // The back button is pressed after the frame intent is taken, and it must finish the grid.
        grid.findViewById(backId).performClick();
        assertTrue(grid.isFinishing());
        return frame;
    }

    /** What the grid asked the picker for (read from the picker library's stand-in, which the callbacks don't echo). */
    private static int pickerRequest(String name) throws Exception {
        Field field = GalleryPicker.class.getDeclaredField(name);
        field.setAccessible(true);
        Object value = field.get(null);
        // Boolean fields come back as 1 or 0, so one int return serves both kinds of field.
        return value instanceof Boolean ? ((Boolean) value ? 1 : 0) : (Integer) value;
    }

    private static void assertFrame(Intent frame, Class<? extends Activity> screen, String positionKey, int position) {
        assertEquals(screen.getName(), frame.getComponent().getClassName());
        // A default of -1 makes a missing extra fail the comparison.
        assertEquals(position, frame.getIntExtra(positionKey, -1));
    }

    private void assertPaths(Intent frame, Class<? extends Activity> screen, int position, int count) {
        assertFrame(frame, screen, "Position", position);
        String[] paths = frame.getStringArrayExtra("path");
        assertEquals(count, paths.length);
        // A set of the same size shows that no path is repeated.
        assertEquals(count, new HashSet<>(Arrays.asList(paths)).size());
        assertTrue(photos.containsAll(Arrays.asList(paths)));
    }
}
