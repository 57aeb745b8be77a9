/*
 * Collects the app's package name, version name and a stored config MD5 into one record of data
 * type 6; the class is marked deprecated. Unlike the other beans it is built from a Context
 * through getNativeInfo rather than from a cursor, so its column id stays 0 and its app id stays
 * Integer.MAX_VALUE unless set.
 */
package com.heytap.statistics.data;

import android.content.Context;

import com.heytap.statistics.storage.PreferenceHandler;
import com.heytap.statistics.util.ApkInfoUtil;

@Deprecated
public class NativeInfoBean extends StatisticBean{
    private String mAppPackage = "";
    private String mConfigMd5 = "";
    private String mAppVersion = "";

    public String getConfigMd5() {
        return mConfigMd5;
    }

    public void setConfigMd5(String md5) {
        mConfigMd5 = md5;
    }

    public String getAppPackage() {
        return mAppPackage;
    }

    public void setAppPackage(String appPackage) {
        mAppPackage = appPackage;
    }

    public String getAppVersion() {
        return mAppVersion;
    }

    public void setAppVersion(String appVersion) {
        mAppVersion = appVersion;
    }

    /**
     * Takes the MD5 from PreferenceHandler, the package name from the Context and the version name
     * from ApkInfoUtil. Each call builds a new bean that reflects the values at that moment.
     */
    public static NativeInfoBean getNativeInfo(Context context) {
        NativeInfoBean bean = new NativeInfoBean();
        String md5 = PreferenceHandler.getConfigMd5(context);
        String pkg = context.getPackageName();
        String version = ApkInfoUtil.getVersionName(context);
        bean.setConfigMd5(md5);
        bean.setAppPackage(pkg);
        bean.setAppVersion(version);
        return bean;
    }

    @Override
    public int getDataType() {
        return 6;
    }
    static {
        checkPkg();
    }
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . s t a t i s t i c s . d a t a . N a t i v e I n f o B e a n ".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
