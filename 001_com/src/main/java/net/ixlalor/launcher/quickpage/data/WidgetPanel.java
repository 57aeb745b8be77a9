/*
 * Holds one app widget as an item on the quick page and tracks it from a stored component string
 * and widget id to either a live host view or a pending placeholder. A constructor allocates and
 * binds a widget id when none is stored, or when restore bit 1 is set, and records whether the
 * bind succeeded. Later, bindItem looks up the provider, advances the restore bit set in
 * mRestoreStatus, and then builds the real view only when that status has reached 0. Otherwise it
 * builds the pending view, whose click handler either starts the bind or configure flow or checks
 * the package's install session on a worker thread. State changes that affect what is shown are
 * reported through notifyItemContentChanged.
 */
package net.ixlalor.launcher.quickpage.data;

import android.app.AlertDialog;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.os.Bundle;
import android.os.Process;
import android.os.UserHandle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Locale;

import net.ixlalor.launcher.AssetCache;
import net.ixlalor.launcher.Launcher;
import net.ixlalor.launcher.LauncherAppState;
import net.ixlalor.launcher.LauncherAppWidgetInfo;
import net.ixlalor.launcher.LauncherAppWidgetProviderInfo;
import net.ixlalor.launcher.R;
import net.ixlalor.launcher.Utilities;
import net.ixlalor.launcher.compat.AppWidgetManagerCompat;
import net.ixlalor.launcher.compat.PackageInstallerCompat;
import net.ixlalor.launcher.quickpage.PendingShelfAppWidgetHostView;
import net.ixlalor.launcher.util.ComponentKey;
import net.ixlalor.launcher.util.ComponentNameHelper;
import net.ixlalor.launcher.util.TaskWorkerManager;
import net.ixlalor.launcher.widget.PendingAddWidgetInfo;
import net.ixlalor.launcher.widget.WidgetAddFlowHandler;
import net.ixlalor.launcher.widget.WidgetConstant;
import net.ixlalor.launcher.widget.WidgetHostViewLoader;

public class WidgetPanel extends QuickPageItem {
    private static final String TAG = WidgetPanel.class.getSimpleName();

    /**
     * Read once in each constructor and checked again at the start of bindItem, so a panel built
     * in safe mode always shows the pending view.
     */
    private boolean mIsSafeModeEnabled;
    /**
     * Only its extras are used, and only while restore bit 32 is set during the first bindItem
     * pass; after that pass it is set to null.
     */
    private Intent mBindOptions;
    /**
     * Bit set tested with hasRestoreFlag. The value 0 means the widget is ready to be shown as a
     * live view, and any other value keeps it on the pending view.
     */
    private int mRestoreStatus;
    /**
     * Flattened ComponentName of the provider, parsed again with unflattenFromString wherever a
     * ComponentName is needed.
     */
    private String mComponent;
    private LauncherAppWidgetProviderInfo mAppWidgetProviderInfo;
    private PendingShelfAppWidgetHostView mPendingView;
    private Context mContext;
    private int mAppWidgetId;
    private AppWidgetHostView mWidget;
    private long mProfileId;
    private int mSize;
    /**
     * Result of the last bindAppWidgetIdIfAllowed call. It is also set true when the second
     * constructor receives an existing id, and false in safe mode.
     */
    private boolean mBindSuccess;
    private String mWidgetLabel;
    private int mInstallProgress;
    /**
     * Set true for a live view, and also set true for a pending view, so it tells whether
     * something can be shown rather than whether the widget is bound.
     */
    private boolean mWidgetValid;
    /**
     * Copied from the provider info only when a live view is created, so it stays 0 for pending or
     * failed panels.
     */
    private int mProviderMinHeight;

    /**
     * Restores a panel from stored item info. A new id is allocated when the stored id is -1 or
     * restore bit 1 is set. Example: with status 3, bit 1 is cleared to give 2, and after a
     * successful bind bit 2 is cleared to give 0.
     */
    public WidgetPanel(Context context, QuickPageItemInfo itemInfo, int size, int id) {
        mContext = context.getApplicationContext();
        mAppWidgetId = itemInfo.widgetId;
        mComponent = itemInfo.component;
        ComponentName componentName = ComponentName.unflattenFromString(mComponent);
        mId = id;
        mSize = size;
        mInstallProgress = itemInfo.installProgress;
        mRestoreStatus = itemInfo.restoreStatus;
        mBindOptions = itemInfo.bindOptions;
        mProfileId = itemInfo.profileId;
        AppWidgetManager widgetManager = AppWidgetManager.getInstance(mContext);
        mIsSafeModeEnabled = mContext.getPackageManager().isSafeMode();
        if (itemInfo.widgetId == -1 || hasRestoreFlag(1)) {
            mAppWidgetId = Launcher.getLauncher(context).getAppWidgetHost().allocateAppWidgetId();
            if (hasRestoreFlag(1)) {
                // Clearing bit 1 before the bind keeps it from being reallocated on the next
                // construction, even when the bind below fails.
                updateRestoreFlag(mRestoreStatus & ~1);
            }
            mBindSuccess = widgetManager.bindAppWidgetIdIfAllowed(mAppWidgetId, componentName);
            if (!mBindSuccess) {
                Log.e(TAG, "bind widget failed, is the widget component valid? " + mComponent);
                // On failure the status keeps bit 2, so bindItem's restore branch is skipped and
                // the pending view is shown for status 2.
                return;
            }
            if (hasRestoreFlag(2)) {
                updateRestoreFlag(mRestoreStatus & ~2);
            }
            Log.d(TAG, "allowed widget id: " + mAppWidgetId + ", component: " + mComponent
                    + ", restore status: " + mRestoreStatus);
        }
    }

    /**
     * Builds a panel for a widget added directly. A widget id of -1 means allocate and bind now;
     * any other id is trusted as already bound, and no restore state is carried.
     */
    public WidgetPanel(Context context, ComponentName componentName, int widgetId,
                       long profileId, int size, int id) {
        mContext = context.getApplicationContext();
        mAppWidgetId = widgetId;
        mComponent = componentName.flattenToString();
        mId = id;
        mSize = size;
        // -1 is passed to the pending view as the install progress for panels created this way.
        mInstallProgress = -1;
        mRestoreStatus = 0;
        mBindOptions = null;
        mProfileId = profileId;
        AppWidgetManager widgetManager = AppWidgetManager.getInstance(mContext);
        mIsSafeModeEnabled = mContext.getPackageManager().isSafeMode();
        // In safe mode no id is allocated or bound, and bindItem will show the pending view.
        if (mIsSafeModeEnabled) {
            mBindSuccess = false;
            return;
        }
        if (mAppWidgetId == -1) {
            try {
                mAppWidgetId = Launcher.getLauncher(context).getAppWidgetHost().allocateAppWidgetId();
            } catch (IllegalStateException stateEx) {
                Log.w(TAG, "WidgetPanel allocateAppWidgetId# IllegalStateException kill process: " + stateEx);
                // Killing the process here stops the launcher from continuing with an id it could
                // not allocate.
                Process.killProcess(Process.myPid());
            }
            mBindSuccess = widgetManager.bindAppWidgetIdIfAllowed(mAppWidgetId, componentName);
            if (!mBindSuccess) {
                Log.e(TAG, "bind widget failed, is the widget component valid? " + mComponent);
                return;
            }
            Log.d(TAG, "allowed widget id: " + mAppWidgetId + ", component: " + mComponent);
        } else {
            mBindSuccess = true;
        }
    }

    /**
     * Replaces the current id with a newly allocated and bound one, releases the old id, and
     * after a successful bind reloads mAppWidgetProviderInfo for the new id and stores that id.
     */
    private void recreateWidgetPanel() {
        AppWidgetManager widgetManager = AppWidgetManager.getInstance(mContext);
        ComponentName componentName = ComponentName.unflattenFromString(mComponent);
        int oldWidgetId = mAppWidgetId;
        // The new id is allocated before the old one is deleted. If the bind then fails,
        // mAppWidgetId already refers to the new unbound id and the old id is gone.
        mAppWidgetId = Launcher.getLauncher(mContext).getAppWidgetHost().allocateAppWidgetId();
        Launcher.getLauncher(mContext).getAppWidgetHost().deleteAppWidgetId(oldWidgetId);
        mBindSuccess = widgetManager.bindAppWidgetIdIfAllowed(mAppWidgetId, componentName);
        if (!mBindSuccess) {
            Log.e(TAG, "bind widget failed, is the widget component valid? " + mComponent);
            return;
        }
        mAppWidgetProviderInfo = AppWidgetManagerCompat.getInstance(mContext)
                .getLauncherAppWidgetInfo(mAppWidgetId);
        if (mAppWidgetProviderInfo != null) {
            mWidgetLabel = mAppWidgetProviderInfo.loadLabel(mContext.getPackageManager());
        }
        // Fires only after a successful rebind, so listeners see the new id and label together.
        notifyItemContentChanged();
        Log.d(TAG, "allowed widget id: " + mAppWidgetId + ", component: " + mComponent);
    }

    /**
     * Resolves provider info for the current id, advances the restore state, and then creates
     * either the live host view or the pending view. The caller should run this before reading
     * getWidget, getWidgetInfo or isValid.
     */
    @Override
    public void bindItem() {
        Log.d(TAG, "bindItem: " + mRestoreStatus);
        if (mIsSafeModeEnabled) {
            inflatePendingView();
            return;
        }
        AppWidgetManagerCompat widgetManagerCompat = AppWidgetManagerCompat.getInstance(mContext);
        try {
            mAppWidgetProviderInfo = widgetManagerCompat.getLauncherAppWidgetInfo(mAppWidgetId);
        } catch (IllegalStateException stateEx) {
            Log.w(TAG, "loadData# IllegalStateException kill process: " + stateEx);
            // Kills the process just as the second constructor does when allocation fails, so the
            // steps below never run with a host in that state.
            Process.killProcess(Process.myPid());
        }
        if (mAppWidgetProviderInfo != null) {
            Log.d(TAG, "loadData for widget id#" + mAppWidgetId);
            mWidgetLabel = mAppWidgetProviderInfo.loadLabel(mContext.getPackageManager());
        } else {
            Log.d(TAG, "loadData failed with widget id#" + mAppWidgetId);
            // The fallback looks up the provider by component and the current process user, not by
            // mProfileId.
            HashMap<ComponentKey, AppWidgetProviderInfo> providerMap =
                    AppWidgetManagerCompat.getInstance(mContext).getAllProvidersMap();
            UserHandle currentUser = Process.myUserHandle();
            AppWidgetProviderInfo pi = providerMap.get(
                    new ComponentKey(ComponentName.unflattenFromString(mComponent), currentUser));
            boolean isProviderValid = false;
            if (pi != null) {
                isProviderValid = Utilities.isValidProvider(mContext, pi.provider);
            }
            if (pi == null || !isProviderValid) {
                Log.e(TAG, "Provider is invalid: " + pi);
            } else {
                // After recreateWidgetPanel, mAppWidgetProviderInfo is non-null only if the rebind
                // and the lookup both succeeded, and the branches below depend on that.
                recreateWidgetPanel();
            }
        }
        // This is the restore step. It runs only when some restore bit is set and bit 2 is clear,
        // because bit 2 means the bind in the constructor has not completed.
        if (!hasRestoreFlag(2) && mRestoreStatus != 0) {
            if (mAppWidgetProviderInfo == null) {
                Log.d(TAG, "Removing restored widget: id=" + mAppWidgetId
                        + " belongs to component " + mComponent + ", as the provider is null");
                // The restored widget is not deleted here; the change is only reported, and the
                // non-zero status leads to the pending view below.
                notifyItemContentChanged();
                return;
            }
            if (hasRestoreFlag(1)) {
                if (!hasRestoreFlag(16)) {
                    Log.d(TAG, "bindItem step 1");
                    // If the restore is not complete, first bind the widget.
                    mRestoreStatus |= 16;
                    PendingAddWidgetInfo pendingInfo = new PendingAddWidgetInfo(
                            mAppWidgetProviderInfo);
                    Bundle options = WidgetHostViewLoader.getDefaultOptionsForWidget(mContext, pendingInfo);
                    boolean states = hasRestoreFlag(32);
                    // When bit 32 is set, the default size options are merged into the stored
                    // intent's extras; the intent is dropped right after either way.
                    if (states && mBindOptions != null) {
                        Bundle newOptions = mBindOptions.getExtras();
                        if (options != null && newOptions != null) newOptions.putAll(options);
                    }
                    mBindOptions = null;
                    mRestoreStatus &= ~32;
                    // Example: status 1 with a successful bind and no configure activity gives 0,
                    // and the live view is built below. With a configure activity and bit 32
                    // clear, it gives 4 and waits for configuration. A failed bind leaves 17.
                    if (mBindSuccess) {
                        mRestoreStatus =
                                (mAppWidgetProviderInfo.configure == null || states) ?
                                        0 : 4;
                    }
                    Log.d(TAG, "success: " + mBindSuccess + ", " + mAppWidgetProviderInfo.configure
                            + ", " + states);
                    notifyItemContentChanged();
                } else {
                    Log.d(TAG, "bindItem step 2");
                }
            } else if (hasRestoreFlag(4)) {
                // Status bit 4 without a configure activity has nothing left to wait for, so the
                // status is reset to 0 and the live view is built in this same call.
                if (mAppWidgetProviderInfo.configure == null) {
                    Log.d(TAG, "bindItem step 3");
                    mRestoreStatus = 0;
                    notifyItemContentChanged();
                } else {
                    Log.d(TAG, "bindItem step 4");
                }
            } else {
                Log.d(TAG, "bindItem step 4");
            }
        }
        // The status has to be exactly 0; any leftover bit, including bit 16, keeps the pending
        // view.
        if (mRestoreStatus == 0) {
            if (mAppWidgetProviderInfo == null) {
                Log.e(TAG, "Removing invalid widget: id=" + mAppWidgetId);
                // A widget with no provider info releases its id from the host, and the panel
                // reports itself invalid so the caller can drop it.
                Launcher.getLauncher(mContext).getAppWidgetHost().deleteAppWidgetId(mAppWidgetId);
                mWidgetValid = false;
                return;
            }
            Log.d(TAG, "bindAppWidget: id=" + mAppWidgetId +
                    " belongs to component " + mAppWidgetProviderInfo.provider);
            mWidget = getWidgetView();
            if (mWidget != null) {
                Log.d(TAG, "widget mWidget is not null.");
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.gravity = Gravity.CENTER;
                lp.setMargins(0, 0, 0, 0);
                mWidget.setPadding(0, 0, 0, 0);
                // Request a specific widget style for the Google search widget.
                if (mAppWidgetProviderInfo.provider.getClassName().equals(
                        "com.google.android.googlequicksearchbox.SearchWidgetProvider")) {
                    Bundle metaData = new Bundle();
                    metaData.putString("requested-widget-style", "cqsb");
                    mWidget.updateAppWidgetOptions(metaData);
                }
                mProviderMinHeight = mAppWidgetProviderInfo.minHeight;
                // mWidgetValid must be set before isVerticalResize runs, because isInHouseWidget
                // checks isValid. Otherwise every widget would be treated as resizable.
                mWidgetValid = true;
                mVerticalResizable = isVerticalResize(mAppWidgetProviderInfo);
            } else {
                Log.d(TAG, "widget mWidget is null.");
                mWidgetValid = false;
            }
        } else {
            inflatePendingView();
        }
    }

    /**
     * Builds or reuses the placeholder view and registers this panel with the quick page under its
     * current widget id, so that later install and restore updates can find it.
     */
    private void inflatePendingView() {
        ComponentName componentName = ComponentName.unflattenFromString(mComponent);
        if (mPendingView == null) {
            mPendingView = new PendingShelfAppWidgetHostView(mContext, componentName,
                    false, mInstallProgress, this);
        }
        mPendingView.updateIcon(LauncherAppState.getInstance(mContext).getAssetCache());
        // Passing null shows the placeholder's own content instead of any remote views.
        mPendingView.updateAppWidget(null);
        mPendingView.setOnClickListener(view -> onClickPendingWidget());
        Launcher.getLauncher(mContext).getQuickPage().putPendingItem(mAppWidgetId, this);
        mWidgetValid = true;
    }

    /**
     * Chooses the flow for a tapped placeholder. A placeholder that is ready for setup either
     * binds or configures the widget. Otherwise a worker thread checks the package's install
     * session, and the result is handled on the UI thread.
     */
    private void onClickPendingWidget() {
        if (mContext.getPackageManager().isSafeMode()) {
            Toast.makeText(mContext, R.string.safemode_widget_error, Toast.LENGTH_SHORT).show();
            return;
        }
        if (mPendingView == null) {
            Log.e(TAG, "pendingView is null.");
            return;
        }
        if (mPendingView.isReadyForClickSetup()) {
            LauncherAppWidgetProviderInfo appWidgetInfo =
                    AppWidgetManagerCompat.getInstance(mContext).findProvider(
                            ComponentName.unflattenFromString(mComponent),
                            Process.myUserHandle());
            if (appWidgetInfo == null) {
                Log.e(TAG, "onClickPendingWidget: appWidgetInfo is null.");
                return;
            }
            WidgetAddFlowHandler createWidgetInfo = new WidgetAddFlowHandler(appWidgetInfo);
            LauncherAppWidgetInfo item = new LauncherAppWidgetInfo(mAppWidgetId, appWidgetInfo.provider);
            // While bit 1 is set, the tap starts the bind flow only after bindItem has marked bit
            // 16. Before that, the tap is ignored.
            if (hasRestoreFlag(1)) {
                if (!hasRestoreFlag(16)) {
                    return;
                }
                createWidgetInfo.startBindFlow(Launcher.getLauncher(mContext), mAppWidgetId,
                        item, 24);
                return;
            }
            // With bit 1 clear, only the configure activity is started, using request code 22.
            createWidgetInfo.startConfigActivity(
                    Launcher.getLauncher(mContext), item, 22);
        } else {
            TaskWorkerManager.get().getShelfTaskWorker().post(() -> {
                ComponentName componentName = ComponentName.unflattenFromString(mComponent);
                HashMap<String, PackageInstaller.SessionInfo> activeSession = PackageInstallerCompat
                        .getInstance(mContext).updateAndGetActiveSessionCache();
                // The package counts as installing only when the refreshed session cache has an
                // active session for it. A null component skips the UI callback entirely.
                final boolean promiseStateChanged = componentName != null
                        && activeSession.containsKey(componentName.getPackageName());
                if (componentName != null) {
                    final boolean isPromise = promiseStateChanged;
                    TaskWorkerManager.get().getShelfTaskWorker().postUI(() ->
                            onClickPendingAppItem(componentName.getPackageName(), isPromise));
                }
            });
        }
    }

    /**
     * An installing package opens the market page. For any other package a dialog offers to search
     * the market or to remove the abandoned promise for the current user.
     */
    private void onClickPendingAppItem(String pkgName, boolean installing) {
        Log.d(TAG, "onClickPendingAppItem: " + pkgName + ", " + installing);
        Launcher launcher = Launcher.getLauncher(mContext);
        if (installing) {
            launcher.startMarketIntentForPackage(mPendingView, pkgName);
        } else {
            new AlertDialog.Builder(launcher)
                    .setTitle(R.string.abandoned_promises_title)
                    .setMessage(R.string.abandoned_promise_explanation)
                    .setPositiveButton(R.string.abandoned_search,
                            (dialogInterface, i) -> launcher.startMarketIntentForPackage(
                                    mPendingView, pkgName))
                    .setNeutralButton(R.string.abandoned_clean_this,
                            (dialogInterface, i) -> launcher.removeAbandonedPromise(
                                    pkgName, Process.myUserHandle()))
                    .create().show();
        }
    }

    public void updateIcon(AssetCache assetCache) {
        if (mPendingView != null) {
            mPendingView.updateIcon(assetCache);
        }
    }

    public AppWidgetHostView getWidget() {
        return mWidget;
    }

    public PendingShelfAppWidgetHostView getPendingWidget() {
        return mPendingView;
    }

    /**
     * Widgets outside the in-house list are always treated as vertically resizable. In-house
     * widgets are resizable only when their resizeMode includes RESIZE_VERTICAL.
     */
    private boolean isVerticalResize(AppWidgetProviderInfo appWidgetInfo) {
        if (!isInHouseWidget()) {
            return true;
        }
        return (appWidgetInfo.resizeMode & AppWidgetProviderInfo.RESIZE_VERTICAL)
                == AppWidgetProviderInfo.RESIZE_VERTICAL;
    }

    @Override
    public int getViewType() {
        return 2;
    }

    @Override
    public int getIndex() {
        return mId;
    }

    @Override
    public String getTitle() {
        // Falls back to a generic string resource until a provider label has been loaded by
        // bindItem or recreateWidgetPanel.
        return mWidgetLabel == null ? mContext.getString(R.string.widget_panel) : mWidgetLabel;
    }

    @Override
    public int getSize() {
        return mSize;
    }

    @Override
    public void setSize(int size) {
        mSize = size;
    }


    @Override
    public String getComponent() {
        return mComponent;
    }

    /**
     * Compares the stored component string against a fixed set of provider components and returns
     * the string resource for the matching one. Two of these components share the dashboard key,
     * and anything else uses the superclass key.
     */
    @Override
    public int getPreferenceKey() {
        ComponentName TRAFFIC_COMPONENT = new ComponentName("com.autonavi.manu.widget",
                "com.autonavi.manu.widget.remoteview.MainAppWidgetProvider");
        ComponentName DASHBOARD_COMPONENT = new ComponentName("com.ixlalor.security",
                "com.ixlalor.security.view.SecurityWidgetProvider");
        ComponentName DASHBOARD_COMPONENT2 = new ComponentName("com.android.settings",
                "com.ixlalor.security.widget.SecurityWidgetProvider");
        ComponentName CARD_COMPONENT = new ComponentName("com.ixlalor.card",
                "com.ixlalor.card.widget.VipCardWidgetProvider");
        ComponentName TICKET_COMPONENT = new ComponentName("com.ixlalor.card",
                "com.ixlalor.card.widget.CardWidgetProvider");
        ComponentName CALENDAR_COMPONENT = new ComponentName("com.ixlalor.calendar",
                "com.android.calendar.oneplus.appwidget.OPCalendarAppWidgetProvider");
        ComponentName ZENMODE_COMPONENT = new ComponentName("com.ixlalor.brickmode",
                "com.ixlalor.brickmode.receiver.BreathAppWidgetProvider");

        // To handle preference of a special widget like traffic, calendar, etc.
        String currentComp = getComponent();
        if (ComponentNameHelper.isSameComponent(TRAFFIC_COMPONENT, currentComp)) {
            return R.string.quick_page_settings_preference_traffic;
        } else if (ComponentNameHelper.isSameComponent(DASHBOARD_COMPONENT, currentComp)
                || ComponentNameHelper.isSameComponent(DASHBOARD_COMPONENT2, currentComp)) {
            return R.string.quick_page_settings_preference_dashboard;
        } else if (ComponentNameHelper.isSameComponent(CARD_COMPONENT, currentComp)) {
            return R.string.quick_page_settings_preference_card;
        } else if (ComponentNameHelper.isSameComponent(TICKET_COMPONENT, currentComp)) {
            return R.string.quick_page_settings_preference_ticket;
        } else if (ComponentNameHelper.isSameComponent(CALENDAR_COMPONENT, currentComp)) {
            return R.string.quick_page_settings_preference_calendar;
        } else if (ComponentNameHelper.isSameComponent(ZENMODE_COMPONENT, currentComp)) {
            return R.string.quick_page_settings_preference_zen_mode;
        } else {
            return super.getPreferenceKey();
        }
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public void onAdd() {
        // do nothing.
    }

    @Override
    public void onRemove() {
        // do nothing.
    }

    @Override
    public void loadData() {
        // do nothing.
    }

    @Override
    public String toString() {
        // Uses the default locale, so the digits in the output can vary with the device language.
        return String.format(Locale.getDefault(), "WidgetPanel{id=%d, size=%d, installProgress=%d, "
                        + "restoreStatus=%d, profileId=%d, component=%s, "
                        + "appWidgetId=%d}",
                mId, mSize, mInstallProgress, mRestoreStatus, mProfileId, mComponent, mAppWidgetId);
    }

    public boolean isValid() {
        return mWidgetValid;
    }

    public AppWidgetProviderInfo getWidgetInfo() {
        return mAppWidgetProviderInfo;
    }

    public int getWidgetId() {
        return mAppWidgetId;
    }

    /**
     * Changes only the stored id, without binding or notifying, so the caller must keep the host
     * and any pending registration in step.
     */
    public void setWidgetId(int id) {
        mAppWidgetId = id;
    }

    @Override
    public void setContent(String content) {
        mContent = content;
    }

    /**
     * The view gets a fresh view id and carries this panel as its tag, so code that has only the
     * view can find the panel again. The BOUND_ON_SHELF option is sent to the provider at
     * creation.
     */
    private AppWidgetHostView getWidgetView() {
        if (Launcher.getLauncher(mContext) != null) {
            AppWidgetHostView widget = Launcher.getLauncher(mContext).getAppWidgetHost().createView(
                    mContext, mAppWidgetId, mAppWidgetProviderInfo);
            Bundle metaData = new Bundle();
            metaData.putBoolean("BOUND_ON_SHELF", true);
            widget.setId(View.generateViewId());
            widget.setTag(this);
            widget.updateAppWidgetOptions(metaData);
            return widget;
        } else {
            Log.w(TAG, "Launcher is null.");
            return null;
        }
    }

    /**
     * Always false unless the panel is currently valid and its provider matches an entry in
     * WidgetConstant.IN_HOUSE_WIDGET_LIST.
     */
    private boolean isInHouseWidget() {
        boolean isInHouseWidget = false;
        if (isValid()) {
            for (ComponentName componentName : WidgetConstant.IN_HOUSE_WIDGET_LIST) {
                if (mAppWidgetProviderInfo != null
                        && componentName.equals(mAppWidgetProviderInfo.provider)) {
                    isInHouseWidget = true;
                    break;
                }
            }
        }
        return isInHouseWidget;
    }

    public int getProviderMinHeight() {
        return mProviderMinHeight;
    }

    /**
     * Install state only reaches the placeholder; once a live view exists and no pending view was
     * built, this call does nothing.
     */
    public void applyState(PackageInstallerCompat.PackageInstallInfo installInfo) {
        if (mPendingView != null) {
            mPendingView.applyState(installInfo);
        }
    }

    /**
     * Notifies only when the value actually changes, so setting the same status twice causes no
     * extra update.
     */
    public void updateRestoreFlag(int restoreFlag) {
        if (mRestoreStatus != restoreFlag) {
            mRestoreStatus = restoreFlag;
            notifyItemContentChanged();
        }
    }

    public int getRestored() {
        return mRestoreStatus;
    }

    public void updateProfileId(long userId) {
        mProfileId = userId;
    }

    public long getProfileId() {
        return mProfileId;
    }

    /**
     * True only when every bit in flag is set, so a combined mask such as 3 needs both bits, and a
     * flag of 0 is always true.
     */
    public final boolean hasRestoreFlag(int flag) {
        return (mRestoreStatus & flag) == flag;
    }
}
