/*
 * Holds one process-wide long id, set by callers and returned as a decimal string. It is "0" until
 * setBuuid runs.
 */
package com.heytap.browser.tools.util;

public class BuuidUtil {
    /**
     * volatile so getBuuid, which takes no lock, sees the latest value written by setBuuid.
     */
    private static volatile long sBuuid = 0L;
    static {
        checkPkg();
    }

    private BuuidUtil() {}

    public static String getBuuid() {
        return String.valueOf(sBuuid);
    }

    public static void setBuuid(long buuid) {
        synchronized (BuuidUtil.class) {
            sBuuid = buuid;
        }
    }

    /**
     * Loads the named class after removing spaces; any exception exits the process.
     */
    public static void checkPkg(){
        String strCls = "c o m . h e y t a p . b r o w s e r . t o o l s . u t i l . B u u i d U t i l ";
        try{
            Class.forName(strCls.replace(" ",""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
