/*
 * A popup row for one notification that the user can tap or drag sideways. Whenever a notification
 * is shown, the row takes every touch from its children. On release it does one of three things:
 * it forwards a click to its main view, it slides out and cancels the notification through the
 * launcher's popup data provider, or it animates back. A dismissal is recorded in preferences, and
 * until one happens, showDiscoveryBounce plays a delayed double nudge as a hint.
 */
package net.ixlalor.launcher.notification;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;

import java.util.List;

import net.ixlalor.launcher.Launcher;
import net.ixlalor.launcher.PreferencesHelper;
import net.ixlalor.launcher.R;
import net.ixlalor.launcher.popup.PopupContainerWithArrow;

public class NotificationItemView extends FrameLayout {
    private final String TAG = NotificationItemView.class.getSimpleName();

    /**
     * Set in onFinishInflate, so touches are ignored until inflation is done and a notification is
     * applied.
     */
    private NotificationMainView mMainView = null;

    /**
     * X of the last ACTION_DOWN, in this view's coordinates, used as the drag origin.
     */
    private float mDownX = 0;
    /**
     * A quarter of the system paging slop; a release within this distance of the origin counts as
     * a tap.
     */
    private int mTouchSlop = 0;
    private VelocityTracker mVelocityTracker = null;

    private final String FIRST_USER_HINT_ANIMATION = "notification_first_use_hint_animation";
    private final PathInterpolator FIRST_HINT_INTERPOLATOR =
            new PathInterpolator(0.4f, 0, 0.6f, 1f);

    /**
     * Hint offsets in pixels, relative to the resting position.
     */
    private final int FIRST_HINT_X_START = 0;
    private final int FIRST_HINT_X_END = -60;

    /**
     * Durations and the delay are in milliseconds.
     */
    private final int ANIMATION_DURATION_SNAP_BACK = 150;
    private final int ANIMATION_DURATION_DEFAULT_ESCAPE = 225;
    private final int ANIMATION_DURATION_FIRST_HINT = 275;
    private final int ANIMATION_DELAY_FIRST_HINT = 2000;

    public NotificationItemView(Context context) {
        this(context, null);
    }

    public NotificationItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NotificationItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The tracker is obtained once per view and reused for every gesture; it is cleared on
        // each ACTION_DOWN.
        mVelocityTracker = VelocityTracker.obtain();

        mTouchSlop = (int) (ViewConfiguration.get(getContext()).getScaledPagingTouchSlop() * 0.25);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mMainView = findViewById(R.id.main_view);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With no notification shown, the children keep their touches.
        if (mMainView == null || mMainView.getNotificationInfo() == null) {
            return false;
        }
        // Keeps ancestor views from intercepting the rest of this gesture.
        getParent().requestDisallowInterceptTouchEvent(true);
        // Returning true routes the whole gesture to onTouchEvent, so the children never receive
        // it.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mMainView == null || mMainView.getNotificationInfo() == null) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                mVelocityTracker.addMovement(event);
                // The event's X is relative to this view, which moves as it translates, so dX is
                // the step since the last move. getX is the left edge plus the translation, so
                // with a left edge of 0 the translation grows by dX.
                float dX = event.getX() - mDownX;
                setTranslationX(getX() + dX);

                // Alpha fades with the fraction dragged: 150 px on a 300 px row gives r 0.5 and
                // alpha 0.5, and past the full width alpha stays 0.
                float r = Math.abs(getTranslationX() / (float) (getMeasuredWidth()));
                r = Math.min(Math.max(0f, r), 1.0f);
                setAlpha(1.0f - r);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The velocity is in pixels per second, and its sign follows the drag direction.
                mVelocityTracker.computeCurrentVelocity(1000);
                float vX = mVelocityTracker.getXVelocity();
                // The tap test runs first, so a short drag clicks even on a notification that
                // cannot be dismissed.
                if (isSingleTap()) {
                    if (mMainView != null) {
                        mMainView.performClick();
                    } else {
                        Log.w(TAG, "onTouchEvent: mMainView is null.");
                    }
                } else if (isSwipedFarEnough()) {
                    // dismiss notification
                    dismissNotification(vX);
                } else {
                    snapToOrigin();
                }
                break;
            case MotionEvent.ACTION_DOWN:
                mVelocityTracker.clear();
                mVelocityTracker.addMovement(event);
                mDownX = event.getX();
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * A tap means the row ended within the slop, however long the finger was down.
     */
    private boolean isSingleTap() {
        return Math.abs(getTranslationX()) < mTouchSlop;
    }

    private boolean isSwipedFarEnough() {
        float translationXValue = getTranslationX();
        // A drag counts only past 30% of the width and when the notification is dismissable. On a
        // 400 px row the threshold is 120 px.
        return canBeDismissed() && Math.abs(translationXValue) > getMeasuredWidth() * 0.3;
    }

    /**
     * Only the first info is shown, and an empty list leaves the current content in place.
     */
    public void applyNotificationInfos(List<NotificationInfo> infos) {
        if (infos.isEmpty()) {
            return;
        }

        NotificationInfo info = infos.get(0);
        mMainView.applyNotificationInfo(info, false);
    }

    /**
     * The row is treated as dismissable when it has no main view or no notification.
     */
    private boolean canBeDismissed() {
        if (mMainView == null) {
            return true;
        }
        if (mMainView.getNotificationInfo() == null) {
            return true;
        }
        return mMainView.getNotificationInfo().dismissable;
    }

    private void snapToOrigin() {
        final float currentTranslation = getTranslationX();
        final float currentAlpha = getAlpha();

        ValueAnimator.AnimatorUpdateListener updateListener = new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float value = (float) valueAnimator.getAnimatedValue();
                // value runs from 1 to 0, so the translation shrinks linearly to 0 while alpha
                // rises from its dragged value back to 1.
                setAlpha(currentAlpha + (1f - currentAlpha) * (1f - value));
                setTranslationX(currentTranslation * value);
            }
        };

        ValueAnimator anim = ValueAnimator.ofFloat(1f, 0f);
        anim.setDuration(ANIMATION_DURATION_SNAP_BACK);
        anim.addUpdateListener(updateListener);
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Pins the exact resting values, which the last animation frame may not reach.
                setAlpha(1f);
                setTranslationX(0);
            }
        });
        anim.start();
    }

    private void dismissNotification(float vX) {
        final float currentTranslation = getTranslationX();
        final float currentAlpha = getAlpha();
        Resources r = getResources();
        // The row slides out in the direction already dragged, by the escape distance from
        // resources.
        final float newPos = currentTranslation >= 0 ?
                r.getDimensionPixelSize(R.dimen.notification_escape_distance) :
                -r.getDimensionPixelSize(R.dimen.notification_escape_distance);

        ValueAnimator.AnimatorUpdateListener updateListener = new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float value = (float) valueAnimator.getAnimatedValue();
                // Alpha falls from its current value to 0 while the translation moves from its
                // current value to newPos.
                setAlpha(currentAlpha * (1f - value));
                setTranslationX(currentTranslation + (newPos - currentTranslation) * value);
            }
        };

        ValueAnimator anim = ValueAnimator.ofFloat(0f, 1f);
        anim.setInterpolator(PopupContainerWithArrow.INTERPOLATOR_OPEN);
        // The duration is the time to cover the remaining distance at the release speed, capped at
        // the default. For example, 300 px left at 3000 px/s gives 100 ms. A zero speed makes the
        // division infinite, and the cap then applies.
        int duration = Math.min(ANIMATION_DURATION_DEFAULT_ESCAPE,
                (int) (1000 * Math.abs(newPos - currentTranslation) / Math.abs(vX)));
        anim.setDuration(duration);
        anim.addUpdateListener(updateListener);
        anim.addListener(new AnimatorListenerAdapter() {
            // The end callback also fires after a cancel, so this flag keeps a cancelled slide
            // from removing the notification.
            private boolean mCancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                mCancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!mCancelled) {
                    // The notification is cancelled only after the slide has finished.
                    Launcher launcher = Launcher.getLauncher(getContext());
                    launcher.getPopupDataProvider().cancelNotification(
                            mMainView.getNotificationInfo().notificationKey);
                }
            }
        });
        anim.start();
        // Recorded as the dismissal starts, so the discovery bounce never plays again.
        PreferencesHelper.getPrefs(getContext()).edit()
                .putBoolean(FIRST_USER_HINT_ANIMATION, true)
                .apply();
    }

    public void showDiscoveryBounce() {
        // Any earlier swipe dismissal suppresses the hint.
        if (PreferencesHelper.getPrefs(getContext()).getBoolean(FIRST_USER_HINT_ANIMATION, false)) {
            Log.d(TAG, "showDiscoveryBounce: not first time.");
            return;
        } else {
            Log.d(TAG, "showDiscoveryBounce: play bounce.");
        }
        // Four legs of 275 ms each play in order after a 2 s delay: out to -60 px, back, out
        // again, back. The row ends at translation 0, and the set applies its interpolator to
        // every leg.
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator firstBounceAnim1 = ObjectAnimator.ofFloat(this, TRANSLATION_X,
                FIRST_HINT_X_START, FIRST_HINT_X_END).setDuration(ANIMATION_DURATION_FIRST_HINT);
        firstBounceAnim1.setStartDelay(ANIMATION_DELAY_FIRST_HINT);
        ObjectAnimator firstBounceAnim2 = ObjectAnimator.ofFloat(this, TRANSLATION_X,
                FIRST_HINT_X_END, FIRST_HINT_X_START).setDuration(ANIMATION_DURATION_FIRST_HINT);
        ObjectAnimator secondBounceAnim1 = ObjectAnimator.ofFloat(this, TRANSLATION_X,
                FIRST_HINT_X_START, FIRST_HINT_X_END).setDuration(ANIMATION_DURATION_FIRST_HINT);
        ObjectAnimator secondBounceAnim2 = ObjectAnimator.ofFloat(this, TRANSLATION_X,
                FIRST_HINT_X_END, FIRST_HINT_X_START).setDuration(ANIMATION_DURATION_FIRST_HINT);
        animatorSet.setInterpolator(FIRST_HINT_INTERPOLATOR);
        animatorSet.playSequentially(firstBounceAnim1, firstBounceAnim2,
                secondBounceAnim1, secondBounceAnim2);
        animatorSet.start();
    }
}
