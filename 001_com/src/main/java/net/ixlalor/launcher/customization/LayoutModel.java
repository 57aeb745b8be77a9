/*
 * Builds a preview of the first workspace screen and the hotseat, and works out where every item
 * would land if the grid changed to another column and row count. A worker thread snapshots the
 * launcher's data model, keeps the items of that screen and the hotseat, and turns them into
 * DbEntry records stored under the current grid size. Meanwhile the UI thread binds the same items
 * to a PreviewScreen, queuing the bind until viewInflateComplete reports the view ready. Each grid
 * size gets a workspace layout, computed once, by spreading items into a larger grid or by
 * removing columns and rows one step at a time with a weight-minimising search, plus a trimmed
 * hotseat whose overflow moves onto the workspace. Results are cached in two maps keyed by grid
 * size; getSelectedArray returns the chosen size's entries, and release stops the thread and drops
 * the references.
 */
package net.ixlalor.launcher.customization;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Point;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import net.ixlalor.launcher.AppInfo;
import net.ixlalor.launcher.AssetCache;
import net.ixlalor.launcher.FolderInfo;
import net.ixlalor.launcher.InvariantDeviceProfile;
import net.ixlalor.launcher.ItemInfo;
import net.ixlalor.launcher.LauncherAppState;
import net.ixlalor.launcher.LauncherAppWidgetInfo;
import net.ixlalor.launcher.LauncherAppWidgetProviderInfo;
import net.ixlalor.launcher.LauncherModel;
import net.ixlalor.launcher.LauncherProvider;
import net.ixlalor.launcher.LauncherSettings.Favorites;
import net.ixlalor.launcher.PreferencesHelper;
import net.ixlalor.launcher.WorkspaceItemInfo;
import net.ixlalor.launcher.compat.AppWidgetManagerCompat;
import net.ixlalor.launcher.model.GridSizeMigrationTask;
import net.ixlalor.launcher.model.GridSizeMigrationTask.DbEntry;
import net.ixlalor.launcher.recommendfolder.RecommendFolderInfo;
import net.ixlalor.launcher.util.GridOccupancy;
import net.ixlalor.launcher.util.GridOccupancyType;
import net.ixlalor.launcher.util.IntArray;
import net.ixlalor.launcher.util.IntSet;
import net.ixlalor.launcher.util.LongArrayMap;

/**
 * Holds state shared by the worker thread, which loads and migrates layouts, and the UI thread,
 * which binds the preview; an instance must be torn down with release, after which the model,
 * activity and both layout maps are null.
 */
public class LayoutModel {
    private final String TAG = LayoutModel.class.getSimpleName();
    /**
     * Number of workspace items whose icons are loaded and bound per pass in bindWorkspaceItems.
     */
    private static final int ITEMS_CHUNK = 6;
    private Activity mActivity;
    private LauncherModel mModel;
    private AssetCache mAssetCache;
    /**
     * Stays null until viewInflateComplete attaches a view; bindWorkspaceItems and onGridChange
     * draw into it.
     */
    private PreviewScreen mPreviewScreen = null;
    /**
     * False until viewInflateComplete runs, and again after resetViewInflate; while false, preview
     * binds are queued instead of run.
     */
    private boolean mIsViewInflateComplete = false;
    /**
     * Binds waiting for the preview view; viewInflateComplete runs them in insertion order and
     * then clears the list.
     */
    private ArrayList<Runnable> mBindOnCompleteList = new ArrayList<>();
    private HandlerThread mHandlerThread;
    /**
     * Posts to the background thread started in the constructor, where loading and layout
     * conversion run off the UI thread.
     */
    private Handler mWorkerHandler;
    /**
     * Grid picked by the user, x columns and y rows; it starts equal to mCurrentGrid, is changed
     * in place by onGridChange, and is the key used to look up the selected layout.
     */
    private Point mSelectGrid;
    /**
     * Workspace entries for each grid size computed so far; the list under mCurrentGrid is the
     * source that every migration copies from.
     */
    private ConcurrentHashMap<Point, ArrayList<DbEntry>> mGridLayoutMap =
            new ConcurrentHashMap<>();
    /**
     * Hotseat entries per grid size, filled alongside mGridLayoutMap.
     */
    private ConcurrentHashMap<Point, ArrayList<DbEntry>> mHotseatLayoutMap =
            new ConcurrentHashMap<>();
    /**
     * Id of the screen being previewed, taken from the first of the ordered workspace screens.
     */
    private int mCurrentScreenId = 0;
    /**
     * Grid size the launcher uses now, read once from the device profile and never changed.
     */
    private final Point mCurrentGrid;
    /**
     * Items and widgets of the previewed screen and hotseat; widget entries are matched back to
     * these by id to read their appWidgetId.
     */
    private ArrayList<ItemInfo> mCurrentWorkspaceAllItems = new ArrayList<>();
    private ArrayList<View> mAllItemsView = new ArrayList<>();
    /**
     * Initialised from preferences and updated by onHideWorkspaceLabelChanged.
     */
    private boolean mHidenWorkspaceLabel;
    /**
     * Hotseat entries that no longer fit the new column count; migrateHotseat refills it and
     * relocateOverflowHotseat removes each entry it manages to place on the workspace.
     */
    private ArrayList<DbEntry> mHotseatRelocateList = new ArrayList<>();
    /**
     * Runs on the worker thread: copies the model's items under its lock, hands the previewed
     * screen's items to the UI thread for binding, then converts them to DbEntry records for the
     * current grid.
     */
    private Runnable mLoadPreviewRunnable = new Runnable() {
        @Override
        public void run() {
            // release nulls these fields, so each is read once into a local and checked before
            // use.
            LauncherModel mode = mModel;
            Activity activity = mActivity;
            if (mode == null) {
                Log.d(TAG, "[LoadPreviewRunnable] layoutMode release mode is null.");
                return;
            }
            ArrayList<ItemInfo> workspaceItems;
            ArrayList<LauncherAppWidgetInfo> appwidgets;
            IntArray orderedScreenIds = new IntArray();
            // Copies are taken while holding the data model's lock so the filtering below works on
            // a stable snapshot instead of the live lists.
            synchronized (mode.getDataModel()) {
                workspaceItems = new ArrayList<>(mode.getDataModel().workspaceItems);
                appwidgets = new ArrayList<>(mode.getDataModel().appWidgets);
                orderedScreenIds.addAll(mode.getDataModel().collectWorkspaceScreens());
            }
            // With no screens the previous mCurrentScreenId is kept, 0 at first, so mostly hotseat
            // items end up in the preview.
            if (!orderedScreenIds.isEmpty()) {
                mCurrentScreenId = orderedScreenIds.get(0);
            } else {
                Log.d(TAG, "[LoadPreviewRunnable] orderedScreenIds is empty.");
            }
            ArrayList<ItemInfo> currentWorkspaceItems = new ArrayList<>();
            ArrayList<LauncherAppWidgetInfo> currentAppWidgets = new ArrayList<>();
            // Keeps desktop items of the chosen screen, every hotseat item and the contents of any
            // kept folder.
            filterCurrentWorkspaceItems(mCurrentScreenId, workspaceItems, currentWorkspaceItems);
            filterCurrentAppWidgets(mCurrentScreenId, appwidgets, currentAppWidgets);
            // The activity is checked only after filtering; once it has been released, both the
            // bind and the layout entries are skipped.
            if (activity == null) {
                Log.d(TAG, "[LoadPreviewRunnable] layoutMode release activity is null.");
                return;
            }
            // Binding happens later on the UI thread while this thread continues below; both work
            // on the same item objects.
            activity.runOnUiThread(new BindPreviewRunnable(currentWorkspaceItems,
                    currentAppWidgets));
            // Widgets are appended after the other items so initGridLayoutEntries and the widget
            // lookups see everything the preview shows.
            mCurrentWorkspaceAllItems.clear();
            mCurrentWorkspaceAllItems.addAll(currentWorkspaceItems);
            mCurrentWorkspaceAllItems.addAll(currentAppWidgets);
            initGridLayoutEntries(mCurrentWorkspaceAllItems);
        }
    };

    /**
     * Delivers one load result to the preview; if the view is not inflated yet it queues itself
     * and is run again from viewInflateComplete.
     */
    private class BindPreviewRunnable implements Runnable {
        private ArrayList<ItemInfo> mWorkspaceItems = null;
        private ArrayList<LauncherAppWidgetInfo> mAppWidgets = null;

        BindPreviewRunnable(ArrayList<ItemInfo> workspaceItems,
                            ArrayList<LauncherAppWidgetInfo> appwidgets) {
            mWorkspaceItems = workspaceItems;
            mAppWidgets = appwidgets;
        }

        @Override
        public void run() {
            // A true result means this runnable was queued, so it stops here and binds on the
            // later run.
            if (waitUntilViewInflateComplete(this)) {
                return;
            }
            bindWorkspaceItems(mWorkspaceItems, mAppWidgets);
        }
    }

    /**
     * Reads the device profile's grid into both the selected and the current grid and starts a
     * dedicated worker thread, which only release stops.
     */
    public LayoutModel(Activity activity) {
        mActivity = activity;
        mModel = LauncherAppState.getInstance(activity).getModel();
        mAssetCache = LauncherAppState.getInstance(activity).getAssetCache();
        final InvariantDeviceProfile idp = LauncherAppState.getIDP(activity);
        mSelectGrid = new Point(idp.numColumns, idp.numRows);
        mCurrentGrid = new Point(idp.numColumns, idp.numRows);
        mHidenWorkspaceLabel = PreferencesHelper.hideLabelEnabled(activity);
        mHandlerThread = new HandlerThread("LayoutOptionsThread");
        mHandlerThread.start();
        mWorkerHandler = new Handler(mHandlerThread.getLooper());
    }

    /**
     * Pending loads are dropped before the thread quits, so no queued load starts afterwards.
     */
    public void release() {
        mWorkerHandler.removeCallbacksAndMessages(null);
        if (mHandlerThread != null) {
            mHandlerThread.quit();
            mHandlerThread = null;
        }
        mActivity = null;
        mModel = null;
        if (mPreviewScreen != null) {
            mPreviewScreen.release();
        }
        if (mAllItemsView != null) {
            mAllItemsView.clear();
            mAllItemsView = null;
        }
        // With the maps null, getSelectedArray returns null and initGridLayoutEntries no longer
        // stores its results.
        mGridLayoutMap = null;
        mHotseatLayoutMap = null;
    }

    /**
     * Only queues work; the items reach the preview through BindPreviewRunnable and the layout
     * maps are filled later on the worker thread.
     */
    void loadAndBindPreview() {
        if (mWorkerHandler != null) {
            mWorkerHandler.post(mLoadPreviewRunnable);
        } else {
            Log.w(TAG, "[loadAndBindPreview] mWorkerHandler is null.");
        }
    }

    /**
     * Fills currentWorkspaceItems from workspaceItems, which it also edits in place by dropping
     * nulls and sorting.
     */
    private void filterCurrentWorkspaceItems(long screenId,
            ArrayList<ItemInfo> workspaceItems, ArrayList<ItemInfo> currentWorkspaceItems) {
        Iterator<ItemInfo> iter = workspaceItems.iterator();
        while (iter.hasNext()){
            ItemInfo itemInfo = iter.next();
            if (itemInfo == null){
                iter.remove();
            }
        }
        // Ids of items accepted so far; an item in any other container is kept only when its
        // container id is already here, which is how folder contents follow their folder.
        final IntSet itemEntries = new IntSet();
        // The sort fixes the visiting order that the itemEntries check depends on: a child is kept
        // only if its container was accepted earlier in the loop.
        Collections.sort(workspaceItems, new Comparator<ItemInfo>() {
            @Override
            public int compare(ItemInfo lhs, ItemInfo rhs) {
                return Long.compare(lhs.container, rhs.container);
            }
        });
        for (ItemInfo item : workspaceItems) {
            if (item.container == Favorites.CONTAINER_DESKTOP) {
                if (item.screenId == screenId) {
                    currentWorkspaceItems.add(item);
                    itemEntries.add(item.id);
                }
            } else if (item.container == Favorites.CONTAINER_HOTSEAT) {
                currentWorkspaceItems.add(item);
                itemEntries.add(item.id);
            } else {
                if (itemEntries.contains(item.container)) {
                    currentWorkspaceItems.add(item);
                    itemEntries.add(item.id);
                }
            }
        }
    }

    /**
     * Widgets are taken only from the desktop of the chosen screen; null entries are skipped, not
     * removed.
     */
    private void filterCurrentAppWidgets(long screenId,
            ArrayList<LauncherAppWidgetInfo> appWidgets,
            ArrayList<LauncherAppWidgetInfo> currentAppWidgets) {
        for (LauncherAppWidgetInfo item : appWidgets) {
            if ((item != null)
                    && (item.container == Favorites.CONTAINER_DESKTOP)
                    && (item.screenId == screenId)) {
                currentAppWidgets.add(item);
            }
        }
    }

    /**
     * Binds items in chunks of ITEMS_CHUNK: for 14 items the passes cover indices 0-5, 6-11 and
     * 12-13, each loading icons just before binding that range. Widgets are bound afterwards, one
     * call each.
     */
    private void bindWorkspaceItems(ArrayList<ItemInfo> workspaceItems,
                                    ArrayList<LauncherAppWidgetInfo> appWidgets) {
        int size;
        int start = 0;

        size = workspaceItems.size();
        for (start = 0; start < size; ) {
            // Get next chunk
            final int nextChunk = ITEMS_CHUNK;
            // The end index is clamped to size; start then grows by a full chunk, which passes
            // size on the last pass and ends the loop.
            final int end = start + nextChunk > size ? size : start + nextChunk;
            loadItemsTitleAndIcon(workspaceItems, start, end);
            mPreviewScreen.bindItems(workspaceItems, start, end);
            start += nextChunk;
        }

        size = appWidgets.size();
        for (start = 0; start < size; start++) {
            LauncherAppWidgetInfo item = appWidgets.get(start);
            mPreviewScreen.bindAppWidget(item);
        }
    }

    /**
     * Refreshes icons from the asset cache for infos from startIndex up to, not including,
     * endIndex; bounds outside the list are clamped, so an empty range does nothing. A folder has
     * each of its content items refreshed; other types are left alone.
     */
    public void loadItemsTitleAndIcon(ArrayList<ItemInfo> infos, int startIndex, int endIndex) {
        if (startIndex < 0) {
            startIndex = 0;
        }
        if (endIndex > infos.size()) {
            endIndex = infos.size();
        }
        for (int i = startIndex; i < endIndex; i++) {
            ItemInfo item = infos.get(i);
            if (item instanceof WorkspaceItemInfo) {
                ((WorkspaceItemInfo) item).updateIcon(mAssetCache);
            } else if (item instanceof AppInfo) {
                ((AppInfo) item).getIcon(mAssetCache, false);
            } else if (item instanceof FolderInfo) {
                ArrayList<WorkspaceItemInfo> infolist = ((FolderInfo) item).contents;
                for (WorkspaceItemInfo member : infolist) {
                    member.updateIcon(mAssetCache);
                }
            }
        }
    }

    /**
     * Switches the preview to a column and row count. The first visit to a size computes and
     * caches both its hotseat and workspace layouts, and later visits reuse them. The hotseat is
     * migrated first because migrateHotseat fills the overflow list that the workspace migration
     * then places.
     */
    public void onGridChange(int column, int row) {
        if (column == mSelectGrid.x && row == mSelectGrid.y) {
            Log.w(TAG, "[onGridChange] no change! Should not be here." +
                    " mSelectGrid.x = " + mSelectGrid.x + ", column = " + column +
                    "; mSelectGrid.y = " + mSelectGrid.y + ", row = " + row);
            return;
        }
        // Layout of the grid being left, looked up before mSelectGrid changes, and handed to the
        // preview with the new lists; it may be null, for instance before the load has stored the
        // current grid's entries.
        ArrayList<DbEntry> orglist = mGridLayoutMap.get(mSelectGrid);
        // fresh selected grid value
        mSelectGrid.set(column, row);

        // it may already be in the map
        ArrayList<DbEntry> list = mGridLayoutMap.get(mSelectGrid);
        ArrayList<DbEntry> hotseatList = mHotseatLayoutMap.get(mSelectGrid);
        // An empty cached list counts as missing, so a screen with no desktop items is recomputed
        // on every visit.
        if ((list == null) || (list.isEmpty())) {
            // first time calculate move value from origin
            hotseatList = migrateHotseat(mSelectGrid);
            mHotseatLayoutMap.put(mSelectGrid, hotseatList);
            // Example from 5x5: choosing 6x5 or 6x6 only grows and takes the expand path; choosing
            // 4x6 or 4x4 takes the step-wise migration that removes a column or rows.
            if (mCurrentGrid.x <= column && mCurrentGrid.y <= row) {
                Log.d(TAG, "[onGridChange] SourceX " + mCurrentGrid.x
                        + " smaller that target " + column
                        + " and SourceY " + mCurrentGrid.y
                        + " smaller than target " + row);
                list = getExpandLayoutList();
            } else {
                Log.d(TAG, "[onGridChange] Calculate new grid layout" +
                        ", mSelectGrid = " + mSelectGrid);
                list = migrateByStep(mSelectGrid);
            }
            mGridLayoutMap.put(mSelectGrid, list);
        }

        // Update PreviewScreen
        if (mPreviewScreen != null) {
            mPreviewScreen.updateViewByColumnChange(column, row, list, hotseatList, orglist);
        } else {
            Log.w(TAG, "[onGridChange] mPreviewScreen is null. Should not happened");
        }
    }

    /**
     * Records the new setting; an unchanged value is only logged.
     */
    public void onHideWorkspaceLabelChanged(boolean hideWorkspaceLabel) {
        if (mHidenWorkspaceLabel == hideWorkspaceLabel) {
            Log.w(TAG, "[onHideWorkspaceLabelChanged] no change! Should not be here."
                    + " hideWorkspaceLabel = " + hideWorkspaceLabel);
            return;
        }
        mHidenWorkspaceLabel = hideWorkspaceLabel;
    }

    /**
     * Turns each item into a DbEntry with position, span, container and a weight that the
     * placement search counts as lost when the item cannot be placed. Items that can never be
     * placed get cell -10,-10. Desktop entries and all others are stored as two lists under
     * mCurrentGrid.
     */
    private void initGridLayoutEntries(ArrayList<ItemInfo> mCurrentWorkspaceItems) {
        ArrayList<DbEntry> gridEntries = new ArrayList<>();
        ArrayList<DbEntry> hotseatEntries = new ArrayList<>();
        // Map references are read once so a concurrent release, which nulls the fields, is
        // detected at the end instead of failing there.
        ConcurrentHashMap<Point, ArrayList<DbEntry>> gridLayoutMap = mGridLayoutMap;
        ConcurrentHashMap<Point, ArrayList<DbEntry>> hotseatLayoutMap = mHotseatLayoutMap;
        for (ItemInfo item : mCurrentWorkspaceItems) {
            DbEntry entry = new DbEntry();
            entry.id = item.id;
            entry.itemType = item.itemType;
            // A hotseat item takes its column from screenId, so the item in hotseat slot 2 gets
            // cellX 2.
            entry.cellX = item.container == Favorites.CONTAINER_HOTSEAT ? item.screenId : item.cellX;
            entry.cellY = item.cellY;
            entry.spanX = item.spanX;
            entry.spanY = item.spanY;
            entry.screenId = item.screenId;
            entry.container = item.container;
            if (entry.container == Favorites.CONTAINER_HOTSEAT) {
                Log.d(TAG, "[initGridLayoutEntries] info= " + item + ", entry= " + entry);
            }
            // Weight values: widgets - at least 2, folders - 0.5 per item, type 0 - 0.8,
            // other items - 1
            try {
                // Worked weights: an app is 0.8, a shortcut 1, a folder holding 4 items 2.0; a 4x2
                // widget gets max(2, 0.6*8) = 4.8 and a 2x1 widget max(2, 1.2) = 2.
                switch (entry.itemType) {
                    case Favorites.ITEM_TYPE_APPLICATION:
                    case Favorites.ITEM_TYPE_SHORTCUT:
                    case Favorites.ITEM_TYPE_DEEP_SHORTCUT:
                    case Favorites.ITEM_TYPE_FOLDER:
                    case RecommendFolderInfo.ITEM_TYPE_RECOMMEND_FOLDER:
                        // Folder handling
                        if ((entry.itemType == Favorites.ITEM_TYPE_FOLDER) || (entry.itemType == RecommendFolderInfo.ITEM_TYPE_RECOMMEND_FOLDER)) {
                            // Children are counted in the database; a failed query returns 0, so
                            // the folder is then treated as empty and parked at -10,-10 without a
                            // weight being assigned here.
                            int contents = getFolderItemsCount(entry.id);
                            if (contents != 0) {
                                entry.weight = contents * 0.5f;
                            } else {
                                Log.w(TAG, "Folder is empty. id = " + entry.id);
                                entry.cellX = -10;
                                entry.cellY = -10;
                            }
                        } else {
                            entry.weight = entry.itemType == Favorites.ITEM_TYPE_APPLICATION ? 0.8f : 1;
                        }
                        break;

                    case Favorites.ITEM_TYPE_APPWIDGET:
                        entry.weight = Math.max(2f, 0.6f * entry.spanX * entry.spanY);
                        // A failed cast or any other exception here is caught below and parks the
                        // entry off the grid.
                        int wId = ((LauncherAppWidgetInfo) item).appWidgetId;
                        LauncherAppWidgetProviderInfo providerInfo =
                                AppWidgetManagerCompat.getInstance(mActivity).
                                        getLauncherAppWidgetInfo(wId);
                        // Minimum spans come from the provider; a non-positive minimum falls back
                        // to the widget's current span, and an unknown provider gives 2x2.
                        Point p = providerInfo == null ? null : providerInfo.getMinSpans();
                        if (p != null) {
                            entry.minSpanX = p.x > 0 ? p.x : entry.spanX;
                            entry.minSpanY = p.y > 0 ? p.y : entry.spanY;
                        } else {
                            entry.minSpanX = entry.minSpanY = 2;
                        }
                        // A widget whose minimum exceeds the current grid, e.g. a minimum of 5
                        // columns on a 4-column grid, can never be placed and is parked.
                        if (entry.minSpanX > mCurrentGrid.x || entry.minSpanY > mCurrentGrid.y) {
                            Log.w(TAG, "Widget can't be resized down to fit the grid");
                            entry.cellX = entry.cellY = -10;
                        }
                        break;
                    default:
                        Log.w(TAG, "Invalid item type");
                }
            } catch (Exception e) {
                Log.w(TAG, "Removing item " + entry.id +
                        ", cellX = " + entry.cellX + ", cellY = " + entry.cellY);
                e.printStackTrace();
                entry.cellX = entry.cellY = -10;
            }
            // Every entry whose container is not the desktop goes into the hotseat list.
            if (entry.container == Favorites.CONTAINER_DESKTOP) {
                gridEntries.add(entry);
            } else {
                hotseatEntries.add(entry);
            }
        }
        // Skipped after release, which nulls both maps.
        if ((gridLayoutMap != null) && (hotseatLayoutMap != null)) {
            gridLayoutMap.put(mCurrentGrid, gridEntries);
            hotseatLayoutMap.put(mCurrentGrid, hotseatEntries);
        }
    }

    /**
     * Walks from the current grid to target one migrateScreen call at a time, feeding each step's
     * output into the next. Example: 5x5 to 4x4 goes 5x5, 5x4, 4x4; 5x5 to 6x4 first jumps to 6x5
     * using the expanded layout, then shrinks to 6x4.
     */
    private ArrayList<DbEntry> migrateByStep(Point target) {
        ArrayList<DbEntry> currentGridList = mGridLayoutMap.get(mCurrentGrid);
        ArrayList<DbEntry> orderList = currentGridList;
        Point currentGrid = new Point(mCurrentGrid.x, mCurrentGrid.y);
        // The loop ends because each pass moves a dimension toward target without passing it.
        while (!target.equals(currentGrid)) {
            Point nextGrid = new Point(currentGrid);
            boolean doColumnShrink = false;
            if (target.x > nextGrid.x || target.y > nextGrid.y) {
                nextGrid.x = target.x;
                // The expanded list is sized for mSelectGrid, which is the target in every call
                // here, and replaces whatever orderList held.
                orderList = getExpandLayoutList();
                doColumnShrink = true;
            }
            if (target.y > nextGrid.y) {
                nextGrid.y = target.y;
            }
            // After a growing step no shrink happens in the same pass; otherwise rows are shrunk
            // one at a time before columns.
            if (!doColumnShrink) {
                if (target.y < nextGrid.y) {
                    nextGrid.y--;
                } else if (target.x < nextGrid.x) {
                    nextGrid.x--;
                }
            }
            orderList = migrateScreen(currentGrid, nextGrid, orderList);
            currentGrid.set(nextGrid.x, nextGrid.y);
        }
        return orderList;
    }

    /**
     * Moves origin from grid pre to target by trying every candidate column and/or row to delete,
     * keeping the removal whose re-placement loses the least weight and, on equal loss, the least
     * move cost. Overflow hotseat items are then placed, and items left out are retried when the
     * chosen removal lost nothing. When neither dimension shrinks, a single trial runs and nothing
     * is removed.
     */
    private ArrayList<DbEntry> migrateScreen(Point pre, Point target,
            ArrayList<DbEntry> origin) {
        // Log target position
        Log.d(TAG, "[migrateScreen] from " + pre + " to " + target);
        final int trgX = target.x;
        final int trgY = target.y;
        final int srcX = pre.x;
        final int srcY = pre.y;
        // Only a dimension that actually shrinks is searched; the loop for the other dimension
        // breaks after its first value.
        final boolean removeX = trgX < srcX;
        final boolean removeY = trgY < srcY;
        if (origin == null) {
            origin = new ArrayList<>();
        }
        if (origin.isEmpty()) {
            // show debug message if empty
            Log.d(TAG, "[migrateScreen] items is empty");
        }

        // Try removing each column or row
        final float[] outloss = new float[2];
        float minimumLossAfterRemoval = Float.MAX_VALUE;
        float minimumCostAfterLossRemoval = Float.MAX_VALUE;
        ArrayList<DbEntry> finalPlacedItemsAfterRemoval = new ArrayList<>();
        ArrayList<DbEntry> finalPlacedItems = new ArrayList<>();
        // Stay at MAX_VALUE for a dimension that doesn't shrink; they are used only for the log
        // below.
        int finalColumnToRemove = Integer.MAX_VALUE;
        int finalRowToRemove = Integer.MAX_VALUE;

        /* Try removing each column and/or row and find out which removal yields the least loss.
         * The items located in the removed column or row are placed again by recursively
         * trying the possible placements, keeping the placement with the least weight loss and
         * the least move cost.
         */
        for (int removingItem = 0; removingItem < srcX; ++removingItem) {
            // Rows are tried from the bottom up and columns from the left; only a strictly better
            // result replaces the stored one, so on a full tie the earlier trial, such as the
            // bottom row, wins.
            for (int removingStack = srcY - 1; removingStack >= 0; --removingStack) {
                // Each trial gets a fresh deep copy with widget minimum spans recomputed for the
                // selected grid, because tryRemove shifts and resizes the entries it receives.
                ArrayList<DbEntry> entriesAfterRemoval = tryRemove(removingItem, removingStack,
                        0, deepCopyAndUpdateMinSpan(origin, mSelectGrid), outloss,
                        srcX, srcY, trgX, trgY);
                // found a solution with the least loss and minimum force displacement
                if (outloss[0] < minimumLossAfterRemoval
                        || outloss[0] == minimumLossAfterRemoval && outloss[1]
                        < minimumCostAfterLossRemoval) {
                    minimumLossAfterRemoval = outloss[0];
                    minimumCostAfterLossRemoval = outloss[1];
                    finalPlacedItemsAfterRemoval = entriesAfterRemoval;
                    if (removeX) {
                        finalColumnToRemove = removingItem;
                    }
                    if (removeY) {
                        finalRowToRemove = removingStack;
                    }
                }
                if (!removeY) {
                    break;
                }
            }
            if (!removeX) {
                break;
            }
        }
        Log.d(TAG, String.format("Removing row %d, column %d", finalRowToRemove,
                finalColumnToRemove));
        ArrayList<DbEntry> itemsOnScreen = finalPlacedItemsAfterRemoval;
        // Overflow hotseat items go into the chosen placement before leftovers are computed; a 1x1
        // item they push off leaves itemsOnScreen and so is counted as left out below.
        relocateOverflowHotseat(trgX, trgY, itemsOnScreen);
        // Leftovers are origin's ids minus those now on screen, so iterating removedMap yields the
        // entries that found no cell.
        LongArrayMap<DbEntry> removedMap = new LongArrayMap<>();
        for (DbEntry item : deepCopyAndUpdateMinSpan(origin, mSelectGrid)) {
            removedMap.put(item.id, item);
        }
        for (DbEntry item : itemsOnScreen) {
            removedMap.remove(item.id);
        }

        for (final DbEntry item : removedMap) {
            // Place the item in the final list.
            finalPlacedItems.add(item);
        }
        /* If there are any empty spaces then add the additional empty row/column in the
         * appropriate free blank spaces.
         */
        if (!finalPlacedItems.isEmpty()
                && minimumLossAfterRemoval == 0) {
            // Every entry already on screen is marked so the retry only offers free cells.
            GridOccupancy occupied = new GridOccupancy(trgX, trgY);
            occupied.markCells(0, 0, trgX, 0, GridOccupancyType.ITEM);
            for (DbEntry item : itemsOnScreen) {
                occupied.markCells(item, true);
            }
            // With ignoreMove every free cell costs the same, so a leftover 1x1 item simply takes
            // the first free cell found scanning rows from the top.
            OptimalPlacementSolution placement = new OptimalPlacementSolution(occupied,
                    GridSizeMigrationTask.deepCopy(finalPlacedItems), 0, true, trgX, trgY);
            placement.find();
            // Leftovers are added only when all of them fit; otherwise none are returned.
            if (placement.lowestWeightLoss == 0) {
                finalPlacedItems.clear();
                for (DbEntry item : placement.finalPlacedItems) {
                    item.screenId = mCurrentScreenId;
                    itemsOnScreen.add(item);
                }
            }
        }
        return itemsOnScreen;
    }

    /**
     * Puts hotseat entries that overflowed the new column count onto the workspace, but only on
     * the step whose width equals the selected grid's width. Reserved cells at the right end of
     * the bottom row are tried first: one item gets the last cell, two start two cells from the
     * edge, e.g. (2,4) and (3,4) on a 4x5 grid. Remaining items take the first vacant region that
     * fits; any without room stay in mHotseatRelocateList.
     */
    private void relocateOverflowHotseat(int trgX, int trgY,
            ArrayList<DbEntry> itemsOnScreen) {
        // 1. Place overflowing hotseat items at the reserved positions in the last row
        if (mSelectGrid.x == trgX) {
            ArrayList<DbEntry> needRemoveList = new ArrayList<>();
            int hotseatRelocateSize = mHotseatRelocateList.size();
            for (int i = 0; i < hotseatRelocateSize; i++) {
                int needCheckX;
                if (hotseatRelocateSize == 1) {
                    needCheckX = trgX - 1;
                } else {
                    needCheckX = trgX - 2 + i;
                }
                int needCheckY = trgY - 1;
                boolean canUseReservedPosition = true;
                for (DbEntry item : itemsOnScreen) {
                    int itemEndX = item.cellX + item.spanX - 1;
                    int itemEndY = item.cellY + item.spanY - 1;
                    // Tests whether the reserved cell lies inside the item's span; e.g. a 2x2
                    // widget at (2,3) covers columns 2-3 and rows 3-4, so it blocks (3,4).
                    if ((item.cellX <= needCheckX && item.cellY <= needCheckY)
                            && (itemEndX >= needCheckX && itemEndY >= needCheckY)) {
                        if (item.spanX == 1 && item.spanY == 1) {
                            // A 1x1 item is pushed off to free the cell; breaking right after the
                            // removal keeps the loop from continuing over the changed list.
                            itemsOnScreen.remove(item);
                            Log.d(TAG, "migrateScreen: occupy hotseat reserve position remove " +
                                    item);
                            break;
                        } else {
                            Log.d(TAG, "migrateScreen: This position is occupied by widget. " +
                                    "Hotseat icon should find new place." + item);
                            canUseReservedPosition = false;
                            break;
                        }
                    }
                }
                if (canUseReservedPosition) {
                    DbEntry item = mHotseatRelocateList.get(i);
                    item.cellX = needCheckX;
                    item.cellY = needCheckY;
                    item.screenId = mCurrentScreenId;
                    item.container = Favorites.CONTAINER_DESKTOP;
                    Log.d(TAG, "migrateScreen: add hotseat to workspace, " + item);
                    itemsOnScreen.add(item);
                    needRemoveList.add(item);
                }
            }
            // Placed entries are removed only after the loop so index i keeps addressing the
            // original list.
            for (DbEntry item : needRemoveList) {
                mHotseatRelocateList.remove(item);
            }
        }

        // 2. Find vacant cells for the remaining overflowing hotseat items
        if (!mHotseatRelocateList.isEmpty() && mSelectGrid.x == trgX) {
            ArrayList<DbEntry> vacantCellList = new ArrayList<>();
            GridOccupancy occupied = new GridOccupancy(trgX, trgY);
            occupied.markCells(0, 0, trgX, 0, GridOccupancyType.ITEM);
            for (DbEntry item : itemsOnScreen) {
                occupied.markCells(item, true);
            }
            for (DbEntry item : mHotseatRelocateList) {
                int[] vacantOut = new int[2];
                // findVacantCell fills vacantOut with the column and row of a free region of the
                // item's span; marking it at once keeps the next item out of those cells.
                if (occupied.findVacantCell(vacantOut, item.spanX, item.spanY)) {
                    item.cellX = vacantOut[0];
                    item.cellY = vacantOut[1];
                    item.screenId = mCurrentScreenId;
                    item.container = Favorites.CONTAINER_DESKTOP;
                    occupied.markCells(item, true);
                    itemsOnScreen.add(item);
                    vacantCellList.add(item);
                    Log.d(TAG, "relocateOverflowHotseat: item = " + item + "found vacantOut= " +
                            vacantOut[0] + "," + vacantOut[1]);
                }
            }
            for (DbEntry item : vacantCellList) {
                mHotseatRelocateList.remove(item);
                Log.d(TAG, "relocateOverflowHotseat: remove from hotseat relocate list. " + item);
            }
        }
    }

    /**
     * Produces the hotseat for target: entries are copied from the current grid's hotseat, ordered
     * by slot, cut to target.x entries and renumbered from 0 with cellY 0. Entries cut from the
     * end are parked at -10,-10 and replace the contents of mHotseatRelocateList. Example: six
     * slots going to 4 columns keep slots 0-3 and queue the items in slots 4 and 5.
     */
    protected ArrayList<DbEntry> migrateHotseat(Point target) {
        final int trgX = target.x;
        ArrayList<DbEntry> currentHotseatList = mHotseatLayoutMap.get(mCurrentGrid);
        if (currentHotseatList == null) {
            Log.w(TAG, "cannot get source items from hotseat map, use empty list here");
            currentHotseatList = new ArrayList<>();
        }
        final ArrayList<DbEntry> items = GridSizeMigrationTask.deepCopy(currentHotseatList);

        Collections.sort(items, new Comparator<DbEntry>() {
            @Override
            public int compare(DbEntry a, DbEntry b) {
                return a.screenId - b.screenId;
            }
        });

        // The hotseat holds one slot per column of the target grid.
        final int requiredCount = trgX;
        Log.d(TAG, "[migrateHotseat] requiredCount = " + requiredCount + ", items.size() = "
                + items.size());
        // Move the overflowing items to the relocate list
        mHotseatRelocateList.clear();
        while (items.size() > requiredCount) {
            final DbEntry toRemove = items.get(items.size() - 1);
            Log.d(TAG, "[migrateHotseat] toRemove = " + toRemove);
            toRemove.cellX = -10;
            toRemove.cellY = -10;
            items.remove(toRemove);
            // Taking from the back and inserting at the front keeps the queue in slot order.
            mHotseatRelocateList.add(0, toRemove);
        }

        int newScreenId = 0;
        // Renumbering closes gaps: slots 0, 2 and 3 become 0, 1 and 2, with cellX matching the new
        // slot.
        for (DbEntry entry : items) {
            Log.d(TAG, "[migrateHotseat] newScreenId= " + newScreenId + ", entry= " +
                    entry.toString());
            if (entry.screenId != newScreenId) {
                entry.screenId = newScreenId;
            }
            entry.cellX = newScreenId;
            entry.cellY = 0;
            Log.d(TAG, "[migrateHotseat] update entry = " + entry);
            newScreenId++;
        }
        return items;
    }

    /**
     * Deep copies origin and, for each widget entry, asks its provider for the minimum spans on
     * newGrid so the search may shrink it that far. A non-positive minimum falls back to the
     * current span and no reported minimum means 2x2; widgets whose item or provider can't be
     * found keep the minimums already in the copy.
     */
    private ArrayList<DbEntry> deepCopyAndUpdateMinSpan(ArrayList<DbEntry>
            origin, Point newGrid) {
        ArrayList<DbEntry> copy = GridSizeMigrationTask.deepCopy(origin);
        for (DbEntry entry : copy) {
            if (entry.itemType != Favorites.ITEM_TYPE_APPWIDGET) {
                continue;
            }
            // set actually  minSpan size for entry
            ItemInfo info = null;
            for (ItemInfo item : mCurrentWorkspaceAllItems) {
                if (item.id == entry.id) {
                    info = item;
                    break;
                }
            }
            if (info == null) {
                Log.w(TAG, "[deepCopyAndUpdateMinSpan] can't find item!!!");
                continue;
            }
            final int wId = ((LauncherAppWidgetInfo) info).appWidgetId;
            LauncherAppWidgetProviderInfo pInfo =
                    AppWidgetManagerCompat.getInstance(mActivity).
                    getLauncherAppWidgetInfo(wId);
            if (pInfo == null) {
                Log.w(TAG, "[deepCopyAndUpdateMinSpan] pInfo is null");
                continue;
            }
            // Called first so that getActuallyMinSpans is read after the provider is updated for
            // newGrid.
            pInfo.updateSpansForGridChange(mActivity,
                    newGrid.x, newGrid.y);
            Point p = pInfo.getActuallyMinSpans();
            if (p != null) {
                entry.minSpanX = p.x > 0 ? p.x : entry.spanX;
                entry.minSpanY = p.y > 0 ? p.y : entry.spanY;
            } else {
                entry.minSpanX = entry.minSpanY = 2;
            }
        }
        return copy;
    }

    // Tries removing the items located in column removeX and/or row removeY, places them again
    // and returns the items that remain on the grid.
    private ArrayList<DbEntry> tryRemove(int removeX, int removeY, int startY,
            ArrayList<DbEntry> items, float[] outLossArray, int srcX, int srcY, int trgX, int trgY) {
        // A dimension that doesn't shrink keeps its remove index at Integer.MAX_VALUE, which no
        // cell reaches, so nothing is removed along it. Entries in items are shifted in place,
        // which is why callers pass a fresh copy.
        final boolean removeColumns = trgX < srcX;
        final boolean removeRows = trgY < srcY;
        final GridOccupancy occupied = new GridOccupancy(trgX, trgY);
        // A band of height startY at the top is pre-marked; every caller here passes 0.
        occupied.markCells(0, 0, trgX, startY, GridOccupancyType.ITEM);
        int removeXVal = Integer.MAX_VALUE;
        int removeYVal = Integer.MAX_VALUE;
        if (removeColumns) {
            removeXVal = removeX;
        }
        if (removeRows) {
            removeYVal = removeY;
        }
        final ArrayList<DbEntry> requiredItems = new ArrayList<>();
        final ArrayList<DbEntry> itemsToRemove = new ArrayList<>();

        for (final DbEntry item : items) {
            // An item is re-placed if its span crosses the removed column or row; e.g. removing
            // column 2, an item at cellX 1 with spanX 2 covers columns 1 and 2 and is re-placed,
            // while one at cellX 3 shifts to 2 and stays.
            if ((item.cellX <= removeXVal && (item.spanX + item.cellX) > removeXVal)
                    || ((item.cellY <= removeYVal && (item.spanY + item.cellY) > removeYVal))) {
                itemsToRemove.add(item);
                // Re-placed items starting at or past the removed line move back one so their
                // stored position, the reference for move cost, lies inside the smaller grid.
                if (item.cellX >= removeXVal) {
                    /* Shift the item by one column to align it properly to the modified
                    displacement */
                    --item.cellX;
                }
                if (item.cellY >= removeYVal) {
                    /* Shift the item by one row to align it properly to the modified
                     displacement */
                    --item.cellY;
                }
            } else {
                // Take note of the change in position and update the item's cellX and cellY.
                // This is done to make the recursive function independent of the layout.
                if (item.cellX > removeXVal) {
                    --item.cellX;
                }
                if (item.cellY > removeYVal) {
                    --item.cellY;
                }
                requiredItems.add(item);
                occupied.markCells(item, true);
            }
        }
        // The search fills only free cells, so kept items never move; its best loss and cost are
        // reported through outLossArray.
        final OptimalPlacementSolution placement = new OptimalPlacementSolution(occupied,
                itemsToRemove, startY, trgX, trgY);
        placement.find();
        requiredItems.addAll(placement.finalPlacedItems);
        outLossArray[0] = placement.lowestWeightLoss;
        outLossArray[1] = placement.lowestMoveCost;
        return requiredItems;
    }

    /**
     * Query database to get the count of folder items from its id.
     */
    private int getFolderItemsCount(final long id) {

        int count = 0;
        final String[] projection = new String[]{"_id", "intent"};
        // Counts every row whose container is the folder id; the projected columns are not read. A
        // query error is logged and the count seen so far is returned.
        final String selection = "container = " + id;
        Cursor c = null;
        try {
            c = mActivity.getContentResolver().query(
                    LauncherProvider.getUsingFavoritesContentUri(mActivity.getApplicationContext()), projection, selection, null, null, null);
            if (c != null) {
                while (c.moveToNext()) {
                    count++;
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "[getFolderItemsCount] Query fail: " + e.getMessage());
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return count;
    }

    /**
     * Called once the preview view is inflated: attaches it, hands it the shared view list, then
     * runs the binds queued while waiting, in order.
     */
    public void viewInflateComplete(PreviewScreen preview) {
        // The page opened again makes a new preview: the widgets the old one holds go back home.
        if (mPreviewScreen != null && mPreviewScreen != preview) {
            mPreviewScreen.addWidgetBackToWorkspace();
        }
        mPreviewScreen = preview;
        mPreviewScreen.setAllItemsView(mAllItemsView);
        mIsViewInflateComplete = true;
        for (Runnable runnable : mBindOnCompleteList) {
            runnable.run();
        }
        mBindOnCompleteList.clear();
    }

    /**
     * From here on BindPreviewRunnable queues itself again until the next viewInflateComplete.
     */
    public void resetViewInflate() {
        mIsViewInflateComplete = false;
    }

    /**
     * Returns true when the runnable was queued, telling the caller to stop; false means the view
     * is ready and the caller should go on now.
     */
    public boolean waitUntilViewInflateComplete(Runnable runnable) {
        if (!mIsViewInflateComplete) {
            mBindOnCompleteList.add(runnable);
            return true;
        }
        return false;
    }

    /**
     * Returns the selected grid's workspace entries followed by its hotseat entries, computing
     * either list when it is not cached; lists computed here are not stored in the maps. Returns
     * null after release.
     */
    public ArrayList<DbEntry> getSelectedArray() {
        ConcurrentHashMap<Point, ArrayList<DbEntry>> gridLayoutMap = mGridLayoutMap;
        if (gridLayoutMap == null) {
            Log.w(TAG, "getSelectedArray: mGridLayoutMap is null");
            return null;
        }
        ArrayList<DbEntry> gridList = gridLayoutMap.get(mSelectGrid);
        if (gridList == null) {
            gridList = migrateByStep(mSelectGrid);
        }
        ArrayList<DbEntry> hotseatList = mHotseatLayoutMap.get(mSelectGrid);
        if (hotseatList == null) {
            hotseatList = migrateHotseat(mSelectGrid);
        }
        ArrayList<DbEntry> selected = new ArrayList<>();
        selected.addAll(gridList);
        selected.addAll(hotseatList);
        return selected;
    }

    /**
     * Branch-and-bound search placing itemsToPlace into free cells of occupied, minimising first
     * the total weight of items left out, then the move cost. It changes the items and occupied
     * while searching and restores them on backtrack, saving a deep copy of each better complete
     * placement.
     */
    private class OptimalPlacementSolution {

        private final GridOccupancy occupied;
        private final ArrayList<DbEntry> itemsToPlace;
        /**
         * When true, every cell is equally good for a 1x1 item, moving one adds no cost, and a 1x1
         * item is not dropped while a free cell exists.
         */
        private final boolean ignoreMove;

        // Keeps track of best placement solution so far.
        ArrayList<DbEntry> finalPlacedItems;
        // Least cost incurred by the current solution. Lower is better.
        float lowestWeightLoss = Float.MAX_VALUE;
        // Least distance moved by the items in the current solution. Lower is better.
        float lowestMoveCost = Float.MAX_VALUE;

        /**
         * First row the search may use; every caller here passes 0.
         */
        private final int startY;

        private int trgX = 0;
        private int trgY = 0;

        public OptimalPlacementSolution(GridOccupancy occupied,
                ArrayList<DbEntry> itemsToPlace, int firstScreen,
                boolean ignoreMove, int trgX, int trgY) {
            this.occupied = occupied;
            this.itemsToPlace = itemsToPlace;
            this.ignoreMove = ignoreMove;
            this.startY = firstScreen;
            this.trgX = trgX;
            this.trgY = trgY;
            // Sorted by DbEntry's own ordering, which fixes the order items are tried; the
            // caller's list is reordered in place.
            Collections.sort(itemsToPlace);
        }

        public OptimalPlacementSolution(GridOccupancy occupied,
                ArrayList<DbEntry> itemsToPlace,
                int firstScreen, int trgX, int trgY) {
            this(occupied, itemsToPlace, firstScreen, false, trgX, trgY);
        }

        // Recursively finds all the possible permutations of the grid placement and finds the
        // one that minimizes overall move cost and placement is most compact.
        public void find() {
            find(0, 0, 0, new ArrayList<DbEntry>());
        }

        /**
         * index is the next item to place; placedItems holds the items placed so far on this
         * branch.
         */
        public void find(int index, float currentWeightLoss,
                float currentMoveCost, ArrayList<DbEntry> placedItems) {
            // A branch stops once its loss reaches the best complete loss so far, so a new
            // solution must lose strictly less weight to replace the stored one.
            if (currentWeightLoss >= lowestWeightLoss
                    || (currentWeightLoss == lowestWeightLoss &&
                    currentMoveCost >= lowestMoveCost)) {
                return;
            }
            if (index >= itemsToPlace.size()) {
                // Index out of bounds means that all items have been placed in a permutation.
                // Save it as the bestSolution so far
                lowestWeightLoss = currentWeightLoss;
                lowestMoveCost = currentMoveCost;
                // A deep copy is needed because backtracking resets the cells of these same entry
                // objects.
                finalPlacedItems = GridSizeMigrationTask.deepCopy(placedItems);
                return;
            }

            final DbEntry item = itemsToPlace.get(index);

            // The original cell is saved to restore on backtrack and to measure distance from.
            final int prevX = item.cellX;
            final int prevY = item.cellY;
            final ArrayList<DbEntry> nextItemList = new ArrayList<>(placedItems.size() + 1);
            nextItemList.addAll(placedItems);
            nextItemList.add(item);

            if (item.spanX <= 1 && item.spanY <= 1) {
                // place a single item in the next cell and DFS.
                int bestX = Integer.MAX_VALUE;
                int bestY = Integer.MAX_VALUE;
                int bestDistanceChange = Integer.MAX_VALUE;
                for (int y = startY; y < trgY; y++) {
                    // Find the vacant cell closest to the item's original position.
                    for (int x = 0; x < trgX; x++) {
                        if (!occupied.cells[x][y].isEmpty()) {
                            continue;
                        }
                        // Squared distance to the original cell; e.g. an item at (3,2) prefers a
                        // free (3,1), d=1, over (0,2), d=9. On ties the first cell found, top row
                        // first, is kept.
                        final int d = ignoreMove ? 0
                                : (item.cellX - x) * (item.cellX - x)
                                + (item.cellY - y) * (item.cellY - y);
                        if (d < bestDistanceChange) {
                            bestDistanceChange = d;
                            bestX = x;
                            bestY = y;
                        }
                    }
                }
                // Both stay at Integer.MAX_VALUE when no free cell exists, failing this test.
                if (bestX < trgX && bestY < trgY) {
                    // Cost adds 1 per changed coordinate rather than the distance, so moving to
                    // another row and column costs 2.
                    float newDistanceChange = currentMoveCost;
                    if (bestX != prevX) {
                        item.cellX = bestX;
                        newDistanceChange++;
                    }
                    if (bestY != prevY) {
                        item.cellY = bestY;
                        newDistanceChange++;
                    }
                    if (ignoreMove) {
                        // ignore move cost
                        newDistanceChange = currentMoveCost;
                    }
                    occupied.markCells(item, GridOccupancyType.get(item));
                    find(index + 1, currentWeightLoss, newDistanceChange, nextItemList);
                    // Backtrack
                    occupied.markCells(item, GridOccupancyType.EMPTY);
                    item.cellX = prevX;
                    item.cellY = prevY;
                    // Skipping this item is explored too, but only when the next item is at least
                    // as heavy and moves are counted.
                    if (index + 1 < itemsToPlace.size()
                            && itemsToPlace.get(index + 1).weight >= item.weight) {
                        if (!ignoreMove) {
                            find(index + 1, currentWeightLoss + item.weight,
                                    currentMoveCost, placedItems);
                        }
                    }
                } else {
                    // If all positions are filled then remove this item.
                    for (int i = index + 1; i < itemsToPlace.size(); ++i) {
                        currentWeightLoss += itemsToPlace.get(i).weight;
                    }
                    // With no free cell left, every remaining item is dropped as well: their
                    // weights are added and the search jumps to the end, e.g. remaining weights
                    // 0.8, 1 and 2 add 3.8.
                    find(itemsToPlace.size(), currentWeightLoss + item.weight,
                            currentMoveCost, placedItems);
                }
            } else {
                // Every top-left cell is tried for a multi-cell item, at full size, one column
                // narrower, one row shorter and both; each shrink is allowed only above the item's
                // minimum span and adds 1 per dimension reduced.
                final int spanX = item.spanX;
                final int spanY = item.spanY;
                for (int y = startY; y < trgY; y++) {
                    for (int x = 0; x < trgX; x++) {
                        float newDistanceChange = currentMoveCost;
                        if (x != prevX) {
                            item.cellX = x;
                            newDistanceChange++;
                        }
                        if (y != prevY) {
                            item.cellY = y;
                            newDistanceChange++;
                        }
                        if (ignoreMove) {
                            newDistanceChange = currentMoveCost;
                        }

                        if (occupied.isRegionVacant(x, y, spanX, spanY)) {
                            occupied.markCells(item, GridOccupancyType.get(item));
                            find(index + 1, currentWeightLoss, newDistanceChange, nextItemList);
                            // Backtrack
                            occupied.markCells(item, GridOccupancyType.EMPTY);
                        }
                        if (spanX > item.minSpanX && occupied.isRegionVacant(x, y, spanX - 1,
                                spanY)) {
                            item.spanX--;
                            occupied.markCells(item, GridOccupancyType.get(item));
                            find(index + 1, currentWeightLoss,
                                    newDistanceChange + 1, nextItemList);
                            // Backtrack
                            occupied.markCells(item, GridOccupancyType.EMPTY);
                            item.spanX++;
                        }
                        if (spanY > item.minSpanY && occupied.isRegionVacant(x, y, spanX,
                                spanY - 1)) {
                            item.spanY--;
                            occupied.markCells(item, GridOccupancyType.get(item));
                            find(index + 1, currentWeightLoss, newDistanceChange + 1, nextItemList);
                            // Backtrack
                            occupied.markCells(item, GridOccupancyType.EMPTY);
                            item.spanY++;
                        }
                        // Try shrinking both spans, respecting the minimum spans
                        if (spanY > item.minSpanY && spanX > item.minSpanX && occupied.isRegionVacant
                                (x, y, spanX - 1, spanY - 1)) {
                            item.spanX--;
                            item.spanY--;
                            occupied.markCells(item, GridOccupancyType.get(item));
                            find(index + 1, currentWeightLoss, newDistanceChange + 2, nextItemList);
                            // Backtrack
                            occupied.markCells(item, GridOccupancyType.EMPTY);
                            item.spanX++;
                            item.spanY++;
                        }
                        // Restored after every candidate so the next cell is compared against the
                        // original position.
                        item.cellX = prevX;
                        item.cellY = prevY;
                    }
                }
                // Try without placing the item at all.
                find(index + 1, currentWeightLoss + item.weight, currentMoveCost, placedItems);
            }
        }
    }

    /**
     * Lays the current grid's entries into the larger selected grid without removing anything.
     * Widgets go first, resized between their minimum span and the grid, and keep their cell if
     * free; other items then keep theirs if free. Anything whose cell is taken or no longer fits
     * gets the first vacant region of its span, or -10,-10 if none remains.
     */
    private ArrayList<DbEntry> getExpandLayoutList() {
        GridOccupancy occupied = new GridOccupancy(mSelectGrid.x, mSelectGrid.y);
        // copy the current grid layout
        ArrayList<DbEntry> copyList = mGridLayoutMap.get(mCurrentGrid);
        if (copyList == null) {
            Log.w(TAG, "cannot get source items from gridlayout map, use empty list here");
            copyList = new ArrayList<>();
        }
        copyList = GridSizeMigrationTask.deepCopy(copyList);

        final ArrayList<DbEntry> needRepositionCells = new ArrayList<>();
        for (DbEntry entry : copyList) {
            if (entry.itemType != Favorites.ITEM_TYPE_APPWIDGET) {
                continue;
            }
            ItemInfo info = null;
            for (ItemInfo item : mCurrentWorkspaceAllItems) {
                if (item.id == entry.id) {
                    info = item;
                    break;
                }
            }
            if (info == null) {
                Log.w(TAG, "getExpandLayoutList: can't find item!!!");
                continue;
            }
            final int wId = ((LauncherAppWidgetInfo) info).appWidgetId;
            final LauncherAppWidgetProviderInfo providerInfo =
                    AppWidgetManagerCompat.getInstance(mActivity).
                            getLauncherAppWidgetInfo(wId);
            if (providerInfo == null) {
                Log.w(TAG, "getExpandLayoutList: Provider info is null");
                continue;
            }
            // Called first so that getActuallyMinSpans is read after the provider is updated for
            // the selected grid.
            providerInfo.updateSpansForGridChange(mActivity,
                    mSelectGrid.x, mSelectGrid.y);
            Point p = providerInfo.getActuallyMinSpans();
            Log.d(TAG, "getExpandLayoutList: Provider info min = " + p);
            if (p != null) {
                entry.minSpanX = p.x > 0 ? p.x : entry.spanX;
                entry.minSpanY = p.y > 0 ? p.y : entry.spanY;
                // Spans are clamped to the grid and then raised to the minimum, so the minimum
                // wins if it exceeds the grid; e.g. spanX 5 with minimum 2 on a 4-column grid
                // becomes 4.
                if (entry.spanX > mSelectGrid.x) {
                    entry.spanX = mSelectGrid.x;
                }
                if (entry.spanY > mSelectGrid.y) {
                    entry.spanY = mSelectGrid.y;
                }
                if (entry.spanX < entry.minSpanX) {
                    entry.spanX = entry.minSpanX;
                }
                if (entry.spanY < entry.minSpanY) {
                    entry.spanY = entry.minSpanY;
                }
            }
            // Widgets are marked before other items, so when an icon shares cells with a widget
            // the icon is the one moved.
            if (!occupied
                    .isRegionVacant(entry.cellX, entry.cellY, entry.spanX, entry.spanY)) {
                // needs a new position
                needRepositionCells.add(entry);
                continue;
            }
            // mark as occupied
            occupied.markCells(entry, true);
        }
        for (final DbEntry entry : copyList) {
            if (entry.itemType == Favorites.ITEM_TYPE_APPWIDGET) {
                continue;
            }
            if (!occupied
                    .isRegionVacant(entry.cellX, entry.cellY, entry.spanX, entry.spanY)) {
                // needs a new position
                needRepositionCells.add(entry);
                continue;
            }
            // mark as occupied
            occupied.markCells(entry, true);
        }

        // Repositioning runs in queue order, widgets first, and each entry claims its cells at
        // once so later ones avoid them.
        for (final DbEntry item : needRepositionCells) {
            int[] vacantOut = new int[2];
            if (occupied.findVacantCell(vacantOut, item.spanX, item.spanY)) {
                item.cellX = vacantOut[0];
                item.cellY = vacantOut[1];
                occupied.markCells(item, true);
                Log.d(TAG, "getExpandLayoutList: item = " + item
                        + ", found vacantOut= " + vacantOut[0] + "," + vacantOut[1]);
            } else {
                // With no room left the entry stays in the list but is parked off the grid.
                item.cellX = -10;
                item.cellY = -10;
            }
        }
        return copyList;
    }
}
