package net.ixlalor.launcher;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.UserHandle;

import java.util.HashMap;

import net.ixlalor.launcher.graphics.BitmapInfo;
import net.ixlalor.launcher.graphics.LauncherIcons;
import net.ixlalor.launcher.util.ComponentKey;

/**
 * Cache of application icons and labels, loaded from the package manager.
 */
public class IconCache {

    private static class CacheEntry {
        BitmapInfo bitmap;
        CharSequence title;
    }

    private final Context mContext;
    private final PackageManager mPackageManager;
    private final HashMap<ComponentKey, CacheEntry> mCache = new HashMap<>();

    public IconCache(Context context) {
        mContext = context;
        mPackageManager = context.getPackageManager();
    }

    /** Fills in the title and icon of an item from the activity it starts. */
    public synchronized void getTitleAndIcon(ItemInfoWithIcon info, boolean useLowResIcon) {
        ComponentName cn = info.getTargetComponent();
        if (cn == null) {
            return;
        }
        CacheEntry entry = cacheLocked(cn, info.user);
        if (entry == null) {
            return;
        }
        info.title = entry.title;
        info.contentDescription = entry.title;
        info.applyFrom(entry.bitmap);
    }

    public synchronized void removeIconsForPkg(String packageName, UserHandle user) {
        mCache.keySet().removeIf(key -> key.user.equals(user)
                && key.componentName.getPackageName().equals(packageName));
    }

    private CacheEntry cacheLocked(ComponentName cn, UserHandle user) {
        ComponentKey key = new ComponentKey(cn, user);
        CacheEntry entry = mCache.get(key);
        if (entry != null) {
            return entry;
        }
        ActivityInfo activityInfo;
        try {
            activityInfo = mPackageManager.getActivityInfo(cn, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        entry = new CacheEntry();
        entry.title = activityInfo.loadLabel(mPackageManager);
        Drawable icon = activityInfo.loadIcon(mPackageManager);
        LauncherIcons li = LauncherIcons.obtain(mContext);
        entry.bitmap = li.createIconBitmapInfo(icon, 1f);
        li.recycle();
        mCache.put(key, entry);
        return entry;
    }
}
