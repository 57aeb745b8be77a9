package net.ixlalor.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;

import net.ixlalor.launcher.quickpage.QuickPage;
import net.ixlalor.launcher.quickpage.view.settings.QuickPageSettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/** The Shelf is the page left of home: scrolling past the first page shows it, scrolling back hides it. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ShelfTest {

    private Context mContext;

    @Before
    public void setUp() throws Exception {
        mContext = LauncherMain.newProcess();
        for (String[] app : LauncherMain.APPS) {
            LauncherMain.installApp(mContext, app[0], app[1]);
        }
    }

    @Test
    public void scrollingLeftOfHomeShowsTheShelf() {
        Launcher launcher = LauncherMain.startHome(mContext);
        QuickPage quickPage = launcher.getQuickPage();
        assertTrue(quickPage.isInflated());
        // Visibility is toggled on the Shelf view's parent frame, not on the Shelf view itself.
        View shelfFrame = (View) quickPage.getQuickPageView().getParent();

        // 1f is fully on the Shelf and 0f fully back home. Nothing idles the looper before the
        // checks, so these changes must happen within onScrollChange itself.
        launcher.getShelfOverlay().onScrollChange(1f, false);
        assertTrue(launcher.isOnShelf());
        assertTrue(launcher.isShelfWindowVisible());
        assertEquals(View.VISIBLE, shelfFrame.getVisibility());

        launcher.getShelfOverlay().onScrollChange(0f, false);
        assertFalse(launcher.isOnShelf());
        // GONE, so the hidden Shelf takes no layout space.
        assertEquals(View.GONE, shelfFrame.getVisibility());
    }

    @Test
    public void theShelfsSettingsButtonOpensTheShelfSettings() {
        Launcher launcher = LauncherMain.startHome(mContext);
        // The settings button is tapped only after the Shelf has been scrolled in.
        launcher.getShelfOverlay().onScrollChange(1f, false);

        launcher.getQuickPage().getQuickPageView().findViewById(R.id.quick_page_settings_button).performClick();

        // Only the started component's class name is checked, not the intent's extras or flags.
        assertEquals(QuickPageSettingsActivity.class.getName(),
                shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
    }
}
