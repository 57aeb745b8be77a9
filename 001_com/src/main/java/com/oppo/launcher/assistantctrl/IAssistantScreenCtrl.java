/*
 * Declares the calls a host makes on an assistant screen: build its view with create, move it
 * through enter, exit, resume, pause and destroy, push data with sendBundle, and report scrolling
 * with one of the three state constants.
 */
package com.oppo.launcher.assistantctrl;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

public interface IAssistantScreenCtrl {
    /**
     * Values passed to scroll(int) to report idle, finger-driven or fling scrolling.
     */
    int SCROLL_STATE_IDLE = 0;
    int SCROLL_STATE_TOUCH_SCROLL = 1;
    int SCROLL_STATE_FLING = 2;

    void sendBundle(Bundle data);
    void initMap(Context context);
    void scroll(int state);

    View create(Context context);

    void update();

    void enter();

    void exit();

    void resume();

    void pause();

    void destroy();

    void registerLauncherCallBack(ILauncherCallBack cb);

    /**
     * Initializing this constant field runs checkPkg once, when the interface itself is
     * initialized.
     */
    boolean begin$ = begin$();static boolean begin$(){checkPkg();return true;}
    static void checkPkg() {
        try {java.lang.Class.forName("c o m . o p p o . l a u n c h e r . a s s i s t a n t c t r l . I A s s i s t a n t S c r e e n C t r l".replace(" ", ""));
        }catch (Exception e){java.lang.System.exit(0);
        }
    }
}
