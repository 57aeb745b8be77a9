/*
 * Reports the phone model, a brand label and a region code, caching the brand and region in static
 * fields the first time they are resolved. getPhoneBrand tries isOpsBrand, then isRmBrand, then
 * the old OP brand, then falls back to the raw build brand. reloadRegionValue uses that brand to
 * choose which system property to read. A test brand set through testBrand overrides Build.BRAND
 * in every brand check, but getPhoneBrand keeps whichever value it resolved first. Loading the
 * class, or its nested SubBrandInfo, runs a checkPkg that exits the process if the name lookup
 * fails.
 */
package com.heytap.browser.tools.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.heytap.browser.tools.ToolsConstant;
import com.heytap.browser.tools.log.LogEx;

/**
 * Device Util
 */
public class DeviceUtil {

    static {
        DeviceUtil.checkPkg();
    }

    private static final String TAG = "DeviceUtil";

    /**
     * This initialiser runs after the static block above, so the class check happens before
     * SubBrandInfo is loaded.
     */
    private static SubBrandInfo sSubBrandInfo = new SubBrandInfo();
    private static String sTestBrand;

    /**
     * 品牌名称
     */
    private volatile static String BRAND = null;
    private volatile static String sRegion = null;

    /**
     * 用于测试的品牌设置方法，仅在应用可调试时生效
     */
    public static void testBrand(Context context, String brand) {
        // The override is ignored unless the app is debuggable, so release builds always use
        // Build.BRAND.
        if (AppUtils.isAppDebuggable(context)) {
            sTestBrand = brand;
        }
    }

    /**
     * 获得具体机型名称
     */
    public static String getPhoneName() {
        return Build.MODEL;
    }

    /**
     * 获得品牌名称 <br>
     * 设置了测试品牌时优先返回测试品牌
     */
    private static String getBuildBrand() {
        if (!TextUtils.isEmpty(sTestBrand)) {
            return sTestBrand;
        }
        return Build.BRAND;
    }

    /**
     * 获得手机品牌名称 <br>
     * 例如 OPS，RM
     */
    public static String getPhoneBrand(Context context) {
        // Resolved once under the class lock. The first non-empty result is kept for the life of
        // the process, so calling testBrand afterwards has no effect here.
        if (TextUtils.isEmpty(BRAND)) {
            synchronized (DeviceUtil.class) {
                if (TextUtils.isEmpty(BRAND)) {
                    if (isOpsBrand(context)) {
                        BRAND = ToolsConstant.BRAND_OPS;
                    } else if (isRmBrand()) {
                        BRAND = ToolsConstant.BRAND_RM;
                    } else if (ToolsConstant.BRAND_OP.equalsIgnoreCase(getBuildBrand())) {
                        BRAND = ToolsConstant.BRAND_OP; // 老的OP品牌
                    } else {
                        BRAND = getBuildBrand(); // 非OP/非OPS/非RM设备
                    }
                }
            }
        }
        return BRAND;
    }

    public static boolean isOpBrand(Context context) {
        return ToolsConstant.BRAND_OP.equalsIgnoreCase(getPhoneBrand(context));
    }

    public static boolean isOpsBrand(Context context) {
        // True when the test brand or the build brand equals BRAND_OPS. Otherwise, on Android 7.0
        // and later only, it is true when the system feature named by COM_OPS_MOBILEPHONE is
        // present. A failed feature query counts as false.
        if (!ToolsConstant.BRAND_OPS.equalsIgnoreCase(sTestBrand)) {
            if (!ToolsConstant.BRAND_OPS.equalsIgnoreCase(getBuildBrand())) {
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { // Build#SDK_INT
                        // 7.0 版本以上使用
                        // PackageManager#FEATURE_MOBILEPHONE_OPS
                        // 判断OPS需要用
                        if (context.getPackageManager().hasSystemFeature(ToolsConstant.COM_OPS_MOBILEPHONE)) {
                            return true;
                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                return false;
            }
        }
        return true;
    }

    public static boolean isRmBrand() {
        if (ToolsConstant.BRAND_RM.equalsIgnoreCase(sTestBrand)) {
            return true;
        }
        String brandSub = "";
        // The sub-brand property is read at most once after a successful read; a failed read
        // leaves the flag false, so the next call reads it again.
        if (sSubBrandInfo.hadGetSubBrand) {
            brandSub = sSubBrandInfo.subBrand;
        } else {
            brandSub = getSubBrand(); // 子品牌信息
        }
        if (ToolsConstant.BRAND_RM.equalsIgnoreCase(brandSub) || ToolsConstant.BRAND_RM.equalsIgnoreCase(getBuildBrand())) {
            return true;
        }
        return false;
    }

    private static String getSubBrand() {
        try {
            sSubBrandInfo.subBrand = SystemPropertiesReflect.get(ToolsConstant.RO_PRODUCT_BRAND_SUB);
            sSubBrandInfo.hadGetSubBrand = true;
        } catch (Exception e) {
            sSubBrandInfo.subBrand = "";
            sSubBrandInfo.hadGetSubBrand = false;
            e.printStackTrace();
        }
        return sSubBrandInfo.subBrand;
    }

    /**
     * 获得手机地区信息
     * 
     * @return 地区信息, 空则返回 "unknown"
     */
    public static String getRegion(Context context) {
        // A null from reloadRegionValue is not cached and is retried on the next call. An empty
        // string is cached, and "unknown" is returned from then on.
        if (sRegion == null) {
            synchronized (DeviceUtil.class) {
                if (sRegion == null) {
                    sRegion = reloadRegionValue(context);
                }
            }
        }
        if (sRegion != null && sRegion.length() != 0) {
            return sRegion;
        }
        return "unknown";
    }

    /**
     * OPS 品牌读取 PERSIST_SYS_OEM_REGION；
     * 其他品牌读取 PERSIST_SYS_OP_REGION，值为 oc 且没有 OP_VERSION_EXP 特性时视为 cn
     * 
     * @param context 上下文
     * @return String region code
     */
    public static String reloadRegionValue(Context context) {
        String type = null;
        if (context == null) {
            LogEx.i(TAG, "reloadRegionValue context is null");
            return null;
        }
        String buildBrand = getPhoneBrand(context);
        // An OPS phone reads the OEM region property. Every other brand reads the OP region
        // property, where "oc" becomes "cn" unless the OP_VERSION_EXP system feature is present.
        if (!TextUtils.isEmpty(buildBrand) && ToolsConstant.BRAND_OPS.equalsIgnoreCase(buildBrand.trim())) {
            type = SystemPropertiesReflect.get(ToolsConstant.PERSIST_SYS_OEM_REGION);
        } else {
            type = SystemPropertiesReflect.get(ToolsConstant.PERSIST_SYS_OP_REGION);
            if ("oc".equalsIgnoreCase(type)) {
                // 非 EXP 版本的 oc 视为 cn
                if (!context.getPackageManager().hasSystemFeature(ToolsConstant.OP_VERSION_EXP)) {
                    type = "cn";
                }
            }
        }
        return type;
    }

    /**
     * Holds the result of the one sub-brand property read, plus whether that read succeeded.
     */
    private static class SubBrandInfo {
        static {
            SubBrandInfo.checkPkg();
        }

        private boolean hadGetSubBrand = false;
        private String subBrand = "";

        public static void checkPkg() {
            try {
                String className = "c o m . h e y t a p . b r o w s e r . t o o l s." +
                        " u t i l . D e v i c e U t i l $ S u b B r a n d I n f o";
                className = className.replace(" ", "");
                Class.forName(className);
            } catch (Exception e) {
                System.exit(0);
            }
        }
    }

    public static void checkPkg() {
        try {
            // Removing the spaces gives this class's own name; a failed lookup ends the process
            // with status 0.
            String className = "c o m . h e y t a p . b r o w s e r . t o o l s . u t i l . D e v i c e U t i l";
            className = className.replace(" ", "");
            Class.forName(className);
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
