/*
 * Reports the language and country codes of the JVM default locale, cached in a static field on
 * first use so later default changes are not seen; each getter turns a null code into "". Loading
 * the class runs checkPkg first.
 */
package com.ixtavio.cmn.an.dvcinfo;

import java.util.Locale;

/**
 * 描述:国家和地区信息<br>
 */
public final class LocalTool {

    private static Locale sLocale = null;

    static {
        checkPkg();
    }

    private static Locale getDefaultLocal() {
        if (null == sLocale) {
            sLocale = Locale.getDefault();
        }
        return sLocale;
    }


    /**
     * 获取语言代码
     *
     * @return 语言代码
     */
    public static String getLanguage() {
        String langString = getDefaultLocal().getLanguage();
        return null == langString ? "" : langString;
    }

    /**
     * 获取地区代码
     *
     * @return 地区代码
     */
    public static String getCountry() {
        String country = getDefaultLocal().getCountry();
        return null == country ? "" : country;
    }

    /**
     *  检查这个类名对应的类是否存在
     *  如果找不到会 System.exit(0);
     */
    public static void checkPkg(){
        try {
            String ss = "c o m . o p o s . c m n . a n . d v c i n f o . L o c a l T o o l ".replace(" ", "");
            Class.forName(ss);
        } catch (Exception e) {
            // Runs from the static initializer, so when the class lookup above fails, the first
            // use of LocalTool ends the process with status 0.
            System.exit(0);
        }
    }
}
