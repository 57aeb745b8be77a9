package net.ixlalor.launcher.datacollection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Looper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import net.ixlalor.launcher.LauncherApplication;
import net.ixlalor.launcher.LauncherMain;
import net.ixlalor.launcher.PreferencesHelper;
import net.ixlalor.launcher.Utilities;
import net.ixlalor.launcher.util.TaskWorkerManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemProperties;

/** The periodic launcher reports: the alarm set at start, the daily report it runs, its once-a-day rule. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class RegularDataCollectionReceiverTest {

    @Before
    public void setUp() throws Exception {
        // Each test starts from a new launcher process, so the alarm and stored timestamps it
        // checks come from this test alone.
        LauncherMain.newProcess();
    }

    /**
     * Sends the alarm's intent and runs the main looper so the receiver handles it. It then waits
     * for a marker posted to the data-collection worker, which relies on that worker running its
     * tasks in order. The 10 s bound turns a stuck worker into a failure, not a hang.
     */
    private static void fireAndDrain(ShadowAlarmManager.ScheduledAlarm alarm) throws Exception {
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        CountDownLatch done = new CountDownLatch(1);
        TaskWorkerManager.get().getDataCollectionTaskWorker().post(done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    @Test
    public void startAlarm_runsTheDailyReport_whichReachesTheAnalytics_onceADay() throws Exception {
        // The vendor's GA testing mode logs each event the launcher hands to the analytics.
        ShadowSystemProperties.override("net.ixlalor.launcher.ga.testingmode.showlog", "on");
        Context context = RuntimeEnvironment.getApplication();
        // The user joined the user experience program.
        Utilities.setUserJoinUserExperienceProgram(true);
        ((LauncherApplication) context).updateGAEnableStatus();
        ShadowAlarmManager.ScheduledAlarm alarm =
                shadowOf(context.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        // The alarm repeats every 15 minutes, so the once-a-day rule has to come from the stored
        // timestamp, not from the alarm.
        assertEquals(AlarmManager.INTERVAL_FIFTEEN_MINUTES, alarm.getIntervalMs());

        fireAndDrain(alarm);
        long daily = PreferencesHelper.getLatestDailyDCTimestamp();
        assertTrue(daily > 0);
        // the wallpaper report seeds its record of both screens
        JSONObject record = new JSONObject(PreferencesHelper.getLatestWallpaperApplyInfo());
        assertEquals("default", record.getString("wal_option"));
        assertEquals("default", record.getString("lock_option"));
        // the quick search gesture report reaches the analytics (quick search is off by default)
        assertTrue(ShadowLog.getLogsForTag("GA_TESTING").stream().anyMatch(l ->
                l.msg.contains("eventName = launcher_options") && l.msg.contains("quick_search_gesture=off")));

        // the next alarm of the same day finds the daily report done
        fireAndDrain(alarm);
        // An unchanged timestamp shows the second run skipped the daily report.
        assertEquals(daily, PreferencesHelper.getLatestDailyDCTimestamp());
    }
}
