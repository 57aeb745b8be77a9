/*
 * Counts play attempts, successes, failures and completions in a lazily created singleton, and
 * persists them as a small JSON object in a text file on external storage. Counting and writing
 * happen only while enabled. The flag is read from the debug_settings preferences at construction
 * or set through enable. Initialization runs once: it reads the existing file and adds its counts
 * to the current ones, so totals build up across sessions until reset deletes the file.
 * saveMonitorLog builds and writes the JSON on a worker thread, replacing the file's contents.
 */
package com.heytap.iflow.video.news;

import android.content.Context;
import android.text.TextUtils;

import com.heytap.iflow.common.GlobalConstants;
import com.heytap.iflow.common.GlobalContext;
import com.heytap.iflow.common.ThreadPool;
import com.heytap.iflow.common.log.Log;
import com.heytap.iflow.video.data.NewsVideoEntity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is helper to debug video play flow
 */
public class VideoDebugPlayMonitor {
    public static final String SETTING_NAME_ENABLE = "video_play_monitor";

    private static final String TAG = "VideoDebugPlayMonitor";

    private static final String LOG_FILE_NAME = "video_debug_play_log.txt";

    private static VideoDebugPlayMonitor sInstance;

    /**
     * Guards init so the file is read and merged only once per instance.
     */
    private boolean mHasInit = false;
    private boolean mEnable = false;

    private File mMonitorLog;

    private int mTotalPlayCount;
    private int mSuccessCount;
    private int mFailedCount;
    private int mCompleteCount;

    static {
        checkPkg();
    }

    private VideoDebugPlayMonitor() {
        mTotalPlayCount = 0;
        mSuccessCount = 0;
        mFailedCount = 0;
        mCompleteCount = 0;

        // The flag is read before init, so a disabled monitor never touches the file at
        // construction.
        checkInitialize();
    }

    /**
     * Check if need do the initialization
     */
    private void checkInitialize() {
        // Check if lazy init is necessary
        mEnable = GlobalContext.getContext()
                .getSharedPreferences("debug_settings", Context.MODE_PRIVATE)
                .getBoolean(SETTING_NAME_ENABLE, false);

        init();
    }

    private void init() {
        // Skipped while disabled, so a later enable(true) still triggers the one read and merge.
        if (!mEnable || mHasInit) {
            return;
        }
        mHasInit = true;

        File dir = GlobalConstants.getExternalStorageDirectory();
        mMonitorLog = new File(dir, LOG_FILE_NAME);

        Log.d(TAG, "init, cache:%s", mMonitorLog.getAbsolutePath());

        // File counts are added to the in-memory ones, which are zero right after construction.
        String log = read();
        parse(log);
    }

    public static VideoDebugPlayMonitor getInstance() {
        // Creates the instance under the class lock on the first call; later calls return the same
        // object.
        if (sInstance == null) {
            synchronized (VideoDebugPlayMonitor.class) {
                if (sInstance == null) {
                    sInstance = new VideoDebugPlayMonitor();
                }
            }
        }
        return sInstance;
    }

    /**
     * Disabling keeps the counts and the file; re-enabling continues from the current counts.
     */
    public void enable(boolean enable) {
        mEnable = enable;
        if (mEnable && !mHasInit) {
            init();
        }
    }

    public void reset() {
        // reset can run before init, for example while disabled, so the file path is built here if
        // it is missing.
        if (mMonitorLog == null) {
            File dir = GlobalConstants.getExternalStorageDirectory();
            mMonitorLog = new File(dir, LOG_FILE_NAME);
        }

        // Deleting the file together with zeroing the counts keeps a later init from adding the
        // old totals back.
        if (mMonitorLog.exists()) {
            mMonitorLog.delete();
        }

        mTotalPlayCount = 0;
        mSuccessCount = 0;
        mCompleteCount = 0;
        mFailedCount = 0;
    }

    public void onPlaySuccess(NewsVideoEntity entity) {
        if (mEnable) {
            mSuccessCount++;
            // Total counts successes plus failures; completions are tracked apart and do not add
            // to it. Example: 3 successes and 1 failure give total 4.
            mTotalPlayCount++;
        }
    }

    public void onPlayFailed(NewsVideoEntity entity) {
        if (mEnable) {
            mFailedCount++;
            mTotalPlayCount++;
        }
    }

    public void onPlayComplete(NewsVideoEntity entity) {
        if (mEnable) {
            mCompleteCount++;
        }
    }

    public void saveMonitorLog() {
        if (!mEnable) {
            return;
        }

        // The log is built inside the task, so it reflects the counters when the worker runs, not
        // when save was called.
        ThreadPool.runOnWorkThread(() -> write(buildLog()));
    }

    private String buildLog() {
        if (!mEnable) {
            return "";
        }

        try {
            JSONObject jsonObject = new JSONObject();

            jsonObject.put("total", mTotalPlayCount);
            jsonObject.put("success", mSuccessCount);
            jsonObject.put("fail", mFailedCount);
            jsonObject.put("complete", mCompleteCount);

            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "";
    }

    private void write(final String log) {
        if (!mEnable) {
            return;
        }

        // A failed JSON build returns an empty string, which is dropped here instead of emptying
        // the file.
        if (TextUtils.isEmpty(log)) {
            Log.d(TAG, "write log failed: empty log");
            return;
        }

        try {
            // The stream opens without append, so each write replaces the whole file with the
            // latest JSON.
            FileOutputStream outputStream = new FileOutputStream(mMonitorLog);
            outputStream.write(log.getBytes());
            outputStream.flush();
            outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private String read() {
        if (mMonitorLog == null || !mMonitorLog.exists()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        try {
            BufferedReader reader = new BufferedReader(new FileReader(mMonitorLog));
            String line;
            // Lines are joined without separators, which leaves single-line JSON unchanged.
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return sb.toString();
    }

    private void parse(String log) {
        if (TextUtils.isEmpty(log)) {
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(log);

            // Missing keys count as 0, and a malformed file leaves the counts as they were.
            // Example: fail 2 in the file plus fail 1 in memory gives 3.
            mFailedCount = jsonObject.optInt("fail", 0) + mFailedCount;
            mSuccessCount = jsonObject.optInt("success", 0) + mSuccessCount;
            mTotalPlayCount = jsonObject.optInt("total", 0) + mTotalPlayCount;
            mCompleteCount = jsonObject.optInt("complete", 0) + mCompleteCount;

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The lookup uses the literal with its spaces removed; if it throws, the process exits with
     * status 0.
     */
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . v i d e o . n e w s . V i d e o D e b u g P l a y M o n i t o r "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
