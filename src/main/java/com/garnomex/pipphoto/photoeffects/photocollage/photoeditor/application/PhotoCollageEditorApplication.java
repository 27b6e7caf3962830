package com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.application;

import android.app.Application;
import android.preference.PreferenceManager;

import com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.ads.AdsManager;

import consent.ConsentManager;

/**
 * Application subclass that keeps one global instance and the ad and consent helpers used by the
 * screens.
 */
public class PhotoCollageEditorApplication extends Application {
    private static PhotoCollageEditorApplication instance;
    private AdsManager adsManager;
    private ConsentManager consentManager;

    public static PhotoCollageEditorApplication getInstance() {
        return instance;
    }

    public AdsManager getAdsManager() {
        return adsManager;
    }

    /**
     * Reads the IAB TCF "gdprApplies" key. A missing key counts as 0, so only a stored 1 returns
     * true.
     */
    public boolean isGdprApplies() {
        return PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getInt("IABTCF_gdprApplies", 0) == 1;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // If any step throws, the later fields stay null, so getAdsManager() or getConsentManager()
        // can return null.
        try {
            instance = this;
            consentManager = ConsentManager.getInstance(this);
            adsManager = new AdsManager(instance);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ConsentManager getConsentManager() {
        return consentManager;
    }
}
