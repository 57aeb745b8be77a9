/*
 * Stores and reads string settings in a single private SharedPreferences file named by NAME,
 * opened on every call through the application context held by GlobalContext.
 */
package com.heytap.iflow.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.heytap.iflow.common.GlobalContext;

public class LocalConfig {
    private static final String NAME = "local_config";

    static {
        checkPkg();
    }

    private static SharedPreferences getSharedPreferences() {
        return GlobalContext.getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void putString(String key, String value) {
        // apply() writes to disk asynchronously and returns at once. A later getString in the same
        // process already sees the new value.
        getSharedPreferences().edit().putString(key, value).apply();
    }

    public static String getString(String key, String value) {
        return getSharedPreferences().getString(key, value);
    }

    // Exits the process if this class cannot be loaded by its own name
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . c o m m o n . u t i l . L o c a l C o n f i g "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }

}
