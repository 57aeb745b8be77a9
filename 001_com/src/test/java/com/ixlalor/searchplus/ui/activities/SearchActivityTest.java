package com.ixlalor.searchplus.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ixlalor.searchplus.R;
import com.ixlalor.searchplus.dao.DataProviderDaoTest;
import com.ixlalor.searchplus.receiver.SearchWidgetProvider;
import com.ixlalor.searchplus.repository.AppRepoTest;

import io.branch.search.BranchApiServer;
import io.branch.search.BranchSearch;
import io.branch.search.BranchSearchInternal;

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
    public void typingListsTheMatchingAppAndContactAndTappingTheAppOpensIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppRepoTest.install(app, "com.example.notepad", "Notepad");
        AppRepoTest.install(app, "com.example.camera", "Camera");
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        Robolectric.setupContentProvider(DataProviderDaoTest.HostContacts.class, ContactsContract.AUTHORITY);

        // the home-screen widget's search bar opens the search screen
        int widgetId = shadowOf(AppWidgetManager.getInstance(app)).createWidget(SearchWidgetProvider.class, R.layout.search_layout);
        shadowOf(AppWidgetManager.getInstance(app)).getViewFor(widgetId).findViewById(R.id.llSearchBar).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), opened.getComponent().getClassName());

        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, opened).setup().get();
        // the screen starts the Branch SDK on the app thread; app and shortcut matches come from it
        for (int i = 0; i < 200 && BranchSearch.getInstance() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ((EditText) activity.findViewById(R.id.etSearchResults)).setText("note");

        View results = activity.findViewById(R.id.rvSearchResults);
        List<String> shown = waitForTexts(results, "Notepad", "Nora Notes");
        assertTrue(shown.toString(), shown.contains("Notepad") && shown.contains("Nora Notes"));
        assertTrue(shown.toString(), !shown.contains("Camera") && !shown.contains("Bob"));

        View notepad = findText(results, "Notepad");
        while (!notepad.hasOnClickListeners()) {
            notepad = (View) notepad.getParent();
        }
        notepad.performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals("com.example.notepad", started.getComponent().getPackageName());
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
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
