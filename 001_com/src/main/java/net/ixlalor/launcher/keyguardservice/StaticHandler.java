/*
 * A Handler base that keeps its target only through a WeakReference and passes each message, with
 * the live target, to an overridable hook. Once the target has been collected, messages are logged
 * and dropped.
 */
package net.ixlalor.launcher.keyguardservice;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.lang.ref.WeakReference;

public class StaticHandler< T > extends Handler {
    protected WeakReference< T > mRef;
    private static final String TAG = "StaticHandler";

    public StaticHandler( T act ) {
        mRef = new WeakReference< T >( act );
    }

    public StaticHandler( T act, Looper l ) {
        super( l );
        mRef = new WeakReference< T >( act );
    }

    @Override
    public void handleMessage( Message msg ) {
        T act = mRef.get();
        if ( act == null ) {
            Log.w(TAG, "ref.get is null.");
            return;
        }

        handleMessage(msg, act);

        super.handleMessage( msg );
    }

    /**
     * The default hook does nothing; subclasses override it to act on the target.
     */
    protected void handleMessage( Message msg, T act ) {
    }
}
