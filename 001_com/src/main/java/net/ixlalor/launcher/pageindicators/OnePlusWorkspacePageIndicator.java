package net.ixlalor.launcher.pageindicators;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import net.ixlalor.launcher.Launcher;
import net.ixlalor.launcher.allapps.AllAppsCaretController;
import net.ixlalor.launcher.anim.Interpolators;

/**
 * The home screen's page dots, with the caret of the all-apps panel drawn below them. The caret
 * follows a swipe of the panel; while the swipe holds for the search (all-apps mode) the dots
 * fade out.
 */
public class OnePlusWorkspacePageIndicator extends PageIndicatorDots {

    private static final long MODE_SWITCH_DURATION = 225;

    private final CaretDrawable mCaretDrawable;
    private AllAppsCaretController mCaretController;
    private boolean mAllAppsMode;

    public OnePlusWorkspacePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        float density = getResources().getDisplayMetrics().density;
        // A 2 dp stroke in the dots' active colour. The colour is read once here, so a later
        // updateColor does not recolour the caret.
        mCaretDrawable = new CaretDrawable(mActiveColor, 2 * density);
        // The callback lets invalidateSelf redraw this view; verifyDrawable must accept the caret
        // for that to work.
        mCaretDrawable.setCallback(this);
    }

    public CaretDrawable getCaretDrawable() {
        return mCaretDrawable;
    }

    /**
     * The all-apps panel stands at progress (1: below, 0: up) and moves at velocity; isDragging
     * while the finger holds it.
     */
    public void updateCaret(float progress, float velocity, boolean isDragging) {
        // Created at the first update, so the launcher lookup happens then rather than in the
        // constructor.
        if (mCaretController == null) {
            mCaretController = new AllAppsCaretController(mCaretDrawable,
                    Launcher.getLauncher(getContext()));
        }
        mCaretController.updateCaret(progress, velocity, isDragging);
    }

    /** The swipe up switched into the all-apps search mode, or out of it. */
    public void allAppsModeSwitched(boolean isAllAppsMode, boolean animate) {
        if (mAllAppsMode == isAllAppsMode) {
            return;
        }
        mAllAppsMode = isAllAppsMode;
        float alpha = isAllAppsMode ? 0f : 1f;
        // Any running fade is cancelled first so it cannot overwrite the new alpha.
        animate().cancel();
        if (animate) {
            animate().alpha(alpha).setDuration(MODE_SWITCH_DURATION)
                    .setInterpolator(Interpolators.PATH_4_0_3_1).start();
        } else {
            setAlpha(alpha);
        }
    }

    @Override
    protected boolean verifyDrawable(android.graphics.drawable.Drawable who) {
        return who == mCaretDrawable || super.verifyDrawable(who);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        // The caret is 16 x 6 dp, centred horizontally on the bottom edge; at density 2 that is 32
        // x 12 px.
        int caretWidth = (int) (16 * density);
        int caretHeight = (int) (6 * density);
        int left = (getWidth() - caretWidth) / 2;
        int top = getHeight() - caretHeight;
        mCaretDrawable.setBounds(left, top, left + caretWidth, top + caretHeight);
        mCaretDrawable.draw(canvas);
    }
}
