/*
 * Base class for runnables that stamp createTime with SystemClock.elapsedRealtime, the
 * milliseconds since boot, at construction; subclasses supply run.
 */
package net.ixlalor.launcher.dynamicicon;

import android.os.SystemClock;

public abstract class UpdateRunnable implements Runnable {
    public final long createTime;

    public UpdateRunnable() {
        this.createTime = SystemClock.elapsedRealtime();
    }
}
