package net.ixlalor.launcher.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;

import java.util.List;

import net.ixlalor.launcher.LauncherMain;
import net.ixlalor.launcher.PreferencesHelper;
import net.ixlalor.launcher.migrate.ResetWallpaperService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * As the launcher is created, a user without a wallpaper of their own gets the default wallpaper
 * set by the reset job, and a user whose wallpaper was set up before keeps it.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class BlurWallpaperEventHandlerTest {

    /**
     * Starts the home screen with storage readable and returns the jobs left pending; both tests
     * below tell their cases apart only by these jobs.
     */
    private static List<JobInfo> startLauncher(Application app) {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        LauncherMain.startHome(app);
        return app.getSystemService(JobScheduler.class).getAllPendingJobs();
    }

    @Test
    public void noWallpaperOfTheUsersOwnIsResetToTheDefault() throws Exception {
        Application app = (Application) LauncherMain.newProcess();
        List<JobInfo> jobs = startLauncher(app);
        // Exactly one job is allowed, so scheduling the reset twice would fail here too.
        assertEquals(1, jobs.size());
        assertEquals(ResetWallpaperService.class.getName(),
                jobs.get(0).getService().getClassName());
    }

    @Test
    public void aWallpaperSetUpBeforeIsKept() throws Exception {
        Application app = (Application) LauncherMain.newProcess();
        // The mark is set before startLauncher because the jobs are scheduled while the home
        // starts; set afterwards, it would come too late to matter.
        PreferencesHelper.setWallpaperSetupCompleted(app);
        assertTrue(startLauncher(app).isEmpty());
    }
}
