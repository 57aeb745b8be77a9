package net.ixlalor.launcher;

import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import net.ixlalor.launcher.util.SystemUiController;
import net.ixlalor.launcher.views.BaseDragLayer;
import net.ixlalor.quickstep.IInteractionWithNavBar;

/**
 * Base of the launcher's activities: gives them the device profile of the home screen grid.
 */
public abstract class BaseActivity extends AppCompatActivity implements IInteractionWithNavBar {

    protected DeviceProfile mDeviceProfile;
    protected SystemUiController mSystemUiController;
    private boolean mPaused = true;
    private boolean mStarted;

    /** The request of the activity started for a result and its result; -999 when none is pending. */
    protected int mRequestCode = -999;
    protected int mResultCode = -999;

    @Override
    protected void onStart() {
        super.onStart();
        // Set after super on the way up and cleared before super on the way down, so code run
        // inside the super calls always sees the activity as not started.
        mStarted = true;
    }

    @Override
    protected void onStop() {
        mStarted = false;
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Stays true from construction until the first onResume, so a fresh activity reads as
        // paused.
        mPaused = false;
    }

    @Override
    protected void onPause() {
        // Set before super, matching onStop, so work done in super.onPause already sees the
        // activity as paused.
        mPaused = true;
        super.onPause();
    }

    public boolean isPause() {
        return mPaused;
    }

    public boolean isStarted() {
        return mStarted;
    }

    /** Whether the activity's state is saved, so that fragment transactions would be lost. */
    public boolean isInstanceStateSaved() {
        return getSupportFragmentManager().isStateSaved();
    }

    public void setRequestAndResultCodes(int requestCode, int resultCode) {
        mRequestCode = requestCode;
        mResultCode = resultCode;
    }

    /** Lets the content draw under a translucent status bar and navigation bar, or not. */
    public void setTranslucentNavigation(boolean translucentStatus, boolean translucentNavigation) {
        Window window = getWindow();
        // setFlags changes only the bits in the mask, so passing 0 clears just that flag and
        // leaves the others alone.
        window.setFlags(translucentStatus ? WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS : 0,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setFlags(translucentNavigation ? WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION : 0,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
    }

    public SystemUiController getSystemUiController() {
        if (mSystemUiController == null) {
            mSystemUiController = new SystemUiController(getWindow());
        }
        return mSystemUiController;
    }

    @Override
    public void close() {
        finish();
    }

    /** The view pulled back while the navigation bar is swiped: the whole content. */
    @Override
    public View getPullbackView() {
        return findViewById(android.R.id.content);
    }

    public DeviceProfile getDeviceProfile() {
        if (mDeviceProfile == null) {
            // Built once and kept; later calls return the same profile until mDeviceProfile is set
            // back to null.
            mDeviceProfile = LauncherAppState.getIDP(this).getDeviceProfile(this);
        }
        return mDeviceProfile;
    }

    /** The activity's top view, or null when it has none. */
    public abstract BaseDragLayer getDragLayer();

    /**
     * Unwraps ContextWrapper bases until it finds the activity; it never returns null and throws
     * when the chain holds none.
     */
    public static BaseActivity fromContext(Context context) {
        if (context instanceof BaseActivity) {
            return (BaseActivity) context;
        } else if (context instanceof ContextWrapper) {
            return fromContext(((ContextWrapper) context).getBaseContext());
        }
        throw new IllegalArgumentException("Cannot find BaseActivity in parent tree");
    }
}
