package net.ixlalor.launcher.wallpaper.picker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.ixlalor.launcher.LauncherMain;
import net.ixlalor.launcher.R;
import net.ixlalor.launcher.WallpaperResourcesApp;
import net.ixlalor.launcher.wallpaper.tileinfo.GalleryWallpaperTileInfo;
import net.ixlalor.launcher.wallpaper.tileinfo.ResourceWallpaperInfo;
import net.ixlalor.launcher.wallpaper.tileinfo.WallpaperTileInfo;
import net.ixlalor.launcher.wallpaper.widget.WallpaperAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * The wallpaper picker lists the gallery entry and the built-in wallpapers of the host's
 * wallpaper resources app, and a tile chosen and applied becomes the home wallpaper in the host's
 * WallpaperManager.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class WallpaperPickerActivityTest {

    /** Runs the main looper until the condition holds; the picker loads on worker threads. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void picksAndAppliesABuiltInWallpaper() throws Exception {
        Application app = (Application) LauncherMain.newProcess();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        WallpaperResourcesApp.install(app);
        WallpaperPickerActivity activity =
                Robolectric.buildActivity(WallpaperPickerActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.wallpaper_list);
        List<WallpaperTileInfo> tiles =
                ((WallpaperAdapter) list.getAdapter()).getWallpaperTileInfoList();
        waitFor(() -> tiles.size() == 1 + WallpaperResourcesApp.COLORS.length);
        assertTrue(tiles.get(0) instanceof GalleryWallpaperTileInfo);
        assertTrue(tiles.get(1) instanceof ResourceWallpaperInfo);

        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 400);
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        View save = activity.findViewById(R.id.save);
        waitFor(save::isEnabled);
        save.performClick();

        WallpaperManager wallpaperManager = WallpaperManager.getInstance(app);
        waitFor(() -> shadowOf(wallpaperManager).getBitmap(WallpaperManager.FLAG_SYSTEM) != null);
        Bitmap home = shadowOf(wallpaperManager).getBitmap(WallpaperManager.FLAG_SYSTEM);
        // The wallpaper is stored compressed, so its colour comes back within a few steps.
        int pixel = home.getPixel(home.getWidth() / 2, home.getHeight() / 2);
        int expected = WallpaperResourcesApp.COLORS[1];
        for (int shift = 0; shift < 24; shift += 8) {
            assertEquals(expected >> shift & 0xff, pixel >> shift & 0xff, 4);
        }
        waitFor(activity::isFinishing);
    }
}
