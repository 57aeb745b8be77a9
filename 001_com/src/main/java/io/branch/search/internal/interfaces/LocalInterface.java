/*
 * Connects the local SQLite search stack to the parent instance and to device events. Unless the
 * configuration is disabled, the constructor builds a search manager and a raw-SQL dispatcher that
 * reference each other. It then starts a launcher-apps monitor, registers locale and
 * managed-profile receivers and a process-lifecycle observer, and schedules a raw-SQL update. The
 * recording methods pass clicks, impressions, virtual requests and tracking status to the search
 * manager only while it exists and the configuration is enabled. Search, zero-state and query-hint
 * calls go straight to a helper. close reverses the registrations.
 */
package io.branch.search.internal.interfaces;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.UserHandle;
import android.os.UserManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import io.branch.search.AppClickEvent;
import io.branch.search.BranchLocalSearchRequest;
import io.branch.search.BranchQueryHintRequest;
import io.branch.search.BranchSearchHelper;
import io.branch.search.BranchSearchInternal;
import io.branch.search.BranchZeroStateRequest;
import io.branch.search.IBranchClosableObject;
import io.branch.search.IBranchLocalQueryHintEvents;
import io.branch.search.IBranchLocalSearchEvents;
import io.branch.search.IBranchZeroStateEvents;
import io.branch.search.LauncherAppsMonitor;
import io.branch.search.MainThreadUtil;
import io.branch.search.RawSQLiteManager;
import io.branch.search.SQLiteManager;
import io.branch.search.SearchClickEvent;
import io.branch.search.TrackingStatusRecord;
import io.branch.search.UnifiedEntityRecord;
import io.branch.search.UnifiedImpressionRecord;
import io.branch.search.UnifiedVirtualRequest;
import io.branch.search.Util;
import io.branch.search.internal.rawsqlite.BundleUpdateService;
import io.branch.search.internal.shared.IBranchOnRawSQLEvents;

import java.util.List;
import java.util.Locale;

/**
 * Local API layer that abstracts out Branch SQLite operations.
 */
public class LocalInterface implements IBranchClosableObject {
    /**
     * Static, so it is shared by every instance. It keeps the main-thread remove-then-add of the
     * foreground observer from interleaving with the remove done by close.
     */
    public static final Object LOCK = new Object();
    @NonNull public final BranchSearchInternal branch;
    /**
     * Stays null when the configuration was disabled at construction. The recording methods check
     * it for null, and getSearchManager returns it unchanged.
     */
    public SQLiteManager searchManager;
    @Nullable public LauncherAppsMonitor launcherAppsMonitor;
    /**
     * Also null when the configuration was disabled at construction, in which case setRawSqlEvents
     * does nothing.
     */
    public RawSQLiteManager rawSqlDispatcher;
    /**
     * Lifecycle observer that syncs the search manager once when the app comes to the
     * foreground while it is the default launcher.
     */
    public LifecycleObserver foregroundObserver = new LifecycleObserver() {
        // Never reset, so the sync runs at most once for the lifetime of this observer, however
        // many resumes follow.
        public boolean foregroundHandled = false;

        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        public void onForeground() {
            // The flag is set only when the app is the default launcher. A resume while some other
            // launcher is default leaves it false, so a later resume can still trigger the sync.
            if (searchManager != null && !foregroundHandled) {
                if (Util.isDefaultLauncher(branch.getContext())) {
                    if (!foregroundHandled) {
                        // Null means no follow-up work after the sync.
                        getSearchManager().syncThen(null);
                        foregroundHandled = true;
                    }
                }
            }
        }
    };
    @Nullable public BroadcastReceiver localeReceiver;
    @Nullable public BroadcastReceiver profileAddedReceiver;
    @Nullable public BroadcastReceiver profileRemovedReceiver;

    /**
     * Simple Constructor
     *
     * @param branch parent branch instance
     */
    public LocalInterface(@NonNull BranchSearchInternal branch) {
        this.branch = branch;
        // Registered before the disabled check, so close is also called for a disabled instance.
        // Each teardown step there skips objects that were never created.
        branch.registerClosable(this);
        if (!branch.getConfiguration().isDisabled()) {
            Context context = branch.getContext();
            searchManager = new SQLiteManager(branch);
            launcherAppsMonitor = new LauncherAppsMonitor(context, searchManager);
            rawSqlDispatcher = new RawSQLiteManager(branch);
            // The two managers are linked both ways. The dispatcher gets the search manager as a
            // listener and for its own init, and only then is the search manager initialized with
            // the dispatcher.
            rawSqlDispatcher.addListener(searchManager);
            rawSqlDispatcher.init(searchManager);
            searchManager.init(rawSqlDispatcher);
            // Monitoring starts only after both managers are initialized.
            launcherAppsMonitor.register();
            this.registerLocaleReceiver(context);
            this.addLifecycleObserver();
            this.registerProfileRemovedReceiver(context);
            this.registerProfileAddedReceiver(context);
            // The update is scheduled last, after the receivers and the observer are in place.
            rawSqlDispatcher.scheduleUpdate();
        }
    }

    /**
     * Wrapper method to launch a zero state request.
     *
     * @param req      the request object
     * @param listener the listener for all zero state events
     */
    public void fetchZeroState(BranchZeroStateRequest req, @NonNull IBranchZeroStateEvents listener) {
        // Pure delegation. Unlike the recording methods below, this does not check the disabled
        // flag.
        BranchSearchHelper.zeroStateWithCallback(branch, req, listener);
    }

    /**
     * Wrapper method to fetch query hints for a given input.
     *
     * @param request  the request object
     * @param listener the IBranchLocalQueryHintEvents listener
     */
    public void fetchQueryHints(BranchQueryHintRequest request, @NonNull IBranchLocalQueryHintEvents listener) {
        BranchSearchHelper.queryHintWithCallback(branch, request, listener);
    }

    /**
     * Wrapper method to launch a local search request.
     *
     * @param req      the request object
     * @param listener the listener for all local search events
     */
    public void runLocalSearch(BranchLocalSearchRequest req, @NonNull IBranchLocalSearchEvents listener) {
        BranchSearchHelper.searchLocalWithCallback(branch, req, listener);
    }

    /**
     * Records an app click event in the search manager.
     *
     * @param listener the app click event
     */
    public void addRequestListener(AppClickEvent listener) {
        // Despite the method name, nothing is registered as a listener: the click event is stored.
        // It is silently dropped when the configuration is disabled or no manager exists.
        if (searchManager != null && !branch.getConfiguration().isDisabled()) {
            searchManager.addAppClick(listener);
        }
    }

    /**
     * Records a search click event in the search manager.
     *
     * @param listener the search click event
     */
    public void addResultListener(SearchClickEvent listener) {
        if (searchManager != null && !branch.getConfiguration().isDisabled()) {
            searchManager.addSearchClick(listener);
        }
    }

    /**
     * Add the results of a virtual request to the search manager.
     *
     * @param virtualRequest the virtual request to add
     * @param results        the search results to add for the request
     */
    public void reportResults(UnifiedVirtualRequest virtualRequest, List<UnifiedEntityRecord> results) {
        if (searchManager != null && !branch.getConfiguration().isDisabled()) {
            searchManager.addVirtualRequest(virtualRequest, results);
        }
    }

    /**
     * Set the IBranchOnRawSQLEvents implementation for this app.
     *
     * @param instance the listener to use
     */
    public void setRawSqlEvents(IBranchOnRawSQLEvents instance) {
        if (rawSqlDispatcher != null) {
            // The given implementation goes into the dispatcher's bundle update.
            // BundleUpdateService passes itself here to start a download and then receives the
            // completion callback.
            rawSqlDispatcher.updateBundle(instance);
        }
    }

    /**
     * Report the tracking states of this app.
     *
     * @param record the record to set the state into
     */
    public void setState(TrackingStatusRecord record) {
        if (searchManager != null && !branch.getConfiguration().isDisabled()) {
            searchManager.setLatestTrackingStatus(record);
        }
    }

    /**
     * Records impressions in the search manager.
     *
     * @param itemsData the items data to use
     */
    public void updateItems(List<UnifiedImpressionRecord> itemsData) {
        if (searchManager != null && !branch.getConfiguration().isDisabled()) {
            searchManager.addImpressions(itemsData);
        }
    }

    @Nullable
    public TrackingStatusRecord getState() {
        // Null means the configuration is disabled or no manager exists. Otherwise the result is
        // whatever the manager holds.
        if (searchManager != null && !branch.getConfiguration().isDisabled()) {
            return searchManager.getLatestTrackingStatus();
        }
        return null;
    }

    /**
     * Registers a receiver that refreshes the locale-dependent state and schedules a bundle
     * update when the device language changes.
     */
    public final void registerLocaleReceiver(@NonNull Context context) {
        // A second call logs a duplicate message instead of registering another receiver.
        if (localeReceiver == null) {
            localeReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context broadcastContext,
                                      Intent intent) {
                    Locale loc = Util.getLocale(broadcastContext);
                    // The environment's stored language tag is compared with the device's current
                    // one. For example, stored "en-US" against a device now on "fr-FR" triggers
                    // the refresh, while equal tags do nothing.
                    if (!branch.getSearchEnvironment().getLanguageTag().equals(loc.toLanguageTag())) {
                        // The locale updates and the bundle scheduling run as the sync's
                        // follow-up, so the sync finishes before the environment and the
                        // configuration switch to the new locale.
                        getSearchManager().syncThen(new Runnable() {
                            @Override
                            public void run() {
                                branch.getSearchEnvironment().updateLocale(branch.getContext());
                                branch.getConfiguration().updateLocale(branch.getContext());
                                // This is ignored while a bundle job is running or already flagged
                                // as scheduled.
                                BundleUpdateService.scheduleUpdate(branch);
                            }
                        });
                    }
                }
            };
            context.registerReceiver(localeReceiver, new IntentFilter(Intent.ACTION_LOCALE_CHANGED));
        } else {
            branch.logWithTag("LocalInterface", "Registering duplicate callback for language changes.");
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public final void registerProfileAddedReceiver(@NonNull Context context) {
        if (profileAddedReceiver == null) {
            profileAddedReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    final UserManager um = context.getSystemService(UserManager.class);
                    final UserHandle user = intent.getParcelableExtra(Intent.EXTRA_USER);
                    final long userSerialNumber = um.getSerialNumberForUser(user);
                    // The data sync is posted to the search manager's handler, so it runs there
                    // and not inside the receiver callback.
                    getSearchManager().getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            getSearchManager().syncLocalData();
                        }
                    });
                }
            };
            context.registerReceiver(profileAddedReceiver, new IntentFilter(Intent.ACTION_MANAGED_PROFILE_ADDED));
        } else {
            branch.logWithTag("LocalInterface", "Registering duplicate callback for user profile added.");
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public final void registerProfileRemovedReceiver(@NonNull Context context) {
        if (profileRemovedReceiver == null) {
            profileRemovedReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // -1 is the default when the extra is missing, and such broadcasts are
                    // ignored.
                    final int userHandle = intent.getIntExtra(Intent.EXTRA_USER_HANDLE, -1);
                    if (userHandle != -1) {
                        getSearchManager().getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                // Posted to the manager's handler like the profile-added sync. It
                                // drops the packages tied to the removed profile's user handle.
                                getSearchManager().removePackagesForStaleUser(userHandle);
                            }
                        });
                    }
                }
            };
            context.registerReceiver(profileRemovedReceiver, new IntentFilter(Intent.ACTION_MANAGED_PROFILE_REMOVED));
        } else {
            branch.logWithTag("LocalInterface", "Registering duplicate callback for user profile removed.");
        }
    }

    public final void addLifecycleObserver() {
        // androidx lifecycle observers must be added on the main thread. Removing before adding
        // leaves exactly one registration, even when this is called more than once.
        MainThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                synchronized (LOCK) {
                    ProcessLifecycleOwner.get().getLifecycle().removeObserver(foregroundObserver);
                    ProcessLifecycleOwner.get().getLifecycle().addObserver(foregroundObserver);
                }
            }
        });
    }

    public final void removeLifecycleObserver() {
        synchronized (LOCK) {
            // Unlike the add, this runs on the caller's thread. It takes the same lock.
            ProcessLifecycleOwner.get().getLifecycle().removeObserver(foregroundObserver);
        }
    }

    /**
     * Returns the same field as getRawSqlDispatcher.
     */
    public RawSQLiteManager getRawSqlHandler() {
        return rawSqlDispatcher;
    }

    public SQLiteManager getSearchManager() {
        return searchManager;
    }

    public RawSQLiteManager getRawSqlDispatcher() {
        return rawSqlDispatcher;
    }

    @Override
    public void close() {
        // Teardown order is the monitor, then the observer, then the three receivers. Each step is
        // skipped when its object was never created.
        if (branch != null) {
            Context context = branch.getContext();
            if (launcherAppsMonitor != null) {
                launcherAppsMonitor.unregister();
            }
            removeLifecycleObserver();
            unregisterProfileAddedReceiver(context);
            unregisterProfileRemovedReceiver(context);
            unregisterLocaleReceiver(context);
        }
    }

    public final void unregisterProfileAddedReceiver(Context context) {
        if (profileAddedReceiver != null) {
            // The field keeps its value after unregistering, so a later
            // registerProfileAddedReceiver call logs a duplicate instead of registering again.
            context.unregisterReceiver(profileAddedReceiver);
        }
    }

    public final void unregisterProfileRemovedReceiver(Context context) {
        if (profileRemovedReceiver != null) {
            context.unregisterReceiver(profileRemovedReceiver);
        }
    }

    public final void unregisterLocaleReceiver(Context context) {
        if (localeReceiver != null) {
            context.unregisterReceiver(localeReceiver);
        }
    }

    public void refreshRawSql() {
        // Requires rawSqlDispatcher to be non-null, which holds only if the configuration was
        // enabled at construction.
        rawSqlDispatcher.initialize();
    }
}
