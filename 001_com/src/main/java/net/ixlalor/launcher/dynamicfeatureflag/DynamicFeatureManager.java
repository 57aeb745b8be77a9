package net.ixlalor.launcher.dynamicfeatureflag;

import android.content.Context;

import net.ixlalor.launcher.PreferencesHelper;

/**
 * Features that follow the launcher mode the user picks: the app drawer is there in drawer mode
 * and gone in the simplified mode.
 */
public class DynamicFeatureManager {

    private final Context mContext;

    public DynamicFeatureManager(Context context) {
        mContext = context;
    }

    /**
     * Read from the preferences on each call, so a mode switch takes effect without a new manager.
     */
    public boolean isAppDrawerEnable() {
        return !PreferencesHelper.isSimplifyLauncherEnabled(mContext);
    }
}
