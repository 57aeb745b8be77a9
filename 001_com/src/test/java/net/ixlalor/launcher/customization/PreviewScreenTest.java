package net.ixlalor.launcher.customization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Looper;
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
import org.robolectric.shadows.ShadowLooper;

/** The layout page's preview borrows the first page's widgets and gives them back. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PreviewScreenTest {

    /** Starts home with a 2x2 widget (id 5) at column 1 of the first page. */
    private static Launcher startHomeWithWidget() throws Exception {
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
        return LauncherMain.startHome(context);
    }

    /** The layout page's preview as its view is made, on the page's grid. */
    private static PreviewScreen newPreview(Launcher launcher, CellLayout page) {
        PreviewScreen preview = LayoutInflater.from(launcher)
                .inflate(R.layout.fragment_layout_options, null).findViewById(R.id.preview_screen);
        preview.setup(page.getCountX(), page.getCountY());
        return preview;
    }

    private static void idleLayoutThread() {
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if ("LayoutOptionsThread".equals(looper.getThread().getName())) {
                shadowOf(looper).idle();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aWidgetThePreviewHasNoRoomForGoesBackToItsPage() throws Exception {
        Launcher launcher = startHomeWithWidget();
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

    @Test
    public void closingTheLayoutPageGivesTheWidgetBackToTheFirstPage() throws Exception {
        Launcher launcher = startHomeWithWidget();
        CellLayout page = launcher.getWorkspace().getScreenWithId(0);
        View widget = page.getChildAt(1, 0);

        // The settings open the layout page: its model loads the first page into the preview.
        LayoutModel model = new LayoutModel(launcher);
        model.loadAndBindPreview();
        model.viewInflateComplete(newPreview(launcher, page));
        idleLayoutThread();
        assertNull(page.getChildAt(1, 0));

        // The settings close, releasing the model.
        model.release();

        assertEquals(widget, page.getChildAt(1, 0));
    }

    @Test
    public void openingTheLayoutPageAgainStillGivesTheWidgetBack() throws Exception {
        Launcher launcher = startHomeWithWidget();
        CellLayout page = launcher.getWorkspace().getScreenWithId(0);
        View widget = page.getChildAt(1, 0);
        LayoutModel model = new LayoutModel(launcher);
        model.loadAndBindPreview();
        PreviewScreen first = newPreview(launcher, page);
        model.viewInflateComplete(first);
        idleLayoutThread();

        // Back leaves the page; opened again, the kept page lays its items on its first preview,
        // then makes a new one.
        model.resetViewInflate();
        first.bindPreviewItems(model.getSelectedArray());
        model.viewInflateComplete(newPreview(launcher, page));
        model.release();

        assertEquals(widget, page.getChildAt(1, 0));
    }
}
