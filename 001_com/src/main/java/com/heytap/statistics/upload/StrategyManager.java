package com.heytap.statistics.upload;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.heytap.statistics.NearMeStatistics;
import com.heytap.statistics.crypto.AESUtil;
import com.heytap.statistics.helper.IntentHelper;
import com.heytap.statistics.helper.JsonObject;
import com.heytap.browser.tools.util.SystemPropertiesReflect;
import com.heytap.statistics.storage.PreferenceHandler;
import com.heytap.statistics.util.ApkInfoUtil;
import com.heytap.statistics.util.ConstantsUtil;
import com.heytap.statistics.util.LogUtil;
import com.heytap.statistics.util.StatisticsUtil;
import com.heytap.statistics.util.SystemInfoUtil;
import com.heytap.statistics.util.TimeInfoUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StrategyManager {
    private static final String COUNTRY_BLOCKED_INDICATOR = "country_blocked_indicator";
    public static final long DEFAULT_CLEAR_PERIOD = 604800000;
    private static final String DEFAULT_CN_HOST_NAME = "cDefault";
    private static final String DEFAULT_EUROPE_HOST_NAME = "eDefault";
    private static final String DEFAULT_WX_HOST_NAME = "wDefault";
    private static final String KEY_UPLOAD_HOST = "uploadHost";
    private static final long NET_BLOCK_RETRY_TIME = 3600000;
    private static final long SMALLEST_NET_BLOCK_RETRY_TIME = 720000;
    private static final String TAG = "StrategyManager";
    private static final Object LOCK_OBJECT = new Object();
    private static volatile StrategyManager mInstance = null;
    private Context mContext;
    private boolean mHasUploadHostConfig;
    private boolean mIsWxVersion;
    private OidModel mOidModel;
    private String mSecretKey;
    private int mSecretKeyID;
    private int mAppPauseTimeout;
    private int mUploadPeriod = 5;
    private HashMap<Integer, Integer> mConfigUpdatePeriod = new HashMap<>();
    private int mDataKeepDuration = 128;
    private String mHostName = "";
    private boolean mIsUserExperienceToggleOn = false;
    private boolean mIsEurope = true;
    private boolean mIsSwitchOn = false;
    private boolean mIsCtaCheckPass = true;
    private Set<String> mDataFilterSet = new HashSet();
    private Set<String> mRealTimeDataSet = new HashSet();
    private Set<String> mSpecialLogTagSet = new HashSet();
    private Set<String> mRegionFilterSet = new HashSet();
    private int mInfoNumLimit = 100;
    private long mLastNetBlockTime = 0;
    private long mNetBlockRetryTime = 0;

    static {
        checkPkg();
    }

    private StrategyManager(Context context) {
        this.mContext = context.getApplicationContext();
        this.mDataFilterSet = PreferenceHandler.getStringSet(this.mContext, "data_filter", this.mDataFilterSet);
        this.mRealTimeDataSet = PreferenceHandler.getStringSet(this.mContext, "realtime_data", this.mRealTimeDataSet);
        this.mSpecialLogTagSet = PreferenceHandler.getStringSet(this.mContext, "special_logtag", this.mSpecialLogTagSet);
        this.mRegionFilterSet = PreferenceHandler.getStringSet(this.mContext, "regionFilter_new", this.mRegionFilterSet);
        this.mInfoNumLimit = PreferenceHandler.getInt(this.mContext, "limit", this.mInfoNumLimit);
        this.mUploadPeriod = PreferenceHandler.getInt(this.mContext, "uploadPeriod", this.mUploadPeriod);
        this.mConfigUpdatePeriod.put(13, Integer.valueOf(PreferenceHandler.getInt(this.mContext, "dataConfigUpdatePeriod", 12)));
        this.mConfigUpdatePeriod.put(14, Integer.valueOf(PreferenceHandler.getInt(this.mContext, "globalConfigUpdatePeriod", 12)));
        this.mConfigUpdatePeriod.put(12, Integer.valueOf(PreferenceHandler.getInt(this.mContext, "keyConfigUpdatePeriod", 12)));
        this.mDataKeepDuration = PreferenceHandler.getInt(this.mContext, "keepDataDuration", this.mDataKeepDuration);
        this.mLastNetBlockTime = PreferenceHandler.getLong(this.mContext, "last_net_block_time", 0L);
        String source = PreferenceHandler.getString(this.mContext, "sk", "");
        if (!TextUtils.isEmpty(source)) {
            this.mSecretKey = new AESUtil("YOUR_AES_KEY_16B").decrypt(source);
        }
        this.mSecretKeyID = PreferenceHandler.getInt(this.mContext, "sk_id", 0);
        this.mAppPauseTimeout = PreferenceHandler.getInt(this.mContext, "appPauseTimeout", this.mAppPauseTimeout);
        this.mHostName = PreferenceHandler.getString(this.mContext, "hostName", "");
        this.mHasUploadHostConfig = PreferenceHandler.getBoolean(this.mContext, "has_multi_upload_host_config", false);
        this.mIsUserExperienceToggleOn = getUserExperienceToggleOnFromSystem(this.mContext);
        PackageManager packageManager = this.mContext.getPackageManager();
        this.mIsEurope = packageManager.hasSystemFeature(ConstantsUtil.IS_EUROPE_PROPERTIES);
        this.mIsWxVersion = packageManager.hasSystemFeature(ConstantsUtil.IS_WX_PROPERTIES) || !"CN".equals(SystemInfoUtil.getRegion(context));
        Log.i(TAG, String.format("init mIsEurope = %s, mIsWxVersion = %s", Boolean.valueOf(this.mIsEurope), Boolean.valueOf(this.mIsWxVersion)));
        if (!StatisticsUtil.isAboveAndroidQ()) {
            this.mOidModel = new OidModel(this.mContext);
        }
    }

    public static StrategyManager getInstance(Context context) {
        if (mInstance == null) {
            synchronized (StrategyManager.class) {
                if (mInstance == null) {
                    mInstance = new StrategyManager(context);
                }
            }
        }
        return mInstance;
    }

    public int isDataNeeded(int appId, int eventCategory, String logTag, String eventID) {
        int ret = 1;
        if (appId == Integer.MAX_VALUE) {
            appId = ApkInfoUtil.getAppCode(this.mContext);
        }
        if (this.mIsWxVersion && !isForeignDataNeeded(eventCategory)) {
            LogUtil.d(TAG, String.format("isDataNeeded: false, appId: %s, type: %s, logTag: %s, eventID: %s, Region Forbid", Integer.valueOf(appId), Integer.valueOf(eventCategory), logTag, eventID));
            return 0;
        }
        if (eventCategory == 2 || eventCategory == 8) {
            ret = 0;
        } else if (eventCategory == 10 || eventCategory == 11) {
            ret = isCommonDataNeeded(appId, logTag, eventID);
        }
        LogUtil.d(TAG, String.format("isDataNeeded: %s, appId: %s, type: %s, logTag: %s, eventID: %s", Integer.valueOf(ret), Integer.valueOf(appId), Integer.valueOf(eventCategory), logTag, eventID));
        return ret;
    }

    private boolean isForeignDataNeeded(int eventCategory) {
        boolean needed;
        synchronized (LOCK_OBJECT) {
            if (this.mRegionFilterSet.isEmpty()) {
                LogUtil.d(TAG, "region config is empty, isForeignDataNeeded true");
                return true;
            }
            if (this.mRegionFilterSet.contains(SystemInfoUtil.getRegion(this.mContext))) {
                needed = false;
            } else {
                needed = true;
            }
        }
        return needed;
    }

    public void updateDataConfigs(JSONObject response) throws JSONException {
        synchronized (LOCK_OBJECT) {
            HashSet dataFilterSet = new HashSet();
            HashSet specialLogTagSet = new HashSet();
            HashSet realTimeDataSet = new HashSet();
            JsonObject jsonResponse = JsonObject.create(response);
            String checksum = jsonResponse.getString("checksum");
            JSONArray events = jsonResponse.getJSONArray("events");
            JsonObject blacklist = null;
            JSONObject null_blacklist = jsonResponse.getJSONObject("rules");
            if (null_blacklist != null) {
                blacklist = JsonObject.create(null_blacklist);
            }
            for (int i = 0; i < events.length(); i++) {
                JsonObject event = JsonObject.create(events.getJSONObject(i));
                String appID = event.getString("appID");
                JsonObject eventBlacklist = null;
                JSONObject null_eventBlacklist = blacklist == null ? null : blacklist.getJSONObject(appID);
                if (null_eventBlacklist != null) {
                    eventBlacklist = JsonObject.create(null_eventBlacklist);
                }
                JSONArray appidBlacklist = eventBlacklist == null ? null : eventBlacklist.getJSONArray("APP");
                if (appidBlacklist != null) {
                    boolean hit = false;
                    int j = 0;
                    while (true) {
                        if (j >= appidBlacklist.length()) {
                            break;
                        }
                        JsonObject blackappid = JsonObject.create(appidBlacklist.getJSONObject(j));
                        if (!appID.equals(blackappid.getString("appid")) && !"-1".equals(blackappid.getString("appid"))) {
                            j++;
                        } else {
                            LogUtil.d(TAG, "blocked by appid blacklist" + blackappid.toString());
                            hit = true;
                            break;
                        }
                    }
                    if (hit) {
                        continue;
                    }
                }
                JSONArray evcates = event.getJSONArray("businesses");
                JSONArray evcateBlacklist = eventBlacklist == null ? null : eventBlacklist.getJSONArray("EVCate");
                JSONArray evidBlacklist = null;
                for (int c = 0; c < evcates.length(); c++) {
                    JsonObject evcate = JsonObject.create(evcates.getJSONObject(c));
                    String evcateStr = evcate.getString("evcate");
                    if (evcateBlacklist != null) {
                        boolean hit = false;
                        int j = 0;
                        while (true) {
                            if (j >= evcateBlacklist.length()) {
                                break;
                            }
                            JsonObject blackevcate = JsonObject.create(evcateBlacklist.getJSONObject(j));
                            if (!evcateStr.equals(blackevcate.getString("evcate")) || !appID.equals(blackevcate.getString("appid"))) {
                                j++;
                            } else {
                                LogUtil.d(TAG, "blocked by evcate blacklist" + blackevcate.toString());
                                hit = true;
                                break;
                            }
                        }
                        if (hit) {
                            continue;
                        }
                    }
                    if (evcate.getInt("store_type") == 1) {
                        specialLogTagSet.add(evcateStr);
                    }
                    JSONArray evids = evcate.getJSONArray("eventTrackings");
                    if (eventBlacklist != null) {
                        evidBlacklist = eventBlacklist.getJSONArray("EVID");
                    }
                    for (int k = 0; k < evids.length(); k++) {
                        JsonObject evid = JsonObject.create(evids.getJSONObject(k));
                        int realtime = evid.getInt("trigger");
                        String evidStr = evid.getString("evid");
                        if (evidBlacklist != null) {
                            boolean hit = false;
                            int j = 0;
                            while (true) {
                                if (j >= evidBlacklist.length()) {
                                    break;
                                }
                                JsonObject blackevid = JsonObject.create(evidBlacklist.getJSONObject(j));
                                if (!evidStr.equals(blackevid.getString("evid")) || !evcateStr.equals(blackevid.getString("evcate")) || !appID.equals(blackevid.getString("appid"))) {
                                    j++;
                                } else {
                                    LogUtil.d(TAG, "blocked by EVID blacklist" + blackevid.toString());
                                    hit = true;
                                    break;
                                }
                            }
                            if (hit) {
                                continue;
                            }
                        }
                        String config = appID + "\u0001" + evcateStr + "\u0001" + evidStr;
                        dataFilterSet.add(config);
                        if (realtime == 0) {
                            realTimeDataSet.add(config);
                        }
                    }
                }
            }
            if (dataFilterSet.isEmpty()) {
                LogUtil.d(TAG, "insert a fake data to indicate dcs has received config successfully");
                dataFilterSet.add(COUNTRY_BLOCKED_INDICATOR);
            }
            LogUtil.d(TAG, "updateDataConfigs end dataFilterSet: " + dataFilterSet + ", realTimeDataSet: " + realTimeDataSet + ", mSpecialAppIDSet: , specialLogTagSet: " + specialLogTagSet);
            PreferenceHandler.setStringSet(this.mContext, "data_filter", dataFilterSet);
            PreferenceHandler.setStringSet(this.mContext, "realtime_data", realTimeDataSet);
            PreferenceHandler.setStringSet(this.mContext, "special_logtag", specialLogTagSet);
            PreferenceHandler.setString(this.mContext, "config_checksum13", checksum);
            this.mSpecialLogTagSet = specialLogTagSet;
            this.mRealTimeDataSet = realTimeDataSet;
            this.mDataFilterSet = dataFilterSet;
        }
    }

    public void updateKeyConfig(JSONObject response) throws JSONException {
        JsonObject jsonResponse = JsonObject.create(response);
        String checksum = jsonResponse.getString("checksum");
        this.mSecretKeyID = jsonResponse.getInt("secretKeyID");
        this.mSecretKey = jsonResponse.getString("secretKey");
        PreferenceHandler.setString(this.mContext, "config_checksum12", checksum);
        PreferenceHandler.setInt(this.mContext, "sk_id", this.mSecretKeyID);
        if (!TextUtils.isEmpty(this.mSecretKey)) {
            byte[] data = new AESUtil("YOUR_AES_KEY_16B").encrypt(this.mSecretKey.getBytes());
            String secretKey = new String(Base64.encode(data, Base64.DEFAULT));
            if (!TextUtils.isEmpty(secretKey)) {
                PreferenceHandler.setString(this.mContext, "sk", secretKey);
            }
            NearMeStatistics.startUpdateKeys(this.mContext, this.mSecretKey, this.mSecretKeyID);
        }
    }

    public void updateGlobalConfig(JSONObject response) throws JSONException {
        JsonObject jsonResponse = JsonObject.create(response);
        String checksum = jsonResponse.getString("checksum");
        JsonObject config = JsonObject.create(jsonResponse.getJSONObject("conf"));
        LogUtil.d(TAG, "updateGlobalConfig config: " + config);
        this.mUploadPeriod = config.getInt("uploadPeriod");
        this.mAppPauseTimeout = config.getInt("appPauseTimeout");
        this.mDataKeepDuration = config.getInt("keepDataDuration");
        this.mInfoNumLimit = config.getInt("limit");
        int dataConfigUpdatePeriod = config.getInt("dataConfigUpdatePeriod");
        int globalConfigUpdatePeriod = config.getInt("globalConfigUpdatePeriod");
        int keyConfigUpdatePeriod = config.getInt("keyConfigUpdatePeriod");
        dealUploadHostName(config);
        updateBalSpace(config.getLong("interval"));
        synchronized (LOCK_OBJECT) {
            this.mConfigUpdatePeriod.put(13, Integer.valueOf(dataConfigUpdatePeriod));
            this.mConfigUpdatePeriod.put(14, Integer.valueOf(globalConfigUpdatePeriod));
            this.mConfigUpdatePeriod.put(12, Integer.valueOf(keyConfigUpdatePeriod));
            HashSet<String> tempRegionFilterSet = new HashSet<>();
            String regionFilter = config.getString("regionFilter");
            if (!TextUtils.isEmpty(regionFilter)) {
                String[] strs = regionFilter.split("&");
                if (strs.length > 0) {
                    tempRegionFilterSet.addAll(Arrays.asList(strs));
                }
                PreferenceHandler.setStringSet(this.mContext, "regionFilter_new", tempRegionFilterSet);
                this.mRegionFilterSet = tempRegionFilterSet;
            }
        }
        PreferenceHandler.setInt(this.mContext, "uploadPeriod", this.mUploadPeriod);
        PreferenceHandler.setInt(this.mContext, "appPauseTimeout", this.mAppPauseTimeout);
        PreferenceHandler.setInt(this.mContext, "dataConfigUpdatePeriod", dataConfigUpdatePeriod);
        PreferenceHandler.setInt(this.mContext, "globalConfigUpdatePeriod", globalConfigUpdatePeriod);
        PreferenceHandler.setInt(this.mContext, "keyConfigUpdatePeriod", keyConfigUpdatePeriod);
        PreferenceHandler.setString(this.mContext, "hostName", this.mHostName);
        PreferenceHandler.setInt(this.mContext, "keepDataDuration", this.mDataKeepDuration);
        PreferenceHandler.setInt(this.mContext, "limit", this.mInfoNumLimit);
        PreferenceHandler.setString(this.mContext, "config_checksum14", checksum);
    }

    public boolean hasUploadHostConfig() {
        return this.mHasUploadHostConfig;
    }

    public void setHasUploadHostConfig(boolean status) {
        this.mHasUploadHostConfig = status;
    }

    private void updateBalSpace(long period) {
        if (period <= 0) {
            return;
        }
        IntentHelper.notifyUpdateBalSpace(this.mContext, period);
    }

    public Set<String> getDataFilterSet() {
        return this.mDataFilterSet;
    }

    private int isCommonDataNeeded(int appID, String logTag, String eventID) {
        if (this.mDataFilterSet.isEmpty()) {
            LogUtil.d(TAG, "data config is empty, isCommonDataNeeded false");
            return -1;
        }
        String oldFilter = createOldFilter(logTag, eventID);
        String newFilter = createNewFilter(appID, logTag, eventID);
        synchronized (LOCK_OBJECT) {
            if (this.mDataFilterSet.contains(oldFilter) || this.mDataFilterSet.contains(newFilter)) {
                LogUtil.d(TAG, "isCommonDataNeeded return true");
                return 1;
            }
            return 0;
        }
    }

    public boolean isRealTimeData(int appID, String logTag, String eventID) {
        boolean contains;
        String oldFilter = createOldFilter(logTag, eventID);
        String newFilter = createNewFilter(appID, logTag, eventID);
        synchronized (LOCK_OBJECT) {
            if (!this.mRealTimeDataSet.contains(oldFilter) && !this.mRealTimeDataSet.contains(newFilter)) {
                contains = false;
            } else {
                contains = true;
            }
        }
        return contains;
    }

    private String createOldFilter(String logTag, String eventID) {
        return logTag + "\u0001" + eventID;
    }

    private String createNewFilter(int appID, String logTag, String eventID) {
        return appID + "\u0001" + logTag + "\u0001" + eventID;
    }

    public String getCommonType(String logTag) {
        LogUtil.d(TAG, "getType logTag: " + logTag);
        StringBuilder type = new StringBuilder();
        type.append("common");
        synchronized (LOCK_OBJECT) {
            if (this.mSpecialLogTagSet.contains(logTag)) {
                type.append(logTag);
            } else {
                type.append("0");
            }
        }
        LogUtil.d(TAG, "getType result: " + type.toString());
        return type.toString();
    }

    public String getSecretKey() {
        return this.mSecretKey;
    }

    public int getSecretKeyID() {
        return this.mSecretKeyID;
    }

    public int getInfoNumLimit() {
        return this.mInfoNumLimit;
    }

    public int getAppPauseTimeout() {
        return this.mAppPauseTimeout;
    }

    public int getUploadPeriod() {
        return this.mUploadPeriod;
    }

    public int getConfigUpdatePeriod(int infoType) {
        if (this.mConfigUpdatePeriod.containsKey(Integer.valueOf(infoType))) {
            return this.mConfigUpdatePeriod.get(Integer.valueOf(infoType)).intValue();
        }
        return 12;
    }

    public long getDataKeepDuration() {
        return this.mDataKeepDuration * 3600000L;
    }

    public String getHostName() {
        return this.mHostName;
    }

    public void setHostName(String hostName) {
        this.mHostName = hostName;
    }

    private boolean getUserExperienceToggleOnFromSystem(Context context) {
        int val = 1;
        try {
            val = Settings.System.getInt(context.getContentResolver(), ConstantsUtil.CTA_PROPERTIES, 1);
        } catch (Exception e) {
            LogUtil.e(TAG, "getUserExperienceToggleOnFromSystem Exception: " + e);
        }
        LogUtil.d(TAG, "NetHelper-getUserExperienceToggleOnFromSystem val:" + (val == 1));
        return val == 1;
    }

    public boolean isUserExperienceToggleOn(Context context, boolean shouldUpdate) {
        if (shouldUpdate) {
            this.mIsUserExperienceToggleOn = getUserExperienceToggleOnFromSystem(context);
        }
        LogUtil.d(TAG, "isUserExperienceToggleOn: result = " + this.mIsUserExperienceToggleOn);
        return this.mIsUserExperienceToggleOn;
    }

    public OidModel getOidModel() {
        return this.mOidModel;
    }

    public boolean isEurope() {
        return this.mIsEurope;
    }

    public boolean isWxVersion() {
        return this.mIsWxVersion;
    }

    public void updateSecretKeys(String secretKeys, int secretKeyID) {
        if (TextUtils.isEmpty(secretKeys) || secretKeyID == 0) {
            return;
        }
        LogUtil.d(TAG, "updateSecretKeys in upload process");
        this.mSecretKey = secretKeys;
        this.mSecretKeyID = secretKeyID;
    }

    public boolean isSwitchOn() {
        boolean isOn;
        synchronized (LOCK_OBJECT) {
            isOn = this.mIsSwitchOn;
        }
        return isOn;
    }

    public void setIsSwitchOn(boolean on) {
        synchronized (LOCK_OBJECT) {
            this.mIsSwitchOn = on;
        }
    }

    public void setLastNetBlockTime(long blockTime) {
        this.mLastNetBlockTime = blockTime;
        PreferenceHandler.setLong(this.mContext, "last_net_block_time", blockTime);
        if (this.mLastNetBlockTime > 0 && this.mNetBlockRetryTime == 0) {
            this.mNetBlockRetryTime = ((long) (Math.random() * 2880000.0d)) + SMALLEST_NET_BLOCK_RETRY_TIME;
            LogUtil.d(TAG, "重试时间mNetBlockRetryTime = " + this.mNetBlockRetryTime);
        }
    }

    public boolean isEnableUploadIfNetBlock() {
        if (TimeInfoUtil.getCurrentTime() - this.mLastNetBlockTime < this.mNetBlockRetryTime) {
            return false;
        }
        setLastNetBlockTime(0L);
        return true;
    }

    public boolean isCtaCheckPass() {
        return this.mIsCtaCheckPass;
    }

    public void setCtaCheckPass(boolean ctaCheckPass) {
        this.mIsCtaCheckPass = ctaCheckPass;
    }

    private void dealUploadHostName(JsonObject config) throws JSONException {
        String hostName = null;
        if (config.isEmpty(KEY_UPLOAD_HOST)) {
            this.mHasUploadHostConfig = false;
        } else {
            this.mHasUploadHostConfig = true;
            String uploadHostStr = config.getString(KEY_UPLOAD_HOST);
            JsonObject uploadHostMap = JsonObject.create(new JSONObject(uploadHostStr));
            String region = SystemInfoUtil.getRegion(this.mContext);
            if (!TextUtils.isEmpty(region)) {
                JSONArray uploadArray = uploadHostMap.getJSONArray(region.toUpperCase());
                if (uploadArray != null && uploadArray.length() > 0) {
                    hostName = uploadArray.getString(0);
                }
                if (TextUtils.isEmpty(hostName)) {
                    hostName = this.mIsEurope ? uploadHostMap.getString(DEFAULT_EUROPE_HOST_NAME) : this.mIsWxVersion ? uploadHostMap.getString(DEFAULT_WX_HOST_NAME) : uploadHostMap.getString(DEFAULT_CN_HOST_NAME);
                }
            }
        }
        if (!TextUtils.isEmpty(hostName) || this.mIsEurope || this.mIsWxVersion) {
            this.mHostName = hostName;
        } else {
            this.mHostName = config.getString("hostName");
        }
        PreferenceHandler.setBoolean(this.mContext, "has_multi_upload_host_config", this.mHasUploadHostConfig);
    }

    public boolean isOldVersion() {
        String version = SystemPropertiesReflect.get("ro.build.version.ota");
        LogUtil.d(TAG, "DeviceVersion:" + version);
        if (version.contains("L")) {
            LogUtil.d(TAG, "isOldVersion:true");
            return true;
        }
        LogUtil.d(TAG, "isOldVersion:false");
        return false;
    }

    // Exits the process if this class cannot be found under its expected name.
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . s t a t i s t i c s . u p l o a d . S t r a t e g y M a n a g e r ".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
