/*
 * A category item with its own layout that serves as a spacer. On bind it adds a top or bottom
 * margin to its title view, depending on whether its key matches one of two key strings read from
 * resources. Any other key leaves the margins as the layout set them.
 */
package net.ixlalor.launcher.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceViewHolder;

import net.ixlalor.launcher.R;
import net.ixlalor.launcher.Utilities;

public class OnePlusPreferenceDummy extends PreferenceCategory {
    /**
     * Kept so that onBindViewHolder can read strings and dimensions.
     */
    private Context mContext;

    public OnePlusPreferenceDummy(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
        setLayoutResource(R.layout.op_preference_dummy);
    }

    public OnePlusPreferenceDummy(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
        mContext = context;
    }

    public OnePlusPreferenceDummy(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.preferenceCategoryStyle);
        mContext = context;
    }

    public OnePlusPreferenceDummy(Context context) {
        this(context, null);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // The key strings are read again on each bind and compared with this preference's key. A
        // null key equals neither of them, so it matches no branch.
        String topKey = mContext.getResources().getString(R.string.quick_page_settings_dummy_margin_top);
        String bottomKey = mContext.getResources().getString(R.string.quick_page_settings_dummy_margin_bottom);
        View titleView = holder.findViewById(android.R.id.title);
        if (titleView != null) {
            if (topKey.equals(getKey())) {
                ViewGroup.MarginLayoutParams layoutParams = Utilities.getMarginLayoutParams(titleView.getLayoutParams());
                // setMargins replaces all four margins, so left, right and bottom are forced to 0
                // and only the top gets the dimension.
                layoutParams.setMargins(0,
                        mContext.getResources().getDimensionPixelSize(R.dimen.oneplus_contorl_layout_margin_top2),
                        0, 0);
            } else if (bottomKey.equals(getKey())) {
                ViewGroup.MarginLayoutParams layoutParams = Utilities.getMarginLayoutParams(titleView.getLayoutParams());
                // Mirror of the top case: only the bottom margin is nonzero.
                layoutParams.setMargins(0, 0, 0,
                        mContext.getResources().getDimensionPixelSize(R.dimen.oneplus_contorl_layout_margin_bottom2));
            }
        }
    }
}
