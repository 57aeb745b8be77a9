package net.ixlalor.launcher.allapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.ixlalor.launcher.BubbleTextView;
import net.ixlalor.launcher.Launcher;
import net.ixlalor.launcher.LauncherMain;
import net.ixlalor.launcher.LauncherState;
import net.ixlalor.launcher.R;
import net.ixlalor.launcher.allapps.search.AppsSearchContainerLayout;
import net.ixlalor.launcher.allapps.tag.AppTagContainer;
import net.ixlalor.launcher.apptag.AppTagItem;
import net.ixlalor.launcher.util.ComponentKey;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * The drawer lists the installed apps, its search box narrows them, a tap starts one; an app
 * started from the search is kept under "Recent searches" until the history is cleared.
 */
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

    @Test
    public void anAppStartedFromTheSearchShowsUnderRecentSearchesUntilTheHistoryIsCleared()
            throws Exception {
        Launcher launcher = LauncherMain.startHome(mContext);
        launcher.getStateManager().goToState(LauncherState.ALL_APPS);
        AllAppsContainerView appsView = launcher.getAppsView();
        shownLabels(appsView);
        AppsSearchContainerLayout searchBox = appsView.findViewById(R.id.search_all_apps);
        searchBox.requestFocus();
        searchBox.setText("no");
        shownLabels(appsView);
        appsView.getActiveRecyclerView().getChildAt(0).performClick();

        assertEquals(Arrays.asList("Notes"), waitForRecentSearches(appsView, 1));
        ListView menu = openSearchOptions(appsView);
        assertEquals(Arrays.asList("Turn off search history", "Clear search history"), titles(menu));

        menu.performItemClick(menu.getChildAt(1), 1, 0);
        assertEquals(Arrays.asList(), waitForRecentSearches(appsView, 0));
        assertTrue(appsView.getAppsStore().getRecentSearchApps().isEmpty());
        assertEquals(Arrays.asList("Turn off search history"), titles(openSearchOptions(appsView)));
    }

    /** Taps the drawer's options button: the menu it shows. */
    private ListView openSearchOptions(AllAppsContainerView appsView) {
        appsView.findViewById(R.id.search_action).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return findList(popup.getContentView());
    }

    private static ListView findList(View v) {
        if (v instanceof ListView) {
            return (ListView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView list = findList(((ViewGroup) v).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    private static List<String> titles(ListView menu) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            titles.add(((MenuItem) menu.getAdapter().getItem(i)).getTitle().toString());
        }
        return titles;
    }

    /** The apps the drawer's "Recent searches" tag shows, once it shows the count given. */
    private List<String> waitForRecentSearches(AllAppsContainerView appsView, int count)
            throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        List<String> apps = recentSearches(appsView);
        while (apps.size() != count && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            apps = recentSearches(appsView);
        }
        return apps;
    }

    private static List<String> recentSearches(AllAppsContainerView appsView) {
        List<String> apps = new ArrayList<>();
        AppTagContainer tagView = appsView.findViewById(R.id.app_tag_container);
        List<AppTagItem> tags = tagView.getAppTagItem();
        if (tags != null) {
            for (AppTagItem tag : tags) {
                if ("Recent searches".equals(tag.getName())) {
                    for (ComponentKey key : tag.getTitleMatchResult(null)) {
                        apps.add(appsView.getAppsStore().getApp(key).title.toString());
                    }
                }
            }
        }
        return apps;
    }
}
