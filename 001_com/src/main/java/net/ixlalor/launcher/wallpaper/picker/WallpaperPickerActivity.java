/*
 * Runs the wallpaper picker screen around a PickerView root. It sets up edge-to-edge layout and a
 * bottom action bar, then forwards back presses, permission results and picker state to that view.
 * Activity results go to a PickCropActivityResultHandler built on the same view. A receiver
 * registered in onCreate and unregistered in onDestroy closes the screen when the wallpaper
 * changes while it is not started. Each onResume picks between a permission prompt and a one-time
 * Canvas launch, then reloads the view if it asks for it.
 */
package net.ixlalor.launcher.wallpaper.picker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import com.google.android.material.appbar.Appbar;
import com.google.android.material.bottomappbar.BottomActionbar;

import net.ixlalor.launcher.BaseActivity;
import net.ixlalor.launcher.R;
import net.ixlalor.launcher.Utilities;
import net.ixlalor.launcher.util.SystemUiController;
import net.ixlalor.launcher.views.BaseDragLayer;
import net.ixlalor.launcher.wallpaper.PickCropActivityResultHandler;
import net.ixlalor.launcher.wallpaper.tileinfo.CanvasSelectWallpaperTileInfo;
import net.ixlalor.launcher.wallpaper.util.WallpaperUtils;

public class WallpaperPickerActivity extends BaseActivity {

    public static final String TAG = "WallpaperPickerActivity";

    /**
     * Permission
     */
    public static final int REQUEST_PERMISSION_WALLPAPER_PICKER = 1;

    /**
     * Intent extra key read in onNewIntent; its boolean goes to the view's presenter.
     */
    private static final String SETTING_FNATIC_MODE_EGG_ACTIVATED = "fnatic_mode_egg_activated";
    /**
     * Bundle key that carries mIsAlreadyStartedCanvasFromSettings across recreation, so Canvas is
     * not launched a second time.
     */
    private static final String STATE_ALREADY_STARTED_CANVAS = "already_started_canvas_from_settings";

    private PickerView mRootView;
    private ViewTreeObserver.OnGlobalLayoutListener mOffsetListener;
    private PickCropActivityResultHandler mPickCropActivityResultHandler;
    private BottomActionbar mBottomActionBar;
    private boolean mIsLaunchCanvasFromSettings = false;
    private boolean mIsAlreadyStartedCanvasFromSettings = false;

    /**
     * Only ACTION_WALLPAPER_CHANGED is registered for and handled; any other action falls through
     * the switch with no effect.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getAction() == null) {
                Log.w(TAG, "onReceive# invalid intent or action");
                return;
            }
            String action = intent.getAction();
            Log.d(TAG, "onReceive# action=" + action);
            switch (action) {
                case Intent.ACTION_WALLPAPER_CHANGED:
                    // A change while the picker is started is ignored here; only a change while it
                    // is not started closes it.
                    if (!isStarted()) {
                        /*
                        We should finish self for force reloading after wallpaper changed by others
                        */
                        Log.d(TAG, "onReceive# wallpaper changed while wallpaper picker is " +
                                "in background, finish self to reload");
                        // -999 marks that no request code is recorded, so finishActivity runs only
                        // for a child started through startActivityForResult.
                        if (mRequestCode != -999) {
                            finishActivity(mRequestCode);
                        }
                        finish();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate# hashCode=" + this.hashCode());
        super.onCreate(savedInstanceState);

        getSystemUiController().updateUiState(5, SystemUiController.FLAG_DARK_STATUS);
        setContentView(mRootView = (PickerView) View.inflate(this,
                R.layout.activity_wallpaper_picker, null));

        mRootView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // These flags let the content draw under the status and navigation bars, which is why the
        // bottom bar is given a margin below.
        mRootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        Appbar appbar = mRootView.findViewById(R.id.appbar);
        if (appbar != null) {
            appbar.setTitle(R.string.wallpaper_button_text);
            appbar.setDisplayHomeAsUpEnabled(true);
            appbar.setNavigationOnClickListener(v -> mRootView.onBackKey());
        }

        final ViewGroup bottomActionBarContainer = (ViewGroup)findViewById(R.id.bottom_action_bar_container);
        final ViewGroup.MarginLayoutParams params = Utilities.getMarginLayoutParams(
                bottomActionBarContainer.getLayoutParams());
        // Lifts the bottom action bar container above the navigation bar that the layout now
        // extends behind.
        params.bottomMargin = Utilities.getNavigationBarHeight(getApplicationContext());
        bottomActionBarContainer.requestLayout();

        mBottomActionBar = findViewById(R.id.bottom_action_bar);
        mBottomActionBar.removeDivider();
        setSupportActionBar(mBottomActionBar);
        // One-shot listener: the bar container's measured height is only known after layout, so
        // the padding is set on the first layout pass. onResume registers it again.
        mOffsetListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Log.d(TAG, "onGlobalLayout.");
                // modify the container view padding in order to make the
                // floating views not blocked
                View content = findViewById(R.id.container);
                // Bottom padding equals the bar container's height, so the container's content
                // ends where the bar begins.
                content.setPadding(content.getPaddingLeft(), content.getPaddingTop(), content.getPaddingRight(), bottomActionBarContainer.getMeasuredHeight());
                mRootView.requestPreviewLayout();
                // Removes itself so the padding and preview relayout run once per registration.
                mRootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        };
        mRootView.getViewTreeObserver().addOnGlobalLayoutListener(mOffsetListener);
        // Keeps the system wallpaper from showing behind this window.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WALLPAPER);

        mPickCropActivityResultHandler = new PickCropActivityResultHandler(mRootView);
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(mReceiver, filter);

        // Defaults to false when the extra is absent.
        if (getIntent() != null) {
            mIsLaunchCanvasFromSettings = getIntent().getBooleanExtra(
                    "set_canvas_from_settings", false);
        }
        // Only a recreated activity restores this flag; a fresh start keeps it false, so Canvas
        // may be launched once.
        if (savedInstanceState != null) {
            mIsAlreadyStartedCanvasFromSettings = savedInstanceState.getBoolean(
                    STATE_ALREADY_STARTED_CANVAS, false);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(STATE_ALREADY_STARTED_CANVAS, mIsAlreadyStartedCanvasFromSettings);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        Log.d(TAG, "onRestoreInstanceState#");
        super.onRestoreInstanceState(savedInstanceState);
        // The presenter is attached again once the restored state has been applied.
        mRootView.attachPresenter();
    }

    @Override
    public void onBackPressed() {
        mRootView.onBackKey();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Log.d(TAG, "onNewIntent# hashCode=" + this.hashCode());
        super.onNewIntent(intent);
        final boolean fromEasterEgg = intent.getBooleanExtra(SETTING_FNATIC_MODE_EGG_ACTIVATED, false);
        mRootView.setPresenterFromEasterEgg(fromEasterEgg);
        // Replaces the launch request, but the already-started flag is left unchanged, so a repeat
        // request reaching this same instance does not relaunch Canvas.
        mIsLaunchCanvasFromSettings = intent.getBooleanExtra(
                "set_canvas_from_settings", false);
    }

    @Override
    protected void onResume() {
        Log.d(TAG, "onResume# hashCode=" + this.hashCode());
        super.onResume();
        mRootView.getViewTreeObserver().addOnGlobalLayoutListener(mOffsetListener);
        // A missing permission takes priority: the prompt is shown and any Canvas launch requested
        // is skipped until a later resume passes this check.
        if (!WallpaperUtils.checkPeekWallpaperPermission(this)) {
            mRootView.findViewById(R.id.container_background)
                    .setBackgroundColor(getResources().getColor(R.color.skin_color_background));
            mRootView.showPermissionRequest();
        } else if (mIsLaunchCanvasFromSettings && !mIsAlreadyStartedCanvasFromSettings) {
            launchCanvasFromSettings();
        }
        // Clears the recorded request and result codes once the screen resumes, so the receiver no
        // longer sees a pending child activity.
        if (mResultCode != -999) {
            setRequestAndResultCodes(-999, -999);
        }
        // Reloads only when the view asks for it.
        if (mRootView.shouldReload()) {
            mRootView.load();
        } else {
            mRootView.setShouldReload(false);
        }
    }

    private void launchCanvasFromSettings() {
        Log.d(TAG, "launch Canvas from settings");
        // The flag is set before launching, so later resumes and saved state treat the launch as
        // done.
        mIsAlreadyStartedCanvasFromSettings = true;
        mRootView.attachPresenter();
        CanvasSelectWallpaperTileInfo.launchCanvas(this);
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy# hashCode=" + this.hashCode());
        unregisterReceiver(mReceiver);
        // Crop files are purged only when WallpaperUtils reports that no wallpaper has been set by
        // the user.
        if (!WallpaperUtils.hasUserSetWallpaper()) {
            mRootView.purgeCropFiles();
        }
        // Releases the hardware layer set in onCreate.
        mRootView.setLayerType(View.LAYER_TYPE_NONE, null);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        mRootView.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every activity result is passed to the handler built around the root view in onCreate.
        mPickCropActivityResultHandler.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        super.startActivityForResult(intent, requestCode, options);
        // Stores the request code with -999 as the result, so onWallpaperChanged can finish this
        // child and onResume can later reset both codes.
        setRequestAndResultCodes(requestCode, -999);
    }

    @Override
    public View getPullbackView() {
        return findViewById(R.id.pullback_view);
    }

    public PickerView getPickerView() {
        return mRootView;
    }

    @Override
    public BaseDragLayer getDragLayer() {
        // The picker supplies no drag layer to the base class.
        return null;
    }

    public boolean isSetCanvasFromSettings() {
        return mIsLaunchCanvasFromSettings;
    }

    @Override
    public boolean withNavBar() {
        return false;
    }
}
