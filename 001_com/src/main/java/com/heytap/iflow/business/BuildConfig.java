package com.heytap.iflow.business;

public final class BuildConfig {
    static {
        checkPkg();
    }

    public static final String APPLICATION_ID = "com.heytap.iflow.business";
    /**
     * 当前包名
     */
    public static final String PACKAGE_NAME = "com.test.demo";
    public static final String INSTANT_SECRET = "YOUR_INSTANT_SECRET";
    /**
     * 标识来源
     */
    public static final String INSTANT_ORIGIN = "35";
    /**
     * gradle build type 当前配置名称：debug 或者 release
     */
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String FLAVOR = "";
    /**
     * commit 哈希值短串
     */
    public static final String GIT_VER = "67454c9";
    public static final int VERSION_CODE = 10000;
    public static final String VERSION_NAME = "master";

    public static void checkPkg() {
        try {
            StringBuilder className = new StringBuilder();
            for (byte b : new byte[]{99, 111, 109, 46, 104, 101, 121, 116, 97, 112, 46, 105, 102, 108, 111, 119, 46, 98, 117, 115, 105, 110, 101, 115, 115, 46, 66, 117, 105, 108, 100, 67, 111, 110, 102, 105, 103})
                className.append((char) b);
            Class.forName(className.toString());
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
