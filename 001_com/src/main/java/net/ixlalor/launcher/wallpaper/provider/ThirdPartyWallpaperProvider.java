package net.ixlalor.launcher.wallpaper.provider;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.List;

import net.ixlalor.launcher.wallpaper.tileinfo.ThirdPartyWallpaperTile;

/**
 * Other apps' wallpaper pickers (activities handling ACTION_SET_WALLPAPER), not the launcher's.
 */
public class ThirdPartyWallpaperProvider extends WallpaperTileInfoProvider<ThirdPartyWallpaperTile> {
    private final Context mContext;

    public ThirdPartyWallpaperProvider(Context context) {
        mContext = context;
    }

    @Override
    public void loadTiles() {
        List<ThirdPartyWallpaperTile> tiles = new ArrayList<>();
        // Every activity that answers ACTION_SET_WALLPAPER; with none found, the provider ends up
        // with no tiles.
        List<ResolveInfo> pickers = mContext.getPackageManager().queryIntentActivities(
                new Intent(Intent.ACTION_SET_WALLPAPER), 0);
        for (ResolveInfo picker : pickers) {
            // Leaves out this app's own activities, so the launcher's picker never lists itself as
            // a third-party tile.
            if (!mContext.getPackageName().equals(picker.activityInfo.packageName)) {
                tiles.add(new ThirdPartyWallpaperTile(picker));
            }
        }
        setTiles(tiles);
    }
}
