/*
 * Schedules and runs a persisted JobScheduler job that downloads a fresh raw-SQL bundle. The
 * static methods build the job under one fixed id, and two process-wide flags, jobRunning and
 * jobScheduled, keep requests from stacking up. On start, the job exits unless an SDK instance
 * exists, the stored bundle state is offline and the configuration is enabled. It then either
 * starts the download at once or waits up to five seconds for the advertising id to appear.
 * Starting means handing itself to the local interface as the raw-SQL event listener, and
 * onBundleUpdateComplete later finishes the job, clears both flags and marks the bundle remote on
 * success.
 */
package io.branch.search.internal.rawsqlite;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.os.Handler;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import io.branch.search.BranchConfiguration;
import io.branch.search.BranchSearchInternal;
import io.branch.search.BundleStateStore;
import io.branch.search.ConfigurationListener;
import io.branch.search.JobStartGuard;
import io.branch.search.internal.shared.IBranchOnRawSQLEvents;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class BundleUpdateService extends JobService implements IBranchOnRawSQLEvents {
    /**
     * True from beginDownload until onBundleUpdateComplete.
     */
    public static final AtomicBoolean jobRunning = new AtomicBoolean(false);
    /**
     * Claimed by scheduleUpdate, rewritten by scheduleJob, and cleared on completion.
     */
    public static final AtomicBoolean jobScheduled = new AtomicBoolean(false);
    private static final int jobId = 36310786;
    public volatile ConfigurationListener configListener = null;
    @Nullable public JobParameters jobParams;

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static void scheduleJob(final BranchSearchInternal branch, long minimumMillis, long overrideDeadlineMillis,
                                   boolean cancel) {
        // With cancel true, a pending job is replaced, because schedule reuses the fixed jobId.
        // Without it, nothing happens while a job is pending.
        if (!isJobPending(branch.getContext()) || cancel) {
            JobScheduler jobScheduler = branch.getContext().getSystemService(JobScheduler.class);
            if (jobScheduler == null) {
                branch.logWithTag("SQLUpdaterService.schedule", "jobScheduler is null?! (should never " +
                        "happen)");
                return;
            }
            // An immediate request (deadline 0) keeps the flag set. Any other deadline clears it,
            // so a later scheduleUpdate can still replace the delayed job.
            jobScheduled.set(overrideDeadlineMillis == 0);
            int result = jobScheduler.schedule(buildJobInfo(branch, minimumMillis, overrideDeadlineMillis));
            if (result == JobScheduler.RESULT_SUCCESS) {
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static void scheduleUpdate(final BranchSearchInternal branch) {
        // getAndSet claims the flag atomically, so concurrent calls schedule at most one job.
        // Requests made while a download runs are ignored.
        if (!jobRunning.get() && !jobScheduled.getAndSet(true)) {
            scheduleJob(branch, 0, 0, true);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static JobInfo getPendingJobInfo(Context context) {
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (scheduler == null) {
            return null;
        }
        // getPendingJob exists only from API 24. Older versions scan this app's pending jobs for
        // the id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return scheduler.getPendingJob(jobId);
        } else {
            List<JobInfo> pending = scheduler.getAllPendingJobs();
            for (JobInfo job : pending) {
                if (job.getId() == jobId) {
                    return job;
                }
            }
        }
        return null;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static JobInfo buildJobInfo(BranchSearchInternal branch, long minimumMillis, long
            overrideDeadlineMillis) {
        ComponentName serviceName = new ComponentName(branch.getContext(),
                BundleUpdateService.class);
        JobInfo.Builder builder = new JobInfo.Builder(jobId, serviceName);
        // With both the latency and the deadline set to 0, the job is due at once. Persisted jobs
        // survive a device reboot.
        builder.setMinimumLatency(minimumMillis);
        builder.setOverrideDeadline(overrideDeadlineMillis);
        builder.setPersisted(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setRequiresBatteryNotLow(true);
        }
        // A retried job waits exponentially longer, starting from 600000 ms, which is ten minutes.
        builder.setBackoffCriteria(600000L, JobInfo.BACKOFF_POLICY_EXPONENTIAL);
        return builder.build();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean onStartJob(JobParameters params) {
        if (JobStartGuard.shouldSkip(params)) {
            // Returning false tells the system that no work remains.
            return false;
        }

        String timeString = "onStartJob: " + Calendar.getInstance().getTime();
        BranchSearchInternal branch = BranchSearchInternal.getInstance();
        if (branch == null) {
            // No SDK instance: finish and ask for the job to be rescheduled
            jobFinished(params, true);
            return true;
        }

        // The job only runs while the stored state is the offline bundle. Once the bundle is
        // marked remote, later starts end immediately.
        if (!BundleStateStore.getInstance(branch.getContext()).isOfflineBundle()) {
            return false;
        }

        if (branch.getConfiguration().isDisabled()) {
            return false;
        }

        BranchConfiguration config = branch.getConfiguration();
        if (config.getGoogleAdvertisingId() == null) {
            // Wait for the configuration to become ready before downloading
            return listenToConfigChanges(branch, params, config);
        } else {
            // True keeps the job open until onBundleUpdateComplete calls jobFinished.
            return beginDownload(branch, params);
        }
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        String timeString = "SQLUpdaterService job cancelled before completion, params: " + params;
        // Returning true asks the system to reschedule the interrupted job.
        return true;
    }

    @Override
    public void onBundleUpdateInit() {
        // NOOP
    }

    @Override
    public void onBundleUpdateComplete(boolean success) {
        // The reschedule flag is the inverse of success, so a failed download retries under the
        // backoff policy.
        jobFinished(jobParams, !success);
        jobRunning.set(false);
        jobScheduled.set(false);
        if (success) {
            BranchSearchInternal tempBranch = BranchSearchInternal.getInstance();
            if (tempBranch != null) {
                BundleStateStore states = BundleStateStore.getInstance(tempBranch.getContext());
                states.markRemoteBundle();
            }
        }
    }

    public final boolean beginDownload(BranchSearchInternal branch, JobParameters params) {
        // Allows one download per process. A start while one is running returns false.
        if (!jobRunning.get()) {
            jobRunning.set(true);
            jobParams = params;

            branch.getLocalInterface().setRawSqlEvents(this);
            return true;
        } else {
            branch.logWithTag("SQLUpdaterService.doStartJob", "attempted to start bundle " +
                    "download job, while the last one hasn't completed yet.");
            return false;
        }
    }

    /**
     * Returns false when a listener is already waiting, which ends this start without a
     * reschedule.
     */
    public final boolean listenToConfigChanges(final BranchSearchInternal branch, final JobParameters params, BranchConfiguration config) {
        if (configListener != null) {
            branch.logWithTag("SQLUpdaterService.listenToGAIDUpdates", "Returning a duplicate " +
                    "registration for config changes.");
            return false;
        }

        // The handler binds to the calling thread's looper, which for onStartJob is the main
        // thread.
        final Handler handler = new Handler();
        final BranchConfiguration current = branch.getConfiguration();
        final AtomicBoolean fired = new AtomicBoolean(false);
        // Runs once, either on the first configuration change or after the timeout
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Whichever path comes first, the config change or the timeout, triggers the
                // download. The other path is then removed and does nothing.
                if (fired.getAndSet(true)) {
                    return;
                }
                current.removeConfigurationListener(configListener);
                configListener = null;

                handler.removeCallbacks(this);
                beginDownload(branch, params);
            }
        };

        configListener = new ConfigurationListener() {
            @Override
            public void onConfigure(BranchConfiguration config) {
                runnable.run();
            }
        };

        config.addConfigurationListener(configListener);
        // If no configuration change arrives within 5000 ms, the download starts anyway, with the
        // advertising id still null.
        handler.postDelayed(runnable, 5000);
        return true;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static boolean isJobPending(Context c) {
        // True when a job with the fixed id is queued.
        return BundleUpdateService.getPendingJobInfo(c) != null;
    }
}
