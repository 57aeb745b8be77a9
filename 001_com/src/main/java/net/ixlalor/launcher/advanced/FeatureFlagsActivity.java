/*
 * Builds a screen of feature-flag toggles entirely in code: an app bar with a toolbar sits above a
 * scroll view holding one FeatureFlagLayout per FEATUREFLAGS entry. Below those come a shelf-swipe
 * toggle, a crash-test row and a notice. Each flag is a boolean preference named after the flag.
 * The shelf toggle also copies its value into a static field of SkuHelper. The back button is
 * found by its position in the toolbar and finishes the activity.
 */
package net.ixlalor.launcher.advanced;

import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.AppBarLayout;

import net.ixlalor.launcher.advanced.statichelpers.LocalizationHelper;
import net.ixlalor.launcher.advanced.statichelpers.PreferencesManager;
import net.ixlalor.launcher.config.SkuHelper;

public class FeatureFlagsActivity extends AppCompatActivity {

    private static final String LOG_TAG = "GLMHook::FeatureFlagsUI";
    private LocalizationHelper mLocalizationHelper = null;
    private PreferencesManager mPref;
    private ScrollView mScrollView;
    private Toolbar MainToolbar;
    private AppBarLayout MainAppBarLayout;
    private LinearLayout mLinearLayout;
    private LinearLayout MainLinearLayout;
    private AppCompatImageButton mBackButton;
    /**
     * Each string is both the preference key and the row title, so adding an entry adds a row
     * whose preference is initialized with false.
     */
    public static final String FEATUREFLAGS[] = {
            "OP_FEATURE_HOLE_PUNCH_FRONT_CAM",
            "OP_FEATURE_APP_PREDICTION",
            "OP_FEATURE_SECOND_PRIVATE_PASSWORD",
            "OP_FEATURE_CANVAS_AOD_ENABLED",
            "OP_FEATURE_X_LINEAR_VIBRATION_MOTOR",
            "OP_FEATURE_SKU_GLOBAL",
            "OP_FEATURE_UST_MODE",
            "OP_FEATURE_USS",
            "OP_FEATURE_ONE_HAND_MODE",
            "OP_FEATURE_CAMERA_NOTCH",
            "DEV_SHOW_LAUNCHER_STATE",
    };

    private TextView mNoticeTextView;

    private SwitchLayout sCrashLayout;

    public String getLocalizedString(String section) {
        return mLocalizationHelper.getLocalizedString(section);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mLocalizationHelper = LocalizationHelper.getInstance();
        mPref = PreferencesManager.getInstance();

        Log.i(LOG_TAG, "start of layout.");

        mScrollView = new ScrollView(this);
        FrameLayout.LayoutParams scrollViewP = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mScrollView.setLayoutParams(scrollViewP);
        mLinearLayout = new LinearLayout(this);
        mLinearLayout.setOrientation(LinearLayout.VERTICAL);
        MainLinearLayout = new LinearLayout(this);
        // Both vertical layouts share this params object, so both fill the parent and have a
        // 20-pixel bottom margin.
        LinearLayout.LayoutParams MainLinearLayoutP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        MainLinearLayoutP.setMargins(0, 0, 0, 20);
        mLinearLayout.setLayoutParams(MainLinearLayoutP);
        MainLinearLayout.setLayoutParams(MainLinearLayoutP);
        MainLinearLayout.setOrientation(LinearLayout.VERTICAL);

        MainAppBarLayout = new AppBarLayout(this);
        AppBarLayout.LayoutParams MainAppBarLayoutP = new AppBarLayout.LayoutParams(AppBarLayout.LayoutParams.MATCH_PARENT, AppBarLayout.LayoutParams.WRAP_CONTENT);
        MainAppBarLayout.setLayoutParams(MainAppBarLayoutP);

        MainToolbar = new Toolbar(this);
        MainToolbar.setTitle(getLocalizedString("ffactivity.title"));

        // Nesting: mLinearLayout holds the app bar and then the scroll view, and the scroll view
        // holds MainLinearLayout with the rows. getBackButton relies on the app bar being child 0
        // of mLinearLayout.
        mScrollView.addView(MainLinearLayout);
        MainAppBarLayout.addView(MainToolbar);

        mLinearLayout.addView(MainAppBarLayout);
        mLinearLayout.addView(mScrollView);

        for (String s : FEATUREFLAGS)
        {
            // initialize runs before the row is built, because the row's constructor reads this
            // flag to set its switch.
            mPref.initialize(s, false);
            MainLinearLayout.addView(new FeatureFlagLayout(this, s));
        }

        RelativeLayout.LayoutParams textViewP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mNoticeTextView = new TextView(this);
        mNoticeTextView.setText(getLocalizedString("ffactivity.notice"));
        mNoticeTextView.setTextColor(getResources().getColor(2131100585, getTheme()));
        mNoticeTextView.setSingleLine(false);
        mNoticeTextView.setPadding(36,96,36,0);
        mNoticeTextView.setTextSize(12);
        mNoticeTextView.setLayoutParams(textViewP);

        // Here the row is built before initialize. Its constructor reads the flag with a default
        // of false, and the value is read again just below, after initialization.
        FeatureFlagLayout Flag1 = new FeatureFlagLayout(this,"FORCE_ENABLE_FOR_SWIPE_DOWN_ACCESS_SHELF");
        mPref.initialize("FORCE_ENABLE_FOR_SWIPE_DOWN_ACCESS_SHELF", false);

        Flag1.getSwitchCompat().setChecked(mPref.getBoolean("FORCE_ENABLE_FOR_SWIPE_DOWN_ACCESS_SHELF",false));
        // Replacing the row's own listener means the preference write must be repeated here. It
        // sits alongside the SkuHelper static field, which holds the value for the running
        // process.
        Flag1.getSwitchCompat().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                mPref.edit("FORCE_ENABLE_FOR_SWIPE_DOWN_ACCESS_SHELF", isChecked);
                SkuHelper.FORCE_ENABLE_FOR_SWIPE_DOWN_ACCESS_SHELF = isChecked;
            }
        });

        sCrashLayout = new SwitchLayout(this, "click to crash", "don't click it unless you are a developer!!!", null);
        // On release this unboxes a null Integer, which throws NullPointerException and crashes
        // the app, as the row's title announces.
        sCrashLayout.setOnGestureUpListener(new RippleLayout.OnGestureUpListener() {
            @Override
            public boolean onGestureUp(MotionEvent event) {
                Integer i = null;
                i.intValue();
                return true;
            }
        });

        // Final order of rows: the array's flags, then the shelf toggle, the crash row, and the
        // notice at the bottom.
        MainLinearLayout.addView(Flag1);
        MainLinearLayout.addView(sCrashLayout);
        MainLinearLayout.addView(mNoticeTextView);
        setContentView(mLinearLayout);
        setSupportActionBar(MainToolbar);
        // Runs after setContentView and setSupportActionBar, because the lookup reads the
        // toolbar's children in their state at that point.
        mBackButton = getBackButton(mLinearLayout);
        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeatureFlagsActivity.this.finish();
            }
        });
        Log.i(LOG_TAG, "end of layout.");
    }

    public AppCompatImageButton getBackButton(ViewGroup rootlayout) {
        // Walks first children from the root to the app bar, then to the toolbar, then to the
        // toolbar's first child, which is cast to AppCompatImageButton. Any other view order makes
        // the cast or a getChildAt call fail.
        return (AppCompatImageButton) ((ViewGroup) ((LinearLayout) rootlayout.getChildAt(0)).getChildAt(0)).getChildAt(0);
    }
}
