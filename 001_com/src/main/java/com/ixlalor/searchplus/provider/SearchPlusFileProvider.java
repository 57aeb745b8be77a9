/*
 * Shares app files with other apps through a FileProvider and opens them in a viewer activity. The
 * system calls attachInfo, which stores this instance in a static field, keeps its ProviderInfo
 * and tries to attach. A failed attach is logged and swallowed, leaving isAttached false.
 * launchActionIntent later uses that static instance, retrying the attach on demand, then sends a
 * VIEW intent with a content URI that grants read access.
 */
package com.ixlalor.searchplus.provider;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Process;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.ixlalor.searchplus.util.LogUtil;
import com.ixlalor.searchplus.util.OPSystemUtil;

import java.io.File;

public class SearchPlusFileProvider extends FileProvider {
    /**
     * Set by attachInfo and null until the system creates the provider; while null,
     * launchActionIntent returns false.
     */
    private static SearchPlusFileProvider sSearchPlusFileProvider;
    private static final String TAG = SearchPlusFileProvider.class.getName();
    /**
     * Kept so forceAttach can be called again later, outside attachInfo.
     */
    private ProviderInfo info;
    private boolean isAttached;
    /**
     * Counts on-demand attach attempts and is reset to zero by each attachInfo.
     */
    private int retryCount;

    @Override
    public void attachInfo(Context context, ProviderInfo providerInfo) {
        sSearchPlusFileProvider = this;
        LogUtil.d(TAG, "SearchProvider authority : " + providerInfo.authority + " user Id : " + Process.myUid());
        this.info = providerInfo;
        this.retryCount = 0;
        forceAttach(context, providerInfo);
    }

    /**
     * isAttached becomes true only when the parent attach returns without throwing. Any exception,
     * including one from the metadata lookup, is printed and not rethrown.
     */
    public void forceAttach(Context context, ProviderInfo providerInfo) {
        try {
            super.attachInfo(context, providerInfo);
            this.isAttached = true;
        } catch (Exception e) {
            try {
                // The log fires only when the authority resolves but attaching still failed.
                if (context.getPackageManager().resolveContentProvider(providerInfo.authority, PackageManager.GET_META_DATA) != null) {
                    LogUtil.d(TAG, "Unable to fetch meta for " + providerInfo.authority + " UserId : " + Process.myUid());
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            e.printStackTrace();
        }
    }

    /**
     * Returns false when there is no provider instance, or when it is still unattached after the
     * retry; otherwise returns the result of OPSystemUtil.startActivity. An empty packageName
     * leaves the intent open to any app that handles VIEW for the MIME type. Example: once five
     * attempts have failed, retryCount is 5 and no further attach is tried.
     */
    public static boolean launchActionIntent(Context context, String packageName, String mimeType, File file) {
        if (sSearchPlusFileProvider != null) {
            // Retry attaching a limited number of times if the initial attach failed
            if (!sSearchPlusFileProvider.isAttached && sSearchPlusFileProvider.retryCount < 5) {
                LogUtil.d(TAG, "SearchProvider attaching on demand");
                sSearchPlusFileProvider.forceAttach(context, sSearchPlusFileProvider.info);
                sSearchPlusFileProvider.retryCount++;
            }
            if (sSearchPlusFileProvider.isAttached) {
                Intent intent = new Intent("android.intent.action.VIEW");
                if (!TextUtils.isEmpty(packageName)) {
                    intent.setPackage(packageName);
                }
                // getUriForFile throws IllegalArgumentException when the file lies outside the
                // roots configured for this authority.
                intent.setDataAndType(getUriForFile(context, "com.ixlalor.searchplus.fileprovider", file), mimeType);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The read grant lets the receiving app open the content URI without holding its
                // own storage permission.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                return OPSystemUtil.startActivity(context, intent);
            }
        }
        return false;
    }
}
