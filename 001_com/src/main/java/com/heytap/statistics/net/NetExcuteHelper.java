/*
 * Performs the SDK's configuration requests. It picks either a GET or a compressed POST for each
 * request type, sends it through OkHttpUtil, parses the JSON reply and hands the data section to
 * StrategyManager or the OID model. Successful config updates record a per-type update time in
 * preferences and trigger follow-up work, such as forwarding the new host name through
 * IntentHelper. Failed requests surface as null or empty responses, which the update methods turn
 * into a false result.
 */
package com.heytap.statistics.net;

import android.content.Context;
import android.text.TextUtils;

import com.heytap.statistics.helper.IntentHelper;
import com.heytap.statistics.provider.JsonProvider;
import com.heytap.statistics.provider.URLProvider;
import com.heytap.statistics.storage.PreferenceHandler;
import com.heytap.statistics.storage.StatisticsDBHandler;
import com.heytap.statistics.upload.OidModel;
import com.heytap.statistics.upload.StrategyManager;
import com.heytap.statistics.util.LogUtil;
import com.heytap.statistics.util.SettingUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NetExcuteHelper {
    private static final String TAG = "NetExcuteHelper";

    static {
        checkPkg();
    }

    /**
     * Returns null for an empty url or when doGet throws; doGet itself returns an empty string for
     * a bad url or a failed call, so callers test the result with TextUtils.isEmpty rather than
     * for null.
     */
    public static String askForGetResult(Context context, String url, Map<String, String> params, Map<String, String> headers) {
        String result = null;
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        try {
            result = OkHttpUtil.doGet(url, params, headers);
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        }
        return result;
    }

    /**
     * Posts the packed OID request, encrypted and accepting gzip, to the URL built from type and
     * reason. Only for types 15 and 16 is the parsed reply passed to the OID model, whose result
     * is returned. Any other type, an empty reply or a reply that is not valid JSON returns false.
     */
    public static boolean updateOidConfig(Context context, int type, int reason) {
        boolean updated = false;
        LogUtil.d(TAG, "updateOidConfig type: " + type + ", reason = " + reason);
        String requestBody = JsonProvider.packOidRequest(context, type);
        if (TextUtils.isEmpty(requestBody)) {
            LogUtil.e(TAG, "updateOidConfig: info is empty!");
        }
        String response = askForResult(context, URLProvider.getOidUrl(context, type, reason), requestBody, true, true);
        if (TextUtils.isEmpty(response)) {
            LogUtil.w(TAG, "updateOidConfig: request failed!");
            return false;
        }
        OidModel oidModel = StrategyManager.getInstance(context).getOidModel();
        if (type == 15 || type == 16) {
            try {
                updated = oidModel.excuteOidResponseData(type, new JSONObject(response));
            } catch (JSONException e) {
                LogUtil.e(TAG, "updateOidConfig error: " + e);
            }
        }
        return updated;
    }

    /**
     * Always posts with compression on, because the fifth doPost argument is fixed to true, while
     * encrypt and acceptGzip come from the caller; any exception from doPost is logged and becomes
     * null.
     */
    public static String askForResult(Context context, String url, String content, boolean encrypt, boolean acceptGzip) {
        String result;
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        try {
            result = OkHttpUtil.doPost(context, url, content, encrypt, true, acceptGzip);
        } catch (Exception e) {
            LogUtil.e("com.android.statistics", e);
            result = null;
        }
        return result;
    }

    /**
     * The stored checksum comes from the preference key config_checksum followed by the type, e.g.
     * config_checksum13, and defaults to empty. Type 12 posts it inside an unencrypted packed
     * request. Other types send it as a GET query parameter. A reply code of 304 is accepted as up
     * to date.
     */
    public static boolean updateServerConfig(Context context, int type) {
        LogUtil.d(TAG, "updateServerConfig type: " + type);
        boolean updated = false;
        String checksum = PreferenceHandler.getString(context, "config_checksum" + type, "");
        String url = URLProvider.getUrl(context, null, type, null);
        String response;
        if (12 == type) {
            response = askForResult(context, url, JsonProvider.packConfigRequest(context, type, checksum), false, true);
        } else {
            // Appending with & expects the url from URLProvider to already carry a query part.
            response = askForGetResult(context, url + "&checksum=" + checksum, null, null);
        }
        LogUtil.d(TAG, "update server config response:" + response);
        if (TextUtils.isEmpty(response)) {
            // For type 13, a failed request still prunes overdue unverified common info, the same
            // cleanup done below when the reply is not a success.
            if (13 == type) {
                StatisticsDBHandler.deleteOverDueNotVerifyCommonInfo(context);
            }
            return false;
        }
        try {
            JSONObject json = new JSONObject(response);
            int code = json.getInt("code");
            // Only code 200 applies the data section: types 12, 13 and 14 go to key, data and
            // global config respectively, and other types apply nothing.
            if (code == ServerConstants.CODE_SUCCESS) {
                JSONObject data = json.getJSONObject("data");
                if (type == 12) {
                    StrategyManager.getInstance(context).updateKeyConfig(data);
                } else if (type == 13) {
                    StrategyManager.getInstance(context).updateDataConfigs(data);
                } else if (type == 14) {
                    StrategyManager.getInstance(context).updateGlobalConfig(data);
                }
            }
            // 304 means the cached config is still current
            updated = code == ServerConstants.CODE_SUCCESS || code == ServerConstants.CODE_NOT_MODIFIED;
        } catch (JSONException e) {
            // A malformed reply, or a missing code or data field, lands here and leaves updated
            // false, even after a 200 code.
            LogUtil.e(e);
        }
        // The update time is stored only on 200 or 304, so a failed fetch leaves the previous
        // timestamp in place.
        if (updated) {
            PreferenceHandler.setLong(context, "config_update_time" + type, System.currentTimeMillis());
            if (type == 14) {
                // After a global config update, the new host name and multi-host flag are pushed
                // to the upload service; IntentHelper skips this if that service is not running.
                IntentHelper.notifyUpdateHostName(context, StrategyManager.getInstance(context).getHostName(), StrategyManager.getInstance(context).hasUploadHostConfig());
            } else if (type == 13) {
                SettingUtil.checkNotVerifyCommonInfo(context);
            }
        } else if (13 == type) {
            StatisticsDBHandler.deleteOverDueNotVerifyCommonInfo(context);
        }
        return updated;
    }

    // Exits the process if this class cannot be resolved under its expected name.
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . s t a t i s t i c s . n e t . N e t E x c u t e H e l p e r "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
