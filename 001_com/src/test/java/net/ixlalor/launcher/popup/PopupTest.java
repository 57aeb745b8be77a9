package net.ixlalor.launcher.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static androidx.test.platform.app.InstrumentationRegistry.getInstrumentation;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.LauncherApps;
import android.content.pm.ShortcutInfo;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.os.UserHandle;
import android.os.UserManager;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import net.ixlalor.launcher.AbstractFloatingView;
import net.ixlalor.launcher.AppInfo;
import net.ixlalor.launcher.BubbleTextView;
import net.ixlalor.launcher.ItemInfo;
import net.ixlalor.launcher.Launcher;
import net.ixlalor.launcher.LauncherMain;
import net.ixlalor.launcher.LauncherState;
import net.ixlalor.launcher.PreferencesHelper;
import net.ixlalor.launcher.WorkspaceItemInfo;
import net.ixlalor.launcher.compat.AppWidgetManagerCompat;
import net.ixlalor.launcher.compat.LauncherAppsCompat;
import net.ixlalor.launcher.notification.NotificationItemView;
import net.ixlalor.launcher.notification.NotificationListener;
import net.ixlalor.launcher.shortcuts.DeepShortcutManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowLauncherApps;
import org.robolectric.shadows.ShadowUserManager;

/** The long-press popup of a home-screen icon. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(shadows = PopupTest.HostLauncherApps.class)
public class PopupTest {

    /**
     * The host's LauncherApps, which starts shortcuts and app info pages and answers queries for
     * manifest shortcuts too (Robolectric's does neither).
     */
    @Implements(LauncherApps.class)
    public static class HostLauncherApps extends ShadowLauncherApps {
        static final List<String> started = new ArrayList<>();

        @Implementation
        @Override
        protected List<ShortcutInfo> getShortcuts(LauncherApps.ShortcutQuery query, UserHandle user) {
            query.setQueryFlags(LauncherApps.ShortcutQuery.FLAG_MATCH_DYNAMIC
                    | LauncherApps.ShortcutQuery.FLAG_MATCH_PINNED);
            return super.getShortcuts(query, user);
        }

        @Implementation
        @Override
        protected void startShortcut(String packageName, String shortcutId, Rect sourceBounds,
                Bundle startActivityOptions, UserHandle user) {
            started.add("shortcut " + packageName + "/" + shortcutId);
        }

        @Implementation
        @Override
        protected void startAppDetailsActivity(ComponentName component, UserHandle user,
                Rect sourceBounds, Bundle opts) {
            started.add("details " + component.getPackageName());
        }
    }

    private static List<TextView> texts(View v, List<TextView> out) {
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add((TextView) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
        return out;
    }

    private static TextView find(View root, String text) {
        for (TextView t : texts(root, new ArrayList<>())) {
            if (t.getText().toString().equals(text)) {
                return t;
            }
        }
        return null;
    }

    private static BubbleTextView findIcon(View v) {
        if (v instanceof BubbleTextView) {
            return (BubbleTextView) v;
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                BubbleTextView icon = findIcon(((ViewGroup) v).getChildAt(i));
                if (icon != null) {
                    return icon;
                }
            }
        }
        return null;
    }

    /** What the icon draws at its top right: "" for nothing, "dot", or the count in the dot. */
    private static String dot(BubbleTextView icon) {
        Canvas canvas = new Canvas();
        icon.draw(canvas);
        ShadowCanvas drawn = shadowOf(canvas);
        return drawn.getTextHistoryCount() > 0 ? drawn.getDrawnTextEvent(0).text
                : drawn.hasDrawnCircle() ? "dot" : "";
    }

    /** The host posts a notification of the package, with the number, to the connected listener. */
    private static StatusBarNotification post(NotificationListener listener, String pkg, int number) {
        Notification n = new Notification.Builder(listener, "chan").setContentTitle("Ann")
                .setContentText("See you at 5").setNumber(number).build();
        StatusBarNotification notification = new StatusBarNotification(pkg, pkg, 1, null, 0, 0, n,
                Process.myUserHandle(), null, 0);
        shadowOf(listener).addActiveNotification(notification);
        listener.onNotificationPosted(notification);
        return notification;
    }

    /**
     * A new process: the wrappers of system services that an earlier test of this process made
     * hold its services, not this test's host ones.
     */
    private static Context newProcess() throws Exception {
        Context context = LauncherMain.newProcess();
        for (Class<?> c : new Class<?>[]{DeepShortcutManager.class, LauncherAppsCompat.class,
                AppWidgetManagerCompat.class}) {
            Field instance = c.getDeclaredField("sInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        return context;
    }

    private static List<String> labels(Launcher launcher, List<SystemShortcut> shortcuts) {
        List<String> labels = new ArrayList<>();
        for (SystemShortcut shortcut : shortcuts) {
            labels.add(launcher.getString(shortcut.labelResId));
        }
        return labels;
    }

    /** App info for every app; widgets only for an app that has some; install for one still to come. */
    @Test
    public void systemShortcutsFollowTheApp() throws Exception {
        Context context = newProcess();
        ComponentName notes = LauncherMain.installApp(context, "com.example.notes", "Notes");
        ComponentName clock = LauncherMain.installApp(context, "com.example.clock", "Clock");
        AppWidgetProviderInfo widget = new AppWidgetProviderInfo();
        widget.provider = new ComponentName("com.example.clock", "com.example.clock.Widget");
        shadowOf(AppWidgetManager.getInstance(context)).addInstalledProvidersForProfile(
                Process.myUserHandle(), widget);
        // The user is unlocked, as on a device past its lock screen.
        shadowOf(context.getSystemService(UserManager.class)).setUserState(Process.myUserHandle(),
                ShadowUserManager.UserState.STATE_RUNNING_UNLOCKED);
        Launcher launcher = LauncherMain.startHome(context);
        SystemShortcutFactory factory = SystemShortcutFactory.INSTANCE.get(launcher);

        WorkspaceItemInfo item = new WorkspaceItemInfo();
        item.user = Process.myUserHandle();
        item.intent = AppInfo.makeLaunchIntent(notes);
        assertEquals("[App info]", labels(launcher, factory.getEnabledShortcuts(launcher, item)).toString());
        item.intent = AppInfo.makeLaunchIntent(clock);
        assertEquals("[App info, Widgets]",
                labels(launcher, factory.getEnabledShortcuts(launcher, item)).toString());
        item.intent = AppInfo.makeLaunchIntent(new ComponentName("com.example.game", "com.example.game.Main"));
        item.status = WorkspaceItemInfo.FLAG_RESTORED_ICON;
        assertEquals("[App info, Install]",
                labels(launcher, factory.getEnabledShortcuts(launcher, item)).toString());
    }

    /** The widgets action opens the system's widget picker; the widget picked there goes on the Shelf. */
    @Test
    public void aWidgetPickedThroughTheWidgetsActionIsAddedToTheShelf() throws Exception {
        Context context = newProcess();
        ComponentName clock = LauncherMain.installApp(context, "com.example.clock", "Clock");
        AppWidgetProviderInfo widget = new AppWidgetProviderInfo();
        widget.provider = new ComponentName("com.example.clock", "com.example.clock.Widget");
        widget.providerInfo = new ActivityInfo();
        widget.providerInfo.packageName = "com.example.clock";
        widget.providerInfo.name = "com.example.clock.Widget";
        widget.providerInfo.applicationInfo = context.getPackageManager()
                .getApplicationInfo("com.example.clock", 0);
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        shadowOf(manager).addInstalledProvider(widget);
        shadowOf(manager).addInstalledProvidersForProfile(Process.myUserHandle(), widget);
        shadowOf(manager).setAllowedToBindAppWidgets(true);
        Launcher launcher = LauncherMain.startHome(context);
        LauncherMain.waitForShelf(launcher);
        WorkspaceItemInfo item = new WorkspaceItemInfo();
        item.user = Process.myUserHandle();
        item.intent = AppInfo.makeLaunchIntent(clock);

        new SystemShortcut.Widgets().getOnClickListener(launcher, item).onClick(new View(launcher));
        ShadowActivity.IntentForResult pick = shadowOf(launcher).getNextStartedActivityForResult();
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_PICK, pick.intent.getAction());
        // The picker binds its id to the widget the user picks, and returns the id.
        int id = pick.intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
        manager.bindAppWidgetIdIfAllowed(id, widget.provider);
        shadowOf(launcher).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(launcher.getQuickPage().getDataProvider().getItemForComponent(2, widget.provider));
    }

    @Test
    public void longPressShowsShortcutsAndNotificationsThatActAndSwipeAway() throws Exception {
        Context context = newProcess();
        for (String[] app : LauncherMain.APPS) {
            LauncherMain.installApp(context, app[0], app[1]);
        }
        HostLauncherApps.started.clear();
        Launcher launcher = LauncherMain.startHome(context);
        BubbleTextView icon = findIcon(launcher.getWorkspace());
        ComponentName cn = ((ItemInfo) icon.getTag()).getTargetComponent();
        String pkg = cn.getPackageName();

        // The app publishes a shortcut, and has posted a notification.
        ShortcutInfo shortcut = new ShortcutInfo.Builder(context.createPackageContext(pkg, 0), "compose")
                .setShortLabel("Compose").setActivity(cn)
                .setIntent(new Intent(Intent.ACTION_VIEW)).build();
        shadowOf(context.getSystemService(LauncherApps.class)).addDynamicShortcut(shortcut);
        NotificationListener listener = Robolectric.setupService(NotificationListener.class);
        listener.onListenerConnected();
        post(listener, pkg, 0);

        icon.performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        PopupContainerWithArrow popup = (PopupContainerWithArrow) AbstractFloatingView
                .getOpenView(launcher, AbstractFloatingView.TYPE_ACTION_POPUP);
        assertNotNull(popup);
        List<String> shown = new ArrayList<>();
        for (TextView t : texts(popup, new ArrayList<>())) {
            shown.add(t.getText().toString());
        }
        // No widgets and installed: app info is the only system shortcut.
        assertEquals("[Ann, See you at 5, Compose, App info]", shown.toString());

        find(popup, "Compose").performClick();
        assertEquals("[shortcut " + pkg + "/compose]", HostLauncherApps.started.toString());
        assertTrue(!popup.isOpen());

        icon.performLongClick();
        popup = (PopupContainerWithArrow) AbstractFloatingView.getOpenView(launcher,
                AbstractFloatingView.TYPE_ACTION_POPUP);
        find(popup, "App info").performClick();
        assertEquals("details " + pkg, HostLauncherApps.started.get(1));

        // A swipe across the notification row dismisses the notification, in the system too.
        icon.performLongClick();
        popup = (PopupContainerWithArrow) AbstractFloatingView.getOpenView(launcher,
                AbstractFloatingView.TYPE_ACTION_POPUP);
        shadowOf(Looper.getMainLooper()).idle();
        NotificationItemView row = (NotificationItemView) popup.getChildAt(0);
        long t = SystemClock.uptimeMillis();
        int w = row.getWidth();
        assertTrue(w > 0);
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w - 5, 10, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, w / 4f, 10, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, w / 4f, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(launcher.getPopupDataProvider()
                .getNotificationInfosForItem((ItemInfo) icon.getTag()).isEmpty());
        assertEquals(0, listener.getActiveNotifications().length);
    }

    /** The listener's notifications show as dots on the app's home and drawer icons. */
    @Test
    public void notificationsDotTheAppsIcons() throws Exception {
        Context context = newProcess();
        for (String[] app : LauncherMain.APPS) {
            LauncherMain.installApp(context, app[0], app[1]);
        }
        Launcher launcher = LauncherMain.startHome(context);
        BubbleTextView icon = findIcon(launcher.getWorkspace());
        String pkg = ((ItemInfo) icon.getTag()).getTargetComponent().getPackageName();
        launcher.getStateManager().goToState(LauncherState.ALL_APPS);
        shadowOf(Looper.getMainLooper()).idle();
        BubbleTextView drawerIcon = (BubbleTextView) find(launcher.getAppsView().getActiveRecyclerView(),
                icon.getText().toString());
        NotificationListener listener = Robolectric.setupService(NotificationListener.class);
        listener.onListenerConnected();

        StatusBarNotification notification = post(listener, pkg, 3);
        assertEquals("dot dot", dot(icon) + " " + dot(drawerIcon));
        // Back from the settings with the number style chosen, the dots show the count.
        PreferencesHelper.setNotificationType(launcher, PreferencesHelper.NOTIFICATION_NUMBER);
        getInstrumentation().callActivityOnResume(launcher);
        assertEquals("3 3", dot(icon) + " " + dot(drawerIcon));
        listener.onNotificationRemoved(notification);
        assertEquals(" ", dot(icon) + " " + dot(drawerIcon));
        // The system's notification dots are off.
        Settings.Secure.putInt(context.getContentResolver(), "notification_badging", 0);
        post(listener, pkg, 3);
        assertEquals(" ", dot(icon) + " " + dot(drawerIcon));
    }
}
