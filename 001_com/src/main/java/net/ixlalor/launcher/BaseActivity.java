package net.ixlalor.launcher;

import android.content.Context;
import android.content.ContextWrapper;

import androidx.appcompat.app.AppCompatActivity;

import net.ixlalor.launcher.views.BaseDragLayer;

/**
 * Base of the launcher's activities: gives them the device profile of the home screen grid.
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected DeviceProfile mDeviceProfile;
    private boolean mPaused = true;

    @Override
    protected void onResume() {
        super.onResume();
        mPaused = false;
    }

    @Override
    protected void onPause() {
        mPaused = true;
        super.onPause();
    }

    public boolean isPause() {
        return mPaused;
    }

    public DeviceProfile getDeviceProfile() {
        if (mDeviceProfile == null) {
            mDeviceProfile = LauncherAppState.getIDP(this).getDeviceProfile(this);
        }
        return mDeviceProfile;
    }

    /** The activity's top view, or null when it has none. */
    public abstract BaseDragLayer getDragLayer();

    public static BaseActivity fromContext(Context context) {
        if (context instanceof BaseActivity) {
            return (BaseActivity) context;
        } else if (context instanceof ContextWrapper) {
            return fromContext(((ContextWrapper) context).getBaseContext());
        }
        throw new IllegalArgumentException("Cannot find BaseActivity in parent tree");
    }
}
