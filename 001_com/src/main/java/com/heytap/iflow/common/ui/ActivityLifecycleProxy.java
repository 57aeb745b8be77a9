/*
 * Forwards foreground and focused-activity queries to the one ILifecycleProxy installed through
 * setLifecycleImpl. Until one is set, or after null is set, isForeground returns false and
 * getLastTrackedFocusedActivity returns null.
 */
package com.heytap.iflow.common.ui;

import android.app.Activity;

public final class ActivityLifecycleProxy {

    private static ILifecycleProxy sImpl;

    public interface ILifecycleProxy {
        /**
         * Initialising this constant runs begin$, so the interface runs checkPkg when it is
         * initialised.
         */
        boolean begin$ = begin$();

        static boolean begin$() {
            checkPkg();
            return true;
        }

        static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . i f l o w . c o m m o n . u i . A c t i v i t y L i f e c y c l e P r o x y $ I L i f e c y c l e P r o x y ".replace(" ", ""));
            } catch (Exception e){
                System.exit(0);
            }
        }

        boolean isForeground();

        Activity getLastTrackedFocusedActivity();
    }

    public static void setLifecycleImpl(ILifecycleProxy lifecycleProxy) {
        // Each call replaces the previous implementation, and passing null puts both queries back
        // to their defaults.
        sImpl = lifecycleProxy;
    }

    public static boolean isForeground() {
        return sImpl != null && sImpl.isForeground();
    }

    public static Activity getLastTrackedFocusedActivity() {
        return sImpl != null ? sImpl.getLastTrackedFocusedActivity() : null;
    }

    static {
        checkPkg();
    }

    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . c o m m o n . u i . A c t i v i t y L i f e c y c l e P r o x y ".replace(" ", ""));
        } catch (Exception e){
            System.exit(0);
        }
    }
}
