/*
 * Returns a board value: an override set through setCustomBoard, or else the system property named
 * by ToolsConstant.RO_OP_REGION_NETLOCK. The override is read fresh on each call, so setting it to
 * null returns to the system lookup.
 */
package com.heytap.browser.tools.util;

import com.heytap.browser.tools.ToolsConstant;

public class BoardUtil {

    private static String sCustomBoard = null;
    static {
        checkPkg();
    }
    public static String getBoard() {
        if (sCustomBoard != null) {
            return sCustomBoard;
        }
        // No caching here; each call without an override reads the system property again.
        return getSystemBoard();
    }
    public static String getSystemBoard() {
        return SystemPropertiesReflect.get(ToolsConstant.RO_OP_REGION_NETLOCK);
    }

    public static void setCustomBoard(String customBoard) {
        sCustomBoard = customBoard;
    }

    /**
     * Same class-load check as in AppUtils: it loads the named class and exits the process if that
     * fails.
     */
    public static void checkPkg(){
        String strCls = "c o m . h e y t a p . b r o w s e r . t o o l s . u t i l . B o a r d U t i l ";
        try{
            Class.forName(strCls.replace(" ",""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
