/*
 * Shows the launcher's widgets in a list and hands any tapped widget cell to a registered
 * listener. Attaching to a window registers this view with the launcher's widget host and popup
 * data provider, then asks the launcher to refresh its widgets. When the provider reports that
 * widgets are bound, the full list is fetched and filtered for what fits this device, minus a
 * fixed set of excluded providers, and then pushed to the adapter. Detaching unregisters both
 * listeners. The launcher and the click listener are held only weakly, so each use first checks
 * that they are still alive.
 */
package net.ixlalor.launcher.quickpage;

import android.content.ComponentName;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Locale;

import net.ixlalor.launcher.InvariantDeviceProfile;
import net.ixlalor.launcher.Launcher;
import net.ixlalor.launcher.LauncherAppState;
import net.ixlalor.launcher.LauncherAppWidgetHost;
import net.ixlalor.launcher.R;
import net.ixlalor.launcher.compat.AlphabeticIndexCompat;
import net.ixlalor.launcher.model.WidgetItem;
import net.ixlalor.launcher.popup.PopupDataProvider;
import net.ixlalor.launcher.util.ComponentNameHelper;
import net.ixlalor.launcher.widget.WidgetCell;
import net.ixlalor.launcher.widget.WidgetListRowEntry;
import net.ixlalor.launcher.widget.WidgetsListAdapter;
import net.ixlalor.launcher.widget.WidgetsRecyclerView;

/**
 * A view that lists the device's widgets that can be picked.
 */
public class WidgetItemPicker extends RelativeLayout implements
        View.OnClickListener, LauncherAppWidgetHost.ProviderChangedListener,
        PopupDataProvider.PopupDataChangeListener {
    private static final String TAG = WidgetItemPicker.class.getSimpleName();

    /**
     * Weak, so this view does not keep the launcher alive; getLauncher returns null once the
     * launcher has been collected.
     */
    private final WeakReference<Launcher> mLauncherRef;
    private WidgetsListAdapter mWidgetAdapter;
    /**
     * Last list received from the popup data provider. It starts empty and is replaced, not
     * merged, on each onWidgetsBound.
     */
    private ArrayList<WidgetListRowEntry> mWidgetList;
    private WeakReference<OnWidgetCellClickListener> mCallbackRef;

    public interface OnWidgetCellClickListener {
        void onWidgetCellClick(WidgetCell cell);
    }

    public WidgetItemPicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WidgetItemPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Launcher launcher = Launcher.getLauncher(context);
        mLauncherRef = new WeakReference<>(launcher);
        mWidgetList = new ArrayList<>();
        LauncherAppState app = LauncherAppState.getInstance(context);
        mWidgetAdapter = new WidgetsListAdapter(context, LayoutInflater.from(context),
                app.getWidgetCache(), app.getAssetCache(), this, null);
    }

    public void setCallback(final OnWidgetCellClickListener callback) {
        // Only a weak reference is kept, so the caller must hold the listener strongly. Once the
        // listener has been collected, clicks are logged and dropped.
        mCallbackRef = new WeakReference<OnWidgetCellClickListener>(callback);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        WidgetsRecyclerView listView = findViewById(R.id.widgets_list_view);
        // The inflated layout must contain a list view with this id; otherwise findViewById
        // returns null and setAdapter throws.
        listView.setAdapter(mWidgetAdapter);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Launcher launcher = getLauncher();
        if (launcher != null) {
            launcher.getAppWidgetHost().addProviderChangeListener(this);
            launcher.getPopupDataProvider().setChangeListener(this);
        }
        // Runs even when the launcher is gone; nothing is refreshed then, and the list keeps
        // whatever it last held.
        notifyWidgetProvidersChanged();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Launcher launcher = getLauncher();
        if (launcher != null) {
            launcher.getAppWidgetHost().removeProviderChangeListener(this);
            // Passing null detaches this view from the provider, so a detached picker gets no
            // further binding callbacks.
            launcher.getPopupDataProvider().setChangeListener(null);
        }
    }

    @Override
    public void notifyWidgetProvidersChanged() {
        Launcher launcher = getLauncher();
        if (launcher != null) {
            // Only asks for the refresh; this view reads the widget data later, in onWidgetsBound.
            launcher.refreshAndBindWidgetsForPackageUser(null);
        }
    }

    @Override
    public void onWidgetsBound() {
        Log.d(TAG, "onWidgetsBound");
        Launcher launcher = getLauncher();
        if (launcher != null) {
            // If the launcher is gone, the previous list is kept and reloaded unchanged.
            mWidgetList = launcher.getPopupDataProvider().getAllWidgets();
        }
        loadWidgetList();
    }

    @Override
    public void onClick(View view) {
        final OnWidgetCellClickListener callback;
        // The assignment inside the condition reads the weak reference once, so the listener
        // cannot be collected between the null check and the call.
        if (mCallbackRef == null || ((callback = mCallbackRef.get()) == null)) {
            Log.d(TAG, "onClick# invalid callback");
            return;
        }
        // Clicks on views other than widget cells are ignored.
        if (view instanceof WidgetCell) {
            callback.onWidgetCellClick((WidgetCell) view);
        }
    }

    private void loadWidgetList() {
        // A null list from the provider leaves the adapter's data as it was.
        if (mWidgetList == null) {
            Log.i(TAG, "widgets model is not ready yet for loading widget list");
            return;
        }

        // The adapter gets a newly filtered list each time and is redrawn in full.
        mWidgetAdapter.setWidgets(filterAppWidget(mWidgetList));
        mWidgetAdapter.notifyDataSetChanged();
    }

    private ArrayList<WidgetListRowEntry> filterAppWidget(
            final ArrayList<WidgetListRowEntry> widgets) {
        Launcher launcher = getLauncher();
        // Without the launcher there is no device profile or indexer, so the list is returned
        // unfiltered.
        if (launcher == null) {
            Log.d(TAG, "filterAppWidget# unable to get launcher, skip");
            return widgets;
        }

        InvariantDeviceProfile profile = LauncherAppState.getInstance(launcher).
                getInvariantDeviceProfile();
        ArrayList<WidgetListRowEntry> widgetsWithoutWhiteList = new ArrayList<>();
        AlphabeticIndexCompat indexer = launcher.getAppsView()
                .getActiveRecyclerView().getApps().getAlphabeticIndexCompat();
        for (WidgetListRowEntry listRow : widgets) {
            if (listRow == null || listRow.pkgItem == null) {
                continue;
            }

            ArrayList<WidgetItem> widgetItems = new ArrayList<>();
            for (WidgetItem widgetItem : listRow.widgets) {
                if (widgetItem.widgetInfo == null) {
                    continue;
                }
                // The smallest span a widget can take on each axis is the lower of its default
                // span and its minimum span. For example, spanX 4 with minSpanX 2 on a 4-column
                // grid gives 2 and fits. spanX 5 with minSpanX 5 gives 5 and is dropped.
                int minSpanX = Math.min(widgetItem.widgetInfo.spanX, widgetItem.widgetInfo.minSpanX);
                int minSpanY = Math.min(widgetItem.widgetInfo.spanY, widgetItem.widgetInfo.minSpanY);
                if (minSpanX > profile.numColumns || minSpanY > profile.numRows) {
                    Log.d(TAG, String.format(Locale.getDefault(),
                            "Widget %s : (%d X %d) can't fit on this device",
                            widgetItem.componentName, minSpanX, minSpanY));
                    continue;
                }
                final ComponentName componentName = widgetItem.componentName;
                // A widget is kept only if it matches none of these entries. Some entries exclude
                // a whole package by package name alone; the rest exclude one exact package and
                // provider class pair.
                if (!ComponentNameHelper.isSamePackage(componentName, "com.ixlalor.note") &&
                        !ComponentNameHelper.isSamePackage(componentName, "com.ixlalor.calendar") &&
                        !ComponentNameHelper.isSameComponent(componentName, "com.ixlalor.deskclock",
                                "com.ixlalor.alarmclock.DigitalAppWidgetProvider") &&
                        !ComponentNameHelper.isSamePackage(componentName, "net.ixlalor.widget") &&
                        !ComponentNameHelper.isSameComponent(componentName, "com.ixlalor.card",
                                "com.ixlalor.card.widget.CardWidgetProvider") &&
                        !ComponentNameHelper.isSameComponent(componentName, "com.ixlalor.card",
                                "com.ixlalor.card.widget.VipCardWidgetProvider") &&
                        !ComponentNameHelper.isSameComponent(componentName, "com.ixlalor.security",
                                "com.ixlalor.security.view.SecurityWidgetProvider") &&
                        !ComponentNameHelper.isSameComponent(componentName, "com.android.settings",
                                "com.ixlalor.security.widget.SecurityWidgetProvider")&&
                        !ComponentNameHelper.isSameComponent(componentName, "com.ixlalor.brickmode",
                                "com.ixlalor.brickmode.receiver.BreathAppWidgetProvider")
                        ) {
                    widgetItems.add(widgetItem);
                }
            }
            // Rows whose widgets were all filtered out are dropped, so no package row appears with
            // no widgets.
            if (widgetItems.isEmpty()) {
                continue;
            }
            WidgetListRowEntry filteredEntry =
                    new WidgetListRowEntry(listRow.pkgItem, widgetItems);
            // Section names come from the apps view's alphabetic indexer; if there is no indexer,
            // the entry keeps its default section name.
            if (indexer != null) {
                filteredEntry.titleSectionName = indexer.computeSectionName(listRow.pkgItem.title);
            }
            // Entries for this one package are placed first; all other entries keep their input
            // order.
            if (listRow.pkgItem.packageName.equals("cn.ledongli.ldl")) {
                widgetsWithoutWhiteList.add(0, filteredEntry);
            } else {
                widgetsWithoutWhiteList.add(filteredEntry);
            }
        }

        return widgetsWithoutWhiteList;
    }

    private Launcher getLauncher() {
        final Launcher launcher;
        // Returns null, with a log line, once the weakly held launcher has been collected; every
        // caller checks for that null.
        if ((mLauncherRef == null) || ((launcher = mLauncherRef.get()) == null)) {
            Log.e(TAG, "getLauncher# invalid launcher");
            return null;
        }

        return launcher;
    }
}
