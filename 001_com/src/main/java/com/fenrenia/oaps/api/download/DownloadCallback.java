/*
 * Singleton that receives download provider replies and keeps local state in step with them. A
 * type-4 reply answers a status query, and its rows are written into DownloadStore. Types 1, 2, 3,
 * 5 and 7 carry a URI on which a DownloadObserver2 is registered, and type 6 tears that observer
 * down. The observer runs on a lazily started HandlerThread that release quits. queryWithCallback
 * and queryCursor build type-4 requests from a key, secret and base package, together with the
 * isolated flag set by DownloadApi.init.
 */
package com.fenrenia.oaps.api.download;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.fenrenia.oaps.DownloadObserver2;
import com.fenrenia.oaps.ProviderHelper;
import com.fenrenia.oaps.RequestFactory;
import com.fenrenia.oaps.DownloadStore;
import com.fenrenia.oaps.api.callback.ICallback;
import com.fenrenia.oaps.compatible.base.launcher.OapsLog;
import com.fenrenia.oaps.wrapper.BaseRespWrapper;
import com.fenrenia.oaps.wrapper.download.DownloadReqWrapper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DownloadCallback implements ICallback {
    /**
     * Guards the lazy creation of both the singleton and the handler thread.
     */
    private static final Object lock = new Object();
    private static DownloadCallback instance = null;
    /**
     * Always the application context, taken in the constructor.
     */
    public Context context = null;
    private ContentObserver observer = null;
    /**
     * The URI currently observed. handleRegister compares against it so the same URI is not
     * registered again.
     */
    private String lastUri = null;
    private boolean isolatedDownload = false;
    private Handler handler = null;

    static {
        checkPkg();
    }

    public DownloadCallback(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Double-checked creation. The context of the first caller is kept, and later arguments are
     * ignored.
     */
    public static DownloadCallback getInstance(Context context) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new DownloadCallback(context);
                }
            }
        }

        return instance;
    }

    /**
     * Starts the thread once and reuses its looper. After release sets handler to null, the next
     * call starts a new thread.
     */
    private Handler getHandler() {
        if (handler == null) {
            synchronized (lock) {
                if (handler == null) {
                    HandlerThread thread = new HandlerThread("oaps_download" + hashCode());
                    thread.start();
                    handler = new Handler(thread.getLooper());
                }
            }
        }
        return handler;
    }

    public void setIsolatedDownload(boolean value) {
        isolatedDownload = value;
    }

    /**
     * Unregisters any held observer before building the replacement, so repeated registrations
     * don't stack. The caller assigns the returned object to the field.
     */
    private ContentObserver createObserver(String appKey, String appSecret, String basePkg) {
        if (isObserverRegistered()) {
            context.getContentResolver().unregisterContentObserver(observer);
        }
        return new DownloadObserver2(this, getHandler(), appKey, appSecret, basePkg);
    }

    /**
     * Does nothing when no observer is held, so the handler thread is quit only together with an
     * observer. Quitting the looper drops any pending messages.
     */
    private void release() {
        if (isObserverRegistered()) {
            lastUri = null;
            context.getContentResolver().unregisterContentObserver(observer);
            observer = null;
            handler.getLooper().quit();
            handler = null;
        }
    }

    @Override
    public void onResponse(Map<String, Object> reply, Cursor cursor) {
        DownloadReqWrapper wrapper = DownloadReqWrapper.wrapper(reply);
        String pkgName;
        // Dispatches on the request type echoed back in reply, not on anything in the cursor.
        switch (wrapper.getDownloadType()) {
            case 4:
                pkgName = wrapper.getPkgName();
                if (OapsLog.isDebugable()) {
                    OapsLog.d("oaps_sdk_download", "query: " + pkgName);
                }
                queryDownloads(pkgName, cursor);
                break;
            case 1:
            case 2:
            case 3:
            case 5:
            case 7:
                handleRegister(wrapper, cursor);
                break;
            case 6:
                OapsLog.d("oaps_sdk_download", "unregister: ");
                // Falls through to default, which only breaks.
                release();
            default:
                break;
        }
    }

    protected boolean isObserverRegistered() {
        return this.observer != null;
    }

    /**
     * Proceeds only when the response code is 1 and the content is a String URI. Example: a first
     * reply with URI U registers on U. A repeat with U while an observer exists returns false and
     * changes nothing. A reply with a different URI V replaces the observer.
     */
    private boolean handleRegister(DownloadReqWrapper wrapper, Cursor cursor) {
        List<Map<String, Object>> list = ProviderHelper.cursorToList(cursor);
        BaseRespWrapper respWrapper = BaseRespWrapper.wrapper(ProviderHelper.listToResponse(list));
        OapsLog.d("oaps_sdk_download", "req: " + wrapper.getDownloadType() + " resp:" + respWrapper.getCode() + '_' +
                respWrapper.getContent());

        if (1 != respWrapper.getCode()) {
            return false;
        }

        Object content = respWrapper.getContent();
        if (null == content || !(content instanceof String)) {
            return false;
        }

        String uri = (String) content;
        OapsLog.d("oaps_sdk_download", "register: " + uri + " from: " + wrapper.getDownloadType());

        // && binds tighter than ||. The observer is replaced when the URI is non-empty and differs
        // from lastUri, or whenever no observer exists.
        if (!TextUtils.isEmpty(uri) && !uri.equals(lastUri) || observer == null) {
            observer = createObserver(wrapper.getEnterId(), wrapper.getSecret(), wrapper.getBasePkg());
            try {
                lastUri = uri;
                context.getContentResolver().registerContentObserver(Uri.parse(uri), true, observer);
                return true;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    /**
     * Reads all rows, then closes the cursor. An empty package name means a full query, and every
     * row goes to DownloadStore; otherwise only that package's entry is cached. Returns null for a
     * null cursor and the parsed map otherwise.
     */
    public Map<String, DownloadInfo> queryDownloads(String pkgName, Cursor cursor) {
        if (cursor == null) {
            return null;
        }

        List<Map<String, Object>> list = ProviderHelper.cursorToList(cursor);
        try {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        Map<String, DownloadInfo> data = RequestFactory.toDownloadInfoMap(list);
        if (TextUtils.isEmpty(pkgName)) {
            cacheAll(data);
        } else {
            cacheDownload(pkgName, data == null ? null : data.get(pkgName));
        }

        return data;
    }

    /**
     * Splits the incoming rows against a snapshot of DownloadStore. Keys already present go
     * through updateAll and new keys through putAll. Example: cache {a} and data {a, b} give
     * update {a} and add {b}. Cached entries missing from data are left as they are.
     */
    protected void cacheAll(Map<String, DownloadInfo> data) {
        if (data == null) {
            return;
        }

        for (Iterator<Map.Entry<String, DownloadInfo>> itr = data.entrySet().iterator(); itr.hasNext(); ) {
            Map.Entry<String, DownloadInfo> entry = itr.next();
            if (OapsLog.isDebugable()) {
                OapsLog.d("oaps_sdk_download",
                        "map cache: " + entry.getKey() + '_' + (entry.getValue() == null ? null : entry.getValue().toString()));
            }
        }

        Map<String, DownloadInfo> cache = DownloadStore.getInstance().snapshot();
        Map<String, DownloadInfo> cacheAdd = new HashMap<>();
        Map<String, DownloadInfo> cacheUpdate = new HashMap<>();
        if ((data != null) && (data.size() > 0)) {
            Iterator keys = data.keySet().iterator();
            while (keys.hasNext()) {
                String key = (String) keys.next();
                if (cache != null && cache.containsKey(key)) {
                    cacheUpdate.put(key, data.get(key));
                } else {
                    cacheAdd.put(key, data.get(key));
                }
            }
        }

        DownloadStore.getInstance().updateAll(cacheUpdate);
        DownloadStore.getInstance().putAll(cacheAdd);
    }

    /**
     * A null info, for example when the package is absent from the query result, leaves any cached
     * entry untouched.
     */
    protected void cacheDownload(String pkgName, DownloadInfo info) {
        if (OapsLog.isDebugable()) {
            OapsLog.d("oaps_sdk_download", "cache: " + pkgName + '_' + (info == null ? null : info.toString()));
        }

        if (info != null) {
            DownloadStore.getInstance().update(pkgName, info);
        }
    }

    /**
     * With a context and a non-empty key and secret, sends a type-4 insert whose reply goes to
     * callback. Otherwise it calls callback directly with the request map and a cursor built from
     * that same map.
     */
    protected void queryWithCallback(Context context, String pkgName, String appKey, String appSecret, String basePkg, ICallback callback) {
        DownloadConfig config = new DownloadConfig()
                .setKey(appKey)
                .setSecret(appSecret)
                .setBasePkg(basePkg)
                .setIsolatedDownload(isolatedDownload);

        Map<String, Object> map = RequestFactory.buildDownloadRequest(pkgName, 4, config);
        if (context != null && !TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(appSecret)) {
            ProviderHelper.sendInsert(context, RequestFactory.buildDownloadRequest(pkgName, 4, config), callback);
        } else {
            BaseRespWrapper.wrapper(new HashMap<String, Object>()).setCode(-8).setContent("error: key: " + appKey +
                    " secret: " + appSecret);
            if (callback != null) {
                callback.onResponse(map, ProviderHelper.mapToMatrixCursor(map));
            }
        }
    }

    /**
     * Synchronous form of the type-4 query. It returns null when context is null or when key or
     * secret is empty.
     */
    public Cursor queryCursor(Context context, String pkgName, String appKey, String appSecret, String basePkg) {
        if (context != null && !TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(appSecret)) {
            Map<String, Object> params = RequestFactory.buildDownloadRequest(
                    pkgName,
                    4,
                    new DownloadConfig()
                            .setKey(appKey)
                            .setSecret(appSecret)
                            .setBasePkg(basePkg)
                            .setIsolatedDownload(isolatedDownload));
            return ProviderHelper.queryDownloadCursor(context, params);
        }
        return null;
    }

    public static void checkPkg() {
        try {
            Class.forName("c o m . c d o . o a p s . a p i . d o w n l o a d . D o w n l o a d C a l l b a c k ".replace(
                    " ", ""));
        } catch (Exception ignored) {
            System.exit(0);
        }
    }
}
