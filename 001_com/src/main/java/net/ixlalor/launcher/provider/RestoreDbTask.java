package net.ixlalor.launcher.provider;

import android.content.Context;
import android.util.Log;

import net.ixlalor.launcher.Utilities;

/**
 * Marks launcher data that came back through a restore; the launcher's model, when it is next
 * created, arms the restore pass of the stats and toolbox loads and clears the mark.
 */
public class RestoreDbTask {

    private static final String TAG = "RestoreDbTask";
    /**
     * Preference key of the restore mark.
     */
    private static final String RESTORE_TASK_PENDING = "restore_task_pending";

    public static void setPending(Context context, boolean isPending) {
        Log.d(TAG, "Restore data received through full backup " + isPending);
        // commit writes synchronously, so the mark is stored before this returns, even if the
        // process ends right after.
        Utilities.getPrefs(context).edit().putBoolean(RESTORE_TASK_PENDING, isPending).commit();
    }

    public static boolean isPending(Context context) {
        // With no mark stored, no restore is pending.
        return Utilities.getPrefs(context).getBoolean(RESTORE_TASK_PENDING, false);
    }
}
