/*
 * Tracks the lock-screen wallpaper, the home wallpaper and the live wallpaper component, using
 * strings from WallpaperUtils.getBitmapHash and the component's short name. Changes the launcher
 * did not make are reported to a single callback. init records a baseline, and onWallpaperChanged
 * recomputes the state on the wallpaper executor and compares it with the previous snapshot.
 * setWallpaperChangedByUs marks a screen, so its next detected change is routed to the wallpapers
 * view or dropped instead of reaching the callback. No update runs while setUserForeground(false)
 * is in effect.
 */
package net.ixlalor.launcher.wallpaper;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.ixlalor.sdk.wrapper.android.app.OpWallpaperManager;

import net.ixlalor.launcher.Launcher;
import net.ixlalor.launcher.LauncherAppState;
import net.ixlalor.launcher.util.Logger;

public class WallpaperMonitor {

    private static final String TAG = WallpaperMonitor.class.getSimpleName();

    /**
     * Volatile so that the double-checked locking in getInstance sees a fully built instance.
     */
    private static volatile WallpaperMonitor instance;

    private final WallpaperManager wallpaperManager;
    private WallpaperState previousState;
    private WallpaperState currentState;
    private WallpaperChangeCallback callback;
    // Index 0 is the lock screen, index 1 the home screen
    private boolean[] wallpaperChangedByUs = {false, false};
    /**
     * When false, updateWallpaperState returns before scheduling anything, and a task already
     * scheduled skips dispatching.
     */
    private boolean userForeground = true;

    interface WallpaperChangeCallback {
        void onWallpaperChanged(int screen);
    }

    private WallpaperMonitor(Context context) {
        wallpaperManager = WallpaperManager.getInstance(context);
        previousState = new WallpaperState();
        currentState = new WallpaperState();
    }

    /**
     * Returns null if the instance does not exist yet and context is null. Only the application
     * context is used to get the WallpaperManager.
     */
    public static WallpaperMonitor getInstance(Context context) {
        if (instance == null) {
            synchronized (WallpaperMonitor.class) {
                if (instance == null && context != null) {
                    instance = new WallpaperMonitor(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Records the real wallpapers without notifying. Without it, the first onWallpaperChanged
     * would compare against the empty initial state.
     */
    public void init(){
        updateWallpaperState(false);
    }

    public void onWallpaperChanged() {
        updateWallpaperState(true);
    }

    /**
     * Only one callback is held; a later call replaces it, and null stops notifications.
     */
    public void setCallback(WallpaperChangeCallback callback) {
        this.callback = callback;
    }

    /**
     * Valid screens are 0 (lock) and 1 (home); other values are logged and ignored. The flag stays
     * set until dispatchWallpaperChanges clears it.
     */
    void setWallpaperChangedByUs(int screen) {
        if (screen < 0 || screen >= wallpaperChangedByUs.length) {
            Logger.w(TAG, "[setWallpaperChangedByUs] invalid screen: %d", screen);
            return;
        }
        wallpaperChangedByUs[screen] = true;
    }

    public void setUserForeground(boolean userForeground) {
        this.userForeground = userForeground;
    }

    private void updateWallpaperState(final boolean notifyChange) {
        if (!userForeground) {
            Logger.d(TAG, "updateWallpaperState# user is not foreground, skip.");
            return;
        }
        WallpaperWorker.getWallpaperExecutor().execute(new Runnable() {
            @Override
            public void run() {
                String wallpaperComponent = getWallpaperComponentName();
                Bitmap lockWallpaper = OpWallpaperManager.getKeyguardBitmap(wallpaperManager);
                final Drawable homeWallpaper = wallpaperManager.getDrawable();
                Bitmap homeWallpaperBitmap = homeWallpaper instanceof BitmapDrawable
                        ? ((BitmapDrawable) homeWallpaper).getBitmap() : null;

                long startTime = System.currentTimeMillis();
                // previousState is replaced by a copy of currentState before currentState's fields
                // are overwritten, so the comparison sees the last computed values.
                previousState = new WallpaperState(currentState);
                currentState.component = wallpaperComponent;
                Logger.d(TAG, "wallpaper component: '%s' -> '%s'",
                        previousState.component, currentState.component);
                currentState.lockHash = WallpaperUtils.getBitmapHash(lockWallpaper);
                Logger.d(TAG, "lock wallpaper hash: '%s' -> '%s'",
                        previousState.lockHash, currentState.lockHash);
                currentState.homeHash = WallpaperUtils.getBitmapHash(homeWallpaperBitmap);
                Logger.d(TAG, "home wallpaper hash: '%s' -> '%s'",
                        previousState.homeHash, currentState.homeHash);
                long endTime = System.currentTimeMillis();
                Logger.d(TAG, "compute wallpaper hashes took %dms", (endTime - startTime));
                if (notifyChange) {
                    // Foreground is checked again because it may change between scheduling and
                    // running. The new state is still kept as the baseline for the next update.
                    if (!userForeground) {
                        Logger.d(TAG, "updateWallpaperState# user is not foreground, skip.");
                        return;
                    }
                    dispatchWallpaperChanges();
                } else {
                    Logger.d(TAG, "only update wallpaper hashes and wallpaper component");
                }
            }
        });
    }

    private void dispatchWallpaperChanges() {
        // A null previous value counts as unchanged. For example, previous home "a" and current
        // "b" mark a change, and previous "a" with a null current also counts as changed.
        boolean lockChanged = previousState.lockHash != null &&
                !previousState.lockHash.equals(currentState.lockHash);
        boolean homeChanged = previousState.homeHash != null &&
                !previousState.homeHash.equals(currentState.homeHash);
        boolean componentChanged = previousState.component != null &&
                !previousState.component.equals(currentState.component);

        boolean callbackDispatched = false;

        LauncherAppState app = LauncherAppState.getInstance();

        if (lockChanged) {
            Logger.d(TAG, "lock screen wallpaper changed, changed by us? %b",
                    wallpaperChangedByUs[0]);
            // A lock change the launcher made goes to a visible wallpapers view as a save of
            // screen 0. Otherwise the callback gets screen 0.
            if (wallpaperChangedByUs[0]) {
                Launcher launcher = Launcher.getLauncher(app.getLauncher());
                if (launcher != null && launcher.isWallpapersViewVisible()) {
                    WallpapersContainerView wallpapersView = launcher.getWallpapersView();
                    if (wallpapersView != null) {
                        wallpapersView.onWallpaperSaved(0);
                    }
                }
            } else if (callback != null) {
                callback.onWallpaperChanged(0);
            }
        }
        if (homeChanged) {
            Logger.d(TAG, "home screen wallpaper changed, changed by us? %b",
                    wallpaperChangedByUs[1]);
            // A home change the launcher made reaches neither the callback nor the wallpapers view
            // here; WallpaperChangedReceiver reports home saves on its first-frame broadcast.
            if (callback != null && !wallpaperChangedByUs[1]) {
                callbackDispatched = true;
                callback.onWallpaperChanged(1);
            }
        }
        // A new live wallpaper component counts as a home change only if the home hash did not
        // already notify. It notifies for a static wallpaper (no component) or a normal live
        // wallpaper, and skips the blur wallpaper, as the other wallpaper checks do.
        if (!callbackDispatched && componentChanged) {
            Logger.d(TAG, "wallpaper component changed, changed by us? %b",
                    wallpaperChangedByUs[1]);
            // Gives null when the name has no '/' separator, such as the empty name
            // getWallpaperComponentName returns when no live wallpaper is set.
            ComponentName componentName =
                    ComponentName.unflattenFromString(currentState.component);
            if ((componentName == null || WallpaperUtils.isNormalLiveWallpaper(
                    app.getContext())) && callback != null && !wallpaperChangedByUs[1]) {
                callback.onWallpaperChanged(1);
            }
        }
        // A lock change alone leaves a pending home flag in place.
        if (lockChanged) {
            // Clear the lock screen flag when the lock wallpaper changed, and the home flag when the
            // home wallpaper changed or the lock one did not.
            wallpaperChangedByUs[0] = false;
        }
        // So a change to the component alone clears the home flag but keeps a pending lock flag.
        if (homeChanged || !lockChanged) {
            wallpaperChangedByUs[1] = false;
        }
    }

    /**
     * Never returns null: an empty string stands for no live wallpaper.
     */
    private String getWallpaperComponentName() {
        WallpaperInfo wallpaperInfo = wallpaperManager.getWallpaperInfo();
        return wallpaperInfo == null || wallpaperInfo.getComponent() == null ? "" :
                wallpaperInfo.getComponent().flattenToShortString();
    }

    /**
     * A mutable snapshot. A new one starts with three empty strings, and the copy constructor
     * copies the field references.
     */
    private class WallpaperState {

        String lockHash;
        String homeHash;
        String component;

        WallpaperState() {
            lockHash = "";
            homeHash = "";
            component = "";
        }

        WallpaperState(WallpaperState other) {
            lockHash = other.lockHash;
            homeHash = other.homeHash;
            component = other.component;
        }
    }
}
