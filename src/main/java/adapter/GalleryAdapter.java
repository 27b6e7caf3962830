/*
 * Callback through which one loaded native ad reaches a screen.
 */
package adapter;

import com.google.android.gms.ads.nativead.NativeAd;

/**
 * Receives a native ad that the ads manager loaded for one screen.
 */
public interface GalleryAdapter {
    void accept(NativeAd nativeAd);
}
