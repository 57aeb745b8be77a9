/*
 * Connects the launcher activity to a LauncherClient for the minus-one overlay. onCreate builds
 * the client and its OverlayCallbackImpl, the activity lifecycle calls are forwarded to the
 * client, and onDestroy tears both down. Every forwarding method dereferences the client, so
 * onCreate must run first. Started and resumed flags decide whether a home press hides the overlay
 * with animation. Changes to launcher settings preferences either swap the client options or
 * reload the workspace, and an update of the Google search app resets stored support and can
 * rebuild the client. As a state listener, it hides the overlay for the overview state.
 */
package net.ixlalor.launcher.googlenow;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;

import com.google.android.libraries.gsa.launcherclient.AnimationType;
import com.google.android.libraries.gsa.launcherclient.LauncherClient;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.ArrayList;

import net.ixlalor.launcher.AppInfo;
import net.ixlalor.launcher.Launcher;
import net.ixlalor.launcher.LauncherCallbacks;
import net.ixlalor.launcher.LauncherState;
import net.ixlalor.launcher.LauncherStateManager;
import net.ixlalor.launcher.PreferencesHelper;
import net.ixlalor.launcher.R;
import net.ixlalor.launcher.Utilities;
import net.ixlalor.launcher.config.FeatureFlags;
import net.ixlalor.launcher.config.SkuHelper;

public class SearchLauncherCallbacks implements LauncherCallbacks, SharedPreferences.OnSharedPreferenceChangeListener,
        LauncherStateManager.StateListener {
    private static final boolean ENABLE_PREWARMING = true;
    public static final String PKG_GOOGLE_SEARCH = "com.google.android.googlequicksearchbox";
    private static final String TAG = "SearchLauncherCallbacks";
    /**
     * True once the activity is resumed while already started, and cleared by a stop that happens
     * after pause. onHomeIntent passes it as the animate flag of hideOverlay.
     */
    private boolean mAlreadyOnHome;
    private LauncherClient mLauncherClient;
    private SharedPreferences mLauncherPreferences;
    private final Launcher mLauncher;
    private OverlayCallbackImpl mOverlayCallbacks;
    private boolean mResumed;
    private boolean mStarted;
    /**
     * Options built in initialize and reused whenever the minus-one screen is enabled, so turning
     * it on later restores the same icon and title.
     */
    private LauncherClient.ClientOptions mSwitchableOptions;

    /**
     * Duration given to every animated show and hide call on the client.
     */
    public static final int ANIMATION_DURATION_325 = 325;

    public SearchLauncherCallbacks(Launcher launcher) {
        this.mLauncher = launcher;
    }

    @Override // net.ixlalor.launcher.LauncherCallbacks
    public void onCreate(Bundle bundle) {
        initialize();
    }

    @Override // net.ixlalor.launcher.LauncherCallbacks
    public void onDetachedFromWindow() {
        this.mLauncherClient.onDetachedFromWindow();
    }

    @Override // net.ixlalor.launcher.LauncherCallbacks
    public void onAttachedToWindow() {
        this.mLauncherClient.onAttachedToWindow();
    }

    @Override // net.ixlalor.launcher.LauncherCallbacks
    public void onResume() {
        this.mResumed = true;
        // Set only if onStart already ran, so the usual start-then-resume sequence marks the
        // launcher as on home.
        if (this.mStarted) {
            this.mAlreadyOnHome = true;
        }
        this.mLauncherClient.onResume();
    }

    @Override // net.ixlalor.launcher.LauncherCallbacks
    public void onPause() {
        this.mResumed = false;
        this.mLauncherClient.onPause();
    }

    @Override // net.ixlalor.launcher.LauncherCallbacks
    public void onStart() {
        this.mStarted = true;
        this.mLauncherClient.onStart();
    }

    @Override // net.ixlalor.launcher.LauncherCallbacks
    public void onStop() {
        this.mStarted = false;
        // A stop while still resumed keeps the flag.
        if (!this.mResumed) {
            this.mAlreadyOnHome = false;
        }
        this.mLauncherClient.onStop();
    }

    @Override // net.ixlalor.launcher.LauncherCallbacks
    public void onDestroy() {
        terminate();
    }

    @Override // net.ixlalor.launcher.LauncherCallbacks
    public void onSaveInstanceState(Bundle bundle) {
    }

    @Override // net.ixlalor.launcher.LauncherCallbacks
    public void bindAllApplications(ArrayList<AppInfo> apps) {
    }

    @Override // net.ixlalor.launcher.LauncherCallbacks
    public boolean hasSettings() {
        return true;
    }

    @Override // net.ixlalor.launcher.LauncherCallbacks
    public boolean startSearch(String initialQuery, boolean selectInitialQuery, Bundle appSearchData) {
        return false;
    }

    @Override // net.ixlalor.launcher.LauncherCallbacks
    public void updateShowProgress(float showProgress) {
    }

    @Override // net.ixlalor.launcher.LauncherCallbacks
    public void updateShowProgress(float showProgress, float hotseatAlpha) {
    }

    @Override // net.ixlalor.launcher.LauncherCallbacks
    public boolean handleBackPressed() {
        return false;
    }

    @Override // net.ixlalor.launcher.LauncherCallbacks
    public void onTrimMemory(int level) {
    }

    @Override // net.ixlalor.launcher.LauncherCallbacks
    public void onScrollInteractionBegin() {
    }

    @Override // net.ixlalor.launcher.LauncherCallbacks
    public void onScrollInteractionEnd() {
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only these two keys are handled, and any other key is ignored. The first one swaps
        // options on the existing client without rebuilding it.
        if ("custom_page_enabled_saved".equals(key)) {
            boolean isMinusOneScreenEnabled = sharedPreferences.getBoolean("custom_page_enabled_saved", false);
            Log.d(TAG, "onSharedPreferenceChanged# isMinusOneScreenEnabled=" + isMinusOneScreenEnabled);
            updateLauncherClientOptions(isMinusOneScreenEnabled);
        } else if ("discover_shared_overlay_supported".equals(key)) {
            Log.d(TAG, "onSharedPreferenceChanged# isDiscoverSharedOverlaySupported=" +
                    sharedPreferences.getBoolean(
                            "discover_shared_overlay_supported", false));
            this.mLauncher.reloadWorkspace();
        }
    }

    @Override // net.ixlalor.launcher.LauncherCallbacks
    public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        this.mLauncherClient.dump(prefix, writer);
    }

    @Override // net.ixlalor.launcher.LauncherCallbacks
    public void onHomeIntent(boolean internalStateHandled) {
        // Animates the hide only when the launcher was already on home, per mAlreadyOnHome.
        this.mLauncherClient.hideOverlay(this.mAlreadyOnHome);
    }

    @Override // net.ixlalor.launcher.LauncherCallbacks
    public void showOverlay(AnimationType animationType) {
        this.mLauncherClient.showOverlay(animationType, ANIMATION_DURATION_325);
    }

    @Override // net.ixlalor.launcher.LauncherCallbacks
    public void showOverlay(AnimationType animationType, boolean shouldFogOut) {
        this.mLauncherClient.showOverlay(animationType, ANIMATION_DURATION_325);
    }

    @Override // net.ixlalor.launcher.LauncherCallbacks
    public void hideOverlay(boolean anim) {
        if (anim) {
            // Animated hides use a fade; otherwise the client hides without animation.
            this.mLauncherClient.hideOverlay(AnimationType.FADE, ANIMATION_DURATION_325);
        } else {
            this.mLauncherClient.hideOverlay(false);
        }
    }

    @Override // net.ixlalor.launcher.LauncherCallbacks
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override // net.ixlalor.launcher.LauncherCallbacks
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override // net.ixlalor.launcher.LauncherCallbacks
    public void onLauncherProviderChange() {
    }

    @Override // net.ixlalor.launcher.LauncherCallbacks
    public void onPackagesUpdate(String[] packageNames) {
        boolean isSearchUpdated = false;
        // Stops at the first match, and nothing happens unless the Google search package is in the
        // list.
        for (String packageName : packageNames) {
            if (PKG_GOOGLE_SEARCH.equals(packageName)) {
                isSearchUpdated = true;
                break;
            }
        }
        if (!isSearchUpdated) {
            return;
        }
        PackageManager packageManager = this.mLauncher != null
                ? this.mLauncher.getPackageManager() : null;
        if (packageManager == null) {
            Log.w(TAG, "onPackagesUpdate# got an invalid package manager");
            return;
        }
        boolean searchEnabled;
        try {
            searchEnabled = packageManager.getApplicationInfo(PKG_GOOGLE_SEARCH, 0).enabled;
            // A disabled app leaves the stored state untouched.
            if (!searchEnabled) {
                return;
            }
            // Storing the new version and clearing the support flag means support is reported
            // again only after a fresh icon callback.
            long googleAppVersion = Utilities.getPackageVersion(this.mLauncher, PKG_GOOGLE_SEARCH);
            PreferencesHelper.setGoogleAppVersion(this.mLauncher, googleAppVersion);
            PreferencesHelper.setDiscoverSharedOverlaySupported(this.mLauncher, false);
            if (FeatureFlags.SWITCH_SHELF_AND_DISCOVER_ENABLED) {
                // reactivate tears down and recreates the client; without the feature flag only
                // the preferences change.
                reactivate();
            }
        } catch (PackageManager.NameNotFoundException e) {
            // If the package cannot be found, the failure is only logged and no state changes.
            Log.e(TAG, "onPackagesUpdate# package " + PKG_GOOGLE_SEARCH + " not found, error: " + e);
        }
    }

    private void initialize() {
        LauncherClient.ClientOptions launcherClientOptions;
        boolean isDiscoverEnabled = PreferencesHelper.isDiscoverEnabled();
        Log.d(TAG, "initialize# isDiscoverEnabled=" + isDiscoverEnabled);
        // Created before the client because the client constructor takes it; the client is then
        // handed back through setClient.
        mOverlayCallbacks = new OverlayCallbackImpl(
                mLauncher, SearchLauncherCallbacks.this);
        Drawable discoverOneplusDrawable = mLauncher.getDrawable(R.drawable.ic_quick_page_discover_switch_oneplus);
        // The shared overlay needs both the shelf SKU and the local switch drawable; otherwise
        // plain discover-only options are used.
        if (SkuHelper.showMinusOneScreenShelf() && discoverOneplusDrawable != null) {
            Log.d(TAG, "initialize# shared overlay");
            String quickPage = mLauncher.getString(R.string.quick_page);
            int width = Utilities.getDimensionPixelNormalized(mLauncher,
                    R.dimen.quick_page_welcome_overlay_button_width);
            int height = Utilities.getDimensionPixelNormalized(mLauncher,
                    R.dimen.quick_page_welcome_overlay_button_height_with_padding);
            // Drawn at the drawable's intrinsic size into an ARGB bitmap, then scaled to the
            // welcome button size below.
            Bitmap bitmap = Bitmap.createBitmap(discoverOneplusDrawable.getIntrinsicWidth(),
                    discoverOneplusDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            discoverOneplusDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            discoverOneplusDrawable.draw(canvas);
            mSwitchableOptions = LauncherClient.ClientOptions.createForSharedOverlay(quickPage,
                    Bitmap.createScaledBitmap(bitmap, width, height, true), isDiscoverEnabled);
        } else {
            Log.d(TAG, "initialize# discover only");
            mSwitchableOptions = new LauncherClient.ClientOptions(true, true, true);
        }
        // Starts with the switchable options only when the minus-one screen is enabled. Otherwise
        // it uses the same disabled option set that updateLauncherClientOptions uses.
        if (PreferencesHelper.isMinusOneScreenEnabled()) {
            Log.d(TAG, "initialize# enable minus one screen");
            launcherClientOptions = mSwitchableOptions;
        } else {
            Log.d(TAG, "initialize# disable minus one screen");
            launcherClientOptions = new LauncherClient.ClientOptions(false, false, true);
        }
        mLauncherClient = new LauncherClient(mLauncher, mOverlayCallbacks, launcherClientOptions);
        mOverlayCallbacks.setClient(mLauncherClient);
        mLauncherPreferences = PreferencesHelper.getLauncherSettingsPrefs(mLauncher);
        // Registered last, and terminate unregisters it.
        mLauncherPreferences.registerOnSharedPreferenceChangeListener(this);
    }

    @Override // net.ixlalor.launcher.LauncherCallbacks
    public void terminate() {
        Log.d(TAG, "terminate#");
        if (mLauncherClient != null) {
            mLauncherClient.onDestroy();
        }
        if (mLauncherPreferences != null) {
            mLauncherPreferences.unregisterOnSharedPreferenceChangeListener(this);
        }
    }

    @Override // net.ixlalor.launcher.LauncherCallbacks
    public void reactivate() {
        Log.d(TAG, "Search reactivate launcher client");
        // Tears down and rebuilds the client, then replays onStart and onResume so the new client
        // is started and resumed. This also sets mStarted, mResumed and mAlreadyOnHome to true
        // whatever the activity's real state.
        terminate();
        this.initialize();
        this.onStart();
        this.onResume();
    }

    @Override
    public void onStateTransitionStart(LauncherState launcherState) {
        // OverlayCallbackImpl registers this object as the state listener only while the overlay
        // scroll is fully open, so these calls arrive only in that window.
        this.hideOverlay(launcherState, true);
    }

    @Override
    public void onStateTransitionComplete(LauncherState launcherState) {
    }

    @Override // net.ixlalor.launcher.LauncherCallbacks
    public void setEnterDirection(LauncherCallbacks.EnterDirection direction) {
    }

    private void hideOverlay(LauncherState fromState, boolean anim) {
        // Only the overview state hides the overlay. The hide animates only while resumed and is
        // immediate otherwise.
        if (fromState != LauncherState.OVERVIEW) {
            return;
        }
        if (mResumed) {
            this.hideOverlay(anim);
        } else {
            this.hideOverlay(false);
        }
    }

    private void updateLauncherClientOptions(boolean isMinusOneScreenEnabled) {
        LauncherClient.ClientOptions clientOptions;
        // Swaps options on the live client; the disabled set matches the one initialize uses.
        if (isMinusOneScreenEnabled) {
            clientOptions = mSwitchableOptions;
        } else {
            clientOptions = new LauncherClient.ClientOptions(false, false, true);
        }
        mLauncherClient.setClientOptions(clientOptions);
    }

    /**
     * Null until onCreate has run initialize, and replaced on each reactivate.
     */
    public OverlayCallbackImpl getOverlay() {
        return mOverlayCallbacks;
    }
}
