/*
 * Schedules a repeating wake-up alarm that broadcasts to RegularDataCollectionReceiver. Each time
 * the alarm fires, the receiver decides whether the daily, weekly or monthly reports are due.
 */
package net.ixlalor.launcher.datacollection;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class CollectScheduler {

    /**
     * set repeat alarm to activate data collection
     *
     * @param context
     */
    public void activateDataCollectionJob(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The extra carries the key and value pair that the receiver checks before doing any work.
        Intent intent = new Intent(context, RegularDataCollectionReceiver.class);
        intent.putExtra(RegularDataCollectionReceiver.REGULAR_DATA_COLLECTION_KEY,
                RegularDataCollectionReceiver.REGULAR_DATA_COLLECTION_ACTION);
        // Request code 0 with FLAG_UPDATE_CURRENT makes repeated calls resolve to the same
        // PendingIntent, so the alarm is replaced rather than added twice.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // The first firing is immediate, then about every fifteen minutes; the receiver applies
        // its own longer thresholds before reporting.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(),
                AlarmManager.INTERVAL_FIFTEEN_MINUTES, pendingIntent);
    }
}
