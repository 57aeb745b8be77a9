/*
 * Supplies the icon pack selector's home preview when no launcher instance is running. setActivity
 * builds a preview renderer from the invariant device profile, loadSnapshot registers this
 * fragment and asks the renderer to load the launcher model, and onModelReady turns the rendered
 * bitmap into the preview screenshot. The renderer lives from setActivity until onDestroyView.
 */
package net.ixlalor.launcher.customization;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;

import net.ixlalor.launcher.BaseActivity;
import net.ixlalor.launcher.Launcher;
import net.ixlalor.launcher.LauncherAppState;
import net.ixlalor.launcher.graphics.LauncherPreviewRenderer;

public class IconPackSelectorActivityFragment extends IconPackSelectorBaseFragment
        implements LauncherPreviewRenderer.Callback {

    private static final String TAG = IconPackSelectorActivityFragment.class.toString();
    private LauncherPreviewRenderer mRender;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setActivity(BaseActivity activity) {
        super.setActivity(activity);

        if (activity != null) {
            // Built only for a non-null activity, so loadSnapshot depends on setActivity having
            // been given one first.
            mRender = new LauncherPreviewRenderer(mActivity,
                    LauncherAppState.getInstance(mActivity).getInvariantDeviceProfile());
        }
    }

    @Override
    public void loadSnapshot() {
        // Renders only when no launcher exists; with a running launcher the request is logged and
        // skipped.
        if (Launcher.getLauncher(mActivity) == null) {
            mRender.setCallback(this);
            mRender.startLauncherModelLoadIfNeeded(mActivity);
        } else {
            Log.w(TAG, "loadSnapshot Launcher exist, it should skip");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mRender = null;
    }

    //
    // LauncherPreviewRenderer.Callback callback.
    //
    @Override
    public void onModelReady(LauncherPreviewRenderer renderer) {
        // Unregisters this fragment before rendering; loadSnapshot registers it again for each new
        // request.
        renderer.setCallback(null);
        Bitmap bitmap = renderer.call();

        // A null or recycled bitmap keeps the previous screenshot, but the preview is refreshed
        // either way.
        if (bitmap != null && !bitmap.isRecycled()) {
            mScreenShot = bitmap;
        }
        updatePreviewScreen();
    }

    @Override
    protected Rect getStatusBarAndNavigationHeight() {
        // Zero insets: no status or navigation bar height is reserved in this mode.
        return new Rect();
    }
}
