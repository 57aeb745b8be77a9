/*
 * Hosts a standalone customization screen in a themed, title-less window and handles the storage
 * permission that wallpaper loading needs. Subclasses call checkPermissions before loading. When
 * the permission is missing, it either asks the system or shows an explanation dialog. The
 * system's answer arrives in onRequestPermissionsResult, which calls the loadWallpaper hook with
 * the same request code or leaves the screen.
 */
package net.ixlalor.launcher;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;

import net.ixlalor.launcher.util.PermissionUtils;
import net.ixlalor.launcher.util.Themes;
import net.ixlalor.launcher.views.BaseDragLayer;
import net.ixlalor.launcher.wallpaper.PermissionExplanation;
import net.ixlalor.launcher.wallpaper.util.WallpaperUtils;

public class BaseStandaloneFragmentActivity extends BaseActivity {

    private final String TAG = BaseStandaloneFragmentActivity.class.getSimpleName();

    /**
     * Hook for subclasses, empty here; it is called only after READ_EXTERNAL_STORAGE is granted
     * through the request flow below.
     */
    protected void loadWallpaper(int requestCode) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final int themeMode = Themes.getThemeMode(this);
        // Any mode other than light or dark keeps this default theme.
        int themeRes = R.style.CustomizationSettingsTheme;
        switch (themeMode) {
            case Themes.THEME_MODE_LIGHT:
                themeRes = R.style.CustomizationSettingsLightTheme;
                break;
            case Themes.THEME_MODE_DARK:
                themeRes = R.style.CustomizationSettingsDarkTheme;
                break;
        }
        setTheme(themeRes);
        // requestWindowFeature must run before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.standalone_fragment_activity_layout);
        // Removing the decor background lets whatever is behind the window show where the layout
        // draws nothing.
        getWindow().getDecorView().setBackground(null);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    protected void updateNavigationBar() {

    }

    @Override
    public boolean withNavBar() {
        return false;
    }

    /**
     * Both dialog outcomes close the activity, so a permanently denied permission never reaches
     * loadWallpaper.
     */
    private PermissionExplanation.Callback mCallback = new PermissionExplanation.Callback() {
        @Override
        public void onGoToSettings() {
            finish();
        }

        @Override
        public void onCancel() {
            finish();
        }
    };

    protected boolean checkPermissions(int requestCode) {
        // Returns true when the wallpaper permission check passes; otherwise it starts the request
        // or the dialog and returns false, so the caller has to wait for
        // onRequestPermissionsResult.
        if (!WallpaperUtils.checkPeekWallpaperPermission(this)) {
            if (PermissionUtils.isPermissionDeniedPermanently(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                PermissionExplanation explanation = new PermissionExplanation.Builder(this, getLifecycle())
                        .setExplanation(R.string.permission_request_explanation_settings)
                        .setCallback(mCallback)
                        .build();
                // Not cancelable, so the user must take one of the two callback paths, and each of
                // them finishes the activity.
                explanation.setCancelable(false);
                explanation.show();
            } else {
                PermissionUtils.requestPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE,
                        requestCode);
            }
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        for (int i = 0; i < permissions.length; i++) {
            if (permissions[i].equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                // The same requestCode given to checkPermissions is passed back to loadWallpaper;
                // a denial backs out of the screen instead.
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    loadWallpaper(requestCode);
                } else {
                    Log.w(TAG, "permission denied: request=" + requestCode + ", permission=" + permissions[i]);
                    onBackPressed();
                }
            }
        }
    }

    @Override
    public void setTranslucentNavigation(boolean translucentStatus, boolean translucentNavigation) {
        super.setTranslucentNavigation(translucentStatus, translucentNavigation);
        // Replaces the flags from the base call so content is laid out full screen and behind the
        // navigation bar, with stable insets.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    @Override
    public BaseDragLayer getDragLayer() {
        return null;
    }
}
