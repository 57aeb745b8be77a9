package net.ixlalor.launcher.wallpaper.provider;

import android.app.WallpaperInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.service.wallpaper.WallpaperService;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import net.ixlalor.launcher.wallpaper.tileinfo.LiveWallpaperTileInfo;

/**
 * The live wallpapers installed on the device, other than the launcher's own.
 */
public class LiveWallpaperProvider extends WallpaperTileInfoProvider<LiveWallpaperTileInfo> {
    private static final String TAG = "LiveWallpaperProvider";
    private final Context mContext;

    public LiveWallpaperProvider(Context context) {
        mContext = context;
    }

    @Override
    public void loadTiles() {
        List<LiveWallpaperTileInfo> tiles = new ArrayList<>();
        // GET_META_DATA is needed, as WallpaperInfo reads the service's wallpaper metadata.
        List<ResolveInfo> services = mContext.getPackageManager().queryIntentServices(
                new Intent(WallpaperService.SERVICE_INTERFACE), PackageManager.GET_META_DATA);
        for (ResolveInfo service : services) {
            // The launcher's own wallpaper services, such as BlurWallpaper, are left out.
            if (mContext.getPackageName().equals(service.serviceInfo.packageName)) {
                continue;
            }
            try {
                // The WallpaperInfo constructor throws on missing or malformed metadata; that
                // service is logged and skipped and the rest still load.
                tiles.add(new LiveWallpaperTileInfo(new WallpaperInfo(mContext, service)));
            } catch (Exception e) {
                Log.w(TAG, "skipping wallpaper " + service.serviceInfo + ": " + e);
            }
        }
        // Set even when the list is empty.
        setTiles(tiles);
    }
}
