/*
 * Builds and runs the launcher's customization settings list: onCreate fills mSettingEntries with
 * rows chosen from feature flags, SKU checks, preferences and launcher state, and SettingAdapter
 * binds them into a RecyclerView whose item ids are the row type codes. Taps go through ItemClick.
 * For a row with a switch, it flips the switch and records the new value. For a row without one,
 * it opens a child option fragment, a dialog or a system screen. Each child page first passes
 * checkPermissions, is added over fragment_container with a back stack entry, and is remembered in
 * mLaunchFragment so onBackPressed can forward back presses to it. Cached child fragments in
 * mFragments are notified and dropped in onDestroy, and row subtitles are refreshed in place when
 * settings change.
 */
package net.ixlalor.launcher;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.Appbar;
import com.google.android.material.listview.ListItemView;
import com.ixlalor.searchplus.ui.widget.spring.SpringRelativeLayout;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.ixlalor.launcher.allapps.SearchViewController;
import net.ixlalor.launcher.compat.UserManagerCompat;
import net.ixlalor.launcher.config.FeatureFlags;
import net.ixlalor.launcher.config.SkuHelper;
import net.ixlalor.launcher.customization.DrawerManagementFragment;
import net.ixlalor.launcher.customization.HiddenSpaceTutorialFragment;
import net.ixlalor.launcher.customization.IconPackSelectorFragment;
import net.ixlalor.launcher.customization.LauncherOptionBaseFragment;
import net.ixlalor.launcher.customization.LayoutModel;
import net.ixlalor.launcher.customization.LayoutOptionsFragment;
import net.ixlalor.launcher.customization.MinusOneScreen;
import net.ixlalor.launcher.customization.MinusOneScreenFragment;
import net.ixlalor.launcher.customization.SwipeDownToAccessFragment;
import net.ixlalor.launcher.customization.launchermode.LauncherModeFragment;
import net.ixlalor.launcher.customization.launchermode.LauncherModeModel;
import net.ixlalor.launcher.globalsearch.GlobalSearchUtils;
import net.ixlalor.launcher.googlenow.OverlayCallbackImpl;
import net.ixlalor.launcher.util.PermissionUtils;
import net.ixlalor.launcher.util.SystemUiController;
import net.ixlalor.launcher.util.Themes;
import net.ixlalor.launcher.wallpaper.PermissionExplanation;
import net.ixlalor.launcher.wallpaper.WallpaperContract;
import net.ixlalor.launcher.wallpaper.WallpaperModel;
import net.ixlalor.launcher.wallpaper.util.WallpaperUtils;
import net.ixlalor.quickstep.SysUINavigationMode;

/**
 * Launcher settings screen fragment which provides gesture settings.
 */
public class CustomizationSettingsFragment extends Fragment {
    // Constants to distinguish preference type
    public static final int TYPE_ALL = -1;              // all types
    /**
     * Row type codes, in no numeric order. Each row added in onCreate uses a different code, and
     * SettingAdapter.getItemId returns that code as the stable item id. This is what lets
     * updateNotificationStatus find a row's holder with findViewHolderForItemId(type).
     */
    public static final int TYPE_SWIPE_DOWN = 1;
    public static final int TYPE_ICON_PACK = 3;
    public static final int TYPE_LAYOUT_OPTION = 4;
    public static final int TYPE_LAUNCHER_VERSION = 5;
    public static final int TYPE_ADD_ICON_TO_HOME = 7;
    public static final int TYPE_GLOBAL_SEARCH = 12;
    public static final int TYPE_DOUBLE_TAP = 8;
    public static final int TYPE_WORK_MODE = 9;
    public static final int TYPE_DRAWER_MANAGEMENT = 10;
    public static final int TYPE_SIMPLIFY_LAUNCHER = 11;
    public static final int TYPE_NOTIFICATION_DOTS = 6;
    // Row without background or click sound.
    public static final int TYPE_DUMMY = 20;
    public static final int TYPE_HIDDEN_SPACE_TUTORIAL = 13;

    public static final String GESTURE_SETTINGS = "gesture_settings";

    // Swipe-down gesture
    public static final String SWIPE_DOWN_ENABLED_SAVED = "swipe_down_enabled_saved";

    public static final String CUSTOM_PAGE_ENABLED_SAVED = "custom_page_enabled_saved";

    // Double-tap gesture
    public static final String DOUBLE_TAP_ENABLED_SAVED = "double_tap_to_lock_enabled_saved";

    // Layout option type
    public static final int LAYOUT_TYPE_MINUS_ONE_SCREEN = 0;

    // Gesture type
    public static final int GESTURE_TYPE_SWIPE_DOWN = 1;
    /**
     * Matches TYPE_DOUBLE_TAP, just as GESTURE_TYPE_SWIPE_DOWN matches TYPE_SWIPE_DOWN.
     */
    public static final int GESTURE_TYPE_DOUBLE_TAP = 8;

    private final String TAG = CustomizationSettingsFragment.class.getSimpleName();

    /**
     * Milliseconds that must pass between two accepted page-opening clicks; checkRepeatClick
     * compares the elapsed time against it.
     */
    private static final int REPEAT_INTERVAL_TIME = 500;
    private static final String NOTIFICATION_BADGING = "notification_badging";

    /**
     * One list row. A null title or subtitle hides that text line when bound. The constructors
     * leave enabled false, and it is overwritten from the switch state when the row's switch is
     * toggled. showSwitch decides whether a click toggles a switch or opens a page.
     */
    public class SettingEntry {
        public int type;
        public String title;
        public String subtitle;
        public boolean enabled;
        boolean showSwitch;

        /**
         * Resolves title and summary from string resources and treats resource id 0 as no text,
         * storing null.
         */
        SettingEntry(int type, int drawableResId, int titleResId, int summaryResId, boolean showSwitch) {
            Resources resources = getResources();
            mAttachedActivity.getTheme();

            this.type = type;
            this.title = (titleResId == 0 ? null : resources.getString(titleResId));
            this.subtitle = (summaryResId == 0 ? null : resources.getString(summaryResId));
            this.showSwitch = showSwitch;
        }

        /**
         * Variant for a subtitle already built as a string, such as a saved preference. A null
         * here hides the subtitle line, and passing a literal null selects this overload because
         * null cannot be an int.
         */
        SettingEntry(int type, int drawableResId, int titleResId, String subtitle, boolean showSwitch) {
            Resources resources = getResources();
            mAttachedActivity.getTheme();

            this.type = type;
            this.title = (titleResId == 0 ? null : resources.getString(titleResId));
            this.subtitle = subtitle;
            this.showSwitch = showSwitch;
        }
    }

    /**
     * Host activity captured in onCreate. The launch methods, the permission check and the status
     * bar update call it directly, so they depend on onCreate having set it.
     */
    private CustomizationSettingsActivity mAttachedActivity;
    /**
     * Child page most recently added by a launch method. onBackPressed forwards to it, and
     * onResume and onDestroy reset it to null.
     */
    private LauncherOptionBaseFragment mLaunchFragment;

    /**
     * Inflated once and kept across view recreations. onCreateView hands back this same instance
     * after detaching it from any earlier parent.
     */
    private View mView = null;
    private RecyclerView mRecyclerView = null;
    SettingAdapter mAdapter;
    /**
     * Rows in display order. Iterators of this copy-on-write list see a snapshot, so the update
     * loops below are not disturbed if the list changes meanwhile.
     */
    private List<SettingEntry> mSettingEntries = new CopyOnWriteArrayList<>();
    /**
     * Child fragments keyed by their fragment tag. The icon pack and layout instances are reused
     * from here, the drawer and hidden space entries are replaced on each launch, and every entry
     * receives onParentFragmentDestroy in onDestroy.
     */
    private HashMap<String, LauncherOptionBaseFragment> mFragments = new HashMap<>();
    /**
     * Time of the last accepted page-opening click. It starts at 0, so the first click always
     * passes checkRepeatClick.
     */
    private long mLastLaunchPageTime;
    private SpringRelativeLayout mSpringLayout;
    private AlertDialog mAlertDialog;
    /**
     * Created by launchLayoutOptions the first time the layout page opens, and released in
     * onDestroy.
     */
    private LayoutModel mLayoutModel = null;
    /**
     * Set after the system notification settings are started, so further taps do nothing until
     * onResume clears it.
     */
    private boolean mIsNotificationSettingsClicked = false;

    /**
     * Builds the row list once. The order of the add calls is the display order. Which rows appear
     * depends on simplify-launcher mode, overlay support, feature flags, SKU, work profile
     * presence and the notification style flag. Each subtitle reflects the stored preference at
     * this moment.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mAttachedActivity = (CustomizationSettingsActivity) getActivity();
        // Without a host activity no rows are built, and the list stays empty.
        if (mAttachedActivity == null) {
            Log.e(TAG, "no activity attached");
            return;
        }

        // Holds the saved icon pack name, which becomes the icon pack row's subtitle further down.
        SharedPreferences sp = mAttachedActivity.getSharedPreferences(
                "icon_pack_shared_preferences", Context.MODE_PRIVATE);

        // Holds the negation of the preference: true means simplify-launcher mode is off. Only
        // then are the add-icon-to-home row and the drawer row added.
        boolean simplifyLauncherEnable = !PreferencesHelper.isSimplifyLauncherEnabled(getContext());
        if (simplifyLauncherEnable) {
            mSettingEntries.add(new SettingEntry(
                    TYPE_ADD_ICON_TO_HOME, // type
                    R.drawable.ic_add_icon_to_home_screen,
                    R.string.auto_add_shortcuts_label,
                    R.string.auto_add_shortcuts_description,
                    true));    // show toggle switch
        }

        // Add setting items to the list according to SKU
        mSettingEntries.add(new SettingEntry(
                TYPE_SWIPE_DOWN, // type
                R.drawable.ic_swipe_down, // drawable res ID
                R.string.gesture_swipe_down_to_access,
                getSwipeToAccessSubtitle(PreferencesHelper.swipeDownEnabled(getContext())),
                !mAttachedActivity.hasMultiSwipeDownToAccessOption()));   // show toggle switch

        // Add 'shelf and discover' or 'left-most screen' or 'only shelf' or 'only discover'
        if (OverlayCallbackImpl.isSharedOverlaySupported()) {
            // All four variants of the left-most screen row share type
            // LAYOUT_TYPE_MINUS_ONE_SCREEN (0), and the branches are exclusive, so exactly one is
            // added. The switch variants toggle on click. The customizable variant below has no
            // switch, so a click on it opens launchMinusOneScreenSetting instead.
            Log.d(TAG, "shelf and discover are switchable");
            mSettingEntries.add(new SettingEntry(
                    LAYOUT_TYPE_MINUS_ONE_SCREEN, // type
                    R.drawable.ic_shelf, // drawable res ID
                    R.string.pref_shelf_discover_switch, // title res ID
                    R.string.pref_shelf_discover_switch_summary_on, // summary res ID
                    true));    // show toggle switch
        } else {
            if (FeatureFlags.CUSTOMIZE_MINUS_ONE_SCREEN_ENABLED) {
                Log.d(TAG, "left-most screen is customizable");
                // Add 'left-most screen' option.
                String subTitle = getMinusOneScreenSettingSubtitle(PreferencesHelper.isMinusOneScreenEnabled());
                mSettingEntries.add(new SettingEntry(
                        LAYOUT_TYPE_MINUS_ONE_SCREEN, // type
                        R.drawable.ic_shelf, // drawable res ID
                        R.string.customization_name_left_most_screen_all_ld, // title res ID
                        subTitle, // summary
                        false));    // show toggle switch
            } else if (SkuHelper.showMinusOneScreenShelf()) {
                Log.d(TAG, "only shelf available");
                // Add Shelf option.
                mSettingEntries.add(new SettingEntry(
                        LAYOUT_TYPE_MINUS_ONE_SCREEN, // type
                        R.drawable.ic_shelf, // drawable res ID
                        R.string.pref_quick_page_switch, // title res ID
                        R.string.pref_quick_page_switch_summary_on, // summary res ID
                        true));    // show toggle switch
            } else {
                Log.d(TAG, "only discover available");
                // Add Discover option.
                mSettingEntries.add(new SettingEntry(
                        LAYOUT_TYPE_MINUS_ONE_SCREEN, // type
                        R.drawable.ic_shelf, // drawable res ID
                        R.string.pref_google_discover_switch, // title res ID
                        R.string.pref_google_discover_switch_summary_on, // summary res ID
                        true));    // show toggle switch
            }
        }

        // Double-tap gesture
        mSettingEntries.add(new SettingEntry(
                TYPE_DOUBLE_TAP, // type
                R.drawable.ic_double_tap_lock, // drawable res ID
                R.string.pref_double_tap_to_lock, // title res ID
                R.string.content_double_tap_to_lock, // summary res ID
                true));    // show toggle switch

        // The launcher mode row shows the current mode's display name as its subtitle and opens
        // LauncherModeFragment on click.
        PreferencesHelper.LauncherMode launcherMode = new LauncherModeModel().getLauncherMode();
        String subTitle = getResources().getString(launcherMode.getNameResId());
        mSettingEntries.add(new SettingEntry(
                TYPE_SIMPLIFY_LAUNCHER,
                R.drawable.ic_launcher_mode,
                R.string.customization_name_launcher_mode,
                subTitle,
                false));    // show toggle switch

        // The running launcher is needed to check for a work profile. If it is gone, the settings
        // activity is finished; the rows added so far remain and the rest are skipped.
        Launcher launcher = Launcher.getLauncher(getContext());
        if (launcher == null) {
            Log.w(TAG, "Launcher is null.");
            getActivity().finish();
            return;
        }
        // If work profile is available, show the appropriate work mode switch
        if (launcher.getAppsView().hasWorkProfile()) {
            // Quiet mode on any profile means work apps are paused, so the subtitle then shows the
            // off label.
            boolean workModeEnabled = UserManagerCompat.getInstance(getContext()).
                    isAnyProfileQuietModeEnabled();
            mSettingEntries.add(new SettingEntry(
                    TYPE_WORK_MODE,
                    R.drawable.ic_workprofile,
                    R.string.work_profile_toggle_label,
                    workModeEnabled ? R.string.work_mode_off_label : R.string.work_mode_on_label,
                    true));    // show toggle switch
        }

        if (simplifyLauncherEnable) {
            boolean allAppsSearchEnable = PreferencesHelper.allAppsSearchEnable(getContext());
            PreferencesHelper.SwipeSearchModeType searchModeType = PreferencesHelper.getSearchModeType(getContext());
            // The subtitle resource comes from the drawer mode derived from the search-enable flag
            // and the swipe search mode.
            int resId = Utilities.getDrawerMode(allAppsSearchEnable, searchModeType).getOptionsSubtitleRedId();
            mSettingEntries.add(new SettingEntry(
                    TYPE_DRAWER_MANAGEMENT,
                    R.drawable.ic_drawer,
                    R.string.customization_title_drawer_option,
                    resId,
                    false));    // show toggle switch
        }

        if (FeatureFlags.ENABLE_NOTIFICATION_STYLE) {
            // With the style flag on, the row shows the selected style: stored type 0 gives the
            // dot label and any other value gives the number label. With the flag off, it shows
            // whether badges are on and opens system settings on click.
            boolean singleNotificationStyleEnable = PreferencesHelper.getNotificationType(
                    getActivity()) == 0;
            mSettingEntries.add(new SettingEntry(
                    TYPE_NOTIFICATION_DOTS,
                    R.drawable.ic_notification_dots,
                    R.string.notification_style_title,
                    singleNotificationStyleEnable ? R.string.notification_dot : R.string.notification_number,
                    false));    // show toggle switch
        }else {
            boolean iconBadgeEnabled = Utilities.hasNotificationBadge(getActivity());
            mSettingEntries.add(new SettingEntry(
                    TYPE_NOTIFICATION_DOTS,
                    R.drawable.ic_notification_dots,
                    R.string.icon_badging_title,
                    iconBadgeEnabled ?
                            R.string.icon_badging_desc_on : R.string.icon_badging_desc_off,
                    false));    // show toggle switch
        }

        // getString returns null when no icon pack name was saved, and the null subtitle is then
        // hidden.
        mSettingEntries.add(new SettingEntry(
                TYPE_ICON_PACK, // type
                R.drawable.ic_icon_pack, // drawable res ID
                R.string.pref_icon_pack, // title res ID
                sp.getString("icon_pack_name_saved", null), // summary
                false));    // show toggle switch

        mSettingEntries.add(new SettingEntry(
                TYPE_LAYOUT_OPTION, // type
                R.drawable.ic_homescreen_layout, // drawable res ID
                R.string.customization_title_home_screen_layout, // title res ID
                R.string.customization_subtitle_home_screen_layout, // summary res ID
                false));    // show toggle switch
        // The null summary selects the String constructor, so this row and the about row show only
        // their titles.
        mSettingEntries.add(new SettingEntry(
                TYPE_HIDDEN_SPACE_TUTORIAL, // type
                R.drawable.ic_hidden, // drawable res ID
                R.string.hidden_apps_title, // title res ID
                null, // summary
                false));

        mSettingEntries.add(new SettingEntry(
                TYPE_LAUNCHER_VERSION, // type
                R.drawable.ic_about_me, // drawable res ID
                R.string.customization_title_about_me, // title res ID
                null, // summary
                false));    // show toggle switch

        // Applies the dark or light system bar flags as soon as the rows are built; onResume
        // applies them again.
        updateStatusBarColor();
    }

    /**
     * Builds the view tree on the first call only. It consists of a vertical list with stable ids
     * inside a spring layout, a spacer sized to the status bar, and an app bar whose up button
     * routes to the activity's back handling.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_settings, container, false);

            mSpringLayout = (SpringRelativeLayout) mView.findViewById(R.id.spring_layout);
            // Registers the list as the child the spring layout stretches. The edge effect factory
            // set below links overscroll to that stretch.
            mSpringLayout.addSpringView(R.id.recycler_view);

            mRecyclerView = mView.findViewById(R.id.recycler_view);
            mRecyclerView.setHasFixedSize(true);
            mAdapter = new SettingAdapter();
            // The stable ids come from getItemId, which returns each row's type.
            mAdapter.setHasStableIds(true);
            LinearLayoutManager layoutManager = new LinearLayoutManager(mAttachedActivity);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            mRecyclerView.setLayoutManager(layoutManager);
            mRecyclerView.setAdapter(mAdapter);
            mRecyclerView.setEdgeEffectFactory(mSpringLayout.createEdgeEffectFactory());
            // Remembers the latest scroll state so the spring layout only reacts while the user
            // drags, and rebinds every row on each state change.
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                int state = RecyclerView.SCROLL_STATE_IDLE;

                @Override
                public void onScrollStateChanged(RecyclerView rv, int newState) {
                    this.state = newState;
                    // Rebinding reruns onBindViewHolder, which recomputes the first-row top margin
                    // and the last-row bottom margin.
                    mAdapter.notifyDataSetChanged();
                }

                @Override
                public void onScrolled(RecyclerView rv, int dx, int dy) {
                    if (state == RecyclerView.SCROLL_STATE_DRAGGING && dy != 0) {
                        mSpringLayout.onRecyclerViewScrolled();
                    }
                }
            });

            // dummy status bar
            View dummyStatusBarView = mView.findViewById(R.id.dummy_status_bar);
            ViewGroup.LayoutParams dummyStatusBarLayoutParams = dummyStatusBarView.getLayoutParams();
            // The spacer takes the exact status bar height so the content begins below the bar.
            int statusBarHeight = Utilities.getStatusBarHeight(mAttachedActivity);
            dummyStatusBarLayoutParams.height = statusBarHeight;
            dummyStatusBarView.setLayoutParams(dummyStatusBarLayoutParams);

            View actionBarView = mView.findViewById(R.id.action_bar);
            Appbar appbar = (Appbar) actionBarView.findViewById(R.id.appbar);
            // The layout may lack the app bar, in which case no title or up button is set.
            if (appbar != null) {
                appbar.setTitle(R.string.launcher_settings);
                appbar.setDisplayHomeAsUpEnabled(true);
                appbar.setNavigationOnClickListener((view) -> mAttachedActivity.onBackPressed());
            }

        } else {
            // A View can have only one parent, so the retained view is detached from its old
            // container before the framework attaches it again.
            ViewGroup parent = (ViewGroup) mView.getParent();
            if (parent != null) {
                parent.removeView(mView);
            }
        }
        return mView;
    }

    /**
     * On every return to this screen, it first resets the activity's do-not-finish flag. That flag
     * is set by the external-screen launches and permission prompts. It also refreshes the
     * notification subtitle. It reopens drawer management when the activity was started with the
     * drawer_management extra and search consent was given.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (mAttachedActivity != null) {
            mAttachedActivity.setDoNotFinish(false);
            updateNotificationStatus();
        }
        mIsNotificationSettingsClicked = false;

        // Cleared before the optional drawer launch, so only a page opened now, or one already
        // present, becomes the back target.
        mLaunchFragment = null;
        if (mAttachedActivity != null
                && mAttachedActivity.getIntent().getBooleanExtra("drawer_management", false)) {
            if (SearchViewController.userAcceptedConsent(mAttachedActivity)) {
                launchDrawerManagement(true);
            }
        }
        // Clears the system UI state stored under index 3. updateStatusBarColor then writes the
        // flags for the current theme back under that same index.
        mAttachedActivity.getSystemUiController().clearUiState(3);
        updateStatusBarColor();
        preloadWallpaperIfNeeded();
    }

    /**
     * Starts loading the wallpaper preview of type 1. Both callbacks ignore their arguments, so
     * nothing here uses the result.
     */
    private void preloadWallpaperIfNeeded() {
        WallpaperModel model = new WallpaperModel();
        model.loadWallpaperPreview(1,
                new WallpaperContract.LoadWallpaperCallback() {
                    @Override
                    public void onWallpaperLoaded(int type, Bitmap bitmap) {
                    }

                    @Override
                    public void onError(int error) {
                    }
                });
    }

    /**
     * Shows an {@link AlertDialog} over the Settings UI, allowing the user to change the notification style.
     */
    public void showDialog() {
        // The dark or light dialog style is picked from the current theme and wrapped around the
        // context, so the builder and the preference read both use it.
        int defaultTheme = Themes.isDarkTheme(getContext()) ? R.style.NarrowAlertDialogThemeDark
                : R.style.NarrowAlertDialogTheme;
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(getContext(), defaultTheme);
        // The stored type is passed as the preselected index. Item positions in
        // notification_popup_menu_items therefore line up with stored type values, and the click
        // handler saves the position it receives.
        int notificationType = PreferencesHelper.getNotificationType(contextThemeWrapper);
        final AlertDialog.Builder builder = new AlertDialog.Builder(contextThemeWrapper);
        mAlertDialog = builder.setTitle(R.string.notification_style_title)
                .setSingleChoiceItems(R.array.notification_popup_menu_items, notificationType,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Picking an item saves its position as the new type, updates the
                                // row subtitle in place and closes the dialog, so no confirm
                                // button is needed.
                                PreferencesHelper.setNotificationType(getContext(), which);
                                updateNotificationStatus();
                                mAlertDialog.dismiss();
                            }
                        })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mAlertDialog.dismiss();
                    }
                })
                .create();
        mAlertDialog.show();
    }

    /**
     * Opens the launcher mode page after the permission check. showFragment skips the add if a
     * fragment with that tag is already present.
     */
    public void showLauncherModeFragment() {
        if (!checkPermissions(CustomizationSettingsActivity.REQUEST_PERMISSION_SIMPLIFY_LAUNCHER)) {
            return;
        }
        showFragment(LauncherModeFragment.newInstance(), "LauncherModeFragment");
    }

    /**
     * When the transaction supplied no animation (nextAnim 0), entering reloads every row at once
     * and plays a scale-fade in, and leaving plays a scale-fade out. Otherwise a placeholder
     * animation is returned, and on entry the reload waits until that animation ends.
     */
    @Override
    public Animation onCreateAnimation(int transit, final boolean enter, int nextAnim) {
        if (nextAnim == 0) {
            if (enter) {
                mAttachedActivity.loadAndUpdateSettingList(TYPE_ALL);
                return AnimationUtils.loadAnimation(mAttachedActivity,
                        R.anim.exit_scale_fade_in);
            } else {
                return AnimationUtils.loadAnimation(mAttachedActivity,
                        R.anim.enter_scale_fade_out);
            }
        } else {
            Animation animation = AnimationUtils.loadAnimation(mAttachedActivity,
                    R.anim.slide_no_anim);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (enter) {
                        mAttachedActivity.loadAndUpdateSettingList(TYPE_ALL);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            return animation;
        }
    }

    /**
     * Reports to the activity that this screen stopped, under the customization_settings name.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (mAttachedActivity != null) {
            mAttachedActivity.onFragmentStop("customization_settings");
        }
    }

    /**
     * Opens the left-most screen page seeded with the activity's current enabled state and screen
     * choice. The wallpaper load starts before the fragment is added.
     */
    void launchMinusOneScreenSetting() {
        if (!checkPermissions(CustomizationSettingsActivity.REQUEST_PERMISSION_LEFT_MOST_SCREEN_SETTING)) {
            return;
        }
        boolean enabled = mAttachedActivity.isMinusOneScreenEnabled();
        MinusOneScreen type = mAttachedActivity.getMinusOneScreen();
        MinusOneScreenFragment fragment = MinusOneScreenFragment.newInstance(enabled, type);
        fragment.setActivity(mAttachedActivity);

        fragment.loadWallpaper();
        showFragment(fragment, "MinusOneScreenFragment");
    }

    /**
     * Same pattern for swipe-down: the page is seeded with the current enabled state and access
     * type and starts its wallpaper load before being shown.
     */
    void launchSwipeDownAccessFragment() {
        if (!checkPermissions(CustomizationSettingsActivity.REQUEST_PERMISSION_SWIPE_DOWN_TO_ACCESS)) {
            return;
        }
        boolean enabled = mAttachedActivity.isSwipeDownToAccessEnabled();
        PreferencesHelper.SwipeDownToAccessType type = mAttachedActivity.getSwipeDownToAccessType();
        SwipeDownToAccessFragment fragment = SwipeDownToAccessFragment.newInstance(enabled, type);
        fragment.setActivity(mAttachedActivity);

        fragment.loadWallpaper();
        showFragment(fragment, "SwipeDownToAccessFragment");
    }

    /**
     * Opens the icon pack page, reusing the cached instance when one exists. A new instance loads
     * wallpaper and snapshot, then either fetches the pack list itself or takes the list the
     * activity already holds. A reused instance only refreshes its snapshot if needed.
     */
    void launchIconPackSelector() {
        // This API requires storage permission. So request the permission.
        if (!checkPermissions(CustomizationSettingsActivity.REQUEST_PERMISSION_ICON_SELECTION)) {
            return;
        }
        FragmentManager fragmentManager = mAttachedActivity.getSupportFragmentManager();
        Fragment existingFragment = fragmentManager.findFragmentByTag("iconpack_selector");
        // A fragment already in the manager under this tag means the page is showing, so a second
        // tap adds nothing.
        if (existingFragment != null) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        IconPackSelectorFragment fragment = (IconPackSelectorFragment)
                mFragments.get("iconpack_selector");
        if (fragment == null) {
            fragment = new IconPackSelectorFragment();
            mFragments.put("iconpack_selector", fragment);
            fragment.setActivity(mAttachedActivity);

            fragment.loadWallpaper();
            fragment.loadSnapshot();
            CharSequence[][] iconPackList = mAttachedActivity.getIconPackList();
            if (iconPackList == null) {
                fragment.loadIconPackList(mAttachedActivity);
            } else {
                fragment.setIconPackList(mAttachedActivity, iconPackList);
            }
        } else {
            fragment.updateSnapshotIfNeeded();
        }

        if (!fragment.isAdded()) {
            transaction.setCustomAnimations(R.anim.no_anim, R.anim.no_anim, R.anim.no_anim, R.anim.no_anim);
            transaction.add(R.id.fragment_container, fragment, "iconpack_selector");
            transaction.addToBackStack(null);
            transaction.commit();
            // Runs the add right away, so the page is attached before it becomes the back target.
            fragmentManager.executePendingTransactions();
            mLaunchFragment = fragment;
        }
    }

    /**
     * Dark theme uses dark flags for both bars. A light theme uses light flags for both up to
     * Android 10 (Q), and light status with dark navigation on later releases.
     */
    public void updateStatusBarColor() {
        if (Themes.isDarkTheme(mAttachedActivity)) {
            mAttachedActivity.getSystemUiController().updateUiState(
                    3, SystemUiController.FLAG_DARK_STATUS | SystemUiController.FLAG_DARK_NAV);
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            mAttachedActivity.getSystemUiController().updateUiState(
                    3, SystemUiController.FLAG_LIGHT_STATUS | SystemUiController.FLAG_LIGHT_NAV);
        } else {
            mAttachedActivity.getSystemUiController().updateUiState(
                    3, SystemUiController.FLAG_LIGHT_STATUS | SystemUiController.FLAG_DARK_NAV);
        }
    }

    /**
     * Launch layout options(Home screen layout) settings.
     */
    void launchLayoutOptions() {
        // This API requires storage permission. So request the permission.
        if (!checkPermissions(CustomizationSettingsActivity.REQUEST_PERMISSION_HOME_SCREEN_LAYOUT)) {
            return;
        }
        FragmentManager fragmentManager = mAttachedActivity.getSupportFragmentManager();
        Fragment existingFragment = fragmentManager.findFragmentByTag("layout_options");
        if (existingFragment != null) {
            return;
        }
        // Like the icon pack page, the layout page is cached. The first open creates the
        // LayoutModel that onDestroy later releases and loads previews plus wallpaper. Later opens
        // only rebind the previews.
        LayoutOptionsFragment fragment = (LayoutOptionsFragment) mFragments.get("layout_options");
        if (fragment == null) {
            fragment = new LayoutOptionsFragment();
            mFragments.put("layout_options", fragment);
            mLayoutModel = new LayoutModel(mAttachedActivity);
            fragment.setActivity(mAttachedActivity);
            fragment.setLayoutModel(mLayoutModel);
            fragment.loadAndBindPreviewItems();
            fragment.loadWallpaper();
        } else {
            fragment.bindPreviewItems();
        }
        if (!fragment.isAdded()) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.setCustomAnimations(
                    R.anim.no_anim, R.anim.no_anim, R.anim.no_anim, R.anim.no_anim);
            transaction.add(R.id.fragment_container, fragment, "layout_options");
            transaction.addToBackStack(null);
            transaction.commit();
            fragmentManager.executePendingTransactions();
            mLaunchFragment = fragment;
        }
    }

    /**
     * Launch drawer management options settings.
     */
    void launchDrawerManagement(boolean fromIntent) {
        // Drawer management is rebuilt on each open from the current preferences. fromIntent is
        // true only when onResume opens it because of the activity's extra.
        if (!checkPermissions(CustomizationSettingsActivity.REQUEST_PERMISSION_DRAWER_MANAGEMENT)) {
            return;
        }
        FragmentManager fragmentManager = mAttachedActivity.getSupportFragmentManager();
        Fragment existingFragment = fragmentManager.findFragmentByTag("drawer_management");
        // If the page is already present, such as when onResume runs again with the same intent
        // extra, it only becomes the back target again.
        if (existingFragment != null) {
            mLaunchFragment = (DrawerManagementFragment) existingFragment;
            return;
        }
        // The search flag is also treated as on when the dynamic feature manager reports the app
        // drawer as disabled.
        boolean allAppsSearchEnable = PreferencesHelper.allAppsSearchEnable(getContext())||!LauncherAppState.getInstance(getContext()).getDynamicFeatureManager().isAppDrawerEnable();
        PreferencesHelper.SwipeSearchModeType searchModeType = PreferencesHelper.getSearchModeType(getContext());
        DrawerManagementFragment fragment = DrawerManagementFragment.newInstance(
                allAppsSearchEnable, searchModeType, fromIntent);
        mFragments.put("drawer_management", fragment);
        fragment.setActivity(mAttachedActivity);
        fragment.loadWallpaper();
        // This add is committed without executePendingTransactions, so the manager performs it
        // later on the main thread. The same holds for the hidden space page and showFragment.
        if (!fragment.isAdded()) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.setCustomAnimations(
                    R.anim.no_anim, R.anim.no_anim, R.anim.no_anim, R.anim.no_anim);
            transaction.add(R.id.fragment_container, fragment, "drawer_management");
            transaction.addToBackStack(null);
            transaction.commit();
            mLaunchFragment = fragment;
        }
    }

    /**
     * Opens the hidden space tutorial, creating a new instance each time and replacing any earlier
     * one in mFragments.
     */
    void launchHiddenTutorial() {
        if (!checkPermissions(CustomizationSettingsActivity.REQUEST_PERMISSION_HIDDEN_SPACE_SETTING)) {
            return;
        }
        FragmentManager fragmentManager = mAttachedActivity.getSupportFragmentManager();
        Fragment existingFragment = fragmentManager.findFragmentByTag("hiddenspace_tutorial");
        if (existingFragment != null) {
            return;
        }
        HiddenSpaceTutorialFragment fragment = HiddenSpaceTutorialFragment.newInstance();
        mFragments.put("hiddenspace_tutorial", fragment);
        fragment.setActivity(mAttachedActivity);
        fragment.loadWallpaper();
        if (!fragment.isAdded()) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.setCustomAnimations(
                    R.anim.no_anim, R.anim.no_anim, R.anim.no_anim, R.anim.no_anim);
            transaction.add(R.id.fragment_container, fragment, "hiddenspace_tutorial");
            transaction.addToBackStack(null);
            transaction.commit();
            mLaunchFragment = fragment;
        }
    }

    /**
     * Unlike the other launch methods, this needs no permission check, and it does not stop when
     * the page is already shown: the shown instance is replaced. popBackStack is queued, while the
     * removal is part of the transaction committed below.
     */
    private void launchAboutMe() {
        FragmentManager fragmentManager = mAttachedActivity.getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // Remove an already shown instance before adding it again.
        Fragment existingFragment = fragmentManager.findFragmentByTag("launcher_version");
        if (existingFragment != null) {
            transaction.remove(existingFragment);
            fragmentManager.popBackStack();
        }

        AboutMeFragment fragment = (AboutMeFragment)
                mFragments.get("launcher_version");
        if (fragment == null) {
            fragment = new AboutMeFragment();
            mFragments.put("launcher_version", fragment);
        }
        if (!fragment.isAdded()) {
            transaction.setCustomAnimations(
                    R.anim.no_anim, R.anim.no_anim, R.anim.no_anim, R.anim.no_anim);
            transaction.add(R.id.fragment_container, fragment, "launcher_version");
            transaction.addToBackStack(null);
            transaction.commit();
            fragmentManager.executePendingTransactions();
            mLaunchFragment = fragment;
        }
    }

    /**
     * Marks the activity not to finish before leaving for the global search settings screen;
     * onResume clears the mark on return.
     */
    private void launchGlobalSearchSetting() {
        if (mAttachedActivity != null) {
            mAttachedActivity.setDoNotFinish(true);
        }
        Intent settingIntent = GlobalSearchUtils.getSettingIntent();
        Utilities.startActivitySafely(mAttachedActivity, settingIntent);
    }

    /**
     * Shared add path for pages built by the caller. It skips when the tag is already present.
     * Otherwise it adds the page over fragment_container with no-op animations and a back stack
     * entry, so a back press removes it.
     */
    private void showFragment(LauncherOptionBaseFragment fragment, String tag) {
        FragmentManager fragmentManager = mAttachedActivity.getSupportFragmentManager();
        Fragment existingFragment = fragmentManager.findFragmentByTag(tag);
        if (existingFragment != null) {
            return;
        }
        if (!fragment.isAdded()) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.setCustomAnimations(
                    R.anim.no_anim, R.anim.no_anim, R.anim.no_anim, R.anim.no_anim);
            transaction.add(R.id.fragment_container, fragment, tag);
            transaction.addToBackStack(null);
            transaction.commit();
            mLaunchFragment = fragment;
        }
    }

    /**
     * Returns the live row list itself. Callers can edit rows and then call
     * notifyAdapterDataSetChanged to show the changes.
     */
    List<SettingEntry> getSettingsEntries() {
        return mSettingEntries;
    }

    void notifyAdapterDataSetChanged() {
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Recomputes the notification row subtitle and writes it straight into the bound view, found
     * by item id, which equals the row type. With the style flag, an enabled icon badge gives the
     * number label and otherwise the dot label; without it, the on or off badge description. If
     * the row is off screen, no holder exists and only the stored subtitle changes; the next bind
     * shows it.
     */
    private void updateNotificationStatus() {
        String notificationText;
        if (FeatureFlags.ENABLE_NOTIFICATION_STYLE) {
            boolean iconBadgeEnabled = PreferencesHelper.isIconBadgeEnabled(getContext());
            notificationText = iconBadgeEnabled
                    ? getResources().getString(R.string.notification_number) :
                    getResources().getString(R.string.notification_dot);
        }else {
            boolean enabled = Utilities.hasNotificationBadge(getContext());
            notificationText = enabled ? getResources().getString(R.string.icon_badging_desc_on) :
                    getResources().getString(R.string.icon_badging_desc_off);
        }
        for (SettingEntry entry : mSettingEntries) {
            if (entry.type == TYPE_NOTIFICATION_DOTS) {
                entry.subtitle = notificationText;
                SettingAdapter.ViewHolder holder = (SettingAdapter.ViewHolder)
                        mRecyclerView.findViewHolderForItemId(entry.type);
                if (holder == null) {
                    Log.w(TAG, "updateNotificationStatus: holder == null, type= " + entry.type);
                } else {
                    Log.d(TAG, "updateNotificationStatus: update to " + entry.subtitle);
                    holder.mSubtitle.setText(entry.subtitle);
                }
                // Only one notification row is ever added, so the loop stops at the first match.
                break;
            }
        }
    }

    /**
     * Returns true when the wallpaper peek permission check passes. Otherwise, if storage read
     * access was denied permanently, it shows an explanation pointing to settings; if not, it
     * requests that access with the caller's request code so results can be told apart. Both paths
     * keep the activity from finishing and return false, so the caller opens nothing now.
     */
    private boolean checkPermissions(int requestCode) {
        BaseActivity activity = BaseActivity.fromContext(getContext());
        // This API requires storage permission. So request the permission.
        if (!WallpaperUtils.checkPeekWallpaperPermission(activity)) {
            if (PermissionUtils.isPermissionDeniedPermanently(activity,
                    android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
                new PermissionExplanation.Builder(activity, activity.getLifecycle())
                        .setExplanation(R.string.permission_request_explanation_settings)
                        .build()
                        .show();
            } else {
                PermissionUtils.requestPermission(activity,
                        android.Manifest.permission.READ_EXTERNAL_STORAGE,
                        requestCode);
            }
            mAttachedActivity.setDoNotFinish(true);
            return false;
        }
        return true;
    }

    /**
     * Rewrites only the left-most screen row and notifies just its position. Without the customize
     * flag that row has no on/off subtitle, so nothing changes.
     */
    void updateMinusOneScreenSettingSubtitle(boolean enabled) {
        if (FeatureFlags.CUSTOMIZE_MINUS_ONE_SCREEN_ENABLED) {
            Log.d(TAG, "updateMinusOneScreenSettingSubtitle# enabled=" + enabled);
            for (SettingEntry entry : mSettingEntries) {
                if (entry.type == LAYOUT_TYPE_MINUS_ONE_SCREEN) {
                    entry.subtitle = getMinusOneScreenSettingSubtitle(enabled);
                    mAdapter.notifyItemChanged(mSettingEntries.indexOf(entry));
                    break;
                }
            }
        }
    }

    /**
     * Maps the enabled flag to the shared on or off option label.
     */
    private String getMinusOneScreenSettingSubtitle(boolean enabled) {
        String subTitle;
        if (!enabled) {
            subTitle = getResources().getString(R.string.customization_subtitle_option_off);
        } else {
            subTitle = getResources().getString(R.string.customization_subtitle_option_on);
        }
        return subTitle;
    }

    /**
     * Tells each cached child page that its parent is going away, then drops the cache and the
     * back target and releases the layout model created by launchLayoutOptions.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        for (String key : mFragments.keySet()) {
            LauncherOptionBaseFragment fragment = mFragments.get(key);
            if (fragment != null) {
                fragment.onParentFragmentDestroy();
            }
        }
        mFragments.clear();
        mLaunchFragment = null;
        if (mLayoutModel != null) {
            mLayoutModel.release();
            mLayoutModel = null;
        }
    }

    /**
     * Returns true when the current child page consumed the back press. With no child, or when the
     * child declines, it returns false and forgets the child, so the next back press is not sent
     * to it.
     */
    public boolean onBackPressed() {
        if (mLaunchFragment == null) {
            return false;
        }
        boolean handled = mLaunchFragment.onBackPressed();
        if (!handled) {
            mLaunchFragment = null;
        }
        return handled;
    }

    /**
     * Binds mSettingEntries to rows inflated from gesture_settings_row, each carrying a switch as
     * its custom view.
     */
    class SettingAdapter extends RecyclerView.Adapter<SettingAdapter.ViewHolder> {
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            ListItemView rowLayout = (ListItemView) inflater
                    .inflate(R.layout.gesture_settings_row, parent, false);
            // Every row gets a switch. onBindViewHolder hides it, and the custom view holding it,
            // for rows without one.
            rowLayout.addCustomView(new SwitchCompat(rowLayout.getContext()));
            ViewHolder holder = new ViewHolder(rowLayout);
            // The holder is stored as the row's tag so ItemClick can get from the clicked view
            // back to its holder.
            rowLayout.setTag(holder);
            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int position) {
            if (viewHolder.mRowLayout != null) {
                // A fresh listener is attached on each bind. The listener keeps no row state
                // because ItemClick reads the row from the switch tag.
                viewHolder.mRowLayout.setOnClickListener(new ItemClick());
                Context context = getContext();
                ViewGroup.LayoutParams layoutParams = viewHolder.mRowLayout.getLayoutParams();
                RecyclerView.LayoutParams rlp = (RecyclerView.LayoutParams) layoutParams;
                if (context != null) {
                    // Add a margin to first item
                    rlp.topMargin = position == 0
                            ? context.getResources()
                            .getDimensionPixelSize(R.dimen.op_control_margin_space4) : 0;
                    LauncherAppState appState = LauncherAppState.getInstance(context);
                    InvariantDeviceProfile idp = appState.getInvariantDeviceProfile();
                    // Falls back to a new profile built from the context when the app state has
                    // none yet.
                    if (idp == null) {
                        idp = new InvariantDeviceProfile(context);
                    }
                    // The last row gets a bottom margin equal to the virtual key height, doubled
                    // in gesture navigation; for example, a 48 px height becomes 96 px.
                    int bottomHeight = idp.portraitProfile.getVirtualKeyHeight();
                    if (SysUINavigationMode.isGesturalMode(context)) {
                        bottomHeight *= 2;
                    }
                    rlp.bottomMargin = (position == getItemCount() - 1) ? bottomHeight : 0;
                }
            }
            SettingEntry entry = mSettingEntries.get(position);
            viewHolder.mTitle.setText(entry.title);
            viewHolder.mTitle.setVisibility(TextUtils.isEmpty(entry.title) ? View.GONE : View.VISIBLE);
            viewHolder.mSubtitle.setText(entry.subtitle);
            viewHolder.mSubtitle.setVisibility(TextUtils.isEmpty(entry.subtitle) ? View.GONE : View.VISIBLE);
            viewHolder.mSwitch.setVisibility(entry.showSwitch ? View.VISIBLE : View.GONE);
            viewHolder.mSwitch.setChecked(entry.enabled);
            // The switch carries its SettingEntry as tag. ItemClick reads the entry from here, not
            // from the adapter position.
            viewHolder.mSwitch.setTag(entry);
            // The switch is not clickable itself; toggling goes through ItemClick, which calls
            // performClick on it.
            viewHolder.mSwitch.setClickable(false);
            viewHolder.mRowLayout.getCustomView().setVisibility(
                    entry.showSwitch ? View.VISIBLE : View.GONE);
            if (entry.type == TYPE_GLOBAL_SEARCH) {
                viewHolder.mRowLayout.setDivider(true);
                viewHolder.mRowLayout.setOnClickListener(new ItemClick());
            }
            // Dummy rows lose both background and click sound. The icon pack, layout, about and
            // drawer rows only lose their background.
            if (entry.type == TYPE_DUMMY) {
                if (viewHolder.mRowLayout != null) {
                    viewHolder.mRowLayout.setBackground(null);
                    viewHolder.mRowLayout.setSoundEffectsEnabled(false);
                }
            } else if (entry.type == TYPE_ICON_PACK
                    || entry.type == TYPE_LAYOUT_OPTION
                    || entry.type == TYPE_LAUNCHER_VERSION
                    || entry.type == TYPE_DRAWER_MANAGEMENT) {
                if (viewHolder.mRowLayout != null) {
                    viewHolder.mRowLayout.setBackground(null);
                }
            }
        }

        @Override
        public int getItemCount() {
            return mSettingEntries.size();
        }

        @Override
        public long getItemId(int position) {
            SettingEntry entry = mSettingEntries.get(position);
            // Returns the row type as the id. For example, the left-most screen row gets id 0 and
            // the notification row gets id 6.
            return entry == null ? -1 : entry.type;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            ListItemView mRowLayout;
            SwitchCompat mSwitch;
            TextView mTitle;
            TextView mSubtitle;

            ViewHolder(View itemView) {
                super(itemView);
                mRowLayout = itemView.findViewById(R.id.row_layout);
                // getCustomView returns a container whose first child is taken as the switch added
                // in onCreateViewHolder.
                ViewGroup layout = (ViewGroup) (mRowLayout.getCustomView());
                mSwitch = (SwitchCompat) layout.getChildAt(0);
                mTitle = mRowLayout.getTitleView();
                // Titles may wrap over several lines.
                mTitle.setSingleLine(false);
                mSubtitle = mRowLayout.getSummaryView();
            }
        }

        /**
         * Accepts a click only when more than 500 ms have passed since the last accepted one. With
         * the last at 10,000 ms, a click at 10,300 gives 300 and is rejected; one at 10,600 gives
         * 600 and passes. The caller records the new time.
         */
        private boolean checkRepeatClick() {
            long currentTime = System.currentTimeMillis();
            return currentTime - mLastLaunchPageTime > REPEAT_INTERVAL_TIME;
        }

        /**
         * A tap on the row becomes a switch click when the row shows a switch, and the entry is
         * then taken from the switch tag. Rows with a visible switch store the new checked state
         * and update their subtitle or the activity setting. Rows without one open a page after
         * the repeat-click check.
         */
        private class ItemClick implements View.OnClickListener {
            @Override
            public void onClick(View v) {
                SwitchCompat switchView = null;
                SettingAdapter.ViewHolder viewHolder = null;
                int id = v.getId();
                if (id == R.id.row_layout) {
                    viewHolder = (SettingAdapter.ViewHolder) v.getTag();
                    switchView = viewHolder.mSwitch;
                    if (switchView != null && switchView.getVisibility() == View.VISIBLE) {
                        // performClick flips the switch's checked state, so isChecked below
                        // already reads the new value.
                        switchView.performClick();
                    }
                } else if (v instanceof SwitchCompat) {
                    viewHolder = (SettingAdapter.ViewHolder)
                            ((ViewGroup) (v.getParent())).getTag();
                    switchView = (SwitchCompat) v;
                }
                // Clicks from any other view find no switch and are ignored.
                if (switchView == null) {
                    return;
                }
                SettingEntry entry = (SettingEntry) switchView.getTag();
                if (switchView.getVisibility() == View.VISIBLE) {
                    if (entry != null) {
                        entry.enabled = switchView.isChecked();
                        // For work mode the label follows the new state: enabled true shows the on
                        // label, false the off label.
                        if (entry.type == TYPE_WORK_MODE) {
                            entry.subtitle = getResources().getString(!entry.enabled ?
                                    R.string.work_mode_off_label : R.string.work_mode_on_label);
                            if (viewHolder != null) {
                                viewHolder.mSubtitle.setText(entry.subtitle);
                            }
                        } else if (entry.type == TYPE_GLOBAL_SEARCH) {
                            // Global search opens its settings only when the row itself was
                            // tapped, not the switch.
                            if (v.getId() == R.id.row_layout) {
                                launchGlobalSearchSetting();
                            }
                        } else if (entry.type == TYPE_SWIPE_DOWN) {
                            if (viewHolder != null) {
                                entry.subtitle = getSwipeToAccessSubtitle(entry.enabled);
                                viewHolder.mSubtitle.setText(entry.subtitle);
                            }
                            // Toggling swipe-down from the list always selects the quick settings
                            // target.
                            mAttachedActivity.setSwipeDownToAccess(
                                    entry.enabled, PreferencesHelper.SwipeDownToAccessType.QUICK_SETTINGS);
                        }
                    }
                } else {
                    // Prevent from repeating operations by mistakes
                    if (!checkRepeatClick()) {
                        Log.i(TAG, "Repeat click !");
                        return;
                    }
                    // The time is stored before dispatch. A second tap within 500 ms is therefore
                    // dropped even if the first opened nothing, such as after a failed permission
                    // check.
                    mLastLaunchPageTime = System.currentTimeMillis();
                    switch (entry.type) {
                        case TYPE_ICON_PACK:
                            launchIconPackSelector();
                            break;

                        case TYPE_LAYOUT_OPTION:
                            // Launch layout settings.
                            launchLayoutOptions();
                            break;

                        // Reached only by the left-most screen variant without a switch; the
                        // switch variants take the branch above.
                        case LAYOUT_TYPE_MINUS_ONE_SCREEN:
                            launchMinusOneScreenSetting();
                            break;
                        case TYPE_SWIPE_DOWN:
                            // When this SKU has no shelf option, a swipe-down row without a switch
                            // opens nothing.
                            if (SkuHelper.showSwipeDownAccessShelf()) {
                                launchSwipeDownAccessFragment();
                            }
                            break;
                        case TYPE_SIMPLIFY_LAUNCHER:
                            showLauncherModeFragment();
                            break;

                        case TYPE_LAUNCHER_VERSION:
                            launchAboutMe();
                            break;
                        case TYPE_NOTIFICATION_DOTS:
                            if (FeatureFlags.ENABLE_NOTIFICATION_STYLE) {
                                showDialog();
                            }else{
                                if (mAttachedActivity != null) {
                                    mAttachedActivity.setDoNotFinish(true);
                                }
                                // Only the first tap starts the system notification settings,
                                // using request code 0; later taps wait until onResume clears the
                                // flag.
                                if (!mIsNotificationSettingsClicked) {
                                    Intent intent = new Intent();
                                    intent.setAction("android.settings.NOTIFICATION_SETTINGS");
                                    Utilities.startActivityForResultSafely(mAttachedActivity, intent, 0);
                                    mIsNotificationSettingsClicked = true;
                                }
                            }
                            break;
                        case TYPE_DRAWER_MANAGEMENT:
                            launchDrawerManagement(false);
                            break;
                        case TYPE_HIDDEN_SPACE_TUTORIAL:
                            launchHiddenTutorial();
                            break;
                    }
                }
            }
        }
    }

    /**
     * Off gives the shared off label. On reads the saved access type to choose between the shelf
     * and quick settings wording.
     */
    private String getSwipeToAccessSubtitle(boolean enabled) {
        if (!enabled) {
            return getString(R.string.customization_subtitle_option_off);
        }

        final PreferencesHelper.SwipeDownToAccessType type =
                PreferencesHelper.getSwipeDownAccessType(getContext());
        // Any value other than the Shelf's shows the quick settings subtitle.
        switch (type.getPreferencesValue()) {
            case PreferencesHelper.SWIPE_DOWN_ACCESS_QUICK_SETTINGS:
                return getString(R.string.gesture_swipe_down_to_access_subtitle_quicksettings);
            case PreferencesHelper.SWIPE_DOWN_ACCESS_SHELF:
                return getString(R.string.gesture_swipe_down_to_access_subtitle_shelf);
            default:
                return getString(R.string.gesture_swipe_down_to_access_subtitle_quicksettings);
        }
    }

}
