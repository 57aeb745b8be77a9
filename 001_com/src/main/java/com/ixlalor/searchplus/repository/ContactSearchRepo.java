/*
 * Contacts category backed by DataProviderDao. Contacts are searched only when READ_CONTACTS is
 * granted, capped at the configured result count, and an empty list is turned into null. The
 * package name is resolved once and becomes the id and the source of the label and icon. Refresh
 * is allowed whenever the previous list is non-empty and re-queries the DAO against that list.
 */
package com.ixlalor.searchplus.repository;

import android.content.Context;
import android.text.TextUtils;

import com.ixlalor.searchplus.R;
import com.ixlalor.searchplus.app.MetaData;
import com.ixlalor.searchplus.dao.DataProviderDao;
import com.ixlalor.searchplus.model.ContactItem;
import com.ixlalor.searchplus.util.OPSystemUtil;
import com.ixlalor.searchplus.util.PermissionUtil;

import java.util.List;

public class ContactSearchRepo extends BaseContentSearchRepo<List<ContactItem>, DataProviderDao> {

    /**
     * Empty until getPackageName resolves and caches a package.
     */
    String mPackageName = "";

    public ContactSearchRepo(Context context, DataProviderDao dataProviderDao) {
        super(context, dataProviderDao);
    }

    @Override
    protected List<ContactItem> getItemDataInternal(int maxResult, String query) {
        List<ContactItem> result = null;
        if (PermissionUtil.isPermissionGranted(mContext, "android.permission.READ_CONTACTS")) {
            result = mDao.getContactsData(query, maxResult);
            // Null rather than an empty list, so a search with no matches looks the same as a
            // missing permission to the rest of the pipeline.
            if (result == null || result.size() <= 0) {
                result = null;
            }
        }
        return result;
    }

    @Override
    public String getDefaultName() {
        return mContext.getString(R.string.opsp_contacts);
    }

    @Override
    public int getDefaultIcon() {
        return R.drawable.ic_contact_list;
    }

    @Override
    public String getPackageName() {
        if (TextUtils.isEmpty(mPackageName)) {
            // Preference order is the in-house contacts app, then Google Contacts, then
            // com.android.contacts, which is taken without checking that it exists.
            if (OPSystemUtil.isPackageExist(mContext, MetaData.InHouseAppPackageName.CONTACTS_APP)) {
                mPackageName = MetaData.InHouseAppPackageName.CONTACTS_APP;
            } else if (OPSystemUtil.isPackageExist(mContext, "com.google.android.contacts")) {
                mPackageName = "com.google.android.contacts";
            } else {
                mPackageName = "com.android.contacts";
            }
        }
        return mPackageName;
    }

    @Override
    protected boolean canRefresh(List<ContactItem> oldItem) {
        // oldItem is non-null here because refreshData returns early on a null item.
        return !oldItem.isEmpty();
    }

    @Override
    public int getItemType() {
        return MetaData.SearchItem.CONTACT;
    }

    @Override
    public List<ContactItem> getItemData(String query, List<ContactItem> oldItem) {
        List<ContactItem> result = mDao.getContactsData(query, oldItem);
        if (result == null || result.size() <= 0) {
            result = null;
        }
        return result;
    }

    @Override
    public int getResultType() {
        return MetaData.SearchResultType.VERTICAL_LIST;
    }
}
