/*
 * Reports whether the running API level is at least 33, at least 34, or above 29 (that is, API 30
 * and up).
 */
package app.mediastore;

import android.os.Build;

public class AndroidVersions {
    public static boolean isAtLeastAndroid13() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
    }

    public static boolean isAtLeastAndroid14() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE;
    }

    public static boolean isAtLeastAndroid11() {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.Q;
    }
}
