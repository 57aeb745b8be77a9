/*
 * Declares named string constants, each decoded from a byte array through getString when the class
 * initializes, then runs checkPkg from a static block. Java assigns static fields in textual
 * order, so every constant is decoded before checkPkg runs. If checkPkg ends the process, the
 * class never finishes initializing and no constant is ever read.
 */
package com.heytap.browser.tools;

public class ToolsConstant {
    public static final String BRAND_OP = getString(new byte[] {});

    public static final String BRAND_OPS = getString(new byte[] {});

    public static final String BRAND_RM = getString(new byte[] {});

    public static final String CO_OS = getString(new byte[] {});

    public static final String OP_ACCOUNT = getString(new byte[] {});

    public static final String RO_OP_REGION_NETLOCK = getString(new byte[] {});

    public static final String COM_OPS_MOBILEPHONE = getString(new byte[] {});

    public static final String RO_PRODUCT_BRAND_SUB = getString(new byte[] {});

    public static final String PERSIST_SYS_OEM_REGION = getString(new byte[] {});

    public static final String PERSIST_SYS_OP_REGION = getString(new byte[] {});

    public static final String OP_VERSION_EXP = getString(new byte[] {});

    public static final String OP_MULTI_SIM_NETWORK_PRIMARY_SLOT = getString(new byte[] {});

    public static final String ANDROID_TELEPHONY_COOS_TELEPHONYMANAGER = getString(new byte[] {});

    public static final String OP_HIDE_NAVIGATIONBAR = getString(new byte[] {});

    public static final String OP_SCREEN_HETEROMORPHISM = getString(new byte[] {});

    public static final String OP_CMCC_MP = getString(new byte[] {});

    public static final String OP_BROWSER_CMCC = getString(new byte[] {});

    public static final String OP_BROWSER_CMCC_BOOKMARK = getString(new byte[] {});

    public static final String OP_BROWSER_CMCC_HOME = getString(new byte[] {});

    public static final String OP_CU_OPTR = getString(new byte[] {});

    public static final String OP_BROWSER_CU = getString(new byte[] {});

    public static final String OP_CT_OPTR = getString(new byte[] {});

    public static final String OP_BROWSER_CT = getString(new byte[] {});

    public static final String OP_ROM_VERSION = getString(new byte[] {});

    public static final String OP_CUSTOMIZE_HARMONY_NET = getString(new byte[] {});

    public static final String OP_BROWSER_HARMONY_NET = getString(new byte[] {});

    public static final String OP_KEYGUARD_DISABLE_PICTORIAL = getString(new byte[] {});

    public static final String OP_ROM = getString(new byte[] {});

    public static final String OP_HW_MANUFACTURER_MTK = getString(new byte[] {});

    public static final String OP_HW_MANUFACTURER_QUALCOMM = getString(new byte[] {});

    public static final String RO_BUILD_VERSION_OPROM = getString(new byte[] {});

    public static final String OP_SECURITY_COLLECT_SUPPORT = getString(new byte[] {});

    public static final String OP_BROWSER_NO_HISTORY = getString(new byte[] {});

    public static final String CLASS_COM_COOS_BUILD = getString(new byte[] {});

    public static final String METHOD_GET_COOS_VERSION = getString(new byte[] {});

    public static final String H2OS = getString(new byte[] {});

    public static final String O2OS = getString(new byte[] {});

    /**
     * This compile-time constant is declared after the fields that use it, but the compiler
     * inlines it. So getString receives the charset name rather than null during initialization.
     */
    private static final String DEFAULT_CHARSET = "UTF-8";

    static {
        // Runs only after every constant field above has been assigned.
        checkPkg();
    }

    /**
     * Decodes the bytes as UTF-8 and returns null for null input. It also returns null if decoding
     * throws, since every Throwable is swallowed, so any constant here may hold null.
     */
    private static String getString(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        String result = null;
        try {
            result = new String(bytes, DEFAULT_CHARSET);
        } catch (Throwable t) {
            //ignore
        }
        return result;
    }

    /**
     * Looks up a class by the given name. Any Exception from the lookup, such as
     * ClassNotFoundException, ends the whole process with exit status 0 instead of propagating.
     * Being public, it can also be called again after initialization.
     */
    public static void checkPkg() {
        try {
            Class.forName("".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
