/*
 * Keeps the launcher's blur wallpaper in a consistent state as the launcher moves through its
 * lifecycle. On create, once the wallpaper read permission is granted, it checks whether this
 * user's wallpaper setup has completed. If the user has neither a static image nor a normal live
 * wallpaper, it schedules a reset job and queues blur wallpaper migration on a background thread.
 * On start, while the user is in the foreground, a current blur wallpaper is either restored from
 * the saved tile or reset to the default. A flag set during create makes the first start skip this
 * work when a reset job is already pending.
 */
package net.ixlalor.launcher.wallpaper;

import android.app.WallpaperManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import android.content.ComponentName;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.os.UserHandle;

import net.ixlalor.launcher.JobBuilderWrapper;
import net.ixlalor.launcher.LauncherApplication;
import net.ixlalor.launcher.compat.UserManagerCompat;
import net.ixlalor.launcher.PreferencesHelper;
import net.ixlalor.launcher.migrate.MigrationManager;
import net.ixlalor.launcher.migrate.ResetWallpaperService;
import net.ixlalor.launcher.util.Logger;
import net.ixlalor.launcher.wallpaper.tileinfo.WallpaperTileInfo;
import net.ixlalor.launcher.wallpaper.util.WallpaperUtils;

public class BlurWallpaperEventHandler implements LifecycleObserver {
    private static final String TAG = BlurWallpaperEventHandler.class.getSimpleName();
    /**
     * One thread shared by every instance, started once when the class loads, so the handler below
     * always gets a running looper.
     */
    private static final HandlerThread handlerThread = new HandlerThread(TAG);

    static {
        handlerThread.start();
    }

    /**
     * Posts work to the shared background thread. It is used here to keep wallpaper migration off
     * the caller's thread.
     */
    private final Handler handler;

    /**
     * Lazy singleton built with double-checked locking. The field is volatile so that a thread
     * reading it outside the lock sees a fully constructed instance.
     */
    private volatile static BlurWallpaperEventHandler sInstance;
    /**
     * Starts true and is switched by onUserForeground and onUserBackground. While it is false,
     * onLauncherStart does nothing.
     */
    private boolean userForeground = true;
    /**
     * Set by setupWallpaperForUser only after a reset job was actually scheduled. onLauncherStart
     * clears it once, so the next start does not restore or reset again on top of the pending job.
     */
    private boolean willResetWallpaper = false;

    public static BlurWallpaperEventHandler getInstance() {
        if (sInstance == null) {
            synchronized (BlurWallpaperEventHandler.class) {
                if (sInstance == null) {
                    sInstance = new BlurWallpaperEventHandler();
                }
            }
        }
        return sInstance;
    }

    private BlurWallpaperEventHandler() {
        handler = new Handler(handlerThread.getLooper());
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onLauncherCreate() {
        Context context = LauncherApplication.getAppContext();

        // Without this permission none of the setup can run. onPermissionGranted later replays
        // this method, so the work is deferred rather than lost.
        boolean granted = WallpaperUtils.checkPeekWallpaperPermission(context);
        if (!granted) {
            Logger.d(TAG, "[onLauncherCreate] read external storage permission not granted, skip");
            return;
        }

        setupWallpaperForUser(context);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onLauncherStart() {
        Logger.d(TAG, "[onLauncherStart] mUserForeground=" + userForeground);
        if (userForeground) {
            final Context context = LauncherApplication.getAppContext();
            final boolean isBlurWallpaper = WallpaperUtils.isOnePlusBlurWallpaper(context);
            Logger.d(TAG, "[onLauncherStart] mWillResetWallpaper=" + willResetWallpaper + ", isBlurWallpaper=" + isBlurWallpaper);
            // Example: on a first run, create finds setup incomplete and schedules a reset, which
            // sets the flag to true. This start only clears the flag, and the following start
            // handles the blur wallpaper normally.
            if (willResetWallpaper) {
                Logger.d(TAG, "[onLauncherStart] wallpaper is going to reset to default, skip");
                willResetWallpaper = false;
            } else {
                if (isBlurWallpaper) {
                    resetOrRestoreBlurWallpaper(context);
                }
            }
        }
    }

    /**
     * Runs the create and start steps in that order because start depends on the flag that create
     * may set.
     */
    public void onPermissionGranted() {
        Logger.d(TAG, "[onPermissionGranted]");

        onLauncherCreate();
        onLauncherStart();
    }

    public void onUserForeground() {
        userForeground = true;
    }

    public void onUserBackground() {
        userForeground = false;
    }

    /**
     * The serial number is read only for logging. The setup-completed preference decides whether
     * any first-run work happens.
     */
    private void setupWallpaperForUser(final Context context) {
        UserHandle user = Process.myUserHandle();
        long user_serial = UserManagerCompat.getInstance(context).getSerialNumberForUser(user);
        boolean wallpaperSetupCompleted = PreferencesHelper.hasWallpaperSetupCompleted(context);
        Logger.d(TAG, "[setupWallpaperForUser] user=%d, wallpaperSetupCompleted=%b", user_serial, wallpaperSetupCompleted);

        if (!wallpaperSetupCompleted) {
            Logger.d(TAG, "[setupWallpaperForUser] wallpaper has NOT been setup for user: %d", user_serial);

            boolean isStaticImage = WallpaperUtils.isStaticImageWallpaper(context);
            boolean isNormalLiveWallpaper = WallpaperUtils.isNormalLiveWallpaper(context);
            // A user-chosen image or live wallpaper is kept and setup is marked complete. Any
            // other wallpaper is replaced through the reset job.
            if (isStaticImage || isNormalLiveWallpaper) {
                Logger.d(TAG, "[setupWallpaperForUser] user is using image wallpaper or live wallpaper");
                PreferencesHelper.setWallpaperSetupCompleted(context);
            } else {
                // reset to default blur wallpaper.
                Logger.d(TAG, "[setupWallpaperForUser] setup default blur wallpaper for user");
                final JobInfo.Builder b = JobBuilderWrapper.create(new ComponentName(context, ResetWallpaperService.class));
                final JobScheduler js = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
                // If the scheduler service is unavailable, no job runs and the flag stays false,
                // so the next start may still restore or reset the wallpaper.
                if (js != null) {
                    js.schedule(b.build());
                    willResetWallpaper = true;
                }
            }
        }
        // Migration is posted whether or not setup was already complete, so it is attempted on
        // every create that passes the permission check.
        handler.post(new Runnable() {
            @Override
            public void run() {
                MigrationManager.migrateBlurWallpaper(context);
            }
        });
    }

    /**
     * A saved tile is written back as the system wallpaper. With no saved tile, the same reset job
     * used during setup is scheduled instead.
     */
    private void resetOrRestoreBlurWallpaper(Context context) {
        WallpaperTileInfo info = PreferencesHelper.getWallpaperTile(context);
        if (info == null) {
            Logger.d(TAG, "[resetOrRestoreBlurWallpaper] reset to default blur wallpaper");

            final JobInfo.Builder b = JobBuilderWrapper.create(new ComponentName(context, ResetWallpaperService.class));
            final JobScheduler js = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            if (js != null) {
                js.schedule(b.build());
            }
        } else {
            Logger.d(TAG, "[resetOrRestoreBlurWallpaper] restore to last blur wallpaper");

            info.onSave(context, WallpaperManager.FLAG_SYSTEM);
        }
    }
}
