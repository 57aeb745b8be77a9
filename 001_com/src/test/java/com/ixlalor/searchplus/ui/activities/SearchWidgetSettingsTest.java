package com.ixlalor.searchplus.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlalor.searchplus.R;
import com.ixlalor.searchplus.receiver.SearchWidgetProvider;
import com.ixlalor.searchplus.util.PreferenceUtil;

import io.branch.search.ApiChannel;
import io.branch.search.BranchApiServer;
import io.branch.search.BranchSearch;
import io.branch.search.BranchSearchInternal;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import net.ixlalor.launcher.Launcher;
import net.ixlalor.launcher.LauncherMain;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/** Search Plus from the home screen's widget, with the launcher running: its menu, settings and results. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SearchWidgetSettingsTest {
    private Application mApp;
    private ActivityController<Launcher> mHome;
    private ActivityController<SearchActivity> mSearch;

    @Before
    public void setUp() throws Exception {
        mApp = (Application) LauncherMain.newProcess();
        // the search preferences (and an earlier test's launcher listening to them) and the SDK start anew
        Field prefs = PreferenceUtil.class.getDeclaredField("preferenceUtil");
        prefs.setAccessible(true);
        prefs.set(null, null);
        BranchSearchInternal.instance = null;
        for (ApiChannel channel : ApiChannel.values()) channel.cachedClient = null;
        mHome = Robolectric.buildActivity(Launcher.class, new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_HOME).setComponent(new ComponentName(mApp, Launcher.class))).setup();
        LauncherMain.waitForModel(mHome.get());
    }

    @After
    public void tearDown() {
        System.clearProperty("branch.api.url");
        if (BranchSearchInternal.instance != null) {
            BranchSearchInternal.instance.tearDown();
            BranchSearchInternal.instance = null;
        }
    }

    /** The widget's search bar opens the search screen, which starts the search SDK on the app thread. */
    private SearchActivity openSearch() throws InterruptedException {
        int widgetId = shadowOf(AppWidgetManager.getInstance(mApp)).createWidget(SearchWidgetProvider.class, R.layout.search_layout);
        shadowOf(AppWidgetManager.getInstance(mApp)).getViewFor(widgetId).findViewById(R.id.llSearchBar).performClick();
        mSearch = Robolectric.buildActivity(SearchActivity.class, shadowOf(mApp).getNextStartedActivity()).setup();
        SearchActivity search = mSearch.get();
        for (int i = 0; i < 400 && BranchSearch.getInstance() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return search;
    }

    /** Opens the search screen's options menu; returns its list of items. */
    private ListView menu(SearchActivity search) {
        search.findViewById(R.id.ivSettings).performClick();
        return (ListView) find(shadowOf(mApp).getLatestPopupWindow().getContentView(), ListView.class, null);
    }

    private static List<String> titles(ListView menu) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            titles.add(((MenuItem) menu.getAdapter().getItem(i)).getTitle().toString());
        }
        return titles;
    }

    /** Taps the menu item of that title and opens the screen it starts. */
    private <T extends Activity> T choose(SearchActivity search, String title, Class<T> screen) {
        ListView menu = menu(search);
        menu.performItemClick(null, titles(menu).indexOf(title), 0);
        Intent started = shadowOf(mApp).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    @Test
    public void onboardingContinueAndTheScoutRowLeaveTheLauncherRunning() throws Exception {
        SearchActivity search = openSearch();
        assertEquals("[Search settings, Turn off history, Clear search history]", titles(menu(search)).toString());
        OnBoardingActivity onboarding = choose(search, "Search settings", OnBoardingActivity.class);
        tap(onboarding, "Continue");
        assertTrue(PreferenceUtil.getInstance(mApp).getBoolean("is_user_accepted_consent", false));

        // onboarded, the menu offers the settings, whose Scout row turns the search off
        SettingsActivity settings = choose(search, "Search Go to settings", SettingsActivity.class);
        settings.findViewById(R.id.clScoutState).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(PreferenceUtil.getInstance(mApp).getBoolean("is_scout_enable", true));

        // the user comes back to the home screen
        mHome.pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(mHome.get().isFinishing());
    }

    @Test
    public void allowingLocationAtTheOnboardingEndsItAndLeavesTheAppRunning() throws Exception {
        OnBoardingActivity onboarding = choose(openSearch(), "Search settings", OnBoardingActivity.class);
        tap(onboarding, "Continue");
        // the user allows all it asks for, location among them; the system hands the answer back
        ShadowActivity.PermissionsRequest request = shadowOf(onboarding).getLastRequestedPermission();
        shadowOf(mApp).grantPermissions(request.requestedPermissions);
        onboarding.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[request.requestedPermissions.length]); // all PERMISSION_GRANTED
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(onboarding.isFinishing());

        // the search screen resumes (starting the location client, served on the library's own thread), then closes
        mSearch.pause().resume();
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if ("GoogleApiHandler".equals(looper.getThread().getName())) shadowOf(looper).idle();
        }
        mSearch.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(mHome.get().isFinishing());
    }

    @Test
    @Config(qualifiers = "w320dp-h470dp")
    public void atAPhoneSizeEverySettingsRowScrollsIntoSightAndDoesItsJobOnATap() throws Exception {
        PreferenceUtil prefs = PreferenceUtil.getInstance(mApp);
        prefs.save("is_user_accepted_consent", true);
        SettingsActivity settings = choose(openSearch(), "Search Go to settings", SettingsActivity.class);
        tap(settings, "Permissions");
        assertEquals(PermissionsActivity.class.getName(), shadowOf(mApp).getNextStartedActivity().getComponent().getClassName());
        for (String row : new String[]{"Other installed apps", "Apps not yet installed", "Tips"}) {
            tap(settings, row);
        }
        assertFalse(prefs.getBoolean("is_ware_house_search_enable", true));
        assertFalse(prefs.getBoolean("is_web_results_allowed", true));
        assertFalse(prefs.getBoolean("is_tips_enable", true));
        tap(settings, "Drawer");
        assertTrue(shadowOf(mApp).getNextStartedActivity().getBooleanExtra("drawer_management", false));
        tap(settings, "Feedback");
        assertEquals(Intent.ACTION_SENDTO, shadowOf(mApp).getNextStartedActivity().getAction());
        tap(settings, "About");
        Intent about = shadowOf(mApp).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
        AboutActivity aboutScreen = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        assertEquals("About", aboutScreen.getSupportActionBar().getTitle().toString());

        // the Scout row turns the search off: its details show in the settings' place
        tap(settings, "Search");
        assertFalse(prefs.getBoolean("is_scout_enable", true));
        View details = settings.findViewById(R.id.tvScoutDetails);
        int[] at = new int[2];
        details.getLocationInWindow(at);
        assertTrue(details.isShown() && details.getHeight() > 0 && at[1] + details.getHeight() <= 470);
    }

    /** Scrolls the row of that text into sight as its scroll view does, then taps the screen there. */
    private static void tap(Activity screen, String text) {
        View row = find(screen.getWindow().getDecorView(), TextView.class, text);
        row.requestRectangleOnScreen(new Rect(0, 0, row.getWidth(), row.getHeight()), true);
        int[] at = new int[2];
        row.getLocationInWindow(at);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            screen.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action,
                    at[0] + row.getWidth() / 2f, at[1] + row.getHeight() / 2f, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void withTheApiPropertyAQueryShowsTheStandInsAppResults() throws Exception {
        try (BranchApiServer server = new BranchApiServer()) {
            System.setProperty("branch.api.url", server.url());
            PreferenceUtil.getInstance(mApp).save("is_user_accepted_consent", true);
            SearchActivity search = openSearch();
            ((EditText) search.findViewById(R.id.etSearchResults)).setText("maps");

            // results come from worker threads: wait (up to 20 s) until the stand-in's app shows
            View results = search.findViewById(R.id.rvSearchResults);
            for (int i = 0; i < 400 && find(results, TextView.class, "maps • Web results") == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
                results.getRootView().measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
                results.getRootView().layout(0, 0, 1080, 1920);
            }
            assertEquals("maps", server.searches.get(0).getString("user_query_norm"));
            assertTrue(find(results, TextView.class, "maps • Web results") != null);
        }
    }

    /** The first view of that type (and, for a TextView, that text) under the given view. */
    private static View find(View view, Class<?> type, String text) {
        if (type.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString()))) {
            return view;
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
