/*
 * Checks the live wallpaper the way the system finds it. A service query for the wallpaper
 * interface in this package must match one service with the bind permission. WallpaperInfo must
 * load its description. The test then builds the service, binds it and has it create an engine.
 */
package com.garnomex.pipphoto.photoeffects.photocollage.photoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.Manifest;
import android.app.WallpaperInfo;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.service.wallpaper.WallpaperService;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

/** The live wallpaper is registered as the system looks for it, and its service makes an engine. */
public class WallpaperServiceTest extends AppTest {

    @Test
    public void registeredWallpaperServiceCreatesItsEngine() throws Exception {
        // GET_META_DATA is needed because WallpaperInfo reads the wallpaper's metadata from the
        // resolved service. Without it the constructor has nothing to parse.
        List<ResolveInfo> found = app.getPackageManager().queryIntentServices(
                new Intent(WallpaperService.SERVICE_INTERFACE).setPackage(app.getPackageName()), PackageManager.GET_META_DATA);
        // Exactly one service in the package may answer the wallpaper interface.
        assertEquals(1, found.size());
        assertEquals(PIPWallpaperService.class.getName(), found.get(0).serviceInfo.name);
        assertEquals(Manifest.permission.BIND_WALLPAPER, found.get(0).serviceInfo.permission);
        WallpaperInfo info = new WallpaperInfo(app, found.get(0));
        assertEquals("PIP wallpaper", info.loadDescription(app.getPackageManager()).toString());

        PIPWallpaperService service = Robolectric.buildService(PIPWallpaperService.class).create().get();
        assertNotNull(service.onBind(new Intent(WallpaperService.SERVICE_INTERFACE)));
        assertNotNull(service.onCreateEngine());
    }
}
