package com.ixlalor.searchplus.viewmodel;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import com.ixlalor.searchplus.app.AppThread;
import com.ixlalor.searchplus.app.EventBus;
import com.ixlalor.searchplus.app.MetaData;
import com.ixlalor.searchplus.app.config.Configuration;
import com.ixlalor.searchplus.model.AppItem;
import com.ixlalor.searchplus.model.FilterItem;
import com.ixlalor.searchplus.model.SearchResult;
import com.ixlalor.searchplus.model.TipItem;
import com.ixlalor.searchplus.pojos.ContentSearchResultWrapper;
import com.ixlalor.searchplus.pojos.MinusOneResultWrapper;
import com.ixlalor.searchplus.repository.PreSearchRepository;
import com.ixlalor.searchplus.search.SearchEngine;
import com.ixlalor.searchplus.util.LogUtil;
import com.ixlalor.searchplus.util.OPSystemUtil;
import com.ixlalor.searchplus.util.PreferenceUtil;
import com.ixlalor.searchplus.util.UIUtil;
import com.ixlalor.searchplus.view.ISearchView;

import io.branch.search.BranchLocalAppResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Joins SearchPlusView to the SearchEngine: sends the typed query to every repo and sorts the
 * results into the pre-search list (recent apps, suggestions) and the result cards, builds the
 * filter chips, and handles the card events. Engine callbacks may come from worker threads, so
 * they are handled on the main thread.
 */
public class SearchViewModel extends BaseViewModel implements SearchEngine.ISearchResultCallback {
    private static final String LOG_TAG = SearchViewModel.class.getSimpleName();

    private final ISearchView mView;
    private final Handler mUiHandler = new Handler(Looper.getMainLooper());
    private final ContentSearchResultWrapper mContentResults = new ContentSearchResultWrapper();
    private final MinusOneResultWrapper mMinusOneResults = new MinusOneResultWrapper();
    private final SearchResult<List<FilterItem>> mFilters = new SearchResult<>(String.valueOf(6), 0, 6, 6);
    private SearchEngine mSearchEngine;
    private PreSearchRepository mPreSearchRepository;
    private List<BranchLocalAppResult> mBranchApps = new ArrayList<>();
    private String mQuery = "";

    public SearchViewModel(Context context, ISearchView view) {
        super(context);
        mView = view;
    }

    public void init() {
        mSearchEngine = new SearchEngine(mContext, this);
        mPreSearchRepository = new PreSearchRepository(mContext);
        applyPreferences();
    }

    /** The result sources follow the user's consent and the Settings switches. */
    private void applyPreferences() {
        PreferenceUtil prefs = PreferenceUtil.getInstance(mContext);
        boolean scout = prefs.getBoolean("is_user_accepted_consent", false) && prefs.getBoolean("is_scout_enable", true);
        boolean wareHouse = scout && prefs.getBoolean("is_ware_house_search_enable", true);
        boolean web = scout && prefs.getBoolean("is_web_results_allowed", true);
        mSearchEngine.setWareHouseAllowed(wareHouse);
        mSearchEngine.setWebResultsAllowed(web);
        mPreSearchRepository.setWareHouseAllowed(wareHouse);
        mPreSearchRepository.setWebResultsAllowed(web);
        mPreSearchRepository.setInHouseAppsAllowed(prefs.getBoolean("is_in_house_search_enable", true));
    }

    public void onFocusChange(boolean hasFocus) {
        if (hasFocus) {
            applyPreferences();
        }
        mSearchEngine.onFocusChange(hasFocus);
    }

    public void purge() {
        mUiHandler.removeCallbacksAndMessages(null);
        mSearchEngine.purge();
    }

    public void setSearchMode(boolean isSearchMode) {
        Configuration.getInstance().setSearchModeActive(isSearchMode);
        if (isSearchMode) {
            searchQuery(mQuery, true);
        } else {
            mSearchEngine.cancelSearch();
            mQuery = "";
            mContentResults.clear();
            mContentResults.reset();
            mMinusOneResults.clear();
            mMinusOneResults.reset();
            mView.onSearchResult(mContentResults, ISearchView.SEARCH);
            mView.onSearchResult(mMinusOneResults, ISearchView.MINUS_ONE);
        }
    }

    /**
     * An empty query shows the pre-search state (recent apps, hint, tips); any other query is
     * sent to every repo, and the cards of the previous query stay until their repo answers.
     */
    public void searchQuery(String query, boolean isAutoSuggestAllowed) {
        mQuery = query == null ? "" : query;
        LogUtil.d("search", LOG_TAG, "searchQuery = " + mQuery);
        mContentResults.clearFilter();
        mFilters.setFilter(null);
        if (TextUtils.isEmpty(mQuery)) {
            mSearchEngine.cancelSearch();
            mContentResults.clear();
            mContentResults.reset();
            mMinusOneResults.clear();
            mMinusOneResults.reset();
            mView.onSearchResult(mMinusOneResults, ISearchView.MINUS_ONE);
            mSearchEngine.loadZeroState();
            mView.onHintChanged(mPreSearchRepository.getHint());
            if (PreferenceUtil.getInstance(mContext).getBoolean("is_tips_enable", true)) {
                SearchResult<TipItem> tip = mPreSearchRepository.prepareTip();
                if (tip != null) {
                    mContentResults.add(tip);
                }
                mView.postTip(mPreSearchRepository.prepareEducationalTip(null));
            }
            mContentResults.reset();
            mView.onSearchResult(mContentResults, ISearchView.SEARCH);
            updateFilters();
        } else {
            mSearchEngine.clearZeroState();
            mSearchEngine.search(mQuery, isAutoSuggestAllowed);
        }
    }

    public void prepareFilterBg(Drawable drawable, int top, int height) {
        Bitmap bitmap = drawable == null ? null : UIUtil.getBitmapFromDrawable(drawable);
        if (bitmap == null || height <= 0 || top < 0 || top >= bitmap.getHeight()) {
            return;
        }
        Bitmap part = Bitmap.createBitmap(bitmap, 0, top, bitmap.getWidth(), Math.min(height, bitmap.getHeight() - top));
        mView.onFilterBgPrepared(new BitmapDrawable(mContext.getResources(), part));
    }

    /** The suggestions the engine holds and the recent apps shown go with the stored history. */
    public void clearHistory() {
        mSearchEngine.clearHistory();
        mSearchEngine.clearZeroState();
    }

    public boolean isManageStoragePermissionAsked() {
        return PreferenceUtil.getInstance(mContext).getBoolean("is_manage_permission_asked", false);
    }

    public BranchLocalAppResult getBranchAppFromPackage(String packageName) {
        for (BranchLocalAppResult app : mBranchApps) {
            if (packageName.equals(app.getPackageName())) {
                return app;
            }
        }
        return null;
    }

    /** A package was added, replaced or removed: its cards and recent-app entry follow. */
    public void refreshAppData(String action, String dataString) {
        String packageName = Uri.parse(dataString).getSchemeSpecificPart();
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        mContentResults.refreshAppData(packageName, action, mView);
        if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
            mMinusOneResults.removeAppData(packageName, mView);
        }
        mSearchEngine.refreshAppData(action, packageName, MetaData.SearchItem.WAREHOUSE_APP);
        mSearchEngine.refreshAppData(action, packageName, MetaData.SearchItem.SHORTCUT);
    }

    /** With GPS back on, the tip asking to turn it on is closed. */
    public void checkAndDismissLocationTip() {
        SearchResult<TipItem> tip = mPreSearchRepository.getTipSearchResult();
        if (tip != null && tip.getItemType() == MetaData.SearchItem.LOCATION_TIP && OPSystemUtil.isGPSEnabled(mContext)) {
            mPreSearchRepository.closeTip();
            removeResult(tip);
        }
    }

    public void onEvent(int eventType, Object data) {
        switch (eventType) {
            case EventBus.EventType.ITEM_CLICK:
            case EventBus.EventType.OPEN_APP:
                clickEvent(mQuery, data);
                mSearchEngine.addToAutoRecent(mQuery);
                if (data instanceof AppItem) {
                    AppThread.getInstance(mContext).performTask(AppThread.Task.RECENT_APP, data);
                }
                break;
            case EventBus.EventType.APPLY_FILTER:
                if (data instanceof FilterItem) {
                    String appId = ((FilterItem) data).getId();
                    if (appId.equalsIgnoreCase(mFilters.getFilter())) {
                        clearFilter();
                    } else {
                        mContentResults.filter(appId);
                        mFilters.setFilter(appId);
                        mView.onFilter(mFilters);
                        mView.onSearchResult(mContentResults, ISearchView.SEARCH);
                    }
                }
                break;
            case EventBus.EventType.CLEAR_FILTER:
                clearFilter();
                break;
            case EventBus.EventType.TURN_ON_NETWORK:
            case EventBus.EventType.ASK_PERMISSION:
            case EventBus.EventType.CLOSE_TIP:
                closeTip(data);
                break;
            case EventBus.EventType.TURN_ON_GPS:
                OPSystemUtil.ActivityStarter.startActivitySafely(mContext,
                        new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                closeTip(data);
                break;
            case EventBus.EventType.SEARCH_TIP:
            case EventBus.EventType.DISMISS_TIP:
                if (data instanceof TipItem) {
                    // an educational tip is shown once: its id keeps its shown flag
                    PreferenceUtil.getInstance(mContext).save(((TipItem) data).getId(), true);
                    mView.postTip(null);
                } else if (data instanceof SearchResult) {
                    mPreSearchRepository.dismissTip();
                    removeResult((SearchResult) data);
                }
                break;
            default:
                LogUtil.d(LOG_TAG, "Unhandled event = " + eventType);
                break;
        }
    }

    private void closeTip(Object data) {
        if (data instanceof SearchResult) {
            mPreSearchRepository.closeTip();
            removeResult((SearchResult) data);
        }
    }

    private void clearFilter() {
        mContentResults.clearFilter();
        mFilters.setFilter(null);
        mView.onFilter(mFilters);
        mView.onSearchResult(mContentResults, ISearchView.SEARCH);
    }

    /** Chips for the apps that have result cards (in-app content and app-store apps). */
    private void updateFilters() {
        if (mFilters.getFilter() != null) {
            return;
        }
        List<FilterItem> items = new ArrayList<>();
        List<String> ids = new ArrayList<>();
        for (SearchResult result : mContentResults.getSearchResults()) {
            if ((result.getCategory() == MetaData.Category.IN_HOUSE_APP_CONTENT || result.getCategory() == MetaData.Category.WAREHOUSE_APP_CONTENT) && !ids.contains(result.getId())) {
                ids.add(result.getId());
                FilterItem item = new FilterItem(result.getId());
                item.setDescription(result.getCategoryName());
                item.setDrawableRes(result.getDrawableRes());
                item.setIconRequest(result.getIconRequest());
                item.setIcon(result.getIcon());
                items.add(item);
            }
        }
        mFilters.setItem(items);
        mFilters.setQuery(mQuery);
        mView.onFilter(mFilters);
    }

    private boolean isCurrent(SearchResult result) {
        return TextUtils.equals(result.getQuery() == null ? "" : result.getQuery(), mQuery);
    }

    private void removeResult(SearchResult result) {
        if (mMinusOneResults.remove(result)) {
            mView.onSearchResult(mMinusOneResults, ISearchView.MINUS_ONE);
        }
        if (mContentResults.remove(result)) {
            mView.onSearchResult(mContentResults, ISearchView.SEARCH);
            updateFilters();
        }
    }

    private void runOnUi(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mUiHandler.post(runnable);
        }
    }

    /**
     * Suggestions (result type 1) and the pre-search results of an empty query go to the upper
     * list, every other result to the cards; an empty result removes the card.
     */
    @Override
    public void onSearchResult(SearchResult result) {
        runOnUi(() -> {
            if (!isCurrent(result)) {
                return;
            }
            Object item = result.getItem();
            if (item == null || (item instanceof List && ((List) item).isEmpty())) {
                removeResult(result);
            } else if (result.getResultType() == MetaData.SearchResultType.AUTO_COMPLETE || TextUtils.isEmpty(mQuery)) {
                mMinusOneResults.add(result);
                mView.onSearchResult(mMinusOneResults, ISearchView.MINUS_ONE);
            } else {
                mContentResults.add(result);
                mView.onSearchResult(mContentResults, ISearchView.SEARCH);
                updateFilters();
            }
        });
    }

    /** App-store and web results of the query, all at once; none removes the previous ones. */
    @Override
    public void onSearchResult(List<SearchResult> results) {
        runOnUi(() -> {
            if (results == null || results.isEmpty()) {
                if (mContentResults.removeWarehouseApps()) {
                    mView.onSearchResult(mContentResults, ISearchView.SEARCH);
                }
            } else if (isCurrent(results.get(0))) {
                mContentResults.addWarehouseApps(new ArrayList<>(results), mView);
            }
            updateFilters();
        });
    }

    /** Apps the Branch local search matched, handed to the app repos by the view's host. */
    @Override
    public void onBranchAppResults(List<BranchLocalAppResult> results, String query) {
        runOnUi(() -> {
            if (!TextUtils.equals(query, mQuery)) {
                return;
            }
            mBranchApps = results == null ? new ArrayList<>() : new ArrayList<>(results);
            List<String> packages = new ArrayList<>();
            for (BranchLocalAppResult app : mBranchApps) {
                packages.add(app.getUserHandle() == null ? app.getPackageName()
                        : app.getPackageName() + "#" + app.getUserHandle().hashCode());
            }
            mView.onBranchAppResults(packages, query);
        });
    }

    @Override
    public void removeSearchResult(SearchResult result) {
        runOnUi(() -> removeResult(result));
    }

    @Override
    public void onComplete() {
        LogUtil.d("search", LOG_TAG, "Branch results complete for " + mQuery);
    }
}
