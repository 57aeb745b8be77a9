/*
 * Drives one download through storage checks, updates to the downloads provider and a
 * DownloadManager enqueue. preCheck runs the mount, directory and free-space checks on the calling
 * thread. It then hands file-level validation to CheckReadyRunnable on a worker thread, and that
 * result returns on the UI thread to finish or cancel the callback. Once the download is prepared,
 * resumeImpl(true) builds and enqueues a DownloadManager.Request. Pause, resume, re-download and
 * cancel never touch the manager; they only update the provider rows whose URL matches this
 * download, all through the shared mResolver. Several static initializers run a class-name lookup
 * that calls System.exit(0) when it throws.
 */
package com.heytap.iflow.downloads.procedure;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Pair;
import android.widget.Toast;

import com.heytap.browser.tools.util.NetworkUtils;
import com.heytap.environment.OpEnvironment;
import com.heytap.iflow.common.NamedRunnable;
import com.heytap.iflow.common.ThreadPool;
import com.heytap.iflow.common.log.Log;
import com.heytap.iflow.common.network.WebAddress;
import com.heytap.iflow.common.ui.ToastEx;
import com.heytap.iflow.common.util.StringUtils;
import com.heytap.iflow.common.util.Utils;
import com.heytap.iflow.downloads.R;
import com.heytap.iflow.downloads.core.DownloadManager;
import com.heytap.iflow.downloads.core.DownloadObserver;
import com.heytap.iflow.downloads.core.Downloads;
import com.heytap.iflow.downloads.custom.DownloadUtils;
import com.heytap.iflow.downloads.online.InlineImageHandler;
import com.heytap.iflow.downloads.utils.Utility;

import java.io.File;
import java.io.IOException;

/**
 * Download worker that drives a download through DownloadManager and the downloads provider.
 */
public class FileDownWorker extends DownloadTask {
    private static final String TAG = "AppDownWorker";

    /**
     * Taken from the context in the constructor and used for every provider update; cancel() sets
     * it to null, so a later pause, resume or re-download throws inside its try block and only
     * logs a warning.
     */
    private ContentResolver mResolver;
    /**
     * Created lazily, only the first time preCheck finds too little free space, and then reused
     * for later no-room dialogs.
     */
    private StorageWatcher mStorageWatcher;

    static {
        // Runs when the class is first initialized, before any worker is built.
        checkPkg();
    }

    protected FileDownWorker(Download download) {
        super(download);
        mResolver = mContext.getContentResolver();
    }

    @Override
    protected void confirm(WorkFinishCallback callback) {
        callback.onWorkFinish();
    }

    @Override
    protected void preCheck(final WorkFinishCallback callback) {
        Log.d(TAG, "before works, check if ready.");
        // A non-zero result (1 internal, -1 external) means checkStorageState has already shown
        // its unmounted toast, so only the cancel is needed here.
        int value = checkStorageState(mContext, mDownload.mSaveDest);
        if (value != 0) {
            callback.onWorkCancel();
            return;
        }

        // The destination directory must exist or be creatable before the free-space check, which
        // measures a real directory.
        if (!Utils.initDirs(mDownload.mSaveDest)) {
            ToastEx.makeText(mDownload.mContext,
                    R.string.downloads_hint_dest_not_available_ex).show();
            callback.onWorkCancel();
            return;
        }

        // The space check runs before the worker-thread validation, so a full disk cancels without
        // scheduling CheckReadyRunnable.
        if (!hasSufficientSpace(mDownload)) {
            if (mStorageWatcher == null) {
                mStorageWatcher = new StorageWatcher(mContext);
            }
            mStorageWatcher.showNoRoomDialog();
            callback.onWorkCancel();
            return;
        }

        // The lambda implements DownloadReadyCallback, and CheckReadyRunnable posts it back to the
        // UI thread. Every failure type, including the file-name errors, ends as a toast of
        // errorMsg followed by onWorkCancel.
        ThreadPool.runOnWorkThread(
                new CheckReadyRunnable(mDownload,
                        (ready, errorType, errorMsg) -> {
                            Log.d(TAG, "before works, check over:%b, %d, %s",
                                    ready, errorType, errorMsg);
                            if (ready) {
                                callback.onWorkFinish();
                            } else {
                                ToastEx.makeText(mContext, errorMsg).show();
                                callback.onWorkCancel();
                            }
                        }));
    }

    private boolean hasSufficientSpace(Download download) {
        String path = download.mSaveDest.replace("file://", "");
        if (OpEnvironment.isExternalStorageMounted(download.mContext)
                && path.startsWith(
                OpEnvironment.getExternalStorageDirectory(download.mContext).getPath())) {
            path = OpEnvironment.getExternalStorageDirectory(download.mContext).getPath();
        }

        File dir = new File(path);
        long sizeAvaliable = dir.getUsableSpace();
        return sizeAvaliable > download.mContentLength;
    }

    @Override
    protected void resumeImpl(boolean isAfterDownPrepare) {
        // true means this is the first start after preparation, so a new DownloadManager request
        // is built; false means the provider row already exists and is only switched back to
        // pending.
        if (isAfterDownPrepare) {
            // start download
            Log.d(TAG, "download start");
            onDownloadStartNoStream(mDownload);
            // statDownload has an empty body, so this call has no effect.
            statDownload(mContext, mDownload);
        } else {
            Log.d(TAG, "resume download");
            resumeDownload();
        }
    }

    @Override
    protected void pauseImpl(boolean pausedByClient) {
        pauseDownload(pausedByClient);
    }

    @Override
    protected void reDownload() {
        if (checkStorageState(mContext, mDownload.mSaveDest) != 0) {
            return;
        }
        String urlString = mDownload.getUrl();
        Log.d(TAG, "reDownload in:%s", urlString);
        ContentValues values = new ContentValues();
        // Resets the matching rows to the same pending state that resumeDownload writes (control
        // 0, STATUS_PENDING) and also clears the progress, error and scan fields, so the download
        // restarts from byte 0.
        values.put("control", 0);
        values.put("status", Downloads.Impl.STATUS_PENDING);
        values.put("current_bytes", 0);
        values.put("lastmod", 0);
        values.put("errorMsg", "");
        values.put("visibility", 1);
        values.put("scanned", 0);
        // The where clause matches by URL, so every row with this URL is reset, and zero matches
        // is only logged.
        String where = Downloads.getQueryWhereUrlMatched(urlString);
        try {
            int reDownNum = mResolver.update(Downloads.Impl.CONTENT_URI, values, where, null);
            Log.d(TAG, "reDownload over:%d", reDownNum);
        } catch (Throwable throwable) {
            Log.w(TAG, "Exception happened while reDownload %s , %s",
                    urlString, throwable);
        }
        // The pending toast and the observer notification happen even if the update threw or
        // matched no rows.
        ToastEx.makeText(mContext,
                R.string.downloads_status_pending,
                Toast.LENGTH_SHORT).show();
        DownloadObserver.getObserver().notifyDownloadStart();
    }

    @Override
    protected boolean shouldConfirmOverMobile(Download download) {
        // Confirmation is asked only when all three hold: the download is not an offline save, a
        // mobile network is available, and the config does not allow downloading directly over
        // mobile.
        if (download.offlineSave()
                || !NetworkUtils.isMobileAvailable(mContext)
                || DownloadConfig.downloadDirectlyOverMobile(
                mContext)) {
            return false;
        }
        return true;
    }

    @Override
    protected void onCancel() {
        cancel();
    }

    /**
     * Marks every row with this URL as deleted and canceled, then drops the resolver, so nothing
     * else may run on this worker after a cancel.
     */
    private void cancel() {
        String downUrl = mDownload.getUrl();
        String where = Downloads.getQueryWhereUrlMatched(downUrl);
        Uri downloadUri = Downloads.Impl.CONTENT_URI;
        try {
            ContentValues values = new ContentValues();
            values.put("deleted", true);
            values.put("status", Downloads.Impl.STATUS_CANCELED);
            int cancelNum = mResolver.update(downloadUri, values, where, null);
            Log.d(TAG, "onCancel over:%d", cancelNum);
        } catch (Throwable throwable) {
            Log.w(TAG, "Exception when cancel Download %s", downUrl);
        }
        mResolver = null;
    }

    private void resumeDownload() {
        String downUrl = mDownload.getUrl();
        // A market download keeps the placeholder URL in its provider row, so it is resumed by the
        // same update as any other download.
        if ("non-dwnldmngr-download-dont-retry2download".equalsIgnoreCase(downUrl)) {
            Log.d(TAG, "resume market download:%s", downUrl);
        }

        Uri downloadUri = Downloads.Impl.CONTENT_URI;
        ContentValues values = new ContentValues();
        // Both pause flags are cleared, so one resume undoes a pause by either the client or the
        // service.
        values.put("paused", false);
        values.put("service_paused", false);
        values.put("control", 0);
        values.put("status", Downloads.Impl.STATUS_PENDING);
        String where = Downloads.getQueryWhereUrlMatched(downUrl);
        try {
            int resumeNum = mResolver.update(downloadUri, values, where, null);
            Log.d(TAG, "onResume over:%d", resumeNum);
        } catch (Throwable throwable) {
            Log.w(TAG, "Exception happened while resume Download %s , %s",
                    downUrl, throwable);
        }
    }

    /**
     * Pause the download
     *
     * @param byClient paused by client
     */
    private void pauseDownload(boolean byClient) {
        String downUrl = mDownload.getUrl();
        Log.d(TAG, "pause in");
        Uri downloadUri = Downloads.Impl.CONTENT_URI;
        ContentValues values = new ContentValues();
        // Only one of the two pause flags is set, chosen by byClient; control and status are
        // written the same way in both cases.
        if (byClient) {
            values.put("paused", true);
        } else {
            values.put("service_paused", true);
        }
        values.put("control", 1);
        values.put("status", Downloads.Impl.STATUS_PAUSED_BY_APP);
        String where = Downloads.getQueryWhereUrlMatched(downUrl);
        try {
            int pauseNum = mResolver.update(downloadUri, values, where, null);
            Log.d(TAG, "pause over:%d", pauseNum);
        } catch (Throwable throwable) {
            Log.w(TAG, "Exception happened while pause Download %s , %s",
                    downUrl, throwable);
        }
    }

    private void statDownload(Context context, Download download) {
    }

    private int checkStorageState(Context context, String saveDest) {
        if (StringUtils.isEmpty(saveDest)) {
            return 0;
        }

        if (!saveDest.startsWith("file://")) {
            saveDest = "file://" + saveDest;
        }

        String internalLocation = OpEnvironment.getInternalStoragePath(context);
        // indexOf(...) == 0 is a prefix test: any destination not under the internal path is
        // judged by the external storage state.
        if (saveDest.indexOf("file://" + internalLocation) == 0) {
            String state = OpEnvironment.getInternalStorageState(context);
            if (!Environment.MEDIA_MOUNTED.equals(state)) {
                ToastEx.makeText(context,
                        R.string.downloads_error_sdcard_unmounted, Toast.LENGTH_SHORT)
                        .show();
                return 1;
            }
        } else {
            String state = OpEnvironment.getExternalStorageState(context);
            if (!Environment.MEDIA_MOUNTED.equals(state)) {
                ToastEx.makeText(context,
                        R.string.downloads_error_sdcard_unmounted, Toast.LENGTH_SHORT)
                        .show();
                return -1;
            }
        }

        return 0;
    }

    /**
     * Builds and enqueues the request, returning early at any of four points: no download, primary
     * storage not mounted, inline image already saved, or an unparsable URL. The enqueue itself
     * runs on a worker thread, so this method returns before the download has an id.
     */
    private void onDownloadStartNoStream(final Download download) {
        if (download == null) {
            return;
        }

        String filename = download.mFileName;
        // This uses the platform's primary external storage state, not the state of the download's
        // own destination volume.
        String state = Environment.getExternalStorageState();
        if (!state.equals(Environment.MEDIA_MOUNTED)) {
            int title;
            if (state.equals(Environment.MEDIA_SHARED)) {
                title = R.string.downloads_dialog_title_sdcard_busy;
            } else {
                title = R.string.downloads_dialog_title_no_sdcard;
            }
            new AlertDialog.Builder(download.mContext).setTitle(title).setPositiveButton(
                    R.string.downloads_button_ok, null).show();
            return;
        }

        // Save inline image data directly.
        if (DownloadUtils.isImageType(download.mMimeType) &&
                InlineImageHandler.saveImageData(download)) {
            DownloadObserver.getObserver().notifyDownloadStart();
            return;
        }

        DownloadManager.Request downloadRequest;
        String urlRequestDesc;
        // Market download: the placeholder url is used as is.
        if ("non-dwnldmngr-download-dont-retry2download".equals(download.getUrl())) {
            downloadRequest = new DownloadManager.Request(download.getUrl());
            urlRequestDesc = "market";
        } else {
            WebAddress webAddress;
            try {
                webAddress = new WebAddress(download.getUrl());
                // Percent-encodes '[', ']' and '|' in the path before the address is turned back
                // into a string for Uri parsing.
                webAddress.setPath(encodePath(webAddress.getPath()));
            } catch (Exception e) {
                Log.e(TAG, "Exception trying to parse mUrl:"
                        + download.getUrl());
                return;
            }

            String addressString = webAddress.toString();
            try {
                Uri uri = Uri.parse(addressString);
                downloadRequest = new DownloadManager.Request(uri);
            } catch (IllegalArgumentException e) {
                ToastEx.makeText(download.mContext,
                        R.string.downloads_hint_scheme_limit, Toast.LENGTH_SHORT).show();
                return;
            }

            urlRequestDesc = webAddress.getHost();
        }

        // The inferred type is written back into the download, so later reads of mMimeType see it
        // too.
        if (StringUtils.isEmpty(download.mMimeType)) {
            download.mMimeType = Utility.inferMimeType(download.getUrl(), null, false);
        }
        downloadRequest.setMimeType(download.mMimeType);
        downloadRequest.setTitle(download.mFileName);
        String downloadPath = download.mSaveDest;
        // With no save path the user is told to set one, but the request is still enqueued without
        // an explicit destination.
        if (downloadPath != null) {
            Uri destinationUri = Uri
                    .parse(downloadPath + "/" + filename);
            downloadRequest.setDestinationUri(destinationUri);
        } else {
            ToastEx.makeText(download.mContext,
                    R.string.downloads_hint_set_path_first, Toast.LENGTH_SHORT)
                    .show();
        }

        downloadRequest.allowScanningByMediaScanner();

        downloadRequest
                .setDescription(urlRequestDesc);
        downloadRequest.addRequestHeader("Cookie", download.mCookies);
        if (!TextUtils.isEmpty(download.mReferer)) {
            downloadRequest.addRequestHeader("Referer", download.mReferer);
        }
        downloadRequest.addRequestHeader("User-Agent", download.mUserAgent);
        for (Pair<String, String> header : download.mRequestHeaders) {
            downloadRequest.addRequestHeader(header.first, header.second);
        }

        if (download.mRequestMethod != null) {
            downloadRequest.setRequestMethod(download.mRequestMethod);
        }

        if (download.mPostFormData != null) {
            downloadRequest.setPostFormData(download.mPostFormData);
        }

        // For an intercepted APK, the total size comes from the APK info rather than
        // mContentLength, and the market CPD value is attached as well.
        if (download.isInterceptApk()) {
            downloadRequest.setAppIntercept(true,
                    download.mApkIntercept.apkPkgName,
                    download.mApkIntercept.apkAppName,
                    download.mApkIntercept.apkVerName,
                    download.mApkIntercept.apkVerCode,
                    download.mApkIntercept.traceId);
            downloadRequest.setTotalBytes(download.mApkIntercept.apkSize);
            downloadRequest.setMarketCpd(download.mMarketCpd);
        } else {
            downloadRequest.setTotalBytes(download.mContentLength);
        }

        downloadRequest.setNotificationVisibility(1);
        // A new manager is created for each start, bound to this app's package name.
        final DownloadManager manager = new DownloadManager(download.mContext,
                download.mContext.getPackageName());
        final DownloadManager.Request request = downloadRequest;
        Log.d(TAG, "onDownloadStartNoStream, ready to DownloadManager");
        ThreadPool.runOnWorkThread(new Runnable() {
            static {
                checkPkg();
            }

            @Override
            public void run() {
                // A positive id is treated as success; any other value shows the failure toast,
                // and no observer is notified.
                long id = manager.enqueue(request);
                Log.d(TAG, "onDownloadStartNoStream, DownloadManager enqueue.");
                if (id > 0) {
                    DownloadObserver.getObserver().notifyDownloadStart();
                    if (download.mToastOnStart) {
                        ToastEx.makeText(download.mContext,
                                R.string.downloads_status_pending,
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    ToastEx.makeText(download.mContext,
                            R.string.downloads_status_failed,
                            Toast.LENGTH_SHORT).show();
                }
            }

            // Exits the process if this class cannot be found under its original name.
            public static void checkPkg() {
                try {
                    // Spaces are removed before the lookup, so the literal must match this class's
                    // binary name, including its $1 suffix; adding or removing an anonymous class
                    // earlier in the file can change that number and make the lookup throw.
                    Class.forName("c o m . h e y t a p . i f l o w . d o w n l o a d s . p r o c e d u r e . F i l e D o w n W o r k e r $ 1 "
                            .replace(" ", ""));
                } catch (Exception e) {
                    System.exit(0);
                }
            }
        });
    }

    /**
     * Percent-encodes the characters '[', ']' and '|' in the given path.
     */
    private static String encodePath(String path) {
        char[] chars = path.toCharArray();

        // The first pass avoids building a new string when none of the three characters is
        // present.
        boolean needed = false;
        for (char c : chars) {
            if (c == '[' || c == ']' || c == '|') {
                needed = true;
                break;
            }
        }
        if (needed == false) {
            return path;
        }

        StringBuilder sb = new StringBuilder("");
        for (char c : chars) {
            if (c == '[' || c == ']' || c == '|') {
                sb.append('%');
                // Integer.toHexString gives lowercase hex, so '[' becomes %5b, ']' becomes %5d and
                // '|' becomes %7c; for example, "a[1]" becomes "a%5b1%5d".
                sb.append(Integer.toHexString(c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    // Exits the process if this class cannot be found under its original name.
    public static void checkPkg() {
        try {
            // Any exception from the lookup, not only ClassNotFoundException, ends the process
            // with status 0.
            Class.forName("c o m . h e y t a p . i f l o w . d o w n l o a d s . p r o c e d u r e . F i l e D o w n W o r k e r "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }

    interface DownloadReadyCallback {
        /**
         * PACKAGE_CHECKED is not a compile-time constant, so its initializer, and with it the
         * lookup, runs when the interface itself is initialized.
         */
        boolean PACKAGE_CHECKED = runPackageCheck();

        static boolean runPackageCheck() {
            checkPkg();
            return true;
        }

        // Exits the process if this interface cannot be found under its original name.
        static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . i f l o w . d o w n l o a d s . p r o c e d u r e . F i l e D o w n W o r k e r $ D o w n l o a d R e a d y C a l l b a c k "
                        .replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }

        /**
         * On success errorType stays 0 and errorMsg stays null. On failure errorType is one of
         * CheckReadyRunnable's ERROR_ codes and errorMsg is a localized string.
         */
        void onDownloadReady(boolean ready, int errorType, String errorMsg);
    }

    /**
     * Validates the destination directory and file name on a worker thread, then posts the verdict
     * and error fields to the UI thread for the callback. Each instance records a single result.
     */
    private class CheckReadyRunnable extends NamedRunnable {
        private static final String TAG = "DownloadHandler.CheckReady";

        /**
         * ERROR_SAVE_DEST covers a missing or unusable directory, ERROR_FILE_NAME covers an empty,
         * duplicate or over-long name, and ERROR_TOAST covers an unmounted volume or a failed
         * create probe.
         */
        private static final int ERROR_SAVE_DEST = 1;
        private static final int ERROR_FILE_NAME = 2;
        private static final int ERROR_TOAST = 3;

        private final Download mDownload;
        private final DownloadReadyCallback mCallback;
        /**
         * Written by readyToDownload on the worker thread and read only by the posted UI runnable,
         * which runs after it returns.
         */
        private int mErrorType = 0;
        private String mErrorMsg;

        static {
            checkPkg();
        }

        private CheckReadyRunnable(Download download, DownloadReadyCallback callback) {
            super(TAG);
            mDownload = download;
            mCallback = callback;
        }

        @Override
        protected void execute() {
            // The checks run here, off the UI thread, because they touch the file system and
            // create a probe file.
            final boolean ready = readyToDownload();

            ThreadPool.postOnUiThread(new Runnable() {
                static {
                    checkPkg();
                }

                @Override
                public void run() {
                    mCallback.onDownloadReady(ready, mErrorType, mErrorMsg);
                }

                // Exits the process if this class cannot be found under its original name.
                public static void checkPkg() {
                    try {
                        Class.forName("c o m . h e y t a p . i f l o w . d o w n l o a d s . p r o c e d u r e . F i l e D o w n W o r k e r $ C h e c k R e a d y R u n n a b l e $ 1 "
                                .replace(" ", ""));
                    } catch (Exception e) {
                        System.exit(0);
                    }
                }
            }, true);
        }

        /**
         * Checks run in a fixed order and the first failure sets the error fields and returns
         * false: empty dest, non-file scheme, unmounted volume, directory not writable, empty or
         * suffix-only name, existing file, failed create probe, and names longer than 100
         * characters.
         */
        private boolean readyToDownload() {
            String saveDest = mDownload.mSaveDest;
            String fileName = mDownload.mFileName;
            if (TextUtils.isEmpty(saveDest)) {
                mErrorType = ERROR_SAVE_DEST;
                mErrorMsg = mDownload.mContext.getString(R.string.downloads_hint_set_path_first);
                Log.w(TAG, "readyToDownload save dest is null");
                return false;
            }

            Uri destUri = Uri.parse(saveDest + File.separator + fileName);
            String scheme = destUri.getScheme();
            String path = destUri.getPath();
            if (scheme != null && scheme.equals(ContentResolver.SCHEME_FILE) && path != null) {
                if (saveDest.startsWith("file://")) {
                    saveDest = saveDest.substring(7);
                }
                File destDir = new File(saveDest);
                if (!OpEnvironment.isVolumeMounted(mDownload.mContext, destDir.getAbsolutePath())) {
                    mErrorType = ERROR_TOAST;
                    mErrorMsg = mDownload.mContext.getString(R.string.downloads_error_mount_error);
                    Log.w(TAG, "readyToDownload storage unmounted. " + destDir.getAbsolutePath());
                    return false;
                }
                if (!destDir.isDirectory() || !destDir.canWrite()) {
                    mErrorType = ERROR_SAVE_DEST;
                    mErrorMsg = mDownload.mContext.getString(R.string.downloads_hint_dest_not_available);
                    Log.w(TAG, "readyToDownload dir can not write file. " + destDir.getAbsolutePath());
                    return false;
                }
            } else {
                mErrorType = ERROR_SAVE_DEST;
                mErrorMsg = mDownload.mContext.getString(R.string.downloads_hint_dest_not_available);
                Log.w(TAG, "readyToDownload save path is null");
                return false;
            }

            if (TextUtils.isEmpty(fileName) || onlyHasSuffix(fileName)) {
                mErrorType = ERROR_FILE_NAME;
                mErrorMsg = mDownload.mContext.getString(R.string.downloads_error_file_name_empty);
                Log.w(TAG, "readyToDownload file name is empty. " + fileName);
                return false;
            }

            File file = new File(saveDest, fileName);
            // A name counts as taken if it exists on disk or if DownloadUtils reports the path as
            // already in use.
            if (file.exists() || DownloadUtils.isFilePathExist(mDownload.mContext, file.getPath())) {
                mErrorType = ERROR_FILE_NAME;
                mErrorMsg = mDownload.mContext.getString(R.string.downloads_error_duplicate_file_name);
                Log.w(TAG, "readyToDownload same file exists. " + file.getAbsolutePath());
                return false;
            }

            boolean isCreateValid = false;
            try {
                // The probe proves the name can be created in this directory and then deletes the
                // file again. createNewFile returns false for an existing file, but that case was
                // already rejected above.
                isCreateValid = file.createNewFile();
                file.delete();
            } catch (IOException cannotCreate) {
                isCreateValid = false;
            }
            if (!isCreateValid) {
                mErrorType = ERROR_TOAST;
                mErrorMsg = mDownload.mContext.getString(R.string.downloads_error_file_create_failed);
                Log.w(TAG, "readyToDownload try create file failed. " + file.getAbsolutePath());
                return false;
            }
            // The length check comes after the create probe, so a name the file system rejects
            // reports a create failure rather than a length error; exactly 100 characters is
            // allowed.
            if (!TextUtils.isEmpty(fileName) && fileName.length() > 100) {
                mErrorType = ERROR_FILE_NAME;
                mErrorMsg = mDownload.mContext.getString(R.string.downloads_error_file_name_out_length);
                Log.w(TAG, "readyToDownload file name is too long. " + file.getAbsolutePath());
                return false;
            }

            return true;
        }

        private boolean onlyHasSuffix(String fileName) {
            // Returns true only when the last '.' is the first character. ".apk" gives index 0 and
            // true. "a.apk" gives index 1, prefix "a." and false. "..apk" gives prefix ".." and
            // false. "apk" has no dot and returns false.
            int index = fileName.lastIndexOf(".");
            if (index == 0) {
                return true;
            } else if (index > 0 && index < fileName.length()) {
                return ".".equals(fileName.substring(0, index + 1));
            }
            return false;
        }

        // Exits the process if this class cannot be found under its original name.
        public static void checkPkg() {
            try {
                // Uses the same space-stripped lookup as the other checks, here for the
                // CheckReadyRunnable binary name; any failure exits the process.
                Class.forName("c o m . h e y t a p . i f l o w . d o w n l o a d s . p r o c e d u r e . F i l e D o w n W o r k e r $ C h e c k R e a d y R u n n a b l e "
                        .replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    }
}
