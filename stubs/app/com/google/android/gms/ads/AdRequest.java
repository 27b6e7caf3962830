// Stand-in for the Google Mobile Ads SDK class of this name (the SDK is not served here): only the members the app calls.
package com.google.android.gms.ads;

public class AdRequest {

    /** The error code every load of this stand-in ends with: no ad to show. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
