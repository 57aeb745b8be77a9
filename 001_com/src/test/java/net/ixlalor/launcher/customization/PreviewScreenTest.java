package net.ixlalor.launcher.customization;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.LayoutInflater;
import android.view.View;

import java.util.ArrayList;

import net.ixlalor.launcher.CellLayout;
import net.ixlalor.launcher.Launcher;
import net.ixlalor.launcher.LauncherAppWidgetInfo;
import net.ixlalor.launcher.LauncherMain;
import net.ixlalor.launcher.LauncherSettings.Favorites;
import net.ixlalor.launcher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/** The layout page's preview borrows the first page's widgets and gives them back. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PreviewScreenTest {

    @Test
    public void aWidgetThePreviewHasNoRoomForGoesBackToItsPage() throws Exception {
        Context context = LauncherMain.newProcess();
        for (String[] app : LauncherMain.APPS) {
            LauncherMain.installApp(context, app[0], app[1]);
        }
        ComponentName provider = new ComponentName("com.example.weather", "com.example.weather.Widget");
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = provider;
        info.providerInfo = new ActivityInfo();
        info.providerInfo.packageName = provider.getPackageName();
        info.providerInfo.name = provider.getClassName();
        info.providerInfo.applicationInfo = context.getPackageManager()
                .getApplicationInfo(provider.getPackageName(), 0);
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        shadowOf(manager).addInstalledProvider(info);
        shadowOf(manager).addBoundWidget(5, info);
        // A 2x2 widget at column 1 of the first page.
        ContentValues values = new ContentValues();
        values.put(Favorites.ITEM_TYPE, Favorites.ITEM_TYPE_APPWIDGET);
        values.put(Favorites.CONTAINER, Favorites.CONTAINER_DESKTOP);
        values.put(Favorites.SCREEN, 0);
        values.put(Favorites.CELLX, 1);
        values.put(Favorites.CELLY, 0);
        values.put(Favorites.SPANX, 2);
        values.put(Favorites.SPANY, 2);
        values.put(Favorites.APPWIDGET_ID, 5);
        values.put(Favorites.APPWIDGET_PROVIDER, provider.flattenToString());
        context.getContentResolver().insert(Favorites.CONTENT_URI, values);
        Launcher launcher = LauncherMain.startHome(context);
        CellLayout page = launcher.getWorkspace().getScreenWithId(0);
        View widget = page.getChildAt(1, 0);

        // A two-column preview has no room for it at column 1.
        PreviewScreen preview = LayoutInflater.from(launcher)
                .inflate(R.layout.fragment_layout_options, null).findViewById(R.id.preview_screen);
        preview.setup(2, 4);
        preview.setAllItemsView(new ArrayList<>());
        preview.bindAppWidget((LauncherAppWidgetInfo) widget.getTag());
        preview.addWidgetBackToWorkspace();

        assertEquals(widget, page.getChildAt(1, 0));
    }
}
