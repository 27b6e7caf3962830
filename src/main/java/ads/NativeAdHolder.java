/*
 * Mutable holder for one native ad: it is null until set, and each set replaces the ad held
 * before.
 */
package ads;

import com.google.android.gms.ads.nativead.NativeAd;

/**
 * Holds the native ad that the ads manager loaded ahead of time, for the screens that show one.
 */
public class NativeAdHolder {

    private NativeAd nativeAd;

    public NativeAd getNativeAd() {
        return nativeAd;
    }

    public void setNativeAd(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }
}
