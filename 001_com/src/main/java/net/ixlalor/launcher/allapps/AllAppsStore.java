/*
 * Keeps the launcher's app list keyed by ComponentKey, adds recent-search, suggestion and
 * hidden-state data to each app, and tells registered listeners when anything changes. Each change
 * records a pending pinyin-dictionary operation in mOperator and the affected apps in
 * mTemporaryComponentToAppMapPinyin. notifyUpdate applies them through buildPinYinDictionary
 * before calling listeners, unless updates are deferred. In that case the changes build up and one
 * notification is replayed when deferral ends. Registered icon containers let dot and progress
 * changes reach visible BubbleTextViews directly.
 */
package net.ixlalor.launcher.allapps;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.function.Predicate;

import net.ixlalor.launcher.AppInfo;
import net.ixlalor.launcher.AppInfoHidden;
import net.ixlalor.launcher.BubbleTextView;
import net.ixlalor.launcher.ItemInfo;
import net.ixlalor.launcher.Launcher;
import net.ixlalor.launcher.LauncherAppState;
import net.ixlalor.launcher.PromiseAppInfo;
import net.ixlalor.launcher.Utilities;
import net.ixlalor.launcher.inputmethod.T9.HanYuPinYinHelper;
import net.ixlalor.launcher.inputmethod.T9.PinYinDictionaryOperator;
import net.ixlalor.launcher.inputmethod.T9.PinYinInfo;
import net.ixlalor.launcher.inputmethod.T9.PinYinNameComparator;
import net.ixlalor.launcher.inputmethod.T9.PinYinUnit;
import net.ixlalor.launcher.inputmethod.T9.PinYinUtil;
import net.ixlalor.launcher.inputmethod.T9.T9Util;
import net.ixlalor.launcher.model.SuggestionAppsModel;
import net.ixlalor.launcher.recentsearch.RecentSearchAppInfo;
import net.ixlalor.launcher.recentsearch.RecentSearchComparator;
import net.ixlalor.launcher.suggestionapp.SuggestionAppComparator;
import net.ixlalor.launcher.suggestionapp.SuggestionAppInfo;
import net.ixlalor.launcher.util.ComponentKey;
import net.ixlalor.launcher.util.PackageUserKey;

public class AllAppsStore implements SuggestionAppsModel.OnSuggestionAppsUpdatedListener {
    private static final String TAG = AllAppsStore.class.getSimpleName();
    private HanYuPinYinHelper mHanYuHelper;
    private final List<OnUpdateListener> mUpdateListeners = new ArrayList<>();
    /**
     * One key reused for every icon in updateNotificationDots; it is overwritten per icon, so the
     * predicate may rely on it only during its test call.
     */
    private PackageUserKey mTempKey = new PackageUserKey(null, null);
    /**
     * The store's main record; put replaces any earlier AppInfo with the same key, so each
     * component and user appears once.
     */
    private final HashMap<ComponentKey, AppInfo> mComponentToAppMap = new HashMap<>();
    private final ArrayList<ViewGroup> mIconContainers = new ArrayList<>();
    /**
     * Pinyin search index. Every build sorts it by name, and it is emptied whenever the keyboard
     * switch is unsupported.
     */
    private final List<PinYinInfo> mComponentToPinYinApps = new ArrayList<>();
    private Context mContext;
    private PinYinNameComparator mPinYinNameComparator;
    private Comparator<AppInfo> mRecentSearchComparator;
    private Comparator<AppInfo> mSuggestionAppComparator;
    /**
     * Apps added or removed since the last dictionary build; buildPinYinDictionary clears it at
     * the end.
     */
    private final HashMap<ComponentKey, AppInfo> mTemporaryComponentToAppMapPinyin = new HashMap<>();
    /**
     * The pending index operation, set only while NONE (see setDictionaryOperation) and reset to
     * NONE by each build.
     */
    private PinYinDictionaryOperator mOperator = PinYinDictionaryOperator.NONE;
    private boolean mDeferUpdates = false;
    /**
     * True when a notification was skipped during deferral, so setDeferUpdates can replay exactly
     * one.
     */
    private boolean mUpdatePending = false;

    public interface IconAction {
        void apply(BubbleTextView bubbleTextView);
    }

    public interface OnUpdateListener {
        void onAppsUpdated();
    }

    public AllAppsStore(Context context) {
        this.mContext = context;
        this.mRecentSearchComparator = RecentSearchComparator.getInstance().getComparatorByAppInfo();
        this.mSuggestionAppComparator = SuggestionAppComparator.getInstance().getComparatorByAppInfo();
        this.mPinYinNameComparator = new PinYinNameComparator(context);
    }

    /**
     * Returns the map's live values view, so later changes to the store show through it.
     */
    public Collection<AppInfo> getApps() {
        return this.mComponentToAppMap.values();
    }

    public Collection<AppInfoHidden> getHiddenApps() {
        List<AppInfoHidden> apps = new ArrayList<>();
        // Collects every app that has a hiddenAppInfo, including ones whose hidden flag is false.
        for (AppInfo app : getApps()) {
            if (app.hiddenAppInfo != null) {
                apps.add(app.hiddenAppInfo);
            }
        }
        return apps;
    }

    /**
     * SET is forced before addOrUpdateApps, replacing any pending operation and changes, and the
     * operator is only replaced while it is NONE, so the later UPDATE does not override SET and
     * the index is rebuilt from scratch.
     */
    public void setApps(List<AppInfo> apps) {
        this.mComponentToAppMap.clear();
        this.mTemporaryComponentToAppMapPinyin.clear();
        this.mOperator = PinYinDictionaryOperator.SET;
        addOrUpdateApps(apps);
    }

    public AppInfo getApp(ComponentKey componentKey) {
        return this.mComponentToAppMap.get(componentKey);
    }

    public AppInfoHidden getHiddenApp(ComponentKey componentKey) {
        AppInfo app = getApp(componentKey);
        if (app != null) {
            return app.hiddenAppInfo;
        }
        return null;
    }

    public boolean isAppHidden(ComponentKey componentKey) {
        AppInfo app = getApp(componentKey);
        // An unknown key is logged and reported as not hidden; an app without hiddenAppInfo also
        // counts as not hidden.
        if (app == null) {
            Log.e(TAG, "[isAppHidden] AppInfo is null with component key: " + componentKey);
            return false;
        } else if (app.hiddenAppInfo != null) {
            return app.hiddenAppInfo.hidden;
        } else {
            return false;
        }
    }

    public List<AppInfo> getRecentSearchApps() {
        List<AppInfo> prepareRecentSearchApps = new ArrayList<>();
        // Hidden apps are not filtered here, unlike getSuggestionApps.
        for (AppInfo appInfo : getApps()) {
            if (appInfo.recentSearchApp != null) {
                prepareRecentSearchApps.add(appInfo);
            }
        }
        prepareRecentSearchApps.sort(this.mRecentSearchComparator);
        return prepareRecentSearchApps;
    }

    public List<AppInfo> getSuggestionApps() {
        List<AppInfo> prepareSuggestionApps = new ArrayList<>();
        for (AppInfo appInfo : getApps()) {
            if (!appInfo.hidden && appInfo.suggestionApp != null) {
                prepareSuggestionApps.add(appInfo);
            }
        }
        prepareSuggestionApps.sort(this.mSuggestionAppComparator);
        return prepareSuggestionApps;
    }

    public void setDeferUpdates(boolean defer) {
        StringBuilder sb = new StringBuilder();
        sb.append("setDeferUpdates: ");
        sb.append(this.mDeferUpdates);
        sb.append(" ");
        sb.append(defer);
        sb.append(" ");
        sb.append(this.mUpdatePending);
        sb.append(" ");
        sb.append(toString());
        Log.d(TAG, sb.toString());
        // Repeating the current value does nothing beyond logging. Only a change from deferred to
        // not deferred, with a notification pending, fires notifyUpdate, once however many changes
        // were skipped.
        if (this.mDeferUpdates != defer) {
            this.mDeferUpdates = defer;
            if (!this.mDeferUpdates && this.mUpdatePending) {
                notifyUpdate();
                this.mUpdatePending = false;
            }
        }
    }

    public boolean isDeferred() {
        Log.d(TAG, "isDeferred: " + this.mDeferUpdates);
        return this.mDeferUpdates;
    }

    public void addOrUpdateApps(List<AppInfo> apps) {
        // Each app gets its recent-search and suggestion data before it is stored, so listeners
        // see the finished object.
        for (AppInfo app : apps) {
            updateRecentSearchInNeeded(app);
            updateSuggestionAppsIfNeeded(app);
            this.mComponentToAppMap.put(app.toComponentKey(), app);
            this.mTemporaryComponentToAppMapPinyin.put(app.toComponentKey(), app);
        }
        // Has effect only when no operation is pending; after setApps the operation stays SET. An
        // empty list still triggers a build and notification.
        setDictionaryOperation(PinYinDictionaryOperator.UPDATE);
        notifyUpdate();
    }

    private void updateRecentSearchInNeeded(AppInfo app) {
        for (RecentSearchAppInfo ai : LauncherAppState.getInstance(this.mContext).getModel().getRecentSearchAppModel().mAppListToRestore) {
            // Matches on both component name and user, and only for entries still marked
            // restoring. The copy's last argument is 0, and it is written back through the
            // Launcher's model writer, so the context must resolve to a Launcher.
            if (ai.restoring && app.componentName.equals(ai.componentKey.componentName) && app.user.equals(ai.componentKey.user)) {
                app.recentSearchApp = new RecentSearchAppInfo(ai.id, ai.componentKey, ai.count, ai.firstLaunch, ai.modified, 0);
                Log.i(TAG, "[QOOS-16608], set app.recentSearchApp 1 - [" + ai.componentKey.componentName + "]");
                Launcher.getLauncher(this.mContext).getModelWriter().addOrUpdateRecentSearchApp(app.recentSearchApp);
            }
        }
    }

    private void updateSuggestionAppsIfNeeded(AppInfo app) {
        for (SuggestionAppInfo ai : LauncherAppState.getInstance(this.mContext).getModel().getSuggestionAppModel().getList()) {
            // Matching is by package name alone, so every activity of a package gets the same
            // suggestion. If several entries share a name, the last one wins. An app with no match
            // keeps whatever suggestionApp it had.
            if (TextUtils.equals(app.componentName.getPackageName(), ai.name)) {
                app.suggestionApp = ai;
            }
        }
    }

    public void addOrUpdateHiddenApps(List<AppInfoHidden> appsHidden) {
        for (AppInfoHidden hidden : appsHidden) {
            AppInfo app = getApp(hidden.componentKey);
            // Hidden state attaches only to apps already in the map; unknown keys are logged and
            // skipped, so apps must be added first.
            if (app != null) {
                app.hiddenAppInfo = hidden;
                app.hidden = hidden.hidden;
            } else {
                StringBuilder sb = new StringBuilder();
                sb.append("[addOrUpdateHiddenApps] AppInfo is null with component key: ");
                sb.append(hidden.componentKey);
                Log.d(TAG, sb.toString());
            }
        }
        // No dictionary operation is recorded, so unless one is already pending the build only
        // re-sorts the index.
        notifyUpdate();
    }

    public void removeHiddenApp(List<AppInfo> hiddenApps) {
        // Works on the given objects directly, with no map lookup, so they should be the stored
        // instances for the change to be seen.
        for (AppInfo app : hiddenApps) {
            app.hiddenAppInfo = null;
            app.hidden = false;
        }
        notifyUpdate();
    }

    public void removeApps(List<AppInfo> apps) {
        for (AppInfo app : apps) {
            this.mComponentToAppMap.remove(app.toComponentKey());
            // Removed apps go into the same pending map as added ones. Which of the two this means
            // depends only on mOperator, so when adds are already pending the whole index is
            // rebuilt from the current apps instead.
            this.mTemporaryComponentToAppMapPinyin.put(app.toComponentKey(), app);
        }
        // Example: with an add deferred (UPDATE, temp {A}), removing B turns the pending set into
        // every remaining app and forces SET, so the build rebuilds the index from the current
        // apps.
        if (this.mOperator == PinYinDictionaryOperator.UPDATE || this.mOperator == PinYinDictionaryOperator.SET) {
            this.mTemporaryComponentToAppMapPinyin.clear();
            this.mTemporaryComponentToAppMapPinyin.putAll(this.mComponentToAppMap);
            this.mOperator = PinYinDictionaryOperator.SET;
        }
        // Recorded only when nothing is pending. After the switch to SET above it is ignored. With
        // REMOVE already pending, the removals simply add up in the temp map.
        setDictionaryOperation(PinYinDictionaryOperator.REMOVE);
        notifyUpdate();
    }

    public void removeRecentSearchApp(AppInfo app) {
        app.recentSearchApp = null;
        Log.i(TAG, "[QOOS-16608], removeRecentSearchApp - set app.recentSearchApp to null - [" + app.componentName + "]");
        // The operation is only ever NONE when this has effect, so any pending operation is kept,
        // and with none pending the build just re-sorts.
        setDictionaryOperation(PinYinDictionaryOperator.NONE);
        notifyUpdate();
    }

    public void removeAllRecentSearchApps() {
        for (AppInfo app : getApps()) {
            app.recentSearchApp = null;
            Log.i(TAG, "[QOOS-16608], removeAllRecentSearchApps - set app.recentSearchApp to null - [" + app.componentName + "]");
        }
        setDictionaryOperation(PinYinDictionaryOperator.NONE);
        notifyUpdate();
    }

    @Override
    public void onSuggestionAppsUpdated(List<SuggestionAppInfo> list) {
        // The list argument is not read; suggestion data is attached only in addOrUpdateApps. This
        // forces a full refresh of the hidden-apps list and notifies listeners.
        Launcher.getLauncher(this.mContext).getAppsView().getHiddenApps().setAnimationUpdateStyle(AlphabeticalAppsList.AnimationUpdateStyle.FULL_REFRESH);
        setDictionaryOperation(PinYinDictionaryOperator.NONE);
        notifyUpdate();
    }

    private void notifyUpdate() {
        // While deferred, the recorded operation and temp map stay as they are and keep collecting
        // until a later call builds them.
        if (this.mDeferUpdates) {
            Log.d(TAG, "notifyUpdate: mDeferUpdates is true.");
            this.mUpdatePending = true;
            return;
        }
        // The index is rebuilt before any listener runs, so listeners reading getPinyinApps see
        // the new state.
        buildPinYinDictionary();
        int n = this.mUpdateListeners.size();
        StringBuilder sb = new StringBuilder();
        sb.append("notifyUpdate count = ");
        sb.append(n);
        sb.append(". ");
        // Listeners are called in the order they were registered.
        for (int i = 0; i < n; i++) {
            sb.append("(");
            sb.append(i);
            sb.append(") ");
            sb.append(String.valueOf(this.mUpdateListeners.get(i)));
            sb.append(". ");
            this.mUpdateListeners.get(i).onAppsUpdated();
        }
        Log.d(TAG, sb.toString());
    }

    public void addUpdateListener(OnUpdateListener listener) {
        StringBuilder sb = new StringBuilder();
        sb.append("addUpdateListener: ");
        sb.append(listener);
        Log.d(TAG, sb.toString());
        // Duplicates are not checked, so a listener added twice is called twice per update;
        // removeUpdateListener drops one occurrence.
        this.mUpdateListeners.add(listener);
    }

    public void removeUpdateListener(OnUpdateListener listener) {
        StringBuilder sb = new StringBuilder();
        sb.append("removeUpdateListener: ");
        sb.append(listener);
        Log.d(TAG, sb.toString());
        this.mUpdateListeners.remove(listener);
    }

    public void registerIconContainer(ViewGroup iconContainer) {
        // Null is ignored; the same container can be registered more than once.
        if (iconContainer != null) {
            this.mIconContainers.add(iconContainer);
        }
    }

    public void unregisterIconContainer(ViewGroup iconContainer) {
        this.mIconContainers.remove(iconContainer);
    }

    public void updateNotificationDots(Predicate<PackageUserKey> updateKeysPredicate) {
        updateAllIcons(icon -> {
            if (icon.getTag() instanceof ItemInfo) {
                ItemInfo info = (ItemInfo) icon.getTag();
                // Only icons whose tag yields a key and passes the predicate are redrawn; others
                // are left untouched.
                if (this.mTempKey.updateFromItemInfo(info) && updateKeysPredicate.test(this.mTempKey)) {
                    icon.applyDotState(info, true);
                }
            }
        });
    }

    public void updatePromiseAppProgress(PromiseAppInfo app) {
        updateAllIcons(child -> {
            // Compares by reference, so only views tagged with this exact PromiseAppInfo object
            // are updated.
            if (child.getTag() == app) {
                child.applyProgressLevel(app.level);
            }
        });
    }

    private void updateAllIcons(IconAction action) {
        // Walks containers from last to first and checks only their direct children;
        // BubbleTextViews nested deeper are not reached.
        for (int j = this.mIconContainers.size() - 1; j >= 0; j--) {
            ViewGroup container = this.mIconContainers.get(j);
            int count = container.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = container.getChildAt(i);
                if (child instanceof BubbleTextView) {
                    action.apply((BubbleTextView) child);
                }
            }
        }
    }

    public Collection<PinYinInfo> getPinyinApps() {
        // Returns the live index, which each build clears, refills and re-sorts.
        return this.mComponentToPinYinApps;
    }

    private void setDictionaryOperation(PinYinDictionaryOperator operator) {
        // The first operation recorded since the last build wins. For example, UPDATE followed by
        // REMOVE stays UPDATE unless removeApps forces SET.
        if (this.mOperator == PinYinDictionaryOperator.NONE) {
            this.mOperator = operator;
        }
    }

    private void buildPinYinDictionary() {
        if (Utilities.supportKeyboardSwitch(this.mContext)) {
            long startTime = System.currentTimeMillis();
            // Example: index {A, B}, UPDATE with temp {B', C}. B's entry is removed, then B' and C
            // are added, and the sort gives A, B', C. SET instead refills from the temp map alone,
            // and REMOVE drops the entries whose keys appear in it.
            switch (this.mOperator) {
                case SET:
                    this.mComponentToPinYinApps.clear();
                    for (AppInfo appInfo : this.mTemporaryComponentToAppMapPinyin.values()) {
                        this.mComponentToPinYinApps.add(new PinYinInfo(appInfo, chineseStringToPinyinUnit(appInfo)));
                    }
                    break;
                case UPDATE:
                    for (ComponentKey key : this.mTemporaryComponentToAppMapPinyin.keySet()) {
                        this.mComponentToPinYinApps.removeIf(tempPinYinInfo -> key.equals(tempPinYinInfo.appInfo.toComponentKey()));
                    }
                    for (AppInfo appInfo : this.mTemporaryComponentToAppMapPinyin.values()) {
                        this.mComponentToPinYinApps.add(new PinYinInfo(appInfo, chineseStringToPinyinUnit(appInfo)));
                    }
                    break;
                case REMOVE:
                    for (AppInfo appInfo : this.mTemporaryComponentToAppMapPinyin.values()) {
                        this.mComponentToPinYinApps.removeIf(tempPinYinInfo -> appInfo.toComponentKey().equals(tempPinYinInfo.appInfo.toComponentKey()));
                    }
                    break;
                default:
                    break;
            }
            StringBuilder sb = new StringBuilder();
            sb.append("buildPinYinDictionary# OP: ");
            sb.append(this.mOperator);
            sb.append(" diff: ");
            sb.append(System.currentTimeMillis() - startTime);
            Log.d(TAG, sb.toString());
        } else {
            this.mComponentToPinYinApps.clear();
        }
        // The sort and the resets below run in both branches, so every notification leaves the
        // operation at NONE and the temp map empty.
        this.mComponentToPinYinApps.sort(this.mPinYinNameComparator.getAppInfoComparator());
        this.mOperator = PinYinDictionaryOperator.NONE;
        this.mTemporaryComponentToAppMapPinyin.clear();
    }

    private ArrayList<PinYinUnit> chineseStringToPinyinUnit(AppInfo mAppInfo) {
        // The helper is created on first use and reused for every later conversion.
        if (this.mHanYuHelper == null) {
            this.mHanYuHelper = new HanYuPinYinHelper(this.mContext);
        }
        ArrayList<PinYinUnit> pinYinUnitList = new ArrayList<>();
        PinYinUtil.chineseStringToPinyinUnit(this.mContext, T9Util.mapComponentToNameForPinyin(mAppInfo), pinYinUnitList, this.mHanYuHelper);
        return pinYinUnitList;
    }
}
