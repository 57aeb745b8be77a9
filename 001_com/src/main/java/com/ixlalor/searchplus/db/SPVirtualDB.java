/*
 * Keeps a process-wide in-memory copy of the hidden-app list and custom app labels, along with the
 * current user's profiles and default dialer and SMS packages. run() loads both caches through
 * DataProviderDao, and registerChangeObserver then keeps them current: it reloads a cache when its
 * content URI reports a change and acts only when the new data differs. Hidden-app changes go to
 * registered listeners on the UI thread. Label changes make BranchSearch query the override
 * handler again, and that handler reads the label map at call time. onResume must run before
 * isHidden(String), because it sets the serial number that method's key uses.
 */
package com.ixlalor.searchplus.db;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.UserHandle;
import android.os.UserManager;
import android.provider.Telephony;

import com.ixlalor.searchplus.app.UIThread;
import com.ixlalor.searchplus.dao.DataProviderDao;
import com.ixlalor.searchplus.util.LogUtil;
import com.ixlalor.searchplus.util.OPSystemUtil;

import io.branch.search.AppDataOverride;
import io.branch.search.BranchSearch;
import io.branch.search.IBranchAppDataOverrideHandler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Virtual DB to keep copy of values stored in different tables
 */

public class SPVirtualDB implements Runnable {

    private static final String LOG_TAG = SPVirtualDB.class.getSimpleName();
    /**
     * Single instance created by get() and held statically for the life of the process.
     */
    private static SPVirtualDB sSpVirtualDB;
    private int mUserId;
    /**
     * Entries take the form package#userSerial, as built by isHidden. A copy-on-write list lets
     * readers iterate while the observer replaces its contents.
     */
    private List<String> mHiddenApps = new CopyOnWriteArrayList<>();
    /**
     * Maps a package name to its custom label. It is cleared and refilled in place, so the map
     * returned by getAppLabels and read by the override handler reflects each reload.
     */
    private Map<String, String> mAppLabels = new HashMap<>();
    private String mDefaultDialerPackage, mDefaultSmsPackage;

    /**
     * Notified with type 0 on the UI thread whenever the hidden-app cache is replaced.
     */
    private List<IDataSetChangeListener> mDataSetChangeListeners = new ArrayList<>();

    /**
     * Weak reference to the application context; each use checks for null and skips its work once
     * the reference is cleared.
     */
    private WeakReference<Context> mContext;
    private IBranchAppDataOverrideHandler mIBranchAppDataOverrideHandler;
    private DataChangeObserver mDataChangeObserver;
    private List<UserHandle> userHandlers = new CopyOnWriteArrayList<>();
    /**
     * Stays 0 until onResume runs; isHidden(String) uses it as the serial part of its key.
     */
    private long mCurrentUserSerialNumber;

    private SPVirtualDB(Context context) {
        mContext = new WeakReference<>(context.getApplicationContext());
        mDefaultDialerPackage = OPSystemUtil.getDefaultDialerPackage(context);
        // The handler reads mAppLabels on every call, so reloaded labels take effect without
        // replacing the handler. Packages without a custom label get null.
        mIBranchAppDataOverrideHandler = (packageName, userHandle) -> {
            String label = mAppLabels.get(packageName);
            if (label != null) {
                return new AppDataOverride(label);
            }
            return null;
        };
    }

    /**
     * synchronized so concurrent first calls create only one instance; the context passed on later
     * calls is ignored.
     */
    public static synchronized SPVirtualDB get(Context context) {
        if (sSpVirtualDB == null) {
            sSpVirtualDB = new SPVirtualDB(context);
        }
        return sSpVirtualDB;
    }

    public void onResume() {
        // Stores the hash code of the process's user handle as the user id.
        mUserId = android.os.Process.myUserHandle().hashCode();
        Context context = mContext.get();
        if (context != null) {
            UserManager userManager = (UserManager) context.getSystemService(Context.USER_SERVICE);
            if (userManager != null) {
                // The profile list is rebuilt from scratch on each resume, so profiles that are
                // gone drop out.
                userHandlers.clear();
                userHandlers.addAll(userManager.getUserProfiles());
                // Serial number of this process's user, used to build isHidden keys.
                mCurrentUserSerialNumber = userManager.getSerialNumberForUser(android.os.Process.myUserHandle());
            }
            LogUtil.d(LOG_TAG, "Retrieving default sms details - Start");
            mDefaultSmsPackage = Telephony.Sms.getDefaultSmsPackage(context);
            LogUtil.d(LOG_TAG, "Retrieving default sms details - End");
        }
        LogUtil.d(LOG_TAG, "Current User : " + mUserId);
    }

    public synchronized List<UserHandle> getUserHandlers() {
        return userHandlers;
    }

    @Override
    public void run() {
        // Both caches are emptied before reloading, so if the context is gone they end up empty
        // rather than holding old data.
        mHiddenApps.clear();
        mAppLabels.clear();
        if (mContext.get() != null) {
            mHiddenApps.addAll(new DataProviderDao(mContext.get()).getHiddenApps());
            mAppLabels.putAll(new DataProviderDao(mContext.get()).getAppLabel());
        }
    }

    /**
     * One observer serves both URIs, with descendant notifications on, and its callbacks run on
     * the given handler's thread. Any exception from registration is printed and swallowed, which
     * leaves the caches without live updates.
     */
    public void registerChangeObserver(Handler handler) {
        Context context = mContext.get();
        if (context != null) {
            try {
                mDataChangeObserver = new DataChangeObserver(handler);
                context.getContentResolver().registerContentObserver(SearchContract.HIDDEN_APP_URI,
                        true, mDataChangeObserver);
                context.getContentResolver().registerContentObserver(SearchContract.APP_LABEL_URI,
                        true, mDataChangeObserver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Removes the observer stored by the latest registration and clears the field, so a repeat
     * call does nothing.
     */
    public void unRegisterChangeObserver() {
        Context context = mContext.get();
        if (context != null) {
            if (mDataChangeObserver != null) {
                context.getContentResolver().unregisterContentObserver(mDataChangeObserver);
                mDataChangeObserver = null;
            }
        }
    }

    public void addDataSetChangeListener(IDataSetChangeListener listener) {
        mDataSetChangeListeners.add(listener);
    }

    public void removeDataSetChangeListener(IDataSetChangeListener listener) {
        mDataSetChangeListeners.remove(listener);
    }

    public int getUserId() {
        return mUserId;
    }

    public boolean isCustomAppLabelAvailable() {
        return (mAppLabels != null) && (mAppLabels.size() != 0);
    }

    public Map<String, String> getAppLabels() {
        return mAppLabels;
    }

    public IBranchAppDataOverrideHandler getIBranchAppDataOverrideHandler() {
        return mIBranchAppDataOverrideHandler;
    }

    public List<String> getHiddenApps() {
        return mHiddenApps;
    }

    /**
     * Looks for the key package#serial using the current user's serial. For example,
     * com.example.app with serial 10 looks for com.example.app#10.
     */
    public boolean isHidden(String packageName) {
        return mHiddenApps.contains(packageName + '#' + mCurrentUserSerialNumber);
    }

    /**
     * Uses the same key format with a serial number the caller supplies.
     */
    public boolean isHidden(String packageName, long serialNumber) {
        return mHiddenApps.contains(packageName + '#' + serialNumber);
    }

    public void setDefaultPhonePackage(String defaultPhonePackage) {
        mDefaultDialerPackage = defaultPhonePackage;
    }

    public String getDefaultPhonePackage() {
        return mDefaultDialerPackage;
    }

    public String getDefaultSmsPackage() {
        return mDefaultSmsPackage;
    }

    /**
     * Callback for cache changes; the shown code only ever passes type 0, for the hidden-app list.
     */
    public interface IDataSetChangeListener {
        void onDataSetChange(int type);
    }

    private class DataChangeObserver extends ContentObserver {

        DataChangeObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            Context context = mContext.get();
            if ((uri != null) && (context != null)) {
                LogUtil.d("hidden_apps", LOG_TAG, uri.toString());
                // This matches when the notified URI is a prefix of the constant. A notification
                // for the hidden-apps URI itself matches, but one for a child path such as
                // .../hiddenApps/3 does not.
                if (SearchContract.HIDDEN_APP_URI.toString().startsWith(uri.toString())) {
                    List<String> hiddenApps = new DataProviderDao(context).getHiddenApps();
                    // The list comparison is order-sensitive. Only a real difference replaces the
                    // cache and notifies listeners, which avoids redundant refreshes.
                    if (!hiddenApps.equals(mHiddenApps)) {
                        mHiddenApps.clear();
                        mHiddenApps.addAll(hiddenApps);
                        // Listeners run on the UI thread, after the cache has already been
                        // updated.
                        UIThread.get().post(() -> {
                            for (IDataSetChangeListener listener : mDataSetChangeListeners) {
                                listener.onDataSetChange(0);
                            }
                        });
                    }

                } else if (SearchContract.APP_LABEL_URI.toString().startsWith(uri.toString())) {
                    Map<String, String> appLabel = new DataProviderDao(context).getAppLabel();
                    if (!appLabel.equals(mAppLabels)) {
                        mAppLabels.clear();
                        mAppLabels.putAll(appLabel);
                        LogUtil.d("apps_label", LOG_TAG, "App Label Change Notified");
                        // Without a BranchSearch instance there is nothing to refresh. The new
                        // labels are still used once an instance asks the override handler.
                        if (BranchSearch.getInstance() != null) {
                            BranchSearch.getInstance().notifyAppDataOverrideChanges();
                        }
                    }
                }
            }
        }
    }
}
