/*
 * Application subclass that passes its own context to FeatureOption.loadFeatureOption when the app
 * is created. Its static initializer first runs checkPkg, which exits the process if a class
 * lookup fails.
 */
package net.ixlalor.launcher.quickpage.assistantscreen;

import android.app.Application;

import net.ixlalor.launcher.quickpage.assistantscreen.base.utils.FeatureOption;

public class AssistantApplication extends Application {

    static {
        checkPkg();
    }

    @Override
    public void onCreate() {
        // The base Application onCreate runs before the feature options are loaded from this
        // context.
        super.onCreate();
        FeatureOption.loadFeatureOption(this);
    }

    public static void checkPkg() {
        try {
            // The lookup name is the literal with its spaces removed; any exception exits with
            // status 0.
            Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . A s s i s t a n t A p p l i c a t i o n ".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
