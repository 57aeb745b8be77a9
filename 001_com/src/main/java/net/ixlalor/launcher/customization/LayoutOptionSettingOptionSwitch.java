/*
 * A settings list row that shows a title, an optional summary and a trailing Switch, with its text
 * and title color read from XML attributes once at construction. A tap anywhere on the row toggles
 * the switch. The Checkable methods, setEnabled and the checked-change listener all forward to
 * that switch, so callers can drive the state either through the row or through getCheckable.
 */
package net.ixlalor.launcher.customization;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.google.android.material.listview.ListItemView;

import net.ixlalor.launcher.R;

public class LayoutOptionSettingOptionSwitch extends ListItemView
        implements View.OnClickListener, Checkable {

    /**
     * Created in init before any other method can run; every Checkable call and setEnabled forward
     * to it.
     */
    protected Switch mCheckable;

    public LayoutOptionSettingOptionSwitch(Context context) {
        this(context, null);
    }

    public LayoutOptionSettingOptionSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        //noinspection ResourceType
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.LauncherSettingSelectOption, 0, 0);
        String title;
        String summary;
        int titleColor;
        boolean hasTitleColor;
        // The TypedArray is recycled in finally, so it is released even if a read throws.
        try {
            // Styleable indices: 0 = summary, 1 = title, 2 = title color
            title = a.getString(1);
            summary = a.getString(0);
            // Presence is checked separately because getColor falls back to 0, which cannot tell a
            // missing color from a transparent one.
            hasTitleColor = a.hasValue(2);
            titleColor = a.getColor(2, 0);
        } finally {
            a.recycle();
        }

        TextView titleView = getTitleView();
        TextView summaryView = getSummaryView();
        titleView.setText(title);
        if (hasTitleColor)
            titleView.setTextColor(titleColor);
        // The summary view is made visible only when the attribute is given; otherwise it is left
        // as the parent class set it up.
        if (summary != null) {
            summaryView.setText(summary);
            summaryView.setVisibility(View.VISIBLE);
        }
        mCheckable = new Switch(context, null,0,R.style.OnePlus_Base_Widget_AppCompat_CompoundButton_Switch);
        mCheckable.setVisibility(View.VISIBLE);
        addCustomView(mCheckable);
        // Because the row is its own click listener, a tap anywhere toggles the switch, which then
        // fires any listener set through setOnCheckedChangeListener.
        setOnClickListener(this);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // The row, the switch and clickability change together, so a disabled row no longer
        // delivers clicks to onClick.
        super.setEnabled(enabled);
        mCheckable.setEnabled(enabled);
        setClickable(enabled);
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        // The listener sits on the switch, so it fires for row taps and for setChecked or toggle
        // calls whenever the state actually changes.
        mCheckable.setOnCheckedChangeListener(listener);
    }

    public CompoundButton getCheckable() {
        return mCheckable;
    }

    @Override
    public void onClick(View v) {
        mCheckable.toggle();
    }

    // Checkable is implemented by delegating to the Switch.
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
        mCheckable.toggle();
    }

}
