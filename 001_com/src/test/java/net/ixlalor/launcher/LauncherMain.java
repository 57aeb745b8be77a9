package net.ixlalor.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;

import net.ixlalor.launcher.compat.AppWidgetManagerCompat;
import net.ixlalor.launcher.compat.PackageInstallerCompat;
import net.ixlalor.launcher.dynamicicon.DynamicIconManager;
import net.ixlalor.launcher.quickpage.GeneralCardManager;
import net.ixlalor.launcher.quickpage.weatherassistant.WeatherAssistantCard;
import net.ixlalor.launcher.util.TaskWorkerManager;
import net.ixlalor.shelf.card.CardManager;
import net.ixlalor.shelf.card.ChannelManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowUserManager;

/**
 * The start command of the host's part (not part of the normal test suite):
 * {@code mvn -B -q test -pl 001_com -Dtest=LauncherMain -Dsurefire.failIfNoSpecifiedTests=false}.
 * Robolectric creates the application named in the manifest, on a device that declares the
 * features the vendor's devices have, with a few apps installed; then the HOME activity starts and
 * its pages and hotseat are printed. {@code -Dactivity=<class name>} starts that activity instead and
 * prints its views.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LauncherMain {

    /** The system feature of the vendor's devices. */
    static final String HOST_FEATURE = "com.ixlalor.software.oos";

    /**
     * Several tests install these and look for their labels (Notes, Phone, Settings) on the home
     * screen.
     */
    public static final String[][] APPS = {
            {"com.android.dialer", "Phone"},
            {"com.android.messaging", "Messages"},
            {"com.android.chrome", "Chrome"},
            {"com.android.camera2", "Camera"},
            {"com.android.settings", "Settings"},
            {"com.example.notes", "Notes"},
            {"com.example.weather", "Weather"},
            {"com.example.music", "Music"},
    };

    /** Declares the host's features and unlocks its user; runs before the application is created. */
    public static void declareHostFeatures() {
        // The shadows are made with new because no application exists yet; this relies on these
        // shadows keeping their state in static fields.
        new ShadowPackageManager().setSystemFeature(HOST_FEATURE, true);
        new ShadowUserManager().setUserState(Process.myUserHandle(),
                ShadowUserManager.UserState.STATE_RUNNING_UNLOCKED);
    }

    /**
     * A new process of the launcher on the vendor's device, as each test is one: the feature is
     * declared, the process-wide singletons start anew, then the application is created.
     */
    public static Context newProcess() throws Exception {
        declareHostFeatures();
        // Each static field typed exactly as its own class is nulled, so the next getInstance
        // builds a fresh one. A singleton held under another type is not reset, and a static final
        // one makes set throw.
        for (Class<?> c : new Class<?>[]{LauncherAppState.class, TaskWorkerManager.class,
                PackageInstallerCompat.class, AppWidgetManagerCompat.class, GeneralCardManager.class,
                CardManager.class, ChannelManager.class, WeatherAssistantCard.class,
                DynamicIconManager.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        // With @LazyApplication the application is created on the first such call, after the
        // feature and user state above. A later call in the same test returns the same
        // application; only the singletons start anew.
        return RuntimeEnvironment.getApplication();
    }

    /** Installs an app with one launcher activity, as the package installer would. */
    public static ComponentName installApp(Context context, String packageName, String label) {
        // The activity is always <package>.MainActivity, which removeApp relies on.
        return installApp(context, new ComponentName(packageName, packageName + ".MainActivity"), label);
    }

    /** Installs the app of the given launcher activity, as the package installer would. */
    public static ComponentName installApp(Context context, ComponentName cn, String label) {
        ShadowPackageManager spm = shadowOf(context.getPackageManager());
        String packageName = cn.getPackageName();
        ApplicationInfo appInfo = new ApplicationInfo();
        appInfo.packageName = packageName;
        appInfo.nonLocalizedLabel = label;
        // FLAG_INSTALLED and enabled make the app count as installed and launchable.
        appInfo.flags = ApplicationInfo.FLAG_INSTALLED;
        appInfo.enabled = true;
        ActivityInfo activity = new ActivityInfo();
        activity.packageName = packageName;
        activity.name = cn.getClassName();
        activity.nonLocalizedLabel = label;
        activity.applicationInfo = appInfo;
        activity.exported = true;
        activity.enabled = true;
        PackageInfo pi = new PackageInfo();
        pi.packageName = packageName;
        pi.applicationInfo = appInfo;
        // Order matters: the package first, then its activity, then the MAIN/LAUNCHER filter,
        // which attaches to an activity already added.
        spm.installPackage(pi);
        spm.addOrUpdateActivity(activity);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        spm.addIntentFilterForActivity(cn, filter);
        return cn;
    }

    /** Uninstalls an app installed by {@link #installApp}, as the package installer would. */
    static void removeApp(Context context, String packageName) {
        ShadowPackageManager spm = shadowOf(context.getPackageManager());
        spm.removeActivity(new ComponentName(packageName, packageName + ".MainActivity"));
        spm.removePackage(packageName);
    }

    /** Starts the HOME activity and waits until the model has bound the home screen. */
    public static Launcher startHome(Context context) {
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
                .setComponent(new ComponentName(context, Launcher.class));
        Launcher launcher = Robolectric.buildActivity(Launcher.class, home).setup().get();
        waitForModel(launcher);
        return launcher;
    }

    /** Lets the loader thread finish and the main thread bind what it posted. */
    public static void waitForModel(Launcher launcher) {
        // Gives up after 10 seconds without failing; the callers' asserts catch a model that never
        // loaded. Each pass runs what the loader posted to the main looper, then sleeps 20 ms so
        // the loader thread can run.
        long end = System.currentTimeMillis() + 10000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (launcher.getModel().isModelLoaded()) {
                break;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                break;
            }
        } while (System.currentTimeMillis() < end);
        // Binds what was posted after the model reported loaded.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the Shelf's loader finish and the main thread bind its cards. */
    public static void waitForShelf(Launcher launcher) {
        long end = System.currentTimeMillis() + 10000;
        // Unlike waitForModel, a Shelf that is already bound skips the loop and gets only the
        // final idle.
        while (!launcher.getQuickPage().isBound() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                break;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lists the cells holding a TextView row by row, one line each, e.g. "  (2,3) Notes\n"; tests
     * compare these strings, so the format must stay.
     */
    static String describeCells(CellLayout layout) {
        StringBuilder sb = new StringBuilder();
        ShortcutAndWidgetContainer container = layout.getShortcutsAndWidgets();
        for (int y = 0; y < layout.getCountY(); y++) {
            for (int x = 0; x < layout.getCountX(); x++) {
                View v = container.getChildAt(x, y);
                if (v instanceof TextView) {
                    sb.append("  (").append(x).append(',').append(y).append(") ")
                            .append(((TextView) v).getText()).append('\n');
                }
            }
        }
        return sb.toString();
    }

    /**
     * Pages are numbered from 1 in screen order, not by screen id.
     */
    static String describeHome(Launcher launcher) {
        StringBuilder sb = new StringBuilder();
        Workspace workspace = launcher.getWorkspace();
        for (int i = 0; i < workspace.getScreenOrder().size(); i++) {
            sb.append("Page ").append(i + 1).append(":\n")
                    .append(describeCells(workspace.getScreenWithId(workspace.getScreenOrder().get(i))));
        }
        sb.append("Hotseat:\n").append(describeCells(launcher.getHotseat()));
        return sb.toString();
    }

    static void describeViews(View v, String indent, StringBuilder sb) {
        sb.append(indent).append(v.getClass().getName());
        if (v.getId() != View.NO_ID) {
            try {
                // An id with no resource entry throws; its name is then left out.
                sb.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (RuntimeException ignored) {
            }
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(" \"").append(((TextView) v).getText()).append('"');
        }
        sb.append('\n');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                describeViews(((ViewGroup) v).getChildAt(i), indent + "  ", sb);
            }
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void run() throws Exception {
        declareHostFeatures();
        Context context = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + context.getClass().getName() + ", host feature "
                + HOST_FEATURE + ": " + context.getPackageManager().hasSystemFeature(HOST_FEATURE));
        for (String[] app : APPS) {
            installApp(context, app[0], app[1]);
        }
        WallpaperResourcesApp.install(context);
        // The user has allowed the storage access that the wallpaper picker asks for.
        shadowOf((Application) context).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // An empty property takes the home screen path at the end.
        String activity = System.getProperty("activity", "");
        if (!activity.isEmpty()) {
            // the home screen runs first, as it does on the device whose other screens open
            startHome(context);
            // The cast is unchecked; a class that is not an Activity fails only in buildActivity.
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(activity);
            // -Dextra.<key>=<value> hands the activity the string extras its caller would
            Intent intent = new Intent(context, cls);
            // "extra." is six characters: -Dextra.title=Hi puts the string extra "title" with
            // value "Hi".
            for (String key : System.getProperties().stringPropertyNames()) {
                if (key.startsWith("extra.")) {
                    intent.putExtra(key.substring(6), System.getProperty(key));
                }
            }
            Activity a = Robolectric.buildActivity(cls, intent).setup().get();
            // A second of the activity's life, for what it loads on worker threads.
            for (int i = 0; i < 100; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            }
            StringBuilder sb = new StringBuilder();
            describeViews(a.getWindow().getDecorView(), "", sb);
            System.out.println(activity + ":\n" + sb);
            return;
        }
        Launcher launcher = startHome(context);
        System.out.println(describeHome(launcher));
    }
}
