/*
 * Checks two BitmapUtils helpers under Robolectric with native graphics, so JPEG encoding and
 * decoding really run. The first test checks sampled decoding of a large photo reached through a
 * file URI; the second checks taking the name without its extension from a path.
 */
package imageutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.net.Uri;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapUtilsTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void largePhotoBehindAFileUriIsSampledDown() throws Exception {
        int[] noise = new int[1600 * 1600];
        Random random = new Random(1);
        for (int i = 0; i < noise.length; i++) {
            // OR-ing 0xff000000 onto a random 24-bit colour makes every pixel fully opaque. The
            // seeded noise keeps the JPEG from compressing well, so the file stays above 500 KB.
            noise[i] = 0xff000000 | random.nextInt(0x1000000);
        }
        File photo = tmp.newFile("large.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(noise, 1600, 1600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        assertTrue(photo.length() > 500 * 1024);
        // With 800 by 800 requested from a 1600 by 1600 photo, the result must be at most 400
        // wide, which is a quarter of the original width or less.
        Bitmap decoded = BitmapUtils.decodeSampledUri(RuntimeEnvironment.getApplication(), Uri.fromFile(photo), 0, 800, 800);
        assertTrue("decoded " + decoded.getWidth() + " wide", decoded.getWidth() <= 400);
    }

    @Test
    public void nameWithoutExtensionComesOnlyFromTheFileName() {
        // Only the last dot is cut, so "b.c.jpg" gives "b.c".
        assertEquals("b.c", BitmapUtils.getFileNameWithoutExtension("/sdcard/a/b.c.jpg"));
        // The dot in the folder name "My.Photos" does not count: the file name has no dot, so the
        // result is null.
        assertNull(BitmapUtils.getFileNameWithoutExtension("/sdcard/My.Photos/IMG_1"));
    }
}
