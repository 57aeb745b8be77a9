/*
 * Builds the launcher's advanced settings screen in code, with no XML layout, and ties each row to
 * a stored preference. onCreate first registers default values with the shared PreferencesManager.
 * It then tries to reach the running Launcher through a reflected static field and creates one row
 * view per setting, each paired with a dialog. Every dialog writes its own key. Its dismiss
 * listener reads that key back, compares it with a snapshot field, and then acts on a change: grid
 * changes are pushed into the live launcher profile, while corner-radius changes raise a
 * non-cancelable alert whose only button ends the process. Switch listeners store their flag and
 * show or hide dependent rows, and onPause returns the launcher to its rest state if any grid
 * change was applied.
 */
package net.ixlalor.launcher.advanced;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.ixlalor.searchplus.ui.activities.SettingsActivity;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

import net.ixlalor.launcher.InvariantDeviceProfile;
import net.ixlalor.launcher.Launcher;
import net.ixlalor.launcher.LauncherAppState;
import net.ixlalor.launcher.advanced.statichelpers.CornerRadiusHelper;
import net.ixlalor.launcher.advanced.statichelpers.LocalizationHelper;
import net.ixlalor.launcher.advanced.statichelpers.PreferencesManager;
import net.ixlalor.launcher.advanced.statichelpers.ReflectHelper;
import net.ixlalor.launcher.advanced.types.DeviceEmulatorType;
import net.ixlalor.launcher.advanced.types.GridSizeType;
import net.ixlalor.launcher.advanced.types.LocationType;
import net.ixlalor.launcher.advanced.types.ProcessKillerType;

public class AdvancedSettingsActivity extends AppCompatActivity {

    /**
     * Tag for the two Log.i markers that bracket view construction in onCreate.
     */
    private static final String LOG_TAG = "GLMHook::SettingsUI";

    static {
        // Runs once at class initialization, before any instance exists. checkPkg calls
        // System.exit(0) if its Class.forName lookup throws, which ends the whole VM rather than
        // only this screen.
        checkPkg();
    }

    /**
     * Stays null until onCreate assigns it. getLocalizedString dereferences it, so any string
     * lookup made before that point would throw NullPointerException.
     */
    private LocalizationHelper mLocalizationHelper = null;

    /**
     * Shared store for every key on this screen. Dialogs write to it and the dismiss listeners
     * read from it, so it is the only channel between a dialog and its row.
     */
    private PreferencesManager mPref;
    /**
     * The live launcher profile, set only when the reflected sLauncher field yields an object.
     * applyGrid(int, int, String) overwrites its column and row fields in place, so the running
     * launcher sees the change without a reload.
     */
    private InvariantDeviceProfile mProfile;

    /**
     * Reflected handle to NUM_ALLAPPS_COLUMNS. applyGrid(int, int, String) writes the new column
     * count through it, next to the plain numAllAppsColumns field.
     */
    private Field mFieldAllAppColumn;

    public int mSelectIndex = 0;
    private LinearLayout mLinearLayout;
    private LinearLayout MainLinearLayout;
    private AppCompatImageButton mBackButton;
    private SwitchLayout sMemInfoLayout;
    private SwitchLayout sCleanResultLayout;
    private ProcessKillerDialog pkd;
    /**
     * The four grid dialogs each write a different key: column count, row count, icon-size letter,
     * and zoom factor. Each is recreated into its row after every dismissal.
     */
    private GridCustomDialog gcd;
    private GridCustomDialog grd;
    private GridCustomDialog gsd;
    private GridCustomDialog gcsd;
    /**
     * Window, dialog and recent-task corner-radius editors. None of them pushes a value to the
     * launcher; a change only triggers the restart alert.
     */
    private CornerRadiusDialog crdd;
    private CornerRadiusDialog crdr;
    private CornerRadiusDialog crdw;
    private AlertDialog.Builder ad;
    private LocationDialog ld;
    /**
     * Left and right memory-info location pickers, used when the split layout is on.
     */
    private LocationDialog ldl;
    private LocationDialog ldr;
    private DeviceEmulatorDialog ded;
    private ScrollView mScrollView;
    private SwitchLayout sMemInfoCustomLayout;
    private SwitchLayout sMemInfoSpitLayout;
    private FormatEditTextLayout mMemInfoFormatLayout;
    private FormatEditTextLayout mMemInfoLFotmatLayout;
    private FormatEditTextLayout mMemInfoRFotmatLayout;
    private MaterialToolbar MainToolbar;
    private SwitchLayout sProcessKillerLayout;
    private SwitchLayout sMemInfoLocationLayout;
    private SwitchLayout sMemInfoLLocationLayout;
    private SwitchLayout sMemInfoRLocationLayout;
    private SwitchLayout sEmulatorLayout;
    private SwitchLayout sEmulatorNameLayout;
    private FeatureFlagLayout sFeatureFlagsLayout;
    private SwitchLayout sGridCustomLayout;
    private SwitchLayout sGridCustomColumnLayout;
    private SwitchLayout sGridCustomRowLayout;
    private SwitchLayout sGridCustomSizeLayout;
    private SwitchLayout sGridCustomAdvancedSizeLayout;
    private SwitchLayout sCornerRadiusWLayout;
    private SwitchLayout sCornerRadiusDLayout;
    private SwitchLayout sCornerRadiusRLayout;
    private FeatureFlagLayout sScoutLayout;
    private SwitchLayout sDebugLogLayout;
    private SwitchLayout sShowWeatherBGLayout;
    private SwitchLayout sAboutLayout;
    private SwitchLayout sResetLayout;
    private SwitchLayout sCrashHandlerLayout;
    private SwitchLayout sOverviewBlurLayout;
    private AppBarLayout MainAppBarLayout;
    /**
     * Last applied column count. The column dialog's dismiss listener compares the stored value
     * with it and applies only on a difference, then copies the new value in.
     */
    private int mNumColumn;
    private int mNumRow;
    /**
     * Holds the launcher without keeping it from being garbage-collected. It stays null when
     * onCreate could not read the instance, and every grid listener tests for that null before
     * acting.
     */
    private WeakReference<Launcher> wLauncher;
    /**
     * Last applied icon-size letter; it becomes "C" after a custom zoom is applied, so a later
     * pick of S, M or L counts as a change.
     */
    private String mIconSize;
    /**
     * Last applied zoom factor. It is also recalculated from the size letter (S 0.8, M 1.0, L 1.1)
     * whenever the size dialog closes.
     */
    private float mCustomSize;
    /**
     * Corner-radius snapshots taken in onCreate. Their dismiss listeners compare against them but
     * never update them, so every dismissal with a value different from the snapshot shows the
     * restart alert again.
     */
    private float mWindowCorner;
    private float mDialogCorner;
    private float mRecentCorner;

    /**
     * Guards against running twice. The first call sets isDestroyed, and any later call returns at
     * once. (Not named destroy(): the host's Context has a public destroy() of its own.)
     */
    private void markDestroyed() {
        if (isDestroyed) {
            return;
        }
        isDestroyed = true;
    }

    /**
     * Set by both applyGrid overloads and read in onPause. It is never cleared in this class, so
     * once a grid change is applied, every later pause moves the launcher to rest.
     */
    private boolean needReset = false;

    @Override
    protected void onPause() {
        // needReset is tested first. wLauncher can be null when no launcher was found, but
        // needReset only becomes true inside applyGrid, whose callers require wLauncher to be set,
        // so the short-circuit keeps this line from dereferencing null.
        if (needReset && wLauncher.get() != null) {
            wLauncher.get().getStateManager().moveToRestState();
        }
        // markDestroyed() only flips a flag, and only when the activity is actually finishing. A pause
        // that merely backgrounds the activity leaves the flag unset.
        if (isFinishing()) {
            markDestroyed();
        }
        // The superclass call comes after the launcher state change and the destroy flag.
        super.onPause();
    }

    /**
     * Starts false, and markDestroyed sets it once when the activity pauses while finishing.
     */
    private boolean isDestroyed = false;

    /**
     * Builds a fresh dialog on every call, so each row or listener that uses it gets its own
     * instance. Its single positive button calls asyncKillSelfProcess, which means confirming
     * always ends this process. It is used after corner-radius changes and as the tap dialog of
     * the crash-handler and weather-background rows.
     */
    private AlertDialog createExitAlert() {
        AlertDialog.Builder badBuilder = new AlertDialog.Builder(this);

        // Non-cancelable, so back presses and outside taps cannot close the dialog; the only way
        // out is the button that kills the process.
        badBuilder.setCancelable(false);
        badBuilder.setTitle(getLocalizedString("advactivity.exitdialog.title"));
        badBuilder.setMessage(getLocalizedString("advactivity.exitdialog.msg"));
        badBuilder.setPositiveButton(getLocalizedString("advactivity.exitdialog.positivebutton.text"), new DialogInterface.OnClickListener() {

            static {
                // Each anonymous class carries its own copy of the check, run when that class is
                // first initialized, which is usually the first time the listener is created.
                checkPkg();
            }

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Fires on the positive button only; the dialog sets no negative or neutral
                // button.
                asyncKillSelfProcess();
            }

            public static void checkPkg() {
                try {
                    // The literal has its spaces removed before being passed to Class.forName; a
                    // failed lookup throws ClassNotFoundException, which the catch below turns
                    // into System.exit(0).
                    java.lang.Class.forName("n e t . o n e p l u s . l a u n c h e r . a d v a n c e d . A d v a n c e d S e t t i n g s A c t i v i t y $ 1 ".replace(" ", ""));
                } catch (Exception e) {
                    System.exit(0);
                }
            }
        });
        // The dialog is returned uncreated-to-shown; callers set an owner activity and call show,
        // or hand it to a row as its tap dialog.
        return badBuilder.create();
    }

    /**
     * Pure delegation to the singleton helper; it works only after onCreate has set
     * mLocalizationHelper.
     */
    public String getLocalizedString(String sectionName) {
        return mLocalizationHelper.getLocalizedString(sectionName);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The superclass call runs first so the activity is attached before any view or dialog is
        // built with this as its context.
        super.onCreate(savedInstanceState);
        mLocalizationHelper = LocalizationHelper.getInstance();
        // pref and mPref are the same singleton; the two names are used interchangeably for the
        // initialize calls below.
        PreferencesManager pref = mPref = PreferencesManager.getInstance();
        // Each initialize pairs a key with a default. The same defaults reappear as fallbacks in
        // the getX calls further down, so changing one without the other makes the first run and
        // later runs disagree.
        pref.initialize("pref_overview_blur_enable", false);
        pref.initialize("pref_show_weather_background", true);
        mPref.initialize("pref_show_clean_result", false);
        mPref.initialize("pref_show_mem_info", false);
        mPref.initialize("pref_meminfo_enable_custom", false);
        mPref.initialize("pref_meminfo_spit_layout", true);
        // Location keys hold LocationType int constants, and the rows later render them through
        // new LocationType(int).toString().
        mPref.initialize("pref_meminfo_location", LocationType.TOP_LEFT);
        mPref.initialize("pref_meminfo_location_left", LocationType.BOTTOM_LEFT);
        mPref.initialize("pref_meminfo_location_right", LocationType.BOTTOM_RIGHT);
        // The three format strings start as the same decimal pattern; each FormatEditTextLayout
        // below edits one of them.
        mPref.initialize("pref_meminfo_format", "#.###");
        mPref.initialize("pref_meminfo_format_left", "#.###");
        mPref.initialize("pref_meminfo_format_right", "#.###");
        mPref.initialize("pref_process_killer_type", ProcessKillerType.BACKGROUND_ONLY);
        mPref.initialize("pref_process_killer_notsupport", false);
        mPref.initialize("pref_device_emulator_enable", false);
        mPref.initialize("pref_device_emulator_name", DeviceEmulatorType.DEVICE_DEFAULT);
        mPref.initialize("pref_grid_custom_enable", false);
        // Default grid of 3 columns by 4 rows and icon size "M"; the float key holds the zoom
        // factor, where 1.0 means no scaling.
        mPref.initialize("pref_grid_custom_column", 3);
        mPref.initialize("pref_grid_custom_row", 4);
        mPref.initialize("pref_grid_custom_size", "M");
        mPref.initialize("pref_grid_size_custom", 1.0f);
        // Corner-radius defaults are measured from the device at runtime, so the first-run value
        // depends on the current context and resources.
        mPref.initialize("pref_corner_radius_window", CornerRadiusHelper.getWindowCornerRadiusOp(this));
        mPref.initialize("pref_corner_radius_dialog", CornerRadiusHelper.getDialogCornerRadiusOp(this));
        mPref.initialize("pref_corner_radius_recenttask", CornerRadiusHelper.getRecentTaskCornerRadiusOp(getResources()));
        mPref.initialize("pref_crash_handler_enable", false);
        Log.i(LOG_TAG, "start of layout.");
        // This single params object is shared by mLinearLayout and MainLinearLayout. Both fill
        // their parent and get a 20 px bottom margin, and editing it later would affect both
        // views.
        LinearLayout.LayoutParams linearLayoutP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        linearLayoutP.setMargins(0, 0, 0, 20);
        // FrameLayout params for the ScrollView; it only has to fill its parent.
        FrameLayout.LayoutParams scrollViewP = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mLinearLayout = new LinearLayout(this);
        mScrollView = new ScrollView(this);
        mScrollView.setLayoutParams(scrollViewP);
        mLinearLayout.setLayoutParams(linearLayoutP);
        mLinearLayout.setOrientation(LinearLayout.VERTICAL);
        // MainLinearLayout holds the setting rows and sits inside the ScrollView, so the list
        // scrolls while the toolbar stays put.
        MainLinearLayout = new LinearLayout(this);
        MainLinearLayout.setLayoutParams(linearLayoutP);
        MainLinearLayout.setOrientation(LinearLayout.VERTICAL);
        MainAppBarLayout = new AppBarLayout(this);
        AppBarLayout.LayoutParams MainAppBarLayoutP = new AppBarLayout.LayoutParams(AppBarLayout.LayoutParams.MATCH_PARENT, AppBarLayout.LayoutParams.WRAP_CONTENT);
        MainAppBarLayout.setLayoutParams(MainAppBarLayoutP);
        MainToolbar = new MaterialToolbar(this);
        // The toolbar title is localized like every other label; there is no fixed fallback text.
        MainToolbar.setTitle(getLocalizedString("advactivity.title"));
        // Constructor arguments are the label, the preference key edited, and the default pattern.
        mMemInfoFormatLayout = new FormatEditTextLayout(this, getLocalizedString("advactivity.edittext.memformat.label"), "pref_meminfo_format", "#.###");
        mMemInfoLFotmatLayout = new FormatEditTextLayout(this, getLocalizedString("advactivity.edittext.leftmemformat.label"), "pref_meminfo_format_left", "#.###");
        mMemInfoRFotmatLayout = new FormatEditTextLayout(this, getLocalizedString("advactivity.edittext.rightmemformat.label"), "pref_meminfo_format_right", "#.###");
        // A SwitchLayout given a key stores its switch against that key; the rows built with a
        // null key act only as tap targets that open a dialog or an activity.
        sOverviewBlurLayout = new SwitchLayout(this, getLocalizedString("advactivity.switch.overviewblur.title"), getLocalizedString("advactivity.switch.overviewblur.desc"), "pref_overview_blur_enable");
        sShowWeatherBGLayout = new SwitchLayout(this, getLocalizedString("advactivity.switch.showweatherbackground.title"), getLocalizedString("advactivity.switch.showweatherbackground.desc"), "pref_show_weather_background");
        sCleanResultLayout = new SwitchLayout(this, getLocalizedString("advactivity.switch.cleanresult.title"), getLocalizedString("advactivity.switch.cleanresult.desc"), "pref_show_clean_result");
        sMemInfoLayout = new SwitchLayout(this, getLocalizedString("advactivity.switch.meminfo.title"), getLocalizedString("advactivity.switch.meminfo.desc"), "pref_show_mem_info");
        sMemInfoCustomLayout = new SwitchLayout(this, getLocalizedString("advactivity.switch.meminfocustom.title"), getLocalizedString("advactivity.switch.meminfocustom.desc"), "pref_meminfo_enable_custom");
        sMemInfoSpitLayout = new SwitchLayout(this, getLocalizedString("advactivity.switch.meminfospit.title"), getLocalizedString("advactivity.switch.meminfospit.desc"), "pref_meminfo_spit_layout");
        // No preference key, because this row only opens LogcatActivity through its ripple
        // listener below.
        sDebugLogLayout = new SwitchLayout(this, getLocalizedString("advactivity.switch.logcat.title"), getLocalizedString("advactivity.switch.logcat.desc"), null);
        // The description shows the current stored location. Each location dialog's dismiss
        // listener rewrites it, so it stays in step with the store.
        sMemInfoLocationLayout = new SwitchLayout(this, getLocalizedString("advactivity.switch.meminfolocation.title"), new LocationType(mPref.getInt("pref_meminfo_location", LocationType.TOP_LEFT)).toString(), null);
        sMemInfoLLocationLayout = new SwitchLayout(this, getLocalizedString("advactivity.switch.leftmeminfolocation.title"), new LocationType(mPref.getInt("pref_meminfo_location_left", LocationType.BOTTOM_LEFT)).toString(), null);
        sMemInfoRLocationLayout = new SwitchLayout(this, getLocalizedString("advactivity.switch.rightmeminfolocation.title"), new LocationType(mPref.getInt("pref_meminfo_location_right", LocationType.BOTTOM_RIGHT)).toString(), null);
        sEmulatorLayout = new SwitchLayout(this, getLocalizedString("advactivity.switch.deviceemulator.title"), getLocalizedString("advactivity.switch.deviceemulator.desc"), "pref_device_emulator_enable");
        // Shows the stored device name verbatim, or DEVICE_DEFAULT when nothing is stored.
        sEmulatorNameLayout = new SwitchLayout(this, getLocalizedString("advactivity.switch.devicemodel.title"), mPref.getString("pref_device_emulator_name", DeviceEmulatorType.DEVICE_DEFAULT), null);
        // Both FeatureFlagLayout rows get their titles only after setContentView, near the end of
        // onCreate.
        sFeatureFlagsLayout = new FeatureFlagLayout(this, null);
        sGridCustomLayout = new SwitchLayout(this, getLocalizedString("advactivity.switch.layoutcustom.title"), getLocalizedString("advactivity.switch.layoutcustom.desc"), "pref_grid_custom_enable");
        // The description is the stored float plus " px". For example, a stored 24.0 shows as
        // "24.0 px"; the float keeps its decimal point.
        sCornerRadiusWLayout = new SwitchLayout(this, getLocalizedString("advactivity.switch.windowcornerradius.title"), String.valueOf(mPref.getFloat("pref_corner_radius_window", CornerRadiusHelper.getWindowCornerRadiusOp(this))) + " px", null);
        sCornerRadiusDLayout = new SwitchLayout(this, getLocalizedString("advactivity.switch.dialogcornerradius.title"), String.valueOf(mPref.getFloat("pref_corner_radius_dialog", CornerRadiusHelper.getDialogCornerRadiusOp(this))) + " px", null);
        sCornerRadiusRLayout = new SwitchLayout(this, getLocalizedString("advactivity.switch.recenttaskcardcornerradius.title"), String.valueOf(mPref.getFloat("pref_corner_radius_recenttask", CornerRadiusHelper.getRecentTaskCornerRadiusOp(getResources()))) + " px", null);
        sScoutLayout = new FeatureFlagLayout(this, null);
        sCrashHandlerLayout = new SwitchLayout(this, getLocalizedString("advactivity.switch.crashhandler.title"), getLocalizedString("advactivity.switch.crashhandler.desc"), "pref_crash_handler_enable");
        sAboutLayout = new SwitchLayout(this, getLocalizedString("advactivity.switch.about.title"), getLocalizedString("advactivity.switch.about.desc"), null);
        sResetLayout = new SwitchLayout(this, getLocalizedString("advactivity.switch.reset.title"), getLocalizedString("advactivity.switch.reset.desc"), null);
        // A second preference file, separate from mPref, from which only pref_icon_size is read
        // below. A new accessor instance is obtained for that file name.
        PreferencesManager prefdefault = PreferencesManager.getInstance(this).getNewInstance("net.ixlalor.launcher_preferences");

        // Starting values come from this screen's own preferences. They are replaced by the live
        // launcher's values when that instance can be reached.
        int settingsSelectedColumn = mPref.getInt("pref_grid_custom_column", 3);
        int settingsSelectedRow = mPref.getInt("pref_grid_custom_row", 4);
        int numColumns, numRows;
        String settingsSelectedIconSize = mPref.getString("pref_grid_custom_size", "M");
        float settingsCustomSize = mPref.getFloat("pref_grid_size_custom", 1.0f);
        boolean isLoad = false;
        { // load actual grid settings
            // Reads the Launcher's static sLauncher field by reflection; f is null when the field
            // cannot be found, and then nothing in this block runs.
            Field f = ReflectHelper.getFieldAndUnlock(Launcher.class.getName(), "sLauncher");
            if (f != null) {
                // obj is null when the field holds no launcher, which leaves wLauncher null and
                // isLoad false.
                Object obj = ReflectHelper.getObjectSafely(f);
                if (obj != null) {
                    wLauncher = new WeakReference<>((Launcher) obj);
                    // The profile is fetched from the live launcher, so its column and row counts
                    // reflect what is on screen rather than what this screen stored.
                    mProfile = LauncherAppState.getIDP(wLauncher.get());
                    mFieldAllAppColumn = ReflectHelper.getFieldAndUnlock(InvariantDeviceProfile.class.getName(), "NUM_ALLAPPS_COLUMNS");
                    // numColumns and numRows are assigned only inside this branch, and they are
                    // read only inside it too.
                    numColumns = mProfile.numColumns;
                    numRows = mProfile.numRows;
                    String size = prefdefault.getString("pref_icon_size", "M");
                    settingsCustomSize = mPref.getFloat("pref_grid_size_custom", 1.0f);
                    // Each comparison simply adopts the live value; the effect equals a plain
                    // assignment. For example, stored column 3 with a live profile of 5 columns
                    // makes the row show 5.
                    if (settingsSelectedColumn != numColumns) {
                        settingsSelectedColumn = numColumns;
                    }
                    if (settingsSelectedRow != numRows) {
                        settingsSelectedRow = numRows;
                    }
                    // The size letter comes from the launcher's own preference file, not from
                    // pref_grid_custom_size.
                    if (!size.equals(settingsSelectedIconSize)) {
                        settingsSelectedIconSize = size;
                    }
                    // Each known letter maps to a zoom factor: S gives 0.8, M gives 1.0, L gives
                    // 1.1. Any other letter, such as "C", keeps the custom float read just above.
                    if (size.equals("S")) {
                        settingsCustomSize = 0.8f;
                    }
                    if (size.equals("M")) {
                        settingsCustomSize = 1.0f;
                    }
                    if (size.equals("L")) {
                        settingsCustomSize = 1.1f;
                    }
                    // Set only on this path. It records that the grid rows can be backed by a real
                    // launcher.
                    isLoad = true;
                }
            }
        }
        // Grid rows take the resolved values, live ones when loaded and stored ones otherwise, as
        // plain text with no key.
        sGridCustomRowLayout = new SwitchLayout(this, getLocalizedString("advactivity.switch.gridrow.title"), String.valueOf(settingsSelectedRow), null);
        sGridCustomColumnLayout = new SwitchLayout(this, getLocalizedString("advactivity.switch.gridcolumn.title"), String.valueOf(settingsSelectedColumn), null);
        // The icon-size letter is rendered through GridSizeType.toString for display.
        sGridCustomSizeLayout = new SwitchLayout(this, getLocalizedString("advactivity.switch.gridsize.title"), new GridSizeType(settingsSelectedIconSize).toString(), null);
        // For example, a zoom of 1.1 shows as "1.1" followed by the localized times suffix.
        sGridCustomAdvancedSizeLayout = new SwitchLayout(this, getLocalizedString("advactivity.switch.gridsizezoom.title"), String.valueOf(settingsCustomSize) + getLocalizedString("advactivity.dialog.gridsizezoom.times"), null);
        // Without a reachable launcher, the grid-customization row is rebuilt with a null key and
        // the alternate description. The row built earlier is discarded before it is ever added to
        // the layout.
        if (!isLoad) {
            sGridCustomLayout = new SwitchLayout(this, getLocalizedString("advactivity.switch.layoutcustom.title"), getLocalizedString("advactivity.switch.layoutcustom.desc2"), null);
        }
        // The four grid sub-rows start hidden when the switch is unchecked or hidden, which covers
        // both the setting being off and the launcher not being reachable.
        if (!sGridCustomLayout.getSwitchCompat().isChecked() || sGridCustomLayout.getSwitchCompat().getVisibility() == View.GONE) {
            sGridCustomRowLayout.setVisibility(View.GONE);
            sGridCustomColumnLayout.setVisibility(View.GONE);
            sGridCustomSizeLayout.setVisibility(View.GONE);
            sGridCustomAdvancedSizeLayout.setVisibility(View.GONE);
        }
        {
            // The column snapshot comes from the store, while the dialog below starts at the
            // resolved live value; the dismiss listener compares the newly stored value with this
            // snapshot.
            mNumColumn = mPref.getInt("pref_grid_custom_column", 3);
            gcd = new GridCustomDialog(this, getLocalizedString("advactivity.switch.gridcolumn.title"), "pref_grid_custom_column", settingsSelectedColumn);
            gcd.setOnDismissListener(new DialogInterface.OnDismissListener() {

                static {
                    checkPkg();
                }

                @Override
                public void onDismiss(DialogInterface dialog) {
                    // The row is handed a freshly created dialog before any early return, so it
                    // always has a dialog to show on the next tap, whatever the outcome here.
                    sGridCustomColumnLayout.setClickDialog(gcd.create());
                    // When no launcher was reached, nothing is applied; only the dialog is
                    // replaced.
                    if (wLauncher != null) {
                        int column = mPref.getInt("pref_grid_custom_column", 3);
                        // An unchanged count skips the apply. For example, with 4 stored and 4
                        // picked nothing happens; picking 5 sets the description to "*5", calls
                        // applyGrid(5, row, size), and records 5.
                        if (column == mNumColumn) {
                            return;
                        }
                        int row = mPref.getInt("pref_grid_custom_row", 4);
                        String size = mPref.getString("pref_grid_custom_size", "M");
                        // The leading asterisk marks a value changed and applied during this visit
                        // to the screen.
                        sGridCustomColumnLayout.setDescText("*" + (String.valueOf(column)));
                        // Row and size are read fresh from the store, so a column change reapplies
                        // them together with it.
                        applyGrid(column, row, size);
                        mNumColumn = column;
                    }
                }

                public static void checkPkg() {
                    try {
                        java.lang.Class.forName("n e t . o n e p l u s . l a u n c h e r . a d v a n c e d . A d v a n c e d S e t t i n g s A c t i v i t y $ 2 ".replace(" ", ""));
                    } catch (Exception e) {
                        System.exit(0);
                    }
                }
            });
            sGridCustomColumnLayout.setClickDialog(gcd.create());
        }
        {
            mNumRow = mPref.getInt("pref_grid_custom_row", 3);
            // The row dialog starts at the resolved row count, live or stored.
            grd = new GridCustomDialog(this, getLocalizedString("advactivity.switch.gridrow.title"), "pref_grid_custom_row", settingsSelectedRow);
            grd.setOnDismissListener(new DialogInterface.OnDismissListener() {

                static {
                    checkPkg();
                }

                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Same pattern as the column dialog: rebuild the row's dialog, then apply only
                    // when the stored row differs from the snapshot.
                    sGridCustomRowLayout.setClickDialog(grd.create());
                    if (wLauncher != null) {
                        int row = mPref.getInt("pref_grid_custom_row", 4);
                        if (row == mNumRow) {
                            return;
                        }
                        int column = mPref.getInt("pref_grid_custom_column", 3);
                        String size = mPref.getString("pref_grid_custom_size", "M");
                        sGridCustomRowLayout.setDescText("*" + (String.valueOf(row)));
                        // Applies the new row count together with the stored column and size, then
                        // records it as the new baseline.
                        applyGrid(column, row, size);
                        mNumRow = row;
                    }
                }

                public static void checkPkg() {
                    try {
                        java.lang.Class.forName("n e t . o n e p l u s . l a u n c h e r . a d v a n c e d . A d v a n c e d S e t t i n g s A c t i v i t y $ 3 ".replace(" ", ""));
                    } catch (Exception e) {
                        System.exit(0);
                    }
                }
            });
            sGridCustomRowLayout.setClickDialog(grd.create());
        }
        {
            // Icon-size snapshot from this screen's store; it is compared by equals on dismiss.
            mIconSize = mPref.getString("pref_grid_custom_size", "M");
            gsd = new GridCustomDialog(this, getLocalizedString("advactivity.dialog.gridsize.title"), "pref_grid_custom_size", settingsSelectedIconSize);
            gsd.setOnDismissListener(new DialogInterface.OnDismissListener() {

                static {
                    checkPkg();
                }

                @Override
                public void onDismiss(DialogInterface dialog) {
                    sGridCustomSizeLayout.setClickDialog(gsd.create());
                    if (wLauncher != null) {
                        // The zoom factor and its row text are updated before the equality check,
                        // so they track the picked letter even when the grid is not reapplied.
                        String size = mPref.getString("pref_grid_custom_size", "M");
                        // For a letter outside S, M and L, mCustomSize keeps its previous value,
                        // and the zoom row shows that value.
                        if (size.equals("S")) {
                            mCustomSize = 0.8f;
                        }
                        if (size.equals("M")) {
                            mCustomSize = 1f;
                        }
                        if (size.equals("L")) {
                            mCustomSize = 1.1f;
                        }
                        sGridCustomAdvancedSizeLayout.setDescText("*" + String.valueOf(mCustomSize) + getLocalizedString("advactivity.dialog.gridsizezoom.times"));
                        // Reaching here with a new letter updates the size row, applies the grid
                        // and stores the letter as the new baseline.
                        if (size.equals(mIconSize)) {
                            return;
                        }
                        int column = mPref.getInt("pref_grid_custom_column", 3);
                        int row = mPref.getInt("pref_grid_custom_row", 4);
                        sGridCustomSizeLayout.setDescText("*" + (new GridSizeType(size).toString()));
                        applyGrid(column, row, size);
                        mIconSize = size;
                    }
                }

                public static void checkPkg() {
                    try {
                        java.lang.Class.forName("n e t . o n e p l u s . l a u n c h e r . a d v a n c e d . A d v a n c e d S e t t i n g s A c t i v i t y $ 4 ".replace(" ", ""));
                    } catch (Exception e) {
                        System.exit(0);
                    }
                }
            });
            sGridCustomSizeLayout.setClickDialog(gsd.create());
        }
        {
            // Zoom snapshot. The dismiss listener compares the stored float against it exactly,
            // with ==.
            mCustomSize = mPref.getFloat("pref_grid_size_custom", 1.0f);
            gcsd = new GridCustomDialog(this, getLocalizedString("advactivity.dialog.gridsizezoom.title"), "pref_grid_size_custom", settingsCustomSize);
            // The slider reports an int in hundredths. For example, 110 becomes 1.1 in the
            // message, and the stored value is written by the dialog itself.
            gcsd.setOnSliderChangedListener(new GridCustomDialog.OnSliderChangedListener() {

                static {
                    checkPkg();
                }

                @Override
                public void OnSliderChanged(int value) {
                    // Updates the message of the dialog held by the row while the slider moves,
                    // without touching the store.
                    sGridCustomAdvancedSizeLayout.getClickDialog().setMessage(String.valueOf(value / 100f) + getLocalizedString("advactivity.dialog.gridsizezoom.times"));
                }

                public static void checkPkg() {
                    try {
                        java.lang.Class.forName("n e t . o n e p l u s . l a u n c h e r . a d v a n c e d . A d v a n c e d S e t t i n g s A c t i v i t y $ 5 ".replace(" ", ""));
                    } catch (Exception e) {
                        System.exit(0);
                    }
                }
            });
            // The zoom dialog's row is not rebuilt on dismiss, unlike the other grid dialogs; it
            // keeps the dialog created once in onCreate.
            gcsd.setOnDismissListener(new DialogInterface.OnDismissListener() {

                static {
                    checkPkg();
                }

                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (wLauncher != null) {
                        float size = mPref.getFloat("pref_grid_size_custom", 1.0f);
                        // This is an exact float comparison against the value last applied (at
                        // first the snapshot taken before the dialog was created). Any slider move
                        // that lands on a different stored value triggers an apply.
                        if (size == mCustomSize) {
                            return;
                        }
                        // After a custom zoom, the icon-size row shows the localized "custom"
                        // label instead of a letter.
                        sGridCustomSizeLayout.setDescText(getLocalizedString("gridsizetype.custom"));
                        sGridCustomAdvancedSizeLayout.setDescText("*" + String.valueOf(size) + getLocalizedString("advactivity.dialog.gridsizezoom.times"));
                        // The no-argument overload keeps the profile's current counts and passes
                        // size "C".
                        applyGrid();
                        mCustomSize = size;
                        // Storing "C" and recording it in mIconSize means a later S, M or L pick
                        // differs from the baseline and triggers a grid apply.
                        mPref.edit("pref_grid_custom_size", "C");
                        mIconSize = "C";
                    }
                }

                public static void checkPkg() {
                    try {
                        java.lang.Class.forName("n e t . o n e p l u s . l a u n c h e r . a d v a n c e d . A d v a n c e d S e t t i n g s A c t i v i t y $ 6 ".replace(" ", ""));
                    } catch (Exception e) {
                        System.exit(0);
                    }
                }
            });
            sGridCustomAdvancedSizeLayout.setClickDialog(gcsd.create());
        }
        {
            // Corner-radius snapshots use the same runtime-measured fallback as the initialize
            // calls.
            mWindowCorner = mPref.getFloat("pref_corner_radius_window", CornerRadiusHelper.getWindowCornerRadiusOp(this));
            crdw = new CornerRadiusDialog(this, getLocalizedString("advactivity.dialog.windowcornerradius.title"), "pref_corner_radius_window");
            crdw.setOnSliderChangedListener(new CornerRadiusDialog.OnSliderChangedListener() {

                static {
                    checkPkg();
                }

                @Override
                public void OnSliderChanged(int value) {
                    // Corner slider values are whole pixels, so the message reads like "24 px"
                    // while the row itself later shows the float form.
                    sCornerRadiusWLayout.getClickDialog().setMessage(String.valueOf(value) + " px");
                }

                public static void checkPkg() {
                    try {
                        java.lang.Class.forName("n e t . o n e p l u s . l a u n c h e r . a d v a n c e d . A d v a n c e d S e t t i n g s A c t i v i t y $ 7 ".replace(" ", ""));
                    } catch (Exception e) {
                        System.exit(0);
                    }
                }
            });
            crdw.setOnDismissListener(new DialogInterface.OnDismissListener() {

                static {
                    checkPkg();
                }

                @Override
                public void onDismiss(DialogInterface dialog) {
                    // The stored value is read back after the dialog closes. Any difference from
                    // the snapshot updates the row text and shows the restart alert; nothing is
                    // sent to the launcher directly.
                    float newCorner = mPref.getFloat("pref_corner_radius_window", CornerRadiusHelper.getWindowCornerRadiusOp(AdvancedSettingsActivity.this));
                    if (newCorner != mWindowCorner) {
                        sCornerRadiusWLayout.setDescText(String.valueOf(newCorner) + " px");
                        AlertDialog ad = createExitAlert();
                        // Setting the owner activity ties the alert to this activity before it is
                        // shown.
                        ad.setOwnerActivity(AdvancedSettingsActivity.this);
                        ad.show();
                    }
                }

                public static void checkPkg() {
                    try {
                        java.lang.Class.forName("n e t . o n e p l u s . l a u n c h e r . a d v a n c e d . A d v a n c e d S e t t i n g s A c t i v i t y $ 8 ".replace(" ", ""));
                    } catch (Exception e) {
                        System.exit(0);
                    }
                }
            });
            sCornerRadiusWLayout.setClickDialog(crdw.create());
        }
        {
            mDialogCorner = mPref.getFloat("pref_corner_radius_dialog", CornerRadiusHelper.getDialogCornerRadiusOp(this));
            crdd = new CornerRadiusDialog(this, getLocalizedString("advactivity.dialog.dialogcornerradius.title"), "pref_corner_radius_dialog");
            crdd.setOnSliderChangedListener(new CornerRadiusDialog.OnSliderChangedListener() {

                static {
                    checkPkg();
                }

                @Override
                public void OnSliderChanged(int value) {
                    sCornerRadiusDLayout.getClickDialog().setMessage(String.valueOf(value) + " px");
                }

                public static void checkPkg() {
                    try {
                        java.lang.Class.forName("n e t . o n e p l u s . l a u n c h e r . a d v a n c e d . A d v a n c e d S e t t i n g s A c t i v i t y $ 9 ".replace(" ", ""));
                    } catch (Exception e) {
                        System.exit(0);
                    }
                }
            });
            crdd.setOnDismissListener(new DialogInterface.OnDismissListener() {

                static {
                    checkPkg();
                }

                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Same flow for the dialog corner radius: compare with the snapshot, update
                    // the row, show the alert.
                    float newCorner = mPref.getFloat("pref_corner_radius_dialog", CornerRadiusHelper.getDialogCornerRadiusOp(AdvancedSettingsActivity.this));
                    if (newCorner != mDialogCorner) {
                        sCornerRadiusDLayout.setDescText(String.valueOf(newCorner) + " px");
                        AlertDialog ad = createExitAlert();
                        ad.setOwnerActivity(AdvancedSettingsActivity.this);
                        ad.show();
                    }
                }

                public static void checkPkg() {
                    try {
                        java.lang.Class.forName("n e t . o n e p l u s . l a u n c h e r . a d v a n c e d . A d v a n c e d S e t t i n g s A c t i v i t y $ 1 0 ".replace(" ", ""));
                    } catch (Exception e) {
                        System.exit(0);
                    }
                }
            });
            sCornerRadiusDLayout.setClickDialog(crdd.create());
        }
        {
            mRecentCorner = mPref.getFloat("pref_corner_radius_recenttask", CornerRadiusHelper.getRecentTaskCornerRadiusOp(getResources()));
            crdr = new CornerRadiusDialog(this, getLocalizedString("advactivity.dialog.recenttaskcardcornerradius.title"), "pref_corner_radius_recenttask");
            crdr.setOnSliderChangedListener(new CornerRadiusDialog.OnSliderChangedListener() {

                static {
                    checkPkg();
                }

                @Override
                public void OnSliderChanged(int value) {
                    sCornerRadiusRLayout.getClickDialog().setMessage(String.valueOf(value) + " px");
                }

                public static void checkPkg() {
                    try {
                        java.lang.Class.forName("n e t . o n e p l u s . l a u n c h e r . a d v a n c e d . A d v a n c e d S e t t i n g s A c t i v i t y $ 1 1 ".replace(" ", ""));
                    } catch (Exception e) {
                        System.exit(0);
                    }
                }
            });
            crdr.setOnDismissListener(new DialogInterface.OnDismissListener() {

                static {
                    checkPkg();
                }

                @Override
                public void onDismiss(DialogInterface dialog) {
                    // The recent-task fallback is measured from resources rather than from the
                    // activity context.
                    float newCorner = mPref.getFloat("pref_corner_radius_recenttask", CornerRadiusHelper.getRecentTaskCornerRadiusOp(getResources()));
                    if (newCorner != mRecentCorner) {
                        sCornerRadiusRLayout.setDescText(String.valueOf(newCorner) + " px");
                        AlertDialog ad = createExitAlert();
                        ad.setOwnerActivity(AdvancedSettingsActivity.this);
                        ad.show();
                    }
                }

                public static void checkPkg() {
                    try {
                        java.lang.Class.forName("n e t . o n e p l u s . l a u n c h e r . a d v a n c e d . A d v a n c e d S e t t i n g s A c t i v i t y $ 1 2 ".replace(" ", ""));
                    } catch (Exception e) {
                        System.exit(0);
                    }
                }
            });
            sCornerRadiusRLayout.setClickDialog(crdr.create());
        }
        // The location dialog writes pref_meminfo_location; the third argument is passed as given.
        ld = new LocationDialog(this, "pref_meminfo_location", 0);
        ld.setOnDismissListener(new DialogInterface.OnDismissListener() {

            static {
                checkPkg();
            }

            @Override
            public void onDismiss(DialogInterface dialog) {
                // A new dialog is created for the next tap, and the row text is re-read from the
                // stored int, which changes it only if the dialog stored a new location.
                sMemInfoLocationLayout.setClickDialog(ld.create());
                sMemInfoLocationLayout.setDescText(new LocationType(mPref.getInt("pref_meminfo_location", LocationType.TOP_LEFT)).toString());
            }

            public static void checkPkg() {
                try {
                    java.lang.Class.forName("n e t . o n e p l u s . l a u n c h e r . a d v a n c e d . A d v a n c e d S e t t i n g s A c t i v i t y $ 1 3 ".replace(" ", ""));
                } catch (Exception e) {
                    System.exit(0);
                }
            }
        });
        sMemInfoLocationLayout.setClickDialog(ld.create());
        // The left and right pickers write their own keys and refresh their own rows the same way.
        ldl = new LocationDialog(this, "pref_meminfo_location_left", 1);
        ldl.setOnDismissListener(new DialogInterface.OnDismissListener() {

            static {
                checkPkg();
            }

            @Override
            public void onDismiss(DialogInterface dialog) {
                sMemInfoLLocationLayout.setClickDialog(ldl.create());
                sMemInfoLLocationLayout.setDescText(new LocationType(mPref.getInt("pref_meminfo_location_left", LocationType.BOTTOM_LEFT)).toString());
            }

            public static void checkPkg() {
                try {
                    java.lang.Class.forName("n e t . o n e p l u s . l a u n c h e r . a d v a n c e d . A d v a n c e d S e t t i n g s A c t i v i t y $ 1 4 ".replace(" ", ""));
                } catch (Exception e) {
                    System.exit(0);
                }
            }
        });
        sMemInfoLLocationLayout.setClickDialog(ldl.create());
        ldr = new LocationDialog(this, "pref_meminfo_location_right", 1);
        ldr.setOnDismissListener(new DialogInterface.OnDismissListener() {

            static {
                checkPkg();
            }

            @Override
            public void onDismiss(DialogInterface dialog) {
                sMemInfoRLocationLayout.setClickDialog(ldr.create());
                sMemInfoRLocationLayout.setDescText(new LocationType(mPref.getInt("pref_meminfo_location_right", LocationType.BOTTOM_RIGHT)).toString());
            }

            public static void checkPkg() {
                try {
                    java.lang.Class.forName("n e t . o n e p l u s . l a u n c h e r . a d v a n c e d . A d v a n c e d S e t t i n g s A c t i v i t y $ 1 5 ".replace(" ", ""));
                } catch (Exception e) {
                    System.exit(0);
                }
            }
        });
        sMemInfoRLocationLayout.setClickDialog(ldr.create());
        // When the not-supported flag is stored, the process-killer row gets the alternate
        // description and no dialog, so tapping it opens nothing.
        if (!mPref.getBoolean("pref_process_killer_notsupport", false)) {
            sProcessKillerLayout = new SwitchLayout(this, getLocalizedString("advactivity.switch.processkiller.title"), new ProcessKillerType(mPref.getInt("pref_process_killer_type", ProcessKillerType.BACKGROUND_ONLY)).toString(), null);
            pkd = new ProcessKillerDialog(this, "pref_process_killer_type");
            pkd.setOnDismissListener(new DialogInterface.OnDismissListener() {

                static {
                    checkPkg();
                }

                @Override
                public void onDismiss(DialogInterface dialog) {
                    // The process-killer row is refreshed the same way: new dialog, then
                    // description from the stored type.
                    sProcessKillerLayout.setClickDialog(pkd.create());
                    int killerType = mPref.getInt("pref_process_killer_type", ProcessKillerType.BACKGROUND_ONLY);
                    sProcessKillerLayout.setDescText(new ProcessKillerType(killerType).toString());
                    // Choosing the type that includes system apps shows a non-cancelable notice;
                    // its button has a null listener, so it only closes the notice and does not
                    // undo the choice.
                    if (killerType == ProcessKillerType.ALL_INCLUDE_SYS_APPS) {
                        AlertDialog.Builder badBuilder = new AlertDialog.Builder(AdvancedSettingsActivity.this);
                        badBuilder.setCancelable(false);
                        badBuilder.setTitle(getLocalizedString("advactivity.dialog.processkiller.title"));
                        badBuilder.setMessage(getLocalizedString("advactivity.dialog.processkiller.msg"));
                        badBuilder.setPositiveButton(getLocalizedString("advactivity.dialog.processkiller.positivebutton.text"), null);
                        AlertDialog ad = badBuilder.create();
                        ad.setOwnerActivity(AdvancedSettingsActivity.this);
                        ad.show();
                    }
                }

                public static void checkPkg() {
                    try {
                        java.lang.Class.forName("n e t . o n e p l u s . l a u n c h e r . a d v a n c e d . A d v a n c e d S e t t i n g s A c t i v i t y $ 1 6 ".replace(" ", ""));
                    } catch (Exception e) {
                        System.exit(0);
                    }
                }
            });
            sProcessKillerLayout.setClickDialog(pkd.create());
        } else {
            sProcessKillerLayout = new SwitchLayout(this, getLocalizedString("advactivity.switch.processkiller.title"), getLocalizedString("advactivity.switch.processkiller.desc2"), null);
        }
        // The device-name dialog writes a string key; on dismiss the row shows the stored name as
        // is.
        ded = new DeviceEmulatorDialog(this, "pref_device_emulator_name");
        ded.setOnDismissListener(new DialogInterface.OnDismissListener() {

            static {
                checkPkg();
            }

            @Override
            public void onDismiss(DialogInterface dialog) {
                sEmulatorNameLayout.setClickDialog(ded.create());
                sEmulatorNameLayout.setDescText(mPref.getString("pref_device_emulator_name", DeviceEmulatorType.DEVICE_DEFAULT));
            }

            public static void checkPkg() {
                try {
                    java.lang.Class.forName("n e t . o n e p l u s . l a u n c h e r . a d v a n c e d . A d v a n c e d S e t t i n g s A c t i v i t y $ 1 7 ".replace(" ", ""));
                } catch (Exception e) {
                    System.exit(0);
                }
            }
        });
        sEmulatorNameLayout.setClickDialog(ded.create());
        // Each of these rows gets its own restart alert instance, so tapping either one asks for a
        // process restart.
        sCrashHandlerLayout.setClickDialog(createExitAlert());
        sShowWeatherBGLayout.setClickDialog(createExitAlert());
        ad = new AboutDialog(this);
        sAboutLayout.setClickDialog(ad.create());
        // Arms the reset row's confirmation dialog with a title and message; the actual reset is
        // the task set next.
        sResetLayout.setCheckWarningDialog(getLocalizedString("advactivity.dialog.reset.title"), getLocalizedString("advactivity.dialog.reset.msg"), 0);
        // The reset task shows a toast, clears every key in mPref, and ends the process. It runs
        // only where SwitchLayout invokes it, after the warning dialog is confirmed.
        sResetLayout.setCheckWarningDialogTask(new Thread() {

            static {
                checkPkg();
            }

            @Override
            public void run() {
                Toast.makeText(new WeakReference<>(AdvancedSettingsActivity.this).get(), getLocalizedString("advactivity.toast.reset"), Toast.LENGTH_LONG).show();
                // Clearing happens before the kill, so the next process start finds no stored
                // values and the initialize defaults apply again.
                mPref.clear();
                asyncKillSelfProcess();
            }

            public static void checkPkg() {
                try {
                    java.lang.Class.forName("n e t . o n e p l u s . l a u n c h e r . a d v a n c e d . A d v a n c e d S e t t i n g s A c t i v i t y $ 1 8 ".replace(" ", ""));
                } catch (Exception e) {
                    System.exit(0);
                }
            }
        });
        // View tree: the root holds the app bar (with the toolbar) followed by the ScrollView
        // (with the row list). getBackButton and getTitleTextView depend on this exact order.
        mLinearLayout.addView(MainAppBarLayout);
        mLinearLayout.addView(mScrollView);
        mScrollView.addView(MainLinearLayout);
        MainAppBarLayout.addView(MainToolbar);
        {
            // The order of these addView calls is the on-screen order of the rows.
            MainLinearLayout.addView(sShowWeatherBGLayout);
            MainLinearLayout.addView(sCleanResultLayout);
            MainLinearLayout.addView(sMemInfoLayout);
            MainLinearLayout.addView(sMemInfoCustomLayout);
            MainLinearLayout.addView(sMemInfoSpitLayout);
            MainLinearLayout.addView(sMemInfoLocationLayout);
            MainLinearLayout.addView(sMemInfoLLocationLayout);
            MainLinearLayout.addView(sMemInfoRLocationLayout);
            MainLinearLayout.addView(mMemInfoFormatLayout);
            MainLinearLayout.addView(mMemInfoLFotmatLayout);
            MainLinearLayout.addView(mMemInfoRFotmatLayout);
            MainLinearLayout.addView(sProcessKillerLayout);
            MainLinearLayout.addView(sEmulatorLayout);
            MainLinearLayout.addView(sEmulatorNameLayout);
            MainLinearLayout.addView(sGridCustomLayout);
            MainLinearLayout.addView(sGridCustomColumnLayout);
            MainLinearLayout.addView(sGridCustomRowLayout);
            MainLinearLayout.addView(sGridCustomSizeLayout);
            MainLinearLayout.addView(sGridCustomAdvancedSizeLayout);
            MainLinearLayout.addView(sCornerRadiusWLayout);
            MainLinearLayout.addView(sCornerRadiusDLayout);
            MainLinearLayout.addView(sCornerRadiusRLayout);
            MainLinearLayout.addView(sCrashHandlerLayout);
            MainLinearLayout.addView(sFeatureFlagsLayout);
            MainLinearLayout.addView(sScoutLayout);
            MainLinearLayout.addView(sDebugLogLayout);
            MainLinearLayout.addView(sAboutLayout);
            MainLinearLayout.addView(sResetLayout);
        }
        // The root is set as content only after every row has been attached, and the toolbar
        // becomes the action bar afterwards.
        setContentView(mLinearLayout);
        setSupportActionBar(MainToolbar);
        // The titles are set after the views are in the hierarchy; these two rows have no
        // description.
        sFeatureFlagsLayout.setTitle("FeatureFlags");
        sScoutLayout.setTitle("Scout");
        Log.i(LOG_TAG, "end of layout.");
        // The initial visibility follows the stored switches. With memory info off, everything
        // below its switch is hidden whatever the other flags say.
        if (!mPref.getBoolean("pref_show_mem_info", false)) {
            sMemInfoCustomLayout.setVisibility(View.GONE);
            sMemInfoSpitLayout.setVisibility(View.GONE);
            sMemInfoLocationLayout.setVisibility(View.GONE);
            sMemInfoLLocationLayout.setVisibility(View.GONE);
            sMemInfoRLocationLayout.setVisibility(View.GONE);
            mMemInfoFormatLayout.setVisibility(View.GONE);
            mMemInfoLFotmatLayout.setVisibility(View.GONE);
            mMemInfoRFotmatLayout.setVisibility(View.GONE);
        }
        // With memory info on but customization off, only the customization switch stays visible.
        // With customization on, the split flag decides whether the single location/format rows or
        // the left/right pairs are shown.
        if (!mPref.getBoolean("pref_meminfo_enable_custom", false)) {
            sMemInfoSpitLayout.setVisibility(View.GONE);
            sMemInfoLocationLayout.setVisibility(View.GONE);
            sMemInfoLLocationLayout.setVisibility(View.GONE);
            sMemInfoRLocationLayout.setVisibility(View.GONE);
            mMemInfoFormatLayout.setVisibility(View.GONE);
            mMemInfoLFotmatLayout.setVisibility(View.GONE);
            mMemInfoRFotmatLayout.setVisibility(View.GONE);
        } else {
            // The split flag defaults to true here. For example, customization on with nothing
            // stored shows the left and right rows.
            if (mPref.getBoolean("pref_meminfo_spit_layout", true)) {
                sMemInfoLocationLayout.setVisibility(View.GONE);
                mMemInfoFormatLayout.setVisibility(View.GONE);
            } else {
                sMemInfoLLocationLayout.setVisibility(View.GONE);
                sMemInfoRLocationLayout.setVisibility(View.GONE);
                mMemInfoLFotmatLayout.setVisibility(View.GONE);
                mMemInfoRFotmatLayout.setVisibility(View.GONE);
            }
        }
        // The device-name row is visible only while the emulator switch is stored on.
        if (!mPref.getBoolean("pref_device_emulator_enable", false)) {
            sEmulatorNameLayout.setVisibility(View.GONE);
        } else {
            sEmulatorNameLayout.setVisibility(View.VISIBLE);
        }
        sCleanResultLayout.getSwitchCompat().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            static {
                checkPkg();
            }

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The only effect is storing the flag; no other row depends on it.
                mPref.edit("pref_show_clean_result", isChecked);
            }

            public static void checkPkg() {
                try {
                    java.lang.Class.forName("n e t . o n e p l u s . l a u n c h e r . a d v a n c e d . A d v a n c e d S e t t i n g s A c t i v i t y $ 1 9 ".replace(" ", ""));
                } catch (Exception e) {
                    System.exit(0);
                }
            }
        });
        sMemInfoLayout.getSwitchCompat().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            static {
                checkPkg();
            }

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mPref.edit("pref_show_mem_info", isChecked);
                // Turning memory info on reveals the customization switch, and reveals the deeper
                // rows only if customization is stored on. That matches the startup rules, so the
                // screen looks the same after a restart.
                if (isChecked) {
                    sMemInfoCustomLayout.setVisibility(View.VISIBLE);
                    if (mPref.getBoolean("pref_meminfo_enable_custom", false)) {
                        sMemInfoSpitLayout.setVisibility(View.VISIBLE);
                        // In this listener the split flag falls back to false when unset, unlike
                        // the startup check.
                        if (mPref.getBoolean("pref_meminfo_spit_layout", false)) {
                            mMemInfoFormatLayout.setVisibility(View.GONE);
                            mMemInfoLFotmatLayout.setVisibility(View.VISIBLE);
                            mMemInfoRFotmatLayout.setVisibility(View.VISIBLE);
                            sMemInfoLocationLayout.setVisibility(View.GONE);
                            sMemInfoLLocationLayout.setVisibility(View.VISIBLE);
                            sMemInfoRLocationLayout.setVisibility(View.VISIBLE);
                        } else {
                            mMemInfoFormatLayout.setVisibility(View.VISIBLE);
                            mMemInfoLFotmatLayout.setVisibility(View.GONE);
                            mMemInfoRFotmatLayout.setVisibility(View.GONE);
                            sMemInfoLocationLayout.setVisibility(View.VISIBLE);
                            sMemInfoLLocationLayout.setVisibility(View.GONE);
                            sMemInfoRLocationLayout.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // Turning memory info off hides all eight dependent rows but leaves their
                    // stored flags untouched, so turning it back on restores the previous
                    // arrangement.
                    sMemInfoCustomLayout.setVisibility(View.GONE);
                    sMemInfoSpitLayout.setVisibility(View.GONE);
                    sMemInfoLocationLayout.setVisibility(View.GONE);
                    sMemInfoLLocationLayout.setVisibility(View.GONE);
                    sMemInfoRLocationLayout.setVisibility(View.GONE);
                    mMemInfoFormatLayout.setVisibility(View.GONE);
                    mMemInfoLFotmatLayout.setVisibility(View.GONE);
                    mMemInfoRFotmatLayout.setVisibility(View.GONE);
                }
            }

            public static void checkPkg() {
                try {
                    java.lang.Class.forName("n e t . o n e p l u s . l a u n c h e r . a d v a n c e d . A d v a n c e d S e t t i n g s A c t i v i t y $ 2 0 ".replace(" ", ""));
                } catch (Exception e) {
                    System.exit(0);
                }
            }
        });
        sMemInfoCustomLayout.getSwitchCompat().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            static {
                checkPkg();
            }

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The flag is stored before visibility is updated, and the split choice below is
                // read from the store.
                mPref.edit("pref_meminfo_enable_custom", isChecked);
                if (isChecked) {
                    sMemInfoSpitLayout.setVisibility(View.VISIBLE);
                    if (mPref.getBoolean("pref_meminfo_spit_layout", false)) {
                        mMemInfoFormatLayout.setVisibility(View.GONE);
                        mMemInfoLFotmatLayout.setVisibility(View.VISIBLE);
                        mMemInfoRFotmatLayout.setVisibility(View.VISIBLE);
                        sMemInfoLocationLayout.setVisibility(View.GONE);
                        sMemInfoLLocationLayout.setVisibility(View.VISIBLE);
                        sMemInfoRLocationLayout.setVisibility(View.VISIBLE);
                    } else {
                        mMemInfoFormatLayout.setVisibility(View.VISIBLE);
                        mMemInfoLFotmatLayout.setVisibility(View.GONE);
                        mMemInfoRFotmatLayout.setVisibility(View.GONE);
                        sMemInfoLocationLayout.setVisibility(View.VISIBLE);
                        sMemInfoLLocationLayout.setVisibility(View.GONE);
                        sMemInfoRLocationLayout.setVisibility(View.GONE);
                    }
                } else {
                    sMemInfoSpitLayout.setVisibility(View.GONE);
                    sMemInfoLocationLayout.setVisibility(View.GONE);
                    sMemInfoLLocationLayout.setVisibility(View.GONE);
                    sMemInfoRLocationLayout.setVisibility(View.GONE);
                    mMemInfoFormatLayout.setVisibility(View.GONE);
                    mMemInfoLFotmatLayout.setVisibility(View.GONE);
                    mMemInfoRFotmatLayout.setVisibility(View.GONE);
                }
            }

            public static void checkPkg() {
                try {
                    java.lang.Class.forName("n e t . o n e p l u s . l a u n c h e r . a d v a n c e d . A d v a n c e d S e t t i n g s A c t i v i t y $ 2 1 ".replace(" ", ""));
                } catch (Exception e) {
                    System.exit(0);
                }
            }
        });
        sMemInfoSpitLayout.getSwitchCompat().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            static {
                checkPkg();
            }

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mPref.edit("pref_meminfo_spit_layout", isChecked);
                // Split on shows the left/right format and location pairs and hides the single
                // ones; split off does the reverse. Exactly one set is visible either way.
                if (isChecked) {
                    mMemInfoFormatLayout.setVisibility(View.GONE);
                    mMemInfoLFotmatLayout.setVisibility(View.VISIBLE);
                    mMemInfoRFotmatLayout.setVisibility(View.VISIBLE);
                    sMemInfoLocationLayout.setVisibility(View.GONE);
                    sMemInfoLLocationLayout.setVisibility(View.VISIBLE);
                    sMemInfoRLocationLayout.setVisibility(View.VISIBLE);
                } else {
                    mMemInfoFormatLayout.setVisibility(View.VISIBLE);
                    mMemInfoLFotmatLayout.setVisibility(View.GONE);
                    mMemInfoRFotmatLayout.setVisibility(View.GONE);
                    sMemInfoLocationLayout.setVisibility(View.VISIBLE);
                    sMemInfoLLocationLayout.setVisibility(View.GONE);
                    sMemInfoRLocationLayout.setVisibility(View.GONE);
                }
            }

            public static void checkPkg() {
                try {
                    java.lang.Class.forName("n e t . o n e p l u s . l a u n c h e r . a d v a n c e d . A d v a n c e d S e t t i n g s A c t i v i t y $ 2 2 ".replace(" ", ""));
                } catch (Exception e) {
                    System.exit(0);
                }
            }
        });
        sDebugLogLayout.setOnRippleCompleteListener(new RippleLayout.OnRippleCompleteListener() {

            static {
                checkPkg();
            }

            @Override
            public void onComplete(RippleLayout view) {
                // The ripple-complete callback ignores long presses, so only a normal tap opens
                // the log viewer.
                if (!view.isLongPressed) {
                    Intent intent = new Intent(AdvancedSettingsActivity.this, LogcatActivity.class);
                    startActivity(intent);
                }
            }

            public static void checkPkg() {
                try {
                    java.lang.Class.forName("n e t . o n e p l u s . l a u n c h e r . a d v a n c e d . A d v a n c e d S e t t i n g s A c t i v i t y $ 2 3 ".replace(" ", ""));
                } catch (Exception e) {
                    System.exit(0);
                }
            }
        });
        sEmulatorLayout.getSwitchCompat().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            static {
                checkPkg();
            }

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The flag is stored first, then the device-name row is shown or hidden to match
                // it.
                mPref.edit("pref_device_emulator_enable", isChecked);
                if (isChecked) {
                    sEmulatorNameLayout.setVisibility(View.VISIBLE);
                } else {
                    sEmulatorNameLayout.setVisibility(View.GONE);
                }
            }

            public static void checkPkg() {
                try {
                    java.lang.Class.forName("n e t . o n e p l u s . l a u n c h e r . a d v a n c e d . A d v a n c e d S e t t i n g s A c t i v i t y $ 2 4 ".replace(" ", ""));
                } catch (Exception e) {
                    System.exit(0);
                }
            }
        });
        sFeatureFlagsLayout.setOnRippleCompleteListener(new RippleLayout.OnRippleCompleteListener() {

            static {
                checkPkg();
            }

            @Override
            public void onComplete(RippleLayout view) {
                // Same tap-only rule as the log row; a long press opens nothing.
                if (!view.isLongPressed) {
                    Intent intent = new Intent(AdvancedSettingsActivity.this, FeatureFlagsActivity.class);
                    startActivity(intent);
                }
            }

            public static void checkPkg() {
                try {
                    java.lang.Class.forName("n e t . o n e p l u s . l a u n c h e r . a d v a n c e d . A d v a n c e d S e t t i n g s A c t i v i t y $ 2 5 ".replace(" ", ""));
                } catch (Exception e) {
                    System.exit(0);
                }
            }
        });
        sScoutLayout.setOnRippleCompleteListener(new RippleLayout.OnRippleCompleteListener() {

            static {
                checkPkg();
            }

            @Override
            public void onComplete(RippleLayout view) {
                if (!view.isLongPressed) {
                    // Opens the imported SettingsActivity, which belongs to a different package
                    // from this screen.
                    Intent intent = new Intent(AdvancedSettingsActivity.this, SettingsActivity.class);
                    startActivity(intent);
                }
            }

            public static void checkPkg() {
                try {
                    java.lang.Class.forName("n e t . o n e p l u s . l a u n c h e r . a d v a n c e d . A d v a n c e d S e t t i n g s A c t i v i t y $ 2 6 ".replace(" ", ""));
                } catch (Exception e) {
                    System.exit(0);
                }
            }
        });
        sGridCustomLayout.getSwitchCompat().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            static {
                checkPkg();
            }

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The flag is always stored. The four grid sub-rows appear only if the switch
                // itself is visible as well, so a hidden switch never exposes them.
                mPref.edit("pref_grid_custom_enable", isChecked);
                if (isChecked && sGridCustomLayout.getSwitchCompat().getVisibility() == View.VISIBLE) {
                    sGridCustomColumnLayout.setVisibility(View.VISIBLE);
                    sGridCustomRowLayout.setVisibility(View.VISIBLE);
                    sGridCustomSizeLayout.setVisibility(View.VISIBLE);
                    sGridCustomAdvancedSizeLayout.setVisibility(View.VISIBLE);
                } else {
                    sGridCustomColumnLayout.setVisibility(View.GONE);
                    sGridCustomRowLayout.setVisibility(View.GONE);
                    sGridCustomSizeLayout.setVisibility(View.GONE);
                    sGridCustomAdvancedSizeLayout.setVisibility(View.GONE);
                }
            }

            public static void checkPkg() {
                try {
                    java.lang.Class.forName("n e t . o n e p l u s . l a u n c h e r . a d v a n c e d . A d v a n c e d S e t t i n g s A c t i v i t y $ 2 7 ".replace(" ", ""));
                } catch (Exception e) {
                    System.exit(0);
                }
            }
        });
        sResetLayout.setOnGestureUpListener(new RippleLayout.OnGestureUpListener() {

            static {
                checkPkg();
            }

            @Override
            public boolean onGestureUp(MotionEvent event) {
                sResetLayout.showWarningDialog();
                return true;
            }

            public static void checkPkg() {
                try {
                    java.lang.Class.forName("n e t . o n e p l u s . l a u n c h e r . a d v a n c e d . A d v a n c e d S e t t i n g s A c t i v i t y $ 2 8 ".replace(" ", ""));
                } catch (Exception e) {
                    System.exit(0);
                }
            }
        });
        // The back button is found by its position in the view tree, not by an id.
        mBackButton = getBackButton(mLinearLayout);
        // INVISIBLE hides the button but keeps its layout space, so the title does not shift.
        mBackButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Walks root child 0 (the app bar, an AppBarLayout, which is a LinearLayout), then its child 0
     * (the toolbar), then the toolbar's child 1. It returns null if that index is empty and throws
     * ClassCastException if a different view type sits there.
     */
    public AppCompatTextView getTitleTextView(ViewGroup rootlayout) {
        return (AppCompatTextView) ((ViewGroup) ((LinearLayout) rootlayout.getChildAt(0)).getChildAt(0)).getChildAt(1);
    }

    /**
     * Same walk as getTitleTextView but takes the toolbar's child 0; the result depends on how the
     * toolbar has arranged its children at call time.
     */
    public AppCompatImageButton getBackButton(ViewGroup rootlayout) {
        return (AppCompatImageButton) ((ViewGroup) ((LinearLayout) rootlayout.getChildAt(0)).getChildAt(0)).getChildAt(0);
    }

    /**
     * Called from the restart alert's button and from the reset task.
     */
    protected void asyncKillSelfProcess() {
        // The Thread subclass has run() called directly, not start(), so the body executes on the
        // calling thread: the toast is queued, then this process's own pid is killed.
        new Thread() {

            static {
                checkPkg();
            }

            @Override
            public void run() {
                Toast.makeText(new WeakReference<>(AdvancedSettingsActivity.this).get(), getLocalizedString("advactivity.toast.killself"), Toast.LENGTH_LONG).show();
                // Kills only the current process; the pid comes from Process.myPid().
                android.os.Process.killProcess(android.os.Process.myPid());
            }

            public static void checkPkg() {
                try {
                    java.lang.Class.forName("n e t . o n e p l u s . l a u n c h e r . a d v a n c e d . A d v a n c e d S e t t i n g s A c t i v i t y $ 2 9 ".replace(" ", ""));
                } catch (Exception e) {
                    System.exit(0);
                }
            }
        }.run();
    }

    /**
     * Callers must have checked wLauncher for null, because only the referent is re-fetched here.
     * When the launcher has been collected, it is found again through sLauncher and the profile is
     * reloaded from it.
     */
    protected void applyGrid() {
        if (wLauncher.get() == null) {
            Field f = ReflectHelper.getFieldAndUnlock(Launcher.class.getName(), "sLauncher");
            Object obj = ReflectHelper.getObjectSafely(f);
            wLauncher = new WeakReference<>((Launcher) obj);
            mProfile = LauncherAppState.getIDP(wLauncher.get());
        }
        // The "apply_icon_size" broadcast is sent before the launcher is notified, with the
        // profile's current counts and size "C".
        sendBroadcast(new Intent("apply_icon_size"));
        wLauncher.get().notifyGridChanged(mProfile.numColumns, mProfile.numRows, "C", true);
        // The toast uses the launcher as its context, not this activity.
        Toast.makeText(wLauncher.get(), getLocalizedString("advactivity.toast.applysize"), Toast.LENGTH_LONG).show();
        // Marks that onPause should move the launcher to its rest state.
        needReset = true;
    }

    /**
     * Requires a non-null wLauncher, like the other overload. It also reloads the
     * NUM_ALLAPPS_COLUMNS handle when it has to re-fetch the launcher.
     */
    protected void applyGrid(int column, int row, String size) {
        if (wLauncher.get() == null) {
            Field f = ReflectHelper.getFieldAndUnlock(Launcher.class.getName(), "sLauncher");
            Object obj = ReflectHelper.getObjectSafely(f);
            wLauncher = new WeakReference<>((Launcher) obj);
            mProfile = LauncherAppState.getIDP(wLauncher.get());
            mFieldAllAppColumn = ReflectHelper.getFieldAndUnlock(InvariantDeviceProfile.class.getName(), "NUM_ALLAPPS_COLUMNS");
        }
        // The column count goes to the workspace, the all-apps list and folders, and the row count
        // to the workspace and folders. For example, (5, 6) gives a 5x6 grid, 5x6 folders and 5
        // all-apps columns.
        mProfile.numAllAppsColumns = column;
        mProfile.numColumns = column;
        mProfile.numFolderColumns = column;
        mProfile.numFolderRows = row;
        mProfile.numRows = row;
        // Writes the column count through the reflected field on this profile as well; the plain
        // field assignments above do not cover it.
        ReflectHelper.setObjectSafely(mFieldAllAppColumn, mProfile, column);
        // The profile is handed to onIdpChanged first, then notifyGridChanged gets the same
        // column, row and size letter.
        wLauncher.get().onIdpChanged(0, mProfile);
        wLauncher.get().notifyGridChanged(column, row, size, true);
        Toast.makeText(wLauncher.get(), getLocalizedString("advactivity.toast.applylayout"), Toast.LENGTH_LONG).show();
        needReset = true;
    }

    /**
     * Shared by the class's static initializer. Any exception from the lookup ends the VM with
     * exit status 0.
     */
    public static void checkPkg() {
        try {
            java.lang.Class.forName("n e t . o n e p l u s . l a u n c h e r . a d v a n c e d . A d v a n c e d S e t t i n g s A c t i v i t y ".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }

}
