// Stand-in for the Google Mobile Ads SDK class of this name (the SDK is not served here): a plain FrameLayout
// (inflated from XML); the app uses only the ViewGroup API on it.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {

    public MediaView(Context context) {
        super(context);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
