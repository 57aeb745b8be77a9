// Stand-in for the vendor SystemUI shared library class
// com.ixlalor.systemui.shared.recents.OpLockStateController (not served): which recent tasks the user
// locked against "clear all". The lock of a task component ("{package/class}" short string) for a
// user is kept in the app's shared preferences.
package com.ixlalor.systemui.shared.recents;

import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;

import java.io.PrintWriter;
import java.util.Map;

public class OpLockStateController {
    private static final String PREFS = "op_task_lock_state";
    private static OpLockStateController sInstance;

    private final SharedPreferences mPrefs;

    private OpLockStateController(Context context) {
        mPrefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized OpLockStateController getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new OpLockStateController(context);
        }
        return sInstance;
    }

    private static String key(String shortComponent, int userId) {
        return shortComponent + "#" + userId;
    }

    public boolean getTaskLockState(String shortComponent, int userId) {
        return mPrefs.getBoolean(key(shortComponent, userId), false);
    }

    public void setTaskLockState(String shortComponent, boolean locked, int userId) {
        if (locked) {
            mPrefs.edit().putBoolean(key(shortComponent, userId), true).apply();
        } else {
            mPrefs.edit().remove(key(shortComponent, userId)).apply();
        }
    }

    /** Whether any locked task of the package belongs to the user; the key is "package#userId". */
    public boolean isTaskLocked(String packageAndUser) {
        int split = packageAndUser.lastIndexOf('#');
        String pkg = packageAndUser.substring(0, split);
        String user = packageAndUser.substring(split);
        for (String locked : mPrefs.getAll().keySet()) {
            int lockSplit = locked.lastIndexOf('#');
            ComponentName component = ComponentName.unflattenFromString(
                    locked.substring(1, lockSplit - 1));
            if (component != null && component.getPackageName().equals(pkg)
                    && locked.substring(lockSplit).equals(user)) {
                return true;
            }
        }
        return false;
    }

    public void dump(PrintWriter pw) {
        pw.println("OpLockStateController locked tasks:");
        for (Map.Entry<String, ?> entry : mPrefs.getAll().entrySet()) {
            pw.println("  " + entry.getKey());
        }
    }
}
