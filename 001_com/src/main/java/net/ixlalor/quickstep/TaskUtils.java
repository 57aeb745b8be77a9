/*
 * Static helpers for the recents screen. They resolve a task's display title and launch key, match
 * tasks against remote animation targets, and check whether a user id is the current user or one
 * of its profiles. They also read a cached package list from a system setting, and read or write
 * per-component, per-user task lock state through OpLockStateController. The only state shared
 * between calls is the cached list in sImList.
 */
package net.ixlalor.quickstep;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.UserHandle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.android.systemui.shared.recents.model.Task;
import com.android.systemui.shared.system.OpUserHandleWrapper;
import com.android.systemui.shared.system.RemoteAnimationTargetCompat;
import com.ixlalor.systemui.shared.recents.OpLockStateController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.ixlalor.launcher.Utilities;
import net.ixlalor.launcher.compat.LauncherAppsCompat;
import net.ixlalor.launcher.compat.UserManagerCompat;
import net.ixlalor.launcher.uioverrides.UiFactory;
import net.ixlalor.launcher.util.ComponentKey;

public final class TaskUtils {

    private static final String TAG = "TaskUtils";
    private static final String APPLOCKER = "applocker";
    private static final ComponentName CMP_COM_ANDROID_DIALER = new ComponentName("com.android.dialer", "com.ixlalor.contacts.activities.OPDialtactsActivity");
    private static final String OP_QUICKREPLY_IM_LIST = "op_quickreply_im_list";

    /**
     * Cache filled by getQuickReplyImList. A null or empty value makes the next call read the
     * setting again, so an unset or empty setting is re-read on every call.
     */
    private static ArrayList<String> sImList = null;

    private TaskUtils() {
    }

    /**
     * Returns the label shown for a task, or an empty string when the task, its key, its package,
     * its user or its ApplicationInfo is missing. For the getQuickAppPkg package the task
     * description label is used first. Otherwise, or when that label is empty, the app label with
     * the user badge is used.
     */
    public static CharSequence getTitle(Context context, Task task) {
        if (task == null) {
            Log.e(TAG, "getTitle: task is null. Should not be here.");
            return "";
        }

        final LauncherAppsCompat launcherAppsCompat = LauncherAppsCompat.getInstance(context);
        final PackageManager pm = context.getPackageManager();
        if (task.key == null) {
            Log.e(TAG, "getTitle: task key is null. " + task.getTopComponent());
            return "";
        }
        final UserHandle user = OpUserHandleWrapper.of(task.key.userId);
        String packageName = task.key.getPackageName();
        // When UiFactory.showRecents accepts the key's component, the title comes from the package
        // of the task's top component instead of the key's package.
        if (UiFactory.showRecents(task.key.getComponent())) {
            packageName = task.getTopComponent().getPackageName();
        }
        if (packageName != null && user != null) {
            final ApplicationInfo applicationInfo = launcherAppsCompat.getApplicationInfo(packageName, 0, user);
            if (applicationInfo == null) {
                Log.e(TAG, "getTitle: applicationInfo is null. packageName= " + packageName);
                return "";
            }
            CharSequence label = null;
            if (Utilities.getQuickAppPkg().equals(packageName)) {
                if (task.taskDescription != null) {
                    label = task.taskDescription.getLabel();
                } else {
                    Log.w(TAG, "getTitle: instant app but label is null. packageName= " + packageName);
                }
            }
            if (TextUtils.isEmpty(label)) {
                label = applicationInfo.loadLabel(pm);
                // getUserBadgedLabel marks the label of an app running under another profile, so
                // tasks from different users can be told apart.
                label = pm.getUserBadgedLabel(label, user);
            }
            return label;
        }
        Log.e(TAG, "getTitle: Failed to get title for task, pkg= " + packageName + ", user= " + user);
        return "";
    }

    /**
     * Prefers the component that started the task, falls back to the key's own component, and
     * pairs the result with the task's user.
     */
    public static ComponentKey getLaunchComponentKeyForTask(Task.TaskKey taskKey) {
        ComponentName cn;
        if (taskKey.sourceComponent != null) {
            cn = taskKey.sourceComponent;
        } else {
            cn = taskKey.getComponent();
        }
        return new ComponentKey(cn, OpUserHandleWrapper.of(taskKey.userId));
    }

    /**
     * True only if some target has both the given mode and the given task id; an empty array gives
     * false.
     */
    public static boolean taskIsATargetWithMode (RemoteAnimationTargetCompat[] apps, int taskId, int mode) {
        for (RemoteAnimationTargetCompat app : apps) {
            if (app.mode == mode && app.taskId == taskId) {
                return true;
            }
        }
        return  false;
    }

    /**
     * The calling process's own user is accepted at once. Otherwise the profiles reported by
     * UserManagerCompat are scanned, and the scan order does not change the result.
     */
    public static boolean checkCurrentOrManagedUserId (int userId,Context context) {
        if (userId == OpUserHandleWrapper.myUserId()) {
            return true;
        }
        final List<UserHandle> profiles = UserManagerCompat.getInstance(context).getUserProfiles();
        for (int i = profiles.size() - 1; i >= 0; --i) {
            if (userId == OpUserHandleWrapper.getIdentifier(profiles.get(i))) {
                return true;
            }
        }
        return false;
    }

    public static boolean isShowFreeForm(ContentResolver cr, String packageName) {
        ArrayList<String> imList = getQuickReplyImList(cr);

        return imList.contains(packageName);
    }

    /**
     * The setting holds package names joined by semicolons, so "a;b" yields [a, b]. The returned
     * list is the cached instance itself, shared by every caller.
     */
    public static ArrayList<String> getQuickReplyImList(ContentResolver cr) {
        if (sImList == null || sImList.isEmpty()) {
            String imList = Settings.System
                    .getString(cr, OP_QUICKREPLY_IM_LIST);
            if (imList != null) {
                sImList = new ArrayList<>(Arrays.asList(imList.split(";")));
                Log.w(TAG, "getQuickReplyImList: " + sImList.toString());
            } else {
                sImList = new ArrayList<>();
            }
        }
        return sImList;
    }

    /**
     * The lock is keyed by the component's short string and the task's user id. The stored value
     * then passes through updateSpecifiedTaskLockState, which may migrate a lock and change the
     * result.
     */
    public static boolean getTaskLockState(Context context, ComponentName  componentName, Task.TaskKey taskKey) {
        String shortClassName = componentName.toShortString();
        OpLockStateController lockStateController = OpLockStateController.getInstance(context);
        boolean lockState = lockStateController.getTaskLockState(shortClassName, taskKey.userId);
        return updateSpecifiedTaskLockState(context, componentName, taskKey, lockState);
    }

    private static boolean updateSpecifiedTaskLockState(Context context, ComponentName componentName, Task.TaskKey taskKey, boolean lockState) {
        // On R, carry over a lock set on the Q dialer component to the R dialer task
        if (componentName.getPackageName().equals("com.ixlalor.dialer") && !lockState) {
            if (Utilities.ATLEAST_R) {
                OpLockStateController lockStateController = OpLockStateController.getInstance(context);
                boolean newLockState = lockStateController.getTaskLockState(CMP_COM_ANDROID_DIALER.toShortString(), taskKey.userId);
                Log.d(TAG, "updateSpecifiedTaskLockState: this is R dialer, check if Q dialer is locked: " + newLockState);
                if (newLockState) {
                    // The migrated lock is written under the task's base intent component, not
                    // under the componentName passed in.
                    ComponentName newComponentName = taskKey.baseIntent.getComponent();
                    // Setting the new key before clearing the old one keeps the lock present under
                    // at least one key throughout.
                    setTaskLockState(context, newComponentName, newLockState, taskKey);
                    setTaskLockState(context, CMP_COM_ANDROID_DIALER, false, taskKey);
                    Log.i(TAG, "updateSpecifiedTaskLockState: Q dialer locked, clear lock state and update to R dialer.");
                    return newLockState;
                }
            }
        }
        return lockState;
    }

    /**
     * Writes under the same short-string and user-id key that getTaskLockState reads.
     */
    public static void setTaskLockState(Context context, ComponentName  componentName, boolean lockState, Task.TaskKey taskKey) {
        String shortClassName = componentName.toShortString();
        OpLockStateController lockStateController = OpLockStateController.getInstance(context);
        lockStateController.setTaskLockState(shortClassName, lockState, taskKey.userId);
    }
}
