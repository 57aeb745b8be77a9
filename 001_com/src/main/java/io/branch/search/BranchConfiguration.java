package io.branch.search;

import android.content.Context;
import android.os.UserHandle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.branch.search.internal.shared.IBranchOnRawSQLEvents;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Client-side settings of the SDK: the Branch key, the tracking consent, the handlers that open
 * results and the address of the Branch API that every endpoint is resolved against.
 */
public class BranchConfiguration {

    /**
     * The address the endpoints are resolved against unless {@link #setApiUrl(String)} names
     * another.
     */
    public static final String DEFAULT_API_URL = "https://vulcan.branch.io";

    public enum BranchTrackingStatus {
        /**
         * sqlValue is stored in a table, so changing a number would misread stored history.
         */
        OPTED_OUT(0), OPTED_IN(1);

        /** The value stored in the tracking_status_history table. */
        public final int sqlValue;

        BranchTrackingStatus(int sqlValue) {
            this.sqlValue = sqlValue;
        }
    }

    /**
     * Keys under which the configuration is written into requests and bindings.
     */
    public enum JsonKey {
        BranchKey("branch_key"),
        Country("country"),
        Locale("locale"),
        GAID("gaid"),
        RequestExtra("extra_data");

        private final String key;

        JsonKey(String key) {
            this.key = key;
        }

        @NonNull
        @Override
        public String toString() {
            return key;
        }
    }

    /**
     * Supplies the shortcuts of a package when this app may not read them from the system.
     */
    public interface ShortcutLoader {
        void loadShortcuts(Context context, String packageName, UserHandle user, BranchShortcutList list);
    }

    private String branchKey;
    private String apiUrl = DEFAULT_API_URL;
    private String countryCode;
    private Locale locale;
    private String googleAdvertisingId;

    @Nullable TrackingStatusRecord trackingStatusRecord;
    /**
     * Opted out until consent is given, so nothing is tracked by default.
     */
    public final AtomicReference<BranchTrackingStatus> trackingStatus = new AtomicReference<>(BranchTrackingStatus.OPTED_OUT);
    /**
     * Stays 0 until trackingStatus(...) stamps a consent.
     */
    public final AtomicLong trackingStatusTimestamp = new AtomicLong(0);

    private IBranchIntentHandler intentHandler = new DefaultBranchIntentHandler();
    public IBranchShortcutHandler shortcutHandler = IBranchShortcutHandler.DEFAULT;
    /**
     * The default loader adds no shortcuts; the default override handler returns null for every
     * package.
     */
    private ShortcutLoader shortcutLoader = (context, packageName, user, list) -> { };
    private IBranchAppDataOverrideHandler appDataOverrideHandler = (packageId, handle) -> null;

    /**
     * Copy-on-write lists can be walked while another thread adds or removes a listener.
     */
    private final List<IBranchOnRawSQLEvents> rawSQLEventListeners = new CopyOnWriteArrayList<>();
    private final List<ConfigurationListener> configurationListeners = new CopyOnWriteArrayList<>();

    @NonNull
    public static BranchConfiguration fromBranchKey(@NonNull String branchKey) {
        BranchConfiguration config = new BranchConfiguration();
        config.setBranchKey(branchKey);
        return config;
    }

    /**
     * Sets the consent the SDK starts with; it is timestamped now so a later stored change wins.
     */
    @NonNull
    public BranchConfiguration trackingStatus(@NonNull BranchTrackingStatus status) {
        // The record, the status and its timestamp come from one clock reading, so they always
        // agree.
        trackingStatusRecord = new TrackingStatusRecord(status.sqlValue, System.currentTimeMillis());
        trackingStatus.set(status);
        trackingStatusTimestamp.set(trackingStatusRecord.timestamp);
        return this;
    }

    /**
     * Reads what the configuration needs from the device; a key set in code wins over the
     * manifest's.
     */
    public void start(@NonNull Context context) {
        if (branchKey == null) {
            // Only read from the manifest when no key was set in code.
            branchKey = Util.fetchBranchKey(context);
        }
        countryCode = Util.getCountryCode(context);
        updateLocale(context);
        // Listeners run after country and locale are read, so they see a filled configuration.
        for (ConfigurationListener listener : configurationListeners) {
            listener.onConfigure(this);
        }
    }

    public void updateLocale(@NonNull Context context) {
        locale = Util.getLocale(context);
    }

    public BranchConfiguration setBranchKey(String branchKey) {
        this.branchKey = branchKey;
        return this;
    }

    public String getBranchKey() {
        return branchKey;
    }

    /**
     * Names the Branch API every endpoint is resolved against (scheme, host and port).
     */
    public BranchConfiguration setApiUrl(@NonNull String apiUrl) {
        this.apiUrl = apiUrl.endsWith("/") ? apiUrl.substring(0, apiUrl.length() - 1) : apiUrl;
        return this;
    }

    public String getApiUrl() {
        return apiUrl;
    }

    public String getSearchUrl() {
        return apiUrl + "/v1/search";
    }

    public String getAutosuggestUrl() {
        return apiUrl + "/v2/autosuggest";
    }

    public String getHintsUrl() {
        return apiUrl + "/v1/queryhint";
    }

    public String getZeroStateUrl() {
        return apiUrl + "/v2/zero-state-links";
    }

    public String getAppStoreSearchUrl() {
        return apiUrl + "/v1/appstore";
    }

    public String getPingUrl() {
        return apiUrl + "/v1/ping";
    }

    public String getLocalContentUrl() {
        return apiUrl + "/v1/bundle";
    }

    public String getServiceEnabledUrl() {
        // Before a key is set this gives "branch_key=null".
        return apiUrl + "/v1/enabled?" + JsonKey.BranchKey + "=" + branchKey;
    }

    public boolean isOptedOut() {
        return trackingStatus.get() == BranchTrackingStatus.OPTED_OUT;
    }

    /**
     * Local work (index, bundle, local search) is off while the user has not opted in.
     */
    public boolean isDisabled() {
        return isOptedOut();
    }

    /**
     * Without consent the query text is not sent with local-search analytics.
     */
    public boolean isPrivacyModeEnabled() {
        return isOptedOut();
    }

    public boolean isQueryLoggingDisabled() {
        return isOptedOut();
    }

    public boolean isBundleDownloadDisabled() {
        return isOptedOut();
    }

    public IBranchIntentHandler getIntentHandler() {
        return intentHandler;
    }

    public ShortcutLoader getShortcutLoader() {
        return shortcutLoader;
    }

    public void setAppDataOverrideHandler(@NonNull IBranchAppDataOverrideHandler handler) {
        this.appDataOverrideHandler = handler;
    }

    public IBranchAppDataOverrideHandler getAppDataOverrides() {
        return appDataOverrideHandler;
    }

    @Nullable
    public String getGoogleAdvertisingId() {
        return googleAdvertisingId;
    }

    @Nullable
    public String getGaid() {
        return googleAdvertisingId;
    }

    public void addOnRawSQLUpdateCallback(@NonNull IBranchOnRawSQLEvents callback) {
        rawSQLEventListeners.add(callback);
    }

    @NonNull
    public List<IBranchOnRawSQLEvents> getRawSQLEventListeners() {
        return rawSQLEventListeners;
    }

    public void addConfigurationListener(@NonNull ConfigurationListener listener) {
        configurationListeners.add(listener);
    }

    public void removeConfigurationListener(@Nullable ConfigurationListener listener) {
        // Removing null or a listener that was never added does nothing.
        configurationListeners.remove(listener);
    }

    /**
     * Writes the key, country and locale into a request body.
     */
    public void putConfiguration(@NonNull JSONObject json, @NonNull Context context, @Nullable KBranchRemoteConfiguration remoteConfig) {
        try {
            json.putOpt(JsonKey.BranchKey.toString(), branchKey);
            // Falls back to reading the device when start() has not run yet.
            json.putOpt(JsonKey.Country.toString(), countryCode != null ? countryCode : Util.getCountryCode(context));
            json.putOpt(JsonKey.Locale.toString(), (locale != null ? locale : Util.getLocale(context)).toLanguageTag());
            // putOpt leaves the key out while no advertising id is set.
            json.putOpt(JsonKey.GAID.toString(), googleAdvertisingId);
        } catch (JSONException e) {
            BranchLogger.logError("BranchConfiguration.putConfiguration", e);
        }
    }

    public void addToRequest(@NonNull JSONObject json, @NonNull Context context, @Nullable KBranchRemoteConfiguration remoteConfig) {
        putConfiguration(json, context, remoteConfig);
    }

    /**
     * Bindings are the values app-store query parameters are resolved from, by the same keys.
     */
    public void addBindings(@NonNull JSONObject bindings, @NonNull Context context, @Nullable KBranchRemoteConfiguration remoteConfig) {
        putConfiguration(bindings, context, remoteConfig);
    }
}
