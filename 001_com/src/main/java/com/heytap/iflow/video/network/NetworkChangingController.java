/*
 * Singleton that tracks the device's connection type and tells registered listeners when it
 * changes. A connectivity broadcast posts a message to a main-looper handler, which re-reads the
 * active network into mNetworkType and then dispatches. Dispatch schedules each listener's
 * callback 100 ms later and publishes the type to BaseSettings at once. The constructor registers
 * the receiver and reads the initial state, and onResume registers again only while the use count
 * is positive. All type queries read the cached code and never call ConnectivityManager directly.
 */
package com.heytap.iflow.video.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.heytap.browser.platform.utils.BaseSettings;
import com.heytap.browser.platform.utils.INetworkChangeListener;
import com.heytap.browser.platform.utils.INetworkStateManager;
import com.heytap.iflow.common.GlobalContext;
import com.heytap.iflow.common.log.Log;

import java.util.ArrayList;
import java.util.List;

public class NetworkChangingController extends ActivityControllerAdapter implements INetworkStateManager {
    public static final String TAG = "NetworkChangeController";
    private static final String NETWORK_TOAST_TAG = "NetworkToast";
    private final Context mContext;
    private final IntentFilter mIntentFilter;
    /**
     * Volatile is required for the double-checked locking in getInstance, so that other threads
     * see a fully constructed instance.
     */
    private static volatile NetworkChangingController sInstance;

    private final ConnectivityManager mConnMgr;
    private boolean mIsRegistered = false;
    /**
     * The codes are -1 for not connected, 0 for mobile, 1 for wifi and -2 for any other connected
     * type.
     */
    private int mNetworkType;
    /**
     * This field is changed only by increment and decrement, has no bounds, and is read only by
     * onResume.
     */
    private int mUseCount;
    private long mLastPauseTimeMillis;
    private long mLastShowToastTimeMillis;
    /**
     * addObserver rejects duplicates, by equals, before adding to this list.
     */
    private final List<INetworkChangeListener> mListenerList = new ArrayList<>(12);
    /**
     * This is set at each registration and starts the protected window in which broadcasts are
     * ignored.
     */
    private long mLastAttachMillis;

    private static final long DELTA_MILLIS_PROTECT = 2 * 1000;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        static {
            checkPkg();
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // For example, a receiver registered at 10000 ignores a broadcast at 11500, since the
            // diff of 1500 is under 2000, but handles one at 12500. A negative diff, from a clock
            // set back, is not ignored.
            long diff = System.currentTimeMillis() - mLastAttachMillis;
            // Ignore broadcasts arriving right after registration.
            if (0 <= diff && diff < DELTA_MILLIS_PROTECT) {
                return;
            }
            // Removing before sending merges a burst of broadcasts into one pending message, so
            // the state is re-read once for all broadcasts queued before the main thread runs.
            mHandler.removeMessages(MSG_HANDLE_NETWORK_CHANGED);
            mHandler.sendEmptyMessage(MSG_HANDLE_NETWORK_CHANGED);
        }

        public static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . i f l o w . v i d e o . n e t w o r k . N e t w o r k C h a n g i n g C o n t r o l l e r $ 1 ".replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    };

    private static final int MSG_HANDLE_NETWORK_CHANGED = 1;
    /**
     * The main looper means network handling and every listener callback run on the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        static {
            checkPkg();
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_HANDLE_NETWORK_CHANGED: {
                    handleNetworkChanged();
                    break;
                }
                default: {
                    super.handleMessage(msg);
                }
            }
        }

        public static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . i f l o w . v i d e o . n e t w o r k . N e t w o r k C h a n g i n g C o n t r o l l e r $ 2 ".replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    };

    static {
        checkPkg();
    }

    private NetworkChangingController(Context context) {
        super();

        // The application context is kept because the singleton outlives any activity; the
        // connectivity manager, however, comes from the context that was passed in.
        mContext = context.getApplicationContext();
        mIntentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        mConnMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        mUseCount = 0;
        // The receiver is registered at construction whatever the use count is.
        checkAddRegister();

        updateNetworkState();
        // The initial type is published before any broadcast arrives.
        BaseSettings.getInstance().setCurrentNetworkType(mNetworkType);
    }

    public final void increment() {
        ++mUseCount;
    }

    public final void decrement() {
        --mUseCount;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mUseCount > 0) {
            checkAddRegister();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Callbacks already posted by dispatch hold their own listener reference and still run
        // after this clear.
        mListenerList.clear();
    }

    // Network types: -1 not connected, 0 mobile, 1 wifi, -2 other.
    @Override
    public boolean isNetworkConnected() {
        // A type of -2 (other) counts as connected.
        return mNetworkType != -1;
    }

    @Override
    public int getConnectedNetworkType() {
        return mNetworkType;
    }

    @Override
    public boolean isMobile() {
        return mNetworkType == 0;
    }

    @Override
    public boolean isWifi() {
        return mNetworkType == 1;
    }

    @Override
    public boolean isOther() {
        return mNetworkType == -2;
    }

    @Override
    public void addObserver(INetworkChangeListener listener) {
        if (!mListenerList.contains(listener)) {
            mListenerList.add(listener);
        }
    }

    @Override
    public void delObserver(INetworkChangeListener listener) {
        mListenerList.remove(listener);
    }

    private void checkAddRegister() {
        if (!mIsRegistered) {
            mContext.registerReceiver(mReceiver, mIntentFilter);
            mLastAttachMillis = System.currentTimeMillis();
            mIsRegistered = true;
        }
    }

    private void checkDelRegister() {
        if (mIsRegistered) {
            mContext.unregisterReceiver(mReceiver);
            mIsRegistered = false;
        }
    }

    private void updateNetworkState() {
        // With no connectivity service, the state is treated as not connected.
        if (mConnMgr == null) {
            mNetworkType = -1;
        } else {
            NetworkInfo active = getActiveNetworkInfo(mConnMgr);
            // An active network that exists but is still connecting maps to -1.
            if (active != null && active.isConnected()) {
                mNetworkType = getNetworkTypeImpl(active);
            } else {
                mNetworkType = -1;
            }
            Log.i(TAG, "updateNetworkState: %d, %s", mNetworkType, active);
        }
    }

    private int getNetworkTypeImpl(NetworkInfo info) {
        if (info == null) {
            return -1;
        }

        // For example, an ethernet network is neither mobile nor wifi, so it maps to -2.
        switch (info.getType()) {
            case ConnectivityManager.TYPE_MOBILE: {
                return 0;
            }
            case ConnectivityManager.TYPE_WIFI: {
                return 1;
            }
            default: {
                return -2;
            }
        }
    }

    private void handleNetworkChanged() {
        updateNetworkState();
        dispatchNetworkStateChange();
    }

    private void dispatchNetworkStateChange() {
        if (!mListenerList.isEmpty()) {
            // Iterating a copy means observers added or removed in the loop do not disturb it. A
            // listener removed after posting but before the 100 ms delay is still called.
            List<INetworkChangeListener> listeners = new ArrayList<>(mListenerList);
            for (INetworkChangeListener iter : listeners) {
                mHandler.postDelayed(new Runnable() {
                    static {
                        checkPkg();
                    }

                    @Override
                    public void run() {
                        // The listener receives the controller itself, so it reads the type
                        // current at run time, which may be newer than the one that triggered this
                        // call.
                        iter.onNetworkStateChanged(NetworkChangingController.this);
                    }

                    public static void checkPkg() {
                        try {
                            Class.forName("c o m . h e y t a p . i f l o w . v i d e o . n e t w o r k . N e t w o r k C h a n g i n g C o n t r o l l e r $ 3 ".replace(" ", ""));
                        } catch (Exception e) {
                            System.exit(0);
                        }
                    }
                }, 100);
            }
            // Clearing the local copy leaves the posted runnables untouched, since each one
            // captured its own listener.
            listeners.clear();
        }

        // BaseSettings is updated even when there are no listeners, and always before any delayed
        // listener callback runs.
        BaseSettings.getInstance().setCurrentNetworkType(mNetworkType);
    }

    /**
     * This returns null when the manager throws a RuntimeException, such as a SecurityException;
     * callers treat null as not connected.
     */
    public static NetworkInfo getActiveNetworkInfo(ConnectivityManager manager) {
        try {
            return manager.getActiveNetworkInfo();
        } catch (RuntimeException e) {
            Log.e(TAG, "getActiveNetworkInfo", e);
            return null;
        }
    }

    public static NetworkInfo getNetworkInfo(ConnectivityManager manager, int networkType) {
        try {
            return manager.getNetworkInfo(networkType);
        } catch (RuntimeException e) {
            Log.e(TAG, "getNetworkInfo", e);
            return null;
        }
    }

    /**
     * The first call from any thread builds the instance from the global context, which also
     * registers the receiver.
     */
    public static NetworkChangingController getInstance() {
        if (sInstance == null) {
            synchronized (NetworkChangingController.class) {
                if (sInstance == null) {
                    sInstance = new NetworkChangingController(GlobalContext.getContext());
                }
            }
        }
        return sInstance;
    }

    // Exits the process if this class can no longer be resolved under its own name.
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . v i d e o . n e t w o r k . N e t w o r k C h a n g i n g C o n t r o l l e r ".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
