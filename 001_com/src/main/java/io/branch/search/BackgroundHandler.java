/*
 * Runs work on one lazily started named HandlerThread; post and getHandler call ensureStarted
 * first, so handler exists before use.
 */
package io.branch.search;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * Virtual message queue for other processing besides main thread
 */
public class BackgroundHandler {

    public final HandlerThread thread;
    public Handler handler;

    public BackgroundHandler(String name) {
        this.thread = new HandlerThread(name);
    }

    public final void ensureStarted() {
        if (!thread.isAlive()) {
            thread.start();
            this.handler = new Handler(thread.getLooper());
        }
    }

    public void post(Runnable runnable) {
        ensureStarted();
        // Work posted from the background thread itself runs immediately instead of waiting in the
        // queue.
        if (Thread.currentThread() == thread.getLooper().getThread()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }

    public Handler getHandler() {
        ensureStarted();
        return this.handler;
    }
}
