/*
 * Stores two text appearance style resource ids given at init and applies them to TextViews on
 * request.
 */
package com.heytap.iflow.common;

import android.widget.TextView;

public class GlobalStyle {

    private static int sTitleAppearanceResId;

    private static int sContentAppearanceResId;

    // 类无法再按原名找到时直接退出进程
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . c o m m o n . G l o b a l S t y l e ".replace(" ", ""));
        } catch (Exception exception) {
            System.exit(0);
        }

    }

    static {
        checkPkg();
    }

    /**
     * Passing 0 for either id turns that style off.
     */
    public static void init(int titleAppearance, int contentAppearance) {
        sTitleAppearanceResId = titleAppearance;
        sContentAppearanceResId = contentAppearance;
    }

    /**
     * A zero id, the value before init, leaves the view unchanged. Otherwise the two-argument
     * setTextAppearance is called with the view's own Context.
     */
    public static void setTitleTextAppearance(TextView view) {
        if (sTitleAppearanceResId != 0) {
            view.setTextAppearance(view.getContext(), sTitleAppearanceResId);
        }

    }

    public static void setContentTextAppearance(TextView view) {
        if (sContentAppearanceResId != 0) {
            view.setTextAppearance(view.getContext(), sContentAppearanceResId);
        }

    }
}
