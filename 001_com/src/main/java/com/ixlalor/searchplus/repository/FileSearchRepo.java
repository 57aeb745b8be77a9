package com.ixlalor.searchplus.repository;

import android.content.Context;

import com.ixlalor.searchplus.R;
import com.ixlalor.searchplus.app.MetaData;
import com.ixlalor.searchplus.dao.DataProviderDao;
import com.ixlalor.searchplus.model.FileItem;
import com.ixlalor.searchplus.util.PermissionUtil;

import java.util.List;

/**
 * File results come from the data provider; when permission is missing or nothing matches, results
 * are returned as null rather than empty.
 */
public class FileSearchRepo extends BaseContentSearchRepo<List<FileItem>, DataProviderDao> {

    public FileSearchRepo(Context context, DataProviderDao dataProviderDao) {
        super(context, dataProviderDao);
    }

    @Override
    public String getDefaultName() {
        return mContext.getString(R.string.opsp_files);
    }

    @Override
    public int getDefaultIcon() {
        return R.drawable.ic_file;
    }

    @Override
    protected List<FileItem> getItemDataInternal(int maxResultSize, String query) {
        // Without storage permission the provider is never queried.
        if (PermissionUtil.isPermissionGranted(mContext, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            List<FileItem> fileItemList = mDao.getFilesData(query, maxResultSize);
            if (fileItemList != null && fileItemList.size() > 0) {
                return fileItemList;
            }
        }
        return null;
    }

    @Override
    protected boolean canRefresh(List<FileItem> results) {
        // Assumes a non-null list; the getters return null instead of empty, so callers must check
        // first.
        return !results.isEmpty();
    }

    @Override
    public List<FileItem> getItemData(String query, List<FileItem> fileItemList) {
        // Refresh variant: the provider re-reads data for the given existing items, and an empty
        // result becomes null.
        fileItemList = mDao.getFilesData(query, fileItemList);
        if (fileItemList != null && fileItemList.size() > 0) {
            return fileItemList;
        }
        return null;
    }

    @Override
    public int getItemType() {
        return MetaData.SearchItem.FILE;
    }

    @Override
    public String getPackageName() {
        return "com.ixlalor.filemanager";
    }

    @Override
    public int getResultType() {
        return MetaData.SearchResultType.VERTICAL_LIST;
    }
}
