/*
 * Wallpaper service whose engine overrides nothing, so it draws nothing of its own.
 */
package net.ixlalor.launcher.wallpaper;

import android.service.wallpaper.WallpaperService;

public class DummyWallpaper extends WallpaperService {

    @Override public Engine onCreateEngine() {
        return new DummyWallpaperEngine();
    }

    private class DummyWallpaperEngine extends Engine {
    }
}
