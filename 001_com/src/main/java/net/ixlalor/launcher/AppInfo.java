package net.ixlalor.launcher;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.LauncherActivityInfo;
import android.os.UserHandle;

import net.ixlalor.launcher.recentsearch.RecentSearchAppInfo;
import net.ixlalor.launcher.suggestionapp.SuggestionAppInfo;
import net.ixlalor.launcher.util.ComponentKey;

/**
 * Represents an app in the list of all apps.
 */
public class AppInfo extends ItemInfoWithIcon {

    /** The intent used to start the application. */
    public Intent intent;

    public ComponentName componentName;

    /** Whether the app is kept in the hidden space instead of the drawer. */
    public boolean hidden;

    public AppInfoHidden hiddenAppInfo;

    /** Set while the app is among the recent searches of the drawer. */
    public RecentSearchAppInfo recentSearchApp;

    /** Set while the app is suggested at the top of the drawer. */
    public SuggestionAppInfo suggestionApp;

    public AppInfo() {
        itemType = LauncherSettings.BaseLauncherColumns.ITEM_TYPE_APPLICATION;
    }

    public AppInfo(ActivityInfo info, UserHandle user, CharSequence label) {
        this();
        this.componentName = new ComponentName(info.packageName, info.name);
        this.user = user;
        this.title = label;
        this.contentDescription = label;
        this.intent = makeLaunchIntent(componentName);
        // An app's label and icon can be changed by the user.
        this.flags = 4 | 8;
    }

    @Override
    public Intent getIntent() {
        return intent;
    }

    public String getPkgName() {
        return componentName.getPackageName();
    }

    public ComponentKey toComponentKey() {
        return new ComponentKey(componentName, user);
    }

    public WorkspaceItemInfo makeWorkspaceItem() {
        return new WorkspaceItemInfo(this);
    }

    /** Marks the item disabled while the app of the activity is suspended. */
    public static void updateRuntimeFlagsForActivityTarget(ItemInfoWithIcon info,
            LauncherActivityInfo lai) {
        if ((lai.getApplicationInfo().flags & ApplicationInfo.FLAG_SUSPENDED) != 0) {
            info.runtimeStatusFlags |= FLAG_DISABLED_SUSPENDED;
        } else {
            info.runtimeStatusFlags &= ~FLAG_DISABLED_SUSPENDED;
        }
    }

    /** Whether the activity belongs to a system app, as runtime status flags. */
    public static int initFlags(LauncherActivityInfo lai) {
        return (lai.getApplicationInfo().flags & ApplicationInfo.FLAG_SYSTEM) != 0
                ? FLAG_SYSTEM_YES : FLAG_SYSTEM_NO;
    }

    public static Intent makeLaunchIntent(ComponentName cn) {
        return new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER)
                .setComponent(cn)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
    }
}
