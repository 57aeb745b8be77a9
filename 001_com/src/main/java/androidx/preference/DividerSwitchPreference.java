package androidx.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A switch preference whose row and switch do two things: the switch turns the preference on and
 * off, a click anywhere else on the row goes to the listener set with setOnClickListener (to open
 * the screen behind the setting). Without a listener the whole row toggles, as usual.
 */
public class DividerSwitchPreference extends SwitchPreferenceCompat {
    private View.OnClickListener mClickListener;

    public DividerSwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnClickListener(View.OnClickListener listener) {
        mClickListener = listener;
        notifyChanged();
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        View switchView = holder.findViewById(R.id.switchWidget);
        if (mClickListener == null || switchView == null) {
            return;
        }
        holder.itemView.setOnClickListener(mClickListener);
        switchView.setClickable(true);
        switchView.setOnClickListener(v -> {
            boolean newValue = !isChecked();
            if (callChangeListener(newValue)) {
                setChecked(newValue);
            } else {
                notifyChanged();
            }
        });
    }
}
