package net.ixlalor.launcher.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.Intent;
import android.os.Looper;

import net.ixlalor.launcher.LauncherMain;
import net.ixlalor.launcher.R;
import net.ixlalor.launcher.WallpaperResourcesApp;
import net.ixlalor.launcher.wallpaper.picker.WallpaperPickerActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * The special-edition broadcast for a known card opens its wallpaper's preview, which applies it
 * to home and lock screen; an unknown card opens nothing.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class CustomizationWallpaperNFCReceiverTest {

    /**
     * The action the receiver listens for, with the card type in the extra it reads.
     */
    private static Intent detected(String type) {
        return new Intent(CustomizationWallpaperNFCReceiver
                .ACTION_OPLAUNCHER_CUSTOMIZATION_WALLPAPER_NFC_DETECTED)
                .putExtra(CustomizationWallpaperNFCReceiver.WALLPAPER_TYPE, type);
    }

    @Test
    public void knownCardIsPreviewedAndApplied() throws Exception {
        Application app = (Application) LauncherMain.newProcess();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        WallpaperResourcesApp.install(app);

        // This card type opens nothing. It is sent first, so the activity read after the second
        // broadcast can only come from that broadcast.
        app.sendBroadcast(detected("op9_cust_1"));
        // Broadcasts are delivered on the main looper, so it must be idled before asking what was
        // started.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());

        app.sendBroadcast(detected("op8_cust_2"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(CustomizationWallpaperNFCReceiver.WALLPAPER_ACTIVITY_COMPONENT_NAME,
                started.getComponent());
        // The preview is built from the very intent the receiver started, so it sees the same
        // extras.
        CustomizationWallpaperActivity preview = Robolectric
                .buildActivity(CustomizationWallpaperActivity.class, started).setup().get();
        assertFalse(preview.isFinishing());
        preview.findViewById(R.id.btn_apply).performClick();

        WallpaperManager wallpaperManager = WallpaperManager.getInstance(app);
        // Applying finishes off the main thread, so both the home and the lock bitmap are polled
        // until they are set.
        WallpaperPickerActivityTest.waitFor(() ->
                shadowOf(wallpaperManager).getBitmap(WallpaperManager.FLAG_SYSTEM) != null
                && shadowOf(wallpaperManager).getBitmap(WallpaperManager.FLAG_LOCK) != null);
    }
}
