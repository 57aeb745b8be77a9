/*
 * Counts steps from the hardware step counter and keeps a daily total in a content provider row
 * keyed by the formatted date. onCreate starts a worker HandlerThread. Its MSG_INIT handler
 * creates and loads today's row, and only then registers the sensor listener. Each sensor reading
 * becomes a delta against a baseline taken from the first reading, and a debounced MSG_SAVE is
 * queued with the raw value. The worker writes the total and moves to a new day's row when the
 * date string changes. It also records the raw reading and date in shared preferences so that a
 * restarted service can choose its baseline again.
 */
package net.ixlalor.launcher.quickpage.pedometer;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import net.ixlalor.launcher.quickpage.pedometer.data.StepEntity;
import net.ixlalor.launcher.quickpage.pedometer.data.StepStore;
import net.ixlalor.launcher.quickpage.pedometer.utils.DateUtil;
import net.ixlalor.launcher.quickpage.pedometer.utils.ProviderUtils;
import net.ixlalor.launcher.util.PermissionUtils;

/**
 * The sensor callback and the worker thread both read and write the counters below; mTodayStep
 * minus mTodayStepInDB is the count not yet stored.
 */
public class StepCounterService extends Service implements SensorEventListener {
    public static final String TAG = StepCounterService.class.getSimpleName();
    /**
     * Set to true only after the step counter listener is registered, and back to false on
     * unregister; it stays false when the device has no step counter or the permission check stops
     * the service.
     */
    public static boolean STEP_COUNTER_ALIVE = false;

    private HandlerThread mWorkThread;
    private Handler mWorkThreadHandler;
    private ContentObserver mStepContentObserver;
    private SensorManager mSensorManager;
    private SharedPreferences mPrefs;
    private BroadcastReceiver mDateChangeReceiver;
    /**
     * Date of the row being counted; it is null until the first maybeDateChanged, so that first
     * call always creates and loads a row.
     */
    private String mToday;
    // step that was read from db today
    private int mTodayStepInDB;
    // step since today, will keep increasing after boot
    private int mTodayStep;
    // step that read from android sensor when start up
    private int mBootStartStep;
    // steps since boot start, counted on the last save round
    private int mPreIncrement;
    /**
     * Stays false until the first sensor reading sets mBootStartStep.
     */
    private boolean mHasInitBootStartStep;

    private static final int UPDATE_STEP_NUMBER = 1;
    private static final String HANDLER_THREAD_NAME = "StepCounterThread";
    private static final int MSG_INIT = 1;
    private static final int MSG_SAVE = 2;
    /**
     * Save delay in milliseconds; startSave replaces any pending save, so a burst of readings
     * results in one write about a second after the last reading.
     */
    private static final int DELAY_TIME = 1000;
    /**
     * Raw sensor value at the last baseline or successful save, stored with its date under the
     * next key; onSensorChanged uses it only when that date is today.
     */
    public static final String PREF_KEY_LAST_STEP_SAVE_OFFSET = "pref_last_step_save_offset";
    public static final String PREF_KEY_LAST_STEP_SAVE_OFFSET_DATE = "pref_last_step_save_offset_date";

    @Override
    public void onCreate() {
        Log.d(TAG, "onCreate");
        super.onCreate();

        // Without the permissions nothing is set up; onDestroy still runs, and its unregister
        // calls find null fields and skip their work.
        if (!PermissionUtils.hasGrantedPermissions(this, PermissionUtils.PEDOMETER_CARD_PERMISSIONS)) {
            stopSelf();
            return;
        }

        mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        mWorkThread = new HandlerThread(HANDLER_THREAD_NAME);
        mWorkThread.start();
        // Init, saves and observer callbacks all run in order on this one looper, so the day row
        // exists before the sensor can schedule any save.
        mWorkThreadHandler = new WorkThreadHandler(mWorkThread.getLooper());

        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        registerStepContentObserver();
        startInit();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            Log.i(TAG, "onStartCommand action = " + intent.getAction());
        }

        // restart if killed
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy");
        super.onDestroy();
        try {
            // All three calls share one try block, so if an earlier unregister throws, the later
            // ones are skipped.
            unregisterStepCounter();
            unregisterStepContentObserver();
            unregisterDateChangeReceiver();
        } catch (Exception e) {
            Log.d(TAG, "onDestroy() called and crashed " + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.i(TAG, "onBind intent = " + intent);
        return null;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        Log.d(TAG, "+++onSensorChanged sensorStep, event=" + event + ", type=" + event.values);
        if (event == null || event.sensor == null
                || event.sensor.getType() != Sensor.TYPE_STEP_COUNTER) {
            Log.e(TAG, "onSensorChanged return, event == null || event.sensor == null || event.sensor.getType() != Sensor.TYPE_STEP_COUNTER");
            return;
        }
        if (event.values.length <= 0) {
            Log.e(TAG, "onSensorChanged return, sensor has no count value !");
            return;
        }
        // The step counter reports a cumulative count since boot as a float, which is truncated to
        // an int here.
        int sensorStep = (int) event.values[0];
        Log.d(TAG, "onSensorChanged sensorStep = " + sensorStep + " mBootStartStep = "
                + mBootStartStep + " mPreIncrement = " + mPreIncrement);
        // A reading of 0 takes the baseline branch even after initialisation and sets
        // mBootStartStep back to 0.
        if (mHasInitBootStartStep && sensorStep != 0) {
            // add step later after system boot
            int stepSinceBoot = sensorStep - mBootStartStep;
            // Example: with a baseline of 1000, readings of 1005 and 1008 give stepSinceBoot
            // values of 5 and 8 and deltas of 5 and 3, so mTodayStep grows by 8 in total; a
            // reading at or below the previous one gives a delta of 0 or less and is ignored.
            int delta = stepSinceBoot - mPreIncrement;
            Log.d(TAG, "onSensorChanged delta = " + delta);
            if (delta >= 1 && delta > 0) {
                mTodayStep += delta;
                mPreIncrement = stepSinceBoot;
                // The raw reading, not the total, becomes the saved offset, so after a restart the
                // next baseline starts where this save left off.
                startSave(sensorStep);
                Log.d(TAG, "------------------ startSave ---- delta:" + delta
                        + " mTodayStep:" + mTodayStep);
            }
        } else {
            // boot start
            String today = DateUtil.generateFormatDate(System.currentTimeMillis());

            // Example: the last save today recorded 1200, and the service restarts with the sensor
            // at 1250; the baseline becomes 1200, so the next reading of 1255 adds 55, which
            // includes the 50 steps that were never saved. After a reboot the sensor restarts low,
            // for example at 30, and min keeps 30.
            if (mPrefs.contains(PREF_KEY_LAST_STEP_SAVE_OFFSET)
                    && TextUtils.equals(today, getLastStepSaveOffsetDate())) {
                // If mPrefs has the PREF_KEY_LAST_STEP_SAVE_OFFSET flag and it is the same date,
                // we choose the min value between the value from mPrefs and current sensorStep.
                sensorStep = Math.min(sensorStep, getLastStepSaveOffset());
            }
            // The baseline is stored at once, so a restart before any save today still compares
            // against it.
            setLastStepSaveOffset(sensorStep, today);
            mHasInitBootStartStep = true;
            mBootStartStep = sensorStep;
            // mPreIncrement is the part of stepSinceBoot already added to mTodayStep; it starts at
            // 0 for a fresh baseline.
            mPreIncrement = 0;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // Do nothing
    }

    private void startInit() {
        // A MSG_INIT that is already queued is not duplicated.
        if (!mWorkThreadHandler.hasMessages(MSG_INIT)) {
            Message message = mWorkThreadHandler.obtainMessage(MSG_INIT);
            mWorkThreadHandler.sendMessage(message);
        }
    }

    private void handleInitByThread() {
        maybeDateChanged();
        registerStepCounter();
    }

    private void startSave(int offset) {
        // Dropping the pending save before sending a new one debounces writes; arg1 carries the
        // raw reading of the latest event.
        mWorkThreadHandler.removeMessages(MSG_SAVE);
        Message message = mWorkThreadHandler.obtainMessage(MSG_SAVE);
        message.arg1 = offset;
        mWorkThreadHandler.sendMessageDelayed(message, DELAY_TIME);
    }

    private void handleSaveByThread(int offset) {
        // The date rollover is checked before anything is written, so the steps not yet saved,
        // taken since the last save, go on top of the new day's row rather than the last day's.
        String lastDay = mToday;
        // Example: mTodayStep 5030 and mTodayStepInDB 5000 leave 30 unsaved; if the date has
        // changed, maybeDateChanged resets mTodayStep to the new row's 0, and adding the 30 back
        // gives 30.
        int unsavedSteps = mTodayStep - mTodayStepInDB;
        maybeDateChanged();
        if (!TextUtils.equals(lastDay, mToday)) {
            mTodayStep += unsavedSteps;
        }
        // A total of 0 or less is never written.
        if (mTodayStep <= 0) {
            Log.d(TAG, "handleSaveByThread return, mTodayStep invalid!");
            return;
        }
        if (mTodayStep == mTodayStepInDB) {
            Log.d(TAG, "handleSaveByThread return, mTodayStep no changed");
            return;
        }
        boolean success = updateStep(mToday, mTodayStep);
        Log.d(TAG, "handleSaveByThread success = " + success);
        // On a failed update the offset and mTodayStepInDB stay unchanged, so the next save
        // attempt writes the full difference again.
        if (success) {
            setLastStepSaveOffset(offset, mToday);
            mTodayStepInDB = mTodayStep;
        }
    }

    private void registerStepCounter() {
        Log.i(TAG, "+++registerStepCounter");
        if (mSensorManager == null) {
            Log.w(TAG, "registerStepCounter return, mSensorManager == null!");
            return;
        }
        Sensor sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        if (sensor == null) {
            Log.w(TAG, "registerStepCounter return, default sensor is null!");
            return;
        }
        // The listener is registered without a Handler, so its callbacks arrive on the main
        // thread, not the worker.
        mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        STEP_COUNTER_ALIVE = true;
        Log.i(TAG, "---registerStepCounter");
    }

    private void unregisterStepCounter() {
        Log.i(TAG, "+++unregisterStepCounter");
        if (mSensorManager == null) {
            return;
        }
        mSensorManager.unregisterListener(this);
        STEP_COUNTER_ALIVE = false;
        Log.i(TAG, "---unregisterStepCounter");
    }

    private void registerStepContentObserver() {
        if (getContentResolver() != null) {
            // The observer is built on the worker handler, so onChange runs on the same thread as
            // saves. For a URI whose last segment is "restore" in any case, both totals are
            // replaced by the stored row, which drops steps not yet saved.
            mStepContentObserver = new ContentObserver(mWorkThreadHandler) {
                @Override
                public void onChange(boolean selfChange, Uri uri) {
                    super.onChange(selfChange, uri);
                    if (uri != null &&
                            uri.getLastPathSegment().equalsIgnoreCase("restore")) {
                        mTodayStepInDB = queryStep(mToday);
                        mTodayStep = mTodayStepInDB;
                    }
                }
            };

            Uri uri = StepStore.StepData.getContentUri();
            ProviderUtils.registerContentObserver(getApplicationContext(),
                    uri, /* notifyForDescendants */true, mStepContentObserver);
            // The date receiver forwards to this observer, so it is registered only when the
            // observer is.
            registerDateChangeReceiver(mStepContentObserver);
        }
    }

    private void unregisterStepContentObserver() {
        if (mStepContentObserver != null) {
            ProviderUtils.unregisterContentObserver(getApplicationContext(), mStepContentObserver);
        }
    }

    private void registerDateChangeReceiver(final ContentObserver contentObserver) {
        // Any earlier receiver is dropped first, so only one is held at a time.
        if (mDateChangeReceiver != null) {
            unregisterDateChangeReceiver();
        }
        mDateChangeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // On ACTION_DATE_CHANGED the step table's URI is passed to the observer through
                // ProviderUtils.
                Uri uri = StepStore.StepData.getContentUri();
                ProviderUtils.notifyContentObserver(getApplicationContext(),
                        uri, contentObserver);
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_DATE_CHANGED);
        registerReceiver(mDateChangeReceiver, intentFilter);
    }

    private void unregisterDateChangeReceiver() {
        if (mDateChangeReceiver != null) {
            unregisterReceiver(mDateChangeReceiver);
            mDateChangeReceiver = null;
        }
    }

    /**
     * On a new date this creates that day's row with 0 steps unless the row already exists, then
     * loads it, so a row written earlier the same day keeps its total.
     */
    private void maybeDateChanged() {
        String today = DateUtil.generateFormatDate(System.currentTimeMillis());
        if (today.equalsIgnoreCase(mToday)) {
            Log.d(TAG, "maybeDateChanged returnt, date not changed");
            return;
        }
        mToday = today;
        insertStep(mToday, 0);
        mTodayStepInDB = queryStep(mToday);
        mTodayStep = mTodayStepInDB;

        Log.d(TAG, "maybeDateChanged mToday = " + mToday);
    }

    /**
     * Returns 0 for an empty date and -1 when no row matches or the query throws; otherwise it
     * returns the step column of the first matching row.
     */
    private int queryStep(String date) {
        if (TextUtils.isEmpty(date)) {
            Log.e(TAG, "queryStep param error !");
            return 0;
        }
        Cursor cursor = null;
        int step = -1;
        try {
            cursor = getContentResolver().query(
                    StepStore.StepData.getContentUri(), null,
                    "date = '" + date + "'", null, null);
            if (null != cursor && cursor.moveToFirst()) {
                step = cursor.getInt(cursor.getColumnIndex("step"));
            }
        } catch (Exception e) {
            Log.e(TAG, "queryStep error = " + e.getMessage());
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        Log.d(TAG, "queryStep date = " + date + ", step = " + step);
        return step;
    }

    /**
     * Returns false without writing when the date already has a row, so repeated rollovers create
     * no duplicates; otherwise it returns true when the provider returns a URI.
     */
    private boolean insertStep(String date, int step) {
        int currentStep = queryStep(date);
        if (currentStep != -1) {
            Log.d(TAG, "Data already added");
            return false;
        }
        Log.d(TAG, "insertStep insert date = " + date + ", step = " + step);

        StepEntity entity = new StepEntity();
        entity.setDate(date);
        entity.setStep(step);
        ContentValues contentValues = StepEntity.buildContentValues(entity);
        Uri uri = StepStore.StepData.getContentUri();
        Uri res = getContentResolver().insert(uri, contentValues);

        return res != null;
    }

    /**
     * Returns true when at least one row with the date was updated; a missing row gives false.
     */
    private boolean updateStep(String date, int step) {
        Log.d(TAG, "updateStep updateStep date = " + date + ", step = " + step);
        StepEntity entity = new StepEntity();
        entity.setDate(date);
        entity.setStep(step);
        ContentValues contentValues = StepEntity.buildContentValues(entity);
        Uri uri = StepStore.StepData.getContentUri();
        String where = "date = '" + date + "'";
        int res = getContentResolver().update(uri, contentValues, where, null);

        return res > 0;
    }

    /**
     * commit writes the offset and date together, blocks until they are stored, and reports
     * whether that succeeded.
     */
    private boolean setLastStepSaveOffset(int value, String date) {
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putInt(PREF_KEY_LAST_STEP_SAVE_OFFSET, value);
        editor.putString(PREF_KEY_LAST_STEP_SAVE_OFFSET_DATE, date);

        return editor.commit();
    }

    private int getLastStepSaveOffset() {
        return mPrefs.getInt(PREF_KEY_LAST_STEP_SAVE_OFFSET, 0);
    }

    private String getLastStepSaveOffsetDate() {
        return mPrefs.getString(PREF_KEY_LAST_STEP_SAVE_OFFSET_DATE, "");
    }

    private class WorkThreadHandler extends Handler {

        public WorkThreadHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_INIT:
                    handleInitByThread();
                    break;
                case MSG_SAVE:
                    handleSaveByThread(msg.arg1);
                    break;
                default:
                    Log.d(TAG, "WorkThreadHandler Unhandled message");
            }
        }
    }
}
