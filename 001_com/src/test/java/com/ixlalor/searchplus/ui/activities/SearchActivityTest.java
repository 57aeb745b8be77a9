package com.ixlalor.searchplus.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlalor.searchplus.R;
import com.ixlalor.searchplus.dao.AppRecentDao;
import com.ixlalor.searchplus.dao.DataProviderDaoTest;
import com.ixlalor.searchplus.receiver.SearchWidgetProvider;
import com.ixlalor.searchplus.repository.AppRepoTest;
import com.ixlalor.searchplus.util.PreferenceUtil;

import io.branch.search.BranchApiServer;
import io.branch.search.BranchSearch;
import io.branch.search.BranchSearchInternal;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    private BranchApiServer mBranchApi;

    @Before
    public void pointTheSdkAtItsStandIn() throws Exception {
        mBranchApi = new BranchApiServer();
        System.setProperty("branch.api.url", mBranchApi.url());
        // the search preferences start anew with each test's app
        Field prefs = PreferenceUtil.class.getDeclaredField("preferenceUtil");
        prefs.setAccessible(true);
        prefs.set(null, null);
    }

    @After
    public void stopTheSdk() {
        System.clearProperty("branch.api.url");
        mBranchApi.close();
        // the Branch SDK is process-wide: the next test starts its own
        if (BranchSearchInternal.instance != null) {
            BranchSearchInternal.instance.tearDown();
            BranchSearchInternal.instance = null;
        }
    }

    @Test
    public void typingListsTheMatchingAppAndContactTappingTheAppOpensItAndClearingTheHistoryEmptiesTheScreen()
            throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppRepoTest.install(app, "com.example.notepad", "Notepad");
        AppRepoTest.install(app, "com.example.camera", "Camera");
        shadowOf(app.getPackageManager()).setApplicationIcon("com.example.notepad", new ColorDrawable(Color.BLUE));
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        Robolectric.setupContentProvider(DataProviderDaoTest.HostContacts.class, ContactsContract.AUTHORITY);

        SearchActivity activity = openSearch(app);
        ((EditText) activity.findViewById(R.id.etSearchResults)).setText("note");

        View results = activity.findViewById(R.id.rvSearchResults);
        List<String> shown = waitForTexts(results, "Notepad", "Nora Notes");
        assertTrue(shown.toString(), shown.contains("Notepad") && shown.contains("Nora Notes"));
        assertTrue(shown.toString(), !shown.contains("Camera") && !shown.contains("Bob"));

        // the app's icon shows at its size, and a tap on it opens the app
        ImageView icon = ((View) find(results, TextView.class, "Notepad").getParent()).findViewById(R.id.ivLogo);
        for (int i = 0; i < 100 && !(icon.getDrawable() instanceof BitmapDrawable); i++) {
            Thread.sleep(50);
            waitForTexts(results);
        }
        int size = app.getResources().getDimensionPixelSize(R.dimen.opuni_s_icon_large);
        assertEquals(size, icon.getHeight());
        assertEquals(size, icon.getDrawable().getIntrinsicHeight());
        tap(icon);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals("com.example.notepad", started.getComponent().getPackageName());

        // the app opened is recent and the query typed is offered again, until the history is cleared
        for (int i = 0; i < 100 && new AppRecentDao().getRecentApps(app).isEmpty(); i++) {
            Thread.sleep(50);
        }
        ((EditText) activity.findViewById(R.id.etSearchResults)).setText("");
        View recent = activity.findViewById(R.id.rvMinusOneResults);
        assertTrue(waitForTexts(recent, "Notepad").contains("Notepad"));
        activity.findViewById(R.id.ivSettings).performClick();
        ListView menu = (ListView) find(shadowOf(app).getLatestPopupWindow().getContentView(), ListView.class, null);
        assertEquals("Clear search history", ((MenuItem) menu.getAdapter().getItem(2)).getTitle().toString());
        menu.performItemClick(null, 2, 0);
        assertFalse(waitForTexts(recent).contains("Notepad"));
        ((EditText) activity.findViewById(R.id.etSearchResults)).setText("no");
        waitForTexts(results, "Notepad");
        assertFalse(waitForTexts(recent).contains("note"));
    }

    @Test
    public void aContactEditedWhileItsResultShowsIsShownAnew() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        DataProviderDaoTest.HostContacts contacts =
                Robolectric.setupContentProvider(DataProviderDaoTest.HostContacts.class, ContactsContract.AUTHORITY);
        SearchActivity activity = openSearch(app);
        ((EditText) activity.findViewById(R.id.etSearchResults)).setText("nora");
        View results = activity.findViewById(R.id.rvSearchResults);
        assertTrue(waitForTexts(results, "Nora Notes").contains("Nora Notes"));

        // the host renames the contact and tells of that one contact's change
        contacts.db.execSQL("update data set display_name = ? where contact_id = ?", new Object[] {"Nora Nolan", "7"});
        app.getContentResolver().notifyChange(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, 7), null);
        List<String> shown = waitForTexts(results, "Nora Nolan");
        assertTrue(shown.toString(), shown.contains("Nora Nolan") && !shown.contains("Nora Notes"));
    }

    @Test
    public void theBarsSettingsIconOpensItsMenuAndItsBackIconClosesTheScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // past the onboarding, which the bar opens instead at a first-time user's touch
        PreferenceUtil.getInstance(app).save("is_first_time", false);
        SearchActivity activity = openSearch(app);
        shadowOf(Looper.getMainLooper()).idle();
        View settings = activity.findViewById(R.id.ivSettings);
        View back = activity.findViewById(R.id.ivSearchGuide);
        // the icons have the size of their art, where a plain colour is 1 px that no finger finds
        assertTrue(Math.min(settings.getHeight(), back.getWidth()) >= 24 * app.getResources().getDisplayMetrics().density);
        tap(settings);
        ListView menu = (ListView) find(shadowOf(app).getLatestPopupWindow().getContentView(), ListView.class, null);
        assertEquals("Clear search history", ((MenuItem) menu.getAdapter().getItem(2)).getTitle().toString());
        tap(back);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aSumTypedShowsItsResultAndATapOnItOpensTheCalculator() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SearchActivity activity = openSearch(app);
        ((EditText) activity.findViewById(R.id.etSearchResults)).setText("12*7");

        assertTrue(waitForTexts(activity.findViewById(R.id.rvSearchResults), "84").contains("84"));
        tap(activity.findViewById(R.id.expression));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.ixlalor.calculator.EVALUATE_EXPRESSION", started.getAction());
        assertEquals("12*7", started.getStringExtra("expression"));
    }

    @Test
    public void theStandInsAppsShowTheirLinksAndChipsAndALinkOrAnInstalledAppsTitleOpens() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppRepoTest.install(app, "com.example.tide", "Tide");
        PreferenceUtil.getInstance(app).save("is_user_accepted_consent", true);
        SearchActivity activity = openSearch(app);
        ((EditText) activity.findViewById(R.id.etSearchResults)).setText("tide chart");

        // a card per app lists its links (not the one of type "App") by name, and a chip per app shows
        View results = activity.findViewById(R.id.rvSearchResults);
        List<String> cards = List.of("tide", "tide 1", "tide 2", "chart • Web results", "chart 1", "chart 2");
        assertTrue(waitForTexts(results, cards.toArray(new String[0])).containsAll(cards));
        List<String> chips = waitForTexts(activity.findViewById(R.id.rvFilters), "tide", "chart");
        assertTrue(chips.toString(), chips.containsAll(List.of("tide", "chart")));

        // a tap on a link's row opens the link; on the title of an installed app's card, the app
        tap(find(results, TextView.class, "chart 1"));
        assertEquals("https://example.com/chart/1", shadowOf(app).getNextStartedActivity().getDataString());
        tap(find(results, TextView.class, "tide"));
        assertEquals("com.example.tide", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
    }

    /**
     * The home-screen widget's search bar opens the search screen (its window focused, as a shown one is), which
     * starts the search SDK on the app thread.
     */
    private static SearchActivity openSearch(Application app) throws InterruptedException {
        int widgetId = shadowOf(AppWidgetManager.getInstance(app)).createWidget(SearchWidgetProvider.class, R.layout.search_layout);
        shadowOf(AppWidgetManager.getInstance(app)).getViewFor(widgetId).findViewById(R.id.llSearchBar).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), opened.getComponent().getClassName());
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, opened).setup().windowFocusChanged(true).get();
        for (int i = 0; i < 200 && BranchSearch.getInstance() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    /** A finger down and up on the middle of the view, through the screen's touch dispatch. */
    private static void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Results come from worker threads; waits until the texts show or five seconds pass. */
    private static List<String> waitForTexts(View root, String... texts) throws InterruptedException {
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            root.getRootView().measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.getRootView().layout(0, 0, 1080, 1920);
            shown.clear();
            collectTexts(root, shown);
            if (shown.containsAll(List.of(texts))) {
                break;
            }
            Thread.sleep(50);
        }
        return shown;
    }

    private static void collectTexts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        } else if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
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
