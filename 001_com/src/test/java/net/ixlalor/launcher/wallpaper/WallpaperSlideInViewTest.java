package net.ixlalor.launcher.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.WallpaperManager;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.ixlalor.launcher.Launcher;
import net.ixlalor.launcher.LauncherMain;
import net.ixlalor.launcher.R;
import net.ixlalor.launcher.WallpaperResourcesApp;
import net.ixlalor.launcher.wallpaper.tileinfo.WallpaperTileInfo;
import net.ixlalor.launcher.wallpaper.widget.WallpaperAdapter;
import net.ixlalor.launcher.wallpaper.picker.WallpaperPickerActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * The home screen's wallpaper entry slides the wallpaper panel in over the launcher; a built-in
 * wallpaper chosen there is applied to the home screen and the panel leaves.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class WallpaperSlideInViewTest {

    @Test
    public void panelAppliesABuiltInWallpaper() throws Exception {
        Application app = (Application) LauncherMain.newProcess();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        WallpaperResourcesApp.install(app);
        Launcher launcher = LauncherMain.startHome(app);
        launcher.onClickWallpaperPicker(launcher.getWorkspace());
        // getOpen finds the panel only after the click has added it, and gives null once the panel
        // has closed, as checked at the end.
        WallpaperSlideInView panel = WallpaperSlideInView.getOpen(launcher);
        RecyclerView list = panel.findViewById(R.id.wallpaper_list);
        List<WallpaperTileInfo> tiles =
                ((WallpaperAdapter) list.getAdapter()).getWallpaperTileInfoList();
        // Tiles load on worker threads. The 4 is the gallery tile plus one tile per colour of the
        // resources app, the same count the picker test uses.
        WallpaperPickerActivityTest.waitFor(() -> tiles.size() == 4);

        // Tiles have no view holders until the list is measured and laid out.
        WallpaperPickerActivityTest.layOut(list);
        // Position 3 is a built-in wallpaper. Position 0, the gallery tile, would start a pick
        // instead.
        list.findViewHolderForAdapterPosition(3).itemView.performClick();
        View save = panel.findViewById(R.id.save);
        // Save is clicked only once it is enabled, after the chosen tile has loaded.
        WallpaperPickerActivityTest.waitFor(save::isEnabled);
        save.performClick();

        WallpaperManager wallpaperManager = WallpaperManager.getInstance(app);
        WallpaperPickerActivityTest.waitFor(
                () -> shadowOf(wallpaperManager).getBitmap(WallpaperManager.FLAG_SYSTEM) != null);
        // The panel is not detached at once, so its leaving is polled.
        WallpaperPickerActivityTest.waitFor(() -> panel.getParent() == null);
        assertNull(WallpaperSlideInView.getOpen(launcher));
    }
}
