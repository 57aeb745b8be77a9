/*
 * Attaches a search panel to the all-apps drawer and coordinates it with the drawer's own search
 * bar, voice button, onboarding screens and "new" badge. Nearly every path is gated first on a
 * region and ROM check and then on user consent and the "is_scout_enable" preference. The
 * constructor registers a preference listener, inflateSearchView then builds the panel,
 * repositories and icon bridge, and parentFinishInflate picks up the search-bar views from the
 * container; later calls rely on the fields those two steps set. Switching between the app list
 * and the panel is done by one shared ValueAnimator built in getAnimatorInternal. Settings changes
 * made elsewhere are remembered in a flag and applied on the next onLauncherResume.
 */
package net.ixlalor.launcher.allapps;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ShortcutInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.UserHandle;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.systemui.shared.system.ActivityOptionsCompat;
import com.ixlalor.common.ColorUtils;
import com.ixlalor.common.ReflectUtil;
import com.ixlalor.compat.os.SystemPropertiesNative;
import com.ixlalor.searchplus.analytics.QMDMLogger;
import com.ixlalor.searchplus.app.SearchPlusApp;
import com.ixlalor.searchplus.icon.AppIconLoader;
import com.ixlalor.searchplus.search.RepoFactory;
import com.ixlalor.searchplus.ui.activities.OnBoardingActivity;
import com.ixlalor.searchplus.ui.viewholder.CardFactory;
import com.ixlalor.searchplus.ui.widget.SearchPlusView;
import com.ixlalor.searchplus.util.PermissionUtil;
import com.ixlalor.searchplus.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import net.ixlalor.launcher.Launcher;
import net.ixlalor.launcher.LauncherAppState;
import net.ixlalor.launcher.LauncherState;
import net.ixlalor.launcher.PreferencesHelper;
import net.ixlalor.launcher.R;
import net.ixlalor.launcher.RegionHelper;
import net.ixlalor.launcher.allapps.search.AppsSearchBarContainer;
import net.ixlalor.launcher.allapps.search.SystemKeyboard;
import net.ixlalor.launcher.anim.AlphaUpdateListener;
import net.ixlalor.launcher.anim.Interpolators;
import net.ixlalor.launcher.config.DeviceHelper;
import net.ixlalor.launcher.config.SkuHelper;
import net.ixlalor.launcher.dynamicfeatureflag.DynamicFeatureManager;
import net.ixlalor.launcher.graphics.LauncherIcons;
import net.ixlalor.launcher.util.ComponentKey;
import net.ixlalor.launcher.util.Themes;
import net.ixlalor.launcher.views.RoundedCornerTextView;
import com.ixlalor.searchplus.ui.widget.spring.SpringRelativeLayout;
import net.ixlalor.searchplus.holder.GridCardHolder;
import net.ixlalor.searchplus.repo.AppRepo;
import net.ixlalor.searchplus.repo.RecentAppRepo;

/**
 * Receives the panel's callbacks once inflateSearchView registers it. Most entry points check
 * availability or consent first, so where the feature is unavailable they do nothing and return
 * false or null.
 */
public class SearchViewController implements SearchPlusView.ISearchPlusCallbacks {
    private static final String KEY_EXTERNAL_SETTINGS = "search_plus_view";
    private static final boolean NEW_VIEW = true;
    private static final String VALUE_AVAILABLE = "enable";
    public static final String TAG = SearchViewController.class.getSimpleName();
    /**
     * Cached result of the region check in isIndiaRomOnLegacyDevices, shared by every instance in
     * the process.
     */
    private static boolean sIndiaRomOnLegacyDevices = false;
    /**
     * Set true after the first region check, even when that check threw, so the system properties
     * are read at most once per process.
     */
    private static boolean sInitializeAvailable = false;
    /**
     * Set in applicationCreated when some activity resolves the speech-recognition intent; while
     * false, setupVoice leaves the mic button untouched.
     */
    private static boolean sVoiceServiceAvailable;
    private SpringRelativeLayout mAllApps;
    private AllAppsSearchPlusView mAllAppsSearchPlusView;
    private ValueAnimator mAnimator;
    private AppIconLoader mAppIconLoader;
    private AppRepo mAppRepo;
    private View mAppsSearchAction;
    private ImageView mAppsSearchBack;
    private AllAppsContainerView mAppsView;
    private boolean mAppsDrawerEnabled;
    private RecyclerView mFilterView;
    private DynamicFeatureManager mFeatureManager;
    /**
     * Vertical offset in pixels that the app list, header and panel slide through while they
     * cross-fade in getAnimatorInternal.
     */
    private float mFadeTranslationY;
    private View mHeader;
    private Handler mHandler;
    private String mHint;
    private IntroducingSearchView mIntroducingSearchView;
    /**
     * Local copy of the "is_scout_enable" preference, defaulting to true; refreshed in
     * parentFinishInflate and by the preference listener.
     */
    private boolean mIsScoutEnable;
    /**
     * Toggled rather than set by the listener, so an even number of scout-setting changes before
     * the next onLauncherResume leaves it false and no reset animation runs.
     */
    private boolean mIsSettingsChanged;
    private Launcher mLauncher;
    private RoundedCornerTextView mNewView;
    private int mDuration;
    private SharedPreferences.OnSharedPreferenceChangeListener mOnSharedPreferenceChangeListener;
    private RecentAppRepo mRecentAppRepo;
    /**
     * True while the panel's vertical scroll position is nonzero; read by shouldScroll.
     */
    private boolean mScrollRecyclerView;
    private EditText mSearchAllApps;
    private View mSearchBarBg;
    private View.OnLayoutChangeListener mSearchBarLayoutChangeListener;
    private AppsSearchBarContainer mSearchBarView;
    private ImageView mSearchFieldBg;
    private SearchPlusView mSearchPlusView;
    private SharedPreferences mSearchPlusPreference;
    /**
     * True while the search bar is empty, so afterTextChanged swaps the back and voice buttons
     * only on the first typed character instead of on every edit.
     */
    private boolean mUpdateAppsActionBarLayout;
    private ImageView mVoice;

    static {
        sVoiceServiceAvailable = false;
    }

    /**
     * Reads the fade offset and duration from resources and registers the preference listener; the
     * listener stays registered until the panel detaches from its window and
     * detachedSearchViewFromWindow removes it.
     */
    SearchViewController(Launcher launcher) {
        mIsScoutEnable = true;
        mHint = "";
        mAppsDrawerEnabled = false;
        mLauncher = launcher;
        mHandler = new Handler();
        mFeatureManager = LauncherAppState.getInstance(mLauncher).getDynamicFeatureManager();
        Resources resources = mLauncher.getResources();
        mFadeTranslationY = (float) resources.getDimensionPixelSize(R.dimen.app_category_fade_translation_y);
        mDuration = resources.getInteger(R.integer.app_category_fade_animation_duration);
        mUpdateAppsActionBarLayout = true;
        mSearchPlusPreference = PreferenceUtil.getInstance(mLauncher).getPreferences();
        // Ignores every key while the feature is unavailable; otherwise the key is mapped to an
        // index: 0 for "is_first_time", 1 for "is_user_accepted_consent", 2 for "is_scout_enable",
        // and -1 for anything else, which changes nothing.
        mOnSharedPreferenceChangeListener = (sharedPreferences, key) -> {
            Log.d(SearchViewController.TAG, "keyChange# key: " + key);
            if (!searchViewAvailable()) {
                return;
            }
            int keyIndex = -1;
            // Each branch compares key.hashCode() with a constant and then confirms the exact key
            // with equals, so a different key sharing a hash still leaves the index at -1.
            switch (key.hashCode()) {
                case -1723185119:
                    if (key.equals("is_user_accepted_consent")) keyIndex = 1;
                    break;
                case -223724839:
                    if (key.equals("is_scout_enable")) keyIndex = 2;
                    break;
                case 2144579889:
                    if (key.equals("is_first_time")) keyIndex = 0;
                    break;
                default:
                    break;
            }
            // Shows the badge and hides the search action button for as long as the panel still
            // reports a first-time user.
            if (keyIndex == 0) {
                setupNewView(mSearchPlusView.isFirstTime());
                mAppsSearchAction.setVisibility(mSearchPlusView.isFirstTime() ? View.INVISIBLE : View.VISIBLE);
            } else if (keyIndex == 1) {
                mSearchBarView.setOptionsDescription(mLauncher.getString(R.string.label_option_icon));
                mAppsSearchBack.setContentDescription(mLauncher.getString(R.string.label_search_icon));
                mVoice.setContentDescription(mLauncher.getString(R.string.label_mic_icon));
                PreferenceUtil instance = PreferenceUtil.getInstance(mLauncher);
                boolean needsSave = false;
                for (String permission : PermissionUtil.APP_PERMISSIONS) {
                    if (sharedPreferences.getBoolean(permission, false)) {
                        if (permission.equalsIgnoreCase("android.permission.WRITE_EXTERNAL_STORAGE")) {
                            PreferencesHelper.setPermissionRequested(mLauncher, "android.permission.READ_EXTERNAL_STORAGE");
                        }
                        PreferencesHelper.setPermissionRequested(mLauncher, permission);
                    } else {
                        instance.put(permission, PreferencesHelper.hasPermissionRequested(mLauncher, permission));
                        needsSave = true;
                    }
                }
                // Saves once after the loop, and only when at least one value was copied into the
                // panel's preferences.
                if (needsSave) {
                    instance.save();
                }
                // The mic button is shown only for a user the panel reports as onboarded.
                setupVoice(mSearchPlusView.isUserOnBoarded());
            } else if (keyIndex == 2) {
                mIsSettingsChanged = !mIsSettingsChanged;
                mIsScoutEnable = PreferenceUtil.getInstance(mLauncher).getBoolean(key, true);
                // Icons are left alone while the search bar has focus, so an active search keeps
                // its current icon until the next update.
                if (!mSearchBarView.hasFocus()) {
                    if (mIsScoutEnable) {
                        mAppsSearchBack.setImageResource(R.drawable.ic_search);
                        mAppsSearchBack.setColorFilter(ColorUtils.getAttrColor(mLauncher, R.attr.opAccentColor));
                    }
                    // Alpha 0 together with INVISIBLE hides the icon but keeps its layout space,
                    // so the hint does not shift.
                    mAppsSearchBack.setAlpha(mIsScoutEnable ? 1.0f : 0.0f);
                    mAppsSearchBack.setVisibility(mIsScoutEnable ? View.VISIBLE : View.INVISIBLE);
                    mSearchBarView.setHint(mIsScoutEnable);
                    mSearchBarView.setHintTextColor(false);
                }
            }
            Log.d(SearchViewController.TAG, "SearchViewController: searchViewEnable: " + searchViewEnable(mLauncher));
        };
        mSearchPlusPreference.registerOnSharedPreferenceChangeListener(mOnSharedPreferenceChangeListener);
    }

    /**
     * Runs only where the feature is available: initializes the panel library, then probes for a
     * speech recognizer. An exception during the probe is printed and leaves the voice flag false.
     */
    public static void applicationCreated(Context context) {
        if (searchViewAvailable(context)) {
            SearchPlusApp.init(context);
            try {
                sVoiceServiceAvailable = new Intent("android.speech.action.RECOGNIZE_SPEECH").resolveActivity(context.getPackageManager()) != null;
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.d(TAG, "applicationCreated: VoiceServiceAvailable: " + sVoiceServiceAvailable + " , searchViewEnable: " + searchViewEnable(context));
        }
    }

    /**
     * Computes the result once and caches it. On the two listed platforms an India ROM gives true,
     * and otherwise a specific rf_version must pair with an India region; any other platform
     * depends on the region alone. The result survives only if the global SKU feature is also
     * supported. Example: platform "msmnile", not an India ROM, rf_version "TDD_FDD_In_All",
     * region India and global SKU gives true; the same device without global SKU gives false.
     */
    private static boolean isIndiaRomOnLegacyDevices(Context context) {
        if (!sInitializeAvailable) {
            Log.d(TAG, "Checking for legacy types - Start");
            try {
                String platform = SystemPropertiesNative.get("ro.board.platform");
                if (("sdm845".equals(platform) || "msmnile".equals(platform))) {
                    Log.d(TAG, "verifying for 6 and 7 series");
                    if (SkuHelper.isIndiaROM()) {
                        sIndiaRomOnLegacyDevices = true;
                    } else {
                        String rfVersion = SystemPropertiesNative.get("ro.rf_version");
                        Log.d(TAG, "rfVersion = " + rfVersion);
                        if ("sdm845".equals(platform) && "TDD_FDD_Ch_In_All".equals(rfVersion)) {
                            sIndiaRomOnLegacyDevices = RegionHelper.isIndia(context);
                        } else if ("msmnile".equals(platform) && "TDD_FDD_In_All".equals(rfVersion)) {
                            sIndiaRomOnLegacyDevices = RegionHelper.isIndia(context);
                        }
                    }
                } else {
                    sIndiaRomOnLegacyDevices = RegionHelper.isIndia(context);
                }
                Log.d(TAG, "isIndia: " + sIndiaRomOnLegacyDevices);
                boolean isGlobalSku = ReflectUtil.isFeatureSupported("OP_FEATURE_SKU_GLOBAL");
                Log.d(TAG, "isGlobalSku: " + isGlobalSku);
                // Equivalent to ANDing the region result with the global SKU flag.
                if (!sIndiaRomOnLegacyDevices || !isGlobalSku) {
                    sIndiaRomOnLegacyDevices = false;
                }
            } catch (Exception e) {
                Log.e(TAG, "Error occurred", e);
                e.printStackTrace();
            }
            sInitializeAvailable = true;
            Log.d(TAG, "isIndiaRomOnLegacyDevices: " + sIndiaRomOnLegacyDevices);
            Log.d(TAG, "Checking for legacy types - End");
        }
        return sIndiaRomOnLegacyDevices || externalSettingsAvailable(context);
    }

    /**
     * Counts as shown once the introduction has recorded itself or the first-time flag has been
     * cleared.
     */
    public static boolean introducingSearchViewShown(Context context) {
        return IntroducingSearchView.introducingSearchViewShown(context) || !firstTime(context);
    }

    private boolean searchViewAvailable() {
        return searchViewAvailable(mLauncher);
    }

    /**
     * Devices that support the India SKU decide by ROM alone; all others fall back to the cached
     * legacy-device check. Almost every gate in this class goes through here.
     */
    public static boolean searchViewAvailable(Context context) {
        if (DeviceHelper.isIndiaSkuSupports()) {
            return SkuHelper.isIndiaROM();
        }
        return isIndiaRomOnLegacyDevices(context);
    }

    /**
     * The back arrow appears only when requested and the app drawer feature is on. In every other
     * case the search icon is restored, but only when search is enabled; otherwise the icon is
     * left as it was. The arrow's tint follows the dark or light theme.
     */
    public void changeSearchBackButton(boolean showBackButton) {
        if (searchViewAvailable()) {
            boolean isAppDrawerEnable = LauncherAppState.getInstance(mLauncher.getApplicationContext()).getDynamicFeatureManager().isAppDrawerEnable();
            boolean searchViewEnable = searchViewEnable(mLauncher.getApplicationContext());
            if (!showBackButton || !isAppDrawerEnable) {
                if (searchViewEnable) {
                    mAppsSearchBack.setImageResource(R.drawable.ic_search);
                    mAppsSearchBack.setContentDescription(mLauncher.getString(R.string.label_search_icon));
                    mAppsSearchBack.setColorFilter(ColorUtils.getAttrColor(mLauncher, R.attr.opAccentColor));
                }
            } else {
                mAppsSearchBack.setImageResource(R.drawable.ic_arrow_back);
                mAppsSearchBack.setContentDescription(mLauncher.getString(R.string.label_back_icon));
                ImageView imageView = mAppsSearchBack;
                Launcher launcher = mLauncher;
                imageView.setColorFilter(launcher.getColor(Themes.isDarkTheme(launcher.getApplicationContext()) ? R.color.oneplus_contorl_icon_color_active_dark : R.color.oneplus_contorl_icon_color_active_light));
            }
        }
    }

    public void setAppDrawerEnabled(boolean enabled) {
        mAppsDrawerEnabled = enabled;
    }

    /**
     * Both consent and the scout preference are needed; each one already returns false when the
     * feature is unavailable.
     */
    public static boolean searchViewEnable(Context context) {
        return userAcceptedConsent(context) && scoutEnable(context);
    }


    /**
     * Defaults to true, so a user with no stored value counts as first-time.
     */
    public static boolean firstTime(Context context) {
        return searchViewAvailable(context) && PreferenceUtil.getInstance(context).getBoolean("is_first_time", true);
    }

    /**
     * Defaults to false: consent must have been stored explicitly.
     */
    public static boolean userAcceptedConsent(Context context) {
        return searchViewAvailable(context) && PreferenceUtil.getInstance(context).getBoolean("is_user_accepted_consent", false);
    }

    /**
     * Defaults to true: scout stays on unless turned off.
     */
    public static boolean scoutEnable(Context context) {
        return searchViewAvailable(context) && PreferenceUtil.getInstance(context).getBoolean("is_scout_enable", true);
    }

    /**
     * Asks the panel instead of the preferences, so it needs mSearchPlusView, which exists only
     * after inflateSearchView has run with the feature available.
     */
    private boolean userAcceptedConsent() {
        return searchViewAvailable(mLauncher) && mSearchPlusView.isUserOnBoarded();
    }

    /**
     * sVoiceServiceAvailable is filled in by applicationCreated; before that call this returns
     * false.
     */
    public static boolean canDisplayVoiceBtn(Context context) {
        return userAcceptedConsent(context) && scoutEnable(context) && sVoiceServiceAvailable;
    }

    /**
     * Either opens onboarding with launch source 0 or, when the introduction was just closed,
     * shows the "new" badge instead.
     */
    public void onIntroducingSearchDismiss(boolean openOnBoarding) {
        if (openOnBoarding) {
            openOnBoardingUiBySearchBar(0);
        } else {
            setupNewView(true);
        }
    }

    /**
     * Returns true whenever the drawer is in all-apps and the user is first-time, even when
     * onboarding is not started because the state is still changing, so the caller treats the tap
     * as handled in both cases.
     */
    public boolean openOnBoardingUiBySearchBar(int launchFrom) {
        if (searchViewAvailable(mLauncher) && mLauncher.isInState(LauncherState.ALL_APPS) && mSearchPlusView.isFirstTime()) {
            if (mLauncher.getStateManager().getCurrentStableState() == LauncherState.ALL_APPS) {
                openOnBoardingUi(launchFrom);
            }
            return true;
        }
        return false;
    }

    /**
     * Starts onboarding with a scale-fade transition. The runnable is passed to the animation
     * options with mHandler and clears focus from the search bar if it still has it.
     */
    public void openOnBoardingUi(int launchFrom) {
        Runnable runnable = () -> {
            if (mSearchBarView.hasFocus()) {
                mSearchBarView.clearFocus();
            }
        };
        Intent intent = new Intent(mLauncher, OnBoardingActivity.class);
        intent.putExtra("searchplus:launch_from", launchFrom);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        Bundle bundle = ActivityOptionsCompat.makeCustomAnimation(mLauncher, R.anim.enter_scale_fade_in, R.anim.enter_scale_fade_out, runnable, mHandler).toBundle();
        mLauncher.startActivity(intent, bundle);
    }

    /**
     * Builds the panel hidden (GONE) and adds it under the search container, adds a background
     * strip, registers this controller for callbacks, and sets up the repositories and the icon
     * bridge used by the search results.
     */
    void inflateSearchView(AllAppsContainerView allAppsContainerView, SpringRelativeLayout springRelativeLayout) {
        if (searchViewAvailable()) {
            mAllApps = springRelativeLayout;
            mAppsView = allAppsContainerView;
            mAllAppsSearchPlusView = (AllAppsSearchPlusView) LayoutInflater.from(mLauncher).inflate(R.layout.all_apps_search_screen, null, false);
            mAllAppsSearchPlusView.setVisibility(View.GONE);
            mAllAppsSearchPlusView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View view) {

                }

                @Override
                public void onViewDetachedFromWindow(View view) {
                    // Removes itself first so the cleanup runs only once, then drops the callbacks
                    // and the preference listener.
                    SearchViewController.this.mAllAppsSearchPlusView.removeOnAttachStateChangeListener(this);
                    SearchViewController.this.detachedSearchViewFromWindow();
                }
            });
            // The panel sits under the search container.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.BELOW, R.id.search_container_all_apps);
            mAllApps.addView(mAllAppsSearchPlusView, layoutParams);
            mSearchPlusView = mAllAppsSearchPlusView.findViewById(R.id.searchView);
            // Reacts only when the scroll position moves between zero and nonzero, so the flag is
            // written and logged once per change.
            mSearchPlusView.addScrollListener((view, scrollX, scrollY, oldScrollX, oldScrollY) -> {
                boolean canScroll = scrollY != 0;
                if (mScrollRecyclerView != canScroll) {
                    mScrollRecyclerView = canScroll;
                    Log.d(SearchViewController.TAG, (mScrollRecyclerView ? "Can" : "Can't") + " scroll recycler view of search plus");
                }
            });
            mFilterView = mAllAppsSearchPlusView.findViewById(R.id.rvFilters);
            mSearchBarBg = new View(mLauncher);
            // The background fills the strip above the panel. Index 0 puts it behind every other
            // child.
            RelativeLayout.LayoutParams searchBarBgParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            searchBarBgParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            searchBarBgParams.addRule(RelativeLayout.ABOVE, mAllAppsSearchPlusView.getId());
            mSearchBarBg.setLayoutParams(searchBarBgParams);
            mAllApps.addView(mSearchBarBg, 0);
            // Paired with unRegisterSearchPlusCallbacks in detachedSearchViewFromWindow.
            mSearchPlusView.registerSearchPlusCallbacks(this);
            // For a first-time user, search history starts off when the launcher's own
            // recent-search setting is off.
            if (mSearchPlusView.isFirstTime() && !PreferencesHelper.allAppsRecentSearchEnable(mLauncher)) {
                mSearchPlusView.setHistoryEnable(false);
            }
            IntroducingSearchView.setIntroductionValueToUserConsent(mLauncher);
            // Registers GridCardHolder as the maker for card type 101.
            CardFactory.get().addMaker(101, GridCardHolder::new);
            mAppRepo = new AppRepo(mLauncher.getApplicationContext());
            mRecentAppRepo = new RecentAppRepo(mLauncher.getApplicationContext());
            // adding app repo and recent app repo ...
            RepoFactory.get().addRepo(mAppRepo, mRecentAppRepo);
            mAppIconLoader = AppIconLoader.get(mLauncher.getApplicationContext());
            // Lets the panel's icon loader reuse launcher icons: app icons come from the
            // launcher's icon cache for the current user, and shortcut icons are drawn with a
            // LauncherIcons taken from obtain and handed back with recycle once the bitmap exists.
            mAppIconLoader.setAppIconCache(new AppIconLoader.IAppIconCache() {
                @Override
                public Bitmap getIcon(Intent intent) {
                    return LauncherAppState.getInstance(mLauncher).getAssetCache().getIcon(intent, android.os.Process.myUserHandle()).icon;
                }

                @Override
                public Bitmap getShortcutIcon(ShortcutInfo shortcutInfo) {
                    LauncherIcons createIconBitmap = LauncherIcons.obtain(mLauncher);
                    Bitmap bitmap = createIconBitmap.createShortcutIcon(shortcutInfo, true).icon;
                    createIconBitmap.recycle();
                    return bitmap;
                }
            });
        }
    }

    /**
     * Must run after inflateSearchView, because it uses mAppsView and mSearchPlusView. It fetches
     * the search bar and its child views from the container, sets up the voice button and the
     * introduction view, and reloads the scout preference.
     */
    void parentFinishInflate() {
        if (searchViewAvailable()) {
            boolean needsLayoutListener = true;
            mSearchBarView = mAppsView.getSearchView();
            mHeader = mAppsView.getFloatingHeaderView();
            mSearchFieldBg = mAppsView.findViewById(R.id.search_bg);
            mAppsSearchBack = mAppsView.findViewById(R.id.search_back);
            mAppsSearchAction = mAppsView.findViewById(R.id.search_action);
            mSearchAllApps = mAppsView.findViewById(R.id.search_all_apps);
            if (!introducingSearchViewShown(mLauncher) || !mSearchPlusView.isFirstTime()) {
                needsLayoutListener = false;
            }
            if (needsLayoutListener) {
                ViewTreeObserver viewTreeObserver = mAppsSearchAction.getViewTreeObserver();
                viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (viewTreeObserver.isAlive()) {
                            viewTreeObserver.removeOnGlobalLayoutListener(this);
                        } else {
                            mAppsSearchAction.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    }
                });
            }
            // setupVoice is what looks up mVoice, so it has to run before the content description
            // below is set on it.
            setupVoice(mSearchPlusView.isUserOnBoarded());
            mIntroducingSearchView = new IntroducingSearchView(mLauncher, this);
            mIsScoutEnable = PreferenceUtil.getInstance(mLauncher).getBoolean("is_scout_enable", true);
            // The accessibility descriptions are set only after consent; otherwise the preference
            // listener sets them once consent arrives.
            if (userAcceptedConsent(mLauncher)) {
                mSearchBarView.setOptionsDescription(mLauncher.getString(R.string.label_option_icon));
                mAppsSearchBack.setContentDescription(mLauncher.getString(R.string.label_search_icon));
                mVoice.setContentDescription(mLauncher.getString(R.string.label_mic_icon));
            }
        }
    }

    /**
     * Applies a scout-setting change only on resume: it clears the query and resets the voice
     * button, then animates from the current view to the one the new setting implies. With the app
     * drawer feature on, the tag animation plays after the panel animation. Example: scout turned
     * off while in search mode gives inSearchMode true and scout false, so the panel fades out
     * (searchMode false) and the tag animator receives true.
     */
    public void onLauncherResume() {
        boolean inSearchMode = false;
        if (mIsSettingsChanged) {
            if (mLauncher.isInState(LauncherState.ALL_APPS) && mAppsView.isSearchMode()) {
                inSearchMode = true;
            }
            mSearchBarView.setText("");
            mSearchPlusView.searchQuery("", false);
            setupVoice(mIsScoutEnable);
            mSearchPlusView.setSearchMode(inSearchMode && mIsScoutEnable);
            AnimatorSet animatorSet = new AnimatorSet();
            if (mFeatureManager.isAppDrawerEnable()) {
                animatorSet.play(mAppsView.getAppTagsAnimationManager().getAnimator(inSearchMode && !mIsScoutEnable, false)).after(getAnimatorInternal(inSearchMode && mIsScoutEnable, false));
            } else {
                animatorSet.play(getAnimatorInternal(inSearchMode && mIsScoutEnable, true));
            }
            mAppsView.startSwitchSearchAnimation(animatorSet, true);
        }
        // The null check covers launches where the panel was never inflated because the feature is
        // unavailable.
        if (mSearchPlusView != null && mIsScoutEnable) {
            mSearchPlusView.onResume();
        }
        mIsSettingsChanged = false;
    }

    /**
     * Looks up the mic button on first use. While no speech recognizer exists it changes nothing.
     * When enabled, the button has two roles: with an empty bar it starts speech recognition with
     * request code 100, which onActivityResult expects; with text it clears the bar, reopens the
     * keyboard and restores the last hint from the panel.
     */
    private void setupVoice(boolean enabled) {
        View.OnClickListener clickListener;
        if (mVoice == null) {
            mVoice = mAppsView.findViewById(R.id.search_voice);
        }
        if (sVoiceServiceAvailable) {
            mVoice.setVisibility(enabled ? View.VISIBLE : View.GONE);
            if (enabled) {
                clickListener = view -> {
                    if (TextUtils.isEmpty(mSearchBarView.getText())) {
                        try {
                            Intent intent = new Intent("android.speech.action.RECOGNIZE_SPEECH");
                            intent.putExtra("android.speech.extra.LANGUAGE_MODEL", "en-US");
                            // Up to 50 candidates are requested, but onActivityResult uses only
                            // the first.
                            intent.putExtra("android.speech.extra.MAX_RESULTS", 50);
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("is-proxy-require", false);
                            mLauncher.startActivityForResult(intent, 100, bundle);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        mSearchBarView.setText("");
                        mAppsView.getSearchUiManager().getKeyboard().show();
                        mSearchBarView.setHint(SearchViewController.this.mHint);
                    }
                };
            } else {
                // A null listener leaves the hidden button with no click action.
                clickListener = null;
            }
            mVoice.setOnClickListener(clickListener);
        }
    }

    public void setupNewView(boolean show) {
        setupNewView(show, false);
    }

    /**
     * Places the "new" badge right of the centered hint. The badge is inflated lazily and measured
     * with unspecified specs, so its size is known before placement. Hiding removes the view and
     * its layout listener and drops the reference, so the next show inflates a fresh badge.
     */
    private void setupNewView(boolean show, boolean forceUpdate) {
        RelativeLayout.LayoutParams layoutParams;
        if (mNewView == null) {
            mNewView = (RoundedCornerTextView) LayoutInflater.from(mLauncher).inflate(R.layout.all_apps_search_plus_new, null, false);
            mNewView.measure(0, 0);
        }
        boolean attached = mNewView.getParent() != null;
        if (!show) {
            if (attached) {
                mAllApps.removeView(mNewView);
            }
            if (mSearchBarLayoutChangeListener != null) {
                Log.d(TAG, "NewView: removing layoutChange");
                mSearchBarView.removeOnLayoutChangeListener(mSearchBarLayoutChangeListener);
            }
            mNewView = null;
        } else if (!attached || forceUpdate) {
            int dimensionPixelSize = mLauncher.getResources().getDimensionPixelSize(R.dimen.op_control_margin_space2);
            layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Start margin = half the parent width + min(half the width of the hint padded with
            // four spaces, half the field width) + spacing. Example: parent 1080, padded hint 300,
            // field 800, spacing 16 gives 540 + min(150, 400) + 16 = 706.
            int min = Math.min(Math.round(mSearchAllApps.getPaint().measureText("    " + mSearchAllApps.getHint().toString()) / 2.0f), (int) (((float) mSearchAllApps.getMeasuredWidth()) / 2.0f));
            layoutParams.setMarginStart((mAllApps.getMeasuredWidth() / 2) + min + dimensionPixelSize);
            // Centers the badge vertically on the text field. Example: bar top 40, field top 10,
            // field height 120, badge height 60 gives 40 + 10 + 30 = 80.
            layoutParams.topMargin = mSearchBarView.getTop() + mSearchAllApps.getTop() + Math.round((mSearchAllApps.getMeasuredHeight() - mNewView.getMeasuredHeight()) / 2.0f);
            Log.d(TAG, "NewView: marginTop = " + layoutParams.topMargin + ", marginStart = " + layoutParams.getMarginStart());
            if (!attached) {
                mAllApps.addView(mNewView, layoutParams);
                // Moves the badge again whenever the search bar's top changes while the user is
                // still first-time.
                mSearchBarLayoutChangeListener = (view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
                    Log.d(SearchViewController.TAG, "NewView#ViewChanges top= " + top + " oldTop= " + oldTop);
                    if (top != oldTop && mSearchPlusView.isFirstTime()) {
                        Log.d(SearchViewController.TAG, "NewView#ViewChanges " + view.getClass().getName());
                        setupNewView(true, true);
                    }
                };
                mSearchBarView.addOnLayoutChangeListener(mSearchBarLayoutChangeListener);
            } else {
                mNewView.setLayoutParams(layoutParams);
            }
        }
    }

    public RoundedCornerTextView getNewView() {
        return mNewView;
    }

    /**
     * Needs both consent and scout. Request code 100 is the voice request from setupVoice; any
     * other code goes to the panel. From a successful voice result, only the first candidate is
     * used: it switches the icon to the back arrow, runs the query and logs a search of type "1".
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (userAcceptedConsent() && mIsScoutEnable) {
            if (requestCode != 100) {
                mSearchPlusView.onActivityResult(requestCode, resultCode, data);
            } else if (resultCode == Activity.RESULT_OK) {
                ArrayList<String> results = data.getStringArrayListExtra("android.speech.extra.RESULTS");
                if (results != null && !results.isEmpty()) {
                    changeSearchBackButton(true);
                    setManualQuery(results.get(0));
                    QMDMLogger.getInstance(mLauncher.getApplicationContext()).logEvent("Searchplus_search", "search_type", "1");
                }
            }
        }
    }

    /**
     * The text is written only when the animation ends, so the panel is already showing when the
     * query arrives. The animation is skipped (zero duration) if the panel is already visible, and
     * the cursor is placed at the end of the query.
     */
    private void setManualQuery(final String query) {
        if (userAcceptedConsent() && mIsScoutEnable) {
            AnimatorListenerAdapter animatorListenerAdapter = new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    mSearchBarView.setText(query);
                    mSearchBarView.setSelection(query.length());
                }
            };
            // getAnimator returns null without consent or scout. Here both are already checked.
            Animator animator = getAnimator(true, mSearchPlusView.getVisibility() != View.VISIBLE);
            animator.addListener(animatorListenerAdapter);
            animator.start();
        }
    }

    /**
     * Chooses at most one UI. First comes the manage-storage dialog for an onboarded user who was
     * not yet asked, hiding the keyboard when it is shown. Next comes the introduction if it was
     * never shown and showIntroduction is true. Last, with showIntroduction false, comes
     * onboarding. The result tells the caller whether something was shown or the tap was consumed.
     */
    boolean showSearchViewLayouts(boolean showIntroduction) {
        if (searchViewAvailable() || !this.mIsScoutEnable) {
            if (mSearchPlusView != null && !mSearchPlusView.isFirstTime() && mSearchPlusView.isUserOnBoarded() && !mSearchPlusView.isManageStoragePermissionAsked()) {
                if (mSearchPlusView.showManageStoragePermissionDialog()) {
                    mSearchBarView.getKeyboard().hideKeyboard();
                    return true;
                }
                return false;
            }
            if (!introducingSearchViewShown(mLauncher) && showIntroduction) {
                int[] location = new int[2];
                View searchView = mLauncher.getAppsView().getSearchView();
                searchView.getLocationInWindow(location);
                // Vertical position for the introduction: the search view's window y, plus its
                // height, plus a margin. Example: y 200, height 120, margin 24 gives 344.
                int measuredHeight = location[1] + searchView.getMeasuredHeight() + this.mLauncher.getResources().getDimensionPixelOffset(R.dimen.oneplus_contorl_layout_margin_top1);
                setupNewView(mSearchPlusView.isFirstTime());
                return this.mIntroducingSearchView.show(this.mLauncher, measuredHeight);
            } else if (!showIntroduction) {
                return openOnBoardingUiBySearchBar(0);
            }
        }
        return false;
    }

    /**
     * Dismisses only while the introduction has not yet been recorded as shown;
     * mIntroducingSearchView exists only after parentFinishInflate.
     */
    void dismissIntroducingSearchView() {
        if (searchViewAvailable()) {
            if (!introducingSearchViewShown(mLauncher)) {
                mIntroducingSearchView.dismiss(false);
            }
        }
    }

    public void dismissSearchViewLayouts() {
        dismissIntroducingSearchView();
        if (mSearchPlusView != null) {
            mSearchPlusView.dismissSearchViewLayouts();
        }
    }

    /**
     * Uses the bottom window inset as the panel's bottom padding and zeroes its horizontal
     * padding.
     */
    public void setInsets(Rect rect) {
        if (userAcceptedConsent()) {
            mSearchPlusView.setPadding(0, mSearchPlusView.getPaddingTop(), 0, rect.bottom);
        }
    }

    void setupHeader(int offset) {
        if (userAcceptedConsent()) {
            mSearchPlusView.setPadding(mSearchPlusView.getPaddingLeft(), 0, mSearchPlusView.getPaddingRight(), mSearchPlusView.getPaddingBottom());
        }
    }

    /**
     * Returns true only when the touch lands on the filter row and that row is not showing its
     * first item completely. With any other layout manager, or with the row at its start, it
     * returns false.
     */
    boolean interceptTouchesToHiddenSpace(MotionEvent motionEvent) {
        if (userAcceptedConsent() && this.mIsScoutEnable) {
            RecyclerView.LayoutManager layoutManager = mFilterView.getLayoutManager();
            if ((layoutManager instanceof LinearLayoutManager) && mLauncher.getDragLayer().isEventOverView(mFilterView, motionEvent) && ((LinearLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition() != 0) {
                return true;
            }
            return false;
        }
        return false;
    }

    boolean shouldScroll() {
        // True only while the panel is visible and scrolled away from the top.
        return userAcceptedConsent() && mAllAppsSearchPlusView.getVisibility() == View.VISIBLE && mScrollRecyclerView;
    }

    View getSearchBarBg() {
        return mSearchBarBg;
    }

    /**
     * Returns null unless the panel is the visible content, so callers fall back to the app list.
     */
    View getContentView() {
        if (userAcceptedConsent() && this.mIsScoutEnable && mAllAppsSearchPlusView.getVisibility() == View.VISIBLE) {
            return mAllAppsSearchPlusView;
        }
        return null;
    }

    /**
     * The return value tells the caller whether the panel took the query; on false the caller must
     * handle it itself.
     */
    boolean setLastSearchQuery(String query, boolean submit) {
        if (!userAcceptedConsent() || !mIsScoutEnable) {
            return false;
        }
        mSearchPlusView.searchQuery(query, submit);
        return true;
    }

    boolean interceptSearchResultsChanged() {
        return userAcceptedConsent() && mIsScoutEnable;
    }

    boolean suppressAdapter() {
        // In search mode with the panel active, the drawer adapter is suppressed when the app
        // drawer feature is on or when there is query text. Example: feature off and empty query
        // gives false, so the regular adapter stays in use.
        if (userAcceptedConsent() && this.mIsScoutEnable && mAppsView != null && mAppsView.isSearchMode()) {
            return mFeatureManager.isAppDrawerEnable() || !TextUtils.isEmpty(mSearchBarView.getText());
        }
        return false;
    }

    public void setSearchMode(boolean searchMode) {
        if (userAcceptedConsent() && mIsScoutEnable) {
            mSearchPlusView.setSearchMode(searchMode);
        }
    }

    public void trackLaunchType(boolean launchedFromSearch) {
        if (mSearchPlusView != null && userAcceptedConsent() && mIsScoutEnable) {
            mSearchPlusView.trackLaunchType(launchedFromSearch);
        }
    }

    /**
     * Returns null without consent or scout, so callers must check before starting it.
     */
    public Animator getAnimator(boolean searchMode, boolean animate) {
        if (userAcceptedConsent() && mIsScoutEnable) {
            return getAnimatorInternal(searchMode, animate);
        }
        return null;
    }

    /**
     * One 0-to-1 animator drives two groups in opposite directions. Entering search mode, the app
     * list and header fade to 0 and slide down by mFadeTranslationY while the panel fades in and
     * slides up to 0; leaving reverses this. Start alphas come from the current values, so an
     * interrupted switch continues from where it stopped. Example: entering with list alpha 1 at
     * progress 0.25 gives list alpha 0.75, list offset 0.25 and panel offset 0.75 of
     * mFadeTranslationY.
     */
    private Animator getAnimatorInternal(boolean searchMode, boolean animate) {
        float containerEndAlpha;
        float searchPlusViewEndAlpha;
        // Cancelling first leaves only one switch animation running, so two of them never write
        // the same properties.
        if (this.mAnimator != null && this.mAnimator.isStarted()) {
            this.mAnimator.cancel();
        }
        final View container = mAppsView.getRecyclerViewContainer();
        final float containerEndTransY = searchMode ? mFadeTranslationY : 0.0f;
        float containerStartAlpha = container.getAlpha();
        if (searchMode) {
            containerEndAlpha = 0.0f;
        } else {
            containerEndAlpha = 1.0f;
        }
        final float searchPlusViewEndTransY = searchMode ? 0.0f : mFadeTranslationY;
        final float searchPlusViewStartAlpha = mAllAppsSearchPlusView.getAlpha();
        if (searchMode) {
            searchPlusViewEndAlpha = 1.0f;
        } else {
            searchPlusViewEndAlpha = 0.0f;
        }
        // On start of a leave, the header is rebuilt and the list jumps to the offset it slides
        // back from. On end, every view is pinned to its final values, including when the duration
        // was zero.
        AnimatorListenerAdapter listener = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animator) {
                if (!searchMode) {
                    mAppsView.setupHeader();
                    container.setTranslationY(mFadeTranslationY);
                }
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (searchMode) {
                    mAppsView.setupHeader();
                    mAppsView.getApps().onAppsUpdated();
                }
                // The list always ends at offset 0, even on entering search mode, where it has
                // faded to 0 alpha.
                container.setTranslationY(0.0f);
                // Visible tag tips keep the list fully transparent whatever its end alpha.
                container.setAlpha(getTipsVisibility(mAppsView) ? 0.0f : containerEndAlpha);
                if (mHeader != null) {
                    mHeader.setTranslationY(containerEndTransY);
                    mHeader.setAlpha(containerEndAlpha);
                }
                mAllAppsSearchPlusView.setTranslationY(searchPlusViewEndTransY);
                mAllAppsSearchPlusView.setAlpha(searchPlusViewEndAlpha);
                mSearchBarBg.setAlpha(searchPlusViewEndAlpha);
                AlphaUpdateListener.updateVisibility(mSearchBarBg);
            }
        };
        this.mAnimator = ValueAnimator.ofFloat(new float[]{0.0f, 1.0f});
        this.mAnimator.addUpdateListener(valueAnimator -> {
            float progress = ((Float) valueAnimator.getAnimatedValue()).floatValue();
            float containerAlpha = containerStartAlpha + ((containerEndAlpha - containerStartAlpha) * progress);
            boolean tipsVisibility = getTipsVisibility(mAppsView);
            container.setAlpha(tipsVisibility ? 0.0f : containerAlpha);
            AlphaUpdateListener.updateVisibility(container);
            if (!searchMode) {
                container.setTranslationY((1.0f - progress) * mFadeTranslationY);
            } else {
                container.setTranslationY(mFadeTranslationY * progress);
            }
            if (mHeader != null) {
                mHeader.setAlpha(containerAlpha);
                if (!searchMode) {
                    mHeader.setTranslationY((1.0f - progress) * mFadeTranslationY);
                } else {
                    mHeader.setTranslationY(mFadeTranslationY * progress);
                }
                AlphaUpdateListener.updateVisibility(mHeader);
            }
            float searchPlusViewAlpha = searchPlusViewStartAlpha + ((searchPlusViewEndAlpha - searchPlusViewStartAlpha) * progress);
            if (searchMode) {
                mAllAppsSearchPlusView.setTranslationY((1.0f - progress) * mFadeTranslationY);
            } else {
                mAllAppsSearchPlusView.setTranslationY(progress * mFadeTranslationY);
            }
            mAllAppsSearchPlusView.setAlpha(searchPlusViewAlpha);
            AlphaUpdateListener.updateVisibility(mAllAppsSearchPlusView);
        });
        this.mAnimator.addListener(listener);
        this.mAnimator.setInterpolator(Interpolators.PATH_4_0_3_1);
        // A duration of 0 jumps straight to the end values, and the start and end callbacks still
        // run.
        this.mAnimator.setDuration(animate ? (long) mDuration : 0);
        return this.mAnimator;
    }

    /**
     * Counts as visible only when the tag view reports its tips and is fully opaque; a tag view
     * that is still fading does not count.
     */
    private boolean getTipsVisibility(AllAppsContainerView allAppsContainerView) {
        return allAppsContainerView.getAppTagView().getAppTagTipsVisibility() && allAppsContainerView.getAppTagView().getAlpha() == 1.0f;
    }

    /**
     * A user who has not onboarded gets no options menu; the click is logged and false is
     * returned, so the caller handles the menu itself.
     */
    public boolean createSearchAction(PopupMenu popupMenu, boolean showOptions) {
        if (searchViewAvailable(mLauncher)) {
            if (!mSearchPlusView.isUserOnBoarded()) {
                QMDMLogger.getInstance(mLauncher.getApplicationContext()).logEvent("searchplus_threedots_click", "three_dots_click", "0");
                return false;
            }
            mSearchPlusView.showSearchOptions(popupMenu, showOptions);
            return true;
        }
        return false;
    }

    /**
     * An empty query restores the search icon and mic, and the back click goes to the search bar
     * only when the drawer is enabled. The first non-empty edit turns the mic into a clear button,
     * which setupVoice's listener handles, and updates the back button. Every non-empty edit logs
     * a search of type "0".
     */
    public void afterTextChanged(Editable editable) {
        if (userAcceptedConsent()) {
            if (TextUtils.isEmpty(editable)) {
                mAppsSearchBack.setOnClickListener(mAppsDrawerEnabled ? mSearchBarView : null);
                mAppsSearchBack.setContentDescription(mLauncher.getString(R.string.label_search_icon));
                mVoice.setImageResource(R.drawable.ic_voice);
                mVoice.setContentDescription(mLauncher.getString(R.string.label_mic_icon));
                mUpdateAppsActionBarLayout = true;
            } else {
                if (!TextUtils.isEmpty(editable)) {
                    QMDMLogger.getInstance(mLauncher.getApplicationContext()).logEvent("Searchplus_search", "search_type", "0");
                }
                if (mUpdateAppsActionBarLayout) {
                    mAppsSearchBack.setContentDescription(mLauncher.getString(R.string.label_back_icon));
                    if (mAppsDrawerEnabled) {
                        mAppsSearchBack.setBackground(mLauncher.getResources().getDrawable(R.drawable.button_ripple_black_with_oval_mask, null));
                        mAppsSearchBack.setOnClickListener(mSearchBarView);
                    } else {
                        mAppsSearchBack.setOnClickListener(null);
                    }
                    mVoice.setImageResource(R.drawable.ic_clear);
                    mVoice.setContentDescription(mLauncher.getString(R.string.label_clear_icon));
                    mUpdateAppsActionBarLayout = false;
                }
            }
        }
    }

    /**
     * Hides the keyboard and reports the action handled only while the panel is active; otherwise
     * the caller processes it.
     */
    public boolean onEditorAction(SystemKeyboard systemKeyboard) {
        if (!userAcceptedConsent() || !mIsScoutEnable) {
            return false;
        }
        systemKeyboard.hideKeyboard();
        return true;
    }

    /**
     * Reloads both repositories so results reflect installed or removed apps; mAppRepo and
     * mRecentAppRepo exist only after inflateSearchView.
     */
    void onAppsUpdated() {
        if (userAcceptedConsent() && mIsScoutEnable) {
            mAppRepo.refreshData();
            mRecentAppRepo.refreshData();
        }
    }

    /**
     * Undoes the registrations made in the constructor and in inflateSearchView.
     */
    private void detachedSearchViewFromWindow() {
        mSearchPlusView.unRegisterSearchPlusCallbacks();
        mSearchPlusPreference.unregisterOnSharedPreferenceChangeListener(mOnSharedPreferenceChangeListener);
    }

    /**
     * mAppIconLoader is set only by inflateSearchView, so these forwards do nothing where the
     * feature is unavailable.
     */
    public void onIconPackChanged() {
        if (mAppIconLoader != null) {
            mAppIconLoader.onIconPackChanged();
        }
    }

    public void onCustomIconChanged(String packageName, UserHandle userHandle) {
        if (mAppIconLoader != null) {
            mAppIconLoader.onCustomIconChanged(packageName, userHandle);
        }
    }

    public void onDynamicIconChanged(HashSet<ComponentName> hashSet, UserHandle userHandle) {
        if (mAppIconLoader != null) {
            mAppIconLoader.onDynamicIconChanged(hashSet, userHandle);
        }
    }

    /**
     * The changed-shortcut map is not passed on; the loader is only told that shortcuts changed.
     */
    public void onDeepShortcutChanged(HashMap<ComponentKey, Integer> hashMap) {
        if (mAppIconLoader != null) {
            mAppIconLoader.onDeepShortcutChanged();
        }
    }

    @Override
    public void onStartShortcut(ShortcutInfo shortcutInfo) {
    }

    @Override
    public void setToolbarBackground(Drawable drawable) {
        mSearchBarBg.setBackground(drawable);
    }

    @Override
    public void setSearchHint(String hint) {
        // The hint is kept in mHint so that clearing the query through the voice button can
        // restore it.
        Log.d(TAG, "setSearchHint -- hint = " + hint);
        mHint = hint;
        mSearchBarView.getKeyboard().setHint(hint);
        mSearchBarView.setHint(true);
        mSearchBarView.setHintTextColor(mAppsView.isSearchMode());
    }

    @Override
    public void setSearchText(String text) {
        // Goes through setManualQuery, so the same consent, scout and animation rules apply.
        setManualQuery(text);
    }

    @Override
    public void onHistoryChange(boolean isHistory, CharSequence charSequence) {
        mSearchBarView.onRecentSearchClicked(charSequence);
    }

    @Override
    public void onClearHistory() {
        mSearchBarView.onClearRecentSearchClicked();
    }

    private static boolean externalSettingsAvailable(Context context) {
        return false;
    }

    @Override
    public void onBranchAppResults(List<String> list, String query) {
        mAppRepo.onBranchSearchResult(list, query);
    }

    /**
     * Forwarded only once the panel exists.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (mSearchPlusView != null) {
            mSearchPlusView.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
