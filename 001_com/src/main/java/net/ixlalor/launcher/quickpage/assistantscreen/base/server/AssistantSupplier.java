/*
 * Declares the contract a card data supplier implements. It is created with a Context, a
 * SchedulerExecutor and a guider flag, then resumed, paused and destroyed, and serves data, a
 * default result, info and calls. Initializing the interface also runs the class-lookup check.
 */
package net.ixlalor.launcher.quickpage.assistantscreen.base.server;

import android.content.Context;
import android.os.Bundle;

import net.ixlalor.launcher.quickpage.assistantscreen.base.data.AssistantCardResult;

public interface AssistantSupplier {
    // Runs the package check when the interface is initialized
    boolean PKG_CHECKED = initPkgCheck();

    /**
     * Returns true only so it can initialize a field; if the lookup fails, the process exits
     * before the return.
     */
    static boolean initPkgCheck() {
        checkPkg();
        return true;
    }

    static void checkPkg() {
        try {
            Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . b a s e . s e r v e r . A s s i s t a n t S u p p l i e r "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }

    void call(String params, Bundle bundle);

    void create(Context context, SchedulerExecutor schedulerExecutor, boolean isGuider);

    void destroy();

    Bundle getData();

    AssistantCardResult getDefaultAssistantCardResult(Context context);

    AssistantSupplierInfo getInfo();

    void notifyDataChange();

    void pause();

    void resume();
}
