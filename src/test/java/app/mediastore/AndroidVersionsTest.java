/*
 * Checks that the SDK Robolectric runs these tests on passes all three AndroidVersions checks, so
 * it must be at least API level 34, which is Android 14.
 */
package app.mediastore;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AndroidVersionsTest {
    @Test
    public void runningSdkIsAtLeastFourteen() {
        assertTrue(AndroidVersions.isAtLeastAndroid11());
        assertTrue(AndroidVersions.isAtLeastAndroid13());
        assertTrue(AndroidVersions.isAtLeastAndroid14());
    }
}
