/*
 * Decides what the pre-search screen shows before a query is typed: a hint for the search box, at
 * most one stored tip card and educational tips, plus recent apps and the wallpaper, which are
 * loaded on background threads. Hint and tip state lives in PreferenceUtil keys: counts, next
 * intervals, dismissed flags and hint history. The current tip is held in mTipSearchResult, which
 * the prepare methods fill and closeTip, dismissTip or prepareTip clear. The three allow flags
 * start false and decide which categories qualify, so their setters should run before getHint or
 * prepareTip.
 */
package com.ixlalor.searchplus.repository;

import android.Manifest;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.ixlalor.searchplus.R;
import com.ixlalor.searchplus.analytics.QMDMLogger;
import com.ixlalor.searchplus.app.EventBus;
import com.ixlalor.searchplus.app.MetaData;
import com.ixlalor.searchplus.app.config.Configuration;
import com.ixlalor.searchplus.dao.AppRecentDao;
import com.ixlalor.searchplus.model.AppItem;
import com.ixlalor.searchplus.model.SearchResult;
import com.ixlalor.searchplus.model.TipItem;
import com.ixlalor.searchplus.util.ConversationUtil;
import com.ixlalor.searchplus.util.LogUtil;
import com.ixlalor.searchplus.util.OPSystemUtil;
import com.ixlalor.searchplus.util.PermissionUtil;
import com.ixlalor.searchplus.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class PreSearchRepository {
    private static final String LOG_TAG = PreSearchRepository.class.getSimpleName();
    private final Context mContext;
    /**
     * Hint entries in the form category#text, read from Configuration once at construction;
     * prepareHint walks them in list order.
     */
    private List<String> mHintTexts;
    /**
     * Hint texts already retired; loaded from and written back to the hint_history preference so
     * prepareHint never offers them again.
     */
    private Set<String> mHintHistory;

    /**
     * Category gates, all false until their setters are called; while they are false only
     * apps-category hints and tips qualify.
     */
    private boolean mIsInHouseAppsAllowed;
    private boolean mIsWareHouseAllowed;
    private boolean mIsWebResultsAllowed;
    /**
     * Tip key to educational tip, replaced by onConfigChange; dismissTip removes entries from it.
     */
    private Map<String, TipItem> mTipData;
    /**
     * The one tip currently offered, or null. The prepare methods overwrite it, and closeTip,
     * dismissTip and prepareTip reset it to null.
     */
    private SearchResult<TipItem> mTipSearchResult;

    public PreSearchRepository(final Context context) {
        mContext = context;
        // Hint texts are only read here, while tip data is reloaded by onConfigChange, so new hint
        // texts need a new instance.
        mTipData = Configuration.getInstance().getTipData();
        mHintTexts = Configuration.getInstance().getHintTexts();
        mHintHistory = PreferenceUtil.getInstance(context).getStringSet("hint_history", new HashSet<String>());
    }

    /**
     * Starts a new thread on each call and returns at once; the LiveData has no value until the
     * thread posts the DAO's list.
     */
    public MutableLiveData<List<AppItem>> getRecentApps() {

        final MutableLiveData<List<AppItem>> appItems = new MutableLiveData<>();
        new Thread(new Runnable() {
            @Override
            public void run() {
                appItems.postValue(new AppRecentDao().getRecentApps(mContext));
            }
        }).start();
        return appItems;
    }

    public String getHint() {
        // Starts as the default hint; every path that does not choose another text returns this.
        String historyHintText = mContext.getString(R.string.opuni_s_hint_search);
        // With no configured hints the default is returned, which also keeps prepareHint from
        // iterating a null list.
        if (mHintTexts == null || mHintTexts.isEmpty()) {
            return historyHintText;
        }

        final PreferenceUtil preferenceUtil = PreferenceUtil.getInstance(mContext);
        String currentHintText = preferenceUtil.getString("curr_hint_text", "");
        // No stored current hint means none was shown yet, so the first eligible one is picked; if
        // none qualifies, prepareHint returns null and so does this method.
        if (TextUtils.isEmpty(currentHintText)) {
            historyHintText = prepareHint();
            LogUtil.d("tips", LOG_TAG, "First time hint displaying");

        } else {
            long lastHintDisplayTime = preferenceUtil.getLong("last_hint_displayed_time", 0);
            LogUtil.d("tips", LOG_TAG, "Hint last displayed = " + lastHintDisplayTime);

            // Age of the current hint in whole days, truncated; abs keeps a clock moved backwards
            // from giving a negative age. Example: shown 3.5 days ago gives diff 3, which lands in
            // the two-day branch.
            long diffMillies = Math.abs(System.currentTimeMillis() - lastHintDisplayTime);
            long diff = TimeUnit.MILLISECONDS.toDays(diffMillies);
            LogUtil.d("tips", LOG_TAG, "No of days back hint displayed = " + diff);

            if (diff >= 7) {// AFTER ONE WEEK PICK THE NEXT HINT NOT YET IN HISTORY
                // The old hint goes to history first so prepareHint skips it, and prepareHint
                // stores the new hint and resets the shown time. If none remains, the default is
                // returned and the stored hint and time stay unchanged, so later calls land here
                // again.
                saveToHintHistory(preferenceUtil, historyHintText, currentHintText);
                String randomHintText = prepareHint();
                if (TextUtils.isEmpty(randomHintText)) {
                    LogUtil.d("tips", LOG_TAG, "No hints");

                } else {
                    historyHintText = randomHintText;
                }
            } else if (diff >= 2) {// AFTER TWO DAYS FALL BACK TO THE DEFAULT HINT
                // Between two and seven days the current hint is retired and the default shown,
                // but curr_hint_text and its time are left alone, so this branch repeats until the
                // seven-day branch picks a new hint.
                saveToHintHistory(preferenceUtil, historyHintText, currentHintText);

            } else {
                // Within two days a stored hint equal to the default string is returned as is; any
                // other is shown wrapped in the try prompt.
                if (!historyHintText.equals(currentHintText)) {
                    // Two literal hints are swapped for fixed replacements, "Sports" for "Cricket
                    // videos" and "Latest news" for "TV Series", saved as current with a fresh
                    // time, which restarts the two-day window.
                    if ("Latest news".equals(currentHintText) ||
                            "Sports".equals(currentHintText)) {

                        currentHintText = "Sports".equals(currentHintText) ? "Cricket videos" : "TV Series";
                        preferenceUtil.put("curr_hint_text", currentHintText);
                        preferenceUtil.put("last_hint_displayed_time", System.currentTimeMillis());
                        preferenceUtil.save();
                    }

                    historyHintText = mContext.getString(R.string.opsp_try) + " \"" + currentHintText + "\"";

                } else {
                    return currentHintText;
                }
            }

        }
        return historyHintText;
    }

    /**
     * Retires oldHintText into mHintHistory and persists the whole set; an empty old text, one
     * equal to newHintText (the default hint at both call sites) or one already in history changes
     * nothing.
     */
    private void saveToHintHistory(final PreferenceUtil preferenceUtil, final String newHintText, final String oldHintText) {
        if (!TextUtils.isEmpty(oldHintText)) {
            // Old hint text should not be displayed again
            if (!newHintText.equals(oldHintText) && !mHintHistory.contains(oldHintText)) {
                mHintHistory.add(oldHintText);
                preferenceUtil.remove("hint_history");
                preferenceUtil.saveSetString("hint_history", mHintHistory);
            }
        }
    }

    /**
     * Returns the try prompt for the first entry, in list order, whose text is not in history and
     * whose category the flags allow, saving it as current with the present time; returns null
     * when none qualifies. mHintTexts must be non-null. Example: an eligible entry whose text
     * after # is Weather yields the prompt around "Weather".
     */
    public String prepareHint() {
        PreferenceUtil preferenceUtil = PreferenceUtil.getInstance(mContext);
        for (String data : mHintTexts) {
            // Entries without a # are skipped; only the first two segments are read, so text after
            // a second # is dropped.
            String[] split = data.split("#");
            if (split.length > 1) {
                int category = ConversationUtil.parseInt(split[0]);
                if (!mHintHistory.contains(split[1])) {
                    // Apps-category hints always qualify; in-house content needs
                    // mIsInHouseAppsAllowed, and warehouse content needs the warehouse or the web
                    // flag.
                    if (category == MetaData.Category.APPS || (category == MetaData.Category.IN_HOUSE_APP_CONTENT && mIsInHouseAppsAllowed) || (category == MetaData.Category.WAREHOUSE_APP_CONTENT && (mIsWareHouseAllowed || mIsWebResultsAllowed))) {
                        preferenceUtil.save("last_hint_displayed_time", System.currentTimeMillis());
                        preferenceUtil.save("curr_hint_text", split[1]);
                        return mContext.getString(R.string.opsp_try) + " \"" + split[1] + "\"";
                    }

                }
            }
        }
        return null;
    }

    /**
     * Picks at most one tip in priority order: data tip (offline, warehouse or web allowed), then
     * location tip (GPS off, location permission granted), then permission tip. An already stored
     * data or location tip is returned again without rechecking its counters. Returns
     * mTipSearchResult as set by the chosen prepare method, or clears it and returns null.
     */
    public SearchResult<TipItem> prepareTip() {
        LogUtil.d("tips", LOG_TAG, "prepareTip");
        TipItem searchTip = null;
        PreferenceUtil preferenceUtil = PreferenceUtil.getInstance(mContext);
        // Only the location and permission checks use this count; the data tip compares its own
        // offline count.
        int searchCount = preferenceUtil.getInt("search_count", 0);
        LogUtil.d("tips", LOG_TAG, "Search count ===> " + searchCount);

        if (mIsWareHouseAllowed || mIsWebResultsAllowed) {
            if (mTipSearchResult != null && mTipSearchResult.getItemType() == MetaData.SearchItem.DATA_TIP) {
                LogUtil.d("tips", LOG_TAG, "data tip already exist");
                return mTipSearchResult;
            }
            // prepare data tip if showed count is less than 5 and offline search count is >= data_tip_next_interval
            // When there is no network show maximum 5 data tips -- with a gap of 10
            if (!OPSystemUtil.hasNetwork(mContext)) {
                searchTip = prepareDataTip(preferenceUtil);
            }
        }

        // With all three flags false neither block runs, so prepareTip returns null.
        if (mIsInHouseAppsAllowed || mIsWareHouseAllowed || mIsWebResultsAllowed) {
            if (searchTip == null) {
                // prepare location tip if showed count is less than 5 and search count is >= location_tip_next_interval
                if (!OPSystemUtil.isGPSEnabled(mContext)) {
                    if (mTipSearchResult != null && mTipSearchResult.getItemType() == MetaData.SearchItem.LOCATION_TIP) {
                        LogUtil.d("tips", LOG_TAG, "location tip already exist");
                        return mTipSearchResult;
                    }
                    if (PermissionUtil.isPermissionGranted(mContext, Manifest.permission.ACCESS_FINE_LOCATION)) {
                        // Without location permission the location tip is not shown;
                        // the permission tip asks for it instead
                        searchTip = prepareLocationTip(preferenceUtil, searchCount);

                    } else {
                        LogUtil.d("tips", LOG_TAG, "GPS on ignoring location tip");
                    }

                }

                // prepare permission tip if showed count is less than 3 and search count is >= permission_tip_next_interval
                // in house apps are allowed => check permissions
                // always => check location permission
                if (searchTip == null) {
                    searchTip = preparePermissionTip(preferenceUtil, searchCount);
                }
            }
        }

        // Clearing here also drops a stored tip, such as a permission tip, that no longer
        // qualifies on this call.
        if (searchTip == null) {
            mTipSearchResult = null;
        }
        return mTipSearchResult;
    }

    /**
     * Shows the data tip on first use, or once offline_search_count reaches the stored next
     * interval, while the shown count is below DATA_TIP_MAX_LIMIT. The count and interval only
     * advance in closeTip through the keys set on the item. Example: shown 1 and interval 22 give
     * a tip at offline count 22 and null at 21.
     */
    private TipItem prepareDataTip(final PreferenceUtil preferenceUtil) {

        int offlineSearchCount = preferenceUtil.getInt("offline_search_count", 0);
        int noOfDataTipShown = preferenceUtil.getInt("no_of_data_tip_shown", 0);
        int nextInterval = preferenceUtil.getInt("data_tip_next_interval", 0);

        LogUtil.d("tips", LOG_TAG, "Offline Search count ===> " + offlineSearchCount);
        LogUtil.d("tips", LOG_TAG, "No of times data tip shown ===> " + noOfDataTipShown);
        LogUtil.d("tips", LOG_TAG, "Next Interval for the data tip ===> " + nextInterval);

        // First time just show
        if (noOfDataTipShown == 0 || (offlineSearchCount > 0 && offlineSearchCount >= nextInterval)) {
            // Showed for a maximum of 5 times
            if (noOfDataTipShown < Configuration.DATA_TIP_MAX_LIMIT) {
                LogUtil.d("tips", LOG_TAG, "Preparing data tip");
                mTipSearchResult = new SearchResult<>(String.valueOf(MetaData.Category.TIPS), MetaData.Category.TIPS, MetaData.SearchResultType.TIPS, MetaData.SearchItem.DATA_TIP);

                TipItem.Builder builder = new TipItem.Builder("1000", 15, 15);
                builder.setTipTitle(mContext.getString(R.string.opuni_s_data_tip_title));
                builder.setTipDescription(mContext.getString(R.string.opuni_s_data_tip_desc));
                builder.setPositiveBtnName(mContext.getString(R.string.opuni_s_data_tip_action));
                builder.setPositiveAction(EventBus.EventType.TURN_ON_NETWORK);
                builder.setNegativeBtnName(mContext.getString(R.string.opunis_s_dismiss));
                builder.setNegativeAction(EventBus.EventType.CLOSE_TIP);
                builder.setInterval(Configuration.DATA_TIP_INTERVAL);
                builder.setShownKey("no_of_data_tip_shown");
                builder.setTipIntervalKey("data_tip_next_interval");
                mTipSearchResult.setItem(builder.build());
                logTipPrepared("0");
                return mTipSearchResult.getItem();
            }

        }
        return null;
    }

    /**
     * Unless dismissed, shows on first use or when fewer than LOCATION_TIP_MAX_LIMIT were shown
     * and search_count has reached location_tip_next_interval. Example: shown 2 and interval 45
     * give a tip at search_count 45, none at 44.
     */
    private TipItem prepareLocationTip(final PreferenceUtil preferenceUtil, final int searchCount) {
        int shownLocationTip = preferenceUtil.getInt("no_of_location_tip_shown", 0);
        int nextInterval = preferenceUtil.getInt("location_tip_next_interval", 0);
        boolean isLocationTipDismissed = preferenceUtil.getBoolean("is_location_tip_dismissed", false);

        LogUtil.d("tips", LOG_TAG, "Can show location tip ===> " + (!isLocationTipDismissed));
        LogUtil.d("tips", LOG_TAG, "No of times location tip shown ===> " + shownLocationTip);
        LogUtil.d("tips", LOG_TAG, "Next Interval for the location tip ===> " + nextInterval);

        // First time just show
        // Showed for a maximum of 5 times with a gap of 15 searches between each one of it
        // Once the user dismisses the location tip it is not shown again
        // Next interval based on the search count
        if (!isLocationTipDismissed) {
            if (shownLocationTip == 0 || (shownLocationTip < Configuration.LOCATION_TIP_MAX_LIMIT && searchCount > 0 && searchCount >= nextInterval)) {
                LogUtil.d("tips", LOG_TAG, "Preparing Location tip");
                mTipSearchResult = new SearchResult<>(String.valueOf(MetaData.Category.TIPS), MetaData.Category.TIPS, MetaData.SearchResultType.TIPS,
                        MetaData.SearchItem.LOCATION_TIP);
                TipItem.Builder builder = new TipItem.Builder("1000", MetaData.SearchResultType.TIPS, MetaData.SearchItem.LOCATION_TIP);
                builder.setTipTitle(mContext.getString(R.string.opuni_s_location_tip_title));
                builder.setTipDescription(mContext.getString(R.string.opuni_s_location_tip_desc));
                builder.setNegativeBtnName(mContext.getString(R.string.opunis_s_dismiss));
                builder.setNegativeAction(EventBus.EventType.DISMISS_TIP);
                builder.setPositiveBtnName(mContext.getString(R.string.opunis_s_turn_on));
                builder.setPositiveAction(EventBus.EventType.TURN_ON_GPS);
                builder.setInterval(Configuration.LOCATION_TIP_INTERVAL);
                builder.setShownKey("no_of_location_tip_shown");
                builder.setTipIntervalKey("location_tip_next_interval");
                mTipSearchResult.setItem(builder.build());
                return mTipSearchResult.getItem();
            }
        }
        return null;
    }

    /**
     * Collects permissions to request: the result of checking GENERAL_PERMISSIONS when in-house
     * apps are allowed, plus fine location when it is not granted; an empty list makes no tip. The
     * interval defaults to PERMISSION_TIP_INTERVAL, so the first show waits until search_count
     * reaches that value; it also needs no dismissal and fewer than PERMISSION_TIP_MAX_LIMIT
     * shows.
     */
    private TipItem preparePermissionTip(final PreferenceUtil preferenceUtil, final int searchCount) {

        List<String> permissions = null;
        if (mIsInHouseAppsAllowed) {
            permissions = PermissionUtil.checkPermissions(mContext, PermissionUtil.GENERAL_PERMISSIONS);
        }

        // Also ask for the location permission when it is not granted
        if (!PermissionUtil.isPermissionGranted(mContext, Manifest.permission.ACCESS_FINE_LOCATION)) {
            if (permissions == null) {
                permissions = new ArrayList<>();
            }
            permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (permissions != null && permissions.size() > 0) {
            int shownPermissionTip = preferenceUtil.getInt("no_of_permission_tip_shown", 0);
            int nextInterval = preferenceUtil.getInt("permission_tip_next_interval", Configuration.PERMISSION_TIP_INTERVAL);
            boolean isDismissed = preferenceUtil.getBoolean("is_permission_tip_dismissed", false);

            LogUtil.d("tips", LOG_TAG, "Can show permission tip ===> " + (!isDismissed));
            LogUtil.d("tips", LOG_TAG, "No of times permission tip shown ===> " + shownPermissionTip);
            LogUtil.d("tips", LOG_TAG, "Next Interval for the permission tip ===> " + nextInterval);
            // Never show first time
            // Show only for a maximum of 3 times with a gap of 50 -- regardless
            if (searchCount != 0 && searchCount >= nextInterval) {
                if (!isDismissed && shownPermissionTip < Configuration.PERMISSION_TIP_MAX_LIMIT) {
                    LogUtil.d("tips", LOG_TAG, "Preparing permission tip");
                    mTipSearchResult = new SearchResult<>(String.valueOf(MetaData.Category.TIPS), MetaData.Category.TIPS, MetaData.SearchResultType.TIPS,
                            MetaData.SearchItem.PERMISSION_TIP);
                    TipItem.Builder builder = new TipItem.Builder("1006", MetaData.SearchResultType.TIPS, MetaData.SearchItem.PERMISSION_TIP);
                    builder.setTipTitle(mContext.getString(R.string.opuni_s_permsns_tip_title));
                    builder.setTipDescription(mContext.getString(R.string.opuni_s_permsns_tip_desc));
                    builder.setNegativeBtnName(mContext.getString(R.string.opunis_s_dismiss));
                    builder.setNegativeAction(EventBus.EventType.DISMISS_TIP);
                    builder.setPositiveBtnName(mContext.getString(R.string.opuni_s_permsns_btntxt1));
                    builder.setPositiveAction(EventBus.EventType.ASK_PERMISSION);
                    builder.setInterval(Configuration.PERMISSION_TIP_INTERVAL);
                    builder.setShownKey("no_of_permission_tip_shown");
                    builder.setTipIntervalKey("permission_tip_next_interval");
                    // Permissions are set on the same item that is stored on the next lines.
                    TipItem tipItem = builder.build();
                    tipItem.setPermissions(permissions);
                    mTipSearchResult.setItem(tipItem);
                    logTipPrepared("1");
                    return mTipSearchResult.getItem();
                }
            }

        }
        return null;
    }

    /**
     * Returns the given tip untouched when the flags allow its category. Otherwise, once a
     * non-zero search_count reaches education_tip_next_interval (default
     * EDUCATIONAL_TIP_INTERVAL), returns the first allowed tip in the map's iteration order whose
     * key has no true preference flag. It does not set mTipSearchResult and returns null when
     * nothing qualifies.
     */
    public TipItem prepareEducationalTip(final TipItem searchResult) {
        PreferenceUtil preferenceUtil = PreferenceUtil.getInstance(mContext);
        int searchCount = preferenceUtil.getInt("search_count", 0);

        if (searchResult != null && ((searchResult.getTipCategory() == MetaData.Category.APPS) ||
                (searchResult.getTipCategory() == MetaData.Category.IN_HOUSE_APP_CONTENT && mIsInHouseAppsAllowed) ||
                (searchResult.getTipCategory() == MetaData.Category.WAREHOUSE_APP_CONTENT && (mIsWareHouseAllowed || mIsWebResultsAllowed)))) {
            return searchResult;
        }

        int nextInterval = preferenceUtil.getInt("education_tip_next_interval", Configuration.EDUCATIONAL_TIP_INTERVAL);
        LogUtil.d("tips", LOG_TAG, "Next Interval for the education tip ===> " + nextInterval);
        if (searchCount != 0 && searchCount >= nextInterval) {
            if (mTipData != null) {
                for (String key : mTipData.keySet()) {
                    TipItem tipItem = mTipData.get(key);
                    if (tipItem != null && ((tipItem.getTipCategory() == MetaData.Category.APPS) ||
                            (tipItem.getTipCategory() == MetaData.Category.IN_HOUSE_APP_CONTENT && mIsInHouseAppsAllowed) ||
                            (tipItem.getTipCategory() == MetaData.Category.WAREHOUSE_APP_CONTENT && (mIsWareHouseAllowed || mIsWebResultsAllowed)))) {
                        boolean itemShown = preferenceUtil.getBoolean(key, false);
                        if (!itemShown) {
                            LogUtil.d("tips", LOG_TAG, "Preparing education tip");
                            logTipPrepared("2");
                            return tipItem;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Logs one analytics event per prepared tip; the argument tells the data, permission and
     * educational callers apart.
     */
    private void logTipPrepared(final String tipType) {
        QMDMLogger.getInstance(mContext).logEvent("searchplus_tips", "no_tips_shown", tipType);

    }

    public SearchResult<TipItem> getTipSearchResult() {
        return mTipSearchResult;
    }

    /**
     * Schedules the current tip to come back: its interval key gets the relevant count plus the
     * item's interval, and its shown key, if set, is incremented. Example: search_count 40 and
     * item interval 15 store 55, and a shown count of 2 becomes 3. Does nothing when no tip is
     * current.
     */
    public void closeTip() {
        if (mTipSearchResult != null) {
            PreferenceUtil preferenceUtil = PreferenceUtil.getInstance(mContext);
            TipItem item = mTipSearchResult.getItem();
            // Tip interval depends on the type of search - offline / all searches
            int searchCount;
            // A data tip counts only offline searches, matching the comparison in prepareDataTip;
            // other tips count all searches.
            if (mTipSearchResult.getItemType() == MetaData.SearchItem.DATA_TIP) {
                searchCount = preferenceUtil.getInt("offline_search_count", 0);
            } else {
                searchCount = preferenceUtil.getInt("search_count", 0);
            }

            LogUtil.d("tips", LOG_TAG, "closeTip - TipIntervalKey ==> " + item.getTipIntervalKey());
            preferenceUtil.save(item.getTipIntervalKey(), (searchCount + item.getInterval()));// Repeat showing tip after the search interval
            if (!TextUtils.isEmpty(item.getShownKey())) {
                LogUtil.d("tips", LOG_TAG, "closeTip - TipShownKey ==> " + item.getShownKey());
                preferenceUtil.save(item.getShownKey(), preferenceUtil.getInt(item.getShownKey(), 0) + 1);// Increase shown count
            }
            mTipSearchResult = null;
        }
    }

    /**
     * Stops the current tip from coming back: the location and permission branches set the
     * permanent flags their prepare methods read, and the educational branch marks the id and
     * moves the education interval 30 searches past search_count. Example: search_count 40 stores
     * 70. Unknown types are only logged, and the current tip is cleared in every case.
     */
    public void dismissTip() {
        if (mTipSearchResult != null) {

            PreferenceUtil preferenceUtil = PreferenceUtil.getInstance(mContext);
            String intervalKey = null;
            int interval = 0;
            switch (mTipSearchResult.getItemType()) {
                case 18:
                    LogUtil.d("tips", LOG_TAG, "Location tip is dismissed");
                    preferenceUtil.save("is_location_tip_dismissed", true);
                    break;
                case 17:
                    LogUtil.d("tips", LOG_TAG, "Permission tip is dismissed");
                    preferenceUtil.save("is_permission_tip_dismissed", true);
                    break;
                case 16:
                    interval = 30;
                    LogUtil.d("tips", LOG_TAG, "dismissTip - EduTipId ==> " + mTipSearchResult.getId());
                    // The id is saved as a true flag and the map entry under that id is dropped.
                    preferenceUtil.save(mTipSearchResult.getId(), true);
                    mTipData.remove(mTipSearchResult.getId());
                    intervalKey = "education_tip_next_interval";
                    break;
                default:
                    LogUtil.w(LOG_TAG, "Unknown tip item = " + mTipSearchResult.getItemType());
                    break;
            }

            // Only the educational branch sets intervalKey, so the other cases write no interval.
            if (!TextUtils.isEmpty(intervalKey)) {
                preferenceUtil.save(intervalKey, interval + preferenceUtil.getInt("search_count", 0));
            }
            mTipSearchResult = null;
        }
    }

    /**
     * Loads the wallpaper on a new thread per call; the returned LiveData has no value until it is
     * posted.
     */
    public LiveData<Drawable> loadWallpaper() {
        final MutableLiveData<Drawable> drawableLD = new MutableLiveData<>();
        new Thread() {
            @Override
            public void run() {
                drawableLD.postValue(OPSystemUtil.getWallpaper(mContext));
            }
        }.start();

        return drawableLD;
    }


    /**
     * Re-ranks the current tip by its item type and replaces the tip map, which can bring back
     * entries dismissTip removed from it.
     */
    public void onConfigChange() {
        final Configuration configuration = Configuration.getInstance();
        if (mTipSearchResult != null) {
            mTipSearchResult.setRank(configuration.getAppRank(mTipSearchResult.getItemType()));
        }
        mTipData = configuration.getTipData();
    }

    public void setInHouseAppsAllowed(final boolean inHouseAppsAllowed) {
        mIsInHouseAppsAllowed = inHouseAppsAllowed;
    }

    public void setWareHouseAllowed(final boolean wareHouseAllowed) {
        mIsWareHouseAllowed = wareHouseAllowed;
    }

    public void setWebResultsAllowed(boolean webResultsAllowed) {
        mIsWebResultsAllowed = webResultsAllowed;
    }
}
