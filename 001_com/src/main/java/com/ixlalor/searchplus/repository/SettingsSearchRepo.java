/*
 * Searches system settings through SettingsProviderDao and shows the hits as a vertical list,
 * using the name, icon and package given here. The base content repo calls getItemDataInternal
 * with the limit and the query.
 */
package com.ixlalor.searchplus.repository;

import android.content.Context;

import com.ixlalor.searchplus.R;
import com.ixlalor.searchplus.app.MetaData;
import com.ixlalor.searchplus.dao.SettingsProviderDao;
import com.ixlalor.searchplus.model.SettingItem;

import java.util.List;

public class SettingsSearchRepo extends BaseContentSearchRepo<List<SettingItem>, SettingsProviderDao>
{
    public SettingsSearchRepo(Context context, SettingsProviderDao dao) {
        super(context, dao);
    }

    @Override
    protected List<SettingItem> getItemDataInternal(int limit, String query) {
        List<SettingItem> subItemList = ((SettingsProviderDao) mDao).getSettingsData(query, limit);
        // An empty list is turned into null, so null is the only "nothing found" value that is
        // passed back.
        return (subItemList != null && subItemList.size() > 0) ? subItemList : null;
    }

    @Override
    public String getDefaultName() {
        return mContext.getString(R.string.opsp_settings);
    }

    @Override
    public int getDefaultIcon() {
        return R.drawable.ic_settings;
    }

    @Override
    public int getItemType() {
        return MetaData.SearchItem.SETTINGS;
    }

    @Override
    public int getResultType() {
        return MetaData.SearchResultType.VERTICAL_LIST;
    }

    @Override
    public String getPackageName() {
        return "com.android.settings";
    }
}
