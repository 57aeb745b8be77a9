package com.heytap.iflow.common.util;

import android.util.Base64;

import com.heytap.iflow.common.log.Log;

import java.nio.charset.StandardCharsets;

/**
 * Base64 helpers that never throw: any failure is logged and turns into an empty string.
 */
public class Base64Util {
    public static final String TAG = "Base64Util";

    static {
        // Runs the package check when the class loads, before any helper can be called.
        checkPkg();
    }

    public static String base64Encode(String str) {
        try {
            // The DEFAULT flags put line breaks into the output. The input uses the
            // platform charset but the output is read back as UTF-8.
            return new String(Base64.encode(str.getBytes(), Base64.DEFAULT), StandardCharsets.UTF_8);
        } catch (Exception e) {
            Log.e(TAG, e, "encode error");
            return "";
        }
    }

    public static String base64Decode(String str) {
        try {
            // A malformed or null input lands in the catch and yields "", so "" can mean either
            // empty input or failure.
            return new String(Base64.decode(str, Base64.DEFAULT), StandardCharsets.UTF_8);
        } catch (Exception e) {
            Log.e("com.android.statistics", e, "decode error");
            return "";
        }
    }

    /**
     * Ends the process if this class cannot be loaded under the name built by removing the spaces
     * from the literal.
     */
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . c o m m o n . u t i l . B a s e 6 4 U t i l"
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
