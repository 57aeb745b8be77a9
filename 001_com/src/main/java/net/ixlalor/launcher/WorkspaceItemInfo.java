package net.ixlalor.launcher;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LauncherApps;
import android.content.pm.ShortcutInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.UserHandle;

import net.ixlalor.launcher.graphics.BitmapInfo;
import net.ixlalor.launcher.graphics.LauncherIcons;
import net.ixlalor.launcher.opshortcut.OneplusShortcutInfoCompat;
import net.ixlalor.launcher.shortcuts.ShortcutKey;

/**
 * An app or shortcut on the workspace, the hotseat or in a folder.
 */
public class WorkspaceItemInfo extends ItemInfoWithIcon {

    /** The icon was restored from a backup and waits for its app. */
    public static final int FLAG_RESTORED_ICON = 1;
    /** The app of the icon is installed by the system on its own. */
    public static final int FLAG_AUTOINSTALL_ICON = 2;
    /** The app of the icon is being installed. */
    public static final int FLAG_INSTALL_SESSION_ACTIVE = 4;
    /** The restore of the app has started. */
    public static final int FLAG_RESTORE_STARTED = 8;

    /** The item type of a shortcut the launcher itself defines (OneplusShortcutInfoCompat). */
    public static final int ITEM_TYPE_ONEPLUS_SHORTCUT = 999;

    /** The intent used to start the application. */
    public Intent intent;

    /** FLAG_* bits of the install/restore state. */
    public int status;

    private int mInstallProgress;

    /** The deep shortcut the item stands for, if it is one. */
    public ShortcutInfo mDeepShortcutInfo;

    /** The launcher's own shortcut the item stands for, if it is one. */
    public OneplusShortcutInfoCompat mOneplusShortcutInfo;

    /** The item's icon with the mask of the icon pack in use, set by updateWithMaskIcon. */
    private BitmapInfo mWithMaskIconInfo;

    public WorkspaceItemInfo() {
        // Without other information an item is a shortcut.
        itemType = LauncherSettings.BaseLauncherColumns.ITEM_TYPE_SHORTCUT;
    }

    public WorkspaceItemInfo(AppInfo info) {
        super(info);
        title = info.title;
        // A copy, so later changes to this item's intent do not reach the AppInfo.
        intent = new Intent(info.intent);
        itemType = LauncherSettings.BaseLauncherColumns.ITEM_TYPE_APPLICATION;
    }

    /**
     * Copies title, intent, status and progress. The deep-shortcut info, the launcher shortcut
     * info and the masked icon are not copied and stay null.
     */
    public WorkspaceItemInfo(WorkspaceItemInfo info) {
        super(info);
        title = info.title;
        intent = info.intent == null ? null : new Intent(info.intent);
        status = info.status;
        mInstallProgress = info.mInstallProgress;
    }

    /**
     * itemType is not set here.
     */
    public WorkspaceItemInfo(Intent intent, CharSequence title, CharSequence contentDescription,
            Bitmap icon, UserHandle user) {
        this.intent = intent;
        this.title = title;
        this.contentDescription = contentDescription;
        this.iconBitmap = icon;
        this.user = user;
    }

    /** An item for the deep shortcut an app publishes. */
    public WorkspaceItemInfo(ShortcutInfo shortcutInfo, Context context) {
        user = shortcutInfo.getUserHandle();
        itemType = LauncherSettings.Favorites.ITEM_TYPE_DEEP_SHORTCUT;
        mDeepShortcutInfo = shortcutInfo;
        // The id is kept as an extra so getDeepShortcutId can read it back.
        // updateFromDeepShortcutInfo builds the same intent; the two must stay alike.
        intent = new Intent(Intent.ACTION_MAIN)
                .setComponent(shortcutInfo.getActivity())
                .setPackage(shortcutInfo.getPackage())
                .putExtra(ShortcutKey.EXTRA_SHORTCUT_ID, shortcutInfo.getId());
        title = shortcutInfo.getShortLabel();
        contentDescription = shortcutInfo.getLongLabel();
    }

    /** An item for a shortcut the launcher itself defines. */
    public WorkspaceItemInfo(OneplusShortcutInfoCompat shortcutInfo, Context context) {
        user = shortcutInfo.getUserHandle();
        itemType = ITEM_TYPE_ONEPLUS_SHORTCUT;
        mOneplusShortcutInfo = shortcutInfo;
        intent = shortcutInfo.getIntent();
        title = shortcutInfo.getTitle(context);
    }

    @Override
    public Intent getIntent() {
        return intent;
    }

    public ComponentName getComponent() {
        return intent == null ? null : intent.getComponent();
    }

    public String getDeepShortcutId() {
        // Null for any other item type, even if its intent carries the extra.
        return itemType == LauncherSettings.Favorites.ITEM_TYPE_DEEP_SHORTCUT && intent != null
                ? intent.getStringExtra(ShortcutKey.EXTRA_SHORTCUT_ID) : null;
    }

    /** The activity of the deep shortcut's app. */
    public ComponentName getDeepShortcutComponent() {
        // Falls back to the intent's component when there is no shortcut info or it names no
        // activity.
        if (mDeepShortcutInfo != null && mDeepShortcutInfo.getActivity() != null) {
            return mDeepShortcutInfo.getActivity();
        }
        return getComponent();
    }

    /** Whether the deep shortcut is one its app declares in its manifest (not one it publishes at run time). */
    public boolean isDeepShortcutDeclaredInManifest() {
        return mDeepShortcutInfo != null && mDeepShortcutInfo.isDeclaredInManifest();
    }

    public String getOneplusShortcutId() {
        return mOneplusShortcutInfo == null ? null : mOneplusShortcutInfo.getShortcutId();
    }

    /** Takes the icon and title the asset cache gives now (after an icon-pack change). */
    public void updateIcon(AssetCache assetCache) {
        assetCache.getTitleAndIcon(this, false);
    }

    public Bitmap getIconBitmap() {
        return iconBitmap;
    }

    public boolean hasStatusFlag(int flag) {
        return (status & flag) != 0;
    }

    /** Whether the icon stands for an app that is still to be installed. */
    public boolean isApplication() {
        // True for every application item, whatever its install status.
        return itemType == LauncherSettings.BaseLauncherColumns.ITEM_TYPE_APPLICATION;
    }

    public boolean isDeepShortcut() {
        return itemType == LauncherSettings.Favorites.ITEM_TYPE_DEEP_SHORTCUT;
    }

    /** Whether the item shows the icon of an app still being installed. */
    public boolean hasPromiseIconUi() {
        return isPromise();
    }

    public final boolean isPromise() {
        // True when either bit is set. FLAG_INSTALL_SESSION_ACTIVE or FLAG_RESTORE_STARTED alone
        // do not make a promise.
        return hasStatusFlag(FLAG_RESTORED_ICON | FLAG_AUTOINSTALL_ICON);
    }

    public int getInstallProgress() {
        return mInstallProgress;
    }

    public void setInstallProgress(int progress) {
        mInstallProgress = progress;
        // Any progress marks the session active. The bit is not cleared here.
        status |= FLAG_INSTALL_SESSION_ACTIVE;
    }

    /** Takes the deep shortcut's intent, labels and user (its icon is loaded separately). */
    public void updateFromDeepShortcutInfo(ShortcutInfo shortcutInfo, Context context) {
        mDeepShortcutInfo = shortcutInfo;
        user = shortcutInfo.getUserHandle();
        intent = new Intent(Intent.ACTION_MAIN)
                .setComponent(shortcutInfo.getActivity())
                .setPackage(shortcutInfo.getPackage())
                .putExtra(ShortcutKey.EXTRA_SHORTCUT_ID, shortcutInfo.getId());
        title = shortcutInfo.getShortLabel();
        contentDescription = shortcutInfo.getLongLabel();
    }

    /** Takes the launcher shortcut's intent, title and user (its icon is loaded separately). */
    public void updateFromOneplusShortcutInfo(OneplusShortcutInfoCompat shortcutInfo,
            Context context) {
        mOneplusShortcutInfo = shortcutInfo;
        user = shortcutInfo.getUserHandle();
        intent = shortcutInfo.getIntent();
        title = shortcutInfo.getTitle(context);
    }

    /** Takes the item's icon (from the cache if it has none) with the icon pack's mask, if any. */
    public void updateWithMaskIcon(AssetCache cache) {
        // The item's own bitmap is used before the cache's icon for its intent.
        BitmapInfo icon = iconBitmap != null ? BitmapInfo.fromBitmap(iconBitmap) : cache.getIcon(intent, user);
        // Without a mask in the current pack, the unmasked icon is kept.
        mWithMaskIconInfo = cache.currentAssetPackHasMask() ? cache.getIconWithMask(icon, intent) : icon;
    }

    public BitmapInfo getWithMaskIconInfo() {
        return mWithMaskIconInfo;
    }

    /** Loads the icon of the deep shortcut. */
    public void updateDeepShortcutInfoIcon(Context context) {
        LauncherApps launcherApps = context.getSystemService(LauncherApps.class);
        // With no LauncherApps service there is no icon, and the item keeps the one it had.
        Drawable icon = launcherApps == null ? null : launcherApps.getShortcutIconDrawable(
                mDeepShortcutInfo, context.getResources().getDisplayMetrics().densityDpi);
        applyIcon(context, icon);
    }

    /** Loads the icon of the launcher's own shortcut. */
    public void updateOneplusShortcutInfoIcon(Context context) {
        // Needs mOneplusShortcutInfo set, as by the matching constructor or update method.
        applyIcon(context, mOneplusShortcutInfo.getShortcutIconDrawable(context));
    }

    private void applyIcon(Context context, Drawable icon) {
        // A missing drawable leaves the current icon unchanged.
        if (icon == null) {
            return;
        }
        // try-with-resources closes the LauncherIcons even if creating the bitmap throws.
        try (LauncherIcons li = LauncherIcons.obtain(context)) {
            applyFrom(li.createIconBitmapInfo(icon, 1f));
        }
    }
}
