package net.ixlalor.launcher.wallpaper;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The picker's image cache: one home and one lock wallpaper slot, previews and thumbnails by key.
 */
@RunWith(RobolectricTestRunner.class)
public class WallpaperImageCacheTest {

    private static Bitmap bitmap() {
        return Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
    }

    /**
     * The cache is static and outlives each test, so it is emptied after every one.
     */
    @After
    public void tearDown() {
        WallpaperImageCache.clear();
    }

    @Test
    public void homeAndLockHaveOneSlotEachAndPreviewsAreTrimmedApartFromThumbnails() {
        Bitmap firstHome = bitmap();
        Bitmap home = bitmap();
        Bitmap lock = bitmap();
        // A second home key pushes out the first, whatever its suffix: there is one home slot.
        WallpaperImageCache.cacheImage("home_screen_wallpaper_1", firstHome);
        WallpaperImageCache.cacheImage("home_screen_wallpaper_2", home);
        WallpaperImageCache.cacheImage("lock_screen_wallpaper", lock);
        assertNull(WallpaperImageCache.getImage("home_screen_wallpaper_1"));
        assertSame(home, WallpaperImageCache.getImage("home_screen_wallpaper_2"));

        Bitmap preview = bitmap();
        Bitmap thumb = bitmap();
        WallpaperImageCache.cacheImage("preview_res_7_1", preview);
        WallpaperImageCache.cacheImage("thumb_res_7", thumb);
        // Trimming drops the preview_ keys and keeps the thumb_ keys.
        WallpaperImageCache.trimPreviewData();
        assertNull(WallpaperImageCache.getImage("preview_res_7_1"));
        assertSame(thumb, WallpaperImageCache.getImage("thumb_res_7"));

        // Screen 1 is home, 0 lock; any other screen clears nothing.
        assertFalse(WallpaperImageCache.clearImage(2));
        assertTrue(WallpaperImageCache.clearImage(1));
        assertNull(WallpaperImageCache.getImage("home_screen_wallpaper_2"));
        assertTrue(WallpaperImageCache.clearImage(0));
        assertNull(WallpaperImageCache.getImage("lock_screen_wallpaper"));

        Bitmap recycled = bitmap();
        recycled.recycle();
        // A recycled bitmap is refused, and caching it returns false.
        assertFalse(WallpaperImageCache.cacheImage("thumb_x", recycled));
    }
}
