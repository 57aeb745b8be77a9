package net.ixlalor.launcher.customization;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.google.android.material.listview.ListItemView;

import net.ixlalor.launcher.R;

/**
 * Settings list row showing a title, an optional summary and a radio button added as its custom
 * view, acting as a Checkable by passing each check call to that button. A click anywhere on the
 * row checks the button but never unchecks it, so deselecting other rows is up to whoever groups
 * them. Enabling or disabling the row also switches the button and both text colours.
 */
public class LauncherSettingOptionRadio extends ListItemView implements View.OnClickListener,
        Checkable {

    protected RadioButton mCheckable;

    /**
     * Field initialisers run after the superclass constructor and before init, so these colours
     * are ready when init applies them.
     */
    private final int mTextColorPrimaryDark = getResources()
            .getColor(R.color.oneplus_contorl_text_color_primary_dark, null);
    private final int mTextColorSecondaryDark = getResources()
            .getColor(R.color.oneplus_contorl_text_color_secondary_dark, null);
    private final int mTextColorDisableDark = getResources()
            .getColor(R.color.oneplus_contorl_text_color_disable_dark, null);

    public LauncherSettingOptionRadio(Context context) {
        this(context, null);
    }

    public LauncherSettingOptionRadio(Context context, AttributeSet attrs) {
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
        // The summary is set only when one is given, so rows without it keep the default.
        if (summary != null) {
            setSummary(summary);
        }

        // Applies colours for the initial enabled state.
        updateTextColor(isEnabled());
        mCheckable = new RadioButton(getContext(), null, 0,
                R.style.OnePlus_Widget_AppCompat_CompoundButton_RadioButton);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        mCheckable.setLayoutParams(lp);
        addCustomView(mCheckable);
        setOnClickListener(this);

        // Sizes are already pixel values from dimension resources, so COMPLEX_UNIT_PX keeps them
        // from being scaled again.
        getTitleView().setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimensionPixelSize(
                        R.dimen.op_control_text_title_view_size));
        getSummaryView().setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimensionPixelSize(
                        R.dimen.op_control_text_summary_view_size));
    }

    private void updateTextColor(boolean enabled) {
        // Enabled rows use the primary title and secondary summary colours; disabled rows use the
        // disable colour for both.
        getTitleView().setTextColor(enabled ? mTextColorPrimaryDark : mTextColorDisableDark);
        getSummaryView().setTextColor(enabled ? mTextColorSecondaryDark : mTextColorDisableDark);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // The button, the row and the text colours are kept in step.
        mCheckable.setEnabled(enabled);

        updateTextColor(enabled);
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        // The listener fires on any state change, including one from onClick or setChecked.
        mCheckable.setOnCheckedChangeListener(listener);
    }

    public CompoundButton getCheckable() {
        return mCheckable;
    }

    @Override
    public void onClick(View view) {
        // setChecked(true) rather than toggle, so clicking an already checked row leaves it
        // checked.
        mCheckable.setChecked(true);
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
        mCheckable.toggle();
    }
}
