/*
 * Wraps one app widget entry, identified by its flattened component string and widget id, as a
 * quick-page item and decides whether it shows a real host view or a pending placeholder. The
 * constructors allocate and bind a fresh widget id when handed -1. loadData then fetches the
 * provider info and label for that id, and bindItem uses that info together with the restoreStatus
 * bit flags to build the AppWidgetHostView, register a PendingShelfAppWidgetHostView with the
 * quick page, or delete the id. If widgetInfo is still null when bindItem runs, bindItem allocates
 * a new id and reloads it first. Clicks on the placeholder start a bind or configure flow, open
 * the market, or show a dialog offering removal.
 */
package net.ixlalor.launcher.quickpage.view;

import android.app.AlertDialog;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import net.ixlalor.launcher.LauncherAppWidgetHost;
import net.ixlalor.launcher.LauncherAppWidgetProviderInfo;
import net.ixlalor.launcher.LauncherModel;
import net.ixlalor.launcher.R;
import net.ixlalor.launcher.compat.AppWidgetManagerCompat;
import net.ixlalor.launcher.compat.PackageInstallerCompat;
import net.ixlalor.launcher.quickpage.PendingShelfAppWidgetHostView;
import net.ixlalor.launcher.quickpage.data.QuickPageItem;
import net.ixlalor.launcher.quickpage.data.QuickPageItemInfo;
import net.ixlalor.launcher.util.ComponentKey;
import net.ixlalor.launcher.util.Logger;
import net.ixlalor.launcher.util.TaskWorkerManager;
import net.ixlalor.launcher.widget.PendingAddWidgetInfo;
import net.ixlalor.launcher.widget.WidgetAddFlowHandler;
import net.ixlalor.launcher.widget.WidgetConstant;
import net.ixlalor.launcher.widget.WidgetHostViewLoader;

/**
 * <p>{@link WidgetPanel} is the bridge to launcher app widget mechanism. see {@link LauncherAppWidgetHost} for reference.</p>
 *
 * <p>It could lead the panel into 2 major forms, "pending" and "inflated".  "pending" is a placeholder view shown
 * while the widget is not ready yet and "inflated" is the view created by the widget host. {@link WidgetPanel#bindItem()}
 * is exactly the key figure that checks the restore state to give the right form for a {@link WidgetPanel}.
 *
 * Moreover the {@link WidgetPanel} is bound to an application widget entry identified by
 * the tuple of "{@code provider + widget id}".</p>
 *
 */
public class WidgetPanel extends QuickPageItem {
    private static final String LOG_TAG = WidgetPanel.class.getSimpleName();

    /**
     * Set only in bindItem, when restoreStatus is 0 and provider info exists; otherwise it stays
     * null.
     */
    private AppWidgetHostView widgetView;

    /**
     * Created lazily in bindItem while restoreStatus is non-zero, and reused on later calls
     * instead of being rebuilt.
     */
    private PendingShelfAppWidgetHostView pendingWidget;

    private Context context;

    private String title;
    private String content;
    // The component name of app widget
    private String component;
    private int size;
    // The state of install
    private int installProgress;
    // The state of widget restore
    private int restoreStatus;
    /**
     * Intent taken from the stored item. Its extras get default widget options merged in during
     * the restore path, after which the field is cleared to null.
     */
    private Intent bindOptions;
    /**
     * Reported only by toString and getProfileId. Provider lookups in this class use
     * Process.myUserHandle() instead.
     */
    private long profileId;
    // The widget provider info with this app widget component
    private LauncherAppWidgetProviderInfo widgetInfo;
    /**
     * -1 means no id has been allocated yet. Both constructors and reallocateWidget replace it
     * with an id from the host.
     */
    private int widgetId;
    /**
     * Becomes true once bindItem has produced either the host view or the placeholder.
     * isInHouseWidget and isPartnerWidget return false while it is false.
     */
    private boolean valid;
    /**
     * Result of bindAppWidgetIdIfAllowed. The second constructor treats a supplied id as already
     * bound, while this first constructor leaves it false in that case.
     */
    private boolean bound;
    /**
     * Copied from widgetInfo.minHeight when the host view is created, and 0 until then.
     */
    private int providerMinHeight;
    private LauncherAppWidgetHost widgetHost;

    public WidgetPanel(Context context, LauncherAppWidgetHost host, QuickPageItemInfo itemInfo, int size, int id) {
        this.context = context;
        this.widgetHost = host;
        this.widgetId = itemInfo.widgetId;
        this.component = itemInfo.component;
        ComponentName provider = ComponentName.unflattenFromString(component);
        this.mId = id;
        this.size = size;
        this.installProgress = itemInfo.installProgress;
        this.restoreStatus = itemInfo.restoreStatus;
        this.bindOptions = itemInfo.bindOptions;
        this.profileId = itemInfo.profileId;
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this.context);
        // A stored item without an id gets a new one here. Restore bit 1 is cleared before
        // binding, but bit 2 is cleared only if binding succeeds. For example, a restoreStatus of
        // 3 becomes 3 & ~1 = 2, and then 0 after a successful bind.
        if (this.widgetId == -1) {
            this.widgetId = this.widgetHost.allocateAppWidgetId();
            if (hasRestoreFlag(1)) {
                int newRestoreStatus = restoreStatus & (~1);
                updateRestoreFlag(newRestoreStatus);
            }

            // Returns false when the launcher is not allowed to bind this provider. The newly
            // allocated id is kept in either case, and the result only decides the log line and
            // the bound flag.
            this.bound = appWidgetManager.bindAppWidgetIdIfAllowed(this.widgetId, provider);

            if (!this.bound) {
                Logger.e(LOG_TAG, "bind widget failed, is the widget component valid? %s", component);
            } else {
                if (hasRestoreFlag(2)) {
                    updateRestoreFlag(restoreStatus & (~2));
                }
                Logger.d(LOG_TAG, "allowed widget id: %d, component: %s", widgetId, component);
            }
        }
    }

    /**
     * Builds a panel for a freshly placed widget: id is the widget id and storeId becomes mId.
     * There is no install progress (-1), no restore flags and no bind options.
     */
    public WidgetPanel(Context context, LauncherAppWidgetHost host, ComponentName provider, int id, long profileId, int size, int storeId) {
        this.context = context;
        this.widgetHost = host;
        this.widgetId = id;
        this.component = provider.flattenToString();
        this.mId = storeId;
        this.size = size;
        this.installProgress = -1;
        this.restoreStatus = 0;
        this.bindOptions = null;
        this.profileId = profileId;
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this.context);

        if (this.widgetId == -1) {
            // If allocation throws IllegalStateException, the launcher kills its own process
            // rather than continue without an id.
            try {
                this.widgetId = this.widgetHost.allocateAppWidgetId();
            } catch (IllegalStateException e) {
                Logger.w(LOG_TAG, "WidgetPanel allocateAppWidgetId# IllegalStateException kill process", e);
                Process.killProcess(Process.myPid());
            }

            this.bound = appWidgetManager.bindAppWidgetIdIfAllowed(this.widgetId, provider);

            if (!this.bound) {
                Logger.e(LOG_TAG, "bind widget failed, is the widget component valid? %s", component);
            }
            else {
                Logger.d(LOG_TAG, "allowed widget id:%d, component:%s", widgetId, component);
            }
        } else {
            // A caller-supplied id is assumed to be bound already, so restore handling in bindItem
            // can reset the status.
            this.bound = true;
        }
    }

    @Override
    public void loadData() {
        // Provider info is looked up by widgetId, so this must run after the constructor has
        // allocated an id. An IllegalStateException here also kills the process.
        AppWidgetManagerCompat widgetCompat = AppWidgetManagerCompat.getInstance(context);
        try {
            widgetInfo = widgetCompat.getLauncherAppWidgetInfo(widgetId);
        } catch (IllegalStateException e) {
            Logger.w(LOG_TAG, "loadData# IllegalStateException kill process", e);
            Process.killProcess(Process.myPid());
        }

        // When no info is found, title stays null and getTitle falls back to the error string.
        if (widgetInfo != null) {
            Logger.d(LOG_TAG, "widget loadData #" + widgetId);
            title = widgetInfo.loadLabel(context.getPackageManager());
        } else {
            Logger.d(LOG_TAG, "widget loadData failed with "
                    + " widget id: " + widgetId);
        }
    }

    /**
     * Allocates a new id for the same component and binds it. The old widgetId value is
     * overwritten, and provider info is reloaded only when the bind succeeds.
     */
    private void reallocateWidget() {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName provider = ComponentName.unflattenFromString(component);
        this.widgetId = this.widgetHost.allocateAppWidgetId();
        this.bound = appWidgetManager.bindAppWidgetIdIfAllowed(this.widgetId, provider);

        if (!this.bound) {
            Logger.e(LOG_TAG, "bind widget failed, is the widget component valid? %s", component);
        }
        else {
            Logger.d(LOG_TAG, "allowed widget id:%d, component:%s", widgetId, component);
            loadData();
        }
    }

    @Override
    public void bindItem() {
        Logger.d(LOG_TAG, "bindItem: " + restoreStatus);
        // Without provider info, the provider is looked up in the full provider map for the
        // current user. A new id is allocated only if the launcher model accepts that provider as
        // valid.
        if (widgetInfo == null) {
            HashMap<ComponentKey, AppWidgetProviderInfo> widgetProviderInfoMap = AppWidgetManagerCompat.getInstance(context).getAllProvidersMap();
            UserHandle providerProfile = Process.myUserHandle();

            AppWidgetProviderInfo newWidgetInfo = widgetProviderInfoMap.get(new ComponentKey(ComponentName.unflattenFromString(component),
                    providerProfile));

            if (LauncherModel.isValidProvider(newWidgetInfo)) {
                reallocateWidget();
            } else {
                Logger.e(LOG_TAG, "Provider is invalid: " + newWidgetInfo);
            }
        }

        // Restore handling runs only while bit 2 is clear and some other flag is set. A status of
        // 0 skips straight to building the real view.
        if (!hasRestoreFlag(2) && restoreStatus != 0) {
            // The provider is still missing, so the panel notifies and returns without building
            // either view, leaving valid unchanged.
            if (widgetInfo == null) {
                Log.d(LOG_TAG, "Removing restored widget: id="
                        + widgetId + " belongs to component " + component
                        + ", as the provider is null");
                notifyItemContentChanged();
                return;
            }
            // Setting bit 16 (0x10) here makes this branch run only once. Later calls with bit 1
            // still set take the "bindItem 2" path and change nothing.
            if (hasRestoreFlag(1)) {
                if (!hasRestoreFlag(16)) {
                    Logger.d(LOG_TAG, "bindItem 1");
                    restoreStatus |= 0x10;
                    PendingAddWidgetInfo pendingInfo = new PendingAddWidgetInfo(widgetInfo);
                    Bundle defaultOptions = WidgetHostViewLoader.getDefaultOptionsForWidget(context, pendingInfo);

                    // Bit 32 decides whether the default options are merged into the old bind
                    // options' extras. Both the options and bit 32 are then cleared regardless.
                    boolean allocatedOldWidget = hasRestoreFlag(32);
                    if (allocatedOldWidget && bindOptions != null) {
                        Bundle extras = bindOptions.getExtras();
                        if (defaultOptions != null) {
                            extras.putAll(defaultOptions);
                        }
                    }
                    bindOptions = null;
                    restoreStatus &= (~0x20);

                    // For a bound widget the status collapses to 4 or 0. For example, a provider
                    // with a configure activity and bit 32 clear gives 4, which leads to the
                    // placeholder below, while no configure activity gives 0 and the real view. An
                    // unbound widget keeps its flags with bit 16 added.
                    if (bound) {
                        restoreStatus = (widgetInfo.configure != null && !allocatedOldWidget)
                                ? 4
                                : 0;
                    }
                    Logger.d(LOG_TAG, "success: " + bound + ", "
                            + widgetInfo.configure
                            + ", " + allocatedOldWidget);
                   notifyItemContentChanged();
                } else {
                    Logger.d(LOG_TAG, "bindItem 2");
                }
            } else if (hasRestoreFlag(4) && widgetInfo.configure == null) {
                Logger.d(LOG_TAG, "bindItem 3");
                restoreStatus = 0;
                notifyItemContentChanged();
            } else {
                Logger.d(LOG_TAG, "bindItem 4");
            }
        }

        if (restoreStatus == 0) {
            // Status 0 without provider info means the id cannot be shown, so it is deleted from
            // the launcher's widget host and no view is created.
            if (widgetInfo == null) {
                Logger.e(LOG_TAG, "Removing invalid widget: id="
                    + widgetId);
                Launcher.getLauncher(context).getAppWidgetHost().deleteAppWidgetId(widgetId);
            } else {
                Log.d(LOG_TAG, "bindAppWidget: id=" + widgetId + " belongs to component " + widgetInfo.provider);
                widgetView = createWidgetView();

                if (widgetView != null) {
                    Logger.d(LOG_TAG, "widget mWidget is not null.");
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.MarginLayoutParams.MATCH_PARENT,
                            ViewGroup.MarginLayoutParams.MATCH_PARENT);
                    params.gravity = Gravity.CENTER;
                    params.setMargins(0, 0, 0, 0);
                    widgetView.setPadding(0, 0, 0, 0);
                    providerMinHeight = widgetInfo.minHeight;
                    // valid is set before checkResizable runs, because checkResizable calls
                    // isInHouseWidget, which returns false while valid is false.
                    valid = true;
                    mVerticalResizable = checkResizable(widgetInfo);
                } else {
                    Logger.d(LOG_TAG, "widget mWidget is null.");
                    valid = false;
                }
            }
        } else {
            // A non-zero status shows the placeholder. Its icon is refreshed, its remote views are
            // reset with null, and clicks are routed to onPendingClick.
            ComponentName cn = ComponentName.unflattenFromString(component);
            if (pendingWidget == null) {
                pendingWidget = new PendingShelfAppWidgetHostView(context, cn, false, installProgress, restoreStatus);
            }
            pendingWidget.updateIcon(LauncherAppState.getInstance().getAssetCache());
            pendingWidget.updateAppWidget(null);
            pendingWidget.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onPendingClick();
                }
            });

            final Launcher launcher = Launcher.getLauncher(context);
            // Registers this panel with the quick page under the current widgetId.
            launcher.getQuickPage().putPendingItem(widgetId, this);
            valid = true;
        }
    }

    private void onPendingClick() {
        // The checks are ordered: safe mode blocks everything first, then a missing placeholder,
        // then click-ready setup. Any other case falls back to checking the install state.
        if (context.getPackageManager().isSafeMode()) {
            Toast.makeText(context, R.string.shelf_package_safemode_tips,
                    Toast.LENGTH_SHORT).show();
        } else if (pendingWidget == null) {
            Logger.e(LOG_TAG, "pendingView is null.");
        } else if (pendingWidget.isReadyForClickSetup()) {
            ComponentName cn = ComponentName.unflattenFromString(component);
            UserHandle user = Process.myUserHandle();
            final LauncherAppWidgetProviderInfo appWidgetInfo
                    = AppWidgetManagerCompat
                    .getInstance(context)
                    .findProvider(cn, user);

            if (appWidgetInfo == null) {
                Logger.e(LOG_TAG, "onClickPendingWidget: appWidgetInfo is null.");
                return;
            }

            WidgetAddFlowHandler addFlowHandler = new WidgetAddFlowHandler(appWidgetInfo);
            // With bit 1 set, the bind flow starts only when bit 16 is also set, so bit 1 alone
            // does nothing here. Without bit 1, the configure activity is started for the existing
            // id.
            if (hasRestoreFlag(1)) {
                if (hasRestoreFlag(16)) {
                    addFlowHandler.startBindFlow(Launcher.getLauncher(context), widgetId, 24);
                }
            } else {
                addFlowHandler.startConfigActivity(Launcher.getLauncher(context), widgetId, 22);
            }
        } else {
            // The package session cache is read on the shelf worker thread. The result is then
            // posted back through postUI, so the dialog or market intent starts from the UI
            // thread.
            TaskWorkerManager.get().getShelfTaskWorker().post(new Runnable() {
                @Override
                public void run() {
                    final ComponentName cn = ComponentName.unflattenFromString(component);
                    PackageInstallerCompat packageInstaller = PackageInstallerCompat
                            .getInstance(context);

                    final boolean appInstalling = packageInstaller.updateAndGetActiveSessionCache().containsKey(cn.getPackageName());
                    TaskWorkerManager.get().getShelfTaskWorker().postUI(new Runnable() {
                        @Override
                        public void run() {
                            onPendingAppClicked(cn.getPackageName(), appInstalling);
                        }
                    });
                }
            });
        }
    }

    /**
     * An app that is still installing goes straight to the market. Otherwise a dialog lets the
     * user open the market or remove the abandoned promise for the current user.
     */
    private void onPendingAppClicked(final String packageName, boolean appInstalling) {
        Logger.d(LOG_TAG, "onClickPendingAppItem: " + packageName + ", " + appInstalling);
        if (appInstalling) {
            LauncherAppState.getInstance().getLauncher().startMarketIntentForPackage(pendingWidget, packageName);
        }else {
            new AlertDialog.Builder(context)
                    .setTitle(R.string.shelf_dialog_content_not_found_title)
                    .setMessage(R.string.shelf_dialog_content_not_found_message)
                    .setPositiveButton(R.string.shelf_dialog_content_not_found_button_market,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    LauncherAppState.getInstance().getLauncher()
                                            .startMarketIntentForPackage(pendingWidget, packageName);
                                }
                            })
                    .setNeutralButton(R.string.shelf_dialog_content_not_found_button_remove,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    UserHandle user = Process.myUserHandle();
                                    LauncherAppState.getInstance()
                                            .getLauncher().removeAbandonedPromise(packageName, user);
                                }
                            })
                    .create()
            .show();
        }
    }

    /**
     * Only the placeholder shows an icon, so this does nothing once the real widget view is in
     * use.
     */
    public void updateIcon(AssetCache iconCache) {
        if (pendingWidget != null) {
            pendingWidget.updateIcon(iconCache);
        }
    }

    public AppWidgetHostView getWidget() {
        return widgetView;
    }

    public PendingShelfAppWidgetHostView getPendingWidget() {
        return pendingWidget;
    }

    /**
     * Widgets that are not in-house are always treated as vertically resizable. For an in-house
     * widget, resizeMode RESIZE_BOTH (3) & RESIZE_VERTICAL (2) gives 2, so it is resizable, while
     * RESIZE_HORIZONTAL (1) gives 0, so it is not.
     */
    private boolean checkResizable(AppWidgetProviderInfo widgetInfo) {
        if (!isInHouseWidget()) {
            return true;
        }
        // In-house widgets are resizable only if their provider allows vertical resizing
        return (widgetInfo.resizeMode & AppWidgetProviderInfo.RESIZE_VERTICAL) ==
                AppWidgetProviderInfo.RESIZE_VERTICAL;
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
        // Falls back to the error string until loadData has found a label.
        return title == null ? context.getString(R.string.error_widget) : title;
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public int getSize() {
        return size;
    }

    @Override
    public void setSize(int size) {
        this.size = size;
    }

    @Override
    public String getComponent() {
        return component;
    }

    @Override
    public String toString() {
        return String.format(Locale.getDefault(), "WidgetPanel"
                + "{id=%d, size=%d, installProgress=%d, restoreStatus=%d, profileId=%d, "
                + "component=%s, appWidgetId=%d}", mId, size, installProgress,
                restoreStatus, profileId, component, widgetId);
    }

    /**
     * Always reports non-empty, even when neither view has been built.
     */
    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public void onRemove() {
        // no-op
    }

    public boolean isValid() {
        return valid;
    }

    public AppWidgetProviderInfo getWidgetInfo() {
        return widgetInfo;
    }

    public int getWidgetId() {
        return widgetId;
    }

    /**
     * Replaces the id without binding it or reloading provider info.
     */
    public void setWidgetId(int widgetId) {
        this.widgetId = widgetId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * generateViewId gives the host view an id that does not clash with other views in the
     * hierarchy.
     */
    private AppWidgetHostView createWidgetView() {
        final AppWidgetHostView hostView
                = widgetHost.createView(context, widgetId, widgetInfo);
        hostView.setId(View.generateViewId());
        return hostView;
    }

    /**
     * True only for in-house or partner providers that either have no pending restore or need no
     * configure activity. Both helpers return false until bindItem has set valid.
     */
    public boolean isWrapContentWidget() {
        return (isInHouseWidget() || isPartnerWidget() )
                && (restoreStatus == 0 || (widgetInfo != null && widgetInfo.configure == null));
    }

    /**
     * Scans the fixed in-house provider list linearly and stops at the first match. It returns
     * false when the panel is invalid or widgetInfo is null.
     */
    private boolean isInHouseWidget() {
        boolean inHouse = false;
        if (isValid()) {
            for (ComponentName inHouseCn: WidgetConstant.IN_HOUSE_WIDGET_LIST) {
                if (widgetInfo != null && inHouseCn.equals(widgetInfo.provider)){
                    inHouse = true;
                    break;
                }
            }
        }
        return inHouse;
    }

    /**
     * Same scan as isInHouseWidget, but over the partner provider list.
     */
    private boolean isPartnerWidget() {
        boolean partners = false;
        if (isValid()) {
            for (ComponentName partnerCn: WidgetConstant.PARTNER_WIDGET_LIST) {
                if (widgetInfo != null && partnerCn.equals(widgetInfo.provider)){
                    partners = true;
                    break;
                }
            }
        }
        return partners;
    }

    public int getProviderMinHeight() {
        return providerMinHeight;
    }

    /**
     * Install state is forwarded only to the placeholder, so it is ignored once the real view is
     * in use.
     */
    public void applyState(PackageInstallerCompat.PackageInstallInfo stateInfo) {
        if (pendingWidget != null) {
            pendingWidget.applyState(stateInfo);
        }
    }

    /**
     * Replaces the whole status rather than OR-ing in bits, and notifies only on a real change.
     * For example, updating 3 to 2 notifies, while updating 2 to 2 does nothing.
     */
    public void updateRestoreFlag(int newFlag) {
        if (restoreStatus != newFlag) {
            restoreStatus = newFlag;

            notifyItemContentChanged();
        }
    }

    public int getRestored() {
        return restoreStatus;
    }

    public long getProfileId() {
        return profileId;
    }

    /**
     * True only when every bit in the mask is set. For example, a status of 0x11 gives true for a
     * mask of 1 and for 0x11, but false for a mask of 2.
     */
    public final boolean hasRestoreFlag(int flagMask) {
        return (restoreStatus & flagMask) == flagMask;
    }
}
