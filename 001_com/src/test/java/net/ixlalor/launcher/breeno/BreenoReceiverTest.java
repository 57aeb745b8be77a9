package net.ixlalor.launcher.breeno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.ixlalor.systemui.shared.recents.OpLockStateController;

import net.ixlalor.launcher.Launcher;
import net.ixlalor.launcher.LauncherMain;
import net.ixlalor.launcher.PreferencesHelper;
import net.ixlalor.launcher.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/** The voice assistant's broadcasts reach the launcher through the receiver its manifest declares. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class BreenoReceiverTest {

    private static final String[] PACKAGES = {"com.example.top", "com.example.locked",
            "com.example.speech", "com.example.other"};

    private Context mContext;

    @Before
    public void setUp() throws Exception {
        mContext = LauncherMain.newProcess();
    }

    /** Task i + 1 runs PACKAGES[i]; the first is on top and the second is locked. */
    private void addHostTasks() {
        ShadowActivityManager am = shadowOf(mContext.getSystemService(ActivityManager.class));
        List<ActivityManager.RecentTaskInfo> recents = new ArrayList<>();
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
        for (int i = 0; i < PACKAGES.length; i++) {
            ActivityManager.RecentTaskInfo task = new ActivityManager.RecentTaskInfo();
            task.persistentId = i + 1;
            task.taskId = i + 1;
            task.baseIntent = new Intent().setComponent(
                    new ComponentName(PACKAGES[i], PACKAGES[i] + ".Main"));
            recents.add(task);
            ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                    PACKAGES[i], 10000 + i, new String[]{PACKAGES[i]});
            process.uid = 10000 + i;
            processes.add(process);
        }
        am.setRecentTasks(recents);
        am.setProcesses(processes);
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.taskId = 1;
        am.setTasks(List.of(top));
        OpLockStateController.getInstance(mContext).setTaskLockState(
                recents.get(1).baseIntent.getComponent().toShortString(), true, 0);
    }

    private static List<String> removals() {
        return ShadowLog.getLogsForTag("OpActivityManagerWrapper").stream()
                .map(log -> log.msg).collect(Collectors.toList());
    }

    private static void waitForLog(String message) throws InterruptedException {
        for (int i = 0; i < 200 && !removals().contains(message); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void theTaskKillBroadcastRemovesAllButTheTopLockedAndSpeechAssistantTasks()
            throws Exception {
        addHostTasks();

        mContext.sendBroadcast(new Intent("net.ixlalor.launcher.action.BREENO_TASK_KILL")
                .setPackage(mContext.getPackageName())
                .putExtra("speechassist_package", "com.example.speech"));
        shadowOf(Looper.getMainLooper()).idle();
        waitForLog("Task is killed:com.example.other, 0");
        waitForLog("Task is removed: id 4 pkgName com.example.other, user:0, killAll:true");

        List<String> logs = removals();
        assertTrue(logs.contains("Task is removed: id 4 pkgName com.example.other, user:0, killAll:true"));
        assertEquals(1, logs.stream().filter(m -> m.startsWith("Task is removed")).count());
        assertTrue(logs.contains("Task is killed:com.example.other, 0"));
        assertTrue(logs.contains("Package is locked:com.example.locked#0"));
        assertTrue(logs.contains("no need to kill top task and related process: com.example.top"));
        assertTrue(logs.contains("no need to kill top task and related process: com.example.speech"));
        assertFalse(logs.contains("Task is killed:com.example.speech, 0"));
    }

    @Test
    public void theTaskKillBroadcastLeavesTheLauncherRunning() throws Exception {
        addHostTasks();
        String launcher = mContext.getPackageName();
        ActivityManager am = mContext.getSystemService(ActivityManager.class);
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>(am.getRunningAppProcesses());
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                launcher, 10010, new String[]{launcher});
        process.uid = 10010;
        processes.add(0, process);
        shadowOf(am).setProcesses(processes);

        mContext.sendBroadcast(new Intent("net.ixlalor.launcher.action.BREENO_TASK_KILL")
                .setPackage(launcher).putExtra("speechassist_package", "com.example.speech"));
        shadowOf(Looper.getMainLooper()).idle();
        waitForLog("Task is killed:com.example.other, 0");

        assertTrue(removals().contains("Task is killed:com.example.other, 0"));
        assertFalse(removals().contains("Task is killed:" + launcher + ", 0"));
    }

    private void send(String action) {
        mContext.sendBroadcast(new Intent(action).setPackage(mContext.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theParkingLocateBroadcastWithoutAParkingCardLeavesTheHomeScreenUp() throws Exception {
        Launcher launcher = LauncherMain.startHome(mContext);
        send("net.ixlalor.launcher.action.BREENO_PARKING_LOCATE");
        assertNull(shadowOf(launcher).getLastRequestedPermission());
    }

    @Test
    public void theParkingBroadcastsReachTheShelfsParkingCard() throws Exception {
        Launcher launcher = LauncherMain.startHome(mContext);
        launcher.getShelfOverlay().onScrollChange(1f, false);
        // The parking card is turned on in the Shelf's settings; the user consented to its data.
        int parking = R.string.quick_page_settings_preference_parking;
        PreferencesHelper.getDefaultPrefs(mContext).edit().putBoolean(mContext.getString(parking), true)
                .apply();
        PreferencesHelper.setUserDataConsent(mContext, "user_data_consent_key_parking", true);
        launcher.getQuickPage().onSettingsChanged(new int[]{parking});
        // The Shelf's worker stores the card, then the main thread adds it.
        for (int i = 0; i < 500 && launcher.getQuickPage().getDataProvider().get(8) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        launcher.getQuickPage().getRecyclerView().scrollToPosition(
                launcher.getQuickPage().getDataProvider().get(8).getIndex());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        // Locating the car asks for the location it lacks; a photo of the spot asks for the camera.
        send("net.ixlalor.launcher.action.BREENO_PARKING_LOCATE");
        ShadowActivity.PermissionsRequest request = shadowOf(launcher).getLastRequestedPermission();
        assertEquals(205, request.requestCode);
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, request.requestedPermissions[0]);

        send("net.ixlalor.launcher.action.BREENO_PARKING_TAKE_PIC");
        request = shadowOf(launcher).getLastRequestedPermission();
        assertEquals(206, request.requestCode);
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
    }
}
