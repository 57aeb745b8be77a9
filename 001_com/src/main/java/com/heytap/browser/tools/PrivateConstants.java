/*
 * Exposes values computed by the native library loaded in the static block, caching three of them
 * in static fields so later callers skip the native code. Each cached getter checks for null,
 * locks on the class and checks again, so concurrent first calls share one non-null result.
 * getV2KeyForKKUA picks one entry of the cached array at random and returns it with its index.
 * Loading the class also runs a class-name lookup that exits the process on failure.
 */
package com.heytap.browser.tools;

import android.content.Context;
import android.util.Pair;

import java.util.Random;

public class PrivateConstants {

    private static final Random sV2KeyRandom = new Random();

    private static volatile String sKeyForKKUA;
    private static volatile String sKeyForLaunch;

    /**
     * Holds the whole array returned by v2text, and getV2KeyForKKUA hands out single entries from
     * it.
     */
    private static volatile String[] sV2KeyForKKUA;

    static {
        // The library has to load before any native method here is called, and a load failure
        // throws during class initialisation.
        System.loadLibrary("private-constants");
        checkPkg();
    }

    public static native String text0();

    public static native void setDebug(Context context, int debugFlag);

    public static native String getKeyForClientId(Context context);

    public static native String text1(Context context);

    public static native String text2(Context context);

    public static native String[] v2text(Context context);

    public static String getVer() {
        return text0();
    }

    public static String getKeyForKKUA(Context context) {
        if (sKeyForKKUA == null) {
            synchronized (PrivateConstants.class) {
                if (sKeyForKKUA == null) {
                    sKeyForKKUA = text1(context);
                }
            }
        }
        return sKeyForKKUA;
    }

    public static String getKeyForLaunch(Context context) {
        if (sKeyForLaunch == null) {
            synchronized (PrivateConstants.class) {
                if (sKeyForLaunch == null) {
                    sKeyForLaunch = text2(context);
                }
            }
        }
        return sKeyForLaunch;
    }

    public static Pair<Integer, String> getV2KeyForKKUA(Context context) {
        String[] v2Keys = getV2KeyForKKUAArray(context);
        // A null or empty array yields null rather than a pair, so callers must check the result.
        if (v2Keys == null || v2Keys.length == 0) {
            return null;
        }
        // nextInt(length) gives an index from 0 to length-1, so for a three-entry array it returns
        // 0, 1 or 2, paired with the key at that index.
        int keyIndex = sV2KeyRandom.nextInt(v2Keys.length);
        return new Pair<>(keyIndex, v2Keys[keyIndex]);
    }

    public static String[] getV2KeyForKKUAArray(Context context) {
        if (sV2KeyForKKUA == null) {
            synchronized (PrivateConstants.class) {
                if (sV2KeyForKKUA == null) {
                    sV2KeyForKKUA = v2text(context);
                }
            }
        }
        return sV2KeyForKKUA;
    }

    /**
     * Exits the process if this class can no longer be found under its original name.
     */
    public static void checkPkg() {
        try {
            String pkg = "c o m . h e y t a p . b r o w s e r . t o o l s . P r i v a t e C o n s t a n t s ";
            Class.forName(pkg.replace(" ", ""));
        } catch (Exception exception) {
            System.exit(0);
        }
    }
}
