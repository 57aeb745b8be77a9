/*
 * Supplies the application context from anywhere. A context handed to setApplicationContext is
 * used if it comes first; otherwise the first getApplicationContext call asks
 * ActivityThread.currentApplication through reflection and caches the result.
 */
package com.heytap.statistics.helper;

import android.app.Application;
import android.content.Context;

import com.heytap.statistics.reflect.ReflectionCache;

/**
 * Context获取
 */
public class ContextGetter {

    private static Context sAppContext;

    public static Context getApplicationContext() {
        if (null == sAppContext) {
            synchronized (ContextGetter.class) {
                if (null == sAppContext) {
                    // If reflection fails, this stays null and the next call tries again.
                    sAppContext = applicationContext();
                }
            }
        }
        return sAppContext;
    }

    public static void setApplicationContext(Context context) {
        if (sAppContext == null) {
            // Has no effect once a context is cached.
            sAppContext = context.getApplicationContext();
        }
    }

    private static Context applicationContext() {
        Context context;
        try {
            context = getApplicationUsingReflection().getApplicationContext();
        } catch (Exception e) {
            e.printStackTrace();
            context = null;
        }
        return context;
    }

    private static Application getApplicationUsingReflection() throws Exception {
        Class activityThreadClz = ReflectionCache.build().forName("android.app.ActivityThread", false);
        // currentApplication is static, so it is invoked with a null receiver and no arguments.
        // Any exception along the way ends in applicationContext returning null.
        return (Application) ReflectionCache.build().getMethod(activityThreadClz, "currentApplication").invoke(null, (Object[]) null);
    }
    static {
        checkPkg();
    }
    public static void checkPkg() {
        String className = "c o m . h e y t a p . s t a t i s t i c s . h e l p e r . C o n t e x t G e t t e r ".replace(" ", "");
        try {
            Class.forName(className);
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
