/*
 * Connects the tag model to the tag view and keeps track of the chosen tag. attachView registers
 * this presenter as the model's observer and starts a load. Each onUpdate records the recent
 * searches tag, pushes the tags and divider to the view, and clears the shown result if the chosen
 * tag has disappeared. The chosen tag is the single field mAppTagItem, replaced in
 * searchAppsOfTag, and the recent searches tag serves as the default; detachView unregisters and
 * shuts the model down.
 */
package net.ixlalor.launcher.allapps.tag;

import android.util.Log;

import java.util.List;

import net.ixlalor.launcher.LauncherApplication;
import net.ixlalor.launcher.PreferencesHelper;
import net.ixlalor.launcher.apptag.AppTagItem;
import net.ixlalor.launcher.datacollection.AnalyticHelper;

public class AppTagPresenter implements AppTagContract.Presenter, AppTagContract.Model.AppTagObserver {

    private static final String TAG = "AppTagPresenter";

    private AppTagContract.View mAppTagView;

    private AppTagModel mAppTagModel;
    private AppTagItem mAppTagItem;

    private AppTagItem mRecentSearchAppTagItem;

    /**
     * The view given here is the one used throughout; attachView does not store its argument.
     */
    AppTagPresenter(AppTagModel model, AppTagContract.View view) {
        mAppTagModel = model;
        mAppTagView = view;
    }

    @Override
    public void attachView(AppTagContract.View view) {
        mAppTagModel.addAppTagObserver(this);
        mAppTagModel.loadAppTagItems();
    }

    @Override
    public void detachView() {
        mAppTagModel.removeAppTagObserver(this);
        mAppTagModel.shutdown();
    }

    @Override
    public void init() {
        boolean isShow = PreferencesHelper.shouldShowAppCategoryTips(LauncherApplication.getAppContext());
        mAppTagView.showTip(isShow);

        mAppTagView.show();

        // Clearing first and then reselecting leaves only the recent searches tag highlighted, and
        // only when that tag has apps.
        clearAppTagSelection();
        setRecentSearchTagSelectedIfNeeded();
    }

    public void setRecentSearchTagSelectedIfNeeded() {
       if (hasRecentSearches()) {
            mAppTagView.setTagSelected(mRecentSearchAppTagItem, true);
        }
    }

    @Override
    public void reset() {
        clearAppTagSelection();
    }

    private void clearAppTagSelection() {
        mAppTagView.setTagSelected(mAppTagItem, false);
        mAppTagItem = null;
    }

    @Override
    public void updateAppTagItemOrder(List<AppTagItem> list) {
        mAppTagModel.saveAppTagItemOrder(list);
    }

    @Override
    public void searchAppsOfTag(AppTagItem appTagItem) {
        Log.d(TAG, "[ITN-43578]searchAppsOfTag, appTagItem=" + appTagItem);

        // Deselects the previous tag before selecting the new one and records it last, so the view
        // never keeps two tags highlighted; passing the same tag deselects and then reselects it.
        mAppTagView.setTagSelected(mAppTagItem, false);
        mAppTagView.setTagSelected(appTagItem, true);
        mAppTagView.displaySearchResult(appTagItem);
        mAppTagItem = appTagItem;
    }

    @Override
    public void searchAppsOfDefaultTag() {
        Log.d(TAG, "[ITN-43578]searchAppsOfDefaultTag, hasRecentSearches=" + hasRecentSearches());
        if (hasRecentSearches()) {
            searchAppsOfTag(mRecentSearchAppTagItem);
        }
    }

    public boolean hasAppTagSelected() {
        // Also counts as selected when recent searches has apps, because searchAppsOfDefaultTag
        // falls back to that tag.
        return mAppTagItem != null || hasRecentSearches();
    }

    public boolean hasRecentSearches() {
        // A recent searches tag with no apps counts as absent.
        return mRecentSearchAppTagItem != null && mRecentSearchAppTagItem.getAppSize() > 0;
    }

    @Override
    public void logAppTagClickedEvent(AppTagItem appTagItem) {
        AnalyticHelper.get().putAnalytics("Launcher.cats",
                "cats_click",
                String.valueOf(mAppTagItem.getId()));
    }

    @Override
    public void onUpdate(List<AppTagItem> tags) {
        dumpTags(tags);

        // Takes the first matching tag; if none matches, the one found by an earlier update is
        // kept.
        for (AppTagItem tagItem : tags) {
            // source 2 marks the recent searches tag
            if (tagItem.getSource() == 2) {
                mRecentSearchAppTagItem = tagItem;
                break;
            }
        }

        mAppTagView.showAppTags(tags);
        mAppTagView.showAppDivider(!tags.isEmpty());

        // If the chosen tag is not in the new list (compared with equals), the view's search
        // result is cleared.
        if (mAppTagItem != null && !tags.contains(mAppTagItem)) {
            mAppTagView.displaySearchResult(null);
        }
    }

    private void dumpTags(List<AppTagItem> tags) {
        Log.d(TAG, "dumpCategories# ");

        for (AppTagItem tag : tags) {
            Log.d(TAG, tag.getName() + ": rank=" + tag.getRank()
                    + ", count=" + tag.getTitleMatchResult(null).size());
        }
    }
}
