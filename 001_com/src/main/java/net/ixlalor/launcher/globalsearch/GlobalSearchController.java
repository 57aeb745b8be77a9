/*
 * Shows and hides the launcher's global search view and forwards package, memory and database
 * events to it. The view is inflated lazily on the first successful show and then kept. Until that
 * happens, each forwarding call does nothing. Showing requires the launcher's app list to be
 * loaded first.
 */
package net.ixlalor.launcher.globalsearch;

import android.os.UserHandle;
import android.view.View;

import net.ixlalor.launcher.AssetCache;
import net.ixlalor.launcher.Launcher;
import net.ixlalor.launcher.R;
import net.ixlalor.launcher.util.Logger;

public class GlobalSearchController {
    public static final String TAG = GlobalSearchController.class.getSimpleName();

    private AssetCache assetCache;
    private Launcher launcher;
    private GlobalSearchView searchView;

    public GlobalSearchController(Launcher launcher, AssetCache assetCache) {
        this.launcher = launcher;
        this.assetCache = assetCache;
    }

    public void showGlobalSearch() {
        // Refuses to open before all apps are loaded and logs instead.
        if (!this.launcher.isAllAppsLoaded()) {
            Logger.d(TAG, "All apps still loading, can't access global search !");
            return;
        } else if (this.searchView == null) {
            this.searchView = (GlobalSearchView) this.launcher.inflateGlobalSearView();
            if (this.searchView == null) {
                Logger.d(TAG, "Inflate GlobalSearchView failed, can't access global search !");
                return;
            }
        }

        // A call during a running animation only cancels that animation and returns, so the view
        // is not reinitialised mid-transition.
        if (this.searchView.isAnimating()) {
            this.searchView.cancelAnimation();
            return;
        }
        // Re-initialises the view and resets position, visibility and alpha on every show. This
        // undoes state such as the zero alpha set by hideGlobalSearchWithoutAnimation.
        this.searchView.initInputBackground();
        this.searchView.init();
        this.searchView.setTranslationY(0f);
        this.searchView.setVisibility(View.VISIBLE);
        this.searchView.getSearchContainer().setAlpha(1f);
        this.searchView.getSearchInputContainer().setVisibility(View.VISIBLE);
        this.searchView.getSearchInputContainer().setBackgroundResource(R.drawable.search_oval_background_shadow);
    }

    public void hideGlobalSearchWithoutAnimation() {
        if (this.searchView != null) {
            // Any running animation is cancelled before exiting. The container's alpha is then set
            // to zero, which showGlobalSearch restores to one.
            this.searchView.cancelAnimation();
            this.searchView.exitWithoutAnimation();
            this.searchView.getSearchContainer().setAlpha(0f);
        }
    }

    public void hideGlobalSearch() {
        if (this.searchView != null) {
            this.searchView.cancelAnimation();
            this.searchView.exitAnimation();
        }
    }

    public void onPackageAdded(String packageName, UserHandle user, AssetCache assetCache) {
        if (this.searchView != null) {
            this.searchView.onPackageAdded(packageName, user, assetCache);
        }
    }

    public void updateAllAppsList(String packageName, AssetCache assetCache) {
        if (this.searchView != null) {
            this.searchView.updateAllAppsList(packageName, assetCache);
        }
    }

    public void onSystemLowMemory(int level) {
        if (this.searchView != null) {
            this.searchView.trimMemory(level);
        }
    }

    public void closeGlobalSearchDatabase() {
        // The helper is taken from the launcher's search model. Closing it closes its open
        // database, and SQLiteOpenHelper reopens the database on the next access.
        GlobalSearchDbHelper dbHelper = launcher.getGlobalSearchModel().getGlobalSearchDbHelper();
        if (dbHelper != null) {
            dbHelper.close();
        }
    }
}
