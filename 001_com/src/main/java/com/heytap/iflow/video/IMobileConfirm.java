/*
 * Describes a confirmation dialog that is shown with a fullscreen flag, a type and a size, and
 * that reports the user's choice to the IMobileConfirmCallback given in setMobileCheckCallback.
 * Through ThemeConfig.IThemeListener it also receives theme changes.
 */
package com.heytap.iflow.video;

import com.heytap.iflow.common.ThemeConfig;

public interface IMobileConfirm extends ThemeConfig.IThemeListener {
    boolean begin$ = begin$();

    static boolean begin$() {
        checkPkg();
        return true;
    }

    // Exits the process when this type cannot be loaded under its own name.
    static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . v i d e o . I M o b i l e C o n f i r m".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }

    void dismiss();

    boolean isShowing();

    void setMobileCheckCallback(IMobileConfirmCallback callback);

    boolean showMobileConfirm(boolean fullscreen, int type, long size);
}
