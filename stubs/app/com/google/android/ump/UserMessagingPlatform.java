// Stand-in for the Google User Messaging Platform (UMP) class of this name (the library is not served here): only
// the members the app uses. It answers "consent not required": once the consent information has been updated
// (kept in the app's preferences, as the real library keeps it), ads may be requested; until then they may not.
// It shows no form; every answer is posted to the main thread.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

public final class UserMessagingPlatform {

    private UserMessagingPlatform() {
    }

    public static ConsentInformation getConsentInformation(Context context) {
        return new StandInConsentInformation(context.getApplicationContext());
    }

    public static void loadAndShowConsentFormIfRequired(Activity activity,
                                                        ConsentForm.OnConsentFormDismissedListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onConsentFormDismissed(null));
    }

    /** The stand-in's consent information: "not required" once updated. */
    private static final class StandInConsentInformation implements ConsentInformation {
        private static final String PREFS = "ump_stand_in";
        private static final String KEY_UPDATED = "consent_info_updated";
        private final Context context;

        StandInConsentInformation(Context context) {
            this.context = context;
        }

        private SharedPreferences prefs() {
            return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        }

        @Override
        public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                             OnConsentInfoUpdateSuccessListener onSuccess,
                                             OnConsentInfoUpdateFailureListener onFailure) {
            prefs().edit().putBoolean(KEY_UPDATED, true).apply();
            new Handler(Looper.getMainLooper()).post(onSuccess::onConsentInfoUpdateSuccess);
        }

        @Override
        public boolean canRequestAds() {
            return prefs().getBoolean(KEY_UPDATED, false);
        }
    }
}
