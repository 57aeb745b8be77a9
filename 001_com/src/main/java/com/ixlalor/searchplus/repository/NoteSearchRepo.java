package com.ixlalor.searchplus.repository;

import android.content.Context;

import com.ixlalor.searchplus.R;
import com.ixlalor.searchplus.app.MetaData;
import com.ixlalor.searchplus.dao.DataProviderDao;
import com.ixlalor.searchplus.model.NoteItem;

import java.util.List;

/**
 * Note results from the data provider; an empty match is reported as null, not as an empty list.
 */
public class NoteSearchRepo extends BaseContentSearchRepo<List<NoteItem>, DataProviderDao> {


    public NoteSearchRepo(Context context, DataProviderDao dataProviderDao) {
        super(context, dataProviderDao);
    }

    @Override
    public String getDefaultName() {
        return mContext.getString(R.string.opsp_notes);
    }

    @Override
    public int getDefaultIcon() {
        return R.drawable.ic_notes;
    }

    @Override
    protected List<NoteItem> getItemDataInternal(int maxResultSize, String query) {
        List<NoteItem> noteItemList = mDao.getNotesData(query, maxResultSize);
        if (noteItemList != null && noteItemList.size() > 0) {
            return noteItemList;
        }
        return null;
    }

    @Override
    protected boolean canRefresh(List<NoteItem> results) {
        // Expects non-null input, since the getters in this class turn empty lists into null.
        return !results.isEmpty();
    }

    @Override
    public List<NoteItem> getItemData(String query, List<NoteItem> noteItemList) {
        // Refreshes the supplied items against the provider; no permission check here, unlike file
        // search.
        noteItemList = mDao.getNotesData(query, noteItemList);
        if (noteItemList != null && noteItemList.size() > 0) {
            return noteItemList;
        }
        return null;
    }

    @Override
    public int getItemType() {
        return MetaData.SearchItem.NOTE;
    }

    @Override
    public String getPackageName() {
        return "com.ixlalor.note";
    }

    @Override
    public int getResultType() {
        return MetaData.SearchResultType.VERTICAL_LIST;
    }
}
