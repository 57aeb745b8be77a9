package net.ixlalor.launcher.customization.launchermode;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import net.ixlalor.launcher.LauncherAppState;
import net.ixlalor.launcher.LauncherMain;
import net.ixlalor.launcher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LauncherModeActivityTest {

    @Test
    public void savingSimplifiedModeTurnsTheLaunchersDrawerOff() throws Exception {
        Context context = LauncherMain.newProcess();
        assertTrue(LauncherAppState.getInstance(context).getDynamicFeatureManager().isAppDrawerEnable());
        LauncherModeActivity activity = Robolectric.buildActivity(LauncherModeActivity.class).setup().get();
        View save = activity.findViewById(R.id.save);
        // Save stays off until another mode than the saved one is chosen.
        assertFalse(save.isEnabled());

        activity.findViewById(R.id.option_simplified).performClick();
        assertTrue(save.isEnabled());
        save.performClick();

        assertFalse(LauncherAppState.getInstance(context).getDynamicFeatureManager().isAppDrawerEnable());
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
    }
}
