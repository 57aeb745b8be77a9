/*
 * Handles the repeating alarm broadcast and decides which report periods are due. For daily,
 * weekly and monthly in turn, it compares the current time with that period's last stored run time
 * from PreferencesHelper. When the gap reaches the threshold, it has DataCollectionTasksPool post
 * that period's tasks and stores the current time. A system property switches all three thresholds
 * to seconds for testing. Since the alarm repeats about every fifteen minutes, a report runs at
 * the first firing after its period has passed.
 */
package net.ixlalor.launcher.datacollection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.util.concurrent.TimeUnit;

import net.ixlalor.launcher.PreferencesHelper;
import net.ixlalor.launcher.Utilities;

public class RegularDataCollectionReceiver extends BroadcastReceiver {
    /**
     * CollectScheduler puts this key and value on the alarm intent; onReceive acts only when the
     * stored value matches the action string.
     */
    public static final String REGULAR_DATA_COLLECTION_KEY = "START_DATA_COLLECTION";
    public static final String REGULAR_DATA_COLLECTION_ACTION = "net.ixlalor.launcher.action.START_DATA_COLLECTION";
    private static final String TAG = RegularDataCollectionReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i(TAG, "+++" + "RegularDataCollectionReceiver.onReceive");
        // A broadcast without extras is ignored.
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }
        if (bundle.get(REGULAR_DATA_COLLECTION_KEY).equals(REGULAR_DATA_COLLECTION_ACTION)) {

            // This one timestamp drives all three checks and is the value stored for every period
            // that runs in this firing.
            long currentTimeMillis = System.currentTimeMillis();

            final boolean isForTestingShortTime = Utilities.getSystemProperty("net.ixlalor.launcher.ga.testingmode.shorttime", "").equalsIgnoreCase("on");

            long lastDailyDcMillis = PreferencesHelper.getLatestDailyDCTimestamp();
            long dailyTestingShortTimeThreshold = TimeUnit.SECONDS.toMillis(2);
            long dailyFullNormalTimeThreshold = TimeUnit.DAYS.toMillis(1);
            // Example: a last daily run at 1,000,000 ms and now at 87,400,000 ms give a gap of
            // 86,400,000 ms, exactly one day, and since the comparison is >= the report runs. With
            // the testing property set to "on", the threshold is 2,000 ms instead.
            long dailyThreshold = isForTestingShortTime ? dailyTestingShortTimeThreshold : dailyFullNormalTimeThreshold;
            boolean hasExceedDailyThreshold = currentTimeMillis - lastDailyDcMillis >= dailyThreshold;
            if (hasExceedDailyThreshold) {
                Log.i(TAG, "RegularDataCollectionReceiver.onReceive" + " - " + "DO DAILY REPORT");
                DataCollectionTasksPool.getInstance(context).performDailyReport();
                // The timestamp is saved whether or not the posted tasks later succeed, because no
                // result from them is checked.
                PreferencesHelper.setLatestDailyDCTimestamp(context, currentTimeMillis);
            }

            long dailyTestingShortTimeThresholdForWeekly = TimeUnit.SECONDS.toMillis(14);
            long dailyFullNormalTimeThresholdForWeekly = TimeUnit.DAYS.toMillis(7);//从上一次执行后的7天
            // The testing values of 2, 14 and 60 seconds keep the same 1:7:30 ratio as the normal
            // one, seven and thirty day thresholds.
            long weeklyThreshold = isForTestingShortTime ? dailyTestingShortTimeThresholdForWeekly : dailyFullNormalTimeThresholdForWeekly;
            boolean hasExceedWeeklyThreshold = currentTimeMillis - PreferencesHelper.getLatestWeeklyDCTimestamp() >= weeklyThreshold;
            if (hasExceedWeeklyThreshold) {
                Log.i(TAG, "RegularDataCollectionReceiver.onReceive" + " - " + "DO WEEKLY REPORT");
                DataCollectionTasksPool.getInstance(context).performWeeklyReport();
                PreferencesHelper.setLatestWeeklyDCTimestamp(context, currentTimeMillis);
            }

            long dailyTestingShortTimeThresholdForMonthly = TimeUnit.SECONDS.toMillis(60);
            long dailyFullNormalTimeThresholdForMonthly = TimeUnit.DAYS.toMillis(30);//从上一次执行后的30天
            long monthlyThreshold = isForTestingShortTime ? dailyTestingShortTimeThresholdForMonthly : dailyFullNormalTimeThresholdForMonthly;
            long lastMonthlyDcMillis = PreferencesHelper.getLatestMonthlyDCTimestamp();
            boolean hasExceedMonthlyThreshold = currentTimeMillis - lastMonthlyDcMillis >= monthlyThreshold;
            if (hasExceedMonthlyThreshold) {
                Log.i(TAG, "RegularDataCollectionReceiver.onReceive" + " - " + "DO MONTHLY REPORT");
                DataCollectionTasksPool.getInstance(context).performMonthlyReport();
                PreferencesHelper.setLatestMonthlyDCTimestamp(context, currentTimeMillis);
            }
        }
    }
}
