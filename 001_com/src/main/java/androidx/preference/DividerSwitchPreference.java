package androidx.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A switch preference whose row and switch do two things: the switch turns the preference on and
 * off, a click anywhere else on the row goes to the listener set with setOnClickListener, or else
 * opens the preference's fragment (the screen behind the setting). Without either the whole row
 * toggles, as usual.
 */
public class DividerSwitchPreference extends SwitchPreferenceCompat {
    private View.OnClickListener mClickListener;

    public DividerSwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnClickListener(View.OnClickListener listener) {
        mClickListener = listener;
        // Rebinds the row so the new listener reaches its item view.
        notifyChanged();
    }

    @Override
    protected void onClick() {
        // With a fragment set, a row click must not toggle the value; only the rest of the click
        // handling runs.
        if (getFragment() == null) {
            super.onClick();
        }
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        View switchView = holder.findViewById(R.id.switchWidget);
        // With no listener and no fragment, or no switch widget in the layout, the row keeps
        // toggling as a whole.
        if ((mClickListener == null && getFragment() == null) || switchView == null) {
            return;
        }
        if (mClickListener != null) {
            // This replaces the row's own click handling, so with a listener set the fragment is
            // not opened from the row.
            holder.itemView.setOnClickListener(mClickListener);
        }
        // The switch toggles itself; its checked-change listener (set by the super class) calls
        // the change listener and stores the value.
        switchView.setClickable(true);
    }
}
