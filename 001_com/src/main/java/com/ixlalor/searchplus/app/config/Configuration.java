/*
 * Holds process-wide search settings: result limits, per-item-type ranking and minimum query
 * length, hint texts, keyword mappings and education tips. Readers use the getters on the
 * singleton. ConfigGrabber fills it through addEduTip() and copy(); copy() parses JSON with Gson
 * into a throwaway Configuration, moves its values onto the live one and then notifies each
 * registered IConfigChangeListener. Item types are turned into JSON map keys by
 * AppConfigKeys.getKey(). Map and hint-list access uses the instance lock, while listeners live in
 * a copy-on-write list.
 */
package com.ixlalor.searchplus.app.config;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.ixlalor.searchplus.app.EventBus;
import com.ixlalor.searchplus.app.MetaData;
import com.ixlalor.searchplus.model.AppMapper;
import com.ixlalor.searchplus.model.TipItem;
import com.ixlalor.searchplus.util.LogUtil;
import com.ixlalor.searchplus.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public class Configuration {

    private static final String LOG_TAG = Configuration.class.getSimpleName();

    private static Configuration sConfiguration;
    /**
     * Starts in SEARCH_MODE; copy() never changes it.
     */
    private int currMode = SEARCH_MODE;

    public int getCurrMode() {
        return currMode;
    }

    public void setCurrMode(int currMode) {
        this.currMode = currMode;
    }

    // Search modes
    public static final int SEARCH_MODE = 1;
    public static final int FILTER_MODE = 2;
    public static final int APP_SEARCH_MODE = 3;

    public static final String[] SEARCH_ENGINES = new String[]{
            "com.android.chrome",
            "com.google.android.apps.maps",
            "com.android.vending"
    };

    /**
     * Defaults used until copy() runs; copy() overwrites every limit here except maxRecentApps.
     */
    private int maxAutoComplete = 2;
    private int maxRecentApps = 25;
    private int maxApps = 5;
    private int maxShortcutResults = 10;
    private int minAppsPerSearch = 8;

    public static final int RANK_NOT_FOUND = -100;

    /**
     * The serialized names are the JSON keys, e.g. "maxResults": 6 sets maxResultsPerSection to 6
     * on the next copy().
     */
    @SerializedName("minResults")
    private int minResultsPerSection = 2;
    @SerializedName("maxResults")
    private int maxResultsPerSection = 10;

    @SerializedName("ranking")
    private Map<String, Integer> mAppRanking = new LinkedHashMap<>();
    @SerializedName("minChar")
    private Map<String, Integer> mMinChar = new LinkedHashMap<>();
    /**
     * Education tips keyed by tip id, filled only by addEduTip(); copy() leaves it untouched.
     */
    private Map<String, TipItem> tipData = new LinkedHashMap<>();
    @SerializedName("hintTips")
    private List<String> mHintTips = new ArrayList<>();
    private volatile boolean isSearchModeActive;

    @SerializedName("keywordMappings")
    private List<AppMapper> mKeywordMappings = new ArrayList<>();

    /**
     * Copy-on-write so the loop in copy() iterates a snapshot and a listener may add or remove
     * listeners while being notified.
     */
    private List<IConfigChangeListener> configChangeListeners = new CopyOnWriteArrayList<>();

    private Configuration() {
    }

    public static synchronized Configuration getInstance() {
        if (sConfiguration == null) {
            sConfiguration = new Configuration();
        }

        return sConfiguration;
    }

    public int getMaxAutoComplete() {
        return maxAutoComplete;
    }

    public int getMaxApps() {
        return maxApps;
    }

    public int getMaxShortcutResults() {
        return maxShortcutResults;
    }

    public int getMinResultsPerSection() {
        return minResultsPerSection;
    }

    public int getMaxResultsPerSection() {
        return maxResultsPerSection;
    }

    /**
     * Item types with no mapping give the empty key, which normally has no entry and so yields
     * RANK_NOT_FOUND.
     */
    public synchronized int getAppRank(int itemType) {
        // Example: with ranking {"contact": 3}, a CONTACT item maps to "contact" and returns 3.
        String key = AppConfigKeys.getKey(itemType);
        if (mAppRanking.containsKey(key)) {
            return mAppRanking.get(key);
        } else {
            return RANK_NOT_FOUND;
        }
    }

    /**
     * Returns the configured minimum query length for the item type's key, or 1 when that key has
     * no entry, including types getKey() does not map.
     */
    public synchronized int getMinChar(int itemType) {
        String key = AppConfigKeys.getKey(itemType);
        if (mMinChar.containsKey(key)) {
            return mMinChar.get(key);
        } else {
            return 1;
        }
    }

    /**
     * Returns the live map, not a copy, so callers see later additions; the lock covers only
     * fetching the reference.
     */
    public synchronized Map<String, TipItem> getTipData() {
        return tipData;
    }

    public synchronized List<String> getHintTexts() {
        return mHintTips;
    }

    /**
     * Returns the same list object that copy() clears and refills in place.
     */
    public List<AppMapper> getKeywords() {
        return mKeywordMappings;
    }

    /**
     * The shown-flag is read from preferences under the tip id itself. Every tip gets the same
     * interval, interval-preference key, button labels and actions. A later call with the same id
     * replaces the stored tip, and LinkedHashMap keeps it in its first position.
     */
    void addEduTip(PreferenceUtil preferenceUtil, String key, String tipTitle,
                   String tipDsc, String value, int tipCategory) {
        // first check if it already been shown, then never add
        if (!preferenceUtil.getBoolean(key, false)) {
            TipItem.Builder tipItemBuilder = new TipItem.Builder(key, MetaData.SearchResultType.TIPS, MetaData.SearchItem.EDUCATION_TIP);
            tipItemBuilder.setTipTitle(tipTitle);
            tipItemBuilder.setTipDescription(tipDsc);
            tipItemBuilder.setValue(value);
            tipItemBuilder.setInterval(Configuration.EDUCATIONAL_TIP_INTERVAL);
            tipItemBuilder.setTipIntervalKey("education_tip_next_interval");
            tipItemBuilder.setNegativeAction(EventBus.EventType.DISMISS_TIP);
            tipItemBuilder.setNegativeBtnName("Dismiss");
            tipItemBuilder.setPositiveAction(EventBus.EventType.SEARCH_TIP);
            tipItemBuilder.setPositiveBtnName("Try Now");
            tipItemBuilder.setTipCategory(tipCategory);
            tipData.put(key, tipItemBuilder.build());
        }
    }

    void copy(JSONObject configJson) {
        LogUtil.d("config", LOG_TAG, "copying the configuration");
        Gson gson = new Gson();
        // Gson builds the copy through the private no-arg constructor, so field initializers run
        // and any value absent from the JSON takes its built-in default, not the current one; e.g.
        // omitting "maxApps" resets it to 5.
        Configuration configParsed = gson.fromJson(configJson.toString(), Configuration.class);
        if (configParsed != null) {
            maxAutoComplete = configParsed.maxAutoComplete;
            maxApps = configParsed.maxApps;
            maxShortcutResults = configParsed.maxShortcutResults;
            minResultsPerSection = configParsed.minResultsPerSection;
            maxResultsPerSection = configParsed.maxResultsPerSection;
            minAppsPerSearch = configParsed.minAppsPerSearch;
            // Map and hint-list updates happen under the instance lock, so the synchronized
            // getters see them either before or after this block.
            synchronized (this) {
                if (configParsed.mAppRanking != null) {
                    // Ranking and minChar entries are merged, while hint tips and keyword mappings
                    // are replaced.
                    mAppRanking.putAll(configParsed.mAppRanking);
                }
                if (configParsed.mMinChar != null) {
                    mMinChar.putAll(configParsed.mMinChar);
                }
                if (configParsed.mHintTips != null) {
                    // Because the parsed object starts from its initializers, an absent "hintTips"
                    // key gives an empty list here and clears the current hints; null comes only
                    // from an explicit JSON null.
                    mHintTips.clear();
                    mHintTips.addAll(configParsed.mHintTips);
                }
            }
            if (configParsed.mKeywordMappings != null) {
                mKeywordMappings.clear();
                mKeywordMappings.addAll(configParsed.mKeywordMappings);
            }
            if (configChangeListeners != null) {
                LogUtil.d("config", LOG_TAG, "calling config change");
                // Listeners run on the calling thread, after all values above are in place.
                for (IConfigChangeListener listener : configChangeListeners) {
                    listener.onConfigChange();
                }
            } else {
                LogUtil.d("config", LOG_TAG, "no listeners");
            }
        } else {
            LogUtil.e("config", LOG_TAG, " Failed copying the configuration");
        }

    }

    public void addChangeListener(IConfigChangeListener changeListener) {
        LogUtil.d("config", LOG_TAG, "addChangeListener of " + changeListener.getClass().getSimpleName());
        // Duplicates are kept, so a listener added twice is notified twice per copy().
        configChangeListeners.add(changeListener);
    }

    public int getMaxRecentApps() {
        return maxRecentApps;
    }

    public synchronized boolean isSearchModeActive() {
        return isSearchModeActive;
    }

    public synchronized void setSearchModeActive(boolean searchModeActive) {
        isSearchModeActive = searchModeActive;
    }

    public void removeChangeListener(IConfigChangeListener changeListener) {
        if (configChangeListeners != null) {
            // Removes a single occurrence of the listener.
            configChangeListeners.remove(changeListener);
        }
    }

    public static final int LOCATION_TIP_MAX_LIMIT = 5;
    public static final int PERMISSION_TIP_MAX_LIMIT = 3;
    public static final int DATA_TIP_MAX_LIMIT = 5;
    public static final int LOCATION_TIP_INTERVAL = 15;
    public static final int PERMISSION_TIP_INTERVAL = 50;
    public static final int DATA_TIP_INTERVAL = 10;
    /**
     * Interval given to every tip created by addEduTip().
     */
    public static final int EDUCATIONAL_TIP_INTERVAL = 30;

    public interface IConfigChangeListener {
        void onConfigChange();
    }

    /**
     * String keys for the "ranking" and "minChar" JSON maps.
     */
    public static final class AppConfigKeys {
        static final String CONTACT = "contact";
        static final String CALCULATOR = "calculator";
        static final String WEATHER = "weather";
        static final String NOTE = "note";
        static final String SMS = "sms";
        static final String TIP = "tip";
        static final String FILE = "file";
        static final String SETTINGS = "settings";
        static final String WAREHOUSE_APP = "warehouseApp";
        static final String SEARCH_ENGINE = "searchEngine";

        private AppConfigKeys() {
        }

        /**
         * Maps item types to the config keys used in ranking and minChar; types 15 to 18 share the tip
         * key, and unknown types return an empty string.
         */
        public static String getKey(int itemType) {
            String key;
            switch (itemType) {
                case MetaData.SearchItem.CONTACT:
                    key = CONTACT;
                    break;
                case MetaData.SearchItem.CALCULATOR:
                    key = CALCULATOR;
                    break;
                case MetaData.SearchItem.WEATHER:
                    key = WEATHER;
                    break;
                case MetaData.SearchItem.SMS:
                    key = SMS;
                    break;
                case MetaData.SearchItem.NOTE:
                    key = NOTE;
                    break;
                case MetaData.SearchItem.FILE:
                    key = FILE;
                    break;
                case MetaData.SearchItem.SETTINGS:
                    key = SETTINGS;
                    break;
                case MetaData.SearchItem.WAREHOUSE_APP:
                    key = WAREHOUSE_APP;
                    break;
                case MetaData.SearchItem.SEARCH_ENGINE:
                    key = SEARCH_ENGINE;
                    break;
                case MetaData.SearchItem.DATA_TIP:
                case MetaData.SearchItem.EDUCATION_TIP:
                case MetaData.SearchItem.PERMISSION_TIP:
                case MetaData.SearchItem.LOCATION_TIP:
                    key = TIP;
                    break;
                default:
                    key = "";
                    break;
            }

            return key;
        }
    }
}
