/*
 * Exercises the gallery picker opened from the collage grids. openPicker taps a layout cell in a
 * grid screen and follows the start to PickerActivity. The tests then wait for the media store
 * query to fill the picker's list, tap rows, and check the started frame intent or the toast.
 * Photos are put in the media store first through AppTest's addPhoto. Granting and denying
 * permissions go through Robolectric's shadows.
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
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garnomex.gallerylibrary.PickerActivity;
import com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.collage.FourCollageGrid;
import com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.collage.OneCollageGrid;
import com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.collage.ThreeCollageFrame;
import com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.collage.ThreeCollageGrid;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import media.MediaItem;

/**
 * The picker as the grids use it: it lists the media store's images, keeps up to N picked photos in tap order,
 * returns nothing on back, and reports no images or a denied permission as an error that the grid shows.
 */
public class PickerTest extends AppTest {

    @Test
    public void multiSelectKeepsUpToTheMaximumInTapOrder() throws Exception {
        for (int i = 0; i < 4; i++) {
            // Each photo gets a different grey, from 0xFF202020 for i = 0 up to 0xFFB0B0B0 for i =
            // 3, so the four are distinct images.
            addPhoto("Camera", 0xFF202020 + 0x303030 * i);
        }
        PickerActivity picker = openPicker(launch(ThreeCollageGrid.class, new Intent(app, ThreeCollageGrid.class)),
                R.id.threeCollageRecyclerView, 1);
        GridView grid = picker.findViewById(android.R.id.list);
        // The picker loads its list off the main thread, so the test idles until all four rows
        // appear or five seconds pass.
        idleUntil(() -> grid.getCount() == 4, 5_000);
        assertEquals(4, grid.getCount());
        // The done button stays disabled while nothing is picked.
        assertFalse(picker.findViewById(android.R.id.button1).isEnabled());

        // Traced: taps 3, 1 and 0 fill all three slots, the tap on 2 is refused, the second tap on
        // 1 unpicks it, and the final 2 fills the freed slot. The kept order is 3, 0, 2, which is
        // the path order the frame must receive.
        for (int row : new int[]{3, 1, 0, 2, 1, 2}) {   // 2 is past the maximum; 1 is then dropped and 2 fits
            grid.performItemClick(grid.getAdapter().getView(row, null, grid), row, row);
        }
        assertTrue(((TextView) picker.findViewById(android.R.id.title)).getText().toString().endsWith("3/3"));
        picker.findViewById(android.R.id.button1).performClick();

        Intent frame = awaitStarted();
        assertEquals(ThreeCollageFrame.class.getName(), frame.getComponent().getClassName());
        assertEquals(1, frame.getIntExtra("Position", -1));
        assertArrayEquals(new String[]{pathAt(grid, 3), pathAt(grid, 0), pathAt(grid, 2)},
                frame.getStringArrayExtra("path"));
    }

    @Test
    public void backOnThePickerReturnsNothing() throws Exception {
        addPhoto("Camera", 0xFF3366CC);
        PickerActivity picker = openPicker(launch(OneCollageGrid.class, new Intent(app, OneCollageGrid.class)),
                R.id.oneCollageRecyclerView, 0);
        idleUntil(() -> ((GridView) picker.findViewById(android.R.id.list)).getCount() == 1, 5_000);
        // Back before picking anything must finish the picker with no started screen and no toast,
        // unlike the error paths below.
        picker.onBackPressed();
        idle(500);
        assertTrue(picker.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void noImagesOrADeniedPermissionGiveAnErrorToast() throws Exception {
        FourCollageGrid grid = launch(FourCollageGrid.class, new Intent(app, FourCollageGrid.class));
        // With no images in the store, the picker finishes at once and shows "No images".
        PickerActivity picker = openPicker(grid, R.id.fourCollageRecyclerView, 2);
        assertTrue(picker.isFinishing());
        assertEquals("No images", ShadowToast.getTextOfLatestToast());

        addPhoto("Camera", 0xFF3366CC);
        // Once a photo exists and READ_MEDIA_IMAGES is denied, the picker asks for just that
        // permission.
        shadowOf(app).denyPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        picker = openPicker(grid, R.id.fourCollageRecyclerView, 2);
        ShadowActivity.PermissionsRequest asked = shadowOf(picker).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.READ_MEDIA_IMAGES}, asked.requestedPermissions);
        // The test calls the result callback itself with a denial, as a user refusing the prompt
        // would. It then expects the picker to finish with "Permission denied".
        picker.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        idle(300);
        assertTrue(picker.isFinishing());
        assertEquals("Permission denied", ShadowToast.getTextOfLatestToast());
        // Drains every intent started so far and fails if any of them opened a frame screen, since
        // neither error may lead past the picker.
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            assertFalse(next.toString(), next.getComponent() != null && next.getComponent().getClassName().endsWith("Frame"));
        }
    }

    /** Taps the layout at the given grid position and returns the picker screen it opens. */
    private PickerActivity openPicker(Activity screen, int recyclerId, int position) {
        RecyclerView list = screen.findViewById(recyclerId);
        // findViewHolderForAdapterPosition gives null for a cell that is not laid out, so the
        // position must be on screen or this throws.
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.img_pip).performClick();
        return follow(PickerActivity.class);
    }

    private static String pathAt(GridView grid, int row) {
        return ((MediaItem) grid.getAdapter().getItem(row)).getPath();
    }
}
