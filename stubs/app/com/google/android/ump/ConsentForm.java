// Stand-in for the Google User Messaging Platform (UMP) interface of this name (the library is not served here):
// only the members the app uses.
package com.google.android.ump;

public interface ConsentForm {

    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
