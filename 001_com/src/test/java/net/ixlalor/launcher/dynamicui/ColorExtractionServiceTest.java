package net.ixlalor.launcher.dynamicui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.WallpaperManager;
import android.app.job.JobScheduler;
import android.content.Context;

import net.ixlalor.launcher.LauncherMain;
import net.ixlalor.launcher.PreferencesHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * Without colours for the current wallpaper, the extraction job is scheduled; it stores them in
 * the launcher's settings with the wallpaper's id, after which they are not extracted again.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ColorExtractionServiceTest {

    @Test
    public void colorsAreExtractedOncePerWallpaper() throws Exception {
        Context context = LauncherMain.newProcess();
        JobScheduler scheduler = context.getSystemService(JobScheduler.class);
        // With no colours stored for the current wallpaper, creating this schedules the extraction
        // job.
        new WallpaperManagerCompatVP(context);
        assertEquals(ColorExtractionService.class.getName(),
                scheduler.getAllPendingJobs().get(0).getService().getClassName());

        // The job runs directly, with no job parameters.
        Robolectric.setupService(ColorExtractionService.class).onStartJob(null);
        int wallpaperId = WallpaperManager.getInstance(context)
                .getWallpaperId(WallpaperManager.FLAG_SYSTEM);
        // The wallpaper id is the field after the leading "1".
        assertTrue(PreferencesHelper.getDevicePrefs(context)
                .getString("wallpaper_parsed_colors", "").startsWith("1," + wallpaperId + ","));

        // Cancelling first means an empty list shows that the second construction scheduled
        // nothing.
        scheduler.cancelAll();
        new WallpaperManagerCompatVP(context);
        assertTrue(scheduler.getAllPendingJobs().isEmpty());
    }
}
