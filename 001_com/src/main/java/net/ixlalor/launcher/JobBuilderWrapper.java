package net.ixlalor.launcher;

import android.app.job.JobInfo;
import android.content.ComponentName;

/**
 * Makes the job builders of the launcher's job services: all jobs of one service share one id, so
 * scheduling again replaces the job still pending.
 */
public class JobBuilderWrapper {

    public static JobInfo.Builder create(ComponentName service) {
        // The id is the hash of the service's class name, so it stays the same from one run to the
        // next.
        return new JobInfo.Builder(service.getClassName().hashCode(), service);
    }
}
