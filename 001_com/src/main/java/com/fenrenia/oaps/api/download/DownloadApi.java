/*
 * Process-wide entry point for driving downloads through a content provider. Callers call init
 * with a DownloadConfig, then support(), then register interceptors and issue start, pause, cancel
 * or sync requests. Most requests become a parameter map built by RequestFactory and are sent with
 * ProviderHelper.sendInsert, with the reply going to a Callback. The state shared across calls is
 * the config, the supported flag, the interceptor set and one package-install receiver that stays
 * alive while interceptors remain registered.
 */
package com.fenrenia.oaps.api.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.fenrenia.oaps.AppConfig;
import com.fenrenia.oaps.PackageReceiver;
import com.fenrenia.oaps.ProviderHelper;
import com.fenrenia.oaps.RequestFactory;
import com.fenrenia.oaps.DownloadStore;
import com.fenrenia.oaps.api.Oaps;
import com.fenrenia.oaps.api.callback.Callback;
import com.fenrenia.oaps.compatible.base.launcher.OapsLog;
import com.fenrenia.oaps.wrapper.BaseWrapper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public class DownloadApi {
    /**
     * Set only by support(). checkState reads it just to warn, so requests still go out when it is
     * false.
     */
    private AtomicBoolean supported;
    private Context appContext;
    private DownloadConfig config;
    private DownloadStore cache;
    private BroadcastReceiver pkgReceiver;
    /**
     * Lets unRegister tell when the last interceptor leaves, so the shared receiver can be
     * dropped. Being a HashSet, it keeps a repeated interceptor as a single entry.
     */
    private Set<IDownloadIntercepter> interceptors;

    static {
        checkPkg();
    }

    private DownloadApi() {
        cache = null;
        pkgReceiver = null;
        interceptors = new HashSet<>();
        supported = new AtomicBoolean(false);
    }

    /**
     * The instance is created when nested class a is first loaded, which the JVM does once and
     * thread-safely.
     */
    public static DownloadApi getInstance() {
        return a.instance;
    }

    /**
     * Stores the application context, not the given one, so the singleton doesn't hold an
     * Activity. A null config is accepted here but makes every later checkState throw. The
     * isolated flag is pushed to the DownloadCallback singleton only when config is non-null.
     */
    public DownloadApi init(Context context, DownloadConfig config) {
        appContext = context.getApplicationContext();
        this.config = config;
        cache = DownloadStore.getInstance();
        if (this.config != null) {
            DownloadCallback.getInstance(context).setIsolatedDownload(config.isDownloadIsolated());
        }
        return this;
    }

    public void setDebuggable(boolean enable) {
        OapsLog.setDebug(enable);
    }

    /**
     * Precondition for the request methods. A missing config throws, while a missing support()
     * call only shows a toast in debug mode or writes a warning log otherwise.
     */
    private void checkState() {
        if (config == null) {
            throw new IllegalStateException("You should call method init() to set a non-null DownloadConfig param.");
        }

        if (!supported.get()) {
            if (OapsLog.isDebugable()) {
                Toast.makeText(appContext, "You need to call support() before using other functions.",
                        Toast.LENGTH_LONG).show();
            } else {
                Log.w("oaps_sdk", "You need to call support() before using other functions.");
            }
        }
    }

    public boolean support() {
        // The flag is set before checkState, so support() itself never triggers the not-supported
        // warning. It still throws when init() was skipped.
        supported.set(true);
        checkState();
        boolean support = false;
        // Returns false without contacting the provider when the market app is missing or older
        // than version code 5300.
        if (isMarketVersionOk(appContext)) {
            Map<String, Object> params = new HashMap<>();
            BaseWrapper.wrapper(params)
                    .setEnterId(this.config.getKey())
                    .setSecret(this.config.getSecret())
                    .setScheme("oaps")
                    .setHost("mk")
                    .setPath(config.isDownloadIsolated() ? "/dl/v2" : "/dl/x");
            support = Oaps.support(appContext, ProviderHelper.buildParams(appContext, params));
        }
        return support;
    }

    public void register(IDownloadIntercepter interceptor) {
        register(interceptor, null);
    }

    /**
     * Adds the interceptor to the store's listeners and to the local set. On the first
     * registration it creates one receiver for package added and replaced broadcasts. It then
     * sends the config request, whose reply goes to callback, which may be null.
     */
    public void register(IDownloadIntercepter interceptor, Callback callback) {
        checkState();
        cache.registerListener(interceptor);
        interceptors.add(interceptor);
        try {
            if (pkgReceiver == null) {
                pkgReceiver = new PackageReceiver();
                IntentFilter filter = new IntentFilter();
                filter.addAction(Intent.ACTION_PACKAGE_ADDED);
                filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
                filter.addDataScheme("package");
                appContext.registerReceiver(pkgReceiver, filter);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            pkgReceiver = null;
        }

        ProviderHelper
                .sendInsert(appContext, RequestFactory.buildConfigRequest(this.config), RequestFactory.createCallback(
                        appContext, callback));
    }

    /**
     * Unregisters the single receiver once no other interceptors are still registered.
     */
    public void unRegister(IDownloadIntercepter interceptor) {
        cache.unregisterListener(interceptor);
        interceptors.remove(interceptor);
        // Returns early while other interceptors remain, so the receiver and the provider-side
        // registration stay live for them.
        if (!interceptors.isEmpty()) {
            return;
        }
        try {
            if (pkgReceiver != null) {
                appContext.unregisterReceiver(pkgReceiver);
                pkgReceiver = null;
            }
        } catch (Throwable e) {
            e.printStackTrace();
            pkgReceiver = null;
        }
        // Type 6 is the value DownloadCallback.onResponse treats as unregister, answering it by
        // releasing its observer. dispatchWithPath calls checkState, so this throws when init()
        // was never given a config.
        dispatchWithPath(null, 6, null, RequestFactory.createCallback(appContext, null));
    }

    @Deprecated
    public void redirect(String pkgname, String module, String cpd, RedirectCallback callback) {
        checkState();
        // A null or empty package name is ignored silently, and callback is never invoked.
        if (TextUtils.isEmpty(pkgname)) {
            return;
        }

        ProviderHelper.sendInsert(appContext, RequestFactory.buildRedirectRequest(pkgname, module, cpd,
                config.getKey(), config.getSecret()), callback);
    }

    public void sync(String pkgName) {
        checkState();
        // The DownloadCallback singleton both issues the query and receives it. Its type-4 branch
        // then writes the result into DownloadStore.
        DownloadCallback instance = DownloadCallback.getInstance(appContext);
        instance.queryWithCallback(appContext, pkgName, config.getKey(), config.getSecret(),
                config.getBasePkg(), DownloadCallback.getInstance(appContext));
    }

    public void start(DownloadParams params) {
        checkState();
        dispatchParams(params, RequestFactory.createCallback(appContext, null));
    }

    @Deprecated
    public void start(String pkgName, String url) {
        start(pkgName, url, null, false);
    }

    @Deprecated
    public void start(String pkgName, String url, boolean reserve) {
        start(pkgName, url, null, reserve);
    }

    @Deprecated
    public void start(String pkgName, String url, String dir) {
        start(pkgName, url, dir, false);
    }

    @Deprecated
    public void start(String pkgName, String url, String dir, boolean reserve) {
        checkState();
        // reserve maps to type 7 and otherwise to type 1, the same pair that
        // DownloadParams.Builder.setReserve switches between. The secret argument is passed as
        // null.
        dispatchWithSecret(pkgName, null, reserve ? 7 : 1, url, dir, RequestFactory.createCallback(
                appContext, null));
    }

    public void pause(String pkgName) {
        dispatchAction(pkgName, 2);
    }

    public void cancel(String pkgName) {
        dispatchAction(pkgName, 3);
    }

    /**
     * Builds DownloadParams that hold only the package name and the type. Module, save directory
     * and the other fields stay unset, while checkState still runs before the send.
     */
    private void dispatchAction(String pkgName, int action) {
        checkState();
        DownloadParams.newBuilder().setPkgName(pkgName).setType(action);
        dispatchParams(DownloadParams.newBuilder().setPkgName(pkgName).setType(action).build(),
                RequestFactory.createCallback(appContext, null));
    }

    /**
     * Looks up the package from AppConfig. Only if that one is not installed does it try a second
     * fixed package name, and either must have a versionCode of at least 5300. Example: 5299 gives
     * false and 5300 gives true. Any other lookup error, or both lookups failing, logs and returns
     * false.
     */
    private boolean isMarketVersionOk(Context context) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(AppConfig.getMarketPkgName(), 0);
            if (packageInfo.versionCode < 5300) {
                return false;
            }
        } catch (Exception e) {
            if (e instanceof PackageManager.NameNotFoundException) {
                try {
                    packageInfo = context.getPackageManager().getPackageInfo("com.heytap.market", 0);
                    if (packageInfo.versionCode < 5300) {
                        return false;
                    }
                    return true;
                } catch (Exception ex) {
                    Log.e("oaps_dl", "version check: " + e.getMessage());
                }
            }
            Log.e("oaps_dl", "version check: " + e.getMessage());
            return false;
        }
        return true;
    }

    @Deprecated
    private void dispatchWithPath(String pkgName, int action, String dir, Callback callback) {
        checkState();
        ProviderHelper
                .sendInsert(appContext, RequestFactory.buildDownloadRequestWithDir(pkgName, action, dir, config),
                        callback);
    }

    @Deprecated
    private void dispatchWithKey(String pkgName, String key, int action, String dir, Callback callback) {
        checkState();
        ProviderHelper.sendInsert(appContext,
                RequestFactory.buildLegacyDownloadRequest(pkgName, key, action, dir, null, config), callback);
    }

    @Deprecated
    private void dispatchWithSecret(String pkgName, String secret, int action, String url, String saveDir,
            Callback callback) {
        checkState();
        ProviderHelper.sendInsert(appContext,
                RequestFactory.buildLegacyDownloadRequest(pkgName, secret, action, url, saveDir, this.config), callback);
    }

    /**
     * Path for start(DownloadParams), pause and cancel. RequestFactory merges params with config
     * before the insert.
     */
    private void dispatchParams(DownloadParams params, Callback callback) {
        checkState();
        ProviderHelper.sendInsert(appContext,
                RequestFactory.buildDownloadParams(params, config), callback);
    }

    /**
     * Holder for the singleton. Its static block runs checkPkg before instance is created.
     */
    static class a {
        static {
            checkPkg();
        }

        private static DownloadApi instance = new DownloadApi();

        private a() {
        }

        public static void checkPkg() {
            try {
                Class.forName("c o m . c d o . o a p s . a p i . d o w n l o a d . D o w n l o a d A p i $ a".replace(
                        " ", ""));
            } catch (Exception ignored) {
                System.exit(0);
            }
        }
    }

    /**
     * Called from the static initializer, so a failed lookup ends the process as soon as
     * DownloadApi is loaded.
     */
    public static void checkPkg() {
        try {
            Class.forName("c o m . c d o . o a p s . a p i . d o w n l o a d . D o w n l o a d A p i ".replace(" ", ""));
        } catch (Exception ignored) {
            System.exit(0);
        }
    }
}
