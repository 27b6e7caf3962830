// Stand-in for the Google Mobile Ads SDK interface of this name (the SDK is not served here): only the members the app calls.
package com.google.android.gms.ads;

public interface MediaContent {

    boolean hasVideoContent();

    float getAspectRatio();
}
