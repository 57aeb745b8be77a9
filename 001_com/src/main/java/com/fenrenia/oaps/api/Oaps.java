package com.fenrenia.oaps.api;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

import com.fenrenia.oaps.OapsParser;
import com.fenrenia.oaps.OapsWrapper;
import com.fenrenia.oaps.AppConfig;
import com.fenrenia.oaps.AccessChecker;
import com.fenrenia.oaps.MarketOpSupport;
import com.fenrenia.oaps.api.callback.Callback;
import com.fenrenia.oaps.GameCenterSupport;
import com.fenrenia.oaps.MarketSupport;
import com.fenrenia.oaps.Md5Util;
import com.fenrenia.oaps.compatible.base.launcher.LauncherHelper;
import com.fenrenia.oaps.AccessChecker2;
import com.fenrenia.oaps.ProviderHelper;
import com.fenrenia.oaps.UriBuilder;
import com.fenrenia.oaps.wrapper.BaseRespWrapper;
import com.fenrenia.oaps.wrapper.BaseWrapper;
import com.fenrenia.oaps.wrapper.HomeWrapper;
import com.fenrenia.oaps.wrapper.PreDownWrapper;
import com.fenrenia.oaps.wrapper.ResourceWrapper;
import com.fenrenia.oaps.wrapper.SearchWrapper;
import com.fenrenia.oaps.wrapper.SupportWrapper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Main entry for oaps requests.
 * <pre>
 *  Basic methods:
 *  {@link #request(Context, Map)}
 *  {@link #support(Context, Map)} {@link #support(Context, String)} {@link #support(Context, String, String)} support by uri(scheme,host,path);
 *  {@link #init(String, String)} {@link #decode(String)}
 * </pre>
 */
public class Oaps {
    /**
     * instant host
     */
    public static final String HOST_INSTANT = "instant";
    /**
     * mk host
     */
    public static final String HOST_MK = "mk";
    /**
     * gc host
     */
    public static final String HOST_GC = "gc";
    /**
     * default scheme
     */
    public static final String SCHEME_OAPS = "oaps";


    /**
     * home op
     */
    public static final String PATH_HOME = "/home";
    /**
     * detail op
     */
    public static final String PATH_DETAIL = "/dt";
    /**
     * detail down op
     */
    public static final String PATH_DETAIL_DOWN = "/dtd";
    /**
     * search op
     */
    public static final String PATH_SEARCH = "/search";
    /**
     * search down op
     */
    public static final String PATH_SEARCH_DOWN = "/searchd";
    /**
     * app op
     */
    public static final String PATH_APP = "/app";
    /**
     * vip op
     */
    public static final String PATH_VIP = "/vip";
    /**
     * welfare op
     */
    public static final String PATH_WELFARE = "/welfare";


    static {
        // Runs before any other static member is used, so a process where the class cannot be
        // found by its own name exits here.
        checkPkg();
    }

    /**
     * new builder instance with a few value of oaps for only once use
     *
     * @return builder instance
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    Context context;
    Map<String, Object> params;
    Callback callback;
    ContentValues values;

    private Oaps(Context context, Map<String, Object> params, Callback callback, ContentValues values) {
        this.context = context;
        this.params = params;
        this.callback = callback;
        this.values = values;
    }

    /**
     * fire a request with callback.
     */
    public void request() {
        Oaps.request(this.context, this.params, this.callback, this.values);
    }

    /**
     * request an app-action by uri.
     *
     * @param request : map for op builder.(eg. host, bp, eid, secret...)
     * @return map of result in the other side with state and result data.
     */
    @Deprecated
    public static Map<String, Object> request(Context context, Map<String, Object> request) {
        Cursor cursor = null;
        // A download cursor answers the request directly; only when it is null does the code fall
        // back to launching a service or activity.
        if (null != (cursor = ProviderHelper.queryDownloadCursor(context, request))) {
            return ProviderHelper.cursorToResponse(cursor);
        }
        Map<String, Object> response = new HashMap<String, Object>();
        boolean success = false;
        // The two download paths go to a service, every other path to an activity.
        if ("/deskdown".equals(BaseWrapper.wrapper(request).getPath()) || "/predown".equals(BaseWrapper.wrapper(request).getPath()))
            success = LauncherHelper.launchService(context, request);
        else
            success = LauncherHelper.launchActivity(context, request);

        // The result map uses code 1 for success and -8 for a failed launch, the same codes the
        // callback variant reports.
        if (success)
            BaseRespWrapper.wrapper(response).setCode(1).setContent("call success");
        else
            BaseRespWrapper.wrapper(response).setCode(-8).setContent("fail: fail to launch by compatibility way");
        return response;
    }

    /**
     * request an app-action by uri with callback.
     *
     * @param callback : callback for op result.
     */
    public static void request(Context context, Map<String, Object> request, Callback callback) {
        // An empty ContentValues is passed instead of null so the four-argument overload always
        // receives extra data.
        request(context, request, callback, new ContentValues());
    }

    /**
     * request an app-action by uri with callback and extra data.
     *
     * @param callback : callback for op result.
     * @param values   : extra data.
     */
    public static void request(Context context, Map<String, Object> request, Callback callback, ContentValues values) {
        // From API level 29 the request is first checked with AccessChecker2 against host and
        // path; if that check fails, the provider route is skipped entirely.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            boolean isAccessible = AccessChecker2.isAccessible(context, OapsWrapper.wrapper(request).getHost(), OapsWrapper.wrapper(request).getPath());
            if (!isAccessible) {
                // The params are rebuilt with an entry id before launching, and that rebuilt map
                // is the one handed back to the callback.
                request = ProviderHelper.buildParamsWithEnterId(request);
                boolean success = LauncherHelper.launchActivity(context, request);
                if (null != callback) {
                    Map<String, Object> response = new HashMap<String, Object>();
                    if (success)
                        BaseRespWrapper.wrapper(response).setCode(1).setContent("call success");
                    else
                        BaseRespWrapper.wrapper(response).setCode(-8).setContent("fail: fail to launch by compatibility way");
                    // A null callback means the launch still happens but its result is dropped.
                    callback.onResponse(request, ProviderHelper.mapToMatrixCursor(response));
                }
                // Returning here keeps the provider insert below from also running for the same
                // request.
                return;
            }
        }
        // Accessible requests are inserted through the provider, with the callback fired later by
        // an observer; the rest get an unknown-url response.
        if (AccessChecker.isAccessible(context, request)) {
            ProviderHelper.insertWithObserver(context, request, callback, values);
        } else {
            ProviderHelper.respondUnknownUrl(context, request, callback);
        }
    }


    /**
     * check if data can be handled.
     *
     * @param host : op host
     * @param path : op path
     * @return true if the op is supported
     */
    public static boolean support(Context context, String host, String path) {
        Map<String, Object> request = new HashMap<String, Object>();
        // Only scheme, host and path are set, so the support check sees no base package.
        OapsWrapper.wrapper(request).setScheme(SCHEME_OAPS).setHost(host).setPath(path);
        return support(context, request);
    }

    /**
     * check if data can be handled.
     *
     * @param host    : op host
     * @param path    : op path
     * @param basePkg : package is checked support
     * @return true if the op is supported
     */
    public static boolean support(Context context, String host, String path, String basePkg) {
        Map<String, Object> request = new HashMap<String, Object>();
        BaseWrapper.wrapper(request).setBasePkg(basePkg).setScheme(SCHEME_OAPS).setHost(host).setPath(path);
        return support(context, request);
    }

    /**
     * check if data can be handled by uri.
     *
     * @param requestUrl : op url
     * @return true if the op is supported
     */
    public static boolean support(Context context, String requestUrl) {
        // The url is decoded into the same map form that the map overload expects.
        return support(context, decode(requestUrl));
    }

    /**
     * decode uri to  op request.
     *
     * @param opUrl : op url
     * @return map of url query and path params.
     */
    public static Map<String, Object> decode(String opUrl) {
        return OapsParser.decode(opUrl);
    }

    /**
     * check if data can be handled by request.
     *
     * @param request : map for op builder.(eg. host, bp, eid, secret...)
     * @return true if the op is supported
     */
    public static boolean support(Context context, Map<String, Object> request) {
        String host = OapsWrapper.wrapper(request).getHost();
        // For the three known hosts the target app must be installed and enabled; any other host
        // skips this gate.
        if (HOST_GC.equals(host)) {
            if (!appExistByPkgName(context, "com.nearme.gamecenter"))
                return false;
        } else if (HOST_MK.equals(host)) {
            // The market host passes if either the configured market package or the fallback
            // package is present.
            if (!appExistByPkgName(context, AppConfig.getMarketPkgName()) && !appExistByPkgName(context, "com.heytap.market"))
                return false;
        } else if ("mk_op".equals(host)) {
            if (!appExistByPkgName(context, AppConfig.getMarketOpPkgName()))
                return false;
        }

        String path = OapsWrapper.wrapper(request).getPath();
        // When the provider is not accessible, game center support by path decides for every host,
        // not only gc.
        if (!AccessChecker.isAccessible(context, request)) {
            return GameCenterSupport.isSupported(context, path);
        }

        // Copying the request keeps the caller's map unchanged while its path is rewritten to
        // "/support" and the old path is moved into the type field.
        Map<String, Object> hitRequest = new HashMap<String, Object>();
        hitRequest.putAll(request);
        SupportWrapper.wrapper(hitRequest).setType(path).setScheme(SCHEME_OAPS).setHost(host).setPath("/support");
        Cursor cursor = null;
        boolean success = false;
        if (null != (cursor = ProviderHelper.queryCursor(context, hitRequest))) {
            try {
                List<Map<String, Object>> response = ProviderHelper.cursorToList(cursor);
                // The cursor is closed as soon as it is read; the finally block closes again,
                // which safeClose tolerates because it checks isClosed.
                safeClose(cursor);
                // Only a response code of exactly 1 counts as supported; any exception while
                // reading also yields false.
                success = 1 == BaseRespWrapper.wrapper(ProviderHelper.listToResponse(response)).getCode();
            } catch (Exception e) {
                success = false;
            } finally {
                safeClose(cursor);
            }
        } else {
            // A null cursor falls back to the host's local support table; an unknown host yields
            // false.
            success = HOST_GC.equals(host) ? GameCenterSupport.isSupported(context, path) : (HOST_MK.equals(host) ? MarketSupport.isSupported(context, path) : ("mk_op".equals(host) ? MarketOpSupport.isSupported(context, path) : false));
        }
        return success;
    }

    /**
     * configure the base package and host used by requests.
     *
     * @param bpkg    : base package
     * @param exthost : the host address of target app
     */
    public static void init(String bpkg, String exthost) {
        // The two-argument form passes null for the third host.
        ProviderHelper.configureWithBasePkg(bpkg, exthost, null);
    }

    public static void init(String bpkg, String exthost, String exchost) {
        ProviderHelper.configureWithBasePkg(bpkg, exthost, exchost);
    }

    /**
     * check if it has confirmed the CTA.
     *
     * @param host : op host
     * @return true if pass
     */
    public static boolean isCtaPassed(Context context, String host) {
        Map<String, Object> request = new HashMap<String, Object>();
        // The query path is fixed to "/cta" and only the host varies.
        OapsWrapper.wrapper(request).setScheme(SCHEME_OAPS).setHost(host).setPath("/cta");

        if (HOST_GC.equals(host)) {
            if (!appExistByPkgName(context, "com.nearme.gamecenter"))
                return false;
        } else if (HOST_MK.equals(host)) {
            if (!appExistByPkgName(context, AppConfig.getMarketPkgName()) && !appExistByPkgName(context, "com.heytap.market"))
                return false;
        } else if ("mk_op".equals(host)) {
            if (!appExistByPkgName(context, AppConfig.getMarketOpPkgName()))
                return false;
        }

        // Unlike support, an inaccessible provider yields false here with no fallback.
        if (!AccessChecker.isAccessible(context, request)) {
            return false;
        }
        Cursor cursor = null;
        boolean success = false;
        // The uri is built from the request map; a null cursor leaves success false.
        if (null != (cursor = ProviderHelper.queryProvider(context, Uri.parse(UriBuilder.build(request))))) {
            try {
                List<Map<String, Object>> response = ProviderHelper.cursorToList(cursor);
                safeClose(cursor);
                success = 1 == BaseRespWrapper.wrapper(ProviderHelper.listToResponse(response)).getCode();
            } catch (Exception e) {
                success = false;
            } finally {
                safeClose(cursor);
            }
        }
        return success;
    }

    /**
     * @hide
     */
    public static void safeClose(Cursor cursor) {
        // Closes only an open cursor and swallows any exception, so it can be called more than
        // once on the same cursor.
        if (null != cursor && !cursor.isClosed()) {
            try {
                cursor.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * @hide
     */
    public static boolean appExistByPkgName(Context context, String pkg) {
        boolean result = false;
        try {
            // GET_UNINSTALLED_PACKAGES lets the lookup return packages that are present but
            // disabled, so the enabled flag decides; a missing package throws and yields false.
            PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(pkg, PackageManager.GET_UNINSTALLED_PACKAGES);
            result = null != pkgInfo && null != pkgInfo.applicationInfo && pkgInfo.applicationInfo.enabled;
        } catch (Exception e) {
            result = false;
        }
        return result;
    }

    public static void checkPkg() {
        try {
            // The spaces are stripped so the string becomes this class's fully qualified name; if
            // it no longer resolves, the process exits.
            Class.forName("c o m . c d o . o a p s . a p i . O a p s".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }


    private final static String version = "3.0.3_d31acf1_190903";

    public static String getVersion() {
        return version;
    }

    /**
     * builder of Oaps to set address
     * <pre>
     * 　{@link Builder#setHost(String)} address: gc, instant, mk.
     *  {@link Builder#setScheme(String)} scheme, e.g. "oaps".
     *
     *  request basic method:
     *  {@link #request(Context, Map)}.
     *  check available method:
     *  {@link #support(Context, Map)}
     * </pre>
     */
    public static class Builder {
        Context context;
        Map<String, Object> params;
        Callback callback;
        ContentValues values;

        static {
            checkPkg();
        }

        private Builder() {
            // Every builder starts with its own empty map, so setters on one builder never touch
            // another's params.
            params = new HashMap<String, Object>();
        }

        /**
         * set scheme
         */
        public Builder setScheme(String scheme) {
            OapsWrapper.wrapper(this.params).setScheme(scheme);
            return this;
        }

        /**
         * set host: address to route
         */
        public Builder setHost(String host) {
            OapsWrapper.wrapper(this.params).setHost(host);
            return this;
        }

        /**
         * path: op referred to the path of uri
         */
        public Builder setPath(String path) {
            OapsWrapper.wrapper(this.params).setPath(path);
            return this;
        }

        /**
         * base package: the client to call request
         */
        public Builder setBasePkg(String bpkg) {
            BaseWrapper.wrapper(this.params).setBasePkg(bpkg);
            return this;
        }

        /**
         * keyword: key word for search
         */
        public Builder setKeyword(String keyword) {
            SearchWrapper.wrapper(this.params).setKeyword(keyword);
            return this;
        }

        /**
         * id: app version id
         */
        public Builder setVerId(long id) {
            ResourceWrapper.wrapper(this.params).setId(id);
            return this;
        }

        /**
         * pkgname: app package name
         */
        public Builder setPkgName(String pkgname) {
            ResourceWrapper.wrapper(this.params).setPkgName(pkgname);
            return this;
        }

        /**
         * appDesc: download description of app
         */
        public Builder setAppDesc(String desc) {
            ResourceWrapper.wrapper(this.params).setDlDesc(desc);
            return this;
        }

        /**
         * type: type of predown
         */
        public Builder setPreDownType(int type) {
            PreDownWrapper.wrapper(this.params).setType(type);
            return this;
        }

        /**
         * mod: module of op
         */
        public Builder setModule(String module) {
            HomeWrapper.wrapper(this.params).setModule(module);
            return this;
        }

        /**
         * goBack: sets the go-back flag to "1"
         */
        public Builder setGoBack() {
            BaseWrapper.wrapper(this.params).setGoBack("1");
            return this;
        }

        /**
         * eId: entry id, used to identify the origin where the jump occurs
         */
        public Builder setOrigin(String origin) {
            BaseWrapper.wrapper(this.params).setEnterId(origin);
            return this;
        }

        /**
         * enter module
         */
        public Builder setEnterModule(String mod) {
            BaseWrapper.wrapper(this.params).setEnterModule(mod);
            return this;
        }

        /**
         * extmod: ext module
         */
        public Builder setExtModule(String extmod) {
            BaseWrapper.wrapper(this.params).setExtModule(extmod);
            return this;
        }

        /**
         * secret: secretness of request
         */
        public Builder setSecret(String secret) {
            BaseWrapper.wrapper(this.params).setSecret(secret);
            return this;
        }

        /**
         * md5
         */
        public Builder setMd5(String md5) {
            BaseWrapper.wrapper(this.params).set("md5", md5);
            return this;
        }

        /**
         * p: page param
         */
        public Builder setPage(String page) {
            BaseWrapper.wrapper(this.params).set("p", page);
            return this;
        }

        /**
         * autodown: enables auto download for resource and search requests
         */
        public Builder setAutoDown() {
            // Both wrappers set their own auto-down flag on the same params map, so the request
            // carries it whichever wrapper later reads it.
            ResourceWrapper.wrapper(this.params).setAutoDown(true);
            SearchWrapper.wrapper(this.params).setAutoDown(true);
            return this;
        }

        /**
         * chpkg: channel package
         */
        public Builder setChannelPkg(String chpkg) {
            BaseWrapper.wrapper(this.params).set("chpkg", chpkg);
            return this;
        }

        /**
         * callback: result callback
         */
        public Builder setCallback(Callback callback) {
            this.callback = callback;
            return this;
        }

        /**
         * context
         */
        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        /**
         * decode url to represent the params in it with uri
         */
        public Builder setRequestUrl(String reqUrl) {
            // Decoded entries overwrite any keys already set with the same name, so call order
            // decides which value wins.
            params.putAll(Oaps.decode(reqUrl));
            return this;
        }

        public Builder setGiftTag(int tag) {
            BaseWrapper.wrapper(this.params).set("tag", tag);
            return this;
        }

        public Builder setType(int type) {
            BaseWrapper.wrapper(this.params).set("tp", type);
            return this;
        }

        public Builder setAdId(int adId) {
            BaseWrapper.wrapper(this.params).set("adid", adId);
            return this;
        }

        public Builder setAdPos(String adPos) {
            BaseWrapper.wrapper(this.params).set("adpos", adPos);
            return this;
        }

        public Builder setAdContent(String adContent) {
            BaseWrapper.wrapper(this.params).set("adcontent", adContent);
            return this;
        }

        public Builder setExt(Map<String, Object> ext) {
            // Extra entries overwrite existing keys, including scheme, host and path.
            params.putAll(ext);
            return this;
        }

        public Builder setData(byte[] data) {
            // Each call replaces the ContentValues, so only the last data array is sent, together
            // with the md5 digest of that same array.
            this.values = new ContentValues();
            values.put("byd", data);
            BaseRespWrapper.wrapper(this.params).setDataMd5(Md5Util.md5(data));
            return this;
        }

        public Oaps build() {
            // Without data an empty ContentValues is still supplied, so request never passes null
            // values.
            if (null == values) {
                this.values = new ContentValues();
            }
            return new Oaps(this.context, this.params, this.callback, this.values);
        }

        public static void checkPkg() {
            try {
                // The "$" joins the nested class name, so the string resolves to this builder
                // class.
                Class.forName("c o m . c d o . o a p s . a p i . O a p s $ B u i l d e r".replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    }
}
