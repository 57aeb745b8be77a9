/*
 * A frame layout with a horizontal icon scroller and a Lottie arrow that flips the scroller
 * between two positions. onFinishInflate must run before any tap, since it finds the arrow, loads
 * its first animation, attaches the click listener and reads the page offset. Each tap scrolls to
 * 0 or the page offset, plays an arrow animation and flips mAtFirstPage. In right-to-left layouts
 * both the scroll target and the arrow direction are mirrored. The animation file is chosen by
 * theme and by that page flag.
 */
package net.ixlalor.launcher.shortcuts;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;

import com.airbnb.lottie.LottieAnimationView;

import net.ixlalor.launcher.R;
import net.ixlalor.launcher.Utilities;
import net.ixlalor.launcher.util.Themes;

public class SystemShortcutItemView extends FrameLayout {
    private static final String LOTTIE_ARROW_LEFT_DARK = "arrow_left_dark.json";
    private static final String LOTTIE_ARROW_LEFT_WHITE = "arrow_left_white.json";
    private static final String LOTTIE_ARROW_RIGHT_DARK = "arrow_right_dark.json";
    private static final String LOTTIE_ARROW_RIGHT_WHITE = "arrow_right_white.json";

    private final String TAG = SystemShortcutItemView.class.getSimpleName();

    private LottieAnimationView mArrow;
    /**
     * Starts true and is inverted on every arrow tap; shared with getArrowAnimation, so the
     * arrow's direction follows the page being shown.
     */
    private boolean mAtFirstPage = true;
    private int mPageOffset = 0;

    public SystemShortcutItemView(Context context) {
        super(context);
    }

    public SystemShortcutItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SystemShortcutItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mArrow = findViewById(R.id.arrow);
        mArrow.setAnimation(getArrowAnimation());
        mArrow.setOnClickListener(mArrowClickListener);
        // getDimension returns pixels as a float; the cast drops the fraction.
        mPageOffset = (int)getResources().getDimension(R.dimen.system_shortcuts_page_offset);
    }

    private View.OnClickListener mArrowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A GONE arrow can still receive a programmatic click; the scroll and flag are left as
            // they are then.
            if (mArrow.getVisibility() == View.GONE) {
                Log.w(TAG, "ArrowClickListener: visible is gone. Do nothing.");
                return;
            }

            // LTR, first page: offset is mPageOffset, so it scrolls right. RTL reverses this, so
            // the first page sends it to 0.
            int offset = 0;
            if (Utilities.isRtl(getResources())) {
                offset = mAtFirstPage ? 0 : mPageOffset;
            } else {
                offset = mAtFirstPage ? mPageOffset : 0;
            }

            // Runs before the flag flips, so the animation matches the page being left. For LTR on
            // the first page, arrowLeft is !true = false, which gives the right-arrow file.
            mArrow.setAnimation(getArrowAnimation());
            mArrow.loop(false);
            mArrow.playAnimation();

            HorizontalScrollView scrollView = findViewById(R.id.icon_scrollview);
            scrollView.smoothScrollTo(offset, 0);
            // Flipped only after the scroll starts, so the next tap scrolls back and the next
            // getArrowAnimation call picks the opposite arrow.
            mAtFirstPage = !mAtFirstPage;
        }
    };

    private String getArrowAnimation() {
        String arrowAnimation;
        if (Themes.isDarkTheme(getContext())) {
            // In LTR the arrow points left only once off the first page. In RTL it points left
            // while on the first page.
            boolean arrowLeft =
                Utilities.isRtl(getResources()) ? mAtFirstPage : !mAtFirstPage;
            arrowAnimation = arrowLeft ?
                LOTTIE_ARROW_LEFT_DARK : LOTTIE_ARROW_RIGHT_DARK;
        } else {
            boolean arrowLeft =
                Utilities.isRtl(getResources()) ? mAtFirstPage : !mAtFirstPage;
            arrowAnimation = arrowLeft ?
                LOTTIE_ARROW_LEFT_WHITE : LOTTIE_ARROW_RIGHT_WHITE;
        }

        return arrowAnimation;
    }
}
