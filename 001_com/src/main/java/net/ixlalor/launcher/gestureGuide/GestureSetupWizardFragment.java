/*
 * Runs the gesture tutorial as an ordered list of gesture states. Each state plays a guide
 * animation, the user performs the gesture on that animation view, and the state judges it from
 * the down and up positions and the vertical velocity. A valid gesture turns the app bar to the
 * well-done color and plays a confirmation animation. When that animation ends, its listener moves
 * to the next state, goes back to the menu for a single-page run, or at the end opens the final
 * page or finishes the activity. The touch listener, the animation listener and the navigation
 * methods all share mCurrentStateIndex, mCurrentState and the confirmation view.
 */
package net.ixlalor.launcher.gestureGuide;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.airbnb.lottie.LottieAnimationView;

import net.ixlalor.launcher.R;
import net.ixlalor.launcher.Utilities;
import net.ixlalor.launcher.anim.Interpolators;
import net.ixlalor.launcher.util.SystemUiController;

public class GestureSetupWizardFragment extends Fragment {
    public static final String TAG = "GestureSetupWizardFragment";

    /**
     * Share of the screen height left to the guide animation; the app bar gets the remaining 1 -
     * 0.734 = 0.266.
     */
    private static final float LOTTIE_ANIMATION_HEIGHT = 0.734f;
    /**
     * Width-to-height ratio of 6:13.
     */
    private static final float DEFAULT_SCREEN_RATIO = 0.46153846f;

    /**
     * Modes passed to updateAppBar, not indices into mGestureStates.
     */
    private static final int STATE_ACTIONS_NEXT = 0;
    private static final int STATE_ACTIONS_WELLDONE = 1;
    private static final int STATE_ACTIONS_PREVIOUS = 2;
    private static final int STATE_ACTIONS_SPECIFIC = 3;

    private int mAppBarDefaultColor;
    private int mAppBarWellDoneColor;
    /**
     * Failed gestures since the last success; only operationSuccess resets it.
     */
    private int mOperationErrorCount = 0;
    /**
     * Inflated once and reused across onCreateView calls.
     */
    private View mView = null;
    private View mAppBar = null;
    private int mAppBarHeight;
    private GestureTutorialActivity mActivity;
    private LottieAnimationView mLottieView = null;
    private LottieAnimationView mOperationLottieView = null;

    /**
     * Added once per successful gesture and removed when that confirmation ends or in
     * gotoPreviousState.
     */
    private Animator.AnimatorListener mAnimatorListener = null;

    private TextView mTitle = null;
    private TextView mSubtitle = null;
    private ImageView mAppBarCheckIcon = null;

    /**
     * Obtained lazily on the first touch and recycled only after a valid gesture.
     */
    private VelocityTracker mVelocityTracker;

    private GestureState[] mGestureStates;
    private GestureState mCurrentState;
    /**
     * Page requested through setSpecificPage, or SPECIFIC_STATE_INDEX_NONE for the full run.
     */
    private int mSpecificStateIndex = GestureShellFragment.SPECIFIC_STATE_INDEX_NONE;
    /**
     * Starts at -1 so that the first gotoNextState shows index 0.
     */
    private int mCurrentStateIndex = -1;
    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener;
    private View.OnLayoutChangeListener mLayoutChangeListener;
    /**
     * Comes from the launch intent. A value of 0 selects the four-state run that ends on the final
     * page; any other value selects the three-state run that finishes the activity.
     */
    private int mTutorialFlow;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = (GestureTutorialActivity) getActivity();
        // Must be read before initGestureStates, because it decides which state list gets built; a
        // missing extra counts as 0.
        mTutorialFlow = getActivity().getIntent().getIntExtra(
                "extra_launch_gesture_tutorial_from",
                0);
        initGestureStates();
        mAnimatorListener = new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                Log.d(TAG, "operationSuccess.onAnimationStart: state= " + mCurrentState);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                Log.d(TAG, "operationSuccess.onAnimationEnd: state= " +
                        mCurrentState);
                // The listener detaches itself first, so the next success can add it again without
                // it firing twice.
                mOperationLottieView.removeAnimatorListener(mAnimatorListener);
                if (mSpecificStateIndex == GestureShellFragment.SPECIFIC_STATE_INDEX_NONE) {
                    gotoNextState();
                } else {
                    Log.d(TAG, "operationSuccess.onAnimationEnd: specific page case, back to menu.");
                    mActivity.onBackPressedBySoftBackKey();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        };
        mAppBarDefaultColor = getResources().getColor(R.color.gesture_tutorial_appbar_bg_default,
                null);
        mAppBarWellDoneColor = getResources().getColor(R.color.gesture_tutorial_appbar_bg_welldone,
                null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is inflated only on the first call. Later calls detach the cached view from its
        // old parent, because a view can have only one parent.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_gesture_guide, container, false);
            mView.findViewById(R.id.back_button).setOnClickListener(v -> {
                Log.d(TAG, "SoftBackKeyClick: in gestural mode and back tutorial.");
                mActivity.onBackPressedBySoftBackKey();
            });

            mAppBar = mView.findViewById(R.id.head);
            if (mGlobalLayoutListener == null) {
                // Runs once after the first layout and then removes itself. It sets the app bar's
                // minimum height to the screen share the animation leaves over, then swaps in
                // wrap-content params. Example: a 2340 px tall screen gives (int)(2340 * 0.266) =
                // 622.
                mGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        Log.d(TAG, "onGlobalLayout");
                        Point size = Utilities.getScreenDimensions(getContext(), true);
                        mAppBarHeight = (int) (size.y * (1 - LOTTIE_ANIMATION_HEIGHT));
                        mAppBar.setMinimumHeight(mAppBarHeight);
                        Log.d(TAG, "onGlobalLayout: screenHeight= " + size.y + ", layout Height= " +
                                +mAppBar.getMeasuredHeight() + ", calculate height= " +
                                mAppBarHeight);
                        mAppBar.setLayoutParams(new RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT));
                        mAppBar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                };
            }
            mAppBar.getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);

            if (mLayoutChangeListener == null) {
                mLayoutChangeListener =
                        (View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                                int oldRight, int oldBottom) -> {
                            // On later layouts, a bar measured shorter than the computed height
                            // gets an explicit height of the larger of the two.
                            if (mAppBar.getMeasuredHeight() < mAppBarHeight ||
                                    mCurrentStateIndex == STATE_ACTIONS_SPECIFIC) {
                                mAppBar.setMinimumHeight(mAppBarHeight);
                                RelativeLayout.LayoutParams l =
                                        (RelativeLayout.LayoutParams) mAppBar.getLayoutParams();
                                l.height = Math.max(mAppBar.getMeasuredHeight(), mAppBarHeight);
                                mAppBar.setLayoutParams(l);
                            }
                        };
            }
            mAppBar.addOnLayoutChangeListener(mLayoutChangeListener);

            mTitle = mView.findViewById(R.id.title);
            mSubtitle = mView.findViewById(R.id.subtitle);
            mAppBarCheckIcon = mView.findViewById(R.id.head_icon);
            // adjust bottom margin of the check icon on screens narrower than 6:13
            Point size = Utilities.getScreenDimensions(getContext(), true);
            // Example: a 1080 x 2400 screen gives 0.45, which is below 0.4615, so the icon's
            // bottom margin is replaced by the dimension resource.
            float screenRatio = (float) size.x / size.y;
            Log.d(TAG, "onCreateView: screen size= " + size + ", ratio= " + screenRatio);
            if (screenRatio < DEFAULT_SCREEN_RATIO) {
                RelativeLayout.LayoutParams l = (RelativeLayout.LayoutParams)
                        mAppBarCheckIcon.getLayoutParams();
                l.bottomMargin =
                        getResources().getDimensionPixelSize(R.dimen.getsture_turorial_subtitle_margin_bottom);
                mAppBarCheckIcon.setLayoutParams(l);
            }
            mLottieView = mView.findViewById(R.id.lottie_container);
            // Gestures are read from touches on the guide animation view.
            mLottieView.setOnTouchListener(mLottieTouchListener);
            mOperationLottieView = mView.findViewById(R.id.operation_container);
        } else {
            ViewGroup parentViewGroup = (ViewGroup) mView.getParent();
            if (parentViewGroup != null) {
                parentViewGroup.removeView(mView);
            }
        }
        // Every call, including one that reuses the cached view, advances one state from
        // mCurrentStateIndex.
        gotoNextState();

        return mView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Both bar colors are applied again each time the fragment starts.
        updateStatusBarColor();
        updateNavBarColor();
    }

    private void updateNavBarColor() {
        mActivity.getSystemUiController().setTransparentNavBarColor();
    }

    private void initGestureStates() {
        // The array order is the tutorial order. Index 0 is Back in both flows, which
        // gotoPreviousState depends on.
        if (mTutorialFlow == 0) {
            mGestureStates =
                    new GestureState[]{new GestureState.Back(getContext()), new GestureState.Home(
                            getContext()), new GestureState.Recent(
                            getContext()), new GestureState.Switch(getContext())};
        } else {
            mGestureStates =
                    new GestureState[]{new GestureState.Back(getContext()), new GestureState.Home(
                            getContext()), new GestureState.Recent(getContext())};
        }
    }

    private void acquireVelocityTracker(MotionEvent event) {
        if (null == mVelocityTracker) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
    }

    View.OnTouchListener mLottieTouchListener = (View v, MotionEvent event) -> {
        // While the confirmation animation plays, touches are consumed and ignored, so no new
        // gesture is judged until it ends.
        if (mOperationLottieView != null && mOperationLottieView.isAnimating()) {
            Log.d(TAG, "onTouch: lottie is animating, return.");
            return true;
        }

        // Every event, moves included, goes into the tracker, so the velocity at up reflects the
        // whole swipe.
        acquireVelocityTracker(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mCurrentState.setDownMotion(event.getRawX(), event.getRawY());
                Log.d(TAG, "onTouch: mDownX=" + event.getRawX() + ", mDownY= " + event.getRawY());
                break;
            case MotionEvent.ACTION_UP:
                // A unit of 1000 gives pixels per second, clamped to the platform's maximum fling
                // velocity; only the vertical component reaches the state.
                mVelocityTracker.computeCurrentVelocity(1000, ViewConfiguration.get(mActivity)
                        .getScaledMaximumFlingVelocity());
                float velocityY = mVelocityTracker.getYVelocity(event.getPointerId(0));
                mCurrentState.setUpMotion(event.getRawX(), event.getRawY(), velocityY);
                Log.d(TAG,
                        "onTouch: mUpX=" + event.getRawX() + ", mUpY= " + event.getRawY());
                if (mCurrentState.isGestureValid()) {
                    Log.d(TAG, "onTouch: isGestureValid");
                    operationSuccess();
                } else {
                    Log.d(TAG, "onTouch: Gesture fail");
                    mOperationErrorCount++;
                    // The first failure is silent. The second, and each one after it until a
                    // success, shakes the subtitle.
                    if (mOperationErrorCount >= 2)
                        showErrorHint();
                }

                // Stored positions are zeroed after every up, valid or not, so the next gesture
                // never uses stale coordinates.
                reset();
                break;
        }
        // Returning true for every event keeps the rest of the gesture coming to this view.
        return true;
    };

    private void showErrorHint() {
        Log.d(TAG, "showErrorHint: +");
        // Four 50 ms steps played in order move the subtitle 0, -60, 60, -60, then back to 0 px.
        // This is a 200 ms horizontal shake that ends where it started.
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(mSubtitle, View.TRANSLATION_X, 0f,
                -60f).setDuration(50);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(mSubtitle, View.TRANSLATION_X, -60f,
                60f).setDuration(50);
        ObjectAnimator animator3 = ObjectAnimator.ofFloat(mSubtitle, View.TRANSLATION_X, 60f,
                -60f).setDuration(50);
        ObjectAnimator animator4 = ObjectAnimator.ofFloat(mSubtitle, View.TRANSLATION_X, -60f,
                0f).setDuration(50);
        set.setInterpolator(Interpolators.PATH_4_0_6_1);
        set.playSequentially(animator1, animator2, animator3, animator4);
        set.start();
    }

    /**
     * NEXT shows the state's texts and fades the bar from well-done back to default. WELLDONE
     * shows the check icon and fades to the well-done color. The subtitle is made INVISIBLE rather
     * than GONE, so it keeps its layout space.
     */
    private void updateAppBar(int state) {
        switch (state) {
            case STATE_ACTIONS_NEXT:
                mTitle.setText(mCurrentState.mTitleResId);
                mSubtitle.setText(mCurrentState.mSubtitleResId);
                mSubtitle.setVisibility(View.VISIBLE);
                mAppBarCheckIcon.setVisibility(View.INVISIBLE);
                runAppBarBgColorAnim(false);
                break;
            case STATE_ACTIONS_WELLDONE:
                mTitle.setText(R.string.gesture_tutorial_well_done);
                mSubtitle.setVisibility(View.INVISIBLE);
                mAppBarCheckIcon.setVisibility(View.VISIBLE);
                runAppBarBgColorAnim(true);
                break;
            case STATE_ACTIONS_PREVIOUS:
            case STATE_ACTIONS_SPECIFIC:
                mTitle.setText(mCurrentState.mTitleResId);
                mSubtitle.setText(mCurrentState.mSubtitleResId);
                mSubtitle.setVisibility(View.VISIBLE);
                mAppBarCheckIcon.setVisibility(View.INVISIBLE);
                mAppBar.setBackgroundColor(mAppBarDefaultColor);
                runAppBarBgColorAnim(false);
                break;
        }
    }

    private void operationSuccess() {
        Log.d(TAG, "operationSuccess");
        mOperationErrorCount = 0;
        // The confirmation view is rewound before the current state's animation is loaded and the
        // listener that advances on its end is attached.
        mOperationLottieView.setProgress(0f);
        updateAppBar(STATE_ACTIONS_WELLDONE);
        mOperationLottieView.setAnimation(mCurrentState.getOperationAnimation());
        mOperationLottieView.addAnimatorListener(mAnimatorListener);
        mOperationLottieView.playAnimation();
        mOperationLottieView.setVisibility(View.VISIBLE);
        // The tracker is released here, so the next touch obtains a fresh one.
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    private void gotoNextState() {
        Log.d(TAG, "gotoNextState: mCurrentStateIndex= " + mCurrentStateIndex);
        // At the last index nothing advances: the full flow opens the final page, and the short
        // flow returns RESULT_OK and finishes.
        if (mCurrentStateIndex == mGestureStates.length - 1) {
            if (mTutorialFlow == 0) {
                Log.d(TAG, "gotoNextState: in the final state, go to final page");
                launchFinalPage();
            } else {
                Log.d(TAG, "gotoNextState: only show tutorial, finish.");
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            }
            return;
        }
        mCurrentStateIndex++;
        mCurrentState = mGestureStates[mCurrentStateIndex];
        mLottieView.setAnimation(mCurrentState.getGuideAnimation());
        mLottieView.playAnimation();
        // A single-page run uses updateAppBar's SPECIFIC mode; the normal run uses NEXT.
        updateAppBar(isSpecificPage() ? STATE_ACTIONS_SPECIFIC : STATE_ACTIONS_NEXT);
        // The confirmation overlay stays for 100 ms after the next guide starts, then is hidden.
        mView.postDelayed(() -> mOperationLottieView.setVisibility(View.GONE), 100);
    }

    /**
     * Returns true in every branch, so back is always reported as handled. On the first state,
     * back itself counts as performing the Back gesture, because index 0 is GestureState.Back.
     */
    public boolean gotoPreviousState() {
        Log.d(TAG, "gotoPreviousState");
        if (mOperationLottieView != null && mOperationLottieView.isAnimating()) {
            Log.d(TAG, "gotoPreviousState: lottie is animating, return.");
            return true;
        }
        if (mCurrentStateIndex == 0) {
            Log.d(TAG, "gotoPreviousState: trigger back gesture.");
            operationSuccess();
            return true;
        }
        mCurrentStateIndex--;
        mCurrentState = mGestureStates[mCurrentStateIndex];
        mLottieView.setAnimation(mCurrentState.getGuideAnimation());
        mLottieView.playAnimation();
        // Removing the success listener and hiding the overlay leaves no confirmation tied to the
        // state being left.
        mOperationLottieView.removeAnimatorListener(mAnimatorListener);
        mOperationLottieView.setVisibility(View.GONE);
        updateAppBar(STATE_ACTIONS_PREVIOUS);

        return true;
    }

    private void runAppBarBgColorAnim(boolean turnTo) {
        // With turnTo true the bar fades from default to well-done over 500 ms; with false it
        // fades back. ArgbEvaluator blends each color channel, and the end listener sets the exact
        // target color.
        int colorFrom = turnTo ? mAppBarDefaultColor : mAppBarWellDoneColor;
        int colorTo = turnTo ? mAppBarWellDoneColor : mAppBarDefaultColor;
        ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom,
                colorTo);
        colorAnimation.setDuration(500);
        colorAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mAppBar.setBackgroundColor(turnTo ? mAppBarWellDoneColor : mAppBarDefaultColor);
            }
        });
        colorAnimation.addUpdateListener(
                animator -> mAppBar.setBackgroundColor((int) animator.getAnimatedValue()));
        colorAnimation.start();
    }

    private void updateStatusBarColor() {
        mActivity.getSystemUiController().updateUiState(3, SystemUiController.FLAG_DARK_STATUS);
    }

    public void setSpecificPage(int assignedPage) {
        mSpecificStateIndex = assignedPage;
        // Any page other than NONE becomes the current index, so the next gotoNextState shows the
        // entry after it. NONE resets the index to -1, so the run starts again at index 0. This
        // only takes effect if it is called before onCreateView.
        mCurrentStateIndex = isSpecificPage() ? assignedPage : -1;
    }

    public boolean isSpecificPage() {
        return mSpecificStateIndex != GestureShellFragment.SPECIFIC_STATE_INDEX_NONE;
    }

    private void launchFinalPage() {
        // After 500 ms, replaces the fragment container with a GestureShellFragment set to the
        // final page type, with a fade, and adds it to the back stack. commitAllowingStateLoss
        // lets the commit go ahead even if the activity saved its state during the delay.
        mView.postDelayed(() -> {
            FragmentTransaction transaction =
                    mActivity.getSupportFragmentManager().beginTransaction();
            GestureShellFragment fragment = new GestureShellFragment();
            fragment.setPageType(GestureShellFragment.PAGE_TYPE_FINAL);
            transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
            transaction.replace(R.id.fragment_container, fragment,
                    "GestureShellFragment");
            transaction.addToBackStack(null);
            transaction.commitAllowingStateLoss();
        }, 500);
    }

    private void reset() {
        mCurrentState.setDownMotion(0.0f, 0.0f);
        mCurrentState.setUpMotion(0.0f, 0.0f, 0.0f);
    }
}
