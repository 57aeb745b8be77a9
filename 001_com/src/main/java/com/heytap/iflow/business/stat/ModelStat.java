/*
 * Builds analytics events and hands them to a ModelStatInterface registered through init. Callers
 * chain newStat(...).statId(...).category(...).module(...).with(...) to fill a per-event parameter
 * map. fire/send then merges that map with callback extras and the launch type, and posts the rest
 * of the work to one background HandlerThread. That thread adds the app session id, AB-test
 * cookies and buuid before calling the registered interface. All events share static state
 * (current session, pause time, launch type, callback) driven by onResume/onPause, and the session
 * is renewed after a pause longer than a configurable period.
 */
package com.heytap.iflow.business.stat;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.heytap.iflow.business.R;
import com.heytap.iflow.business.login.SessionManager;
import com.heytap.iflow.common.DebugConfig;
import com.heytap.iflow.common.log.Log;
import com.heytap.iflow.common.network.PrivateCookiesHandler;
import com.heytap.iflow.common.util.HeytapIdHelper;
import com.heytap.iflow.common.util.NetworkInterruptController;
import com.heytap.iflow.common.util.StringUtils;
import com.heytap.iflow.common.util.TimeUtils;
import com.heytap.iflow.common.util.Utils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONStringer;

public final class ModelStat {
    public static final String APP_SESSION_VALID_TIME = "AppSessionValidTime";
    /**
     * Bounds in milliseconds: 180, 5 and 30 minutes. A callback session time is clamped between
     * MIN and MAX. DEFAULT applies when there is no callback or it returns zero or less.
     */
    private static final long APP_SESSION_VALID_MAX = 60_000L * 180L;
    private static final long APP_SESSION_VALID_MIN = 60_000L * 5L;
    private static final long APP_SESSION_VALID_DEFAULT = 60_000L * 30L;
    private static final String TAG = "ModelStat";
    /**
     * Guards creation of sCurrAppSession, which is reached both from onResume on the caller's
     * thread and from the stat thread.
     */
    private static final Object STAT_LOCK = new Object();
    private static final String KEY_STAT_PARAMS = "__statParams__";

    /**
     * "0" means unset. setEntrance and setExternalEntrance only write while the value is "0", so
     * the first caller wins until the matching clear method resets it.
     */
    private static String sEntrance = "0";
    private static String sExternalEntrance = "0";
    /**
     * Session id of the form "<identity>-<creation millis>"; it stays null until the first
     * checkSessionValid.
     */
    private static String sCurrAppSession = null;
    private static long sPausedTime = 0L;
    private static boolean sPaused = false;
    private static String sLaunchType = null;
    private static ExtraDataCallback sCallback;

    /**
     * Started in the static block. Every event's final step runs on this single thread, so fires
     * reach the interface in post order.
     */
    private static final HandlerThread sStatThread = new HandlerThread("StatThread");
    private static final Handler sStatHandler;
    private final Context mAppContext;
    private String mCategory;
    private String mModule = ModuleConstants.UNKNOWN;
    private String mStatId;
    private boolean mFired = false;
    /**
     * Created lazily by the first with call; values in it have already passed through formatValue.
     */
    private HashMap<String, String> mMap;

    static {
        sStatThread.start();
        sStatHandler = new Handler(sStatThread.getLooper());

        checkPkg();
    }

    private ModelStat(Context context) {
        // Keeps the application context, so a builder kept alive by the posted task does not hold
        // on to an Activity.
        mAppContext = context.getApplicationContext();
    }

    private ModelStat(Context context, String eventCategory, String module) {
        mAppContext = context.getApplicationContext();
        mCategory = eventCategory;
        mModule = module;
    }

    public static void onResume(Context context) {
        // Checks the pause length before clearing sPaused. On a fresh start, with an empty
        // session, a session is created here.
        checkSessionValid(context, true);
        sPaused = false;
    }

    public static void onPause(Context context) {
        // Timestamp that checkSessionValid later compares against the session period.
        sPausedTime = System.currentTimeMillis();
        sPaused = true;
    }

    public static void markLaunchType(String launchType) {
        sLaunchType = launchType;
    }

    public static String getLaunchType() {
        return sLaunchType;
    }

    public static void setExtraDataCallback(ExtraDataCallback callback) {
        sCallback = callback;
    }

    public static void setEntrance(String entrance) {
        if (TextUtils.equals(sEntrance, "0")) {
            sEntrance = entrance;
        }
    }

    public static void clearEntrance() {
        sEntrance = "0";
    }

    public static void setExternalEntrance(String entrance) {
        if (TextUtils.equals(sExternalEntrance, "0")) {
            sExternalEntrance = entrance;
        }
    }

    public static void clearExternalEntrance() {
        sExternalEntrance = "0";
    }

    /**
     * Shortcut for a one-field event; statId is a string resource id resolved through the context.
     */
    public static void fire(Context context, int statId, String category, String module) {
        newStat(context).statId(statId).category(category).module(module).fire();
    }

    public static void fire(Context context, int statId, String category, String module, String link) {
        newStat(context).statId(statId).category(category).module(module).obj(link).fire();
    }

    public static void moduleExposure(Context context, String module) {
        // Exposure events always use category "10002" with the module id as given.
        newStat(context).statId(R.string.stat_module_exposure).category("10002").module(module).fire();
    }

    /**
     * Returns silently on a null extra. The event id comes from extra's "stateType" and opt_obj
     * from its "url". with(extra) then copies every entry, so those two keys are also sent under
     * their own names. The module is Iflow.CONTENT for feeds and WEB otherwise.
     */
    public static void firePageError(Context context, Map<String, String> extra, boolean isFeeds) {
        if (extra == null) {
            return;
        }
        newStat(context)
                .statId(extra.get("stateType"))
                .category("1001404")
                .module(isFeeds ? ModuleConstants.Iflow.CONTENT : ModuleConstants.WEB)
                .obj(extra.get("url"))
                .with(extra)
                .fire();
    }

    public static ModelStat newStat(Context context) {
        return new ModelStat(context);
    }

    public static ModelStat newStat(Context context, String category, String module) {
        return new ModelStat(context, category, module);
    }

    /**
     * Null becomes "", newlines and tabs become spaces, and commas become "%2C"; for example
     * "a,b\nc" becomes "a%2Cb c". Every value added through with passes through here.
     */
    static String formatValue(String value) {
        if (value == null) {
            return "";
        }
        return value.replace('\n', ' ').replace('\t', ' ').replace(",", "%2C");
    }

    /**
     * Creates a new session when none exists, or when checkPausedTime is set and the time since
     * onPause is negative or exceeds the period. The period is the callback's seconds times 1000,
     * passed through Utils.clamp with the 5 and 180 minute bounds, or 30 minutes when that product
     * is not positive. For example, a callback value of 600 gives 600000 ms, so a 12-minute pause
     * renews the session and a 9-minute pause keeps it.
     */
    private static void checkSessionValid(Context context, boolean checkPausedTime) {
        final long now = System.currentTimeMillis();
        String appSession = sCurrAppSession;

        // True here means the pause outlasted the period and the session must be replaced.
        boolean valid = false;
        if (checkPausedTime && StringUtils.isNonEmpty(appSession) && sPausedTime > 0) {
            long pause = now - sPausedTime;
            long period = (sCallback != null) ? sCallback.getSessionValidTime() * 1000 : 0L;
            period = (period > 0) ? Utils.clamp(period, APP_SESSION_VALID_MIN, APP_SESSION_VALID_MAX) : APP_SESSION_VALID_DEFAULT;
            if (pause < 0 || pause > period) {
                valid = true;
            }
        }

        if (valid || StringUtils.isEmpty(appSession)) {
            // Reset so a later check does not count the same pause again.
            sPausedTime = 0L;
            synchronized (STAT_LOCK) {
                // Another thread changed the session after it was read at the top; its value is
                // kept instead of creating a second one.
                if (!StringUtils.equals(appSession, sCurrAppSession) && StringUtils.isNonEmpty(sCurrAppSession)) {
                    return;
                }

                if (valid || StringUtils.isEmpty(sCurrAppSession)) {
                    // Uses now from the start of the method, so the suffix is the time of the
                    // check.
                    sCurrAppSession = String.format(Locale.US, "%s-%d", HeytapIdHelper.getIdentityPriority(context), now);
                    if (DebugConfig.DEBUG) {
                        Log.d(TAG, "checkSessionValid create: %s", sCurrAppSession);
                    }
                }
            }
        }
    }

    public static String getAppSession() {
        return sCurrAppSession;
    }

    public ModelStat category(String category) {
        mCategory = category;
        return this;
    }

    public ModelStat module(String module) {
        mModule = module;
        return this;
    }

    public ModelStat statId(int id) {
        // Resolves the string resource immediately, so the id must be a valid resource or
        // getString throws.
        mStatId = mAppContext.getString(id);
        return this;
    }

    public ModelStat statId(String id) {
        mStatId = id;
        return this;
    }

    public ModelStat obj(String link) {
        // Stored under "opt_obj" and formatted like any other value.
        with("opt_obj", link);
        return this;
    }

    public ModelStat with(String key, String value) {
        if (mMap == null) {
            mMap = new HashMap<>();
        }

        mMap.put(key, formatValue(value));
        return this;
    }

    public ModelStat with(String key, boolean value) {
        // Sends "true" or "false"; withNBoolean sends "1" or "0" instead.
        return with(key, String.valueOf(value));
    }

    public ModelStat withNBoolean(String key, boolean value) {
        return with(key, value ? 1 : 0);
    }

    public ModelStat with(String key, int value) {
        return with(key, String.valueOf(value));
    }

    public ModelStat with(String key, long value) {
        return with(key, String.valueOf(value));
    }

    /**
     * A null map is ignored; existing keys are overwritten by the incoming entries.
     */
    public ModelStat with(Map<String, String> extra) {
        if (extra != null) {
            if (mMap == null) {
                mMap = new HashMap<>();
            }

            for (Map.Entry<String, String> entry : extra.entrySet()) {
                mMap.put(entry.getKey(), formatValue(entry.getValue()));
            }
        }

        return this;
    }

    /**
     * Adds the entries returned by map.getMap(); a null StatMap is ignored.
     */
    public ModelStat with(StatMap map) {
        if (map != null) {
            with(map.getMap());
        }
        return this;
    }

    public boolean isFired() {
        return mFired;
    }

    /**
     * Returns without doing anything, and without setting mFired, when the network interrupt
     * controller reports an interrupt. Otherwise an empty stat id throws IllegalStateException.
     * Merge order decides precedence: callback extras first, then builder params, then "module"
     * and "launchType". app_session, abtCookies and buuid are added later on the stat thread and
     * overwrite any key of the same name.
     */
    public void send() {
        if (NetworkInterruptController.getsInstatnce().isInterrupt()) {
            return;
        }

        if (TextUtils.isEmpty(mStatId)) {
            throw new IllegalStateException("statId is null");
        }

        // A fresh map for each send, so the posted task owns it and the builder's own map is not
        // shared with the background thread.
        final HashMap<String, String> map = new HashMap<>();
        if (sCallback != null) {
            sCallback.onAddExtraData(map);
        }

        if (mMap != null) {
            map.putAll(mMap);
        }

        map.put("module", mModule);

        // Read once, so the value checked and the value stored agree even if markLaunchType runs
        // concurrently.
        final String launchType = sLaunchType;
        if (StringUtils.isNonEmpty(launchType)) {
            map.put("launchType", launchType);
        }

        sStatHandler.post(new Runnable() {
            static {
                checkPkg();
            }

            @Override
            public void run() {
                // Passing sPaused means a send made during a pause also renews a stale session,
                // not only onResume.
                checkSessionValid(mAppContext, sPaused);
                map.put("app_session", sCurrAppSession);

                String abt = PrivateCookiesHandler.getInstance(mAppContext).getAbtCookies();
                if (StringUtils.isNonEmpty(abt)) {
                    map.put("abtCookies", abt);
                }
                String buuid = SessionManager.getInstance().getBuuid();
                if (StringUtils.isNonEmpty(buuid)) {
                    map.put("buuid", buuid);
                }

                if (Log.isDebug()) {
                    Log.v(TAG, "stat fire: \n" + buildStatLog(map));
                }
                // modelStatInterface must have been set through init before this task runs.
                modelStatInterface.fire(mCategory, mStatId, map);
            }

            // Same check as ModelStat.checkPkg, applied to this task's class.
            public static void checkPkg() {
                try {
                    Class.forName("c o m . h e y t a p . i f l o w . b u s i n e s s . s t a t . M o d e l S t a t $ 1 "
                            .replace(" ", ""));
                } catch (Exception e) {
                    System.exit(0);
                }
            }
        });

        // Set once the task is queued, before the interface has actually been called.
        mFired = true;
    }

    /**
     * Debug-only JSON of the event: header fields plus the merged map. A JSONException yields a
     * short error string instead.
     */
    private String buildStatLog(HashMap<String, String> map) {
        JSONStringer js = new JSONStringer();
        try {
            js.object();
            js.key("eventID").value(mStatId);
            js.key("eventTag").value(mCategory);
            js.key("module").value(mModule);
            js.key("fullVer").value("10000_67454c9");
            js.key("eventTime").value(TimeUtils.formatDateFull(System.currentTimeMillis()));
            js.key("map").object();
            for (Map.Entry<String, String> entry : map.entrySet()) {
                js.key(entry.getKey()).value(entry.getValue());
            }
            js.endObject();
            js.endObject();
        } catch (JSONException e) {
            return "log build error: " + e.getMessage();
        }

        return js.toString();
    }

    public Map<String, String> getParams() {
        // Returns a copy, so callers cannot change the builder's map.
        return mMap == null ? new HashMap<>() : new HashMap<>(mMap);
    }

    public String getStatId() {
        return mStatId;
    }

    /**
     * Treats key as a URI whose "__statParams__" query value lists parameter names separated by
     * "|". Each named query value that is non-empty is added. For "?__statParams__=a|b&a=1" only
     * a=1 is added, because b has no value. Keys that do not contain "__statParams__" are ignored.
     */
    public ModelStat withStatExtraParams(String key) {
        if (!TextUtils.isEmpty(key) && key.contains(KEY_STAT_PARAMS)) {
            Uri uri = Uri.parse(key);
            if (uri == null) {
                return this;
            }
            String sParamsKeys = uri.getQueryParameter(KEY_STAT_PARAMS);
            if (!TextUtils.isEmpty(sParamsKeys)) {
                String[] sepParams = sParamsKeys.split("\\|");
                int sepParamsSize = sepParams == null ? 0 : sepParams.length;
                for (int i = 0; i < sepParamsSize; i++) {
                    if (!TextUtils.isEmpty(sepParams[i])) {
                        String paramValue = uri.getQueryParameter(sepParams[i]);
                        if (!TextUtils.isEmpty(paramValue)) {
                            this.with(sepParams[i], paramValue);
                        }
                    }
                }
            }
        }
        return this;
    }

    static ModelStatInterface modelStatInterface;

    /**
     * Must be called before the first event reaches the stat thread; a null argument throws.
     */
    public static void init(ModelStatInterface statInterface) {
        if (statInterface == null) {
            throw new IllegalArgumentException("modelStatInterface cannot be null");
        }
        modelStatInterface = statInterface;
    }

    /**
     * Supplies the session validity period in seconds and fills each event's base map, which
     * builder params are then merged over.
     */
    public interface ExtraDataCallback {
        /**
         * Interface field whose initializer calls begin$, so checkPkg runs when the interface is
         * first initialized.
         */
        boolean begin$ = begin$();

        static boolean begin$() {
            checkPkg();
            return true;
        }

        static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . i f l o w . b u s i n e s s . s t a t . M o d e l S t a t $ E x t r a D a t a C a l l b a c k "
                        .replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }

        /**
         * Seconds; zero or negative selects the 30-minute default.
         */
        long getSessionValidTime();

        void onAddExtraData(Map<String, String> extras);
    }

    public interface ModelStatInterface {
        boolean begin$ = begin$();

        static boolean begin$() {
            checkPkg();
            return true;
        }

        static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . i f l o w . b u s i n e s s . s t a t . M o d e l S t a t $ M o d e l S t a t I n t e r f a c e "
                        .replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }

        /**
         * Called on the stat thread with the fully merged map.
         */
        void fire(String category, String statId, Map<String, String> map);

        void reportCatchedException(String tag, Throwable throwable);
    }

    /**
     * Looks up a class by the name left after removing the spaces from the literal; if the lookup
     * throws, the process exits with status 0.
     */
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . b u s i n e s s . s t a t . M o d e l S t a t ".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }

    /**
     * Same as send.
     */
    public void fire() {
        send();
    }
}
