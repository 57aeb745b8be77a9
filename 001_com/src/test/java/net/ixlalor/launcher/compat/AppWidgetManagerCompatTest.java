package net.ixlalor.launcher.compat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.os.Process;
import android.os.UserHandle;
import android.os.UserManager;

import java.lang.reflect.Field;
import java.util.HashMap;

import net.ixlalor.launcher.LauncherAppWidgetProviderInfo;
import net.ixlalor.launcher.util.ComponentKey;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowUserManager;

/** The Shelf finds the provider of a widget it shows (or waits for) among the installed ones. */
@RunWith(RobolectricTestRunner.class)
public class AppWidgetManagerCompatTest {

    /**
     * Each provider gets its own minHeight, so a found info can be told apart.
     */
    private static AppWidgetProviderInfo provider(String pkg, String cls, int minHeight) {
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = new ComponentName(pkg, cls);
        info.minHeight = minHeight;
        return info;
    }

    @Test
    public void findsTheInstalledProviderOfTheShelfWidget() throws Exception {
        // Clears the cached singleton so getInstance builds against this test's context and
        // shadows.
        Field instance = AppWidgetManagerCompat.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        Context context = RuntimeEnvironment.getApplication();
        AppWidgetProviderInfo clock = provider("com.example.clock", "com.example.clock.ClockWidget", 120);
        AppWidgetProviderInfo notes = provider("com.example.notes", "com.example.notes.NoteWidget", 60);
        UserHandle user = Process.myUserHandle();
        // The user of a running phone is unlocked; only then are its widgets listed.
        shadowOf(context.getSystemService(UserManager.class)).setUserState(user,
                ShadowUserManager.UserState.STATE_RUNNING_UNLOCKED);
        shadowOf(AppWidgetManager.getInstance(context)).addInstalledProvidersForProfile(user, clock);
        shadowOf(AppWidgetManager.getInstance(context)).addInstalledProvidersForProfile(user, notes);
        AppWidgetManagerCompat compat = AppWidgetManagerCompat.getInstance(context);

        // The 120 minHeight shows the result is the installed clock provider's info.
        LauncherAppWidgetProviderInfo found = compat.findProvider(clock.provider, user);
        assertEquals(clock.provider, found.provider);
        assertEquals(120, found.minHeight);
        // A class the package does not provide is not found, though the package has widgets.
        assertNull(compat.findProvider(new ComponentName("com.example.clock", "com.example.clock.Gone"), user));

        // The map is keyed by component and user: two providers give two entries.
        HashMap<ComponentKey, AppWidgetProviderInfo> all = compat.getAllProvidersMap();
        assertEquals(2, all.size());
        assertTrue(all.containsKey(new ComponentKey(notes.provider, user)));
    }
}
