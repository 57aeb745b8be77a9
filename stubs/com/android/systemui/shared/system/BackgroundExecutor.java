// Stand-in for SystemUI's shared library class com.android.systemui.shared.system.BackgroundExecutor
// (not served): one shared pool of background threads.
package com.android.systemui.shared.system;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class BackgroundExecutor {
    private static final BackgroundExecutor sInstance = new BackgroundExecutor();

    private final ExecutorService mExecutorService = Executors.newFixedThreadPool(2);

    public static BackgroundExecutor get() {
        return sInstance;
    }

    public Future<?> submit(Runnable runnable) {
        return mExecutorService.submit(runnable);
    }
}
