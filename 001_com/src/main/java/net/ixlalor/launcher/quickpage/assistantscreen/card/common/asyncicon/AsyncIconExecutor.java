/*
 * Runs submitted tasks one at a time, in submission order, on a single worker thread owned by a
 * lazily created process-wide instance. shutDown stops that pool for every caller, because the
 * instance is never replaced.
 */
package net.ixlalor.launcher.quickpage.assistantscreen.card.common.asyncicon;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncIconExecutor {

    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile AsyncIconExecutor sInstance;

    private ExecutorService mThreadPool = null;

    private AsyncIconExecutor() {
        mThreadPool = Executors.newSingleThreadExecutor();
    }

    static {
        checkPkg();
    }

    static public AsyncIconExecutor getInstance() {
        if (sInstance == null) {
            synchronized (AsyncIconExecutor.class) {
                if (sInstance == null) {
                    sInstance = new AsyncIconExecutor();
                }
            }
        }
        return sInstance;
    }

    public void submit(Runnable task) {
        mThreadPool.submit(task);
    }

    public void shutDown() {
        // After this, any submit on the shared instance throws RejectedExecutionException.
        mThreadPool.shutdown();
    }

    public static void checkPkg()
    {
        try
        {
            // Ends the process if no class with this name (spaces removed) can be loaded.
            Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . c a r d . c o m m o n . a s y n c i c o n . A s y n c I c o n E x e c u t o r".replace(" ", ""));
        }
        catch (Exception e)
        {
            System.exit(0);
        }
    }
}
