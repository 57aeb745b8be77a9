/*
 * Reacts to package broadcasts by moving a stored download from INSTALLING to INSTALLED once its
 * package is added or replaced. Removal broadcasts and other actions are logged and otherwise
 * ignored.
 */
package com.fenrenia.oaps;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.fenrenia.oaps.api.download.DownloadInfo;
import com.fenrenia.oaps.api.download.DownloadStatus;
import com.fenrenia.oaps.compatible.base.launcher.OapsLog;

public class PackageReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
        if (null == context || null == intent) {
            return;
        }
        String action = intent.getAction();
        OapsLog.d("oaps_sdk_download", "intent received: " + action + ", replacing=" + intent.getBooleanExtra(Intent.EXTRA_REPLACING, false));
        OapsLog.d("oaps_sdk_download", "  --> " + intent.getData());
        if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
            handlePackageRemoved(context, intent);
        } else if (Intent.ACTION_PACKAGE_ADDED.equals(action) ||
                Intent.ACTION_PACKAGE_REPLACED.equals(action)) {
            handlePackageAdded(context, intent);
        }
    }

    void handlePackageAdded(Context context, Intent intent) {
        // Expects the intent to carry a data URI; for package:com.example.app the scheme-specific
        // part is com.example.app.
        String name = intent.getData().getSchemeSpecificPart();
        if (TextUtils.isEmpty(name)) {
            return;
        }
        DownloadStore store = DownloadStore.getInstance();
        DownloadInfo info = store.get(name);
        // Only an entry still marked INSTALLING changes, so a second broadcast for the same
        // install finds INSTALLED and writes nothing.
        if (info != null
                && DownloadStatus.INSTALLING.index() == info.getStatus()) {
            // The instance returned by copyStatus is what gets marked and stored, so the change
            // reaches the store through put.
            info = store.copyStatus(null, info);
            info.setStatus(DownloadStatus.INSTALLED.index());
            store.put(name, info);
        }
    }

    void handlePackageRemoved(Context context, Intent intent) {
        // nothing to do
    }
}
