/*
 * Base for scheduled jobs that set the wallpaper: onStartJob runs the subclass's onSetWallpaper
 * synchronously, but only while holding the shared SetWallpaperServiceMutex under this job's name,
 * so two such jobs never set the wallpaper at once.
 */
package net.ixlalor.launcher.migrate;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.util.Log;

public abstract class SetWallpaperService extends JobService {
    private String mName;

    public SetWallpaperService(String name) {
        mName = name;
    }

    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        Log.d(mName, "onStartJob#");
        if (!SetWallpaperServiceMutex.getInstance().acquire(mName)) {
            Log.i(mName, "failed to acquire right for execution, skip execution" + mName);
            // Returning false tells the scheduler the job is already finished, so a skipped run is
            // simply dropped.
            return false;
        }
        try {
            onSetWallpaper();
        } finally {
            SetWallpaperServiceMutex.getInstance().release(mName);
        }
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        Log.d(mName, "onStopJob#");
        SetWallpaperServiceMutex.getInstance().release(mName);
        return false;
    }

    /**
     * Called to setup wallpaper for Job Scheduler.
     */
    protected abstract void onSetWallpaper();
}
