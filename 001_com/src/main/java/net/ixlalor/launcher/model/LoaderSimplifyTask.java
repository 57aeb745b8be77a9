package net.ixlalor.launcher.model;

import net.ixlalor.launcher.AllAppsList;
import net.ixlalor.launcher.LauncherAppState;

/**
 * The loading of the simplified launcher, where every app has an icon on the pages.
 */
public class LoaderSimplifyTask {

    /**
     * Puts an icon on the pages for each app of allAppsList that has none. The model's loader
     * does that for every app (but those game space hides), so the model loads again; the two
     * flags of the simplified loader's own pass have nothing to choose here.
     */
    public static void putMissIcon(LauncherAppState app, AllAppsList allAppsList,
            BgDataModel dataModel, boolean flag1, boolean flag2) {
        // The whole model is loaded again, so the other arguments are not read.
        app.getModel().forceReload();
    }
}
