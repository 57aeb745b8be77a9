package net.ixlalor.launcher.quickpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.RemoteViews;

import androidx.preference.PreferenceFragmentCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;

import net.ixlalor.launcher.Launcher;
import net.ixlalor.launcher.LauncherMain;
import net.ixlalor.launcher.R;
import net.ixlalor.launcher.quickpage.data.WidgetPanel;
import net.ixlalor.launcher.quickpage.view.settings.QuickPageSettingsActivity;
import net.ixlalor.launcher.widget.WidgetCell;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * The Shelf's widget picker lists the device's widgets, and a picked one is bound and shown
 * on the Shelf; another app adds its widget through the external widget provider with its API key;
 * a long-pressed card shows its dismiss button, which removes it, card after card; a drag in a
 * widget's list scrolls the list, and neither a scroll, a flick nor a tap there starts the edit mode.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ShelfWidgetsTest {

    private Context mContext;
    private ComponentName mProvider;
    private Launcher mLauncher;

    @Before
    public void setUp() throws Exception {
        mContext = LauncherMain.newProcess();
        ComponentName app = LauncherMain.installApp(mContext, "com.example.clock", "Clock");
        mProvider = new ComponentName(app.getPackageName(), "com.example.clock.ClockWidget");
        installWidget(mProvider, "Big clock");
        // The home app may bind widgets, as the device lets its default home do.
        shadowOf(AppWidgetManager.getInstance(mContext)).setAllowedToBindAppWidgets(true);
        mLauncher = LauncherMain.startHome(mContext);
        LauncherMain.waitForShelf(mLauncher);
    }

    /** Installs a widget provider of an installed app into the device's widget manager. */
    private void installWidget(ComponentName provider, String label) throws Exception {
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = provider;
        info.providerInfo = new ActivityInfo();
        info.providerInfo.packageName = provider.getPackageName();
        info.providerInfo.name = provider.getClassName();
        info.providerInfo.nonLocalizedLabel = label;
        info.providerInfo.applicationInfo = mContext.getPackageManager()
                .getApplicationInfo(provider.getPackageName(), 0);
        info.minWidth = 100;
        info.minHeight = 100;
        AppWidgetManager manager = AppWidgetManager.getInstance(mContext);
        shadowOf(manager).addInstalledProvider(info);
        shadowOf(manager).addInstalledProvidersForProfile(Process.myUserHandle(), info);
    }

    @Test
    public void aWidgetPickedInTheShelfsSettingsIsBoundAndShownOnTheShelf() {
        // The Shelf shows, so its list binds the widget as soon as the widget is added.
        mLauncher.getShelfOverlay().onScrollChange(1f, false);
        QuickPageSettingsActivity settings =
                Robolectric.buildActivity(QuickPageSettingsActivity.class).setup().get();
        PreferenceFragmentCompat main = (PreferenceFragmentCompat) settings
                .getSupportFragmentManager().findFragmentByTag("QuickPageSettingsFragment");
        main.findPreference("quick_page_settings_widgets").performClick();
        shadowOf(Looper.getMainLooper()).idle();

        View picker = settings.getSupportFragmentManager().findFragmentByTag("WidgetsFragment")
                .getView().findViewById(net.ixlalor.launcher.R.id.widgets_list_view);
        WidgetCell cell = findCell(picker, "Big clock");
        assertNotNull("the picker lists the installed widget", cell);
        cell.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        WidgetPanel panel = (WidgetPanel) mLauncher.getQuickPage().getDataProvider()
                .getItemForComponent(2, mProvider);
        assertNotNull("the widget is on the Shelf", panel);
        assertNotNull(panel.getWidget());
        assertEquals(mProvider, AppWidgetManager.getInstance(mContext)
                .getAppWidgetInfo(panel.getWidgetId()).provider);
        assertTrue(settings.isFinishing());

        mLauncher.getQuickPage().removeQuickPageItem(panel.getIndex());
        assertFalse(mLauncher.getQuickPage().getDataProvider().containsWidgetForComponent(mProvider));
    }

    @Test
    public void aStoredWidgetWhoseIdLostItsBindingIsBoundAgainAndShown() {
        // The stored id is allocated but no longer bound, while its provider is installed.
        int lost = mLauncher.getAppWidgetHost().allocateAppWidgetId();
        WidgetPanel panel = new WidgetPanel(mLauncher, mProvider, lost, 0, 2, 99);
        panel.bindItem();
        assertTrue(panel.isValid());
        assertEquals(mProvider, AppWidgetManager.getInstance(mContext)
                .getAppWidgetInfo(panel.getWidgetId()).provider);
    }

    @Test
    public void anAppAddsItsWidgetToTheShelfOnlyWithAValidApiKey() throws Exception {
        Uri uri = Uri.parse("content://net.ixlalor.launcher.externalwidget");
        Bundle request = new Bundle();
        request.putString("package", mProvider.getPackageName());
        request.putString("class", mProvider.getClassName());
        request.putString("api_key", "bm90IGEga2V5");
        assertNull(mContext.getContentResolver().call(uri, "manageWidget", "add", request));

        // The launcher's own widgets pass the key check.
        ComponentName own = new ComponentName(mContext,
                "com.ixlalor.searchplus.receiver.SearchWidgetProvider");
        installWidget(own, "Search");
        request.putString("package", own.getPackageName());
        request.putString("class", own.getClassName());
        Bundle reply = mContext.getContentResolver().call(uri, "manageWidget", "add", request);
        assertTrue(reply.getInt("widget_id") >= 0);
        long end = System.currentTimeMillis() + 5000;
        while (!mLauncher.getQuickPage().getDataProvider().containsWidgetForComponent(own)
                && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(mLauncher.getQuickPage().getDataProvider().containsWidgetForComponent(own));
    }

    @Test
    public void twoCardsAreEditedAndRemovedOneAfterTheOther() {
        mLauncher.getShelfOverlay().onScrollChange(1f, false);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView shelf = mLauncher.getQuickPage().getRecyclerView();
        int cards = shelf.getAdapter().getItemCount();
        // A tap on the second card first (its empty view asks for the contacts permission): a
        // touch that ends on a card leaves the next long press working.
        View contacts = shelf.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.empty_view);
        touch(shelf, contacts, MotionEvent.ACTION_DOWN);
        touch(shelf, contacts, MotionEvent.ACTION_UP);
        for (int removed = 1; removed <= 2; removed++) {
            View card = shelf.findViewHolderForAdapterPosition(1).itemView;
            // A long press on the card enters the edit mode.
            touch(shelf, card, MotionEvent.ACTION_DOWN);
            shadowOf(Looper.getMainLooper()).idleFor(
                    Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
            touch(shelf, card, MotionEvent.ACTION_UP);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            View dismiss = card.findViewById(R.id.dismiss_button);
            assertEquals("card " + removed + " shows its dismiss button", View.VISIBLE, dismiss.getVisibility());

            touch(shelf, dismiss, MotionEvent.ACTION_DOWN);
            touch(shelf, dismiss, MotionEvent.ACTION_UP);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(cards - removed, shelf.getAdapter().getItemCount());
            assertFalse(mLauncher.getQuickPage().isEditingQuickPageItem());
        }
    }

    @Test
    public void aSlowDragInAWidgetsListScrollsTheListAndStartsNoEditMode() {
        AbsListView list = showListWidget();
        // On the phone-size (320 px) screen: 60 px up in 300 ms, then held past the long press
        // timeout.
        drag(list, 6, 10, 50, false);
        shadowOf(Looper.getMainLooper()).idleFor(
                Duration.ofMillis(ViewConfiguration.getLongPressTimeout()));
        assertTrue("the list scrolled", list.canScrollVertically(-1));
        assertFalse(mLauncher.getQuickPage().isEditingQuickPageItem());
    }

    @Test
    public void aFlickOrATapInAWidgetsListStartsNoEditModeALongPressThenDoes() {
        AbsListView list = showListWidget();
        drag(list, 5, 40, 20, true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(mLauncher.getQuickPage().isEditingQuickPageItem());
        // A tap on a row.
        drag(list, 0, 0, 20, true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(mLauncher.getQuickPage().isEditingQuickPageItem());

        drag(list, 0, 0, ViewConfiguration.getLongPressTimeout() + 100, false);
        assertTrue(mLauncher.getQuickPage().isEditingQuickPageItem());
    }

    /** Puts the widget on the Shelf, its app showing a list of rows in it, and returns the list. */
    private AbsListView showListWidget() {
        mLauncher.getShelfOverlay().onScrollChange(1f, false);
        new QuickPage.PickerCallback(mLauncher.getQuickPage()).onWidgetPicked(mProvider);
        RemoteViews.RemoteCollectionItems.Builder rows = new RemoteViews.RemoteCollectionItems.Builder();
        for (int i = 0; i < 40; i++) {
            RemoteViews row = new RemoteViews(mContext.getPackageName(), android.R.layout.simple_list_item_1);
            row.setTextViewText(android.R.id.text1, "Row " + i);
            rows.addItem(i, row);
        }
        RemoteViews views = new RemoteViews(mContext.getPackageName(), android.R.layout.list_content);
        views.setRemoteAdapter(android.R.id.list, rows.build());
        WidgetPanel panel = (WidgetPanel) mLauncher.getQuickPage().getDataProvider()
                .getItemForComponent(2, mProvider);
        // The widget's app sends its views; Robolectric's host view inflates them unattached, so
        // they are applied once more in place, in the host view, for the list to take its rows.
        panel.getWidget().updateAppWidget(views);
        views.reapply(mContext, panel.getWidget().getChildAt(0));
        mLauncher.getQuickPage().getRecyclerView().scrollToPosition(panel.getIndex());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return panel.getWidget().findViewById(android.R.id.list);
    }

    /**
     * Touches the list down and moves up px at a time every ms milliseconds, in steps, then lifts
     * if asked. The events are at window coordinates, which the card reads as raw ones.
     */
    private void drag(View list, int steps, int px, int ms, boolean lift) {
        RecyclerView shelf = mLauncher.getQuickPage().getRecyclerView();
        int[] at = new int[2];
        int[] shelfAt = new int[2];
        list.getLocationInWindow(at);
        shelf.getLocationInWindow(shelfAt);
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i <= steps + (lift ? 1 : 0); i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN
                    : i <= steps ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP;
            MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action,
                    at[0] + list.getWidth() / 2f,
                    at[1] + list.getHeight() * 3 / 4f - px * Math.min(i, steps), 0);
            event.offsetLocation(-shelfAt[0], -shelfAt[1]);
            shelf.dispatchTouchEvent(event);
            event.recycle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        }
    }

    /** Delivers a touch at the middle of the target to the list that holds it. */
    private static void touch(View list, View target, int action) {
        int[] listAt = new int[2];
        int[] targetAt = new int[2];
        list.getLocationInWindow(listAt);
        target.getLocationInWindow(targetAt);
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action,
                targetAt[0] - listAt[0] + target.getWidth() / 2f,
                targetAt[1] - listAt[1] + target.getHeight() / 2f, 0);
        list.dispatchTouchEvent(event);
        event.recycle();
    }

    private static WidgetCell findCell(View v, String label) {
        if (v instanceof WidgetCell && label.contentEquals(((WidgetCell) v).getText())) {
            return (WidgetCell) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WidgetCell cell = findCell(((ViewGroup) v).getChildAt(i), label);
                if (cell != null) {
                    return cell;
                }
            }
        }
        return null;
    }
}
