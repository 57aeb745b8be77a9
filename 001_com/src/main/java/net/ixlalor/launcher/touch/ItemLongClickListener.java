package net.ixlalor.launcher.touch;

import android.view.View;

import net.ixlalor.launcher.AppInfo;
import net.ixlalor.launcher.BubbleTextView;
import net.ixlalor.launcher.Launcher;
import net.ixlalor.launcher.popup.PopupContainerWithArrow;

/**
 * The long-press on an icon of the drawer: the launcher opens its app edit dialog (icon and label)
 * for the app the view shows. The long-press on an app icon of the home screen opens its popup.
 */
public class ItemLongClickListener {

    /**
     * False, leaving the long-press unhandled, for a view that is not a BubbleTextView or when no
     * popup was shown.
     */
    public static final View.OnLongClickListener INSTANCE_WORKSPACE =
            v -> v instanceof BubbleTextView && PopupContainerWithArrow.showForIcon((BubbleTextView) v) != null;

    public static final View.OnLongClickListener INSTANCE_ALL_APPS_ITEM =
            ItemLongClickListener::onAllAppsItemLongClick;

    private static boolean onAllAppsItemLongClick(View v) {
        // A view without an AppInfo tag is left to other long-press handling.
        if (!(v.getTag() instanceof AppInfo)) {
            return false;
        }
        AppInfo info = (AppInfo) v.getTag();
        Launcher.getLauncher(v.getContext()).mAppEditController
                .startApplicationEditDialog(info.componentName, v, info);
        return true;
    }
}
