/*
 * Hosts the launcher's customization settings screen. onCreate themes the window, installs a
 * CustomizationSettingsFragment under a fixed tag, and copies the minus-one-screen and swipe-down
 * preferences into fields. loadAndUpdateSettingList reads current preference and system state into
 * the fragment's setting entries on a background thread, and asks the fragment to redraw only when
 * some entry changed. saveCustomizationSettings writes those entries, plus the copied fields, back
 * to preferences on stop, or on destroy when mDoNotFinish is set. Back presses go first to the
 * settings fragment, then to whichever child fragment last reported itself attached.
 */
package net.ixlalor.launcher;

import android.Manifest;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Process;
import android.os.UserHandle;
import android.util.Log;
import android.view.View;
import android.view.Window;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ixlalor.common.OPThemeOverlay;

import net.ixlalor.launcher.allapps.SearchViewController;
import net.ixlalor.launcher.compat.UserManagerCompat;
import net.ixlalor.launcher.config.FeatureFlags;
import net.ixlalor.launcher.config.SkuHelper;
import net.ixlalor.launcher.customization.MinusOneScreen;
import net.ixlalor.launcher.customization.OnBackPressedHandler;
import net.ixlalor.launcher.customization.OnFragmentAttachListener;
import net.ixlalor.launcher.googlenow.OverlayCallbackImpl;
import net.ixlalor.launcher.util.TaskWorkerManager;
import net.ixlalor.launcher.util.Themes;
import net.ixlalor.launcher.views.BaseDragLayer;
import net.ixlalor.quickstep.SysUINavigationMode;

import java.util.List;

/**
 * Child fragments call onFragmentAttach and onFragmentDetach, which keeps mAttachedFragment
 * pointing at the sub-page currently shown so onBackPressed can offer it the back press.
 */
public class CustomizationSettingsActivity extends BaseActivity
        implements OnFragmentAttachListener {
    private final String TAG = CustomizationSettingsActivity.class.getSimpleName();

    /**
     * TAG_CUSTOMIZATION_SETTINGS is used both when onCreate adds the root fragment and when
     * onBackPressed looks it up, so the two uses must keep the same value.
     */
    public static final String TAG_CUSTOMIZATION_SETTINGS =
            "customization_settings";
    public static final String TAG_ICONPACK_SELECTOR =
            "iconpack_selector";
    public static final String TAG_LAYOUT_OPTIONS =
            "layout_options";
    public static final String TAG_LAUNCHER_VERSION =
            "launcher_version";
    public static final String TAG_HIDDENSPACE_TUTORIAL =
            "hiddenspace_tutorial";
    public static final String TAG_DRAWER_MANAGEMENT =
            "drawer_management";

    /**
     * Intent extra read in onCreate; when true, the next onResume opens the launcher mode page
     * once.
     */
    public static final String KEY_DIRECT_LAUNCH_LAUNCHER_STYLE_PAGE = "launch_launcher_style_page";

    /**
     * Root settings fragment, created in onCreate and set to null in onDestroy, which is why the
     * background load and setMinusOneScreen check it for null.
     */
    private CustomizationSettingsFragment mCustomizationSettingsFragment;

    /**
     * Two parallel rows indexed together: row 0 holds display labels and row 1 holds pack names.
     * The field stays null until an icon-pack entry is loaded.
     */
    private CharSequence[][] mIconPackList;

    /**
     * True from onSaveInstanceState until the next onResume; isInstanceStateSaved reports it.
     */
    private boolean mInstanceStateSaved;
    private Fragment mAttachedFragment;

    /**
     * Set after the first completed load; from then on, TYPE_ALL loads return at once.
     */
    private boolean mSettingsStateLoaded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Pick the theme for the current theme mode.
        switch (Themes.getThemeMode(this)) {
            case Themes.THEME_MODE_LIGHT:
                setTheme(R.style.CustomizationSettingsLightTheme);
                break;
            case Themes.THEME_MODE_DARK:
                setTheme(R.style.CustomizationSettingsDarkTheme);
                break;
            default:
                setTheme(R.style.CustomizationSettingsTheme);
                break;
        }

        // Window features must be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        OPThemeOverlay.getInstance().applyThemeOverlays(this);

        setContentView(R.layout.op_setting_activity_layout);

        // The portrait profile is used whatever the current orientation is.
        mDeviceProfile = LauncherAppState.getInstance(this).getInvariantDeviceProfile().portraitProfile;

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        mCustomizationSettingsFragment = new CustomizationSettingsFragment();
        // replace removes any fragment already in the container, such as one restored after
        // recreation, so the field and the tagged fragment are the same object.
        fragmentTransaction.replace(R.id.fragment_container,
                mCustomizationSettingsFragment, TAG_CUSTOMIZATION_SETTINGS);
        fragmentTransaction.commit();

        // Snapshots that the sub-pages can replace through setMinusOneScreen and
        // setSwipeDownToAccess. saveCustomizationSettings writes them back in some branches.
        mLauncherSettingsPrefs = PreferencesHelper.getLauncherSettingsPrefs(this);
        mMinusOneScreenEnabled = PreferencesHelper.isMinusOneScreenEnabled();
        mMinusOneScreen = PreferencesHelper.getMinusOneScreen();
        mSwipeDownToAccessEnabled = PreferencesHelper.swipeDownEnabled(this);
        mSwipeDownToAccessType = PreferencesHelper.getSwipeDownAccessType(this);

        updateDecorViewBackground();

        // Only a flag is set here. Opening the page waits for onResume, after the fragment
        // transaction committed above has been carried out.
        if (getIntent().getBooleanExtra(KEY_DIRECT_LAUNCH_LAUNCHER_STYLE_PAGE, false)) {
            mDirectLauncherLauncherStylePage = true;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mInstanceStateSaved = true;
    }

    public CharSequence[][] getIconPackList() {
        return mIconPackList;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Cleared here so that fragment transactions from this point on see the state as live.
        mInstanceStateSaved = false;

        // One-shot: the flag is reset first so a later resume does not reopen the page.
        if (mDirectLauncherLauncherStylePage){
            mDirectLauncherLauncherStylePage = false;
            mCustomizationSettingsFragment.showLauncherModeFragment();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen normally finishes the activity. With mDoNotFinish set it stays alive,
        // and saving moves from onStop to onDestroy.
        if (mDoNotFinish) {
            return;
        }
        finish();
    }

    /**
     * This is a callback method from each setting fragment.
     *
     * Asks the settings fragment to update the customized status bar color.
     */
    public void onFragmentStop(String tag) {
        // The tag is not used. Every stopping sub-fragment triggers the same status bar refresh on
        // the root fragment.
        mCustomizationSettingsFragment.updateStatusBarColor();
    }

    @Override
    public void onBackPressed() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Order matters: the root fragment may consume the press first. Otherwise the attached
        // sub-page's handler runs. Only if neither consumes it does the default back action run,
        // after which the root fragment is shown again.
        CustomizationSettingsFragment fragment = (CustomizationSettingsFragment) (
                fragmentManager.findFragmentByTag(CustomizationSettingsActivity.TAG_CUSTOMIZATION_SETTINGS));
        if (!fragment.onBackPressed()) {
            boolean result = mAttachedFragment instanceof OnBackPressedHandler
                    && ((OnBackPressedHandler) mAttachedFragment).handleOnBackPressed();

            if (!result) {
                super.onBackPressed();
                // Show the target fragment
                FragmentTransaction ft = fragmentManager.beginTransaction();
                if (fragment != null) {
                    ft.show(fragment);
                    ft.commit();
                }
            }

            // Runs whenever the root fragment did not consume the press, including when a sub-page
            // handled it.
            updateDecorViewBackground();
        }
    }

    public void loadAndUpdateSettingList(final int settingType) {
        // doInBackground runs loadSettingsFromPreferences off the main thread. onPostExecute runs
        // on the main thread and notifies the adapter only when something changed. The null check
        // covers an activity destroyed before the task finishes.
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... voids) {
                Log.d(TAG, "loadAndUpdateSettingList# begin loading preferences");
                return loadSettingsFromPreferences(settingType);
            }

            @Override
            protected void onPostExecute(Boolean needNotify) {
                if (needNotify && mCustomizationSettingsFragment != null) {
                    mCustomizationSettingsFragment.notifyAdapterDataSetChanged();
                    Log.d(TAG, "loadAndUpdateSettingList# settings preferences updated");
                }
            }
        }.execute();
    }

    /**
     * Returns whether any entry changed. For example, a first call with TYPE_ALL refreshes every
     * entry, and a second TYPE_ALL call returns false at once. A call with TYPE_SWIPE_DOWN always
     * walks the list but updates only swipe-down entries.
     */
    private boolean loadSettingsFromPreferences(int settingType) {
        // A full reload of all settings (type -1) is done only once; single types always reload.
        if (mSettingsStateLoaded && settingType == CustomizationSettingsFragment.TYPE_ALL) {
            return false;
        }
        if (mCustomizationSettingsFragment == null) {
            Log.w(TAG, "loadSettingsFromPreferences: CustomizationSettingsFragment is null.");
            return false;
        }

        boolean needNotify = false;
        CharSequence[] packNames;
        List<CustomizationSettingsFragment.SettingEntry> settingEntries = mCustomizationSettingsFragment.getSettingsEntries();
        String subtitle;
        for (CustomizationSettingsFragment.SettingEntry settingEntry : settingEntries) {
            // With a single type requested, entries of other types are skipped.
            if (settingType != CustomizationSettingsFragment.TYPE_ALL && settingEntry.type != settingType) {
                continue;
            }
            switch (settingEntry.type) {
                // Each case compares fresh state with the entry and flags a change only on a
                // difference, so an unchanged list costs no adapter refresh.
                case CustomizationSettingsFragment.LAYOUT_TYPE_MINUS_ONE_SCREEN:
                    boolean minusOneEnabled = PreferencesHelper.isMinusOneScreenEnabled();
                    if (minusOneEnabled != settingEntry.enabled) {
                        settingEntry.enabled = minusOneEnabled;
                        needNotify = true;
                    }
                    break;
                case CustomizationSettingsFragment.TYPE_SWIPE_DOWN:
                    // Same key and default that saveCustomizationSettings and onCreate's snapshot
                    // rely on, so a value never saved reads as enabled.
                    final boolean swipeDownEnabled = mLauncherSettingsPrefs.getBoolean(
                            "swipe_down_enabled_saved", true);
                    if (swipeDownEnabled != settingEntry.enabled) {
                        settingEntry.enabled = swipeDownEnabled;
                        needNotify = true;
                    }
                    break;
                case CustomizationSettingsFragment.TYPE_DOUBLE_TAP:
                    // Never-saved double tap reads as disabled.
                    final boolean doubleTapEnabled = mLauncherSettingsPrefs.getBoolean(
                            "double_tap_to_lock_enabled_saved", false);
                    if (doubleTapEnabled != settingEntry.enabled) {
                        settingEntry.enabled = doubleTapEnabled;
                        needNotify = true;
                    }
                    break;
                case CustomizationSettingsFragment.TYPE_WORK_MODE:
                    // The switch shows on only when no profile is in quiet mode. Saving turns it
                    // back into quiet mode with the inverse value.
                    boolean workProfileAvailable = !UserManagerCompat.getInstance(getApplicationContext()).isAnyProfileQuietModeEnabled();
                    if (workProfileAvailable != settingEntry.enabled) {
                        settingEntry.enabled = workProfileAvailable;
                        needNotify = true;
                    }
                    break;
                case CustomizationSettingsFragment.TYPE_DRAWER_MANAGEMENT:
                    boolean allAppsSearchEnabled = PreferencesHelper.allAppsSearchEnable(getApplicationContext());
                    PreferencesHelper.SwipeSearchModeType searchModeType = PreferencesHelper.getSearchModeType(getApplicationContext());
                    // The subtitle comes from the drawer mode derived from the search setting and
                    // the swipe search type, so either change updates the row.
                    int optionsSubtitRedId = Utilities.getDrawerMode(allAppsSearchEnabled, searchModeType).getOptionsSubtitleRedId();
                    subtitle = getString(optionsSubtitRedId);
                    if (!subtitle.equals(settingEntry.subtitle)) {
                        settingEntry.subtitle = subtitle;
                        needNotify = true;
                    }
                    break;
                case CustomizationSettingsFragment.TYPE_ICON_PACK:
                    // Reloads the pack list on each pass. A null or default current pack uses
                    // label [0][0]. Otherwise the name is looked up in row 1 and the label at the
                    // same index is used. For example, a name matching [1][2] gives [0][2]. No
                    // match leaves an empty subtitle.
                    mIconPackList = IconPackHelper.getIconPackList(this);
                    String curPackName = LauncherAppState.getInstance(this).getAssetCache().getCurrentAssetPackName();
                    if (curPackName == null || IconPackHelper.getDefaultIconPackValue(this).equals(curPackName)) {
                        subtitle = mIconPackList[0][0].toString();
                    } else {
                        subtitle = "";
                        for (int i = 0; i < mIconPackList[1].length; i++) {
                            packNames = mIconPackList[1];
                            if (curPackName.equals(packNames[i].toString())) {
                                subtitle = mIconPackList[0][i].toString();
                                break;
                            }
                        }
                    }
                    if (!subtitle.equals(settingEntry.subtitle)) {
                        settingEntry.subtitle = subtitle;
                        needNotify = true;
                    }
                    break;
                case CustomizationSettingsFragment.TYPE_ADD_ICON_TO_HOME:
                    // Below Oreo the option is always shown as enabled. From Oreo on it follows
                    // SessionCommitReceiver.
                    boolean addIconEnabled = !Utilities.ATLEAST_OREO || SessionCommitReceiver.isEnabled(this);
                    if (addIconEnabled != settingEntry.enabled) {
                        settingEntry.enabled = addIconEnabled;
                        needNotify = true;
                    }
                    break;
                default:
                    // ignore other setting types
                    break;
            }
        }
        // Set after single-type loads too, so any completed load makes a later TYPE_ALL request
        // return early.
        mSettingsStateLoaded = true;
        return needNotify;
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mDoNotFinish) {
            return;
        }
        // Normal path: the activity finishes on pause, so stopping is when entries are persisted.
        saveCustomizationSettings();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Only READ_EXTERNAL_STORAGE results are acted on. A denial is logged, and a grant opens
        // the sub-page that matches the request code.
        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];
            if (permission.equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    Log.w(TAG, "permission denied: request=" + requestCode + ", permission=" + permission);
                } else if (requestCode == REQUEST_PERMISSION_ICON_SELECTION) {
                    mCustomizationSettingsFragment.launchIconPackSelector();
                } else if (requestCode == REQUEST_PERMISSION_HOME_SCREEN_LAYOUT) {
                    mCustomizationSettingsFragment.launchLayoutOptions();
                } else if (requestCode == REQUEST_PERMISSION_LEFT_MOST_SCREEN_SETTING) {
                    mCustomizationSettingsFragment.launchMinusOneScreenSetting();
                } else if (requestCode == REQUEST_PERMISSION_HIDDEN_SPACE_SETTING) {
                    mCustomizationSettingsFragment.launchHiddenTutorial();
                } else if (requestCode == REQUEST_PERMISSION_DRAWER_MANAGEMENT) {
                    // The consent variant is used only when the launching intent carried the
                    // drawer_management extra and the user has already accepted consent.
                    boolean showConsentInstead = getIntent().getBooleanExtra("drawer_management", false)
                            && SearchViewController.userAcceptedConsent(this);
                    mCustomizationSettingsFragment.launchDrawerManagement(showConsentInstead);
                } else if (requestCode == REQUEST_PERMISSION_SIMPLIFY_LAUNCHER) {
                    mCustomizationSettingsFragment.showLauncherModeFragment();
                } else if (requestCode == REQUEST_PERMISSION_SWIPE_DOWN_TO_ACCESS) {
                    mCustomizationSettingsFragment.launchSwipeDownAccessFragment();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // An exception from super.onDestroy is passed to Utilities.killProcess with its
        // description instead of propagating.
        try {
            super.onDestroy();
        } catch (Exception e) {
            Utilities.killProcess("CustomizationSettingsActivity#onDestroy exception: " + e);
        }
        // onStop skipped saving when mDoNotFinish was set, so entries are saved here instead,
        // before the fragment reference is dropped.
        if (mDoNotFinish) {
            saveCustomizationSettings();
        }
        // Dropping these lets late callbacks, such as the async load, see null and stop.
        mCustomizationSettingsFragment = null;
        mAttachedFragment = null;
    }

    /**
     * Walks the fragment's entries and persists each known type. Keys in the launcher settings
     * file are batched in one editor. Minus-one, swipe type, add-icon and global search go through
     * other helpers.
     */
    private void saveCustomizationSettings() {
        SharedPreferences.Editor editor = mLauncherSettingsPrefs.edit();
        List<CustomizationSettingsFragment.SettingEntry> settingEntries = mCustomizationSettingsFragment.getSettingsEntries();
        for (CustomizationSettingsFragment.SettingEntry settingEntry : settingEntries) {
            boolean enabled = settingEntry.enabled;
            switch (settingEntry.type) {
                case CustomizationSettingsFragment.LAYOUT_TYPE_MINUS_ONE_SCREEN:
                    // Three sources: with shared overlay support the entry's switch is saved. With
                    // the customize flag the activity's fields are saved and the entry is ignored.
                    // Otherwise the entry's switch is saved.
                    if (OverlayCallbackImpl.isSharedOverlaySupported()) {
                        PreferencesHelper.setMinusOneScreenEnabled(enabled);
                        Log.d(TAG, "minusOneScreen: enabled=" + enabled);
                    } else if (FeatureFlags.CUSTOMIZE_MINUS_ONE_SCREEN_ENABLED) {
                        PreferencesHelper.setMinusOneScreenEnabled(mMinusOneScreenEnabled);
                        PreferencesHelper.setMinusOneScreen(mMinusOneScreen);
                        Log.d(TAG, "minusOneScreen: enabled=" + enabled + ", type=" + mMinusOneScreen);
                    } else {
                        PreferencesHelper.setMinusOneScreenEnabled(enabled);
                        Log.d(TAG, "minusOneScreen: enabled=" + enabled);
                    }
                    // The launcher is looked up twice and checked for null before its workspace
                    // page indicator is set to SPRING_LOADED.
                    if (Launcher.getLauncher(this) != null && Launcher.getLauncher(this).getWorkspace() != null) {
                        Launcher.getLauncher(this).getWorkspace().getPageIndicator().setState(LauncherState.SPRING_LOADED);
                    }
                    break;
                case CustomizationSettingsFragment.TYPE_SWIPE_DOWN:
                    // With multiple access options, the values chosen on the sub-page (held in
                    // fields) win over the entry's switch.
                    if (hasMultiSwipeDownToAccessOption()) {
                        editor.putBoolean("swipe_down_enabled_saved", mSwipeDownToAccessEnabled);
                        PreferencesHelper.setSwipeDownAccessType(getApplicationContext(), mSwipeDownToAccessType.getPreferencesValue());
                        Log.d(TAG, "swipeDownEnabled: " + mSwipeDownToAccessEnabled
                                + ", swipeDownAccessType: " + mSwipeDownToAccessType.getPreferencesValue());
                    } else {
                        editor.putBoolean("swipe_down_enabled_saved", enabled);
                        Log.d(TAG, "swipeDownEnabled: " + enabled);
                    }
                    break;
                case CustomizationSettingsFragment.TYPE_DOUBLE_TAP:
                    editor.putBoolean("double_tap_to_lock_enabled_saved", enabled);
                    Log.d(TAG, "doubleTapEnabled: " + enabled);
                    break;
                case CustomizationSettingsFragment.TYPE_WORK_MODE:
                    final boolean workProfileEnabled = enabled;
                    // Runs on the task worker thread. For each profile other than this user's,
                    // quiet mode is set to the inverse of the switch. On isOs11_3 the
                    // MULTI_USER_HANDLE profile is skipped.
                    TaskWorkerManager.get().getTaskWorker().post(() -> {
                        UserManagerCompat manager = UserManagerCompat.getInstance(getApplicationContext());
                        for (UserHandle user : manager.getUserProfiles()) {
                            if (!Process.myUserHandle().equals(user)
                                    && !(Utilities.isOs11_3()
                                    && MultiAppManager.MULTI_USER_HANDLE.equals(user))) {
                                manager.requestQuietModeEnabled(!workProfileEnabled, user);
                            }
                        }
                        Log.d(TAG, "workProfileEnabled: " + workProfileEnabled);
                    });
                    break;
                case CustomizationSettingsFragment.TYPE_ADD_ICON_TO_HOME:
                    PreferencesHelper.getPrefs(this).edit().putBoolean(
                            "pref_add_icon_to_home", enabled).apply();
                    break;
                case CustomizationSettingsFragment.TYPE_GLOBAL_SEARCH:
                    // settingEntry.enabled is the same value as enabled, written through the
                    // global search helper.
                    PreferencesHelper.setGlobalSearchSwitch(LauncherApplication.getAppContext(), settingEntry.enabled);
                    Log.d(TAG, "global search, enabled: " + enabled);
                    break;
                default:
                    break;
            }
        }
        // One apply covers every key put into this editor. The write to storage is asynchronous.
        editor.apply();
    }

    /**
     * Copied from preferences in onCreate and replaced through setMinusOneScreen. Only saved when
     * the customize feature flag branch runs.
     */
    private boolean mMinusOneScreenEnabled;
    private MinusOneScreen mMinusOneScreen;

    public boolean isMinusOneScreenEnabled() {
        return mMinusOneScreenEnabled;
    }

    public MinusOneScreen getMinusOneScreen() {
        return mMinusOneScreen;
    }

    /**
     * Copied in onCreate and replaced through setSwipeDownToAccess. Saved only when
     * hasMultiSwipeDownToAccessOption is true.
     */
    private PreferencesHelper.SwipeDownToAccessType mSwipeDownToAccessType;
    private boolean mSwipeDownToAccessEnabled;

    public boolean isSwipeDownToAccessEnabled() {
        return mSwipeDownToAccessEnabled;
    }

    public PreferencesHelper.SwipeDownToAccessType getSwipeDownToAccessType() {
        return mSwipeDownToAccessType;
    }

    // When set, the activity is not finished on pause and settings are saved on destroy
    // instead of on stop.
    private boolean mDoNotFinish = false;

    /**
     * Also registers or unregisters this activity with the launcher, when one exists, matching the
     * flag.
     */
    public void setDoNotFinish(boolean doNotFinish) {
        mDoNotFinish = doNotFinish;

        Launcher launcher = Launcher.getLauncher(getApplicationContext());
        if (launcher != null) {
            if (mDoNotFinish) {
                launcher.setSettingsActivity(this);
            } else {
                launcher.setSettingsActivity(null);
            }
        }
    }

    /**
     * Unlike setSwipeDownToAccess, this also refreshes the root fragment's minus-one subtitle.
     */
    public void setMinusOneScreen(boolean minusOneScreenEnabled, MinusOneScreen minusOneScreen) {
        mMinusOneScreenEnabled = minusOneScreenEnabled;
        mMinusOneScreen = minusOneScreen;

        if (mCustomizationSettingsFragment != null) {
            mCustomizationSettingsFragment.updateMinusOneScreenSettingSubtitle(minusOneScreenEnabled);
        }
    }

    public void setSwipeDownToAccess(boolean swipeDownToAccessEnabled, PreferencesHelper.SwipeDownToAccessType accessType) {
        mSwipeDownToAccessEnabled = swipeDownToAccessEnabled;
        mSwipeDownToAccessType = accessType;
    }

    @Override
    public boolean isInstanceStateSaved() {
        return mInstanceStateSaved;
    }

    @Override
    public View getPullbackView() {
        return findViewById(R.id.fragment_container);
    }

    @Override
    public void onFragmentAttach(Fragment fragment) {
        mAttachedFragment = fragment;
    }

    @Override
    public void onFragmentDetach() {
        mAttachedFragment = null;
    }

    private void updateDecorViewBackground() {
        // Three-button navigation gets no decor background. Other navigation modes get the
        // settings background color.
        if (SysUINavigationMode.isThreeButtonsMode(this)) {
            getWindow().getDecorView().setBackground(null);
        } else {
            getWindow().getDecorView().setBackgroundColor(
                    getResources().getColor(R.color.customization_setting_background_color));
        }
    }

    public boolean hasMultiSwipeDownToAccessOption() {
        return SkuHelper.showSwipeDownAccessShelf();
    }

    @Override
    public BaseDragLayer getDragLayer() {
        return null;
    }

    @Override
    public void setTranslucentNavigation(boolean isTranslucentStatusBar, boolean isTranslucentNavigationBar) {
        super.setTranslucentNavigation(isTranslucentStatusBar, isTranslucentNavigationBar);
        // setSystemUiVisibility replaces all flags set before, so the content is laid out stable
        // and fullscreen behind the status and navigation bars.
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        getWindow().getDecorView().setSystemUiVisibility(flags);
    }

    /**
     * Request codes matched in onRequestPermissionsResult. Each must be distinct to select one
     * sub-page.
     */
    static final int REQUEST_PERMISSION_ICON_SELECTION = 1;
    static final int REQUEST_PERMISSION_HOME_SCREEN_LAYOUT = 2;
    static final int REQUEST_PERMISSION_LEFT_MOST_SCREEN_SETTING = 3;
    static final int REQUEST_PERMISSION_HIDDEN_SPACE_SETTING = 4;
    static final int REQUEST_PERMISSION_DRAWER_MANAGEMENT = 5;
    static final int REQUEST_PERMISSION_SIMPLIFY_LAUNCHER = 6;
    static final int REQUEST_PERMISSION_SWIPE_DOWN_TO_ACCESS = 7;
    private SharedPreferences mLauncherSettingsPrefs;
    /**
     * Set from the launch intent in onCreate and consumed on the next onResume.
     */
    private boolean mDirectLauncherLauncherStylePage = false;
}
