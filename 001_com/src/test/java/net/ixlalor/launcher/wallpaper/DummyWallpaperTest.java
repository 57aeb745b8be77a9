package net.ixlalor.launcher.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.service.wallpaper.WallpaperService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The system finds the launcher's empty live wallpaper among its wallpapers and can bind it.
 */
@RunWith(RobolectricTestRunner.class)
public class DummyWallpaperTest {

    @Test
    public void wallpaperServiceIsOfferedToTheSystemAndMakesAnEngine() {
        // Limiting the query to this package keeps other apps' wallpaper services out;
        // findFirst().get() throws if the launcher's own is not listed.
        Intent intent = new Intent(WallpaperService.SERVICE_INTERFACE)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> services = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentServices(intent, 0);
        ServiceInfo dummy = services.stream().map(r -> r.serviceInfo)
                .filter(s -> DummyWallpaper.class.getName().equals(s.name)).findFirst().get();
        // The system binds a wallpaper service only if it is guarded by BIND_WALLPAPER.
        assertEquals(Manifest.permission.BIND_WALLPAPER, dummy.permission);

        DummyWallpaper wallpaper = Robolectric.buildService(DummyWallpaper.class).create().get();
        assertNotNull(wallpaper.onCreateEngine());
    }
}
