/*
 * Sets up launcher-wide state when the process starts and keeps Firebase Analytics and Crashlytics
 * collection in step with two system settings. onCreate stops early on an incompatible device and
 * kills the process for an invalid user. Otherwise it stores the application context and a copy of
 * the starting configuration, then reads the settings into Utilities before the two update methods
 * act on them. onConfigurationChanged compares each new configuration with that stored copy and
 * either kills the process or refreshes display data. The static accessors return sContext, which
 * only onCreate sets, so they depend on it having run past its checks.
 */
package net.ixlalor.launcher;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import com.google.android.gms.a.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.FileDescriptor;
import java.io.PrintWriter;

import net.ixlalor.launcher.allapps.SearchViewController;
import net.ixlalor.launcher.datacollection.AnalyticHelper;
import net.ixlalor.launcher.datacollection.CollectScheduler;
import net.ixlalor.launcher.datacollection.GoogleAnalyticsHelper;
import net.ixlalor.launcher.util.DeviceCompatible;
import net.ixlalor.launcher.util.UserValidator;

public class LauncherApplication extends Application {

    private final String TAG = LauncherApplication.class.getSimpleName();
    /**
     * onCreate pushes this one value into both Utilities and LauncherAppState, so the two start
     * with the same gesture version.
     */
    public static final int DEFAULT_FULL_SCREEN_GESTURE_VERSION = 2;

    private static Context sContext;
    /** Whether GA collection is on, as last set by setGaAnalyticsEnable. */
    public static boolean GA_ANALYTICS_ENABLE;
    private static final Tracker sGATracker = new Tracker();
    /**
     * Configuration last applied; it is compared against each incoming change and overwritten with
     * it.
     */
    private Configuration mOldConfig;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.d(TAG, "onConfigurationChanged# old: " + mOldConfig);
        Log.d(TAG, "onConfigurationChanged# new: " + newConfig);
        if (mOldConfig == null) {
            super.onConfigurationChanged(newConfig);
            return;
        }

        // Both dimensions must differ, and the old and new shapes must both be portrait, for the
        // process to be killed. For example, 411x869 to 384x832 kills it. A rotation from 411x869
        // to 869x411 changes both dimensions but fails the portrait test on the new one, so
        // display data is refreshed instead.
        if (mOldConfig.screenWidthDp != newConfig.screenWidthDp
                && mOldConfig.screenHeightDp != newConfig.screenHeightDp) {
            if (mOldConfig.screenHeightDp > mOldConfig.screenWidthDp
                    && newConfig.screenHeightDp > newConfig.screenWidthDp) {
                Utilities.killProcess("LauncherApplication# resolution changed");
                return;
            }
        }

        // Copies the new values into the stored instance so the next change is compared against
        // this one.
        mOldConfig.setTo(newConfig);
        Utilities.updateDisplay(sContext);

        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // On an incompatible device sContext and mOldConfig stay null, so later calls that use
        // sContext will throw; onConfigurationChanged then only hands the change on.
        if (!DeviceCompatible.compatible(this)) {
            return;
        }

        if (!UserValidator.isValid(this)) {
            Utilities.killProcess("LauncherApplication#onCreate");
            return;
        }

        sContext = this.getApplicationContext();
        mOldConfig = new Configuration(getResources().getConfiguration());
        Utilities.updateDisplay(sContext);

        LauncherAppState launcherAppState = null;
        // getInstance may throw IllegalStateException; launcherAppState then stays null, which the
        // check before setFullScreenGestureVersion guards.
        try {
            launcherAppState = LauncherAppState.getInstance(sContext);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            Utilities.killProcess("LauncherApplication#onCreate");
        }

        final ContentResolver cr = sContext.getContentResolver();
        // A missing setting reads as -77, which is not 1, so an absent value counts as not joined.
        Utilities.setUserJoinStabilityProgram(Settings.System.getInt(
                cr, "oem_join_stability_plan_settings", -77) == 1);
        // Must follow the setter above, because isCrashlyticsEnabled reads the stability flag it
        // sets; GA likewise reads the user-experience flag set just below.
        updateCrashlyticsEnabledStatus();

        Utilities.setUserJoinUserExperienceProgram(Settings.System.getInt(
                cr, "oem_join_user_plan_settings", -77) == 1);
        updateGAEnableStatus();
        AnalyticHelper.init(sContext);
        new CollectScheduler().activateDataCollectionJob(sContext);
        SearchViewController.applicationCreated(this);
        Utilities.setFullScreenGestureVersion(DEFAULT_FULL_SCREEN_GESTURE_VERSION);
        if (launcherAppState != null) {
            launcherAppState.setFullScreenGestureVersion(
                    DEFAULT_FULL_SCREEN_GESTURE_VERSION);
        }
        Log.d(TAG, "onCreate set getApplicationContext");
        // Use the legacy merge sort for Arrays/Collections sorting
        System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
    }

    /**
     * Same effect as setGaAnalyticsEnable(isGaAnalyticsEnable()); it syncs the static flag and
     * Firebase collection with the current user-experience flag.
     */
    public void updateGAEnableStatus() {
        if (isGaAnalyticsEnable()) {
            setGaAnalyticsEnable(true);
        } else {
            setGaAnalyticsEnable(false);
        }
    }

    /**
     * Catches NoClassDefFoundError as well as Exception, so a Crashlytics failure does not escape
     * onCreate.
     */
    public void updateCrashlyticsEnabledStatus() {
        try {
            if (isCrashlyticsEnabled()) {
                setCrashlyticsEnabled(true);
            } else {
                setCrashlyticsEnabled(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (NoClassDefFoundError e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();

        // Nothing was set up when onCreate returned early (sContext is not this application's then).
        if (sContext != getApplicationContext()) {
            return;
        }
        LauncherAppState launcherAppState = LauncherAppState.getInstance(sContext);
        launcherAppState.onTerminate();
    }

    public static Context getAppContext() {
        return sContext;
    }

    static {
        // Runs at class load, before onCreate has copied the settings into Utilities, so it logs
        // whatever Utilities holds at that point.
        if (isGaAnalyticsEnable()) {
            Log.d(GoogleAnalyticsHelper.TAG, "enable GA service");
        }
    }

    private void setGaAnalyticsEnable(boolean enable) {
        GA_ANALYTICS_ENABLE = enable;
        FirebaseAnalytics.getInstance(this).setAnalyticsCollectionEnabled(enable);
        Log.d(GoogleAnalyticsHelper.TAG,
                "setGaAnalyticsEnable - " + enable);
    }

    private void setCrashlyticsEnabled(boolean enabled) {
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(enabled);
        Log.d(GoogleAnalyticsHelper.TAG,
                "setCrashlyticsEnabled - " + enabled);
    }

    /**
     * Prints the build details, then the configuration of the application, app-state and activity
     * contexts.
     */
    public void dump(String prefix, FileDescriptor fd,
                     PrintWriter writer, String[] args, Launcher launcher) {
        writer.println(prefix + "Build:");
        writer.println(prefix + "  flavor=quickstepO2 buildType: release");
        writer.println(prefix + "  version " + Utilities.getVersion(getApplicationContext()));
        writer.println(prefix + "  resourceFolder=" + getResources()
                .getString(R.string.resource_folder));
        writer.println(prefix + "Context: ");
        printContextConfiguration(prefix, writer, "application", getAppContext());
        printContextConfiguration(prefix, writer, "appState",
                LauncherAppState.getInstanceNoCreate().getContext());
        printContextConfiguration(prefix, writer, "activity", launcher);
    }

    private void printContextConfiguration(String prefix, PrintWriter writer,
                                           String name, Context context) {
        // Null contexts are skipped, so a null launcher just omits the activity entry.
        if (context != null) {
            writer.println(prefix + "  " + name + "=" + context);
            writer.println(prefix + "  config=" + context.getResources().getConfiguration());
        }
    }

    public static boolean isGaAnalyticsEnable() {
        return Utilities.isUserJoinUserExperienceProgram();
    }

    /**
     * Whether send crash report.
     *
     * Report condition:
     * 1. network
     * 2. user agree join improvement
     *
     * @return if true, should send report.
     */
    public static boolean isCrashlyticsEnabled() {
        // Any nonzero permission state counts as network allowed; a report needs that and
        // stability-program membership both.
        int network = Utilities.getOneplusPermissionState(sContext);
        Log.d("Launcher.Crashlytics", "isCrashlyticsEnabled - user agree launcher to "
                + "access network? " + network
                + ", user join stability improvement plan? "
                + Utilities.isUserJoinStabilityProgram());

        return Utilities.isUserJoinStabilityProgram()
                && (network != 0);
    }

    /** The tracker of the older GA helper (util.GoogleAnalyticsHelper); its hits end in logGAEvent. */
    public static Tracker getGATracker() {
        return sGATracker;
    }

    /**
     * Writes to logcat only when the system property equals "on", ignoring case; the empty default
     * leaves logging off. The event always goes to Firebase through sContext.
     */
    public static void logGAEvent(String eventName, Bundle data) {
        if (Utilities.getSystemProperty("net.ixlalor.launcher.ga.testingmode.showlog",
                "").equalsIgnoreCase("on")) {
            Log.i("GA_TESTING", "eventName = " + eventName
                    + ", data = " + data);
        }
        FirebaseAnalytics.getInstance(sContext).logEvent(eventName, data);
    }
}
