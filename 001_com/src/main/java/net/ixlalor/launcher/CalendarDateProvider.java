/*
 * Passes system date, time-zone and clock changes on to subscribed callbacks.
 * registerContentObserver sets up one CalendarInfoReceiver on the application context, using the
 * filter built in the constructor. Each broadcast it receives calls onDateChange on every callback
 * in mCallbacks. Callbacks can be added or removed at any time, even from inside a callback,
 * because the list is copy-on-write and iteration runs over a snapshot. unregisterContentObserver
 * removes the same receiver from the application context.
 */
package net.ixlalor.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public class CalendarDateProvider {

    public static final String TAG = CalendarDateProvider.class.getSimpleName();

    public interface CalendarDateChangeCallback {
        void onDateChange();
    }

    /**
     * Null while no receiver is registered. The null check keeps repeated register calls from
     * registering a second receiver.
     */
    private CalendarInfoReceiver mInfoReceiver = null;
    private IntentFilter mInfoIntentFilter = new IntentFilter(Intent.ACTION_DATE_CHANGED);
    private CopyOnWriteArrayList<CalendarDateChangeCallback> mCallbacks;

    public CalendarDateProvider() {
        // With these three actions, a manual clock change or a zone change notifies callbacks the
        // same way as the date rolling over.
        mInfoIntentFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        mInfoIntentFilter.addAction(Intent.ACTION_TIME_CHANGED);
        mCallbacks = new CopyOnWriteArrayList<>();
    }

    public void registerContentObserver(Context context) {
        if (mInfoReceiver == null) {
            mInfoReceiver = new CalendarInfoReceiver();
            // Registering on the application context rather than the given context means the
            // receiver does not depend on an activity or service that the caller passed in.
            context.getApplicationContext().registerReceiver(
                    mInfoReceiver, mInfoIntentFilter);
        } else {
            Log.d(TAG, "registerContentObserver: mInfoReceiver is null.");
        }
    }


    public void unregisterContentObserver(Context context) {
        if (mInfoReceiver != null) {
            context.getApplicationContext().unregisterReceiver(mInfoReceiver);
            // Cleared so that a later registerContentObserver creates and registers a fresh
            // receiver.
            mInfoReceiver = null;
        } else {
            Log.d(TAG, "unregisterContentObserver: mInfoReceiver is null.");
        }
    }

    public void subscribeCallback(CalendarDateChangeCallback callback) {
        // Removing before adding moves an existing callback to the end. Each callback is held only
        // once, so subscribing twice does not make it fire twice.
        if (mCallbacks.contains(callback)) {
            Log.d(TAG, "the callback is existed, remove the old one");
            mCallbacks.remove(callback);
        }
        mCallbacks.add(callback);
    }

    public void unsubscribeCallback(CalendarDateChangeCallback callback) {
        if (mCallbacks.contains(callback)) {
            mCallbacks.remove(callback);
        }
    }

    class CalendarInfoReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.d(TAG, "receive Calender intent, action = " + action);
            Iterator iterator = mCallbacks.iterator();
            while (iterator.hasNext()) {
                CalendarDateChangeCallback callback = (CalendarDateChangeCallback) iterator.next();
                // Runs on the thread that delivers onReceive, which is the main thread for a
                // receiver registered without a handler.
                callback.onDateChange();
            }
        }
    }
}
