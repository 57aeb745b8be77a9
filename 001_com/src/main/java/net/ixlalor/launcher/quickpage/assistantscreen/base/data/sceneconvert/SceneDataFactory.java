package net.ixlalor.launcher.quickpage.assistantscreen.base.data.sceneconvert;

/**
 * Makes the scene object for a scene type read from the scenes table.
 */
public class SceneDataFactory {

    /** Returns null for a type this version does not know. */
    public static SceneData create(int type) {
        if (type == SceneExpressageData.TYPE) {
            return new SceneExpressageData();
        }
        // Every type other than parcels yields null, so callers check before using the result.
        return null;
    }
}
