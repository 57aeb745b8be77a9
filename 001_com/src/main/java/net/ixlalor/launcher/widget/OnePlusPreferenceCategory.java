/*
 * A preference category header that uses its own layout and collapses the title view to zero
 * height and zero margins while the title is empty. It restores the original size once a title is
 * present again. The original height and margins are kept in the title view's tag, so a recycled
 * view holder can be restored on a later bind.
 */
package net.ixlalor.launcher.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceViewHolder;

import net.ixlalor.launcher.R;
import net.ixlalor.launcher.Utilities;

public class OnePlusPreferenceCategory extends PreferenceCategory {
    /**
     * The shorter constructors all lead here, so the custom layout is set however the category is
     * created.
     */
    public OnePlusPreferenceCategory(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setLayoutResource(R.layout.op_preference_category);
    }

    public OnePlusPreferenceCategory(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public OnePlusPreferenceCategory(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.preferenceCategoryStyle);
    }

    public OnePlusPreferenceCategory(Context context) {
        this(context, null);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // Empty title: for example, an original height of 48 with margins (16, 8, 16, 0) is saved
        // as the tag {48, 16, 8, 16, 0}, and the view is then zeroed.
        if (TextUtils.isEmpty(getTitle())) {
            View titleView = holder.findViewById(android.R.id.title);
            if (titleView != null) {
                ViewGroup.MarginLayoutParams layoutParams = Utilities.getMarginLayoutParams(titleView.getLayoutParams());
                // The values are saved only on the first collapse. If a later bind saved them
                // again, it would store the zeroed values, and restoring would leave the title
                // collapsed.
                if (titleView.getTag() == null) {
                    titleView.setTag(new int[] {layoutParams.height, layoutParams.leftMargin,
                            layoutParams.topMargin, layoutParams.rightMargin, layoutParams.bottomMargin});
                }
                layoutParams.height = 0;
                layoutParams.setMargins(0, 0, 0, 0);
            }
        } else {
            View titleView = holder.findViewById(android.R.id.title);
            // Restores only when an earlier collapse left an int[] tag. The tag stays in place, so
            // the next collapse reuses it.
            if (titleView != null && titleView.getTag() instanceof int[]) {
                int[] saved = (int[]) titleView.getTag();
                ViewGroup.MarginLayoutParams layoutParams = Utilities.getMarginLayoutParams(titleView.getLayoutParams());
                layoutParams.height = saved[0];
                layoutParams.setMargins(saved[1], saved[2], saved[3], saved[4]);
            }
        }
    }
}
