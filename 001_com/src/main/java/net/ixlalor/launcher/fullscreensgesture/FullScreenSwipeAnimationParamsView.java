/*
 * Shows a floating panel of sliders and one switch for tuning swipe animation parameters, and
 * keeps each choice in the launcher settings preferences. show inflates the panel and adds it to
 * the drag layer unless one is already there; onFinishInflate then binds every control and loads
 * its stored value. Float settings live on sliders as hundredths, so a value is progress divided
 * by 100, while integer settings use the progress directly. Value labels refresh on every progress
 * change, but a slider value is written only when the user lets go, and two float settings are
 * also pushed into static fields of RecentsView and TaskView at that moment.
 */
package net.ixlalor.launcher.fullscreensgesture;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import java.util.Locale;

import net.ixlalor.launcher.AbstractFloatingView;
import net.ixlalor.launcher.Insettable;
import net.ixlalor.launcher.Launcher;
import net.ixlalor.launcher.PreferencesHelper;
import net.ixlalor.launcher.R;
import net.ixlalor.launcher.dragndrop.DragLayer;
import net.ixlalor.quickstep.views.RecentsView;
import net.ixlalor.quickstep.views.TaskView;

/**
 * A floating view that listens to its own sliders and switch; it is opened by show and taken down
 * by handleClose, which removes it from the launcher's drag layer.
 */
public class FullScreenSwipeAnimationParamsView extends AbstractFloatingView
        implements Insettable, SeekBar.OnSeekBarChangeListener, CompoundButton.OnCheckedChangeListener {

    private static final String TAG = "FSSwipeAnimationParams";

    private Launcher mLauncher;
    /**
     * Store used by every private writer; it is set in onFinishInflate before any listener is
     * attached, so callbacks fired during setup can already write through it.
     */
    private SharedPreferences mSharedPreferences;

    private TextView mStartSourceTv;
    private SeekBar mStartSourceSeekBar;
    private TextView mEndSourceTv;
    private SeekBar mEndSourceSeekBar;
    private TextView mStartTargetTv;
    private SeekBar mStartTargetSeekBar;
    private TextView mEndTargetTv;
    private SeekBar mEndTargetSeekBar;
    private TextView mTargetAsSquareTv;
    private SeekBar mTargetAsSquareSeekBar;
    private TextView mFlingUpDurationTv;
    private SeekBar mFlingUpDurationSeekBar;
    private Switch mFlingUpCurvePathSwitch;
    private TextView mAngleOfFlingRightTv;
    private SeekBar mAngleOfFlingRightSeekBar;
    private TextView mFlingRightThresholdTv;
    private SeekBar mFlingRightThresholdSeekBar;
    private TextView mCurveStiffnessTv;
    private SeekBar mCurveStiffnessSeekBar;
    private TextView mVelocityXAbsorberTv;
    private SeekBar mVelocityXAbsorberSeekBar;
    private TextView mTaskViewScaleDownTv;
    private SeekBar mTaskViewScaleDownSeekBar;

    /**
     * Each key is reached from two view ids, the value label and its slider, in the static readers
     * and the private writers alike; the readers hold the default for each key.
     */
    public static final String KEY_START_SOURCE_THUMBNAIL_THRESHOLD = "key_start_source_thumbnail_threshold";
    public static final String KEY_END_SOURCE_THUMBNAIL_THRESHOLD = "key_end_source_thumbnail_threshold";
    public static final String KEY_START_TARGET_THUMBNAIL_THRESHOLD = "key_start_target_thumbnail_threshold";
    public static final String KEY_END_TARGET_THUMBNAIL_THRESHOLD = "key_end_target_thumbnail_threshold";
    public static final String KEY_TARGET_AS_SQUARE_THRESHOLD = "key_target_as_square_threshold";
    public static final String KEY_FLING_UP_DURATION = "key_fling_up_duration";
    public static final String KEY_FLING_UP_CURVE_PATH = "key_fling_up_curve_path";
    public static final String KEY_ANGLE_OF_FLING_RIGHT_THRESHOLD = "key_angle_of_fling_right_threshold";
    public static final String KEY_FLING_RIGHT_THRESHOLD = "key_fling_right_threshold";
    public static final String KEY_CURVE_STIFFNESS_THRESHOLD = "key_curve_stiffness_threshold";
    public static final String KEY_RECENTS_SCROLL_ABSORBER_THRESHOLD = "key_recents_scroll_absorber_threshold";
    public static final String KEY_TASK_VIEW_SCALE_DOWN_FACTOR = "key_taskview_scale_down_factor";

    public FullScreenSwipeAnimationParamsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FullScreenSwipeAnimationParamsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @SuppressLint("MissingSuperCall")
    @Override
    protected void onFinishInflate() {
        // These two must be set before the controls are bound, because setSwitch below can fire
        // onCheckedChanged, which writes through mSharedPreferences at once.
        mLauncher = Launcher.getLauncher(getContext());
        mSharedPreferences = PreferencesHelper.getLauncherSettingsPrefs(mLauncher);

        mStartSourceTv = findViewById(R.id.start_source_threshold_value);
        mStartSourceSeekBar = findViewById(R.id.start_source_threshold_seekbar);
        // The listener goes on before setProgress so that the first change fills the value label;
        // the label field is assigned first because onProgressChanged writes into it, and a stored
        // value equal to the current progress fires no callback.
        mStartSourceSeekBar.setOnSeekBarChangeListener(this);
        setSeekBarProgressFloat(mStartSourceSeekBar, readPreferenceFloat(mLauncher, mStartSourceSeekBar.getId()));

        mEndSourceTv = findViewById(R.id.end_source_threshold_value);
        mEndSourceSeekBar = findViewById(R.id.end_source_threshold_seekbar);
        // progress of EndSeekBar cannot be less than StartSeekBar.
        mEndSourceSeekBar.setOnSeekBarChangeListener(this);
        // The end slider's floor comes from the stored start value and is set before its progress,
        // so a stored end below the start is raised to it by the slider's clamping; a start of
        // 0.75 gives a floor of 75.
        mEndSourceSeekBar.setMin((int) (100 * readPreferenceFloat(mLauncher, mStartSourceSeekBar.getId())));
        setSeekBarProgressFloat(mEndSourceSeekBar, readPreferenceFloat(mLauncher, mEndSourceSeekBar.getId()));

        mStartTargetTv = findViewById(R.id.start_target_threshold_value);
        mStartTargetSeekBar = findViewById(R.id.start_target_threshold_seekbar);
        mStartTargetSeekBar.setOnSeekBarChangeListener(this);
        setSeekBarProgressFloat(mStartTargetSeekBar, readPreferenceFloat(mLauncher, mStartTargetSeekBar.getId()));

        mEndTargetTv = findViewById(R.id.end_target_threshold_value);
        mEndTargetSeekBar = findViewById(R.id.end_target_threshold_seekbar);
        // progress of EndSeekBar cannot be less than StartSeekBar.
        mEndTargetSeekBar.setOnSeekBarChangeListener(this);
        // Same floor rule as the source pair: the stored start target value, times 100 and
        // truncated, is the least progress the end target slider may hold.
        mEndTargetSeekBar.setMin((int) (100 * readPreferenceFloat(mLauncher, mStartTargetSeekBar.getId())));
        setSeekBarProgressFloat(mEndTargetSeekBar, readPreferenceFloat(mLauncher, mEndTargetSeekBar.getId()));

        mTargetAsSquareTv = findViewById(R.id.target_as_square_threshold_value);
        mTargetAsSquareSeekBar = findViewById(R.id.target_as_square_threshold_seekbar);
        mTargetAsSquareSeekBar.setOnSeekBarChangeListener(this);
        setSeekBarProgressFloat(mTargetAsSquareSeekBar, readPreferenceFloat(mLauncher, mTargetAsSquareSeekBar.getId()));

        mFlingUpDurationTv = findViewById(R.id.fling_up_duration_value);
        mFlingUpDurationSeekBar = findViewById(R.id.fling_up_duration_seekbar);
        mFlingUpDurationSeekBar.setOnSeekBarChangeListener(this);
        // Integer settings are placed on the slider unscaled, so the stored 375 default becomes
        // progress 375.
        setSeekBarProgressInt(mFlingUpDurationSeekBar, readPreferenceInt(mLauncher, mFlingUpDurationSeekBar.getId()));

        mFlingUpCurvePathSwitch = findViewById(R.id.fling_up_curve_path);
        mFlingUpCurvePathSwitch.setOnCheckedChangeListener(this);
        // The listener is already attached, so if the stored value is true the switch changes
        // state, onCheckedChanged fires, and that same value is written back.
        setSwitch(mFlingUpCurvePathSwitch, readPreferenceBoolean(mLauncher, mFlingUpCurvePathSwitch.getId()));

        mAngleOfFlingRightTv = findViewById(R.id.angle_of_fling_right_value);
        mAngleOfFlingRightSeekBar = findViewById(R.id.angle_of_fling_right_seekbar);
        mAngleOfFlingRightSeekBar.setOnSeekBarChangeListener(this);
        setSeekBarProgressInt(mAngleOfFlingRightSeekBar, readPreferenceInt(mLauncher, mAngleOfFlingRightSeekBar.getId()));

        mFlingRightThresholdTv = findViewById(R.id.fling_right_value);
        mFlingRightThresholdSeekBar = findViewById(R.id.fling_right_seekbar);
        mFlingRightThresholdSeekBar.setOnSeekBarChangeListener(this);
        setSeekBarProgressInt(mFlingRightThresholdSeekBar, readPreferenceInt(mLauncher, mFlingRightThresholdSeekBar.getId()));

        mCurveStiffnessTv = findViewById(R.id.curve_stiffness_value);
        mCurveStiffnessSeekBar = findViewById(R.id.curve_stiffness_seekbar);
        mCurveStiffnessSeekBar.setOnSeekBarChangeListener(this);
        setSeekBarProgressInt(mCurveStiffnessSeekBar, readPreferenceInt(mLauncher, mCurveStiffnessSeekBar.getId()));

        mVelocityXAbsorberTv = findViewById(R.id.velocity_absorber_value);
        mVelocityXAbsorberSeekBar = findViewById(R.id.velocity_absorber_seekbar);
        mVelocityXAbsorberSeekBar.setOnSeekBarChangeListener(this);
        setSeekBarProgressFloat(mVelocityXAbsorberSeekBar, readPreferenceFloat(mLauncher, mVelocityXAbsorberSeekBar.getId()));

        mTaskViewScaleDownTv = findViewById(R.id.task_scale_down_value);
        mTaskViewScaleDownSeekBar = findViewById(R.id.task_scale_down_seekbar);
        mTaskViewScaleDownSeekBar.setOnSeekBarChangeListener(this);
        setSeekBarProgressFloat(mTaskViewScaleDownSeekBar, readPreferenceFloat(mLauncher, mTaskViewScaleDownSeekBar.getId()));
    }

    /**
     * Multiplies by 100 and truncates toward zero, so 0.75 becomes progress 75;
     * readPreferenceFloat and onStopTrackingTouch undo this by dividing by 100.
     */
    private void setSeekBarProgressFloat(SeekBar seekBar, float value) {
        seekBar.setProgress((int) (value * 100));
    }

    private void setSeekBarProgressInt(SeekBar seekBar, int value) {
        seekBar.setProgress(value);
    }

    private void setSwitch(Switch aSwitch, boolean value) {
        aSwitch.setChecked(value);
    }

    /**
     * Needs only a Context, not an inflated panel, and opens the settings store itself on each
     * call. Either the label id or the slider id selects a key; any other id leaves the result at
     * 0.
     */
    public static float readPreferenceFloat(Context context, int viewId) {
        SharedPreferences sharedPref = PreferencesHelper.getLauncherSettingsPrefs(context);
        float value = 0;
        switch (viewId) {
            case R.id.start_source_threshold_value:
            case R.id.start_source_threshold_seekbar:
                value = sharedPref.getFloat(KEY_START_SOURCE_THUMBNAIL_THRESHOLD, 0.83f);
                break;
            case R.id.end_source_threshold_value:
            case R.id.end_source_threshold_seekbar:
                value = sharedPref.getFloat(KEY_END_SOURCE_THUMBNAIL_THRESHOLD, 1.0f);
                break;
            case R.id.start_target_threshold_value:
            case R.id.start_target_threshold_seekbar:
                value = sharedPref.getFloat(KEY_START_TARGET_THUMBNAIL_THRESHOLD, 0.75f);
                break;
            case R.id.end_target_threshold_value:
            case R.id.end_target_threshold_seekbar:
                value = sharedPref.getFloat(KEY_END_TARGET_THUMBNAIL_THRESHOLD, 1.0f);
                break;
            case R.id.target_as_square_threshold_value:
            case R.id.target_as_square_threshold_seekbar:
                value = sharedPref.getFloat(KEY_TARGET_AS_SQUARE_THRESHOLD, 1.0f);
                break;
            case R.id.velocity_absorber_value:
            case R.id.velocity_absorber_seekbar:
                value = sharedPref.getFloat(KEY_RECENTS_SCROLL_ABSORBER_THRESHOLD, 0.68f);
                break;
            case R.id.task_scale_down_value:
            case R.id.task_scale_down_seekbar:
                value = sharedPref.getFloat(KEY_TASK_VIEW_SCALE_DOWN_FACTOR, 0.10f);
                break;
        }

        // getResourceEntryName throws Resources.NotFoundException for an id that names no
        // resource, so even an unmatched id must be a real resource id.
        String resourceName = context.getResources().getResourceEntryName(viewId);
        Log.d(TAG, "readFloat# resourceName: " + resourceName + " value: " + value);
        return value;
    }

    /**
     * Stores a float setting via apply, which updates the in-memory store at once and writes to
     * disk in the background; some ids also reset a partner slider's floor or a static field.
     */
    private void writePreferenceFloat(int viewId, float value) {
        switch (viewId) {
            case R.id.start_source_threshold_value:
            case R.id.start_source_threshold_seekbar:
                // Moving the start slider moves the end slider's floor with it, keeping end at or
                // above start; if the end progress lies below the new floor, the slider pulls it
                // up, e.g. start 0.90 lifts an end of 85 to 90.
                mEndSourceSeekBar.setMin((int) (100 * value));
                mSharedPreferences.edit().putFloat(KEY_START_SOURCE_THUMBNAIL_THRESHOLD, value).apply();
                break;
            case R.id.end_source_threshold_value:
            case R.id.end_source_threshold_seekbar:
                mSharedPreferences.edit().putFloat(KEY_END_SOURCE_THUMBNAIL_THRESHOLD, value).apply();
                break;
            case R.id.start_target_threshold_value:
            case R.id.start_target_threshold_seekbar:
                mEndTargetSeekBar.setMin((int) (100 * value));
                mSharedPreferences.edit().putFloat(KEY_START_TARGET_THUMBNAIL_THRESHOLD, value).apply();
                break;
            case R.id.end_target_threshold_value:
            case R.id.end_target_threshold_seekbar:
                mSharedPreferences.edit().putFloat(KEY_END_TARGET_THUMBNAIL_THRESHOLD, value).apply();
                break;
            case R.id.target_as_square_threshold_value:
            case R.id.target_as_square_threshold_seekbar:
                mSharedPreferences.edit().putFloat(KEY_TARGET_AS_SQUARE_THRESHOLD, value).apply();
                break;
            case R.id.velocity_absorber_value:
            case R.id.velocity_absorber_seekbar:
                mSharedPreferences.edit().putFloat(KEY_RECENTS_SCROLL_ABSORBER_THRESHOLD, value).apply();
                // Copied into the static field as well, so RecentsView sees the new value in this
                // process without rereading preferences.
                RecentsView.SCROLL_VELOCITY_ABSORBER = value;
                break;
            case R.id.task_scale_down_value:
            case R.id.task_scale_down_seekbar:
                mSharedPreferences.edit().putFloat(KEY_TASK_VIEW_SCALE_DOWN_FACTOR, value).apply();
                // Same as above for TaskView: the running process gets the new factor immediately,
                // not only after a later read.
                TaskView.EDGE_SCALE_DOWN_FACTOR = value;
                break;
        }
        String resourceName = getResources().getResourceEntryName(viewId);
        Log.d(TAG, "writeFloat# resourceName: " + resourceName + " value: " + value);
    }

    /**
     * Integer twin of readPreferenceFloat: both ids of a control map to one key, the defaults are
     * 375, 20, 150 and 60, and an unlisted id yields 0 after the same logging lookup.
     */
    public static int readPreferenceInt(Context context, int viewId) {
        SharedPreferences sharedPref = PreferencesHelper.getLauncherSettingsPrefs(context);
        int value = 0;
        switch (viewId) {
            case R.id.fling_up_duration_value:
            case R.id.fling_up_duration_seekbar:
                value = sharedPref.getInt(KEY_FLING_UP_DURATION, 375);
                break;
            case R.id.angle_of_fling_right_value:
            case R.id.angle_of_fling_right_seekbar:
                value = sharedPref.getInt(KEY_ANGLE_OF_FLING_RIGHT_THRESHOLD, 20);
                break;
            case R.id.fling_right_value:
            case R.id.fling_right_seekbar:
                value = sharedPref.getInt(KEY_FLING_RIGHT_THRESHOLD, 150);
                break;
            case R.id.curve_stiffness_value:
            case R.id.curve_stiffness_seekbar:
                value = sharedPref.getInt(KEY_CURVE_STIFFNESS_THRESHOLD, 60);
                break;
        }
        String resourceName = context.getResources().getResourceEntryName(viewId);
        Log.d(TAG, "readInt# resourceName: " + resourceName + " value: " + value);
        return value;
    }

    /**
     * Stores an integer setting with apply; unlike the float writer, none of these keys touches
     * another slider or a static field.
     */
    private void writePreferenceInt(int viewId, int value) {
        switch (viewId) {
            case R.id.fling_up_duration_value:
            case R.id.fling_up_duration_seekbar:
                mSharedPreferences.edit().putInt(KEY_FLING_UP_DURATION, value).apply();
                break;
            case R.id.angle_of_fling_right_value:
            case R.id.angle_of_fling_right_seekbar:
                mSharedPreferences.edit().putInt(KEY_ANGLE_OF_FLING_RIGHT_THRESHOLD, value).apply();
                break;
            case R.id.fling_right_value:
            case R.id.fling_right_seekbar:
                mSharedPreferences.edit().putInt(KEY_FLING_RIGHT_THRESHOLD, value).apply();
                break;
            case R.id.curve_stiffness_value:
            case R.id.curve_stiffness_seekbar:
                mSharedPreferences.edit().putInt(KEY_CURVE_STIFFNESS_THRESHOLD, value).apply();
                break;
        }
        String resourceName = getResources().getResourceEntryName(viewId);
        Log.d(TAG, "writeInt# resourceName: " + resourceName + " value: " + value);
    }

    /**
     * Only the curve path switch id is mapped, defaulting to false; any other id returns false,
     * and unlike the other readers nothing is logged.
     */
    public static boolean readPreferenceBoolean(Context context, int viewId) {
        SharedPreferences sharedPref = PreferencesHelper.getLauncherSettingsPrefs(context);
        boolean value = false;
        switch (viewId) {
            case R.id.fling_up_curve_path:
                value = sharedPref.getBoolean(KEY_FLING_UP_CURVE_PATH,false);
                break;
        }
        return value;
    }

    /**
     * Called from onCheckedChanged; an unmatched id writes nothing but is still logged by its
     * resource name.
     */
    private void writePreferenceBoolean(int viewId, boolean value) {
        switch (viewId) {
            case R.id.fling_up_curve_path:
                mSharedPreferences.edit().putBoolean(KEY_FLING_UP_CURVE_PATH, value).apply();
                break;
        }
        String resourceName = getResources().getResourceEntryName(viewId);
        Log.d(TAG, "writeBoolean# resourceName: " + resourceName + " value: " + value);
    }

    @Override
    public void setInsets(Rect insets) {
        // Applies the insets as padding so the controls sit inside the inset area rather than
        // under it.
        setPadding(insets.left, insets.top, insets.right, insets.bottom);
    }

    @Override
    protected void handleClose(boolean animate) {
        // The mIsOpen check makes repeated closes harmless; the animate flag is not used, so
        // removal is always immediate.
        if (mIsOpen) {
            mIsOpen = false;
            mLauncher.getDragLayer().removeView(this);
        }
    }

    @Override
    protected boolean isOfType(int type) {
        // Matches any requested type mask that has this one bit set, so floating-view lookups
        // asking for other bits pass over this panel.
        return (type & 0x1000) != 0;
    }

    @Override
    public void logActionCommand(int command) {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Runs for user drags and also for progress set in code, including setup and floor changes
        // from setMin; it only refreshes labels and stores nothing. Float sliders show hundredths
        // to two places, so progress 68 reads "value: 0.68", with the decimal mark of the default
        // locale.
        switch (seekBar.getId()) {
            case R.id.start_source_threshold_seekbar:
                mStartSourceTv.setText(String.format(Locale.getDefault(), "value: %.2f", progress / 100f));
                break;
            case R.id.end_source_threshold_seekbar:
                mEndSourceTv.setText(String.format(Locale.getDefault(), "value: %.2f", progress / 100f));
                break;
            case R.id.start_target_threshold_seekbar:
                mStartTargetTv.setText(String.format(Locale.getDefault(), "value: %.2f", progress / 100f));
                break;
            case R.id.end_target_threshold_seekbar:
                mEndTargetTv.setText(String.format(Locale.getDefault(), "value: %.2f", progress / 100f));
                break;
            case R.id.target_as_square_threshold_seekbar:
                mTargetAsSquareTv.setText(String.format(Locale.getDefault(), "value: %.2f", progress / 100f));
                break;
            case R.id.velocity_absorber_seekbar:
                mVelocityXAbsorberTv.setText(String.format(Locale.getDefault(), "value: %.2f", progress / 100f));
                break;
            case R.id.task_scale_down_seekbar:
                mTaskViewScaleDownTv.setText(String.format(Locale.getDefault(), "value: %.2f", progress / 100f));
                break;
            case R.id.fling_up_duration_seekbar:
                // Integer sliders show the raw progress, so progress 375 reads "value: 375".
                mFlingUpDurationTv.setText(String.format(Locale.getDefault(), "value: %d", progress));
                break;
            case R.id.angle_of_fling_right_seekbar:
                mAngleOfFlingRightTv.setText(String.format(Locale.getDefault(), "value: %d", progress));
                break;
            case R.id.fling_right_seekbar:
                mFlingRightThresholdTv.setText(String.format(Locale.getDefault(), "value: %d", progress));
                break;
            case R.id.curve_stiffness_seekbar:
                mCurveStiffnessTv.setText(String.format(Locale.getDefault(), "value: %d", progress));
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Values are written only when a drag ends, not on each step, so one drag gives one write;
        // each slider id belongs to exactly one of the two groups below.
        switch (seekBar.getId()) {
            case R.id.start_source_threshold_seekbar:
            case R.id.end_source_threshold_seekbar:
            case R.id.start_target_threshold_seekbar:
            case R.id.end_target_threshold_seekbar:
            case R.id.target_as_square_threshold_seekbar:
            case R.id.velocity_absorber_seekbar:
            case R.id.task_scale_down_seekbar:
                // Converts back from hundredths, so progress 83 is written as 0.83.
                final float value = seekBar.getProgress() / 100f;
                writePreferenceFloat(seekBar.getId(), value);
                break;
            case R.id.fling_up_duration_seekbar:
            case R.id.angle_of_fling_right_seekbar:
            case R.id.fling_right_seekbar:
            case R.id.curve_stiffness_seekbar:
                writePreferenceInt(seekBar.getId(), seekBar.getProgress());
                break;
        }
    }

    @Override
    public boolean onControllerInterceptTouchEvent(MotionEvent ev) {
        // Never claims touches through the controller hook, leaving them to normal view dispatch
        // so the sliders and switch still get them.
        return false;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The switch has no release step, so every toggle, including one made by setSwitch during
        // setup, is written at once.
        writePreferenceBoolean(buttonView.getId(), isChecked);
    }

    private void open() {
        // Only marks the panel open so that handleClose will later remove it; adding it to the
        // drag layer is done by show.
        mIsOpen = true;
    }

    public static void show(final Launcher launcher) {
        // Inflated with the drag layer as parent so its layout params fit that layer, but not
        // attached; the new view is built on every call, even when it ends up unused.
        final FullScreenSwipeAnimationParamsView paramsView = (FullScreenSwipeAnimationParamsView) LayoutInflater.from(launcher)
                .inflate(R.layout.full_screen_animation_params_layout,
                        launcher.getDragLayer(),
                        false);
        final DragLayer dragLayer = launcher.getDragLayer();
        boolean alreadyOnScreen = false;
        // Every child is checked, so an instance anywhere in the drag layer blocks a second one.
        for (int i = 0; i < dragLayer.getChildCount(); i++) {
            final View child = dragLayer.getChildAt(i);
            if (child instanceof FullScreenSwipeAnimationParamsView) {
                alreadyOnScreen = true;
            }
        }
        if (!alreadyOnScreen) {
            // Added before open is called; the new view's own setup already ran during inflation
            // in onFinishInflate.
            launcher.getDragLayer().addView(paramsView);
            paramsView.open();
        }
    }
}
