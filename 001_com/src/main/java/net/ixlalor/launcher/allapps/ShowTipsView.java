/*
 * Shows a one-time tip as a full-window overlay: a tinted disc grows from the bottom corner on the
 * end side of the screen, and a clear hole is cut over a target view, with a title placed above
 * that hole. show() attaches the view to the activity's decor view and waits for the target's
 * layout. It then places the hole, builds two springs and lays out the title, and the springs
 * drive outerRadius and innerRadius, which onDraw renders through an offscreen bitmap. Touches
 * outside the disc run playDismissAnimation, which expands and fades the disc before
 * dismissShowTipView removes the overlay and records the tip as dismissed.
 */
package net.ixlalor.launcher.allapps;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringListener;
import com.facebook.rebound.SpringSystem;

import net.ixlalor.launcher.Launcher;
import net.ixlalor.launcher.LauncherAppState;
import net.ixlalor.launcher.Utilities;
import net.ixlalor.launcher.util.Logger;
import net.ixlalor.launcher.util.Themes;

/**
 * Overlay view that owns its drawing buffer and its two springs, and that removes itself from the
 * decor view once dismissed.
 */
public class ShowTipsView extends RelativeLayout {

    private static final String TAG = ShowTipsView.class.getSimpleName();
    /**
     * View whose on-screen position sets where the hole is cut, read once in show().
     */
    private View target;
    private Paint outerPaint, bitmapPaint, clearPaint;
    /**
     * Offscreen bitmap sized to the display plus the virtual key height, created lazily in onDraw
     * and recycled on dismiss.
     */
    private Bitmap buffer;
    private Canvas bufferCanvas;
    /**
     * Radius in pixels of the tinted disc at rest, measured from the bottom corner anchor; the
     * dismiss animation runs from this value to twice it.
     */
    private int maxRadius = 1250;
    /**
     * Hole centre in window coordinates once show() has run; before that it holds the
     * target-relative offset given to setTarget with a centre.
     */
    private Point center;
    /**
     * Hole radius at rest, also used as the half-size of the square tap test in onTouchEvent.
     */
    private int targetRadius = 0;
    private String title;
    private int delay = 0;
    /**
     * Gate for dismissShowTipView, which does nothing while this is false.
     */
    private boolean dismissing = false;
    /**
     * Springs animating outerRadius and innerRadius; both are null until the target's first global
     * layout in show().
     */
    private Spring outerSpring;
    private Spring innerSpring;
    /**
     * Radii currently drawn by onDraw, written only through drawCircleOutside and
     * drawCircleInside.
     */
    int outerRadius = 500;
    int innerRadius = 100;
    private SpringConfig springConfig;
    /**
     * True when setTarget received an explicit centre and radius, so show() keeps them instead of
     * using the target's bounds.
     */
    private boolean targetSet;
    /**
     * Height of the on-screen navigation keys, subtracted so the disc is anchored just above them.
     */
    private int virtualKeyHeight;
    /**
     * Pointer id captured on ACTION_DOWN and looked up again on release.
     */
    private int pointerId = -1;
    int downX = 0;
    int downY = 0;
    /**
     * Overlay opacity on the 0 to 255 Paint alpha scale, about 90 percent.
     */
    private int maxAlpha;
    /**
     * Set once the dismiss animation starts, which makes onDraw fade the disc in proportion to how
     * far it has grown past maxRadius.
     */
    private boolean animating = false;
     /**
      * Set once the target has been measured with a nonzero size, and checked in the global layout
      * callback.
      */
     boolean layoutReady;

    /**
     * Callback run once when the overlay is actually dismissed.
     */
    private Runnable mAction;

    public ShowTipsView(Context context) {
        super(context);
        // Both springs share this config, so the grow, shrink and pulse motions all have the same
        // tension and friction.
        springConfig = SpringConfig.fromOrigamiTensionAndFriction(40.0, 5.0);
        initPaints();
    }
    
    /**
     * Starts the view hidden and transparent until show() reveals it, and prepares the
     * accent-coloured disc paint and the erasing paint.
     */
    private void initPaints() {
        setVisibility(GONE);
        setBackgroundColor(Color.TRANSPARENT);
        outerPaint = new Paint();
        bitmapPaint = new Paint();
        clearPaint = new Paint();
        outerPaint.setAntiAlias(true);
        bitmapPaint.setAntiAlias(true);
        clearPaint.setAntiAlias(true);
        outerPaint.setColor(Themes.getColorAccent(getContext()));
        clearPaint.setColor(getResources().getColor(android.R.color.transparent, null));
        // CLEAR mode makes the inner circle erase pixels in the buffer rather than paint over
        // them, which is what turns it into a see-through hole.
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        maxAlpha = 229;
        virtualKeyHeight = LauncherAppState.getIDP(getContext()).getDeviceProfile(getContext()).getVirtualKeyHeight();
        
    }
    
    /**
     * Returning false on ACTION_DOWN lets the gesture fall through to whatever lies under the
     * hole; returning true claims the gesture, so ACTION_UP and ACTION_CANCEL only arrive here for
     * touches that began outside the hole.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        boolean handled = false;
        int pointerIndex;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                pointerId = ev.getPointerId(0);
                // Adding 0.5 before the int cast rounds positive coordinates to the nearest pixel.
                downX = (int) (ev.getX() + 0.5f);
                downY = (int) (ev.getY() + 0.5f);
                int downLeft = center.x - targetRadius;
                int downRight = center.x + targetRadius;
                int downTop = center.y - targetRadius;
                int downBottom = center.y + targetRadius;
                // Hit test against the square of side 2 * targetRadius around the centre, so taps
                // in its corners count as hits even though they fall outside the drawn circle.
                boolean innerCircle = downX > downLeft && downX < downRight
                        && downY > downTop && downY < downBottom;
                if (innerCircle) {
                    Logger.d(TAG, "onTouchEvent: ACTION_DOWN hit");
                } else {
                    Logger.d(TAG, "onTouchEvent: ACTION_DOWN does not hit");
                    // Consuming the down event is required to receive the matching release below.
                    handled = true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // A missing pointer index means the captured pointer is not in this event, so the
                // release is ignored.
                pointerIndex = ev.findPointerIndex(pointerId);
                if (pointerIndex < 0) {
                    Logger.e(TAG, "Error processing scroll; pointer index for id " +
                            pointerId + " not found. Did any MotionEvents get skipped?");
                    break;
                }

                int eventX = (int) (ev.getX(pointerIndex) + 0.5f);
                int eventY = (int) (ev.getY(pointerIndex) + 0.5f);
                // Distance is measured from the disc's anchor, the bottom-left corner in RTL and
                // the bottom-right otherwise, both raised by virtualKeyHeight, matching where
                // onDraw draws the disc.
                int deltaX = eventX - (Utilities.isRtl(getResources()) ? 0 : getMeasuredWidth());
                int deltaY = eventY - (getMeasuredHeight() - virtualKeyHeight);
                int distance = (int) Math.sqrt(Math.pow(deltaX, 2) + Math.pow(deltaY, 2));
                boolean outOfOuterContainer = distance > maxRadius;
                if (!outOfOuterContainer) {
                    // A release inside the disc keeps the tip open and pulses the hole: it jumps
                    // 80 pixels wider and springs back to targetRadius.
                    innerSpring.setCurrentValue(targetRadius + 80).setEndValue(targetRadius);
                    handled = true;
                } else {
                    // A release beyond maxRadius from the anchor, outside the disc, starts the
                    // dismiss animation.
                    playDismissAnimation(false);
                }

                break;
        }
        return handled;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The buffer is built on the first draw and reused, so each frame only has to clear it.
        if (buffer == null){
            buffer = Bitmap.createBitmap(getContext().getResources().getDisplayMetrics().widthPixels, getContext().getResources().getDisplayMetrics().heightPixels + virtualKeyHeight, Bitmap.Config.ARGB_8888);
            bufferCanvas = new Canvas(buffer);
        }

        // Wiping the whole buffer first stops the previous frame's larger disc or smaller hole
        // from staying visible.
        bufferCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        // Example with maxRadius 1250: at rest the factor is 1 and alpha is 229; at outerRadius
        // 1875 during dismiss the factor is 1 - 625/1250 = 0.5 and alpha is 114; at 2500 it
        // reaches 0.
        float adjustAlpha = animating ? 1 - (float) Math.abs(outerRadius - maxRadius) / maxRadius : 1;
        outerPaint.setAlpha((int) (adjustAlpha * maxAlpha));

        // Anchor x is the left edge in RTL and the right edge otherwise, so the disc grows from
        // the bottom corner on the end side.
        int cx = Utilities.isRtl(getResources()) ? 0 : getMeasuredWidth();
        int cy = getMeasuredHeight() - virtualKeyHeight;

        bufferCanvas.drawCircle(cx,
                cy,
                outerRadius,
                outerPaint);
        cx = center.x;
        cy = center.y;

        // Drawing the hole after the disc is what lets CLEAR cut through the tint just drawn.
        bufferCanvas.drawCircle(cx,
                cy,
                innerRadius,
                clearPaint);

        // Composing into the buffer first means CLEAR erases only the overlay's own pixels, not
        // the window content already drawn beneath this view.
        canvas.drawBitmap(buffer, 0, 0, bitmapPaint);
    }

    /**
     * Posting defers the work to a later turn of the current thread's looper, so the caller can
     * finish configuring the target, title and action before they are read.
     */
    public void show(final Activity activity) {
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The overlay is added straight onto the activity's decor view so it covers the
                // whole window, including app content.
                ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
                decor.addView(ShowTipsView.this);
                setVisibility(View.VISIBLE);
                Animation fadeIn = AnimationUtils.loadAnimation(getContext(), 2131034130);
                startAnimation(fadeIn);

                // Geometry depends on the target's final position, so it waits for a global layout
                // pass instead of reading it now.
                final ViewTreeObserver viewTreeObserver = target.getViewTreeObserver();
                viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The listener removes itself on its first callback, so everything below
                        // runs at most once per show().
                        viewTreeObserver.removeOnGlobalLayoutListener(this);
                        if (!layoutReady) {
                            if (target.getHeight() > 0 && target.getWidth() > 0) {
                                layoutReady = true;
                            }
                            // Without an explicit centre, the hole covers the target's centre with
                            // a radius of half its width.
                            if (!targetSet) {
                                int[] location = new int[2];
                                target.getLocationInWindow(location);
                                center = new Point(location[0] + target.getWidth() / 2, location[1] + target.getHeight() / 2);
                                targetRadius = target.getWidth() / 2;
                            } else {
                                int[] location = new int[2];
                                target.getLocationInWindow(location);
                                // An explicit centre is treated as an offset inside the target and
                                // shifted into window coordinates by adding the target's window
                                // location.
                                center = new Point(location[0] + center.x, location[1] + center.y);
                            }

                            outerSpring = SpringSystem.create().createSpring();
                            outerSpring.setSpringConfig(springConfig);
                            outerSpring.addListener(new SpringListener() {
                                @Override
                                public void onSpringActivate(Spring spring) {
                                }

                                @Override
                                public void onSpringUpdate(Spring spring) {
                                    int val = (int) spring.getCurrentValue();
                                    drawCircleOutside(val);
                                }

                                @Override
                                public void onSpringEndStateChange(Spring spring) {
                                }

                                @Override
                                public void onSpringAtRest(Spring spring) {
                                    // Reaching rest only dismisses once playDismissAnimation's end
                                    // has set dismissing; after the first grow it does nothing.
                                    dismissShowTipView();
                                }
                            });

                            innerSpring = SpringSystem.create().createSpring();
                            innerSpring.setSpringConfig(springConfig);
                            innerSpring.addListener(new SpringListener() {
                                @Override
                                public void onSpringActivate(Spring spring) {
                                }

                                @Override
                                public void onSpringUpdate(Spring spring) {
                                    int val = (int) spring.getCurrentValue();
                                    drawCircleInside(val);
                                }

                                @Override
                                public void onSpringEndStateChange(Spring spring) {
                                }

                                @Override
                                public void onSpringAtRest(Spring spring) {
                                }
                            });

                            // The title layout reads center and targetRadius, so it must run after
                            // they are computed above.
                            addTipLayout();

                            new Handler().post(new Runnable() {
                                @Override
                                public void run() {
                                    // Both springs start at 500: the disc grows outward to
                                    // maxRadius while the hole shrinks onto the target.
                                    outerSpring.setCurrentValue(500.0).setEndValue(maxRadius);
                                    innerSpring.setCurrentValue(500.0).setEndValue(targetRadius);
                                }
                            });
                        }
                    }
                });

            }
        });
    }

    /**
     * Stores the radius and schedules a redraw on the next animation frame; both spring and
     * animator updates arrive here.
     */
    public void drawCircleOutside(int radius) {
        outerRadius = radius;
        postInvalidateOnAnimation();
    }

    public void drawCircleInside(int radius) {
        innerRadius = radius;
        postInvalidateOnAnimation();

    }

    /**
     * Clears any earlier title, then builds a container of height center.y - targetRadius, which
     * ends exactly at the hole's top edge.
     */
    private void addTipLayout() {
        removeAllViews();

        RelativeLayout relativeLayout = new RelativeLayout(getContext());

        final TextView textView = new TextView(getContext());
        textView.setText(getTitle());
        textView.setTextAppearance(2131362714);
        textView.setTextColor(getResources().getColor(2131755623, null));
        textView.setLineSpacing(Utilities.pxFromDp(6.0f, getContext().getResources().getDisplayMetrics()), 1);

        textView.setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        int maxTextSize = getResources().getDimensionPixelSize(2131493679);
        int minTextSize = maxTextSize / 2;
        // The title shrinks uniformly in 1 px steps from the dimension value down to half of it if
        // it does not fit its fixed height.
        textView.setAutoSizeTextTypeUniformWithConfiguration(minTextSize, maxTextSize, 1, TypedValue.COMPLEX_UNIT_PX);
        textView.setTextSize(maxTextSize);

        int minHeight = center.y - targetRadius;
        int containerHeight = getMeasuredHeight() - virtualKeyHeight;
        // Vertical reach of the disc across the full width. For example, with maxRadius 1250 and
        // width 1080, sqrt(1562500 - 1166400) = 629; with containerHeight 2000, arcHeight becomes
        // 1371, the y at which the arc meets the far edge.
        int arcHeight = (int) Math.sqrt(Math.pow(maxRadius, 2) - Math.pow(getMeasuredWidth(), 2));
        arcHeight = containerHeight - arcHeight;
        // The text takes only the band between that arc crossing and the top of the hole, so it
        // stays inside the tinted area.
        textView.setHeight(minHeight - arcHeight);
        textView.setGravity(Gravity.CENTER_VERTICAL);

        relativeLayout.addView(textView);

        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.height = center.y - targetRadius;
        relativeLayout.setGravity(Gravity.START | Gravity.BOTTOM);
        // Start and end padding of 50 px keeps the title off the screen edges, and bottom gravity
        // sets it just above the hole.
        relativeLayout.setPaddingRelative(50, 0, 50, 0);
        relativeLayout.setLayoutParams(lp);
        addView(relativeLayout);
    }

    /**
     * Drives the disc past its rest size and lets onDraw fade it out; the overlay is removed only
     * when the animator ends, not when it is cancelled.
     */
    public void playDismissAnimation(boolean buttonPressed) {
        if (!dismissing) {
            // Over 200 ms the radius rises from maxRadius to twice that, speeding up as it goes,
            // and alpha falls to 0 at the same moment.
            ValueAnimator valueAnimator = ValueAnimator.ofInt(maxRadius, maxRadius * 2);
            valueAnimator.setDuration(200);
            valueAnimator.setInterpolator(new AccelerateInterpolator());
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    int radius = (int) valueAnimator.getAnimatedValue();
                    drawCircleOutside(radius);
                }
            });
            valueAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    super.onAnimationEnd(animator);
                    // Setting the flag just before the call is what lets dismissShowTipView get
                    // past its gate.
                    dismissing = true;
                    dismissShowTipView();
                }
            });
            valueAnimator.start();
            // Set after start(), so the first animated frames also use the fading alpha.
            animating = true;
        }
    }

    /**
     * Passing false leaves the overlay in place, since the method below does nothing unless the
     * flag is true.
     */
    public void dismissShowTipView(boolean dismissing) {
        this.dismissing = dismissing;
        dismissShowTipView();
    }

    /**
     * Teardown order: hide, run the caller's action, free the bitmap, detach from the decor view,
     * clear the tips on the apps view, then record the tip as dismissed.
     */
    public void dismissShowTipView() {
        if (dismissing) {
            setVisibility(View.GONE);
            if (mAction != null) {
                mAction.run();
            }
            // The bitmap is detached from its canvas and nulled so that a later onDraw would
            // rebuild it rather than draw into a recycled bitmap.
            if (buffer != null) {
                buffer.recycle();
                bufferCanvas.setBitmap(null);
                buffer = null;
            }
            ((ViewGroup) ((Activity) getContext()).getWindow().getDecorView()).removeView(this);
            Launcher launcher = Launcher.getLauncher(getContext());
            if (launcher != null) {
                launcher.getAppsView().clearShowTips(1);
            }
            Utilities.setQuickSearchTipDismissed(getContext());
        }
    }

    public void setAction(Runnable action) {
        mAction = action;
    }

    public void setTarget(View target) {
        this.target = target;
    }
    
    /**
     * centerX and centerY are offsets from the target's top-left corner, not window coordinates;
     * show() adds the target's window location to them.
     */
    public void setTarget(View target, int centerX, int centerY, int radius){
        targetSet = true;
        this.target = target;
        center = new Point(centerX, centerY);
        targetRadius = radius;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public int getDelay() {
        return delay;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }
}
