/*
 * Gathers ad consent through the User Messaging Platform and answers whether ads may be requested.
 * gatherConsent first refreshes the consent information, and only after that succeeds does it load
 * and show the form if one is required. canRequestAds and isEnabled read the library's stored
 * state, so they may be asked before or after gathering.
 */
package consent;

import android.app.Activity;
import android.content.Context;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

/**
 * Wraps the consent library: gathers the user's consent for ads and tells whether ads may be
 * requested. Ads are enabled exactly when they may be requested. The consent state itself is kept
 * by the library, so instances hold nothing of their own.
 */
public class ConsentManager {

    private final ConsentInformation consentInformation;

    public interface ConsentListener {
        void onConsentResult(FormError error);
    }

    private ConsentManager(Context context) {
        consentInformation = UserMessagingPlatform.getConsentInformation(context);
    }

    /**
     * Each call makes a new instance, and every instance reads the same library state.
     */
    public static ConsentManager getInstance(Context context) {
        return new ConsentManager(context);
    }

    public boolean isEnabled() {
        return canRequestAds();
    }

    public boolean canRequestAds() {
        return consentInformation.canRequestAds();
    }

    /**
     * Updates the consent information, then shows the consent form if one is required. The listener
     * gets null once that is done, or the error that stopped it.
     */
    public void gatherConsent(Activity activity, ConsentListener listener) {
        ConsentRequestParameters params = new ConsentRequestParameters.Builder().build();
        // The listener is called once, by whichever path ends the request: with the form's result,
        // or with the update's error.
        consentInformation.requestConsentInfoUpdate(activity, params,
                () -> UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, listener::onConsentResult),
                listener::onConsentResult);
    }
}
