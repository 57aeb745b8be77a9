/*
 * Search-bar controller named "t9". It builds a T9AppSearchAlgorithm from mApps' app and pinyin
 * lists and uses a T9KeyboardController for input.
 */
package net.ixlalor.launcher.allapps;

public class T9AppSearchController extends AllAppsSearchBarController {

    @Override
    protected String name() {
        return "t9";
    }

    @Override
    protected DefaultAppSearchAlgorithm onInitializeSearch() {
        return new T9AppSearchAlgorithm(mApps.getApps(), mApps.getAppsPinyin());
    }

    @Override
    protected DefaultKeyboardController onInitializeKeyboard() {
        return new T9KeyboardController();
    }
    
    @Override
    public String getSwitchKeyboardTitle() {
        return mLauncher.getString(2131427677);
    }
}
