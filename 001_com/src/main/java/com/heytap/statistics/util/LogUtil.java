/*
 * Wraps android.util.Log for the SDK and adds an append-only crash log on external storage. The
 * isDebug flag gates every Log call; it is set from EnvManager when the class loads and can be
 * changed with setDebug, but saveCrashInfo2File ignores it. Each tag is prefixed, so e("Net", msg)
 * logs under "DCSSDK-V2-Net".
 */
package com.heytap.statistics.util;

import android.os.Environment;
import android.util.Log;

import com.heytap.statistics.helper.EnvManager;

import java.io.File;
import java.io.RandomAccessFile;

public class LogUtil {
    private static final String TAG = "DCSSDK-V2-";
    private static final String LOG_DIR = "nearme_statistics_sdk_log";

    /**
     * Starts false, so nothing is logged in the release environment unless setDebug(true) is
     * called.
     */
    private static boolean isDebug;

    static {
        // Any environment other than ENV_RELEASE turns logging on at class load, before the static
        // block that calls checkPkg, because static blocks run in textual order.
        if (EnvManager.getInstance().getEnv() != EnvManager.ENV_RELEASE) {
            isDebug = true;
        }
    }

    public static void setDebug(boolean debug) {
        isDebug = debug;
    }

    public static boolean getDebug() {
        return isDebug;
    }

    public static void i(String tag, String msg) {
        if (isDebug) {
            Log.i(TAG + tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (isDebug) {
            Log.w(TAG + tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (isDebug) {
            Log.d(TAG + tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (isDebug) {
            Log.e(TAG + tag, msg);
        }
    }

    public static void e(String tag, Exception e) {
        if (isDebug) {
            Log.e(TAG + tag, Log.getStackTraceString(e));
        }
    }

    /**
     * Logs under the bare prefix, with no caller tag appended.
     */
    public static void e(Exception e) {
        if (isDebug) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * Appends a time header and the error text to a file named after the current formatted date in
     * the nearme_statistics_sdk_log directory, so calls that share a formatted date write to the
     * same file. Any failure is only logged, never thrown.
     */
    private static void saveCrashInfo2File(String errorInfo) {
        RandomAccessFile randomAccessFile = null;
        try {
            String time = TimeInfoUtil.getFormatDate();
            String fileName = time + ".txt";
            String logDir = Environment.getExternalStorageDirectory().getPath() + File.separator
                    + LOG_DIR + File.separator + fileName;
            // create directory
            File logFile = new File(logDir);
            File parentFile = logFile.getParentFile();
            if (parentFile == null) {
                return;
            }
            if (!parentFile.exists()) {
                parentFile.mkdirs();
            }
            if (!logFile.exists()) {
                logFile.createNewFile();
            }
            randomAccessFile = new RandomAccessFile(logFile, "rw");
            // Seeking to the current length makes "rw" mode append; without it each write would
            // overwrite the file from offset 0.
            long length = randomAccessFile.length();
            randomAccessFile.seek(length);
            randomAccessFile.write(getLogHeadInfo().getBytes());
            randomAccessFile.write(errorInfo.getBytes());
        } catch (Exception e) {
            Log.e("com.android.statistics", "LogUtil-saveCrashInfo2File: " + e.toString());
        } finally {
            try {
                if (randomAccessFile != null) {
                    randomAccessFile.close();
                }
            } catch (Exception e) {
                Log.e("com.android.statistics", "LogUtil-saveCrashInfo2File: " + e.toString());
            }
        }
    }

    private static String getLogHeadInfo() {
        return TimeInfoUtil.getFormatTime() + "\n";
    }

    /**
     * Turns the throwable into its stack-trace text before writing it, so the file holds readable
     * traces.
     */
    public static void saveCrashInfo2File(Throwable e) {
        saveCrashInfo2File(Log.getStackTraceString(e));
    }


    // 进行包名校验
    static {
        checkPkg();
    }

    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . s t a t i s t i c s . u t i l . L o g U t i l ".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
