/*
 * Fetches the server setting configuration for the "assistantscreen" app id as protobuf, returns
 * it as a list of FeedConfig, and syncs the same key/value pairs into the local SettingConfig
 * store. BaseBusiness calls the URL and parameter overrides, then onParseData. onParseData parses
 * the body and hands the settings to parseSettingConfig, which diffs them against the stored map
 * and writes the differences. performValueChanged then tells SettingConfig and each registered
 * listener, on the UI thread, which keys changed. The changed-key list starts as every stored key
 * and is narrowed to keys whose values differ, are new, or were dropped.
 */
package com.heytap.iflow.business;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.protobuf.InvalidProtocolBufferException;
import com.heytap.browser.platform.proto.PbSettingConfig;
import com.heytap.iflow.FeedsResponse;
import com.heytap.iflow.bean.FeedConfig;
import com.heytap.iflow.common.ThreadPool;
import com.heytap.iflow.common.log.Log;
import com.heytap.iflow.common.network.IResultCallback;
import com.heytap.iflow.common.network.NetRequest;
import com.heytap.iflow.common.network.UrlBuilder;
import com.heytap.iflow.common.network.pb.ResultInfo;
import com.heytap.iflow.common.util.StringUtils;
import com.heytap.iflow.config.SettingConfig;
import com.heytap.iflow.network.BaseBusiness;
import com.heytap.iflow.server.IflowServer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class IflowConfigBusiness extends BaseBusiness<FeedsResponse<List<FeedConfig>>> {
    private static final String TAG = "IflowConfigBusiness";

    /**
     * Sent as the "appId" query parameter on every config request.
     */
    private static final String mAppId = "assistantscreen";
    private final SettingConfig mConfig;
    /**
     * Listeners told about changed keys; iteration synchronizes on this list itself, so any code
     * that adds or removes listeners must lock the same object.
     */
    private final List<IConfigChangedListener> mConfigListeners = new ArrayList<IConfigChangedListener>(6);
    protected final SharedPreferences mPref;

    static {
        // Runs checkPkg once, when the class is first initialized.
        checkPkg();
    }

    public interface IConfigChangedListener {
        /**
         * Interface fields are initialized when the interface is, so this runs checkPkg at that
         * moment.
         */
        boolean begin$ = begin$();

        static boolean begin$() {
            checkPkg();
            return true;
        }

        static void checkPkg() {
            try {
                // Loads this interface by its fully qualified name after the spaces are stripped;
                // any exception ends the process with exit status 0.
                Class.forName("c o m . h e y t a p . i f l o w . b u s i n e s s . I f l o w C o n f i g B u s i n e s s $ I C o n f i g C h a n g e d L i s t e n e r "
                        .replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }

        void onConfigChanged(List<String> changedKeys);
    }
    /**
     * Loads the shared SettingConfig and its preferences, and turns off the session flag for this
     * request.
     */
    public IflowConfigBusiness(Context context, IResultCallback<FeedsResponse<List<FeedConfig>>> callback) {
        super(context, callback);
        mConfig = SettingConfig.getConfig(context);
        mPref = mConfig.getPref();
        setNeedSession(false);
    }

    @Override
    protected String getRequestUrl() {
        return IflowServer.getServerConfigUrl();
    }

    @Override
    protected void onBuildUrlParams(UrlBuilder builder) {
        super.onBuildUrlParams(builder);
        builder.addParam("appId", mAppId);
        // Asks for the protobuf format that onParseData expects.
        builder.addParam("f", "pb");
    }

    @Override
    public FeedsResponse<List<FeedConfig>> onParseData(byte[] data) throws InvalidProtocolBufferException {
        FeedsResponse<List<FeedConfig>> feedsResponse = new FeedsResponse<List<FeedConfig>>();
        Map<String, String> map = mConfig.getConfigs();
        List<String> changedKeys = new ArrayList<String>();
        // Seeds the changed list with every stored key; parseSettingConfig removes the keys whose
        // value is unchanged.
        changedKeys.addAll(map.keySet());
        try {
            // An empty body returns null, but the finally block still reports every stored key as
            // changed.
            if (data == null || data.length == 0) {
                Log.d(TAG, "onParseData data is empty");
                return null;
            }
            PbSettingConfig.SettingConfig settingConfig = PbSettingConfig.SettingConfig.parseFrom(data);
            if (settingConfig == null) {
                Log.d(TAG, "onParseData settingConfig is null");
                return null;
            }
            // The response data comes from FeedConfig.mergeFrom, independently of the key/value
            // sync below.
            List<FeedConfig> feedConfigs=FeedConfig.mergeFrom(settingConfig);
            feedsResponse.setData(feedConfigs);
            parseSettingConfig(settingConfig, map, changedKeys);
        }finally {
            // Runs on every exit path, including the early null returns and a parse exception, so
            // listeners are always notified.
            performValueChanged(changedKeys);
            map.clear();
        }
        return feedsResponse;
    }

    private void parseSettingConfig(PbSettingConfig.SettingConfig settingConfig, final Map<String, String> map, List<String> changedKeys) {
        List<PbSettingConfig.SettingConfig.Config> configsList = settingConfig.getConfigsList();
        if (configsList == null || configsList.isEmpty()) {
            Log.d(TAG, "parseSettingConfig configsList is null");
            return;
        }
        SettingConfig.Writer writer = mConfig.newWriter();
        for (PbSettingConfig.SettingConfig.Config config : configsList) {
            String key = config.getName();
            String value;
            // Values of keys ending in "During" arrive in seconds and are stored in milliseconds:
            // "7200" becomes "7200000". A non-numeric value throws NumberFormatException, which
            // leaves through the finally block in onParseData.
            if (config.getName().endsWith("During")) {
                value = String.valueOf(Long.parseLong(config.getValue()) * 1000);
            } else {
                value = config.getValue();
            }
            // Entries with an empty name or value are skipped and neither written nor removed.
            if (StringUtils.isEmpty(key) || StringUtils.isEmpty(value)) {
                continue;
            }
            // Removing the key from the map leaves only the keys the server no longer sends once
            // the loop ends.
            String oldValue = map.remove(key);
            if (!StringUtils.equals(oldValue, value)) {
                writer.write(key, value);
                if (!changedKeys.contains(key)) {
                    changedKeys.add(key);
                }
            } else {
                // An unchanged value drops the key from the seeded changed list.
                changedKeys.remove(key);
            }
        }
        // Keys still in the map were absent from the response, so they are deleted and stay in the
        // changed list.
        for (String needRemoved : map.keySet()) {
            writer.remove(needRemoved);
        }
        // Commits all the writes and removals made above in one step.
        writer.flush();
    }

    private void performValueChanged(List<String> changedKeys) {
        List<String> data;
        if (changedKeys != null) {
            // Listeners receive a read-only view of the same list, not a copy.
            data = Collections.unmodifiableList(changedKeys);
        } else {
            data = new ArrayList<String>();
        }
        mConfig.performValueChanged(data);
        synchronized (mConfigListeners) {
            for (IConfigChangedListener listener : mConfigListeners) {
                // Each listener gets its own PerformRunnable posted to the UI thread.
                ThreadPool.runOnUiThread(new PerformRunnable(listener, data));
            }
        }
    }

    private class PerformRunnable implements Runnable {
        final IConfigChangedListener mListener;
        final List<String> mValues;

        static {
            checkPkg();
        }

        PerformRunnable(IConfigChangedListener listener, List<String> values) {
            mListener = listener;
            mValues = values;
        }
        @Override
        public void run() {
            // Any Throwable from the listener is caught and discarded.
            try {
                mListener.onConfigChanged(mValues);
            } catch (Throwable throwable) {
            }
        }

        public static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . i f l o w . b u s i n e s s . I f l o w C o n f i g B u s i n e s s $ P e r f o r m R u n n a b l e "
                        .replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    }

    @Override
    public void onResult(boolean data, String msg, ResultInfo errorMsg) {
        super.onResult(data, msg, errorMsg);
    }

    @Override
    protected ResultInfo processEmptyData() {
        ResultInfo info = new ResultInfo();
        info.ret = ResultInfo.ERROR_SOCKET_TIMEOUT;
        info.msg = "SOCKET_TIMEOUT";
        return info;
    }

    @Override
    protected NetRequest.LaunchType withLaunchType() {
        // Requests this business with LaunchType NONE.
        return NetRequest.LaunchType.NONE;
    }

    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . b u s i n e s s . I f l o w C o n f i g B u s i n e s s "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
