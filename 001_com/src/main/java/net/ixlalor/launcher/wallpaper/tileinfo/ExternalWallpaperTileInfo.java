package net.ixlalor.launcher.wallpaper.tileinfo;

import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import net.ixlalor.launcher.LauncherApplication;
import net.ixlalor.launcher.wallpaper.WallpaperWorker;

/**
 * A tile for a wallpaper another app provides (a live wallpaper, or a third-party picker): its
 * icon and label come from that app and are loaded once, off the main thread.
 */
public abstract class ExternalWallpaperTileInfo extends WallpaperTileInfo {

    public interface LoadItemInfoCallback {
        void onItemInfoLoaded(Drawable icon, CharSequence label);
    }

    private Drawable mIcon;
    private CharSequence mLabel;

    protected ExternalWallpaperTileInfo() {
        mType = Type.EXTERNAL;
    }

    public abstract ComponentName getComponent();

    abstract Drawable loadIcon(PackageManager pm);

    abstract CharSequence loadLabel(PackageManager pm);

    public Drawable getIcon() {
        return mIcon;
    }

    public CharSequence getLabel() {
        return mLabel;
    }

    /** Loads icon and label from the providing app and hands them over on the main thread. */
    public void loadItemInfo(LoadItemInfoCallback callback) {
        // The application context's PackageManager, so the background work holds no activity.
        PackageManager pm = LauncherApplication.getAppContext().getPackageManager();
        Handler main = new Handler(Looper.getMainLooper());
        // Icon and label are looked up on the wallpaper executor, not the main thread. The fields
        // are written only on the main thread, so getIcon() and getLabel() return null until the
        // callback has run.
        WallpaperWorker.getWallpaperExecutor().execute(() -> {
            Drawable icon = loadIcon(pm);
            CharSequence label = loadLabel(pm);
            main.post(() -> {
                mIcon = icon;
                mLabel = label;
                callback.onItemInfoLoaded(icon, label);
            });
        });
    }

    @Override
    public String getThumbnailCacheKey() {
        // Keyed by component, so tiles for the same component share one cached thumbnail.
        return "thumb_external_" + getComponent().flattenToShortString();
    }

    @Override
    public boolean equals(Object o) {
        // Equal when the component is equal, whatever else differs; hashCode uses the same
        // component, so the two agree.
        return o instanceof ExternalWallpaperTileInfo
                && getComponent().equals(((ExternalWallpaperTileInfo) o).getComponent());
    }

    @Override
    public int hashCode() {
        return getComponent().hashCode();
    }
}
