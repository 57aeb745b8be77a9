package io.branch.search;

import android.content.Context;
import android.content.pm.LauncherApps;
import android.content.pm.ShortcutInfo;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.UserHandle;

import java.util.List;

public interface IBranchShortcutHandler {

    IBranchShortcutHandler DEFAULT = new IBranchShortcutHandler() {

        /**
         * Before opening, we check the validity of the shortcut: it must still be published
         * by the package and be enabled, even if we have the id handy.
         */
        @Override
        public boolean validateShortcut(Context context, String shortcutId, String packageName) {
            // Shortcut queries need API 25 or later; older devices always report the shortcut as
            // invalid.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) return false;
            LauncherApps apps = context.getSystemService(LauncherApps.class);
            try {
                LauncherApps.ShortcutQuery q = new LauncherApps.ShortcutQuery();
                // All three flags are set so a shortcut counts whether it is dynamic, pinned or
                // declared in the manifest.
                q.setQueryFlags(LauncherApps.ShortcutQuery.FLAG_MATCH_DYNAMIC
                        | LauncherApps.ShortcutQuery.FLAG_MATCH_PINNED
                        | LauncherApps.ShortcutQuery.FLAG_MATCH_MANIFEST);
                q.setPackage(packageName);
                List<ShortcutInfo> list =
                        apps.getShortcuts(q, android.os.Process.myUserHandle());
                if (list != null) {
                    for (ShortcutInfo info : list) {
                        // A matching id alone is not enough; a disabled shortcut must not be
                        // launched.
                        if (info.isEnabled() && info.getId().equals(shortcutId)) {
                            return true;
                        }
                    }
                }
            } catch (Exception e) {
                /* do nothing */
            }
            return false;
        }

        @Override
        public Drawable loadShortcutDrawable(Context context, String shortcutId, String packageName, UserHandle user) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) return null;
            LauncherApps apps = context.getSystemService(LauncherApps.class);
            try {
                LauncherApps.ShortcutQuery q = new LauncherApps.ShortcutQuery();
                q.setQueryFlags(LauncherApps.ShortcutQuery.FLAG_MATCH_DYNAMIC
                        | LauncherApps.ShortcutQuery.FLAG_MATCH_PINNED
                        | LauncherApps.ShortcutQuery.FLAG_MATCH_MANIFEST);
                q.setPackage(packageName);
                q.setShortcutIds(java.util.Collections.singletonList(shortcutId));
                List<ShortcutInfo> list = apps.getShortcuts(q, user);
                if (list != null && !list.isEmpty()) {
                    return apps.getShortcutIconDrawable(list.get(0), context.getResources().getDisplayMetrics().densityDpi);
                }
            } catch (Exception e) {
                /* no icon */
            }
            return null;
        }

        @Override
        public boolean launchShortcut(Context context, String shortcutId, String packageName) {
            // Same API 25 floor as validation, so both methods agree on older devices.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) return false;
            try {
                LauncherApps apps = context.getSystemService(LauncherApps.class);
                apps.startShortcut(packageName, shortcutId, null, null,
                        android.os.Process.myUserHandle());
                // True only means startShortcut threw nothing; any exception reports the action as
                // not handled.
                return true;
            } catch (Exception e) {
                return false;
            }
        }
    };

    /**
     * Called when a result is clicked with a deep link to an Android shortcut.
     * We have already checked that the shortcut is valid and ready.
     *
     * Should return true if the action was handled, false otherwise.
     *
     * @param context the context
     * @param shortcutId the shortcut id
     * @param packageName the package
     * @return handled
     */
    boolean launchShortcut(Context context, String shortcutId, String packageName);

    /**
     * The shortcut's icon, or null when it can't be read.
     */
    Drawable loadShortcutDrawable(Context context, String shortcutId, String packageName, UserHandle user);

    /**
     * Runs a validation against the shortcut, making sure that it can be launched.
     * Only valid shortcuts will be launched via {@link #launchShortcut(Context, String, String)}.
     *
     * @param context the context
     * @param shortcutId the id
     * @param packageName the package
     * @return whether valid
     */
    boolean validateShortcut(Context context, String shortcutId, String packageName);
}
