// Stand-in for the Google Mobile Ads SDK class of this name (the SDK is not served here): only the members the app calls.
package com.google.android.gms.ads;

public class AdError {

    private final int code;
    private final String message;
    private final String domain;

    public AdError(int code, String message, String domain) {
        this.code = code;
        this.message = message;
        this.domain = domain;
    }
}
