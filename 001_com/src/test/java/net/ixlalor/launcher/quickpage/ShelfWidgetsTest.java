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
import android.view.View;
import android.view.ViewGroup;

import androidx.preference.PreferenceFragmentCompat;

import net.ixlalor.launcher.Launcher;
import net.ixlalor.launcher.LauncherMain;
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
 * J12: the Shelf's widget picker lists the device's widgets, and a picked one is bound and shown
 * on the Shelf; another app adds its widget through the external widget provider with its API key.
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
