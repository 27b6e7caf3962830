/*
 * Drives the settings and licence screens and checks each one's toolbar title and banner frame
 * through assertScreen. The frame's visibility depends on whether ads are on and whether a banner
 * size was set. In every state checked here the frame must have no children. The first test walks
 * from home to settings to licence and back up. The second launches the screens directly, before
 * and after consent is gathered, and expects the frames to hide.
 */
package com.garnomex.pipphoto.photoeffects.photocollage.photoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;

import com.garnomex.pipphoto.photoeffects.photocollage.photoeditor.application.PhotoCollageEditorApplication;

import org.junit.Test;

/** Settings with its page, the licence screen from it, the up arrows, the banner frames. */
public class SettingsTest extends AppTest {

    /**
     * Reads the title from the shared tool_bar id and the frame from banner_ad_frame_layout, so
     * every screen passed in must inflate both. A frame with any child view fails the check,
     * whatever its visibility.
     */
    private static void assertScreen(Activity screen, String title, int bannerVisibility) {
        assertEquals(title, ((Toolbar) screen.findViewById(R.id.tool_bar)).getTitle().toString());
        ViewGroup banner = screen.findViewById(R.id.banner_ad_frame_layout);
        assertEquals(bannerVisibility, banner.getVisibility());
        assertEquals(0, banner.getChildCount());
    }

    @Test
    public void settingsPageOpensLicenceAndBothGoBackUp() {
        MainActivity home = launch(MainActivity.class, new Intent(app, MainActivity.class));
        ((Toolbar) home.findViewById(R.id.tool_bar)).getMenu().performIdentifierAction(R.id.setting, 0);
        SettingPrefrence settings = follow(SettingPrefrence.class);
        // ads are on and the home set the banner size: the banner is asked for and stays empty
        assertScreen(settings, "Setting", View.VISIBLE);
        View entry = settings.findViewById(R.id.license_entry);
        assertTrue(entry.isShown());
        // The licence entry must be a direct child of the content frame, not just somewhere in the
        // window.
        assertTrue(((ViewGroup) settings.findViewById(R.id.content_frame)).indexOfChild(entry) >= 0);
        // The entry's top is relative to the content frame, so the frame's top is added before
        // comparing with the toolbar's bottom. The entry must start at or below the toolbar, or
        // the toolbar would cover it.
        assertTrue(entry.getTop() + settings.findViewById(R.id.content_frame).getTop()
                >= settings.findViewById(R.id.tool_bar).getBottom());

        entry.performClick();
        LicenseActivity licence = follow(LicenseActivity.class);
        assertScreen(licence, "License", View.VISIBLE);

        // Up on the licence screen finishes only that screen, so the settings screen is checked
        // afterwards with its own up arrow.
        MainActivityTest.clickNavigation(licence.findViewById(R.id.tool_bar));
        assertTrue(licence.isFinishing());
        MainActivityTest.clickNavigation(settings.findViewById(R.id.tool_bar));
        assertTrue(settings.isFinishing());
    }

    @Test
    public void bannerFramesStayAsInflatedWithAdsOffAndHideWithoutABannerSize() {
        LicenseActivity licence = launch(LicenseActivity.class, new Intent(app, LicenseActivity.class));
        assertScreen(licence, "License", View.VISIBLE);
        assertScreen(launch(SettingPrefrence.class, new Intent(app, SettingPrefrence.class)), "Setting", View.VISIBLE);

        // consent given, but no home has measured the screen for a banner: the frames hide
        PhotoCollageEditorApplication.getInstance().getConsentManager().gatherConsent(licence, error -> { });
        // Gives consent gathering time to finish before isEnabled is read on the next line.
        idle(300);
        assertTrue(PhotoCollageEditorApplication.getInstance().getConsentManager().isEnabled());
        // Screens launched after consent hide their frames because no home measured a banner size
        // in this test.
        assertScreen(launch(LicenseActivity.class, new Intent(app, LicenseActivity.class)), "License", View.GONE);
        assertScreen(launch(SettingPrefrence.class, new Intent(app, SettingPrefrence.class)), "Setting", View.GONE);
    }
}
