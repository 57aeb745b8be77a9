package net.ixlalor.launcher.customization;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.SwitchCompat;

import com.google.android.material.listview.ListItemView;

import net.ixlalor.launcher.R;

/**
 * Settings list row showing a title, an optional summary and a switch added as its custom view,
 * acting as a Checkable by passing each check call to that switch. A click on the row is forwarded
 * to the switch as a click of its own, and disabling the row turns off both the switch and row
 * clicks. The text colours are fixed at creation.
 */
public class LauncherSettingOptionSwitch extends ListItemView implements View.OnClickListener,
        Checkable {

    protected SwitchCompat mCheckable;

    public LauncherSettingOptionSwitch(Context context) {
        this(context, null);
    }

    public LauncherSettingOptionSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Styled attribute index 1 is read as the title and index 0 as the summary; the array is
        // recycled in finally even if reading throws.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.LauncherSettingSelectOption, 0, 0);

        String title = null;
        String summary = null;
        try {
            title = typedArray.getString(1);
            summary = typedArray.getString(0);
        } finally {
            typedArray.recycle();
        }

        setTitle(title);
        if (summary != null) {
            setSummary(summary);
        }
        // Unlike the radio row, these colours are set once and do not change with the enabled
        // state.
        getTitleView().setTextColor(getResources().getColor(R.color.op_control_text_color_primary_dark, null));
        getSummaryView().setTextColor(getResources().getColor(R.color.op_control_text_color_secondary_dark, null));

        // SwitchCompat takes no style resource argument: the style is applied through the context.
        mCheckable = new SwitchCompat(new ContextThemeWrapper(getContext(),
                R.style.OnePlus_Base_Widget_AppCompat_CompoundButton_Switch));
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Centres the switch within the custom view area added to the row.
        lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        mCheckable.setLayoutParams(lp);
        addCustomView(mCheckable);
        setOnClickListener(this);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        mCheckable.setEnabled(enabled);
        // Disabling row clicks stops them reaching onClick, so a disabled row cannot flip the
        // switch.
        setClickable(enabled);
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        mCheckable.setOnCheckedChangeListener(listener);
    }

    public CompoundButton getCheckable() {
        return mCheckable;
    }

    @Override
    public void onClick(View view) {
        // performClick toggles the switch and runs its click handling, so listeners see the change
        // as if the switch itself were tapped.
        mCheckable.performClick();
    }

    @Override
    public boolean isChecked() {
        return mCheckable.isChecked();
    }

    @Override
    public void setChecked(boolean checked) {
        mCheckable.setChecked(checked);
    }

    @Override
    public void toggle() {
        // Flips the state directly without a click, though the checked-change listener still
        // fires.
        mCheckable.toggle();
    }
}
