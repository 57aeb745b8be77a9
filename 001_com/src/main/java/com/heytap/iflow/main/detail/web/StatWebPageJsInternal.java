/*
 * Exposes device and app services to a web page's script bridge. It builds JSON device-info
 * strings, starts system alarm, clock and calendar screens from JSON requests, and answers
 * app-install and version queries. Every method works through the single Context held from
 * construction. Failures are logged or turned into null, 0 or silent returns rather than thrown to
 * the caller. Loading the class runs a class-name check that can end the process.
 */
package com.heytap.iflow.main.detail.web;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.AlarmClock;
import android.text.TextUtils;

import com.heytap.browser.tools.util.AppUtils;
import com.heytap.browser.tools.util.DeviceUtil;
import com.heytap.browser.tools.util.IdentityUtil;
import com.heytap.browser.tools.util.NetworkUtils;
import com.heytap.browser.tools.util.PhoneUtils;
import com.heytap.iflow.business.schema.DeepLinkHandler;
import com.heytap.iflow.common.log.Log;
import com.heytap.iflow.common.network.PrivateCookiesHandler;
import com.heytap.iflow.common.ui.ToastEx;
import com.heytap.iflow.common.util.FeatureOption;
import com.heytap.iflow.common.util.HeytapIdHelper;
import com.heytap.iflow.common.util.JsonUtils;
import com.heytap.iflow.common.util.StringUtils;
import com.heytap.iflow.web.IWebViewFunc;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

class StatWebPageJsInternal {
    private static final String TAG = "StatWebPageJsInternal";

    private final Context mContext;

    static {
        checkPkg();
    }

    StatWebPageJsInternal(Context context) {
        mContext = context;
    }

    /**
     * Returns null for a null or empty url; url is otherwise unused. The fields are written in a
     * fixed order into one JSON object, and any JSONException yields null rather than a partial
     * string.
     */
    String buildBrowserInfo(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        Context context = mContext;
        JSONStringer js = new JSONStringer();

        try {
            js.object();

            // add ouid
            String ouid = HeytapIdHelper.getOUID(context);
            String duid = HeytapIdHelper.getDUID(context);
            js.key("ouid").value(ouid);
            js.key("duid").value(duid);
            js.key("imei").value(PhoneUtils.getIMEI(context));

            js.key("mobileName").value(Build.MODEL);
            js.key("colorOsVersion").value(FeatureOption.getCoOSVersionText(context));
            js.key("mobileRomVersion").value(Build.DISPLAY);
            js.key("androidReleaseVersion").value(Build.VERSION.RELEASE);
            js.key("browserVersion").value("5.0.0");
            js.key("networkType").value(NetworkUtils.getNetTypeName(context));
            js.key("brand").value(DeviceUtil.getPhoneBrand(context));

            js.endObject();
            // The identifiers are logged only in debuggable builds; the number 2 marks this path
            // apart from buildCommonBrowserInfo, which logs 3.
            if (AppUtils.isAppDebuggable(context)) {
                HeytapIdHelper.log("mod_id:%s, StatWebPageJsInternal.getBrowserInfo add ouid:%s, duid:%s", 2, ouid, duid);
            }
        } catch (JSONException e) {
            return null;
        }
        return js.toString();
    }

    /**
     * Same fields and order as buildBrowserInfo, except the third key is "uuid" from IdentityUtil
     * in place of "imei".
     */
    String buildCommonBrowserInfo(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        Context context = mContext;
        JSONStringer js = new JSONStringer();

        try {
            js.object();
            // add ouid
            String ouid = HeytapIdHelper.getOUID(context);
            String duid = HeytapIdHelper.getDUID(context);
            js.key("ouid").value(ouid);
            js.key("duid").value(duid);
            js.key("uuid").value(IdentityUtil.getUuid(context));

            js.key("mobileName").value(Build.MODEL);
            js.key("colorOsVersion").value(FeatureOption.getCoOSVersionText(context));
            js.key("mobileRomVersion").value(Build.DISPLAY);
            js.key("androidReleaseVersion").value(Build.VERSION.RELEASE);
            js.key("browserVersion").value("5.0.0");
            js.key("networkType").value(NetworkUtils.getNetTypeName(context));
            js.key("brand").value(DeviceUtil.getPhoneBrand(context));

            js.endObject();
            if (AppUtils.isAppDebuggable(context)) {
                HeytapIdHelper.log("mod_id:%s, StatWebPageJsInternal.getBrowserInfo add ouid:%s, duid:%s", 3, ouid, duid);
            }
        } catch (JSONException e) {
            return null;
        }
        return js.toString();
    }

    boolean isApkInstalled(String pkg) {
        return AppUtils.isApkInstalled(mContext, pkg);
    }

    private static final String EXTRA_HOUR = "android.intent.extra.alarm.HOUR";
    private static final String EXTRA_MINUTES = "android.intent.extra.alarm.MINUTES";
    private static final String EXTRA_MESSAGE = "android.intent.extra.alarm.MESSAGE";
    private static final String EXTRA_DAYS = "android.intent.extra.alarm.DAYS";

    /**
     * Takes a JSON string with hour, minute, message and an optional comma-separated days list.
     * Out-of-range times, bad JSON and launch failures all end silently, the last two through the
     * Throwable catch.
     */
    void setAlarm(String info) {
        if (TextUtils.isEmpty(info)) {
            return;
        }

        try {
            JSONObject json = new JSONObject(info);
            int hour = JsonUtils.getInt(json, "hour");
            int minute = JsonUtils.getInt(json, "minute");
            String message = JsonUtils.getString(json, "message");
            String days = JsonUtils.getString(json, "days");

            // Accepts only hour 0 to 23 and minute 0 to 59; for example hour 24 or minute 60
            // returns before any intent is built.
            if (hour >= 24 || hour < 0 || minute < 0 || minute > 59) {
                return;
            }

            Intent intent = new Intent(AlarmClock.ACTION_SET_ALARM);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra(EXTRA_HOUR, hour).putExtra(EXTRA_MINUTES, minute)
                .putExtra(EXTRA_MESSAGE, message);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && !TextUtils.isEmpty(days)) {
                // Each entry is parsed on its own, and entries that fail to parse are skipped. For
                // example "2,4,x" gives [2, 4], and " 4" with a space is also skipped because
                // parseInt does not trim.
                String[] daysArray = days.split(",");
                ArrayList<Integer> daysList = new ArrayList<>();
                for (String day : daysArray) {
                    try {
                        int val = Integer.parseInt(day);
                        daysList.add(val);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                intent.putIntegerArrayListExtra(EXTRA_DAYS, daysList);
            }
            mContext.startActivity(intent);
        } catch (Throwable e) {
            Log.e(TAG, "setAlarm.error");
        }
    }

    /**
     * The url serves only as a guard: an empty one logs and returns, and any other value opens the
     * alarm list.
     */
    void showAlarm(String url) {
        if (TextUtils.isEmpty(url)) {
            Log.e(TAG, "not in white host");
            return;
        }

        try {
            Intent intent = new Intent(AlarmClock.ACTION_SHOW_ALARMS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "showAlarm error");
        }
    }

    /**
     * Reads beginTime, endTime, title and allDay (default true) from the JSON and opens the
     * calendar event editor. Malformed JSON and a missing editor activity are both logged with the
     * page url.
     */
    void createEvent(String info, String url) {
        try {
            JSONObject js = new JSONObject(info);
            long startTime = JsonUtils.getLong(js, "beginTime");
            long endTime = JsonUtils.getLong(js, "endTime");
            boolean allDay = JsonUtils.getBoolean(js, "allDay", true);
            String title = JsonUtils.getString(js, "title");

            Intent intent = new Intent(Intent.ACTION_EDIT);
            intent.setType("vnd.android.cursor.item/event");
            intent.putExtra("beginTime", startTime);
            intent.putExtra("allDay", allDay);
            intent.putExtra("endTime", endTime);
            intent.putExtra("title", title);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        } catch (JSONException | ActivityNotFoundException e) {
            Log.e(TAG, "createEvent.url(%s),exception(%s)", url, e.getMessage());
            e.printStackTrace();
        }
    }

    void showEvent() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setType("vnd.android.cursor.item/event");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "showEventActivity error");
        }
    }

    String getAbtCookies(String url) {
        return PrivateCookiesHandler.getInstance(mContext).getAbtCookiesJson(url);
    }

    void showToast(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            ToastEx.makeText(mContext, msg).show();
        }
    }

    void jumpToUserCenter() {
        Log.i(TAG, "jumpToUserCenter");
        // do nothing
    }

    /**
     * Returns 0 for an empty package name; otherwise returns whatever AppUtils reports for the
     * installed app and logs it.
     */
    int getAVC(String pkg) {
        if (StringUtils.isEmpty(pkg)) {
            Log.w(TAG, "arg is null");
            return 0;
        }

        int versionCode = AppUtils.getExistAppVersionCode(mContext, pkg);
        Log.i(TAG, "getAVC for pkg:%s, vc:%d", pkg, versionCode);
        return versionCode;
    }


    /**
     * Returns 1 when DeepLinkHandler reports the link opened an app or instant app, or was
     * blocked; every other result returns 0.
     */
    int openDeepLink(IWebViewFunc webViewFunc, String url) {
        if (StringUtils.isEmpty(url)) {
            Log.d(TAG, "deepLink is null");
            return 0;
        }

        // DeepLinkHandler needs an Activity, so a null or non-Activity context returns 0 before
        // the check runs.
        if (webViewFunc.getContext() == null
            || !(webViewFunc.getContext() instanceof Activity)) {
            return 0;
        }

        int result = DeepLinkHandler.checkOpenDeepLink((Activity) webViewFunc.getContext(), webViewFunc, url);
        Log.i(TAG, "openDeepLink result:%s, url:%s", DeepLinkHandler.overrideDesc(result), url);

        if (result == DeepLinkHandler.OPENED_APP
            || result == DeepLinkHandler.OPENED_INSTANT_APP
            || result == DeepLinkHandler.BLOCKED) {
            return 1;
        }
        return 0;
    }

    String getBrand() {
        return DeviceUtil.getPhoneBrand(mContext);
    }

    /**
     * Removes the spaces from the literal and loads the class by that name. If loading throws, the
     * whole process exits with status 0.
     */
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . m a i n . d e t a i l . w e b . S t a t W e b P a g e J s I n t e r n a l "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }

}
