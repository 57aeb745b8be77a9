package net.ixlalor.launcher.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.IntentService;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import net.ixlalor.launcher.LauncherMain;
import net.ixlalor.launcher.WallpaperResourcesApp;
import net.ixlalor.launcher.onedayonephoto.OneDayOnePhotoService;
import net.ixlalor.launcher.wallpaper.picker.WallpaperPickerActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * Other apps set wallpapers through the launcher's exported services: a theme names a built-in
 * wallpaper (an unknown name is dropped), and a photo app hands an image that is centre-cropped to
 * the screen it is set on.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class WallpaperFromOtherAppsTest {

    /** Delivers the other app's intent to the service, as the system does, and waits until it is handled. */
    private static void deliver(Application app, Class<? extends IntentService> service,
            Intent intent) throws Exception {
        // Robolectric only records a started service, so the recorded intent is taken back and run
        // through a service built here.
        app.startService(intent.setComponent(new ComponentName(app, service)));
        // The IntentService handles the intent on its worker thread and then stops itself, so that
        // stop marks the end of the work.
        IntentService started = Robolectric
                .buildService(service, shadowOf(app).getNextStartedService())
                .create().startCommand(0, 1).get();
        WallpaperPickerActivityTest.waitFor(() -> shadowOf(started).isStoppedBySelf());
    }

    /**
     * Checks blue, green and red, each within 8, and ignores alpha (bits 24 to 31). For example,
     * 0xFF00FF00 against 0xFF03FA00 passes: red differs by 3 and green by 5.
     */
    private static void assertColor(int expected, int pixel) {
        for (int shift = 0; shift < 24; shift += 8) {
            assertEquals(expected >> shift & 0xff, pixel >> shift & 0xff, 8);
        }
    }

    @Test
    public void themeSetsABuiltInWallpaperByName() throws Exception {
        Application app = (Application) LauncherMain.newProcess();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        WallpaperResourcesApp.install(app);
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(app);

        // The name has the form package:type/entry of the resources app, and wallpaper_2 is
        // expected to show COLORS[1].
        deliver(app, SetThemeWallpaperService.class, new Intent().putExtra(
                SetThemeWallpaperService.EXTRA_WALLPAPER_NAME,
                WallpaperResourcesApp.PACKAGE + ":drawable/wallpaper_2"));
        Bitmap home = shadowOf(wallpaperManager).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertColor(WallpaperResourcesApp.COLORS[1],
                home.getPixel(home.getWidth() / 2, home.getHeight() / 2));

        deliver(app, SetThemeWallpaperService.class, new Intent().putExtra(
                SetThemeWallpaperService.EXTRA_WALLPAPER_NAME, "no_such_wallpaper"));
        // assertSame fails on any newly set bitmap, even an identical one, so the unknown name
        // must leave the wallpaper untouched.
        assertSame(home, shadowOf(wallpaperManager).getBitmap(WallpaperManager.FLAG_SYSTEM));
    }

    @Test
    public void widePhotoKeepsOnlyItsCentreOnTheLockScreen() throws Exception {
        Application app = (Application) LauncherMain.newProcess();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Three 800 px bands: green, yellow, magenta.
        int[] bands = {Color.GREEN, Color.YELLOW, Color.MAGENTA};
        // Pixel i lies in column i % 2400, and dividing by 800 gives band 0, 1 or 2. For example,
        // column 1000 is yellow.
        int[] pixels = new int[2400 * 900];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = bands[i % 2400 / 800];
        }
        Bitmap photo = Bitmap.createBitmap(pixels, 2400, 900, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://com.example.photos/photo/1");
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(uri,
                () -> new ByteArrayInputStream(png.toByteArray()));

        // Screen 0 is the lock screen, so the result is read back under FLAG_LOCK.
        deliver(app, OneDayOnePhotoService.class,
                new Intent().setData(uri).putExtra("screen", 0));

        Bitmap lock = shadowOf(WallpaperManager.getInstance(app))
                .getBitmap(WallpaperManager.FLAG_LOCK);
        // This holds only while the screen is narrow enough for the centred crop to fit in the 800
        // px middle band. A crop 900 px high must be under 800 px wide, so the screen's
        // width-to-height ratio must be below 8:9.
        for (int x = 0; x < lock.getWidth(); x++) {
            assertColor(Color.YELLOW, lock.getPixel(x, lock.getHeight() / 2));
        }
    }
}
