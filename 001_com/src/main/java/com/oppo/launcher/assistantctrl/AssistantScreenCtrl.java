/*
 * Provides a do-nothing implementation of IAssistantScreenCtrl: it only keeps the Context passed
 * to its constructor and returns it from getContext, while create returns null and every other
 * callback is empty. A subclass overrides just the hooks it needs and inherits empty behaviour for
 * the rest.
 */
package com.oppo.launcher.assistantctrl;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

public class AssistantScreenCtrl implements IAssistantScreenCtrl {
    protected Context mContext = null;
    public AssistantScreenCtrl(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public void sendBundle(Bundle data) {
    }

    public View create(Context context) {
        return null;
    }

    public void update() {
    }

    public void enter() {
    }

    public void exit() {
    }

    public void scroll(int state) {
    }

    public void resume() {
    }

    public void pause() {
    }

    public void destroy() {
    }

    public void initMap(Context context) {
    }

    public void registerLauncherCallBack(ILauncherCallBack cb) {
    }

    public static void checkPkg() {
        // Removes the spaces from the class name, loads that class by reflection and ends the
        // process with exit code 0 if the lookup throws; the static block runs this when the class
        // is initialized.
        try {java.lang.Class.forName("c o m . o p p o . l a u n c h e r . a s s i s t a n t c t r l . A s s i s t a n t S c r e e n C t r l".replace(" ", ""));
        }catch (Exception e){java.lang.System.exit(0);
        }
    }
    static {AssistantScreenCtrl.checkPkg();}
}
