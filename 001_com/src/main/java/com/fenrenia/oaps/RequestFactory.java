package com.fenrenia.oaps;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.fenrenia.oaps.api.callback.Callback;
import com.fenrenia.oaps.api.callback.ICallback;
import com.fenrenia.oaps.api.download.DownloadCallback;
import com.fenrenia.oaps.api.download.DownloadConfig;
import com.fenrenia.oaps.api.download.DownloadInfo;
import com.fenrenia.oaps.api.download.DownloadParams;
import com.fenrenia.oaps.wrapper.SupportWrapper;
import com.fenrenia.oaps.wrapper.download.DownloadReqWrapper;
import com.fenrenia.oaps.wrapper.download.DownloadRespWrapper;
import com.fenrenia.oaps.wrapper.download.RedirectReqWrapper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RequestFactory {

    protected static void deliverCursor(final Context context, final Map<String, Object> params,
                                        final Cursor cursor) {
        // Each delivered cursor goes to the DownloadCallback from getInstance, not to a
        // per-request callback.
        DownloadCallback callback = DownloadCallback.getInstance(context);
        callback.onResponse(params, cursor);
    }

    public static Callback createCallback(final Context context, final ICallback raw) {
        DownloadCallback callback = DownloadCallback.getInstance(context);
        return new ForwardingCallback(callback, raw);
    }

    public static Map<String, DownloadInfo> toDownloadInfoMap(final List<Map<String, Object>> cursorList) {
        // Returns null rather than an empty map for null or empty input, so callers must check for
        // null.
        if(cursorList == null || cursorList.isEmpty()){
            return null;
        }

        Map<String, DownloadInfo> map = new HashMap<String, DownloadInfo>();
        // Rows without a package name are dropped, and a later row for the same package replaces
        // an earlier one: rows for a, b, a give two entries, with a taken from the third row.
        for(Map<String, Object> params : cursorList){
            DownloadInfo info = RequestFactory.parseDownloadInfo(params);
            if(info != null){
                map.put(info.getPkgName(), info);
            }
        }
        return map;
    }

    protected static DownloadInfo parseDownloadInfo(Map<String, Object> params){
        // Numeric fields are taken as the wrapper reports them; only the package name decides
        // validity.
        DownloadRespWrapper wrapper = DownloadRespWrapper.wrapper(params);
        String pkgName = wrapper.getPkgName();
        int status = wrapper.getStatus();
        long totalLength = wrapper.getTotalLength();
        float percent = wrapper.getPercent();
        long speed = wrapper.getSpeed();
        int errorCode = wrapper.getErrorCode();
        DownloadInfo info = new DownloadInfo(pkgName, status, percent, totalLength, speed, errorCode);
        if(!RequestFactory.isValidInfo(info)){
            return null;
        }
        return info;
    }

    /**
     * A DownloadInfo is accepted when its package name is non-empty; status and numbers are not
     * checked.
     */
    protected static boolean isValidInfo(DownloadInfo info){
        if (info == null) {
            return false;
        }
        String name = info.getPkgName();
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        return true;
    }

    /**
     * 构建下载任务对象
     */
    public static Map<String, Object> buildDownloadRequest(final String pkgName, final int downloadType, final DownloadConfig config) {
        // Fills only package name, download type and config values; save directory and module
        // fields stay unset.
        return RequestFactory.buildLegacyDownloadRequest(pkgName, null, downloadType, null, null, config);
    }

    /**
     * 构建下载任务对象
     */
    public static Map<String, Object> buildDownloadParams(DownloadParams downloadParams, final DownloadConfig config) {
        // Sets scheme, host and path on the map returned by getParams and returns that same map;
        // downloadParams must not be null.
        Map<String, Object> params = downloadParams.getParams();
        OapsWrapper.wrapper(params).setScheme("oaps");
        OapsWrapper.wrapper(params).setHost("mk");
        // A null config counts as isolated, selecting /dl/v2.
        boolean isolated = config == null ? true : config.isDownloadIsolated();
        OapsWrapper.wrapper(params).setPath(isolated ? "/dl/v2" : "/dl/x");
        DownloadReqWrapper reqWrapper = DownloadReqWrapper.wrapper(params);
        String enterId = config == null ? null : config.getKey();
        String secret = config == null ? null : config.getSecret();
        String basePkg = config == null ? null : config.getBasePkg();
        if (!TextUtils.isEmpty(enterId)) {
            reqWrapper.setEnterId(enterId);
        }
        if (!TextUtils.isEmpty(secret)) {
            reqWrapper.setSecret(secret);
        }
        if (!TextUtils.isEmpty(basePkg)) {
            reqWrapper.setBasePkg(basePkg);
        }
        return params;
    }

    /**
     * 构建下载任务对象
     */
    @Deprecated
    public static Map<String, Object> buildDownloadRequestWithDir(final String pkgName, final int downloadType, final String saveDir,
                                                                  final DownloadConfig config) {
        // saveDir is passed in the saveDir slot, and the enterModule slot receives null.
        return RequestFactory.buildLegacyDownloadRequest(pkgName, saveDir, downloadType, null, null, config);
    }

    /**
     * 构建下载任务对象
     */
    @Deprecated
    public static Map<String, Object> buildLegacyDownloadRequest(final String pkgName, final String saveDir, final int downloadType,
                                                                 final String enterModule, final String extModule, final DownloadConfig config) {
        // Download type and package name are always written, the package even when null; save
        // directory and module names only when non-empty.
        Map<String, Object> params = new HashMap<String, Object>();
        OapsWrapper.wrapper(params).setScheme("oaps");
        OapsWrapper.wrapper(params).setHost("mk");
        boolean isolated = config == null ? true : config.isDownloadIsolated();
        OapsWrapper.wrapper(params).setPath(isolated ? "/dl/v2" : "/dl/x");
        DownloadReqWrapper reqWrapper = DownloadReqWrapper.wrapper(params);
        reqWrapper.setDownloadType(downloadType);
        if (!TextUtils.isEmpty(saveDir)) {
            reqWrapper.setSaveDir(saveDir);
        }
        String enterId = config == null ? null : config.getKey();
        String secret = config == null ? null: config.getSecret();
        String basePkg = config == null ? null: config.getBasePkg();
        if (!TextUtils.isEmpty(enterId)) {
            reqWrapper.setEnterId(enterId);
        }
        if (!TextUtils.isEmpty(secret)) {
            reqWrapper.setSecret(secret);
        }
        if (!TextUtils.isEmpty(basePkg)) {
            reqWrapper.setBasePkg(basePkg);
        }
        reqWrapper.setPkgName(pkgName);
        if (!TextUtils.isEmpty(enterModule)) {
            reqWrapper.setEnterModule(enterModule);
        }
        if (!TextUtils.isEmpty(extModule)) {
            reqWrapper.setExtModule(extModule);
        }

        return params;
    }

    protected static Map<String, Object> buildDirectDownloadRequest(final String saveDir, final boolean autoDelApk,
                                                                    final int maxCount, final String enterId,
                                                                    final String secret, boolean isolated) {
        Map<String, Object> params = new HashMap<String, Object>();
        OapsWrapper.wrapper(params).setScheme("oaps");
        OapsWrapper.wrapper(params).setHost("mk");
        OapsWrapper.wrapper(params).setPath(isolated ? "/dl/v2" : "/dl/x");
        DownloadReqWrapper reqWrapper = DownloadReqWrapper.wrapper(params);
        reqWrapper.setDownloadType(5);
        // Save directory, auto-delete and max count are sent only for isolated downloads; the
        // /dl/x request carries just type and credentials.
        if (isolated) {
            if (!TextUtils.isEmpty(saveDir)) {
                reqWrapper.setSaveDir(saveDir);
            }
            reqWrapper.setAutoDelApk(autoDelApk);
            reqWrapper.setDownloadMaxCount(maxCount);
        }
        // Unlike the other download builders, entry id and secret are set unconditionally, even
        // when null or empty.
        reqWrapper.setEnterId(enterId);
        reqWrapper.setSecret(secret);


        return params;
    }

    public static Map<String, Object> buildConfigRequest(DownloadConfig config) {
        // A null config yields a null request rather than an empty map.
        if(config == null){
            return null;
        }

        // The config key is passed as the entry id.
        return buildDirectDownloadRequest(config.getSaveDir(), config.isAutoDelApk(), config.getMaxCount(), config.getKey(), config.getSecret(), config.isDownloadIsolated());
    }

    public static Map<String, Object> buildRedirectRequest(final String url, final String refer, final String channel,
                                                           final String enterId, final String scrKey) {
        Map<String, Object> params = new HashMap<String, Object>();
        OapsWrapper.wrapper(params).setScheme("oaps");
        OapsWrapper.wrapper(params).setHost("mk");
        // Redirect requests use the fixed path /dl/rdt whatever the isolation setting.
        OapsWrapper.wrapper(params).setPath("/dl/rdt");
        RedirectReqWrapper wrapper = RedirectReqWrapper.wrapper(params);
        // URL, entry id and secret are always written, refer and channel only when non-empty;
        // scrKey is stored as the secret.
        wrapper.setEnterId(enterId);
        wrapper.setUrl(url);
        if (!TextUtils.isEmpty(refer)) {
            wrapper.setRefer(refer);
        }
        if (!TextUtils.isEmpty(channel)) {
            wrapper.setChannel(channel);
        }
        wrapper.setSecret(scrKey);

        return params;
    }

    /**
     * 构建support查询请求
     */
    protected static Map<String, Object> buildSupportRequest(final String pkgName, final String enterId,
                                                             final String secret, boolean isolated) {
        // Scheme and host are oaps and mk as in the other builders; only the path /support and the
        // type differ.
        Map<String, Object> params = new HashMap<String, Object>();
        OapsWrapper.wrapper(params).setScheme("oaps");
        OapsWrapper.wrapper(params).setHost("mk");
        OapsWrapper.wrapper(params).setPath("/support");
        SupportWrapper wrapper = SupportWrapper.wrapper(params);
        wrapper.setEnterId(enterId);
        wrapper.setSecret(secret);
        // The type field carries the download path the caller would use, /dl/v2 when isolated, so
        // the support check matches that mode.
        wrapper.setType(isolated? "/dl/v2" : "/dl/x");

        return params;
    }

}
