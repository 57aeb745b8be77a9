/*
 * Refreshes the server configuration and re-checks cached events against the current strategy.
 * updateConfigIfNeeded proceeds only when StrategyManager reports the CTA check passed. For each
 * of task types 12, 13 and 14, it compares the time stored under "config_update_time" plus the
 * type with that type's period in hours, and calls NetExcuteHelper when the period has expired.
 * clearLastConfigTime zeroes those timestamps, so the next check refreshes all three types.
 */
package com.heytap.statistics.util;

import android.content.Context;
import android.util.Log;

import com.heytap.statistics.data.CommonBean;
import com.heytap.statistics.helper.JsonObject;
import com.heytap.statistics.net.NetExcuteHelper;
import com.heytap.statistics.storage.PreferenceHandler;
import com.heytap.statistics.storage.StatisticsDBHandler;
import com.heytap.statistics.upload.StrategyManager;

import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingUtil {
    private static final String TAG = "SettingUtil";

    public static void updateConfigIfNeeded(Context context) {
        if (StrategyManager.getInstance(context).isCtaCheckPass()) {
            updateConfig(context);
        }
    }

    public static void clearLastConfigTime(Context context) {
        // Writes the same keys that updateConfig reads, for example "config_update_time12".
        PreferenceHandler.setLong(context, "config_update_time" + "12", 0L);
        PreferenceHandler.setLong(context, "config_update_time" + "13", 0L);
        PreferenceHandler.setLong(context, "config_update_time" + "14", 0L);
    }

    public static void checkNotVerifyCommonInfo(Context context) {
        LogUtil.d(TAG, "checkNotVerifyCommonInfo the cached data start...");
        LinkedList<CommonBean> dataList = StatisticsDBHandler.listNotVerifyCommonInfo(context);
        if (CollectionUtils.isEmpty(dataList)) {
            return;
        }
        // For each unverified bean, isDataNeeded receives its appId, type 10, and the logTag and
        // eventID from its JSON body. A result of 1 stores the bean as common info, 0 deletes it,
        // and any other value leaves the row for a later check.
        for (CommonBean commonBean : dataList) {
            try {
                int appId = commonBean.getAppId();
                String body = commonBean.getBody();
                JsonObject jsonObject = JsonObject.create(new JSONObject(body));
                String logTag = jsonObject.getString("logTag");
                String eventID = jsonObject.getString("eventID");
                int dataType = StrategyManager.getInstance(context).isDataNeeded(appId, 10, logTag, eventID);
                if (dataType == 1) {
                    StatisticsDBHandler.addCommonInfo(context, commonBean, false);
                } else if (dataType == 0) {
                    StatisticsDBHandler.deleteNotVerifyCommonInfo(context, commonBean);
                }
            } catch (JSONException e) {
                LogUtil.e(TAG, String.format("checkNotVerifyCommonInfo: JSONException = %s", Log.getStackTraceString(e)));
                e.printStackTrace();
            }
        }
        LogUtil.d(TAG, "checkNotVerifyCommonInfo the cached data end...");
    }

    private static void updateConfig(Context context) {
        updateConfig(context, 12);
        updateConfig(context, 13);
        updateConfig(context, 14);
    }

    private static void updateConfig(Context context, int taskType) {
        long lastUpdatedOfType = PreferenceHandler.getLong(context, "config_update_time" + taskType, 0L);
        // Math.abs lets a stored time in the future count as elapsed too. A stored 0, meaning
        // never updated or cleared, makes delt the current time, which exceeds any realistic
        // period.
        long delt = System.currentTimeMillis() - lastUpdatedOfType;
        LogUtil.d(TAG, "updateConfig begin. duration: " + delt + ", type:" + taskType);
        // The 60L literal keeps the hours-to-milliseconds product out of int arithmetic. With a
        // period of 24 the limit is 86,400,000 ms, so an update 25 hours ago (90,000,000 ms)
        // triggers a refresh and one 23 hours ago does not.
        if (Math.abs(delt) >= StrategyManager.getInstance(context).getConfigUpdatePeriod(taskType) * 60L * 60 * 1000) {
            LogUtil.d(TAG, "updateConfig --start updating...");
            NetExcuteHelper.updateServerConfig(context, taskType);
        } else {
            LogUtil.d(TAG, "updateConfig --not expired time...");
        }
    }


    // 进行包名校验
    static {
        checkPkg();
    }

    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . s t a t i s t i c s . u t i l . S e t t i n g U t i l ".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
