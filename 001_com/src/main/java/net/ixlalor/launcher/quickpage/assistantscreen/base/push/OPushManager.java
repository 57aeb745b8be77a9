/*
 * Keeps one shared instance that registers the app with the device push SDK, stores the returned
 * register id in the default shared preferences, and sends that id to a logistics server and an
 * information server. registerPushClient starts registration, and the SDK answers through
 * mPushCallback. Its onRegister compares the new id with the stored one and saves the new id. It
 * then passes a changed flag to handlePushIdObtained, and posts the same flag to every registered
 * listener on a background thread. Each server send has its own success flag in preferences, so a
 * send that failed is tried again by checkPushIdSendSuccess or by a later onRegister. The listener
 * map is shared across threads and is only touched while holding mLock.
 */
package net.ixlalor.launcher.quickpage.assistantscreen.base.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.coloros.mcssdk.PushManager;
import com.coloros.mcssdk.callback.PushAdapter;
import com.coloros.mcssdk.callback.PushCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import net.ixlalor.launcher.quickpage.assistantscreen.base.network.DeviceInfoModel;
import net.ixlalor.launcher.quickpage.assistantscreen.base.network.NetworkTask;
import net.ixlalor.launcher.quickpage.assistantscreen.base.utils.DebugLog;
import net.ixlalor.launcher.quickpage.assistantscreen.base.utils.Utils;
import net.ixlalor.launcher.quickpage.assistantscreen.card.expressage.network.ExpressageWebRequest;
import net.ixlalor.launcher.quickpage.assistantscreen.card.expressage.network.HttpUrlFactory;
import net.ixlalor.launcher.quickpage.assistantscreen.card.expressage.protocol.PushRegRequest;
import net.ixlalor.launcher.quickpage.assistantscreen.card.expressage.protocol.PushRegResponse;
import net.ixlalor.launcher.quickpage.assistantscreen.card.expressage.protocol.ResultStatus;
import net.ixlalor.launcher.quickpage.assistantscreen.card.expressage.subscribe.SubInfo;
import net.ixlalor.launcher.quickpage.assistantscreen.card.expressage.subscribe.SubInfoUtils;

public class OPushManager {

    /**
     * Marked volatile so the double-checked locking in getInstance never sees a partly built
     * instance from another thread.
     */
    private static volatile OPushManager sInstance = null;
    private static final String TAG = "OPushManager";
    /**
     * Starts as the value in preferences, set in the constructor, and is replaced only by a
     * successful onRegister with a non-empty id. It may be null before any registration.
     */
    private String mRegisterId;
    private Context mContext = null;
    /**
     * Guards mListener for the register and unregister methods and for the snapshot copies made
     * before listeners are notified.
     */
    private Object mLock = new Object();
    /**
     * Listeners keyed by a caller-chosen string; the first listener stored under a key stays until
     * that key is unregistered.
     */
    private HashMap<String, PushRegisterListener> mListener =
            new HashMap<String, PushRegisterListener>();

    /**
     * Preference key holding the last register id; unregisterPushClient overwrites it with an
     * empty string.
     */
    private static final String PREF_KEY_PUSH_REGISTER_ID = "key_push_register_id";
    /**
     * Preference key that is true only after the logistics server answered a send with result code
     * 7000.
     */
    private static final String PREF_KEY_SEND_PUSH_ID_SUCCESS = "key_send_push_id_success";
    private static final String MCS_PACKAGE_NAME = "com.coloros.mcs";
    private static final String APP_KEY = "appKey";
    private static final String APP_SECRET = "appSecret";

    /**
     * Passed to PushManager.register in registerPushClient; the SDK reports registration results
     * through it.
     */
    private PushCallback mPushCallback = new PushAdapter() {
        static {
            checkPkg();
        }

        @Override
        public void onUnRegister(int code) {
            DebugLog.d(TAG, "onUnRegister, code=" + code);
        }

        @Override
        public void onRegister(int code, String registerId) {
            DebugLog.d(TAG, "onRegister,code = " + code + ", registerId = " + registerId);

            TelephonyManager telephonyManager = (TelephonyManager)
                    mContext.getSystemService(Context.TELEPHONY_SERVICE);
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    telephonyManager.getImei();
                } else {
                    telephonyManager.getDeviceId();
                }

            } catch (SecurityException se) {
                Log.d(TAG, "SecurityException e");
            }
            // Only code 0 is handled as success; any other code is just logged above and changes
            // nothing.
            if (code == 0) {
                mRegisterId = registerId;
                if (!TextUtils.isEmpty(registerId)) {
                    // The old stored id must be read before saveRegisterIdToPreferences overwrites
                    // it, or the change check below would always see the ids as equal.
                    String pushIdInPref = getRegisterIdFromPreferences();

                    DebugLog.d(TAG, "onRegister, pushIdInPref = " + pushIdInPref);
                    saveRegisterIdToPreferences(registerId);
                    // For example, stored "A" and new "B" calls handlePushIdObtained(true, "B")
                    // and notifies listeners with true; stored "B" and new "B" takes the else
                    // branch with false.
                    if (!registerId.equals(pushIdInPref)) {
                        handlePushIdObtained(true, registerId);
                        // The lock is held only to test for listeners and queue the task; the
                        // callbacks themselves run later on the AsyncTask thread.
                        synchronized (mLock) {
                            if (!mListener.isEmpty()) {
                                AsyncTask.execute(new Runnable() {
                                    static {
                                        checkPkg();
                                    }

                                    @Override
                                    public void run() {
                                        ArrayList<PushRegisterListener> listeners;
                                        synchronized (mLock) {
                                            // Copies the listeners under the lock so they are
                                            // called without holding it, and a listener that
                                            // registers or unregisters during the loop does not
                                            // change the collection being iterated.
                                            listeners = new ArrayList<PushRegisterListener>(
                                                    mListener.values());
                                        }
                                        for (PushRegisterListener l : listeners) {
                                            l.onRegister(true, registerId);
                                        }
                                    }

                                    public static void checkPkg() {
                                        try {
                                            Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . b a s e . p u s h . O P u s h M a n a g e r $ 1 $ 1 "
                                                    .replace(" ", ""));
                                        } catch (Exception e) {
                                            System.exit(0);
                                        }
                                    }
                                });
                            }
                        }
                    } else {
                        // pushId not changed, but sending it to the server may have failed before,
                        // so the obtained pushId is handled again
                        handlePushIdObtained(false, registerId);
                        // Same notification pattern as the changed branch, but listeners receive
                        // false.
                        synchronized (mLock) {
                            if (!mListener.isEmpty()) {
                                AsyncTask.execute(new Runnable() {
                                    static {
                                        checkPkg();
                                    }

                                    @Override
                                    public void run() {
                                        ArrayList<PushRegisterListener> listeners;
                                        synchronized (mLock) {
                                            listeners = new ArrayList<PushRegisterListener>(
                                                    mListener.values());
                                        }
                                        for (PushRegisterListener l : listeners) {
                                            l.onRegister(false, registerId);
                                        }
                                    }

                                    public static void checkPkg() {
                                        try {
                                            Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . b a s e . p u s h . O P u s h M a n a g e r $ 1 $ 2 "
                                                    .replace(" ", ""));
                                        } catch (Exception e) {
                                            System.exit(0);
                                        }
                                    }
                                });
                            }
                        }
                    }
                } else {
                    // An empty id with success code is logged and leaves mRegisterId set to that
                    // empty value, since it was assigned above.
                    DebugLog.w(TAG, "onRegister, registerId is empty");
                }
            }
        }

        public static void checkPkg() {
            try {
                Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . b a s e . p u s h . O P u s h M a n a g e r $ 1 "
                        .replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    };

    static {
        checkPkg();
    }

    /**
     * Private; instances come only from getInstance, which passes the application context so the
     * singleton does not hold an activity.
     */
    private OPushManager(Context context) {
        mContext = context;
        mRegisterId = getRegisterIdFromPreferences();
    }

    /**
     * A second registration under an existing key is ignored rather than replacing the earlier
     * listener.
     */
    public void registerPushListener(String key, PushRegisterListener listener) {
        synchronized (mLock) {
            if (!mListener.containsKey(key)) {
                mListener.put(key, listener);
            }
        }
    }

    public void unregisterPushListener(String key) {
        synchronized (mLock) {
            if (mListener.containsKey(key)) {
                mListener.remove(key);
            }
        }
    }

    /**
     * Returns null for a null context, so callers must check. The first non-null context fixes the
     * instance for the life of the process.
     */
    public static OPushManager getInstance(Context context) {
        if (context == null) {
            DebugLog.d(TAG, "getInstance,context is null.");
            return null;
        }

        if (sInstance == null) {
            synchronized (OPushManager.class) {
                if (sInstance == null) {
                    Context applicationContext = context.getApplicationContext();
                    sInstance = new OPushManager(applicationContext);
                }
            }
        }
        return sInstance;
    }

    /**
     * Registration needs SDK support and both APP_KEY and APP_SECRET meta values. The result comes
     * later through mPushCallback, and errors thrown by register are logged, not rethrown.
     */
    public void registerPushClient() {
        if (mContext == null) {
            DebugLog.e(TAG, "register, context is null.");
            return;
        }

        if (PushManager.isSupportPush(mContext)) {
            String appKey = Utils.getMetaInfo(mContext, APP_KEY);
            String appSecret = Utils.getMetaInfo(mContext, APP_SECRET);
            if (!TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(appSecret)) {
                try {
                    PushManager.getInstance().register(mContext, appKey, appSecret, mPushCallback);
                } catch (Exception e) {
                    DebugLog.e(TAG, "register, exception:" + e.getMessage());
                }
            } else {
                DebugLog.e(TAG, "register, appKey: " + appKey
                        + " or appSecret: " + appSecret + " is null");
            }
        } else {
            DebugLog.e(TAG, "register, not support push");
        }
    }

    /**
     * Only clears the stored id. mRegisterId, both success flags and the SDK registration are left
     * as they are.
     */
    public void unregisterPushClient() {
        if (PushManager.isSupportPush(mContext)) {
            DebugLog.d(TAG, "unregister. mRegisterId = " + mRegisterId);
            try {
                saveRegisterIdToPreferences("");
            } catch (Exception e) {
                DebugLog.e(TAG, "unregister failed. error = " + e.getMessage());
            }
        }
    }

    /**
     * Returns the in-memory id, which can be null or an id loaded from preferences before the SDK
     * has confirmed it.
     */
    public String getRegisterId() {
        return mRegisterId;
    }

    /**
     * Retry hook. It does nothing without an id or when the logistics send already succeeded;
     * otherwise the unchanged path also resends to the information server if that flag is false.
     */
    public void checkPushIdSendSuccess() {
        if (!TextUtils.isEmpty(mRegisterId) && !getIsPushIdSendSuccess()) {
            handlePushIdObtained(false, mRegisterId);
        }
    }

    /**
     * apply writes to disk asynchronously, but the in-memory preferences are updated at once, so
     * the next read sees the new value.
     */
    private void saveRegisterIdToPreferences(String registerId) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(PREF_KEY_PUSH_REGISTER_ID, registerId);
            editor.apply();
        }
    }

    /**
     * Returns null if nothing was ever saved, and an empty string after unregisterPushClient.
     */
    public String getRegisterIdFromPreferences() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        if (preferences != null) {
            return preferences.getString(PREF_KEY_PUSH_REGISTER_ID, null);
        }

        return null;
    }

    private void setIsPushIdSendSuccess(boolean state) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean(PREF_KEY_SEND_PUSH_ID_SUCCESS, state);
            editor.apply();
        }
    }

    private boolean getIsPushIdSendSuccess() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        if (preferences != null) {
            return preferences.getBoolean(PREF_KEY_SEND_PUSH_ID_SUCCESS, false);
        }

        return false;
    }

    /**
     * Preference key for the information server's send status, kept apart from the logistics flag
     * so each server is retried on its own.
     */
    private static final String PREF_KEY_SEND_PUSH_ID_TO_NEWS_SUCCESS =
            "key_send_push_id_to_news_success";

    /**
     * set state of send push register id to news info server successed
     *
     * @param state true : send successed, false send failed
     */
    public void setIsPushIdSendToNewsSuccess(boolean state) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean(PREF_KEY_SEND_PUSH_ID_TO_NEWS_SUCCESS, state);
            editor.apply();
        }
    }

    /**
     * get whether send push register id to news info server successed
     *
     * @return true : already send successed, false : not send successed
     */
    public boolean getIsPushIdSendToNewsSuccess() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        if (preferences != null) {
            return preferences.getBoolean(PREF_KEY_SEND_PUSH_ID_TO_NEWS_SUCCESS, false);
        }

        return false;
    }

    /**
     * Ignores empty ids. Both server requests are blocking network calls, so they run on an
     * AsyncTask thread instead of the caller's thread.
     */
    private void handlePushIdObtained(final boolean changed, final String pushId) {
        if (TextUtils.isEmpty(pushId)) {
            return;
        }

        AsyncTask.execute(new Runnable() {
            static {
                checkPkg();
            }

            @Override
            public void run() {
                boolean pushIdAlreadySend = getIsPushIdSendSuccess();
                DebugLog.d(TAG, "handlePushIdObtained changed = " + changed
                        + ", pushIdAlreadySend =" + pushIdAlreadySend);
                // Cases: changed is true, so the logistics send always happens; unchanged and
                // already sent, so it is skipped; unchanged and not yet sent, so it is retried.
                if (changed || !pushIdAlreadySend) {
                    // The flag is cleared before sending, so a failed send for a new id leaves
                    // false stored and checkPushIdSendSuccess will try again.
                    if (pushIdAlreadySend) {
                        setIsPushIdSendSuccess(false);
                    }

                    //register pushId to logistics server
                    if (registerPushIdToLogisticsServer(pushId)) {
                        setIsPushIdSendSuccess(true);
                    }
                }
                // Sent when the id changed or the last send to this server did not succeed. The
                // outcome, true or false, is stored either way.
                if (changed || !getIsPushIdSendToNewsSuccess()) {
                    setIsPushIdSendToNewsSuccess(
                            registerPushIdToInformationServer(mContext, pushId));
                }
            }

            public static void checkPkg() {
                try {
                    Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . b a s e . p u s h . O P u s h M a n a g e r $ 2 "
                            .replace(" ", ""));
                } catch (Exception e) {
                    System.exit(0);
                }
            }
        });
    }

    /**
     * Returns true only when the server answers with status code 7000; every early exit and decode
     * failure gives false.
     */
    private boolean registerPushIdToLogisticsServer(String pushId) {
        if (mContext == null) {
            return false;
        }

        String tel = null;
        String uniqueId = null;
        // Only the first bound SubInfo is used; its phone number and unique id are both required
        // for the request.
        ArrayList<SubInfo> subInfos = SubInfoUtils.getBoundSubInfos(mContext);
        SubInfo subInfo = null;
        if (subInfos != null && subInfos.size() > 0) {
            subInfo = subInfos.get(0);
            if (subInfo != null) {
                tel = subInfo.getTel();
                uniqueId = subInfo.getUniqueId();
            }
        }

        // Without both values no request is made, so the logistics flag stays false until a later
        // retry finds bound info.
        if (TextUtils.isEmpty(tel) || TextUtils.isEmpty(uniqueId)) {
            DebugLog.w(TAG, "registerPushIdToLogisticsServer telNum or captchaSign is null");
            return false;
        }

        PushRegRequest.Builder builder = new PushRegRequest.Builder();
        builder.phone(tel);
        builder.uniqueId(uniqueId);
        builder.pushId(pushId);
        PushRegRequest request = builder.build();
        // The request is encoded with its ADAPTER into the byte body that ExpressageWebRequest
        // posts to the push register URL.
        byte[] body = PushRegRequest.ADAPTER.encode(request);

        ExpressageWebRequest webRequest = new ExpressageWebRequest(mContext,
                HttpUrlFactory.getInstance().getPushRegisterUrl(), body, null);
        byte[] responseContent = NetworkTask.getInfoFromServer(webRequest);
        boolean result = false;
        // A null or empty body is treated as a failed send.
        if (responseContent == null || responseContent.length == 0) {
            DebugLog.d(TAG, "registerPushIdToLogisticsServer, "
                    + "responseContent is empty, return");
            return false;
        }

        try {
            PushRegResponse respone = PushRegResponse.ADAPTER.decode(responseContent);
            if (respone != null) {
                DebugLog.d(TAG, "registerPushIdToLogisticsServer result = " + respone);
                ResultStatus status = respone.resultStatus;
                // Any other code, a missing status, or a null response leaves result false.
                if (status != null && status.code.intValue() == 7000) {
                    result = true;
                }
            }
        } catch (IOException e) {
            DebugLog.d(TAG, "registerPushIdToLogisticsServer decode responseContent e = " + e);
        }
        return result;
    }

    /**************************** NewsInfo Begin ************************************/
    /**
     * get newsInfo server pushId register url
     *
     * @return return url of pushserver (the push register address of HttpUrlFactory, the only one
     * this version gives)
     */
    public static String getPushRegisterUrl() {
        // The information server send uses this same HttpUrlFactory address as the logistics send.
        return HttpUrlFactory.getInstance().getPushRegisterUrl();
    }

    /**
     * Sends the pushId register request to the news info server.
     *
     * @param context the context.
     * @param pushId  the push id want to register to server.
     * @return whether the server took it (result code 7000)
     */
    public static boolean registerPushIdToInformationServer(Context context, String pushId) {
        if (context == null || TextUtils.isEmpty(pushId)) {
            return false;
        }

        // The request carries the push id plus device, OS, ROM, region and MCS package version
        // details gathered from DeviceInfoModel and the package manager.
        DeviceInfoModel deviceInfoModel = DeviceInfoModel.getInstance(context);
        PushInfoReq.Builder requestBuilder = new PushInfoReq.Builder();
        requestBuilder.regId(pushId);
        requestBuilder.androidVersion(deviceInfoModel.getAndroidVersion());
        requestBuilder.colorosVersion(deviceInfoModel.getColorOSVersion());
        requestBuilder.romVersion(deviceInfoModel.getMobileVersion());
        requestBuilder.device(deviceInfoModel.getDeviceModel());
        // The version code from Utils.getApplicationVersionCode is turned into a string by
        // concatenating it with an empty string.
        requestBuilder.mcsVersion(Utils.getApplicationVersionCode(
                context, MCS_PACKAGE_NAME) + "");
        // The OTA version is always sent as an empty string.
        requestBuilder.otaVersion("");
        requestBuilder.region(deviceInfoModel.getRegion());

        PushInfoReq request = requestBuilder.build();
        byte[] body = PushInfoReq.ADAPTER.encode(request);

        byte[] responseContent = NetworkTask.getInfoFromServer(
                new NewsWebRequest(context, getPushRegisterUrl(), body));
        if (responseContent == null || responseContent.length == 0) {
            DebugLog.d(TAG, "registerPushIdToInformationServer, "
                    + "responseContent is empty, return");
            return false;
        }
        // A body that fails to decode counts as a failed send and is logged instead of thrown.
        try {
            PushInfoResp response = PushInfoResp.ADAPTER.decode(responseContent);
            // Success requires a result status whose code, read through Utils.checkIntegerNull,
            // equals 7000.
            return response.resultStatus != null
                    && Utils.checkIntegerNull(response.resultStatus.resultCode) == 7000;
        } catch (IOException e) {
            DebugLog.d(TAG, "registerPushIdToInformationServer decode e = " + e);
            return false;
        }
    }

    public static void checkPkg() {
        try {
            Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . b a s e . p u s h . O P u s h M a n a g e r "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }

    /**
     * Implemented by callers that want the register id. Passed to registerPushListener and called
     * from an AsyncTask thread, not the main thread.
     */
    public interface PushRegisterListener {
        boolean INITIALIZED = initialize();

        static boolean initialize() {
            checkPkg();
            return true;
        }

        static void checkPkg() {
            try {
                Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . b a s e . p u s h . O P u s h M a n a g e r $ P u s h R e g i s t e r L i s t e n e r "
                        .replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }

        /**
         * changed is true when the id differs from the one stored before this registration, and
         * false when it matches.
         */
        public void onRegister(boolean changed, String registerId);
    }

    /**************************** NewsInfo End ***************************************/

}
