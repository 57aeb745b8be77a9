/*
 * Fades and scales the layout's first child as a progress value moves between 0 and 1, driven
 * either by a vertical swipe or by an intent from the home key. The alpha and scale values come
 * from profiles loaded from XML and are interpolated around a threshold. Touches are considered
 * only while a system setting enables the gesture button. A down event must land in a strip at the
 * bottom of the screen, or come while the swipe detector is still busy, before the SwipeDetector
 * gets the gesture. Drag callbacks map displacement to progress, and the end of a drag animates
 * progress back to 1 through an AnimatorSet. setup() has to run before touches or intents arrive,
 * because it supplies the Launcher and the animated child. The gesture flag, the touch height and
 * the settings observer are static, so every instance shares them.
 */
package net.ixlalor.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.Xml;
import android.view.MotionEvent;
import android.view.View;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import net.ixlalor.launcher.dragndrop.DragLayer;
import net.ixlalor.launcher.touch.SwipeDetector;
import net.ixlalor.launcher.util.Logger;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class NavigationBarGesturesFrameLayout extends InsettableFrameLayout
        implements LifecycleObserver, SwipeDetector.Listener {
    /**
     * The running set, or null once its end callback has run; it is cancelled when a new animation
     * reverses direction.
     */
    private AnimatorSet animatorSet;
    private TransitionListener defaultTransitionListener;
    /**
     * Pixels of displacement that span the full progress range; it starts at 10 and is replaced by
     * the animated view's bottom coordinate on every layout.
     */
    private float dragDistance;
    /**
     * Progress captured when a drag starts, so that onDrag applies displacement relative to it.
     */
    private float dragStartProgress;
    /**
     * Set by the animator's start callback and cleared by its end callback, and also settable from
     * outside; while true, handleNewIntent and the pause handler start no new animation.
     */
    private boolean animating;
    /**
     * Set by the cancel callback so that the end callback which follows skips finishTransition;
     * reset at every end.
     */
    private boolean animationCancelled;
    /**
     * Decided on each ACTION_DOWN; while true, both touch methods consume every event of that
     * gesture without passing it to the detector.
     */
    private boolean interceptAllTouches;

    /**
     * 1 is the rest state: the constructor starts here, and finished transitions snap back to it.
     */
    private float progress;

    /**
     * Direction of the last animateToState call, compared against the next call to detect a
     * reversal.
     */
    private boolean targetState;

    /**
     * The drag uses the profile keyed 0; a home-key intent uses the second profile in key order.
     */
    private AlphaScaleProfile currentProfile;
    private View animatedView;
    private boolean ignoreSwipe;
    private Launcher launcher;
    private SwipeDetector swipeDetector;
    private boolean swipeEnabled;
    private TransitionListener transitionListener;
    /**
     * Integer resource divided by 100, so a value of 40 gives a threshold of 0.4.
     */
    private float transitionThreshold;
    /**
     * Keyed by each profile's id attribute.
     */
    private SparseArray<AlphaScaleProfile> profiles;

    private static int gestureTouchHeight;
    private static boolean gestureButtonEnabled;

    /**
     * Each list holds two or three values once negatives are dropped; interpolateValue accepts no
     * other size.
     */
    private static class AlphaScaleProfile {
        ArrayList<Float> alphaValues;
        ArrayList<Float> scaleValues;

        AlphaScaleProfile(ArrayList<Float> alphaValues, ArrayList<Float> scaleValues) {
            this.alphaValues = alphaValues;
            this.scaleValues = scaleValues;
        }

        @Override
        public String toString() {
            StringBuilder output = new StringBuilder();
            output.append("alpha: ");
            Iterator it = this.alphaValues.iterator();
            while (it.hasNext()) {
                output.append(((Float) it.next()).floatValue()).append(" ");
            }
            output.append(", scale: ");
            Iterator scaleIt = this.scaleValues.iterator();
            while (scaleIt.hasNext()) {
                output.append(((Float) scaleIt.next()).floatValue()).append(" ");
            }
            return output.toString();
        }
    }

    public interface TransitionListener {
        void onAnimationEnd();

        void onAnimationStart();

        void onAnimationUpdate(float percent);
    }

    /**
     * No-op implementation used as the default, so transitionListener is never null.
     */
    public static class TransitionListenerAdapter implements TransitionListener {
        @Override
        public void onAnimationStart() {
        }

        @Override
        public void onAnimationUpdate(float percent) {
        }

        @Override
        public void onAnimationEnd() {
        }
    }

    public NavigationBarGesturesFrameLayout(Context context) {
        this(context, null);
    }

    /**
     * Reads the setting and the system property again on every construction, overwriting the
     * shared statics.
     */
    public NavigationBarGesturesFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureButtonEnabled = isGestureButtonEnabled(getContext());
        gestureTouchHeight = getGestureTouchHeight();
        this.swipeEnabled = true;
        this.swipeDetector = new SwipeDetector(getContext(), this, SwipeDetector.VERTICAL);
        this.transitionThreshold = ((float) getResources().getInteger(R.integer.navbar_gestures_animation_scale_value_transition_threshold)) / 100.0f;
        this.profiles = loadProfiles(getContext());
        // Expects the XML to define at least one profile.
        this.currentProfile = this.profiles.valueAt(0);
        this.dragDistance = 10.0f;
        this.progress = 1.0f;
        this.defaultTransitionListener = new TransitionListenerAdapter();
        this.transitionListener = this.defaultTransitionListener;
        // Registers only once across all instances, because the observer is static.
        registerSettingObserver();
    }

    /**
     * With no children no view is animated, and the drag callbacks return early.
     */
    public void setup(Launcher launcher) {
        this.launcher = launcher;
        // Registered here and removed in free(), so the pause and destroy handlers run.
        this.launcher.getLifecycle().addObserver(this);
        if (getChildCount() != 0) {
            setAnimatedView(getChildAt(0));
        }
    }

    /**
     * Lets callers mark an animation in progress; handleNewIntent and the pause handler then skip
     * starting their own.
     */
    public void setAnimatedViewAnimating(boolean animating) {
        this.animating = animating;
    }

    /**
     * A missing setting yields -100; only the value 3 enables gestures.
     */
    private static boolean isGestureButtonEnabled(Context context) {
        int type = Settings.System.getInt(context.getContentResolver(), "op_navigation_bar_type", -100);
        boolean enabled = type == 3;
        Logger.d("NavigationBarGestures", "isGestureButtonEnabled# value: " + type);
        return enabled;
    }

    /**
     * Falls back to 50 when the property is not a number; the result is compared with raw screen Y
     * in pixels.
     */
    private static int getGestureTouchHeight() {
        int height = 50;
        try {
            height = Integer.valueOf(Utilities.getSystemProperty("gesture_button_height", String.valueOf(50))).intValue();
        } catch (NumberFormatException e) {
        }
        return height;
    }

    @SuppressLint("CustomViewStyleable")
    private SparseArray<AlphaScaleProfile> loadProfiles(Context context) {
        SparseArray<AlphaScaleProfile> profiles = new SparseArray<>();
        try (XmlResourceParser parser = context.getResources().getXml(R.xml.navigation_bar_gestures_animation_profiles)) {
            int depth = parser.getDepth();
            while (true) {
                int type = parser.next();
                // Stops at an end tag at or above the starting depth, or at the end of the
                // document.
                if ((type == XmlPullParser.END_TAG && parser.getDepth() <= depth) || type == XmlPullParser.END_DOCUMENT) {
                    break;
                }
                if (type == XmlPullParser.START_TAG && "profile".equals(parser.getName())) {
                    TypedArray typedArray = context.obtainStyledAttributes(Xml.asAttributeSet(parser),
                            R.styleable.NavigationBarGesturesAnimation);
                    int profileId = typedArray.getInt(0, 0);
                    // Missing attributes default to -1 and are dropped afterwards
                    ArrayList<Float> alphaValues = new ArrayList<>();
                    alphaValues.add(typedArray.getFloat(2, -1.0f));
                    alphaValues.add(typedArray.getFloat(4, -1.0f));
                    alphaValues.add(typedArray.getFloat(6, -1.0f));
                    removeNegativeValues(alphaValues);
                    ArrayList<Float> scaleValues = new ArrayList<>();
                    scaleValues.add(typedArray.getFloat(1, -1.0f));
                    scaleValues.add(typedArray.getFloat(3, -1.0f));
                    scaleValues.add(typedArray.getFloat(5, -1.0f));
                    removeNegativeValues(scaleValues);
                    profiles.put(profileId, new AlphaScaleProfile(alphaValues, scaleValues));
                    typedArray.recycle();
                }
            }
            return profiles;
        } catch (IOException | XmlPullParserException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Values for which the test below fails are removed, so NaN is dropped as well as negatives;
     * [0.8, -1, 0.5] becomes [0.8, 0.5].
     */
    private void removeNegativeValues(ArrayList<Float> values) {
        Iterator<Float> itr = values.iterator();
        while (itr.hasNext()) {
            if (!(itr.next().floatValue() >= 0.0f)) {
                itr.remove();
            }
        }
    }


    /**
     * Shared by all instances; null means no observer is currently registered.
     */
    private static ContentObserver settingsObserver;

    private void registerSettingObserver() {
        if (settingsObserver == null) {
            // The Handler binds to the constructing thread's looper, so onChange runs there and
            // refreshes the shared flag.
            settingsObserver = new ContentObserver(new Handler()) {
                @Override
                public void onChange(final boolean selfChange) {
                    NavigationBarGesturesFrameLayout.gestureButtonEnabled =
                            NavigationBarGesturesFrameLayout.isGestureButtonEnabled(getContext());
                    Logger.d("NavigationBarGestures",
                            "gestureButtonEnabled# enabled: "
                                    + NavigationBarGesturesFrameLayout.gestureButtonEnabled);
                }
            };
            getContext().getContentResolver().registerContentObserver(
                    Settings.System.getUriFor("op_navigation_bar_type"), false, settingsObserver);
        }
    }

    /**
     * Runs on the Launcher's ON_DESTROY. It unregisters the shared observer and nulls it, so the
     * next constructed instance registers a new one.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    protected void free() {
        this.launcher.getLifecycle().removeObserver(this);
        if (settingsObserver != null) {
            getContext().getContentResolver().unregisterContentObserver(settingsObserver);
        }
        settingsObserver = null;
    }

    /**
     * Moves the layout listener from the old view to the new one; the listener is attached only
     * when a profile exists.
     */
    private void setAnimatedView(View animatedView) {
        if (this.animatedView != null) {
            this.animatedView.removeOnLayoutChangeListener(this.layoutChangeListener);
        }
        this.animatedView = animatedView;
        if (this.currentProfile != null) {
            this.animatedView.addOnLayoutChangeListener(this.layoutChangeListener);
        }
    }

    private final OnLayoutChangeListener layoutChangeListener =
            new OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View view, int left, int top, int right, int bottom,
                                           int oldLeft,
                                           int oldTop, int oldRight, int oldBottom) {
                    // Using the view's bottom means a drag covering the view's full height spans
                    // the whole progress range.
                    NavigationBarGesturesFrameLayout.this.dragDistance = (float) bottom;
                }
            };

    /**
     * Passing null restores the no-op default.
     */
    public void setTransitionListener(TransitionListener listener) {
        if (listener == null) {
            listener = this.defaultTransitionListener;
        }
        this.transitionListener = listener;
    }

    /**
     * For a home-key intent, switches to the second profile, jumps progress to 0 and animates to 1
     * over 300 ms. This needs at least two profiles.
     */
    public void handleNewIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        if (gestureButtonEnabled && extras != null
                && extras.getBoolean("android.intent.extra.FROM_HOME_KEY")) {
            if (this.animating) {
                Logger.d("NavigationBarGestures",
                        "handleNewIntent# view creating from start loader is animating so don't animate another one");
                return;
            }
            Logger.d("NavigationBarGestures", "handleNewIntent# start to play drift animation");
            this.currentProfile = this.profiles.valueAt(1);
            setProgress(0.0f);
            animateDriftOrShrink(true);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Decisions are made on ACTION_DOWN; later events of the same gesture reuse them.
        if (gestureButtonEnabled && this.swipeEnabled) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                this.ignoreSwipe = false;
                if (isInGestureZone(ev)) {
                    // The second argument is true when the detector is still busy from an earlier
                    // gesture.
                    this.swipeDetector
                            .setDetectableScrollConditions(3, !this.swipeDetector
                                    .isIdleState());
                } else {
                    this.ignoreSwipe = true;
                }
                // Touches on the outer thirds, or a launcher without the gesture animation, make
                // the whole gesture get intercepted and swallowed without moving progress.
                this.interceptAllTouches = isTouchOnEdgeThird(ev)
                        || !this.launcher.hasGestureAnimation();
            }
            if (!this.ignoreSwipe) {
                if (this.interceptAllTouches) {
                    return true;
                }
                this.swipeDetector.onTouchEvent(ev);
                // Intercepts only once the detector reports dragging or settling.
                return this.swipeDetector.isDraggingOrSettling();
            }
        }
        return false;
    }

    /**
     * Example: with heightPx 2340 and a touch height of 50, a down event counts only when rawY is
     * above 2290, unless the detector is not idle.
     */
    private boolean isInGestureZone(MotionEvent ev) {
        DeviceProfile deviceProfile = this.launcher.getDeviceProfile();
        return !this.swipeDetector.isIdleState() || ev.getRawY() > ((float) (deviceProfile.heightPx
                - gestureTouchHeight));
    }

    /**
     * Integer division: with widthPx 1080, x <= 360 or x > 720 is on an edge.
     */
    private boolean isTouchOnEdgeThird(MotionEvent ev) {
        DeviceProfile deviceProfile = this.launcher.getDeviceProfile();
        return ev.getRawX() <= ((float) (deviceProfile.widthPx / 3))
                || ev.getRawX() > ((float) ((deviceProfile.widthPx * 2) / 3));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (gestureButtonEnabled) {
            if (this.interceptAllTouches) {
                return true;
            }
            if (this.swipeEnabled) {
                return this.swipeDetector.onTouchEvent(ev);
            }
        }
        return false;
    }

    /**
     * Runs on the Launcher's ON_PAUSE. Mid-gesture, it disables swipes until finishTransition
     * turns them back on. If progress is short of 1 and nothing is animating, it animates back to
     * 1 over 300 ms.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    void ignoreTouchEvent() {
        if (isTransitioning()) {
            this.swipeEnabled = false;
            if (Float.compare(getProgress(), 1.0f) != 0 && !isAnimating()) {
                animateDriftOrShrink(true);
            }
        }
    }

    @Override
    public void onDragStart(boolean start) {
        this.dragStartProgress = this.progress;
        prepareDragStart(start);
    }

    /**
     * Centres the pivot so scaling shrinks toward the middle. Moving the background onto this
     * layout keeps it from being faded or scaled with the child.
     */
    private void prepareDragStart(boolean start) {
        if (start) {
            this.currentProfile = this.profiles.get(0);
            this.animatedView.setPivotX((float) (this.animatedView.getMeasuredWidth() / 2));
            this.animatedView.setPivotY((float) (this.animatedView.getMeasuredHeight() / 2));
            swapBackgrounds(false);
            this.transitionListener.onAnimationStart();
        }
    }

    @Override
    public boolean onDrag(float displacement, float velocity) {
        if (this.animatedView == null) {
            return false;
        }
        // Example: starting at 1 with displacement -500 and dragDistance 2000, progress becomes
        // 0.75; the result is clamped to [0, 1].
        setProgress(Math.min(Math.max(0.0f, this.dragStartProgress + (displacement / this.dragDistance)), 1.0f));
        return true;
    }

    @Override
    public void onDragEnd(float velocity, boolean fling) {
        if (this.animatedView != null) {
            animateToState(true, getAnimationDuration(velocity, this.progress));
        }
    }

    /**
     * The argument passed is the current progress. Example: velocity 2 gives 300/max(2, 1) = 150,
     * times max(0.2, 0.6) = 90, raised to the 100 floor. The result lies between 100 and 150 ms.
     */
    private long getAnimationDuration(float velocity, float progressLeft) {
        return (long) Math.max(100.0f, (300.0f / Math.max(2.0f, Math.abs(0.5f * velocity)))
                * Math.max(0.2f, progressLeft));
    }

    private void animateToState(final boolean toState, long animTime) {
        // Returns early only when there is no animated view and progress already sits at the
        // target.
        if (this.animatedView == null
                && Float.compare(this.progress, toState ? 1.0f : 0.0f) == 0) {
            return;
        }
        // Captured per call. A repeat call in the same direction while animating starts another
        // set whose end callback skips finishTransition, leaving the finish to the set already
        // running.
        final boolean sameState = this.targetState == toState;
        final boolean wasAnimating = isAnimating();
        final boolean abortAnimation = !sameState && wasAnimating;
        if (!sameState || !wasAnimating) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("animate# progress: ").append(this.progress).append(" -> ")
                    .append(!toState ? 0.0f : 1.0f).append(", hash: ").append(hashCode());
            Logger.d("NavigationBarGestures", stringBuilder.toString());
        }
        if (abortAnimation) {
            // cancel() fires the old listener's cancel and end callbacks, which clear animating
            // and null the field before it is reassigned below.
            this.animatorSet.cancel();
        }
        this.targetState = toState;
        this.animatorSet = LauncherAnimUtils.createAnimatorSet();
        this.animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                NavigationBarGesturesFrameLayout.this.animating = true;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                Logger.d("NavigationBarGestures", "onAnimationCancel# hash: "
                        + NavigationBarGesturesFrameLayout.this.hashCode());
                NavigationBarGesturesFrameLayout.this.animationCancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!sameState || !wasAnimating) {
                    Logger.d("NavigationBarGestures", "onAnimationEnd# hash: "
                            + NavigationBarGesturesFrameLayout.this.hashCode());
                    if (!NavigationBarGesturesFrameLayout.this.animationCancelled) {
                        NavigationBarGesturesFrameLayout.this.finishTransition(toState);
                        NavigationBarGesturesFrameLayout.this.transitionListener.onAnimationEnd();
                    }
                }
                // Each set's end clears the shared flags and field, including sets that were
                // cancelled.
                NavigationBarGesturesFrameLayout.this.animating = false;
                NavigationBarGesturesFrameLayout.this.animationCancelled = false;
                NavigationBarGesturesFrameLayout.this.animatorSet = null;
            }
        });
        this.animatorSet.play(createProgressAnimator(toState, animTime));
        this.animatorSet.start();
    }

    private ValueAnimator createProgressAnimator(boolean toEnd, long duration) {
        // Starts from the current progress, so an interrupted animation continues without a jump.
        ValueAnimator anim = ValueAnimator.ofFloat(new float[]{this.progress, toEnd ? 1.0f : 0.0f});
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                NavigationBarGesturesFrameLayout.this
                        .setProgress(((Float) valueAnimator.getAnimatedValue()).floatValue());
            }
        });
        anim.setDuration(duration);
        return anim;
    }

    private void setProgress(float progress) {
        this.progress = progress;
        applyAlphaScale(interpolateValue(progress, this.currentProfile.alphaValues),
                interpolateValue(progress, this.currentProfile.scaleValues));
        // Interpolating [1, 0] gives a percent of 0 below the threshold, rising linearly to 1 at
        // progress 1.
        this.transitionListener.onAnimationUpdate(interpolateValue(progress, new ArrayList<>(
                Arrays.asList(1.0f, 0.0f))));
    }

    // Two values change only above the threshold; three values change piecewise around it.
    private float interpolateValue(float progress, ArrayList<Float> values) {
        float endValue;
        switch (values.size()) {
            case 2:
                float startValue = values.get(0).floatValue();
                endValue = values.get(1);
                // Example, with threshold 0.4 and values [1.0, 0.5]: progress 0.7 gives 0.5 + 0.5
                // * (0.3 / 0.6) = 0.75, and any progress below 0.4 gives 0.5.
                if (progress >= this.transitionThreshold) {
                    endValue += (startValue - endValue)
                            * ((progress - this.transitionThreshold) / (1.0f - this.transitionThreshold));
                }
                return endValue;
            case 3:
                float transitionValue = values.get(0).floatValue();
                endValue = values.get(1);
                float valueAtZero = values.get(2);
                // Example, with threshold 0.4 and values [1.0, 0.8, 0.0]: progress 0.7 gives 0.3 /
                // 0.6 * 0.2 + 0.8 = 0.9, and progress 0.2 gives 0 + 0.5 * 0.8 = 0.4.
                if (progress >= this.transitionThreshold) {
                    return (progress - this.transitionThreshold) / (1.0f - this.transitionThreshold)
                            * (transitionValue - endValue) + endValue;
                }
                return valueAtZero + progress / this.transitionThreshold * (endValue - valueAtZero);
            default:
                // A profile left with one value, or none, after negatives were dropped ends up
                // here.
                throw new IllegalArgumentException(
                        "the size of the values should be 2 or 3 but the size of given values is "
                                + values.size());
        }
    }

    private void applyAlphaScale(float alpha, float scale) {
        this.animatedView.setAlpha(alpha);
        this.animatedView.setScaleX(scale);
        this.animatedView.setScaleY(scale);
    }

    /**
     * Snaps to the exact end value, returns the background, re-enables swipes disabled on pause
     * and resets the detector.
     */
    private void finishTransition(boolean end) {
        setProgress(end ? 1.0f : 0.0f);
        swapBackgrounds(end);
        this.swipeEnabled = true;
        this.swipeDetector.finishedScrolling();
    }

    /**
     * Applies only when the child is a DragLayer; false moves the child's background onto this
     * layout, and true moves it back.
     */
    private void swapBackgrounds(boolean endToAnimatedView) {
        if (this.animatedView instanceof DragLayer) {
            if (endToAnimatedView) {
                this.animatedView.setBackground(getBackground());
                setBackground(null);
                return;
            }
            setBackground(this.animatedView.getBackground());
            this.animatedView.setBackground(null);
        }
    }

    public void animateDriftOrShrink(boolean drift) {
        // Both branches animate to 1; a duration of 0 makes the view reach the end on the
        // animator's first frame.
        animateToState(true, drift ? 300 : 0);
    }

    public float getProgress() {
        return this.progress;
    }

    public boolean isAnimating() {
        return this.animating;
    }

    /**
     * Reflects the swipe detector's state, which is separate from the animator-driven animating
     * flag.
     */
    public boolean isTransitioning() {
        return this.swipeDetector.isDraggingOrSettling();
    }
}
