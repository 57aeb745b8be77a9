/*
 * Base for the search view models. It holds the application context and records search clicks. A
 * click updates search counters in preferences, logs analytics events for query length and the
 * clicked item's type, and may queue the query for history saving.
 */
package com.ixlalor.searchplus.viewmodel;

import android.content.Context;

import com.ixlalor.searchplus.analytics.QMDMLogger;
import com.ixlalor.searchplus.app.AppThread;
import com.ixlalor.searchplus.app.MetaData;
import com.ixlalor.searchplus.model.SearchResult;
import com.ixlalor.searchplus.model.ShortcutItem;
import com.ixlalor.searchplus.util.OPSystemUtil;
import com.ixlalor.searchplus.util.PreferenceUtil;

public abstract class BaseViewModel {

    /**
     * Application context, so a view model never keeps an Activity alive.
     */
    protected final Context mContext;

    BaseViewModel(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * recordClick always runs first. A SearchResult logs its mapped type, skipped when the mapping
     * gives -1. A ShortcutItem logs 1. Null or other objects log no click event.
     */
    public void clickEvent(String query, Object object) {
        recordClick(query);
        if (null != object) {
            if (object instanceof SearchResult) {
               int type = MetaData.getAnalyticalValueForResult(((SearchResult) object).getItemType());
                if (type != -1) {
                    QMDMLogger.getInstance(mContext).logEvent("Searchplus_search",
                            "search_result_clicks", String.valueOf(type));
                }
            } else if (object instanceof ShortcutItem) {
                QMDMLogger.getInstance(mContext).logEvent("Searchplus_search",
                        "search_result_clicks", String.valueOf(1));
            }
        }
    }

    /**
     * query must be non-null, because its length is read.
     */
    void recordClick(String query) {
        PreferenceUtil preferenceUtil = PreferenceUtil.getInstance(mContext);

        if (!OPSystemUtil.hasNetwork(mContext)) {
            // The offline counter grows only without network. The total counter grows on every
            // call, and the single save() persists both.
            int count = preferenceUtil.getInt("offline_search_count", 0);
            preferenceUtil.put("offline_search_count", ++count);
        }

        int count = preferenceUtil.getInt("search_count", 0);
        preferenceUtil.put("search_count", ++count);
        preferenceUtil.save();

        // Buckets the length, for example "cat" logs "3" and "weather" (7 chars) logs ">6".
        String strLength = query.length() > 6 ? ">6" : String.valueOf(query.length());
        QMDMLogger.getInstance(mContext).logEvent("Searchplus_search",
                "search_characters", strLength);

        // Queries shorter than 2 chars are never saved. History counts as enabled when the
        // preference is unset.
        if (query.length() >= 2 && preferenceUtil.getBoolean("is_history_enable", true)) {
            AppThread.getInstance(mContext).performTask(AppThread.Task.SAVE_QUERY, query);
        }
    }
}
