/*
 * Binds to the settings-intelligence external search service and forwards settings queries to it
 * through the ISearchController binder interface. One process-wide instance holds the connection.
 * bindService starts the bind, and the ServiceConnection callback stores the controller, marks the
 * manager connected and asks the service to refresh its index. getSearchResults then uses that
 * controller until unBindService or a disconnect clears the connection. A query made before the
 * callback arrives returns null instead of waiting.
 */
package com.ixlalor.searchplus.search.manager;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.settings.intelligence.search.external.ISearchController;
import com.android.settings.intelligence.search.external.Result;
import com.ixlalor.searchplus.util.LogUtil;

import java.util.List;

public class SettingQueryManager {
    private static final String TAG = "SettingsSource";
    /**
     * Volatile so that the double-checked creation in getInstance publishes a fully built instance
     * to other threads.
     */
    private static volatile SettingQueryManager sInstance;
    private Context mContext;
    private ISearchController mISearchController;
    private boolean mIsConnected = false;

    private SettingQueryManager(Context context) {
        this.mContext = context;
    }

    public static SettingQueryManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (SettingQueryManager.class) {
                if (sInstance == null) {
                    // Keeps the application context rather than the caller's, because the
                    // singleton outlives whichever component first asks for it.
                    sInstance = new SettingQueryManager(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    public void bindService() {
        LogUtil.d(TAG, "bindService");
        // The flag is set only in onServiceConnected, not when a bind is requested.
        if (!this.mIsConnected) {
            try {
                // The intent names both the action and the target package, and BIND_AUTO_CREATE
                // starts the service if it is not running; any exception here is only logged.
                mContext.bindService(new Intent("com.android.settings.intelligence.externalsearch")
                        .setPackage("com.android.settings.intelligence"), serviceConnection, Context.BIND_AUTO_CREATE);
            } catch(Exception e) {
                LogUtil.d(TAG,e+"");
                e.printStackTrace();
            }
        }
    }

    public void unBindService() {
        LogUtil.d(TAG, "unBindService");
        // The flag reset lets a later bindService bind again.
        if (this.mIsConnected) {
            this.mContext.unbindService(this.serviceConnection);
            this.mIsConnected = false;
        }
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName name, IBinder service) {
            SettingQueryManager.this.mIsConnected = true;
            SettingQueryManager.this.mISearchController = ISearchController.Stub.asInterface(service);
            // init runs only after the controller is assigned, since it dereferences
            // mISearchController directly.
            SettingQueryManager.this.init();
        }

        public void onServiceDisconnected(ComponentName name) {
            // With the controller cleared, getSearchResults returns null until the service
            // connects again.
            SettingQueryManager.this.mISearchController = null;
            SettingQueryManager.this.mIsConnected = false;
        }
    };

    /**
     * Returns the service's results, or null when no controller is bound or the remote call throws
     * RemoteException, so callers must handle null.
     */
    public List<Result> getSearchResults(String query) {
        LogUtil.d(TAG, "getSearchResults");
        try {
            if (this.mISearchController != null) {
                LogUtil.d(TAG, "Search for Settings - Start");
                List<Result> results = this.mISearchController.getSearchResults(query);
                LogUtil.d(TAG, "Search for Settings - End");
                return results;
            }
            LogUtil.d(TAG,"No Service");
        } catch(RemoteException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * The index update is asynchronous on the service side; a RemoteException is printed and
     * otherwise ignored.
     */
    private void init() {
        try {
            ISearchController controller = this.mISearchController;
            controller.updateSearchIndexAsync();
            LogUtil.d(TAG,"init_success");
        } catch(RemoteException e) {
            e.printStackTrace();
        }

    }
}
