/*
 * Exposes fields of android.os.Build as plain values: model, SDK level, release name, brand,
 * manufacturer, display, build ID and serial. Each string getter replaces null with "", so callers
 * can compare or concatenate without null checks. Loading the class runs checkPkg first.
 */
package com.ixtavio.cmn.an.dvcinfo;

/**
 * 描述:android build工具类<br>
 */
public final class OSBuildTool {
    static {
        checkPkg();
    }

    /**
     * 获取android设备型号
     *
     *@return android设备型号
     */
    public static String getModel(){
        return (android.os.Build.MODEL != null ? android.os.Build.MODEL : "");
    }

    /**
     * 获取android版本代码值
     *
     * @return 版本代码值
     */
    public static int getAnVerCode(){
        // SDK_INT is a primitive int, so unlike the string getters it needs no fallback and is
        // returned as read.
        return android.os.Build.VERSION.SDK_INT;
    }

    /**
     * 获取android版本名称
     *
     * @return 版本名称
     */
    public static String getAnVerName(){
        return android.os.Build.VERSION.RELEASE != null ? android.os.Build.VERSION.RELEASE : "";
    }

    /**
     * 获取android系统对应的品牌名
     *
     * @return 品牌名称
     */
    public static String getBrand(){
        return android.os.Build.BRAND != null ? android.os.Build.BRAND : "";
    }

    /**
     * 获取android系统对应的生产厂家
     *
     * @return 生产厂家
     */
    public static String getManufacturer(){
        return android.os.Build.MANUFACTURER != null ? android.os.Build.MANUFACTURER : "";
    }

    /**
     * 获取android系统对应的显示版本
     *
     * @return 显示版本
     */
    public static String getDisplay(){
        return android.os.Build.DISPLAY != null ? android.os.Build.DISPLAY : "";
    }

    /**
     * 获取android系统对应的构建ID
     *
     * @return 构建ID
     */
    public static String getId(){
        return android.os.Build.ID != null ? android.os.Build.ID : "";
    }

    /**
     * 产品序列号
     *
     * @return 产品序列号
     */
    public static String getSerial(){
        return android.os.Build.SERIAL != null ? android.os.Build.SERIAL : "";
    }

    /**
     *  检查这个类名对应的类是否存在
     *  如果找不到会 System.exit(0);
     */
    public static void checkPkg(){
        try {
            // Removes every space from the literal to form a fully qualified class name and loads
            // it with Class.forName; any exception, including ClassNotFoundException, ends the
            // process with status 0, and since the static block calls this, the first touch of
            // OSBuildTool does the same.
            String ss = "c o m . o p o s . c m n . a n . d v c i n f o . O S B u i l d T o o l ".replace(" ", "");
            Class.forName(ss);
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
