package net.ixlalor.launcher.logging;

import java.io.File;

/**
 * Where the launcher keeps its log files.
 */
public final class FileLog {

    /**
     * Null until setDir is called, and only the last directory given is kept.
     */
    private static File sLogsDirectory = null;

    public static void setDir(File logsDir) {
        sLogsDirectory = logsDir;
    }
}
