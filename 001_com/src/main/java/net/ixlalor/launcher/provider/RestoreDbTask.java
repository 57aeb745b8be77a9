package net.ixlalor.launcher.provider;

import android.content.Context;
import android.util.Log;

import net.ixlalor.launcher.Utilities;

/**
 * Marks a launcher database that came back through a restore, for processing when it is next
 * opened.
 */
public class RestoreDbTask {

    private static final String TAG = "RestoreDbTask";
    private static final String RESTORE_TASK_PENDING = "restore_task_pending";

    public static void setPending(Context context, boolean isPending) {
        Log.d(TAG, "Restore data received through full backup " + isPending);
        Utilities.getPrefs(context).edit().putBoolean(RESTORE_TASK_PENDING, isPending).commit();
    }
}
