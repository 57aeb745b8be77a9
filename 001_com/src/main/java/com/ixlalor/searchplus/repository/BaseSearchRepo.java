/*
 * Keeps one search category's state: the current query, a single reused SearchResult and a weak
 * reference to the callback that receives results. search skips the apps and shortcuts categories.
 * searchInternal then checks eligibility and either fills the cached result via getItemData and
 * posts it, or clears it. Configuration changes arrive through onConfigChange, and SPVirtualDB
 * data-set events through onDataSetChange, which re-runs, re-posts or removes the result depending
 * on the hidden state. The reference is read without a null check, so setSearchCallback has to
 * come before searching, and purge unregisters both listeners.
 */
package com.ixlalor.searchplus.repository;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.ixlalor.searchplus.R;
import com.ixlalor.searchplus.analytics.QMDMLogger;
import com.ixlalor.searchplus.app.MetaData;
import com.ixlalor.searchplus.app.config.Configuration;
import com.ixlalor.searchplus.db.SPVirtualDB;
import com.ixlalor.searchplus.icon.request.IconRequest;
import com.ixlalor.searchplus.model.SearchResult;
import com.ixlalor.searchplus.search.SearchEngine;
import com.ixlalor.searchplus.util.LogUtil;
import com.ixlalor.searchplus.util.OPSystemUtil;

import java.lang.ref.WeakReference;

/**
 * is base class for search for particular repo.
 * each data repo should implement base methods.
 *
 * @param <T> type of search item for the repo.
 */
public abstract class BaseSearchRepo<T> implements Configuration.IConfigChangeListener, SPVirtualDB.IDataSetChangeListener {

    /**
     * Held weakly so the repo does not keep the receiver alive; get() can return null once the
     * receiver is collected, hence the checks before each use.
     */
    protected WeakReference<SearchEngine.ISearchResultCallback> mISearchResultCallback;

    protected String mQuery;
    protected Context mContext;
    /**
     * Created once by prepareSearchResult and reused for every query; afterwards only the rank,
     * installed flag, item and query change.
     */
    private SearchResult<T> mSearchResult;
    private static final String LOG_TAG = BaseSearchRepo.class.getSimpleName();

    public BaseSearchRepo(Context context) {
        mContext = context;
        // onConfigChange runs here, before subclass constructors and field initializers, so
        // overrides must not depend on subclass fields, which still hold their defaults.
        onConfigChange();
        Configuration.getInstance().addChangeListener(this);
    }

    public abstract String getCategoryName();

    public abstract Drawable getIcon();

    public abstract int getItemType();

    public abstract int getResultType();

    public abstract String getId();

    public abstract T getItemData(String query);

    public abstract int getCategory();

    public abstract int getRank();

    public IconRequest getIconRequest() {
        return null;
    }

    public abstract int getMinChar();

    protected final SearchResult<T> prepareSearchResult() {
        if (mSearchResult == null) {
            // only set search result specific data which do not change often!
            mSearchResult = new SearchResult<>(getId(), getCategory(), getResultType(), getItemType());
            mSearchResult.setCategoryName(getCategoryName());
            mSearchResult.setDrawableRes(getIcon());
            mSearchResult.setIconRequest(getIconRequest());
            mSearchResult.setMinChar(getMinChar());
        }
        // this can change based on configuration!
        mSearchResult.setRank(Configuration.getInstance().getAppRank(getItemType()));
        if (getCategory() == MetaData.Category.IN_HOUSE_APP_CONTENT) {
            // The installed flag is refreshed only for in-house app content, where the id is a
            // package name.
            mSearchResult.setInstalled(OPSystemUtil.isPackageInstalled(mContext, getId()));
        }

        return mSearchResult;
    }

    public SearchResult<T> getSearchResult() {
        return mSearchResult;
    }

    public SearchResult<T> getData() {
        return getSearchResult();
    }

    public final void search(String query) {
        mQuery = query;
        try {
            String categoryName = getCategoryName();
            // Matched by localized label, so these two categories never reach searchInternal
            // through this entry point; any exception, such as a null label, is printed and
            // swallowed.
            if (categoryName.equals(mContext.getString(R.string.opsp_apps))
                    || categoryName.equals(mContext.getString(R.string.opsp_shortcuts))) {
                // apps and shortcuts categories are skipped here
                return;
            }
            searchInternal(query);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void searchInternal(String query) {
        mQuery = query;
        try {
            if (isEligibleToSearch()) {
                LogUtil.d(LOG_TAG, "SearchFor -- " + getCategoryName() + " Query " + query);
                SearchResult<T> resultData = prepareSearchResult();
                T item = getItemData(query);
                resultData.setItem(item);
                resultData.setQuery(query);
                if (mISearchResultCallback.get() != null) {
                    mISearchResultCallback.get().onSearchResult(resultData);
                }
                logResult(resultData);
            } else {
                clearSearch();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void logResult(SearchResult<T> resultData) {
        if (resultData.getItem() != null) { // log only if we have results
            // Uses the cached result's item type; -1 means there is no analytics mapping, so
            // nothing is logged.
            int analyticsResultType = MetaData.getAnalyticalValueForResult(mSearchResult.getItemType());
            if (analyticsResultType != -1) {
                // Log analytics event
                QMDMLogger.getInstance(mContext).logEvent(
                        "Searchplus_search", "search_results_types", String.valueOf(analyticsResultType));
            }
        }
    }

    protected boolean isEligibleToSearch() {
        // Two modes. With a minimum of 0, an empty query is eligible only while search mode is
        // active. Otherwise the query needs at least getMinChar characters, e.g. a minimum of 3
        // accepts "12+" but not "12". A non-empty query with a minimum of 0, or an empty one with
        // a non-zero minimum, is never eligible.
        if (TextUtils.isEmpty(mQuery) && getMinChar() == 0) {
            return Configuration.getInstance().isSearchModeActive();
        } else {
            return !TextUtils.isEmpty(mQuery) && getMinChar() != 0 && mQuery.length() >= getMinChar();
        }
    }

    public void refreshData() {
        // Re-runs only after a first search produced a result and a callback reference was set.
        if (isEligibleToSearch() && mISearchResultCallback != null && mSearchResult != null) {
            searchInternal(mQuery);
        }
    }

    public BaseSearchRepo<T> setSearchCallback(WeakReference<SearchEngine.ISearchResultCallback> ISearchResultCallback) {
        mISearchResultCallback = ISearchResultCallback;
        return this;
    }

    public BaseSearchRepo<T> setSearchCallback(SearchEngine.ISearchResultCallback iSearchResultCallback) {
        return setSearchCallback(new WeakReference<>(iSearchResultCallback));
    }

    public void cancelSearch() {
        // An empty query makes later eligibility checks fail unless the category's minimum is 0
        // and search mode is active.
        mQuery = "";
    }

    public void clearSearch() {
        if (mSearchResult != null && mISearchResultCallback.get() != null) { // send empty data on clear!
            // The item is nulled before removal so the cached result carries no stale data when it
            // is reused.
            mSearchResult.setItem(null);
            mISearchResultCallback.get().removeSearchResult(mSearchResult);
        }
    }

    @Override
    public void onDataSetChange(int event) {
        LogUtil.d("hidden_apps", "DataSetChange for = " + getCategoryName());
        SearchResult<T> searchResult = getSearchResult();
        if (!SPVirtualDB.get(mContext).isHidden(getId())) {
            if (isEligibleToSearch()) {
                // A missing result, or one built for another query, needs a fresh search;
                // otherwise an existing item is re-posted as is, without re-querying.
                if (searchResult == null || !mQuery.equals(searchResult.getQuery())) {
                    LogUtil.d("hidden_apps", "searchResult == null or Query is not same, trigger search");
                    searchInternal(mQuery);
                } else if (searchResult.getItem() != null && mISearchResultCallback.get() != null) {
                    LogUtil.d("hidden_apps", "Item present post the result");
                    mISearchResultCallback.get().onSearchResult(searchResult);
                }
            }
        } else {
            // When hidden, the posted result is withdrawn but the cached one keeps its item, so
            // unhiding with the same query re-posts it.
            if (searchResult != null && searchResult.getItem() != null && mISearchResultCallback.get() != null) {
                LogUtil.d("hidden_apps", "Item present remove previous result");
                mISearchResultCallback.get().removeSearchResult(searchResult);
            }
        }
    }

    public void purge() {
        // Undoes both registrations, including those that subclasses add to SPVirtualDB in their
        // constructors.
        Configuration.getInstance().removeChangeListener(this);
        SPVirtualDB.get(mContext).removeDataSetChangeListener(this);
    }
}
