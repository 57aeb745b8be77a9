/*
 * Holds the current list of suggested apps and notifies listeners when it changes. load saves the
 * current list as the previous one, clears every app's suggestionApp link, and rebuilds the
 * current list by matching suggestion names to the package names of apps that are not hidden. It
 * then compares the old and new lists in order, and only a change posts a callback to each
 * listener through the task worker's postUI.
 */
package net.ixlalor.launcher.model;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.ixlalor.launcher.AppInfo;
import net.ixlalor.launcher.PreferencesHelper;
import net.ixlalor.launcher.suggestionapp.SuggestionAppInfo;
import net.ixlalor.launcher.util.TaskWorkerManager;

public class SuggestionAppsModel {

    private static final String TAG = SuggestionAppsModel.class.getSimpleName();

    private final Context mContext;

    /**
     * Copy-on-write lists let readers of getList iterate while load rewrites them, without a
     * ConcurrentModificationException, though a reader may see the list mid-rebuild, for example
     * empty.
     */
    private final List<SuggestionAppInfo> mLastSuggestionApps = new CopyOnWriteArrayList<>();
    private final List<SuggestionAppInfo> mCurrentSuggestionApps = new CopyOnWriteArrayList<>();
    private final List<OnSuggestionAppsUpdatedListener> mListeners = new ArrayList<>();

    public SuggestionAppsModel(Context context){
        mContext = context;
    }

    public boolean load(List<AppInfo> allapps) {
        mLastSuggestionApps.clear();
        mLastSuggestionApps.addAll(mCurrentSuggestionApps);
        mCurrentSuggestionApps.clear();

        for (AppInfo app : allapps) {
            // Cleared first so that an app which stops matching does not keep a stale link.
            app.suggestionApp = null;
        }
        List<SuggestionAppInfo> suggestionAppsInfo = new ArrayList<>();
        PreferencesHelper.allAppsSuggestionAppsEnable(mContext);
        Log.d(TAG, "load#   no the suggestion apps");
        if (!suggestionAppsInfo.isEmpty()) {
            for (AppInfo info : allapps) {
                for (SuggestionAppInfo appInfo : suggestionAppsInfo) {
                    if (!info.hidden && TextUtils
                            .equals(appInfo.name, info.componentName.getPackageName())) {
                        mCurrentSuggestionApps.add(appInfo);
                        info.suggestionApp = appInfo;
                        // Stops at the first matching suggestion, so each app gets at most one.
                        // Two apps from the same package would each add the same suggestion, so it
                        // can appear twice in the list.
                        break;
                    }
                }
            }
        }
        boolean dataChange = compareDataChange(mLastSuggestionApps, mCurrentSuggestionApps);
        if (dataChange) {
            notifyDataChanged(mCurrentSuggestionApps);
        }
        Log.d(TAG, "load# actual count: " + mCurrentSuggestionApps.size()
                + ", dataChanged: " + dataChange);
        return dataChange;
    }

    private boolean compareDataChange(List<SuggestionAppInfo> oldInfos,
            List<SuggestionAppInfo> currentInfos) {
        // Order matters: [a, b] against [b, a] has equal sizes but differs at index 0, so it
        // counts as a change.
        if (oldInfos.size() != currentInfos.size()) {
            return true;
        }
        for (int i = 0; i < oldInfos.size(); i++) {
            if (!oldInfos.get(i).equals(currentInfos.get(i))) {
                return true;
            }
        }

        return false;
    }

    public List<SuggestionAppInfo> getList() {
        return mCurrentSuggestionApps;
    }

    public void registerUpdateListener(OnSuggestionAppsUpdatedListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unregisterUpdateListener(OnSuggestionAppsUpdatedListener listener) {
        mListeners.remove(listener);
    }

    /**
     * The live current list is passed, not a copy, so a listener sees any changes made by a later
     * load.
     */
    private void notifyDataChanged(List<SuggestionAppInfo> apps) {
        if (mListeners.size() == 0) {
            return;
        }
        for (OnSuggestionAppsUpdatedListener listener : mListeners) {
            // Each posted runnable holds its listener, so a listener unregistered after posting is
            // still called once.
            TaskWorkerManager.get().getTaskWorker().postUI(
                    () -> listener.onSuggestionAppsUpdated(apps));
        }
    }

    public interface OnSuggestionAppsUpdatedListener {
        void onSuggestionAppsUpdated(List<SuggestionAppInfo> apps);
    }
}
