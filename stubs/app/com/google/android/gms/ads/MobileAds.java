// Stand-in for the Google Mobile Ads SDK class of this name (the SDK is not served here): only the members the app calls.
package com.google.android.gms.ads;

public class MobileAds {

    private MobileAds() {
    }

    /** Accepted and kept by nothing: the stand-in requests no ads. */
    public static void setRequestConfiguration(RequestConfiguration configuration) {
    }
}
