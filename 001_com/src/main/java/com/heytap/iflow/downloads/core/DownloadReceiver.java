package com.heytap.iflow.downloads.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.heytap.iflow.common.log.Log;
import com.heytap.iflow.common.ui.ToastEx;
import com.heytap.iflow.downloads.R;
import com.heytap.iflow.downloads.custom.DownloadUtils;

/**
 * Takes the feed's download-complete broadcast (android.intent.action.DOWNLOAD_COMPLETE, with the
 * row id, a {@link FileDownInfo} and, once the app is installed, extra_download_installed): an
 * installed app's row no longer shows as a finished download, and a failure is told to the user.
 */
public class DownloadReceiver extends BroadcastReceiver {
    private static final String TAG = "DownloadReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!"android.intent.action.DOWNLOAD_COMPLETE".equals(intent.getAction())) {
            return;
        }
        long id = intent.getLongExtra("extra_download_id", -1L);
        FileDownInfo info = intent.getParcelableExtra("FileDownInfo");
        // Without a row id or the info there is nothing to act on.
        if (id < 0 || info == null) {
            return;
        }
        Log.d(TAG, "download complete id:%d, pkg:%s, success:%b, error:%s",
                id, info.apkPkgName, info.success, info.errorMsg);
        // Installed takes precedence: the completed notification is hidden even if info reports
        // failure. A success not yet installed does nothing here.
        if (intent.getBooleanExtra("extra_download_installed", false)) {
            DownloadUtils.hideCompletedNotification(context, id);
        } else if (!info.success) {
            // Falls back to the file name when the app name is missing.
            String name = info.apkAppName != null ? info.apkAppName : info.fileName;
            ToastEx.makeText(context, name + ": " + context.getString(R.string.downloads_status_failed))
                    .show();
        }
    }
}
