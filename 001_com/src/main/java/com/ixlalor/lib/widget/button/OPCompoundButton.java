package com.ixlalor.lib.widget.button;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * The vendor's compound button, with its own checked-change listener type.
 */
public abstract class OPCompoundButton extends CompoundButton {

    public OPCompoundButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Unlike CompoundButton's own listener, this one receives the button as an OPCompoundButton.
     */
    public interface OnCheckedChangeListener {
        void onCheckedChanged(OPCompoundButton buttonView, boolean isChecked);
    }
}
