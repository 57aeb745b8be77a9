package net.ixlalor.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Process;
import android.os.UserManager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowUserManager;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class IconPackApplyTest {

    @Test
    public void anAppliedIconPackIsTheLaunchersAndItsIconsAreBoundAgain() throws Exception {
        // Resets the launcher's singletons so nothing built in an earlier test is reused here.
        Context context = LauncherMain.newProcess();
        // The user has unlocked the device, so the launcher can read its icon-pack settings.
        shadowOf(context.getSystemService(UserManager.class)).setUserState(Process.myUserHandle(),
                ShadowUserManager.UserState.STATE_RUNNING_UNLOCKED);
        for (String[] app : LauncherMain.APPS) {
            LauncherMain.installApp(context, app[0], app[1]);
        }
        ComponentName pack = new ComponentName("com.example.iconpack", "com.example.iconpack.IconPackActivity");
        // An icon pack is found as an activity answering this action in the default category; the
        // filter is added after the activity it attaches to.
        IntentFilter filter = new IntentFilter("org.adw.launcher.THEMES");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(pack);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(pack, filter);
        Launcher launcher = LauncherMain.startHome(context);
        // Kept to check by identity that the hotseat gets new views, not only new icons.
        View firstIcon = launcher.getHotseat().getChildAt(0, 0);
        List<Boolean> applied = new ArrayList<>();
        // Counts each time the model applies a pack; the test expects exactly one.
        launcher.getModel().setUpdateIconPackCallback(() -> applied.add(true));

        // What the icon-pack picker's save does: store the pack, then have the launcher apply it.
        AssetCache assetCache = LauncherAppState.getInstance(context).getAssetCache();
        assetCache.setIconPack("Example icons", "com.example.iconpack");
        assetCache.notifyIconPackChanged(false);
        LauncherMain.waitForModel(launcher);

        assertEquals("com.example.iconpack", assetCache.getCurrentAssetPackName());
        assertEquals(1, applied.size());
        assertNotSame(firstIcon, launcher.getHotseat().getChildAt(0, 0));
    }
}
