/*
 * Holds a process-wide Context and an oversea flag set by startup code; getContext returns null
 * until setContext runs.
 */
package com.heytap.iflow.common;

import android.content.Context;

public class GlobalContext {

    private static volatile Context sContext;

    private static boolean sIsOversea;

    public static Context getContext() {
        return sContext;
    }

    public static void setContext(Context context) {
        sContext = context;
    }

    public static void setIsOversea(boolean isOversea){
        sIsOversea = isOversea;
    }

    public static boolean isOversea(){
        return sIsOversea;
    }

    /**
     * This is the inverse of the oversea flag, so it is true until setIsOversea(true) is called.
     */
    public static boolean supportVideoManager(){
        return !sIsOversea;
    }

    // 类无法再按原名找到时直接退出进程
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . c o m m o n . G l o b a l C o n t e x t ".replace(" ", ""));
        } catch (Exception exception) {
            System.exit(0);
        }

    }

    static {
        checkPkg();
    }
}
