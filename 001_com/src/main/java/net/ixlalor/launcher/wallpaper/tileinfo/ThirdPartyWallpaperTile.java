/*
 * Represents another app's wallpaper-setting activity as a picker tile. Its icon and label come
 * from the ResolveInfo, and its thumbnail is built from that icon. Clicking it starts that
 * activity for a result.
 */
package net.ixlalor.launcher.wallpaper.tileinfo;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import net.ixlalor.launcher.BaseActivity;
import net.ixlalor.launcher.Utilities;
import net.ixlalor.launcher.wallpaper.util.WallpaperUtils;

public class ThirdPartyWallpaperTile extends ExternalWallpaperTileInfo {
    private final ResolveInfo mInfo;

    public ThirdPartyWallpaperTile(ResolveInfo info) {
        mInfo = info;
    }

    @Override
    public ComponentName getComponent() {
        // The package and class name of the resolved activity form an explicit component, which
        // onClick also uses so the intent reaches only that activity.
        return new ComponentName(mInfo.activityInfo.packageName, mInfo.activityInfo.name);
    }

    @Override
    Drawable loadIcon(PackageManager pm) {
        return mInfo.loadIcon(pm);
    }

    @Override
    CharSequence loadLabel(PackageManager pm) {
        return mInfo.loadLabel(pm);
    }

    @Override
    public Bitmap decodeThumbnailBitmap(Context context) {
        PackageManager pm = context.getPackageManager();
        Drawable icon = mInfo.loadIcon(pm);
        return WallpaperUtils.loadThumbnailFromWallpaperIcon(context, icon);
    }

    @Override
    public void onClick(Context context, int position, boolean isFromWallpaperPicker) {
        Intent intent = new Intent(Intent.ACTION_SET_WALLPAPER);
        intent.setComponent(getComponent());
        BaseActivity activity = BaseActivity.fromContext(context);
        // The result comes back under REQUEST_PICK_THIRD_PARTY_WALLPAPER (105), which
        // isWallpaperPickerRequestCode accepts; the position and the boolean flag are not used
        // here.
        Utilities.startActivityForResultSafely(activity, intent,
                WallpaperTileInfo.REQUEST_PICK_THIRD_PARTY_WALLPAPER);
    }
}
