/*
 * Routes tagged log messages to a pluggable console logger and, optionally, appends them to a file
 * on external storage. Every public level method first lazily installs default parameters. It then
 * checks three static switches: the init params' debug flag, online debug, and the hidden .debug
 * marker file. Only then does it format the message with process and thread details. File output
 * goes to the online-debug path when that mode is on, otherwise to the configured path, either
 * synchronously or on one background thread. init must run before the first log call to take
 * effect, because whichever parameters are installed first are kept.
 */
package com.ixtavio.cmn.an.log;

import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.ixtavio.cmn.an.ext.StringTool;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class LogTool {
    /**
     * Monitor guarding the one-time installation of sLogInitParams and the hidden-debug probe in
     * init and initIfNeed.
     */
    private static final byte[] LOCK = new byte[0];
    /**
     * Set once and never replaced: the first of init or initIfNeed wins, and every later init call
     * is ignored without error.
     */
    private static LogInitParams sLogInitParams;
    /**
     * When true, forces console output and file output to sOnLineLogFilePath regardless of the
     * init params' debug and printFile flags.
     */
    private static volatile boolean sIsOnLineDebugOpen = false;
    private static volatile String sOnLineLogFilePath;
    /**
     * Result of the marker file probe, taken once at initialization; it enables console output
     * only, not file output.
     */
    private static boolean sIsHideDebugOpen = false;
    private static ExecutorService sLogExecutorService;
    private static final String LEVEL_VERBOSE = "V";
    private static final String LEVEL_INFO = "I";
    private static final String LEVEL_DEBUG = "D";
    private static final String LEVEL_WARN = "W";
    private static final String LEVEL_ERROR = "E";
    /**
     * Applied to time, level, base tag and detail message; e.g. level D, tag cmn_log and message
     * [net][1234][main:1]:hi give [<time>][D][cmn_log][net][1234][main:1]:hi.
     */
    private static final String LOG_FORMAT = "[%s][%s][%s]%s";

    /**
     * Turns on online debug for the rest of the process; nothing shown here turns it off. A null
     * or empty name falls back to cmn_log.dump, the same name the default log file uses. If
     * external storage is not mounted, the path becomes an empty string.
     */
    public static void openOnlineDebug(String onLineJsonFileName) {
        sIsOnLineDebugOpen = true;
        if (StringTool.isNullOrEmpty(onLineJsonFileName)) {
            onLineJsonFileName = "cmn_log.dump";
        }
        sOnLineLogFilePath = getOnlineLogFilePath(onLineJsonFileName);
        Log.d("cmn_log", "openOnlineDebug onLineLogFilePath=" + sOnLineLogFilePath);
    }

    /**
     * True only when .cmn_log/.debug exists under the external storage root and has zero length; a
     * non-empty file, or any exception thrown during the probe, yields false.
     */
    private static boolean isHideDebugOpen() {
        boolean isHideDebugOpen = false;
        try {
            StringBuilder sb = new StringBuilder();
            sb.append(getSdCardRootPath()).append(File.separator).append(".cmn_log").append(File.separator).append(".debug");
            File debugFile = new File(sb.toString());
            if (debugFile.exists() && 0 == debugFile.length()) {
                isHideDebugOpen = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d("cmn_log", "isHideDebugOpen=" + isHideDebugOpen);
        return isHideDebugOpen;
    }

    /**
     * Console output needs just one of the three switches; file output additionally depends on
     * needPrintFileLog.
     */
    private static boolean needPrintLog() {
        return (sLogInitParams != null && sLogInitParams.debug) || sIsOnLineDebugOpen || sIsHideDebugOpen;
    }

    /**
     * The configured file is used only with printFile on and a non-empty path, but online debug
     * alone is enough because it writes to its own path.
     */
    private static boolean needPrintFileLog() {
        return (sLogInitParams != null && sLogInitParams.printFile && (!StringTool.isNullOrEmpty(sLogInitParams.filePath))) || sIsOnLineDebugOpen;
    }

    /**
     * Installs these params only if neither init nor a log call's initIfNeed has run yet; a null
     * argument throws even when params are already set.
     */
    public static void init(LogInitParams initParams) throws NullPointerException {
        if (initParams == null) {
            throw new NullPointerException("initParams is null.");
        }
        if (sLogInitParams == null) {
            synchronized (LOCK) {
                // Checked again inside the lock so two racing calls cannot both install params or
                // both probe the marker file.
                if (sLogInitParams == null) {
                    sLogInitParams = initParams;
                    sIsHideDebugOpen = isHideDebugOpen();
                }
            }
        }
    }

    private static void initIfNeed() {
        if (sLogInitParams == null) {
            synchronized (LOCK) {
                if (sLogInitParams == null) {
                    // Defaults keep debug and printFile off, so without init or a switch nothing
                    // is logged; asyncPrint is on and the path is the .cmn_log/cmn_log.dump
                    // default, empty if storage is unmounted.
                    sLogInitParams = new LogInitParams.Builder().setBaseTag("cmn_log").setDebug(false).setPrintFile(false).setFilePath(getDefaultFilePath()).setAsyncPrint(true).setILog(new LogImpl()).build();
                    sIsHideDebugOpen = isHideDebugOpen();
                }
            }
        }
    }

    /**
     * Each level method follows the same steps: format once with getDetailMsg, hand the text to
     * the pluggable logger if one is set, then append to a file. The three-argument forms pass the
     * throwable to both outputs; the two-argument forms pass null, so the file gets no stack
     * trace.
     */
    public static void v(String pkg, String content, Throwable tr) {
        initIfNeed();
        if (needPrintLog()) {
            final String combineContent = getDetailMsg(pkg, content);
            if (sLogInitParams.iLog != null) {
                sLogInitParams.iLog.v(sLogInitParams.baseTag, combineContent, tr);
            }
            if (needPrintFileLog()) {
                // Online debug takes precedence, so while it is on, the configured filePath
                // receives no entries.
                if (sIsOnLineDebugOpen) {
                    saveFileLog(sOnLineLogFilePath, LEVEL_VERBOSE, sLogInitParams.baseTag, combineContent, tr);
                } else {
                    saveFileLog(sLogInitParams.filePath, LEVEL_VERBOSE, sLogInitParams.baseTag, combineContent, tr);
                }
            }
        }
    }

    public static void v(String pkg, String content) {
        initIfNeed();
        if (needPrintLog()) {
            final String combineContent = getDetailMsg(pkg, content);
            if (sLogInitParams.iLog != null) {
                sLogInitParams.iLog.v(sLogInitParams.baseTag, combineContent);
            }
            if (needPrintFileLog()) {
                if (sIsOnLineDebugOpen) {
                    saveFileLog(sOnLineLogFilePath, LEVEL_VERBOSE, sLogInitParams.baseTag, combineContent, null);
                } else {
                    saveFileLog(sLogInitParams.filePath, LEVEL_VERBOSE, sLogInitParams.baseTag, combineContent, null);
                }
            }
        }
    }

    public static void i(String pkg, String content, Throwable tr) {
        initIfNeed();
        if (needPrintLog()) {
            final String combineContent = getDetailMsg(pkg, content);
            if (sLogInitParams.iLog != null) {
                sLogInitParams.iLog.i(sLogInitParams.baseTag, combineContent, tr);
            }
            if (needPrintFileLog()) {
                if (sIsOnLineDebugOpen) {
                    saveFileLog(sOnLineLogFilePath, LEVEL_INFO, sLogInitParams.baseTag, combineContent, tr);
                } else {
                    saveFileLog(sLogInitParams.filePath, LEVEL_INFO, sLogInitParams.baseTag, combineContent, tr);
                }
            }
        }
    }

    public static void i(String pkg, String content) {
        initIfNeed();
        if (needPrintLog()) {
            final String combineContent = getDetailMsg(pkg, content);
            if (sLogInitParams.iLog != null) {
                sLogInitParams.iLog.i(sLogInitParams.baseTag, combineContent);
            }
            if (needPrintFileLog()) {
                if (sIsOnLineDebugOpen) {
                    saveFileLog(sOnLineLogFilePath, LEVEL_INFO, sLogInitParams.baseTag, combineContent, null);
                } else {
                    saveFileLog(sLogInitParams.filePath, LEVEL_INFO, sLogInitParams.baseTag, combineContent, null);
                }
            }
        }
    }

    public static void d(String pkg, String content, Throwable tr) {
        initIfNeed();
        if (needPrintLog()) {
            final String combineContent = getDetailMsg(pkg, content);
            if (sLogInitParams.iLog != null) {
                sLogInitParams.iLog.d(sLogInitParams.baseTag, combineContent, tr);
            }
            if (needPrintFileLog()) {
                if (sIsOnLineDebugOpen) {
                    saveFileLog(sOnLineLogFilePath, LEVEL_DEBUG, sLogInitParams.baseTag, combineContent, tr);
                } else {
                    saveFileLog(sLogInitParams.filePath, LEVEL_DEBUG, sLogInitParams.baseTag, combineContent, tr);
                }
            }
        }
    }

    public static void d(String pkg, String content) {
        initIfNeed();
        if (needPrintLog()) {
            final String combineContent = getDetailMsg(pkg, content);
            if (sLogInitParams.iLog != null) {
                sLogInitParams.iLog.d(sLogInitParams.baseTag, combineContent);
            }
            if (needPrintFileLog()) {
                if (sIsOnLineDebugOpen) {
                    saveFileLog(sOnLineLogFilePath, LEVEL_DEBUG, sLogInitParams.baseTag, combineContent, null);
                } else {
                    saveFileLog(sLogInitParams.filePath, LEVEL_DEBUG, sLogInitParams.baseTag, combineContent, null);
                }
            }
        }
    }

    public static void w(String pkg, String content, Throwable tr) {
        initIfNeed();
        if (needPrintLog()) {
            final String combineContent = getDetailMsg(pkg, content);
            if (sLogInitParams.iLog != null) {
                sLogInitParams.iLog.w(sLogInitParams.baseTag, combineContent, tr);
            }
            if (needPrintFileLog()) {
                if (sIsOnLineDebugOpen) {
                    saveFileLog(sOnLineLogFilePath, LEVEL_WARN, sLogInitParams.baseTag, combineContent, tr);
                } else {
                    saveFileLog(sLogInitParams.filePath, LEVEL_WARN, sLogInitParams.baseTag, combineContent, tr);
                }
            }
        }
    }

    public static void w(String pkg, String content) {
        initIfNeed();
        if (needPrintLog()) {
            final String combineContent = getDetailMsg(pkg, content);
            if (sLogInitParams.iLog != null) {
                sLogInitParams.iLog.w(sLogInitParams.baseTag, combineContent);
            }
            if (needPrintFileLog()) {
                if (sIsOnLineDebugOpen) {
                    saveFileLog(sOnLineLogFilePath, LEVEL_WARN, sLogInitParams.baseTag, combineContent, null);
                } else {
                    saveFileLog(sLogInitParams.filePath, LEVEL_WARN, sLogInitParams.baseTag, combineContent, null);
                }
            }
        }
    }

    /**
     * Error-level calls get the same gating as every other level: nothing is output unless one of
     * the switches in needPrintLog is on.
     */
    public static void e(String pkg, String content, Throwable tr) {
        initIfNeed();
        if (needPrintLog()) {
            final String combineContent = getDetailMsg(pkg, content);
            if (sLogInitParams.iLog != null) {
                sLogInitParams.iLog.e(sLogInitParams.baseTag, combineContent, tr);
            }
            if (needPrintFileLog()) {
                if (sIsOnLineDebugOpen) {
                    saveFileLog(sOnLineLogFilePath, LEVEL_ERROR, sLogInitParams.baseTag, combineContent, tr);
                } else {
                    saveFileLog(sLogInitParams.filePath, LEVEL_ERROR, sLogInitParams.baseTag, combineContent, tr);
                }
            }
        }
    }

    public static void e(String pkg, String content) {
        initIfNeed();
        if (needPrintLog()) {
            final String combineContent = getDetailMsg(pkg, content);
            if (sLogInitParams.iLog != null) {
                sLogInitParams.iLog.e(sLogInitParams.baseTag, combineContent);
            }
            if (needPrintFileLog()) {
                if (sIsOnLineDebugOpen) {
                    saveFileLog(sOnLineLogFilePath, LEVEL_ERROR, sLogInitParams.baseTag, combineContent, null);
                } else {
                    saveFileLog(sLogInitParams.filePath, LEVEL_ERROR, sLogInitParams.baseTag, combineContent, null);
                }
            }
        }
    }

    /**
     * Prefixes the content with caller package, process id, and current thread name and id. For
     * example, pkg net, pid 1234, thread main with id 1 and content hi give
     * [net][1234][main:1]:hi. It runs on the calling thread, so the thread shown is the caller's
     * even when the write is async.
     */
    private static String getDetailMsg(String pkg, String content) {
        StringBuilder sb = new StringBuilder();
        sb.append("[").append(pkg).append("]")
                .append("[").append(android.os.Process.myPid())
                .append("][").append(Thread.currentThread()
                .getName()).append(":")
                .append(Thread.currentThread().getId()).append("]:").append(content);
        return sb.toString();
    }

    /**
     * The pkg parameter receives the base tag. With asyncPrint, writes queue on a single-thread
     * executor, so entries reach the file in submission order, but each timestamp is taken when
     * the task runs, not when the call was made. Otherwise the caller blocks on file I/O.
     */
    private static void saveFileLog(final String filePath, final String level, final String pkg, final String content, final Throwable tr) {
        if (StringTool.isNullOrEmpty(filePath) || StringTool.isNullOrEmpty(level) || StringTool.isNullOrEmpty(pkg)) {
            return;
        }
        if (sLogInitParams != null && sLogInitParams.asyncPrint) {
            getLogExecutorService().execute(new Runnable() {
                @Override
                public void run() {
                    writePrintStream(filePath, LOG_FORMAT, tr, getNowTimeToMil(), level, pkg, content);
                }
            });
        } else {
            writePrintStream(filePath, LOG_FORMAT, tr, getNowTimeToMil(), level, pkg, content);
        }
    }

    /**
     * Creates missing parent directories and the file, returning without writing if either cannot
     * be created, then appends one entry.
     */
    private static void writePrintStream(String filePath, String format, Throwable tr, Object... args) {
        if (!isExternalStorageLegacy()) {
            //android Q+，LogTool当前还是使用File接口写文件，若写文件需有外部存储权限，并且请求时需配置android:requestLegacyExternalStorage="true"
            return;
        }
        if (StringTool.isNullOrEmpty(filePath) || StringTool.isNullOrEmpty(format) || (args == null)) {
            return;
        }
        PrintStream printStream = null;
        File file = null;
        try {
            file = new File(filePath);
            if (!file.exists()) {
                File parentFile = file.getParentFile();
                if (parentFile != null && !parentFile.exists()) {
                    if (!parentFile.mkdirs()) {
                        return;
                    }
                }
                if (!file.createNewFile()) {
                    return;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            // Opening per entry and closing in finally keeps no handle between calls; autoflush
            // pushes each line out at once, and an open failure is swallowed, so that entry is
            // lost without any trace.
            printStream = new PrintStream(new FileOutputStream(file, true), true);
            printStream.printf(format, args);
            printStream.println();
            // The stack trace follows the formatted line, then a blank line separates it from the
            // next entry.
            if (tr != null) {
                tr.printStackTrace(printStream);
                printStream.println();
            }
        } catch (FileNotFoundException e) {
        } finally {
            if (printStream != null) {
                printStream.close();
            }
        }
    }

    public static boolean isSdCardAvailable() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

    public static String getSdCardRootPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * Returns .cmn_log/cmn_log.dump under the external storage root, or an empty string when
     * storage is not mounted.
     */
    public static String getDefaultFilePath() {
        String defaultFilePath = "";
        if (isSdCardAvailable()) {
            StringBuilder filePath = new StringBuilder();
            filePath.append(getSdCardRootPath()).append(File.separator).append(".cmn_log").append(File.separator).append("cmn_log.dump");
            defaultFilePath = filePath.toString();
        }
        return defaultFilePath;
    }

    /**
     * Same directory as the default log file but with the caller's file name, and likewise empty
     * when storage is not mounted.
     */
    public static String getOnlineLogFilePath(String onLineJsonFileName) {
        String onLineLogFilePath = "";
        if (isSdCardAvailable()) {
            StringBuilder filePath = new StringBuilder();
            filePath.append(getSdCardRootPath()).append(File.separator).append(".cmn_log").append(File.separator).append(onLineJsonFileName);
            onLineLogFilePath = filePath.toString();
        }
        return onLineLogFilePath;
    }

    /**
     * A new formatter per call keeps SimpleDateFormat, which is not thread-safe, from being shared
     * between caller and executor threads. Output has a colon before milliseconds, and the result
     * is empty on failure.
     */
    private static String getNowTimeToMil() {
        String now = "";
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
            Date date = new Date();
            now = dateFormat.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return now;
    }

    /**
     * Created lazily on the first async write and not shut down anywhere in this class; it locks
     * on the class, separately from LOCK.
     */
    private static ExecutorService getLogExecutorService() {
        if (sLogExecutorService == null) {
            synchronized (LogTool.class) {
                if (sLogExecutorService == null) {
                    sLogExecutorService = Executors.newSingleThreadExecutor(new LogThreadFactory());
                }
            }
        }
        return sLogExecutorService;
    }

    private static boolean isExternalStorageLegacy() {
        // Below Android Q this always permits writing; from Q on, only an app running in legacy
        // external storage mode may write.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Environment.isExternalStorageLegacy()) {
            return false;
        }
        return true;
    }

    static {
        // Runs once when the class loads, before init or any log call can proceed, so a failure
        // here ends the process.
        checkPkg();
    }

    public static void checkPkg() {
        try {
            String pkg = "c o m . o p o s . c m n . a n . l o g . L o g T o o l ";
            // Spaces are removed before the name is looked up as a class; any exception, including
            // a missing class, calls System.exit(0).
            Class.forName(pkg.replace(" ", new String()));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
