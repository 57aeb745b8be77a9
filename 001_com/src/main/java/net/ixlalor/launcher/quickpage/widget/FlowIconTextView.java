/*
 * Shows an app icon as the top compound drawable above its label, tints it while touched and
 * reflects install state. setIcon sizes the drawable from a dimension times the user's icon-size
 * preference, and applyIconSize reapplies that size after the preference changes. applyState works
 * with setAppInstalling to swap in a progress drawable during an install and to gray the icon when
 * install progress is 0. The touch handlers skip the highlight while installing.
 */
package net.ixlalor.launcher.quickpage.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatTextView;

import net.ixlalor.launcher.PreferencesHelper;
import net.ixlalor.launcher.R;
import net.ixlalor.launcher.WorkspaceItemInfo;
import net.ixlalor.launcher.customization.IconSizeCustomizable;
import net.ixlalor.launcher.graphics.DrawableFactory;
import net.ixlalor.launcher.graphics.PreloadIconDrawable;

public class FlowIconTextView extends AppCompatTextView implements IconSizeCustomizable {
    public static final String TAG = FlowIconTextView.class.getSimpleName();
    private static Resources.Theme sPreloaderTheme;
    private Drawable mIcon;
    /**
     * Saturation 0 strips all colour; applied while installing with no progress.
     */
    private ColorMatrixColorFilter mGrayFilter;
    /**
     * SRC_ATOP paints the highlight colour only over the icon's own opaque pixels.
     */
    private PorterDuffColorFilter mHighlightFilter;
    private boolean mInstalling = false;
    private final int mIconSize;

    public FlowIconTextView(Context context) {
        this(context, null, 0);
    }

    public FlowIconTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowIconTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mHighlightFilter = new PorterDuffColorFilter(context.getResources().getColor(R.color.quick_page_recent_highlight, null),
                PorterDuff.Mode.SRC_ATOP);
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(0f);
        mGrayFilter = new ColorMatrixColorFilter(colorMatrix);
        mIconSize = getResources().getDimensionPixelSize(R.dimen.quick_page_recent_item_width);
    }

    /**
     * A disabled view returns false so the touch goes to the parent; otherwise every event is
     * consumed, and the click is raised here on ACTION_UP.
     */
    public boolean onTouchEvent(MotionEvent event) {
        boolean isEnable = isEnabled();
        if (!isEnable) {
            return false;
        }
        switch (event.getAction()) {
            // Highlight the icon unless it is installing.
            case MotionEvent.ACTION_DOWN:
                if (getCompoundDrawables()[1] != null && !mInstalling) {
                    getCompoundDrawables()[1].setColorFilter(mHighlightFilter);
                    break;
                }
                break;
            case MotionEvent.ACTION_UP:
                // Falls through on purpose so ACTION_UP also clears the highlight after the click;
                // ACTION_CANCEL only clears it.
                performClick();
            case MotionEvent.ACTION_CANCEL:
                if (getCompoundDrawables()[1] != null && !mInstalling) {
                    getCompoundDrawables()[1].setColorFilter(null);
                    break;
                }
                break;
        }
        return true;
    }

    public boolean performClick() {
        return super.performClick();
    }

    /**
     * Clears the filter whenever the pressed state drops, even while installing, so a cancelled
     * gesture cannot leave a highlight; this also removes a gray filter set by applyState.
     */
    public void dispatchSetPressed(boolean pressed) {
        super.dispatchSetPressed(pressed);
        if (!pressed && getCompoundDrawables()[1] != null) {
            getCompoundDrawables()[1].setColorFilter(null);
        }
    }

    public float getCustomIconSizeScale(Context context) {
        return PreferencesHelper.getIconSizeScale(context);
    }

    public void applyIconSize() {
        setIcon(mIcon);
    }

    /**
     * Bounds must be set because setCompoundDrawables, unlike its WithIntrinsicBounds variant,
     * draws with the drawable's existing bounds; for example, 120 px at scale 1.25 gives 150 px
     * square bounds, with the cast cutting off fractions.
     */
    public void setIcon(Drawable icon) {
        mIcon = icon;
        // A size of 0 skips scaling and keeps whatever bounds the drawable already has.
        if (mIcon != null && mIconSize != 0) {
            int scaledIconSize = (int) (mIconSize * getCustomIconSizeScale(getContext()));
            mIcon.setBounds(0, 0, scaledIconSize, scaledIconSize);
        }
        setCompoundDrawables(null, mIcon, null, null);
    }

    public void setAppInstalling(boolean installing) {
        mInstalling = installing;
    }

    /**
     * Does nothing for null info; a regular, non-promise item counts as 100 progress.
     */
    public void applyState(boolean performFinishedAnimation, WorkspaceItemInfo info) {
        if (info != null) {
            PreloadIconDrawable preloadIconDrawable;
            int progress;
            if (info.isPromise()) {
                // An active install session is taken to mean install progress is reported;
                // otherwise a promise icon shows 0.
                if (info.hasStatusFlag(WorkspaceItemInfo.FLAG_INSTALL_SESSION_ACTIVE)) {
                    progress = info.getInstallProgress();
                } else {
                    progress = 0;
                }
            } else {
                progress = 100;
            }
            // Runs only after setAppInstalling(true) and with an icon present; the first call
            // wraps the item in a new preload drawable through setIcon, which makes it mIcon, so
            // later calls just update its level.
            if (mIcon != null && mInstalling) {
                if (mIcon instanceof PreloadIconDrawable) {
                    preloadIconDrawable = (PreloadIconDrawable) mIcon;
                } else {
                    preloadIconDrawable = DrawableFactory.INSTANCE.get(getContext()).newPendingIcon(getContext(), info);
                    preloadIconDrawable.setSupportsLevelChangeAnimations(false);
                    setIcon(preloadIconDrawable);
                }
                preloadIconDrawable.setLevel(progress);
                if (performFinishedAnimation) {
                    preloadIconDrawable.maybePerformFinishedAnimation();
                }
            }
            if (getCompoundDrawables()[1] != null) {
                // Graying reads the item's raw install progress, not the progress computed above;
                // every other case clears the filter, which also removes a touch highlight.
                if (mInstalling && info.getInstallProgress() == 0) {
                    getCompoundDrawables()[1].setColorFilter(mGrayFilter);
                } else {
                    getCompoundDrawables()[1].setColorFilter(null);
                }
            }
        }

    }
}
