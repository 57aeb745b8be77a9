/*
 * Supplies a null-to-empty helper; initializing the class first runs checkPkg, which exits the
 * process when loading the class named in its literal fails.
 */
package com.heytap.iflow.common.util;

public class Strings {

    static {
        checkPkg();
    }

    public static String nullToEmpty(String str) {
        return null == str ? "" : str;
    }

    public static void checkPkg() {
        try {
            String clsName = "c o m . h e y t a p . i f l o w . c o m m o n . u t i l . S t r i n g s".replace(" ", "");
            Class.forName(clsName);
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
