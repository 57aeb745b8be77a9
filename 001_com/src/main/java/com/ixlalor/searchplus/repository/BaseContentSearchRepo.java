/*
 * Base for categories that search an app's content through a DAO (K). The subclass package name
 * serves as the id and is used to look up the label and icon, each falling back to subclass
 * defaults. Searches go to getItemDataInternal with a result cap that onConfigChange reads from
 * Configuration, together with the rank. refreshData re-queries an existing result asynchronously
 * through RefreshObservable, running on the io scheduler and delivering on the main thread.
 * Subclasses opt in to refresh by overriding canRefresh.
 */
package com.ixlalor.searchplus.repository;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.ixlalor.searchplus.app.MetaData;
import com.ixlalor.searchplus.app.config.Configuration;
import com.ixlalor.searchplus.dao.BaseDao;
import com.ixlalor.searchplus.db.SPVirtualDB;
import com.ixlalor.searchplus.icon.AppIconLoader;
import com.ixlalor.searchplus.icon.request.IconRequest;
import com.ixlalor.searchplus.icon.request.LocalUrlRequest;
import com.ixlalor.searchplus.model.SearchResult;
import com.ixlalor.searchplus.repository.observable.RefreshObservable;
import com.ixlalor.searchplus.util.OPSystemUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public abstract class BaseContentSearchRepo<T, K extends BaseDao> extends BaseAsyncSearchRepo<T> {

    protected K mDao;
    private LocalUrlRequest mLocalUrlRequest;
    /**
     * Neither field has an initializer, so values written by onConfigChange while a superclass
     * constructor runs are not reset afterwards.
     */
    private int maxResults;
    private int rank;

    BaseContentSearchRepo(Context context, K dao) {
        super(context);
        mDao = dao;
        // Registering here lets data-set events from SPVirtualDB, such as changes to the hidden
        // state, reach this repo.
        SPVirtualDB.get(context).addDataSetChangeListener(this);
    }

    public K getDao() {
        return mDao;
    }

    @Override
    public final Drawable getIcon() {
        Drawable icon = OPSystemUtil.getApplicationIcon(mContext, getPackageName());
        if (icon == null) {
            icon = ContextCompat.getDrawable(mContext, getDefaultIcon());
        }
        return icon;
    }

    public abstract int getDefaultIcon();

    public abstract String getPackageName();

    @Override
    public IconRequest getIconRequest() {
        // Built once on first use and cached, keyed by the package-name id.
        if (mLocalUrlRequest == null) {
            mLocalUrlRequest = AppIconLoader.get(mContext).prepareRequest(mContext, getId(), false);
        }
        return mLocalUrlRequest;
    }

    @Override
    public final String getCategoryName() {
        String title = OPSystemUtil.getApplicationLabel(mContext, getPackageName());
        if (TextUtils.isEmpty(title)) {
            title = getDefaultName();
        }
        return title;
    }

    public abstract String getDefaultName();

    @Override
    public final String getId() {
        return getPackageName();
    }

    @Override
    public final T getItemData(String query) {
        return getItemDataInternal(maxResults, query);
    }

    protected abstract T getItemDataInternal(int maxResults, String query);

    /**
     * The default refresh query returns null; subclasses that allow refresh override it to
     * re-query against the previous item.
     */
    public T getItemData(String query, T oldItem) {
        return null;
    }

    @Override
    public final int getCategory() {
        return MetaData.Category.IN_HOUSE_APP_CONTENT;
    }

    @Override
    public final int getRank() {
        // A configured rank of -1 falls back to the item type, e.g. -1 with item type 4 gives 4;
        // any other value is used as is.
        return rank == -1 ? getItemType() : rank;
    }

    @Override
    protected boolean isEligibleToSearch() {
        return super.isEligibleToSearch() && !SPVirtualDB.get(mContext).isHidden(getId());
    }

    @Override
    public int getMinChar() {
        return Configuration.getInstance().getMinChar(getItemType());
    }

    @Override
    public final void onConfigChange() {
        Configuration configuration = Configuration.getInstance();
        maxResults = configuration.getMaxResultsPerSection();
        rank = configuration.getAppRank(getItemType());
    }

    @Override
    public void refreshData() {
        final SearchResult<T> result = getSearchResult();
        // Skips when the repo is ineligible, when there is no earlier result or item, or when
        // canRefresh declines, which the default always does.
        if (!isEligibleToSearch() || result == null || result.getItem() == null
                || !canRefresh(result.getItem())) {
            return;
        }
        // The query is captured now, so the refresh runs for the query current at this call even
        // if mQuery changes meanwhile; the subscriber is kept in mObserver.
        final String query = mQuery;
        Observable.just(query)
                .flatMap(q -> Observable.create(new RefreshObservable<>(q, this, result.getItem())))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mObserver = getObserver());
    }

    protected boolean canRefresh(T oldItem) {
        return false;
    }
}
