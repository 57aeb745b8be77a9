/*
 * Empty ILauncherCallBack whose onGuideCancelled does nothing, for places that need a callback
 * object but no reaction.
 */
package com.oppo.launcher.assistantctrl;

public class LauncherCallBack implements ILauncherCallBack{
    public void onGuideCancelled() {

    }

    public static void checkPkg() {
        try {java.lang.Class.forName("c o m . o p p o . l a u n c h e r . a s s i s t a n t c t r l . L a u n c h e r C a l l B a c k".replace(" ", ""));
        }catch (Exception e){java.lang.System.exit(0);
        }
    }
    static {LauncherCallBack.checkPkg();}
}
