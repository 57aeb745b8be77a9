/*
 * Resolves upload URLs and OID request URLs. An optional UrlAdsDao set through setUrlAdsDao is
 * asked first; when it is absent or returns null, a fixed UrlAdsDaoImpl instance answers instead.
 * The static block runs checkPkg when the class initializes.
 */
package com.heytap.statistics.provider;

import android.content.Context;

import com.heytap.statistics.provider.adapter.UrlAdsDao;
import com.heytap.statistics.provider.adapter.UrlAdsDaoImpl;
import com.heytap.statistics.util.LogUtil;

/**
 * 注意请不要修改此类的任何方法以及变量名。
 *
 */
public class URLProvider {
    private static final String TAG = "URLProvider";
    /**
     * Fallback used whenever no custom dao is set or the custom dao returns null.
     */
    private static final UrlAdsDao DEFAULT_URL_ADS_DAO = new UrlAdsDaoImpl();
    /**
     * Replaceable at any time through setUrlAdsDao; passing null restores the default-only
     * behaviour.
     */
    private static UrlAdsDao sUrlAdsDao;

    static {
        checkPkg();
    }

    //设置优先使用的UrlAdsDao
    public static void setUrlAdsDao(UrlAdsDao urlAdsDao) {
        sUrlAdsDao = urlAdsDao;
    }

    //优先使用设置的UrlAdsDao，返回null时回退到默认实现
    public static String getUrl(Context context, String method, int appId, String httpMethod) {
        LogUtil.d(TAG, "getUrl id: " + appId + ", type: " + httpMethod);
        String url = null;
        // Copying the field into a local makes the null check and the call use the same instance,
        // even if setUrlAdsDao runs in between.
        UrlAdsDao urlAdsDao = sUrlAdsDao;
        if (urlAdsDao != null) {
            url = urlAdsDao.getUrl(context, method, appId, httpMethod);
        }
        // Covers both cases: no custom dao, or a custom dao that returned null for this request.
        if (url == null) {
            url = DEFAULT_URL_ADS_DAO.getUrl(context, method, appId, httpMethod);
        }
        return url;
    }

    //优先使用设置的UrlAdsDao，返回null时回退到默认实现
    public static String getOidUrl(Context context, int type, int reason) {
        LogUtil.d(TAG, "getOidUrl type: " + type + ", reason: " + reason);
        String oidUrl = null;
        // Same local copy as in getUrl, so the dao that is checked is the dao that is called.
        UrlAdsDao urlAdsDao = sUrlAdsDao;
        if (urlAdsDao != null) {
            oidUrl = urlAdsDao.getOidUrl(context, type, reason);
        }
        if (oidUrl == null) {
            oidUrl = DEFAULT_URL_ADS_DAO.getOidUrl(context, type, reason);
        }
        return oidUrl;
    }

    public static void checkPkg() {
        // Removes the spaces from the literal and loads the class by that name; if loading throws,
        // System.exit(0) ends the process.
        try {
            Class.forName("c o m . h e y t a p . s t a t i s t i c s . p r o v i d e r . U R L P r o v i d e r".replace(
                    " ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
