package com.heytap.iflow.main.iflow.style;

import android.content.Context;

/**
 * Callbacks the sheets use for the detail launch source and publish time text.
 */
public interface IStyleNewsItemHandler {
    // Runs the package check when the interface is initialized.
    boolean PKG_CHECKED = runPkgCheck();

    static boolean runPkgCheck() {
        checkPkg();
        return true;
    }

    // Exits the process when this interface cannot be resolved under its own name.
    static void checkPkg() {
        try {
            // Resolves this interface by its own name once the spaces are removed.
            Class.forName("c o m . h e y t a p . i f l o w . m a i n . i f l o w . s t y l e . I S t y l e N e w s I t e m H a n d l e r "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }

    /**
     * launch detail source
     */
    int getLaunchDetailSource();

    /**
     * generate publish time text
     */
    String getPublishTimeText(Context context, long time);
}
