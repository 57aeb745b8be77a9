package net.ixlalor.launcher.allapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.ixlalor.launcher.BubbleTextView;
import net.ixlalor.launcher.Launcher;
import net.ixlalor.launcher.LauncherMain;
import net.ixlalor.launcher.LauncherState;
import net.ixlalor.launcher.R;
import net.ixlalor.launcher.allapps.search.AppsSearchContainerLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/** J2/J4: the drawer lists the installed apps, its search box narrows them, a tap starts one. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AllAppsContainerViewTest {

    private Context mContext;

    @Before
    public void setUp() throws Exception {
        mContext = LauncherMain.newProcess();
        for (String[] app : LauncherMain.APPS) {
            LauncherMain.installApp(mContext, app[0], app[1]);
        }
    }

    private static List<String> shownLabels(AllAppsContainerView appsView) {
        shadowOf(Looper.getMainLooper()).idle();
        AllAppsRecyclerView list = appsView.getActiveRecyclerView();
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            labels.add(((BubbleTextView) list.getChildAt(i)).getText().toString());
        }
        return labels;
    }

    @Test
    public void drawerListsAppsSearchNarrowsAndTapStarts() {
        Launcher launcher = LauncherMain.startHome(mContext);
        launcher.getStateManager().goToState(LauncherState.ALL_APPS);
        AllAppsContainerView appsView = launcher.getAppsView();
        assertEquals(View.VISIBLE, appsView.getVisibility());
        assertEquals(Arrays.asList("Camera", "Chrome", "Messages", "Music", "Notes", "Phone",
                "Settings", "Weather"), shownLabels(appsView));

        AppsSearchContainerLayout searchBox = appsView.findViewById(R.id.search_all_apps);
        searchBox.requestFocus();
        assertTrue(appsView.isSearchMode());
        searchBox.setText("no");
        assertEquals(Arrays.asList("Notes"), shownLabels(appsView));

        appsView.getActiveRecyclerView().getChildAt(0).performClick();
        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertEquals(new ComponentName("com.example.notes", "com.example.notes.MainActivity"),
                started.getComponent());
    }

    @Test
    public void backLeavesTheDrawerWhichOpensAgainWithAllApps() {
        Launcher launcher = LauncherMain.startHome(mContext);
        launcher.getStateManager().goToState(LauncherState.ALL_APPS);
        AllAppsContainerView appsView = launcher.getAppsView();
        shownLabels(appsView);
        AppsSearchContainerLayout searchBox = appsView.findViewById(R.id.search_all_apps);
        searchBox.requestFocus();
        searchBox.setText("no");
        shownLabels(appsView);

        launcher.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(launcher.isInState(LauncherState.NORMAL));
        assertEquals(View.GONE, appsView.getVisibility());

        launcher.getStateManager().goToState(LauncherState.ALL_APPS);
        assertEquals(8, shownLabels(appsView).size());
        assertEquals("", searchBox.getText().toString());
        assertFalse(appsView.isSearchMode());
    }
}
