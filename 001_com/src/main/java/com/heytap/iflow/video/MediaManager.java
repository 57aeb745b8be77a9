/*
 * Process-wide singleton that tracks one current media controller and, separately, one fullscreen
 * controller, and reacts to Activity lifecycle and playback callbacks. Starting a new controller
 * stops the previous one, so only one is current at a time. Pause, stop and destroy of the owning
 * Activity pause, stop or destroy the current controller. A successful pause, stop or end releases
 * the single shared wake lock and clears keep-screen-on, while starting a video acquires them. Key
 * events go first to the fullscreen controller and then to the current one.
 */
package com.heytap.iflow.video;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.PowerManager;
import android.view.KeyEvent;

import com.heytap.iflow.common.GlobalContext;
import com.heytap.iflow.common.log.Log;
import com.heytap.iflow.common.util.PermissionCompat;

public class MediaManager {
    private static final String TAG = "MediaEx.MediaManager";
    private static final String CONFIG_VIDEO_MINI = "VideoMini";

    public static final String FULLSCREEN_AUTO = "auto";
    public static final String FULLSCREEN_ACTIVE = "active";
    public static final String FULLSCREEN_BACK = "back";
    public static final String FULLSCREEN_WEB = "web";
    public static final String FULLSCREEN_ENTER_WINDOW_MODE = "EnterWindowMode";

    /**
     * False when running on SDK level 17 or on a release reported as 4.2.2, and true on every
     * other device; it is computed once when the class loads.
     */
    public static final boolean SUPPORT_CUT_SURFACE = ((Build.VERSION.SDK_INT != 17)
        && (!"4.2.2".equals(Build.VERSION.RELEASE)));

    private static final String WAKE_LOCK_TAG = "Iflow:BrowserVideoTag";

    /**
     * Set when lifecycle handling actually paused the current controller. It lets
     * onActivityStopped stop media even when the stopping Activity is not the owner, and it is
     * cleared on an owning resume or a successful stop.
     */
    private boolean mCurrPaused = false;
    // 用于表明Activity.onStop之后是否尚未重新恢复。
    private boolean mStoppedAfterPause = false;
    /**
     * Controller whose playback was started last. onPlayStarted replaces it, and it becomes null
     * on play end or on a successful destroy by its owner.
     */
    private IMediaController mCurrController;
    /**
     * Tracked independently of mCurrController; it is null when nothing is fullscreen.
     */
    private IMediaController mCurrFullscreenController;
    private static MediaManager sInstance;
    /**
     * Created lazily on the first hold and then reused for every controller. Because it is not
     * reference counted, one release drops it however many acquires came before.
     */
    private PowerManager.WakeLock mWakeLock;
    private final boolean mForbidMiniMode;

    static {
        checkPkg();
    }

    // 唯一初始化入口
    public static MediaManager getInstance() {
        if (sInstance == null) {
            synchronized (MediaManager.class) {
                if (sInstance == null) {
                    sInstance = new MediaManager();
                }
            }
        }
        return sInstance;
    }

    private MediaManager() {

        mForbidMiniMode = forbidMiniMode();
    }

    /**
     * Does nothing unless a controller exists and reports being in the foreground. If the resumed
     * Activity owns it, playback restarts unless it is already playing, and both flags are
     * cleared. If another Activity comes to the front, the media is paused unless the controller
     * ignores Activity pauses. The wake lock is released only when pauseIfNotAudio reports a
     * pause.
     */
    public void onActivityResumed(Activity activity) {
        if (mCurrController == null || !mCurrController.isForeground()) {
            return;
        }

        if (shouldIgnoreActivityLifecycle(activity)) {
            return;
        }

        if (mCurrController.isBelongTo(activity)) {
            final boolean required = mCurrController.isPlaying();
            Log.i(TAG, "onActivityResumed activity: %s, curr: %s, playing:%b", //
                    activity.getClass().getSimpleName(), buildTag(mCurrController),//
                    required);
            if (!required) {
                mCurrController.play(ActionType.AUTO_LIFECYCLE);
            }
            mStoppedAfterPause = false;
            mCurrPaused = false;
        } else if (!mCurrController.ignoreActivityPause()) {
            Log.i(TAG, "onActivityResumed other activity: %s, curr: %s. try to pause media.", //
                    activity.getClass().getSimpleName(), buildTag(mCurrController));
            // The controller and its owner context are captured together, so the release below
            // uses this same pair.
            final IMediaController controller = mCurrController;
            final Context context = controller.getBelongOwn();
            if (controller.pauseIfNotAudio(ActionType.AUTO_LIFECYCLE)) {
                mCurrPaused = true;
                tryReleaseWakeLock(context, controller);
            }
        }
    }

    /**
     * Acts only on the owning Activity, and not when that controller ignores Activity pauses.
     * mCurrPaused is set only if the controller really paused; onActivityStopped relies on it
     * later.
     */
    public void onActivityPaused(Activity activity) {
        if (mCurrController != null && mCurrController.isBelongTo(activity) && !mCurrController.ignoreActivityPause() &&
                !shouldIgnoreActivityLifecycle(activity)) {
            mStoppedAfterPause = false;
            Log.i(TAG, "onActivityPaused activity: %s, curr: %s", activity.getClass().getSimpleName(), //
                    buildTag(mCurrController));
            final IMediaController controller = mCurrController;
            final Context context = controller.getBelongOwn();
            if (controller.pauseIfNotAudio(ActionType.AUTO_LIFECYCLE)) {
                mCurrPaused = true;
                tryReleaseWakeLock(context, controller);
            }
        }
    }

    /**
     * Activity停止时, 若当前媒体属于该Activity, 或此前已被暂停, 则停止播放.
     */
    public void onActivityStopped(Activity activity, boolean isWebStop) {
        // Set on every stop, whether or not the Activity owns the media. It stays set until an
        // owning resume or pause, or any destroy, clears it.
        mStoppedAfterPause = true;
        // Example: Activity A owns the media and Activity B resumes, so the media is paused and
        // mCurrPaused becomes true. When B then stops without being a web stop, the media is
        // stopped even though B does not own it.
        if (mCurrController != null && (mCurrController.isBelongTo(activity) || (!isWebStop && mCurrPaused))) {
            Log.i(TAG, "onActivityStopped activity: %s, curr: %s, foreground:%b, currPaused:%b", activity.getClass().getSimpleName(), //
                    buildTag(mCurrController), isWebStop, mCurrPaused);
            final IMediaController controller = mCurrController;
            final Context context = controller.getBelongOwn();
            if (controller.stop(false, false, (byte) 2)) {
                mCurrPaused = false;
                tryReleaseWakeLock(context, controller);
            }
        }
    }
    public void onActivityDestroyed(Activity activity) {
        mStoppedAfterPause = false;
        if (mCurrController != null && mCurrController.isBelongTo(activity)) {
            Log.i(TAG, "onActivityDestroyed activity: %s, curr: %s", activity.getClass().getSimpleName(), //
                    buildTag(mCurrController));
            final IMediaController controller = mCurrController;
            final Context context = controller.getBelongOwn();
            // The controller stays current unless destroy reports success.
            if (controller.destroy()) {
                tryReleaseWakeLock(context, controller);
                mCurrController = null;
            }
        }
    }

    public boolean isStoppedAfterPause() {
        return mStoppedAfterPause;
    }

    public void onHomeStateChanged() {
    }

    /**
     * Makes the given controller current, first stopping a different previous one. The wake lock
     * is released for the previous controller even when it is the same one, and then held again
     * only if the new controller is a video. Passing null stops and forgets the current
     * controller.
     */
    public void onPlayStarted(IMediaController controller) {
        boolean videoFlag = controller != null && controller.isVideo();
        Log.i(TAG, "onPlayStarted last:%s, curr:%s, video:%b", //
                buildTag(mCurrController), buildTag(controller), videoFlag);

        final IMediaController lastController = mCurrController;
        if (lastController != controller) {
            if (lastController != null) {
                lastController.stop(true, true, (byte) 2);
            }
            mCurrController = controller;
        }
        if (lastController != null) {
            tryReleaseWakeLock(lastController.getBelongOwn(), lastController);
        }
        if (controller != null) {
            if (controller.isVideo()) {
                tryHoldWakeLock(controller.getBelongOwn(), controller);
            } else {
                tryReleaseWakeLock(controller.getBelongOwn(), controller);
            }
        }
    }

    /**
     * Ignored for any controller that is not current. The wake lock is held only while the
     * controller is both a video and playing.
     */
    public void onVideoFlagUpdate(IMediaController controller) {
        if (mCurrController == controller) {
            boolean videoFlag = controller.isVideo();
            Log.i(TAG, "onVideoFlagUpdate last:%s, curr:%s, isVideo:%b", //
                    buildTag(mCurrController), buildTag(controller), videoFlag);

            if (videoFlag && controller.isPlaying()) {
                tryHoldWakeLock(mCurrController.getBelongOwn(), mCurrController);
            } else {
                tryReleaseWakeLock(mCurrController.getBelongOwn(), mCurrController);
            }
        }
    }

    public void onPlayPaused(IMediaController controller) {
        if (mCurrController != null && mCurrController == controller) {
            Log.i(TAG, "onPlayPaused controller: %s", buildTag(controller));
            tryReleaseWakeLock(mCurrController.getBelongOwn(), mCurrController);
        }
    }

    /**
     * Unlike onPlayPaused, this also forgets the controller.
     */
    public void onPlayEnded(IMediaController controller) {
        if (mCurrController != null && mCurrController == controller) {
            Log.i(TAG, "onPlayEnded controller: %s", buildTag(controller));
            tryReleaseWakeLock(mCurrController.getBelongOwn(), mCurrController);
            mCurrController = null;
        }
    }

    /**
     * Falls back to the global context when there is no owner. A missing WAKE_LOCK permission is
     * only logged, and acquisition is still tried. Exceptions are logged and swallowed, and
     * keep-screen-on is set on the controller in every case.
     */
    private void tryHoldWakeLock(Context context, IMediaController controller) {
        if (context == null) {
            context = GlobalContext.getContext();
        }

        if (!PermissionCompat.grantRuntimePermission(context, Manifest.permission.WAKE_LOCK)) {
            Log.w(TAG, "tryHoldWakeLock lost permission: %s", Manifest.permission.WAKE_LOCK);
        }

        try {
            if (mWakeLock == null) {
                PowerManager powerManager = (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
                // FULL_WAKE_LOCK keeps the screen at full brightness. ACQUIRE_CAUSES_WAKEUP turns
                // the screen on when the lock is acquired, and ON_AFTER_RELEASE keeps it on
                // briefly after release.
                mWakeLock = powerManager.newWakeLock(//
                        PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP
                                | PowerManager.ON_AFTER_RELEASE, WAKE_LOCK_TAG);
                mWakeLock.setReferenceCounted(false);
            }
            // Acquired without a timeout, so the lock stays held until tryReleaseWakeLock runs.
            mWakeLock.acquire();
            Log.i(TAG, "Hold Wakelock(%s) %s.", WAKE_LOCK_TAG, mWakeLock.isHeld() ? "success" : "failed");
        } catch (Throwable ex) {
            Log.w(TAG, ex, "tryHoldWakeLock(%s) Exception", WAKE_LOCK_TAG);
        }

        if ((context != null) && ((context instanceof Activity)) && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1)) {
        }

        if (controller != null) {
            controller.setKeepScreenOn(true);
        }
    }

    /**
     * Releases only if the lock is held, and logs and swallows any failure. The controller's
     * keep-screen-on flag is cleared either way.
     */
    private void tryReleaseWakeLock(Context context, IMediaController controller) {
        if (mWakeLock != null && mWakeLock.isHeld()) {
            try {
                mWakeLock.release();
                Log.i(TAG, "Release Wakelock(%s) success.", WAKE_LOCK_TAG);
            } catch (Throwable ex) {
                Log.w(TAG, ex, "Release WakeLock(%s) Exception", WAKE_LOCK_TAG);
            }
        } else {
            Log.d(TAG, "Wakelock(%s) is not hold.", WAKE_LOCK_TAG);
        }

        if ((context != null) && ((context instanceof Activity)) && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1)) {
        }

        if (controller != null) {
            controller.setKeepScreenOn(false);
        }
    }

    public boolean isPlaying() {
        return mCurrController != null && mCurrController.isPlaying();
    }

    private boolean forbidMiniMode() {
        return false;
    }

    /**
     * Returns true here, since forbidMiniMode returns false.
     */
    public boolean supportMiniMode() {
        return !mForbidMiniMode;
    }

    /**
     * Stops the current controller unless it reports being a small video. The second stop argument
     * is the inverse of dueToFrequency.
     */
    public void stopIfNotAudio(boolean dueToFrequency) {
        if (mCurrController != null && !mCurrController.isSmallVideo()) {
            Log.i(TAG, "stopIfNotAudio curr:%s", buildTag(mCurrController));
            mCurrController.stop(false, !dueToFrequency, (byte) 2);
        }
    }

    /**
     * Called from the static initializer. It resolves this class by its own name once the spaces
     * are removed, and exits the process with status 0 if the lookup throws.
     */
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . v i d e o . M e d i a M a n a g e r ".replace(" ", ""));

        } catch(Exception ex) {
            System.exit(0);
        }
    }

    /**
     * Null-safe tag used only in log messages.
     */
    private static String buildTag(IMediaController controller) {
        return controller != null ? controller.buildTag() : "null";
    }

    public IMediaController getCurrent() {
        return mCurrController;
    }

    private static boolean shouldIgnoreActivityLifecycle(Activity activity) {
        return false;
    }

    /**
     * Keeps at most one fullscreen controller. A repeat call from the current one matters only
     * when fullscreen is false, and then it clears the field. Any other controller takes over, and
     * the previous one is first forced out with FULLSCREEN_AUTO.
     */
    public void notifyFullscreenChanged(IMediaController controller, boolean fullscreen) {
        if (controller == null) {
            return;
        }
        if (mCurrFullscreenController == controller) {
            if (!fullscreen) {
                mCurrFullscreenController = null;
            }
            return;
        }

        if (mCurrFullscreenController != null) {
            mCurrFullscreenController.toggleFullscreen(false, FULLSCREEN_AUTO, true);
        }

        mCurrFullscreenController = controller;
    }

    public boolean isFullscreen() {
        return mCurrFullscreenController != null;
    }

    /**
     * Only asks the controller to leave fullscreen. The field is cleared solely by
     * notifyFullscreenChanged with fullscreen false.
     */
    public void exitFullscreen() {
        if (mCurrFullscreenController != null) {
            mCurrFullscreenController.toggleFullscreen(false, FULLSCREEN_ACTIVE, true);
        }
    }

    /**
     * A fullscreen controller owned by this context gets the key exclusively, and its result is
     * returned as is. Otherwise the current owned controller may consume the key. False means the
     * key is unhandled.
     */
    public boolean onKey(Context context, int keyCode, KeyEvent event) {
        //根据key返回值标识key是否已经被处理.
        if (mCurrFullscreenController != null && mCurrFullscreenController.isBelongTo(context)) {
            return mCurrFullscreenController.onKey(mCurrFullscreenController.getVideoView(), keyCode, event);
        }
        if (mCurrController != null && mCurrController.isBelongTo(context)) {
            if (mCurrController.onKey(mCurrController.getVideoView(), keyCode, event)) {
                return true;
            }
        }
        return false;
    }
}
