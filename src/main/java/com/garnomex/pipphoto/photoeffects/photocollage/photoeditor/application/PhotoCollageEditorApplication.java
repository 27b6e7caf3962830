package com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.application;

import android.app.Application;
import android.preference.PreferenceManager;

import com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.ads.AdsManager;

import consent.ConsentManager;

/**
 * Application subclass that keeps one global instance and the ad and analytics helpers used by the
 * screens.
 */
public class PhotoCollageEditorApplication extends Application {
    private static PhotoCollageEditorApplication instance;
    private AdsManager adsManager;
    private ConsentManager analytics;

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
        // If any step throws, the later fields stay null, so getAdsManager() or getAnalytics() can
        // return null.
        try {
            instance = this;
            analytics = ConsentManager.getInstance(this);
            adsManager = new AdsManager(instance);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ConsentManager getAnalytics() {
        return analytics;
    }
}
