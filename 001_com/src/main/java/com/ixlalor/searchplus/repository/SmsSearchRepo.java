/*
 * Searches text messages through DataProviderDao and shows the hits as a vertical list tied to the
 * in-house messaging app package. The dao query runs only when READ_SMS is granted. Without that
 * permission, and when nothing matches, getItemDataInternal returns null.
 */
package com.ixlalor.searchplus.repository;

import android.content.Context;

import com.ixlalor.searchplus.R;
import com.ixlalor.searchplus.app.MetaData;
import com.ixlalor.searchplus.dao.DataProviderDao;
import com.ixlalor.searchplus.model.SmsItem;
import com.ixlalor.searchplus.util.PermissionUtil;

import java.util.List;

public class SmsSearchRepo extends BaseContentSearchRepo<List<SmsItem>, DataProviderDao> {

    public SmsSearchRepo(Context context, DataProviderDao dao) {
        super(context, dao);
    }

    @Override
    protected List<SmsItem> getItemDataInternal(int limit, String query) {
        // Because the permission is checked first, the dao is never asked for messages without
        // READ_SMS. An empty list then becomes null, the same as a missing one.
        List<SmsItem> smsList =
                PermissionUtil.isPermissionGranted(mContext, android.Manifest.permission.READ_SMS) ?
                        ((DataProviderDao) mDao).getSmsData(query, limit) : null;
        return (smsList != null && smsList.size() > 0) ? smsList : null;
    }

    @Override
    public String getDefaultName() {
        return mContext.getString(R.string.opuni_s_messages);
    }

    @Override
    public int getDefaultIcon() {
        return R.drawable.ic_message;
    }

    @Override
    public int getItemType() {
        return MetaData.SearchItem.SMS;
    }

    @Override
    public int getResultType() {
        return MetaData.SearchResultType.VERTICAL_LIST;
    }

    @Override
    public String getPackageName() {
        return MetaData.InHouseAppPackageName.SMS_APP;
    }
}
