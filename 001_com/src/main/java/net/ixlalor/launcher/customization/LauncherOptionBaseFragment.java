/*
 * Base fragment for launcher customization screens. It reports attach and detach to a
 * CustomizationSettingsActivity host, runs scale-and-fade enter and exit animations with hooks for
 * subclasses, wires up the bottom action bar and save button, and drives the save, discard and
 * leave-confirmation flows. Subclasses override onSave, onDiscard, justLeave and
 * needShowLeaveConfirmDialog; save and discard run their hook first and then either finish the
 * activity or leave it. It also loads a wallpaper preview through WallpaperModel and clears views
 * and the cached image in onParentFragmentDestroy.
 */
package net.ixlalor.launcher.customization;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;

import com.google.android.material.bottomappbar.BottomActionbar;

import net.ixlalor.launcher.BaseActivity;
import net.ixlalor.launcher.CustomizationSettingsActivity;
import net.ixlalor.launcher.LeaveConfirmDialog;
import net.ixlalor.launcher.R;
import net.ixlalor.launcher.wallpaper.WallpaperContract;
import net.ixlalor.launcher.wallpaper.WallpaperImageCache;
import net.ixlalor.launcher.wallpaper.WallpaperModel;
import net.ixlalor.quickstep.SysUINavigationMode;

public class LauncherOptionBaseFragment extends Fragment
        implements WallpaperContract.LoadWallpaperCallback {

    /**
     * Uses the runtime class, so each subclass logs under its own name.
     */
    protected final String TAG = getClass().getSimpleName();

    /**
     * One frame's worth of slack, added to the end-of-animation delay in onCreateAnimation.
     */
    protected static final int SINGLE_FRAME_MS = 16;

    protected View mView;

    protected BottomActionbar mBottomActionBar;

    protected Button mSaveButton;

    /**
     * Save button text colours for the enabled and disabled states, resolved in onCreate and
     * applied by setButtonEnabled.
     */
    private int mActiveColor;
    private int mInactiveColor;

    protected Drawable mBackgroundDrawable;

    protected WallpaperModel mWallpaperModel;

    protected Drawable mWallpaperDrawable;

    protected View mBackgroundView;
    /**
     * The animation currently running. It is cancelled when a new one is created and cleared when
     * it ends.
     */
    protected Animation mAnim;

    /**
     * At most one dialog is kept; showLeaveConfirm dismisses the previous one before making
     * another.
     */
    private LeaveConfirmDialog mLeaveConfirmDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Resources res = getResources();
        mActiveColor = res.getColor(R.color.op_control_text_color_primary_dark, null);
        mInactiveColor = res.getColor(R.color.op_control_text_color_disable_dark, null);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        CustomizationSettingsActivity activity = getCustomizationActivity();
        if (activity != null) {
            activity.onFragmentAttach(this);
        }
    }

    /**
     * Translation Z recorded when the enter animation starts and restored when an exit animation
     * starts.
     */
    private float mOldTranslationZ;

    @Override
    public void onDetach() {
        super.onDetach();
        CustomizationSettingsActivity activity = getCustomizationActivity();
        if (activity != null) {
            activity.onFragmentDetach();
        }
    }

    @Override
    @Nullable
    public final Animation onCreateAnimation(int transit, final boolean enter, int nextAnim) {
        final View fragmentView = getView();

        // Short-circuit the logic if this is an immediate open or close.
        if (nextAnim == 0) {
            onNoAnimationStart(fragmentView, enter);
            return null;
        }

        // A still-running animation is cancelled before a new one replaces it.
        if (mAnim != null) {
            mAnim.cancel();
        }

        if (enter) {
            mAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.enter_scale_fade_in);
        } else {
            mAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.exit_scale_fade_out);
        }


        // Creation time, used by onAnimationEnd to compute how long to wait before running the
        // subclass hook.
        final long createAnimationTime = System.currentTimeMillis();
        final LauncherOptionBaseFragment outer = this;
        mAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            @Override
            public void onAnimationStart(Animation animation) {
                if (enter) {
                    fragmentView.setVisibility(View.VISIBLE);
                    mOldTranslationZ = ViewCompat.getTranslationZ(getView());
                    // Raises the entering view above its siblings while it animates in.
                    ViewCompat.setTranslationZ(fragmentView, 100);
                } else {
                    ViewCompat.setTranslationZ(fragmentView, mOldTranslationZ);
                }
                if (enter && fragmentView != null) {
                    if (isRemoving()) {
                        return;
                    }
                    FragmentActivity activity = getActivity();
                    if (activity == null) {
                        return;
                    }
                    // Hiding the settings fragment is a fragment transaction, and committing one
                    // after instance state is saved throws IllegalStateException, so it is skipped
                    // then. Otherwise the fragment tagged "customization_settings" is hidden
                    // behind the entering screen.
                    if (getCustomizationActivity() != null && !getCustomizationActivity().isInstanceStateSaved()) {
                        Log.d(TAG, "state saved:" + getCustomizationActivity().isInstanceStateSaved());
                        FragmentManager fragmentManager = activity.getSupportFragmentManager();
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        fragmentTransaction.hide(fragmentManager.findFragmentByTag("customization_settings"));
                        fragmentTransaction.commit();
                    }
                }
                outer.onAnimationStart(fragmentView, animation, enter, createAnimationTime);
            }

            @Override
            public void onAnimationEnd(final Animation animation) {
                // Waits until creation time + duration + one frame, floored at 0. Example: created
                // at 1000 ms with a 300 ms duration, an end callback at 1290 gives 1000 + 300 + 16
                // − 1290 = 26 ms; a late callback at 1400 gives 0.
                long delay = Math.max(createAnimationTime + animation.getDuration()
                        + SINGLE_FRAME_MS - System.currentTimeMillis(), 0);
                Log.d(TAG, "delay=" + delay);
                fragmentView.postDelayed(() -> {
                    outer.onAnimationEnd(fragmentView, animation, enter, createAnimationTime);
                }, delay);

                // Cleared so the next onCreateAnimation has nothing to cancel.
                mAnim = null;
            }
        });

        return mAnim;
    }

    /**
     * Subclass hooks, empty here. For a transition with no animation the view may be null.
     */
    protected void onNoAnimationStart(@Nullable View fragmentView, boolean enter) {
    }

    protected void onAnimationStart(View fragmentView, Animation animation, boolean enter, long
            createAnimationTime) {
    }

    protected void onAnimationEnd(View fragmentView, Animation animation, boolean enter, long
            createAnimationTime) {
    }


    /**
     * Needs mView inflated beforehand. Without a BaseActivity it returns early, leaving the action
     * bar and save button unset; support decides whether the fragment contributes an options menu.
     */
    protected void setupViews(boolean support) {
        BaseActivity activity = getBaseActivity();
        if (activity == null) {
            return;
        }
        mBottomActionBar = (BottomActionbar) mView.findViewById(R.id.bottom_action_bar);
        mBottomActionBar.removeDivider();

        setHasOptionsMenu(support);

        activity.setSupportActionBar(mBottomActionBar);

        mSaveButton = (Button) mView.findViewById(R.id.save);
        if (mSaveButton != null) {
            // The save button runs the full save flow: the onSave hook, then finishing or going
            // home.
            mSaveButton.setOnClickListener(view -> save());
        }
    }

    /**
     * Drops the drawable references and the view's background, then clears cached wallpaper image
     * 1, the same type that loadWallpaper requests.
     */
    public void onParentFragmentDestroy() {
        mWallpaperDrawable = null;
        mBackgroundDrawable = null;

        if (mView != null) {
            mView.setBackground(null);
            mView = null;
        }

        WallpaperImageCache.clearImage(1);
    }

    protected final CustomizationSettingsActivity getCustomizationActivity() {
        final FragmentActivity activity = getActivity();
        if (activity instanceof CustomizationSettingsActivity) {
            return (CustomizationSettingsActivity) activity;
        }
        return null;
    }

    protected final BaseActivity getBaseActivity() {
        final FragmentActivity activity = getActivity();
        if (activity instanceof BaseActivity) {
            return (BaseActivity) activity;
        }
        return null;
    }

    /**
     * Finishes this activity, then starts the home screen in a new task.
     */
    protected final void backToHome() {
        getActivity().finish();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getActivity().startActivity(intent);
    }

    /**
     * False by default, so save goes home and discard uses back navigation instead of just
     * finishing.
     */
    protected boolean justLeave() {
        return false;
    }

    /**
     * Shows the leave confirm dialog.
     */
    public void showLeaveConfirm() {
        if (mLeaveConfirmDialog != null) {
            mLeaveConfirmDialog.dismiss();
        }
        Context context = getContext();
        // Without a context the fragment is detached, so no dialog is shown.
        if (context == null) {
            Log.i(TAG, "customizationSettingsActivity onDestroy");
            return;
        }
        Log.i(TAG, "show leave confirm context is " + context);
        BaseActivity fromContext = BaseActivity.fromContext(context);
        Lifecycle lifecycle = fromContext.getLifecycle();
        // The dialog receives the host lifecycle; choosing discard in it runs the full discard
        // flow.
        mLeaveConfirmDialog = new LeaveConfirmDialog(context, lifecycle, new LeaveConfirmDialog.Callback() {
            @Override
            public void onDiscard() {
                discard();
            }
        });
        mLeaveConfirmDialog.show();
    }

    /**
     * The onSave hook runs first; then the activity either finishes or control goes to the home
     * screen, depending on justLeave.
     */
    protected final void save() {
        onSave();
        if (justLeave()) {
            getActivity().finish();
        } else {
            backToHome();
        }
    }

    /**
     * The onDiscard hook runs first; then the activity either finishes or handles a back press,
     * depending on justLeave.
     */
    protected final void discard() {
        onDiscard();
        if (justLeave()) {
            getActivity().finish();
        } else {
            getActivity().onBackPressed();
        }
    }

    protected void onDiscard() { }
    protected void onSave() { }

    protected boolean needShowLeaveConfirmDialog() {
        return false;
    }

    /**
     * Returns true when the back press was used to show the leave dialog; false leaves it to the
     * caller.
     */
    public boolean onBackPressed() {
        if (needShowLeaveConfirmDialog()) {
            showLeaveConfirm();
            return true;
        }
        return false;
    }

    public void setButtonEnabled(boolean enabled) {
        if (mSaveButton != null) {
            mSaveButton.setEnabled(enabled);
            // The text colour follows the enabled state, using the colours read in onCreate.
            mSaveButton.setTextColor(enabled ? mActiveColor : mInactiveColor);
        }
    }

    protected void updateDecorViewBackground(boolean show) {
        // The decor view background is only set when not in three-button navigation mode.
        if (getActivity() != null && !SysUINavigationMode.isThreeButtonsMode(getActivity())) {
            // show restores the stored background drawable, and false removes the decor
            // background.
            Drawable background = (show ? mBackgroundDrawable : null);
            getActivity().getWindow().getDecorView().setBackground(background);
        }
    }

    public void loadWallpaper() {
        // The model is created lazily and reused; the result arrives in onWallpaperLoaded or
        // onError, both empty here.
        if (mWallpaperModel == null) {
            mWallpaperModel = new WallpaperModel();
        }
        mWallpaperModel.loadWallpaperPreview(1, this);
    }

    @Override
    public void onWallpaperLoaded(int type, Bitmap bitmap) {
    }

    @Override
    public void onError(int type) {
    }

    public void setBackgroundView(View backgroundView) {
        // Only stored for subclasses; this class does not read it.
        mBackgroundView = backgroundView;
    }
}
