/*
 * Wallpaper picker shown as a panel that slides in over the launcher, driving the shared wallpaper
 * view base with a WallpaperPresenter and a fresh WallpaperModel. show() animates the translation
 * shift to zero, with the content's alpha tied to the shift. When opening finishes, it clears the
 * window's show-wallpaper flag, unfreezes the tile list and lets the preview apply bitmaps.
 * dismiss() broadcasts a live-wallpaper action, restores the flag and runs the close animation,
 * and crop files are purged on a worker thread once closing completes. Back presses and close
 * requests are routed to the presenter, which decides whether to confirm or dismiss.
 */
package net.ixlalor.launcher.wallpaper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

import net.ixlalor.launcher.BaseActivity;
import net.ixlalor.launcher.BaseDraggingActivity;
import net.ixlalor.launcher.Launcher;
import net.ixlalor.launcher.LauncherState;
import net.ixlalor.launcher.R;
import net.ixlalor.launcher.util.TaskWorkerManager;
import net.ixlalor.launcher.wallpaper.util.WallpaperUtils;

public class WallpaperSlideInView extends AbstractWallpaperView {
    private static final long DURATION_ENTER = 300;
    private static final long DURATION_LEAVE = 225;
    /**
     * Enter curve, with control points (0.2, 0) and (0.2, 1), used for the 300 ms opening.
     */
    private static final Interpolator PATH_2_0_2_1 = new PathInterpolator(0.2F, 0.0F, 0.2F, 1.0F);
    /**
     * Leave curve, with control points (0.8, 0) and (0.8, 1), used for the 225 ms closing.
     */
    private static final Interpolator PATH_8_0_8_0 = new PathInterpolator(0.8F, 0.0F, 0.8F, 1.0F);

    public WallpaperSlideInView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public WallpaperSlideInView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected WallpaperContract.Presenter createPresenter(BaseActivity launcher) {
        final WallpaperContract.Presenter presenter;
        presenter = new WallpaperPresenter(new WallpaperModel());
        return presenter;
    }

    public static WallpaperSlideInView show(Launcher launcher, boolean animated) {
        // Inflates without attaching, then adds to the drag layer and starts fully transparent
        // before show runs.
        WallpaperSlideInView view = (WallpaperSlideInView) launcher.getLayoutInflater()
                .inflate(R.layout.wallpaper_slide_in_view, launcher.getDragLayer(), false);
        launcher.getDragLayer().addView(view);
        view.setAlpha(0);
        view.show(animated);

        return view;
    }

    public static WallpaperSlideInView getOpen(BaseDraggingActivity launcher) {
        // 256 is the same bit that isOfType tests as 0x100, so this finds an open panel of this
        // type.
        return (WallpaperSlideInView) getOpenView(launcher, 256);
    }

    @Override
    protected void handleClose(boolean animated) {
        mPresenter.dismiss(animated);

    }

    @Override
    protected void setTranslationShift(float translationShift) {
        super.setTranslationShift(translationShift);
        mContent.setAlpha(1 - translationShift);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Bitmap application stays deferred while opening; both branches of show() switch it back
        // off.
        mWallpaperPreview.setApplyBitmapDeferred(true);
        mContent = findViewById(R.id.wallpaper_view);
    }

    public void show(boolean animated) {
        // Repeated calls while open do nothing.
        if (mIsOpen) {
            return;
        }
        mIsOpen = true;


        if (animated) {
            // Only with a non-zero bottom inset does the panel jump to hidden and off-screen
            // first; otherwise it animates from its current shift.
            if (mLauncher.getDragLayer().getInsets().bottom > 0) {
                mContent.setAlpha(0);
                setTranslationShift(1);
            }

            mOpenCloseAnimator.setValues(PropertyValuesHolder.ofFloat(TRANSLATION_SHIFT, 0));
            mOpenCloseAnimator.setDuration(DURATION_ENTER).setInterpolator(PATH_2_0_2_1);
            mOpenCloseAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // The listener removes itself only if the panel is still open when the
                    // animation ends.
                    if (mIsOpen) {
                        mLauncher.getWindow().clearFlags(WindowManager.LayoutParams
                                .FLAG_SHOW_WALLPAPER);
                        mWallpaperTileList.setLayoutFrozen(false);
                        mWallpaperPreview.setApplyBitmapDeferred(false);
                        mOpenCloseAnimator.removeListener(this);
                    }
                }
            });
            // Starting is posted so the animator runs on a later pass of the UI thread's message
            // loop rather than inside this call.
            post(mOpenCloseAnimator::start);
        } else {
            setTranslationShift(0);
            mLauncher.getWindow().clearFlags(WindowManager.LayoutParams
                    .FLAG_SHOW_WALLPAPER);
            mWallpaperTileList.setLayoutFrozen(false);
            mWallpaperPreview.setApplyBitmapDeferred(false);
        }
    }

    @Override
    public void dismiss(boolean animated) {
        Intent intent = new Intent("net.ixlalor.launcher.action.SET_LIVE_WALLPAPER");
        mLauncher.sendBroadcast(intent);

        mLauncher.getWindow().addFlags(WindowManager.LayoutParams
                .FLAG_SHOW_WALLPAPER);

        handleClose(animated, DURATION_LEAVE, PATH_8_0_8_0);
    }

    @Override
    protected void onCloseComplete() {
        super.onCloseComplete();
        // Crop-file deletion runs on the task worker, off the thread that finishes the close.
        TaskWorkerManager.get().getTaskWorker().post(
                () -> WallpaperUtils.purgeCropFiles(mLauncher));
    }

    @Override
    public Animator createHintCloseAnim(float distance) {
        AnimatorSet anim = new AnimatorSet();
        anim.play(ObjectAnimator.ofFloat(findViewById(R.id.container), TRANSLATION_Y, -distance));
        anim.play(ObjectAnimator.ofFloat(findViewById(R.id.container), ALPHA, 0.5f));
        return anim;
    }

    @Override
    public void dismissAndReturnHome(boolean animated) {
        dismiss(animated);
        mLauncher.getStateManager().goToState(LauncherState.NORMAL, animated);
    }

    @Override
    public boolean onBackPressed() {
        logActionCommand(1);

        // Ignore the back button while the open/close animation is still running.
        if (mOpenCloseAnimator.isRunning()) {
            return true;
        }

        mPresenter.onLeaving(true /* animated */);
        return true;
    }

    @Override
    public boolean onControllerInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public void logActionCommand(int command) {

    }

    @Override
    protected boolean isOfType(int type) {
        return (type & 0x100) != 0;
    }
}
