/*
 * Reads the current weather from a separate weather app's content provider, caches it in shared
 * preferences and pushes it to registered IWeatherCallback listeners. Content observers on the
 * real and test provider URIs throttle change notifications and call getWeatherUpdate, which
 * queries the provider on a new background thread when the network is connected.
 * processWeatherInformation parses the first cursor row into a WeatherData, posts it to the UI
 * thread for the callbacks and writes it to preferences. Readers go through
 * getOfflineWeatherInformation, which serves the cache until a jittered last-sync stamp is twenty
 * minutes old and otherwise starts a query whose result arrives later through the callbacks.
 */
package net.ixlalor.launcher;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import net.ixlalor.launcher.test.TestWeatherProvider;

public class WeatherProvider {

    public static final String WEATHER_NAME_NONE = "N/A";
    public static final String TEMP_UNIT_FAHRENHEIT = "˚F";
    public static final String TEMP_UNIT_CELSIUS = "˚C";
    public static final String TEMP_UNIT_DEGREE = "˚";
    /**
     * Sentinels meaning "unknown": WeatherData starts with these and cache reads fall back to
     * them, so -99 or 9999 stand for no data, not a real reading.
     */
    public static final int TEMPERATURE_NONE = -99;
    public static final int WEATHER_CODE_NONE = 9999;

    private static final String TAG = WeatherProvider.class.getSimpleName();
    private static final String WORKER_MANAGER_WEATHER_TAG = "Weather_WorkerManager";

    private Context mContext;
    private WeatherObserver mObserver;
    private TestWeatherObserver mTestObserver;
    /**
     * Copy-on-write so the UI-thread loops in updateWeatherCallbacks iterate a snapshot while
     * subscribe or unsubscribe may change the list.
     */
    private CopyOnWriteArrayList<IWeatherCallback> mCallbacks;
    /**
     * Debug cycling state for switchToNextWeatherForDebug: mIndex selects an entry of mTypes and
     * mIsNight flips between day and night for it.
     */
    private boolean mIsNight;
    private int mIndex;
    private WEATHER_TYPE mTypes[];
    /**
     * Shared by both observers, so the one-second throttle applies to their notifications
     * together, not to each separately.
     */
    private long lastOnChangeCalledTime;
    private long MIN_TIMEGAP_TO_CALL_ONCHANGE_IN_MS = 1000;
    private final long RETRY_AFTER_THIRTY_SECONDS = 30L;


    public interface IWeatherCallback {
        void onWeatherUpdated(WeatherData data);
    }
    /**
     * Observed in registerContentObserver and queried by queryWeatherInformation; the test
     * observer uses the test provider's URI instead.
     */
    private final Uri WEATHER_CONTENT_URI = Uri.parse("content://com.ixlalor.weather.ContentProvider/data");


    private final String KEY_TIMESTAMP = "weather_timestamp";
    private final String KEY_CITY_NAME = "weather_city";
    private final String KEY_WEATHER_CODE = "weather_code";
    private final String KEY_TEMPERATURE = "weather_temp";
    private final String KEY_TEMPERATURE_HIGH = "weather_temp_high";
    private final String KEY_TEMPERATURE_LOW = "weather_temp_low";
    private final String KEY_TEMPERATURE_UNIT = "weather_temp_unit";
    private final String KEY_WEATHER_NAME = "weather_description";
    private final String KEY_WEATHER_DAY = "weather_day";
    /**
     * Stored up to X_MINUTES ahead of the real write time, so it can lie in the future.
     */
    private final String KEY_LAST_SYNC_TIMESTAMP = "weather_last_sync_timestamp";
    /**
     * 20 minutes in milliseconds: 20 * 60 * 1000 = 1,200,000.
     */
    private final long TWENTY_MINUTES = 1200000;
    /**
     * Exclusive upper bound, in milliseconds (two minutes), of the random jitter that
     * writePreferences adds to the last-sync stamp.
     */
    private final int X_MINUTES = 120000;

    public WeatherProvider(Context context) {
        mIsNight = false;
        mIndex = 0;
        // Every WEATHER_TYPE except NONE, in declaration order; only the debug cycling reads it.
        mTypes = new WEATHER_TYPE[]{
                WEATHER_TYPE.SUNNY,
                WEATHER_TYPE.SUNNY_INTERVALS,
                WEATHER_TYPE.CLOUDY,
                WEATHER_TYPE.OVERCAST,
                WEATHER_TYPE.DRIZZLE,
                WEATHER_TYPE.RAIN,
                WEATHER_TYPE.SHOWER,
                WEATHER_TYPE.DOWNPOUR,
                WEATHER_TYPE.RAINSTORM,
                WEATHER_TYPE.SLEET,
                WEATHER_TYPE.FLURRY,
                WEATHER_TYPE.SNOW,
                WEATHER_TYPE.SNOWSTORM,
                WEATHER_TYPE.HAIL,
                WEATHER_TYPE.THUNDERSHOWER,
                WEATHER_TYPE.SANDSTORM,
                WEATHER_TYPE.FOG,
                WEATHER_TYPE.HURRICANE,
                WEATHER_TYPE.HAZE
        };
        mContext = context;
        // Created up front; registerContentObserver builds them again if unregisterContentObserver
        // has since set them to null.
        mObserver = new WeatherObserver();
        mTestObserver = new TestWeatherObserver();
        mCallbacks = new CopyOnWriteArrayList<>();
    }

    /**
     * Cursor column positions for the provider's row; declaration order differs from the indices,
     * and index 8 is never read. values().length is 9, which the column-count check compares
     * against.
     */
    private enum WEATHER_COLUMNS {
        TIMESTAMP(0),
        CITY_NAME(1),
        WEATHER_CODE(2),
        WEATHER_NAME(6),
        TEMP(3),
        TEMP_HIGH(4),
        TEMP_LOW(5),
        TEMP_UNIT(7),
        IS_DAY(9);

        private int index;

        WEATHER_COLUMNS(int index) {
            this.index = index;
        }
    }

    /**
     * Returns cached data or null. When it returns null it has started an asynchronous query, and
     * the fresh data reaches every subscribed callback later rather than this caller.
     */
    public WeatherData getOfflineWeatherInformation(){
        SharedPreferences sharedPrefs = PreferencesHelper.getPrefs(mContext);
        Log.d(TAG, "getOfflineWeatherInformation() called");
        // Cache exists and the twenty-minute window has not passed: serve it without touching the
        // provider.
        if (sharedPrefs.contains(KEY_TIMESTAMP) && !shouldReQueryWeatherInfo(sharedPrefs)) {
            return getWeatherCachedData(sharedPrefs);
        }else if(sharedPrefs.contains(KEY_TIMESTAMP) && !Utilities.isNetworkConnected(mContext)) {
            Log.d(TAG, "getOfflineWeatherInformation() called to get data from cache");
            return getWeatherCachedData(sharedPrefs);
        }else{
            Log.d(TAG, "getOfflineWeatherInformation() called to get data from cursor");
            // No cache, or due and online: start a background query; the caller gets null now.
            getWeatherUpdate(false);
        }
        return null;
    }

    /**
     * True only when the last-sync key exists and at least TWENTY_MINUTES have passed since it. A
     * missing key yields false, so a cache without a sync stamp is served indefinitely.
     */
    public boolean shouldReQueryWeatherInfo(SharedPreferences preferences) {
        boolean shouldReQuery = false;
        // A null argument falls back to the app's preferences when a context is available.
        if (preferences == null && mContext != null) {
            preferences = PreferencesHelper.getPrefs(mContext);
        }
        if (preferences != null && preferences.contains(KEY_LAST_SYNC_TIMESTAMP)) {
            long weatherLastSyncTimeStamp = preferences.getLong(KEY_LAST_SYNC_TIMESTAMP, 0);
            // Because the stamp carries jitter, the effective wait is 20 to 22 minutes: written at
            // t with jitter 60,000 the stamp is t+60,000, and the check first passes at
            // t+1,260,000.
            if (System.currentTimeMillis() - weatherLastSyncTimeStamp >= TWENTY_MINUTES) {
                Log.d(TAG, "Should query weather info again as it may has been updated...");
                shouldReQuery = true;
            } else {
                Log.d(TAG, "Should query weather info time is less than 20 minutes. Not querying now.");
            }
        }
        Log.d(TAG, "shouldReQueryWeatherInfo - shouldReQuery - "+shouldReQuery);
        return shouldReQuery;
    }

    /**
     * Watches the test provider's URI and refreshes from it instead of the real provider.
     */
    private class TestWeatherObserver extends ContentObserver {

        public TestWeatherObserver() {
            // The no-argument Handler binds to the constructing thread's looper, so onChange runs
            // on that thread.
            super(new Handler());
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            Log.d(TAG, "onChange() called with: selfChange = [" + selfChange + "]");
            // Notifications closer than the minimum gap are dropped, not deferred.
            if(isSufficientTimeGapToCallOnChnage()) {
                getWeatherUpdate(true);
            }
        }
    }

    private class WeatherObserver extends ContentObserver {

        public WeatherObserver() {
            super(new Handler());
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            Log.d(TAG, "onChange() called with: selfChange = [" + selfChange + "]");
            if (isSufficientTimeGapToCallOnChnage()) {
                Log.d(TAG, "onChange() isSufficientTimeGapToCallOnChnage is true");
                getWeatherUpdate(false);
            }
        }
    }

    /**
     * Returns true at most once per MIN_TIMEGAP_TO_CALL_ONCHANGE_IN_MS and records the accepting
     * time as the new reference.
     */
    private boolean isSufficientTimeGapToCallOnChnage() {
         // Strictly greater: with the last accepted call at 5,000 ms, a change at 6,000 is dropped
         // and one at 6,001 passes.
         if(lastOnChangeCalledTime + MIN_TIMEGAP_TO_CALL_ONCHANGE_IN_MS < System.currentTimeMillis()) {
            lastOnChangeCalledTime = System.currentTimeMillis();
            return true;
        }
        return false;
    }

    /**
     * Broadcasts the cached values to all callbacks regardless of age or network; isDay is not
     * read here, so it keeps its default of true.
     */
    public void getManualWeatherInformation() {
        SharedPreferences sharedPrefs = PreferencesHelper.getPrefs(mContext);
        WeatherData data = new WeatherData();
        data.timestamp = sharedPrefs.getLong(KEY_TIMESTAMP, 0);
        data.cityName = sharedPrefs.getString(KEY_CITY_NAME, "");
        data.weatherCode = sharedPrefs.getInt(KEY_WEATHER_CODE, WEATHER_CODE_NONE);
        data.weatherName = sharedPrefs.getString(KEY_WEATHER_NAME, WEATHER_NAME_NONE);
        data.temperature = sharedPrefs.getInt(KEY_TEMPERATURE, TEMPERATURE_NONE);
        data.temperatureHigh = sharedPrefs.getInt(KEY_TEMPERATURE_HIGH, TEMPERATURE_NONE);
        data.temperatureLow = sharedPrefs.getInt(KEY_TEMPERATURE_LOW, TEMPERATURE_NONE);
        data.temperatureUnit = sharedPrefs.getString(KEY_TEMPERATURE_UNIT, TEMP_UNIT_CELSIUS);
        updateWeatherCallbacks(data, null);
    }

    public void getCurrentWeatherInformation(){
        getCurrentWeatherInformation(null);
     }

    /**
     * Only delivers when cached data is available; a null callback broadcasts to all subscribers,
     * otherwise only the given callback gets the data.
     */
    public void getCurrentWeatherInformation(IWeatherCallback callback) {
        WeatherData data = getOfflineWeatherInformation();
        if(data != null){
            updateWeatherCallbacks(data, callback);
        }
     }

    /**
     * The installed check only logs; the callback is registered either way.
     */
    public void subscribeCallback(IWeatherCallback callback) {

        Log.i(TAG, "subscribe new weather callback: " + callback.getClass().getSimpleName());

        final boolean isInstalled = Utilities.isPackageInstalled(mContext, "net.ixlalor.weather");
        if (!isInstalled) {
            Log.w(TAG, "the weather application is not installed, may not receive the updates");
        }

        // Removing then adding moves an already present callback to the end instead of holding it
        // twice.
        if (mCallbacks.contains(callback)) {
            Log.d(TAG, "the callback is existed, remove the old one");
            mCallbacks.remove(callback);
        }

        mCallbacks.add(callback);
        // Gives the new subscriber cached data right away; if none is returned, the started query
        // later reaches it through the broadcast.
        getCurrentWeatherInformation(callback);
    }

    /**
     * Removing an unknown callback only logs.
     */
    public void unsubscribeCallback(IWeatherCallback callback) {
        if (mCallbacks.contains(callback)) {
            Log.i(TAG, "un-subscribe the weather callback: " + callback.getClass().getSimpleName());
            mCallbacks.remove(callback);
        } else {
            Log.d(TAG, "the target callback is not found in the callback list");
        }
    }

    /**
     * Unknown codes map to the NONE icon, e.g. 1004 gives the overcast icon and 42 the unknown
     * one.
     */
    public static int getWeatherIconResourceId(int weatherCode) {
        return WEATHER_TYPE.getWeather(weatherCode).iconId;
    }

    public static int getDefaultWeatherIconResourceId() {
        return WEATHER_TYPE.NONE.iconId;
    }

    /**
     * Does nothing when the weather package is missing, so no observers are registered and no
     * initial fetch starts.
     */
    public void registerContentObserver(ContentResolver resolver) {
        final boolean isInstalled = Utilities.isPackageInstalled(mContext, "net.ixlalor.weather");
        if (!isInstalled) {
            Log.w(TAG, "the weather application is not installed");
            return;
        }
        if (mObserver == null)
            mObserver = new WeatherObserver();

        if(mTestObserver == null)
            mTestObserver = new TestWeatherObserver();

        Utilities.showCallStack(TAG,10);
        Log.d(TAG, "registerContentObserver receiver = " + mObserver);
        Log.d(TAG, "registerContentObserver mContext = " + mContext);
        Log.d(TAG, "registerContentObserver obj = " + this);
        try {
            // true also reports changes on descendant URIs under the data path.
            resolver.registerContentObserver(WEATHER_CONTENT_URI, true, mObserver);
            resolver.registerContentObserver(TestWeatherProvider.CONTENT_URI, true, mTestObserver);
            Log.d(TAG, "registerContentObserver() called with: resolver = [" + resolver + "]");
            // Fetches once at registration so subscribers need not wait for the first change
            // notification.
            getWeatherUpdate(false);
        } catch (SecurityException se) {
            Log.e(TAG, "register with Weather provider failed: " + se);
        }
    }

    /**
     * Callbacks are cleared even when the observers are already null, so subscribers must
     * subscribe again after a re-registration.
     */
    public void unregisterContentObserver(ContentResolver resolver) {
        mCallbacks.clear();
        if (mObserver != null && mTestObserver != null) {
            Utilities.showCallStack(TAG,10);
            Log.d(TAG, "unregisterContentObserver mContext = " + mContext);
            Log.d(TAG, "unregisterContentObserver receiver = " + mObserver);
            Log.d(TAG, "unregisterContentObserver obj = " + this);
            resolver.unregisterContentObserver(mObserver);
            mObserver = null;
            resolver.unregisterContentObserver(mTestObserver);
            mTestObserver = null;
        }
    }

    /**
     * Runs on the executor thread started by getWeatherUpdate; parsing, caching and posting to the
     * UI thread follow from processWeatherInformation.
     */
    public void queryWeatherInformation() {
        Log.d(TAG, "queryWeatherInformation() called");
        final boolean isInstalled = Utilities.isPackageInstalled(mContext, "net.ixlalor.weather");
        if (!isInstalled) {
            Log.w(TAG, "the weather application is not installed, stop querying...");
            return;
        }
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(
                    WEATHER_CONTENT_URI,
                    null,
                    null,
                    null,
                    null);
            Log.d(TAG, "queryWeatherInformation() called after cursor");
            processWeatherInformation(cursor);
        } catch (IllegalStateException ise) {
            Log.e(TAG, "query weather database failed.", ise);
        }
    }

    /**
     * Same flow as queryWeatherInformation but against the test provider's URI, without the
     * IllegalStateException catch.
     */
    public void queryTestWeatherInformation() {
        Log.d(TAG, "queryTestWeatherInformation() called");
        final boolean isInstalled = Utilities.isPackageInstalled(mContext, "net.ixlalor.weather");
        if (!isInstalled) {
            Log.w(TAG, "the weather application is not installed, stop querying...");
            return;
        }
        Cursor cursor = mContext.getContentResolver().query(
                TestWeatherProvider.CONTENT_URI,
                null,
                null,
                null,
                null);
        Log.d(TAG, "queryTestWeatherInformation() called after cursor");
        processWeatherInformation(cursor);
    }

    /**
     * Parses only the first row, closes the cursor on every path past the null check, then
     * broadcasts and caches the result.
     */
    private void processWeatherInformation(Cursor cursor) {
        Log.d(TAG, "processWeatherInformation() called with: cursor = [" + cursor + "]");
        if (cursor == null) {
            Log.e(TAG, "processWeatherInformation - cannot get weather information by querying content resolver");
            return;
        }
        // An empty cursor is closed and nothing is broadcast or cached.
        if (!cursor.moveToFirst()) {
            Log.e(TAG, "processWeatherInformation - cannot move the cursor point to the first row, is the cursor empty?");
            cursor.close();
            return;
        }
        final int count = WEATHER_COLUMNS.values().length;
        // A short column count is only logged; reading then continues, and failures surface
        // through the catches below.
        if (cursor.getColumnCount() < count) {
            Log.e(TAG, "processWeatherInformation - the column count is not met the spec, contact OPWeather owner.");
            Log.e(TAG, "processWeatherInformation - expected columns: " + count
                    + ", actual columns: " + cursor.getColumnCount());
        }
        WeatherData data = new WeatherData();
        try {
            String timestampString = cursor.getString(WEATHER_COLUMNS.TIMESTAMP.index);
            String cityName = cursor.getString(WEATHER_COLUMNS.CITY_NAME.index);
            String weatherCodeString = cursor.getString(WEATHER_COLUMNS.WEATHER_CODE.index);
            String weatherName = cursor.getString(WEATHER_COLUMNS.WEATHER_NAME.index);
            String temperatureString = cursor.getString(WEATHER_COLUMNS.TEMP.index);
            String temperatureH = cursor.getString(WEATHER_COLUMNS.TEMP_HIGH.index);
            String temperatureL = cursor.getString(WEATHER_COLUMNS.TEMP_LOW.index);
            String temperatureUnit = cursor.getString(WEATHER_COLUMNS.TEMP_UNIT.index);
            // The day flag stays null unless the cursor has more than nine columns.
            String isDayString = null;
            // Older providers may not expose the day/night column
            if (cursor.getColumnCount() > WEATHER_COLUMNS.IS_DAY.index) {
                isDayString = cursor.getString(WEATHER_COLUMNS.IS_DAY.index);
            }

            Log.d(TAG, "[Raw Weather Data] timestamp: " + timestampString
                    + ", code: " + weatherCodeString + ", name: " + weatherName
                    + ", temp: " + temperatureString + ", high: " + temperatureH
                    + ", low: " + temperatureL + ", unit: " + temperatureUnit
                    + ", day: " + isDayString);

            // kk is hour of day 1 to 24; the string is parsed in the default locale and time zone,
            // and dividing by 1000 stores seconds, not milliseconds.
            SimpleDateFormat dataFormat = new SimpleDateFormat("yyyyMMddkkmm", Locale.getDefault());
            long timestamp = dataFormat.parse(timestampString).getTime() / 1000;
            data.timestamp = timestamp;
            data.cityName = cityName;
            // Normalised through WEATHER_TYPE so any code outside 1001 to 1019 is stored as 9999.
            data.weatherCode = WEATHER_TYPE.getWeather(Integer.parseInt(weatherCodeString)).weatherCode;
            data.weatherName = weatherName;
            data.temperature = Integer.parseInt(temperatureString);
            data.temperatureHigh = Integer.parseInt(temperatureH);
            data.temperatureLow = Integer.parseInt(temperatureL);
            data.temperatureUnit = temperatureUnit;
            // Missing or empty means day; otherwise only a case-insensitive "true" gives day and
            // any other text gives night.
            data.isDay = TextUtils.isEmpty(isDayString) ? true : Boolean.parseBoolean(isDayString);
        } catch (IllegalStateException ise) {
            Log.e(TAG, "processWeatherInformation - invalid Cursor data: " + ise);
        } catch (NullPointerException|NumberFormatException|ParseException e) {
            Log.e(TAG, "processWeatherInformation - got unexpected weather data: " + e);
        } finally {
            cursor.close();
            Log.d(TAG, data.toString());
        }
        // Runs after the finally block, so the cursor is already closed when the data goes out and
        // is written.
        updateWeatherCallbacks(data, null);
        writePreferences(data);
    }

    /**
     * Each call advances the sequence day, night, next type day: starting from index 0 in day
     * mode, the first call yields SUNNY night and the second SUNNY_INTERVALS day. The result is
     * delivered directly on the calling thread and is not cached.
     */
    public void switchToNextWeatherForDebug() {
        // Pre-increment before modulo wraps to 0 after the last of the 19 entries.
        if (mIsNight) {
            mIndex = ++mIndex % mTypes.length;
            mIsNight = false;
        } else {
            mIsNight = true;
        }
        WeatherData data = new WeatherData();
        data.weatherCode = mTypes[mIndex].weatherCode;
        data.isDay = !mIsNight;
        data.cityName = "Test";
        data.weatherName = mTypes[mIndex].name() + (mIsNight ? "Night" : "Day");
        data.temperature = 20;
        data.temperatureHigh = 21;
        data.temperatureLow = 19;
        data.temperatureUnit = "°C";
        data.timestamp = 1596026100;
        for (IWeatherCallback cb : mCallbacks) {
            if (cb == null) {
                Log.d(TAG, "updateWeatherCallbacks callback = null ");
                continue;
            }
            cb.onWeatherUpdated(data);
        }
    }

    /**
     * Posts delivery to the Launcher's UI thread; a null callback means broadcast to every
     * subscriber, otherwise only that callback is called.
     */
    private void updateWeatherCallbacks(WeatherData data, IWeatherCallback callback) {
        Log.d(TAG, "updateWeatherCallbacks() called with: data = [" + data + "], cb = [" + callback + "]");
        try {
            // Any exception while obtaining the Launcher or posting is logged and the update is
            // dropped.
            Launcher.getLauncher(mContext).runOnUiThread(() -> {
                if(callback == null) {
                    Log.d(TAG, "push the weather information to the callbacks");
                    for (IWeatherCallback cb : mCallbacks) {
                        if (cb == null) {
                            Log.d(TAG, "updateWeatherCallbacks callback = null ");
                            continue;
                        }
                        cb.onWeatherUpdated(data);
                    }
                }else{
                    Log.d(TAG, "push the weather information to: " + callback.getClass().getSimpleName());
                    callback.onWeatherUpdated(data);
                }
            });
        }catch (Exception e){
            Log.e(TAG, "error in updateWeatherCallbacks: ", e);
        }

    }

    /**
     * Writes every field plus a jittered last-sync stamp; apply() commits asynchronously.
     */
    private void writePreferences(WeatherData data) {
        SharedPreferences sharedPrefs = PreferencesHelper.getPrefs(mContext);
        Random jitterGenerator = new Random(System.currentTimeMillis());
        // Pushes the stamp forward by 0 to 119,999 ms, spreading the next re-query across a
        // two-minute window.
        long weatherLastSyncTimeStamp = System.currentTimeMillis() + jitterGenerator.nextInt(X_MINUTES);
        sharedPrefs.edit()
                .putLong(KEY_TIMESTAMP, data.timestamp)
                .putString(KEY_CITY_NAME, data.cityName)
                .putInt(KEY_WEATHER_CODE, data.weatherCode)
                .putString(KEY_WEATHER_NAME, data.weatherName)
                .putInt(KEY_TEMPERATURE, data.temperature)
                .putInt(KEY_TEMPERATURE_HIGH, data.temperatureHigh)
                .putInt(KEY_TEMPERATURE_LOW, data.temperatureLow)
                .putString(KEY_TEMPERATURE_UNIT, data.temperatureUnit)
                .putBoolean(KEY_WEATHER_DAY, data.isDay)
                .putLong(KEY_LAST_SYNC_TIMESTAMP, weatherLastSyncTimeStamp)
                .apply();
        Log.d(TAG,"Update time:"+weatherLastSyncTimeStamp);
    }

    /**
     * Returns true only when a launch was attempted; a missing package shows a store dialog when a
     * Launcher is available, and a disabled package returns false.
     */
    public static boolean launchWeatherAp(Context context) {
        if (!Utilities.isPackageInstalled(context, "net.ixlalor.weather")) {
            Log.w(TAG, "Weather app is not installed");
            final Launcher launcher = Launcher.getLauncher(context);
            if (launcher != null) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(launcher);
                builder.setTitle(R.string.quick_page_download_oneplus_weather_app);
                builder.setPositiveButton(
                        R.string.quick_page_weather_action_download,
                        (dialog, which) -> {
                            final Intent intent = new Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=net.ixlalor.weather"));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            Utilities.startActivitySafely(context, intent);
                            Log.d(TAG, "Launch store intent = " + intent);
                        });
                builder.setNegativeButton(R.string.action_cancel, null);
                builder.setCancelable(false);
                builder.show();
            }

            return false;
        }
        if (!Utilities.isPackageEnabled(context, "net.ixlalor.weather")) {
            Log.w(TAG, "Weather app is not enabled");
            return false;
        }
        Intent launchAppIntent = context
                .getApplicationContext()
                .getPackageManager()
                .getLaunchIntentForPackage("net.ixlalor.weather");
        // Without a launcher intent, fall back to an explicit component in the weather package.
        if (launchAppIntent == null) {
            final ComponentName cn = new ComponentName(
                    "net.ixlalor.weather",
                    "net.ixlalor.weather.app.MainActivity");
            launchAppIntent = new Intent();
            launchAppIntent.setComponent(cn);
        }
        Utilities.startActivitySafely(context, launchAppIntent);
        return true;
    }

    /**
     * Requires both the package to be installed and the welcome panel weather preference to be on.
     */
    public static boolean isWeatherEnabled(Context context) {
        context.getApplicationContext();
        return Utilities.isPackageInstalled(context, "net.ixlalor.weather")
                && PreferencesHelper.isWelcomePanelWeatherEnabled(context);
    }

    /**
     * True only for daytime sunny, overcast or haze; e.g. a daytime 1002 or any night value gives
     * false.
     */
    public static boolean needBlackColor(WeatherData data) {
        if (!data.isDay) {
            return false;
        }
        return data.weatherCode == WEATHER_TYPE.OVERCAST.weatherCode
                || data.weatherCode == WEATHER_TYPE.SUNNY.weatherCode
                || data.weatherCode == WEATHER_TYPE.HAZE.weatherCode;
    }

    /**
     * Non-static inner class, so instances need an enclosing WeatherProvider; the defaults double
     * as the "no data" state.
     */
    public class WeatherData {

        public long timestamp = 0;
        public String cityName = "";
        public int weatherCode = WEATHER_CODE_NONE;
        public String weatherName = WEATHER_NAME_NONE;
        public int temperature = TEMPERATURE_NONE;
        public int temperatureHigh = TEMPERATURE_NONE;
        public int temperatureLow = TEMPERATURE_NONE;
        public String temperatureUnit = TEMP_UNIT_CELSIUS;
        public boolean isDay = true;

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            builder.append("[timestamp] " + timestamp + "; ");
            builder.append("[weatherCode] " + weatherCode + "; ");
            builder.append("[weatherName] " + weatherName + "; ");
            builder.append("[temperature] " + temperature + "; ");
            builder.append("[temperatureHigh] " + temperatureHigh + "; ");
            builder.append("[temperatureLow] " + temperatureLow + "; ");
            builder.append("[temperatureUnit] " + temperatureUnit + "; ");
            builder.append("[isDay] " + isDay + "; ");
            return builder.toString();
        }
    }

    /**
     * Broadcasts and caches default values; because a fresh sync stamp is written, the next
     * re-query waits another 20 to 22 minutes.
     */
    public void resetDataAndRefresh() {
        WeatherData data = new WeatherData();
        updateWeatherCallbacks(data, null);
        writePreferences(data);
    }

    public enum WEATHER_TYPE {
        SUNNY(1001, R.drawable.ic_weather_sunny),
        SUNNY_INTERVALS(1002, R.drawable.ic_weather_sunny),
        CLOUDY(1003, R.drawable.ic_weather_cloudy),
        OVERCAST(1004, R.drawable.ic_weather_overcast),
        DRIZZLE(1005, R.drawable.ic_weather_rain),
        RAIN(1006, R.drawable.ic_weather_rain),
        SHOWER(1007, R.drawable.ic_weather_rain),
        DOWNPOUR(1008, R.drawable.ic_weather_rain),
        RAINSTORM(1009, R.drawable.ic_weather_rain),
        SLEET(1010, R.drawable.ic_weather_sleet),
        FLURRY(1011, R.drawable.ic_weather_snow),
        SNOW(1012, R.drawable.ic_weather_snow),
        SNOWSTORM(1013, R.drawable.ic_weather_snow),
        HAIL(1014, R.drawable.ic_weather_hail),
        THUNDERSHOWER(1015, R.drawable.ic_weather_rain),
        SANDSTORM(1016, R.drawable.ic_weather_sandstorm),
        FOG(1017, R.drawable.ic_weather_fog),
        HURRICANE(1018, R.drawable.ic_weather_typhoon),
        HAZE(1019, R.drawable.ic_weather_haze),
        /**
         * Fallback for unknown codes, sharing the 9999 sentinel with WeatherData.
         */
        NONE(WEATHER_CODE_NONE, R.drawable.ic_weather_unknown);

        public int weatherCode;
        public int iconId;

        WEATHER_TYPE(int code, int id) {
            weatherCode = code;
            iconId = id;
        }

        /**
         * Linear search over all constants; the first match wins and anything unmatched yields
         * NONE.
         */
        public static WEATHER_TYPE getWeather(int code) {
            WEATHER_TYPE[] allTypes = WEATHER_TYPE.values();
            for (WEATHER_TYPE type : allTypes) {
                if (type.weatherCode == code) {
                    Log.d(TAG, "get weather: " + type);
                    return type;
                }
            }
            Log.d(TAG, "get weather: " + WEATHER_TYPE.NONE);
            return WEATHER_TYPE.NONE;
        }

        /**
         * Prints the numeric code, so logs show "1004" rather than OVERCAST.
         */
        @Override
        public String toString() {
            return String.valueOf(weatherCode);
        }
    }

    /**
     * Does nothing while offline; otherwise each call starts a new single-thread executor, and
     * test selects the test provider instead of the real one.
     */
    public void getWeatherUpdate(boolean test) {
        Log.d(TAG, "getWeatherUpdate() called with: isFromTestWeatherObserver = [" + test + "]");
          try {
                if(Utilities.isNetworkConnected(mContext)) {
                    Executors.newSingleThreadExecutor().execute(() -> {
                        Log.d(TAG, "getWeatherUpdate().execute(() called");
                        if (!test) {
                            queryWeatherInformation();
                        }else{
                            queryTestWeatherInformation();
                        }
                    });

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    /**
     * Rebuilds WeatherData from the cache keys, falling back to the sentinels for any missing key.
     */
    private WeatherData getWeatherCachedData(SharedPreferences sharedPrefs) {
        WeatherData data = new WeatherData();
        data.timestamp =    sharedPrefs.getLong(KEY_TIMESTAMP, 0);
        data.cityName =     sharedPrefs.getString(KEY_CITY_NAME, "");
        data.weatherCode =  sharedPrefs.getInt(KEY_WEATHER_CODE, WEATHER_CODE_NONE);
        data.weatherName =  sharedPrefs.getString(KEY_WEATHER_NAME, WEATHER_NAME_NONE);
        data.temperature =  sharedPrefs.getInt(KEY_TEMPERATURE, TEMPERATURE_NONE);
        data.temperatureHigh = sharedPrefs.getInt(KEY_TEMPERATURE_HIGH, TEMPERATURE_NONE);
        data.temperatureLow =  sharedPrefs.getInt(KEY_TEMPERATURE_LOW, TEMPERATURE_NONE);
        data.temperatureUnit = sharedPrefs.getString(KEY_TEMPERATURE_UNIT, TEMP_UNIT_CELSIUS);
        // Day is assumed when the flag was never written.
        data.isDay = sharedPrefs.getBoolean(KEY_WEATHER_DAY, true);
        return data;
    }

}
