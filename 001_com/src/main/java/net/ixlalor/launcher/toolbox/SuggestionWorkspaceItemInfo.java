/*
 * Turns a suggestion Intent into a shelf item for one of three kinds, an app, a deep shortcut or
 * an ITEM_TYPE_ONEPLUS_SHORTCUT entry, chosen by the itemType given at construction.
 * loadIconAndLabel resolves the target for that kind and fills in title, icon, shadow icon and
 * delete icon, or clears mExistPackage if it fails. getShelfShortcutInfo and isSameIntent read
 * fields that only a successful load sets, so call them after loadIconAndLabel. Each load path
 * ends the same way: the shadow icon is built from iconBitmap, and the delete icon is built from
 * that shadow bitmap.
 */
package net.ixlalor.launcher.toolbox;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.ShortcutInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Process;

import java.util.ArrayList;
import java.util.List;

import net.ixlalor.launcher.AppInfo;
import net.ixlalor.launcher.LauncherAppState;
import net.ixlalor.launcher.LauncherSettings.Favorites;
import net.ixlalor.launcher.compat.LauncherAppsCompat;
import net.ixlalor.launcher.compat.UserManagerCompat;
import net.ixlalor.launcher.graphics.BitmapInfo;
import net.ixlalor.launcher.graphics.DrawableFactory;
import net.ixlalor.launcher.graphics.LauncherIcons;
import net.ixlalor.launcher.graphics.ShadowGenerator;
import net.ixlalor.launcher.opshortcut.OneplusShortcutInfoCompat;
import net.ixlalor.launcher.quickpage.data.ShelfWorkspaceItemInfo;
import net.ixlalor.launcher.shortcuts.DeepShortcutManager;
import net.ixlalor.launcher.shortcuts.ShortcutKey;

public class SuggestionWorkspaceItemInfo extends ShelfWorkspaceItemInfo {
    private static final String TAG = "SuggestionWorkspaceItemInfo";

    protected LauncherActivityInfo mLauncherActivityInfo;
    protected Intent mSourceIntent;

    protected String mPackageName;
    protected boolean mExistPackage;

    /**
     * The Intent must carry either an explicit package or a component; the package is taken from
     * the component only when getPackage() returns null, and a missing component then throws.
     */
    public SuggestionWorkspaceItemInfo(Intent sourceIntent, int type) {
        super();
        mSourceIntent = sourceIntent;
        itemType = type;
        mPackageName = sourceIntent.getPackage();
        if (mPackageName == null) {
            mPackageName = sourceIntent.getComponent().getPackageName();
        }
    }

    public void setExistPackage(boolean exist) {
        mExistPackage = exist;
    }

    public boolean isExistPackage() {
        return mExistPackage;
    }

    public String getPackageName() {
        return mPackageName;
    }

    /**
     * A failed load only ever sets mExistPackage to false; a success leaves it as it was, so
     * setting it to true is up to the caller.
     */
    public void loadIconAndLabel(Context context) {
        // Unknown item types count as a failed load.
        boolean loadResult = false;

        // 0: application, 6: deep shortcut, 999: OnePlus shortcut
        if (itemType == Favorites.ITEM_TYPE_APPLICATION) {
            loadResult = loadApplicationInfo(context);
        }
        else if (itemType == Favorites.ITEM_TYPE_DEEP_SHORTCUT) {
            loadResult = loadDeepShortcutInfo(context);
        }
        else if (itemType == ITEM_TYPE_ONEPLUS_SHORTCUT) {
            loadResult = loadOneplusShortcutInfo(context);
        }

        if (!loadResult) {
            setExistPackage(false);
        }
    }

    private boolean loadApplicationInfo(Context context) {
        ComponentName cn = mSourceIntent.getComponent();
        // Builds a fresh MAIN/LAUNCHER intent for the source component so that resolveActivity
        // finds the launcher entry of that activity for the current user rather than matching the
        // source intent's own action or extras.
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setComponent(cn);
        // This user field is also what getShelfShortcutInfo passes to AppInfo, and what
        // loadDeepShortcutInfo passes to the shortcut query.
        user = Process.myUserHandle();
        LauncherActivityInfo info = LauncherAppsCompat.getInstance(context).resolveActivity(
                intent, user);
        if (info == null) {
            return false;
        }

        this.intent = intent;
        // The icon cache fills in title and iconBitmap from the resolved activity; the shadow step
        // below depends on iconBitmap being set here.
        LauncherAppState.getInstance(context).getAssetCache().getTitleAndIcon(this, info, false);
        if (info != null) {
            AppInfo.updateRuntimeFlagsForActivityTarget(this, info);
        }
        mLauncherActivityInfo = info;
        // Falls back to the activity class name when the cache gave no title, so
        // contentDescription is never built from null.
        if (title == null) {
            title = cn.getClassName();
        }
        if (info != null) {
            runtimeStatusFlags |= AppInfo.initFlags(info);
        }

        contentDescription = UserManagerCompat.getInstance(context)
                .getBadgedLabelForUser(title, user);

        ShadowGenerator shadowGenerator = new ShadowGenerator(context);
        LauncherIcons li = LauncherIcons.obtain(context);
        // Both load steps below work from this shadow bitmap: it becomes the shadow drawable, and
        // it is also the source of the delete icon.
        Bitmap bitmap = shadowGenerator.recreateRecentAppsIcon(
                iconBitmap);
        setShadowIconDrawable(new BitmapDrawable(context.getResources(),
                bitmap));
        isIconReady = true;
        Bitmap deleteIcon = li.createIconDeleteBitmap(bitmap);
        BitmapInfo deleteIconInfo = BitmapInfo.fromBitmap(deleteIcon);
        setDeleteIconDrawable(DrawableFactory.INSTANCE.get(context)
                .newIcon(deleteIconInfo));
        // Releases the LauncherIcons obtained above; it is not used again after this point.
        li.recycle();

        return true;
    }

    private boolean loadDeepShortcutInfo(Context context) {
        // The key is built from the source intent with the current user; only a queried shortcut
        // whose key equals it is accepted.
        ShortcutKey sourceShortcut = ShortcutKey.fromIntent(mSourceIntent, Process.myUserHandle());
        LauncherAppState appState = LauncherAppState.getInstance(context);
        ArrayList<String> ids = new ArrayList<>();
        // Only the single id from the "shortcut_id" extra is queried, so the result holds at most
        // the shortcuts for that id.
        ids.add(mSourceIntent.getStringExtra("shortcut_id"));

        List<ShortcutInfo> shortcutInfoCompats = DeepShortcutManager
                .getInstance(appState.getContext())
                .queryForFullDetails(mPackageName, ids, user);

        // If the query returns nothing or no key matches, the loop falls through to false and
        // loadIconAndLabel marks the package as missing.
        for (ShortcutInfo infoCompat : shortcutInfoCompats) {
            ShortcutKey currentShortcutKey = ShortcutKey.fromInfo(infoCompat);
            if (currentShortcutKey.equals(sourceShortcut)) {
                updateFromDeepShortcutInfo(infoCompat, context);
                LauncherIcons li = LauncherIcons.obtain(context);
                ShadowGenerator shadowGenerator = new ShadowGenerator(context);
                li.createShortcutIcon(infoCompat, true).applyTo(this);
                // Stores the raw shortcut icon in iconBitmap so the shadow and delete icons are
                // derived from the shortcut's own artwork.
                iconBitmap = li.createShortcutIcon(infoCompat, true).icon;
                Bitmap bitmap = shadowGenerator.recreateRecentAppsIcon(
                        iconBitmap);
                setShadowIconDrawable(new BitmapDrawable(context.getResources(),
                        bitmap));
                isIconReady = true;
                Bitmap deleteIcon = li.createIconDeleteBitmap(bitmap);
                BitmapInfo deleteIconInfo = BitmapInfo.fromBitmap(deleteIcon);
                setDeleteIconDrawable(DrawableFactory.INSTANCE.get(context)
                        .newIcon(deleteIconInfo));
                li.recycle();

                return true;
            }
        }

        return false;
    }

    private boolean loadOneplusShortcutInfo(Context context) {
        String shortcutId = mSourceIntent.getStringExtra("shortcut_id");

        OneplusShortcutInfoCompat oneplusShortcutInfoCompat = LauncherAppState.getInstance(context)
                .getModel()
                .getOneplusShortcutManager()
                .queryOneplusShortcutInfo(mPackageName, shortcutId);

        // A null lookup means the shortcut id is unknown to the model's manager for this package,
        // which counts as a failed load.
        if (oneplusShortcutInfoCompat != null) {
            updateFromOneplusShortcutInfo(oneplusShortcutInfoCompat, context);
            // This sets iconBitmap from the shortcut info; it must run before the shadow bitmap is
            // built from iconBitmap.
            updateOneplusShortcutInfoIcon(context);

            LauncherIcons li = LauncherIcons.obtain(context);
            ShadowGenerator shadowGenerator = new ShadowGenerator(context);
            Bitmap bitmap = shadowGenerator.recreateRecentAppsIcon(
                    iconBitmap);
            setShadowIconDrawable(new BitmapDrawable(context.getResources(),
                    bitmap));
            isIconReady = true;
            Bitmap deleteIcon = li.createIconDeleteBitmap(bitmap);
            BitmapInfo deleteIconInfo = BitmapInfo.fromBitmap(deleteIcon);
            setDeleteIconDrawable(DrawableFactory.INSTANCE.get(context)
                    .newIcon(deleteIconInfo));
            li.recycle();

            return true;
        }

        return false;
    }

    /**
     * Returns null for any item type other than the three handled ones; the application branch
     * reads mLauncherActivityInfo, so it needs a prior successful loadApplicationInfo.
     */
    public ShelfWorkspaceItemInfo getShelfShortcutInfo(Context context) {
        ShelfWorkspaceItemInfo info = null;
        if (itemType == Favorites.ITEM_TYPE_APPLICATION) {
            info = new ShelfWorkspaceItemInfo(new AppInfo(mLauncherActivityInfo.getActivityInfo(), user, title));
            info.title = title;
        } else if (itemType == Favorites.ITEM_TYPE_DEEP_SHORTCUT) {
            info = new ShelfWorkspaceItemInfo(mDeepShortcutInfo, context);
        } else if (itemType == ITEM_TYPE_ONEPLUS_SHORTCUT) {
            info = new ShelfWorkspaceItemInfo(mOneplusShortcutInfo, context);
        }

        if (info != null) {
            // The new item gets the drawables this item built during loading, instead of building
            // its own.
            info.setShadowIconDrawable(getShadowIconDrawable());
            info.setDeleteIconDrawable(getDeleteIconDrawable());
        }

        return info;
    }

    /**
     * Items of different types never match. Apps compare components, deep shortcuts compare keys
     * built from each side's mDeepShortcutInfo, and the ITEM_TYPE_ONEPLUS_SHORTCUT kind uses
     * equals on the info objects.
     */
    public boolean isSameIntent(ShelfWorkspaceItemInfo shortcutInfo) {
        if (shortcutInfo.itemType == itemType) {
            if (itemType == Favorites.ITEM_TYPE_APPLICATION) {
                return getComponent().equals(shortcutInfo.getComponent());
            } else if (itemType == Favorites.ITEM_TYPE_DEEP_SHORTCUT) {
                return ShortcutKey.fromInfo(mDeepShortcutInfo)
                        .equals((ShortcutKey.fromInfo(shortcutInfo.mDeepShortcutInfo)));
            } else if (itemType == ITEM_TYPE_ONEPLUS_SHORTCUT) {
                return shortcutInfo.mOneplusShortcutInfo.equals(mOneplusShortcutInfo);
            }
        }

        return false;
    }
}
