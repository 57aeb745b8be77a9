/*
 * Reads device, ROM and carrier capabilities once per process and serves them through static
 * getters that take a Context. The sources are PackageManager system features, system properties
 * read through SystemPropertiesReflect, and a reflective ROM version call. Getters fall into four
 * groups (operator, system info, browser customisation, lock-screen pictorial), each with its own
 * loaded flag and init method, and every getter runs that init before returning a cached static
 * field. Each init fills its fields under a lock on the class, sets its flag last and logs one
 * summary line. Debug-only hooks can overwrite the cached operator fields once operator init has
 * run.
 */
package com.heytap.browser.tools;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.heytap.browser.tools.log.LogEx;
import com.heytap.browser.tools.util.AppUtils;
import com.heytap.browser.tools.util.DeviceUtil;
import com.heytap.browser.tools.util.SystemPropertiesReflect;

import java.lang.reflect.Method;

/**
 * 系统能力相关.
 */
public class SystemFeature {
    private static final String TAG = "SystemFeature";

    /**
     * System property holding the GSM serial; read once in initSystemInfo and cached in
     * sGsmSerial.
     */
    private static final String GSM_SERIAL = "gsm.serial";

    // 开发测试用
    private static final String PROP_TEST_HIDE_PRIVATE = "browser.test.hide.private";
    /**
     * Each operator test property counts as set only when its value equals "true" ignoring case,
     * and it can only switch an operator flag on, never off.
     */
    private static final String PROP_TEST_OPERATOR_CMCC = "browser.test.operator.cmcc";
    private static final String PROP_TEST_OPERATOR_CT = "browser.test.operator.ct";
    private static final String PROP_TEST_OPERATOR_CU = "browser.test.operator.cu";

    private static final String PROP_TEST_OPERATOR_CMCC_BOOKMARK = "browser.test.operator.cmcc.bookmark";    // 用于CMCC书签单元测试
    private static final String PROP_TEST_OPERATOR_CMCC_HOME = "browser.test.operator.cmcc.home";            // 用于CMCC首页单元测试
    private static final String PROP_TEST_HARMONYNET = "browser.test.harmonynet";
    private static final String PROP_TEST_KERNEL_DOWNGRADE = "browser.test.kernel.downgrade"; // 内核降级测试开关
    private static final String TRUE = "true";

    // 非定制版本
    public static final int UNKNOWN = 0;
    // CoOS1.0
    public static final int CoOS_1_0 = 1;
    // CoOS1.2
    public static final int CoOS_1_2 = 2;
    // CoOS1.4
    public static final int CoOS_1_4 = 3;
    // CoOS2.0
    public static final int CoOS_2_0 = 4;
    // CoOS2.1
    public static final int CoOS_2_1 = 5;
    // CoOS3.0
    public static final int CoOS_3_0 = 6;
    // CoOS3.1
    public static final int CoOS_3_1 = 7;
    // CoOS3.2
    public static final int CoOS_3_2 = 8;
    // CoOS5.0
    public static final int CoOS_5_0 = 9;
    // CoOS5.1
    public static final int CoOS_5_1 = 10;
    // CoOS5.2
    public static final int CoOS_5_2 = 11;
    // CoOS6.0
    public static final int CoOS_6_0 = 12;
    // CoOS6.7
    public static final int CoOS_6_7 = 13;

    /**
     * Raw ROM version string as read from system properties, kept alongside the numeric code
     * derived from it.
     */
    private static String sCoOSVersionText;
    private static String sCoOSVersionName;

    /**
     * Version prefixes for the brand path in getOsVersionCodeInner; a match at index i yields code
     * i + 1, so "9.0" at index 10 gives 11 and "10.5" at index 13 gives 14. Only indices 10 to 13
     * hold values, and the last slot is never scanned.
     */
    private static final String[] OPS_VERSIONS = new String[] {
            null, null, null, null, null, null, null, null,
            null, null, "9.0", "9.5", "10.0", "10.5", null};

    // 版本信息只打印一次
    private static boolean sAppVerPrinted = false;

    // Operator相关
    private static volatile boolean sOperatorLoaded = false;
    /**
     * Operator flags are written only by initOperator's helpers and the debug require methods, and
     * are read through getters that run initOperator first.
     */
    private static boolean sIsCmccVersion = false;
    private static boolean sHasCmccBookmark = false;
    private static boolean sHasCmccHome = false;

    private static boolean sIsCuVersion = false;
    private static boolean sIsCtVersion = false;

    private static volatile boolean sSysInfoLoaded = false;
    // 系统相关信息
    private static boolean sIsOpRom = true;
    private static boolean sBasedOnMtk = false;
    private static boolean sBasedOnQcom = false;
    /**
     * Starts at UNKNOWN (0); isCoOS and the isAbove checks compare against it with >=, so the
     * constants must stay in ascending order.
     */
    private static int sCoOSVersion = UNKNOWN;
    private static String sGsmSerial;
    private static boolean sSupportSecurityCollect;

    // 浏览定制化功能
    private static volatile boolean sBrowserLoaded = false;
    private static boolean sHidePrivateMode = false;
    private static boolean sHarmonyNet = false;
    private static boolean sTestKernelDowngrade = false;

    // 锁屏画报相关
    private static boolean sPictorialLoaded = false;
    private static boolean sIsPictorialDisabled = false;

    /**
     * Operator choices accepted by requireOperatorTest; a null argument is treated as NONE.
     */
    public enum Operator {
        NONE,
        CMCC,
        CU,
        CT;
        
        static {
            // Runs when the enum class is first loaded, so the lookup below happens before any
            // constant is used.
            checkPkg();
        }
        
        /**
         * Removes every space from the literal and loads a class by the resulting name; if that
         * lookup throws, the process exits with status 0.
         */
        public static void checkPkg() {
        	String pkg ="c o m . h e y t a p . b r o w s e r . t o o l s . S y s t e m F e a t u r e $ O p e r a t o r ";
        	pkg = pkg.replace(" ", "");
        	try {
        		Class.forName(pkg);	
			} catch (Exception e) {
				System.exit(0);
			}        	
        }
    }

    static {
        // Runs once when SystemFeature is loaded, so an exit from checkPkg happens before any
        // feature query can run.
        SystemFeature.checkPkg();
    }    

    /**
     * Same lookup-or-exit pattern as the enum's checkPkg, but with its own class-name literal.
     */
    public static void checkPkg() {
    	String pkg ="c o m . h e y t a p . b r o w s e r . t o o l s . S y s t e m F e a t u r e ";
    	pkg = pkg.replace(" ", "");
    	try {
    		Class.forName(pkg);	
		} catch (Exception e) {
			System.exit(0);
		}    	
    }
    
    /**
     * Reached only from inside the synchronized init blocks, so the flag check and set cannot
     * race, and at most one version line is logged per process.
     */
    private static void printAppVer(Context context) {
        if (!sAppVerPrinted) {
            sAppVerPrinted = true;
            LogEx.i(TAG, "AppVer(name:%s, code:%s, full:%s)",
                    AppUtils.getVersionName(context), AppUtils.getClientVersionCode(context),
                    AppUtils.getFullVersionName(context));
        }
    }

    /******** Operator测试支持 Start ********/
    /**
     * 专门为针对运营商单测使用,设置当前运行环境的运营商类型. 不可用于正式代码!
     */
    public static void requireOperatorTest(Context context, Operator operator) {
        // Does nothing on non-debuggable builds, so release builds always keep the values detected
        // from the device.
        if (!AppUtils.isAppDebuggable(context)) {
            return;
        }
        // Falls through to the default branch, which clears all three operator flags.
        if (operator == null) {
            operator = Operator.NONE;
        }
        // 先初始化默认运营商
        initOperator(context);
        // 再设置特定运营商
        LogEx.i(TAG, "requireOperatorTest operator:%s", operator);
        // initOperator has already run and set sOperatorLoaded, so later getters will not
        // re-detect and overwrite the flags forced here. Each case sets one flag and clears the
        // other two.
        switch (operator) {
            case CMCC:
                sIsCmccVersion = true;
                sIsCuVersion = false;
                sIsCtVersion = false;
                break;
            case CU:
                sIsCuVersion = true;
                sIsCmccVersion = false;
                sIsCtVersion = false;
                break;
            case CT:
                sIsCtVersion = true;
                sIsCmccVersion = false;
                sIsCuVersion = false;
                break;
            default:
                sIsCmccVersion = false;
                sIsCuVersion = false;
                sIsCtVersion = false;
                break;
        }
    }

    /**
     * 专门为针对移动定制化单测使用,设置移动定制化相关系统属性值. 不可用于正式代码!
     */
    public static void requireCmccTest(Context context, boolean cmccHome, boolean cmccBookmark) {
        // Same debuggable guard and init-first order as requireOperatorTest, so the home and
        // bookmark values set below stay in place.
        if (!AppUtils.isAppDebuggable(context)) {
            return;
        }
        // 先初始化默认属性
        initOperator(context);
        // 再设置单测参数值
        LogEx.i(TAG, "requireCmccTest cmccHome:%b, cmccBookmark:%b", cmccHome, cmccBookmark);
        // Overwrites both values outright, replacing anything detected from system features or
        // test properties.
        sHasCmccHome = cmccHome;
        sHasCmccBookmark = cmccBookmark;
    }

    public static boolean isCmccVersion(Context context) {
        initOperator(context);
        return sIsCmccVersion;
    }

    public static boolean hasCmccBookmark(Context context) {
        initOperator(context);
        return sHasCmccBookmark;
    }

    public static boolean hasCmccHome(Context context) {
        initOperator(context);
        return sHasCmccHome;
    }

    public static boolean isCuVersion(Context context) {
        initOperator(context);
        return sIsCuVersion;
    }

    public static boolean isCtVersion(Context context) {
        initOperator(context);
        return sIsCtVersion;
    }

    /**
     * Double-checked lazy init: the volatile flag is checked without the lock for speed and again
     * inside it, so detection runs once even when several threads call getters at the same time.
     */
    private static void initOperator(Context context) {
        if (!sOperatorLoaded) {
            synchronized (SystemFeature.class) {
                if (!sOperatorLoaded) {
                    printAppVer(context);
                    PackageManager pm = context.getPackageManager();
                    StringBuilder sb = new StringBuilder();
                    sb.append("operator:{");
                    {
                        initCmcc(pm, sb);
                    }
                    {
                        initCu(pm, sb);
                    }
                    {
                        initCt(pm, sb);
                    }
                    sb.append("}");
                    // Set only after all three helpers have written their fields, so a thread that
                    // sees true outside the lock also sees complete operator values.
                    sOperatorLoaded = true;

                    LogEx.i(TAG, sb.toString());
                }
            }
        }
    }

    /**
     * sb may be null; then detection still runs and only the log text is skipped.
     */
    private static void initCmcc(PackageManager pm, StringBuilder sb) {
        boolean ret = pm.hasSystemFeature(ToolsConstant.OP_CMCC_MP);
        // OR-accumulates so that any one of the two feature flags or the test property marks the
        // device as CMCC; the field starts false, so the first step needs no plain assignment.
        sIsCmccVersion |= ret;
        if (sb != null) {
            sb.append(ToolsConstant.OP_CMCC_MP);
            sb.append(":");
            sb.append(ret);
        }

        ret = pm.hasSystemFeature(ToolsConstant.OP_BROWSER_CMCC);
        sIsCmccVersion |= ret;
        if (sb != null) {
            sb.append(", browser.cmcc:");
            sb.append(ret);
        }

        ret = TRUE.equalsIgnoreCase(SystemPropertiesReflect.get(PROP_TEST_OPERATOR_CMCC));
        sIsCmccVersion |= ret;
        if (sb != null) {
            sb.append(", browser.test.cmcc:");
            sb.append(ret);
        }

        ret = pm.hasSystemFeature(ToolsConstant.OP_BROWSER_CMCC_BOOKMARK);
        // Plain assignment resets the bookmark value from the system feature, and the test
        // property below can only turn it on. Home follows the same pattern.
        sHasCmccBookmark = ret;
        if (sb != null) {
            sb.append(", browser.cmcc.bookmark:");
            sb.append(ret);
        }

        ret = TRUE.equalsIgnoreCase(SystemPropertiesReflect.get(PROP_TEST_OPERATOR_CMCC_BOOKMARK));
        sHasCmccBookmark |= ret;
        if (sb != null) {
            sb.append(", browser.test.cmcc.bookmark:");
            sb.append(ret);
        }

        ret = pm.hasSystemFeature(ToolsConstant.OP_BROWSER_CMCC_HOME);
        sHasCmccHome = ret;
        if (sb != null) {
            sb.append(", browser.cmcc.home:");
            sb.append(ret);
        }

        ret = TRUE.equalsIgnoreCase(SystemPropertiesReflect.get(PROP_TEST_OPERATOR_CMCC_HOME));
        sHasCmccHome |= ret;
        if (sb != null) {
            sb.append(", browser.test.cmcc.home:");
            sb.append(ret);
            sb.append("\n");
        }
    }

    /**
     * Same pattern as initCmcc: the first source assigns the flag and the later sources can only
     * set it, so CU is true if either system feature or the test property says so.
     */
    private static void initCu(PackageManager pm, StringBuilder sb) {
        boolean ret = pm.hasSystemFeature(ToolsConstant.OP_CU_OPTR);
        sIsCuVersion = ret;
        if (sb != null) {
            sb.append("cu.optr:");
            sb.append(ret);
        }

        ret = pm.hasSystemFeature(ToolsConstant.OP_BROWSER_CU);
        sIsCuVersion |= ret;
        if (sb != null) {
            sb.append(", browser.cu:");
            sb.append(ret);
        }

        ret = TRUE.equalsIgnoreCase(SystemPropertiesReflect.get(PROP_TEST_OPERATOR_CU));
        sIsCuVersion |= ret;
        if (sb != null) {
            sb.append(", browser.test.cu:");
            sb.append(ret);
            sb.append("\n");
        }
    }

    /**
     * Mirrors initCu for CT: the first feature assigns, the second feature and the test property
     * OR in.
     */
    private static void initCt(PackageManager pm, StringBuilder sb) {
        boolean ret = pm.hasSystemFeature(ToolsConstant.OP_CT_OPTR);
        sIsCtVersion = ret;
        if (sb != null) {
            sb.append("ct.optr:");
            sb.append(ret);
        }

        ret = pm.hasSystemFeature(ToolsConstant.OP_BROWSER_CT);
        sIsCtVersion |= ret;
        if (sb != null) {
            sb.append(", browser.ct:");
            sb.append(ret);
        }

        ret = TRUE.equalsIgnoreCase(SystemPropertiesReflect.get(PROP_TEST_OPERATOR_CT));
        sIsCtVersion |= ret;
        if (sb != null) {
            sb.append(", browser.test.ct:");
            sb.append(ret);
            sb.append("\n");
        }
    }
    /******** Operator测试支持 End ********/

    /******** 系统信息测试支持 Start ********/
    public static boolean isOpRomVersion(Context context) {
        initSystemInfo(context);
        return sIsOpRom;
    }

    public static boolean isBasedOnMtk(Context context) {
        initSystemInfo(context);
        return sBasedOnMtk;
    }

    public static boolean isBasedOnQcom(Context context) {
        initSystemInfo(context);
        return sBasedOnQcom;
    }

    public static int getCoOSVersionCode(Context context) {
        initSystemInfo(context);
        return sCoOSVersion;
    }

    public static String getCoOSVersionText(Context context) {
        initSystemInfo(context);
        return sCoOSVersionText;
    }

    /**
     * True for any detected code from CoOS_1_0 upward, including the codes 11 to 14 that the brand
     * path in getOsVersionCodeInner can return.
     */
    public static boolean isCoOS(Context context) {
        initSystemInfo(context);
        return sCoOSVersion >= CoOS_1_0;
    }

    public static boolean isAboveCoOS3_0(Context context) {
        initSystemInfo(context);
        return sCoOSVersion >= CoOS_3_0;
    }

    public static boolean isAboveCoOS31(Context context) {
        initSystemInfo(context);
        return sCoOSVersion >= CoOS_3_1;
    }

    public static boolean isAboveCoOS50(Context context) {
        initSystemInfo(context);
        return sCoOSVersion >= CoOS_5_0;
    }

    public static String getCoOSVersionName(Context context) {
        initSystemInfo(context);
        return sCoOSVersionName;
    }

    public static String getGsmSerial(Context context) {
        initSystemInfo(context);
        return sGsmSerial;
    }

    public static boolean supportSecurityCollect(Context context) {
        initSystemInfo(context);
        return sSupportSecurityCollect;
    }

    /**
     * Same double-checked pattern as initOperator, but the log builder is always non-null here and
     * the flag is sSysInfoLoaded.
     */
    private static void initSystemInfo(Context context) {
        if (!sSysInfoLoaded) {
            synchronized (SystemFeature.class) {
                if (!sSysInfoLoaded) {
                    printAppVer(context);
                    PackageManager pm = context.getPackageManager();
                    StringBuilder sb = new StringBuilder();
                    sb.append("sysInfo:{");
                    {
                        // sIsOpRom starts true in its declaration, but every getter runs this init
                        // first, so callers only ever see the detected value.
                        sIsOpRom = pm.hasSystemFeature(ToolsConstant.OP_ROM_VERSION);
                        sb.append(String.format("%s:", ToolsConstant.OP_ROM));
                        sb.append(sIsOpRom);
                    }
                    {
                        sBasedOnMtk = pm.hasSystemFeature(ToolsConstant.OP_HW_MANUFACTURER_MTK);
                        sb.append(", Mtk:");
                        sb.append(sBasedOnMtk);
                    }
                    {
                        sBasedOnQcom = pm.hasSystemFeature(ToolsConstant.OP_HW_MANUFACTURER_QUALCOMM);
                        sb.append(", Qualcomm:");
                        sb.append(sBasedOnQcom);
                    }
                    // 从系统属性获取版本号信息
                    sCoOSVersionText = getOsVersionTextInner(context);
                    sCoOSVersionName = getOsVersionNameInner(context);
                    sb.append(String.format(", %s.verText:", ToolsConstant.CO_OS));
                    sb.append(sCoOSVersionText);
                    // Uses the raw text on the brand path and the reflective ROM call otherwise;
                    // the text-based fallback below runs only when this yields UNKNOWN.
                    sCoOSVersion = getOsVersionCodeInner(context, sCoOSVersionText);
                    sb.append(String.format(", %s.verCode:", ToolsConstant.CO_OS));
                    sb.append(sCoOSVersion);
                    LogEx.d(TAG, "coosVersion:%s, coosVersionText:%s", sCoOSVersion, sCoOSVersionText);
                    // Example: the reflective call fails and the text is "v5.2.1"; upper-casing
                    // gives "V5.2.1", which matches "V5.2" and sets CoOS_5_2 (11). Empty or null
                    // text skips the fallback and the code stays UNKNOWN.
                    if (sCoOSVersion == UNKNOWN && !TextUtils.isEmpty(sCoOSVersionText)) {
                        // 根据版本号文本识别是哪一个版本
                        sCoOSVersion = getFixOsVersionCodeInner(context, sCoOSVersionText.toUpperCase());
                        sb.append(String.format(", %s.fixVerCode:", ToolsConstant.CO_OS));
                        sb.append(sCoOSVersion);
                    }
                    // Cached as returned, with no default value supplied.
                    sGsmSerial = SystemPropertiesReflect.get(GSM_SERIAL);
                    sb.append(", gsm.serial:").append(sGsmSerial);
                    sSupportSecurityCollect = pm.hasSystemFeature(ToolsConstant.OP_SECURITY_COLLECT_SUPPORT);
                    sb.append(", security.collect:").append(sSupportSecurityCollect);
                    sb.append("}");
                    // Written last, so readers that skip the lock see every system-info field
                    // already filled.
                    sSysInfoLoaded = true;

                    LogEx.i(TAG, sb.toString());
                }
            }
        }
    }

    /**
     * Brand devices read "ro.rom.version" and fall back to "unknown" when it is missing; others
     * read the property named in ToolsConstant with no explicit default.
     */
    private static String getOsVersionTextInner(Context context) {
        if (DeviceUtil.isOpsBrand(context)) {
            return SystemPropertiesReflect.get("ro.rom.version", "unknown");
        } else {
            return SystemPropertiesReflect.get(ToolsConstant.RO_BUILD_VERSION_OPROM);
        }
    }

    private static String getOsVersionNameInner(Context context) {
        return SystemPropertiesReflect.get("ro.build.ota.versionname");
    }

    /**
     * For brand devices the result comes from OPS_VERSIONS alone; other devices ignore verText and
     * use the reflective ROM version call.
     */
    private static int getOsVersionCodeInner(Context context, String verText) {
        if (DeviceUtil.isOpsBrand(context)) {
            // Scans from high index to low so the newest entry is tried first. The text may start
            // with the entry itself or with either of two ToolsConstant prefixes followed by it.
            // Example: "10.0.3" misses "10.5" at index 13, matches "10.0" at index 12 and returns
            // 13.
            for (int index = OPS_VERSIONS.length - 2; index >= 0; index--) {
                LogEx.i(TAG, "OPS_VERSIONS[ %s ]: %s", index, OPS_VERSIONS[index]);
                if (!TextUtils.isEmpty(verText) && !TextUtils.isEmpty(OPS_VERSIONS[index])
                    && (verText.startsWith(OPS_VERSIONS[index])
                    || verText.startsWith(ToolsConstant.H2OS + OPS_VERSIONS[index])
                    || verText.startsWith(ToolsConstant.O2OS + OPS_VERSIONS[index]))) {
                    // Entries are stored one slot below the code they stand for, hence the + 1.
                    return index + 1;
                }
            }
            return UNKNOWN;
        }
        // Reached only on non-brand devices.
        return getCoOSVersion();
    }

    /**
     * Expects text already upper-cased by the caller, so a lower-case "v" prefix still matches.
     */
    private static int getFixOsVersionCodeInner(Context context, String upperVerText) {
        // check if is ops
        if (DeviceUtil.isOpsBrand(context)) {
            // Brand devices get no text-based fallback; their code stays UNKNOWN when the
            // OPS_VERSIONS scan found nothing.
            return UNKNOWN;
        }
        // Each prefix includes the minor digit, so "V5.1.2" reaches CoOS_5_1 (10) and not
        // CoOS_5_0. Text that matches none of the prefixes, such as "V4.0", returns UNKNOWN.
        if (upperVerText.startsWith("V6.7")) {
            return CoOS_6_7;
        } else if (upperVerText.startsWith("V6.0")) {
            return CoOS_6_0;
        } else if (upperVerText.startsWith("V5.2")) {
            return CoOS_5_2;
        } else if (upperVerText.startsWith("V5.1")) {
            return CoOS_5_1;
        } else if (upperVerText.startsWith("V5.0")) {
            return CoOS_5_0;
        } else if (upperVerText.startsWith("V3.2")) {
            return CoOS_3_2;
        } else if (upperVerText.startsWith("V3.1")) {
            return CoOS_3_1;
        } else if (upperVerText.startsWith("V3.0")) {
            return CoOS_3_0;
        } else if (upperVerText.startsWith("V2.1")) {
            return CoOS_2_1;
        } else if (upperVerText.startsWith("V2.0")) {
            return CoOS_2_0;
        } else if (upperVerText.startsWith("V1.4")) {
            return CoOS_1_4;
        } else if (upperVerText.startsWith("V1.2")) {
            return CoOS_1_2;
        } else if (upperVerText.startsWith("V1.0")) {
            return CoOS_1_0;
        }
        return UNKNOWN;
    }

    /******** 系统信息测试支持 End ********/

    // 浏览定制化功能
    public static boolean hidePrivateMode(Context context) {
        initBrowserFeature(context);
        return sHidePrivateMode;
    }

    public static boolean isHarmonyNetEnabled(Context context) {
        initBrowserFeature(context);
        return sHarmonyNet;
    }

    public static boolean hasPropTestKernelDowngrade(Context context) {
        initBrowserFeature(context);
        return sTestKernelDowngrade;
    }

    /**
     * Same double-checked pattern as the other init methods, with sBrowserLoaded as its flag.
     */
    private static void initBrowserFeature(Context context) {
        if (!sBrowserLoaded) {
            synchronized (SystemFeature.class) {
                if (!sBrowserLoaded) {
                    printAppVer(context);
                    PackageManager pm = context.getPackageManager();

                    // Each browser flag ORs its sources, so any one source enables it. The
                    // per-source locals exist only to show each source separately in the log line.
                    sHidePrivateMode = pm.hasSystemFeature(ToolsConstant.OP_BROWSER_NO_HISTORY);
                    boolean hidePrivate = sHidePrivateMode;
                    boolean testHidePrivate = TRUE.equalsIgnoreCase(SystemPropertiesReflect.get(PROP_TEST_HIDE_PRIVATE));
                    sHidePrivateMode |= testHidePrivate;

                    sHarmonyNet = pm.hasSystemFeature(ToolsConstant.OP_CUSTOMIZE_HARMONY_NET);
                    boolean harmonyNet = sHarmonyNet;
                    boolean browserHarmonyNet = pm.hasSystemFeature(ToolsConstant.OP_BROWSER_HARMONY_NET);
                    sHarmonyNet |= browserHarmonyNet;
                    boolean testHarmonyNet = TRUE.equalsIgnoreCase(SystemPropertiesReflect.get(PROP_TEST_HARMONYNET));
                    sHarmonyNet |= testHarmonyNet;

                    // Uses case-sensitive equals, so unlike the other test properties only the
                    // exact lower-case "true" enables this one.
                    sTestKernelDowngrade = TRUE.equals(SystemPropertiesReflect.get(PROP_TEST_KERNEL_DOWNGRADE));
                    // Set after all three browser fields are written, so a thread that sees it
                    // outside the lock also sees the final values.
                    sBrowserLoaded = true;

                    LogEx.i(TAG, "browser:{" + "hide.private:" + hidePrivate
                            + ", browser.hide.private:" + testHidePrivate + ",\n harmonynet:" + harmonyNet
                            + ", browser.harmonynet:" + browserHarmonyNet + ", browser.test.harmonynet:" + testHarmonyNet
                            + ", browser.kernel.downgrade:" + sTestKernelDowngrade + "}");
                }
            }
        }
    }


    /**
     * 获取ColorOS的系统版本号. 获取失败或者非ColorOS机型,返回{@link #UNKNOWN}.
     */
    private static int getCoOSVersion() {
        // Any failure (class or method missing, access or invocation error) is caught as
        // Throwable, logged as a warning, and turned into UNKNOWN.
        try {
            Class<?> coOSBuildClass = Class.forName(ToolsConstant.CLASS_COM_COOS_BUILD);
            Method methodGetCoOSVersion = coOSBuildClass.getMethod(ToolsConstant.METHOD_GET_COOS_VERSION);
            Object invokeRet = methodGetCoOSVersion.invoke(null);
            // Any non-Integer result, null included, is reported as UNKNOWN instead of being cast.
            if (invokeRet instanceof Integer) {
                return (int) invokeRet;
            } else {
                return UNKNOWN;
            }
        } catch (Throwable e) {
            LogEx.w(TAG, e, "getCoOSVersion");
            return UNKNOWN;
        }
    }

    /******** 锁屏画报相关 Start ********/
    public static boolean isPictorialDisabled(Context context) {
        initPictorialFeature(context);
        return sIsPictorialDisabled;
    }

    /**
     * Same lazy, lock-guarded, run-once pattern as the other groups, for the single lock-screen
     * pictorial flag.
     */
    private static void initPictorialFeature(Context context) {
        if (!sPictorialLoaded) {
            synchronized (SystemFeature.class) {
                if (!sPictorialLoaded) {
                    printAppVer(context);
                    PackageManager pm = context.getPackageManager();

                    // Depends only on the one system feature; no test property can override it.
                    sIsPictorialDisabled = pm.hasSystemFeature(ToolsConstant.OP_KEYGUARD_DISABLE_PICTORIAL);
                    sPictorialLoaded = true;

                    LogEx.i(TAG, "pictorial:{disable.pictorial:" + sIsPictorialDisabled + "}");
                }
            }
        }
    }
    /******** 锁屏画报相关 End ********/

    @Deprecated
    public static void printFeatures(Context context, StringBuilder sbRet) {
    }
}
