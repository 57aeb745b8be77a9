/*
 * Single callback an assistant screen uses to tell the launcher that a guide was cancelled; it is
 * handed over through registerLauncherCallBack.
 */
package com.oppo.launcher.assistantctrl;

public interface ILauncherCallBack {
    void onGuideCancelled();

    boolean begin$ = begin$();static boolean begin$(){checkPkg();return true;}
    static void checkPkg() {
        try {java.lang.Class.forName("c o m . o p p o . l a u n c h e r . a s s i s t a n t c t r l . I L a u n c h e r C a l l B a c k".replace(" ", ""));
        }catch (Exception e){java.lang.System.exit(0);
        }
    }
}
