/*
 * Runs a periodic background job that asks SceneDataManager to do its idle-time load, and offers
 * static helpers to schedule or cancel that job. scheduleIdleJob registers the job once. The job
 * repeats every 12 hours and runs only while the device is charging and idle. The scheduler then
 * calls onStartJob and onStopJob, which start and stop the load on the shared SceneDataManager
 * instance.
 */
package net.ixlalor.launcher.quickpage.assistantscreen.base.data.sceneconvert;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;

import net.ixlalor.launcher.quickpage.assistantscreen.base.utils.DebugLog;

public class SmsQueryIdleService extends JobService {
    private static final String TAG = "SmsQueryIdleService";
    /**
     * 43200000 ms is 12 × 60 × 60 × 1000, so the job runs at most once every 12 hours.
     */
    private static final long IDLE_JOB_PERIOD = 43200000; //12h
    private static final int IDLE_JOB_ID = 1;

    public SmsQueryIdleService() {
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        DebugLog.i(TAG, "onStartJob. params = " + params);
        SceneDataManager.getInstance(getApplicationContext()).startIdleLoad(this, params);
        // Returning true keeps the job active after this method returns, until jobFinished is
        // called for these params; that is why the service and params are passed to startIdleLoad.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        DebugLog.i(TAG, "onStopJob. params = " + params);
        SceneDataManager.getInstance(getApplicationContext()).stopIdleLoad();
        // Returning false asks the scheduler not to retry this stopped run; the periodic schedule
        // itself stays in place.
        return false;
    }

    public static void scheduleIdleJob(Context context) {
        if (context == null) {
            DebugLog.w(TAG, "scheduleIdleJob. The context is null!");
            return;
        }
        JobScheduler js = context.getSystemService(JobScheduler.class);
        if (js == null) {
            DebugLog.w(TAG, "scheduleIdleJob. There is no JobScheduler service!");
            return;
        }
        // Scheduling only when no job with this ID is pending stops repeated calls from replacing
        // the existing job and restarting its period.
        if ((js.getPendingJob(IDLE_JOB_ID)) == null) {
            JobInfo info = new JobInfo
                    .Builder(IDLE_JOB_ID, new ComponentName(context, SmsQueryIdleService.class))
                    .setPeriodic(IDLE_JOB_PERIOD)
                    .setRequiresCharging(true)
                    .setRequiresDeviceIdle(true)
                    .build();
            js.schedule(info);
            DebugLog.i(TAG, "scheduleIdleJob. schedule job.");
        } else {
            DebugLog.i(TAG, "scheduleIdleJob. Already schedule job.");
        }
    }

    public static void cancelIdleJob(Context context) {
        if (context == null) {
            DebugLog.w(TAG, "cancelIdleJob. The context is null!");
            return;
        }
        JobScheduler js = context.getSystemService(JobScheduler.class);
        if (js == null) {
            DebugLog.w(TAG, "cancelIdleJob. There is no JobScheduler service!");
            return;
        }
        // cancelAll removes every job this app has scheduled, not only the one with IDLE_JOB_ID.
        js.cancelAll();
        DebugLog.i(TAG, "cancelIdleJob.");
    }
}
