// Stand-in for the Google app's launcher client library class
// com.google.android.libraries.gsa.launcherclient.LauncherClient (not served). The client binds to
// the Google app's -1 screen overlay service ("com.android.launcher3.WINDOW_OVERLAY") and reports
// whether an overlay is attached. The overlay's own window protocol is the Google app's; this
// stand-in binds and reports the state, and a host without the Google app has no overlay.
package com.google.android.libraries.gsa.launcherclient;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.util.Log;

import java.io.PrintWriter;

public class LauncherClient {
    private static final String TAG = "LauncherClient";
    private static final String ACTION_OVERLAY = "com.android.launcher3.WINDOW_OVERLAY";
    private static final String GOOGLE_APP = "com.google.android.googlequicksearchbox";

    private final Activity mActivity;
    private final LauncherClientCallbacks mCallbacks;
    private ClientOptions mOptions;
    private boolean mBound;
    private boolean mConnected;
    private boolean mDestroyed;

    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            setConnected(true);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            setConnected(false);
        }
    };

    public LauncherClient(Activity activity, LauncherClientCallbacks callbacks, ClientOptions options) {
        mActivity = activity;
        mCallbacks = callbacks;
        mOptions = options;
        reconnect();
    }

    private void reconnect() {
        if (mDestroyed || mBound || !mOptions.enableOverlay) {
            return;
        }
        Intent intent = new Intent(ACTION_OVERLAY).setPackage(GOOGLE_APP);
        mBound = mActivity.getPackageManager().resolveService(intent, 0) != null
                && mActivity.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
        if (!mBound) {
            mCallbacks.onServiceStateChanged(false, false);
        }
    }

    private void disconnect() {
        if (mBound) {
            mActivity.unbindService(mConnection);
            mBound = false;
        }
        setConnected(false);
    }

    private void setConnected(boolean connected) {
        if (mConnected != connected) {
            mConnected = connected;
            mCallbacks.onServiceStateChanged(connected, false);
        }
    }

    public void setClientOptions(ClientOptions options) {
        if (options.enableOverlay != mOptions.enableOverlay) {
            mOptions = options;
            if (options.enableOverlay) {
                reconnect();
            } else {
                disconnect();
            }
        } else {
            mOptions = options;
        }
    }

    public void onAttachedToWindow() {
        reconnect();
    }

    public void onDetachedFromWindow() {
    }

    public void onStart() {
        reconnect();
    }

    public void onResume() {
        reconnect();
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
        disconnect();
        mDestroyed = true;
    }

    /**
     * Showing and hiding only log here; the library's client asks the attached overlay to open or
     * close.
     */
    public void showOverlay(AnimationType type, int duration) {
        Log.d(TAG, "showOverlay " + type + " connected=" + mConnected);
    }

    public void hideOverlay(boolean animate) {
        Log.d(TAG, "hideOverlay animate=" + animate + " connected=" + mConnected);
    }

    public void hideOverlay(AnimationType type, int duration) {
        Log.d(TAG, "hideOverlay " + type + " connected=" + mConnected);
    }

    /**
     * The move calls do nothing here; the library's client passes the scroll on to the overlay.
     */
    public void startMove() {
    }

    public void updateMove(float progress) {
    }

    public void endMove() {
    }

    public void dump(String prefix, PrintWriter writer) {
        writer.println(prefix + "LauncherClient bound=" + mBound + " connected=" + mConnected
                + " overlayEnabled=" + mOptions.enableOverlay);
    }

    public static class ClientOptions {
        final boolean enableOverlay;
        final boolean enableHotword;
        final boolean enablePrewarming;
        final String sharedOverlayName;
        final Bitmap sharedOverlayIcon;

        public ClientOptions(boolean enableOverlay, boolean enableHotword, boolean enablePrewarming) {
            this(enableOverlay, enableHotword, enablePrewarming, null, null);
        }

        private ClientOptions(boolean enableOverlay, boolean enableHotword, boolean enablePrewarming,
                String sharedOverlayName, Bitmap sharedOverlayIcon) {
            this.enableOverlay = enableOverlay;
            this.enableHotword = enableHotword;
            this.enablePrewarming = enablePrewarming;
            this.sharedOverlayName = sharedOverlayName;
            this.sharedOverlayIcon = sharedOverlayIcon;
        }

        /** Options for an overlay shared with the launcher's own page of the given name and icon. */
        public static ClientOptions createForSharedOverlay(String name, Bitmap icon, boolean enableOverlay) {
            return new ClientOptions(enableOverlay, true, true, name, icon);
        }
    }
}
