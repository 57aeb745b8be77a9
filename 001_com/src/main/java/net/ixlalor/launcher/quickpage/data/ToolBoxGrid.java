/*
 * Maintains the quick page toolbox card: a list of shelf items loaded from storage under
 * "toolbox_json_items", optionally shown behind a guide item while the toolbox tip preference is
 * set. Lists are handed to an AsyncAssetExtractor, and its onAllAssetExtracted callback runs
 * notifyToolBoxChanged, which refreshes the bound view holder and recomputes the card's row count.
 * The row count is 0, 1 or 2, derived from the item count against the configured column count,
 * unless a manual resize stored in preferences pins it. Package removal, restore progress and deep
 * shortcut changes edit items in place or remove them, save the shortened list and notify.
 * bindItem registers this object as icon callback and restore listener, and onRemove undoes the
 * listener registration and quits the extractor.
 */
package net.ixlalor.launcher.quickpage.data;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInstaller;
import android.os.Looper;
import android.os.UserHandle;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import net.ixlalor.launcher.Launcher;
import net.ixlalor.launcher.PreferencesHelper;
import net.ixlalor.launcher.R;
import net.ixlalor.launcher.Utilities;
import net.ixlalor.launcher.compat.PackageInstallerCompat;
import net.ixlalor.launcher.quickpage.util.ShelfPreferencesHelper;
import net.ixlalor.launcher.quickpage.view.viewholder.RecentGridViewHolder;
import net.ixlalor.launcher.util.AsyncAssetExtractor;
import net.ixlalor.launcher.util.ComponentKey;
import net.ixlalor.launcher.util.TaskWorkerManager;

public class ToolBoxGrid extends QuickPageItem implements AsyncAssetExtractor.IAssetExtractorListener,
        IRecentGrid, IconCallback, GridItemProvider.OnPackageUpdateListener {
    public static final int MAX_TOOL_BOX_COUNT = 10;

    public static final int MIN_TOOL_BOX_COUNT = 0;
    /**
     * Row-count bounds that updateSize returns for a toolbox that fits in one row or needs more.
     */
    public static final int MIN_TOOL_BOX_ROW_COUNT = 1;
    public static final int MAX_TOOL_BOX_ROW_COUNT = 2;

    private final String TAG = ToolBoxGrid.class.getSimpleName();

    private Context mContext;
    /**
     * Copy-on-write, so loops such as the one in onPackageRemoved walk a snapshot and are not
     * disturbed by a concurrent clear or add.
     */
    private CopyOnWriteArrayList<ShelfWorkspaceItemInfo> mToolBoxList = new CopyOnWriteArrayList<>();
    /**
     * Filled only while the tip should show: the guide item first, then the entries of
     * mToolBoxList; bindItem, updateSize and getToolBoxList use it in place of mToolBoxList in
     * that state.
     */
    private CopyOnWriteArrayList<ShelfWorkspaceItemInfo> mToolBoxListForGuide = new CopyOnWriteArrayList<>();

    /**
     * Current row count of the card, either computed by updateSize or taken from the stored manual
     * resize.
     */
    private int mSize;
    private final int mColumnCount;
    private AsyncAssetExtractor mExtractor;
    public RecentGridViewHolder mViewHolder;
    /**
     * While true, updateSize leaves mSize alone.
     */
    private boolean mIsResized;

    /**
     * A stored resize value other than 0 overrides the passed size, e.g. stored 2 with size 1
     * gives mSize 2 and mIsResized true; stored 0 keeps size and leaves mIsResized false.
     */
    public ToolBoxGrid(Context context, int size, int id, boolean isResized) {
        mContext = context.getApplicationContext();
        mId = id;

        mColumnCount = mContext.getResources().getInteger(R.integer.config_recentAppsColumns);
        int resizeCount = getOnItemreSize();
        mIsResized = resizeCount != 0;
        mSize = mIsResized ? resizeCount : size;

        checkExtractor();
    }

    /**
     * Persisted manual row count; 0 means none is stored, which setSize and the constructor treat
     * as "size automatically".
     */
    public int getOnItemreSize() {
        return PreferencesHelper.getPrefs(mContext)
                .getInt("toolboox_resize", 0);
    }

    /**
     * Written with apply(), so the value is saved asynchronously; storing 0 turns the override off
     * for later reads.
     */
    public void setOnItemreSize(int size) {
        PreferencesHelper.getPrefs(mContext).edit()
                .putInt("toolboox_resize", size).apply();
    }

    /**
     * On the main thread the load is posted to the shelf worker and ends with bindItem; on any
     * other thread it runs inline and does not bind.
     */
    @Override
    public void loadData() {
        checkExtractor();
        if(Looper.getMainLooper().isCurrentThread()){
            TaskWorkerManager.get().getShelfTaskWorker().post(() -> {
                try {
                    mToolBoxList = GridItemProvider.getToolBoxItems("toolbox_json_items");
                    // If any loaded item carries the "wechat_transit" shortcut id, the tip is
                    // switched off in preferences for good; otherwise the guide list is rebuilt
                    // from scratch. When the tip is already off, the guide list is left as it was.
                    boolean needshown = ShelfPreferencesHelper.getToolboxTipNeedShow(mContext);
                    if (needshown) {
                        // the guide is no longer shown once the wechat transit item is in the toolbox
                        for (ShelfWorkspaceItemInfo item : mToolBoxList) {
                            if ("wechat_transit".equals(item.intent.getStringExtra("shortcut_id"))) {
                                needshown = false;
                                ShelfPreferencesHelper.setToolboxTipDontShow(mContext);
                                break;
                            }
                        }
                        if (needshown) {
                            mToolBoxListForGuide.clear();
                            mToolBoxListForGuide.add(GridItemProvider.getToolBoxGuideItem());
                            mToolBoxListForGuide.addAll(mToolBoxList);
                        }
                    }
                    bindItem();
                } catch (Exception e) {
                    Log.w(TAG, "loadData: load fail. " + e.getMessage());
                    e.printStackTrace();
                }
            });
        }else{
            try {
                mToolBoxList = GridItemProvider.getToolBoxItems("toolbox_json_items");
                boolean needshown = ShelfPreferencesHelper.getToolboxTipNeedShow(mContext);
                if (needshown) {
                    // the guide is no longer shown once the wechat transit item is in the toolbox
                    for (ShelfWorkspaceItemInfo item : mToolBoxList) {
                        if ("wechat_transit".equals(item.intent.getStringExtra("shortcut_id"))) {
                            needshown = false;
                            ShelfPreferencesHelper.setToolboxTipDontShow(mContext);
                            break;
                        }
                    }
                    if (needshown) {
                        mToolBoxListForGuide.clear();
                        mToolBoxListForGuide.add(GridItemProvider.getToolBoxGuideItem());
                        mToolBoxListForGuide.addAll(mToolBoxList);
                    }
                }
            } catch (Exception e) {
                Log.w(TAG, "loadData: load fail. " + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * Replaces the list with deep copies, restarts asset loading on them and refreshes the view
     * and row count at once.
     */
    public void updateToolBoxList(CopyOnWriteArrayList<ShelfWorkspaceItemInfo> list) {
        if (list == null) {
            Log.w(TAG, "updateToolBoxList: list is null.");
            return;
        }
        // Keep deep copies so the caller's items are not shared.
        mToolBoxList.clear();
        for (ShelfWorkspaceItemInfo item : list) {
            mToolBoxList.add(item.deepCopy());
        }
        checkExtractor();
        mExtractor.load(mToolBoxList);
        notifyToolBoxChanged();
    }

    /**
     * Same replacement as updateToolBoxList, but the view and row count are refreshed only by a
     * later notifyToolBoxChanged, such as the one in onAllAssetExtracted.
     */
    public void updateToolBoxListDontNotify(CopyOnWriteArrayList<ShelfWorkspaceItemInfo> list) {
        if (list == null) {
            Log.w(TAG, "updateToolBoxList: list is null.");
            return;
        }
        // Keep deep copies so the caller's items are not shared.
        mToolBoxList.clear();
        for (ShelfWorkspaceItemInfo item : list) {
            mToolBoxList.add(item.deepCopy());
        }
        checkExtractor();
        mExtractor.load(mToolBoxList);
    }

    /**
     * Loads assets for whichever list is on display, then registers this object in the launcher's
     * icon callback map keyed by class name, so a later ToolBoxGrid bind replaces the earlier
     * entry.
     */
    @Override
    public void bindItem() {
        checkExtractor();
        if (mExtractor != null) {
            boolean needshown = ShelfPreferencesHelper.getToolboxTipNeedShow(mContext);
            if (needshown) {
                mExtractor.load(mToolBoxListForGuide);
            } else {
                mExtractor.load(mToolBoxList);
            }
        } else {
            Log.w(TAG, "bindItem: Extractor is null.");
        }

        Launcher launcher = Launcher.getLauncher(mContext);
        if (launcher != null && launcher.getQuickPage().getIconCallbacks() != null) {
            launcher.getQuickPage().getIconCallbacks().put(getClass().getName(), this);
        } else {
            Log.w(TAG, "add callback with null launcher. Should not be here.");
        }

        // Makes onRestoreUpdate receive install progress for restored packages until onRemove
        // unregisters it.
        GridItemProvider.registerRestoreListener(this);
    }

    @Override
    public void onAdd() {
    }

    @Override
    public void onAssetExtracted(ShelfWorkspaceItemInfo info) {
    }

    @Override
    public void onAllAssetExtracted() {
        if (mToolBoxList == null) {
            Log.w(TAG, "ToolBoxGrid, onAllAssetExtracted: list is null.");
            return;
        }
        notifyToolBoxChanged();
    }

    /**
     * Without a view holder the adapter refresh is skipped, but updateSize still runs.
     */
    public void notifyToolBoxChanged() {
        if (mViewHolder != null) {
            notifyItemAdapterChanged(mViewHolder.getAdapterPosition(), false);
        } else {
            Log.w(TAG, "notifyToolBoxChanged: mViewHolder is null.");
        }
        updateSize();
    }

    @Override
    public int getViewType() {
        return 7;
    }

    @Override
    public String getTitle() {
        if (mContext == null) {
            return null;
        }
        return mContext.getString(R.string.toolbox);
    }

    @Override
    public int getPreferenceKey() {
        return R.string.quick_page_settings_preference_toolbox;
    }

    @Override
    public int getIcon() {
        return R.mipmap.ic_toolbox;
    }

    @Override
    public int getSize() {
        return mSize;
    }

    /**
     * With no stored resize, a size of 0 is ignored, so mSize is never set to 0 here; e.g. mSize 1
     * then setSize(2) gives 2, setSize(0) keeps 1. With a stored resize the argument is ignored
     * and mSize is reset to the stored value. The log prints the old mSize.
     */
    @Override
    public void setSize(int size) {
        if (getOnItemreSize() == 0) {
            if (size == 0) {
                return;
            }
            Log.i(TAG,"ToolBoxGrid.setSize" +  mSize);
            mSize = size;
        } else {
            mSize = getOnItemreSize();
        }
    }

    public void setResized(boolean resize) {
        mIsResized = resize;
    }

    public boolean isResized() {
        return mIsResized;
    }

    /**
     * Example with 5 columns: while the guide shows, 5 guide-list entries give 5+1=6 > 5, so 2
     * rows; with the tip off, 5 items give 1 row and 6 items give 2 rows.
     */
    private void updateSize() {
        int size;
        boolean needshown = ShelfPreferencesHelper.getToolboxTipNeedShow(mContext);
        if (needshown) {
            if (mToolBoxListForGuide.size() == 0) {
                size = 0;
            } else if ((mToolBoxListForGuide.size() + 1) <= mColumnCount) { // add one
                size = MIN_TOOL_BOX_ROW_COUNT;
            } else {
                size = MAX_TOOL_BOX_ROW_COUNT;
            }
        } else {
            if (mToolBoxList.size() == 0) {
                size = 0;
            } else if (mToolBoxList.size() <= mColumnCount) {
                size = MIN_TOOL_BOX_ROW_COUNT;
            } else {
                size = MAX_TOOL_BOX_ROW_COUNT;
            }
        }
        // A manual resize is dropped when the toolbox computes as empty or mSize is 0, so it
        // returns to automatic sizing; the stored preference value is not cleared here.
        if (mIsResized && (size == 0 || mSize == 0)) {
            mIsResized = false;
        }

        if (mIsResized) {
            Log.d(TAG, "item has manually resized, no need to update");
            return;
        }

        // The size change is announced only when the value differs, but the view holder's attach
        // hook runs on every automatic update.
        if (mSize != size) {
            mSize = size;
            notifyItemSizeChanged();
        }

        if (mViewHolder != null) {
            mViewHolder.onItemViewAttached();
        }
    }

    @Override
    public String getComponent() {
        // The result depends only on the class, so every instance reports the same component
        // string.
        return ToolBoxGrid.class.getPackage() + "/" + ToolBoxGrid.class.getCanonicalName();
    }

    @Override
    public String toString() {
        return String.format(Locale.getDefault(),
                "ToolBoxGrid{id=%d, size=%d, count=%d}", mId, mSize, mToolBoxList.size());
    }

    @Override
    public boolean isEmpty() {
        // Checks only the real items; the guide item does not count.
        return mToolBoxList.isEmpty();
    }

    @Override
    public void onRemove() {
        // mExtractor is set by the constructor's checkExtractor, so it exists here.
        mExtractor.quit();
        mToolBoxList.clear();
        mToolBoxListForGuide.clear();
        GridItemProvider.unregisterRestoreListener(this);
    }

    @Override
    public int getIndex() {
        return mId;
    }

    /**
     * Returns the live list, not a copy, and the guide list while the tip is showing.
     */
    public CopyOnWriteArrayList<ShelfWorkspaceItemInfo> getToolBoxList() {
        boolean needshown = ShelfPreferencesHelper.getToolboxTipNeedShow(mContext);
        if (needshown) {
            return mToolBoxListForGuide;
        }
        return mToolBoxList;
    }

    @Override
    public void onIconSizeChanged() {
        if (mViewHolder != null) {
            mViewHolder.applyIconSize();
        } else {
            Log.w(TAG, "[applyIconSize] mViewHolder is null");
        }
    }

    @Override
    public void onIconPackChanged() {
        Log.d(TAG, "onIconPackChanged");
        // Rebinding reloads the assets of the whole displayed list.
        bindItem();
    }

    @Override
    public void onCustomIconChanged(String packageName, UserHandle user) {
        Log.d(TAG, "onCustomIconChanged: pkg= " + packageName + ", user= " + user);
        checkExtractor();
        if (mExtractor != null) {
            // Reloads only the items picked out of mToolBoxList by the Utilities helper for this
            // package and user.
            mExtractor.load(Utilities.getShelfShortcutInfoUpdateList(packageName, user, mToolBoxList));
        } else {
            Log.d(TAG, "onCustomIconChanged: Extractor is null.");
        }
    }

    @Override
    public void onDynamicIconChanged(HashSet<ComponentName> cnList, UserHandle user) {
        StringBuilder sb = new StringBuilder();
        sb.append("onDynamicIconChanged: ComponentName= ");
        for (ComponentName cn : cnList) {
            sb.append(cn).append(", ");
        }
        sb.append("user = " + user);

        Log.d(TAG, sb.toString());
        checkExtractor();
        if (mExtractor != null) {
            // Reloads only the items picked out of mToolBoxList for these components and user.
            mExtractor.load(Utilities.getShelfShortcutInfoUpdateList(cnList, user, mToolBoxList));
        } else {
            Log.d(TAG, "onDynamicIconChanged: Extractor is null.");
        }
    }

    /**
     * The active install session cache is refreshed on the shelf worker; the scan of items then
     * runs on the UI thread using that snapshot.
     */
    @Override
    public void onDeepShortcutChanged(HashMap<ComponentKey, Integer> stateCaches) {
        TaskWorkerManager.get().getShelfTaskWorker().post(new Runnable() {
            @Override
            public void run() {
                final HashMap<String, PackageInstaller.SessionInfo> pkgUserMap = PackageInstallerCompat.getInstance(mContext).
                        updateAndGetActiveSessionCache();
                TaskWorkerManager.get().getShelfTaskWorker().postUI(() -> {
                    ArrayList<ShelfWorkspaceItemInfo> removeList = new ArrayList<>();
                    boolean hasChanged = false;
                    for (ShelfWorkspaceItemInfo item : mToolBoxList) {
                        // Only items of type 6 are checked against deep shortcut existence; the
                        // rest are kept.
                        if (item.itemType != 6) {
                            continue;
                        }
                        ComponentName cn = item.getComponent();
                        if (cn == null) { // fall back to the target component
                            cn = item.getTargetComponent();
                            if (cn == null) {
                                continue;
                            }
                        }

                        boolean isValidPkg = Utilities.isValidPackage(mContext, cn.getPackageName(), item.user);
                        boolean isNotFinishInstall = pkgUserMap.containsKey(cn.getPackageName());
                        boolean isInstalling = (item.status & 8) != 0;

                        // Items are kept while their install status bit is set, or while their
                        // package is not valid yet still has an active install session, e.g. a
                        // package mid-install keeps its shortcut.
                        if (isInstalling || (!isValidPkg && isNotFinishInstall)) {
                            continue;
                        }

                        // An item is removed only when its shortcut is gone and it is not one of
                        // the default special cases.
                        if (!Utilities.isDeepShortcutExist(mContext, cn, item.getDeepShortcutId(), item.user)
                                && !Utilities.isDefaultSpecialCases(item, mContext)) {
                            Log.d(TAG, "[onDeepShortcutChanged] remove deep shortcut:" + cn + ", id: " +
                                    item.getDeepShortcutId());
                            removeList.add(item);
                            hasChanged = true;
                        }
                    }
                    if (hasChanged) {
                        removeItem(removeList);
                    }
                });
            }
        });
    }

    /**
     * Both guards run on the calling thread; the removal, save and refresh are posted to the UI
     * thread, so they happen after this method returns.
     */
    protected void removeItem(ArrayList<ShelfWorkspaceItemInfo> removeList) {
        if (mToolBoxList == null || mToolBoxList.isEmpty()) {
            Log.w(TAG, "removeItem: ToolBoxList is corrupt.");
            return;
        }

        if (removeList == null || removeList.isEmpty()) {
            Log.w(TAG, "removeItem: removeList is corrupt.");
            return;
        }

        TaskWorkerManager.get().getShelfTaskWorker().postUI(() -> {
            mToolBoxList.removeAll(removeList);
            GridItemProvider.saveToolBoxItems(mToolBoxList);
            notifyToolBoxChanged();
        });
    }

    /**
     * Matches items by getComponent's package only, with no target-component fallback. State 1
     * copies the progress, 2 clears status bit 4, 0 sets progress to 100; other states only reload
     * the item.
     */
    public synchronized void updateItemForRestored(PackageInstallerCompat.PackageInstallInfo info) {
        String pkgName = info.packageName;

        if (mToolBoxList == null) {
            Log.e(TAG, "updateItemForRestored: restore ToolBoxList is null");
            return;
        }

        int count = mToolBoxList.size();
        if (count == 0) {
            Log.w(TAG, "updateItemForRestored: ToolBoxList count is 0.");
            return;
        }

        checkExtractor();
        // The count is read once before the loop, and each matching item is reloaded individually
        // through the extractor.
        for (int i = 0; i < count; ++i) {
            ShelfWorkspaceItemInfo item = mToolBoxList.get(i);
            if (item == null || (item.itemType != 0
                    && item.itemType != 6
                    && item.itemType != 1
                    && item.itemType != 999)
                    || item.getComponent() == null
                    || !item.getComponent().getPackageName().equals(pkgName)) {
                Log.d(TAG, "updateItemForRestored: restore item is not found: " + pkgName);
                continue;
            }
            Log.d(TAG, "updateItemForRestored: restore item is found: " + pkgName);
            if (info.state == 1) {
                item.setInstallProgress(info.progress);
            } else if (info.state == 2) {
                item.status &= ~4;
            } else if (info.state == 0) {
                item.setInstallProgress(100);
            }
            if (mExtractor != null) {
                mExtractor.loadItem(item);
            } else {
                Log.w(TAG, "updateItemForRestored: Extractor is null.");
            }
        }
    }

    /**
     * Differs from updateItemForRestored: it falls back to the target component, does not accept
     * type 1, and state 0 also resets status to 0.
     */
    @Override
    public void onRestoreUpdate(PackageInstallerCompat.PackageInstallInfo info) {
        String pkgName = info.packageName;

        if (mToolBoxList == null) {
            Log.e(TAG, "onRestoreUpdate: restore ToolBoxList is null");
            return;
        }

        int count = mToolBoxList.size();
        if (count == 0) {
            Log.w(TAG, "onRestoreUpdate: ToolBoxList count is 0.");
            return;
        }

        checkExtractor();
        for (int i = 0; i < count; ++i) {
            ShelfWorkspaceItemInfo item = mToolBoxList.get(i);
            ComponentName cn = item.getComponent();
            if (cn == null) { // fall back to the target component
                cn = item.getTargetComponent();
            }

            if ((item.itemType != 0
                    && item.itemType != 6
                    && item.itemType != 999)
                    || cn == null
                    || !cn.getPackageName().equals(pkgName)) {
                Log.d(TAG, "onRestoreUpdate: restore item is not found: " + pkgName + ", itemType= "
                        + item.itemType);
                continue;
            }
            Log.d(TAG, "onRestoreUpdate: restore item is found: " + pkgName);
            if (info.state == 1) {
                item.setInstallProgress(info.progress);
            } else if (info.state == 2) {
                item.status &= ~4;
            } else if (info.state == 0) {
                item.setInstallProgress(100);
                item.status = 0;
            }
            if (mExtractor != null) {
                mExtractor.loadItem(item);
            } else {
                Log.w(TAG, "onRestoreUpdate: Extractor is null.");
            }
        }
    }

    @Override
    public void onPackageAdded(String packageName, android.os.UserHandle user) {}

    /**
     * An item is removed only when both its package and its user match; items with no component or
     * no user are always kept.
     */
    @Override
    public void onPackageRemoved(String packageName, android.os.UserHandle user) {
        ArrayList<ShelfWorkspaceItemInfo> removeList = new ArrayList<>();
        boolean hasRemove = false;
        for (ShelfWorkspaceItemInfo info : mToolBoxList) {
            if (info.getComponent() != null && packageName.equals(info.getComponent().getPackageName())
                    && info.user != null && info.user.equals(user)) {
                removeList.add(info);
                hasRemove = true;
            }
        }

        if (hasRemove) {
            removeItem(removeList);
        }
    }

    /**
     * Every loading path calls this first, so loads go through a new extractor whenever the
     * current one is missing or reports itself not valid.
     */
    private void checkExtractor() {
        if (mExtractor == null || !mExtractor.isValid()) {
            mExtractor = new AsyncAssetExtractor(mContext, this);
        }
    }
}
