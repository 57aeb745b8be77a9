package net.ixlalor.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import net.ixlalor.launcher.quickpage.QuickPage;
import net.ixlalor.launcher.util.TaskWorkerManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

/** The Shelf is the page left of home: scrolling past the first page shows it, scrolling back hides it. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ShelfTest {

    private Context mContext;

    @Before
    public void setUp() throws Exception {
        LauncherMain.declareHostFeatures();
        for (Class<?> c : new Class<?>[]{LauncherAppState.class, TaskWorkerManager.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        mContext = RuntimeEnvironment.getApplication();
        for (String[] app : LauncherMain.APPS) {
            LauncherMain.installApp(mContext, app[0], app[1]);
        }
    }

    @Test
    public void scrollingLeftOfHomeShowsTheShelf() {
        Launcher launcher = LauncherMain.startHome(mContext);
        QuickPage quickPage = launcher.getQuickPage();
        assertTrue(quickPage.isInflated());
        View shelfFrame = (View) quickPage.getQuickPageView().getParent();

        launcher.getShelfOverlay().onScrollChange(1f, false);
        assertTrue(launcher.isOnShelf());
        assertTrue(launcher.isShelfWindowVisible());
        assertEquals(View.VISIBLE, shelfFrame.getVisibility());

        launcher.getShelfOverlay().onScrollChange(0f, false);
        assertFalse(launcher.isOnShelf());
        assertEquals(View.GONE, shelfFrame.getVisibility());
    }
}
