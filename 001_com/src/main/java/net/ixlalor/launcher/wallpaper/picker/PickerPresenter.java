/*
 * Gates wallpaper loading on a permission check. When the check fails, load asks the view to show
 * the permission request instead of loading, and the view calls load again once access is granted.
 * Otherwise it defers to the base presenter.
 */
package net.ixlalor.launcher.wallpaper.picker;

import android.content.Context;

import net.ixlalor.launcher.LauncherApplication;
import net.ixlalor.launcher.wallpaper.WallpaperContract;
import net.ixlalor.launcher.wallpaper.WallpaperModel;
import net.ixlalor.launcher.wallpaper.WallpaperPresenter;
import net.ixlalor.launcher.wallpaper.util.WallpaperUtils;

public class PickerPresenter extends WallpaperPresenter {

    PickerPresenter(WallpaperModel model) {
        super(model);
    }

    @Override
    public void attach(WallpaperContract.View view) {
        super.attach(view);
    }

    @Override
    public void load() {
        Context context = LauncherApplication.getAppContext();
        if (!WallpaperUtils.checkPeekWallpaperPermission(context)) {
            ((PickerContract.View) mView).showPermissionRequest();
            return;
        }

        super.load();
    }
}
