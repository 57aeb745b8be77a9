package net.ixlalor.launcher.dynamicicon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.util.Calendar;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import net.ixlalor.launcher.BubbleTextView;
import net.ixlalor.launcher.ItemInfo;
import net.ixlalor.launcher.Launcher;
import net.ixlalor.launcher.LauncherMain;
import net.ixlalor.launcher.LauncherModel;
import net.ixlalor.launcher.LauncherSettings.Favorites;
import net.ixlalor.launcher.ShortcutAndWidgetContainer;
import net.ixlalor.launcher.dynamicicon.clock.ClockFastBitmapDrawable;
import net.ixlalor.launcher.folder.FolderIcon;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class DynamicIconManagerTest {

    /** Lets the main thread and the loader thread pass on what they post to each other. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            CountDownLatch done = new CountDownLatch(1);
            LauncherModel.runOnWorkerThread(done::countDown);
            done.await(10, TimeUnit.SECONDS);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Bitmap homeIcon(Launcher launcher, ComponentName cn) {
        for (ItemInfo item : launcher.getModel().getDataModel().itemsIdMap) {
            if (cn.equals(item.getTargetComponent())) {
                View view = launcher.getWindow().getDecorView().findViewWithTag(item);
                return ((BubbleTextView) view).getIcon().getBitmap();
            }
        }
        return null;
    }

    @Test
    public void theClockAndCalendarHomeIconsFollowTheTimeZone() throws Exception {
        Context context = LauncherMain.newProcess();
        ComponentName clock = DynamicIconManager.COMPONENT_NAME_DESKCLOCK;
        ComponentName calendar = DynamicIconManager.COMPONENT_NAME_CALENDAR;
        LauncherMain.installApp(context, clock, "Clock");
        LauncherMain.installApp(context, calendar, "Calendar");
        AlarmManager alarmManager = context.getSystemService(AlarmManager.class);
        alarmManager.setTimeZone("Pacific/Kiritimati");
        Launcher launcher = LauncherMain.startHome(context);
        settle();
        Bitmap calendarBefore = homeIcon(launcher, calendar);

        // 25 hours west: another hour and another day. The minute is not to pass meanwhile.
        while (Calendar.getInstance().get(Calendar.SECOND) > 55) {
            Thread.sleep(100);
        }
        alarmManager.setTimeZone("Pacific/Pago_Pago");
        context.sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED));
        settle();

        Calendar now = Calendar.getInstance();
        DynamicIconManager manager = DynamicIconManager.getInstance();
        // The home clock shows the new hour: its hands' angles are in the drawing's description.
        ClockFastBitmapDrawable clockIcon =
                (ClockFastBitmapDrawable) manager.getDynamicIconDrawable(clock, false);
        clockIcon.updateTime(now.get(Calendar.HOUR), now.get(Calendar.MINUTE));
        assertEquals(shadowOf(DynamicIconUtil.getCompleteBitmapInfo(clockIcon).icon).getDescription(),
                shadowOf(homeIcon(launcher, clock)).getDescription());
        // The home calendar was drawn again, with the new day.
        assertNotSame(calendarBefore, homeIcon(launcher, calendar));
        Canvas canvas = new Canvas(Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888));
        manager.getDynamicIconDrawable(calendar, false).draw(canvas);
        assertEquals(String.valueOf(now.get(Calendar.DATE)), shadowOf(canvas).getDrawnTextEvent(0).text);
    }

    /** The calendar's icon in a folder on the page (the folder's first app). */
    private static Bitmap folderIcon(Launcher launcher) {
        ShortcutAndWidgetContainer c = launcher.getWorkspace().getScreenWithId(0).getShortcutsAndWidgets();
        for (int i = 0; i < c.getChildCount(); i++) {
            if (c.getChildAt(i) instanceof FolderIcon) {
                View app = ((FolderIcon) c.getChildAt(i)).getFolder().getItemsInReadingOrder().get(0);
                return ((BubbleTextView) app).getIcon().getBitmap();
            }
        }
        return null;
    }

    @Test
    public void theCalendarIconInAFolderFollowsTheTimeZone() throws Exception {
        Context context = LauncherMain.newProcess();
        ComponentName calendar = DynamicIconManager.COMPONENT_NAME_CALENDAR;
        LauncherMain.installApp(context, calendar, "Calendar");
        AlarmManager alarmManager = context.getSystemService(AlarmManager.class);
        alarmManager.setTimeZone("Pacific/Kiritimati");
        Launcher launcher = LauncherMain.startHome(context);
        settle();
        // The calendar goes into a folder on the first page.
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put(Favorites.ITEM_TYPE, Favorites.ITEM_TYPE_FOLDER);
        values.put(Favorites.CONTAINER, Favorites.CONTAINER_DESKTOP);
        values.put(Favorites.SCREEN, 0);
        values.put(Favorites.CELLX, 3);
        values.put(Favorites.CELLY, 3);
        values.put(Favorites.TITLE, "Tools");
        int folderId = Integer.parseInt(resolver.insert(Favorites.CONTENT_URI, values).getLastPathSegment());
        values.clear();
        values.put(Favorites.CONTAINER, folderId);
        values.put(Favorites.CELLX, 0);
        values.put(Favorites.CELLY, 0);
        resolver.update(Favorites.CONTENT_URI, values, Favorites.INTENT + " LIKE ?",
                new String[]{"%component=" + calendar.getPackageName() + "/%"});
        launcher.getModel().forceReload();
        settle();
        Bitmap before = folderIcon(launcher);

        // 25 hours west: another day. The calendar in the folder is drawn again.
        alarmManager.setTimeZone("Pacific/Pago_Pago");
        context.sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED));
        settle();
        assertNotSame(before, folderIcon(launcher));
    }
}
