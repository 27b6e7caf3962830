/*
 * Registers a live wallpaper service whose engine overrides none of the platform Engine callbacks.
 */
package com.garnomex.pipphoto.photoeffects.photocollage.photoeditor;

import android.service.wallpaper.WallpaperService;

public class PIPWallpaperService extends WallpaperService {

    @Override
    public Engine onCreateEngine() {
        return new WallpaperEngine();
    }

    private class WallpaperEngine extends Engine {

        private WallpaperEngine() {
            super();
        }
    }
}
