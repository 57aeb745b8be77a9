package com.google.android.material.appbar;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.R;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.Toolbar;

/**
 * The vendor's title bar: a Toolbar whose up arrow is switched on and off like an action bar's.
 */
public class Appbar extends Toolbar {

    public Appbar(Context context) {
        super(context);
    }

    public Appbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Appbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Shows the up arrow as the navigation button, or removes it; clicks on it go to the
     * listener given to setNavigationOnClickListener.
     */
    public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
        if (showHomeAsUp) {
            // Uses the appcompat back arrow and up description, so it looks like and is announced
            // as an action bar's up button.
            setNavigationIcon(AppCompatResources.getDrawable(getContext(), R.drawable.abc_ic_ab_back_material));
            setNavigationContentDescription(R.string.abc_action_bar_up_description);
        } else {
            // A null icon removes the navigation button from the bar.
            setNavigationIcon(null);
        }
    }
}
