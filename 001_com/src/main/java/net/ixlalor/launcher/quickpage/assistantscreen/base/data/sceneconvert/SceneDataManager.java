package net.ixlalor.launcher.quickpage.assistantscreen.base.data.sceneconvert;

import android.content.Context;

/**
 * Every method here is empty; getInstance always returns null, so callers must tolerate a null
 * manager.
 */
public class SceneDataManager {

    private SceneDataManager(Context context) {
    }

    public static SceneDataManager getInstance(Context context) {
        return null;
    }

    public void removeAllListenersIfNeeded() {
    }

}
