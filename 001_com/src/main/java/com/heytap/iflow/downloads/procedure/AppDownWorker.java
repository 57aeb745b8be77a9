/*
 * Carries out start, resume, pause, retry and cancel for one Download by updating its rows in the
 * Downloads content provider, matched by the APK package name. A new download is built into a
 * DownloadManager.Request and enqueued on a worker thread. Existing downloads are changed only
 * through their paused, service_paused, control and status columns. All provider writes go through
 * the shared mResolver, and onCancel clears that field when it finishes. checkMobileNote reports
 * its outcome to the caller's callback, either at once or after the user answers a dialog.
 */
package com.heytap.iflow.downloads.procedure;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Pair;
import android.widget.Toast;

import com.heytap.environment.OpEnvironment;
import com.heytap.iflow.common.ThreadPool;
import com.heytap.iflow.common.log.Log;
import com.heytap.iflow.common.network.WebAddress;
import com.heytap.iflow.common.ui.ToastEx;
import com.heytap.iflow.common.util.StringUtils;
import com.heytap.iflow.downloads.R;
import com.heytap.iflow.downloads.core.DownloadManager;
import com.heytap.iflow.downloads.core.DownloadObserver;
import com.heytap.iflow.downloads.core.Downloads;
import com.heytap.iflow.downloads.custom.DownloadUtils;
import com.heytap.iflow.downloads.online.InlineImageHandler;
import com.heytap.iflow.downloads.utils.Utility;

/**
 * 管理包括暂停、开始、重试、取消等状态转换实现的工具类。
 * Tool Class used to execute state switch like pause start retry cancel etc.
 */
public class AppDownWorker extends DownloadTask {
  private static final String TAG = "AppDownWorker";

  /**
   * Resolver used for every row update in this class; onCancel sets it to null.
   */
  private ContentResolver mResolver;

  /**
   * The resolver comes from the application context, not from mContext itself.
   */
  protected AppDownWorker(Download download) {
    super(download);
    mResolver = mContext.getApplicationContext().getContentResolver();
  }

  @Override
  protected void checkMobileNote(final WorkFinishCallback callback) {
    // When no confirmation is needed, onWorkFinish is called synchronously. Otherwise the dialog
    // decides the outcome: the positive option finishes, while the negative option or dismissing
    // the dialog cancels.
    if (shouldConfirmOverMobile(mDownload)) {
      final OverMobileNote note = DownloadTaskFactory.genMobileNote(mContext);
      note.setOnCancelListener(
          new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
              Log.d(TAG, "checkMobileNote, onCancel");
              callback.onWorkCancel();
            }
          });
      note.setOnOptionListener(
          new OverMobileNote.OnNoteOptionCallBack() {

            @Override
            public void onOptionPositive() {
              Log.d(TAG, "checkMobileNote, onOptionPositive");
              callback.onWorkFinish();
            }

            @Override
            public void onOptionNegative() {
              Log.d(TAG, "checkMobileNote, onOptionNegative");
              callback.onWorkCancel();
            }
          });
      note.show();
    } else {
      callback.onWorkFinish();
    }
  }

  @Override
  protected void resumeImpl(boolean isNewDownload) {
    // A new download goes through the DownloadManager path; an existing one only has its provider
    // rows moved back to pending.
    if (isNewDownload) {
      Log.d(TAG, "download start");
      onDownloadStartNoStream(mDownload);
      statDownload(mContext, mDownload);
    } else {
      Log.d(TAG, "resume download");
      final String pkgName = mDownload.mApkIntercept.apkPkgName;
      // A package name equal to the marker string is rejected. The exception is thrown before the
      // try block, so it reaches the caller instead of being logged.
      if ("non-dwnldmngr-download-dont-retry2download".equalsIgnoreCase(pkgName)) {
        throw new IllegalArgumentException("error downUrl:" + pkgName);
      }
      Uri where = Downloads.Impl.CONTENT_URI;
      ContentValues values = new ContentValues();
      // Both pause flags are cleared, whichever one pauseImpl set, and control goes back to 0, so
      // a pause by the user or by the service is undone the same way.
      values.put("paused", false);
      values.put("service_paused", false);
      values.put("control", 0);
      values.put("status", Downloads.Impl.STATUS_PENDING);
      // The selection matches on package name with no arguments, so every matching row is updated
      // and the count is only logged.
      final String selection = Downloads.getQueryWhereApkIntercept(pkgName);
      // Provider failures are logged and swallowed, so a resume that fails leaves the rows
      // unchanged and gives the caller no signal.
      try {
        final int updateRows = mResolver.update(where, values, selection, null);
        Log.d(TAG, "onResume over:%d", updateRows);
      } catch (Throwable ex) {
        Log.w(TAG, "Exception happened while resume Download %s , %s", pkgName, ex);
      }
    }
  }

  @Override
  protected void pauseImpl(boolean fromUser) {
    final String pkgName = mDownload.mApkIntercept.apkPkgName;
    Log.d(TAG, "pause in");
    Uri where = Downloads.Impl.CONTENT_URI;
    ContentValues values = new ContentValues();
    // A user pause sets paused and any other pause sets service_paused; the status is the same in
    // both cases.
    if (fromUser) {
      values.put("paused", true);
    } else {
      values.put("service_paused", true);
    }
    values.put("control", 1);
    values.put("status", Downloads.Impl.STATUS_PAUSED_BY_APP);
    final String selection = Downloads.getQueryWhereApkIntercept(pkgName);
    try {
      final int updateRows = mResolver.update(where, values, selection, null);
      Log.d(TAG, "pause over:%d", updateRows);
    } catch (Throwable ex) {
      Log.w(TAG, "Exception happened while pause Download %s , %s", pkgName, ex);
    }
  }

  @Override
  protected void reDownload() {
    // Any non-zero result means storage is unavailable. checkStorageState has already shown a
    // toast, so no rows change and no start is announced.
    int iStorageState = checkStorageState(mContext, mDownload.mSaveDest);
    if (iStorageState != 0) {
      return;
    }
    final String pkgName = mDownload.mApkIntercept.apkPkgName;
    Log.d(TAG, "reDownload in:%s", pkgName);
    Uri where = Downloads.Impl.CONTENT_URI;
    ContentValues values = new ContentValues();
    values.put("control", 0);
    values.put("status", Downloads.Impl.STATUS_PENDING);
    // Progress and error state are reset: current_bytes and lastmod go to 0, errorMsg is emptied
    // and scanned is cleared, so the transfer starts again from byte zero and is shown again.
    values.put("current_bytes", 0);
    values.put("lastmod", 0);
    values.put("errorMsg", "");
    values.put("visibility", 1);
    values.put("scanned", 0);

    final String selection = Downloads.getQueryWhereApkIntercept(pkgName);
    try {
      final int updateRows = mResolver.update(where, values, selection, null);
      Log.d(TAG, "reDownload over:%d", updateRows);
    } catch (Throwable ex) {
      Log.w(TAG, "Exception happened while reDownload %s , %s", pkgName, ex);
    }

    // The pending toast and start notification are sent even if the update failed or matched no
    // rows.
    ToastEx.makeText(mContext, R.string.downloads_status_pending, Toast.LENGTH_SHORT).show();
    DownloadObserver.getObserver().notifyDownloadStart();
  }

  @Override
  protected boolean shouldConfirmOverMobile(Download download) {
    // Downloads that are saved offline never prompt, whatever the configuration says.
    return !download.offlineSave() && DownloadConfig.shouldConfirmOverMobile(mContext);
  }

  @Override
  protected void onCancel() {
    final String pkgName = mDownload.mApkIntercept.apkPkgName;
    final String selection = Downloads.getQueryWhereApkIntercept(pkgName);
    Uri where = Downloads.Impl.CONTENT_URI;
    try {
      ContentValues values = new ContentValues();
      // The row is marked deleted and canceled rather than removed from the provider.
      values.put("deleted", true);
      values.put("status", Downloads.Impl.STATUS_CANCELED);
      final int updateRows = mResolver.update(where, values, selection, null);
      Log.d(TAG, "onCancel over:%d", updateRows);
    } catch (Throwable ex) {
      Log.w(TAG, "Exception when cancel Download %s", pkgName);
    }
    mResolver = null;
  }

  private int checkStorageState(Context context, String saveDest) {
    if (StringUtils.isEmpty(saveDest)) {
      return 0;
    }
    String filePath;
    if (!saveDest.startsWith("file://")) {
      filePath = "file://" + saveDest;
    } else {
      filePath = saveDest;
    }
    if (filePath.indexOf("file://" + OpEnvironment.getInternalStoragePath(context)) == 0) {
      if (!Environment.MEDIA_MOUNTED.equals(OpEnvironment.getInternalStorageState(context))) {
        ToastEx.makeText(context, R.string.downloads_error_sdcard_unmounted, Toast.LENGTH_SHORT)
            .show();
        return 1;
      }
    } else if (!Environment.MEDIA_MOUNTED.equals(OpEnvironment.getExternalStorageState(context))) {
      ToastEx.makeText(context, R.string.downloads_error_sdcard_unmounted, Toast.LENGTH_SHORT)
          .show();
      return -1;
    }
    return 0;
  }

  private void onDownloadStartNoStream(final Download download) {
    if (download == null) {
      return;
    }

    String filename = download.mFileName;
    String extentalStorageState = Environment.getExternalStorageState();
    // Any state other than mounted ends the start. Shared storage gets the busy title and every
    // other state gets the no-card title, and nothing is enqueued.
    if (!extentalStorageState.equals(Environment.MEDIA_MOUNTED)) {
      final String title =
          extentalStorageState.equals(Environment.MEDIA_SHARED)
              ? download.mContext.getString(R.string.downloads_dialog_title_sdcard_busy)
              : download.mContext.getString(R.string.downloads_dialog_title_no_sdcard);
      new AlertDialog.Builder(download.mContext)
          .setTitle(title)
          .setPositiveButton(R.string.downloads_button_ok, null)
          .show();
      return;
    }

    // Images that can be saved directly skip the download manager.
    if (DownloadUtils.isImageType(download.mMimeType)) {
      // Falls through to the DownloadManager path whenever saveImageData returns false.
      boolean connectivity = InlineImageHandler.saveImageData(download);
      if (connectivity) {
        DownloadObserver.getObserver().notifyDownloadStart();
        return;
      }
    }

    DownloadManager.Request request;
    String endFileName;
    String mymarket = "non-dwnldmngr-download-dont-retry2download";
    // The marker URL is passed to the Request as it is, with "market" as its description. Any
    // other URL is parsed, has its path encoded, and takes its host as the description.
    if (mymarket.equals(download.getUrl())) {
      request = new DownloadManager.Request(download.getUrl());
      endFileName = "market";
    } else {
      WebAddress w = null;
      try {
        w = new WebAddress(download.getUrl());
        String path = encodePath(w.getPath());
        w.setPath(path);
      } catch (Exception e) {
        Log.e(TAG, "Exception trying to parse mUrl:" + download.getUrl());
        return;
      }
      try {
        request = new DownloadManager.Request(Uri.parse(w.toString()));
      } catch (IllegalArgumentException e) {
        ToastEx.makeText(download.mContext, R.string.downloads_hint_scheme_limit, Toast.LENGTH_SHORT)
            .show();
        return;
      }
      endFileName = w.getHost();
    }
    // An inferred MIME type is written back onto the Download, so later readers see it too.
    if (StringUtils.isEmpty(download.mMimeType)) {
      download.mMimeType = Utility.inferMimeType(download.getUrl(), null, false);
    }
    request.setMimeType(download.mMimeType);
    request.setTitle(download.mFileName);
    // A missing save destination only shows a hint; the request is still enqueued without a
    // destination URI.
    if (download.mSaveDest != null) {
      request.setDestinationUri(Uri.parse(download.mSaveDest + "/" + filename));
    } else {
      ToastEx.makeText(download.mContext, R.string.downloads_hint_set_path_first, Toast.LENGTH_SHORT)
          .show();
    }
    request.allowScanningByMediaScanner();
    request.setDescription(endFileName);

    // Cookie and User-Agent are always added, and Referer only when it is non-empty. Custom
    // headers are added after these.
    request.addRequestHeader("Cookie", download.mCookies);
    if (!TextUtils.isEmpty(download.mReferer)) {
      request.addRequestHeader("Referer", download.mReferer);
    }
    request.addRequestHeader("User-Agent", download.mUserAgent);

    // add custom request headers
    for (Pair<String, String> p : download.mRequestHeaders) {
      request.addRequestHeader(p.first, p.second);
    }
    if (download.mRequestMethod != null) request.setRequestMethod(download.mRequestMethod);
    if (download.mPostFormData != null) request.setPostFormData(download.mPostFormData);
    // Intercepted APK downloads carry the package metadata and use the APK size as the total; all
    // others use the response content length.
    if (download.isInterceptApk()) {
      request.setAppIntercept(
          true,
          download.mApkIntercept.apkPkgName,
          download.mApkIntercept.apkAppName,
          download.mApkIntercept.apkVerName,
          download.mApkIntercept.apkVerCode,
          download.mApkIntercept.traceId);
      request.setTotalBytes(download.mApkIntercept.apkSize);
      request.setMarketCpd(download.mMarketCpd);
    } else {
      request.setTotalBytes(download.mContentLength);
    }
    request.setNotificationVisibility(1);
    final DownloadManager manager =
        new DownloadManager(download.mContext, download.mContext.getPackageName());
    Log.d(TAG, "onDownloadStartNoStream, ready to DownloadManager");

    final DownloadManager.Request request1 = request;
    // The enqueue call runs on a worker thread. An id greater than 0 counts as success; any other
    // id shows the failure toast.
    ThreadPool.runOnWorkThread(
        new Runnable() {

          @Override
          public void run() {
            long id = manager.enqueue(request1);
            Log.d(TAG, "onDownloadStartNoStream, DownloadManager enqueue.");
            if (id > 0) {
              DownloadObserver.getObserver().notifyDownloadStart();
              if (download.mToastOnStart) {
                ToastEx.makeText(
                    download.mContext, R.string.downloads_status_pending, Toast.LENGTH_SHORT)
                    .show();
              }
            } else {
              ToastEx.makeText(download.mContext, R.string.downloads_status_failed, Toast.LENGTH_SHORT)
                  .show();
            }
          }
        });
  }

  /**
   * Percent-encodes only '[', ']' and '|', using the lowercase hex of the character code. For
   * example, /a[1]|b becomes /a%5b1%5d%7cb. A path with none of these characters is returned
   * unchanged, without building a new string.
   */
  private static String encodePath(String path) {
    char[] chars = path.toCharArray();

    boolean needed = false;
    for (char c : chars) {
      if (c == '[' || c == ']' || c == '|') {
        needed = true;
        break;
      }
    }
    if (!needed) {
      return path;
    }

    StringBuilder sb = new StringBuilder("");
    for (char c : chars) {
      if (c == '[' || c == ']' || c == '|') {
        sb.append('%');
        sb.append(Integer.toHexString(c));
      } else {
        sb.append(c);
      }
    }
    return sb.toString();
  }

  private void statDownload(Context context, final Download download) {}
}
