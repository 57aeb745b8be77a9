/*
 * Hosts LauncherModeView as an option fragment and gives it a wallpaper background. On create it
 * sets a dark-status UI state under key 5, and on destroy it clears that key. A plain color fills
 * the background until the wallpaper preview arrives in onWallpaperLoaded, which swaps in a masked
 * wallpaper drawable. Save, back and animation calls cast the view to LauncherModeView, so they
 * need onCreateView to have run.
 */
package net.ixlalor.launcher.customization.launchermode;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.ixlalor.launcher.BaseActivity;
import net.ixlalor.launcher.R;
import net.ixlalor.launcher.customization.LauncherOptionBaseFragment;
import net.ixlalor.launcher.customization.OnBackPressedHandler;
import net.ixlalor.launcher.util.SystemUiController;
import net.ixlalor.launcher.wallpaper.WallpaperModel;
import net.ixlalor.launcher.wallpaper.util.WallpaperUtils;

public class LauncherModeFragment extends LauncherOptionBaseFragment implements OnBackPressedHandler {
    public static final String TAG = "LauncherModeFragment";

    private Context mContext;

    @Override
    public void onDestroy() {
        super.onDestroy();
        final BaseActivity activity = getBaseActivity();
        if (activity != null) {
            // Clears the same UI state key that onCreate set, so the dark status flag does not
            // outlive this fragment. It is skipped when no activity is attached.
            activity.getSystemUiController().clearUiState(5);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final BaseActivity activity = getBaseActivity();
        if (activity != null) {
            activity.getSystemUiController().updateUiState(5, SystemUiController.FLAG_DARK_STATUS);
        }
    }

    public static LauncherModeFragment newInstance() {
        return new LauncherModeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        mView = (LauncherModeView) inflater.inflate(R.layout.launcher_mode_view, container, false);
        // A background view assigned beforehand is kept; otherwise the page itself takes the
        // background.
        if (mBackgroundView == null) {
            mBackgroundView = mView;
        }
        // A drawable left by an earlier wallpaper load is reused directly; otherwise a color
        // stands in until the load finishes.
        if (mBackgroundDrawable != null) {
            mBackgroundView.setBackground(mBackgroundDrawable);
        } else {
            final BaseActivity activity = getBaseActivity();
            // Black is used only when an activity exists and lacks permission to peek at the
            // wallpaper; with no activity, the theme color is chosen.
            if (activity != null
                    && !WallpaperUtils.checkPeekWallpaperPermission(activity)) {
                mBackgroundView.setBackgroundColor(getResources().getColor(
                        android.R.color.black, null /* theme */));
            } else {
                mBackgroundView.setBackgroundColor(getResources().getColor(
                        R.color.iconpack_selector_background_color, null /* theme */));
            }
        }
        setupViews(false);
        setButtonEnabled(false);
        WallpaperModel wallpaperModel = new WallpaperModel();
        wallpaperModel.loadWallpaperPreview(1, this);
        return mView;
    }

    @Override
    public boolean handleOnBackPressed() {
        return ((LauncherModeView) mView).handleOnBackPressed();
    }

    @Override
    public void onWallpaperLoaded(int flag, Bitmap wallpaper) {
        // The load can finish after the fragment has left its activity, and then there is nothing
        // to update.
        if (isDetached()) return;
        // A context passed through setContext is preferred and getContext is only a fallback; with
        // neither, the bitmap is dropped.
        if (mContext == null) {
            mContext = getContext();
            if (mContext == null) {
                return;
            }
        }
        final Resources resources = mContext.getResources();
        mWallpaperDrawable = new BitmapDrawable(resources, wallpaper);
        int maskColor =  mContext.getColor(R.color.wallpaper_mask_on_background);
        ColorDrawable maskDrawable = new ColorDrawable(maskColor);
        // The background is the wallpaper under the mask color. It is built from a second
        // BitmapDrawable, separate from mWallpaperDrawable.
        mBackgroundDrawable = WallpaperUtils.renderBackgroundDrawable(
                resources, new BitmapDrawable(resources, wallpaper), maskDrawable);
        if (mBackgroundView != null) {
            mBackgroundView.setBackground(mBackgroundDrawable);
        }
        updateDecorViewBackground(true /* needAnimation */);
    }

    public void setContext(Context context) {
        mContext = context;
    }

    @Override
    public void onSave() {
        ((LauncherModeView) mView).launcherModeSave();
    }

    public void enableLottieAnimation(boolean enabled) {
        ((LauncherModeView) mView).enableLottieAnimation(enabled);
    }
}
