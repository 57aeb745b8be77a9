package net.ixlalor.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.os.Process;

import java.io.DataOutputStream;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import net.ixlalor.launcher.LauncherSettings.Favorites;
import net.ixlalor.launcher.compat.UserManagerCompat;
import net.ixlalor.launcher.provider.RestoreDbTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LauncherBackupAgentTest {

    @Test
    public void afterARestoreTheStatsKeepAnAppStillBeingInstalled() throws Exception {
        Context context = LauncherMain.newProcess();
        // The restored launch stats (version 6) list Maps, which the store is still installing.
        ComponentName maps = new ComponentName("com.example.maps", "com.example.maps.MainActivity");
        try (DataOutputStream out = new DataOutputStream(
                context.openFileOutput("stats_standard.log", Context.MODE_PRIVATE))) {
            out.writeInt(6);
            out.writeInt(1);
            out.writeUTF(new Intent().setComponent(maps).toUri(0));
            out.writeInt(3);
            out.writeInt(Favorites.ITEM_TYPE_APPLICATION);
            out.writeLong(-1);
            out.writeLong(UserManagerCompat.getInstance(context).getSerialNumberForUser(Process.myUserHandle()));
            out.writeInt(0);
        }
        PackageInstaller.SessionParams params =
                new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL);
        params.setAppPackageName(maps.getPackageName());
        context.getPackageManager().getPackageInstaller().createSession(params);

        Robolectric.setupBackupAgent(LauncherBackupAgent.class).onRestoreFinished();
        // The restore ends the process; the launcher then starts anew.
        context = LauncherMain.newProcess();
        Launcher launcher = LauncherMain.startHome(context);
        Stats stats = launcher.getModel().getStats();
        CountDownLatch loaded = new CountDownLatch(1);
        LauncherModel.runOnWorkerThread(loaded::countDown);
        loaded.await(10, TimeUnit.SECONDS);

        List<Stats.Stat> kept = stats.getMostLaunchedPackages(20);
        assertEquals(1, kept.size());
        assertEquals(maps, kept.get(0).componentName);
        assertEquals(9, kept.get(0).restored);
        assertFalse(RestoreDbTask.isPending(context));
    }
}
