/*
 * Static helpers that read and change download rows through the downloads content provider. They
 * query status ranges to see whether tasks are running, write the paused, service_paused, control
 * and status columns to pause and resume tasks, mark rows deleted and remove their files, and hide
 * notifications by clearing visibility. The service_paused flag ties the methods together:
 * pauseDownload with byUserToPaused false, and pauseAllDownload called with true, set it, while
 * resumeAutoPausedDownload and whetherExistDownloadTask select rows by it. Several writers post
 * their work to ThreadPool's worker thread, so they return before the update has happened. Other
 * helpers map file suffixes to media mime types, delete files along with their MediaStore rows,
 * and launch a storage-path picker.
 */
package com.heytap.iflow.downloads.custom;

import android.app.Activity;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import com.heytap.browser.tools.util.NetworkUtils;
import com.heytap.iflow.common.EncodedString;
import com.heytap.iflow.common.NamedRunnable;
import com.heytap.iflow.common.ThreadPool;
import com.heytap.iflow.common.log.Log;
import com.heytap.iflow.common.ui.ToastEx;
import com.heytap.iflow.common.util.Files;
import com.heytap.iflow.common.util.StringUtils;
import com.heytap.iflow.common.util.Utils;
import com.heytap.iflow.downloads.R;
import com.heytap.iflow.downloads.core.DownloadManager;
import com.heytap.iflow.downloads.core.Downloads;

import java.io.File;

public class DownloadUtils {
    private static final String TAG = "DownloadUtils";
    /**
     * Bundle key set to true by viewNewTaskNotify.
     */
    public static final String KEY_FROM_DOWNLOAD_MANAGER = "from_download";

    /**
     * Selection fragment appended to the running-status filter in isVisibleUIDownloadTaskRunning
     * so that rows hidden from the downloads UI are not counted.
     */
    public static final String QUERY_WHERE_VISIBLE_IN_DOWNLOADS_UI = "(is_visible_in_downloads_ui != '0')";

    /**
     * Columns read by the private canReDownload, which looks them up by name, so their order does
     * not matter.
     */
    private static final String[] PROJECTION_SIMPLE = {
            "uri",
            "status",
            "apk_intercept"
    };

    public static final String MIME_TYPE_APK = "application/vnd.android.package-archive";

    private static final String AUDIO_MIME_TYPE = "audio/";
    private static final String VIDEO_MIME_TYPE = "video/";

    /**
     * Intent action for the external directory picker, built by appending a fixed suffix to a
     * shared prefix constant.
     */
    private static final String OP_PICK_DIR_ACTION = EncodedString.OP_L_NAME + ".intent.action.ACTION_FILEMANAGER_SAVE";

    /**
     * Request code passed to startActivityForResult by both startPickStoragePath overloads. The
     * caller's result handler must match on this value.
     */
    public static final int CHOOSE_DOWNLOAD_DESTINATION = 1024;

    static {
        // Runs at class initialization, before any helper can be used, so a failed lookup in
        // checkPkg ends the process on first use of this class.
        checkPkg();
    }

    public static boolean isImageType(String mimeType) {
        return mimeType != null && mimeType.startsWith("image/");
    }

    /**
     * Returns true as soon as one row has a status from 100 to 199 other than 193, hidden rows
     * included. A null cursor or a provider RuntimeException yields false.
     */
    public static boolean isAllDownloadTaskRunning(Context context) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(Downloads.Impl.CONTENT_URI, null,
                    "(status >= '100' AND status < '200' AND status != '193')", null, null);

            return cursor != null && cursor.moveToFirst();
        } catch (RuntimeException e) {
            Log.w(TAG, "isDownloadRunning Exception happened: %s", e.getMessage());
            return false;
        } finally {
            Utils.closeQuietly(cursor);
        }
    }

    /**
     * Same test as isAllDownloadTaskRunning, but it adds the visibility clause so only rows shown
     * in the downloads UI count.
     */
    public static boolean isVisibleUIDownloadTaskRunning(Context context) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(Downloads.Impl.CONTENT_URI, null,
                    "(status >= '100' AND status < '200' AND status != '193')" + " AND " + QUERY_WHERE_VISIBLE_IN_DOWNLOADS_UI,
                    null, null);
            return cursor != null && cursor.moveToFirst();
        } catch (RuntimeException e) {
            Log.w(TAG, "isDownloadRunning Exception happened: %s", e.getMessage());
            return false;
        } finally {
            Utils.closeQuietly(cursor);
        }
    }

    /**
     * Pauses every row in the running status range in one provider update. Passing true stores
     * service_paused as 1, which makes those rows eligible for resumeAutoPausedDownload later.
     * Passing false leaves them to be resumed one by one. Any Throwable is logged and swallowed.
     */
    public static void pauseAllDownload(Context context, boolean serviceDownloadAutoPause) {
        try {
            ContentValues values = new ContentValues();
            values.put("service_paused", serviceDownloadAutoPause);
            values.put("control", 1);
            values.put("paused", true);
            values.put("speed", 0);
            values.put("status", Downloads.Impl.STATUS_PAUSED_BY_APP);
            context.getContentResolver().update(Downloads.Impl.CONTENT_URI, values,
                    "(status >= '100' AND status < '200' AND status != '193')",
                    null);

        } catch (Throwable throwable) {
            Log.w(TAG, "pauseAllDownload", throwable);
        }
    }

    /**
     * Resumes only rows that a service pause flagged. It clears all three pause flags and sets
     * status to pending, so rows the user paused (service_paused not 1) stay paused.
     */
    public static void resumeAutoPausedDownload(Context context) {
        try {
            ContentValues values = new ContentValues();
            values.put("service_paused", false);
            values.put("paused", false);
            values.put("control", 0);
            values.put("status", Downloads.Impl.STATUS_PENDING);
            context.getContentResolver().update(Downloads.Impl.CONTENT_URI, values,
                    "(status >= '100' AND status < '200' AND service_paused == '1')",
                    null);
        } catch (Throwable throwable) {
            Log.w(TAG, "resumeAutoPausedDownload", throwable);
        }
    }

    /**
     * Checks whether a visible download exists that was paused by the service and could be restarted.
     *
     * @return true if such a download exists
     */
    public static boolean whetherExistDownloadTask(Context context) {

        // Scans every row instead of filtering in SQL, and returns on the first row that is
        // informational, service-paused and visible. An empty table, a null cursor or a
        // RuntimeException yields false.
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(Downloads.Impl.CONTENT_URI, new String[]{"status",
                    "service_paused", "is_visible_in_downloads_ui"}, null, null, null);
            if (cursor == null || !cursor.moveToFirst()) {
                return false;
            }

            int colIndex = cursor.getColumnIndexOrThrow("status");
            int colIndexAutoPaused = cursor.getColumnIndexOrThrow("service_paused");
            int colIndexVisible = cursor.getColumnIndexOrThrow("is_visible_in_downloads_ui");
            do {
                int nStatus = cursor.getInt(colIndex);
                boolean isServicePaused = cursor.getInt(colIndexAutoPaused) == 1;
                boolean isVisible = cursor.getInt(colIndexVisible) != 0;

                if (Downloads.Impl.isStatusInformational(nStatus) && isServicePaused && isVisible) {
                    return true;
                }
            } while (cursor.moveToNext());
        } catch (RuntimeException e) {
            Log.w(TAG, "getExistDownloadStatus RuntimeException: " + e);
            return false;
        } finally {
            Utils.closeQuietly(cursor);
        }
        return false;
    }

    /**
     * Undoes both kinds of pause for one row by clearing paused and service_paused together and
     * setting the status to pending. The update runs on the calling thread.
     */
    public static void resumeDownload(Context context, long id) {
        Uri uri = ContentUris.withAppendedId(Downloads.Impl.CONTENT_URI, id);
        ContentValues values = new ContentValues();
        values.put("paused", false);
        values.put("service_paused", false);
        values.put("control", 0);
        values.put("status", Downloads.Impl.STATUS_PENDING);
        try {
            context.getContentResolver().update(uri, values, null, null);
        } catch (Throwable throwable) {
            Log.w(TAG, "Exception happened while resumeDownload %d , %s", id, throwable);
        }
    }

    /**
     * The flag picks which column is set: true sets paused (a user pause), false sets
     * service_paused, the only flag resumeAutoPausedDownload acts on. Speed is zeroed along with
     * the status change.
     */
    public static void pauseDownload(Context context, long id, boolean byUserToPaused) {
        Uri uri = ContentUris.withAppendedId(Downloads.Impl.CONTENT_URI, id);
        ContentValues values = new ContentValues();
        if (byUserToPaused) {
            values.put("paused", true);
        } else {
            values.put("service_paused", true);
        }
        values.put("control", 1);
        values.put("status", Downloads.Impl.STATUS_PAUSED_BY_APP);
        values.put("speed", 0);
        try {
            context.getContentResolver().update(uri, values, null, null);
        } catch (Throwable throwable) {
            Log.w(TAG, "Exception happened while pauseDownload %d , %s", id, throwable);
        }
    }

    /**
     * Posts the update to a worker thread, so the row switches to control 2 and STATUS_INSTALLING
     * only after this method has returned.
     */
    public static void installApkDownload(final Context context, final long id) {
        ThreadPool.runOnWorkThread(new NamedRunnable("installApkDownload") {
            @Override
            protected void execute() {
                Uri uri = ContentUris.withAppendedId(Downloads.Impl.CONTENT_URI, id);
                ContentValues values = new ContentValues();
                values.put("control", 2);
                values.put("status", Downloads.Impl.STATUS_INSTALLING);
                try {
                    context.getContentResolver().update(uri, values, null, null);
                } catch (Throwable throwable) {
                    Log.w(TAG, "Exception happened while installApkDownload %d , %s", id, throwable);
                }
            }
        });
    }

    public static void viewDownloadSettings(Context context) {
    }

    /**
     * Checks the single row for this id, with no extra selection.
     */
    public static boolean canReDownload(Context context, long downloadId) {
        Uri downloadUri = ContentUris.withAppendedId(Downloads.Impl.CONTENT_URI, downloadId);
        return canReDownload(context.getContentResolver(), downloadUri, null);
    }

    /**
     * 如果是apk则只允许走前置拦截弹框流程
     */
    public static boolean canReDownload(ContentResolver resolver, String filename) {
        // Narrows the table to the row selected by the apk-intercept where clause for this
        // filename.
        String query = Downloads.getQueryWhereApkIntercept(filename);
        return canReDownload(resolver, Downloads.Impl.CONTENT_URI, query);
    }

    /**
     * Only the first matching row is examined. No row, a null cursor or a RuntimeException gives
     * true, so a missing record never blocks a new download. Otherwise the result follows
     * Downloads.Impl.isStatusCompleted, and it is forced to false when the uri column holds the
     * no-retry marker string and apk_intercept is 0.
     */
    private static boolean canReDownload(ContentResolver resolver, Uri uri, String where) {
        Cursor cursor = null;
        boolean bResult = false;
        try {
            cursor = resolver.query(uri, PROJECTION_SIMPLE, where, null, null);
            if (cursor == null || !cursor.moveToFirst()) {
                return true;
            }

            String fileUrl = cursor.getString(cursor.getColumnIndex("uri"));
            int status = cursor.getInt(cursor.getColumnIndex("status"));
            boolean isApkIntercept = cursor.getInt(cursor.getColumnIndex("apk_intercept")) != 0;

            bResult = Downloads.Impl.isStatusCompleted(status);
            if ("non-dwnldmngr-download-dont-retry2download".equals(fileUrl) && !isApkIntercept) {
                bResult = false;
            }
        } catch (RuntimeException exception) {
            Log.w(TAG, "canReDownload Exception happened: " + exception);
            bResult = true;
        } finally {
            Utils.closeQuietly(cursor);
        }

        return bResult;
    }

    public static void viewNewTaskNotify(Context context) {
        Bundle arg = new Bundle();
        arg.putBoolean(KEY_FROM_DOWNLOAD_MANAGER, true);
    }

    /**
     * Opens the external picker with CHOOSE_DOWNLOAD_DESTINATION and plays a slide-up transition.
     * If no activity handles the action, the user gets a toast instead.
     */
    public static void startPickStoragePath(Activity activity) {
        Intent intent = new Intent(OP_PICK_DIR_ACTION);
        try {
            activity.startActivityForResult(intent, CHOOSE_DOWNLOAD_DESTINATION);
            activity.overridePendingTransition(R.anim.slide_in_up, R.anim.hold);
        } catch (ActivityNotFoundException e) {
            ToastEx.makeText(activity, "Please install a File Manager.",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same as the Activity overload, but the result is delivered to the fragment, while the
     * transition and toast use its host activity.
     */
    public static void startPickStoragePath(Fragment fragment) {
        Intent intent = new Intent(OP_PICK_DIR_ACTION);
        Activity activity = fragment.getActivity();
        try {
            fragment.startActivityForResult(intent, CHOOSE_DOWNLOAD_DESTINATION);
            activity.overridePendingTransition(R.anim.slide_in_up, R.anim.hold);
        } catch (ActivityNotFoundException e) {
            ToastEx.makeText(activity, "Please install a File Manager.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A negative downloadId targets every row under ALL_DOWNLOADS_CONTENT_URI, and a non-negative
     * one targets that single row. Matching rows get visibility 0 on a worker thread. Only
     * SQLiteException and IllegalArgumentException are caught and logged.
     */
    public static void hideCompletedNotification(final Context context, final long downloadId) {
        ThreadPool.runOnWorkThread(new NamedRunnable("hideCompletedNotification") {
            @Override
            protected void execute() {
                Uri uri;
                if (downloadId >= 0) {
                    uri = ContentUris.withAppendedId(Downloads.Impl.ALL_DOWNLOADS_CONTENT_URI, downloadId);
                } else {
                    uri = Downloads.Impl.ALL_DOWNLOADS_CONTENT_URI;
                }

                ContentValues values = new ContentValues();
                values.put("visibility", 0);
                try {
                    context.getContentResolver().update(uri, values,
                            "(status >= '200' AND status < '300')" +
                                    " OR (status >= '400' AND status < '600')" +
                                    " AND (visibility == '1' OR visibility == '3')", null);
                } catch (SQLiteException | IllegalArgumentException e) {
                    Log.w(TAG, "hideCompletedNotification Exception happened.", e);
                }
            }
        });
    }

    public static void deleteCompleteDownload(final DownloadManager downloadManager,
                                              final long downloadId, final String filePath, final boolean needSdcardForUser) {
        ThreadPool.runOnWorkThread(new NamedRunnable("deleteCompleteDownload") {
            @Override
            protected void execute() {
                if (needSdcardForUser) {
                    String destFilePath = null;
                    if (!StringUtils.isNonEmpty(filePath)) {
                        DownloadManager.Query query = new DownloadManager.Query();
                        query.setFilterById(downloadId);
                        Cursor c = downloadManager.query(query);
                        if (c != null) {
                            try {
                                if (c.moveToFirst()) {
                                    destFilePath = c.getString(c.getColumnIndexOrThrow("local_filename"));
                                }
                            } catch (Throwable ignore) {
                            }
                        }
                        Files.close(c);
                    } else {
                        destFilePath = filePath;
                    }

                    if (StringUtils.isNonEmpty(destFilePath)) {
                        Files.deleteFile(new File(destFilePath.replaceFirst("file://", "")));
                    }
                }

                try {
                    downloadManager.markRowDeleted(downloadId);

                } catch (Throwable throwable) {
                    Log.w(TAG, "deleteCompleteDownload exception:%s", throwable.getMessage());
                }
            }
        });
    }

    /**
     * Runs on a worker thread. When needSdcardForUser is set, it deletes every existing file named
     * in _data for rows with status 200 to 299 or 400 to 599, logging each result. It then marks
     * those same rows deleted in a single update and logs how many rows changed.
     */
    public static void deleteCompleteDownloads(final Context context, final boolean needSdcardForUser) {
        ThreadPool.runOnWorkThread(new NamedRunnable("deleteCompleteDownloads") {
            @Override
            public void execute() {
                ContentResolver resolver = context.getContentResolver();
                Uri allDownloadUris = Downloads.Impl.ALL_DOWNLOADS_CONTENT_URI;

                if (needSdcardForUser) {
                    Cursor cursor = resolver.query(allDownloadUris, new String[]{"_data"},
                            "(status >= '200' AND status < '300')" +
                                    " OR (status >= '400' AND status < '600')", null, null);
                    if (cursor != null) {
                        try {
                            if (cursor.moveToFirst()) {
                                int nIndex = cursor.getColumnIndex("_data");
                                if (nIndex >= 0) {
                                    do {
                                        String filePath = cursor.getString(nIndex);

                                        if (StringUtils.isNonEmpty(filePath)) {
                                            File file = new File(filePath);
                                            if (file.exists()) {
                                                boolean deleteResult = file.delete();
                                                Log.d(TAG, "deleteCompleteDownloads delete(%s) success:%b", filePath, deleteResult);
                                            }
                                        }

                                    } while (cursor.moveToNext());
                                }
                            }
                        } catch (Throwable throwable) {
                            Log.w(TAG, "deleteCompleteDownloads Exception: %s", throwable.getMessage());
                        } finally {
                            Utils.closeQuietly(cursor);
                        }
                    }
                }

                ContentValues values = new ContentValues();
                values.put("deleted", true);

                int updateCount = resolver.update(allDownloadUris, values,
                        "(status >= '200' AND status < '300')" +
                                " OR (status >= '400' AND status < '600')", null);
                Log.i(TAG, "deleteCompleteDownloads result count: %d", updateCount);
            }
        });
    }

    /**
     * Sets visibility to 0 on worker-thread rows whose status is 202 and whose visibility is 1 or
     * 3. Only SQLiteException is caught.
     */
    public static void hideInstalledNotification(final Context context) {
        ThreadPool.runOnWorkThread(new NamedRunnable("hideInstalledNotification") {
            @Override
            protected void execute() {
                Uri uri = Downloads.Impl.ALL_DOWNLOADS_CONTENT_URI;

                ContentValues values = new ContentValues();
                values.put("visibility", 0);
                try {
                    context.getContentResolver().update(uri, values,
                            "(status == '202')" +
                                    " AND (visibility == '1' OR visibility == '3')", null);
                } catch (SQLiteException e) {
                    Log.w(TAG, "hideInstalledNotification Exception happened.", e);
                }
            }
        });
    }

    /**
     * Makes the provider return one row with one column, the match count, which
     * isApkInterceptExist reads by index 0.
     */
    private static final String[] SIZE_PROJECTION = new String[]{"COUNT(*) as count"};

    /**
     * 判断前置拦截任务是否存在
     */
    public static boolean isApkInterceptExist(Context context, String fileUrl) {
        // A null context or an empty URL returns false without querying.
        if (context == null || StringUtils.isEmpty(fileUrl)) {
            return false;
        }

        String whereClause = Downloads.getQueryWhereApkIntercept(fileUrl);
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(Downloads.Impl.CONTENT_URI, SIZE_PROJECTION,
                    whereClause, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int count = cursor.getInt(0);
                return count > 0;
            }
            return false;
        } catch (Throwable throwable) {
            Log.d(TAG, "isApkInterceptExist " + throwable.toString());
            return false;
        } finally {
            Utils.closeQuietly(cursor);
        }
    }

    /**
     * Shows the soft SIM's display name when one is active and non-empty, and otherwise falls back
     * to the generic mobile network string. Either value is formatted into the "changed to mobile"
     * hint.
     */
    public static String buildChargeNetworkText(Context context) {
        String network = null;
        if (NetworkUtils.isSoftSimCard(context)) {
            network = NetworkUtils.getSoftSimDisplayName(context);
        }
        if (StringUtils.isEmpty(network)) {
            network = context.getString(R.string.network_type_mobile);
        }
        return context.getString(R.string.downloads_hint_changed_to_mobile, network);
    }

    // File suffixes that dealWithMediaMimeType maps to a video/ or audio/ mime type.
    private static final String[] VIDEO_TYPE_PROJECTION = new String[]{
            "mkv", "rmvb", "flv", "rm", "3gp", "asf",
    };

    private static final String[] AUDIO_TYPE_PROJECTION = new String[]{
            "mid", "amr", "aac", "awb", "wav", "ape", "ogg",
    };

    /**
     * Takes the suffix after the last dot, or the whole name when there is no dot, because
     * lastIndexOf then returns -1 and substring starts at 0. A case-insensitive match replaces the
     * mime type with the prefix plus the suffix as written. For example, "clip.MKV" gives
     * "video/MKV" and "song.wav" gives "audio/wav". If there is no match, or fileName is null,
     * mimeType is returned unchanged.
     */
    public static String dealWithMediaMimeType(final String mimeType, final String fileName) {
        String suffix = null;
        if (fileName != null && fileName.lastIndexOf(".") < fileName.length()) {
            suffix = fileName.substring(fileName.lastIndexOf(".") + 1);
        }

        String tmp = mimeType;
        for (String videoType : VIDEO_TYPE_PROJECTION) {
            if (videoType.equalsIgnoreCase(suffix)) {
                tmp = VIDEO_MIME_TYPE + suffix;
                break;
            }
        }

        for (String audioType : AUDIO_TYPE_PROJECTION) {
            if (audioType.equalsIgnoreCase(suffix)) {
                tmp = AUDIO_MIME_TYPE + suffix;
                break;
            }
        }
        return tmp;
    }

    /**
     * Chooses the MediaStore collection by mime prefix, falling back to the external files table,
     * and deletes index rows whose data column equals the SQL-escaped path. It then deletes the
     * file and returns true when the file is already gone or its deletion succeeds. Any null
     * argument returns false with no side effects.
     */
    static public boolean deleteFile(ContentResolver resolver, String filePath, String mimeType) {
        if (resolver == null || filePath == null || mimeType == null) {
            return false;
        }

        Uri contentUri;
        if (mimeType.startsWith("image")) {
            contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        } else if (mimeType.startsWith("audio")) {
            contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        } else if (mimeType.startsWith("video")) {
            contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        } else {
            contentUri = MediaStore.Files.getContentUri("external");
        }
        if (contentUri != null) {
            resolver.delete(contentUri, MediaStore.MediaColumns.DATA + " = " + DatabaseUtils.sqlEscapeString(filePath), null);
        }
        File file = new File(filePath);
        return !file.exists() || file.delete();
    }

    public static boolean isFilePathExist(Context context, String filePath) {
        if (StringUtils.isEmpty(filePath))
            return false;

        Uri uri = Downloads.Impl.ALL_DOWNLOADS_CONTENT_URI;
        final String withFileSchemePath;
        if (filePath.startsWith("file://")) {
            withFileSchemePath = filePath;
            filePath = filePath.replaceFirst("file://", "");
        } else {
            withFileSchemePath = "file://" + filePath;
        }
        String selection = "_data == ? OR hint == ?";

        boolean exist = false;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{"_id"}, selection,
                    new String[]{filePath, withFileSchemePath}, null);
            if (cursor != null && cursor.getCount() > 0) {
                exist = true;
            }
        } catch (Throwable throwable) {
            Log.w(TAG, "isFilePathExist: %s", throwable.getMessage());
        } finally {
            Files.close(cursor);
        }
        return exist;
    }

    /**
     * Looks up a class by the name left after removing the spaces from the literal. If the lookup
     * throws, the process exits with status 0.
     */
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . d o w n l o a d s . c u s t o m . D o w n l o a d U t i l s ".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
