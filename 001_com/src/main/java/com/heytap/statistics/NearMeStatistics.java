package com.heytap.statistics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.heytap.statistics.config.SDKConfig;
import com.heytap.statistics.dao.IPageNameCall;
import com.heytap.statistics.data.BaseEventBean;
import com.heytap.statistics.data.CommonBean;
import com.heytap.statistics.data.PageVisitBean;
import com.heytap.statistics.data.StatisticBean;
import com.heytap.statistics.event.BaseEvent;
import com.heytap.statistics.event.CustomEvent;
import com.heytap.statistics.event.FacetEvent;
import com.heytap.statistics.helper.ContextGetter;
import com.heytap.statistics.helper.IntentHelper;
import com.heytap.statistics.helper.StatExecutorHelper;
import com.heytap.statistics.provider.JsonProvider;
import com.heytap.statistics.storage.PreferenceHandler;
import com.heytap.statistics.storage.SharePreConstants.Key;
import com.heytap.statistics.upload.StrategyManager;
import com.heytap.statistics.upload.thread.RecordThread;
import com.heytap.statistics.util.ApkInfoUtil;
import com.heytap.statistics.util.CollectionUtils;
import com.heytap.statistics.util.LogUtil;
import com.heytap.statistics.util.TimeInfoUtil;

import org.json.JSONObject;

import java.util.Map;

/**
 * The statistics SDK's entry: events are turned into beans and recorded by RecordThread into
 * the SDK's database; uploads and updates are handed to UploadService through IntentHelper.
 */
public class NearMeStatistics {
    private static final String TAG = "NearMeStatistics";

    /**
     * Sets the application context the helpers hand out, the log level and the upload switch, and
     * hooks LifeCallBack into every activity. Calling it twice registers LifeCallBack twice.
     */
    public static void initStatistics(Context context, SDKConfig config) {
        Context appContext = context.getApplicationContext();
        ContextGetter.setApplicationContext(appContext);
        LogUtil.setDebug(config.isDebug());
        StrategyManager.getInstance(appContext).setIsSwitchOn(config.isSwitchOn());
        if (appContext instanceof Application) {
            ((Application) appContext).registerActivityLifecycleCallbacks(LifeCallBack.getInstance());
        }
    }

    public static void onBaseEvent(Context context, BaseEvent event) {
        // A valid event answers the text "true". Anything else is a reason, which is logged before
        // the event is dropped.
        if (!"true".equals(event.isValidData())) {
            LogUtil.w(TAG, "onBaseEvent: " + event.isValidData());
            return;
        }
        Context appContext = context.getApplicationContext();
        Map<String, String> extra = null;
        if (event instanceof CustomEvent) {
            extra = ((CustomEvent) event).getExtra();
        } else if (event instanceof FacetEvent) {
            extra = ((FacetEvent) event).getExtra();
        }
        // Integer.MAX_VALUE marks an event without its own app id; the host app's code is used
        // then.
        int appId = event.getAppId() == Integer.MAX_VALUE ? ApkInfoUtil.getAppCode(appContext) : event.getAppId();
        long now = TimeInfoUtil.getCurrentTime();
        String time = TimeInfoUtil.getFormatTime(now);
        // Without extras the body takes the count form. With extras the extras go in and the count
        // does not.
        JSONObject body = CollectionUtils.isEmpty(extra)
                ? JsonProvider.getEventObject(appContext, appId, event.getName(), event.getCategory(),
                        event.getCount(), time, event.getDuration())
                : JsonProvider.getBaseEventObject(appContext, appId, event.getCategory(), event.getName(), extra,
                        time, event.getDuration());
        BaseEventBean bean = new BaseEventBean(event.getCategory(), body, now, event.getCategory(), event.getName());
        bean.setAppId(event.getAppId());
        // The strategy decides, per app, category and name, whether this bean goes with the
        // immediate upload.
        bean.setRealtime(StrategyManager.getInstance(appContext)
                .isRealTimeData(appId, event.getCategory(), event.getName()));
        record(appContext, bean);
    }

    /**
     * The body is built from logMap. Type and real-time flag come from the strategy for logTag.
     */
    public static void onCommon(Context context, String logTag, String eventId, Map<String, String> logMap) {
        Context appContext = context.getApplicationContext();
        StrategyManager strategyManager = StrategyManager.getInstance(appContext);
        int appId = ApkInfoUtil.getAppCode(appContext);
        CommonBean bean = new CommonBean(logTag, eventId);
        bean.setBody(JsonProvider.getCommonBody(appContext, appId, logTag, eventId, logMap));
        bean.setType(strategyManager.getCommonType(logTag));
        bean.setRealtime(strategyManager.isRealTimeData(appId, logTag, eventId));
        record(appContext, bean);
    }

    /** Remembers which page came to the front and when. */
    public static void onResume(Activity activity) {
        PreferenceHandler.setString(activity, Key.KEY_CURRENT_ACTIVITY, pageName(activity));
        // onPause reads this start time back to work out the visit's length.
        PreferenceHandler.setLong(activity, Key.KEY_ACTIVITY_START_TIME, TimeInfoUtil.getCurrentTime());
    }

    /** Records the visit of the page that leaves the front, with its duration in seconds. */
    public static void onPause(Activity activity) {
        long start = PreferenceHandler.getLong(activity, Key.KEY_ACTIVITY_START_TIME, 0L);
        long end = TimeInfoUtil.getCurrentTime();
        // The end time is stored even when no visit is recorded below.
        PreferenceHandler.setLong(activity, Key.KEY_ACTIVITY_END_TIME, end);
        // With no start time, or a clock that went backwards, nothing is recorded.
        if (start <= 0 || end < start) {
            return;
        }
        JSONObject body = new JSONObject();
        try {
            body.put("page", pageName(activity));
            // Whole seconds, rounded down: 2,999 ms gives 2.
            body.put("duration", (end - start) / 1000);
            body.put("startTime", TimeInfoUtil.getFormatTime(start));
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        }
        record(activity.getApplicationContext(), new PageVisitBean("pageVisit", body, end));
    }

    public static void setSsoID(Context context, String ssoId) {
        // Stores the id locally first, then tells the upload service.
        PreferenceHandler.setSsoID(context, ssoId);
        IntentHelper.notifyUpdateSsoID(context, ssoId);
    }

    public static void startUpload(Context context) {
        IntentHelper.notifyStartUpload(context);
    }

    public static void startUploadCommonNow(Context context) {
        IntentHelper.notifyStartUploadRealTimeData(context);
    }

    public static void startUpdateKeys(Context context, String secretKey, int secretKeyId) {
        IntentHelper.notifyUpdateKey(context, secretKey, secretKeyId);
    }

    public static void startUpdateOid(Context context, String oid, String timestamp) {
        IntentHelper.notifyStartUpdateOid(context, oid, timestamp);
    }

    private static String pageName(Activity activity) {
        // An activity can name its own page through IPageNameCall; otherwise its class name is
        // used.
        if (activity instanceof IPageNameCall) {
            return ((IPageNameCall) activity).getCurrentPageName();
        }
        return activity.getClass().getName();
    }

    /** RecordThread refuses the main thread, so beans are handed over from the SDK's executor. */
    private static void record(final Context context, final StatisticBean bean) {
        StatExecutorHelper.execute(() -> RecordThread.addTask(context, bean));
    }
}
