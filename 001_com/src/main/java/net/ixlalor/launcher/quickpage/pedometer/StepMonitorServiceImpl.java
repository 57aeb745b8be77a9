/*
 * Starts and stops StepCounterService with explicit intents, catching and logging any exception so
 * that callers never see a failure. It reports whether the service is running by searching the
 * system's running-service list for its class name.
 */
package net.ixlalor.launcher.quickpage.pedometer;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Step monitor service control implement
 */
public class StepMonitorServiceImpl {

    private static final String TAG = "StepMonitorServiceImpl";

    public void startMonitorService(Context context) {
        try {
            Intent intent = new Intent(context, StepCounterService.class);
            context.startService(intent);
        } catch (Exception e) {
            Log.e(TAG, "startPedometerService, start error, reason = " + e);
        }
    }

    public void stopMonitorService(Context context) {
        try {
            Intent intent = new Intent(context, StepCounterService.class);
            context.stopService(intent);
        } catch (Exception e) {
            Log.e(TAG, "stopPedometerService, stop error, reason = " + e);
        }
    }

    public boolean isMonitorServiceAlive(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null) {
            // Integer.MAX_VALUE asks for the whole list; a match on the full class name returns
            // true, and a missing ActivityManager gives false.
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                if (StepCounterService.class.getName().equals(service.service.getClassName())) {
                    return true;
                }
            }

        }
        return false;
    }
}
