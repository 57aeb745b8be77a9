/*
 * Process-wide singleton that supplies identity values to the CustomUserAgent library. On
 * construction it registers a callback that reports no-image mode, night mode, location,
 * instant-app version, account name, user source, system language and git version. The same
 * callback forwards the custom value map to an optional IIdentityCallback. Identity parameters
 * such as user_source live in a private SharedPreferences file that the callback reads back. The
 * location interceptor and the identity callback are fields set later; until they are set, the
 * callback reports coordinates of 0 and skips the custom values.
 */
package com.heytap.iflow.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.heytap.browser.tools.CustomUserAgent;
import com.heytap.browser.tools.util.AppUtils;
import com.heytap.browser.tools.util.DeviceUtil;
import com.heytap.browser.tools.util.KKUAUtil;
import com.heytap.iflow.business.instant.InstantAppUtils;
import com.heytap.iflow.business.login.AccountUtil;
import com.heytap.iflow.common.util.ReflectManager;
import com.heytap.iflow.common.util.StringUtils;

import java.util.Map;

public class BrowserIdentity {
    /**
     * for X request header
     */
    public static final String X_KKBROWSER_UA = "X-KKBrowser-UA";
    public static final String X_SEARCH_PARAMS = "X-Search-Params";

    public static final String KEY_USER_SOURCE = "user_source";

    private static final String PREF_BROWSER_IDENTITY = "pref_browser_identity";

    /**
     * volatile, so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile BrowserIdentity sInstance;

    private final Context mContext;
    private final ThemeConfig mThemeConfig;

    static {
        checkPkg();
    }

    public static BrowserIdentity getInstance(Context context) {
        if (sInstance == null) {
            synchronized (BrowserIdentity.class) {
                if (sInstance == null) {
                    // Only the first caller's context is used; contexts passed on later calls are
                    // ignored.
                    sInstance = new BrowserIdentity(context);
                }
            }
        }
        return sInstance;
    }

    private BrowserIdentity(Context context) {
        mContext = context.getApplicationContext();
        mThemeConfig = ThemeConfig.getInstance(mContext);
        // The callback reads mKKUAInterceptor and mCallback each time it is asked, so setters
        // called after construction still take effect.
        CustomUserAgent.getInstance().setIdentityCallback(new CustomUserAgent.IUserAgentCallback() {
            static {
                checkPkg();
            }

            @Override
            public boolean isNoImageMode(Context context) {
                return getNoImageModeState();
            }

            @Override
            public boolean isNightMode(Context context) {
                return mThemeConfig.isNightMode();
            }

            @Override
            public double getLongitude(Context context) {
                // With no interceptor set, longitude and latitude are both reported as 0.
                return mKKUAInterceptor != null ? mKKUAInterceptor.getLongitude(context)
                        : 0;
            }

            @Override
            public double getLatitude(Context context) {
                return mKKUAInterceptor != null ? mKKUAInterceptor.getLatitude(context)
                        : 0;
            }

            @Override
            public String getInstantAppVersion(Context context) {
                return InstantAppUtils.getVersion(context);
            }

            @Override
            public String getOpAccountName(Context context) {
                return AccountUtil.getOpAccountName(context);
            }

            @Override
            public String getNewsSource(Context context) {
                return getIdentityParam(KEY_USER_SOURCE);
            }

            @Override
            public String getFakeSystemLanguage(Context context) {
                return getSystemLanguage();
            }

            @Override
            public String getGitVersion(Context context) {
                return AppUtils.getGitVersion(context);
            }

            @Override
            public void onCustomValues(Map<KKUAUtil.Key, String> map) {
                // The field is read once into a local, so the null check and the call use the same
                // value.
                IIdentityCallback callback = mCallback;
                if (null != callback) {
                    callback.onFillIdentity(map);
                }
            }

            public static void checkPkg() {
                try {
                    Class.forName("c o m . h e y t a p . i f l o w . c o m m o n . B r o w s e r I d e n t i t y $ 1 "
                            .replace(" ", ""));
                } catch (Exception e) {
                    System.exit(0);
                }
            }
        });
    }


    /**
     * 获取标识过的UA
     *
     * @param context context
     * @return 标识过的ua
     */
    public static String getOpBrowserUA(Context context) {
        // The name passed in comes from getBrowserNameForUA: a brand constant followed by
        // "Browser".
        return CustomUserAgent.getInstance().getUserAgent(context, getBrowserNameForUA(context));
    }

    public void updateIdentityParam(String key, String value) {
        // A null or empty key is ignored, and nothing is written.
        if (StringUtils.isNonEmpty(key)) {
            SharedPreferences prefs = mContext.getSharedPreferences(PREF_BROWSER_IDENTITY,
                    Context.MODE_PRIVATE);
            String oldValue = prefs.getString(key, "");
            // Writes only when the value changed; apply saves it asynchronously.
            if (!StringUtils.equals(oldValue, value)) {
                prefs.edit().putString(key, value).apply();
            }
        }
    }

    private String getIdentityParam(String key) {
        // An empty key returns "" without opening the preferences, and a key that was never stored
        // also yields "".
        if (StringUtils.isEmpty(key)) {
            return "";
        }
        SharedPreferences prefs = mContext.getSharedPreferences(PREF_BROWSER_IDENTITY,
                Context.MODE_PRIVATE);
        return prefs.getString(key, "");
    }

    public static String getBrowserNameForUA(Context context) {
        String validBrowserName;
        // The OPS brand is checked before the OP brand, so a device matching both gets
        // O_PLUS_NAME. NM_NAME is the fallback for every other device.
        if (DeviceUtil.isOpsBrand(context)) {
            validBrowserName = EncodedString.O_PLUS_NAME;
        } else if (DeviceUtil.isOpBrand(context)) {
            validBrowserName = EncodedString.OP_NAME;
        } else {
            validBrowserName = EncodedString.NM_NAME;
        }
        return validBrowserName + "Browser";
    }

    /**
     * 获取系统语言，非Android系统的语言
     *
     * @return 固定为 persist.sys.locale
     */
    public String getSystemLanguage() {
        // 系统语言，非Android系统语言
        String language = ReflectManager.SystemProperties_get("persist.sys.locale");
        // In debug builds a stored debug_switch_language replaces the property only when it equals
        // "flow_system"; any other stored value is ignored.
        if (DebugConfig.DEBUG) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
            String newlanguage = prefs.getString("debug_switch_language", language);
            if ("flow_system".equals(newlanguage)) {
                return newlanguage;
            }
        }
        return language;
    }

    private boolean getNoImageModeState() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        // When the preference has never been set, no-image mode is reported as off.
        return prefs.getBoolean("no_picture_mode", false);
    }

    /**
     * 获取最终的UA
     *
     * @return KKBrowserUA
     */
    public final String getKKBrowserUA() {
        return CustomUserAgent.getInstance().getKKBrowserUA(mContext);
    }

    public final String getKKUAForDebug() {
        return CustomUserAgent.getInstance().getKKUAForDebug(mContext);
    }


    public static String getRegion(Context context) {
        return DeviceUtil.getRegion(context);
    }

    /**
     * Stays null until setKKUAInterceptor is called, and the UA callback checks for that.
     */
    private KKBrowserUAInterceptor mKKUAInterceptor;

    /**
     * 设置interceptor，用于提供UA中的经纬度
     *
     * @param kkUAInterceptor 拦截器
     */
    public void setKKUAInterceptor(KKBrowserUAInterceptor kkUAInterceptor) {
        mKKUAInterceptor = kkUAInterceptor;
    }

    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . c o m m o n . B r o w s e r I d e n t i t y "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }

    public interface KKBrowserUAInterceptor {
        /**
         * Initializing this constant runs checkPkg when the interface itself is initialized.
         */
        boolean begin$ = begin$();

        static boolean begin$() {
            checkPkg();
            return true;
        }

        static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . i f l o w . c o m m o n . B r o w s e r I d e n t i t y $ K K B r o w s e r U A I n t e r c e p t o r "
                        .replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }

        double getLongitude(Context context);

        double getLatitude(Context context);
    }

    /**
     * 提供KKBrowser标识字段回调
     */
    public interface IIdentityCallback {
        /**
         * As in KKBrowserUAInterceptor, this constant only triggers checkPkg when the interface is
         * initialized.
         */
        boolean begin$ = begin$();

        static boolean begin$() {
            checkPkg();
            return true;
        }

        static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . i f l o w . c o m m o n . B r o w s e r I d e n t i t y $ I I d e n t i t y C a l l b a c k "
                        .replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }

        /**
         * 填充标识字段
         *
         * @param map 字典
         */
        void onFillIdentity(Map<KKUAUtil.Key, String> map);
    }

    /**
     * Stays null until setIdentityCallback is called, and onCustomValues then does nothing.
     */
    private IIdentityCallback mCallback;

    /**
     * 设置回调
     *
     * @param callback 回调
     */
    public void setIdentityCallback(IIdentityCallback callback) {
        mCallback = callback;
    }
}
