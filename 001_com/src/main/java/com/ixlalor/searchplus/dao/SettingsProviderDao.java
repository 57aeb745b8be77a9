package com.ixlalor.searchplus.dao;

import android.content.Context;

/**
 * Data source of the settings search repo: the settings provider keyword query of
 * DataProviderDao.getSettingsData.
 */
public class SettingsProviderDao extends DataProviderDao {

    /**
     * Behaves exactly as a DataProviderDao built with the same context.
     */
    public SettingsProviderDao(Context context) {
        super(context);
    }
}
