/*
 * Watches a content URI and, on each change, asks the DownloadCallback it holds to re-query
 * download state, passing the package name, entry id and secret fixed at construction. A change
 * URI that names a package narrows the query to that package and reports under that name. Any
 * other change runs a query with no package filter and reports under a null package.
 */
package com.fenrenia.oaps;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.fenrenia.oaps.api.download.DownloadCallback;
import com.fenrenia.oaps.compatible.base.launcher.OapsLog;

import java.util.List;

public class DownloadObserver2 extends ContentObserver {

    final DownloadCallback callback;
    final String pkgName;
    final String enterId;
    final String secret;

    public DownloadObserver2(DownloadCallback callback, Handler handler, String pkgName, String enterId, String secret) {
        super(handler);
        this.callback = callback;
        this.pkgName = pkgName;
        this.enterId = enterId;
        this.secret = secret;
    }

    @Override
    public void onChange(boolean selfChange) {
        callback.queryDownloads(null, callback.queryCursor(callback.context, null, pkgName, enterId, secret));
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        if(OapsLog.isDebugable()){
            OapsLog.d("oaps_sdk_download", "download onchange: " + uri);
        }
        String pkgName = null;
        try {
            if(uri!=null){
                List<String> segments = uri.getPathSegments();
                if(null != segments){
                    // Takes the second path segment when there are two or more, else the only one:
                    // downloads/com.example.app yields com.example.app, and a bare com.example.app
                    // yields itself.
                    if(segments.size()>1){
                        pkgName = segments.get(1);
                    }else if(segments.size()>0){
                        pkgName = segments.get(0);
                    }
                }
            }
        }catch (Throwable e){
        }

        // A missing URI, an empty path or a parsing failure all leave the name empty, so the
        // unfiltered refresh runs.
        if(TextUtils.isEmpty(pkgName)){
            callback.queryDownloads(null, callback.queryCursor(callback.context, null, this.pkgName, enterId, secret));
        } else {
            callback.queryDownloads(pkgName, callback.queryCursor(callback.context, pkgName, this.pkgName, enterId, secret));
        }
    }
}
