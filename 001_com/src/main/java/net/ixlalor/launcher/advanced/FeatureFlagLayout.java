/*
 * Draws one settings row with a title on the left and a switch on the right, bound to a boolean
 * preference whose key is also the title. Touches aimed at the switch itself are swallowed.
 * Instead, the row's ripple gestures press, release and flip the switch, and the switch's change
 * listener writes the new state to preferences. With a null key the switch is hidden and nothing
 * is stored.
 */
package net.ixlalor.launcher.advanced;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import net.ixlalor.launcher.advanced.statichelpers.PreferencesManager;

public class FeatureFlagLayout extends RippleLayout {

    private static final String LOG_TAG = "GLMHook::FeatureFlagLayout";
    private Context mContext;
    private String mTitle;
    private String mPreftag;
    private int mTextColor;
    private TextView mTextView;
    private SwitchCompat mSwitch;
    private PreferencesManager mPref;

    /**
     * Persists every checked change, whether it comes from a gesture or from setChecked in code.
     * Callers can replace it through getSwitchCompat, as the flags screen does for one row.
     */
    private CompoundButton.OnCheckedChangeListener mSwitchOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (mPreftag != null) {
                mPref.edit(mPreftag, isChecked);
            }
        }
    };

    public FeatureFlagLayout(Context context, String preftag) {
        super(context);
        mContext = context;
        mTitle = preftag;
        mPreftag = preftag;
        TypedArray textColorAttrs = getContext().obtainStyledAttributes(new int[]{android.R.attr.textColorPrimary});
        // The fallback is the field's default of 0, used when the theme has no textColorPrimary.
        mTextColor = textColorAttrs.getColor(0, mTextColor);
        textColorAttrs.recycle();
        mPref = PreferencesManager.getInstance();
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        setLayoutParams(layoutParams);
        mTextView = new TextView(context);
        mSwitch = new SwitchCompat(context);
        RelativeLayout.LayoutParams textViewP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mSwitch.setLongClickable(false);
        RelativeLayout.LayoutParams switchP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        switchP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        switchP.addRule(RelativeLayout.CENTER_VERTICAL);
        mSwitch.setPadding(0, 48, 32, 48);
        mSwitch.setLayoutParams(switchP);
        mTextView.setText(mTitle);
        mTextView.setTextSize(16);
        mTextView.setTextColor(mTextColor);
        textViewP.addRule(RelativeLayout.CENTER_VERTICAL);
        textViewP.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        mTextView.setPadding(32, 32, 0, 32);
        mTextView.setLayoutParams(textViewP);
        addView(mTextView);
        addView(mSwitch);
        // It is registered before the initial setChecked below, so loading a stored true fires it
        // and writes the same value back.
        mSwitch.setOnCheckedChangeListener(mSwitchOnCheckedChangeListener);

        // Returning true consumes every touch, so the switch never toggles through its own click
        // handling; toggling is left to the row's gesture-up listener.
        mSwitch.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return true;
            }
        });

        if (mPreftag != null)
            mSwitch.setChecked(mPref.getBoolean(mPreftag, false));
        else
            mSwitch.setVisibility(View.GONE);

        setOnGestureLongPressListener(new OnGestureLongPressListener() {
            @Override
            public void onGestureLongPress(MotionEvent event) {
                // Long press and down only show the pressed look; the state itself flips on
                // gesture-up.
                mSwitch.setSelected(true);
                mSwitch.setPressed(true);
            }
        });
        setOnGestureDownListener(new OnGestureDownListener() {
            @Override
            public boolean onGestureDown(MotionEvent event) {
                mSwitch.setSelected(true);
                mSwitch.setPressed(true);
                return false;
            }
        });
        setOnGestureUpListener(new OnGestureUpListener() {
            @Override
            public boolean onGestureUp(MotionEvent event) {
                mSwitch.setSelected(false);
                mSwitch.setPressed(false);
                // Flipping here fires mSwitchOnCheckedChangeListener, which saves the new value
                // when a key is set. With a null key the hidden switch still flips, but nothing is
                // saved.
                mSwitch.setChecked(!mSwitch.isChecked());
                return true;
            }
        });
    }

    public SwitchCompat getSwitchCompat() {
        return mSwitch;
    }

    public TextView getTitleView() {
        return mTextView;
    }

    /**
     * Only swaps the reference: the new switch is not added to the layout and gets no change
     * listener. The gesture handlers act on whatever mSwitch holds when they run.
     */
    public void setSwitchCompat(SwitchCompat switchCompat) {
        mSwitch = switchCompat;
    }

    /**
     * Changes the shown text only; the preference key stays as it was given to the constructor.
     */
    public void setTitle(String title) {
        mTextView.setText(title);
        mTitle = title;
    }

    public void setTitleView(TextView textView) {
        mTextView = textView;
    }

    @Override
    public void onHoverChanged(boolean hovered) {
        mSwitch.setHovered(hovered);
        super.onHoverChanged(hovered);
    }
}
