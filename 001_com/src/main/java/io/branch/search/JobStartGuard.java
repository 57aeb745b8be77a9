package io.branch.search;

import android.app.job.JobParameters;

import androidx.annotation.Nullable;

/**
 * Decides whether a JobService start can be served: a start without job parameters can neither
 * be finished nor rescheduled, so it is skipped.
 */
public final class JobStartGuard {
    private JobStartGuard() {
    }

    public static boolean shouldSkip(@Nullable JobParameters params) {
        // Only a null JobParameters is skipped; any other start goes ahead.
        return params == null;
    }
}
