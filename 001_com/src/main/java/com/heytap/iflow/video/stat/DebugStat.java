/*
 * Reports deletions under the app's configuration directory as stat events, each carrying the
 * current thread's call stack, and offers a second entry for reporting a path event without a
 * stack. Both build a ModelStat with the same stat id and category "10001" and fire it at once.
 */
package com.heytap.iflow.video.stat;

import com.heytap.iflow.business.stat.ModelStat;
import com.heytap.iflow.common.GlobalConstants;
import com.heytap.iflow.common.GlobalContext;
import com.heytap.iflow.common.log.Log;
import com.heytap.iflow.video.R;

import java.io.File;

/**
 * 用于追踪应用配置目录下的文件删除，并上报调用栈
 */
public final class DebugStat {
    
    private static final String TAG = "DebugStat";

    static {
        checkPkg();
    }
    
    /**
     * Null input returns at once. The app dir and config dir themselves are always reported; any
     * other file is reported only when its absolute path starts, as a plain string prefix, with
     * both the app dir path and the config dir path. For example, a file under the app dir but
     * outside the config dir returns without reporting.
     */
    public static void checkStatFileDelete(File file) {
        if (file == null) {
            return;
        }
        
        Log.d(TAG, "checkStatFileDelete file:%s", file);
        
        if (file.compareTo(GlobalConstants.getAppDir()) == 0) {
            
        } else if (file.compareTo(GlobalConstants.getConfigDir()) == 0) {
            
        } else {
            String path = file.getAbsolutePath();
            if (!path.startsWith(GlobalConstants.getAppDir().getAbsolutePath())) {
                return;
            }
            
            if (!path.startsWith(GlobalConstants.getConfigDir().getAbsolutePath())) {
                return;
            }
        }
        
        // The captured frames include getStackTrace and this method itself; each frame is written
        // as a tab-indented "at" line.
        StackTraceElement[] stackTraces = Thread.currentThread().getStackTrace();
        StringBuilder stackBuilder = new StringBuilder();
        stackBuilder.append("Call Stack:\n");
        for (StackTraceElement trace : stackTraces) {
            stackBuilder.append("\tat " + trace + "\n");
        }
        
        // Logs an error with a fresh exception so the log also carries a stack, separate from the
        // stat payload.
        Log.e(TAG, new RuntimeException(), "checkStatFileDelete file:%s", file);
        
        // Sends the path, the joined stack and the event "DELETE" under the delete stat id.
        ModelStat.newStat(GlobalContext.getContext()).statId(R.string.stat_uuid_del).category("10001").with("path", file.getAbsolutePath()).with("stack", stackBuilder.toString()).with("event", "DELETE").fire();
    }
    
    /**
     * No path filtering and no stack capture here; the caller's event string is sent as given,
     * with the stack set to "unknown".
     */
    public static void statFileEvent(String path, String event) {
        ModelStat.newStat(GlobalContext.getContext()).statId(R.string.stat_uuid_del).category("10001").with("path", path).with("stack", "unknown").with("event", event).fire();
    }

    /**
     * Exits the process with status 0 if the class named by the string, spaces removed, cannot be
     * loaded.
     */
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . v i d e o . s t a t . D e b u g S t a t ".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
    
}
