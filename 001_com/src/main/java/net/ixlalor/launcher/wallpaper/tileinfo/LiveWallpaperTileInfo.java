package net.ixlalor.launcher.wallpaper.tileinfo;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import net.ixlalor.launcher.BaseActivity;
import net.ixlalor.launcher.LauncherApplication;
import net.ixlalor.launcher.Utilities;
import net.ixlalor.launcher.wallpaper.util.WallpaperUtils;

/**
 * A live wallpaper service installed on the device; a click opens the system's live wallpaper
 * preview for it, which applies it.
 */
public class LiveWallpaperTileInfo extends ExternalWallpaperTileInfo {

    private final WallpaperInfo mInfo;

    public LiveWallpaperTileInfo(WallpaperInfo info) {
        mInfo = info;
        // The name is the package name. The stored value is the flattened component, which
        // identifies the service itself.
        mName = info.getPackageName();
        mWallpaper = info.getComponent().flattenToString();
    }

    @Override
    public ComponentName getComponent() {
        return mInfo.getComponent();
    }

    @Override
    Drawable loadIcon(PackageManager pm) {
        return mInfo.loadIcon(pm);
    }

    @Override
    CharSequence loadLabel(PackageManager pm) {
        return mInfo.loadLabel(pm);
    }

    /** Whether the wallpaper ships a preview image (otherwise its icon stands for it). */
    public boolean isWallpaperPreviewValid() {
        // Loads the whole thumbnail just to test it for null, so every call does a PackageManager
        // lookup.
        return mInfo.loadThumbnail(LauncherApplication.getAppContext().getPackageManager()) != null;
    }

    @Override
    public Bitmap decodeThumbnailBitmap(Context context) {
        return WallpaperUtils.loadThumbnailFromWallpaperPreview(context, mInfo);
    }

    @Override
    public void onClick(Context context, int position, boolean isFromWallpaperPicker) {
        // The system preview applies the wallpaper itself. Its result always comes back under
        // REQUEST_PICK_THIRD_PARTY_WALLPAPER, whatever the position or isFromWallpaperPicker.
        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER)
                .putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, getComponent());
        Utilities.startActivityForResultSafely(BaseActivity.fromContext(context), intent,
                WallpaperTileInfo.REQUEST_PICK_THIRD_PARTY_WALLPAPER);
    }
}
