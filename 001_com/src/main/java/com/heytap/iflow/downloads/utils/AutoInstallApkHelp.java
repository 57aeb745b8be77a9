/*
 * Answers whether an APK may be installed automatically; both overloads return false for every
 * input, and loading the class runs the same load-or-exit check as ApkParser.
 */
package com.heytap.iflow.downloads.utils;

import android.content.Context;

import java.io.File;

public class AutoInstallApkHelp {
    static {
        checkPkg();
    }

    private AutoInstallApkHelp() {
    }

    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . d o w n l o a d s . u t i l s . A u t o I n s t a l l A p k H e l p "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }

    public static boolean isAutoInstallApkAllowed(Context context, String fileName) {
        return false;
    }

    public static boolean isAutoInstallApkAllowed(Context context, File file) {
        return false;
    }
}
