package net.ixlalor.launcher.popup;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

import net.ixlalor.launcher.AbstractFloatingView;
import net.ixlalor.launcher.ItemInfo;
import net.ixlalor.launcher.Launcher;
import net.ixlalor.launcher.R;
import net.ixlalor.launcher.Utilities;
import net.ixlalor.launcher.WorkspaceItemInfo;
import net.ixlalor.launcher.compat.AppWidgetManagerCompat;
import net.ixlalor.launcher.compat.LauncherAppsCompat;
import net.ixlalor.launcher.util.PackageUserKey;

/**
 * An action the long-press popup offers for every app (app info, its widgets, install), with its
 * icon and label. {@link #getOnClickListener} is null where the action does not apply to the item.
 */
public abstract class SystemShortcut {

    public final int iconResId;
    public final int labelResId;

    public SystemShortcut(int iconResId, int labelResId) {
        this.iconResId = iconResId;
        this.labelResId = labelResId;
    }

    public abstract View.OnClickListener getOnClickListener(Launcher launcher, ItemInfo itemInfo);

    /** Opens the system's app info page of the item's app. */
    public static class AppInfo extends SystemShortcut {
        public AppInfo() {
            super(R.drawable.ic_info_no_shadow, R.string.app_info_drop_target_label);
        }

        @Override
        public View.OnClickListener getOnClickListener(Launcher launcher, ItemInfo itemInfo) {
            ComponentName component = itemInfo.getTargetComponent();
            if (component == null) {
                return null;
            }
            return view -> {
                AbstractFloatingView.closeAllOpenViews(launcher);
                LauncherAppsCompat.getInstance(launcher).showAppDetailsForProfile(component,
                        itemInfo.user, launcher.getViewBounds(view),
                        launcher.getActivityLaunchOptionsAsBundle(view));
            };
        }
    }

    /** Picks a widget to add, for an app that has widgets. */
    public static class Widgets extends SystemShortcut {
        public Widgets() {
            super(R.drawable.ic_widget, R.string.widget_button_text);
        }

        @Override
        public View.OnClickListener getOnClickListener(Launcher launcher, ItemInfo itemInfo) {
            PackageUserKey key = new PackageUserKey(null, null);
            if (!key.updateFromItemInfo(itemInfo) || AppWidgetManagerCompat.getInstance(launcher)
                    .getAllProviders(key).isEmpty()) {
                return null;
            }
            return view -> {
                AbstractFloatingView.closeAllOpenViews(launcher);
                Intent pick = new Intent(AppWidgetManager.ACTION_APPWIDGET_PICK)
                        .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                                launcher.getAppWidgetHost().allocateAppWidgetId());
                Utilities.startActivityForResultSafely(launcher, pick,
                        Launcher.REQUEST_PICK_APPWIDGET);
            };
        }
    }

    /** Opens the market page of an app that is still to be installed. */
    public static class Install extends SystemShortcut {
        public Install() {
            super(R.drawable.ic_install_no_shadow, R.string.install_drop_target_label);
        }

        @Override
        public View.OnClickListener getOnClickListener(Launcher launcher, ItemInfo itemInfo) {
            ComponentName component = itemInfo.getTargetComponent();
            if (!(itemInfo instanceof WorkspaceItemInfo) || component == null
                    || !((WorkspaceItemInfo) itemInfo).isPromise()) {
                return null;
            }
            return view -> {
                AbstractFloatingView.closeAllOpenViews(launcher);
                launcher.startMarketIntentForPackage(view, component.getPackageName());
            };
        }
    }
}
