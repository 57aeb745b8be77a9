/*
 * Supplies recent apps as a grid section with rank 1 in the apps category, headed by the localized
 * recent label. getItemData ignores the query and reads a new AppRecentDao on each call,
 * getMinChar returns 0, no icon is supplied and onConfigChange does nothing.
 */
package com.ixlalor.searchplus.repository;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.ixlalor.searchplus.R;
import com.ixlalor.searchplus.app.MetaData;
import com.ixlalor.searchplus.dao.AppRecentDao;
import com.ixlalor.searchplus.model.AppItem;

import java.util.List;

public class RecentAppRepo extends BaseAsyncSearchRepo<List<AppItem>> {
    private static final String LOG_TAG = RecentAppRepo.class.getSimpleName();

    public RecentAppRepo(final Context context) {
        super(context);
    }

    @Override
    public List<AppItem> getItemData(final String query) {
        return new AppRecentDao().getRecentApps(mContext);
    }

    @Override
    public int getItemType() {
        return MetaData.SearchItem.RECENT;
    }

    @Override
    public int getResultType() {
        return MetaData.SearchResultType.GRID;
    }

    @Override
    public int getMinChar() {
        return 0;
    }

    @Override
    public int getRank() {
        return 1;
    }

    @Override
    public void onConfigChange() {
    }

    @Override
    public Drawable getIcon() {
        return null;
    }

    @Override
    public String getId() {
        return String.valueOf(1);
    }

    @Override
    public String getCategoryName() {
        return mContext.getString(R.string.opuni_s_txt_recent);
    }

    @Override
    public int getCategory() {
        return MetaData.Category.APPS;
    }

}
