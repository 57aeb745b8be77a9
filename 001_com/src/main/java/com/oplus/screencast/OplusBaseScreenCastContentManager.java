/*
 * Abstract base for IOplusScreenCastContentManager implementations, keeping a protected IBinder
 * mRemote for subclasses; its descriptor constructor throws RuntimeException.
 */
package com.oplus.screencast;

import android.os.IBinder;

public abstract class OplusBaseScreenCastContentManager implements IOplusScreenCastContentManager {

    protected IBinder mRemote;

    public OplusBaseScreenCastContentManager(String descriptor) {
        throw new RuntimeException("stub");
    }

}
