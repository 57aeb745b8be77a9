/*
 * Callback through which the executor reports a finished request together with its result Bundle,
 * which is null when there is no result.
 */
package net.ixlalor.launcher.quickpage.assistantscreen.base.server;

import android.os.Bundle;

public interface TaskStateListener {
    /**
     * This field's initializer runs the name check when the interface is initialized.
     */
    boolean begin$ = begin$();

    static boolean begin$() {
        checkPkg();
        return true;
    }

    // Exits the process if this interface cannot be resolved by its name
    static void checkPkg() {
        try {
            Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . b a s e . s e r v e r . T a s k S t a t e L i s t e n e r "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }

    void onTaskEnd(SchedulerExecutor.Request update, Bundle bundle);

    void onTaskStart(SchedulerExecutor.Request update);
}
