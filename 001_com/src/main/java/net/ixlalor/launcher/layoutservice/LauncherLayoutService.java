/*
 * Exports and changes the launcher's home screen through a bound service. External callers reach
 * it only through the binder returned from onBind. Reads go through getHomeScreen, which always
 * runs getLauncherScreen on the main thread. That method combines grid size, panel count and the
 * arrays from getIcons and getWidgets, which walk each screen in workspace order and read the
 * ItemInfo tag of every child view. Writes (setHomeScreen, restoreHomeScreen) only post work
 * through the shelf task worker and return true at once, so the return value never reports whether
 * the change took effect.
 */
package net.ixlalor.launcher.layoutservice;

import android.app.Service;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import net.ixlalor.launcher.CellLayout;
import net.ixlalor.launcher.ItemInfo;
import net.ixlalor.launcher.Launcher;
import net.ixlalor.launcher.LauncherAppState;
import net.ixlalor.launcher.LauncherAppWidgetInfo;
import net.ixlalor.launcher.LauncherSettings;
import net.ixlalor.launcher.PreferencesHelper;
import net.ixlalor.launcher.ShortcutAndWidgetContainer;
import net.ixlalor.launcher.Workspace;
import net.ixlalor.launcher.util.IntArray;
import net.ixlalor.launcher.util.TaskWorkerManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

public class LauncherLayoutService extends Service {
    private static final String TAG = LauncherLayoutService.class.getSimpleName();

    public static final String KEY_TYPE = "type";
    public static final String KEY_VERSION = "version";
    public static final String KEY_DIMENSIONS = "dimensions";
    public static final String KEY_NUMBER_OF_PANELS = "numberOfPanels";
    public static final String KEY_ICONS = "icons";
    public static final String KEY_WIDGETS = "widgets";
    public static final String KEY_WIDTH = "width";
    public static final String KEY_HEIGHT = "height";
    public static final String KEY_PANEL = "panel";
    public static final String KEY_CELL_WIDTH = "cell_width";
    public static final String KEY_CELL_HEIGHT = "cell_height";
    public static final String KEY_X = "x";
    public static final String KEY_Y = "y";
    public static final String KEY_CELL_X = "cell_x";
    public static final String KEY_CELL_Y = "cell_y";
    public static final String KEY_COMPONENT = "component";
    public static final String KEY_TITLE = "title";
    public static final String KEY_INTENT = "intent";
    public static final String KEY_CONTAINER = "container";

    /**
     * Binder calls arrive on binder threads, not the main thread, which is why the read path hops
     * to the main looper before touching the workspace views.
     */
    private final ILauncherLayoutService.Stub mBinder = new ILauncherLayoutService.Stub() {
        @Override
        public String getHomeScreen() {
            Log.d(TAG, "getHomeScreen ");
            // When the call is already on the main thread it must run inline: posting and then
            // blocking in get() would wait on a task that can only run on this same blocked
            // thread.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                return getLauncherScreen();
            }
            // get() blocks the binder thread until the main looper has run the task. A runtime
            // exception thrown inside getLauncherScreen arrives as ExecutionException, and the
            // caller then receives null.
            FutureTask<String> task = new FutureTask<>(LauncherLayoutService.this::getLauncherScreen);
            new Handler(Looper.getMainLooper()).post(task);
            try {
                return task.get();
            } catch (InterruptedException | ExecutionException e) {
                Log.e(TAG, "cannot get Launcher screen, error=" + e);
                return null;
            }
        }

        @Override
        public boolean setHomeScreen(final String layout) {
            Log.d(TAG, "setHomeScreen ");

            // The preference is recorded before the layout is handed off, so it is set even if
            // applying the layout later fails.
            PreferencesHelper.setLauncherLayoutServiceUsed(getApplicationContext());

            final ContentResolver resolver = LauncherAppState.getInstance(getApplicationContext()).getContext().getContentResolver();
            TaskWorkerManager.get().getShelfTaskWorker().postUI(() -> {
                Bundle extras = new Bundle();
                extras.putString("layout", layout);
                // The layout string is passed through unparsed under the "layout" extra. The
                // provider's "set_home_screen" method does all interpretation, and it may run
                // after this binder call has already returned true.
                resolver.call(LauncherSettings.Settings.CONTENT_URI, "set_home_screen", null, extras);
            });

            return true;
        }

        @Override
        public boolean restoreHomeScreen() {
            Log.e(TAG, "restoreHomeScreen ");

            TaskWorkerManager.get().getShelfTaskWorker().postUI(() -> {
                // The steps run in a fixed order. First the grid is set to 5x5 and the launcher is
                // notified, then the database is emptied, and only then is the model forced to
                // reload, so the reload reads the emptied data at the new size.
                PreferencesHelper.setGrid(getApplicationContext(), 5, 5);
                Launcher.getLauncher(getApplicationContext()).notifyGridChanged(5, 5, "M", false);
                LauncherSettings.Settings.call(
                        LauncherAppState.getInstance(getApplicationContext()).getContext().getContentResolver(),
                        "create_empty_db");
                LauncherAppState.getInstance(getApplicationContext()).getModel().forceReload();
            });

            return true;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * The panel count is the number of screens minus one when the minus-one shelf is enabled. For
     * example, 6 screens with the shelf on gives numberOfPanels 5. Width and height are the grid
     * columns and rows from preferences, not pixels.
     */
    public String getLauncherScreen() {
        boolean hasMOne = PreferencesHelper.isMinusOneScreenShelfEnabled();
        int panels = Launcher.getLauncher(getApplicationContext()).getWorkspace().getScreenOrder().size()
                - (hasMOne ? 1 : 0);
        int width = PreferencesHelper.getGridColumns(getApplicationContext());
        int height = PreferencesHelper.getGridRows(getApplicationContext());

        //create json object
        JSONObject root = new JSONObject();
        JSONObject dimensions = new JSONObject();
        try {
            // Both arrays are built before any key is written. If either comes back null,
            // org.json's put with a null value drops that key instead of writing an empty array.
            JSONArray icons = getIcons();
            JSONArray widgets = getWidgets();

            root.put(KEY_TYPE, "launcherConfiguration");
            root.put(KEY_VERSION, 1);
            dimensions.put(KEY_WIDTH, width);
            dimensions.put(KEY_HEIGHT, height);
            root.put(KEY_DIMENSIONS, dimensions);
            root.put(KEY_NUMBER_OF_PANELS, panels);
            root.put(KEY_ICONS, icons);
            root.put(KEY_WIDGETS, widgets);
        } catch (JSONException e) {
            Log.e(TAG, "cannot get Launcher screen, error=" + e);
        }

        Log.d(TAG, "launcher getLauncherScreen: " + root.toString());
        return root.toString();
    }

    /**
     * Returns one entry per application item, with its panel index, cell position, title and
     * intent URI. It returns null, never a partial array, if the workspace is missing, has no
     * screens, or any screen lacks its layout or child container.
     */
    public JSONArray getIcons() {
        Workspace workspace = Launcher.getLauncher(getApplicationContext()).getWorkspace();
        if (workspace == null) {
            Log.w(TAG, "[getIcons] mWorkspace is null.");
            return null;
        }

        IntArray screenOrder = workspace.getScreenOrder();
        if (screenOrder.isEmpty()) {
            Log.w(TAG, "[getIcons] screenOrder is empty.");
            return null;
        }

        JSONArray icons = new JSONArray();
        CellLayout cellLayout;
        ItemInfo itemInfo;
        ShortcutAndWidgetContainer container;
        View v;

        int panel;
        int count = workspace.getScreenOrder().size();
        for (int i = 0; i < count; ++i) {
            // The panel is the position in the screen order, not the screen id. With an order of
            // [3, 0, 7], items on screen id 7 are reported as panel 2.
            panel = 0 + i;
            cellLayout = workspace.getScreenWithId(screenOrder.get(i));
            if (cellLayout == null) {
                Log.w(TAG, "[getIcons] cellLayout is null.");
                return null;
            }

            container = cellLayout.getShortcutsAndWidgets();
            if (container == null) {
                Log.w(TAG, "[getIcons] container is null.");
                return null;
            }

            for (int j = 0, c = container.getChildCount(); j < c; j++) {
                v = container.getChildAt(j);
                // Every child view is assumed to carry an ItemInfo tag, and the cast relies on
                // that.
                itemInfo = (ItemInfo) v.getTag();
                // Only application items are exported here; every other item type on the screen is
                // skipped, though it is still logged below.
                if (itemInfo.itemType == LauncherSettings.BaseLauncherColumns.ITEM_TYPE_APPLICATION) {
                    try {
                        JSONObject icon = new JSONObject();
                        icon.put(KEY_PANEL, panel);
                        icon.put(KEY_X, itemInfo.cellX);
                        icon.put(KEY_Y, itemInfo.cellY);
                        icon.put(KEY_TITLE, itemInfo.title);
                        // The intent is serialized with toUri(0), so the entry carries a string
                        // that Intent.parseUri can read back.
                        icon.put(KEY_INTENT, itemInfo.getIntent().toUri(0));
                        Log.d(TAG, "getIcons " + itemInfo.title + " " + itemInfo.getIntent().toUri(0));
                        icons.put(icon);
                    } catch (JSONException e) {
                        Log.e(TAG, "cannot convert icon info to JSON string, error=" + e);
                    }
                }
                Log.d(TAG, "getIcons " + itemInfo.itemType + " | " + panel + " " + itemInfo.cellX + " " + itemInfo.cellY + " " + itemInfo.title + " " + itemInfo.getIntent() + "  |  " + v.toString());
            }
        }

        return icons;
    }

    /**
     * Follows the same walk and the same null rules as getIcons, but keeps only app widget items
     * and also records their span.
     */
    public JSONArray getWidgets() {
        Workspace workspace = Launcher.getLauncher(getApplicationContext()).getWorkspace();
        if (workspace == null) {
            Log.w(TAG, "[getWidgets] mWorkspace is null.");
            return null;
        }

        IntArray screenOrder = workspace.getScreenOrder();
        if (screenOrder.isEmpty()) {
            Log.w(TAG, "[getWidgets] screenOrder is empty.");
            return null;
        }

        JSONArray widgets = new JSONArray();
        CellLayout cellLayout;
        ItemInfo itemInfo;
        ShortcutAndWidgetContainer container;
        View v;

        int panel;
        int count = workspace.getScreenOrder().size();
        for (int i = 0; i < count; ++i) {
            panel = 0 + i;
            cellLayout = workspace.getScreenWithId(screenOrder.get(i));
            if (cellLayout == null) {
                Log.w(TAG, "[getWidgets] cellLayout is null.");
                return null;
            }

            container = cellLayout.getShortcutsAndWidgets();
            if (container == null) {
                Log.w(TAG, "[getWidgets] container is null.");
                return null;
            }

            for (int j = 0, c = container.getChildCount(); j < c; j++) {
                v = container.getChildAt(j);
                itemInfo = (ItemInfo) v.getTag();
                if (itemInfo.itemType == LauncherSettings.Favorites.ITEM_TYPE_APPWIDGET) {
                    try {
                        JSONObject widget = new JSONObject();
                        widget.put(KEY_PANEL, panel);
                        widget.put(KEY_X, itemInfo.cellX);
                        widget.put(KEY_Y, itemInfo.cellY);
                        // Here width and height are the widget's span in cells, not the grid size
                        // given under dimensions. For example, a widget spanning 4x2 at cell (0,1)
                        // gives x 0, y 1, width 4, height 2.
                        widget.put(KEY_WIDTH, itemInfo.spanX);
                        widget.put(KEY_HEIGHT, itemInfo.spanY);
                        // The cast assumes every item with the app widget type is a
                        // LauncherAppWidgetInfo.
                        ComponentName component = ((LauncherAppWidgetInfo) itemInfo).providerName;
                        // flattenToString yields the "package/class" form, which
                        // ComponentName.unflattenFromString can parse back.
                        widget.put(KEY_COMPONENT, component.flattenToString());
                        Log.d(TAG, "getWidgets " + ((LauncherAppWidgetInfo) itemInfo).providerName.flattenToString());
                        widgets.put(widget);
                    } catch (JSONException e) {
                        Log.e(TAG, "cannot convert widget info to JSON string, error=" + e);
                    }
                }
                Log.d(TAG, "getWidgets " + itemInfo.itemType + " | " + panel + " " + itemInfo.cellX + " " + itemInfo.cellY + " " + itemInfo.title + " " + itemInfo.getIntent() + "  |  " + v.toString());
            }
        }

        return widgets;
    }
}
