/*
 * Builds the JSON strings that the statistics module uploads. Most pack methods return an envelope
 * with a "head" object describing the device, app and identity, and a "body" holding the records.
 * The heads are built in layers: getCommonHead gathers device and id fields; getCommonChannelHead
 * adds the operator id as carrier; getOtherChannelHead adds the carrier name, appId, appVersion,
 * ssoid and clientTime; the special app-start head reshapes the common head. A body is either an
 * array with one object per bean or an object that groups bean bodies by type. Errors are caught
 * and logged, so callers get partial or empty JSON rather than an exception.
 */
package com.heytap.statistics.provider;

import android.content.Context;
import android.text.TextUtils;

import com.heytap.statistics.data.AppLogBean;
import com.heytap.statistics.data.AppStartBean;
import com.heytap.statistics.data.BalanceCountBean;
import com.heytap.statistics.data.BaseEventBean;
import com.heytap.statistics.data.CommonBean;
import com.heytap.statistics.data.DownloadActionBean;
import com.heytap.statistics.data.ExceptionBean;
import com.heytap.statistics.data.PageVisitBean;
import com.heytap.statistics.data.SpecialAppStartBean;
import com.heytap.statistics.data.UserActionBean;
import com.heytap.statistics.storage.PreferenceHandler;
import com.heytap.statistics.upload.StrategyManager;
import com.heytap.statistics.util.AccountUtil;
import com.heytap.statistics.util.ApkInfoUtil;
import com.heytap.statistics.util.CollectionUtils;
import com.heytap.statistics.util.IdentifierManager;
import com.heytap.statistics.util.LogUtil;
import com.heytap.statistics.util.NetInfoUtil;
import com.heytap.statistics.util.StatisticsUtil;
import com.heytap.statistics.util.SystemInfoUtil;
import com.heytap.statistics.util.TimeInfoUtil;

import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于本模块内部层。当不同数据改变后，此类的实现也应该对应发生改变。
 * <p>
 * 数据对外统一使用Json模型，易扩展。
 *
 */
public class JsonProvider implements PackJsonKey {
    private static final String TAG = "JsonProvider";

    static {
        if (true) {
            // Called from the static initializer, so it runs before any packing method. A failed
            // lookup exits the process at that point.
            checkPkg();
        }
    }

    /**
     * 打包head,包含公共信息
     */
    public static JSONObject getCommonHead(Context context) throws JSONException {
        // Unlike the wrappers below, this method lets JSONException propagate. Each caller decides
        // whether to fall back to an empty object.
        JSONObject headObject = new JSONObject();
        headObject.put(MODEL, SystemInfoUtil.getModel());
        headObject.put(POST_TIME, String.valueOf(TimeInfoUtil.getCurrentTime()));
        headObject.put(OS_VERSION, SystemInfoUtil.getOsVersion());
        headObject.put(ANDROID_VERSION, SystemInfoUtil.getAndroidVersion());
        headObject.put(CHANNEL, ApkInfoUtil.getChannel(context));
        headObject.put(REGION, SystemInfoUtil.getRegion(context));
        headObject.put(ROM_VERSION, SystemInfoUtil.getRomVersion());
        headObject.put(ACCESS, NetInfoUtil.getNetworkType(context));
        // sdkVersion is stored as a number, while postTime above is stored as a string.
        headObject.put(SDK_VERSION, 54002);
        headObject.put(APP_PACKAGE, context.getPackageName());
        headObject.put(BRAND, SystemInfoUtil.getPhoneBrand(context));

        // 非欧ha放原来的IMEI
        if (StrategyManager.getInstance(context).isEurope()) {
            // In Europe, clientID (the OID from StrategyManager) is sent only below Android Q.
            // Outside Europe, imei is sent on every version. A European device on Android Q or
            // later therefore gets neither key.
            if (!StatisticsUtil.isAboveAndroidQ()) {
                headObject.put(CLIENT_ID, StrategyManager.getInstance(context).getOidModel().getOid());
            }
        } else {
            headObject.put(IMEI, SystemInfoUtil.getImei(context));
        }

        // Android Q上的IMEI上报
        if (StatisticsUtil.isAboveAndroidQ()) {
            // This check ignores region. On Q and above, multi_user_id carries the serial number,
            // so a non-European device on Q sends both imei and multi_user_id.
            headObject.put(MULTI_USER_ID, SystemInfoUtil.getSerialNum(context));
        }

        String guid, duid, ouid;
        String openId = PreferenceHandler.getOpenId(context);
        // The stored open id is split by disPackOpenId. Only a result of exactly three parts is
        // used, in the order guid, duid, ouid. A null or differently sized result makes all three
        // ids come from IdentifierManager instead.
        String[] items_openId = StatisticsUtil.disPackOpenId(openId);
        if (items_openId != null && items_openId.length == 3) {
            guid = items_openId[0];
            duid = items_openId[1];
            ouid = items_openId[2];
        } else {
            guid = IdentifierManager.getInstance(context).getGUID(context);
            duid = IdentifierManager.getInstance(context).getDUID(context);
            ouid = IdentifierManager.getInstance(context).getOUID(context);
        }

        headObject.put(GUID, guid);
        headObject.put(DUID, duid);
        headObject.put(OUID, ouid);
        return headObject;
    }

    /**
     * 打包特殊应用启动的head
     */
    private static Object getSpecialAppStartHeaderObject(Context context, SpecialAppStartBean specialAppStartBean) {
        JSONObject object = null;
        // If getCommonHead throws, object stays null and an empty JSONObject is returned. If a
        // later put fails, the head filled in up to that point is returned.
        try {
            object = getCommonHead(context);
            /* 清空romVersion并移除androidVersion */
            object.put(ROM_VERSION, "");
            object.remove(ANDROID_VERSION);

            object.put(CARRIER, SystemInfoUtil.getCarrierName(context));
            // appId comes from the bean, not from this app's own code. clientTime is a second read
            // of the clock, separate from postTime.
            object.put(APP_ID, specialAppStartBean.getAppId());
            object.put(SSOID, AccountUtil.getSsoId(context));
            object.put(CLIENT_TIME, String.valueOf(TimeInfoUtil.getCurrentTime()));
            object.put(APP_VERSION, ApkInfoUtil.getVersionName(context));
        } catch (JSONException e) {
            LogUtil.e("logTag", e);
        }
        return object == null ? new JSONObject() : object;
    }

    /**
     * 打包head,包含公共信息
     */
    public static JSONObject getCommonChannelHead(Context context) {
        JSONObject headChannelObject = null;
        // carrier here holds the operator id, while the other-channel head puts the carrier name
        // under the same key. An empty object is returned only when getCommonHead throws.
        try {
            headChannelObject = getCommonHead(context);
            headChannelObject.put(CARRIER, SystemInfoUtil.getOperatorId(context));
        } catch (JSONException e) {
            LogUtil.e("logTag", e);
        }
        return headChannelObject == null ? new JSONObject() : headChannelObject;
    }

    /**
     * head,基于getCommonHead(Context)之上额外加了公共参数。
     */
    public static JSONObject getOtherChannelHead(Context context) {
        // Uses this app's own code as appId.
        return getOtherChannelHead(context, ApkInfoUtil.getAppCode(context));
    }

    /**
     * 获取other公共头部
     */
    public static JSONObject getOtherChannelHead(Context context, int appId) {
        // Adds the per-app fields on top of the common head. The appId parameter lets
        // packBaseEvent attribute a batch to another app.
        JSONObject headObject = null;
        try {
            headObject = getCommonHead(context);
            headObject.put(CARRIER, SystemInfoUtil.getCarrierName(context));
            headObject.put(APP_ID, appId);
            headObject.put(APP_VERSION, ApkInfoUtil.getVersionName(context));
            headObject.put(SSOID, AccountUtil.getSsoId(context));
            headObject.put(CLIENT_TIME, String.valueOf(TimeInfoUtil.getCurrentTime()));
        } catch (JSONException e) {
            LogUtil.e("logTag", e);
        }
        return headObject == null ? new JSONObject() : headObject;
    }

    /**
     * 传入事件的不同item，返回事件json对象。
     *
     * @param eventId        事件id
     * @param eventTime      发生时间
     * @param duration       持续时间
     * @param eventCount     触发次数
     */
    public static JSONObject getEventObject(Context context, String eventId, String eventTag,
            int eventCount, String eventTime, long duration) {
        // Delegates with this app's own code as appId.
        return getEventObject(context, ApkInfoUtil.getAppCode(context), eventId, eventTag, eventCount, eventTime,
                duration);
    }

    /**
     * 传入事件的不同item，返回事件json对象。
     *
     * @param appId          事件的appId
     * @param eventId        事件id
     * @param eventTime      发生时间
     * @param duration       持续时间
     * @param eventCount     触发次数
     */
    public static JSONObject getEventObject(Context context, int appId, String eventId, String eventTag,
            int eventCount, String eventTime, long duration) {
        JSONObject bodyObject = new JSONObject();
        // eventTag is written only when non-empty, and duration only when non-zero. For example,
        // tag "" with duration 0 leaves just the six fixed keys: eventID, eventCount, eventTime,
        // appId, appVersion and access.
        try {
            bodyObject.put(EVENT_ID, eventId);
            bodyObject.put(EVENT_COUNT, eventCount);
            bodyObject.put(EVENT_TIME, eventTime);
            bodyObject.put(APP_ID, appId);
            bodyObject.put(APP_VERSION, ApkInfoUtil.getVersionName(context));
            bodyObject.put(ACCESS, NetInfoUtil.getNetworkType(context));
            if (!TextUtils.isEmpty(eventTag)) {
                bodyObject.put(EVENT_TAG, eventTag);
            }
            if (duration != 0) {
                bodyObject.put(DURATION, duration);
            }
        } catch (Exception e) {
            LogUtil.e("logTag", e);
        }
        return bodyObject;
    }

    /**
     * 获取KV事件对象
     */
    public static JSONObject getKVEventObject(Context context, String eventId, Map<String, String> category,
            String eventTime, long duration) {
        JSONObject bodyObject = new JSONObject();
        try {
            bodyObject.put(EVENT_ID, eventId);
            bodyObject.put(EVENT_TIME, eventTime);
            bodyObject.put(APP_ID, ApkInfoUtil.getAppCode(context));
            bodyObject.put(APP_VERSION, ApkInfoUtil.getVersionName(context));
            bodyObject.put(ACCESS, NetInfoUtil.getNetworkType(context));
            if (duration != 0) {
                bodyObject.put(DURATION, duration);
            }
            // Category entries are written after the fixed keys, so a category key such as
            // "eventID" overwrites the fixed value. A null category throws inside the try; the
            // error is logged, and the object keeps the fixed keys already set.
            for (String key : category.keySet()) {
                bodyObject.put(key, category.get(key));
            }
        } catch (Exception e) {
            LogUtil.e("logTag", e);
        }
        return bodyObject;
    }

    /**
     * 获取基础事件对象
     */
    public static JSONObject getBaseEventObject(Context context, int appID, String logTag, String eventId,
            Map<String, String> category, String eventTime, long duration) {
        JSONObject bodyObject = new JSONObject();
        try {
            bodyObject.put(EVENT_ID, eventId);
            bodyObject.put(EVENT_TAG, logTag);
            bodyObject.put(EVENT_TIME, eventTime);
            bodyObject.put(APP_ID, appID);
            bodyObject.put(APP_VERSION, ApkInfoUtil.getVersionName(context));
            // Unlike getEventObject and getKVEventObject, eventTag and duration are always
            // written, even when empty or 0. A null or empty category is skipped instead of
            // failing.
            bodyObject.put(DURATION, duration);
            bodyObject.put(ACCESS, NetInfoUtil.getNetworkType(context));
            if (!CollectionUtils.isEmpty(category)) {
                for (String key : category.keySet()) {
                    bodyObject.put(key, category.get(key));
                }
            }
        } catch (Exception e) {
            LogUtil.e("logTag", e);
        }
        return bodyObject;
    }

    /**
     * 异常打包函数
     */
    public static String packException(Context context, List<ExceptionBean> exceptionList) {
        // Returns null for a null or empty list, so there is nothing to upload. Otherwise the
        // result is the other-channel head plus one array entry per exception.
        if (exceptionList == null || exceptionList.isEmpty()) {
            return null;
        }
        JSONObject object = new JSONObject();
        try {
            object.put(HEAD, getOtherChannelHead(context));
            object.put(BODY, getExceptionBody(context, exceptionList));
        } catch (Exception e) {
            LogUtil.e("logTag", e);
        }
        return object.toString();
    }

    private static JSONArray getExceptionBody(Context context, List<ExceptionBean> exceptionList) {
        JSONArray array = new JSONArray();
        try {
            for (ExceptionBean exceptionBean : exceptionList) {
                JSONObject object = new JSONObject();
                long time = exceptionBean.getEventTime();
                // The keys here are literal and differ from the shared constants, for example
                // "time" and "app_version". appId is this app's code for every entry, while
                // app_version comes from each bean.
                object.put("exception", exceptionBean.getException());
                object.put("count", exceptionBean.getCount());
                // The bean's long event time is turned into a formatted string before being
                // stored.
                object.put("time", TimeInfoUtil.getFormatTime(time));
                object.put(APP_ID, ApkInfoUtil.getAppCode(context));
                object.put("app_version", exceptionBean.getAppVersion());
                array.put(object);
            }
        } catch (Exception e) {
            LogUtil.e("logTag", e);
        }
        return array;
    }

    /**
     * 事件打包函数
     */
    public static String packAppLog(Context context, List<AppLogBean> appLogList) {
        // A null or empty list gives null. The body groups the logs by their type.
        if (appLogList == null || appLogList.isEmpty()) {
            return null;
        }
        JSONObject object = new JSONObject();
        try {
            object.put(HEAD, getOtherChannelHead(context));
            object.put(BODY, getApplogBody(appLogList));
        } catch (Exception e) {
            LogUtil.e("logTag", e);
        }
        return object.toString();
    }

    /**
     * 打包上报多个基础事件
     */
    public static String packBaseEvent(Context context, int appID, List<BaseEventBean> baseEventList) {
        // appID goes into the head, so the whole batch is reported under that app instead of the
        // caller's own code.
        if (baseEventList == null || baseEventList.isEmpty()) {
            return null;
        }
        JSONObject object = new JSONObject();
        try {
            object.put(HEAD, getOtherChannelHead(context, appID));
            object.put(BODY, getBaseEventBody(baseEventList));
        } catch (Exception e) {
            LogUtil.e("logTag", e);
        }
        return object.toString();
    }

    /**
     * 按type分组打包事件body
     */
    private static JSONObject getApplogBody(List<AppLogBean> appLogList) {
        JSONObject object = new JSONObject();
        try {
            // Beans are grouped by getType(). For types a, b, a the body becomes {"a":[body1,
            // body3], "b":[body2]}, keeping list order within each type.
            for (AppLogBean log : appLogList) {
                String name = log.getType();
                JSONObject value = log.getBody();
                JSONArray jsonArray;
                if (object.has(name)) {
                    // getJSONArray returns the stored array itself, so this put appends in place,
                    // and the object.put below just stores the same array again.
                    jsonArray = object.getJSONArray(name);
                    jsonArray.put(value);
                } else {
                    jsonArray = new JSONArray();
                    jsonArray.put(value);
                }
                object.put(name, jsonArray);
            }
        } catch (Exception e) {
            LogUtil.e("logTag", e);
            // Any failure discards the whole body. With Android's org.json, putting null under
            // BODY stores no key, so the envelope then carries only a head.
            object = null;
        }
        return object;
    }

    /**
     * 基础事件对象获取
     */
    private static JSONObject getBaseEventBody(List<BaseEventBean> baseEventList) {
        // Same grouping as getApplogBody, including the null result on any failure.
        JSONObject object = new JSONObject();
        try {
            for (BaseEventBean log : baseEventList) {
                String name = log.getType();
                JSONObject value = log.getBody();
                JSONArray jsonArray;
                if (object.has(name)) {
                    jsonArray = object.getJSONArray(name);
                    jsonArray.put(value);
                } else {
                    jsonArray = new JSONArray();
                    jsonArray.put(value);
                }
                object.put(name, jsonArray);
            }
        } catch (Exception e) {
            LogUtil.e("logTag", e);
            object = null;
        }
        return object;
    }

    /**
     * 页面访问上报
     */
    public static String packPageVisit(Context context, List<PageVisitBean> pageVisitList) {
        // A null or empty list gives null. The body groups page visits by type.
        if (pageVisitList == null || pageVisitList.isEmpty()) {
            return null;
        }
        JSONObject object = new JSONObject();
        try {
            object.put(HEAD, getOtherChannelHead(context));
            object.put(BODY, getPageVisitBody(pageVisitList));
        } catch (Exception e) {
            LogUtil.e("logTag", e);
        }
        return object.toString();
    }

    private static JSONObject getPageVisitBody(List<PageVisitBean> pageVisitList) {
        // Same grouping as the other type-keyed bodies, but on failure it returns the types
        // gathered so far instead of null.
        JSONObject object = new JSONObject();
        try {
            for (PageVisitBean pageVisitBean : pageVisitList) {
                String name = pageVisitBean.getType();
                JSONObject value = pageVisitBean.getBody();
                JSONArray jsonArray;
                if (object.has(name)) {
                    jsonArray = object.getJSONArray(name);
                    jsonArray.put(value);
                } else {
                    jsonArray = new JSONArray();
                    jsonArray.put(value);
                }
                object.put(name, jsonArray);
            }
        } catch (Exception e) {
            LogUtil.e("logTag", e);
        }
        return object;
    }

    /**
     * 应用启动数据打包
     */
    public static String packAppStart(Context context, List<AppStartBean> appStartList) {
        // A null or empty list gives null. The body is an array with one login record per bean.
        if (appStartList == null || appStartList.isEmpty()) {
            return null;
        }
        JSONObject object = new JSONObject();
        try {
            object.put(HEAD, getOtherChannelHead(context));
            object.put(BODY, getAppStartBody(appStartList));
        } catch (Exception e) {
            LogUtil.e("logTag", e);
        }
        return object.toString();
    }

    private static JSONArray getAppStartBody(List<AppStartBean> appStartList) {
        // Each bean becomes {ssoid, loginTime}. A failure stops the loop, leaving the earlier
        // entries in the array.
        JSONArray array = new JSONArray();
        try {
            for (AppStartBean appStartBean : appStartList) {
                JSONObject object = new JSONObject();
                object.put(PackJsonKey.SSOID, appStartBean.getSsoid());
                object.put("loginTime", appStartBean.getTime());
                array.put(object);
            }
        } catch (Exception e) {
            LogUtil.e("logTag", e);
        }
        return array;
    }

    /**
     * 用户行为信息上报
     */
    public static String packUserAction(Context context, List<UserActionBean> userActionList) {
        // A null or empty list gives null. The body is an array with one action per bean.
        if (userActionList == null || userActionList.isEmpty()) {
            return null;
        }
        JSONObject object = new JSONObject();
        try {
            object.put(HEAD, getOtherChannelHead(context));
            object.put(BODY, getUserActionBody(userActionList));
        } catch (Exception e) {
            LogUtil.e("logTag", e);
        }
        return object.toString();
    }

    /**
     * 下载行为信息上报
     */
    public static String packDownloadAction(Context context, List<DownloadActionBean> downloadActionList) {
        if (downloadActionList == null || downloadActionList.isEmpty()) {
            // A null or empty list gives null. Head and body follow the same envelope as the other
            // pack methods.
            return null;
        }
        JSONObject object = new JSONObject();
        try {
            object.put(HEAD, getOtherChannelHead(context));
            object.put(BODY, getDownloadActionBody(downloadActionList));
            LogUtil.e("XXXXXXX", "head__" + getOtherChannelHead(context).toString());
            LogUtil.e("XXXXXXX", "body__" + getDownloadActionBody(downloadActionList).toString());
        } catch (Exception e) {
            LogUtil.e("logTag", e);
        }
        return object.toString();
    }

    private static JSONArray getUserActionBody(List<UserActionBean> userActionList) {
        JSONArray array = new JSONArray();
        try {
            for (UserActionBean bean : userActionList) {
                JSONObject object = new JSONObject();
                object.put("actionCode", bean.getActionCode());
                object.put("actionAmount", bean.getActionAmount());
                // The key actionTime carries the bean's action date.
                object.put("actionTime", bean.getActionDate());
                array.put(object);
            }
        } catch (Exception e) {
            LogUtil.e("logTag", e);
        }
        return array;
    }

    private static JSONArray getDownloadActionBody(List<DownloadActionBean> downloadActionList) {
        JSONArray array = new JSONArray();
        try {
            for (DownloadActionBean downloadActionBean : downloadActionList) {
                // Each bean becomes one flat object. It mixes shared protocol keys (network,
                // appVersion, eventID, eventTime, duration) with literal download keys.
                JSONObject object = new JSONObject();
                object.put(PackJsonKey.NETWORK, downloadActionBean.getNetwork());
                object.put(PackJsonKey.APP_VERSION, downloadActionBean.getAppVersion());
                object.put(PackJsonKey.EVENT_ID, downloadActionBean.getEventId());
                object.put(PackJsonKey.EVENT_TIME, downloadActionBean.getEventTime());

                object.put("downSeqId", downloadActionBean.getDownSeqId());
                object.put("preDownStatus", downloadActionBean.getPreDownStatus());
                object.put("downStatus", downloadActionBean.getDownStatus());
                object.put("downType", downloadActionBean.getDownType());
                object.put("vipOpen", downloadActionBean.getVipOpen());
                object.put("sourceName", downloadActionBean.getSourceName());
                object.put("sourceVersion", downloadActionBean.getSourceVersion());
                object.put("fileUrl", downloadActionBean.getFileUrl());
                object.put("fileSize", downloadActionBean.getFileSize());
                object.put("fileName", downloadActionBean.getFileName());
                object.put("fileType", downloadActionBean.getFileType());
                object.put("downTime", downloadActionBean.getDownTime());
                object.put("downSize", downloadActionBean.getDownSize());
                object.put(PackJsonKey.DURATION, downloadActionBean.getDuration());
                object.put("reason", downloadActionBean.getReason());
                object.put("isStart", downloadActionBean.getIsStart());
                array.put(object);
            }
        } catch (Exception e) {
            LogUtil.e("logTag", e);
        }
        return array;
    }

    /**
     * 特殊应用启动数据打包
     */
    public static String packSpecialAppStart(Context context, SpecialAppStartBean specialAppStartBean) {
        // Packs a single bean; null gives null. The body is still an array holding one object, the
        // same shape as the packAppStart body.
        if (specialAppStartBean == null) {
            return null;
        }
        JSONObject object = new JSONObject();
        try {
            object.put(PackJsonKey.HEAD, getSpecialAppStartHeaderObject(context, specialAppStartBean));
            object.put(PackJsonKey.BODY, getSpecialAppStartBody(specialAppStartBean));
        } catch (Exception e) {
            LogUtil.e("logTag", e);
        }
        return object.toString();
    }

    private static Object getSpecialAppStartBody(SpecialAppStartBean appStartInfo) {
        // Builds the same {ssoid, loginTime} entry as getAppStartBody, for the single bean.
        JSONArray array = new JSONArray();
        try {
            JSONObject object = new JSONObject();
            object.put(PackJsonKey.SSOID, appStartInfo.getSsoid());
            object.put("loginTime", appStartInfo.getTime());
            array.put(object);
        } catch (Exception e) {
            LogUtil.e("logTag", e);
        }
        return array;
    }

    public static String packCommonInfo(Context context, List<CommonBean> commonList) {
        // There is no empty-list check here, so an empty list produces a head with an empty body
        // array.
        LogUtil.d(TAG, "packCommonInfo begin");
        JSONObject object = new JSONObject();
        JSONArray bodyArray = new JSONArray();
        try {
            for (CommonBean commonBean : commonList) {
                // Each bean's body is a JSON string that is parsed back into an object. A string
                // that fails to parse raises JSONException, and the whole result becomes null
                // rather than partial.
                bodyArray.put(new JSONObject(commonBean.getBody()));
            }
            object.put(HEAD, getCommonChannelHead(context));
            object.put(BODY, bodyArray);
        } catch (JSONException e) {
            LogUtil.e(TAG, e);
            return null;
        }
        return object.toString();
    }

    /**
     * @param version    配置校验码
     */
    public static String packConfigRequest(Context context, int appId, String version) {
        // Only the checksum key is sent, with version as its value. context and appId do not
        // appear in the payload.
        JSONObject object = new JSONObject();
        try {
            object.put("checksum", version);
        } catch (JSONException e) {
            LogUtil.e(TAG, "JSONException: " + e);
        }
        return object.toString();
    }

    /**
     * 请求OID json字符串 -----> {"imei":"","appId":""}
     */
    public static String packOidRequest(Context context, int ProductId) {
        JSONObject object = new JSONObject();
        try {
            // Product id 15 asks for a new OID: it sends imei, appId as a string, and an info
            // object with model and board. Id 16 refreshes an existing OID by sending its id and
            // ts from StrategyManager. Any other id yields "{}".
            if (ProductId == 15) {
                // 请求新的OID
                object.put(IMEI, SystemInfoUtil.getImei(context));
                object.put(APP_ID, String.valueOf(ApkInfoUtil.getAppCode(context)));
                JSONObject infoObject = new JSONObject();
                infoObject.put(MODEL, SystemInfoUtil.getModel());// 机型
                infoObject.put(BOARD, SystemInfoUtil.getBoard());

                object.put(INFO, infoObject);
            } else if (ProductId == 16) {
                // 更新已有的OID
                object.put(OID, StrategyManager.getInstance(context).getOidModel().getOid());
                object.put(TS, StrategyManager.getInstance(context).getOidModel().getTs());
            }
        } catch (JSONException e) {
            LogUtil.e(TAG, "JSONException: " + e);
        }
        return object.toString();
    }

    public static String getCommonBody(Context context, int appId, String logTag, String eventId,
            Map<String, String> map) {
        // Returns "" if building the JSON fails, so callers get an empty string rather than null.
        String body = "";
        try {
            JSONObject object = new JSONObject();
            object.put(APP_PACKAGE, context.getPackageName());
            object.put(APP_NAME, ApkInfoUtil.getAppName(context));
            object.put(APP_VERSION, ApkInfoUtil.getVersionName(context));
            object.put(SSOID, AccountUtil.getSsoId(context));
            object.put(APP_ID, appId);
            object.put(LOG_TAG, logTag);
            object.put(EVENT_ID, eventId);
            object.put(EVENT_TIME, TimeInfoUtil.getFormatTime());
            // logMap is written only for a non-empty map, which also keeps deleteCharAt below from
            // running on an empty builder.
            if (null != map && map.size() > 0) {
                StringBuilder strBdr = new StringBuilder();
                Set<Entry<String, String>> entrys = map.entrySet();
                for (Entry<String, String> entry : entrys) {
                    strBdr.append(entry.getKey());
                    strBdr.append((char) 2);
                    strBdr.append(entry.getValue());
                    strBdr.append((char) 1);
                }
                // Drops the trailing char 1, so separators appear only between entries.
                strBdr.deleteCharAt(strBdr.length() - 1);
                object.put(LOG_MAP, strBdr.toString());
            }
            body = object.toString();

            LogUtil.d(TAG, "getCommonBody result: " + body);
        } catch (JSONException e) {
            LogUtil.e(TAG, "getCommonBody Exception: " + e);
        }
        return body;
    }

    /**
     * 余额上报
     */
    public static String getBalCountRequest(Context context, List<BalanceCountBean> balCountBeanList) {
        // A null or empty list gives null. Each bean serializes itself through
        // convertToJsonObject.
        if (balCountBeanList == null || balCountBeanList.isEmpty()) {
            return null;
        }

        JSONObject dataJson = new JSONObject();

        // json数组，用于存储body信息。
        JSONArray bodyArray = new JSONArray();

        try {
            for (BalanceCountBean beenBalCount : balCountBeanList) {
                bodyArray.put(beenBalCount.convertToJsonObject());
            }

            // 拼接上报数据结构
            dataJson.put(HEAD, getCommonChannelHead(context));
            dataJson.put(BODY, bodyArray);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return dataJson.toString();
    }

    public static void checkPkg() {
        try {
            // Removes the spaces from the literal and loads the class with that name; if loading
            // throws, System.exit(0) ends the process.
            Class.forName("c o m . h e y t a p . s t a t i s t i c s . p r o v i d e r . J s o n P r o v i d e r".replace(
                    " ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
