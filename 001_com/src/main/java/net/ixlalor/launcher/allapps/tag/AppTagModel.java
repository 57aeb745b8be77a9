/*
 * Adapts the launcher's tag manager for the presenter. It registers for tag changes when
 * constructed, and loadAppTagItems only asks the manager to notify, so lists come back through
 * onTagChangedUpdate. That method keeps tags with a nonzero id and at least one app, ranks them by
 * a resource-defined default order unless the user has reordered them, and passes the result to
 * every observer. Saving an order writes it to the manager and sets the order-changed preference;
 * shutdown drops all observers and unregisters.
 */
package net.ixlalor.launcher.allapps.tag;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import net.ixlalor.launcher.Launcher;
import net.ixlalor.launcher.LauncherApplication;
import net.ixlalor.launcher.PreferencesHelper;
import net.ixlalor.launcher.R;
import net.ixlalor.launcher.apptag.AppTagItem;
import net.ixlalor.launcher.apptag.AppTagManager;

public class AppTagModel implements AppTagContract.Model,
        AppTagManager.TagItemChangedCallback{

    private static final String TAG = "AppTagModel";

    /**
     * Observers are notified in registration order, and an observer added twice is called twice.
     */
    private List<AppTagObserver> mObservers = new ArrayList<>();
    private AppTagManager mAppTagManager;

    AppTagModel(Launcher launcher) {
        mAppTagManager = launcher.getModel().getAppTagManager();
        mAppTagManager.registerTagItemsChangeCallback(this);
    }

    @Override
    public void loadAppTagItems() {
        mAppTagManager.notifyAppTagChange(true);
    }

    @Override
    public void saveAppTagItemOrder(List<AppTagItem> categories) {
        mAppTagManager.changeAppTagItemsOrder((ArrayList<AppTagItem>) categories);
        // Setting this flag stops onTagChangedUpdate from replacing the user's order with the
        // default ranks.
        PreferencesHelper.setAppTagOrderChanged(true);
    }

    @Override
    public void addAppTagObserver(AppTagObserver observer) {
        mObservers.add(observer);
    }

    @Override
    public void removeAppTagObserver(AppTagObserver observer) {
        mObservers.remove(observer);
    }

    @Override
    public void shutdown() {
        mObservers.clear();
        if (mAppTagManager != null) {
            mAppTagManager.unregisterTagItemsChangeCallback(this);
        }
    }

    @Override
    public void onTagChangedUpdate(ArrayList<AppTagItem> tags) {
        Log.d(TAG, "onTagChangedUpdate#");
        // If every incoming rank is zero, including when the list is empty, the order-changed flag
        // is cleared so the default ranks apply below.
        boolean allRankZero = true;
        for (AppTagItem tag : tags) {
            if (tag.getRank() != 0) {
                allRankZero = false;
                break;
            }
        }
        if (allRankZero) {
            PreferencesHelper.setAppTagOrderChanged(false);
        }

        ArrayList<AppTagItem> items = new ArrayList<>();
        for (AppTagItem tag : tags) {
            if (tag.getId() != 0
                    && tag.getAppSize() > 0) {
                items.add(tag);
            }
        }

        // Apply the default ranks while the user has not reordered the tags
        if (!PreferencesHelper.isAppTagOrderChanged()) {
            Log.d(TAG, "onTagChangedUpdate# apply default ranks");
            List<Integer> defaultOrder = getDefaultAppTagOrder();
            if (!defaultOrder.isEmpty()) {
                // Ids missing from the default order get index -1 and sort first, and the sort is
                // stable. For example, a resource array [5, 3] gives the order [10000, 9999, 5,
                // 3], so ids 3, 10000 and 7 get indices 3, 0 and -1 and end up ranked 7, 10000, 3
                // as 0, 1, 2.
                items.sort(Comparator.comparingInt(item ->
                        defaultOrder.indexOf(item.getId())));
                int rank = 0;
                for (AppTagItem item : items) {
                    item.setRank(rank++);
                }
            }
        }

        for (AppTagObserver observer : mObservers) {
            observer.onUpdate(items);
        }
    }

    private List<Integer> getDefaultAppTagOrder() {
        Context context = LauncherApplication.getAppContext();
        // Without an application context, an empty list is returned, which skips the default
        // ranking.
        if (context == null) {
            Log.d(TAG, "onTagChangedUpdate# invalid context");
            return Collections.emptyList();
        }
        List<Integer> orderList = Arrays.stream(context.getResources().getIntArray(R.array.app_tag_default_order))
                .boxed().collect(Collectors.toList());
        // Inserting both at index 0 leaves 10000 first and 9999 second, ahead of every resource
        // entry.
        orderList.add(0, 9999);
        orderList.add(0, 10000);
        return orderList;
    }
}
