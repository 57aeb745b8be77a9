/*
 * Watches connectivity broadcasts through one shared instance and tells registered observers, on
 * the UI thread, when the active network type changes. Observers sit in either a foreground list
 * or a background list, and every register or unregister goes through checkWatching, which
 * registers the receiver while any observer exists and unregisters it once both lists are empty. A
 * broadcast arriving more than two seconds after registration reaches handleNetworkChanged, which
 * stores the new type and, only if it differs from the last one, posts one PerformRunnable per
 * observer. The lists and receiver state are guarded by mLock, while the foreground flag is read
 * when each runnable runs.
 */
package com.heytap.iflow.common.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.heytap.iflow.common.DebugConfig;
import com.heytap.iflow.common.ThreadPool;
import com.heytap.iflow.common.log.Log;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public class NetworkObserver {
    private static final boolean DEBUG = DebugConfig.DEBUG;
    private static final String TAG = "NetworkObserver";

    /**
     * Held until a connected network is first recorded, so it can reach observers as lastType on
     * the first reported change.
     */
    public static final int TYPE_UNDEFINED = -99;
    /**
     * Stored whenever no active network is connected; performNetworkChanged treats only this value
     * as disconnected.
     */
    public static final int TYPE_NONE = -1;
    /**
     * These match the values NetworkInfo.getType() reports, so they compare directly with lastType
     * and currType.
     */
    public static final int TYPE_MOBILE = 0;
    public static final int TYPE_WIFI = ConnectivityManager.TYPE_WIFI;

    private static NetworkObserver sInstance;

    private final Context mAppContext;
    private final IntentFilter mIntentFilter = new IntentFilter(
            ConnectivityManager.CONNECTIVITY_ACTION);
    private final ConnectivityManager mConnMgr;
    private final Object mLock = new Object();
    /**
     * An observer is kept in at most one of the two lists, since each register method removes it
     * from the other.
     */
    private final List<INetworkObserver> mForeObservers = new ArrayList<>(6);
    private final List<INetworkObserver> mBackObservers = new ArrayList<>(6);
    /**
     * Changed only together with registerReceiver or unregisterReceiver, and every call to those
     * is guarded by this flag, so the receiver is never registered twice.
     */
    private boolean mWatching = false;
    private int mNetworkType = TYPE_UNDEFINED;
    private boolean mForeground = false;
    /**
     * Never cleared once set, so every later change and every runnable still queued is dropped.
     */
    private boolean mDestroyed = false;

    /**
     * Set just before registerReceiver, so the two-second window in onReceive is measured from
     * registration.
     */
    private long mStartTimeMillis;
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts right after registering only record the current type without notifying.
            long watchSpan = System.currentTimeMillis() - mStartTimeMillis;
            // abs keeps the window working if the wall clock moves backwards. A disconnected state
            // inside the window leaves mNetworkType as it was: starting with no network, a
            // broadcast five seconds later stores TYPE_NONE (-1), which differs from
            // TYPE_UNDEFINED (-99), so observers get connected=false.
            if (Math.abs(watchSpan) <= 2000L) {
                if (DEBUG) Log.d(TAG, "onReceive: in 2 second");
                NetworkInfo networkInfo = NetworkUtils.getActiveNetworkInfo(mConnMgr);
                if (networkInfo != null && networkInfo.isConnected()) {
                    mNetworkType = networkInfo.getType();
                }
                return;
            }
            handleNetworkChanged();
        }
    };

    private NetworkObserver(Context context) {
        mAppContext = context.getApplicationContext();
        mConnMgr = (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE);
    }

    /**
     * The context is used only on the first call; later calls return the same instance whatever
     * context they pass.
     */
    public static NetworkObserver getInstance(Context context) {
        if (sInstance == null) {
            synchronized (NetworkObserver.class) {
                if (sInstance == null) {
                    sInstance = new NetworkObserver(context);
                }
            }
        }
        return sInstance;
    }

    public void onForeground() {
        if (DEBUG) Log.d(TAG, "onForeground");
        // Read when a queued runnable runs rather than when the change was seen, so going to the
        // background in between drops foreground observers' notifications.
        mForeground = true;
    }

    public void onBackground() {
        if (DEBUG) Log.d(TAG, "onBackground");
        mForeground = false;
    }

    /**
     * The register methods do not check mDestroyed, so registering after this starts watching
     * again, but performNetworkChanged delivers nothing.
     */
    public void onDestroy() {
        if (DEBUG) Log.d(TAG, "onDestroy");
        mDestroyed = true;
        synchronized (mLock) {
            mForeObservers.clear();
            mBackObservers.clear();
        }
        if (mWatching) {
            mAppContext.unregisterReceiver(mReceiver);
            mWatching = false;
        }
    }

    /**
     * Moves the observer out of the background list if it was there; registering the same observer
     * twice is ignored.
     */
    public void registerObserver(INetworkObserver observer) {
        if (DEBUG) Log.d(TAG, "registerObserver observer: " + observer);
        synchronized (mLock) {
            mBackObservers.remove(observer);
            if (!mForeObservers.contains(observer)) {
                mForeObservers.add(observer);
            }
        }
        checkWatching();
    }

    /**
     * Background-list observers are notified whether or not the app is in the foreground.
     */
    public void registerBackgroundObserver(INetworkObserver observer) {
        if (DEBUG) Log.d(TAG, "registerBackgroundObserver observer: " + observer);
        synchronized (mLock) {
            mForeObservers.remove(observer);
            if (!mBackObservers.contains(observer)) {
                mBackObservers.add(observer);
            }
        }
        checkWatching();
    }

    public void unregisterObserver(INetworkObserver observer) {
        boolean toCheck = false;
        synchronized (mLock) {
            if (mForeObservers.contains(observer)) {
                if (DEBUG) Log.d(TAG, "unregisterObserver observer: " + observer);
                mForeObservers.remove(observer);
                toCheck = true;
            }
            if (mBackObservers.contains(observer)) {
                if (DEBUG) Log.d(TAG, "unregisterObserver back observer: " + observer);
                mBackObservers.remove(observer);
                toCheck = true;
            }
        }
        // Watching is re-checked only when something was actually removed, so an unknown observer
        // leaves the receiver alone.
        if (toCheck) {
            checkWatching();
        }
    }

    /**
     * Start and stop run inside mLock, so the receiver state follows the lists even under
     * concurrent register and unregister calls.
     */
    private void checkWatching() {
        synchronized (mLock) {
            boolean hasObserver = !mForeObservers.isEmpty() || !mBackObservers.isEmpty();
            if (DEBUG) Log.d(TAG, "checkWatching hasObserver: " + hasObserver);
            if (hasObserver) {
                startWatching();
            } else {
                stopWatching();
            }
        }
    }

    private NetworkObserver startWatching() {
        if (!mWatching) {
            mWatching = true;
            mStartTimeMillis = System.currentTimeMillis();
            mAppContext.registerReceiver(mReceiver, mIntentFilter);
        }
        return this;
    }

    private NetworkObserver stopWatching() {
        if (mWatching) {
            mWatching = false;
            mAppContext.unregisterReceiver(mReceiver);
        }
        return this;
    }

    private void handleNetworkChanged() {
        int lastType = mNetworkType;
        // Anything but a connected active network, null included, becomes TYPE_NONE: wifi (1)
        // dropping to nothing gives lastType 1, currType -1 and a notification with
        // connected=false.
        NetworkInfo info = NetworkUtils.getActiveNetworkInfo(mConnMgr);
        if (info != null && info.isConnected()) {
            mNetworkType = info.getType();
        } else {
            mNetworkType = TYPE_NONE;
        }
        Log.i(TAG, "handleNetworkChanged foreground: %b, lastType: %d, currType: %d, info: %s",
                mForeground, lastType, mNetworkType, info);
        if (lastType != mNetworkType) {
            performNetworkChanged(lastType, mNetworkType);
        }
    }

    /**
     * Both lists are copied under mLock, and each observer gets its own runnable, so observer
     * calls run outside the lock and one observer's failure cannot block the others.
     */
    private void performNetworkChanged(int lastType, int currType) {
        if (mDestroyed) {
            if (DEBUG) Log.d(TAG, "performNetworkChanged destroyed");
            return;
        }
        boolean connected = TYPE_NONE != currType;
        synchronized (mLock) {
            List<INetworkObserver> list = new ArrayList<>(mForeObservers);
            for (INetworkObserver observer : list) {
                ThreadPool.runOnUiThread(new PerformRunnable(observer, connected, lastType,
                        currType, false));
            }

            list = new ArrayList<>(mBackObservers);
            for (INetworkObserver observer : list) {
                ThreadPool.runOnUiThread(new PerformRunnable(observer, connected, lastType,
                        currType, true));
            }
        }
    }

    /**
     * The constructor's background argument is inverted into mLimitForeground, so foreground-list
     * observers are called only if mForeground is true when run executes.
     */
    private class PerformRunnable implements Runnable {
        private final INetworkObserver mObserver;
        private boolean mConnected;
        private int mLastType;
        private int mCurrType;
        private final boolean mLimitForeground;

        PerformRunnable(INetworkObserver observer, boolean connected, int lastType, int currType,
                        boolean background) {
            mObserver = observer;
            mLimitForeground = !background;
            mConnected = connected;
            mLastType = lastType;
            mCurrType = currType;
        }

        @Override
        public void run() {
            // Checked again because onDestroy may run after the runnable was posted.
            if (mDestroyed) {
                if (DEBUG) Log.d(TAG, "performNetworkChanged runnable destroyed");
                return;
            }
            if (DEBUG) {
                Log.d(TAG, String.format("performNetworkChanged mLimitForeground: %b, mForeground"
                        + ": %b", mLimitForeground, mForeground));
            }
            if (!mLimitForeground || mForeground) {
                try {
                    // The foreground argument is the flag at delivery time; any Throwable from the
                    // observer is logged and swallowed.
                    mObserver.onNetworkChanged(mConnected, mLastType, mCurrType, mForeground);
                } catch (Throwable e) {
                    Log.e(TAG, "performNetworkChanged", e);
                }
            }
        }
    }

    public interface INetworkObserver {
        void onNetworkChanged(boolean connected, int lastType, int currType, boolean foreground);
    }
}
