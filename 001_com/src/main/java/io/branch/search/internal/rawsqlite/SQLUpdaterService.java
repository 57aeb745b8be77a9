/*
 * Returning false from onStartJob tells JobScheduler the work is already finished, and returning
 * false from onStopJob declines a retry. Any job routed to this service therefore ends at once
 * without rescheduling. The raw-SQL event callbacks do nothing.
 */
package io.branch.search.internal.rawsqlite;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.Build;

import androidx.annotation.RequiresApi;

import io.branch.search.internal.shared.IBranchOnRawSQLEvents;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A JobService that does no work; all of its callbacks are no-ops.
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class SQLUpdaterService extends JobService implements IBranchOnRawSQLEvents {
    private static final AtomicBoolean jobRunning = new AtomicBoolean(false);
    private static final AtomicBoolean jobScheduled = new AtomicBoolean(false);

    @Override
    public void onBundleUpdateInit() {
        //NOOP
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onBundleUpdateComplete(boolean success) {
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
