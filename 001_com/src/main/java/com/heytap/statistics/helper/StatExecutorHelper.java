/*
 * Holds one process-wide single-thread executor, so every Runnable passed to execute runs on the
 * same background thread, one at a time, in the order it was submitted.
 */
package com.heytap.statistics.helper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StatExecutorHelper {
    private static ExecutorService sSingleThreadExecutor;

    static {
        // The executor is built during class initialization, before checkPkg runs, so it exists by
        // the time execute can be called.
        sSingleThreadExecutor = Executors.newSingleThreadExecutor();
        checkPkg();
    }

    private StatExecutorHelper() {
    }

    public static void execute(Runnable runnable) {
        sSingleThreadExecutor.execute(runnable);
    }

    // Exits the process if this class cannot be resolved under its expected name.
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . s t a t i s t i c s . h e l p e r . S t a t E x e c u t o r H e l p e r "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
