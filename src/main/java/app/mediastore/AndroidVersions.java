package app.mediastore;

import android.os.Build;

public class AndroidVersions {
    public static boolean isAtLeastAndroid13() {
        return Build.VERSION.SDK_INT >= 33;
    }

    public static boolean isAtLeastAndroid14() {
        return Build.VERSION.SDK_INT >= 34;
    }

    /**
     * Greater than Q (API 29) means API 30 and up.
     */
    public static boolean isAtLeastAndroid11() {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.Q;
    }
}
