package net.ixlalor.launcher;

import android.graphics.Bitmap;

import net.ixlalor.launcher.graphics.BitmapInfo;
import net.ixlalor.launcher.newinstall.NewInstallTag;

/**
 * An item that shows an icon.
 */
public abstract class ItemInfoWithIcon extends ItemInfo {

    /** A bitmap version of the item's icon. */
    public Bitmap iconBitmap;

    /** Dominant color in the icon. */
    public int iconColor;

    /** The app is not there for now: it is on a storage that is not mounted. */
    public static final int FLAG_DISABLED_NOT_AVAILABLE = 1 << 1;
    /** The app is suspended. */
    public static final int FLAG_DISABLED_SUSPENDED = 1 << 2;
    /** The app is (or is not) a system app. */
    public static final int FLAG_SYSTEM_YES = 1 << 6;
    public static final int FLAG_SYSTEM_NO = 1 << 7;

    /** Flags of the item that follow the state of its app (suspended, locked user, system app). */
    public int runtimeStatusFlags = 0;

    /** What the user may change of the item: 4 its label, 8 its icon. */
    public int flags;

    /** When the app was newly installed: the tag it shows in the drawer, else null. */
    public NewInstallTag newInstallTag;

    protected ItemInfoWithIcon() {
    }

    protected ItemInfoWithIcon(ItemInfoWithIcon info) {
        super(info);
        iconBitmap = info.iconBitmap;
        iconColor = info.iconColor;
        flags = info.flags;
        runtimeStatusFlags = info.runtimeStatusFlags;
    }

    public void applyFrom(BitmapInfo info) {
        iconBitmap = info.icon;
        iconColor = info.color;
    }
}
