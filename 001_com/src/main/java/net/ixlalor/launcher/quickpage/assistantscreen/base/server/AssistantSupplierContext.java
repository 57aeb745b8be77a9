/*
 * Abstract base whose single method reports support for a given Context. Loading the class runs
 * the class-lookup check, which exits the process when the lookup fails.
 */
package net.ixlalor.launcher.quickpage.assistantscreen.base.server;

import android.content.Context;

public abstract class AssistantSupplierContext {
    static {
        checkPkg();
    }

    public static void checkPkg() {
        try {
            Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . b a s e . s e r v e r . A s s i s t a n t S u p p l i e r C o n t e x t "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }

    public abstract boolean getCurrentSupport(Context context);
}
