/*
 * A workspace item for the shelf that adds shadow and delete icon drawables, an icon ready flag
 * and an install state. It can be built from an app, a ShortcutInfo, a OneplusShortcutInfoCompat,
 * another shelf item or an intent. The two shortcut constructors refresh the icon right after the
 * base constructor. Its comparison helpers match items by component, user, type and deep shortcut
 * id, or by launch target per item type, and deepCopy builds a new item from this one.
 */
package net.ixlalor.launcher.quickpage.data;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.graphics.drawable.Drawable;
import android.os.Process;

import net.ixlalor.launcher.AppInfo;
import net.ixlalor.launcher.WorkspaceItemInfo;
import net.ixlalor.launcher.opshortcut.OneplusShortcutInfoCompat;
import net.ixlalor.launcher.shortcuts.ShortcutKey;

public class ShelfWorkspaceItemInfo extends WorkspaceItemInfo {

    private Drawable shadowIconDrawable;
    /** The icon with the remove mark, shown while the toolbox is edited. */
    private Drawable deleteIconDrawable;
    public boolean isIconReady = false;
    private int mInstallState;

    public ShelfWorkspaceItemInfo() {
        super();
    }

    public ShelfWorkspaceItemInfo(AppInfo appInfo) {
        super(appInfo);
    }

    public ShelfWorkspaceItemInfo(ShortcutInfo info, Context context) {
        super(info, context);
        updateDeepShortcutInfoIcon(context);
    }

    public ShelfWorkspaceItemInfo(OneplusShortcutInfoCompat info, Context context) {
        super(info, context);
        updateOneplusShortcutInfoIcon(context);
    }

    public ShelfWorkspaceItemInfo(ShelfWorkspaceItemInfo info) {
        super(info);
    }

    public ShelfWorkspaceItemInfo(Intent intent) {
        // An item built from an intent alone belongs to the current process user.
        super(intent, null, null, null, Process.myUserHandle());
    }

    public Drawable getShadowIconDrawable() {
        return shadowIconDrawable;
    }

    public void setShadowIconDrawable(Drawable shadowIconDrawable) {
        this.shadowIconDrawable = shadowIconDrawable;
    }

    public Drawable getDeleteIconDrawable() {
        return deleteIconDrawable;
    }

    public void setDeleteIconDrawable(Drawable deleteIconDrawable) {
        this.deleteIconDrawable = deleteIconDrawable;
    }

    public boolean isComponentNameEqual(ShelfWorkspaceItemInfo info) {
        if(info == null) {
            return false;
        }
        ComponentName componentName = info.getComponent();
        // A null component on the other item never matches, even when this item's component is
        // also null.
        return componentName != null && componentName.equals(getComponent());
    }

    public boolean isDeepIdEquals(ShelfWorkspaceItemInfo info) {
        if(info == null) {
            return false;
        }
        // Two missing deep shortcut ids count as equal, so two items with no deep shortcut id pass
        // this check.
        return getDeepShortcutId() == null ? info.getDeepShortcutId() == null
                : getDeepShortcutId().equals(info.getDeepShortcutId());
    }

    public boolean isEqual(ShelfWorkspaceItemInfo info) {

        if(info == null) {
            return false;
        }

        // All four must match; user is dereferenced on this item, so it must be set.
        return isComponentNameEqual(info)
                && user.equals(info.user)
                && itemType == info.itemType
                && isDeepIdEquals(info);
    }

    public int getInstallState() {
        return mInstallState;
    }

    public void setInstallState(int installState) {
        mInstallState = installState;
    }

    /**
     * The install state is set first, then copyFrom fills the base fields. Title, intent and both
     * shortcut infos are assigned afterwards, so the copy shares those objects with this item.
     */
    public ShelfWorkspaceItemInfo deepCopy() {
        ShelfWorkspaceItemInfo shelfWorkspaceItemInfo = new ShelfWorkspaceItemInfo();
        shelfWorkspaceItemInfo.setInstallState(mInstallState);
        shelfWorkspaceItemInfo.copyFrom(this);
        shelfWorkspaceItemInfo.title = title;
        shelfWorkspaceItemInfo.mDeepShortcutInfo = mDeepShortcutInfo;
        shelfWorkspaceItemInfo.intent = getIntent();
        shelfWorkspaceItemInfo.mOneplusShortcutInfo = mOneplusShortcutInfo;
        return shelfWorkspaceItemInfo;
    }

    public boolean isSameIntent(ShelfWorkspaceItemInfo other) {
        // Items of different types never match. Type 0 compares components, 6 compares shortcut
        // keys built from the deep shortcut infos, 999 compares the OneplusShortcutInfoCompat
        // objects, and any other type returns false.
        if (other.itemType == itemType){
            if (itemType == 0){
                return getComponent().equals(other.getComponent());
            } else if (itemType == 6){
                return ShortcutKey.fromInfo(mDeepShortcutInfo).equals(ShortcutKey.fromInfo(other.mDeepShortcutInfo));
            } else if (itemType == 999){
                return other.mOneplusShortcutInfo.equals(mOneplusShortcutInfo);
            }
        }
        return false;
    }

}
